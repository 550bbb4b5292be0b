/*
 * Turns drawables into bitmaps and checks whether text fits a line limit. fitsWithAdjustedLength
 * lengthens or shortens the text, then defers to fitsInLines, which measures it with a
 * StaticLayout.
 */
package com.transsion.widgetslib.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

object DrawableTextUtils {

    @JvmStatic
    fun toBitmap(drawable: Drawable): Bitmap {
        return toBitmapScaled(drawable, 1F)
    }

    @JvmStatic
    fun toBitmapScaled(drawable: Drawable, scale: Float): Bitmap {
        // The drawable's own bitmap is returned as is, so scale is ignored here.
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }

        val bitmap: Bitmap
        // Size is intrinsic size times scale, truncated: 24x24 at 1.5 gives 36x36. Opaque
        // drawables use RGB_565, others ARGB_8888 to keep alpha.
        if (drawable.intrinsicWidth > 0 && drawable.intrinsicHeight > 0) {
            bitmap = Bitmap.createBitmap(
                (drawable.intrinsicWidth * scale).toInt(),
                (drawable.intrinsicHeight * scale).toInt(),
                if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
            )
        } else {
            // Drawables without intrinsic size get a 1x1 bitmap.
            bitmap = Bitmap.createBitmap(
                1,
                1,
                if (drawable.opacity != PixelFormat.OPAQUE) Bitmap.Config.ARGB_8888 else Bitmap.Config.RGB_565
            )
        }

        val canvas = Canvas(bitmap)
        // Bounds must match the canvas, or the drawable draws at its old bounds.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

    @JvmStatic
    fun fitsInLines(
        context: Context?, text: CharSequence?, textSize: Float,
        letterSpacing: Float, maxLines: Int, availableWidth: Int
    ): Boolean {
        // A non-positive width or null context gives false; context is only checked.
        if (availableWidth > 0 && context != null) {
            val paint = TextPaint()
            paint.textSize = textSize
            paint.letterSpacing = letterSpacing
            val staticLayout = StaticLayout(
                text?.let { "$it\u0061" }, paint, availableWidth,
                Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false
            )
            return staticLayout.lineCount <= maxLines
        }
        return false
    }

    @JvmStatic
    fun fitsWithAdjustedLength(
        context: Context?, text: CharSequence?,
        adjustBy: Int, textSize: Float, letterSpacing: Float, maxLines: Int,
        availableWidth: Int
    ): Boolean {
        val sb = StringBuilder()
        // A positive adjustBy appends that many 'a' characters; otherwise none.
        for (i in 0 until adjustBy) {
            sb.append('\u0061')
        }
        var sequence = text
        // A negative adjustBy drops that many trailing characters but keeps one: "hello" with -2
        // gives "hel". text must be non-null here.
        if (adjustBy < 0) {
            val pos = -adjustBy
            val len = if (sequence!!.length > pos) sequence.length - pos else 1
            sequence = sequence.toString().substring(0, len)
        }
        return fitsInLines(
            context, if (sb.isNotEmpty()) "$sequence$sb" else sequence, textSize,
            letterSpacing, maxLines, availableWidth
        )
    }
}
