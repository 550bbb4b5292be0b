package com.transsion.xlauncher.h5center;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.utils.BlurUtil;

import app.systembar.TraceUtils;

/**
 * Stores a loaded icon on the item, blurs it once, then posts a view update to the icon view.
 */
class BlurIconRunnable implements Runnable {
    final H5BaseData this$0;

    final Bitmap val$bitmap;

    final ImageView val$iconView;

    BlurIconRunnable(H5BaseData data, Bitmap bitmap, ImageView iconView) {
        this.this$0 = data;
        this.val$bitmap = bitmap;
        this.val$iconView = iconView;
    }

    @Override
    public void run() {
        this.this$0.bitmap = this.val$bitmap;
        // The blur runs only when no cached result exists, so a later bitmap keeps the first
        // blurred image.
        if (this.this$0.blurBitmap == null) {
            TraceUtils.beginSection("blurIcon");
            this.this$0.blurBitmap = BlurUtil.blur(this.val$iconView.getContext(), this.val$bitmap, this.val$bitmap.getWidth(), this.val$bitmap.getHeight());
            LauncherLog.info("H5BaseData--blurIcon--pushId=" + this.this$0.pushId + ", blurBitmap=" + this.this$0.blurBitmap);
            TraceUtils.endSection("blurIcon");
        }
        // The view update is posted so it runs on the view's UI thread.
        if (this.val$iconView != null)
            this.val$iconView.post(new H5BaseData$2$1(this));
    }
}
