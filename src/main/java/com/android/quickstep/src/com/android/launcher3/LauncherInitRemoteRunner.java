/*
 * Hands a pending recents animation to the system once the launcher is initialized.
 * createAnimation first cancels the signal it was registered with, then takes the listener's
 * runner and clears it so the runner is used at most once. It delegates only if the launcher's
 * current state shows the overview UI; otherwise it returns null and supplies no animation.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.animation.AnimatorSet;
import android.os.CancellationSignal;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.quickstep.src.com.android.quickstep.util.RecentsRemoteAnimationRunner;
import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

class LauncherInitRemoteRunner extends RecentsRemoteAnimationRunner {

    final LauncherInitListener listener;
    final CancellationSignal signal;
    final Launcher launcher;

    LauncherInitRemoteRunner(LauncherInitListener listener, CancellationSignal signal, Launcher launcher) {
        this.listener = listener;
        this.signal = signal;
        this.launcher = launcher;
    }

    @Override
    public AnimatorSet createAnimation(RemoteAnimationTargetCompat[] targetCompats, RemoteAnimationTargetCompat[] targetCompats1) {
        signal.cancel();
        RecentsRemoteAnimationRunner runner = listener.remoteRunner;
        listener.remoteRunner = null;
        if (runner != null && ((LauncherState) launcher.getStateManager().getState()).overviewUi) {
            return runner.createAnimation(targetCompats, targetCompats1);
        }
        return null;
    }
}
