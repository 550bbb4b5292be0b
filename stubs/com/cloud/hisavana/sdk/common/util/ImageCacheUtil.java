/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * the ad image cache. An image is read from its address (any scheme java.net.URL opens) on a
 * worker thread and kept in memory; results come back on the main thread.
 */
package com.cloud.hisavana.sdk.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cloud.hisavana.sdk.common.constant.TaErrorCode;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageCacheUtil {
    /** Error of an image that could not be read. */
    public static final int ERROR_IMAGE_LOAD = 10008;
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ImageCacheUtil() {
    }

    /** The result of one image. */
    public interface ImageCacheCallback {
        void onSuccess(byte[] bytes);

        void onError(TaErrorCode code);
    }

    /** Caches each image; the callback hears of each one. type: 1 icon, 2 main image, 3 ad choices. */
    public static void preloadImages(List<String> urls, AdsDTO ad, int type, ImageCacheCallback callback) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            load(url, callback);
        }
    }

    /** Shows the image in the view once it is read; callback may be null. */
    public static void loadImageInto(String url, final ImageView view, AdsDTO ad, int type, final ImageCacheCallback callback) {
        load(url, new ImageCacheCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (view != null && bitmap != null) {
                    view.setImageBitmap(bitmap);
                }
                if (callback != null) {
                    callback.onSuccess(bytes);
                }
            }

            @Override
            public void onError(TaErrorCode code) {
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
    }

    private static void load(final String url, final ImageCacheCallback callback) {
        if (TextUtils.isEmpty(url)) {
            deliver(callback, null, url);
            return;
        }
        byte[] cached = CACHE.get(url);
        if (cached != null) {
            deliver(callback, cached, url);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = null;
                try (InputStream in = new URL(url).openStream()) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                    bytes = out.toByteArray();
                    CACHE.put(url, bytes);
                } catch (Exception e) {
                    HisavanaLogger.getInstance().error("image load failed: " + url + " " + e);
                }
                deliver(callback, bytes, url);
            }
        });
    }

    private static void deliver(final ImageCacheCallback callback, final byte[] bytes, final String url) {
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (bytes != null) {
                    callback.onSuccess(bytes);
                } else {
                    callback.onError(new TaErrorCode(ERROR_IMAGE_LOAD, "image load failed: " + url));
                }
            }
        });
    }
}
