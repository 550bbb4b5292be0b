/*
 * Writes a batch of rows into the first row's table: it empties the table if the table is
 * clearable, creates it if missing, then inserts each row, replacing rows that share a primary
 * key.
 */
package io.branch.search;

import android.content.ContentValues;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class SyncItemsCallback implements DatabaseAction {

    public final List<TableRow> items;

    public SyncItemsCallback(List<TableRow> items) {
        this.items = items;
    }

    @Override
    public void execute(SQLiteDatabase database) {
        // An empty list returns before the table is touched, so nothing is cleared.
        if (items.isEmpty()) {
            return;
        }

        // Every row is written to this table, whatever table the later rows report.
        DatabaseTable table = items.get(0).getTable();

        StringBuilder debugTableSyncLog = new StringBuilder();
        debugTableSyncLog
                .append("Syncing ")
                .append(items.size())
                .append(" items. ")
                .append(table);
        if (table.clearable) {
            // Emptying the table first turns the sync into a full replacement for clearable
            // tables.
            database.execSQL(table.deleteSql());
        }
        database.execSQL(table.createSql());
        for (TableRow row : items) {
            ContentValues values = new ContentValues();
            row.fillValues(values);
            database.insertWithOnConflict(table.tableName(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

}
