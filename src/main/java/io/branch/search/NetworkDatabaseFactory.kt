/*
 * Supplies RecoverableDatabase with a provider that names the network database and builds it with
 * Room. Both members use the same name string, so the name that is reported matches the file Room
 * opens.
 */
package io.branch.search

import android.content.Context
import androidx.room.Room
import io.branch.search.internal.sqlite.NetworkSQLiteDB

/**
 * Factory that produces a [NetworkSQLiteDB]
 */
internal class NetworkDatabaseFactory(context: Context) :
  RecoverableDatabase<NetworkSQLiteDB>(
    context,
    object : DatabaseProvider<NetworkSQLiteDB> {
      override fun getDatabaseName(): String = "BranchSdkNetworkRoomDatabase"

      /**
       * With destructive fallback, Room drops and rebuilds the tables when the schema version
       * changes and no migration is given, so stored rows are lost.
       */
      override fun buildDatabase(context: Context): NetworkSQLiteDB =
        Room.databaseBuilder(context, NetworkSQLiteDB::class.java, "BranchSdkNetworkRoomDatabase")
          .fallbackToDestructiveMigration()
          .build()
    }
  )
