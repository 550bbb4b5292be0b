/*
 * Maps each DatabaseTable value to the SQLiteDBLoader call that returns that table's rows, so
 * callers can read any listed table through this one extension.
 */
@file:JvmName("DatabaseTableReader")

package io.branch.search

internal fun DatabaseTable.readAll(sqLiteDB: SQLiteDBLoader): List<TableRow> {
    // The when has no else branch, so a new DatabaseTable value stops this from compiling until it
    // gets a case; four tables share getPrimaryCache().
    return when (this) {
        DatabaseTable.local_packages -> sqLiteDB.getRequestCache().allPackages
        DatabaseTable.local_entities -> sqLiteDB.getMetrics().loadAll()
        DatabaseTable.search_clicks -> sqLiteDB.getPrimaryCache().searchClicks
        DatabaseTable.app_clicks -> sqLiteDB.getPrimaryCache().appClicks
        DatabaseTable.app_usage_events -> sqLiteDB.getSecondaryCache().loadRecentEvents()
        DatabaseTable.app_usage_stats -> sqLiteDB.getSettings().allUsageStats
        DatabaseTable.unified_virtual_requests -> sqLiteDB.getPrimaryCache().virtualRequests
        DatabaseTable.unified_impressions -> sqLiteDB.getPrimaryCache().impressions
        DatabaseTable.unified_entities -> sqLiteDB.getPrimaryCache().unifiedEntities
        DatabaseTable.tracking_status_history -> sqLiteDB.getDeviceCache().loadHistory()
    }
}
