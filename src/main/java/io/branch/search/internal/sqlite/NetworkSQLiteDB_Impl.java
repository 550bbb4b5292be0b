package io.branch.search.internal.sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.branch.search.DataUsageDao_Impl;
import io.branch.search.UsageCappingTracker;

/**
 * Room's implementation of {@link NetworkSQLiteDB} (found by Room under this name): the schema and
 * the data usage DAO.
 */
public final class NetworkSQLiteDB_Impl extends NetworkSQLiteDB {

    private volatile UsageCappingTracker networkUsageDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `data_usage` (`date` TEXT, `channel` TEXT, "
                        + "`connection_type` TEXT, `usage` INTEGER NOT NULL, "
                        + "PRIMARY KEY(`date`, `channel`, `connection_type`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `data_usage`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "branch_network_1");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "data_usage");
    }

    @Override
    public void clearAllTables() {
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `data_usage`");
    }

    @Override
    public UsageCappingTracker networkUsageDao() {
        if (networkUsageDao == null) {
            synchronized (this) {
                if (networkUsageDao == null) {
                    networkUsageDao = new DataUsageDao_Impl(this);
                }
            }
        }
        return networkUsageDao;
    }
}
