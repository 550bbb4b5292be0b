/*
 * Renders a widget preview bitmap at a size fixed when the task is built, using the shared widget
 * preview loader, then hands the bitmap back through the populate task's handler. It runs on
 * whatever thread executes it, while the view update in WidgetPreviewRunnable runs on the
 * handler's thread.
 */
package com.transsion.xlauncher.popup;

import android.graphics.Bitmap;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherAppWidgetProviderInfo;

public final class WidgetPreviewTask implements Runnable {
    public final PopupPopulator.PopupPopulateTask populator;
    public final LauncherAppWidgetProviderInfo providerInfo;
    public final int previewWidth, previewHeight;

    @Override
    public final void run() {
        PopupPopulator.PopupPopulateTask populator = this.populator;
        LauncherAppWidgetProviderInfo providerInfo = this.providerInfo;
        int width = this.previewWidth;
        int height = this.previewHeight;
        // Generating the preview happens on the executing thread; only the setWidgetPreview call
        // is sent to the handler.
        Bitmap preview = LauncherAppState.getInstance().getWidgetPreviewLoader().generatePreview(providerInfo, width, height);
        populator.handler.post(new WidgetPreviewRunnable(populator, preview));
    }

    public WidgetPreviewTask(PopupPopulator.PopupPopulateTask populator,
                             LauncherAppWidgetProviderInfo provider, int width, int height) {
        this.populator = populator;
        this.providerInfo = provider;
        this.previewWidth = width;
        this.previewHeight = height;
    }
}
