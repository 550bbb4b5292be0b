package com.transsion.widgetslib.view.swipmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;

import com.transsion.widgetslib.util.DensityUtils;

import java.util.HashMap;

public class SwipeMenuItem {
    /**
     * position of the item
     */
    private int position;

    /**
     * width of the item
     */
    private int width;

    /**
     * cache of images, keyed by drawable resource id
     */
    private static HashMap<Integer, Bitmap> imageCache = new HashMap<Integer, Bitmap>();

    /**
     * icon of the item
     */
    private int resId;

    /**
     * get text color
     */
    public int getTitleColor() {
        return 0;
    }

    /**
     * get text
     */
    public String getText() {
        return null;
    }

    /**
     * get drawable of the background
     */
    public Drawable getBackground() {
        return null;
    }

    /**
     * get circle background
     */
    public Drawable getCircleBackground() {
        return null;
    }

    /**
     * get weight
     */
    public int getWeight(){
        return  0;
    }

    public int getType() {
        return 0;
    }

    /**
     * get the cached bitmap of the icon
     */
    public Bitmap getImage() {
        // An empty cache, or a resId with no entry, both give null.
        if (imageCache == null || imageCache.isEmpty()) {
            return null;
        }
        return imageCache.get(resId);
    }

    /**
     * get text appearance
     */
    public int getTextAppearance() {
        return 0;
    }

    /**
     * get icon alpha
     */
    public int getIconAlpha() {
        return 0;
    }

    /**
     * get text size
     */
    public int getTextSize() {
        return 0;
    }

    /**
     * get text typeface
     */
    public Typeface getTextTypeface() {
        return null;
    }

    public void setIconColorResForAlpha(@ColorRes int sourceAVDResId) {
        throw null;
    }

    public int getHeight(){
        return 0;
    }

    /**
     * get position
     */
    public int getPosition() {
        return position;
    }

    /**
     * get icon resource
     */
    public int getResId() {
        return resId;
    }

    /**
     * get width; items of type 0 have no width
     */
    public int getWidth() {
        return getType() == 0 ? 0 : width;
    }

    /**
     * set position
     */
    public void setPosition(int id) {
        this.position = id;
    }

    /**
     * set icon resource
     */
    public void setResId(int resId) {
        this.resId = resId;
        if (resId != 0 && !imageCache.containsKey(resId)) {
            imageCache.put(resId, null);
        }
    }

    /**
     * set width according to the style
     */
    public void setIsHios(boolean isHios) {
        // The width is 60 dp for the Hios style and 64 dp otherwise.
        int width = isHios ? 60 : 64;
        this.width = DensityUtils.dpToPx(null, width);
    }

    /**
     * Loads the cache of images with resources.
     */
    public static void loadImages(Context context) {
        if (imageCache == null) {
            return;
        }
        // Only ids already present as keys are drawn. Replacing the value of an existing key does
        // not change the map's structure, so writing into the map while walking its key set is
        // allowed.
        for (Integer res : imageCache.keySet()) {
            Drawable drawable = context.getDrawable(res);
            // The bitmap takes the drawable's intrinsic size, so each drawable must report a
            // positive width and height. ARGB_8888 keeps the icon's transparency.
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Stretch the drawable to the whole bitmap so it is drawn at its full intrinsic size.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            imageCache.put(res, bitmap);
        }
    }

    /**
     * recycle the image in the cache.
     */
    public static void recycleImages() {
        if (imageCache == null) {
            return;
        }
        // Bitmaps already recycled elsewhere are skipped.
        for (Bitmap bitmap: imageCache.values()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // This also drops the keys, so a later loadImages call has no ids left to draw.
        imageCache.clear();
    }
}
