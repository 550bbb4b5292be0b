/*
 * Receives the parsed Lottie composition and starts the cleaning animation. It inflates an
 * animation view over the launcher and gives one MemoryRecorder to both an AnimProgressListener
 * and an AnimEndListener, then starts memory cleaning. Those two listeners reach the helper,
 * panel, layout and callbacks through this object's fields, so it holds the shared state of one
 * run. A null composition goes through RemoteAnimHelper.notifyFailure instead.
 */
package com.transsion.xlauncher.clean.anim;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.android.launcher3.Launcher;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.clean.CleanDrawable;
import com.transsion.xlauncher.clean.CleanManager;
import com.transsion.xlauncher.clean.CleanWidgetHelper;
import com.transsion.xlauncher.clean.MemoryRecorder;

class AnimCompositionListener implements LottieListener {
    /**
     * Package-visible because AnimEndListener and AnimProgressListener read these fields through
     * their owner reference. All of them stay fixed for one animation run.
     */
    final CleanWidgetHelper.WidgetClickListener listener;
    final RemoteAnimHelper helper;
    final CleanWidgetHelper panel;
    final LottieListener callback;
    final Launcher launcher;
    final LottieTask task;

    final CleanDrawable endCallback;
    final FrameLayout layout;

    AnimCompositionListener(RemoteAnimHelper remoteAnimHelper, CleanWidgetHelper cleanWidgetHelper,
                            LottieListener failureListener, Launcher launcher,
                            FrameLayout frameLayout, CleanDrawable cleanDrawable,
                            CleanWidgetHelper.WidgetClickListener clickListener, LottieTask lottieTask)
    {
        helper =  remoteAnimHelper;
        panel =  cleanWidgetHelper;
        callback =  failureListener;
        this.launcher =  launcher;
        layout =  frameLayout;
        endCallback =  cleanDrawable;
        listener =  clickListener;
        task =  lottieTask;
    }

    @Override
    public void onResult(Object result) {
        LottieComposition composition = (LottieComposition) result;
        // notifyFailure resets helper.playing and the panel's cleaning flag before it reports, so
        // a later play() call is not blocked.
        if (composition == null) {
            RemoteAnimHelper.notifyFailure(helper, panel, callback, "LottieComposition null.");
            return;
        }
        final RemoteAnimHelper helper = this.helper;
        final Launcher launcher = this.launcher;
        FrameLayout parentContainer = layout;
        LottieAnimationView lottieAnimView = (LottieAnimationView) LayoutInflater.from(launcher).inflate(R.layout.clean_lottie_layout, parentContainer, false);
        lottieAnimView.setImageAssetDelegate(new AnimImageDelegate(helper));
        // Passing the current child count appends the view as the last child, so it is drawn above
        // the container's existing children.
        layout.addView(lottieAnimView, layout.getChildCount());
        // One recorder is shared: progress callbacks record into it, and the end listener hands it
        // to the click listener.
        MemoryRecorder controller = new MemoryRecorder();
        CleanManager cleanManager = panel.getCleanManager();
        // The progress listener is registered before cleanMemory is called below, so no progress
        // report from this run is missed.
        cleanManager.setListener(new AnimProgressListener(this, controller, panel.getMemoryPercent()));
        lottieAnimView.addAnimatorListener(new AnimEndListener(this, lottieAnimView, controller));
        task.removeListener(this);
        lottieAnimView.setComposition(composition);
        cleanManager.cleanMemory();
    }
}
