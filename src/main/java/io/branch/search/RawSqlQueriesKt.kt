package io.branch.search

import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteDiskIOException
import androidx.core.os.CancellationSignal
import androidx.core.os.OperationCanceledException
import java.util.concurrent.CancellationException

/**
 * Execute a query wrapped in a list of setup and teardown statements as a single transaction and
 * return the accumulated results.
 *
 * All cursors will be closed before returning.
 *
 * @param setup list of setup statements
 * @param main main query to use to load rows
 * @param teardown teardown statements
 * @param accum cursor accumulator
 * @param cancellationSignal to limit the lifespan of the overall transaction
 */
internal fun <T, R> RawSQLiteDB.doSetupTeardownQuery(
    setup: List<SetupTeardownStatement>,
    main: QueryStatement,
    teardown: List<SetupTeardownStatement>,
    accum: QueryAccum<T, R>,
    cancellationSignal: CancellationSignal
): R {

    val materializedList = mutableListOf<T>()
    val db = openWritable()
    cancellationSignal.throwIfCanceled()

    try {

        db.beginTransaction()
        setup.forEach {
            cancellationSignal.throwIfCanceled()
            it.execute(db, cancellationSignal)
        }

        db.queryStatement(main.query, main.params ?: emptyArray(), cancellationSignal).use {

            while (it.moveToNext()) {
                cancellationSignal.throwIfCanceled()
                // Rows for which the accumulator returns null are skipped.
                accum.mapRow(it)?.let(materializedList::add)
            }
        }
        teardown.forEach {
            cancellationSignal.throwIfCanceled()
            it.execute(db, cancellationSignal)
        }
        db.setTransactionSuccessful()

    } catch (e: CancellationException) {
        throw e
    } catch (e: OperationCanceledException) {
        throw e
    } catch (e: Exception) {
        // Failures not caused by cancellation are logged and swallowed, so the caller still gets a
        // result.
        if (cancellationSignal.isCanceled) {
            // convert to CancellationException
            throw CancellationException(e.localizedMessage).also { it.initCause(e) }
        }
        BranchLog.logException("RawSQLiteDB.doSetupTeardownQuery", e)
    } finally {
        // Runs even when a step throws; if setTransactionSuccessful was not reached, the setup and
        // teardown writes are rolled back.
        db.endTransaction()
    }

    // After a swallowed failure this holds only the rows accumulated before it.
    return accum.accumulate(materializedList)
}

/**
 * Check if the database is valid with a basic check on the schema.
 */
internal fun RawSQLiteDB.isDatabaseIntegrityOk(): Boolean {
    return try {
        // Walking every row forces the whole schema to be read; exception types other than the two
        // caught propagate.
        openWritable().rawQuery("SELECT * FROM sqlite_master").use { cursor ->
            while (cursor.moveToNext()) {
                // noop
            }
        }
        true
    } catch (e: SQLiteDatabaseCorruptException) {
        BranchLog.logError("$packageName.isDatabaseIntegrityOk", "Exception: ", e)
        false
    } catch (e: SQLiteDiskIOException) {
        BranchLog.logError("$packageName.isDatabaseIntegrityOk", "Exception: ", e)
        false
    }
}
