package com.android.launcher3.allapps;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helpers for the all-apps list and its adapter.
 */
public final class AppListUtils {

    private AppListUtils() {
    }

    /**
     * The items of one section while a filter is shown: its header and how many items follow.
     */
    public static class AppListSection {
        public AllAppsItems.AppItem header;
        public int count;
    }

    /** Rebinds every row of the list. */
    public static void refreshAdapter(RecyclerView.Adapter<?> adapter) {
        AllAppsItems.notifyChanged(adapter);
    }

    /**
     * Rebinds every row after the rows' views were dropped, so none is reused with an old result.
     */
    public static void resetAdapter(RecyclerView.Adapter<?> adapter) {
        adapter.notifyDataSetChanged();
    }

    /** Whether the item takes one column of the grid. */
    public static boolean isSingleSpanItem(AllAppsItems.AppItem item) {
        return AllAppsItems.isGridItem(item);
    }

    /**
     * Whether the item starts a row, so fast scrolling can measure and jump to it.
     */
    public static boolean isFastScrollTarget(AllAppsItems.AppItem item) {
        return !AllAppsItems.isGridItem(item) || item.rowAppIndex == 0;
    }

    /**
     * Keeps enough icon views for the rows that fit on screen: each view type keeps a few rows of
     * spanCount icons, and the icons twice that.
     */
    public static void setMaxRecycledViews(RecyclerView.RecycledViewPool pool, int spanCount, int cellWidth) {
        int rows = 4;
        pool.setMaxRecycledViews(AllAppsItems.TYPE_ICON, spanCount * rows * 2);
        pool.setMaxRecycledViews(AllAppsItems.TYPE_GAME, spanCount * rows);
        pool.setMaxRecycledViews(AllAppsItems.TYPE_RECOMMEND, spanCount * rows);
        pool.setMaxRecycledViews(AllAppsItems.TYPE_PADDING, spanCount * rows);
    }
}
