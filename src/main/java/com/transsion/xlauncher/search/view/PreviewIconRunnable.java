/*
 * Sets a loaded bitmap on the preview_icon ImageView inside a SaPalmSearchView;
 * LoadAppIconRunnable queues it on the UI executor.
 */
package com.transsion.xlauncher.search.view;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.transsion.itel.launcher.R;

import java.util.Objects;

/**
 * 功能：设置预览的app图标
 */
public final class PreviewIconRunnable implements Runnable {
    public final SaPalmSearchView saPalmSearchView;
    public final Bitmap bitmap;

    @Override
    public final void run() {
        LinearLayout saPalmSearchView = this.saPalmSearchView;
        Bitmap bitmap = this.bitmap;
        Objects.requireNonNull(saPalmSearchView);
        // A null or recycled bitmap is skipped, leaving the current image in place, since drawing
        // a recycled bitmap fails.
        if (bitmap != null && !bitmap.isRecycled()) {
            ImageView previewIcon = saPalmSearchView.findViewById(R.id.preview_icon);
            previewIcon.setImageBitmap(bitmap);
        }
    }

    public PreviewIconRunnable(SaPalmSearchView saPalmSearchView, Bitmap bitmap) {
        this.saPalmSearchView = saPalmSearchView;
        this.bitmap = bitmap;
    }
}
