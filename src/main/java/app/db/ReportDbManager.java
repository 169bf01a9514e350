/*
 * Lazily created singleton that stores failed reports in base_data and reads them back for retry.
 * appContext must be set before the first getInstance call, because the constructor builds
 * ReportDbHelper from it. Each public method is synchronized, opens the database and closes it
 * before returning. Exceptions are logged and swallowed, so callers never see an error.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.report.ReportInfo;
import app.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class ReportDbManager {

	public ReportDbHelper dbHelper;
	/**
	 * volatile so that the double-checked locking in getInstance publishes a fully built instance.
	 */
	public static volatile ReportDbManager instance;
	public static Context appContext;

	public ReportDbManager() {
		if (dbHelper == null) {
			dbHelper = new ReportDbHelper(appContext);
		}
	}

	public static ReportDbManager getInstance() {
		if (instance == null) {
			synchronized (ReportDbManager.class) {
				if (instance == null) {
					instance = new ReportDbManager();
				}
			}
		}
		return instance;
	}
	/**
	 * 删除
	 * @param tabName
	 * @param id
	 */
	public synchronized void deleteRecord(String tabName, int id) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The id is bound as a string argument; an id with no matching row deletes nothing.
			db.delete(tabName, "_id=?", new String[] { id + "" });

			db.close();
			Logger2.debug("sdk_report", "DbUtils  -> delete:" + tabName + " id:" + id);
		} catch (Exception e) {
			Logger2.error("sdk_report", e);
		}
	}
	/**
	 * 插入数据
	 *
	 * @param logInfo
	 */
	public synchronized void insertRecord(ReportInfo logInfo) {
		try {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// 获取插入的数据集合
			ContentValues contentValues = new ContentValues();
			contentValues.put("user_id", logInfo.getUserId());
			contentValues.put("code", logInfo.getCode());
			contentValues.put("msg", logInfo.getMsg());
			contentValues.put("exception", logInfo.getException());
			contentValues.put("extend", logInfo.getExtend());
			Logger2.info("sdk_report", "DbUtils  -> 上报信息失败  存入数据库 " + contentValues.toString());
			// _id is left out so SQLite assigns a new one, which means a re-inserted report gets a
			// fresh id.
			db.insert("base_data", null, contentValues);
			db.close();
		} catch (Exception e) {
			Logger2.error("sdk_report" ,e);
		}
	}

	/**
	 * 查询所有数据库中的数据
	 *
	 */
	public synchronized List<ReportInfo> queryRecords(){
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.query("base_data", null, null, null, null, null, null);
			// Stays null when the table is empty, so callers must treat null and an empty list
			// alike; null is also returned after any exception.
			List<ReportInfo> reportInfos = null;
			if (cursor.moveToFirst()) {
				reportInfos = new ArrayList<ReportInfo>();
				do {
					ReportInfo info = new ReportInfo();
					info.setId(Integer.valueOf(cursor.getString(cursor.getColumnIndex("_id"))));
					info.setCode(cursor.getInt(cursor.getColumnIndex("code")));
					info.setException(cursor.getString(cursor.getColumnIndex("exception")));
					info.setExtend(cursor.getString(cursor.getColumnIndex("extend")));
					info.setMsg(cursor.getString(cursor.getColumnIndex("msg")));
					info.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
					reportInfos.add(info);
				} while (cursor.moveToNext());
			}
			cursor.close();
			db.close();
			Logger2.notice("sdk_report","DbUtils  -> queryReportInfo:"+ (reportInfos ==null?0:reportInfos.size()));
			return reportInfos;
		}catch (Exception e){
			Logger2.error("sdk_report",e);
		}
		return null;
	}

}
