/*
 * Base RecyclerView adapter for dock menus that shares an icon cache, a worker thread pool and a
 * main-thread handler among its subclasses. A subclass calls startLoading to create the handler
 * and pool, runs loading work through runInThreadPool, then hands results back through
 * postAndCache, which posts a UI runnable and stores a drawable in an LRU cache sized to the item
 * count. release and cancelLoading set a released flag under one lock, so postAndCache calls after
 * that point are dropped; release also discards the cache. selectItem moves the selected state
 * from the remembered position to a clicked view.
 */
package com.transsion.xlauncher.dockmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.collection.LruCache;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.transsion.launcher.LauncherLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseDockAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private static final int CORE_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamps cores minus one into the range 2 to 4: 8 cores give min(7, 4) = 4, and 2 cores give
     * max(2, 1) = 2.
     */
    private static final int MAX_THREADS = Math.max(2, Math.min(CORE_COUNT - 1, 4));
    /**
     * Static, so one lock serializes release, cancelLoading and postAndCache across every adapter
     * instance.
     */
    private static final Object LOCK = new Object();

    protected ExecutorService executor;
    protected LruCache<Object, Drawable> cache;
    protected LauncherAppState appState;
    protected Launcher launcher;
    protected Resources resources;
    private Handler mainHandler;
    protected int selectedPosition;
    private boolean released = false;

    /**
     * A null key, a null drawable or an item count of 0 stores nothing. Otherwise the cache is
     * first sized to the item count, so there is room for one icon per item.
     */
    protected void cacheDrawable(Object key, Drawable drawable, int itemCount) {
        if ((key != null && drawable != null) && itemCount != 0) {
            ensureCacheSize(itemCount);
            cache.put(key, drawable);
        }
    }

    /**
     * Afterwards the cache is null, so getCachedDrawable returns null until ensureCacheSize builds
     * a new cache.
     */
    public void release() {
        synchronized (LOCK) {
            released = true;
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
                executor = null;
            }
            if (cache != null) {
                cache.evictAll();
                cache = null;
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Does the same as release but keeps the icon cache, so icons already loaded stay available
     * for later binds.
     */
    public void cancelLoading() {
        synchronized (LOCK) {
            released = true;
            if (executor != null && !executor.isShutdown()) {
                executor.shutdownNow();
                executor = null;
            }
            if (mainHandler != null) {
                mainHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    protected Drawable getCachedDrawable(Object key) {
        return cache != null ? cache.get(key) : null;
    }

    /**
     * LruCache counts one unit per entry by default, so size is the maximum entry count. It is
     * compared with cache.size(), the current total, and a mismatch triggers resize. Callers must
     * pass a positive size, because LruCache.resize rejects values below 1.
     */
    protected void ensureCacheSize(int size) {
        if (cache == null && size > 0) {
            cache = new LruCache<>(size);
        }
        if (cache != null && size != cache.size()) {
            cache.resize(size);
        }
    }

    /**
     * Clears the released flag and creates the handler and pool only if they are missing, so a
     * repeat call reuses them.
     */
    public void startLoading(Context context) {
        released = false;
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(MAX_THREADS);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Base count is 0. Subclasses fall back to it until their data arrives.
     */
    @Override
    public int getItemCount() {
        return 0;
    }

    /**
     * The released check and the post run under LOCK. A release that races with a worker therefore
     * finishes either before the check, dropping the task, or after the post, where
     * removeCallbacksAndMessages removes it. startLoading must have run first, since mainHandler
     * is used here. A null task still caches.
     */
    public void postAndCache(Runnable task, Object key, Drawable drawable, int itemCount) {
        synchronized (LOCK) {
            if (released) {
                return;
            }
            if (task != null) {
                mainHandler.post(task);
            }
            cacheDrawable(key, drawable, itemCount);
        }
    }

    /**
     * Creates the pool lazily if it is missing. Exceptions from submit, such as a rejected task,
     * are logged instead of thrown.
     */
    public void runInThreadPool(Runnable task) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(MAX_THREADS);
        }
        try {
            if (task != null && !executor.isShutdown()) {
                executor.submit(task);
            }
        } catch (Exception e) {
            LauncherLog.d("runTaskInThreadPool error:" + e);
        }
    }

    public void setLauncher(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Unlike release and cancelLoading, this neither takes LOCK nor sets released.
     */
    public void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * If the old row's holder is on screen, its selection is cleared directly. Otherwise
     * notifyItemChanged makes it rebind when it next appears. Example: selectedPosition 2 is
     * visible and the user taps row 5, so row 2 is deselected, row 5 becomes selectedPosition and
     * is rebound.
     */
    public void selectItem(View selectedView, BaseDockMenu recyclerView) {
        if (selectedView == null || recyclerView == null) {
            return;
        }
        RecyclerView.ViewHolder lastHolder = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
        if (lastHolder != null && lastHolder.itemView != null) {
            lastHolder.itemView.setSelected(false);
        } else {
            notifyItemChanged(selectedPosition);
        }
        selectedView.setSelected(true);
        selectedPosition = recyclerView.getChildAdapterPosition(selectedView);
        notifyItemChanged(selectedPosition);
    }

}
