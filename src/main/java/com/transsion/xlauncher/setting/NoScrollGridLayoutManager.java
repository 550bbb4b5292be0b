/*
 * A grid layout manager that blocks user and programmatic scrolling on each axis until a setter
 * enables it, so a fresh grid stays fixed.
 */
package com.transsion.xlauncher.setting;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Scrolls only where both its flag and the base allow it. Both flags start false.
 */
public class NoScrollGridLayoutManager extends GridLayoutManager {
    private boolean horizontalScrollEnabled;
    private boolean verticalScrollEnabled;

    @Override
    public boolean canScrollHorizontally() {
        // The base returns true only for a horizontal grid, so enabling this flag on a vertical
        // grid still blocks scrolling.
        return horizontalScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return verticalScrollEnabled && super.canScrollVertically();
    }

    protected NoScrollGridLayoutManager() {
        super(null, 0);
    }

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * The new value applies from the next scroll check.
     */
    public void setScrollHorizontallyEnabled(boolean enabled) {
        horizontalScrollEnabled = enabled;
    }

    public void setScrollVerticallyEnabled(boolean enabled) {
        verticalScrollEnabled = enabled;
    }
}
