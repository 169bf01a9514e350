/*
 * Keeps report entries whose upload failed in the base_data table through DbHelper, and lets them
 * be read back and deleted by _id. init must run before the first getInstance, because the
 * constructor builds DbHelper from the saved context. Every public method is synchronized on the
 * single instance and opens and closes the database itself. Exceptions are logged rather than
 * thrown.
 */
package com.evvanor.plugin.app.commonsdk.module.reporter.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvanor.plugin.app.commonsdk.module.reporter.report.ReportInfo;
import com.evvanor.plugin.app.util.logutils.FLogger;

import java.util.ArrayList;
import java.util.List;

public class DbUtils {
    /**
     * volatile lets the double-checked creation in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile DbUtils instance;
    private DbHelper helper;
    private static Context mContext;

    private DbUtils() {
        if (helper == null) {
            helper = new DbHelper(mContext);
        }
    }

    public static void init(Context context) {
        // Storing the application context rather than the caller's keeps the long-lived singleton
        // from holding on to an Activity.
        mContext = context.getApplicationContext();
    }

    public static DbUtils getInstance() {
        if (instance == null) {
            synchronized (DbUtils.class) {
                if (instance == null) {
                    instance = new DbUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Only five ReportInfo fields are written and _id is never put here, yet queryReportInfo reads
     * _id back from each row.
     */
    public synchronized void insertReportData(ReportInfo info) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues cValue = new ContentValues();
            cValue.put("user_id", info.getUser_id());
            cValue.put("code", info.getCode());
            cValue.put("msg", info.getMsg());
            cValue.put("exception", info.getException());
            cValue.put("extend", info.getExtend());
            FLogger.i("dalvotor_report", "DbUtils " + " -> 上报信息失败  存入数据库 " + cValue.toString());
            db.insert("base_data", null, cValue);
            db.close();
        } catch (Exception e) {
            FLogger.Ex("dalvotor_report", e);
        }
    }


    public synchronized List<ReportInfo> queryReportInfo() {
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            Cursor cursor = db.query("base_data",
                    null,
                    null,
                    null,
                    null,
                    null, null);
            // list stays null when the table has no rows, so callers get null rather than an empty
            // list, the same as after an exception.
            List<ReportInfo> list = null;
            if (cursor.moveToFirst()) {
                list = new ArrayList<>();
                do {
                    ReportInfo info = new ReportInfo();
                    // _id is read as a string and parsed with Integer.valueOf, so a non-numeric
                    // value throws and the whole query returns null.
                    info.set_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex("_id"))));
                    info.setCode(cursor.getInt(cursor.getColumnIndex("code")));
                    info.setException(cursor.getString(cursor.getColumnIndex("exception")));
                    info.setExtend(cursor.getString(cursor.getColumnIndex("extend")));
                    info.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
                    info.setUser_id(cursor.getString(cursor.getColumnIndex("user_id")));
                    list.add(info);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            FLogger.w("dalvotor_report", "DbUtils " + " -> queryReportInfo:" + (list == null ? 0 : list.size()));
            return list;
        } catch (Exception e) {
            FLogger.Ex("dalvotor_report", e);
            return null;
        }
    }

    /**
     * 删除方法 删除指定的_id的数据
     *
     * @param id 需要删除的数据的_id
     */
    public synchronized void delete(String tabName, int id) {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            // Removes rows of tabName whose _id equals id. When no row matches, nothing is deleted
            // and nothing is reported.
            db.delete(tabName, "_id=?", new String[]{id + ""});
            db.close();
            FLogger.e("dalvotor_report", "DbUtils " + " -> delete:" + tabName + " id:" + id);
        } catch (Exception e) {
            FLogger.Ex("dalvotor_report", e);
        }
    }
}
