package com.android.quickstep.src.com.android.quickstep;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.util.ActivityInitListener;

import java.util.function.Predicate;

/**
 * Recents as the launcher shows it: the launcher activity that is created now, moved between
 * its home and overview states.
 */
public final class LauncherInterface extends ActiveTaskHolder<LauncherState, BaseQuickstepLauncher> {

    public static final LauncherInterface INSTANCE = new LauncherInterface();

    private LauncherInterface() {
    }

    @Override
    public BaseQuickstepLauncher getCreatedActivity() {
        return Launcher.ACTIVITY_TRACKER.getActivity();
    }

    @Override
    public ActivityInitListener createActivityInitListener(Predicate<Boolean> onInitListener) {
        return new ActivityInitListener<>(onInitListener, Launcher.ACTIVITY_TRACKER);
    }

    @Override
    public LauncherState stateFromGestureEndTarget(GestureState.GestureEndTarget endTarget) {
        switch (endTarget) {
            case RECENTS:
                return LauncherState.OVERVIEW;
            case NEW_TASK:
            case LAST_TASK:
                return LauncherState.BACKGROUND_APP;
            case HOME:
            default:
                return LauncherState.NORMAL;
        }
    }

    /** The task did not start: recents stays on screen. */
    @Override
    public void onLaunchTaskFailed() {
        BaseQuickstepLauncher launcher = getCreatedActivity();
        if (launcher != null) {
            launcher.getStateManager().goToState(LauncherState.OVERVIEW, true);
        }
    }

    @Override
    public void onAssistantVisibilityChanged(float visibility) {
        BaseQuickstepLauncher launcher = getCreatedActivity();
        if (launcher != null && launcher.getDragLayer() != null) {
            launcher.getDragLayer().setAlpha(1f - visibility);
        }
    }
}
