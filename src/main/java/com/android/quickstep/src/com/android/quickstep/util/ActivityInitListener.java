package com.android.quickstep.src.com.android.quickstep.util;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.util.ActivityTracker;

import java.util.function.Predicate;

/**
 * Tells a gesture when the activity that shows recents is created or comes back, with whether it
 * was already started (already on home). It stays registered while the listener returns true.
 */
public class ActivityInitListener<T extends BaseActivity> implements
        ActivityTracker.ActivityCallback<T> {

    private final Predicate<Boolean> onInitListener;
    private final ActivityTracker<T> activityTracker;

    public ActivityInitListener(Predicate<Boolean> onInitListener,
            ActivityTracker<T> activityTracker) {
        this.onInitListener = onInitListener;
        this.activityTracker = activityTracker;
    }

    @Override
    public boolean onActivityEvent(T activity, boolean alreadyOnHome) {
        return onInitListener.test(alreadyOnHome);
    }

    public void register() {
        activityTracker.registerCallback(this);
    }

    public void unregister() {
        activityTracker.unregisterCallback(this);
    }
}
