package io.branch.search

internal fun DatabaseTable.readAll(sqLiteDB: SQLiteDBLoader): List<TableRow> {
    // Exhaustive when over DatabaseTable with no else branch, so a new table constant fails to
    // compile until it is mapped here.
    return when (this) {
        DatabaseTable.local_packages -> sqLiteDB.localPackages().all()
        DatabaseTable.local_entities -> sqLiteDB.localShortcuts().all()
        DatabaseTable.search_clicks -> sqLiteDB.analytics().fullSearchClicks()
        DatabaseTable.app_clicks -> sqLiteDB.analytics().fullAppClicks()
        DatabaseTable.app_usage_events -> sqLiteDB.appUsageEvent().all()
        DatabaseTable.app_usage_stats -> sqLiteDB.appUsageStats().all()
        DatabaseTable.unified_virtual_requests -> sqLiteDB.analytics().fullRequest()
        DatabaseTable.unified_impressions -> sqLiteDB.analytics().fullImpressions()
        DatabaseTable.unified_entities -> sqLiteDB.analytics().fullEntities()
        DatabaseTable.tracking_status_history -> sqLiteDB.historicalTrackingStatus().all()
    }
}
