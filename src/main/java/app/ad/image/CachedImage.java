/*
 * Wraps the Drawable for an ad image together with its size, density, cache key, retry count and
 * loaded flag. The Bitmap behind the drawable is reached by casting to BitmapDrawable. The byte
 * count and the recycled check both depend on that cast, and any other drawable type gives no
 * bitmap. applyTo puts the held drawable into an ImageView and reports whether it did.
 */
package app.ad.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.cloud.hisavana.sdk.data.bean.response.AdsDTO;

public class CachedImage {
    private int width;
    private int height;
    /**
     * Starts at 2 and changes only through setRetries.
     */
    private int retries = 2;
    private int density;
    private String cacheKey;
    private boolean loaded = false;
    public int scale = 1;

    public AdsDTO ads;

    private Drawable drawable;

    public CachedImage() {
    }

    /**
     * Sets density to 1.
     */
    public CachedImage(Drawable drawable, String cacheKey) {
        this.drawable = drawable;
        this.density = 1;
    }

    public CachedImage(int density, Drawable drawable, String cacheKey) {
        this.density = density;
        this.drawable = drawable;
    }

    /**
     * Returns null when no drawable is held or when the drawable is not a BitmapDrawable; the
     * failed cast is caught and logged, not thrown.
     */
    private Bitmap getBitmap() {
        if (drawable == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } catch (Throwable e) {
            HisavanaLogger.getInstance().logError(Log.getStackTraceString(e));
        }

        return bitmap;
    }

    /**
     * Returns true only when both the view and the drawable are non-null. Otherwise the view is
     * left unchanged.
     */
    public boolean applyTo(ImageView imageView) {
        if (imageView == null) {
            return false;
        }

        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            return true;
        }

        return false;
    }

    /**
     * Gives the bitmap's size in bytes, or 0 when there is no bitmap, for example for a non-bitmap
     * drawable.
     */
    public int getByteCount() {
        Bitmap b = getBitmap();
        if (b != null) {
            return b.getByteCount();
        }
        return 0;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getWidth() {
        return width;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public int getDensity() {
        return density;
    }

    public int getHeight() {
        return height;
    }

    public int getRetries() {
        return retries;
    }

    /**
     * Counts as recycled when no drawable is held. A drawable that is not a bitmap counts as not
     * recycled, because getBitmap returns null for it.
     */
    public boolean isRecycled() {
        return drawable == null || getBitmap() != null && getBitmap().isRecycled();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }
}
