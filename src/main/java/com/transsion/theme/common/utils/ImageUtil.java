/*
 * Bitmap helpers for wallpapers and icons: turning bitmaps into streams or files, decoding
 * resources, sizing wallpapers to the screen, and scaling or cropping. loadScaledResourceBitmap
 * decodes a drawable and passes it to cropWallpaper when its size differs from the target;
 * cropWallpaper scales it to cover the target and cuts out the centre. cropWallpaper recycles its
 * source and saveBitmap recycles its input, so callers must not use those bitmaps afterwards.
 * isBitmapValid and recycleBitmap guard against null or already recycled bitmaps.
 */
package com.transsion.theme.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.transsion.uiengine.graphics.UIBitmapUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImageUtil {
    private static final String TAG = "ImageUtil";

    /**
     * Encodes the bitmap as PNG in memory and returns a stream over the bytes; an invalid bitmap
     * or a failed compress returns null. PNG is lossless, so the quality value 100 has no effect,
     * and 2*1024 is only the starting buffer size.
     */
    public static InputStream bitmapToStream(Bitmap bitmap) {
        if (!isBitmapValid(bitmap)) return null;
        
        final ByteArrayOutputStream out = new ByteArrayOutputStream(2*1024);
        InputStream input = null;
        try {
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                input = new ByteArrayInputStream(out.toByteArray());
            }
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.e(TAG, "bitmap2InputStream error = " + e);
        } finally {
            FileUtils.closeQuietly(out);
        }
        return input;
    }

    /**
     * 按目标宽高等比缩放后居中裁剪，并回收原图
     * @param srcBitmap
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Bitmap cropWallpaper(Bitmap srcBitmap,int targetWidth,int targetHeight){
        if (!isBitmapValid(srcBitmap)) return null;
        if(DebugConfig.enabled) Log.d(TAG,"cropWallpaper targetWidth="+targetWidth
                +"   &&&&targetHeight="+targetHeight);
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();

        if(DebugConfig.enabled) Log.d(TAG,"cropWallpaper srcWidth="+srcWidth
                +"   &&&&srcHeight="+srcHeight);

        float scaleWidth = ((float) targetWidth)/srcWidth;
        float scaleHeight = ((float) targetHeight)/srcHeight;

        if(DebugConfig.enabled) Log.d(TAG,"cropWallpaper scaleWidth="+scaleWidth
                +"   &&&&scaleHeight="+scaleHeight);

        int scaledTargetWidth=targetWidth;
        int scaledTargetHeight=targetHeight;

        // Picks the larger scale so the scaled image covers the target in both dimensions: a
        // 1000x2000 source for a 1080x1920 target has scaleWidth 1.08 and scaleHeight 0.96, so the
        // width stays 1080 and the height becomes 1080*2000/1000 = 2160.
        if (scaleWidth >= scaleHeight) {
            scaledTargetHeight=targetWidth*srcHeight/srcWidth;
        } else {
            scaledTargetWidth=targetHeight*srcWidth/srcHeight;
        }


        if(DebugConfig.enabled) Log.d(TAG,"scaledWidth="+scaledTargetWidth
                +"   &&&&scaledHeight="+scaledTargetHeight);


        Bitmap original=Bitmap.createScaledBitmap(srcBitmap,scaledTargetWidth,scaledTargetHeight,true);

        int x=0;
        int y=0;
        // If integer truncation leaves a scaled side shorter than the target, the crop shrinks to
        // that side with offset 0 so createBitmap stays in bounds; otherwise the offset centres
        // the crop, e.g. y = (2160 - 1920) / 2 = 120.
        if(targetWidth>scaledTargetWidth){
            targetWidth=scaledTargetWidth;

        }else{
            //X=scaledTargetWidth/2- targetWidth/2
            x=(scaledTargetWidth-targetWidth)/2;

        }
        if(targetHeight>scaledTargetHeight){
            targetHeight=scaledTargetHeight;
        }else{
            y=(scaledTargetHeight-targetHeight)/2;
        }

        if(DebugConfig.enabled) Log.d(TAG,"x="+x
                +"   &&&&y="+y);
        // createBitmap can return the same object when the crop covers the whole scaled image, so
        // the intermediate is recycled only when a new bitmap came back.
        Bitmap result=Bitmap.createBitmap(original,x,y,targetWidth,targetHeight);
        if(DebugConfig.enabled) Log.d(TAG,"result="+result+"   &&&&original="+original);
        if(result!=null){
            if(result!=original){
                recycleBitmap(original);
            }
            original=result;
        }
        // Once cropping is reached the source is recycled, so the caller's bitmap is unusable
        // after this call.
        recycleBitmap(srcBitmap);
        if(DebugConfig.enabled) Log.d(TAG,"srcBitmap="+srcBitmap
                +"   %%%%%result ="+original);
        return original;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // Only BitmapDrawable is handled; any other Drawable type throws ClassCastException.
        Bitmap bitmap=((BitmapDrawable)drawable).getBitmap();
        return bitmap;
    }

    /**
     * 壁纸高度：屏幕高宽比超过16:9时按宽度的16/9计算
     * @param context
     * @return
     */
    public static int getWallpaperHeight(Context context){
        if(context == null) return 0;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int width = size.x;
        int height = size.y;
        double rate =height * 1.0 / width;

        // A 1080x2400 screen has a ratio of about 2.22, above 16/9, so the height becomes
        // 16*1080/9 = 1920; a 1080x1920 screen is exactly 16/9 and keeps its height.
        if(rate > 16 * 1.0/9){
            height = 16 * width/9;
        }
        return height;
    }

    /**
     * 壁纸宽度：屏幕宽高比超过9:16时按高度的9/16计算
     * @param context
     * @return
     */
    public static int getWallpaperWidth(Context context){
        if(context == null) return 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int width = size.x;
        int height = size.y;
        double rate = width * 1.0 /height;

        // A 1080x2400 portrait screen (0.45) keeps its width of 1080, while a 2400x1080 landscape
        // one becomes 9*1080/16 = 607 after integer division.
        if(rate > 9 * 1.0/16){
            width = 9 * height/16;
        }

        return width;
    }

    public static Bitmap getOriginalImage(Resources resources, int imageResId) { // 获得图片资源
        Bitmap bitmap = null;
        InputStream is = resources.openRawResource(imageResId);
        try {
            if (is != null) bitmap = BitmapFactory.decodeStream(is);
            // If the raw stream does not decode to a bitmap, the resource is loaded as a drawable
            // and converted by UIBitmapUtils instead.
            if(bitmap==null)bitmap=UIBitmapUtils.drawableToBitmap(resources.getDrawable(imageResId));
        } catch (Exception e) {
            if (DebugConfig.enabled) Log.d(TAG, "getOriginalImage error = " + e);
        } finally {
            FileUtils.closeQuietly(is);
        }
        return bitmap;
    }

  public static Bitmap loadScaledResourceBitmap(Resources res,
                                                String packageName,
                                                String pkName,
                                                String resName,
                                                int targetWidth, int targetHeight) {
      Bitmap srcBitmap = null;
      try {
          int resID = 0;
          // System theme paths first try a country-specific drawable, so resName wallpaper with
          // country code NG looks up wallpaper_ng; a missing one (id 0) falls back to the plain
          // name.
          if (Utilities.isSystemThemePath(packageName) && !TextUtils.isEmpty(ThemeConfig.countryCode)) {
              resID = res.getIdentifier(resName + "_" + ThemeConfig.countryCode.toLowerCase(), "drawable",
                      pkName);
          }
          if (resID == 0) {
              resID = res.getIdentifier(resName, "drawable", pkName);
          }
          if (resID != 0) {
              srcBitmap = BitmapFactory.decodeResource(res, resID);
              if (srcBitmap != null) {
                  // A bitmap already at the target size is returned as decoded; otherwise it is
                  // cropped.
                  if (!(srcBitmap.getWidth() == targetWidth && srcBitmap.getHeight() == targetHeight)) {
                      Bitmap result = cropWallpaper(srcBitmap,
                              targetWidth, targetHeight);
                      if (result != null) {
                          // cropWallpaper has already recycled srcBitmap, so this call finds it
                          // recycled and does nothing.
                          recycleBitmap(srcBitmap);
                          srcBitmap = result;
                      } else {
                          srcBitmap = null;
                      }
                  }
              }
          }
      } catch (Exception e) {
          // Any exception, including a failed lookup or decode, returns null.
          srcBitmap = null;
      }
      return srcBitmap;
  }

    public static Bitmap loadWallpaper(Context context, String origin) {
        // The APK's own package name is needed to resolve its wallpaper resource; an unreadable
        // archive yields the fallback name from getInstalledPackageName.
        String pkg = EnvironmentUtil.getInstalledPackageName(context, origin);
        return Utilities.loadBitmapFromApk(context, origin, pkg, "wallpaper");
    }

    public static boolean isBitmapValid(Bitmap newScaledBitmap) {
        return newScaledBitmap != null && !newScaledBitmap.isRecycled();
    }

    public static void recycleBitmap(Bitmap srcBitmap) {
       if(srcBitmap!=null && !srcBitmap.isRecycled()) {
           srcBitmap.recycle();
       }
    }

    public static void saveBitmapAsJpeg(Bitmap bitmap, String destPath) {
        saveBitmap(bitmap,destPath,Bitmap.CompressFormat.JPEG);
    }

    public static void saveBitmap(Bitmap bitmap, String destPath, Bitmap.CompressFormat format) {
        FileOutputStream fileOutputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File destFile = new File(destPath);
            // An existing file is deleted first so the new image replaces it.
            if (destFile.exists()) {
                destFile.delete();
            }
            fileOutputStream = new FileOutputStream(destFile);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            bitmap.compress(format, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
        } catch (Exception e) {
           if(DebugConfig.enabled) Log.e(TAG, "saveBitmap2File error ="+e);
        } finally {
            FileUtils.closeQuietly(bufferedOutputStream);
            FileUtils.closeQuietly(fileOutputStream);
            // The bitmap is recycled whether or not writing succeeded, so callers lose it in every
            // case.
            recycleBitmap(bitmap);
        }
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int maxBgIconSize, int maxBgIconSize1) {
        Bitmap newScaledBitmap = null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Each axis is scaled on its own to hit the exact size, so the aspect ratio is not kept: a
        // 200x100 bitmap scaled to 96x96 uses sx 0.48 and sy 0.96. The input bitmap is not
        // recycled.
        float sx = (float) maxBgIconSize / w;
        float sy = (float) maxBgIconSize1 / h;
        matrix.postScale(sx, sy);
        newScaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        return newScaledBitmap;
    }

}
