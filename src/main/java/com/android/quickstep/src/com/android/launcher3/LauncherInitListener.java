/*
 * Hooks launcher initialization for recents: when a remote runner is pending, handleInit installs
 * a LauncherInitRemoteRunner as the launcher's remote animation provider, with a new
 * CancellationSignal, before deferring to the base listener. unregister drops the pending runner
 * before the base unregisters.
 */
package com.android.quickstep.src.com.android.launcher3;

import android.annotation.TargetApi;
import android.os.CancellationSignal;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.Launcher;
import com.android.quickstep.src.com.android.quickstep.util.BaseLauncherInitListener;
import com.android.quickstep.src.com.android.quickstep.util.RecentsRemoteAnimationRunner;
import com.transsion.launcher.Logger;

import java.util.function.BiPredicate;

@TargetApi(28)
public class LauncherInitListener extends BaseLauncherInitListener {

    /**
     * Runner waiting for the next launcher init; set from outside this class and cleared by
     * unregister or when LauncherInitRemoteRunner takes it.
     */
    RecentsRemoteAnimationRunner remoteRunner;

    public LauncherInitListener(BiPredicate<Launcher, Boolean> reg) {
        super(reg, Launcher.ACTIVITY_TRACKER);
    }

    @Override
    public boolean handleInit(BaseActivity activity, boolean alreadyOnHome) {
        Launcher launcher = (Launcher) activity;
        Logger.logDebug("LauncherInitListener handleInit");
        // The provider is installed only while a runner is pending, and it cancels its signal on
        // its first animation.
        if (remoteRunner != null) {
            QuickstepAppTransitionManagerImpl appTransitionManager = launcher.getAppTransitionManager();
            CancellationSignal cancelSignal = new CancellationSignal();
            appTransitionManager.setRemoteAnimationProvider(
                    new LauncherInitRemoteRunner(this, cancelSignal, launcher), cancelSignal);
        }
        return super.handleInit(launcher, alreadyOnHome);
    }

    @Override
    public void unregister() {
        remoteRunner = null;
        super.unregister();
    }
}
