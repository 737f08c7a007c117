/*
 * A greenDAO session bound to one SQLiteDatabase, which it passes to the superclass without
 * registering DAOs.
 */
package com.gardenor.afast.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoSession;

/**
 * description：关于数据库创建相关信息 <br>
 */
public class AfastDaoSession extends AbstractDaoSession {
    public AfastDaoSession(SQLiteDatabase db) {
        super(db);
    }

}
