/*
 * Base RecyclerView adapter that loads icons off the main thread. Subclasses submit work with
 * runInThreadPool, then hand the result to postAndCache, which posts a task to the main looper and
 * stores the Drawable in an LruCache keyed by id. initialize must run before postAndCache, since
 * that method uses handler without a null check. release shuts down the pool, empties the cache
 * and drops pending posts. The released flag, read under lock, makes later postAndCache calls do
 * nothing until initialize clears it.
 */
package com.transsion.xlauncher.dockmenu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;

import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncIconAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    /**
     * For example, 8 cores give min(7, 4) = 4 threads, and 2 cores give min(1, 4) = 1, which the
     * max raises to 2, so threadPoolSize is always between 2 and 4.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * 确保至少有一个线程在运行
     */
    private static final int threadPoolSize = Math.max(2, Math.min(cpuCount - 1, 4));

    /**
     * Static, so release and postAndCache calls on every adapter instance share one monitor.
     */
    private static final Object lock = new Object();

    protected Launcher launcher;
    protected Handler handler;
    protected ExecutorService executor;
    protected LruCache<Object, Drawable> cache;
    public Resources resources;
    public LauncherAppState iconHelper;

    private boolean released = false;

    public void setLauncher(Launcher l) {
        this.launcher = l;
    }

    /**
     * @param id    可以是包名和组件名称等，用作缓存时的唯一判定，不能重复
     * @param iconD ：要显示的图标的Drawable
     * @param num   ：缓存的数量
     */
    public void cacheIcon(Object id, Drawable iconD, int num) {
        // The method returns early when either id or iconD is null.
        if (id == null || iconD == null) {
            return;
        }
        if (num == 0) {
            return;
        }
        // Creates the cache on first use and resizes it when num differs from cache.size(), so
        // each call can change the limit that applies to all ids.
        resizeCache(num);
        cache.put(id, iconD);
    }

    @Override
    public void onClick(View v) {

    }

    public void release() {
        synchronized (lock) {
            released = true;
            if (executor != null && !executor.isShutdown()) {
                // shutdownNow interrupts running loads and drops queued ones; setting the field to
                // null lets runInThreadPool build a new pool.
                executor.shutdownNow();
                executor = null;
            }
            if (cache != null) {
                cache.evictAll();
                cache = null;
            }
            if (handler != null) {
                // A null token removes every pending callback and message of this handler,
                // including tasks already posted by postAndCache.
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    protected Drawable getCachedDrawable(Object id) {
        if (cache != null) {
            return cache.get(id);
        }
        return null;
    }

    public void resizeCache(int num) {
        if (cache == null && num > 0) {
            cache = new LruCache<>(num);
        }
        if (cache != null && num != cache.size()) {
            cache.resize(num);
        }
    }

    public void initialize(Context c) {
        this.released = false;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize);
        }
    }

    public void postAndCache(Runnable task, Object id, Drawable iconD, int num) {
        synchronized (lock) {
            if (released) {
                return;
            }
            handler.post(task);
            cacheIcon(id, iconD, num);

        }
    }

    public void runInThreadPool(Runnable task) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize);
        }
        try {
            if (!executor.isShutdown()) {
                executor.submit(task);
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("runTaskInThreadPool error:", e);
        }
    }
}
