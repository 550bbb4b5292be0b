/*
 * Holds a weak reference to the current activity and passes its lifecycle events to registered
 * callbacks. onActivityCreated records the activity and dispatches to every callback.
 * onActivityResume dispatches again with the activity's started state, and onActivityDestroyed
 * forgets the activity. A callback that returns false from onActivityEvent is dropped, whether
 * that happens during a dispatch or when it registers while an activity is already held.
 */
package com.android.launcher3.util;

import androidx.annotation.Nullable;

import com.android.launcher3.BaseActivity;
import com.transsion.launcher.Logger;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ActivityTracker<T extends BaseActivity> {

    /**
     * Copy-on-write, so callbacks can be removed from inside the dispatch loop without disturbing
     * the iteration in progress.
     */
    private CopyOnWriteArrayList<ActivityCallback<T>> callbacks;

    /**
     * Weak, so the tracker never keeps a destroyed activity alive; it starts empty, so getActivity
     * returns null until onActivityCreated runs.
     */
    private WeakReference<T> activityRef;

    public ActivityTracker() {
        callbacks = new CopyOnWriteArrayList<>();
        activityRef = new WeakReference<>(null);
    }

    private boolean dispatchActivity(T activity, boolean dispatched) {
        Logger.logDebug("ActivityTracker#handleIntent");
        boolean hasAny = false;
        for (ActivityCallback<T> callback : callbacks) {
            if (!callback.onActivityEvent(activity, dispatched)) {
                unregisterCallback(callback);
            }
            // Set even for a callback that was just removed, so the result means at least one
            // callback existed, not that one stayed registered.
            hasAny = true;
        }
        return hasAny;
    }

    public int callbackCount() {
        return callbacks.size();
    }

    @Nullable
    public <R extends T> R getActivity() {
        // Unchecked cast: the caller picks R, and a wrong choice fails only where the result is
        // used.
        return (R) activityRef.get();
    }

    public boolean onActivityCreated(T activity) {
        Logger.logDebug("ActivityTrackerhandleCreate activity:" + activity);
        activityRef = new WeakReference<>(activity);
        return dispatchActivity(activity, false);
    }

    public boolean onActivityResume(T activity) {
        // Here the dispatched flag carries isStarted, while onActivityCreated always passes false.
        return dispatchActivity(activity, activity.isStarted());
    }

    public void onActivityDestroyed(T activity) {
        // Compares identity, so a late destroy of an older activity does not clear a newer one.
        if (activityRef.get() == activity) {
            activityRef.clear();
        }
    }

    public void registerCallback(ActivityCallback<T> callback) {
        BaseActivity activity = activityRef.get();
        callbacks.add(callback);
        Logger.logDebug("ActivityTracker#registerCallback callback= " + callback);
        // A callback registered after the activity exists gets one immediate event instead of
        // waiting for the next lifecycle call.
        if (activity != null &&
                !callback.onActivityEvent(
                        (T)activity,
                        activity.isStarted())) {
            unregisterCallback(callback);
        }
    }

    public void unregisterAllCallbacks() {
        Logger.logDebug("ActivityTracker#unregisterAllCallback");
        for (ActivityCallback<T> callback : callbacks) {
            unregisterCallback(callback);
        }
    }

    public void unregisterCallback(ActivityCallback<T> callback) {
        Logger.logDebug("ActivityTracker#unregisterCallback callback= " + callback);
        callbacks.remove(callback);
    }

    public interface ActivityCallback<T extends BaseActivity> {
        boolean onActivityEvent(T activity, boolean dispatched);
    }
}
