package com.android.quickstep.src.com.android.quickstep;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.function.BooleanSupplier;

/**
 * Runs an action once the view has drawn a frame (the frame that shows a new thumbnail), unless
 * the cancel check says the gesture was cancelled. The listener takes itself off afterwards.
 */
public final class ThumbnailUpdateComposer implements ViewTreeObserver.OnDrawListener, Runnable {
    private final View view;
    private final Runnable onFrameDrawn;
    private final BooleanSupplier cancelled;
    private boolean drawn = false;

    public ThumbnailUpdateComposer(View view, Runnable onFrameDrawn, BooleanSupplier cancelled) {
        this.view = view;
        this.onFrameDrawn = onFrameDrawn;
        this.cancelled = cancelled;
    }

    /** Waits for the next frame; false when the view is not attached, so none will come. */
    public boolean tryApply() {
        if (!view.isAttachedToWindow()) {
            return false;
        }
        view.getViewTreeObserver().addOnDrawListener(this);
        view.invalidate();
        return true;
    }

    @Override
    public void onDraw() {
        if (drawn) {
            return;
        }
        drawn = true;
        view.post(new RemoveDrawListenerRunnable(this, view));
        view.post(this);
    }

    @Override
    public void run() {
        if (!cancelled.getAsBoolean()) {
            onFrameDrawn.run();
        }
    }
}
