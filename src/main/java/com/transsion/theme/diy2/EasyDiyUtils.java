/*
 * Builds and stores the on-disk parts of a DIY theme: a launcher preview image, wallpaper files
 * and a timestamped edit folder. composePreview crops a wallpaper to the preview size. It then
 * overlays a header image and a 3-by-4 grid of app icons, taken from the DIY app folder or from
 * bundled resources, and writes the result through saveThemePreview. Paths are built under a theme
 * root as wallpaper and preview subfolders. createEditFolder clears earlier edit folders in the
 * background through DeleteFilesTask, which in turn calls deleteRecursively.
 */
package com.transsion.theme.diy2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import app.util.CommonUtils;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.theme.model.ThemeUtils;
import com.transsion.uiengine.theme.utils.XBitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EasyDiyUtils {
    /**
     * Bundled fallback icons, indexed in step with previewNames: entry k of each array belongs to
     * the same app, so both arrays must keep the same order and hold the 12 entries the preview
     * loop reads.
     */
    private static final int[] previewIconIds = {
            R.drawable.diy_preview_clock,
            R.drawable.diy_preview_file,
            R.drawable.diy_preview_settings,
            R.drawable.diy_preview_music,
            R.drawable.diy_preview_camera,
            R.drawable.diy_preview_theme,
            R.drawable.diy_preview_mms,
            R.drawable.diy_preview_fmradio,
            R.drawable.diy_preview_note,
            R.drawable.diy_preview_phone,
            R.drawable.diy_preview_gallery,
            R.drawable.diy_preview_contacts
    };
    /**
     * Base file names looked up in the DIY app folder; for index k the loop tries
     * <diyAppDir>/<name>.webp, .png and .jpg before falling back to previewIconIds[k].
     */
    private static final String[] previewNames = {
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
            "Contacts"
    };

    /**
     * Returns a new bgwidth-by-bgheight preview bitmap owned by the caller. It returns null when
     * neither curWallpaper nor <themeRootDir>/wallpaper/wallpaper.jpg yields a usable bitmap, or
     * when the crop fails. The preview is also written to disk before it is returned, and the
     * cropped wallpaper and any wallpaper decoded here are recycled by the end.
     */
    public static Bitmap composePreview(String themeRootDir, Bitmap curWallpaper, Context context, String diyAppDir) {
        Bitmap wallpaper;
        Bitmap background;
        int bgwidth = context.getResources().getDimensionPixelSize(R.dimen.one_hundred_and_eighty_dp);
        int bgheight = context.getResources().getDimensionPixelSize(R.dimen.easy_diy_preview_height);
        Bitmap sourceBitmap;
        Bitmap croppedBitmap;
        // A usable in-memory wallpaper wins, and the file on disk is read only when that bitmap is
        // missing or unusable; sourceBitmap stays null on this path, so nothing decoded here needs
        // freeing.
        if (EnvironmentUtil.isBitmapAvailable(curWallpaper)) {
            croppedBitmap = EnvironmentUtil.cropWallpaper(curWallpaper, bgwidth, bgheight);
            sourceBitmap = null;
        } else {
            StringBuilder stringBuilder = CommonUtils.newBuilderWithString(themeRootDir);
            String separator = File.separator;
            String wallpaperPath = CommonUtils.appendFourStrings(stringBuilder, separator, "wallpaper", separator, "wallpaper.jpg");
            if (!FileUtil.pathExists(wallpaperPath)) {
                return null;
            }
            sourceBitmap = BitmapFactory.decodeFile(wallpaperPath);
            if (!EnvironmentUtil.isBitmapAvailable(sourceBitmap)) {
                return null;
            }
            croppedBitmap = EnvironmentUtil.cropWallpaper(sourceBitmap, bgwidth, bgheight);
        }
        if (EnvironmentUtil.isBitmapAvailable(croppedBitmap)) {
            Bitmap previewBitmap = Bitmap.createBitmap(bgwidth, bgheight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(previewBitmap);
            // Flag 1 is Paint.ANTI_ALIAS_FLAG; dithering and bitmap filtering smooth the scaled
            // bitmaps drawn with this paint.
            Paint paint = new Paint(1);
            paint.setDither(true);
            paint.setFilterBitmap(true);
            canvas.drawBitmap(croppedBitmap, 0, 0, paint);
            // The header image is drawn at the top-left corner over the wallpaper and freed right
            // away, since only the canvas pixels are kept.
            Bitmap iconHeadBmp = XBitmapUtils.drawableToBmp(context, context.getResources().getDrawable(R.drawable.ic_easy_idle_head));
            if (!(iconHeadBmp == null || iconHeadBmp.isRecycled())) {
                canvas.drawBitmap(iconHeadBmp, 0, 0, paint);
                if (!iconHeadBmp.isRecycled()) {
                    iconHeadBmp.recycle();
                }
            }
            int iconWidth = context.getResources().getDimensionPixelSize(R.dimen.twenty_four_dp);
            int y0 = context.getResources().getDimensionPixelSize(R.dimen.easy_diy_y0);
            // Each row starts one icon height plus a gap below the previous row: y1 uses the
            // twenty_four_dp gap and y2 the easy_diy_y3 gap.
            int y1 = y0 + iconWidth + context.getResources().getDimensionPixelSize(R.dimen.twenty_four_dp);
            int y2 = y1 + iconWidth + context.getResources().getDimensionPixelSize(R.dimen.easy_diy_y3);
            int dx1 = context.getResources().getDimensionPixelSize(R.dimen.twelve_dp);
            int dx2 = context.getResources().getDimensionPixelSize(R.dimen.twenty_dp);
            // 12 icons laid out in three rows of four
            for (int i = 1; i <= 12; i++) {
                int x;
                int y;
                Bitmap bmp;
                if (i <= 4) {
                    // Indices 1 to 4 form the top row; the column i - 1 is passed to
                    // CommonUtils.mulAddInt together with the icon width, dx2 and dx1 to get x.
                    x = CommonUtils.mulAddInt(iconWidth, dx2, i - 1, dx1);
                    y = y0;
                } else if (i <= 4 || i > 8) {
                    x = CommonUtils.mulAddInt(iconWidth, dx2, i - 9, dx1);
                    y = y2;
                } else {
                    // Indices 5 to 8 form the middle row at y1, in columns 0 to 3.
                    x = CommonUtils.mulAddInt(iconWidth, dx2, i - 5, dx1);
                    y = y1;
                }
                // Prefer a custom icon (jpg over png over webp), else the bundled resource
                String webp = CommonUtils.appendTwoStrings(CommonUtils.newBuilderWithString(diyAppDir).append(File.separator), previewNames[i - 1], ".webp");
                if (!FileUtil.pathExists(webp)) {
                    webp = null;
                }
                String png = CommonUtils.appendTwoStrings(CommonUtils.newBuilderTwoStrings(diyAppDir, File.separator), previewNames[i - 1], ".png");
                if (FileUtil.pathExists(png)) {
                    webp = png;
                }
                String jpg = CommonUtils.appendTwoStrings(CommonUtils.newBuilderTwoStrings(diyAppDir, File.separator), previewNames[i - 1], ".jpg");
                if (FileUtil.pathExists(jpg)) {
                    webp = jpg;
                }
                // A null path here means none of the three custom files exists.
                if (webp != null) {
                    bmp = BitmapFactory.decodeFile(webp);
                } else {
                    bmp = BitmapFactory.decodeResource(context.getResources(), previewIconIds[i - 1]);
                }
                // A failed decode gives null, and that slot is left showing the wallpaper.
                if (bmp != null) {
                    int bmpWidth = bmp.getWidth();
                    int bmpHeight = bmp.getHeight();
                    int newWidth = iconWidth;
                    int newHeight = iconWidth;
                    // Width and height are scaled separately to iconWidth, so the aspect ratio is
                    // not kept; with iconWidth 72 and a 144 by 96 source, the scales are 0.5 and
                    // 0.75, giving a 72 by 72 icon.
                    float scaleWidth = (((float) newWidth) * 1.0f) / ((float) bmpWidth);
                    float scaleHeight = (1.0f * ((float) newHeight)) / ((float) bmpHeight);
                    Matrix matrix = new Matrix();
                    matrix.postScale(scaleWidth, scaleHeight);
                    Bitmap bmpTemp = Bitmap.createBitmap(bmp, 0, 0, bmpWidth, bmpHeight, matrix, true);
                    // Bitmap.createBitmap can hand back the source itself when no change is
                    // needed, so the source is recycled here only if a distinct copy was made.
                    if (bmp != bmpTemp) {
                        bmp.recycle();
                    }
                    if (bmpTemp != null) {
                        canvas.drawBitmap(bmpTemp, x, y, paint);
                        if (!bmpTemp.isRecycled()) {
                            bmpTemp.recycle();
                        }
                    }
                    // When bmpTemp was bmp itself, it was already recycled above, and this check
                    // skips a second recycle.
                    if (!bmp.isRecycled()) {
                        bmp.recycle();
                    }
                }
            }
            // Saved as the launcher preview rather than the lockscreen one, before the source
            // bitmaps are freed; previewBitmap itself stays live for the caller.
            saveThemePreview(themeRootDir, previewBitmap, false);
            wallpaper = croppedBitmap;
            background = sourceBitmap;
            if (!(background == null || background.isRecycled())) {
                background.recycle();
            }
            if (wallpaper != null && !wallpaper.isRecycled()) {
                wallpaper.recycle();
            }
            return previewBitmap;
        } else {
            // The crop failed, so only the wallpaper decoded here, if any, is freed.
            EnvironmentUtil.recycleBitmap(sourceBitmap);
            return null;
        }
    }

    /**
     * Writes wpBitmap to filePath as PNG whatever the extension, replacing any earlier content.
     * Failures are logged only when debug logging is on, and the caller gets no signal.
     */
    public static void saveSystemWallpaper(String filePath, Bitmap wpBitmap) {
        File wpFile = new File(filePath);
        try {
            // A failure here is ignored, because opening the FileOutputStream below also creates
            // the file and reports its own error.
            wpFile.createNewFile();
        } catch (IOException e) {
        }
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(wpFile);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("saveSystemWallpaper e1=", e, "EasyDiyUtils");
            }
            return;
        }
        // PNG is lossless, so the quality value 100 has no effect on the output.
        wpBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        try {
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            if (DebugConfig.debugLogEnabled) {
                Log.e("EasyDiyUtils", "saveSystemWallpaper e2=" + e);
            }
        }
    }

    /**
     * Deletes a file or a whole directory tree, depth first. Paths that are neither a file nor a
     * directory, such as missing ones, are left alone, and failed deletions are ignored.
     */
    public static void deleteRecursively(File path) {
        if (path.isFile()) {
            path.delete();
        } else if (path.isDirectory()) {
            File[] files = path.listFiles();
            // listFiles returns null on an I/O error; in that case, as with an empty directory,
            // only a direct delete of the directory is tried.
            if (files == null || files.length == 0) {
                path.delete();
                return;
            }
            for (File child : files) {
                deleteRecursively(child);
            }
            // Children go first because File.delete cannot remove a directory that still has
            // entries.
            path.delete();
        }
    }

    /**
     * Returns the local time as 14 digits in yyyyMMddHHmmss order, made by stripping the space,
     * dashes and colons from the formatted string. Because the resolution is one second, two calls
     * in the same second give the same value.
     */
    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()).replace(" ", "").replace("-", "").replace(":", "");
    }

    /**
     * Returns the path of a fresh <easy DIY dir>/Edit/<timestamp> folder, creating each level as
     * needed, and queues every existing subdirectory of the Edit folder for background deletion.
     */
    public static String createEditFolder(Context context) {
        File editDirFile = new File(CommonUtils.appendTwoStrings(new StringBuilder().append(ThemeUtils.getEasyDiyDir(ThemeManager.getAppContext())), File.separator, "Edit"));
        ArrayList<String> tempDeletePaths = new ArrayList();
        // The listing is taken before the new folder is made, so only earlier edit folders are
        // queued. Plain files in Edit are kept, and a missing Edit folder gives null and an empty
        // list.
        File[] files = editDirFile.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isDirectory()) {
                    tempDeletePaths.add(file.getAbsolutePath());
                }
            }
        }
        // Old edit folders are removed in the background
        ThemeThreadUtils.executeSingle(new DeleteFilesTask(tempDeletePaths));
        String easyDiyDir = ThemeUtils.getEasyDiyDir(context);
        FileUtil.ensureDirExists(easyDiyDir);
        StringBuilder stringBuilder = CommonUtils.newBuilderWithString(easyDiyDir);
        String separator = File.separator;
        easyDiyDir = stringBuilder.append(separator).append("Edit").toString();
        FileUtil.ensureDirExists(easyDiyDir);
        // Two calls within one second map to the same timestamp folder path.
        easyDiyDir = CommonUtils.newBuilderTwoStrings(easyDiyDir, separator).append(currentTimestamp()).toString();
        FileUtil.ensureDirExists(easyDiyDir);
        return easyDiyDir;
    }

    /**
     * Saves the launcher wallpaper to <themeRootDir>/wallpaper/wallpaper.jpg and fills in
     * lockscreen_wallpaper.jpg beside it; nothing is written when the wallpaper folder cannot be
     * ensured.
     */
    public static void saveWallpapers(String themeRootDir, Bitmap wpDefault, Bitmap lockWp) {
        StringBuilder stringBuilder = CommonUtils.newBuilderWithString(themeRootDir);
        String separator = File.separator;
        String wallpaperFileName = null;
        String wallpaperDir = CommonUtils.appendTwoStrings(stringBuilder, separator, "wallpaper");
        String launcherWpName;
        if (FileUtil.ensureDirExists(wallpaperDir)) {
            launcherWpName = "wallpaper.jpg";
            wallpaperFileName = CommonUtils.concatThreeStrings(wallpaperDir, File.separator, launcherWpName);
        }
        if (wallpaperFileName != null) {
            String lockscreenWpName = CommonUtils.concatThreeStrings(wallpaperDir, File.separator, "lockscreen_wallpaper.jpg");
            if (EnvironmentUtil.isBitmapAvailable(wpDefault)) {
                // An unusable wpDefault leaves any existing launcher file untouched.
                saveSystemWallpaper(wallpaperFileName, wpDefault);
            }
            // An existing lockscreen file is never overwritten, even when lockWp is given.
            if (FileUtil.pathExists(lockscreenWpName)) {
                return;
            }
            // Without a usable lockWp, the launcher wallpaper, whether just saved or already
            // present, is copied so that the lockscreen file exists too.
            if (EnvironmentUtil.isBitmapAvailable(lockWp)) {
                saveSystemWallpaper(lockscreenWpName, lockWp);
            } else if (FileUtil.pathExists(wallpaperFileName)) {
                FileUtil.copyFile(wallpaperFileName, lockscreenWpName);
            }
        }
    }

    /**
     * Writes newPreviewBmp as PNG to <themeRootDir>/preview/preview_lockscreen_0.jpg when
     * lockscreen is true, else to preview_launcher_0.jpg, replacing any earlier file. Nothing is
     * written when the preview folder cannot be ensured, and stream errors are logged only under
     * debug logging.
     */
    public static void saveThemePreview(String themeRootDir, Bitmap newPreviewBmp, boolean lockscreen) {
        String previewFile = null;
        StringBuilder stringBuilder = CommonUtils.newBuilderWithString(themeRootDir);
        String separator = File.separator;
        String previewFolder = CommonUtils.appendTwoStrings(stringBuilder, separator, "preview");
        String previewFileName = "";
        if (FileUtil.ensureDirExists(previewFolder)) {
            if (lockscreen) {
                previewFileName = "preview_lockscreen_0.jpg";
            } else {
                previewFileName = "preview_launcher_0.jpg";
            }
            previewFile = CommonUtils.concatThreeStrings(previewFolder, File.separator, previewFileName);
        }
        if (previewFile != null) {
            File previewBmpFile = new File(previewFile);
            try {
                previewBmpFile.createNewFile();
            } catch (IOException e) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e("EasyDiyUtils", "saveThemePreview e1=" + e);
                }
            }
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(previewBmpFile);
            } catch (Exception e2) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logErrorWithTag("saveThemePreview e2=", e2, "EasyDiyUtils");
                }
                return;
            }
            newPreviewBmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            try {
                outputStream.flush();
                outputStream.close();
            } catch (IOException ex) {
                if (DebugConfig.debugLogEnabled) {
                    Log.e("EasyDiyUtils", "saveThemePreview e3=" + ex);
                }
            }
        }
    }
}
