/*
 * A LinearLayoutManager whose default children fill the parent's width and wrap their height. It
 * disables predictive item animations, and it catches IndexOutOfBoundsException during layout and
 * vertical scrolling, logging it instead of rethrowing.
 */
package com.bravotix.zeroscreen.adpter;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.util.ZLog;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public static final String TAG = "WrapContentLinearLayoutManager";

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Plain RecyclerView.LayoutParams are enough here, because LinearLayoutManager needs no
        // extra per-child fields.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip the pre-layout pass that predictive add and
        // remove animations rely on.
        return false;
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
