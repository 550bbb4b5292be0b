package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.android.launcher3.statemanager.StateManager;
import com.android.quickstep.src.com.android.quickstep.views.RecentsView;

/**
 * The launch from recents while the launcher stays (it goes back to its normal state): at the end
 * the recents animation finishes into the app and the launcher settles in its rest state.
 */
class NormalStateLaunchListener extends AnimatorListenerAdapter {
    final RecentsView recentsView;
    final StateManager stateManager;

    NormalStateLaunchListener(RecentsView recentsView, StateManager stateManager) {
        this.recentsView = recentsView;
        this.stateManager = stateManager;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        recentsView.onRecentsLaunchAnimationEnd();
        recentsView.finishRecentsAnimation(false, stateManager::moveToRestState);
    }
}
