/*
 * Timer task scheduled by RecentDockGuide.animateOpen to auto-close the guide. It runs on the
 * Timer's own thread, so it calls dismissGuide, which moves the close onto the UI thread.
 */
package com.transsion.xlauncher.recentdock;

import com.transsion.launcher.Logger;

import java.util.TimerTask;

class CloseGuideTask extends TimerTask {
    final RecentDockGuide guide;

    CloseGuideTask(RecentDockGuide guide) {
        this.guide = guide;
    }

    @Override
    public void run() {
        Logger.logInfo(RecentDockGuide.LOG_TAG + "cancelTask to  closeRecentDockGuide");
        RecentDockGuide.dismissGuide(guide.launcher);
    }
}
