/*
 * Room data access for the local_packages table, which holds one row per package and user: names,
 * install flag, install and uninstall dates, and an uninstall count. Writes use either a reusable
 * insertion adapter or a shared delete statement, each inside a transaction on the given
 * RoomDatabase. Reads take a pooled query and map each cursor row, column by column, into a
 * LocalPackageEntity. They then close the cursor and release the query in a finally block.
 * clearStaleUsers and syncInstalled run the parent class's logic inside one transaction, so all of
 * its writes commit or roll back together.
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

/**
 * Extends LocalPackageDAO, which declares these operations. The overrides that call super keep the
 * parent's logic and add only the transaction around it.
 */
@SuppressWarnings("unchecked")
public final class LocalPackageDao extends LocalPackageDAO {
  /**
   * The database that every query, statement and transaction in this class runs on.
   */
  public final RoomDatabase __db;

  /**
   * Compiles the insert SQL once and binds each entity through bind(). It is reused by insert and
   * replaceAll.
   */
  public final EntityInsertionAdapter<LocalPackageEntity> __insertionAdapterOfLocalPackageEntity;

  /**
   * Shared compiled delete statement. It must be acquired and released around each use, as
   * deleteByUser does.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByUser;

  public LocalPackageDao(RoomDatabase __db) {
    this.__db = __db;
    // The order of the nine columns in the SQL must match bind indexes 1 to 9 below. A mismatch
    // would silently store values in the wrong columns.
    this.__insertionAdapterOfLocalPackageEntity = new EntityInsertionAdapter<LocalPackageEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that conflicts with an existing row on a unique key overwrites it
        // instead of failing the insert.
        return "INSERT OR REPLACE INTO `local_packages`(`package_name`,`user_id`,`original_name`,`relabeled_name`,`is_installed`,`first_installed_date`,`latest_installed_date`,`latest_uninstalled_date`,`uninstall_count`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocalPackageEntity value) {
        // Object fields can be null and are bound as SQL NULL. Primitive fields below are bound
        // directly.
        if (value.packageName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.packageName);
        }
        // userId is a boxed Long, so a missing user is stored as NULL rather than 0.
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.userId);
        }
        if (value.originalName == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.originalName);
        }
        if (value.relabeledName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.relabeledName);
        }
        final int _tmp;
        // SQLite has no boolean type, so installed becomes 1 and not installed becomes 0. The
        // readers turn any nonzero value back into true.
        _tmp = value.isInstalled ? 1 : 0;
        stmt.bindLong(5, _tmp);
        // Dates and the count are primitive longs and are always bound. An unset value is stored
        // as whatever number the entity holds.
        stmt.bindLong(6, value.firstInstalledDate);
        stmt.bindLong(7, value.installedDate);
        stmt.bindLong(8, value.uninstalledDate);
        stmt.bindLong(9, value.uninstallCount);
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_packages";
        return _query;
      }
    };
    // Deletes every row of one user. The user id is bound as the single parameter.
    this.__preparedStmtOfDeleteByUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM local_packages WHERE user_id=?";
        return _query;
      }
    };
  }

  /**
   * Returns the first matching row, or null when no row matches.
   */
  @Override
  public LocalPackageEntity getPackage(String packageName, long userId) {
    // IS instead of = makes NULL match NULL. A null packageName therefore finds rows whose
    // package_name is NULL.
    final String _sql = "SELECT * FROM local_packages WHERE package_name IS ? AND user_id IS ?";
    // The second argument is the number of bind parameters, here 2. The statement comes from a
    // pool and is returned by release() in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (packageName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, packageName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, userId);
    // The query runs directly on the database, with no transaction.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
      final int _cursorIndexOfRelabeledName = _cursor.getColumnIndexOrThrow("relabeled_name");
      final int _cursorIndexOfIsInstalled = _cursor.getColumnIndexOrThrow("is_installed");
      final int _cursorIndexOfFirstInstallDate = _cursor.getColumnIndexOrThrow("first_installed_date");
      final int _cursorIndexOfInstalledDate = _cursor.getColumnIndexOrThrow("latest_installed_date");
      final int _cursorIndexOfUninstalledDate = _cursor.getColumnIndexOrThrow("latest_uninstalled_date");
      final int _cursorIndexOfUninstallCount = _cursor.getColumnIndexOrThrow("uninstall_count");
      final LocalPackageEntity _result;
      // Only the first row is read. Any further rows matching the same package and user are
      // ignored.
      if(_cursor.moveToFirst()) {
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final Long _tmpUserId;
        // Checks for NULL before getLong, because getLong on a NULL column gives 0. That would
        // turn a missing user id into user 0.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        final String _tmpOriginalName;
        _tmpOriginalName = _cursor.getString(_cursorIndexOfOriginalName);
        final String _tmpRelabeledName;
        _tmpRelabeledName = _cursor.getString(_cursorIndexOfRelabeledName);
        final boolean _tmpIsInstalled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsInstalled);
        // Any nonzero integer reads as installed, mirroring the 1/0 written by bind().
        _tmpIsInstalled = _tmp != 0;
        final long _tmpFirstInstalledDate;
        _tmpFirstInstalledDate = _cursor.getLong(_cursorIndexOfFirstInstallDate);
        final long _tmpInstalledDate;
        _tmpInstalledDate = _cursor.getLong(_cursorIndexOfInstalledDate);
        final long _tmpUninstalledDate;
        _tmpUninstalledDate = _cursor.getLong(_cursorIndexOfUninstalledDate);
        final long _tmpUninstallCount;
        _tmpUninstallCount = _cursor.getLong(_cursorIndexOfUninstallCount);
        _result = new LocalPackageEntity(_tmpPackageName,_tmpUserId,_tmpOriginalName,_tmpRelabeledName,_tmpIsInstalled,_tmpFirstInstalledDate,_tmpInstalledDate,_tmpUninstalledDate,_tmpUninstallCount);
      } else {
        _result = null;
      }
      // The finally block still runs after this return, so the cursor and pooled query are freed
      // on every path, including exceptions.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads every row, installed or not, in the order SQLite returns them.
   */
  @Override
  public List<LocalPackageEntity> getAllPackages() {
    final String _sql = "SELECT * FROM local_packages";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
      final int _cursorIndexOfRelabeledName = _cursor.getColumnIndexOrThrow("relabeled_name");
      final int _cursorIndexOfIsInstalled = _cursor.getColumnIndexOrThrow("is_installed");
      final int _cursorIndexOfFirstInstallDate = _cursor.getColumnIndexOrThrow("first_installed_date");
      final int _cursorIndexOfInstalledDate = _cursor.getColumnIndexOrThrow("latest_installed_date");
      final int _cursorIndexOfUninstalledDate = _cursor.getColumnIndexOrThrow("latest_uninstalled_date");
      final int _cursorIndexOfUninstallCount = _cursor.getColumnIndexOrThrow("uninstall_count");
      // getCount sizes the list up front. An empty table yields an empty list, never null.
      final List<LocalPackageEntity> _result = new ArrayList<LocalPackageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalPackageEntity _item;
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        final String _tmpOriginalName;
        _tmpOriginalName = _cursor.getString(_cursorIndexOfOriginalName);
        final String _tmpRelabeledName;
        _tmpRelabeledName = _cursor.getString(_cursorIndexOfRelabeledName);
        final boolean _tmpIsInstalled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsInstalled);
        _tmpIsInstalled = _tmp != 0;
        final long _tmpFirstInstalledDate;
        _tmpFirstInstalledDate = _cursor.getLong(_cursorIndexOfFirstInstallDate);
        final long _tmpInstalledDate;
        _tmpInstalledDate = _cursor.getLong(_cursorIndexOfInstalledDate);
        final long _tmpUninstalledDate;
        _tmpUninstalledDate = _cursor.getLong(_cursorIndexOfUninstalledDate);
        final long _tmpUninstallCount;
        _tmpUninstallCount = _cursor.getLong(_cursorIndexOfUninstallCount);
        _item = new LocalPackageEntity(_tmpPackageName,_tmpUserId,_tmpOriginalName,_tmpRelabeledName,_tmpIsInstalled,_tmpFirstInstalledDate,_tmpInstalledDate,_tmpUninstalledDate,_tmpUninstallCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Deletes all rows of userId in its own transaction. If the statement throws, the transaction
   * ends without being marked successful and is rolled back.
   */
  @Override
  public void deleteByUser(long userId) {
    // The acquired statement is shared, so it is handed back in finally even when the delete
    // fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByUser.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, userId);
      _stmt.executeUpdateDelete();
      // Reached only when executeUpdateDelete succeeds. Only that step lets endTransaction commit.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByUser.release(_stmt);
    }
  }

  /**
   * Inserts or replaces a single row through the adapter, in its own transaction.
   */
  @Override
  public void insert(LocalPackageEntity element) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocalPackageEntity.insert(element);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the parent's clearStaleUsers in one transaction. Any deletes it makes for users missing
   * from activeUserIds are applied all together or not at all.
   */
  @Override
  public void clearStaleUsers(List<Long> activeUserIds) {
    __db.beginTransaction();
    try {
      super.clearStaleUsers(activeUserIds);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the parent's syncInstalled for forUserId in one transaction. Readers never see a
   * half-synced package list, and an exception undoes every change.
   */
  @Override
  public void syncInstalled(List<LocalPackageEntity> installed, long forUserId) {
    __db.beginTransaction();
    try {
      super.syncInstalled(installed, forUserId);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<LocalPackageEntity> getCurrentPackages() {
    // SQLite treats a nonzero is_installed as true, so only installed packages are returned, in no
    // set order.
    final String _sql = "SELECT * FROM local_packages WHERE is_installed";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
      final int _cursorIndexOfRelabeledName = _cursor.getColumnIndexOrThrow("relabeled_name");
      final int _cursorIndexOfIsInstalled = _cursor.getColumnIndexOrThrow("is_installed");
      final int _cursorIndexOfFirstInstallDate = _cursor.getColumnIndexOrThrow("first_installed_date");
      final int _cursorIndexOfInstalledDate = _cursor.getColumnIndexOrThrow("latest_installed_date");
      final int _cursorIndexOfUninstalledDate = _cursor.getColumnIndexOrThrow("latest_uninstalled_date");
      final int _cursorIndexOfUninstallCount = _cursor.getColumnIndexOrThrow("uninstall_count");
      final List<LocalPackageEntity> _result = new ArrayList<LocalPackageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalPackageEntity _item;
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        final String _tmpOriginalName;
        _tmpOriginalName = _cursor.getString(_cursorIndexOfOriginalName);
        final String _tmpRelabeledName;
        _tmpRelabeledName = _cursor.getString(_cursorIndexOfRelabeledName);
        final boolean _tmpIsInstalled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsInstalled);
        _tmpIsInstalled = _tmp != 0;
        final long _tmpFirstInstalledDate;
        _tmpFirstInstalledDate = _cursor.getLong(_cursorIndexOfFirstInstallDate);
        final long _tmpInstalledDate;
        _tmpInstalledDate = _cursor.getLong(_cursorIndexOfInstalledDate);
        final long _tmpUninstalledDate;
        _tmpUninstalledDate = _cursor.getLong(_cursorIndexOfUninstalledDate);
        final long _tmpUninstallCount;
        _tmpUninstallCount = _cursor.getLong(_cursorIndexOfUninstallCount);
        _item = new LocalPackageEntity(_tmpPackageName,_tmpUserId,_tmpOriginalName,_tmpRelabeledName,_tmpIsInstalled,_tmpFirstInstalledDate,_tmpInstalledDate,_tmpUninstalledDate,_tmpUninstallCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<LocalPackageEntity> getStoredPackages() {
    // Same filter as getCurrentPackages, but sorted by original_name ascending. SQLite sorts NULL
    // names first.
    final String _sql = "SELECT * FROM local_packages WHERE is_installed ORDER BY original_name ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("package_name");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfOriginalName = _cursor.getColumnIndexOrThrow("original_name");
      final int _cursorIndexOfRelabeledName = _cursor.getColumnIndexOrThrow("relabeled_name");
      final int _cursorIndexOfIsInstalled = _cursor.getColumnIndexOrThrow("is_installed");
      final int _cursorIndexOfFirstInstallDate = _cursor.getColumnIndexOrThrow("first_installed_date");
      final int _cursorIndexOfInstalledDate = _cursor.getColumnIndexOrThrow("latest_installed_date");
      final int _cursorIndexOfUninstalledDate = _cursor.getColumnIndexOrThrow("latest_uninstalled_date");
      final int _cursorIndexOfUninstallCount = _cursor.getColumnIndexOrThrow("uninstall_count");
      final List<LocalPackageEntity> _result = new ArrayList<LocalPackageEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocalPackageEntity _item;
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        final String _tmpOriginalName;
        _tmpOriginalName = _cursor.getString(_cursorIndexOfOriginalName);
        final String _tmpRelabeledName;
        _tmpRelabeledName = _cursor.getString(_cursorIndexOfRelabeledName);
        final boolean _tmpIsInstalled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsInstalled);
        _tmpIsInstalled = _tmp != 0;
        final long _tmpFirstInstalledDate;
        _tmpFirstInstalledDate = _cursor.getLong(_cursorIndexOfFirstInstallDate);
        final long _tmpInstalledDate;
        _tmpInstalledDate = _cursor.getLong(_cursorIndexOfInstalledDate);
        final long _tmpUninstalledDate;
        _tmpUninstalledDate = _cursor.getLong(_cursorIndexOfUninstalledDate);
        final long _tmpUninstallCount;
        _tmpUninstallCount = _cursor.getLong(_cursorIndexOfUninstallCount);
        _item = new LocalPackageEntity(_tmpPackageName,_tmpUserId,_tmpOriginalName,_tmpRelabeledName,_tmpIsInstalled,_tmpFirstInstalledDate,_tmpInstalledDate,_tmpUninstalledDate,_tmpUninstallCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts every element in one transaction, with conflicting rows replaced. Rows whose keys are
   * absent from elements stay in the table.
   */
  @Override
  public void replaceAll(List<LocalPackageEntity> elements) {
    __db.beginTransaction();
    try {
      // If one element fails, the whole batch rolls back because the transaction is never marked
      // successful.
      __insertionAdapterOfLocalPackageEntity.insert(elements);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
