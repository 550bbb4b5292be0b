/*
 * Implements the data-access methods over a Room database for five tables: virtual requests,
 * unified entities, impressions, search clicks and app clicks. The constructor builds one
 * insertion adapter per table and three delete statements. Each adapter pairs an INSERT OR REPLACE
 * statement with a bind method that maps entity fields to placeholders. Each delete statement
 * trims a table down to its newest rows by timestamp. Every insert and delete runs inside a
 * transaction that commits only if no exception escapes, and three of the inserts delegate to the
 * inherited implementation instead of an adapter. Read methods acquire a query, map each cursor
 * row into a new entity object, and close the cursor and release the query in a finally block.
 */
package io.branch.search;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class UnifiedSearchDaoImpl extends AppDataDao {
  /**
   * The one handle shared by every query, transaction, adapter and delete statement in this class;
   * all of them are bound to it in the constructor.
   */
  public final RoomDatabase database;

  /**
   * Writes unified_virtual_requests rows; used by insertVirtualRequest, which calls it inside its
   * own transaction.
   */
  public final EntityInsertionAdapter<UnifiedVirtualRequestEntity> virtualRequestInserter;

  /**
   * Writes unified_entities rows; insertUnifiedEntities passes it a whole list at once.
   */
  public final EntityInsertionAdapter<UnifiedEntity> entityInserter;

  /**
   * Writes unified_impressions rows in batches for insertImpressions.
   */
  public final EntityInsertionAdapter<UnifiedImpressionRecord> impressionInserter;

  /**
   * Writes search_clicks rows; only insertSearchClickRecord calls it directly.
   */
  public final EntityInsertionAdapter<SearchClick> searchClickInserter;

  /**
   * Writes app_clicks rows; only insertAppClickRecord calls it directly.
   */
  public final EntityInsertionAdapter<AppClickRecord> appClickInserter;

  /**
   * Trim statement for unified_virtual_requests, acquired and released by deleteUnifiedEntities;
   * its one placeholder is the count of newest timestamps to keep.
   */
  public final SharedSQLiteStatement deleteVirtualRequestsStatement;

  /**
   * Trim statement for search_clicks, used by deleteSearchClicks with the same one-placeholder
   * contract.
   */
  public final SharedSQLiteStatement deleteSearchClicksStatement;

  /**
   * Trim statement for app_clicks, used by deleteAppClicks with the same one-placeholder contract.
   */
  public final SharedSQLiteStatement deleteAppClicksStatement;

  /**
   * Only builds the adapter and statement objects and issues no SQL itself; each object supplies
   * its text through createQuery.
   */
  public UnifiedSearchDaoImpl(final RoomDatabase database) {
    this.database = database;
    this.virtualRequestInserter = new EntityInsertionAdapter<UnifiedVirtualRequestEntity>(database) {
        @Override
        public String createQuery() {
          // With INSERT OR REPLACE, a row that clashes with an existing one on a unique or primary
          // key replaces the old row instead of failing the insert.
          return "INSERT OR REPLACE INTO `unified_virtual_requests`(`request_id`,`timestamp`,`request_type`,`query`,`normalized_query`) VALUES (?,?,?,?,?)";
        }

        @Override
        public void bind(final SupportSQLiteStatement statement,
            final UnifiedVirtualRequestEntity entity) {
          // Placeholders are 1-based and follow the column list in createQuery. Each nullable
          // String is bound as NULL when absent, because bindString rejects a null value with an
          // IllegalArgumentException.
          if (entity.requestId == null) {
            statement.bindNull(1);
          } else {
            statement.bindString(1, entity.requestId);
          }
          // timestamp is a primitive bound without a null check, so rows written here always carry
          // a value, which the NOT IN trim queries compare against.
          statement.bindLong(2, entity.timestamp);
          if (entity.requestType == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, entity.requestType);
          }
          if (entity.query == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, entity.query);
          }
          if (entity.normalizedQuery == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, entity.normalizedQuery);
          }
        }
      };
    this.entityInserter = new EntityInsertionAdapter<UnifiedEntity>(database) {
        @Override
        public String createQuery() {
          // Seven placeholders in column order; bind below must fill 1 through 7 in exactly this
          // order or values land in the wrong columns.
          return "INSERT OR REPLACE INTO `unified_entities`(`request_id`,`result_id`,`entity_id`,`package_id`,`shortcut_id`,`user_id`,`timestamp`) VALUES (?,?,?,?,?,?,?)";
        }

        @Override
        public void bind(final SupportSQLiteStatement statement, final UnifiedEntity entity) {
          if (entity.requestId == null) {
            statement.bindNull(1);
          } else {
            statement.bindString(1, entity.requestId);
          }
          // resultId is bound as a long here, and the entity readers read it back with getInt.
          statement.bindLong(2, entity.resultId);
          if (entity.entityId == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, entity.entityId);
          }
          if (entity.packageId == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, entity.packageId);
          }
          if (entity.shortcutId == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, entity.shortcutId);
          }
          // userId is a boxed Long, so unlike the primitive fields it can be null and is then
          // stored as NULL; the readers restore that null with an isNull check.
          if (entity.userId == null) {
            statement.bindNull(6);
          } else {
            statement.bindLong(6, entity.userId);
          }
          // Column 7 is timestamp, the column getRecentUnifiedEntities orders by.
          statement.bindLong(7, entity.timestamp);
        }
      };
    this.impressionInserter = new EntityInsertionAdapter<UnifiedImpressionRecord>(database) {
        @Override
        public String createQuery() {
          // The table has start_time instead of a timestamp column, so getRecentImpressions sorts
          // by start_time.
          return "INSERT OR REPLACE INTO `unified_impressions`(`request_id`,`result_id`,`entity_id`,`area`,`start_time`,`duration`) VALUES (?,?,?,?,?,?)";
        }

        @Override
        public void bind(final SupportSQLiteStatement statement,
            final UnifiedImpressionRecord entity) {
          if (entity.requestId == null) {
            statement.bindNull(1);
          } else {
            statement.bindString(1, entity.requestId);
          }
          statement.bindLong(2, entity.resultId);
          if (entity.entityId == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, entity.entityId);
          }
          // area is written with bindDouble but read back with getFloat in both impression
          // readers, so it returns at float precision.
          statement.bindDouble(4, entity.area);
          statement.bindLong(5, entity.startTime);
          statement.bindLong(6, entity.duration);
        }
      };
    this.searchClickInserter = new EntityInsertionAdapter<SearchClick>(database) {
        @Override
        public String createQuery() {
          // Six placeholders in column order. The SearchClick constructor used by the readers
          // takes its arguments in a different order.
          return "INSERT OR REPLACE INTO `search_clicks`(`session_id`,`timestamp`,`request_id`,`result_id`,`package_name`,`entity_id`) VALUES (?,?,?,?,?,?)";
        }

        @Override
        public void bind(final SupportSQLiteStatement statement, final SearchClick entity) {
          if (entity.sessionId == null) {
            statement.bindNull(1);
          } else {
            statement.bindString(1, entity.sessionId);
          }
          statement.bindLong(2, entity.timestamp);
          if (entity.requestId == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, entity.requestId);
          }
          // resultId is a primitive and is bound without a null check.
          statement.bindLong(4, entity.resultId);
          if (entity.packageName == null) {
            statement.bindNull(5);
          } else {
            statement.bindString(5, entity.packageName);
          }
          if (entity.entityId == null) {
            statement.bindNull(6);
          } else {
            statement.bindString(6, entity.entityId);
          }
        }
      };
    this.appClickInserter = new EntityInsertionAdapter<AppClickRecord>(database) {
        @Override
        public String createQuery() {
          // Four placeholders: session, timestamp, request, package, in that order.
          return "INSERT OR REPLACE INTO `app_clicks`(`session_id`,`timestamp`,`request_id`,`package_name`) VALUES (?,?,?,?)";
        }

        @Override
        public void bind(final SupportSQLiteStatement statement, final AppClickRecord entity) {
          if (entity.sessionId == null) {
            statement.bindNull(1);
          } else {
            statement.bindString(1, entity.sessionId);
          }
          statement.bindLong(2, entity.timestamp);
          if (entity.requestId == null) {
            statement.bindNull(3);
          } else {
            statement.bindString(3, entity.requestId);
          }
          if (entity.packageName == null) {
            statement.bindNull(4);
          } else {
            statement.bindString(4, entity.packageName);
          }
        }
      };
    // The three delete statements below hold only SQL text. The caller acquires a statement, binds
    // the keep-count, executes it and releases it.
    this.deleteVirtualRequestsStatement = new SharedSQLiteStatement(database) {
        @Override
        public String createQuery() {
          final StringBuilder stringBuilder = new StringBuilder();
          // The subquery picks the N newest timestamps, N being the bound LIMIT, and every row
          // whose timestamp is not among them is deleted. Example: timestamps 10,20,30,40,50 with
          // N=2 keep 40 and 50 and delete 10, 20 and 30. All rows that tie a kept timestamp
          // survive, so more than N rows can remain. N=0 empties the table, and a negative N means
          // no limit in SQLite, so nothing is deleted.
          stringBuilder.append("DELETE FROM unified_virtual_requests WHERE timestamp NOT IN (SELECT timestamp FROM unified_virtual_requests ORDER BY timestamp DESC LIMIT ?)");
          return stringBuilder.toString();
        }
      };
    this.deleteSearchClicksStatement = new SharedSQLiteStatement(database) {
        @Override
        public String createQuery() {
          final StringBuilder stringBuilder = new StringBuilder();
          // Same trimming rule as the virtual-request statement, applied to search_clicks by
          // timestamp, including its tie, zero and negative-count behavior.
          stringBuilder.append("DELETE FROM search_clicks WHERE timestamp NOT IN (SELECT timestamp FROM search_clicks ORDER BY timestamp DESC LIMIT ?)");
          return stringBuilder.toString();
        }
      };
    this.deleteAppClicksStatement = new SharedSQLiteStatement(database) {
        @Override
        public String createQuery() {
          final StringBuilder stringBuilder = new StringBuilder();
          // Same trimming rule again, applied to app_clicks by timestamp.
          stringBuilder.append("DELETE FROM app_clicks WHERE timestamp NOT IN (SELECT timestamp FROM app_clicks ORDER BY timestamp DESC LIMIT ?)");
          return stringBuilder.toString();
        }
      };
  }

  /**
   * Returns every app click with no ORDER BY, so the row order is whatever SQLite yields;
   * getRecentAppClicks gives newest-first instead.
   */
  @Override
  public List<AppClickRecord> getAppClicks() {
    final String _sql = "SELECT * FROM app_clicks";
    // The second argument is the number of bind arguments, zero here. The acquired query may come
    // from a shared pool, which is why release in the finally block matters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query runs at once on the calling thread; nothing here switches threads.
    final Cursor _cursor = database.query(_statement);
    try {
      // Column indexes are resolved once by name before the loop. getColumnIndexOrThrow throws
      // IllegalArgumentException if the result lacks that column.
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("session_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("request_id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      // getCount sizes the list to the row count so it does not regrow while filling. An empty
      // table yields an empty list, never null.
      final List<AppClickRecord> _result = new ArrayList<AppClickRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppClickRecord _item;
        final String _tmpSessionId;
        // getString returns null for a NULL column, so a missing id reaches the entity as null.
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final long _tmpTimestamp;
        // getLong returns 0 for a NULL timestamp. Rows written by the adapter never hold a NULL
        // timestamp.
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        // The constructor takes session, request, timestamp and package, which is not the table's
        // column order; keep the arguments aligned with the signature when editing.
        _item = new AppClickRecord(_tmpSessionId,_tmpRequestId,_tmpTimestamp,_tmpPackageName);
        _result.add(_item);
      }
      // The list is returned before the finally block runs, so the caller receives fully built
      // objects that no longer depend on the cursor.
      return _result;
    } finally {
      // Closing the cursor here frees its resources even if mapping a row throws partway through.
      _cursor.close();
      // After release the query object may be reused by another call, so it must not be touched
      // again.
      _statement.release();
    }
  }

  @Override
  public List<AppClickRecord> getRecentAppClicks(final int limit) {
    final String _sql = "SELECT * FROM app_clicks ORDER BY timestamp DESC LIMIT ?";
    // One bind argument is declared, matching the single LIMIT placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bind index 1 is the LIMIT placeholder; the int is widened to long.
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("session_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("request_id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final List<AppClickRecord> _result = new ArrayList<AppClickRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final AppClickRecord _item;
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item = new AppClickRecord(_tmpSessionId,_tmpRequestId,_tmpTimestamp,_tmpPackageName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Runs the inherited insertSearchClick inside a transaction, so whatever writes it performs are
   * committed together or rolled back together.
   */
  @Override
  public void insertSearchClick(final SearchClick click) {
    // beginTransaction sits outside the try so that endTransaction is only reached for a
    // transaction that actually started.
    database.beginTransaction();
    try {
      // If this call throws, setTransactionSuccessful is skipped and endTransaction rolls the work
      // back.
      super.insertSearchClick(click);
      // This must stay the last step in the try; anything that throws after it would still be
      // committed.
      database.setTransactionSuccessful();
    } finally {
      // Commits if marked successful and otherwise rolls back; it runs on every path out of the
      // try.
      database.endTransaction();
    }
  }

  /**
   * Same transaction wrapper as insertSearchClick, around the inherited insertAppClick.
   */
  @Override
  public void insertAppClick(final AppClickRecord click) {
    database.beginTransaction();
    try {
      super.insertAppClick(click);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts one virtual request directly through its adapter, replacing any row it clashes with on
   * a key.
   */
  @Override
  public void insertVirtualRequest(final UnifiedVirtualRequestEntity request) {
    database.beginTransaction();
    try {
      // insert binds the entity onto the adapter's statement and executes it once.
      virtualRequestInserter.insert(request);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Wraps the inherited method in one transaction, so if it throws partway, none of the writes it
   * made are kept.
   */
  @Override
  public void insertVirtualRequestWithEntities(final UnifiedVirtualRequestEntity request,
      final List<UnifiedEntity> entities) {
    database.beginTransaction();
    try {
      // The request and the list are passed through unchanged; any checks on them happen in the
      // inherited body.
      super.insertVirtualRequestWithEntities(request, entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Batch insert of entities; the whole list commits or rolls back as one unit.
   */
  @Override
  public void insertUnifiedEntities(final List<UnifiedEntity> entities) {
    database.beginTransaction();
    try {
      // With a list, insert executes the statement once per element inside this transaction. An
      // empty list writes nothing and still commits.
      entityInserter.insert(entities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns every unified entity row with no ORDER BY; use getRecentUnifiedEntities for
   * newest-first with a cap.
   */
  @Override
  public List<UnifiedEntity> getUnifiedEntities() {
    final String _sql = "SELECT * FROM unified_entities";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("request_id");
      final int _cursorIndexOfResultId = _cursor.getColumnIndexOrThrow("result_id");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entity_id");
      final int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("package_id");
      final int _cursorIndexOfShortcutId = _cursor.getColumnIndexOrThrow("shortcut_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final List<UnifiedEntity> _result = new ArrayList<UnifiedEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UnifiedEntity _item;
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final int _tmpResultId;
        // result_id comes back through getInt, matching the int parameter of the UnifiedEntity
        // constructor.
        _tmpResultId = _cursor.getInt(_cursorIndexOfResultId);
        final String _tmpEntityId;
        _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
        final String _tmpPackageId;
        _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        final String _tmpShortcutId;
        _tmpShortcutId = _cursor.getString(_cursorIndexOfShortcutId);
        final Long _tmpUserId;
        // getLong would return 0 for a NULL column, so isNull is checked first; this keeps a
        // stored NULL distinct from a user id of 0.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // Here the constructor arguments follow the same order as the table's columns.
        _item = new UnifiedEntity(_tmpRequestId,_tmpResultId,_tmpEntityId,_tmpPackageId,_tmpShortcutId,_tmpUserId,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Newest-first by timestamp, capped at limit rows. The zero and negative limit behavior matches
   * getRecentAppClicks.
   */
  @Override
  public List<UnifiedEntity> getRecentUnifiedEntities(final int limit) {
    // The cursor mapping below is the same as in getUnifiedEntities; only the ORDER BY and LIMIT
    // differ.
    final String _sql = "SELECT * FROM unified_entities ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("request_id");
      final int _cursorIndexOfResultId = _cursor.getColumnIndexOrThrow("result_id");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entity_id");
      final int _cursorIndexOfPackageId = _cursor.getColumnIndexOrThrow("package_id");
      final int _cursorIndexOfShortcutId = _cursor.getColumnIndexOrThrow("shortcut_id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final List<UnifiedEntity> _result = new ArrayList<UnifiedEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UnifiedEntity _item;
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final int _tmpResultId;
        _tmpResultId = _cursor.getInt(_cursorIndexOfResultId);
        final String _tmpEntityId;
        _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
        final String _tmpPackageId;
        _tmpPackageId = _cursor.getString(_cursorIndexOfPackageId);
        final String _tmpShortcutId;
        _tmpShortcutId = _cursor.getString(_cursorIndexOfShortcutId);
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new UnifiedEntity(_tmpRequestId,_tmpResultId,_tmpEntityId,_tmpPackageId,_tmpShortcutId,_tmpUserId,_tmpTimestamp);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Unlike insertSearchClick, this writes directly through the search-click adapter instead of the
   * inherited method.
   */
  @Override
  public void insertSearchClickRecord(final SearchClick click) {
    database.beginTransaction();
    try {
      // Replaces any existing row that clashes on a key, inside this method's own transaction.
      searchClickInserter.insert(click);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Writes one app click directly through its adapter; insertAppClick takes the inherited path
   * instead.
   */
  @Override
  public void insertAppClickRecord(final AppClickRecord click) {
    database.beginTransaction();
    try {
      // A single-object insert executes the statement once.
      appClickInserter.insert(click);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Batch insert of impressions. Either every element is written or, if one insert throws, none of
   * them are.
   */
  @Override
  public void insertImpressions(final List<UnifiedImpressionRecord> impressions) {
    database.beginTransaction();
    try {
      // Each element is bound and executed in turn inside the open transaction.
      impressionInserter.insert(impressions);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns every impression with no ORDER BY; getRecentImpressions sorts them by start_time.
   */
  @Override
  public List<UnifiedImpressionRecord> getImpressions() {
    final String _sql = "SELECT * FROM unified_impressions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("request_id");
      final int _cursorIndexOfResultId = _cursor.getColumnIndexOrThrow("result_id");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entity_id");
      final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("area");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final List<UnifiedImpressionRecord> _result = new ArrayList<UnifiedImpressionRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UnifiedImpressionRecord _item;
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final int _tmpResultId;
        _tmpResultId = _cursor.getInt(_cursorIndexOfResultId);
        final String _tmpEntityId;
        _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
        final float _tmpArea;
        // The stored double is narrowed to float here.
        _tmpArea = _cursor.getFloat(_cursorIndexOfArea);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        // The constructor arguments follow the column order: request, result, entity, area, start
        // time, duration.
        _item = new UnifiedImpressionRecord(_tmpRequestId,_tmpResultId,_tmpEntityId,_tmpArea,_tmpStartTime,_tmpDuration);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Newest first by start_time, capped at limit rows; a negative limit returns all of them.
   */
  @Override
  public List<UnifiedImpressionRecord> getRecentImpressions(final int limit) {
    // Ties on start_time come back in no defined order, so which rows fall inside the cap among
    // equal start times is not fixed.
    final String _sql = "SELECT * FROM unified_impressions ORDER BY start_time DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("request_id");
      final int _cursorIndexOfResultId = _cursor.getColumnIndexOrThrow("result_id");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entity_id");
      final int _cursorIndexOfArea = _cursor.getColumnIndexOrThrow("area");
      final int _cursorIndexOfStartTime = _cursor.getColumnIndexOrThrow("start_time");
      final int _cursorIndexOfDuration = _cursor.getColumnIndexOrThrow("duration");
      final List<UnifiedImpressionRecord> _result = new ArrayList<UnifiedImpressionRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UnifiedImpressionRecord _item;
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final int _tmpResultId;
        _tmpResultId = _cursor.getInt(_cursorIndexOfResultId);
        final String _tmpEntityId;
        _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
        final float _tmpArea;
        _tmpArea = _cursor.getFloat(_cursorIndexOfArea);
        final long _tmpStartTime;
        _tmpStartTime = _cursor.getLong(_cursorIndexOfStartTime);
        final long _tmpDuration;
        _tmpDuration = _cursor.getLong(_cursorIndexOfDuration);
        _item = new UnifiedImpressionRecord(_tmpRequestId,_tmpResultId,_tmpEntityId,_tmpArea,_tmpStartTime,_tmpDuration);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every virtual request with no ORDER BY, in whatever order SQLite yields.
   */
  @Override
  public List<UnifiedVirtualRequestEntity> getVirtualRequests() {
    final String _sql = "SELECT * FROM unified_virtual_requests";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("request_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRequestType = _cursor.getColumnIndexOrThrow("request_type");
      final int _cursorIndexOfQuery = _cursor.getColumnIndexOrThrow("query");
      final int _cursorIndexOfNormalizedQuery = _cursor.getColumnIndexOrThrow("normalized_query");
      final List<UnifiedVirtualRequestEntity> _result = new ArrayList<UnifiedVirtualRequestEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UnifiedVirtualRequestEntity _item;
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpRequestType;
        _tmpRequestType = _cursor.getString(_cursorIndexOfRequestType);
        final String _tmpQuery;
        _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
        final String _tmpNormalizedQuery;
        _tmpNormalizedQuery = _cursor.getString(_cursorIndexOfNormalizedQuery);
        // The constructor arguments follow the column order, with a nullable string for each text
        // column.
        _item = new UnifiedVirtualRequestEntity(_tmpRequestId,_tmpTimestamp,_tmpRequestType,_tmpQuery,_tmpNormalizedQuery);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Newest first by timestamp, capped at limit rows. This is the same ordering the virtual-request
   * trim statement uses to choose which rows to keep.
   */
  @Override
  public List<UnifiedVirtualRequestEntity> getRecentVirtualRequests(final int limit) {
    // Only ORDER BY and LIMIT separate this query from getVirtualRequests; the column mapping
    // below is the same.
    final String _sql = "SELECT * FROM unified_virtual_requests ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("request_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRequestType = _cursor.getColumnIndexOrThrow("request_type");
      final int _cursorIndexOfQuery = _cursor.getColumnIndexOrThrow("query");
      final int _cursorIndexOfNormalizedQuery = _cursor.getColumnIndexOrThrow("normalized_query");
      final List<UnifiedVirtualRequestEntity> _result = new ArrayList<UnifiedVirtualRequestEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final UnifiedVirtualRequestEntity _item;
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpRequestType;
        _tmpRequestType = _cursor.getString(_cursorIndexOfRequestType);
        final String _tmpQuery;
        _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
        final String _tmpNormalizedQuery;
        _tmpNormalizedQuery = _cursor.getString(_cursorIndexOfNormalizedQuery);
        _item = new UnifiedVirtualRequestEntity(_tmpRequestId,_tmpTimestamp,_tmpRequestType,_tmpQuery,_tmpNormalizedQuery);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every search click with no ORDER BY; getRecentSearchClicks gives newest-first.
   */
  @Override
  public List<SearchClick> getSearchClicks() {
    final String _sql = "SELECT * FROM search_clicks";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("session_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("request_id");
      final int _cursorIndexOfResultId = _cursor.getColumnIndexOrThrow("result_id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entity_id");
      final List<SearchClick> _result = new ArrayList<SearchClick>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchClick _item;
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final int _tmpResultId;
        _tmpResultId = _cursor.getInt(_cursorIndexOfResultId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final String _tmpEntityId;
        _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
        // The constructor takes packageName before resultId, which is not the column order; keep
        // the arguments matched to the signature.
        _item = new SearchClick(_tmpSessionId,_tmpRequestId,_tmpTimestamp,_tmpPackageName,_tmpResultId,_tmpEntityId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Newest first by timestamp, capped at limit rows; a limit of 0 returns an empty list.
   */
  @Override
  public List<SearchClick> getRecentSearchClicks(final int limit) {
    // This ordering matches the trim in deleteSearchClicks, so a limit equal to the keep-count
    // returns the same newest rows the trim keeps, apart from timestamp ties.
    final String _sql = "SELECT * FROM search_clicks ORDER BY timestamp DESC LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, limit);
    final Cursor _cursor = database.query(_statement);
    try {
      final int _cursorIndexOfSessionId = _cursor.getColumnIndexOrThrow("session_id");
      final int _cursorIndexOfTimestamp = _cursor.getColumnIndexOrThrow("timestamp");
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("request_id");
      final int _cursorIndexOfResultId = _cursor.getColumnIndexOrThrow("result_id");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfEntityId = _cursor.getColumnIndexOrThrow("entity_id");
      final List<SearchClick> _result = new ArrayList<SearchClick>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SearchClick _item;
        final String _tmpSessionId;
        _tmpSessionId = _cursor.getString(_cursorIndexOfSessionId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final String _tmpRequestId;
        _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        final int _tmpResultId;
        _tmpResultId = _cursor.getInt(_cursorIndexOfResultId);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final String _tmpEntityId;
        _tmpEntityId = _cursor.getString(_cursorIndexOfEntityId);
        _item = new SearchClick(_tmpSessionId,_tmpRequestId,_tmpTimestamp,_tmpPackageName,_tmpResultId,_tmpEntityId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Keeps only the given number of most recent app clicks.
  @Override
  public void deleteAppClicks(final int keepMostRecentCount) {
    // The shared statement is acquired before the transaction and released in finally, after
    // endTransaction, so it goes back to its holder even if the delete throws.
    final SupportSQLiteStatement _stmt = deleteAppClicksStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      // keepMostRecentCount fills the LIMIT in the subquery; see the trim statement for how ties,
      // zero and negative counts behave.
      _stmt.bindLong(_argIndex, keepMostRecentCount);
      // executeUpdateDelete returns the number of rows removed, and this method discards that
      // count.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      // The transaction ends before the release, so the statement is never handed back while the
      // delete is still uncommitted.
      database.endTransaction();
      // release must pair with the acquire above; skipping it would keep the statement held.
      deleteAppClicksStatement.release(_stmt);
    }
  }

  // Keeps only the given number of most recent virtual requests.
  @Override
  public void deleteUnifiedEntities(final int keepMostRecentCount) {
    // Follows the same acquire, bind, execute and release pattern as deleteAppClicks, using
    // deleteVirtualRequestsStatement.
    final SupportSQLiteStatement _stmt = deleteVirtualRequestsStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, keepMostRecentCount);
      // One statement removes every row outside the newest timestamps. With a count of 0 the whole
      // virtual-request table is cleared.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteVirtualRequestsStatement.release(_stmt);
    }
  }

  // Keeps only the given number of most recent search clicks.
  @Override
  public void deleteSearchClicks(final int keepMostRecentCount) {
    // Same pattern as deleteAppClicks, applied to search_clicks through its own shared statement.
    final SupportSQLiteStatement _stmt = deleteSearchClicksStatement.acquire();
    database.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, keepMostRecentCount);
      // As in the other trims, rows that tie a kept timestamp survive, so the table can end up
      // with more rows than the count.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Releasing after endTransaction lets the statement be reused by the next deleteSearchClicks
      // call.
      deleteSearchClicksStatement.release(_stmt);
    }
  }
}
