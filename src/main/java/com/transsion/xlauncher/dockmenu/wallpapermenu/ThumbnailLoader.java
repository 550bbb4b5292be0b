/*
 * A background task that loads one wallpaper image from a file path or a raw resource, shrinks it
 * to the adapter's item size and posts the result back for display and caching. WallpaperAdapter
 * creates one for each thumbnail missing from its cache and runs it on its thread pool. The posted
 * runnable changes the ImageView only if the view's tag still points at the same item.
 */
package com.transsion.xlauncher.dockmenu.wallpapermenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.android.launcher3.LauncherAppState;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

class ThumbnailLoader implements Runnable {
    final WallpaperAdapter adapter;
    final WallpaperEntry.WallpaperItem item;
    final ImageView imageView;

    ThumbnailLoader(WallpaperAdapter adapter, WallpaperEntry.WallpaperItem item, ImageView imageView, int position) {
        this.adapter = adapter;
        this.item = item;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        Context context = LauncherAppState.getContext();
        Bitmap bitmap = null;
        // A path takes priority over resId. A missing file or a zero resId leaves bitmap null, and
        // thumbnail then returns null.
        if (item.path != null) {
            if (new File(item.path).exists()) {
                bitmap = BitmapFactory.decodeFile(item.path);
            }
        } else if (item.resId != 0) {
            InputStream stream = context.getResources().openRawResource(item.resId);
            if (stream != null) {
                bitmap = BitmapFactory.decodeStream(stream);
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        float width = adapter.itemWidth;
        float height = adapter.itemHeight;
        Bitmap thumb = thumbnail(bitmap, width, height);
        final BitmapDrawable drawable = new BitmapDrawable(adapter.resources, thumb);

        adapter.postAndCache(new Runnable() {
            @Override
            public void run() {
                // WallpaperAdapter recycles views and re-tags them, so a late result for an old
                // item must not overwrite the view's new content.
                if (item == imageView.getTag()) {
                    imageView.setBackground(drawable);
                }
            }
        }, item.getName(), drawable, adapter.columnCount);
    }

    // Scales the bitmap to cover bw x bh, crops the centre and recycles the source.
    static Bitmap thumbnail(final Bitmap bitmap, final float bw, final float bh) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        Matrix matrix = new Matrix();
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        float sx = 0f;
        float sy = 0f;
        float scale;
        // Compares aspect ratios by cross-multiplying instead of dividing: a relatively wider
        // source is fitted to the height and cropped left and right, otherwise it is fitted to the
        // width and cropped top and bottom. For a 1000x500 bitmap into 200x200, 1000*200 >
        // 200*500, so scale = 0.4, the scaled width is 400 and sx = 100, which trims 100 px from
        // each side.
        if (bitmapWidth * bh > bw * bitmapHeight) {
            scale = bh / bitmapHeight;
            sx = (bitmapWidth * scale - bw) / 2;
        } else {
            scale = bw / bitmapWidth;
            sy = (bitmapHeight * scale - bh) / 2;
        }

        Bitmap output = Bitmap.createBitmap((int) bw, (int) bh, Bitmap.Config.ARGB_8888);
        matrix.setScale(scale, scale);
        matrix.postTranslate(-sx, -sy);
        Canvas canvas = new Canvas(output);
        canvas.setMatrix(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.setBitmap(null);
        canvas.setMatrix(null);
        if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
        return output;
    }
}
