/*
 * Carries a finished widget preview bitmap to the populate task's widget container;
 * WidgetPreviewTask posts it through that task's handler so the view update runs there.
 */
package com.transsion.xlauncher.popup;

import android.graphics.Bitmap;

class WidgetPreviewRunnable implements Runnable{
    final PopupPopulator.PopupPopulateTask holder;
    final Bitmap preview;
    WidgetPreviewRunnable(PopupPopulator.PopupPopulateTask holder, Bitmap preview) {
        this.holder = holder;
        this.preview = preview;
    }
    @Override
    public void run() {
        holder.widgetContainer.setWidgetPreview(preview);
    }
}
