/*
 * Stand-in for the statement part of the requery SQLite fork (io.requery:sqlite-android is not
 * served). The SDK runs its raw databases on the framework's android.database.sqlite; only the
 * statement descriptions it passes around come from here.
 */
package io.requery.android.database.sqlite.statement;

/**
 * What to do with a named statement: run it, prepare it ahead of use, or prepare it again.
 */
public enum StatementAction {
    EXECUTE,
    PREPARE,
    REBUILD
}
