/*
 * Receives a loaded bitmap and stores it on the online detail activity, raising its share-ready
 * flag before the bitmap field is assigned.
 */
package com.transsion.theme.theme.view;

import android.graphics.Bitmap;

import com.transsion.theme.glide.ImageLoader.BitmapCallback;

class OnlineBitmapCallback implements BitmapCallback {
    final ThemeOnlineDetailActivity activity;

    OnlineBitmapCallback(ThemeOnlineDetailActivity onlineDetailActivity) {
        activity = onlineDetailActivity;
    }

    @Override
    public void onBitmapLoaded(Bitmap imageBitmap) {
        activity.shareReady = true;
        activity.shareBitmap = imageBitmap;
    }
}
