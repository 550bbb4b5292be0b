/*
 * Builds small preview images of a theme for an Activity held weakly. createDiyPreview draws a
 * scaled wallpaper, a head overlay and a 4-by-3 grid of app icons onto a new ARGB_8888 canvas.
 * createLockPreview draws a scaled wallpaper and a lock overlay. Both builders size the canvas
 * from the same two dimension resources and stretch images with scaleBitmap, which recycles its
 * input when it makes a new bitmap. The two overlays are cached in fields across calls until
 * recycleBitmaps releases them. setActivity must run first, because both builders return null
 * without a live Activity.
 */
package com.transsion.theme.preview;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.DimenRes;
import com.transsion.theme.DrawableRes;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.ImageUtil;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.local.model.BitmapPair;
import com.transsion.uiengine.theme.utils.XBitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class DiyPreviewHelper {

    /**
     * Weak so that a helper does not keep the Activity alive; getActivity yields null before
     * setActivity is called or once the Activity is collected.
     */
    private WeakReference<Activity> activityRef;

    /**
     * Overlays are decoded from drawables on first use and reused by later preview calls;
     * recycleBitmaps recycles and clears them, so the next call decodes them again.
     */
    private Bitmap lockBitmap;
    private Bitmap headBitmap;
    /**
     * Both arrays are built lazily during the first icon pass and share the slot index (i - 1), so
     * entry k of iconNames names the file that replaces drawable k of iconIds.
     */
    private int[] iconIds = null;
    private String[] iconNames = null;

    private Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    public static DiyPreviewHelper newInstance() {
        return new DiyPreviewHelper();
    }

    /**
     * Returns a new bitmap that the caller owns, or null when there is no Activity, the wallpaper
     * cannot be scaled or the head overlay is unusable. The bitmap argument is used when ImageUtil
     * accepts it, otherwise wallpaperFile is decoded. In both cases the wallpaper is consumed:
     * scaleBitmap recycles it when it makes a copy, and it is recycled again after drawing, so
     * callers must not reuse the bitmap they pass in.
     */
    public Bitmap createDiyPreview(String iconsPath, String wallpaperFile, Bitmap bitmap) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }

        int imageWidth = activity.getResources().getDimensionPixelSize(DimenRes.one_hundred_and_eighty_six_dp);
        int imageHeight = activity.getResources().getDimensionPixelSize(DimenRes.three_hundred_and_thirty_point_six_seven_dp);
        Bitmap resultBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // wallpaper
        Bitmap wallpaper;
        if (!ImageUtil.isBitmapValid(bitmap)) {
            wallpaper = BitmapFactory.decodeFile(wallpaperFile);
        } else {
            wallpaper = bitmap;
        }
        // Stretches the wallpaper to the exact canvas size. When the size already matches,
        // createBitmap may return the same object, so bitmap and wallpaper can be one bitmap.
        bitmap = scaleBitmap(wallpaper, imageWidth, imageHeight);
        if (bitmap == null) {
            // scale error
            if (ImageUtil.isBitmapValid(wallpaper)) {
                // 释放bitmap内存
                wallpaper.recycle();
            }
            return null;
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (ImageUtil.isBitmapValid(bitmap)) {
            bitmap.recycle();
        }
        if (ImageUtil.isBitmapValid(wallpaper)) {
            wallpaper.recycle();
        }

        // head
        if (headBitmap == null) {
            headBitmap = XBitmapUtils.drawableToBmp(activity, activity.getResources().getDrawable(DrawableRes.ic_theme_preview_head));
        }
        if (!ImageUtil.isBitmapValid(headBitmap)) {
            return null;
        }
        canvas.drawBitmap(headBitmap, 0, 0, paint);

        // icons
        Resources resources = activity.getResources();
        if (resources == null) {
            return null;
        }
        int iconLength = resources.getDimensionPixelSize(DimenRes.twenty_four_point_six_seven_dp);
        int x,y,startX;
        int line1Y, line2Y, line3Y;

        // Each row starts one icon height plus a gap below the previous row; the third row uses
        // the forty_four_dp resource for its gap instead of twenty_one_dp.
        line1Y = resources.getDimensionPixelSize(DimenRes.one_hundred_and_seventy_five_dp);
        line2Y = line1Y + iconLength + resources.getDimensionPixelSize(DimenRes.twenty_one_dp);
        line3Y = line2Y + iconLength + resources.getDimensionPixelSize(DimenRes.forty_four_dp);

        startX = resources.getDimensionPixelSize(DimenRes.twelve_point_three_three_dp);

        int diffY = resources.getDimensionPixelSize(DimenRes.twenty_one_dp);
        // Slots 1-4 go on the first row, 5-8 on the second and 9-12 on the third, and each column
        // sits iconLength + diffY to the right of the one before. For example, with iconLength 74
        // px and diffY 63 px, slot 6 is column 1 of row 2, so x = startX + 137 and y = line2Y.
        for (int i = 1; i <= 12; i++) {
            if (i <= 4) {
                y = line1Y;
                x = startX + (i - 1) * (iconLength + diffY);
            } else if (i > 4 && i <= 8) {
                y = line2Y;
                x = startX + (i - 5) * (iconLength + diffY);
            } else {
                y = line3Y;
                x = startX + (i - 9) * (iconLength + diffY);
            }

            if (iconIds == null) {
                iconIds = new int[] {
                        DrawableRes.diy_preview_clock,
                        DrawableRes.diy_preview_file,
                        DrawableRes.diy_preview_settings,
                        DrawableRes.diy_preview_music,
                        DrawableRes.diy_preview_camera,
                        DrawableRes.diy_preview_theme,
                        DrawableRes.diy_preview_mms,
                        DrawableRes.diy_preview_fmradio,
                        DrawableRes.diy_preview_note,
                        DrawableRes.diy_preview_phone,
                        DrawableRes.diy_preview_gallery,
                        DrawableRes.diy_preview_contacts,
                };
            }

            if (iconNames == null) {
                iconNames = new String[] {
                        "Clock",
                        "FileManager",
                        "Settings",
                        "Music",
                        "Camera",
                        "Theme",
                        "Messages",
                        "FMRadio",
                        "Notes",
                        "Phone",
                        "Gallery",
                        "Contacts",
                };
            }

            // prefer .jpg, then .png, then .webp; fall back to the built-in drawable
            Bitmap iconBitmap = null;
            String iconPath;
            // The checks run from lowest to highest priority: each later extension replaces the
            // earlier pick only when its file exists. A null that survives all three checks
            // selects the built-in drawable below.
            String iconPath2 = iconsPath + File.separator + iconNames[i - 1] + ".webp";
            if (!FileUtils.isFileExist(iconPath2)) {
                iconPath2 = null;
            }
            iconPath = iconsPath + File.separator + iconNames[i - 1] + ".png";
            if (!FileUtils.isFileExist(iconPath)) {
                iconPath = iconPath2;
            }
            iconPath2 = iconsPath + File.separator + iconNames[i - 1] + ".jpg";
            if (!FileUtils.isFileExist(iconPath2)) {
                iconPath2 = iconPath;
            }

            if (iconPath2 != null) {
                iconBitmap = BitmapFactory.decodeFile(iconPath2);
            } else {
                iconBitmap = BitmapFactory.decodeResource(activity.getResources(), iconIds[i - 1]);
            }

            // A file or resource that fails to decode leaves its slot empty instead of aborting
            // the preview.
            if (iconBitmap == null) {
                continue;
            }

            // scale
            bitmap = scaleBitmap(iconBitmap, iconLength, iconLength);
            if (bitmap != null) {
                // draw
                canvas.drawBitmap(bitmap, x, y, paint);
            }

            // The decoded icon and its scaled copy are released for each slot; the isRecycled
            // check skips a second recycle when scaleBitmap returned the same object.
            if (ImageUtil.isBitmapValid(iconBitmap)) {
                iconBitmap.recycle();
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
        }

        return resultBitmap;
    }

    /**
     * Uses the same canvas size and wallpaper handling as createDiyPreview, including consuming
     * the passed bitmap, but draws the lock overlay on top. A missing overlay still returns the
     * wallpaper-only image; only a missing Activity or resources, or a null wallpaper, gives null.
     */
    public Bitmap createLockPreview(String wallpaperFile, Bitmap bitmap) {
        Activity activity = getActivity();
        if (activity == null) {
            return null;
        }
        Resources resources = activity.getResources();
        if (resources == null) {
            return null;
        }
        int imageWidth = resources.getDimensionPixelSize(DimenRes.one_hundred_and_eighty_six_dp);
        int imageHeight = resources.getDimensionPixelSize(DimenRes.three_hundred_and_thirty_point_six_seven_dp);
        Bitmap resultBitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);

        // wallpaper
        if (!ImageUtil.isBitmapValid(bitmap)) {
            bitmap = BitmapFactory.decodeFile(wallpaperFile);
        }
        // scaleBitmap returns null only for a null input, that is, when neither the passed bitmap
        // nor wallpaperFile yields one.
        Bitmap scaledBitmap = scaleBitmap(bitmap, imageWidth, imageHeight);
        if (scaledBitmap == null) {
            // scale error
            if (bitmap != null && !bitmap.isRecycled()) {
                // 释放bitmap内存
                bitmap.recycle();
            }
            return null;
        }
        canvas.drawBitmap(scaledBitmap, 0, 0, paint);
        if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
            scaledBitmap.recycle();
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            // 释放bitmap内存
            bitmap.recycle();
        }

        // lock
        if (lockBitmap == null) {
            lockBitmap = XBitmapUtils.drawableToBmp(activity, resources.getDrawable(DrawableRes.lock_time));
        }
        if (!ImageUtil.isBitmapValid(lockBitmap)) {
            return resultBitmap;
        }
        canvas.drawBitmap(lockBitmap, 0, 0, paint);

        return resultBitmap;
    }

    /**
     * Releases only the cached overlays, since result bitmaps belong to the caller. The fields are
     * nulled so that a later preview call decodes fresh copies.
     */
    public void recycleBitmaps() {
        if (lockBitmap != null && !lockBitmap.isRecycled()) {
            lockBitmap.recycle();
            lockBitmap = null;
        }

        if (headBitmap != null && !headBitmap.isRecycled()) {
            headBitmap.recycle();
            headBitmap = null;
        }
    }

    /**
     * Fills the two slots of wallpapers. Names starting with lockPrefixName go to the icon slot
     * and names starting with lockPrefixName2 go to the preview slot. The wallpaper folder under
     * the directory named by empty is searched first, and any slot still null afterwards is loaded
     * from the themePath archive with the same prefix.
     */
    public void loadWallpapers(String themePath, String empty,
            String lockPrefixName, String lockPrefixName2, BitmapPair wallpapers) {
        if (!TextUtils.isEmpty(empty)) {
            String wallpaperPath = empty + File.separator + "wallpaper";
            File wallpaperDir = new File(wallpaperPath);
            if (wallpaperDir.isDirectory()){
                File[] wallpaperFiles = wallpaperDir.listFiles();
                if (wallpaperFiles != null && wallpaperFiles.length > 0) {
                    for (File file : wallpaperFiles) {
                        // A name matching both prefixes goes only to the icon slot. When several
                        // files match one prefix, the last one listed wins, and listFiles
                        // guarantees no order.
                        if (file.getName().startsWith(lockPrefixName)) {
                            wallpapers.setIconBitmap(BitmapFactory.decodeFile(file.getPath()));
                        } else if (file.getName().startsWith(lockPrefixName2)) {
                            wallpapers.setPreviewBitmap(BitmapFactory.decodeFile(file.getPath()));
                        }
                    }
                }
            }
        }

        // The archive is also skipped when the pair already held a bitmap on entry, because only
        // null is checked.
        if (wallpapers.getIconBitmap() == null) {
            wallpapers.setIconBitmap(Utilities.loadThemeImageFromZip(themePath, lockPrefixName));
        }

        if (wallpapers.getPreviewBitmap() == null) {
            wallpapers.setPreviewBitmap(Utilities.loadThemeImageFromZip(themePath, lockPrefixName2));
        }
    }

    /**
     * Stretches to exactly scaleWidth by scaleHeight with separate factors, so the aspect ratio is
     * not kept. For a 1080x1920 source, a target of 540x960 gives 0.5 on both axes, but 540x540
     * gives 0.5 and 0.28125. The input is recycled whenever a different bitmap is returned.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, int scaleWidth, int scaleHeight) {
        if (bitmap == null) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleX = scaleWidth * 1.0f / width;
        float scaleY = scaleHeight * 1.0f / height;
        matrix.postScale(scaleX, scaleY);
        Bitmap scaleBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        if (bitmap != scaleBmp && bitmap != null) {
            bitmap.recycle();
        }
        return scaleBmp;
    }

    /**
     * Writes the bitmap as quality-100 JPEG into prevPath and creates the folder if it is missing.
     * Any exception is caught and logged only when DebugConfig.DEBUG is set, so the caller never
     * learns that a save failed.
     */
    public void saveBitmap(Bitmap diyPreviewBitmap, String key, String prevPath) {

        FileOutputStream outputStream = null;
        try {
            String finalFilename;
            File dir = new File(prevPath);
            String fileName = null;
            if (!dir.exists()) {
                dir.mkdirs();
            } else {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    // The scan stops at the first name that contains key, whether or not it
                    // matches. With key abc, a first-listed abc_old.png gives no reuse, so abc.jpg
                    // is written; a first-listed abc.png is reused and gets JPEG data under that
                    // name. A matching name without a dot makes substring throw, the catch absorbs
                    // it, and nothing is saved.
                    for (File f : files) {
                        if (f.getName().contains(key)) {
                            if (f.getName().substring(0, f.getName().lastIndexOf(".")).equals(key)) {
                                fileName = f.getName();
                            }
                            break;
                        }
                    }
                }
            }
            // reuse the existing file whose base name equals the key, otherwise write key.jpg
            if (TextUtils.isEmpty(fileName)) {
                finalFilename = File.separator + key + ".jpg";
            } else {
                finalFilename = fileName;
            }

            File file = new File(dir, finalFilename);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            diyPreviewBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            if (DebugConfig.DEBUG) {
                Log.e("DiyHelper", "save error" + e.toString());
            }
        } finally {
            FileUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Must be called before either preview method; a later call switches the Activity used by
     * subsequent previews.
     */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }
}
