/*
 * Defines the local SQLite file go_data.db at schema version 1, and creates the base_data table
 * used to store report rows.
 */
package sdk.report.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReportDbHelper extends SQLiteOpenHelper {
    
    public ReportDbHelper(Context context) {
        super(context, "go_data.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The columns match the keys ReportDao writes. _id is AUTOINCREMENT, so ids start at 1 and
        // are never reused.
        String sql = "CREATE TABLE  IF NOT EXISTS base_data (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "code INTEGER, " +
                    "msg VARCHAR, " +
                    "exception VARCHAR, " +
                    " user_id VARCHAR, " +
                    " extend VARCHAR ) ";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
     
    }
}
