package com.transsion.xlauncher.recentlyuninstall;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/** Select-all goes once the buttons are back together, reset to offer selecting all. */
class HideAnimatorListener extends AnimatorListenerAdapter {
    private final RecentlyUninstallActivity activity;

    HideAnimatorListener(RecentlyUninstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.selectAllButton.setVisibility(View.INVISIBLE);
        activity.selectAllButton.setSelected(false);
        activity.selectAllButton.setText(com.transsion.itel.launcher.R.string.recently_uninstall_select_all);
    }
}
