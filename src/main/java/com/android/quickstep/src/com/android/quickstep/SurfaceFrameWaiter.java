/*
 * Runs an action after a view has drawn a few more frames, or at once when its surface is
 * destroyed. requestFrameCallback registers for the next render-thread frame and invalidates the
 * view. Each drawn frame posts checkWaitCondition to the handler, which returns without asking for
 * another frame while waitCondition holds; otherwise it requests one more frame while some remain,
 * then calls finish. finish runs the action at most once and removes the surface callback.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.graphics.HardwareRenderer;
import android.os.Handler;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewRootImpl;

import com.android.launcher3.Utilities;

import java.util.function.BooleanSupplier;

/**
 * Counts down drawn frames and runs the completion action once none remain,
 * or when the surface is destroyed.
 */
class SurfaceFrameWaiter implements HardwareRenderer.FrameDrawingCallback, ViewRootImpl.SurfaceChangedCallback {
    final Runnable completionAction;
    final Handler handler;
    final BooleanSupplier waitCondition;
    boolean callbackRegistered = false;
    boolean finished;
    int framesRemaining = 1;
    final ViewRootImpl viewRoot;

    @Override
    public void surfaceCreated(SurfaceControl.Transaction transaction) {
    }

    @Override
    public void surfaceReplaced(SurfaceControl.Transaction transaction) {
    }

    SurfaceFrameWaiter(View view, Runnable completionAction, BooleanSupplier waitCondition) {
        this.viewRoot = view.getViewRootImpl();
        this.completionAction = completionAction;
        this.waitCondition = waitCondition;
        // A no-argument Handler binds to the constructing thread's Looper, so the checks and the
        // action run on that thread.
        this.handler = new Handler();
    }

    /**
     * Returns false without registering when there is no view root or the root has no view; the
     * surface callback is added only once.
     */
    final boolean requestFrameCallback() {
        ViewRootImpl viewRootImpl = this.viewRoot;
        if (viewRootImpl == null || viewRootImpl.getView() == null) {
            return false;
        }
        if (!this.callbackRegistered) {
            this.callbackRegistered = true;
            this.viewRoot.addSurfaceChangedCallback(this);
        }
        this.viewRoot.registerRtFrameCallback(this);
        this.viewRoot.getView().invalidate();
        return true;
    }

    @Override
    public void onFrameDraw(long frame) {
        Utilities.postOnHandler(this.handler, () -> checkWaitCondition(this));
    }

    /**
     * framesRemaining starts at 1, so the first check decrements it and asks for one more frame,
     * and the next check finishes.
     */
    public static void checkWaitCondition(SurfaceFrameWaiter surfaceFrameWaiter) {
        if (surfaceFrameWaiter.waitCondition.getAsBoolean()) {
            return;
        }
        int i = surfaceFrameWaiter.framesRemaining;
        if (i > 0) {
            surfaceFrameWaiter.framesRemaining = i - 1;
            surfaceFrameWaiter.requestFrameCallback();
            return;
        }
        surfaceFrameWaiter.finish();
    }

    private void finish() {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.framesRemaining = 0;
        Runnable runnable = this.completionAction;
        if (runnable != null) {
            runnable.run();
        }
        ViewRootImpl viewRootImpl = this.viewRoot;
        if (viewRootImpl != null) {
            viewRootImpl.removeSurfaceChangedCallback(this);
            this.callbackRegistered = false;
        }
    }

    @Override
    public void surfaceDestroyed() {
        finish();
    }
}
