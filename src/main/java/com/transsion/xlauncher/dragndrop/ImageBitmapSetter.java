/*
 * Main-thread task that puts a preview bitmap, rendered on a background pool by AddItemActivity,
 * onto the dialog's image view.
 */
package com.transsion.xlauncher.dragndrop;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageBitmapSetter implements Runnable {
    final ImageView imageView;
    final Bitmap bitmap;

    ImageBitmapSetter(AddItemActivity addItemActivity, ImageView detailView, Bitmap bitmap) {
        imageView = detailView;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        imageView.setImageBitmap(bitmap);
    }
}
