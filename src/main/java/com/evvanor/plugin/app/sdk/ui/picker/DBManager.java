/*
 * Holds a context and a database handle for a database file whose path joins DB_PATH and DB_NAME.
 * openDatabase() resolves that path into the handle field, and closeDatabase() closes that stored
 * handle, so it relies on openDatabase() having run first.
 */
package com.evvanor.plugin.app.sdk.ui.picker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

@Deprecated
public class DBManager {
    private final int BUFFER_SIZE = 400000;
    public static final String PACKAGE_NAME = "com.dalvotor.sdk";
    public static final String DB_NAME = "regions.db";
    public static final String DB_PATH = "/data"
            + Environment.getDataDirectory().getAbsolutePath() + "/"
            + PACKAGE_NAME;
    private SQLiteDatabase database;
    private Context context;

    public DBManager(Context context) {
        this.context = context;
    }

    public void openDatabase() {
        this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
    }

    @Deprecated
    private SQLiteDatabase openDatabase(String dbfile) {
        return null;
    }

    public void closeDatabase() {
        this.database.close();
    }
}
