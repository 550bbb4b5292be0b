/*
 * Launcher activity whose lifecycle callbacks and several other overridden methods are declared
 * native, while the Java code handles a few things itself. It reports task launch results,
 * initializes the inherited cleanCompat list and provides the shelf-height command for
 * SystemUiProxy. A failed task launch sends the state manager back to OVERVIEW and then tells the
 * TaskView, and a successful one moves to the rest state. The nested touch controller allows
 * task-view swipes only while the launcher is in OVERVIEW or OVERVIEW_MODAL_TASK.
 */
package com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.AnimatorPlaybackController;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.util.TouchController;
import com.android.launcher3.util.UiThreadHelper;
import com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.touchcontrollers.TaskViewTouchController;
import com.android.quickstep.src.com.android.quickstep.views.TaskView;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.SysUINavigationMode;
import com.android.quickstep.src.com.android.quickstep.SystemUiProxy;

import java.io.FileDescriptor;
import java.io.PrintWriter;

import np.dcc.protect.EntryPoint;

public class QuickstepLauncher extends BaseQuickstepLauncher {

    private static final String TAG;

    /**
     * Async command that forwards shelf state to SystemUiProxy: any nonzero visibility is passed
     * as true and zero as false, and the height is passed unchanged.
     */
    public static final UiThreadHelper.AsyncCommand SHELF_HEIGHT_LISTENER;

    static {
        // Binds the native method implementations of this class.
        EntryPoint.stub(20);
        TAG = QuickstepLauncher.class.getSimpleName();
        SHELF_HEIGHT_LISTENER =
                (context, visibility, shelfHeight) ->
                        SystemUiProxy.INSTANCE.get(context).setShelfHeight(
                                visibility != 0, shelfHeight);
    }

    /**
     * success is unboxed further down, so callers must pass a non-null value; null throws
     * NullPointerException rather than counting as a failure.
     */
    public void onTaskLaunchResult(
            TaskView taskView, Boolean success) {
        handleTaskLaunchResult(taskView, success);
    }

    @Override
    protected native void onCreate(Bundle savedInstanceState);

    @Override
    protected native void onNewIntent(Intent intent);

    @Override
    protected native void onStart();

    @Override
    public native void onDestroy();

    @Override
    public native StateManager.AtomicAnimationFactory B1();

    @Override
    public native void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args);

    private native void za(boolean enabled);

    @Override
    public native TouchController[] F3();

    /**
     * Task-view swipe controller tied to this launcher's state manager, and its availability
     * checks read the current launcher state on each call.
     */
    private final static class LauncherStateTouchController
            extends TaskViewTouchController<Launcher> {

        LauncherStateTouchController(Launcher l) {
            super(l);
        }

        @Override
        protected boolean isOverviewAvailable() {
            // Swipes on tasks are allowed in both plain and modal overview.
            return activity.isInState(LauncherState.OVERVIEW)
                    || activity.isInState(LauncherState.OVERVIEW_MODAL_TASK);
        }

        @Override
        protected boolean isOverviewOnly() {
            // Only the modal task state counts as overview-only.
            return activity.isInState(LauncherState.OVERVIEW_MODAL_TASK);
        }

        @Override
        protected void goToState(AnimatorPlaybackController target) {
            // Hands the swipe's animation controller to the state manager so that the user's drag
            // drives the state change.
            activity.getStateManager().setCurrentUserControlledAnimation(target);
        }
    }

    @Override
    public native void onConfigurationChanged(Configuration newConfig);

    @Override
    public native void K1(LauncherState toState);

    /**
     * Public entry point that only runs the private list initialization.
     */
    public void initCleanCompat() {
        initCleanCompatList();
    }

    @Override
    public native void N8();

    @Override
    protected native void c1(int currentPage);

    @Override
    public native void d(SysUINavigationMode.Mode mode);

    @Override
    public native boolean w1(View v, Intent intent,
                             ItemInfo item,
                             String sourceContainer);

    /**
     * Does nothing, and logs nothing, while cleanCompat is null.
     */
    private void initCleanCompatList() {
        if (cleanCompat != null) {
            cleanCompat.initList();
            Log.i(TAG, "CleanCompat initList");
        }
    }

    private void handleTaskLaunchResult(
            TaskView taskView,
            Boolean success) {
        // On failure the state change to OVERVIEW is requested before the task view is notified,
        // with TAG passed along as the identifier.
        if (!success) {
            getStateManager().goToState(LauncherState.OVERVIEW);
            taskView.notifyTaskLaunchFailed(TAG);
        } else {
            getStateManager().moveToRestState();
        }
    }


}
