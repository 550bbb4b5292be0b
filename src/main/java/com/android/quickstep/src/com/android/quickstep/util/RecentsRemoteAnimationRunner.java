package com.android.quickstep.src.com.android.quickstep.util;

import android.animation.AnimatorSet;

import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

/**
 * Builds the window animation of a remote transition from its targets: the app windows and the
 * wallpaper windows. A null result lets the default transition run.
 */
public abstract class RecentsRemoteAnimationRunner {

    public abstract AnimatorSet createAnimation(RemoteAnimationTargetCompat[] appTargets,
            RemoteAnimationTargetCompat[] wallpaperTargets);
}
