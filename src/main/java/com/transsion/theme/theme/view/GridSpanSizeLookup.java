package com.transsion.theme.theme.view;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Section headers of the detail screen's recommendation grid take a whole row.
 */
class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final ThemeDetailActivity activity;
    private final GridLayoutManager manager;

    GridSpanSizeLookup(ThemeDetailActivity activity, GridLayoutManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        return activity.recommendAdapter != null && activity.recommendAdapter.getItemViewType(position) != 0
                ? manager.getSpanCount() : 1;
    }
}
