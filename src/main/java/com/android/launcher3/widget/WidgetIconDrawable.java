package com.android.launcher3.widget;

import android.graphics.drawable.Drawable;

/**
 * Icon drawable of a launcher widget item that runs its own animation.
 */
public abstract class WidgetIconDrawable extends Drawable {

    /** Stops a running animation and lets go of what it holds; nothing to do when idle. */
    public void release() {
    }

    /** Widget icons keep the alpha and colour filter they draw with unless a subclass takes them. */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(android.graphics.ColorFilter colorFilter) {
    }

    /** Widget icons draw with transparent parts unless a subclass says otherwise. */
    @Override
    public int getOpacity() {
        return android.graphics.PixelFormat.TRANSLUCENT;
    }
}
