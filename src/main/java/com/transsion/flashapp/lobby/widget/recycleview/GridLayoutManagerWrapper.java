package com.transsion.flashapp.lobby.widget.recycleview;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid layout manager that survives the adapter changing under a running layout: the
 * inconsistency RecyclerView throws then is logged and the pass is dropped, and the next pass
 * lays the new data out.
 */
public class GridLayoutManagerWrapper extends GridLayoutManager {
    private static final String TAG = "GridLayoutManagerWrapper";

    public GridLayoutManagerWrapper(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "onLayoutChildren: " + e);
        }
    }
}
