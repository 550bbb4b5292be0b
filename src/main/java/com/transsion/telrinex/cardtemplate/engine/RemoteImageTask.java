package com.transsion.telrinex.cardtemplate.engine;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.transsion.telrinex.cardtemplate.bean.base.CardBitmap;

import unnamed.UiUtils;

public final class RemoteImageTask implements Runnable {
    public final CardBitmap bitmap;
    public final View view;

    public RemoteImageTask(CardBitmap bitmap, View view) {
        this.bitmap = bitmap;
        this.view = view;
    }

    @Override
    public final void run() {
        CardBitmap cardBitmap = this.bitmap;
        View view = this.view;
        // This runs on a pool thread, so loading or decoding the bitmap stays off the main thread.
        // The package argument may be the text "null" when no ancestor supplies one.
        Bitmap bitmap = UiUtils.getCardBitmap(cardBitmap, view.getContext(), RenderThreadHelper.getAppPackageFromView(view));
        if (bitmap == null) {
            // When no bitmap is returned, the view keeps whatever it showed before.
            Log.d("RenderThreadHelper", "setRemoteImage bitmap null");
        } else {
            RenderThreadHelper.getMainHandler().post(() -> RenderThreadHelper.setBitmapInView(view, bitmap));
        }
    }
}
