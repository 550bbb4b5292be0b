/*
 * Grid layout manager with only two constructors, one taking a span count alone and one for XML
 * inflation with attributes.
 */
package com.transsion.theme.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that ignores exceptions thrown while laying out its children
 * and turns off predictive item animations.
 */
public class MyGridLayoutManager extends GridLayoutManager {
    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public MyGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false means RecyclerView skips the pre-layout pass that predictive animations
        // need.
        return false;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any Exception from the standard pass is discarded without logging, and the method
        // returns normally to RecyclerView.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }
}
