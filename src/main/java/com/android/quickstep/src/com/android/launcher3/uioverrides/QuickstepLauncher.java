/*
 * Launcher activity that adds recents and overview behaviour to BaseQuickstepLauncher, mostly
 * gated by RecentsUtils.isSupported(). Activity-flag changes and configuration changes both feed
 * updateLauncherKeepClearArea. That method reports the shelf decision and hotseat height to
 * SystemUI, either directly or through the asynchronous ShelfHeightSetter command. onStateSet
 * reacts to particular state ordinals by launching a task, entering overview or normal, or
 * scrolling the workspace home. Touch controllers are chosen by navigation mode. onCreate loads
 * RecentTasksController lists, and onStart and onStop tag and untag the current thread with the
 * scheduling manager.
 */
package com.android.quickstep.src.com.android.launcher3.uioverrides;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemProperties;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.DeviceUtils;
import app.launcher.util.AppHelper;
import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.Launcher;
import com.android.launcher3.Workspace;
import com.android.launcher3.compat.AccessibilityManagerCompat;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.OnboardingPrefs;
import com.android.launcher3.util.TouchController;
import com.android.launcher3.util.UiThreadHelper;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.util.SystemTrace;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.launcher3.uioverrides.states.LauncherStateManagerFactory;
import com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers.PortraitStatesTouchController;
import com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers.QuickSwitchTouchController;
import com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers.StatusBarTouchController;
import com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers.TaskViewTouchController;
import com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers.TransposedQuickSwitchTouchController;
import com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers.TwoButtonNavbarTouchController;
import com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers.NavBarToHomeTouchController;
import com.android.quickstep.src.com.android.launcher3.uioverrides.touch.NoButtonNavbarToOverviewTouchController;
import com.android.quickstep.src.com.android.launcher3.uioverrides.touchcontrollers.NoButtonQuickSwitchTouchController;
import com.android.quickstep.src.com.android.quickstep.SystemUiProxy;
import com.android.quickstep.src.com.android.quickstep.RecentsUtils;
import com.android.quickstep.src.com.android.quickstep.RecentTasksController;
import com.android.quickstep.src.com.android.quickstep.util.QuickstepOnboardingPrefs;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.transsion.MultiWindowInfo;
import com.android.quickstep.src.com.transsion.reflect.TaskLockRepository;
import com.android.launcher3.anim.StateAnimation;
import com.transsion.hubsdk.api.uiawarescheduling.TranSchedManager;
import com.transsion.launcher.Logger;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;

public class QuickstepLauncher extends BaseQuickstepLauncher {

    private static final String LOG_TAG = QuickstepLauncher.class.getSimpleName();

    /**
     * Whether the keep clear algorithm is used, read from the persist system property
     * 'persist.wm.debug.enable_pip_keep_clear_algorithm'.
     */
    public static final boolean keepClearAlgorithmEnabled =
            SystemProperties.getBoolean("persist.wm.debug.enable_pip_keep_clear_algorithm", true);

    /**
     * Shared command used by updateLauncherKeepClearArea when the keep clear algorithm is off; it
     * receives the show decision as 1 or 0 plus the hotseat height.
     */
    public static final UiThreadHelper.AsyncCommand shelfHeightSetter = ShelfHeightSetter.INSTANCE;

    /**
     * Package name passed along with the thread id when the thread is tagged in onStart.
     */
    private static String tranSchedPackageName = "com.transsion.launcher";

    /**
     * One instance per activity; onStart tags and onStop cancels tags through this same object.
     */
    private TranSchedManager tranSchedManager = new TranSchedManager();

    /**
     * Works out whether the shelf area should be reported and forwards that with the hotseat
     * height; inTransition only affects the final RecentsView reset.
     */
    private void updateLauncherKeepClearArea(boolean inTransition) {
        Logger.logDebug(
                LOG_TAG + "#onStateOrResumeChanging inTransition:" + inTransition);
        LauncherState stateOrResume = getStateManager().getState();
        final int activityFlags = getActivityFlags();
        // Nothing is reported unless bit 0x01 of the activity flags is set; the RecentsView reset
        // below runs either way.
        if ((activityFlags & 1) != 0) {
            DeviceProfile profile = getDeviceProfile();
            boolean overviewVisible = (getActivityFlags() & 0x20) != 0;
            // True only when all of these hold: the state is NORMAL or OVERVIEW, flag 0x20 is set
            // or the user is active, and the profile is a phone without a vertical bar layout and
            // not in landscape. For example, NORMAL in landscape yields false even with 0x20 set.
            boolean showShelf = (stateOrResume == LauncherState.NORMAL
                    || stateOrResume == LauncherState.OVERVIEW)
                    && (overviewVisible || isUserActive())
                    && !profile.isVerticalBarLayout() && profile.isPhone
                    && !profile.isLandscape;
            // Both paths take the same inputs: one is a direct SystemUiProxy call, the other an
            // async command that encodes the boolean as 1 or 0 for ShelfHeightSetter to decode.
            if (keepClearAlgorithmEnabled) {
                SystemUiProxy.INSTANCE.get(this)
                        .setLauncherKeepClearAreaHeight(showShelf, profile.hotseatBarSizePx);
            } else {
                UiThreadHelper.runAsyncCommand(this, shelfHeightSetter, showShelf ? 1 : 0,
                        profile.hotseatBarSizePx);
            }
        }
        // Once the launcher has settled in NORMAL outside a transition, swipe-down launching on
        // the recents view is switched off.
        if (getOverviewPanel() != null && stateOrResume == LauncherState.NORMAL && !inTransition) {
            ((RecentsView) getOverviewPanel()).setSwipeDownShouldLaunchApp(false);
        }
    }

    @Override
    public void onDeferredResume() {
        super.onDeferredResume();
    }

    @Override
    public void onStateSet(LauncherState state) {
        Logger.logDebug(LOG_TAG + "#onStateSetEnd:" + state);
        super.onStateSet(state);
        // Dispatches on the state's ordinal field after the superclass has handled the state; any
        // ordinal not listed gets no extra work.
        switch (state.ordinal) {
            case 2:
                // Sends a focused accessibility event for the recents child at the current page,
                // moving accessibility focus there.
                RecentsView recentsView = (RecentsView) getOverviewPanel();
                AccessibilityManagerCompat.sendCustomAccessibilityEvent(
                        recentsView.getChildAt(recentsView.getCurrentPage()),
                        AccessibilityEvent.TYPE_VIEW_FOCUSED, null);
                break;
            case 4:
                RecentsView recentsView1 = (RecentsView) getOverviewPanel();
                // Takes the first task. If that task is marked as being removed, its flag is
                // cleared and the second task is used instead, which may be null.
                TaskView taskView = recentsView1.getTaskViewAt(0);
                if (taskView != null && taskView.isBeingRemoved()) {
                    taskView.setBeingRemove(false);
                    taskView = recentsView1.getTaskViewAt(1);
                    Logger.logDebug("TaskView is removing!");
                }
                // LauncherStateConsumer picks the follow-up state from the launch result; with no
                // task to launch, the launcher returns to NORMAL.
                if (taskView != null) {
                    taskView.launchTask(
                            new LauncherStateConsumer(QuickstepLauncher.this), false);
                } else {
                    QuickstepLauncher.this.getStateManager().goToState(LauncherState.NORMAL);
                }
                break;
            case 8:
                // Forces OVERVIEW and plays a virtual-key haptic on the drag layer.
                getStateManager().goToState(LauncherState.OVERVIEW);
                getDragLayer().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                break;
            case 7:
                final Workspace mWorkspace = QuickstepLauncher.this.getWorkspace();
                // Both values are read before the state change; the non-short-circuit & calls
                // shouldScrollToDefault() even when the workspace is already heading to its
                // default page.
                boolean dragged = mWorkspace.getNextPage() != mWorkspace.getDefaultPage();
                boolean shouldPost = dragged & mWorkspace.shouldScrollToDefault();
                getStateManager().goToState(LauncherState.NORMAL, true, null);
                // A pending state request takes priority over scrolling home; the scroll is posted
                // to the workspace so it runs later, not inside this call.
                if (hasPendingStateRequest()) {
                    handlePendingStateRequest(1);
                } else if (shouldPost) {
                    mWorkspace.post(new WorkspaceScrollRunnable(mWorkspace));
                }
                break;
        }
    }

    @Override
    protected void onActivityFlagsChanged(int changeBits) {
        super.onActivityFlagsChanged(changeBits);
        Logger.logDebug(LOG_TAG + "#onActivityFlagsChanged changeBits:" + changeBits);
        if (RecentsUtils.isSupported()) {
            // 0x55 selects bits 0x01, 0x04, 0x10 and 0x40, and a change to any of them recomputes
            // the keep clear area. A clear 0x40 bit is passed as inTransition true; for example,
            // flags 0x21 give true.
            if ((changeBits & 0x55) != 0){
                updateLauncherKeepClearArea((getActivityFlags() & 0x40) == 0);
            }
        }
    }

    @Override
    protected void startActivityWithAnimation(Intent intent, long pendingIntentTag,
                                              long startTime, int startFlags, int requestCode) {
        super.startActivityWithAnimation(intent, pendingIntentTag, startTime, startFlags,
                requestCode);
    }

    @Override
    protected OnboardingPrefs createOnboardingPrefs(SharedPreferences sharedPrefs) {
        return new QuickstepOnboardingPrefs(this, sharedPrefs);
    }

    @Override
    public boolean onLaunchIntent(@Nullable View sourceContainer, @NonNull Intent intent,
                                  @Nullable Object startActivityOptions) {
        return super.onLaunchIntent(sourceContainer, intent, startActivityOptions);
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(prefix, fd, writer, args);
        RecentsView recentsView = (RecentsView) getOverviewPanel();

        writer.println("\n" +  "QuickstepLauncher:");
        writer.println(
                prefix + "\tmOrientationState: " + (recentsView == null ? "recentsNull" :
                        recentsView.getPagedViewOrientedState()));
        if (recentsView != null) {
            // The count includes children that are not TaskViews, which is why each child's type
            // is checked before its index is printed.
            int tasks = recentsView.getChildCount();
            writer.println("RecentsView \t size " + tasks);
            writer.println( "\t current dp " + getDeviceProfile());
            writer.println( "\t MultiWindowInfo  " + MultiWindowInfo.DEFAULT);
            for (int i = 0; i < tasks; ++i) {
                View child = recentsView.getChildAt(i);
                if (child instanceof TaskView) {
                    writer.println("\n index = " + i);
                }
            }
        }
    }

    @Override
    public TouchController[] createTouchControllers() {
        final String logTag = LOG_TAG;
        if (RecentsUtils.isNotSupported()) {
            return super.createTouchControllers();
        }
        DisplayController.NavigationMode mode = DisplayController.getNavigationMode(this);
        Logger.logDebug(
                logTag + "quicksteplauncher createTouchControllers mode = "
                        + mode);
        ArrayList<TouchController> touchControllers = new ArrayList();
        touchControllers.add(getDragController());
        // Mode ordinal 1 adds the two-button controller, a quick-switch variant chosen by vertical
        // bar layout, and portrait states; ordinal 2 adds the three gesture controllers; any other
        // ordinal adds only PortraitStatesTouchController.
        switch (mode.ordinal()) {
            case 1:
                touchControllers.add(new TwoButtonNavbarTouchController(this));
                touchControllers.add((getDeviceProfile().isVerticalBarLayout())
                        ? new TransposedQuickSwitchTouchController(this)
                        : new QuickSwitchTouchController(this));
                touchControllers.add(new PortraitStatesTouchController(this));
                break;
            case 2:
                touchControllers.add(new NoButtonQuickSwitchTouchController(this));
                touchControllers.add(new NavBarToHomeTouchController(this));
                touchControllers.add(new NoButtonNavbarToOverviewTouchController(this));
                break;
            default:
                touchControllers.add(new PortraitStatesTouchController(this));
                break;
        }

        // The status bar controller is left out in multi-window mode.
        if (!getDeviceProfile().isMultiWindowMode) {
            touchControllers.add(new StatusBarTouchController(this));
        }
        touchControllers.add(new KeepClearTouchController(this));
        StringBuilder controllersBuilder = new StringBuilder().append("[");
        for (TouchController controller : touchControllers) {
            controllersBuilder.append(controller.getClass().getSimpleName()).append(",");
        }
        // In this path the list always holds at least the drag and keep-clear controllers, so
        // there is a trailing comma to remove; two entries log as [A,B].
        controllersBuilder.deleteCharAt(controllersBuilder.lastIndexOf(","));
        Logger.logDebug(
                logTag + "#createTouchControllers:"
                        + controllersBuilder.append("]").toString());
        return touchControllers.toArray(
                new TouchController[touchControllers.size()]);
    }

    /**
     * Task view touch controller that is active while recents is shown.
     */
    private static final class KeepClearTouchController extends
            TaskViewTouchController<Launcher> {
        KeepClearTouchController(Launcher l) {
            super(l);
        }

        @Override
        protected boolean isHomeOrOverviewState() {
            return mActivity.isInState(LauncherState.OVERVIEW) ||
                    mActivity.isInState(LauncherState.OVERVIEW_MODAL);
        }

        @Override
        protected boolean isOverviewState() {
            return mActivity.isInState(LauncherState.OVERVIEW_MODAL);
        }

        @Override
        protected void applyStateChange(StateAnimation anim) {
            mActivity.getStateManager().setCurrentAnimation(anim);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.logDebug(LOG_TAG + "#onConfigurationChanged Configuration:" + newConfig.toString());
        // When tracing is enabled, the superclass work and the recents follow-up are traced as two
        // separate sections, each begin paired with an endNativeTrace.
        boolean trace = DeviceUtils.enabledByDefault;
        if (trace) SystemTrace.beginTrace("QuickstepLauncher#onConfigurationChanged");
        super.onConfigurationChanged(newConfig);

        if (trace) {
            SystemTrace.endNativeTrace();
            SystemTrace.beginTrace("QuickstepLauncher#onConfigurationChanged#Recent");
        }
        // After the superclass has applied the new configuration, the keep clear area is
        // recomputed as not in transition, and DisplayController is given the new configuration.
        if (RecentsUtils.isSupported()) {
            updateLauncherKeepClearArea(false);
            DisplayController.INSTANCE.get(this).onConfigurationChanged(newConfig);
        }
        if (trace) SystemTrace.endNativeTrace();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.logDebug(LOG_TAG + "#onCreate");
        AppHelper.initTheme(this);
        // RecentsUtils is set up with the application context before super.onCreate, and before
        // the isSupported() check below reads it.
        RecentsUtils.init(getApplicationContext());
        super.onCreate(savedInstanceState);
        if (RecentsUtils.isSupported()) {
            // The lifecycle observer's onCreate runs first; then the controller is marked visible
            // and each black and exclude list is loaded in turn on this thread.
            RecentTasksController recentTasksController = RecentTasksController.INSTANCE.get(this);
            recentTasksController.getLifecycleObserver().onCreate();
            recentTasksController.loadPinBlackList();
            recentTasksController.setVisible(true);
            recentTasksController.loadDrivingModeBlackList();
            recentTasksController.loadSplitScreenBlackList();
            recentTasksController.loadSplitScreenRightJudge();
            recentTasksController.loadRecentTaskExclude();
            recentTasksController.loadRecentTaskExcludeMulti();
            recentTasksController.loadAnalyticsBlackList();
            // If the overview panel already exists after super.onCreate, the invariant device
            // profile is refreshed using the recents view's context.
            if (getOverviewPanel() != null) {
                ViewGroup recentsView = (RecentsView) getOverviewPanel();
                InvariantDeviceProfile.INSTANCE.get(recentsView.getContext())
                        .onConfigChanged(recentsView.getContext());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the lifecycle observer onCreate call made in onCreate, under the same
        // isSupported condition.
        if (RecentsUtils.isSupported()) {
            RecentTasksController.INSTANCE.get(this).getLifecycleObserver().onDestroy();
        }
    }

    @Override
    protected void onStart() {
        int tid = android.os.Process.myTid();
        final String pgName = tranSchedPackageName;
        // Tags the calling thread's id before super.onStart runs; onStop cancels tags for the id
        // of the thread it runs on. The boolean result is only logged.
        boolean isSuccess = tranSchedManager.setTranSchedUxTagsByName(tid,
                pgName);
        Logger.logDebug(LOG_TAG + "TranSchedManager: setTranSchedUxTagsByName" + isSuccess);
        final String logTag = LOG_TAG;
        Log.d(logTag, DeviceUtils.defaultValue);
        // Runs on a pool thread: the task lock list is resynced from the system's protect list.
        TaskLockRepository taskLocks = getTaskLockRepository();
        BackgroundExecutor.THREAD_POOL.execute(() -> {
            TaskLockRepository cleanCompat = taskLocks;
            if (cleanCompat != null) {
                cleanCompat.clearLocked();
                Log.i(logTag, "CleanCompat initList");
            }
        });
        // The trace label joins Launcher#onStart# with DeviceUtils.defaultValue, and only
        // super.onStart falls inside the traced section.
        boolean trace = DeviceUtils.enabledByDefault;
        if (trace) {
            SystemTrace.beginTrace(
                    new StringBuilder().append("Launcher#onStart#").append(
                            DeviceUtils.defaultValue).toString());
        }
        super.onStart();
        if (trace) SystemTrace.endNativeTrace();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Tags are cancelled only after the superclass stop has completed.
        int tid = android.os.Process.myTid();
        boolean isSuccess = tranSchedManager.cancelTranSchedUxTags(tid);
        Logger.logDebug(LOG_TAG + "TranSchedManager: cancelTranSchedUxTags" + isSuccess);
    }

    @Override
    public StateManager.StateHandlerFactory createStateManagerFactory() {
        return new LauncherStateManagerFactory(this);
    }
}
