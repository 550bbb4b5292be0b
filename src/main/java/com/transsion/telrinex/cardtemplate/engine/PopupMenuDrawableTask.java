/*
 * Loads the popup menu background drawable on whichever thread runs the task. It then posts to the
 * main handler, so the render engine receives the drawable on the UI thread.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.transsion.telrinex.cardtemplate.stylist.CardStyleResHelper;

public final class PopupMenuDrawableTask implements Runnable {
    public final RenderEngine engine;
    public final Context context;

    public PopupMenuDrawableTask(RenderEngine engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    @Override
    public final void run() {
        RenderEngine renderEngine = this.engine;
        Drawable drawable = CardStyleResHelper.getPopupMenuBgDrawable(context);
        RenderThreadHelper.getMainHandler().post(() -> renderEngine.setPopupBackground(drawable));
    }
}
