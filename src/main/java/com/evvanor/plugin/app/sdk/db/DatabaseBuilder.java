package com.evvanor.plugin.app.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 数据库操作抽象类
 * 
 * @param <T> T
 */

public abstract class DatabaseBuilder<T> {

    /**
     * 抽象方法
     * 
     * @param cursor Cursor
     * @return T
     */
    public abstract T build(Cursor cursor);

    /**
     * 抽象方法
     * 
     * @param e T
     * @return ContentValues
     */
    public abstract ContentValues deconstruct(T e);
}
