/*
 * Span lookup for the activity's three-column recommendation grid.
 */
package com.transsion.theme.wallpaper.detail;

import androidx.recyclerview.widget.GridLayoutManager;

// Items of view type 1 take the whole row, the others one column
class SpanSizeLookupImpl extends GridLayoutManager.SpanSizeLookup {

    final WallpaperDetailsActivity activity;
    final GridLayoutManager layoutManager;

    SpanSizeLookupImpl(WallpaperDetailsActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // The adapter is read from the activity on every call; with a span count of 3, a type-1
        // item returns 3 and any other item returns 1.
        return activity.adapter.getItemViewType(position) == 1 ? layoutManager.getSpanCount() : 1;
    }
}
