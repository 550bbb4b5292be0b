package com.transsion.xlauncher.popup;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Curves of the popup's open and close animations.
 */
public final class PopupInterpolators {
    /** Scale grows fast and settles, so the popup seems to pop out of the icon. */
    public static final Interpolator SCALE = new PathInterpolator(0.2f, 0f, 0f, 1f);
    /** Fades run evenly. */
    public static final Interpolator ALPHA = new PathInterpolator(0f, 0f, 1f, 1f);
    /** The popup's own scale, also followed by a folder that grows out of its popup. */
    public static final Interpolator POPUP_INTERPOLATOR = SCALE;

    private PopupInterpolators() {
    }
}
