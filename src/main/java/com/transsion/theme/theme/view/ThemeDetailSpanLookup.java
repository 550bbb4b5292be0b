/*
 * Span rule for the detail activity's grid: positions whose adapter view type is 1 or 3 take the
 * layout manager's full span count, and every other position fills one column.
 */
package com.transsion.theme.theme.view;

import androidx.recyclerview.widget.GridLayoutManager;

class ThemeDetailSpanLookup extends GridLayoutManager.SpanSizeLookup {
    final ThemeDetailActivity activity;
    final GridLayoutManager manager;

    ThemeDetailSpanLookup(ThemeDetailActivity detailActivity, GridLayoutManager layoutManager) {
        activity = detailActivity;
        manager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (activity.detailAdapter.getItemViewType(position) == 1
                || activity.detailAdapter.getItemViewType(position) == 3) {
            return manager.getSpanCount();
        } else {
            return 1;
        }
    }
}
