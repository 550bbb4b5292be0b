/*
 * A database row that names its table and writes its columns into ContentValues.
 */
package io.branch.search;

import android.content.ContentValues;

public interface TableRow {
    DatabaseTable getTable();
    void fillValues(ContentValues values);
}
