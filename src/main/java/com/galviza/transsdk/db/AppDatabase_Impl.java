/*
 * Concrete AppDatabase that builds Room's open helper for schema version 3, with a delegate that
 * creates, drops and validates the event_1min and head_info tables and keeps room_master_table's
 * identity hash. createInvalidationTracker makes observers watch both tables, and clearAllTables
 * empties them in one transaction before compacting the file. Each DAO getter lazily builds one
 * EventDaoImpl or HeadDaoImpl per database instance, using double-checked locking on a volatile
 * field so every caller shares the same DAO.
 */
package com.galviza.transsdk.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so a DAO assigned inside the synchronized block is seen by threads that read it at
   * 256 without taking the lock.
   */
  public volatile EventDao _eventDao;

  public volatile HeadDao _headDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's 3 is the schema version; on open, Room compares the identity_hash stored in
    // room_master_table with the two hash strings passed after the delegate and refuses the file
    // if it matches neither.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Columns mirror Event1Min's fields: primitive fields (upload_status, report_num, type,
        // head_id) become NOT NULL, while the boxed page_id and play_duration allow NULL; head_id
        // refers to head_info rows by value only, with no declared foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `event_1min` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `upload_status` INTEGER NOT NULL, `event_id` TEXT, `report_num` INTEGER NOT NULL, `client_time` TEXT, `type` INTEGER NOT NULL, `page_id` INTEGER, `exp_stamp` TEXT, `video_id` TEXT, `rec_id` TEXT, `play_duration` INTEGER, `head_id` INTEGER NOT NULL, `method_name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `head_info` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `device_id` TEXT, `android_id` TEXT, `gaid` TEXT, `system_language` TEXT, `brand` TEXT, `os_version` TEXT, `model` TEXT, `app_id` TEXT, `channel_key` TEXT, `session_id` TEXT, `net_type` TEXT, `sp_code` TEXT, `md5` TEXT, `sdk_version_code` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This stored hash must equal the first hash passed at the end of the delegate, or the
        // open-time identity check fails.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '65a6360afa4f57f461d368f6a1e86e7f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Both tables are dropped before callbacks hear onDestructiveMigration, so a callback sees
        // the schema already gone.
        _db.execSQL("DROP TABLE IF EXISTS `event_1min`");
        _db.execSQL("DROP TABLE IF EXISTS `head_info`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a brand-new file, letting registered callbacks seed or
        // inspect the fresh database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open connection is stored and the invalidation tracker set up on it before user
        // onOpen callbacks run, so queries they issue already go through tracked tables.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Builds the expected TableInfo for each table and compares it with what TableInfo.read
      // finds in the file; the first mismatch returns false with an Expected/Found message, so
      // head_info is not checked when event_1min already fails.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsEvent1Min = new HashMap<String, TableInfo.Column>(13);
        // The third argument marks NOT NULL and the fourth gives the primary-key position: 1 makes
        // _id the only key column, 0 marks ordinary columns.
        _columnsEvent1Min.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsEvent1Min.put("upload_status", new TableInfo.Column("upload_status", "INTEGER", true, 0, null, 1));
        _columnsEvent1Min.put("event_id", new TableInfo.Column("event_id", "TEXT", false, 0, null, 1));
        _columnsEvent1Min.put("report_num", new TableInfo.Column("report_num", "INTEGER", true, 0, null, 1));
        _columnsEvent1Min.put("client_time", new TableInfo.Column("client_time", "TEXT", false, 0, null, 1));
        _columnsEvent1Min.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        _columnsEvent1Min.put("page_id", new TableInfo.Column("page_id", "INTEGER", false, 0, null, 1));
        _columnsEvent1Min.put("exp_stamp", new TableInfo.Column("exp_stamp", "TEXT", false, 0, null, 1));
        _columnsEvent1Min.put("video_id", new TableInfo.Column("video_id", "TEXT", false, 0, null, 1));
        _columnsEvent1Min.put("rec_id", new TableInfo.Column("rec_id", "TEXT", false, 0, null, 1));
        _columnsEvent1Min.put("play_duration", new TableInfo.Column("play_duration", "INTEGER", false, 0, null, 1));
        _columnsEvent1Min.put("head_id", new TableInfo.Column("head_id", "INTEGER", true, 0, null, 1));
        _columnsEvent1Min.put("method_name", new TableInfo.Column("method_name", "TEXT", false, 0, null, 1));
        // Empty sets declare no foreign keys or indices; adding either to the entity without
        // matching entries here makes validation fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvent1Min = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvent1Min = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvent1Min = new TableInfo("event_1min", _columnsEvent1Min, _foreignKeysEvent1Min, _indicesEvent1Min);
        final TableInfo _existingEvent1Min = TableInfo.read(_db, "event_1min");
        // TableInfo equality covers the table name, columns, foreign keys and indices, so a column
        // type or nullability change is enough to reject the file.
        if (! _infoEvent1Min.equals(_existingEvent1Min)) {
          return new RoomOpenHelper.ValidationResult(false, "event_1min(com.galviza.transsdk.db.Event1Min).\n"
                  + " Expected:\n" + _infoEvent1Min + "\n"
                  + " Found:\n" + _existingEvent1Min);
        }
        // Same check for head_info, whose 15 columns are all nullable text apart from the _id key.
        final HashMap<String, TableInfo.Column> _columnsHeadInfo = new HashMap<String, TableInfo.Column>(15);
        _columnsHeadInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
        _columnsHeadInfo.put("device_id", new TableInfo.Column("device_id", "TEXT", false, 0, null, 1));
        _columnsHeadInfo.put("android_id", new TableInfo.Column("android_id", "TEXT", false, 0, null, 1));
        _columnsHeadInfo.put("gaid", new TableInfo.Column("gaid", "TEXT", false, 0, null, 1));
        _columnsHeadInfo.put("system_language", new TableInfo.Column("system_language", "TEXT", false, 0, null, 1));
        _columnsHeadInfo.put("brand", new TableInfo.Column("brand", "TEXT", false, 0, null, 1));
        _columnsHeadInfo.put("os_version", new TableInfo.Column("os_version", "TEXT", false, 0, null, 1));
        _columnsHeadInfo.put("model", new TableInfo.Column("model", "TEXT", false, 0, null, 1));
        _columnsHeadInfo.put("app_id", new TableInfo.Column("app_id", "TEXT", false, 0, null, 1));
        _columnsHeadInfo.put("channel_key", new TableInfo.Column("channel_key", "TEXT", false, 0, null, 1));
        _columnsHeadInfo.put("session_id", new TableInfo.Column("session_id", "TEXT", false, 0, null, 1));
        _columnsHeadInfo.put("net_type", new TableInfo.Column("net_type", "TEXT", false, 0, null, 1));
        _columnsHeadInfo.put("sp_code", new TableInfo.Column("sp_code", "TEXT", false, 0, null, 1));
        _columnsHeadInfo.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        _columnsHeadInfo.put("sdk_version_code", new TableInfo.Column("sdk_version_code", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHeadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHeadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHeadInfo = new TableInfo("head_info", _columnsHeadInfo, _foreignKeysHeadInfo, _indicesHeadInfo);
        final TableInfo _existingHeadInfo = TableInfo.read(_db, "head_info");
        if (! _infoHeadInfo.equals(_existingHeadInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "head_info(com.galviza.transsdk.db.Head).\n"
                  + " Expected:\n" + _infoHeadInfo + "\n"
                  + " Found:\n" + _existingHeadInfo);
        }
        // Reached only when both tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "65a6360afa4f57f461d368f6a1e86e7f", "1026c5b2908780e75ba9860bef659f35");
    // The database file name comes from the builder's configuration; a null name gives an
    // in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory supplied through the configuration decides which SQLite implementation backs the
    // helper.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are notified of changes to these two tables only.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "event_1min","head_info");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless main-thread queries were allowed when the database was
    // built.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so either both tables are emptied or, on failure,
      // neither is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `event_1min`");
      _db.execSQL("DELETE FROM `head_info`");
      // Without this mark, endTransaction in the finally block rolls back both deletes.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint moves logged pages into the main file so VACUUM can shrink it; the
      // cursor is closed at once since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so when the caller holds an outer transaction the
      // rows are deleted but the file is not compacted.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public EventDao getEventDao() {
    // Fast path with no lock once the DAO exists.
    if (_eventDao != null) {
      return _eventDao;
    } else {
      synchronized(this) {
        // Checked again under the lock so two threads that both saw null at 256 still create only
        // one EventDaoImpl.
        if(_eventDao == null) {
          _eventDao = new EventDaoImpl(this);
        }
        return _eventDao;
      }
    }
  }

  @Override
  public HeadDao getHeadDao() {
    if (_headDao != null) {
      return _headDao;
    } else {
      synchronized(this) {
        // Same re-check as 260, guarding creation of the single HeadDaoImpl.
        if(_headDao == null) {
          _headDao = new HeadDaoImpl(this);
        }
        return _headDao;
      }
    }
  }
}
