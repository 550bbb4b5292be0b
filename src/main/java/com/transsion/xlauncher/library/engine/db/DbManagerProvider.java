package com.transsion.xlauncher.library.engine.db;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * The instant apps' database (apps, play and favorite records, pushes), opened once through
 * xUtils, which x.Ext.init must have set up.
 */
public class DbManagerProvider {
    private static final String DB_NAME = "flashapp.db";
    private static final int DB_VERSION = 1;
    private static DbManagerProvider instance;
    private DbManager dbManager;

    private DbManagerProvider() {
    }

    public static synchronized DbManagerProvider getInstance() {
        if (instance == null) {
            instance = new DbManagerProvider();
        }
        return instance;
    }

    public synchronized DbManager getDbManager() {
        if (dbManager == null) {
            DbManager.DaoConfig config = new DbManager.DaoConfig()
                    .setDbName(DB_NAME)
                    .setDbVersion(DB_VERSION)
                    .setAllowTransaction(true);
            dbManager = x.getDb(config);
        }
        return dbManager;
    }
}
