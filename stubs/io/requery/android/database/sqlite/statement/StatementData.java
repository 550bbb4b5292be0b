/*
 * Stand-in for the statement part of the requery SQLite fork (io.requery:sqlite-android is not
 * served). The SDK runs its raw databases on the framework's android.database.sqlite; only the
 * statement descriptions it passes around come from here.
 */
package io.requery.android.database.sqlite.statement;

/**
 * A SQL statement with the name it is cached under (null when it is not cached), whether it only
 * reads, what to do with it, and its number of bind arguments.
 */
public final class StatementData {
    public final String id;
    public final String sql;
    public final boolean readOnly;
    public final StatementAction action;
    public final int arity;

    public StatementData(String sql) {
        this(null, sql, true, StatementAction.EXECUTE, 0);
    }

    public StatementData(String id, String sql, boolean readOnly, StatementAction action) {
        this(id, sql, readOnly, action, 0);
    }

    public StatementData(String id, String sql, boolean readOnly, StatementAction action, int arity) {
        this.id = id;
        this.sql = sql;
        this.readOnly = readOnly;
        this.action = action;
        this.arity = arity;
    }

    @Override
    public String toString() {
        return id == null ? sql : id + ": " + sql;
    }
}
