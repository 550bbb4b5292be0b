/*
 * Finishes the handler's recents animation when it has targets and a controller. The finish(true,
 * ...) call runs inside an "invisibleTaskFinished" trace section, and an
 * InvisibleTaskFinishedCallback handles completion. Otherwise the handler's state dispatcher is
 * updated directly. A debug log entry is added in both cases.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.os.Trace;

import com.android.launcher3.util.SystemTrace;
import com.android.quickstep.src.com.android.quickstep.util.DebugLog;

public final class InvisibleTaskFinisher implements Runnable {
    public final AbsSwipeUpHandler handler;

    @Override // java.lang.Runnable
    public final void run() {
        final AbsSwipeUpHandler absSwipeUpHandler = this.handler;
        if (absSwipeUpHandler.hasTargets() && absSwipeUpHandler.mRecentsAnimationController != null) {
            SystemTrace systemTrace = SystemTrace.INSTANCE;
            Trace.beginSection("invisibleTaskFinished");
            absSwipeUpHandler.mRecentsAnimationController.finish(true,
                    new InvisibleTaskFinishedCallback(absSwipeUpHandler));
            SystemTrace systemTrace2 = SystemTrace.INSTANCE;
            Trace.endSection();
        } else {
            // With no targets or no controller there is nothing to finish, so state bit 65536 is
            // raised directly on the UI thread.
            absSwipeUpHandler.mStateDispatcher.addStateOnUiThread(65536);
        }
        DebugLog.INSTANCE.addLog("finishRecentsAnimation", true);
    }

    public InvisibleTaskFinisher(AbsSwipeUpHandler handler) {
        this.handler = handler;
    }
}
