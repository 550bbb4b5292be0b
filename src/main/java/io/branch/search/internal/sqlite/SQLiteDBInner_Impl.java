package io.branch.search.internal.sqlite;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import io.branch.search.AppDataDao;
import io.branch.search.AppUsageDao;
import io.branch.search.AppUsageEventDao;
import io.branch.search.AppUsageStatsDao;
import io.branch.search.DatabaseTable;
import io.branch.search.LocalEntityDao;
import io.branch.search.LocalEntityDataSource;
import io.branch.search.LocalPackageDAO;
import io.branch.search.LocalPackageDao;
import io.branch.search.RoomTrackingStatusDao;
import io.branch.search.TrackingStatusHistory;
import io.branch.search.UnifiedSearchDaoImpl;
import io.branch.search.UsageEventSource;

/**
 * Room's implementation of {@link SQLiteDBInner} (found by Room under this name): one table per
 * {@link DatabaseTable}, and the DAOs over them.
 */
public final class SQLiteDBInner_Impl extends SQLiteDBInner {

    private volatile AppDataDao appDataDao;
    private volatile UsageEventSource usageEventSource;
    private volatile AppUsageDao appUsageDao;
    private volatile TrackingStatusHistory trackingStatusHistory;
    private volatile LocalPackageDAO localPackageDao;
    private volatile LocalEntityDataSource localEntityDataSource;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper callback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                for (DatabaseTable table : DatabaseTable.values()) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS `" + roomName(table) + "` ("
                            + (table == DatabaseTable.local_packages ? LOCAL_PACKAGES : table.sql) + ")");
                }
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                for (DatabaseTable table : DatabaseTable.values()) {
                    db.execSQL("DROP TABLE IF EXISTS `" + roomName(table) + "`");
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }
        }, "branch_sdk_1");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(callback).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        DatabaseTable[] tables = DatabaseTable.values();
        String[] names = new String[tables.length];
        for (int i = 0; i < tables.length; i++) {
            names[i] = roomName(tables[i]);
        }
        return new InvalidationTracker(this, names);
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        for (DatabaseTable table : DatabaseTable.values()) {
            db.execSQL("DELETE FROM `" + roomName(table) + "`");
        }
    }

    /**
     * The package index as LocalPackageDao reads and writes it (LocalPackageEntity's fields); the
     * normalized names of DatabaseTable.local_packages are made when the rows are copied into a
     * bundle's replica (LocalPackageEntity.fillValues).
     */
    private static final String LOCAL_PACKAGES = "`package_name` TEXT NOT NULL, `user_id` INTEGER NOT NULL, "
            + "`original_name` TEXT NOT NULL, `relabeled_name` TEXT, `is_installed` INTEGER NOT NULL, "
            + "`first_installed_date` INTEGER, `latest_installed_date` INTEGER, "
            + "`latest_uninstalled_date` INTEGER, `uninstall_count` INTEGER, PRIMARY KEY(`package_name`, `user_id`)";

    /**
     * The DAOs read app usage events from app_usage_event; the other tables keep their names.
     */
    private static String roomName(DatabaseTable table) {
        return table == DatabaseTable.app_usage_events ? "app_usage_event" : table.tableName();
    }

    @Override
    public synchronized AppDataDao appDataDao() {
        if (appDataDao == null) appDataDao = new UnifiedSearchDaoImpl(this);
        return appDataDao;
    }

    @Override
    public synchronized UsageEventSource usageEventSource() {
        if (usageEventSource == null) usageEventSource = new AppUsageEventDao(this);
        return usageEventSource;
    }

    @Override
    public synchronized AppUsageDao appUsageDao() {
        if (appUsageDao == null) appUsageDao = new AppUsageStatsDao(this);
        return appUsageDao;
    }

    @Override
    public synchronized TrackingStatusHistory trackingStatusHistory() {
        if (trackingStatusHistory == null) trackingStatusHistory = new RoomTrackingStatusDao(this);
        return trackingStatusHistory;
    }

    @Override
    public synchronized LocalPackageDAO localPackageDao() {
        if (localPackageDao == null) localPackageDao = new LocalPackageDao(this);
        return localPackageDao;
    }

    @Override
    public synchronized LocalEntityDataSource localEntityDataSource() {
        if (localEntityDataSource == null) localEntityDataSource = new LocalEntityDao(this);
        return localEntityDataSource;
    }
}
