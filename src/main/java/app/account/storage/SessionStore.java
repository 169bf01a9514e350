/*
 * Keeps saved login sessions in a session table of the user_db database, which DatabaseContext
 * places in the private files db folder. A lazily created singleton opens the database once in its
 * constructor. loadSessions reads every row, newest login first, into Session objects. saveSession
 * writes one session back by updating the row with the same user name or inserting a new row. User
 * name and password pass through StringCodec on the way in and out, and every save stamps the
 * current time as the last login.
 */
package app.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.evvanor.plugin.app.sdk.entry.Session;

import app.account.storage2.StringCodec;
import app.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;

public class SessionStore {

	/** 单例对象 */
	private static SessionStore instance = null ;

	/** SQLite操作对象 */
	private SQLiteDatabase database = null;

	private SessionStore(Context context) {
		// Wrapping the context makes the helper's file live under the private files db folder
		// instead of the default databases directory.
		DatabaseContext dbContext = new DatabaseContext(context);
		SessionDbHelper dbHelper = new SessionDbHelper(dbContext);
		// This one handle serves both the reads in loadSessions and the update and insert in
		// saveSession.
		database = dbHelper.getReadableDatabase();
	}

	/**
	 * Only the context of the first call is used; later calls return the same store whatever
	 * context they pass.
	 */
	public static SessionStore getInstance(Context context) {
		if (instance == null) {
			instance = new SessionStore(context);
		}
		return instance;
	}
	
	/**
	 * 加载所有的用户
	 * @return 返回所有的用户信息
	 */
	public Session[] loadSessions() {
		Cursor cursor = database.query(
				"session",                   // 表名
				null,                        // 要取的列，null表示所有列
				null,                        // for 'where' clause
				null,                        // over the select arguments
				null,                        // group by clause, if any
				null,                        // having
				"last_login_time desc ");    // 排序，最后登录的在前面。
		List<Session> sessions = new ArrayList<Session>();
		// moveToFirst is false on an empty result, which skips the loop; otherwise rows are read
		// until the cursor passes the last one.
		if (cursor.moveToFirst()) {
			while (!cursor.isAfterLast()) {
				sessions.add(readSession(cursor));
				cursor.moveToNext();
			}
		}
		cursor.close();
		// An empty table yields null rather than an empty array, so callers must check for null.
		return (sessions.size() > 0) ? sessions.toArray(new Session[sessions.size()]) : null;
	}
	
	/**
	 * 从光标中读取Session对象
	 * @param cursor 光标对象
	 * @return 返回用户Session对象
	 */
	private Session readSession(Cursor cursor) {
		Session session = new Session();
		session.sessionId = cursor.getInt(cursor.getColumnIndex("user_id"));
		// User name and password are stored encoded and are decoded here with
		// StringCodec.decodeNumbers; the other text columns are read as stored.
		session.userName = StringCodec.decodeNumbers(cursor.getString(cursor.getColumnIndex("user_name")));
		session.password = StringCodec.decodeNumbers(cursor.getString(cursor.getColumnIndex("password")));
		session.oldId = cursor.getString(cursor.getColumnIndex("old_id"));
		session.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
		session.money = cursor.getInt(cursor.getColumnIndex("money"));
		session.email = cursor.getString(cursor.getColumnIndex("email"));
		session.autoLogin = cursor.getInt(cursor.getColumnIndex("auto_login"));
		session.lastLoginTime = cursor.getLong(cursor.getColumnIndex("last_login_time"));
		return session;
	}
	
	/**
	 * 将Session对象转化为ContenValues
	 * @param session 用户Session对象
	 * @return 返回ContentValues对象
	 */
	private ContentValues toContentValues(Session session) {
		if (session == null) return null;
		ContentValues values = new ContentValues();
		values.put("user_id", session.sessionId);
		values.put("user_name", StringCodec.encodeString(session.userName));
		values.put("password", StringCodec.encodeString(session.password));
		values.put("mobile", session.mobile);
		values.put("money", session.money);
		values.put("old_id", session.oldId);
		values.put("email", session.email);
		values.put("auto_login", session.autoLogin);
		// The time written is always the current time, not session.lastLoginTime, so each save
		// moves this session to the front of loadSessions.
		values.put("last_login_time", System.currentTimeMillis());
		return values;
	}
	
	/**
	 * 往数据库中插入用户信息
	 * @param session 要插入的用户对象
	 * @return 返回数据插入是否成功
	 */
	public boolean saveSession(Session session) {
		if ((session == null) || (database == null)) return false;
		long row = 0 ;
		// A pending newPassword replaces the password before encoding, so the saved row carries
		// the new one.
		if (session.newPassword != null) {
			session.password = session.newPassword;
		}
		ContentValues value = toContentValues(session);
		// Update comes first, and insert runs only when no row changed; insert returns -1 on
		// failure, which makes the result false.
		row = database.update("session", value , "user_name=?" ,
				new String[]{session.userName});
		if(row <= 0){
			row = database.insert("session", null, value);
		}
		return row > 0;
	}

	/**
	 * SQLite数据库帮助类
	 */
	public class SessionDbHelper extends SQLiteOpenHelper {

		/**
		 * 构造函数
		 * @param context 上下文对象
		 */
		public SessionDbHelper(Context context) {
			// The file name and version given here decide which file DatabaseContext resolves and
			// when onUpgrade runs.
			super(context, DB_NAME, null, VERSION);
		}

		/** 数据库文件的版本号 */
		private static final int VERSION = 1;

		/** 数据库名 */
		private static final String DB_NAME = "user_db";

		@Override
		public void onCreate(SQLiteDatabase db) {
			Logger2.log(DB_NAME + " onCreate");
			db.execSQL("create table if not exists session ( _id integer primary key autoincrement , mobile String, user_id String, user_name String, old_id String, password String , email String , money integer, auto_login integer, last_login_time long );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.d("android__log", "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
			// Any version change drops the table and recreates it, losing every saved session.
			db.execSQL("DROP TABLE IF EXISTS session");
			onCreate(db);
		}

	}
}
