/*
 * Holds two bitmap slots with getters, setters and per-slot recycling. Recycling frees a slot's
 * bitmap and clears the field, so its getter then returns null.
 */
package com.transsion.theme.diy.ui;

import android.graphics.Bitmap;

public class BitmapHolder {

    private Bitmap firstBitmap;
    private Bitmap secondBitmap;

    public Bitmap getSecondBitmap() {
        return secondBitmap;
    }

    public Bitmap getFirstBitmap() {
        return firstBitmap;
    }

    public void recycleSecond() {
        // An empty or already recycled slot is left as is, so repeated calls do nothing.
        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            secondBitmap.recycle();
            secondBitmap = null;
        }
    }

    public void recycleFirst() {
        if (firstBitmap != null && !firstBitmap.isRecycled()) {
            firstBitmap.recycle();
            firstBitmap = null;
        }
    }

    public void setSecondBitmap(Bitmap bitmap) {
        secondBitmap = bitmap;
    }

    public void setFirstBitmap(Bitmap bitmap) {
        firstBitmap = bitmap;
    }

}
