package com.android.quickstep.src.com.android.quickstep;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.function.Supplier;

/**
 * The thumbnail of a task overlay's task, read when it is needed: the supplier gives the
 * thumbnail view's current bitmap.
 */
public class ThumbnailProvider {

    private final Context context;
    private final Supplier<Bitmap> thumbnailSupplier;

    public ThumbnailProvider(Context context, Supplier<Bitmap> thumbnailSupplier) {
        this.context = context;
        this.thumbnailSupplier = thumbnailSupplier;
    }
}
