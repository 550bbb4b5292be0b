package com.transsion.xlauncher.setting;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Scrolls only where both its flag and the base allow it. Both flags start false, and nothing here
 * sets them.
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {
    private boolean horizontalScrollEnabled;
    private boolean verticalScrollEnabled;

    @Override
    public boolean canScrollHorizontally() {
        return horizontalScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled && super.canScrollVertically();
    }

    protected NoScrollGridLayoutManager() {
        super(null, 0);
    }
}
