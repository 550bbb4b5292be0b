/*
 * Defines each SQLite table the SDK keeps as an enum constant. Each constant carries the column
 * and key text that goes inside a CREATE TABLE statement, plus a flag for whether the table is
 * emptied before a sync. The constant's name is also the table name, so createSql and deleteSql
 * build their statements from it. A sync first deletes the rows of a clearable table, then creates
 * the table if it is missing, then inserts rows.
 */
package io.branch.search;

public enum DatabaseTable {
    // ================================
    // LOCAL SEARCH
    // ================================
    local_packages("`package_name` TEXT NOT NULL, `user_id` INTEGER NOT NULL, "
            + "`original_name` TEXT NOT NULL, `normalized_name` TEXT NOT NULL, "
            + "`case_sensitive_normalized_name` TEXT NOT NULL, "
            + "`relabeled_name` TEXT, `normalized_relabeled_name` TEXT, "
            + "`case_sensitive_normalized_relabeled_name` TEXT, "
            + "`is_installed` BOOLEAN NOT NULL, "
            + "`first_installed_date` INTEGER, `installed_date` INTEGER, "
            + "`uninstalled_date` INTEGER, `uninstall_count` INTEGER, "
            + "PRIMARY KEY(`package_name`, `user_id`)", true),
    /**
     * Some schemas come from constants on the row types themselves, so their column text lives
     * with those types rather than here.
     */
    local_entities(LocalShortcut.createTableSql, true),

    // Search interaction
    search_clicks("`session_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, "
            + "`request_id` TEXT NOT NULL, `result_id` INTEGER NOT NULL, "
            + "`package_name` TEXT NOT NULL, `entity_id` TEXT,"
            + "PRIMARY KEY(`timestamp`)"),
    app_clicks("`session_id` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, "
            + "`request_id` TEXT NOT NULL, `package_name` TEXT NOT NULL,"
            + "PRIMARY KEY(`timestamp`)"),

    // App usage
    app_usage_events("`package_name` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, "
            + "`event_type` INTEGER NOT NULL, `class_name` TEXT, "
            + "PRIMARY KEY(`package_name`, `timestamp`, `event_type`, `class_name`)"),
    app_usage_stats("`package_name` TEXT NOT NULL, `screen_uptime` INTEGER NOT NULL, "
            + "`last_usage_timestamp` INTEGER NOT NULL, "
            + "PRIMARY KEY(`package_name`)", true),

    // ================================
    // UNIFIED SEARCH
    // ================================
    unified_virtual_requests(UnifiedVirtualRequestEntity.SCHEMA),
    unified_impressions(UnifiedImpressionRecord.createTableSql),
    unified_entities(UnifiedEntity.columns),
    // ================================
    // MISCELLANEOUS
    // ================================
    tracking_status_history("`status` INTEGER NOT NULL, "
            + "`timestamp` INTEGER NOT NULL,"
            + "PRIMARY KEY(`timestamp`)");

    /**
     * Holds only the column and constraint text; createSql wraps it in parentheses after the table
     * name.
     */
    public final String sql;
    /**
     * When true, deleteSql empties the table before each sync; the one-argument constructor always
     * sets it false.
     */
    public final boolean clearable;
    DatabaseTable(String sql) {
        this.sql = sql;
        this.clearable = false;
    }

    DatabaseTable(String sql, boolean clearable) {
        this.sql = sql;
        this.clearable = clearable;
    }

    public String tableName() {
        // Relies on the enum's default toString returning the constant name, e.g. local_packages;
        // overriding toString would change every table name.
        return this.toString();
    }

    public String createSql() {
        // IF NOT EXISTS makes repeated calls harmless, but a table that already exists keeps its
        // old columns even if sql changes.
        return "CREATE TABLE IF NOT EXISTS `" + tableName() + "` (" + sql + ")";
    }

    public String deleteSql() {
        return "DELETE FROM `" + tableName() + "`";
    }
}
