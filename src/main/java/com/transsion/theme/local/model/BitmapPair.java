/*
 * Holds a preview bitmap and an icon bitmap side by side, so that each can be freed on its own.
 */
package com.transsion.theme.local.model;

import android.graphics.Bitmap;

public class BitmapPair {
    private Bitmap previewBitmap;
    private Bitmap iconBitmap;

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    /**
     * Recycles only a bitmap that is still live and then drops the reference. A bitmap already
     * recycled stays referenced, and a second call does nothing.
     */
    public void recyclePreview() {
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }

    public void recycleIcon() {
        if (iconBitmap != null && !iconBitmap.isRecycled()) {
            iconBitmap.recycle();
            iconBitmap = null;
        }
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        this.previewBitmap = previewBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }
}
