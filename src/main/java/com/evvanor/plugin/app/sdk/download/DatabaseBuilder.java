package com.evvanor.plugin.app.sdk.download;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * @Decription: 抽象类
 */

public abstract class DatabaseBuilder<T> {

    /**
     * @methodName: build
     * @Decription: 创建一个任务记录
     * @param cursor cursor
     * @return T 任务记录
     */
    public abstract T build(Cursor cursor);

    /**
     * @methodName: deconstruct
     * @Decription: 根据任务记录生成ContentValues对象
     * @param e T 任务记录
     * @return ContentValues 生成的ContentValues对象
     */
    public abstract ContentValues deconstruct(T e);

}
