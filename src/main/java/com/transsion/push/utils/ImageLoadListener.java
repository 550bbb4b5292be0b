package com.transsion.push.utils;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Told once every image of a notification has loaded or failed; the map holds the loaded ones by url.
 */
interface ImageLoadListener {
    default void onAllLoaded(HashMap<String, Bitmap> picMap) {
    }
}
