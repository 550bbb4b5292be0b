/*
 * Computes an average hash of a bitmap and compares two hashes by counting differing characters.
 * computeImageHash shrinks the image to 8x8 and turns it grey. It marks each of the 64 pixels 1 or
 * 0 by whether it is at least the average. It packs those bits into 16 hex digits and appends the
 * low byte of the average in hex. hammingDistance then counts the positions where two hash strings
 * differ.
 */
package app.launcher.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import app.util.CommonUtils;

public class SimilarImageUtil {

    static final char[] HEX_CHAR = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    // 生成图片指纹(汉明距离法)
    public static String computeImageHash(Bitmap src) {
        String hashCode = "";
        if (src == null || src.isRecycled()) {
            // A null or recycled bitmap yields the empty string, and so does any exception in the
            // steps below.
            return hashCode;
        }
        try {
            //缩放图平   8
            Bitmap thumb = ThumbnailUtils.extractThumbnail(src, 8, 8);
            int width = thumb.getWidth();
            int height = thumb.getHeight();

            int[] pixels = new int[width * height];
            //获取所有像素信息
            thumb.getPixels(pixels, 0, width, 0, 0, width, height);
            //灰度化
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int pixel = y * width + x;
                    int grey = pixels[pixel];
                    int red = ((grey & 0x00FF0000) >> 16);
                    int green = ((grey & 0x0000FF00) >> 8);
                    int blue = (grey & 0x000000FF);
                    // The 0.3/0.59/0.11 weights form a luminance value. Pure red (255,0,0) gives
                    // grey 76, which is written back to all three channels with full alpha.
                    grey = (int) ((float) red * 0.3 + (float) green * 0.59 + (float) blue * 0.11);
                    grey = 0xFF000000 | (grey << 16) | (grey << 8) | grey;
                    pixels[pixel] = grey;
                }
            }
            // RGB_565 keeps only 5, 6 and 5 bits per channel, so the grey values read back below
            // are quantized rather than exactly those computed above.
            Bitmap grayImg = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            grayImg.setPixels(pixels, 0, width, 0, 0, width, height);
// =================== 计算平均像素值

            int imgWidth = grayImg.getWidth(); //图片shu组的宽；
            int imgHeight = grayImg.getHeight(); //图片数组的高；
            int[] imgPixels = new int[imgWidth * imgHeight]; //将图片看成是数组；每个值代表像素点的颜色
            grayImg.getPixels(imgPixels, 0, imgWidth, 0, 0, imgWidth, imgHeight); //获取当前的像素点
            int sumPixel = 0; //求イい像素点的和
            for (int i = 0; i < imgPixels.length; i++) {
                // Pixels are summed as full ARGB ints, which are negative because alpha is 0xFF.
                // 64 values near -16777216 total about -1.07e9, which still fits in an int. Every
                // pixel shares that alpha, so comparing against the average follows the grey
                // levels.
                sumPixel += imgPixels[i]; //累加
            }
            int averagePixel = sumPixel / imgPixels.length; //获取平均值


            //计算指纹
            StringBuilder tinyBigUp = new StringBuilder(); //8*8 大矩阵
            int BiT_0 = 0;
            int BiT_1 = 1;
            int m = 0;
            //将图片看成是数组；每个值代表像素点的颜色
            int tinyBigWidth = grayImg.getWidth();
            int tinyBigHeight = grayImg.getHeight();
            int[] tinyBigpixels = new int[tinyBigWidth * tinyBigHeight];
            //获取当前的像素点
            grayImg.getPixels(tinyBigpixels, 0, tinyBigWidth, 0, 0, tinyBigWidth, tinyBigHeight);
            for (int i = 0; i < tinyBigHeight; i++) {
                for (int j = 0; j < tinyBigWidth; j++) {
                    // m walks the row-major array once, so bits run left to right and top to
                    // bottom, 64 in all for an 8x8 thumbnail.
                    if (tinyBigpixels[m++] >= averagePixel) {
                        tinyBigUp.append(BiT_1);
                    } else {
                        tinyBigUp.append(BiT_0);
                    }
                }
            }
            // averagePixel & 0xFF keeps only the blue byte of the average, which gives one or two
            // hex digits, so two hashes can differ in length.
            hashCode = tinyCodingToString(tinyBigUp.toString()) + Integer.toHexString(averagePixel & 0xFF);
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("computImageHash exception-->", e, "SimilarImageUtil");
        }
        return hashCode;
    }

    private static String tinyCodingToString(String code) {
        String hashcode = null;
        // Needs a non-empty length that is a multiple of 8. Each 4-bit group then becomes one hex
        // digit, so "10100011" gives "a3".
        if (code == null || code.equals("") || code.length() % 8 != 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < code.length(); i = i + 4) {
            int num = Integer.parseInt(code.substring(i, i + 4), 2);
            sb.append(HEX_CHAR[num]);
        }
        hashcode = sb.toString();
        return hashcode;
    }

    // 通过判断汉明距离来对比两张图片的相似度
    public static int hammingDistance(String bigTinCode1, String bigTinCode2) {

        // Strings of different length get a fixed distance of 20 rather than a count, for example
        // when one hash's trailing average has one digit and the other's has two.
        if (bigTinCode1.length() != bigTinCode2.length()) {
            return 20;
        } else {
            char[] c1 = bigTinCode1.toCharArray();
            char[] c2 = bigTinCode2.toCharArray();
            int num = 0;
            for (int i = 0; i < c1.length; i++) {
                // Compares hex characters, not bits, so a distance of 1 can stand for one to four
                // differing bits.
                if (c1[i] != c2[i]) {
                    num++;
                }
            }
            return num;
        }
    }

}
