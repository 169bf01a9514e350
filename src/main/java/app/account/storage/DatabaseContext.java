/*
 * Context wrapper that moves SQLite database files out of the default location and into a db
 * folder under the private files directory given by SDCardHelper. getDatabasePath creates that
 * folder and the empty file as needed. Both openOrCreateDatabase overrides open the database at
 * that path, so an SQLiteOpenHelper built on this context stores its file there.
 */
package app.account.storage;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.evvanor.framework.plugin.utils.SDCardHelper;

import java.io.File;
import java.io.IOException;

public class DatabaseContext extends ContextWrapper {

    public DatabaseContext(Context base) {
        super(base);
    }
    
    @Override
    public File getDatabasePath(String dbName) {
        String dir = SDCardHelper.getSDCardPrivateFilesDir(this, null) + "/" + "db";    //数据库目录位于SD卡私有文件目录下的db文件夹
        String dbFile = dir + "/" + dbName;
        File f = new File(dir);    //目录不存在时新建
        if (!f.exists()) {    
            f.mkdirs();
        }
        boolean isFileCreateSuccess  = false;
        File file = new File(dbFile);
        if (!file.exists()) {
        	try {
        		isFileCreateSuccess = file.createNewFile();    //在新建的目录下创建数据库文件
        	} catch (IOException e) {
        		throw new IllegalStateException("Cannot create database file " + dbFile, e);
        	}
        } else {
        	isFileCreateSuccess = true;
        }
        // Null is returned only when createNewFile returns false; an IOException surfaces as
        // IllegalStateException instead.
        return isFileCreateSuccess ? file : null;
    }
    
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Opens the file resolved by getDatabasePath, so a helper's database lands in the db
        // folder rather than the default databases directory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
    
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
