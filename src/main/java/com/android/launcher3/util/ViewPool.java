/*
 * Keeps reusable views of one layout: acquire pulls from a fixed-size cache, then from views
 * inflated in the background, and only then inflates on the caller's thread. Background chunks
 * land in inflatedViews under lock and are moved into the cache by fillPool, which clears loading
 * and may start the next chunk. Each acquire ends in prefill, so the pool is topped up toward
 * targetSize as it is drained.
 */
package com.android.launcher3.util;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.android.launcher3.Utilities;

import app.config.DeviceUtils;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * A simple view pool which uses {@link #cache} as the main source of views and a
 * background thread to inflate more elements until {@link #targetSize} views are available.
 */
public class ViewPool <T extends View & ViewPool.Recyclable> {
    /**
     * Guards inflatedViews, which the background task fills while the main thread drains it.
     */
    private Object lock = new Object();
    private ArrayList<T> inflatedViews;

    /**
     * Cleared when an inflation returns null or the task reports an error, which stops fillPool
     * from chaining another chunk.
     */
    boolean canInflate = true;

    private final LayoutInflater inflater;
    private final Object[] cache;
    /**
     * Number of filled cache slots; the cache is used as a stack, so slots below this index hold
     * views.
     */
    private int availableCount = 0;

    private int targetSize = 0;
    /**
     * Set when a chunk is started and cleared only in fillPool, so at most one background chunk is
     * in flight.
     */
    private boolean loading = false;

    private final int layoutRes;
    private ViewGroup parent;

    private String tag;

    public ViewPool setTag(String tag2) {
        this.tag = tag2;
        return this;
    }
    public ViewPool(Context context, @Nullable ViewGroup parent, int layoutRes, int cacheSize,
                    int initialSize) {
        this.layoutRes = layoutRes;
        this.parent = parent;
        inflater = LayoutInflater.from(context).cloneInContext(context);
        cache = new Object[cacheSize];
        inflatedViews = new ArrayList<>();
        if (initialSize > 0) {
            // Fully inflate in the background and then add to the pool.
            targetSize = (initialSize > cacheSize) ? cacheSize : initialSize;
            prefill();
        }
    }

    static View inflateView(ViewPool pool, LayoutInflater inflater){
        return inflater.inflate(pool.layoutRes, pool.parent, false);
    }

    static void fillPool(ViewPool pool){
        // Views beyond the free cache slots are not kept: the list is cleared after the copy
        // either way.
        if (pool.inflatedViews == null) return;

        // Move the background-inflated views into the cache in bulk
        pool.loading = false;
        if (pool.inflatedViews.size() != 0) {
            synchronized (pool.lock) {
                for (Object view : pool.inflatedViews) {
                    WorkProfileUtils.assertMainThread();
                    if (pool.availableCount < pool.cache.length) {
                        pool.cache[pool.availableCount++] = view;
                    }
                }
                pool.inflatedViews.clear();
            }
            // Chains the next chunk only while inflation has not failed; prefill itself stops once
            // availableCount reaches targetSize.
            if (pool.canInflate) {
                pool.prefill();
            }
        }
    }

    public void prefill() {
        // Nothing is inflated without a parent; checkParent can set one later, but it does not
        // start a prefill.
        if (availableCount < targetSize && !loading && parent != null) {
            loading = true;
            canInflate = true;
            // Inflate at most 6 views per chunk.
            final int count = Math.min(6, targetSize - availableCount);
            Executor executor = Utilities.THREAD_POOL_EXECUTOR;
            DeviceUtils.BackgroundTask mTask = new FolderCallback(this) {
                @Override
                protected Object doInBackground() {
                    // Chunked inflation
                    for (int i = 0; i < count; i++) {
                        View v = inflateView(ViewPool.this, inflater);
                        // A null view ends this chunk early and blocks further chaining from
                        // fillPool.
                        if (v == null) {
                            // Stop inflating after a failure.
                            canInflate = false;
                            return null;
                        }
                        synchronized (lock) {
                            inflatedViews.add((T)v);
                        }
                    }
                    return null;
                }

                @Override
                protected void onError(Exception e) {
                    e.printStackTrace();
                    canInflate = false;
                }

                @Override
                protected void onResult(Object o) {
                    // The chunk's views are handed back on the main thread through the posted
                    // CallbackRunnable rather than from the worker.
                    DeviceUtils.mainHandler.post(new CallbackRunnable(this));

                }
            };
            Handler handler = DeviceUtils.mainHandler;
            executor.execute(mTask);
        }
    }

    @UiThread
    public T acquire() {
        try {
            WorkProfileUtils.assertMainThread();
            if (availableCount > 0) {
                // The newest released view is handed out first.
                return (T) cache[--availableCount];
            }
            // The size is checked again under the lock, since the worker may add views between the
            // two reads.
            if (inflatedViews.size() > 0) {
                synchronized (lock) {
                    final int size = inflatedViews.size();
                    if (size > 0) {
                        return inflatedViews.remove(size - 1);
                    }
                }
            }
            final boolean traceEnabled = DeviceUtils.enabledByDefault;
            if (traceEnabled) {
                SystemTrace.beginTrace("ViewPool#tag#"+tag);
            }
            // Fallback when nothing is pooled: inflating on the calling thread, optionally traced
            // under the pool's tag.
            View v = inflater.inflate(layoutRes, parent, false);
            if (traceEnabled) {
                SystemTrace.endNativeTrace();
            }
            return (T) v;
        } finally {
            // Runs on every path, including the early returns, so each acquire may start a refill.
            prefill();
        }
    }

    @UiThread
    public void release(T view) {
        WorkProfileUtils.assertMainThread();
        // reset is called before the view is pooled; if the cache is full the view is not stored.
        view.reset();
        WorkProfileUtils.assertMainThread();
        if (availableCount < cache.length) {
            cache[availableCount++] = view;
        }
    }

    public boolean checkParent(ViewGroup viewGroup) {
        // The first ViewGroup checked becomes the parent; later calls return true only for that
        // same group.
        if (parent == null) {
            parent = viewGroup;
        }
        return parent == viewGroup;
    }

    /**
     * Inflates a chunk of the pool's views in the background; the pool is refilled after.
     */
    abstract static class FolderCallback extends DeviceUtils.BackgroundTask {
        final ViewPool pool;

        FolderCallback(ViewPool pool) {
            this.pool = pool;
        }
    }

    public interface Recyclable {
        void reset();
    }

}
