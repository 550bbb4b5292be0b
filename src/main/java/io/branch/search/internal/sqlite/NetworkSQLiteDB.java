package io.branch.search.internal.sqlite;

import androidx.room.RoomDatabase;

import io.branch.search.UsageCappingTracker;

/**
 * The SDK's network database: the data used per day, channel and connection type, read against
 * the remote configuration's capping rules.
 */
public abstract class NetworkSQLiteDB extends RoomDatabase {

    public abstract UsageCappingTracker networkUsageDao();
}
