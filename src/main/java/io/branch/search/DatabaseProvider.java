package io.branch.search;

import android.content.Context;

import androidx.room.RoomDatabase;

/**
 * Provides a Room database for use by the SDK.
 *
 * @param <T> The type of database.
 */
public interface DatabaseProvider<T extends RoomDatabase> {

    /**
     * Builds the database object.
     *
     * @param context The context to use when building the database object.
     * @return The concrete database object.
     */
    T buildDatabase(Context context);

    /**
     * @return The name of the database.
     */
    String getDatabaseName();
}
