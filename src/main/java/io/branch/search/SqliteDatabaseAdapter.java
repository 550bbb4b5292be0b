/*
 * Forwards each SqliteStatements call to one platform SQLiteDatabase, so code written against that
 * interface runs on the Android database. Transaction calls pass straight through. Statements run
 * from the sql text held in StatementData. Callers must call beginTransaction, then
 * setTransactionSuccessful, then endTransaction; otherwise the work is rolled back.
 */
package io.branch.search;

import android.database.Cursor;

import androidx.core.os.CancellationSignal;

import android.database.sqlite.SQLiteDatabase;
import io.requery.android.database.sqlite.statement.StatementData;

/**
 * Adapts a SQLiteDatabase to SqliteStatements
 */
public class SqliteDatabaseAdapter implements SqliteStatements {

    private final SQLiteDatabase database;

    public SqliteDatabaseAdapter(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public void endTransaction() {
        this.database.endTransaction();
    }

    @Override
    public void beginTransaction() {
        this.database.beginTransaction();
    }

    @Override
    public Cursor rawQuery(String sql) {
        // No selection arguments are passed, so the sql must already hold every value.
        return this.database.rawQuery(sql, null);
    }

    @Override
    public void setTransactionSuccessful() {
        this.database.setTransactionSuccessful();
    }

    @Override
    public void executeStatement(StatementData statementData, String[] strings) {
        database.execSQL(statementData.sql, strings);
    }

    @Override
    public Cursor queryStatement(StatementData statementData, String[] strings, CancellationSignal cancellationSignal) {
        // The androidx signal is unwrapped to the platform CancellationSignal the framework query
        // takes; a null signal gives a query that cannot be cancelled.
        return database.rawQuery(statementData.sql, strings,
                cancellationSignal == null ? null : (android.os.CancellationSignal) cancellationSignal.getCancellationSignalObject());
    }

    @Override
    public void executeUpdate(StatementData statementData) {
        // Runs the sql with no bind arguments, unlike executeStatement.
        database.execSQL(statementData.sql);
    }
}
