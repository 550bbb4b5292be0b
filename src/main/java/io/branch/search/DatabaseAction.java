/*
 * Callback that runs work against a SQLiteDatabase and may throw any exception.
 */
package io.branch.search;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseAction {
    void execute(SQLiteDatabase database) throws Exception;
}
