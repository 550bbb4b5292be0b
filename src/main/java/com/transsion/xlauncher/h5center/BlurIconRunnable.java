/*
 * Stores a bitmap on an H5BaseData, computes a blurred copy at the bitmap's own size if none
 * exists yet, then posts H5BaseData$2$1 to the icon view's queue.
 */
package com.transsion.xlauncher.h5center;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.utils.BlurUtil;

import app.systembar.TraceUtils;

class BlurIconRunnable implements Runnable {
    final H5BaseData data;

    final Bitmap bitmap;

    final ImageView iconView;

    BlurIconRunnable(H5BaseData data, Bitmap bitmap, ImageView iconView) {
        this.data = data;
        this.bitmap = bitmap;
        this.iconView = iconView;
    }

    @Override
    public void run() {
        this.data.bitmap = this.bitmap;
        // The blur is cached on data. A later run with a new bitmap replaces data.bitmap but keeps
        // the older blurred copy.
        if (this.data.blurBitmap == null) {
            TraceUtils.beginSection("blurIcon");
            this.data.blurBitmap = BlurUtil.blur(this.iconView.getContext(), this.bitmap, this.bitmap.getWidth(), this.bitmap.getHeight());
            LauncherLog.info("H5BaseData--blurIcon--pushId=" + this.data.pushId + ", blurBitmap=" + this.data.blurBitmap);
            TraceUtils.endSection("blurIcon");
        }
        if (this.iconView != null)
            this.iconView.post(new H5BaseData$2$1(this));
    }
}
