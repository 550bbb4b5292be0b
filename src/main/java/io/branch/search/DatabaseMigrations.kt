/*
 * Holds the SQL steps that upgrade the database schema, each tagged with the version that
 * introduced it. getMigrationStatements flattens every step newer than a stored version into one
 * list. Named groups in migrationsByName are collected for every caller, while groups in
 * tableMigrations are collected only for the tables passed in. Versions are not sorted across
 * groups: all named groups come first, in map order, then each requested table in the order of the
 * given collection. For example, from version 1 with tables [local_packages, app_clicks] the order
 * is versions 3, 5, 2, 4, 6.
 */
package io.branch.search

internal object DatabaseMigrations {

    /**
     * Groups not tied to a table argument. Their statements use CREATE TABLE IF NOT EXISTS, so
     * running them when the table already exists does not fail. Because these come out ahead of
     * table groups, the version 5 tracking_status_history table exists before the version 6
     * rebuild of that table copies from it.
     */
    private val migrationsByName: Map<String, List<Migration>> = mapOf(
        "SETUP_TEARDOWN_MIGRATION" to listOf(
          Migration(3, listOf("""CREATE TABLE IF NOT EXISTS `internal_setup_teardown` (
                    `id` TEXT,
                    `phase` TEXT,
                    `position` INTEGER,
                    `query` TEXT,
                    `binds` TEXT,
                    `repeat_binds` INTEGER)"""
          ))
        ),
        "SCHEDULED_QUERIES" to listOf(
                Migration(5, listOf(
                        """CREATE TABLE IF NOT EXISTS `tracking_status_history` (
                    `status` INTEGER NOT NULL,
                    `timestamp` INTEGER NOT NULL,
                    PRIMARY KEY (timestamp))""",
                        """CREATE TABLE IF NOT EXISTS `scheduled_query_execution_history` (
                    `query_id` INTEGER NOT NULL,
                    `timestamp` INTEGER NOT NULL,
                    `error` TEXT,
                    PRIMARY KEY (query_id, timestamp))""",
                        """CREATE TABLE IF NOT EXISTS `scheduled_queries` (
                    `query_id` INTEGER NOT NULL,
                    `query` TEXT NOT NULL,
                    `bindings` TEXT,
                    `should_execute_now_query` TEXT NOT NULL,
                    `should_execute_now_query_bindings` TEXT,
                    `weight` INTEGER NOT NULL,
                    `transaction_group_id` INTEGER,
                    `uses_cursor` INTEGER NOT NULL,
                    PRIMARY KEY (query_id))"""
                ))
        )
    )

    /**
     * Per-table groups, collected only when the table is requested. The version 2 groups drop and
     * recreate their table, so rows already in it are discarded, and plain DROP TABLE needs the
     * table to exist. Version 4 adds columns with ALTER TABLE ADD COLUMN, which fails if a column
     * is already there. The version 6 groups rebuild a table under a new primary key in four
     * steps: create a copy, fill it with INSERT OR IGNORE, drop the old table, and rename the
     * copy. Rows that clash on the new key are silently skipped, so only the first one copied
     * survives.
     */
    private val tableMigrations: Map<DatabaseTable, List<Migration>> = mapOf(
            DatabaseTable.app_usage_stats to listOf(
                    Migration(2, listOf(
                            "DROP TABLE app_usage_stats",
                            """CREATE TABLE `app_usage_stats` (
                `package_name` TEXT NOT NULL,
                `screen_uptime` INTEGER NOT NULL,
                `last_usage_timestamp` INTEGER NOT NULL,
                PRIMARY KEY(`package_name`)
            )"""
                    ))
            ),
            DatabaseTable.app_usage_events to listOf(
                    Migration(2, listOf(
                            "DROP TABLE app_usage_events",
                            """CREATE TABLE `app_usage_events` (
                    `package_name` TEXT NOT NULL,
                    `timestamp` INTEGER NOT NULL,
                    `event_type` INTEGER NOT NULL,
                    `class_name` TEXT,
                    PRIMARY KEY(`package_name`, `timestamp`, `event_type`, `class_name`)
            )"""
                    ))
            ),
            DatabaseTable.local_packages to listOf(
                Migration(2, listOf(
                    "DROP TABLE local_packages",
                    """CREATE TABLE 'local_packages' (
                    `package_name` TEXT NOT NULL,
                    `user_id` INTEGER NOT NULL,
                    `original_name` TEXT NOT NULL,
                    `normalized_name` TEXT NOT NULL,
                    `case_sensitive_normalized_name` TEXT NOT NULL,
                    `is_installed` BOOLEAN NOT NULL,
                    `first_installed_date` INTEGER,
                    `installed_date` INTEGER,
                    `uninstalled_date` INTEGER,
                    `uninstall_count` INTEGER,
                    PRIMARY KEY(`package_name`, `user_id`)
            )"""
                )),
                Migration(4, listOf(
                        "ALTER TABLE local_packages ADD COLUMN `relabeled_name` TEXT",
                        "ALTER TABLE local_packages ADD COLUMN `normalized_relabeled_name` TEXT",
                        "ALTER TABLE local_packages ADD COLUMN `case_sensitive_normalized_relabeled_name` TEXT"
                ))
            ),
            // Recreate the table with a composite primary key
           DatabaseTable.unified_impressions to listOf(
                   Migration(6, listOf(
                   """CREATE TABLE `new_unified_impressions`(
                    `request_id` TEXT NOT NULL,
                    `result_id` INTEGER NOT NULL,
                    `entity_id` TEXT,
                    `area` FLOAT NOT NULL,
                    `start_time` INTEGER NOT NULL,
                    `duration` INTEGER NOT NULL,
                    PRIMARY KEY(`request_id`, `result_id`, `start_time`, `duration`)
                    )""", // create

                   """INSERT OR IGNORE INTO new_unified_impressions(
                    request_id,
                    result_id,
                    entity_id,
                    area,
                    start_time,
                    duration)
                    SELECT request_id, result_id, entity_id, area, start_time, duration FROM unified_impressions""", // populate

                   "DROP TABLE unified_impressions", // drop old table

                   "ALTER TABLE new_unified_impressions RENAME TO unified_impressions" // replace


           ))
            ),
            // Recreate the tables with timestamp as the primary key
            DatabaseTable.app_clicks to listOf(
                    Migration(6, listOf(
                            """CREATE TABLE `new_app_clicks`(
                    `session_id` TEXT NOT NULL,
                    `timestamp` INTEGER NOT NULL,
                    `request_id` TEXT NOT NULL,
                    `package_name` TEXT NOT NULL,
                    PRIMARY KEY(`timestamp`)
                    )""", // create

                            """INSERT OR IGNORE INTO new_app_clicks(
                    session_id,
                    timestamp,
                    request_id,
                    package_name)
                    SELECT session_id, timestamp, request_id, package_name FROM app_clicks""", // populate

                            "DROP TABLE app_clicks", // drop old table

                            "ALTER TABLE new_app_clicks RENAME TO app_clicks" // replace

                    ))
            ),
            DatabaseTable.search_clicks to listOf(
                    Migration(6, listOf(
                            """CREATE TABLE `new_search_clicks`(
                    `session_id` TEXT NOT NULL,
                    `timestamp` INTEGER NOT NULL,
                    `request_id` TEXT NOT NULL,
                    `result_id` INTEGER NOT NULL,
                    `package_name` TEXT NOT NULL,
                    `entity_id` TEXT,
                    PRIMARY KEY(`timestamp`)
                    )""", // create

                            """INSERT OR IGNORE INTO new_search_clicks(
                    session_id,
                    timestamp,
                    request_id,
                    result_id,
                    package_name,
                    entity_id)
                    SELECT session_id, timestamp, request_id, result_id, package_name, entity_id FROM search_clicks""", // populate

                            "DROP TABLE search_clicks", // drop old table

                            "ALTER TABLE new_search_clicks RENAME TO search_clicks" // replace

                    ))
            ),
            DatabaseTable.tracking_status_history to listOf(
                    Migration(6, listOf(
                            """CREATE TABLE `new_tracking_status_history`(
                    `status` INTEGER NOT NULL,
                    `timestamp` INTEGER NOT NULL,
                    PRIMARY KEY(`timestamp`)
                    )""", // create

                            """INSERT OR IGNORE INTO new_tracking_status_history(
                    status,
                    timestamp)
                    SELECT status, timestamp FROM tracking_status_history""", // populate

                            "DROP TABLE tracking_status_history", // drop old table

                            "ALTER TABLE new_tracking_status_history RENAME TO tracking_status_history" // replace
                    ))
            )
    )

    /**
     * Returns the migration statements required to migrate from [currentVersion] onward.
     */
    fun getMigrationStatements(tables: Collection<DatabaseTable>, currentVersion: Int): Collection<String> {
        // Statements are appended in the order they must run, and that order is kept in the
        // returned list.
        val migrationStatements = mutableListOf<String>()
        // The group name is ignored. Iteration follows the declaration order that mapOf keeps.
        for ((_, migrations) in migrationsByName) {
            // Within a group, steps keep their list order, so each table's versions come out in
            // ascending order.
            migrations.forEach { migration ->
                if (migration.version > currentVersion) {
                    // The comparison is strict, so a step whose version equals currentVersion
                    // counts as already applied. For example, from version 5 only the version 6
                    // steps are taken.
                    migrationStatements.addAll(migration.statements)
                }
            }
        }
        // Tables follow the caller's collection order. A table listed twice has its statements
        // emitted twice.
        for (table in tables) {
            // Tables with no entry in tableMigrations add nothing.
            val migrations = tableMigrations[table]?: continue
            migrations.forEach { migration ->
                if (migration.version > currentVersion) {
                    migrationStatements.addAll(migration.statements)
                }
            }
        }

        // The list is empty when nothing is newer than currentVersion. With every version shown
        // here, that means a currentVersion of 6 or above.
        return migrationStatements
    }
}
