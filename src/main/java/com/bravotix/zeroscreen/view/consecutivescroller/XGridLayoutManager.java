/*
 * A GridLayoutManager with pass-through constructors whose only change is that an exception thrown
 * while laying out children is caught and dropped, so it never reaches the RecyclerView.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class XGridLayoutManager extends GridLayoutManager {

    public XGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public XGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public XGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // When super throws, this layout pass stops where it failed, and nothing is logged.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // Layout exceptions are deliberately swallowed.
        }
    }


}
