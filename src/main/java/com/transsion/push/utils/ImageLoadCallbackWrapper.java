package com.transsion.push.utils;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Collects the images of one notification: each result counts down, and the last one tells the
 * listener.
 */
class ImageLoadCallbackWrapper {

    private final HashMap<String, Bitmap> picMap;
    private final AtomicInteger count;
    private final ImageLoadListener listener;

    ImageLoadCallbackWrapper(HashMap<String, Bitmap> picMap, AtomicInteger count, ImageLoadListener listener) {
        this.picMap = picMap;
        this.count = count;
        this.listener = listener;
    }

    /** bitmap is null when the image could not be had. */
    void onResult(String url, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (picMap) {
                picMap.put(url, bitmap);
            }
        }
        if (count.decrementAndGet() == 0) {
            listener.onAllLoaded(picMap);
        }
    }
}
