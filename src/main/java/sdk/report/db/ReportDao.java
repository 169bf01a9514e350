/*
 * Stores failed reports in the base_data table of a local SQLite database and reads them back for
 * retry. Reports go in through insertReport, come back as a list from queryReports, and are
 * removed one row at a time by deleteRecord, keyed by _id. A single shared instance owns one
 * ReportDbHelper. The three methods are synchronized on that instance, and each one opens the
 * database and closes it again before returning.
 */
package sdk.report.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.milevio.sdk.core.common.log.Logger;

import sdk.report.upload.ReportInfo;

import java.util.ArrayList;
import java.util.List;

public class ReportDao {

    /**
     * Created once by the constructor and reused by every call, so all access goes through the
     * same helper.
     */
    public ReportDbHelper dbHelper;
    public volatile static ReportDao instance;
    /**
     * Must be assigned before the first getInstance call, because the constructor hands this
     * context to ReportDbHelper.
     */
    public static Context appContext;

    /**
     * Double-checked locking on the volatile field, so concurrent first callers still end up
     * sharing a single ReportDao.
     */
    public static ReportDao getInstance() {
        if (instance == null) {
            synchronized (ReportDao.class) {
                if (instance == null) {
                    instance = new ReportDao();
                }
            }
        }
        return instance;
    }

    public ReportDao() {
        if (dbHelper == null) {
            dbHelper = new ReportDbHelper(appContext);
        }
    }

    public synchronized void deleteRecord(String tableName, int id) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The id is matched as a string argument to the _id column. Ids that were never
            // stored, such as 0 for a report that was never read from the table, delete no rows.
            db.delete(tableName, "_id=?", new String[]{id + ""});
            db.close();
            Logger.error("sdk_report", "DbUtils  -> delete:" + tableName + " id:" + id);
        } catch (Exception e) {
            Logger.printThrowable("sdk_report",e);
        }
    }

    public synchronized void insertReport(ReportInfo report) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // No _id value is put, so AUTOINCREMENT gives every insert a new id, even when the
            // same report is stored again.
            values.put("user_id", report.getUserId());
            values.put("code", report.getCode());
            values.put("msg", report.getMsg());
            values.put("exception", report.getException());
            values.put("extend", report.getExtend());
            Logger.info("sdk_report", "DbUtils  -> 上报信息失败  存入数据库 " + values.toString());
            db.insert("base_data", null, values);
            db.close();
        } catch (Exception e) {
            Logger.printThrowable("sdk_report",e);
        }

    }

    /**
     * Returns null, not an empty list, when the table has no rows or any step throws. Callers must
     * check for both null and empty.
     */
    public synchronized List<ReportInfo> queryReports() {
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Cursor cursor = db.query("base_data", null, null, null, null, null, null);
            List<ReportInfo> reports = null;
            if (cursor.moveToFirst()) {
                reports = new ArrayList<>();
                do {
                    ReportInfo report = new ReportInfo();
                    // _id is read as a string and parsed back to an int, so it becomes the id that
                    // deleteRecord later matches.
                    report.setId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("_id"))));
                    report.setCode(cursor.getInt(cursor.getColumnIndex("code")));
                    report.setException(cursor.getString(cursor.getColumnIndex("exception")));
                    report.setExtend(cursor.getString(cursor.getColumnIndex("extend")));
                    report.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                    report.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
                    reports.add(report);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            Logger.warn("sdk_report", "DbUtils  -> queryReportInfo:" + (reports == null ? 0 : reports.size()));
            return reports;
        } catch (Exception e) {
            Logger.printThrowable("sdk_report",e);
            return null;
        }
    }
}
