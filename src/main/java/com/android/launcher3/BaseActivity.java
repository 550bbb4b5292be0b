package com.android.launcher3;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import com.android.launcher3.util.SystemUiVisibilityHelper;
import com.android.launcher3.util.ViewRecycler;

import java.util.ArrayList;

/**
 * The base of the launcher's activities: it keeps the device profile, the activity's life-cycle
 * flags and the listeners of multi-window and profile changes.
 */
public abstract class BaseActivity extends Activity {

    public static final int ACTIVITY_STATE_STARTED = 1;
    public static final int ACTIVITY_STATE_RESUMED = 1 << 1;
    public static final int ACTIVITY_STATE_USER_ACTIVE = 1 << 4;
    /** Set while the launcher shows recents (an overview state). */
    public static final int ACTIVITY_STATE_OVERVIEW_VISIBLE = 1 << 5;

    /** Set while a recents animation keeps the activity hidden behind the app. */
    public static final int INVISIBLE_BY_STATE_HANDLER = 1;
    public static final int INVISIBLE_BY_APP_TRANSITIONS = 1 << 1;
    public static final int INVISIBLE_BY_PENDING_FLAGS = 1 << 3;

    private final ArrayList<DeviceProfile.ProfileChangeListener> profileChangeListeners = new ArrayList<>();
    private final ArrayList<MultiWindowModeChangedHandler> multiWindowModeChangedHandlers = new ArrayList<>();

    protected DeviceProfile deviceProfile;

    private final ViewRecycler viewCache = new ViewRecycler();
    private SystemUiVisibilityHelper systemUiController;

    private int activityFlags;
    private int forceInvisible;

    public interface MultiWindowModeChangedHandler {
        void onMultiWindowModeChanged(boolean isInMultiWindowMode);
    }

    /**
     * The activity behind a (possibly wrapped) context.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseActivity> T fromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseActivity) {
                return (T) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    /** Views the activity inflates often, kept for reuse. */
    public ViewRecycler getViewCache() {
        return viewCache;
    }

    /** The light or dark look of the system bars, per state of the activity. */
    public SystemUiVisibilityHelper getSystemUiController() {
        if (systemUiController == null) {
            systemUiController = new SystemUiVisibilityHelper(getWindow());
        }
        return systemUiController;
    }

    public void addOnDeviceProfileChangeListener(DeviceProfile.ProfileChangeListener listener) {
        profileChangeListeners.add(listener);
    }

    public void removeOnDeviceProfileChangeListener(DeviceProfile.ProfileChangeListener listener) {
        profileChangeListeners.remove(listener);
    }

    protected void dispatchDeviceProfileChanged() {
        for (DeviceProfile.ProfileChangeListener listener : new ArrayList<>(profileChangeListeners)) {
            listener.onDeviceProfileChanged(deviceProfile);
        }
    }

    public void addMultiWindowModeChangedListener(MultiWindowModeChangedHandler listener) {
        multiWindowModeChangedHandlers.add(listener);
    }

    public void removeMultiWindowModeChangedListener(MultiWindowModeChangedHandler listener) {
        multiWindowModeChangedHandlers.remove(listener);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        for (MultiWindowModeChangedHandler handler : new ArrayList<>(multiWindowModeChangedHandlers)) {
            handler.onMultiWindowModeChanged(isInMultiWindowMode);
        }
    }

    /**
     * Called when the started, resumed or user-active flags change; changeBits has the changed
     * ones.
     */
    protected void onActivityFlagsChanged(int changeBits) {
    }

    /** The started, resumed and user-active flags (ACTIVITY_STATE_*). */
    public int getActivityFlags() {
        return activityFlags;
    }

    /** Sets or clears ACTIVITY_STATE_OVERVIEW_VISIBLE. */
    protected void setOverviewVisibleFlag(boolean visible) {
        setActivityFlags(visible ? activityFlags | ACTIVITY_STATE_OVERVIEW_VISIBLE
                : activityFlags & ~ACTIVITY_STATE_OVERVIEW_VISIBLE);
    }

    private void setActivityFlags(int flags) {
        int changed = flags ^ activityFlags;
        activityFlags = flags;
        if (changed != 0) {
            onActivityFlagsChanged(changed);
        }
    }

    @Override
    protected void onStart() {
        setActivityFlags(activityFlags | ACTIVITY_STATE_STARTED);
        super.onStart();
    }

    @Override
    protected void onResume() {
        setActivityFlags(activityFlags | ACTIVITY_STATE_RESUMED | ACTIVITY_STATE_USER_ACTIVE);
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        setActivityFlags(activityFlags & ~ACTIVITY_STATE_USER_ACTIVE);
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        setActivityFlags(activityFlags & ~ACTIVITY_STATE_RESUMED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        setActivityFlags(activityFlags & ~(ACTIVITY_STATE_STARTED | ACTIVITY_STATE_USER_ACTIVE));
        forceInvisible = 0;
        super.onStop();
    }

    public boolean isStarted() {
        return (activityFlags & ACTIVITY_STATE_STARTED) != 0;
    }

    public boolean hasBeenResumed() {
        return (activityFlags & ACTIVITY_STATE_RESUMED) != 0;
    }

    /** The user is about to come back to this activity (a gesture is taking them home). */
    public void setHintUserWillBeActive() {
        setActivityFlags(activityFlags | ACTIVITY_STATE_USER_ACTIVE);
    }

    public boolean isUserActive() {
        return (activityFlags & ACTIVITY_STATE_USER_ACTIVE) != 0;
    }

    public void addForceInvisibleFlag(int flag) {
        forceInvisible |= flag;
    }

    public void clearForceInvisibleFlag(int flag) {
        forceInvisible &= ~flag;
    }

    /**
     * Whether the activity is started but kept out of sight, for example behind an app that a
     * gesture is opening.
     */
    public boolean isForceInvisible() {
        return forceInvisible != 0;
    }
}
