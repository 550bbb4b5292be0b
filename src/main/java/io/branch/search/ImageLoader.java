/*
 * Abstract image loader with one shared, lazily created instance. getInstance builds a
 * PicassoImageLoader on its first call and returns that same object on later calls. getDefault
 * gets its Context from BranchSearchProxy.
 */
package io.branch.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Very simple image loader
 */
public abstract class ImageLoader {

    public interface ImageErrorListener {
        public void onError(Exception ex);
    }

    public static ImageLoader instance;

    public abstract Future<Boolean> prefetch(ChannelImageMap image_map);
    public abstract void clearCache();
    public abstract void loadInto(ChannelImageMap image_map, ImageView image_view, ImageErrorListener image_error_listener);
    public abstract void addDiagnostics(JSONObject json);
    public abstract Future<Bitmap> fetchBitmap(ChannelImageMap image_map);
    public abstract Future<Boolean> prefetchToDisk(ChannelImageMap image_map);

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so that the shared loader does not keep an Activity or
            // other short-lived context alive.
            instance = new PicassoImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    public static ImageLoader getDefault() {
        return getInstance(BranchSearchProxy.getContext());
    }

}
