/*
 * Supplies task thumbnails for recents. A thumbnail already held by the Task, or one in a cache
 * keyed by task key, is delivered at once when its resolution is good enough. Otherwise the
 * thumbnail is fetched from ActivityManagerWrapper through a CancellableLoad on the given
 * executor, cached, and then delivered. LowResScaleState combines the system setting, the request,
 * the override and fast flinging into one low-resolution flag, which decides what resolution is
 * accepted and requested. When app lock is supported, persistently locked apps get a placeholder
 * and are never fetched.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.content.Context;
import android.content.res.Resources;

import com.android.launcher3.util.SystemTrace;
import com.android.launcher3.util.WorkProfileUtils;
import com.android.quickstep.src.com.android.quickstep.util.CancellableLoad;
import com.android.quickstep.src.com.android.quickstep.util.TaskKeyLruCache;
import com.android.quickstep.src.com.transsion.AppLockController;
import com.android.quickstep.src.com.transsion.FeatureFlags;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.transsion.itel.launcher.R;

import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.function.Consumer;

/**
 * Manages the caching of task thumbnails.
 */
public class TaskThumbnailLoader {
    /**
     * Set only by the three-argument constructor. loadThumbnail and updateThumbnailInBackground
     * dereference it whenever FeatureFlags.appLockSupported is true.
     */
    private AppLockController policy;

    /**
     * State holder for the LowRes flag.
     */
    public static class LowResScaleState {

        /**
         * When true, cancels lowResRequested in the combined flag, but not systemLowRes or
         * flingingFast.
         */
        private boolean overrideLowRes;
        private boolean lowResRequested;
        private ArrayList<LowResChangeListener> listeners = new ArrayList<>();
        /**
         * Last combined value, which starts false. notifyIfChanged compares against it to decide
         * whether listeners are told.
         */
        private boolean lowRes;
        private boolean systemLowRes;
        private boolean flingingFast;

        LowResScaleState(Context context) {
            Resources res = Resources.getSystem();
            int resId = res.getIdentifier("config_lowResTaskSnapshotScale", "dimen", "android");
            // True only when the framework defines config_lowResTaskSnapshotScale and its value is
            // not above zero. For example, a missing resource (id 0) gives false, a scale of 0.5
            // gives false, and a scale of 0 gives true.
            systemLowRes = !(resId == 0 || 0.0f < res.getFloat(resId));
        }

        /**
         * Duplicates are not filtered. A listener added twice is notified twice, and remove drops
         * only one copy per call.
         */
        public void addListener(LowResChangeListener listener) {
            listeners.add(listener);
        }

        public void removeListener(LowResChangeListener listener) {
            listeners.remove(listener);
        }

        /**
         * Every setter calls this. It recomputes lowRes from the four inputs and calls listeners
         * only when the result differs from the previous value, so repeated calls with the same
         * outcome are silent.
         */
        private void notifyIfChanged() {
            boolean alteredState = lowRes;
            // Example: with lowResRequested true and the other inputs false, the result is true.
            // Setting overrideLowRes true then makes it false, unless systemLowRes or flingingFast
            // is also true.
            lowRes = systemLowRes || (lowResRequested && !overrideLowRes) || flingingFast;
            if (alteredState != lowRes) {
                // Walking backwards means a listener that removes itself inside onLowResChanged
                // does not cause an earlier entry to be skipped. A listener added during the walk
                // is not called this round.
                for (int i = listeners.size() - 1; i >= 0; i--) {
                    listeners.get(i).onLowResChanged(lowRes);
                }
            }
        }

        public boolean isLowRes() {
            return lowRes;
        }

        public void setOverrideLowRes(boolean override) {
            overrideLowRes = override;
            notifyIfChanged();
        }

        /** While recents flings fast, thumbnails load in low resolution. */
        public void setFlingingFast(boolean flingingFast) {
            this.flingingFast = flingingFast;
            notifyIfChanged();
        }

        public void setLowResRequested(boolean request) {
            lowResRequested = request;
            notifyIfChanged();
        }

        /**
         * Listens for changes to the LowRes flag.
         */
        public interface LowResChangeListener {
            void onLowResChanged(boolean lowRes);
        }
    }

    /**
     * Keyed by task key, with a capacity of cacheSize taken from the recentsThumbnailCacheSize
     * resource. It is read and written by loadThumbnail, handleResult and the update, remove and
     * clear methods.
     */
    private final TaskKeyLruCache<ThumbnailData> thumbnailCache;
    private final int cacheSize;

    private final LowResScaleState scaleState;

    private final Executor executor;
    private final boolean preloadEnabled;

    public TaskThumbnailLoader(Context context, Executor executor) {
        this.executor = executor;
        scaleState = new LowResScaleState(context);

        Resources res = context.getResources();
        // Capacity and the preloading switch are read from resources once and stay fixed for the
        // loader's lifetime.
        cacheSize = res.getInteger(R.integer.recentsThumbnailCacheSize);
        preloadEnabled = res.getBoolean(R.bool.config_enableTaskSnapshotPreloading);
        thumbnailCache = new TaskKeyLruCache<>(cacheSize);
    }

    /**
     * Same setup as the two-argument constructor, plus the AppLockController checked for locked
     * apps.
     */
    public TaskThumbnailLoader(Context context, Executor executor, AppLockController controller) {
        this.executor = executor;
        scaleState = new LowResScaleState(context);

        Resources res = context.getResources();
        cacheSize = res.getInteger(R.integer.recentsThumbnailCacheSize);
        preloadEnabled = res.getBoolean(R.bool.config_enableTaskSnapshotPreloading);
        thumbnailCache = new TaskKeyLruCache<>(cacheSize);
        policy = controller;
    }

    /**
     * Returns null when the callback has already been called synchronously, either for a locked
     * app or a usable cache entry. Otherwise it returns the CancellableLoad handed to the
     * executor, whose handleResult later caches and delivers the fetched thumbnail.
     */
    private CancellableLoad loadThumbnail(Task.TaskKey taskKey, final boolean loadLowResolution,
        final Consumer<ThumbnailData> callback) {
        WorkProfileUtils.assertMainThread();
        if (FeatureFlags.appLockSupported) {
            // A locked app receives an empty ThumbnailData, so its real snapshot is neither
            // fetched nor cached.
            if (policy.isPersistentlyLocked(taskKey.getPackageName(), taskKey.userId)) {
                callback.accept(new ThumbnailData());
                return null;
            }
        }
        ThumbnailData thumbnail = thumbnailCache.get(taskKey);
        // An entry is usable when it holds image data and is either full resolution or low
        // resolution is acceptable. A full-resolution entry serves both kinds of request, while a
        // reduced entry serves only low-resolution ones.
        if (thumbnail != null && thumbnail.thumbnail != null &&
            (!thumbnail.reducedResolution || loadLowResolution)) {
            // Cached thumbnail is usable, deliver it synchronously
            callback.accept(thumbnail);
            return null;
        }
        CancellableLoad r = new CancellableLoad() {
            @Override
            public Object getResultOnBg() {
                SystemTrace.beginTrace(
                    "TaskThumbnail#getResultOnBg#key-id#" + taskKey.id);
                // Runs in the load's getResultOnBg. The trace section is named after the task id,
                // for example "TaskThumbnail#getResultOnBg#key-id#42".
                ThumbnailData newThumbnail = ActivityManagerWrapper.getInstance().getTaskThumbnail(
                    taskKey.id, loadLowResolution);
                SystemTrace.endNativeTrace();
                return newThumbnail;
            }

            @Override
            public void handleResult(Object result) {
                // Cache the thumbnail
                ThumbnailData newThumbnail = (ThumbnailData) result;
                // The fetched result is stored under the key, replacing any reduced-resolution
                // entry that was rejected above, before the callback sees it.
                thumbnailCache.put(taskKey, newThumbnail);
                callback.accept(newThumbnail);
            }
        };
        // The callback is not called here but later from handleResult. The load is returned so the
        // caller can keep a reference to the pending work.
        executor.execute(r);
        return r;
    }

    /**
     * Empties only the cache. A Task that holds its own thumbnail reference keeps it.
     */
    public void clearCache() {
        thumbnailCache.evictAll();
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public LowResScaleState getScaleState() {
        return scaleState;
    }

    /**
     * Reads the raw lowResRequested input rather than the combined flag. For example, with the
     * override or fast flinging set, preloading still follows the request alone.
     */
    public boolean isPreloadingEnabled() {
        return preloadEnabled && scaleState.lowResRequested;
    }

    public void remove(Task.TaskKey taskKey) {
        thumbnailCache.remove(taskKey);
    }

    /**
     * Takes a bare task id rather than a TaskKey. Matching the id to a cache entry is left to
     * TaskKeyLruCache.update.
     */
    public void updateCachedThumbnail(int taskKeyId, ThumbnailData result) {
        WorkProfileUtils.assertMainThread();
        thumbnailCache.update(taskKeyId, result);
    }

    /**
     * Returns null when the callback has been served synchronously, either for a locked app or
     * from the Task's own thumbnail. Otherwise it delegates to loadThumbnail, which may still
     * answer from the cache and return null.
     */
    public CancellableLoad updateThumbnailInBackground(Task task, Consumer<ThumbnailData> callback) {
        WorkProfileUtils.assertMainThread();
        if (FeatureFlags.appLockSupported) {
            if (policy.isPersistentlyLocked(task.key.getPackageName(), task.key.userId)) {
                // Unlike loadThumbnail, a locked app yields null here rather than an empty
                // ThumbnailData, so callbacks must handle null.
                callback.accept(null);
                return null;
            }
        }
        // Mirrors isLowRes(), so a reduced-resolution thumbnail is accepted only
        // while isLowRes() is true.
        boolean lowResolution = scaleState.isLowRes();
        CommonUtils.logBoolean("updateThumbnailInBackground0 lowResolution = ", lowResolution);
        // The Task's own thumbnail is checked before the cache, using the same resolution rule as
        // loadThumbnail.
        ThumbnailData cached = task.thumbnail;
        if (cached != null && cached.thumbnail != null
            && (!cached.reducedResolution || lowResolution)) {
            // Fast path, notify the task immediately
            callback.accept(cached);
            return null;
        }
        // Slow path, fetch the thumbnail in the background
        return loadThumbnail(task.key, scaleState.isLowRes(),
            thumbnailData -> callback.accept(thumbnailData));

    }

    /**
     * Null tasks are ignored before the main-thread assertion. The load's return value is not
     * passed back, so callers cannot hold on to it.
     */
    public void updateThumbnailInCache(Task task) {
        if (task == null) return;
        WorkProfileUtils.assertMainThread();
        // A task that already has a thumbnail, even a reduced one, is left unchanged. Only a
        // missing thumbnail triggers a load.
        if (task.thumbnail == null) {
            // Passing true makes any cached entry with image data acceptable, and a fetch asks for
            // low resolution. The result lands both on the task and, through handleResult, in the
            // cache.
            loadThumbnail(task.key, true, thumbnailData -> {
                task.thumbnail = thumbnailData;
            });
        }
    }

}
