package com.transsion.xlauncher.recentlyuninstall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Select-all appears as the buttons slide apart. */
class ShowAnimatorListener extends AnimatorListenerAdapter {
    private final RecentlyUninstallActivity activity;

    ShowAnimatorListener(RecentlyUninstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.selectAllButton.setVisibility(View.VISIBLE);
    }
}
