/*
 * Runnable that sets a stored bitmap on an ImageView when run; BackgroundBitmapLoader posts it to
 * the main handler so the view is changed there.
 */
package com.transsion.telrinex.cardtemplate.stylist;

import android.graphics.Bitmap;
import android.widget.ImageView;

public final class ImageBitmapSetter implements Runnable {
    public final ImageView imageView;
    public final Bitmap bitmap;

    public ImageBitmapSetter(ImageView imageView, Bitmap bitmap) {
        this.imageView = imageView;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        this.imageView.setImageBitmap(this.bitmap);
    }
}
