/*
 * Fetches a card image off the main thread and sets it on the view from the main thread. The
 * result is dropped if a newer request for the same view was made in the meantime.
 */
package com.transsion.telrinex.cardtemplate.engine;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.transsion.telrinex.cardtemplate.bean.base.CardBitmap;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import unnamed.UiUtils;

public final class RemoteImageTask implements Runnable {
    public final CardBitmap bitmap;
    public final View view;

    // Most recent request per view; only that request may set the view's bitmap.
    private static final Map<View, Object> LATEST_REQUEST = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * The token is compared by identity with ==, so every task instance is distinct even when it
     * loads the same image.
     */
    private final Object requestToken = new Object();

    public RemoteImageTask(CardBitmap bitmap, View view) {
        this.bitmap = bitmap;
        this.view = view;
        // Registering the token here rather than in run means the newest request wins by order of
        // creation, not by which download finishes first. For example, if A and then B are created
        // for one view and A finishes last, A's posted check finds B's token and skips.
        LATEST_REQUEST.put(view, requestToken);
    }

    @Override
    public final void run() {
        CardBitmap cardBitmap = this.bitmap;
        Bitmap bitmap = UiUtils.getCardBitmap(cardBitmap, view.getContext(), RenderThreadHelper.getAppPackageFromView(view));
        if (bitmap == null) {
            Log.d("RenderThreadHelper", "setRemoteImage bitmap null");
        } else {
            RenderThreadHelper.getMainHandler().post(() -> {
                if (LATEST_REQUEST.get(view) == requestToken) {
                    RenderThreadHelper.setBitmapInView(view, bitmap);
                }
            });
        }
    }
}
