/*
 * Callback interface that hands a loaded Bitmap back to its caller.
 */
package com.transsion.theme.wallpaper.detail;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
