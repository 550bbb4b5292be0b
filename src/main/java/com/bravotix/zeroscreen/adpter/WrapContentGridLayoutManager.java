/*
 * A GridLayoutManager whose default children fill the parent's width and wrap their height. It
 * catches IndexOutOfBoundsException during layout and vertical scrolling, logs the exception and
 * does not rethrow it.
 */
package com.bravotix.zeroscreen.adpter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.util.ZLog;

/**
 * 用于解决WrapContent时GridLayoutManager内容更新时可能抛出的一下异常
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {
    public static final String TAG = "WrapContentGridLayoutManager";

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public WrapContentGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public WrapContentGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // The default parameters must be GridLayoutManager.LayoutParams, because GridLayoutManager
        // rejects other parameter types when checking its children.
        return new GridLayoutManager.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // The exception is logged and swallowed, so this layout pass ends early instead of
            // crashing.
            ZLog.e(TAG, "onLayoutChildren.", e);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            return super.scrollVerticallyBy(dy, recycler, state);
        } catch (IndexOutOfBoundsException e) {
            ZLog.e(TAG, "scrollVerticallyBy.", e);
        }
        // Returning 0 after a caught exception tells RecyclerView that this scroll consumed no
        // distance.
        return 0;
    }
}
