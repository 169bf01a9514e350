/*
 * SQLiteOpenHelper for a download table in the database named dounload_db, at version 1. onCreate
 * builds the table of download records with sizes, state, mode, eTag, an image blob and three
 * attach columns. onUpgrade drops the table and recreates it, discarding stored rows.
 */
package app.account.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DownloadDbHelper extends SQLiteOpenHelper {

    public DownloadDbHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    // 数据库文件的版本号
    private static final int VERSION = 1;

    private static final String DB_NAME = "dounload_db";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table if not exists download ( _id integer primary key autoincrement , id integer, name String, url String , file String , totalsize long , downloadedsize long , state integer , mode integer, eTag String,image blob,type int, attach1 String, attach2 String, attach3 String );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	Log.d("android__log", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // The drop must come before onCreate, because its create if not exists would otherwise
        // keep the old table and schema.
        db.execSQL("DROP TABLE IF EXISTS download");
        onCreate(db);
    }

}
