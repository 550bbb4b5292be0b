/*
 * Loads the current wallpaper and derives from it a perceptual hash, a lightness level and a
 * blurred copy that is cached on disk under the hash as its file name. On foldable devices it also
 * fetches the bitmap for the current fold state, or a live wallpaper's bundled preview drawable.
 * computeWallpaperLightness and hasWallpaperChanged both start from getCurrentWallpaper, turn the
 * drawable into a bitmap, hash it and compare the hash with one stored in preferences by Hamming
 * distance. isLiveWallpaper asks WallpaperManager only until setLiveWallpaperEnabled has been
 * called; after that the static flags answer.
 */
package com.android.launcher3.util;

import android.annotation.TargetApi;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.launcher.common.LauncherUtils;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.TraceLog;
import app.launcher.util.SimilarImageUtil;
import i.g.x.gaussian.ScreenShotHelper;
import app.launcher.ImageUtils;
import app.util.CommonUtils;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.theme.WallpaperUpdateControls;
import com.transsion.launcher.Logger;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.xlauncher.guide.Guide;
import app.palette.PaletteLightness;
import com.transsion.xlauncher.palette.PaletteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class WallpaperUtils {
    /**
     * Value that isLiveWallpaper returns once liveWallpaperFlagSet is true.
     */
    private static boolean liveWallpaperEnabled = false;
    /**
     * Set by setLiveWallpaperEnabled and never cleared in this class, so the override lasts for
     * the rest of the process.
     */
    private static boolean liveWallpaperFlagSet = false;

    /**
     * Computes the wallpaper hash and lightness, and stores a blurred copy of the wallpaper.
     */
    @WorkerThread
    public static Pair<String,Integer> computeWallpaperLightness(Context context,
                                                                 ArrayList<Bitmap> imageBlurList,
                                                                 boolean blurImg,
                                                                 boolean force) {
        // Returns null when no wallpaper drawable or usable bitmap is found; otherwise it returns
        // the image hash and a lightness of 0 or 1. Blurred bitmaps go back to the caller through
        // imageBlurList, and the wallpaper bitmap is recycled before returning.
        TraceLog.traceBegin("WallpaperUtils#computWallpaperLightness");
        long startTime = SystemClock.uptimeMillis();
        Pair<String,Integer> result = null;
        Drawable wallpaperDrawable = getCurrentWallpaper(context);
        if (wallpaperDrawable != null) {
            Bitmap wallpaperBitmap = null;
            try {
                wallpaperBitmap = LauncherUtils.drawableToBitmapIntrinsic(wallpaperDrawable);
            } catch (Exception e) {
                PaletteUtils.logError("computWallpaperLightness drawableToBitmap error e=", e);
            }
            if (wallpaperBitmap == null || wallpaperBitmap.isRecycled()) {
                PaletteUtils.logDebug("wallpaperChanged wallpaperBitmap=" + wallpaperBitmap);
                return null;
            }
            // Restarted here so the timing logged for static wallpapers covers only the hashing
            // step.
            startTime = SystemClock.uptimeMillis();
            String computeImageHash = SimilarImageUtil.computeImageHash(wallpaperBitmap);
            boolean wallpaperIsLiveWallpaper = false;
            try {
                // Queries WallpaperManager directly instead of calling isLiveWallpaper, so the
                // setLiveWallpaperEnabled override has no effect here; any Throwable leaves the
                // value false.
                wallpaperIsLiveWallpaper = WallpaperManager.getInstance(context).getWallpaperInfo() != null;
            } catch (Throwable ignored) {
                // treated as a static wallpaper
            }

            int lightness;
            if (wallpaperIsLiveWallpaper) {
                Bitmap bm = null;
                // Only foldable devices try the live wallpaper's preview drawable first; on other
                // devices bm stays null and a screenshot of the wallpaper is used.
                if (FoldableScreenUtils.isFoldableScreen) {
                    try {
                        Drawable liveWallpaperDrawable = getLiveWallpaperDrawable(context);
                        bm = LauncherUtils.drawableToBitmapIntrinsic(liveWallpaperDrawable);
                    } catch (Exception e) {
                        PaletteUtils.logError(" get liveWallpaperBmp error e=", e);
                    }
                }
                Bitmap liveBitmap = bm != null ? bm : ScreenShotHelper.captureWallpaper();
                CommonUtils.logBuilderBoolean(new StringBuilder()
                        .append("computWallpaperLightness wallpaperIsLiveWallpaper bitmap:").append(liveBitmap)
                        .append(", is user Screenshot:"), null == bm);
                if (liveBitmap != null && !liveBitmap.isRecycled()) {
                    lightness = PaletteLightness.getLightnessLevel(liveBitmap);
                    // The hash is replaced, so both the returned hash and the cache file name
                    // describe the live bitmap rather than the thumbnail-based drawable.
                    computeImageHash = SimilarImageUtil.computeImageHash(liveBitmap);
                    liveBitmap.recycle();
                } else {
                    // With no bitmap to measure, lightness falls back to 1 and the model is
                    // flagged so it knows the live bitmap was missing.
                    LauncherModel.liveWallpaperBitmapMissing = true;
                    lightness = 1;
                }
                CommonUtils.logInt("computWallpaperLightness wallpaperIsLiveWallpaper set lightness:", lightness);
            } else {
                String lastHash = LauncherUtils.getStringPref(context, "wallpaper_hash_value", "");
                int diff = SimilarImageUtil.hammingDistance(computeImageHash, lastHash);
                PaletteUtils.logDebug(CommonUtils.newBuilderWithString("computWallpaperLightness computImageHash time spent=").append(SystemClock.uptimeMillis() - startTime).append(", diff=").append(diff).toString());
                // Any nonzero distance from the stored hash, for example a single differing bit,
                // recomputes lightness from the bitmap; a distance of zero reuses the stored
                // lightness instead.
                if (diff >= 1) {//壁纸hash差异大或者是第一次都要取壁纸色值
                    TraceLog.traceBegin("WallpaperUtils#computWallpaperLightness{checkPaletteLightness}");
                    lightness = PaletteLightness.getLightnessLevel(wallpaperBitmap);
                    TraceLog.traceEnd("WallpaperUtils#computWallpaperLightness{checkPaletteLightness}", "PALETTE_DEBUG");
                } else {
                    lightness = LauncherUtils.getWallpaperLightness(context);
                    PaletteUtils.logDebug("computWallpaperLightness is similar image no checkLightness");
                }
            }
            //壁纸模糊处理
            TraceLog.traceBegin("WallpaperUtils#computWallpaperLightness{blur}");
            // The cached file's name is the hash of the image it was blurred from, so comparing
            // names tells whether the cache matches the current wallpaper.
            File cachedFile = getBlurredWallpaperFile(context);//这里就判断了bluredWallpaper文件是否生成
            // Regenerates the blur when nothing is cached, when the cached name differs from the
            // current hash, or when force is set.
            if (cachedFile == null || !computeImageHash.equals(cachedFile.getName()) || force) {
                Bitmap bluredWallpaper = null;
                int wallpaperW = wallpaperBitmap.getWidth();
                int wallpaperH = wallpaperBitmap.getHeight();
                try {
                    if (blurImg) {
                        // With blurImg, the bitmap is first center-cropped to the screen size, for
                        // example 1080x2400, so the blur matches what is visible on screen.
                        Point screenSize = DeviceProfile.getScreenSize(context);
                        int w1 = screenSize.x, h1 = screenSize.y;
                        Bitmap temp = null;
                        if (w1 > 0 && h1 > 0) {
                            temp = LauncherUtils.centerCropBitmap(wallpaperBitmap, w1, h1, false, false);
                        }
                        // Falls back to the uncropped bitmap when the screen size is not positive
                        // or the crop returned null.
                        if (temp == null) {temp = wallpaperBitmap;}
                        bluredWallpaper = ImageUtils.blurBitmap(context, temp, temp.getWidth(), temp.getHeight());
                    } else {
                        bluredWallpaper = ImageUtils.blurBitmap(context, wallpaperBitmap, wallpaperW, wallpaperH);
                    }
                } catch (Exception e) {
                    // After any exception the blur is retried once on the full-size bitmap; an
                    // exception thrown by this retry propagates to the caller.
                    bluredWallpaper = ImageUtils.blurBitmap(context, wallpaperBitmap, wallpaperBitmap.getWidth(), wallpaperBitmap.getHeight());
                    PaletteUtils.logDebug("blur wallpaper:" + e);
                }

                // Added before the null and recycled check, so the list receives whatever
                // blurBitmap returned.
                imageBlurList.add(bluredWallpaper);

                File storeFile = getBlurredWallpaperDir(context);
                if (bluredWallpaper != null && !bluredWallpaper.isRecycled()) {
                    // Recreates the directory in case it was removed after getBlurredWallpaperDir
                    // created it.
                    if (!storeFile.exists()) {
                        storeFile.mkdirs();
                    }
                    FileOutputStream fileOutputStream = null;
                    try {
                        // remove former blured bitmap file first.
                        for (File file : storeFile.listFiles()) {
                            if (file != null) {
                                file.delete();
                            }
                        }
                        File targetFile = new File(storeFile, computeImageHash);
                        fileOutputStream = new FileOutputStream(targetFile);
                        // PNG is lossless, so the quality value of 100 does not affect the output.
                        bluredWallpaper.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } finally {
                        // Closes the stream when compress or flush throws; the second close after
                        // a successful close is harmless.
                        Utilities.closeSilently(fileOutputStream);
                    }
                }
            }
            TraceLog.traceEnd("WallpaperUtils#computWallpaperLightness{blur}", null);
            // Recycled only after blurring, because both the crop and the blur read from this
            // bitmap.
            wallpaperBitmap.recycle();
            TraceLog.traceEnd("WallpaperUtils#computWallpaperLightness", "PALETTE_DEBUG lightness="+lightness+", bitmapHash="+computeImageHash);
            // Any lightness other than 0 or 1 is reported as 1, for example a level of 2 becomes
            // 1.
            result = Pair.create(computeImageHash, lightness == 0 || lightness == 1 ? lightness : 1);
        }
        return result;
    }


    /**
     * 获取屏幕尺寸大小的壁纸
     */
    public static Drawable getScaledWallpaperDrawable(Context context, boolean isBlurred) {
        // Returns null when there is no wallpaper, the screen size is not positive, or the bitmap
        // is unavailable; otherwise returns a copy center-cropped to the screen size.
        Drawable wallpaperDrawable = getCurrentWallpaper(context);
        if (wallpaperDrawable != null) {
            // isBlurred only sets a zero-saturation color matrix on the drawable, which greys it
            // when drawn; no blur is applied in this method.
            if (isBlurred) {
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                wallpaperDrawable.setColorFilter(new ColorMatrixColorFilter(cm));
            }

            Point screenSize = DeviceProfile.getScreenSize(context);
            int w = screenSize.x, h = screenSize.y;
            if (w > 0 && h > 0) {
                Bitmap bitmap = LauncherUtils.drawableToBitmapIntrinsic(wallpaperDrawable);
                if (EnvironmentUtil.isBitmapAvailable(bitmap)) {
                    bitmap = LauncherUtils.centerCropBitmap(bitmap, w, h, false, false);
                    return new BitmapDrawable(context.getResources(), bitmap);
                }
            }
        }
        return null;
    }

    @NonNull
    private static File getBlurredWallpaperDir(@NonNull Context context) {
        // Resolves to <filesDir>/bluredWallpaper and creates it if needed, so callers always get a
        // non-null directory.
        String path = CommonUtils.appendTwoStrings(new StringBuilder().append(context.getFilesDir()), File.separator, "bluredWallpaper");
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getBlurredWallpaperFile(@NonNull Context context) {
        File dir = getBlurredWallpaperDir(context);
        File[] files = dir.listFiles();
        // Returns null when the directory is empty or cannot be listed; otherwise returns the
        // first entry, which is normally the only one.
        return files != null && files.length > 0 ? files[0] : null;
    }

    /**
     * Tries the foldable-specific sources first, then the live wallpaper thumbnail, then
     * WallpaperManager.getDrawable, and retries once when a BitmapDrawable yields no bitmap.
     */
    public static Drawable getCurrentWallpaper(Context context) {
        //获取FoldingScreen壁纸
        if (FoldableScreenUtils.isFoldableScreen) {
            // For static wallpapers on foldables, this reflectively calls getBitmapAsUser with the
            // user id and the negated folding state. On success, forgetLoadedWallpaper drops
            // WallpaperManager's own cached copy, since the returned bitmap is now held here.
            if (!isLiveWallpaper(context)) {
                boolean isFoldingScreen = FoldableScreenUtils.isFoldingScreen(context);
                Bitmap foldingScreenWallpaper = null;
                try {
                    WallpaperManager wpm = WallpaperManager.getInstance(context.getApplicationContext());
                    Class<?> clazz = wpm.getClass();
                    Method getBitmap = clazz.getMethod("getBitmapAsUser", new Class[]{int.class, boolean.class, int.class, boolean.class});
                    getBitmap.setAccessible(true);
                    Bitmap foldingBp = (Bitmap) getBitmap.invoke(wpm, context.getUserId(), false, 1, !isFoldingScreen);
                    if (foldingBp == null) {
                        Log.e("WallpaperUtils"," "+" getFoldingScreenWallpaper get bitmap is null ");
                    }else{
                        foldingScreenWallpaper = foldingBp;
                        wpm.forgetLoadedWallpaper();
                    }
                } catch (Exception e) {
                    CommonUtils.logErrorWithTag("  getFoldingScreenWallpaper error: ", e, "WallpaperUtils");
                }
                if(foldingScreenWallpaper!=null){
                    return new BitmapDrawable(context.getResources(),foldingScreenWallpaper);
                }else{
                    // A null folding bitmap is not an error; control falls through to the generic
                    // lookup below.
                    Log.d("WallpaperUtils->"," "+" getCurrentWallpaper foldingBp null then will getDrawble by WallpaperInfo ");
                }
            } else {
                Drawable liveWallpaperDrawable = getLiveWallpaperDrawable(context);
                // A null preview also falls through to the generic path, which uses the live
                // wallpaper's thumbnail.
                if (liveWallpaperDrawable != null) {
                    return liveWallpaperDrawable;
                }
            }
        }

        Context appContext = context.getApplicationContext();
        WallpaperManager wpm = WallpaperManager.getInstance(appContext);
        Drawable wallpaperDrawable = null;
        try {
            WallpaperInfo wallpaperInfo;
            if (isLiveWallpaper(context)) {
                wallpaperInfo = wpm.getWallpaperInfo();
                if(wallpaperInfo != null) {
                    wallpaperDrawable = wallpaperInfo.loadThumbnail(appContext.getPackageManager());
                }
            }
            // Also covers live wallpapers whose info or thumbnail is missing.
            if(wallpaperDrawable == null) {
                wallpaperDrawable = wpm.getDrawable();
            }
            if(wallpaperDrawable==null){
                String msg = "getCurrentWallpaper is null";
                Guide.logDebug(msg);
            }else if(wallpaperDrawable instanceof BitmapDrawable){
                Bitmap bitmap = LauncherUtils.getBitmapFromDrawable(wallpaperDrawable);
                // A null bitmap from a BitmapDrawable leads to one fresh getDrawable call; if that
                // also yields null, the method gives up and returns null.
                if(bitmap==null){
                    String msg = "getCurrentWallpaper is isRecycled, retry get wallpaper...";
                    Guide.logDebug(msg);
                    wallpaperDrawable = wpm.getDrawable();
                    bitmap = LauncherUtils.getBitmapFromDrawable(wallpaperDrawable);
                    if(bitmap==null){
                        msg = "getCurrentWallpaper is isRecycled, retry get wallpaper...still is null!";
                        Guide.logDebug(msg);
                        return null;
                    }
                }
            }
        } catch (Exception e) {
            String msg = "getCurrentWallpaper has exception e="+e;
            Guide.logDebug(msg);
        }
        // After an exception this returns whatever drawable was obtained before the failure, which
        // may be null.
        return wallpaperDrawable;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Point getWallpaperSize(Resources resources, WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        Point sProfileSize = new Point();
        display.getRealSize(sProfileSize);

        final int maxDim = Math.max(sProfileSize.x, sProfileSize.y);
        final int minDim = Math.min(sProfileSize.x, sProfileSize.y);
        int wallPaperWidth;
        int wallPaperHeight;
        // Only screens of 720dp and wider get a width wider than the display. For 2560x1600, the
        // ratio is 1.6, the factor is about 1.5, and the width is about 3840 (the int cast
        // truncates) at a height of 2560. Smaller screens return the real display size in its
        // current orientation.
        if (resources.getConfiguration().smallestScreenWidthDp >= 720) {
            float ratio = (float) maxDim / minDim;
            wallPaperWidth = (int) (maxDim * (ratio * 0.30769226f + 1.0076923f));
            wallPaperHeight = maxDim;
        } else {
            wallPaperWidth = sProfileSize.x;
            wallPaperHeight = sProfileSize.y;
        }
        return new Point(wallPaperWidth, wallPaperHeight);
    }

    public static Drawable getLiveWallpaperDrawable(Context context) {
        Drawable preview = null;
        try {
            WallpaperInfo wallpaperInfo = WallpaperManager.getInstance(context.getApplicationContext()).getWallpaperInfo();
            String packageName = wallpaperInfo.getPackageName();
            Context ctx = context.createPackageContext(packageName, 0);
            // The resource name is the last segment of the service class name, lowercased, plus
            // the fold suffix. For example, a.b.OceanWallpaper on a folded device gives
            // oceanwallpaper_large, looked up as a drawable in the wallpaper's own package.
            String postfix = FoldableScreenUtils.isFoldingScreen(context)?"large":"small";
            String [] strings = wallpaperInfo.getServiceName().split("\\.");
            String resName = strings[strings.length-1].toLowerCase()+"_"+postfix;
            int identifier = ctx.getResources().getIdentifier(resName, "drawable", packageName);
            // getIdentifier returns 0 when no such drawable exists, in which case the preview
            // stays null.
            if(identifier != 0) {
                preview = ctx.getDrawable(identifier);
            }
            Logger.logInfo("WallpaperUtils->getLiveWallpaperDrawable "+" id:" + identifier
                    + "\n"+" packagename:" + packageName
                    + "\n"+" wallpaperInfo.getServiceName():" + wallpaperInfo.getServiceName()
                    + "\n"+" finalResName:" + resName);
        } catch (Exception e) {
            Log.e("WallpaperUtils->", "getLiveWallpaperDrawable error: "+ e);
        }finally {
            Log.d("WallpaperUtils->", "getLiveWallpaperDrawable return preview = " + preview);
            // Returning from finally discards any exception or error thrown above, including the
            // NullPointerException when no live wallpaper is set, so callers get null instead.
            return preview;
        }
    }

    public static boolean isLiveWallpaper(Context context) {
        boolean liveWallpaper;
        // The static override takes precedence; otherwise a live wallpaper is one with non-null
        // WallpaperInfo, and a failed query counts as not live.
        if (liveWallpaperFlagSet) {
            liveWallpaper = liveWallpaperEnabled;
        } else {
            WallpaperInfo info = null;
            try {
                info = WallpaperManager.getInstance(context.getApplicationContext()).getWallpaperInfo();
            } catch (Exception e) {
                //ignore
            }
            liveWallpaper = (info != null);
        }
        return liveWallpaper;
    }

    @WorkerThread
    public static boolean hasWallpaperChanged(Context context) {
        Drawable wallpaperDrawable = getCurrentWallpaper(context);
        if (wallpaperDrawable != null) {
            Bitmap wallpaperBitmap = null;
            try {
                wallpaperBitmap = LauncherUtils.drawableToBitmapIntrinsic(wallpaperDrawable);
            } catch (Exception e) {
                PaletteUtils.logError("computerWallpaperHash drawableToBitmap error e=", e);
            }
            if (wallpaperBitmap == null || wallpaperBitmap.isRecycled()) {
                PaletteUtils.logDebug("computerWallpaperHash wallpaperBitmap=" + wallpaperBitmap);
                return false;
            }
            String computeImageHash = SimilarImageUtil.computeImageHash(wallpaperBitmap);
            // Compares against the last_hash preference, which is a different key from the
            // wallpaper_hash_value key used by computeWallpaperLightness.
            int diff = SimilarImageUtil.hammingDistance(computeImageHash, LauncherUtils.getStringPref(context, "last_hash", ""));
            WallpaperUpdateControls.logWallpaper("computerWallpaperHash diff=" + diff);
            // The bitmap is recycled here because it is used only for hashing.
            wallpaperBitmap.recycle();
            return diff < 1;
        }
        return false;
    }

    /**
     * Pins the result of isLiveWallpaper for the rest of the process; this class offers no way to
     * return to querying WallpaperManager.
     */
    public static void setLiveWallpaperEnabled(boolean enabled) {
        liveWallpaperEnabled = enabled;
        liveWallpaperFlagSet = true;
    }
}
