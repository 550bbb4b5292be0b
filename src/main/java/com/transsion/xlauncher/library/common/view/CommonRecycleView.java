/*
 * Extends RecyclerView with two optional callbacks: an extent listener that, on demand, receives
 * the range of completely visible adapter positions and then each position with its view, and a
 * scroll listener fed by one private OnScrollListener that also reports reaching the vertical top
 * or bottom. calculateCurrentVisibleItems picks a range helper by layout manager type, and the
 * staggered helper folds its per-span results through mergeRange. Detaching from the window clears
 * both callbacks, so they must be set again after the view is re-attached.
 */
package com.transsion.xlauncher.library.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class CommonRecycleView extends RecyclerView {
    /**
     * Set only through setExtentListener, which ignores null; only detaching clears it.
     */
    private ExtentListener extentListener;
    /**
     * Non-null exactly while internalScrollListener is registered; setScrollListener,
     * removeScrollListener and onDetachedFromWindow keep the two in step.
     */
    private ScrollListener scrollCallback;

    /**
     * Both methods are driven only from calculateCurrentVisibleItems: one range call first, then
     * one onItemVisible per position inside that range.
     */
    public static abstract class ExtentListener {
        /**
         * 可见范围内每个位置的回调，view 可能为 null
         * */
        public abstract void onItemVisible(View view, int position);

        // 有效的范围
        public void onVisibleRangeChanged(int startPosition, int endPosition) {}
    }

    /**
     * Every hook has an empty body, so a subclass overrides only the events it needs.
     */
    public static abstract class ScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {}
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {}
        public void onReachedBottom() {}
        public void onReachedTop() {}
    }

    public CommonRecycleView(Context context) {
        this(context, null);
    }

    public CommonRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRecycleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reduces per-span positions to one range made of the smallest first position and the largest
     * last position. Both arrays must hold at least one entry. Example: starts {4, 3} and ends {9,
     * 10} give {3, 10}.
     */
    private int[] mergeRange(int[] startRange, int[] endRange) {
        int minPosition = startRange[0];
        int maxPosition = endRange[0];
        for (int i=1;i < startRange.length;i++) {
            if (minPosition > startRange[i]) {
                minPosition = startRange[i];
            }
        }
        for (int i=1;i < endRange.length;i++) {
            if (maxPosition < endRange[i]) {
                maxPosition = endRange[i];
            }
        }
        return new int[]{minPosition, maxPosition};
    }

    /**
     * Only items whose whole view is on screen count; an item cut off at either edge is left out
     * of the range.
     */
    private int[] gridVisiblePositions(GridLayoutManager layoutManager) {
        int startPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int endPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        return new int[]{startPosition, endPosition};
    } 

    private int[] linearVisiblePositions(LinearLayoutManager layoutManager) {
        int startPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        int endPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        return new int[]{startPosition, endPosition};
    }

    private int[] staggeredVisiblePositions(StaggeredGridLayoutManager layoutManager) {
        // One slot per span, because the staggered manager reports a first and a last position for
        // each span separately.
        int[] startRange = new int[layoutManager.getSpanCount()];
        int[] endRange = new int[layoutManager.getSpanCount()];
        layoutManager.findFirstCompletelyVisibleItemPositions(startRange);
        layoutManager.findLastCompletelyVisibleItemPositions(endRange);
        return mergeRange(startRange, endRange);
    }

    /**
     * 计算出屏幕内的具体条目
     */
    public void calculateCurrentVisibleItems() {
        // Callbacks fire only when the view and its ancestors are shown and some part of it lies
        // on screen; getGlobalVisibleRect returns false for a view that is fully clipped or off
        // screen.
        if (getVisibility() == View.VISIBLE && isShown() && getGlobalVisibleRect(new Rect())) {
            try {
                // Starts as {0, 0} and stays so for a layout manager of another type, in which
                // case position 0 alone is reported.
                int[] visibleRange = new int[2];
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    visibleRange = linearVisiblePositions((LinearLayoutManager) layoutManager);
                    int orientation = ((LinearLayoutManager) layoutManager).getOrientation();
                } else if (layoutManager instanceof GridLayoutManager) {
                    visibleRange = gridVisiblePositions((GridLayoutManager) layoutManager);
                    int orientation = ((GridLayoutManager) layoutManager).getOrientation();
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    visibleRange = staggeredVisiblePositions((StaggeredGridLayoutManager) layoutManager);
                    int orientation = ((StaggeredGridLayoutManager) layoutManager).getOrientation();
                }
                if (visibleRange == null || visibleRange.length < 2) return;
                Log.d("屏幕内可见条目的起始位置：", "" + visibleRange[0] + "---" + visibleRange[1]);
                // With no completely visible item, both ends are RecyclerView.NO_POSITION (-1) and
                // are passed on unchanged.
                if (extentListener != null) extentListener.onVisibleRangeChanged(visibleRange[0], visibleRange[1]);
                // The loop is inclusive: range [3, 7] yields five onItemVisible calls.
                // findViewByPosition returns null for a position with no attached view, which is
                // why the listener's view may be null.
                for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
                    View view = layoutManager.findViewByPosition(i);
                    if (extentListener != null)
                        extentListener.onItemVisible(view, i);
                }
            } catch (Exception e) {
                // Any exception, including one thrown by the listener, is printed here and the
                // remaining positions are skipped.
                e.printStackTrace();
            }
        }
    }

    //  判断 RecycleView 当前是否可见
    public boolean isRecycleShowInScreen() {
        try {
            // True when some part of the view is on screen; any exception counts as not shown.
            return getGlobalVisibleRect(new Rect());
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the internal scroll listener as well, so a later setScrollListener registers
        // it again cleanly.
        super.onDetachedFromWindow();
        if (extentListener != null) extentListener = null;
        if (scrollCallback != null) {
            scrollCallback = null;
            removeOnScrollListener(internalScrollListener);
        }
    }

    /**
     * Needed before installing a different scroll listener, since setScrollListener ignores calls
     * while one is set.
     */
    public void removeScrollListener() {
        if (scrollCallback != null) {
            scrollCallback = null;
            removeOnScrollListener(internalScrollListener);
        }
    }

    public void setExtentListener(ExtentListener extentListener) {
        if (extentListener != null)
            this.extentListener = extentListener;
    }

    public void setScrollListener(ScrollListener listener) {
        // The internal listener is added only on the change from unset to set, so it is never
        // registered twice; a second listener is ignored until the first is cleared.
        if (scrollCallback == null && listener != null) {
            scrollCallback = listener;
            addOnScrollListener(internalScrollListener);
        }
    }
    /**
     * Single bridge from RecyclerView scroll events to scrollCallback; each hook checks the
     * callback for null before forwarding.
     */
    private RecyclerView.OnScrollListener internalScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (scrollCallback != null)
                scrollCallback.onScrolled(recyclerView, dx, dy);
            // canScrollVertically(1) is false when no content lies below. Both edge callbacks can
            // fire in one event when the content is shorter than the view, and they repeat on each
            // later onScrolled while the edge holds.
            if (!recyclerView.canScrollVertically(1)) {
                if (scrollCallback != null)
                    scrollCallback.onReachedBottom(); //滑动到最低端
            }
            if (!recyclerView.canScrollVertically(-1)){
                if (scrollCallback != null)
                    scrollCallback.onReachedTop();  //滑动到最顶端
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Exceptions from onScrollStateChanged are caught, but exceptions from onScrolled
            // are not.
            try {
                if (scrollCallback != null)
                    scrollCallback.onScrollStateChanged(recyclerView, newState);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
