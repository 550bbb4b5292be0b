package com.android.launcher3.widget;

import android.graphics.drawable.Drawable;

/**
 * Icon drawable of a launcher widget item that animates on its own.
 */
public abstract class WidgetDrawable extends Drawable {

    /** Ends a running animation at its last frame; nothing to do when none runs. */
    public void endAnimation() {
    }
}
