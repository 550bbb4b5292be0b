/*
 * Keeps one process-wide LRU cache of bitmaps keyed by any object. The cache exists only after
 * initBitmapLruCache is called with a positive size, and onDestroy clears and drops it. Reads
 * before then, or after it is dropped, return null.
 */
package com.bravotix.zeroscreen.main;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

public class RemoteImageCache {
    private static RemoteImageCache sInstance;

    /**
     * Lazily creates the single instance on first call, with no locking.
     */
    public static RemoteImageCache getInstance() {
        if (sInstance == null) {
            sInstance = new RemoteImageCache();
        }
        return sInstance;
    }

    private LruCache<Object, Bitmap> mBitmapLruCache;

    public void addBitmapToLruCache(Object key, Bitmap value) {
        if (key == null || value == null) {
            return;
        }
        mBitmapLruCache.put(key, value);
    }

    public Bitmap getBitmapFromLruCache(Object key) {
        if (mBitmapLruCache != null) {
            return mBitmapLruCache.get(key);
        }
        return null;
    }

    /**
     * With the default androidx entry sizing each bitmap counts as 1, so subCardSize is an entry
     * count; zero or a negative size creates nothing.
     */
    public void initBitmapLruCache(int subCardSize) {
        if (mBitmapLruCache == null && subCardSize > 0) {
            mBitmapLruCache = new LruCache<>(subCardSize);
        }
        // Compares against the current entry count: for example, 3 cached entries and a request of
        // 5 resizes the cache to 5.
        if (mBitmapLruCache != null && subCardSize > mBitmapLruCache.size()) {
            mBitmapLruCache.resize(subCardSize);
        }
    }

    public void onDestroy() {
        if (mBitmapLruCache != null) {
            mBitmapLruCache.evictAll();
            mBitmapLruCache = null;
        }
    }
}
