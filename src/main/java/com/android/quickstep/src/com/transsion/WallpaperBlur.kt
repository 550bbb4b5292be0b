/*
 * Loads the system wallpaper as a bitmap, shrinks it with a RenderScript bicubic resize to 30% of
 * a requested size, and blurs that copy into a new ARGB_8888 bitmap. The resize output feeds the
 * blur, and the blur output is copied into the returned bitmap. BitmapCache is a single map shared
 * through the companion object that stores bitmaps by CacheKey and reports their combined
 * allocation size.
 */
package com.android.quickstep.src.com.transsion

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.renderscript.ScriptIntrinsicResize
import android.renderscript.Type
import android.util.Log
import java.util.HashMap
import java.util.Vector
import java.util.function.Consumer

class WallpaperBlur {
    private var context: Context? = null
    private var keys: Vector<CacheKey>? = null

    class CacheKey

    class BitmapCache {
        private val bitmaps =
            HashMap<CacheKey, Bitmap>(2)
        fun put(key: CacheKey, bitmap: Bitmap) {
            bitmaps[key] = bitmap
        }
        fun getTotalByteCount(): Int {
            // Sums each bitmap's allocationByteCount as an Int; an empty cache gives 0.
            return bitmaps.values.map { it.allocationByteCount }.fold(0) { a, b -> a + b }
        }
    }

    lateinit var onBitmapReady: Consumer<Bitmap>

    // Scales the wallpaper down, then blurs the scaled copy with RenderScript.
    private fun createBlurredWallpaper(width: Int, height: Int): Bitmap? {
        val time = System.currentTimeMillis()
        val bitmap = loadWallpaper(context)
        if (bitmap != null) {
            // The size comes from the requested width and height, not from the wallpaper:
            // 1080x2400 gives 324x720. toInt truncates, so a side under 4 becomes 0, which
            // Bitmap.createBitmap rejects.
            val width1 = (width * 0.3f).toInt()
            val height1 = (height * 0.3f).toInt()
            val bitmap1 = Bitmap.createBitmap(width1, height1, Bitmap.Config.ARGB_8888)
            val mRenderScript = RenderScript.create(context)
            val mInScaleScript =
                ScriptIntrinsicResize.create(mRenderScript)
            val mBlurScript = ScriptIntrinsicBlur.create(mRenderScript, Element.U8_4(mRenderScript))
            val alloc = Allocation.createFromBitmap(mRenderScript, bitmap)
            // The scaled type reuses the source allocation's element, so the resize keeps the
            // input pixel format while only the dimensions change.
            val scaledType = Type.createXY(mRenderScript, alloc.element, width1, height1)
            val scaledAlloc = Allocation.createTyped(mRenderScript, scaledType)
            val blurredAlloc: Allocation
            mInScaleScript.setInput(alloc)
            // The resize must fill scaledAlloc before the blur reads it, and the blur writes to a
            // second allocation of the same type.
            mInScaleScript.forEach_bicubic(scaledAlloc)
            blurredAlloc = Allocation.createTyped(mRenderScript, scaledType)
            // The radius is measured in pixels of the reduced image, so the blur looks stronger
            // relative to the full screen. RenderScript accepts radii only up to 25.
            mBlurScript.setRadius(15f)
            mBlurScript.setInput(scaledAlloc)
            mBlurScript.forEach(blurredAlloc)
            // copyTo needs the bitmap and the allocation to have the same dimensions; both use
            // width1 and height1.
            blurredAlloc.copyTo(bitmap1)
            alloc.destroy()
            scaledType.destroy()
            scaledAlloc.destroy()
            blurredAlloc.destroy()
            mRenderScript.destroy()
            mInScaleScript.destroy()
            mBlurScript.destroy()
            return bitmap1
        }
        return null
    }

    private fun loadWallpaper(context: Context?): Bitmap? {
        val wallpaperManager = WallpaperManager.getInstance(context)
        val sharedZoomedWallpaper =
            wallpaperManager.drawable
        // Only a BitmapDrawable yields a bitmap. Any other drawable type returns null, and
        // createBlurredWallpaper then returns null too.
        return if (sharedZoomedWallpaper is BitmapDrawable) {
            Log.d("WallpaperBlur", "obtainWallpaperDrawable() success")
            sharedZoomedWallpaper.bitmap
        } else {
            null
        }
    }

    companion object {
        /**
         * Because it lives in the companion, one cache is shared by every WallpaperBlur instance.
         */
        val cache = BitmapCache()
    }
}
