/*
 * Creates the SQLite file go_data.db at schema version 1 with a single base_data table, whose
 * auto-incremented _id is the key ReportDbManager deletes by. onUpgrade does nothing, so a version
 * bump keeps the old table.
 */
package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReportDbHelper extends SQLiteOpenHelper {

	public ReportDbHelper(Context context) {
		super(context, "go_data.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE  IF NOT EXISTS "
				+ "base_data" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, code INTEGER, msg VARCHAR, exception VARCHAR,  user_id VARCHAR,  extend VARCHAR ) ");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
