/*
 * Keeps small per-layout stacks of inflated views, so callers can reuse them instead of inflating
 * again. obtain pops the most recently recycled view for a layout id or inflates a new one, and
 * recycle pushes a view back while its pool has room.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewRecycler {

    protected final SparseArray<RecyclePool> viewPools;

    public ViewRecycler() {
        viewPools = new SparseArray<>();
    }

    public <T extends View> T obtain(int layoutId, Context context, ViewGroup parent) {
        RecyclePool pool = viewPools.get(layoutId);
        // A layout first seen through obtain gets a one-slot pool; calling setPoolSize before use
        // gives it a larger one.
        if (pool == null) {
            pool = new RecyclePool(1);
            viewPools.put(layoutId, pool);
        }

        if (pool.size > 0) {
            final View view = pool.views[pool.size - 1];
            // Clearing the slot drops the pool's reference to the view being handed out.
            pool.views[--pool.size] = null;
            return (T) view;
        }

        // attachToRoot is false, so parent only supplies layout parameters.
        return (T) LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public void recycle(int layoutId, View v) {
        RecyclePool pool = viewPools.get(layoutId);
        // Views for unknown layouts or full pools are dropped. With a pool size of 2, a third
        // recycle is ignored.
        if (pool != null && pool.size < pool.maxSize) {
            pool.views[pool.size++] = v;
        }
    }

    public void setPoolSize(int layoutId, int poolSize) {
        // Replaces any existing pool, discarding the views it held.
        viewPools.put(layoutId, new RecyclePool(poolSize));
    }

    private static class RecyclePool {
        final int maxSize;
        final View[] views;
        int size;

        public RecyclePool(int size) {
            maxSize = size;
            views = new View[size];
            this.size = 0;
        }
    }
}
