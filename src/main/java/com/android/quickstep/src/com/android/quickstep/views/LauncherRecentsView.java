package com.android.quickstep.src.com.android.quickstep.views;

import android.content.Context;
import android.util.AttributeSet;

import com.android.launcher3.LauncherState;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.LauncherInterface;

/**
 * The recents view of the launcher: its tasks laid out by the launcher's activity interface, and
 * back to the home screen when the last task is gone.
 */
public class LauncherRecentsView extends RecentsView<BaseQuickstepLauncher> {

    public LauncherRecentsView(Context context) {
        this(context, null);
    }

    public LauncherRecentsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LauncherRecentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, LauncherInterface.INSTANCE);
    }

    @Override
    public void onTaskStackEmpty() {
        activity.getStateManager().goToState(LauncherState.NORMAL);
    }

    /**
     * The launcher settled in a state: leaving recents for home drops its state, and only
     * overview shows the task overlays.
     */
    public void onStateTransitionComplete(LauncherState finalState) {
        if (finalState == LauncherState.NORMAL || finalState == LauncherState.SPRING_LOADED) {
            resetState();
        }
        setOverlayEnabled(finalState == LauncherState.OVERVIEW);
        setFreezeViewVisibility(false);
    }
}
