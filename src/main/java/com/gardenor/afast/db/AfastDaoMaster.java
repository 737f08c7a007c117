/*
 * Ties greenDAO's master base class to an open SQLiteDatabase and a schema version, passing both
 * straight to the superclass constructor.
 */
package com.gardenor.afast.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * description：关于数据库创建相关信息 <br>
 */
public class AfastDaoMaster extends AbstractDaoMaster {

    @Override
    public AbstractDaoSession newSession() {
        return null;
    }

    @Override
    public AbstractDaoSession newSession(IdentityScopeType type) {
        return null;
    }

    /**
     * Super constructor
     *
     * @param db
     * @param schemaVersion
     */
    public AfastDaoMaster(SQLiteDatabase db, int schemaVersion) {
        // The superclass keeps the database and schema version; no DAO classes are registered
        // here.
        super(db, schemaVersion);
    }

}
