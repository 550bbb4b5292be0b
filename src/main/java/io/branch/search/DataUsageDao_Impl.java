/*
 * Stores per-day data usage rows in the data_usage table through Room, with rows identified in
 * queries by date, channel and connection type. The write statements are prepared once in the
 * constructor and borrowed on each call with acquire, then handed back with release. sumUsage
 * builds a fresh query on every call. Each write runs inside a transaction, and recordUsage and
 * insertIfMissing wrap the superclass logic in one transaction so that all of its statements
 * commit together or none do.
 */
package io.branch.search;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.branch.search.internal.KBranchRemoteConfiguration;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DataUsageDao_Impl extends UsageCappingTracker {
  public final RoomDatabase database;

  // Inserts a whole DataUsage row. OR IGNORE means a row that would break a table constraint is
  // skipped instead of replacing the existing one.
  public final EntityInsertionAdapter<DataUsage> __insertionAdapterOfDataUsage;

  // Deletes every row whose date is strictly before the bound date.
  public final SharedSQLiteStatement __preparedStmtOfClearUsage;

  // Only adds to the usage of a row that already exists and never creates one, so the row for that
  // date, channel and connection type has to be inserted first.
  public final SharedSQLiteStatement __preparedStmtOfInsertUsage;

  public DataUsageDao_Impl(final RoomDatabase _db) {
    this.database = _db;
    this.__insertionAdapterOfDataUsage = new EntityInsertionAdapter<DataUsage>(_db) {
      @Override
      public String createQuery() {
        return "INSERT OR IGNORE INTO `data_usage`(`date`,`channel`,`connection_type`,`usage`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DataUsage value) {
        // Each null string binds SQL NULL. usage is a primitive long, so it is always bound.
        if (value.date == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.date);
        }
        if (value.channel == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.channel);
        }
        if (value.connectionType == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.connectionType);
        }
        stmt.bindLong(4, value.usage);
      }
    };
    this.__preparedStmtOfClearUsage = new SharedSQLiteStatement(_db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM data_usage WHERE date < ?";
        return _query;
      }
    };
    // Created but not kept.
    new SharedSQLiteStatement(_db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM data_usage";
        return _query;
      }
    };
    this.__preparedStmtOfInsertUsage = new SharedSQLiteStatement(_db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE data_usage SET usage = (usage + ?) WHERE date = ? AND channel = ? AND connection_type = ?";
        return _query;
      }
    };
  }

  @Override
  public void clearUsage(final String date) {
    // The shared statement is reused across calls, and the release in finally hands it back even
    // when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearUsage.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      if (date == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, date);
      }
      _stmt.executeUpdateDelete();
      // This is only reached when the delete did not throw; otherwise endTransaction rolls the
      // delete back.
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      __preparedStmtOfClearUsage.release(_stmt);
    }
  }

  @Override
  public void insertUsage(final String date, final String channel, final String connectionType,
      final long usage) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertUsage.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // Parameter order follows the UPDATE text: the increment comes first, then the three WHERE
      // values.
      _stmt.bindLong(_argIndex, usage);
      _argIndex = 2;
      // A NULL compared with = never matches in SQL, so a null date, channel or connection type
      // updates no row.
      if (date == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, date);
      }
      _argIndex = 3;
      if (channel == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, channel);
      }
      _argIndex = 4;
      if (connectionType == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, connectionType);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      __preparedStmtOfInsertUsage.release(_stmt);
    }
  }

  @Override
  public long sumUsage(final String date, final String channelList,
      final String connectionTypeList) {
    // A row counts only when its date is strictly after the bound date. Each list filter is off
    // when its list is '||', empty or null. Otherwise the list must be pipe-delimited with a pipe
    // at both ends. For example, '|wifi|cell|' matches a connection_type of 'cell' because INSTR
    // finds '|cell|' at position 6.
    final String _sql = "SELECT SUM(usage) FROM data_usage WHERE date > ? AND ((? = '||' OR ? ='' OR ? is null) OR INSTR(?, '|' || channel || '|') > 0)AND ((? = '||' OR ? ='' OR ? is null) OR INSTR(?, '|' || connection_type || '|') > 0)";
    // The nine positional parameters are the date, then the channel list four times, then the
    // connection-type list four times, in the order they are bound below.
    final int _argCount = 9;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 2;
    if (channelList == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelList);
    }
    _argIndex = 3;
    if (channelList == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelList);
    }
    _argIndex = 4;
    if (channelList == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelList);
    }
    _argIndex = 5;
    if (channelList == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, channelList);
    }
    _argIndex = 6;
    if (connectionTypeList == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, connectionTypeList);
    }
    _argIndex = 7;
    if (connectionTypeList == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, connectionTypeList);
    }
    _argIndex = 8;
    if (connectionTypeList == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, connectionTypeList);
    }
    _argIndex = 9;
    if (connectionTypeList == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, connectionTypeList);
    }
    final Cursor _cursor = database.query(_statement);
    try {
      final long _result;
      // If the cursor has no row, the sum falls back to 0.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      // The query object goes back to Room's pool only after the cursor is closed.
      _statement.release();
    }
  }

  @Override
  public void recordUsage(final KBranchRemoteConfiguration config, final String connectionType,
      final long usage, final String channel, final DateWindow window) {
    // Runs the superclass logic inside one transaction, so its writes commit together, or are
    // rolled back if it throws.
    database.beginTransaction();
    try {
      super.recordUsage(config,connectionType,usage,channel,window);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public long getUsedBytes(final DataUsage usage) {
    database.beginTransaction();
    try {
      // Inserts the given row with OR IGNORE inside its own transaction and returns the row id
      // that the insertion adapter reports.
      long _result = __insertionAdapterOfDataUsage.insertAndReturnId(usage);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertIfMissing(final DataUsage usage) {
    // Same pattern as recordUsage: the superclass insert logic commits only if it returns without
    // throwing.
    database.beginTransaction();
    try {
      super.insertIfMissing(usage);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
