/*
 * Wraps a Room database so that callers can either fall back to a default value on errors, or, on
 * SQLite errors, close, delete and rebuild the database file and then retry once. The lock guards
 * only the rebuild that replaces the database.
 */
package io.branch.search

import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.room.RoomDatabase
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Saves a reference to a database, but allows accessing it with a pipeline that detects corruption and recovers
 */
internal open class RecoverableDatabase<T : RoomDatabase>(
    private val context: Context,
    private val delegate: DatabaseProvider<T>
) {
    private val lock = ReentrantLock()
    protected var database: T = delegate.buildDatabase(context)

    init {
        // Reads the whole schema table so that a corrupt file is detected and rebuilt right away
        runWithRecovery {
            it.openHelper.writableDatabase.query("SELECT * FROM sqlite_master")
                .use { cursor ->
                    while (cursor.moveToNext()) {
                    }
                }
        }
    }

    /**
     * Logs any RuntimeException under the database name and method name, then returns onError,
     * without rebuilding.
     */
    fun <R> queryOr(onError: R, method: String, func: T.() -> R) =
        try {
            func(database)
        } catch (e: RuntimeException) {
            BranchLog.logError(delegate.getDatabaseName(), method, e)
            onError
        }

    fun <R> runWithRecovery(func: (T) -> R): R {
        return try {
            func(database)
        } catch (e: SQLiteException) {
            val closed: Boolean
            val deleted: Boolean
            lock.withLock {
                closed = try {
                    database.close()
                    true
                } catch (ingnore: Exception) {
                    // A failed close is recorded only for the log line, and the delete and rebuild
                    // still proceed.
                    false
                }
                deleted = context.deleteDatabase(delegate.getDatabaseName())
                database = delegate.buildDatabase(context)
            }
            BranchLog.logInfo(delegate.getDatabaseName(), "Corrupt with ${e.javaClass.simpleName} | close -> $closed delete -> $deleted")

            // The retry runs outside the lock. A second SQLiteException propagates to the caller.
            func(database)
        }
    }
}
