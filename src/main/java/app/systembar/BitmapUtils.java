/*
 * Static helpers for flipping, halving, scaling, cropping and drawable-to-bitmap conversion. They
 * share the null/recycled check and the guarded recycle defined near the end. scaleCrop is the
 * only method that recycles the bitmap it is given. scaleBitmap and getBitmapFromDrawable can
 * return a bitmap the caller already holds, so ownership must be checked before recycling a
 * result.
 */
package app.systembar;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

	/**
	 * Builds the mirrored pixels with a (1, -1) scale matrix, then draws them onto a new ARGB_8888
	 * bitmap of the source size. The intermediate mirrored bitmap is recycled; the source is not.
	 */
	public static Bitmap flipVertically(Bitmap source) {
		int w = source.getWidth();
		int h = source.getHeight();
		Bitmap destImg = Bitmap.createBitmap(source.getWidth(),
				source.getHeight(), Config.ARGB_8888);
		Bitmap sourceImg = source;
		Canvas pad = new Canvas(destImg);
		Matrix flipMatrix = new Matrix();
		flipMatrix.postScale(1f, -1f);
		Bitmap bits = Bitmap.createBitmap(sourceImg, 0, 0, w, h, flipMatrix,
				true);
		Rect src = new Rect(0, 0, bits.getWidth(), bits.getHeight());
		Rect dest = new Rect(0, 0, source.getWidth(), source.getHeight());
		pad.drawBitmap(bits, src, dest, null);
		bits.recycle();
		return destImg;
	}

	/**
	 * Integer division drops the last row for odd heights: a height of 101 gives two 50-row
	 * halves, the bottom one covering rows 50 to 99, so row 100 is in neither half.
	 */
	public static Bitmap cropHalf(final Bitmap bitmap, boolean isTop) {
		int bitmap_width = bitmap.getWidth();
		int bitmap_height = bitmap.getHeight();

		if (!isTop) {
			// 下半部
			return Bitmap.createBitmap(bitmap, 0, bitmap_height / 2,
					bitmap_width, bitmap_height / 2, null, false);
		} else {
			// 上半部
			return Bitmap.createBitmap(bitmap, 0, 0, bitmap_width,
					bitmap_height / 2, null, false);
		}
	}

	/**
	 * 按比例缩放并裁剪图片，原图会被回收
	 * 
	 * @param origin
	 *            原图
	 * @param targetWidth
	 *            目标宽度
	 * @param targetHeight
	 *            目标高度
	 * @param tailored
	 *            为true时保留右侧，否则保留左侧
	 * @return 新的bitmap
	 */
	public static Bitmap scaleCrop(final Bitmap origin, final int targetWidth,
			final int targetHeight, boolean tailored) {
		if (anyNullOrRecycled(origin)) {
			return null;
		}
		int newWidth = 0;
		int newHeight = 0;
		final int width = origin.getWidth();
		final int height = origin.getHeight();

		float widthScale = targetWidth / (float) width;
		float heightScale = targetHeight / (float) height;

		// The larger of the two scales wins, so the scaled image covers the target on both axes.
		// Example: 200x100 to 100x100 gives widthScale 0.5 and heightScale 1.0, so the else branch
		// scales to 200x100 and the later crop takes 100 columns.
		if (widthScale >= heightScale) {
			newWidth = targetWidth;
			newHeight = height * targetWidth / width;
		} else {
			newWidth = width * targetHeight / height;
			newHeight = targetHeight;
		}

		Bitmap rst = Bitmap.createScaledBitmap(origin, newWidth, newHeight,
				true);
		int x = 0;
		int y = 0;
		int cropWidth = targetWidth;
		int cropHeight = targetHeight;
		// Horizontal overflow is cut from one side: with tailored the right part is kept (x = 200
		// - 100 = 100 in the example above), otherwise x stays 0 and the left part is kept.
		// Vertical overflow, below, is centred instead.
		if (cropWidth > newWidth) {
			cropWidth = newWidth;
		} else {
			if (tailored) {
				x = (newWidth - cropWidth);
			}
		}

		if (cropHeight > newHeight) {
			cropHeight = newHeight;
		} else {
			y = (newHeight - cropHeight) / 2;
		}

		// createBitmap may hand back rst itself when the crop spans the whole image, so rst is
		// recycled only when a different bitmap came back.
		Bitmap result = Bitmap.createBitmap(rst, x, y, cropWidth, cropHeight);
		if (result != null) {
			if (result != rst) {
				recycleBitmap(rst);
			}
			rst = result;
		}

		// createScaledBitmap can return origin unchanged when the size already matches, so origin
		// is recycled only when it is not the result.
		if (origin != rst) {
			recycleBitmap(origin);
		}

		return rst;
	}

	/**
	 * Convert drawable to bitmap, pay attention to load image correctly.
	 * 
	 * @param bd
	 * @return null if bd is not valid
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap drawableToBitmap(final Drawable bd) {
		// Always ARGB_8888 at intrinsic size. Drawables that report no intrinsic size (-1, as
		// colour drawables do) yield null.
		final int w = bd.getIntrinsicWidth();
		final int h = bd.getIntrinsicHeight();
		if (w > 0 && h > 0) {
			final Bitmap result = Bitmap.createBitmap(w, h,
					Config.ARGB_8888);
			final Canvas canvas = new Canvas(result);
			bd.setBounds(0, 0, w, h);
			bd.draw(canvas);
			return result;
		}
		return null;
	}

	/**
	 * Convert drawable to bitmap with intrinsic size.
	 * 
	 * @param drawable
	 * @return null if bd is not valid
	 */
	public static Bitmap intrinsicDrawableToBitmap(final Drawable drawable) {
		final int w = drawable.getIntrinsicWidth();
		final int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		return drawableToBitmapSized(drawable, w, h);
	}

	/**
	 * Convert drawable to bitmap with given size.
	 * 
	 * @param drawable
	 */
	public static Bitmap drawableToBitmapSized(final Drawable drawable,
			final int width, final int height) {
		// Opaque drawables get RGB_565, which has no alpha and uses half the memory; all others
		// get ARGB_8888. Sizes are not checked here, and createBitmap rejects a width or height of
		// zero or less.
		final Bitmap result = Bitmap
				.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		final Canvas canvas = new Canvas(result);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return result;
	}

	public static Bitmap getBitmapFromDrawable(final Drawable drawable) {
		// Returns the drawable's own bitmap, not a copy, so recycling the result also affects the
		// drawable. Every other drawable type gives null.
		if (drawable instanceof BitmapDrawable) {
			final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			return (bitmap != null && !bitmap.isRecycled()) ? bitmap : null;
		}
		return null;
	}

	/**
	 * Function to check a null pointer or a recycled bitmap. 粗略检验位图是否非法，主要检查是否为空指针，是否已经回收。
	 * 
	 * @param bm
	 * @return true if there is null or recycled bitmaps
	 */
	public static boolean anyNullOrRecycled(final Bitmap... bm) {
		// A null or empty argument list counts as valid, so anyNullOrRecycled() returns false.
		if (bm != null && bm.length > 0) {
			for (final Bitmap bitmap : bm) {
				if (bitmap == null || bitmap.isRecycled()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Function to recycle bitmap
	 * 
	 * @param bitmap
	 */
	public static void recycleBitmap(final Bitmap bitmap) {
		// Null and already recycled bitmaps are ignored, so repeated calls do nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static Bitmap centerCropToSize(final Bitmap bitmap,
			final float scaleWidth, final float scaleHeight) {
		if (bitmap != null && !bitmap.isRecycled()) {

			Matrix m = new Matrix();
			float tempScale = 0f;
			float dx = 0;
			float dy = 0;
			float newOffsetX = 0;
			float newOffsetY = 0;

			// Compares aspect ratios by cross-multiplying. A source wider than the target is
			// scaled to the target height and shifted left by half the overflow. Example: 400x200
			// into 100x100 gives scale 0.5 and a scaled width of 200, so dx = 50 and columns 50 to
			// 150 remain.
			if (bitmap.getWidth() * scaleHeight > scaleWidth
					* bitmap.getHeight()) {
				newOffsetX = (scaleHeight / bitmap.getHeight())
						* bitmap.getWidth();
				tempScale = scaleHeight / bitmap.getHeight();
				dx = (newOffsetX - scaleWidth) / 2;
			} else {
				newOffsetY = (scaleWidth / bitmap.getWidth())
						* bitmap.getHeight();
				tempScale = scaleWidth / bitmap.getWidth();
				dy = (newOffsetY - scaleHeight) / 2;
			}

			// Fractional target sizes are truncated by the int cast.
			Bitmap rst = Bitmap.createBitmap((int) scaleWidth,
					(int) scaleHeight, Config.ARGB_8888);

			m.setScale(tempScale, tempScale);
			m.postTranslate(-dx, -dy);
			Canvas canvas = new Canvas(rst);
			canvas.setMatrix(m);
			canvas.drawBitmap(bitmap, 0, 0, null);
			// Detaches rst and the matrix so the canvas no longer refers to the returned bitmap.
			canvas.setBitmap(null);
			canvas.setMatrix(null);
			return rst;
		}
		return null;
	}

	public static Bitmap scaleBitmap(final Bitmap src, final int dstWidth,
			final int dstHeight) {
		final float scaleWidth = ((float) dstWidth) / src.getWidth();
		final float scaleHeight = ((float) dstHeight) / src.getHeight();
		// When both ratios are exactly 1 the source itself is returned, so recycling the source
		// also recycles the result.
		if (scaleWidth != 1f || scaleHeight != 1f) {
			Matrix m = new Matrix();
			m.postScale(scaleWidth, scaleHeight);
			return Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), m, true);
		}
		return src;
	}
}
