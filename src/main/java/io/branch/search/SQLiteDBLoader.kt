/*
 * Builds the SDK's Room database through RecoverableDatabase and hands out its six DAOs through
 * getters that each require a non-null DAO.
 */
package io.branch.search

import android.content.Context
import androidx.room.Room
import io.branch.search.internal.sqlite.SQLiteDBInner

internal class SQLiteDBLoader(context: Context) :
  RecoverableDatabase<SQLiteDBInner>(
    context,
    object : DatabaseProvider<SQLiteDBInner> {
      /**
       * The same literal name is passed to Room.databaseBuilder below.
       */
      override fun getDatabaseName(): String = "BranchSdkRoomDatabase"

      override fun buildDatabase(context: Context): SQLiteDBInner {
        // With fallbackToDestructiveMigration, Room drops and recreates tables when no migration
        // path exists, losing stored data instead of failing.
        return Room.databaseBuilder(
          context,
          SQLiteDBInner::class.java,
          "BranchSdkRoomDatabase"
        ).fallbackToDestructiveMigration()
          .build()
      }
    }
  ) {

  fun getPrimaryCache(): AppDataDao {
    // The !! throws NullPointerException if the DAO accessor returns null.
    return database.appDataDao()!!
  }

  fun getSecondaryCache(): UsageEventSource {
    return database.usageEventSource()!!
  }

  fun getSettings(): AppUsageDao {
    return database.appUsageDao()!!
  }

  fun getDeviceCache(): TrackingStatusHistory {
    return database.trackingStatusHistory()!!
  }

  fun getRequestCache(): LocalPackageDAO {
    return database.localPackageDao()!!
  }

  fun getMetrics(): LocalEntityDataSource {
    return database.localEntityDataSource()!!
  }
}
