/*
 * Renders theme preview images. The launcher preview draws a source image, a header overlay and a
 * four-by-three grid of twelve app icons. The lock-screen preview draws a source image with a
 * clock overlay, and saveBitmap stores any bitmap as a JPEG. setActivity must be called first: the
 * activity is held weakly, and both preview methods return null once it is gone. The overlays are
 * cached in fields until recycleBitmaps, and scaleBitmap recycles its input, which sets the
 * recycling order in the callers.
 */
package com.transsion.theme.diy3;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.uiengine.theme.utils.XBitmapUtils;

import app.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class DiyHelper {

    /**
     * Header overlay built once from a drawable and reused across createDiyPreview calls until
     * recycleBitmaps.
     */
    private Bitmap headBitmap;
    private Bitmap lockBitmap;
    /**
     * Fallback drawables and file base names for the twelve grid icons, filled lazily; index i in
     * one array matches index i in the other.
     */
    private int[] iconResIds = null;
    private String[] iconNames = null;
    /**
     * Held weakly so this helper does not keep the activity alive.
     */
    private WeakReference<Activity> activityRef;


    /**
     * Returns a new bitmap of the preview dimensions, or null if the activity is gone, no source
     * image can be loaded, or the header overlay cannot be built. Past the activity check, the
     * passed loadedPreview ends up recycled, so the caller must not reuse it.
     */
    public Bitmap createDiyPreview(String dirName, String sourceFile, Bitmap loadedPreview) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) {
            return null;
        }
        int width = activity.getResources().getDimensionPixelSize(R.dimen.one_hundred_and_eighty_six_dp);
        int height = activity.getResources().getDimensionPixelSize(R.dimen.three_hundred_and_thirty_point_six_seven_dp);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // If the caller's bitmap is null or unusable, sourceFile is decoded instead; if that fails
        // too, scaleBitmap receives null and the method returns null.
        if (!EnvironmentUtil.isBitmapAvailable(loadedPreview)) {
            loadedPreview = BitmapFactory.decodeFile(sourceFile);
        }
        // scaleBitmap recycles loadedPreview whenever it returns a different bitmap, so the checks
        // below recycle only what is still live.
        Bitmap scaledPreview = scaleBitmap(loadedPreview, width, height);
        if (scaledPreview == null) {
            if (EnvironmentUtil.isBitmapAvailable(loadedPreview)) {
                loadedPreview.recycle();
            }
            return null;
        }
        // Drawn at the origin, because it was scaled to exactly the canvas size.
        canvas.drawBitmap(scaledPreview, 0, 0, paint);
        if (EnvironmentUtil.isBitmapAvailable(scaledPreview)) {
            scaledPreview.recycle();
        }
        if (EnvironmentUtil.isBitmapAvailable(loadedPreview)) {
            loadedPreview.recycle();
        }

        if (headBitmap == null) {
            headBitmap = XBitmapUtils.drawableToBmp(activity, activity.getResources().getDrawable(R.drawable.ic_theme_preview_head));
        }
        if (EnvironmentUtil.isBitmapAvailable(headBitmap)) {
            canvas.drawBitmap(headBitmap, 0, 0, paint);
        } else {
            return null;
        }


        Resources resources = activity.getResources();
        if (resources == null) {
            return null;
        }
        // Each icon is drawn as a square textSizeWidth pixels wide, and firstLineY is the top of
        // the first row.
        int textSizeWidth = resources.getDimensionPixelSize(R.dimen.twenty_four_point_six_seven_dp),
                textSizeHeight = textSizeWidth,
                firstLineY = resources.getDimensionPixelSize(R.dimen.one_hundred_and_seventy_five_dp);
        // Rows are spaced by the icon height plus a gap: 21dp between the first and second rows,
        // 44dp between the second and third.
        int secondLineY = firstLineY + textSizeHeight + resources.getDimensionPixelSize(R.dimen.twenty_one_dp);
        int thirdLineY = secondLineY + textSizeHeight + resources.getDimensionPixelSize(R.dimen.forty_four_dp);

        int dp_12_33 = resources.getDimensionPixelSize(R.dimen.twelve_point_three_three_dp);
        // mulAddInt receives the icon width, this left margin, the column index and the 12.33dp
        // spacing to produce each column's x.
        int startX = resources.getDimensionPixelSize(R.dimen.twenty_one_dp);
        int textX;
        int textY;

        // 12 icons laid out in three rows of four
        for (int i = 1; i <= 12; i++) {
            // For example, i=6 takes the second branch, giving column 6-5=1 on secondLineY; i=12
            // takes the third branch, giving column 3 on thirdLineY.
            if (i <= 4) {
                textX = CommonUtils.mulAddInt(textSizeWidth, startX, (i - 1), dp_12_33);
                textY = firstLineY;
            } else if (i > 4 && i <= 8) {
                textX = CommonUtils.mulAddInt(textSizeWidth, startX, (i - 5), dp_12_33);
                textY = secondLineY;
            } else {
                textX = CommonUtils.mulAddInt(textSizeWidth, startX, (i - 9), dp_12_33);
                textY = thirdLineY;
            }


            // Allocated on the first loop pass only, then reused on later passes and calls.
            if (iconResIds == null) {
                iconResIds = new int[]{
                        R.drawable.diy_preview_clock, R.drawable.diy_preview_file, R.drawable.diy_preview_settings,
                        R.drawable.diy_preview_music, R.drawable.diy_preview_camera, R.drawable.diy_preview_theme,
                        R.drawable.diy_preview_mms, R.drawable.diy_preview_fmradio, R.drawable.diy_preview_note,
                        R.drawable.diy_preview_phone, R.drawable.diy_preview_gallery, R.drawable.diy_preview_contacts
                };
            }

            if (iconNames == null) {
                iconNames = new String[]{
                        "Clock", "FileManager", "Settings",
                        "Music", "Camera", "Theme",
                        "Messages", "FMRadio", "Notes",
                        "Phone", "Gallery", "Contacts"
                };
            }
            String iconFile = null, webpIconFile = null, pngIconFile, jpgIconFile;

            // For i=1 and dirName "/a", the candidates are Clock.webp, Clock.png and Clock.jpg
            // inside /a.
            webpIconFile = CommonUtils.appendToString(CommonUtils.startBuilder(dirName).append(File.separator), iconNames[i - 1], ".webp");

            if (!FileUtil.pathExists(webpIconFile)) {//.webp file not exists
                webpIconFile = null;
            }

            // Precedence: .jpg overrides .png, which overrides .webp. When none exists, iconFile
            // stays null and the built-in drawable is used.
            pngIconFile = CommonUtils.appendToString(CommonUtils.joinBuilder(dirName, File.separator), iconNames[i - 1], ".png");
            if (FileUtil.pathExists(pngIconFile)) {
                iconFile = pngIconFile;
            } else {
                iconFile = webpIconFile;
            }
            jpgIconFile = CommonUtils.appendToString(CommonUtils.joinBuilder(dirName, File.separator), iconNames[i - 1], ".jpg");
            if (FileUtil.pathExists(jpgIconFile)) {
                iconFile = jpgIconFile;
            }

            Bitmap iconBitmap = null;
            if (iconFile != null) {
                // decodeFile yields null for an unreadable file, and then that grid slot is left
                // empty.
                iconBitmap = BitmapFactory.decodeFile(iconFile);
            } else {
                iconBitmap = BitmapFactory.decodeResource(activity.getResources(), iconResIds[i - 1]);
            }
            if (iconBitmap != null) {
                //draw icon
                Bitmap newIconBitmap = scaleBitmap(iconBitmap, textSizeWidth, textSizeHeight);
                if (newIconBitmap != null) {
                    canvas.drawBitmap(newIconBitmap, textX, textY, paint);
                }
                //recycle
                if (EnvironmentUtil.isBitmapAvailable(iconBitmap)) {
                    iconBitmap.recycle();
                }
                if (newIconBitmap != null && !newIconBitmap.isRecycled()) {
                    newIconBitmap.recycle();
                }
            }
        }
        return result;

    }


    /**
     * Uses the same background steps as createDiyPreview but draws the lock_time overlay. Unlike
     * there, a missing overlay still returns the plain background rather than null.
     */
    public Bitmap createLockPreview(String sourceFile, Bitmap loadedPreview) {
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) {
            return null;
        }
        Resources resources = activity.getResources();
        if (resources == null) {
            return null;
        }
        int width = resources.getDimensionPixelSize(R.dimen.one_hundred_and_eighty_six_dp);
        int height = resources.getDimensionPixelSize(R.dimen.three_hundred_and_thirty_point_six_seven_dp);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        if (!EnvironmentUtil.isBitmapAvailable(loadedPreview)) {
            loadedPreview = BitmapFactory.decodeFile(sourceFile);
        }
        Bitmap scaledPreview = scaleBitmap(loadedPreview, width, height);
        if (scaledPreview == null) {
            if (loadedPreview != null && !loadedPreview.isRecycled()) {
                loadedPreview.recycle();
            }
            return null;
        }
        canvas.drawBitmap(scaledPreview, 0, 0, paint);
        if (!scaledPreview.isRecycled()) {
            scaledPreview.recycle();
        }
        if (loadedPreview != null && !loadedPreview.isRecycled()) {
            loadedPreview.recycle();
        }

        // The clock overlay is cached like headBitmap until recycleBitmaps clears it.
        if (lockBitmap == null) {
            lockBitmap = XBitmapUtils.drawableToBmp(activity, resources.getDrawable(R.drawable.lock_time));
        }
        if (EnvironmentUtil.isBitmapAvailable(lockBitmap)) {
            canvas.drawBitmap(lockBitmap, 0, 0, paint);
        }
        return result;

    }

    /**
     * Frees the cached overlays and nulls the fields, so the next preview call rebuilds them.
     * Bitmaps already returned by the preview methods are not touched.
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
     * Returns null for a null source. Each axis is stretched independently, so the aspect ratio is
     * not kept: 200×100 to 100×100 gives scaleW 0.5 and scaleH 1.0. When a new bitmap results, the
     * source is recycled and the caller owns only the return value.
     */
    public Bitmap scaleBitmap(Bitmap source, int toWidth, int toHeight) {

        if (source == null) {
            return null;
        }

        int width = source.getWidth();
        int height = source.getHeight();
        Matrix matrix = new Matrix();
        float scaleW = toWidth * 1.0f / width;
        float scaleH = toHeight * 1.0f / height;
        matrix.postScale(scaleW, scaleH); // 长和宽放大缩小的比例
        // The true filter argument smooths the scaled pixels.
        Bitmap resizeBmp = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        if (source != resizeBmp) {
            source.recycle();
        }
        return resizeBmp;
    }

    /**
     * Writes the bitmap as quality-100 JPEG data under path. It reuses the name of an existing
     * file whose base name equals prefix, keeping that file's extension, and otherwise uses
     * prefix.jpg. Any exception is swallowed and logged only when debug logging is on.
     */
    public void saveBitmap(Bitmap bitmap, String prefix, String path) {
        FileOutputStream outputStream = null;
        try {
            File folder = new File(path);
            File[] files = null;
            String name = null;

            if (!folder.exists()) {
                folder.mkdirs();
            } else {
                files = folder.listFiles();
            }

            // The scan stops at the first entry whose name contains prefix. With prefix "lock",
            // "lock.png" is reused, but "lock_old.jpg" met first leaves name empty, and "lock.jpg"
            // is used instead. A matching name with no dot makes substring throw, so the catch
            // runs and nothing is written.
            if (files != null && files.length > 0) {
                for (File existing : files) {
                    if (existing.getName().contains(prefix)) {
                        if (existing.getName().substring(0, existing.getName().lastIndexOf(".")).equals(prefix)) {
                            name = existing.getName();
                            break;
                        }
                        break;
                    }
                }

            }

            if (TextUtils.isEmpty(name)) {
                // File(folder, name) resolves this leading separator under folder.
                name = File.separator + prefix + ".jpg";
            }
            File file = new File(folder, name);
            // The old file is deleted and recreated, so the write starts from an empty file.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);// 把数据写入文件
            outputStream.flush();

        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                Log.e("DiyHelper", "save error" + e.toString());
            }

        } finally {
            FileUtil.closeQuietly(outputStream);
        }
    }

    /**
     * Must be called before either preview method, which return null without a live activity.
     */
    public void setActivity(Activity activity) {
        this.activityRef = new WeakReference<Activity>(activity);
    }
}
