/*
 * Compares images with an average hash. computeHash shrinks a bitmap to an 8x8 thumbnail and
 * converts it to gray. Each of the 64 pixels becomes a bit set when the pixel is at least the
 * average; the bits are hex-encoded and the average is appended. getHashDistance hashes both
 * bitmaps and counts differing hex characters, not differing bits.
 */
package app.systembar;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.util.Log;

public class SimilarImageUtils {

	public static int getHashDistance(final Bitmap bitmapA,
			final Bitmap bitmapB) {
		// Null or recycled bitmaps hash to "": two such bitmaps are at distance 0, while one
		// against a valid hash gives the length-mismatch value 20.
		final String imageHashA = computeHash(bitmapA);
		final String imageHashB = computeHash(bitmapB);
		return hammingDistance(imageHashA, imageHashB);
	}

	static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	public static String binaryToHex(String binaryStr) {
		// 限制长度是8的整数倍
		if (binaryStr == null || binaryStr.equals("")
				|| binaryStr.length() % 8 != 0) {
			return null;
		}

		// 2进制字符串拆分成4位
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < binaryStr.length();) {
			// The i += 4 inside substring advances the loop, turning each 4-bit group into one hex
			// digit: "10110001" becomes "b1".
			String str = binaryStr.substring(i, i += 4);

			int num = Integer.parseInt(str, 2);

			builder.append(HEX_DIGITS[num]);
		}

		return builder.toString();
	}

	public static String computeHash(final Bitmap src) {
		if (src == null || src.isRecycled()) {
			return "";
		}
		// 转换成8*8的bitmap
		try {
			// extractThumbnail scales and centre-crops to 8x8, so the hash does not depend on the
			// input's size or aspect ratio.
			final Bitmap newBm = ThumbnailUtils.extractThumbnail(src, 8, 8);
			// 转换成256色的灰度图，并求平均灰度
			final Bitmap newBitmap = toGrayscale(newBm);
			int average = averageGray(newBitmap);
			String binary = toBinaryString(newBitmap, average);
			String hex = binaryToHex(binary);
			// Appends the low 8 bits of the average in hex, one or two digits (0x0a gives "a").
			// Hash lengths can therefore differ, which hammingDistance reports as 20.
			hex = hex + Integer.toHexString(average & 0xFF);
			return hex;
		} catch (final Exception e) {
			Log.e("SimilarImageUtil", "computImageHash exception-->" + e);
		}
		return "";
	}

	/**
	 * 将位图转换为灰度图
	 * 
	 * @param bmSrc
	 * @return
	 */
	public static Bitmap toGrayscale(final Bitmap bmSrc) {

		int width, height;
		// 取图片的长和宽
		height = bmSrc.getHeight();
		width = bmSrc.getWidth();

		// 创建一个同样大小的像素数组
		int bitSize = height * width;
		int[] inPixels = new int[bitSize];
		// 获取图片的像素数据inPixels
		bmSrc.getPixels(inPixels, 0, width, 0, 0, width, height);
		// 给图片去色
		int pixels;
		int r, g, b;
		double rgb;
		// Output pixels are forced opaque. Gray uses weights 0.3/0.59/0.11 and is truncated, so
		// pure red (255, 0, 0) gives 76.
		int alpha = 0xFF << 24;
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// 获得图点的rgb
				pixels = inPixels[width * i + j];
				// 提取图点的RGB
				r = (pixels & 0xff0000) >> 16;
				g = (pixels & 0xff00) >> 8;
				b = pixels & 0xff;
				// 根据灰度公式计算出rgb
				rgb = r * 0.3 + g * 0.59 + b * 0.11;
				// 计算灰度
				int gray = (int) rgb;
				// 填充像素组
				pixels = alpha | (gray << 16) | (gray << 8) | gray;
				// 把像素放入像素组中
				inPixels[width * i + j] = pixels;
			}
		}

		// 创建一个灰度的Bitmap
		Bitmap bmpGrayscale = Bitmap.createBitmap(width, height,
				Bitmap.Config.RGB_565);

		// RGB_565 stores 5, 6 and 5 bits per channel, so the gray levels read back later are
		// coarser than the values computed above.
		bmpGrayscale.setPixels(inPixels, 0, width, 0, 0, width, height);

		return bmpGrayscale;
	}

	public static int hammingDistance(final String s1, final String s2) {
		if (s1.length() != s2.length()) {
			// Unequal lengths return a fixed 20 rather than a count.
			return 20;
		}
		int count = 0;

		char[] c1 = s1.toCharArray();
		char[] c2 = s2.toCharArray();

		for (int i = 0; i < c1.length; i++) {
			if (c1[i] != c2[i]) {
				count++;
			}
		}
		return count;
	}

	/**
	 * 求位图的像素平均值
	 * 
	 * @param bitmap
	 * @return 位图的像素平均值
	 */
	public static int averageGray(final Bitmap bitmap) {
		int width, height;
		// 取图片的长和宽
		height = bitmap.getHeight();
		width = bitmap.getWidth();
		// 创建一个同样大小的像素数组
		int bitSize = height * width;
		int[] inPixels = new int[bitSize];
		// 获取图片的像素数据inPixels
		bitmap.getPixels(inPixels, 0, width, 0, 0, width, height);
		// 求像素平均值
		int allgray = 0, average = 0;
		for (int i = 0; i < bitSize; ++i) {
			// Sums the whole packed ARGB int of each pixel. toBinaryString compares the same
			// packed ints against this average, so both work on one scale.
			allgray += inPixels[i];
		}
		// 计算平均值
		average = allgray / bitSize;
		return average;
	}

	public static String toBinaryString(Bitmap bitmap, final int average) {
		StringBuilder sb = new StringBuilder();
		int width, height;
		// 取图片的长和宽
		height = bitmap.getHeight();
		width = bitmap.getWidth();
		// 创建一个同样大小的像素数组
		int bitSize = height * width;
		int[] inPixels = new int[bitSize];
		// 获取图片的像素数据inPixels
		bitmap.getPixels(inPixels, 0, width, 0, 0, width, height);
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// 判断像素点与平均值的大小 0/1 组合成hash值
				int index = width * i + j;
				// Appends '1' when the pixel is at least the average and '0' otherwise, row by
				// row; an 8x8 input gives 64 characters.
				sb.append(inPixels[index] >= average ? 1 : 0);
			}

		}
		return sb.toString();
	}
}
