/*
 * Defers a request to close system windows, handing the reason string fixed at construction to
 * ActivityManagerWrapper when run.
 */
package com.android.quickstep.src.com.android.quickstep;

import com.android.systemui.shared.system.ActivityManagerWrapper;

public final class CloseSystemWindowsRunnable implements Runnable {

    public final String reason;

    @Override
    public final void run() {
        ActivityManagerWrapper.getInstance().closeSystemWindows(reason);
    }

    public CloseSystemWindowsRunnable(String reason) {
        this.reason = reason;
    }
}
