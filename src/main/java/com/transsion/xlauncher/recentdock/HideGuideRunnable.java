/*
 * Closes whichever floating view matching type flag 8 is open in the launcher, if any, with
 * animation requested and closeFaster passed through. dismissGuide and dismissGuideAnimated post
 * it with runOnUiThread.
 */
package com.transsion.xlauncher.recentdock;

import com.android.launcher3.Launcher;
import com.transsion.xlauncher.popup.FloatingView;

class HideGuideRunnable implements Runnable {

    final Launcher launcher;
    final boolean closeFaster;

    HideGuideRunnable(Launcher launcher, boolean closeFaster) {
        this.launcher = launcher;
        this.closeFaster = closeFaster;
    }

    @Override
    public void run() {
        FloatingView floatingView = RecentDockGuide.getOpenGuideView(launcher, 8);
        if (floatingView != null) {
            floatingView.close(true, closeFaster);
        }
    }
}
