package com.android.quickstep.src.com.android.quickstep.util;

import android.content.SharedPreferences;

import com.android.launcher3.LauncherState;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.util.OnboardingPrefs;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;

/**
 * Onboarding records of the launcher with recents: the first time the user reaches all apps or
 * overview is kept, so hints for those gestures can stop.
 */
public class QuickstepOnboardingPrefs extends OnboardingPrefs<BaseQuickstepLauncher> {

    public static final String ALL_APPS_VISITED = "launcher.all_apps_visited";
    public static final String OVERVIEW_VISITED = "launcher.overview_visited";

    public QuickstepOnboardingPrefs(BaseQuickstepLauncher launcher, SharedPreferences sharedPrefs) {
        super(launcher, sharedPrefs);
        launcher.getStateManager().addStateListener(
                new StateManager.StateListener<LauncherState>() {
                    @Override
                    public void onStateTransitionComplete(LauncherState finalState) {
                        if (finalState == LauncherState.ALL_APPS) {
                            markSeen(ALL_APPS_VISITED);
                        } else if (finalState == LauncherState.OVERVIEW) {
                            markSeen(OVERVIEW_VISITED);
                        }
                    }
                });
    }
}
