package com.transsion.theme.easydiy.view;

import android.graphics.Bitmap;

/**
 * Applies a loaded preview on the UI thread. The bitmap is discarded if the step changed during
 * loading.
 */
public final class IconStepPreviewUpdate implements Runnable {
    public final DiyThemeActivity.PreviewLoadTask task;
    public final Bitmap bitmap;

    public IconStepPreviewUpdate(DiyThemeActivity.PreviewLoadTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Only show the preview while the activity is still on step 1
        if (task.activity.mCurrentStep == 1) {
            task.activity.mPreviewHead.setPreviewImage(bitmap);
        }
    }
}
