package com.android.launcher3.widget;

import android.graphics.drawable.Drawable;

/**
 * Icon drawable of a launcher shortcut that animates on its own.
 */
public abstract class BaseDrawable extends Drawable {

    /** Stops a running animation; nothing to do when none runs. */
    public void stopAnimation() {
    }
}
