package io.branch.search.internal.sqlite;

import androidx.room.RoomDatabase;

import io.branch.search.AppDataDao;
import io.branch.search.AppUsageDao;
import io.branch.search.LocalEntityDataSource;
import io.branch.search.LocalPackageDAO;
import io.branch.search.TrackingStatusHistory;
import io.branch.search.UsageEventSource;

/**
 * The SDK's own database: the tables of {@link io.branch.search.DatabaseTable} and their DAOs.
 */
public abstract class SQLiteDBInner extends RoomDatabase {

    public abstract AppDataDao appDataDao();

    public abstract UsageEventSource usageEventSource();

    public abstract AppUsageDao appUsageDao();

    public abstract TrackingStatusHistory trackingStatusHistory();

    public abstract LocalPackageDAO localPackageDao();

    public abstract LocalEntityDataSource localEntityDataSource();
}
