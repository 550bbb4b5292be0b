/*
 * Low-level SQLite access: running and querying prepared statements, raw queries, updates, and
 * explicit transaction control.
 */
package io.branch.search;

import android.database.Cursor;

import androidx.core.os.CancellationSignal;

import io.requery.android.database.sqlite.statement.StatementData;

public interface SqliteStatements {

    void executeStatement(StatementData statement, String[] args);

    Cursor queryStatement(StatementData statement, String[] args, CancellationSignal signal);

    Cursor rawQuery(String pragma);

    void executeUpdate(StatementData statement);

    /**
     * As in Android's SQLite API, callers begin a transaction, mark it successful, then end it.
     */
    void beginTransaction();

    void setTransactionSuccessful();

    void endTransaction();
}
