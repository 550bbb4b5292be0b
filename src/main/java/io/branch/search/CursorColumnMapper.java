package io.branch.search;

import android.database.Cursor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Maps the cursor columns whose names start with a prefix to their values, keyed by the
 * rest of the column name. The column indexes are looked up once and cached.
 */
public class CursorColumnMapper {
    public final String prefix;
    public Map<Integer, String> columnNames = null;
    public Boolean hasPrefixedColumns = null;
    public final Set<Integer> unusedColumnIndexes = new HashSet<>();

    public CursorColumnMapper(String columnPrefix) {
        this.prefix = columnPrefix;
    }

    /**
     * Returns null when no column name starts with the prefix.
     */
    public Map<String, String> mapRow(Cursor row) {
        return mapRowWithFlag(row, false);
    }

    public Map<String, String> mapRowWithFlag(Cursor row, boolean collectUnusedColumns) {
        if (columnNames == null) { // This is only true once, at the first row.
            columnNames = new HashMap<>();
            for (String columnName : row.getColumnNames()) {
                int index = row.getColumnIndex(columnName);
                // For example, with prefix "a_", the column "a_name" is mapped under the key
                // "name" to that column's string value.
                if (columnName.startsWith(prefix)) {
                    hasPrefixedColumns = true;
                    String key = columnName.substring(prefix.length());
                    columnNames.put(index, key);
                } else if (collectUnusedColumns) {
                    unusedColumnIndexes.add(index);
                }
            }

        }
        // Stays null through the first scan when no column matched, so it is set to false here.
        if (hasPrefixedColumns == null) {
            hasPrefixedColumns = false;
        }
        if (columnNames.size() == 0) return null;

        Map<String, String> set = new HashMap<>();
        for (Map.Entry<Integer, String> e : columnNames.entrySet()) {
            set.put(e.getValue(), row.getString(e.getKey()));
        }
        return set;
    }

    /**
     * True only when prefixed columns exist and every other column collected during the first scan
     * is SQL NULL.
     */
    public boolean isEmptyRow(Cursor row) {
        mapRowWithFlag(row, true);
        if (!hasPrefixedColumns) return false;
        for (Integer i : unusedColumnIndexes) {
            if (row.getType(i) != Cursor.FIELD_TYPE_NULL) return false;
        }
        return true;
    }
}
