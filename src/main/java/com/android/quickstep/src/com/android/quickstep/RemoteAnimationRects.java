/*
 * Carries the app, wallpaper and non-app remote animation targets together with a start rectangle
 * and an end rectangle.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.graphics.Rect;

import com.android.systemui.shared.system.RemoteAnimationTargetCompat;

public class RemoteAnimationRects extends RemoteAnimationTargets {

    public final Rect startBounds;

    public final Rect endBounds;

    public RemoteAnimationRects(RemoteAnimationTargetCompat[] apps,
                                RemoteAnimationTargetCompat[] wallpapers,
                                RemoteAnimationTargetCompat[] nonApps,
                                final Rect startBounds,
                                Rect endBounds) {
        // Passes the constant 1 to RemoteAnimationTargets; the rectangles are kept by reference,
        // so later changes by the caller show through here.
        super(apps, wallpapers, nonApps, 1);
        this.startBounds = startBounds;
        this.endBounds = endBounds;
    }
}
