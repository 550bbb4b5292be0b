package com.android.launcher3.views;

/**
 * A view that floats over the launcher while an app's window turns into it (an icon or a
 * widget): it can be finished at once, and tells when that happened.
 */
public interface FloatingView {

    /** Ends the view's animation now. */
    void fastFinish();

    /** Runs when the view is finished at once. */
    void setFastFinishRunnable(Runnable runnable);
}
