/*
 * Stores and reads LocalShortcut rows in the local_entities table through Room. Reads map every
 * cursor row back into a LocalShortcut. Each write runs inside its own database transaction, so it
 * commits fully or rolls back. The insert adapter and the three shared delete statements are built
 * once in the constructor and reused on every call. replaceAll wraps the superclass's replaceAll
 * in one transaction, so that its steps are grouped.
 */
package io.branch.search;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of {@link LocalEntityDataSource} for the local_entities table.
 */
public final class LocalEntityDao extends LocalEntityDataSource {
    /**
     * The database that every query, statement and transaction in this class runs on.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter insertionAdapter;
    public final SharedSQLiteStatement deleteAllStatement;
    public final SharedSQLiteStatement deleteByPackageStatement;
    public final SharedSQLiteStatement deleteByUserStatement;

    public LocalEntityDao(RoomDatabase database) {
        this.database = database;
        // Binds the seven columns in the order listed by the INSERT. Nullable fields are bound as
        // SQL NULL, and rank and isDynamic are always bound as integers.
        insertionAdapter = new EntityInsertionAdapter<LocalShortcut>(database) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE makes SQLite delete any existing row that clashes on a unique
                // or primary key and then insert this one, so inserting a duplicate overwrites the
                // old row instead of failing.
                return "INSERT OR REPLACE INTO `local_entities`(`package_name`,`user_id`,`shortcut_id`,`hashed_shortcut_id`,`name`,`rank`,`is_dynamic`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, LocalShortcut shortcut) {
                String packageName = shortcut.packageName;
                if (packageName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, packageName);
                }
                Long userId = shortcut.userId;
                if (userId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindLong(2, userId);
                }
                String shortcutId = shortcut.shortcutId;
                if (shortcutId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, shortcutId);
                }
                String hashedShortcutId = shortcut.hashedShortcutId;
                if (hashedShortcutId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, hashedShortcutId);
                }
                String name = shortcut.name;
                if (name == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, name);
                }
                statement.bindLong(6, shortcut.rank);
                // Stores the boolean as 1 or 0. The readers turn any nonzero value back into true.
                statement.bindLong(7, (long) (shortcut.isDynamic ? 1 : 0));
            }
        };
        deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM local_entities";
            }
        };
        deleteByPackageStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // IS is used instead of = so that a NULL bound for package_name or user_id matches
                // rows that hold NULL; with = such a comparison never matches.
                return "DELETE FROM local_entities WHERE package_name IS ? AND user_id IS ?";
            }
        };
        deleteByUserStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Plain = here, so rows whose user_id is NULL are never deleted by this statement.
                return "DELETE FROM local_entities WHERE user_id=?";
            }
        };
    }

    @Override
    public List<LocalShortcut> loadAll() {
        // The query has no parameters, so it is acquired with an argument count of 0.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM local_entities", 0);
        Cursor cursor = database.query(query);
        List<LocalShortcut> result;
        try {
            // getColumnIndexOrThrow fails with IllegalArgumentException if a column is missing
            // from the result, before any row is read.
            int packageNameIndex = cursor.getColumnIndexOrThrow("package_name");
            int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
            int shortcutIdIndex = cursor.getColumnIndexOrThrow("shortcut_id");
            int hashedShortcutIdIndex = cursor.getColumnIndexOrThrow("hashed_shortcut_id");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int rankIndex = cursor.getColumnIndexOrThrow("rank");
            int isDynamicIndex = cursor.getColumnIndexOrThrow("is_dynamic");
            // Sized to the cursor's row count, so an empty table returns an empty list rather than
            // null.
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(packageNameIndex);
                // isNull is checked first so that a NULL user_id comes back as null and not as a
                // number.
                Long userId = cursor.isNull(userIdIndex) ? null : Long.valueOf(cursor.getLong(userIdIndex));
                String shortcutId = cursor.getString(shortcutIdIndex);
                String hashedShortcutId = cursor.getString(hashedShortcutIdIndex);
                String name = cursor.getString(nameIndex);
                int rank = cursor.getInt(rankIndex);
                boolean isDynamic = cursor.getInt(isDynamicIndex) != 0;
                result.add(new LocalShortcut(packageName, userId, shortcutId, hashedShortcutId, name, rank, isDynamic));
            }
        } finally {
            // Runs even if mapping a row throws: the cursor is closed and the query is returned to
            // Room's pool.
            cursor.close();
            query.release();
        }
        return result;
    }

    @Override
    public List<LocalShortcut> loadByIds(List<String> ids) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM local_entities WHERE package_name IN(");
        int size = ids.size();
        StringUtil.appendPlaceholders(builder, size);
        // The argument count given to acquire must equal the number of placeholders appended,
        // which is one per id.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.append(") ORDER BY rank ASC").toString(), size + 0);
        // SQLite parameter indexes start at 1, not 0.
        int argIndex = 1;
        for (String id : ids) {
            if (id == null) {
                query.bindNull(argIndex);
            } else {
                query.bindString(argIndex, id);
            }
            argIndex++;
        }
        Cursor cursor = database.query(query);
        List<LocalShortcut> result;
        try {
            int packageNameIndex = cursor.getColumnIndexOrThrow("package_name");
            int userIdIndex = cursor.getColumnIndexOrThrow("user_id");
            int shortcutIdIndex = cursor.getColumnIndexOrThrow("shortcut_id");
            int hashedShortcutIdIndex = cursor.getColumnIndexOrThrow("hashed_shortcut_id");
            int nameIndex = cursor.getColumnIndexOrThrow("name");
            int rankIndex = cursor.getColumnIndexOrThrow("rank");
            int isDynamicIndex = cursor.getColumnIndexOrThrow("is_dynamic");
            result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                String packageName = cursor.getString(packageNameIndex);
                Long userId = cursor.isNull(userIdIndex) ? null : Long.valueOf(cursor.getLong(userIdIndex));
                String shortcutId = cursor.getString(shortcutIdIndex);
                String hashedShortcutId = cursor.getString(hashedShortcutIdIndex);
                String name = cursor.getString(nameIndex);
                int rank = cursor.getInt(rankIndex);
                boolean isDynamic = cursor.getInt(isDynamicIndex) != 0;
                result.add(new LocalShortcut(packageName, userId, shortcutId, hashedShortcutId, name, rank, isDynamic));
            }
        } finally {
            cursor.close();
            query.release();
        }
        return result;
    }

    @Override
    public void deleteById(long userId) {
        SupportSQLiteStatement statement = deleteByUserStatement.acquire();
        // If executeUpdateDelete throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the delete back. The statement is then released so the shared instance can be
        // acquired again.
        database.beginTransaction();
        try {
            statement.bindLong(1, userId);
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByUserStatement.release(statement);
        }
    }

    @Override
    public void updateTimestamp(String packageName, long userId) {
        SupportSQLiteStatement statement = deleteByPackageStatement.acquire();
        database.beginTransaction();
        try {
            if (packageName == null) {
                statement.bindNull(1);
            } else {
                statement.bindString(1, packageName);
            }
            statement.bindLong(2, userId);
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByPackageStatement.release(statement);
        }
    }

    @Override
    public void deleteAll() {
        // Empties the table in one transaction.
        SupportSQLiteStatement statement = deleteAllStatement.acquire();
        database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(statement);
        }
    }

    @Override
    public void insertAll(List<LocalShortcut> items) {
        // The whole list goes into one transaction. If one row fails, the rows inserted before it
        // are rolled back too.
        database.beginTransaction();
        try {
            insertionAdapter.insert(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void replaceAll(List<LocalShortcut> items) {
        // Any database work that super.replaceAll does on this database runs inside this outer
        // transaction. It is committed only if that call returns without throwing.
        database.beginTransaction();
        try {
            super.replaceAll(items);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
