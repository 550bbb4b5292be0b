package com.android.launcher3;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * A full-screen container of a list (the all-apps list): it lays its content out inside the
 * window's insets and knows whether it shows a search bar.
 */
public abstract class BaseContainerView extends FrameLayout {

    /** The content's bounds inside the container; empty until the insets are known. */
    protected final Rect bounds = new Rect();
    private final Rect insets = new Rect();
    /** The height of a landing page shown over the list's bottom, 0 when none is. */
    protected int landingPageHeight;
    private boolean hasSearchBar;

    public BaseContainerView(Context context) {
        this(context, null);
    }

    public BaseContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract BaseRecyclerView getRecyclerView();

    /** The scale of an icon that a drag from this list shows. */
    public abstract float getIntrinsicIconScaleFactor();

    /**
     * Lays the content out inside the given padding and window insets.
     */
    protected abstract void onUpdateBackgroundAndPaddings(Rect padding, Rect insets);

    /**
     * Lays the content out again inside the window's current insets.
     */
    protected void updateBackgroundAndPaddings() {
        WindowInsets windowInsets = getRootWindowInsets();
        if (windowInsets != null) {
            Insets bars = windowInsets.getInsets(WindowInsets.Type.systemBars());
            insets.set(bars.left, bars.top, bars.right, bars.bottom);
        }
        Rect padding = new Rect(bounds);
        padding.top = Math.max(padding.top, insets.top);
        onUpdateBackgroundAndPaddings(padding, insets);
    }

    public boolean getHasSearchBar() {
        return hasSearchBar;
    }

    public void setHasSearchBar(boolean hasSearchBar) {
        this.hasSearchBar = hasSearchBar;
    }

    /** Rebinds the list's icons (after a change of size, theme or icons). */
    protected void reloadAppIcons(boolean refresh) {
        BaseRecyclerView list = getRecyclerView();
        if (refresh && list != null && list.getAdapter() != null) {
            list.getAdapter().notifyDataSetChanged();
        }
    }

    /** The list is ready: it shows its scroll bar over its content's edge. */
    protected void setScroller() {
        BaseRecyclerView list = getRecyclerView();
        list.setVerticalScrollBarEnabled(true);
        list.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
    }

    protected boolean hasPendingLandingPage() {
        return landingPageHeight > 0;
    }

    protected boolean isLandingPageVisible() {
        return landingPageHeight > 0;
    }

    /** An item of the list's drawer (the played games) was clicked. */
    protected void onDrawerItemClicked(View v) {
    }
}
