/*
 * RecyclerView that reports which items are fully on screen. calculateCurrentVisibleItems first
 * checks that the view is shown and has a visible area, then asks the layout manager for the first
 * and last completely visible positions; for a staggered grid it merges per-span results into one
 * range. The range goes to the ExtentListener's onVisibleRangeChanged, then onItemVisible runs
 * once for each position in it. The listener is dropped on detach and setExtentListener ignores
 * null, so after reattaching it must be set again.
 */
package com.transsion.xlauncher.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.transsion.launcher.LauncherLog;

public class CommonRecycleView extends RecyclerView {
    /**
     * Null until setExtentListener is called and again after detach; each callback checks for null
     * before use.
     */
    private ExtentListener extentListener;

    public CommonRecycleView(Context context) {
        this(context, null);
    }

    public CommonRecycleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Merges per-span positions into one range: the smallest first and largest last, so first [0,
     * 2] and last [5, 7] give [0, 7]. Both arrays need at least one element.
     */
    private int[] mergeVisibleRange(int[] first, int[] last) {
        int min = first[0];
        int max = last[0];
        for (int i = 1; i < first.length; i++) {
            if (min > first[i]) {
                min = first[i];
            }
        }
        for (int i = 1; i < last.length; i++) {
            if (max < last[i]) {
                max = last[i];
            }
        }
        return new int[]{min, max};
    }

    private int[] getGridVisibleRange(GridLayoutManager manager) {
        // RecyclerView.NO_POSITION (-1) is returned when no item is completely visible.
        int first = manager.findFirstCompletelyVisibleItemPosition();
        int last = manager.findLastCompletelyVisibleItemPosition();
        return new int[]{first, last};
    }

    private int[] getLinearVisibleRange(LinearLayoutManager manager) {
        // Gives -1 at either end when no item is completely visible.
        int first = manager.findFirstCompletelyVisibleItemPosition();
        int last = manager.findLastCompletelyVisibleItemPosition();
        return new int[]{first, last};
    }

    private int[] getStaggeredVisibleRange(StaggeredGridLayoutManager manager) {
        // One slot per span, filled by the find calls below.
        int[] first = new int[manager.getSpanCount()];
        int[] last = new int[manager.getSpanCount()];
        manager.findFirstCompletelyVisibleItemPositions(first);
        manager.findLastCompletelyVisibleItemPositions(last);
        return mergeVisibleRange(first, last);
    }

    /**
     * recycleView需要在其显示在屏幕上的时候
     */
    public void calculateCurrentVisibleItems() {
        // All three checks must pass: VISIBLE on this view, every ancestor shown, and some part of
        // the view on screen.
        if (getVisibility() == View.VISIBLE && isShown() && getGlobalVisibleRect(new Rect())) {
            // For any other layout manager this stays {0, 0}, so the length check passes and only
            // position 0 is reported.
            int[] visibleRange = new int[2];
            try {
                RecyclerView.LayoutManager layoutManager = getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    visibleRange = getLinearVisibleRange((LinearLayoutManager) layoutManager);
                    boolean isVertical = ((LinearLayoutManager) layoutManager).getOrientation() == VERTICAL;
                } else if (layoutManager instanceof GridLayoutManager) {
                    visibleRange = getGridVisibleRange((GridLayoutManager) layoutManager);
                    boolean isVertical = ((GridLayoutManager) layoutManager).getOrientation() == VERTICAL;
                } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                    visibleRange = getStaggeredVisibleRange((StaggeredGridLayoutManager) layoutManager);
                    boolean isVertical = ((StaggeredGridLayoutManager) layoutManager).getOrientation() == VERTICAL;
                }
                // None of the range helpers returns null or a short array, so this check only
                // guards the assignments above.
                if (visibleRange == null || visibleRange.length < 2) {
                    return;
                }
                LauncherLog.log("屏幕内可见条目的起始位置：" + visibleRange[0] + "---" + visibleRange[1]);
                if (null != extentListener) {
                    // The whole range is reported before any single item callback.
                    extentListener.onVisibleRangeChanged(visibleRange[0], visibleRange[1]);
                }
                //eg：1,4 ，表示 1,2,3,4这几个条目可见！
                for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
                    // Can be null when the manager has no view laid out for that position; the
                    // listener receives it as is.
                    View itemView = layoutManager.findViewByPosition(i);
                    if (null != extentListener) {
                        extentListener.onItemVisible(itemView, i);
                    }
                }
            } catch (Exception e) {
                // Any exception, including a null layout manager reaching findViewByPosition, is
                // printed and ends the pass; callbacks already made stay delivered.
                e.printStackTrace();
            }
        }
    }

    /**
     * recycle控件是否显示在屏幕上
     */
    public boolean isRecycleShowInScreen() {
        try {
            // True when any part of the view is visible on screen, even if no item is completely
            // visible.
            return getGlobalVisibleRect(new Rect());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }





    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener on detach stops it holding the caller after the view leaves the
        // window.
        if (null != extentListener) {
            extentListener = null;
        }
    }

    /**
     * 设置曝光监听
     */
    public void setExtentListener(ExtentListener listener) {
        // A null argument is ignored, so the only way to clear the listener is to detach the view.
        if (null != listener) {
            this.extentListener = listener;
        }
    }

    /**
     * 曝光监听器
     */
    public abstract static class ExtentListener {
        /**
         * 可见条目的范围发生改变
         */
        public void onVisibleRangeChanged(int start, int end) {

        }

        /**
         * 当条目曝光的时候回调这个方法
         */
        public abstract void onItemVisible(View view, int position);
    }
}
