/*
 * Runnable that applies a stored Drawable as a view's background when run, so the change can be
 * posted to the thread that owns the view.
 */
package com.transsion.telrinex.cardtemplate.stylist;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class DrawableBackgroundSetter implements Runnable {
    public final View view;
    public final Drawable drawable;

    public DrawableBackgroundSetter(View view, Drawable drawable) {
        this.view = view;
        this.drawable = drawable;
    }

    @Override
    public final void run() {
        this.view.setBackground(this.drawable);
    }
}
