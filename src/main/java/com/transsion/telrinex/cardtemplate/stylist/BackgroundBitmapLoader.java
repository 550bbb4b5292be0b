/*
 * Runnable that fetches a card background bitmap through UiUtils.getCardBitmap and hands it to the
 * main thread. There, ImageBitmapSetter assigns it to the target ImageView, while the lookup
 * itself runs on whatever thread runs this task.
 */
package com.transsion.telrinex.cardtemplate.stylist;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.transsion.telrinex.cardtemplate.bg.CardBgRes;
import com.transsion.telrinex.cardtemplate.engine.RenderThreadHelper;

import unnamed.UiUtils;

public final class BackgroundBitmapLoader implements Runnable {
    public final CardBgRes cardBg;
    public final Context context;
    public final ImageView imageView;

    public BackgroundBitmapLoader(CardBgRes cardBg, Context context, ImageView imageView) {
        this.cardBg = cardBg;
        this.context = context;
        this.imageView = imageView;
    }

    @Override
    public final void run() {
        // Uses the card's background bitmap and the context's package name. A null result posts
        // nothing, so the view keeps its current image.
        Bitmap targetBitmap = UiUtils.getCardBitmap(cardBg.getBgBitmap(),context,context.getPackageName());
        if (targetBitmap != null) {
            RenderThreadHelper.getMainHandler().post(new ImageBitmapSetter(imageView, targetBitmap));
        }
    }
}
