/*
 * Paged view for the all-apps pages that pairs touch tracking with lazy page syncing. Each down
 * event resets tracking, and onTouch on a child records the touched view; a later steep, mostly
 * vertical move then consumes the gesture, so onDragMove stops scrolling, and cancels the current
 * page's long press when one is allowed. layoutPages resyncs the page set, clamps the current page
 * and flags every page dirty, then updateCycleFlags empties pages outside the neighbour window and
 * syncs the dirty ones inside it. Subclasses supply syncPages, syncPageItems and
 * afterPageInvalidate.
 */
package com.android.launcher3.allappspane;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.WorkspaceScreenPage;
import com.transsion.launcher.LauncherLog;

import app.systembar.TraceUtils;

/**
 * Base paged view for the all-apps pages.
 */
public abstract class AppsPagedView extends WorkspaceScreenPage implements View.OnLongClickListener,
        View.OnTouchListener {

    /**
     * Only while true does a steep move cancel the current page's long press; it is cleared once
     * that happens.
     */
    protected boolean allowLongPress = false;
    /**
     * When false, layoutPages and updateCycleFlags skip all page syncing.
     */
    protected boolean dataEnabled = true;

    /**
     * Set by onTouch on a child; a steep move consumes the touch only when this is non-null.
     */
    private View touchedView;
    /**
     * Once set, moves stop reaching super.onDragMove until the next down event or detach.
     */
    private boolean touchConsumed;
    private boolean trackingTouch;
    /**
     * Minimum ratio of vertical to horizontal movement; it is 0 until setDragSlopeThreshold is
     * called.
     */
    private float dragSlopeThreshold;
    private Launcher launcher2;

    public AppsPagedView(Context context) {
        this(context, null);
    }

    public AppsPagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppsPagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The context must be a Launcher, or this cast throws ClassCastException.
        launcher2 = (Launcher) context;
    }

    /**
     * Tracks the touch gesture from its down event and, on move, may cancel the long press
     * when the gesture is steep enough.
     */
    private void handleTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // Masking strips the pointer index bits; actions other than down and move are ignored.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                resetTouchTracking();
                trackingTouch = true;

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Move events are ignored while mTouchState is 1.
                if (mTouchState != 1) {
                    if (!touchConsumed && trackingTouch) {
                        cancelLongPressOnMove(ev);
                    }
                }
                break;
            }
        }
    }

    /**
     * Do some operations to clear the long press event.
     */
    protected void cancelLongPressOnMove(MotionEvent ev) {
        int pointerIndex = ev.findPointerIndex(mActivePointerId);
        final float deltaX = ev.getX(pointerIndex) - mLastMotionX;
        final float deltaY = ev.getY(pointerIndex) - mLastMotionY;
        int y = (int) Math.abs(deltaY);
        int x = (int) Math.abs(deltaX);
        // The vertical distance must also exceed the touch slop.
        boolean atOnceX = (y > mTouchSlop);
        // Example: dy 30, dx 10 gives 3.0, which passes a threshold of 2; with dx 0 and dy above 0
        // the float division gives Infinity, so a purely vertical move always passes.
        boolean slope = (float) y / x > dragSlopeThreshold;
        if (slope && atOnceX) {
            if (touchedView != null) {
                consumeTouch(touchedView);
                if (allowLongPress) {
                    allowLongPress = false;
                    View curView = getPageAt(mCurrentPage);
                    if (curView != null) {
                        curView.cancelLongPress();
                    }
                }
            }
        }
    }

    protected void resetTouchTracking() {
        touchConsumed = false;
        touchedView = null;
        trackingTouch = false;
    }

    /**
     * This method is used to consume touch events.
     */
    protected boolean consumeTouch(View source) {
        // Returns true only on the first call since the last reset.
        final boolean previousValue = this.touchConsumed;
        touchConsumed = true;
        return !previousValue;
    }

    @Override
    protected void layoutPages(int startPage, boolean layoutPages) {
        // Nothing is done until the view is initialized.
        if (!initialized) return;

        if (dataEnabled) {
            TraceUtils.begin("invalidatePageData");
            stopScrolling();
            syncPages();

            // Re-measures at the current size so that pages changed by syncPages are measured.
            measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));

            // keep the current page within the page range
            if (startPage > -1) {
                // Example: startPage 5 with 3 pages selects page 2.
                setCurrentPage(Math.min(getPageCount() - 1, startPage));
            } else if (mCurrentPage >= getPageCount()) {
                setCurrentPage(getPageCount() - 1);
            }

            // invalidate all pages
            final int currentPage = mCurrentPage;
            int newChildCount = getChildCount();

            // Every page is flagged dirty so that updateCycleFlags resyncs those in the window.
            pageFlags.clear();
            for (int i = 0; i < newChildCount; ++i) {
                pageFlags.add(true);
            }

            LauncherLog.i("AppsPagedView invalidatePageData"
                    + " currentPage=" + currentPage + ", pageCount=" + getChildCount());
            updateCycleFlags(currentPage, layoutPages);

            requestLayout();

            afterPageInvalidate();

            TraceUtils.end("invalidatePageData", "AppsPagedView");
        }

        // A page scroll in progress is snapped so it ends on a whole page.
        if (isPageMoving()) {
            snapToNearestPage();
        }
    }

    /**
     * Called when {@link #layoutPages} has refreshed the page data.
     */
    protected abstract void afterPageInvalidate();

    @Override
    protected void markPageCycle(int page) {
        // With layoutPages false, every dirty page in the window is synced.
        updateCycleFlags(page, false);
    }

    @Override
    protected void updateCycleFlags(int page, boolean layoutPages) {
        if (dataEnabled) {
            int pageCount = getChildCount();
            // A page index at or beyond the child count does nothing.
            if (page < pageCount) {
                final int prevPage = getPrevPageIndex(page);
                final int nextPage = getNextPageIndex(page);

                LauncherLog.i("AppsPagedView loadAssociatedPages: " + prevPage + "/" + nextPage
                        + ", page=" + page + ", count=" + pageCount);

                for (int i = 0; i < pageCount; ++i) {
                    PageContainer layout = (PageContainer) getPageAt(i);
                    // Pages outside the window are emptied and flagged, so they resync when they
                    // re-enter it.
                    if (i < prevPage || i > nextPage) {
                        if (layout.getPageChildCount() > 0) {
                            layout.removeAllViewsOnPage();
                        }
                        pageFlags.set(i, true);
                    }
                }

                for (int i = 0; i < pageCount; ++i) {
                    // Example: page 2 with neighbours 1 and 3. If layoutPages is true, only page 2
                    // syncs, immediately, and pages 1 and 3 stay flagged; otherwise all three sync
                    // if flagged.
                    if ((i == page || !layoutPages)
                            && prevPage <= i && i <= nextPage && pageFlags.get(i)) {
                        syncPageItems(i, i == page && layoutPages);
                        pageFlags.set(i, false);
                    }
                }
            }
        }
    }

    /**
     * Sync the page with the model.
     */
    public abstract void syncPageItems(int page, boolean immediate);

    /**
     * Sync all the pages with the model.
     */
    protected abstract void syncPages();

    /**
     * Returns the number of pages in this view.
     */
    protected int getPageCount() {
        return getChildCount();
    }

    @Override
    protected void onDragMove(MotionEvent ev) {
        // Once the touch has been consumed, don't call super to avoid scrolling.
        if (!touchConsumed) {
            super.onDragMove(ev);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the tracking state so a stale touched view is not kept.
        resetTouchTracking();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        // Both intercept and touch paths feed handleTouchEvent, so tracking sees events either
        // way.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press is refused outside touch mode, while downIndex is set, or while dragging is
        // disabled or the workspace is switching state.
        if (!v.isInTouchMode()) {
            return false;
        }
        if (downIndex != -1) {
            return false;
        }

        if (launcher2.isDraggingEnabled() && !launcher2.getWorkspace().isSwitchingState()) {
            return launcher2.isAppsLongPressEnabled();
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchedView = v;
        trackingTouch = true;
        // Returning false leaves the child to handle its own touch.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    public void setAllowLongPress(boolean allowLongPress) {
        this.allowLongPress = allowLongPress;
    }

    public void setDragSlopeThreshold(float DragSlopeThreshold) {
        this.dragSlopeThreshold = DragSlopeThreshold;
    }
}
