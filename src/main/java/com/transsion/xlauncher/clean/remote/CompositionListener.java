/*
 * Receives the loaded Lottie composition and starts the visible clean. It adds a new animation
 * view to the launcher's animation layout and gives the view its composition. It wires a
 * FreeMemoryCallback and an AnimEndListener that read this object's fields after it returns. Then
 * it starts the memory clean.
 */
package com.transsion.xlauncher.clean.remote;

import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.android.launcher3.Launcher;
import com.transsion.xlauncher.clean.CleanHelper;
import com.transsion.xlauncher.clean.CleanWidgetDrawable;
import com.transsion.xlauncher.clean.FreeMemory;
import com.transsion.xlauncher.clean.RecordMemory;

class CompositionListener implements LottieListener<LottieComposition> {
    final CleanRemoteHelper remoteHelper;
    final CleanHelper helper;
    final LottieListener listener;
    final Launcher launcher;
    final FrameLayout layout;
    final CleanWidgetDrawable widget;
    final CleanHelper.CleanCallback callback;
    final LottieTask task;

    CompositionListener(CleanRemoteHelper remoteHelper,
            CleanHelper helper, LottieListener listener,
            Launcher launcher, FrameLayout layout,
            CleanWidgetDrawable widget,
            CleanHelper.CleanCallback callback,
            LottieTask task) {
        this.remoteHelper = remoteHelper;
        this.helper = helper;
        this.listener = listener;
        this.launcher = launcher;
        this.layout = layout;
        this.widget = widget;
        this.callback = callback;
        this.task = task;
    }

    @Override
    public void onResult(LottieComposition composition) {
        // A null composition or view ends the run through reportFailure, releasing the running and
        // cleaning flags.
        if(composition == null) {
            remoteHelper.reportFailure(helper, listener, "LottieComposition null.");
            return;
        }

        LottieAnimationView lottieView = remoteHelper.createView(launcher, layout);
        if(lottieView == null) {
            remoteHelper.reportFailure(helper, listener, "lottieView null.");
            return;
        }
        // Adding at the current child count places the view after, and so above, all existing
        // children.
        layout.addView(lottieView, layout.getChildCount());

        RecordMemory memory = new RecordMemory();
        FreeMemory freeMemory = helper.getFreeMemory();
        // The reading taken before cleaning becomes the threshold that the post-clean value must
        // fall below.
        float memoryUsed = helper.getMemoryUsed();
        freeMemory.setListener(new FreeMemoryCallback(this, memory, memoryUsed));
        lottieView.addAnimatorListener(new AnimEndListener(this, lottieView, memory));
        // Detaching the listener means the task's result is handled only once.
        task.removeListener(this);
        lottieView.setComposition(composition);
        freeMemory.cleanMemory();
    }
}
