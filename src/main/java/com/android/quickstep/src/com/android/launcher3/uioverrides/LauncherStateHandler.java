/*
 * Base state handler for the launcher's recents view. It binds to the overview panel once, at
 * construction, and adapts the untyped StateManager.StateHandler callbacks to LauncherState. Plain
 * state changes go to the typed abstract setLauncherState. Animated changes go to
 * setStateWithAnimationInternal unless the config carries flag 2.
 */
package com.android.quickstep.src.com.android.launcher3.uioverrides;

import androidx.annotation.NonNull;

import com.android.launcher3.LauncherState;
import com.android.launcher3.anim.AnimatorPlayer;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.states.StateAnimationConfig;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;

public abstract class LauncherStateHandler<T extends RecentsView> implements StateManager.StateHandler {

    protected final BaseQuickstepLauncher launcher;
    protected final T recentsView;
    
    public LauncherStateHandler(@NonNull final BaseQuickstepLauncher baseQuickstepLauncher) {
        this.launcher = baseQuickstepLauncher;
        // Unchecked cast, read only once: recentsView is final, so a panel created or replaced
        // later is not seen by this handler.
        this.recentsView = (T) baseQuickstepLauncher.getOverviewPanel();
    }

    public abstract void setLauncherState(@NonNull final LauncherState state, final LauncherState previousState);

    @Override
    public void setLauncherState(@NonNull final Object state, final Object previousState) {
        this.setLauncherState((LauncherState) state, (LauncherState) previousState);
    }

    @Override
    public void setStateWithAnimation(final Object toState, final StateAnimationConfig stateAnimationConfig, final AnimatorPlayer animatorPlayer) {
        final LauncherState launcherState = (LauncherState) toState;
        // When flag 2 is absent, the handler must itself be a TranBaseRecentsViewStateController,
        // or the cast below throws.
        if (!stateAnimationConfig.hasFlag(2)) {
            ((TranBaseRecentsViewStateController) this).setStateWithAnimationInternal(launcherState, stateAnimationConfig, animatorPlayer);
        }
    }
}
