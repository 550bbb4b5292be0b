package com.android.quickstep.src.com.android.quickstep;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Region;
import android.os.Handler;
import android.os.Looper;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.android.launcher3.util.DisplayController;
import com.android.quickstep.src.com.android.quickstep.util.RotationHelper;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.TaskStackChangeListener;
import com.android.systemui.shared.system.TaskStackChangeListeners;
import com.transsion.itel.launcher.R;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * What the gesture service knows about the device when a touch comes: the user's lock and setup
 * state, the navigation mode, SystemUI's state flags, the gesture settings (power saver, game
 * mode, mistake prevention) and the touch regions of the navigation bar.
 */
public class DeviceProfileProvider implements DisplayController.DisplayInfoChangeListener {

    // SystemUI's state flags.
    public static final int SYSUI_STATE_SCREEN_PINNING = 1;
    public static final int SYSUI_STATE_NAV_BAR_HIDDEN = 1 << 1;
    public static final int SYSUI_STATE_NOTIFICATION_PANEL_EXPANDED = 1 << 2;
    public static final int SYSUI_STATE_BOUNCER_SHOWING = 1 << 3;
    public static final int SYSUI_STATE_A11Y_BUTTON_CLICKABLE = 1 << 4;
    public static final int SYSUI_STATE_A11Y_BUTTON_LONG_CLICKABLE = 1 << 5;
    public static final int SYSUI_STATE_STATUS_BAR_KEYGUARD_SHOWING = 1 << 6;
    public static final int SYSUI_STATE_OVERVIEW_DISABLED = 1 << 7;
    public static final int SYSUI_STATE_HOME_DISABLED = 1 << 8;
    public static final int SYSUI_STATE_KEYGUARD_SHOWING_OCCLUDED = 1 << 9;
    public static final int SYSUI_STATE_QUICK_SETTINGS_EXPANDED = 1 << 11;
    public static final int SYSUI_STATE_BUBBLES_EXPANDED = 1 << 14;
    public static final int SYSUI_STATE_DIALOG_SHOWING = 1 << 15;
    public static final int SYSUI_STATE_ONE_HANDED_ACTIVE = 1 << 16;

    private final Context context;
    private final boolean isInstanceForTouches;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureSettingsState settings;
    private final SmallWindowTouchHelper touchHelper;
    private final Set<ComponentName> gestureBlockedActivities = new HashSet<>();
    private final ArrayList<Runnable> navModeCallbacks = new ArrayList<>();
    private final ArrayList<Runnable> userUnlockedCallbacks = new ArrayList<>();

    private DisplayController.NavigationMode navMode;
    private RotationHelper rotationHelper;
    private int systemUiStateFlags;
    private boolean userUnlocked;
    private BroadcastReceiver userUnlockReceiver;
    private boolean assistantAvailable;
    private float assistantVisibility;
    private boolean gestureCancelled;
    private final Region deferredGestureRegion = new Region();
    private boolean pipActive;
    private final TaskStackChangeListener pipListener = new TaskStackChangeListener() {
        @Override
        public void onActivityPinned(String packageName, int userId, int taskId, int stackId) {
            pipActive = true;
        }

        @Override
        public void onActivityUnpinned() {
            pipActive = false;
        }
    };

    public DeviceProfileProvider(Context context, boolean isInstanceForTouches) {
        this.context = context;
        this.isInstanceForTouches = isInstanceForTouches;
        this.settings = new GestureSettingsState(context, handler);
        this.touchHelper = new SmallWindowTouchHelper(context);
        DisplayController displayController = DisplayController.INSTANCE.get(context);
        navMode = displayController.getInfo().navigationMode;
        rotationHelper = new RotationHelper(navMode, displayController.getInfo());
        displayController.addChangeListener(this);
        if (isInstanceForTouches) {
            TaskStackChangeListeners.getInstance().registerTaskStackListener(pipListener);
        }
        for (String name : context.getResources().getStringArray(
                R.array.tran_three_button_blocking_activities)) {
            if (!TextUtils.isEmpty(name)) {
                gestureBlockedActivities.add(ComponentName.unflattenFromString(name));
            }
        }
        UserManager userManager = context.getSystemService(UserManager.class);
        userUnlocked = userManager == null || userManager.isUserUnlocked();
        if (!userUnlocked) {
            userUnlockReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    if (Intent.ACTION_USER_UNLOCKED.equals(intent.getAction())) {
                        onUserUnlocked();
                    }
                }
            };
            context.registerReceiver(userUnlockReceiver, new IntentFilter(Intent.ACTION_USER_UNLOCKED));
        }
    }

    private void onUserUnlocked() {
        userUnlocked = true;
        unregisterUnlockReceiver();
        for (Runnable r : new ArrayList<>(userUnlockedCallbacks)) {
            r.run();
        }
        userUnlockedCallbacks.clear();
    }

    private void unregisterUnlockReceiver() {
        if (userUnlockReceiver != null) {
            context.unregisterReceiver(userUnlockReceiver);
            userUnlockReceiver = null;
        }
    }

    @Override
    public void onDisplayInfoChanged(Context context, DisplayController.Info info, int flags) {
        rotationHelper = new RotationHelper(info.navigationMode, info);
        touchHelper.updateGestureTouchRegions();
        if ((flags & DisplayController.CHANGE_NAVIGATION_MODE) != 0 && info.navigationMode != navMode) {
            navMode = info.navigationMode;
            for (Runnable r : new ArrayList<>(navModeCallbacks)) {
                r.run();
            }
        }
    }

    public void destroy() {
        unregisterUnlockReceiver();
        TaskStackChangeListeners.getInstance().unregisterTaskStackListener(pipListener);
        DisplayController.INSTANCE.get(context).removeChangeListener(this);
        settings.setObserving(false);
        navModeCallbacks.clear();
        userUnlockedCallbacks.clear();
    }

    /** Runs the callback now when the user is unlocked, else once they are. */
    public void runOnUserUnlocked(Runnable callback) {
        if (userUnlocked) {
            callback.run();
        } else {
            userUnlockedCallbacks.add(callback);
        }
    }

    public void addNavigationModeChangedCallback(Runnable callback) {
        navModeCallbacks.add(callback);
        callback.run();
    }

    // ---- user and device ----

    public boolean isUserUnlocked() {
        return userUnlocked;
    }

    public boolean isUserSetupComplete() {
        return Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.USER_SETUP_COMPLETE, 0) == 1;
    }

    /** Setup as the gesture settings read it for the current user (kept up to date there). */
    public boolean isUserSetupCompleteNew() {
        return settings.isSetupComplete() || isUserSetupComplete();
    }

    public boolean isDeviceProvisioned() {
        return Settings.Global.getInt(context.getContentResolver(),
                Settings.Global.DEVICE_PROVISIONED, 0) == 1;
    }

    // ---- navigation ----

    public DisplayController.NavigationMode getNavMode() {
        return navMode;
    }

    public boolean isButtonNavMode() {
        return navMode == DisplayController.NavigationMode.THREE_BUTTONS;
    }

    public boolean isFullyGesturalNavMode() {
        return navMode == DisplayController.NavigationMode.NO_BUTTON;
    }

    public boolean isTwoButtonNavMode() {
        return navMode == DisplayController.NavigationMode.TWO_BUTTONS;
    }

    /** A swipe home cannot put the app in picture-in-picture while another one is shown. */
    public boolean isPipDisabled() {
        return pipActive;
    }

    public boolean isOverviewDisabled() {
        return (systemUiStateFlags & SYSUI_STATE_OVERVIEW_DISABLED) != 0;
    }

    public RotationHelper getRotationHelper() {
        return rotationHelper;
    }

    public SmallWindowTouchHelper getTouchHelper() {
        return touchHelper;
    }

    public SmallWindowTouchHelper getSmallWindowTouchHelper() {
        return touchHelper;
    }

    public boolean isSmallWindowSupported() {
        return touchHelper.isEnabled();
    }

    public void setNavBarGestureHeight(int height) {
        touchHelper.setNavBarGestureHeight(height);
    }

    // ---- SystemUI state ----

    public void setSystemUiFlags(int flags) {
        systemUiStateFlags = flags;
    }

    public int getSystemUiStateFlags() {
        return systemUiStateFlags;
    }

    private boolean hasFlag(int flag) {
        return (systemUiStateFlags & flag) != 0;
    }

    /**
     * A system gesture may start unless the navigation bar is hidden, a shade is down, or both
     * home and overview are disabled.
     */
    public boolean canStartSystemGesture() {
        boolean homeOrOverviewEnabled = !hasFlag(SYSUI_STATE_HOME_DISABLED)
                || !hasFlag(SYSUI_STATE_OVERVIEW_DISABLED);
        return !hasFlag(SYSUI_STATE_NAV_BAR_HIDDEN)
                && !hasFlag(SYSUI_STATE_NOTIFICATION_PANEL_EXPANDED)
                && !hasFlag(SYSUI_STATE_QUICK_SETTINGS_EXPANDED)
                && homeOrOverviewEnabled;
    }

    public boolean isKeyguardShowingOccluded() {
        return hasFlag(SYSUI_STATE_KEYGUARD_SHOWING_OCCLUDED);
    }

    public boolean isScreenPinningActive() {
        return hasFlag(SYSUI_STATE_SCREEN_PINNING);
    }

    public boolean isBubblesExpanded() {
        return hasFlag(SYSUI_STATE_BUBBLES_EXPANDED);
    }

    public boolean isSystemUiDialogShowing() {
        return hasFlag(SYSUI_STATE_DIALOG_SHOWING);
    }

    public boolean isAccessibilityMenuAvailable() {
        return hasFlag(SYSUI_STATE_A11Y_BUTTON_CLICKABLE);
    }

    public boolean isAccessibilityEnabled() {
        return hasFlag(SYSUI_STATE_A11Y_BUTTON_LONG_CLICKABLE);
    }

    public boolean isOneHandedModeActive() {
        return hasFlag(SYSUI_STATE_ONE_HANDED_ACTIVE);
    }

    // ---- gesture settings ----

    public boolean isPowerSaverMode() {
        return settings.isPowerSavingMode();
    }

    public boolean isGameGestureSwitchMode() {
        return settings.isGameGestureSwitchOn();
    }

    public boolean isGameLockscreenEnabled() {
        return settings.isGameScreenLocked();
    }

    /** Whether the navigation bar gestures are switched off (screen buttons kept in a game). */
    public boolean isNavBarGestureDisabled() {
        return settings.shouldInterceptGesture();
    }

    public boolean isTouchBlocked() {
        return settings.isScreenButtonsIntercepting();
    }

    public boolean isGestureMistakePreventionEnabled() {
        return Settings.Global.getInt(context.getContentResolver(),
                "transsion_anti_inadvertently", 1) == 1;
    }

    /** Whether this swipe is the first of two that mistake prevention asks for. */
    public boolean isGestureMistakeTriggered() {
        return settings.shouldTriggerGestureMistake();
    }

    public void setGestureCancelled(boolean cancelled) {
        gestureCancelled = cancelled;
    }

    public boolean isGestureCancelled() {
        return gestureCancelled;
    }

    // ---- tasks ----

    public boolean isGestureBlockedActivity(ActivityManager.RunningTaskInfo task) {
        return task != null && task.topActivity != null
                && gestureBlockedActivities.contains(task.topActivity);
    }

    /** Whether the task is one that recents never shows (home and recents themselves). */
    public boolean isExcludedTask(ActivityManager.RunningTaskInfo task) {
        return task != null && task.baseIntent != null
                && (task.baseIntent.getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0;
    }

    public boolean isExcludedTaskId(int taskId) {
        return isExcludedTask(findRunningTask(taskId));
    }

    /** Whether the gesture over this task waits for the finger to move before it starts. */
    public boolean shouldDeferForTask(ActivityManager.RunningTaskInfo task) {
        return isExcludedTask(task);
    }

    public boolean shouldDeferForTaskId(int taskId) {
        return shouldDeferForTask(findRunningTask(taskId));
    }

    private ActivityManager.RunningTaskInfo findRunningTask(int taskId) {
        ActivityManager.RunningTaskInfo[] tasks =
                ActivityManagerWrapper.getInstance().getRunningTasks(false);
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.taskId == taskId) {
                    return task;
                }
            }
        }
        return null;
    }

    // ---- touch regions ----

    public void setDeferredGestureRegion(Region region) {
        deferredGestureRegion.set(region);
    }

    /** Whether the touch starts in the region where SystemUI asked gestures to wait. */
    public boolean shouldDeferFinalGesture(MotionEvent event) {
        return deferredGestureRegion.contains((int) event.getX(), (int) event.getY());
    }

    public void setAssistantAvailable(boolean available) {
        assistantAvailable = available;
    }

    public void setProgress(float progress) {
        assistantVisibility = progress;
    }

    public float getAssistantVisibility() {
        return assistantVisibility;
    }

    /** A swipe from a bottom corner starts the assistant, when it is there and switched on. */
    public boolean canTriggerAssistantAction(MotionEvent event) {
        return assistantAvailable && settings.isGestureAssistantOn()
                && touchHelper.isInAssistantRegion(event)
                && !isLockToAppActive();
    }

    private boolean isLockToAppActive() {
        ActivityManager am = context.getSystemService(ActivityManager.class);
        return am != null && am.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }

    /** A swipe down on the navigation bar starts one-handed mode, when it is switched on. */
    public boolean canTriggerOneHandedAction(MotionEvent event) {
        return Settings.Secure.getInt(context.getContentResolver(), "one_handed_mode_enabled", 0) == 1
                && isFullyGesturalNavMode()
                && touchHelper.isInSwipeUpTouchRegion(event);
    }

    public void dump(PrintWriter pw) {
        pw.println("DeviceState:");
        pw.println("  isInstanceForTouches=" + isInstanceForTouches);
        pw.println("  navMode=" + navMode);
        pw.println("  isUserUnlocked=" + userUnlocked);
        pw.println("  systemUiFlags=0x" + Integer.toHexString(systemUiStateFlags));
        pw.println("  assistantAvailable=" + assistantAvailable);
        pw.println("  assistantVisibility=" + assistantVisibility);
        pw.println("  powerSaver=" + isPowerSaverMode() + " gameGestureSwitch=" + isGameGestureSwitchMode());
    }
}
