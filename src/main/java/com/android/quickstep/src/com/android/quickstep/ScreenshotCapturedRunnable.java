/*
 * Records that the swipe's screenshot was captured. It logs an error-level marker, removes the
 * given runnable from the RecentsView's queue, and then raises state bit 4096 on the handler's
 * dispatcher.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.view.ViewGroup;

import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.transsion.launcher.Logger;

import java.util.Objects;

public final class ScreenshotCapturedRunnable implements Runnable {
    public final AbsSwipeUpHandler handler;
    public final RecentsView recentsView;
    public final Runnable runnable;

    @Override // java.lang.Runnable
    public final void run() {
        AbsSwipeUpHandler absSwipeUpHandler = this.handler;
        ViewGroup viewGroup = this.recentsView;
        Runnable runnable = this.runnable;
        Objects.requireNonNull(absSwipeUpHandler);
        Logger.logError("AbsSwipeUpHandler#setStateOnUiThread STATE_SCREENSHOT_CAPTURED");
        // removeCallbacks drops the runnable if it is still queued on the view, so it will not run
        // after this point. A null view skips that step.
        if (viewGroup != null) {
            viewGroup.removeCallbacks(runnable);
        }
        absSwipeUpHandler.mStateDispatcher.addStateOnUiThread(4096);
    }

    public ScreenshotCapturedRunnable(AbsSwipeUpHandler handler, RecentsView recentsView, Runnable runnable) {
        this.handler = handler;
        this.recentsView = recentsView;
        this.runnable = runnable;
    }
}
