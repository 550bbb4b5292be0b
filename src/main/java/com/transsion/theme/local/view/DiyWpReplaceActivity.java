/*
 * Lets the user replace the home-screen or lock-screen wallpaper inside an unpacked theme folder,
 * then re-packs and applies the theme. onCreate finds the unpack folder, either restored from
 * saved state or derived from the theme path, and starts WallpaperLoadTask, which fills the shared
 * BitmapHolder and posts a preview update through ResultHandler. A gallery pick goes through
 * PickImageTask to onResult, which starts a crop. The crop output, or a path picked online, is
 * handed to WallpaperCopyTask, which copies the file into the folder and rebuilds the preview. The
 * apply button runs ZipThemeTask, and its MSG_ZIP_FINISH message applies the theme and sets
 * RESULT_OK; selectedMode decides which of the two wallpapers each step touches.
 */
package com.transsion.theme.local.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.transsion.itel.launcher.R;
import com.transsion.theme.MainActivity;
import com.transsion.theme.ResultCallback;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.apply.ThemeApplyAction;
import com.transsion.theme.apply.ThemeApplyEvent;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.common.PickImageTask;
import com.transsion.theme.common.SafeClickListener;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.diy.ui.BitmapHolder;
import com.transsion.theme.diy3.DiyHelper;
import com.transsion.uiengine.theme.utils.Zip4jUtils;
import app.util.CommonUtils;
import app.theme.dialog.ProgressDialogs;

import java.io.File;
import java.lang.ref.WeakReference;

public class DiyWpReplaceActivity extends BaseThemeActivity implements View.OnClickListener,
        ResultCallback {

    private static final String TAG = "DiyWpActivity";
    // string key
    private static final String KEY_UNZIP_PATH = "unZipPath";
    // modes
    private static final int MODE_WP = 0;
    /**
     * MODE_WP maps to the holder's first bitmap and the wallpaper.* file; MODE_LOCK_WP maps to the
     * second bitmap and the lockscreen_wallpaper.* file.
     */
    private static final int MODE_LOCK_WP = 1;

    /**
     * Distinct request codes let onActivityResult tell the gallery pick, the online pick and the
     * crop result apart.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 0x0010;
    private static final int REQUEST_CODE_SELECT_ONLINE = 0x0011;
    private static final int REQUEST_CODE_CROP_WP = 0x0012;

    // apply theme
    private ThemeApplyAction themeApplier;
    /**
     * Builds and saves preview bitmaps; onDestroy recycles and nulls it, so the background tasks
     * check it for null before use.
     */
    private DiyHelper imageProcessor;
    /**
     * Holds the activity only weakly, so a queued message does not keep a destroyed activity
     * alive.
     */
    private ResultHandler uiHandler = new ResultHandler(this);

    private TextView wallpaperTab;
    private TextView lockTab;
    private ImageView previewImage;

    private SafeClickListener galleryClickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            // If no installed app handles ACTION_GET_CONTENT, startActivityForResult throws; the
            // catch turns that into a toast.
            try {
                Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
                getContentIntent.setType("image/*");
                startActivityForResult(getContentIntent, REQUEST_CODE_PICK_IMAGE);
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logErrorWithTag("gallery Click error = ", e, "DiyWpActivity");
                }
                ThemeUtils.showToastByCode(R.string.no_app_perform_find);
            }
        }
    };

    /**
     * The first bitmap is the home-screen preview and the second is the lock-screen preview; it is
     * nulled in onDestroy, and the tasks treat null as "activity gone".
     */
    private BitmapHolder wallpapers;
    private int selectedMode;
    /**
     * The gallery image path kept by onResult, so that it can be deleted once the crop result
     * comes back.
     */
    private String wallpaperPath;
    /**
     * Path of temp.jpg, the crop output file; it is set only when that file exists or was just
     * created.
     */
    private String tempCropPath;
    // ui
    private ProgressDialog progressDialog;
    /**
     * Set by the load and copy tasks and cleared by MSG_UPDATE_PREVIEW or by their early returns;
     * while it is set, the apply button is ignored.
     */
    private boolean isWorking;
    private boolean viewReady;
    // data

    private int screenWidth;
    private int screenHeight;

    /**
     * The theme zip passed in the intent; ZipThemeTask writes the repacked theme back to this
     * path.
     */
    private String themePath;
    /**
     * The folder the theme is unpacked into; it is saved across recreation so the edits already
     * made are kept.
     */
    private String unZipPath;

    /**
     * Builds an apply event with no loading dialog and keeps the returned action, so that
     * onDestroy can stop an apply that is still running.
     */
    static void applyTheme(DiyWpReplaceActivity activity, String zipFilePath, String contextMarker) {
        ThemeApplyEvent applyTheme = new ThemeApplyEvent();
        applyTheme.setThemeFilePath(zipFilePath);
        applyTheme.setShowLoadingDialog(false);
        activity.themeApplier = applyTheme.applyXosTheme(activity);
    }

    private void updateTabSelection() {
        lockTab.setSelected(MODE_LOCK_WP == selectedMode);
        wallpaperTab.setSelected(selectedMode == MODE_WP);
    }

    /**
     * Until onCreate finishes, or after onDestroy, viewReady is false and nothing is drawn.
     * Otherwise the bitmap for the current mode is shown if it is usable, and a random colour is
     * shown in its place if not.
     */
    private void updatePreview() {
        if (!viewReady) {
            return;
        }

        if (selectedMode == MODE_WP && EnvironmentUtil.isBitmapAvailable(wallpapers.getFirstBitmap())) {
            previewImage.setImageBitmap(wallpapers.getFirstBitmap());
        } else if (selectedMode == MODE_LOCK_WP && EnvironmentUtil.isBitmapAvailable(wallpapers.getSecondBitmap())) {
            previewImage.setImageBitmap(wallpapers.getSecondBitmap());
        } else {
            previewImage.setImageDrawable(Utilities2.getRandomColorDrawable());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results of any request are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            // PickImageTask reports back through onResult, which then starts the crop.
            new PickImageTask(this, this, intent).executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
        } else if (requestCode == REQUEST_CODE_SELECT_ONLINE) {
            if (intent != null) {
                String path = intent.getStringExtra("path");
                // The online picker returns a file path in the "path" extra; that file is copied
                // straight in, with no crop step.
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                ThemeThreadUtils.execute(new WallpaperCopyTask(path));
            }
        } else if (requestCode == REQUEST_CODE_CROP_WP) {
            // delete previous wallpaper
            FileUtil.deleteFile(wallpaperPath);
            // The crop writes to tempCropPath, so the copy runs only if onResult could prepare
            // that file.
            if (!TextUtils.isEmpty(tempCropPath)) {
                ThemeThreadUtils.execute(new WallpaperCopyTask(tempCropPath));
            }
        }
    }

    @Override
    public void onClick(View v) {
        final int viewId = v.getId();
        if (viewId == R.id.diy_wp_replace_gallery_ll) {
            galleryClickListener.onClick(v);
        } else if (viewId == R.id.diy_wp_btn) {
            // Tapping the tab that is already selected does nothing, which avoids redrawing the
            // preview for no change.
            if (selectedMode == MODE_WP) {
                return;
            }
            selectedMode = MODE_WP;
            updatePreview();
            updateTabSelection();
        } else if (viewId == R.id.diy_lock_wp_btn) {
            if (selectedMode == MODE_LOCK_WP) {
                return;
            }
            selectedMode = MODE_LOCK_WP;
            updatePreview();
            updateTabSelection();
        } else if (viewId == R.id.diy_wp_replace_online_ll) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("current_tab_name", "wallpaper");
            intent.putExtra("comeFrom", "diyWpReplace");
            startActivityForResult(intent, REQUEST_CODE_SELECT_ONLINE);
        } else if (viewId == R.id.theme_title_right_tv) {
            // While a load or copy task is still writing files, the tap is ignored and must be
            // repeated after the preview updates.
            if (isWorking) {
                return;
            }

            try {
                // The dialog is created only once and is dismissed only in onDestroy. If showing
                // it fails, the error is only logged and the zip still starts.
                if (progressDialog == null && !isFinishing()) {
                    progressDialog = ProgressDialogs.createProgressDialog(this, getResources().getString(R.string.text_theme_loading_tip));
                    progressDialog.show();
                }
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logErrorWithTag("showSetThemeDialog failed ", e, TAG);
                }
            }

            // Zipping runs off the main thread; MSG_ZIP_FINISH then applies the result.
            ThemeThreadUtils.execute(new ZipThemeTask(this));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_wp_replace);

        // init ui
        showTitleWithRight(R.drawable.ic_theme_actionbar_back, R.string.text_diy_select_wallpaper,
                R.string.text_apply_theme);

        previewImage = (ImageView) findViewById(R.id.diy_wp_replace_iv);
        wallpaperTab = (TextView) findViewById(R.id.diy_wp_btn);
        lockTab = (TextView) findViewById(R.id.diy_lock_wp_btn);

        // titleRightText is the "apply theme" label that showTitleWithRight set up.
        titleRightText.setOnClickListener(this);
        findViewById(R.id.diy_wp_replace_gallery_ll).setOnClickListener(this);
        findViewById(R.id.diy_wp_replace_online_ll).setOnClickListener(this);

        titleLeftIcon.setOnClickListener(backClickListener);
        wallpaperTab.setOnClickListener(this);
        lockTab.setOnClickListener(this);
        // selectedMode starts at 0, so the home-wallpaper tab starts selected.
        updateTabSelection();

        // init data
        imageProcessor = new DiyHelper();
        imageProcessor.setActivity(this);

        // init theme path
        Intent intent = getIntent();
        themePath = intent.getStringExtra("themePath");

        // init others
        wallpapers = new BitmapHolder();

        // A restored unZipPath takes precedence; it is derived from themePath only when none was
        // saved.
        if (savedInstanceState != null) {
            unZipPath = savedInstanceState.getString(KEY_UNZIP_PATH);
        }

        // not restored from saved state
        if (TextUtils.isEmpty(unZipPath)) {
            unZipPath = Zip4jUtils.getUnZipFloderPath(themePath);
        }

        // load wallpaper from theme file
        ThemeThreadUtils.execute(new WallpaperLoadTask());
        // The load task and updatePreview both check this flag; onDestroy clears it so that late
        // results are dropped.
        viewReady = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown first stops handler messages and any running apply, then recycles the bitmaps.
        // The holder is nulled so that running tasks see null and stop.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        isWorking = false;
        viewReady = false;
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (themeApplier != null) {
            themeApplier.onApplyStopped();
        }

        if (imageProcessor != null) {
            imageProcessor.recycleBitmaps();
            imageProcessor = null;
        }

        if (previewImage != null) {
            previewImage.setImageBitmap(null);
        }

        if (wallpapers != null) {
            wallpapers.recycleFirst();
            wallpapers.recycleSecond();
            wallpapers = null;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only unZipPath is saved; the wallpapers are reloaded from that folder by
        // WallpaperLoadTask.
        outState.putString(KEY_UNZIP_PATH, unZipPath);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResult(String cropImagePath, boolean isFromGallery) {
        // Nothing happens when the picked file does not exist. A gallery source is remembered so
        // that it can be deleted after cropping.
        if (FileUtil.pathExists(cropImagePath)) {
            // keep the gallery image path, it is deleted once cropping returns
            if (isFromGallery) {
                wallpaperPath = cropImagePath;
            }

            Uri sourceUri = FileProvider.getUriForFile(this, "com.transsion.xlauncher.library.itel.fileprovider", new File(cropImagePath));
            Uri saveUri = null;
            // The real display size is read once and reused, so the crop aspect matches the full
            // screen, including system bars.
            if (screenWidth == 0 || screenHeight == 0) {
                WindowManager manager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
                Point point = CommonUtils.realSize(manager.getDefaultDisplay());
                screenWidth = point.x;
                screenHeight = point.y;
            }

            String directory = FileUtil.getAvatarDir(DiyWpReplaceActivity.this);
            // Every crop writes to the same temp.jpg in the avatar directory. If it cannot be
            // created, saveUri stays null and tempCropPath keeps any earlier value.
            File tempFile = new File(directory, "temp.jpg");
            if (tempFile.exists()) {
                tempCropPath = tempFile.getPath();
                saveUri = FileProvider.getUriForFile(this, "com.transsion.xlauncher.library.itel.fileprovider", tempFile);
            } else {
                boolean created = false;
                try {
                    created = tempFile.createNewFile();
                } catch (Exception e) {
                    if (DebugConfig.debugLogEnabled) {
                        CommonUtils.logDebugException("getTempUri error= ", e, "WpReplaceActivity");
                    }
                }
                if (created) {
                    tempCropPath = tempFile.getPath();
                    saveUri = FileProvider.getUriForFile(this, "com.transsion.xlauncher.library.itel.fileprovider", tempFile);
                }
            }
            Utilities2.startCropActivity(this, sourceUri, saveUri, screenWidth, screenHeight, REQUEST_CODE_CROP_WP);
        }
    }


    /**
     * Runs on the theme thread pool and shares the activity's fields with the main thread; its own
     * wallpaperPath hides the activity field of the same name.
     */
    private class WallpaperCopyTask implements Runnable {

        private String wallpaperPath;

        public WallpaperCopyTask(String path) {
            wallpaperPath = path;
        }

        @Override
        public void run() {
            isWorking = true;
            if (isFinishing() || isDestroyed()) {
                isWorking = false;
                return;
            }

            // The mode is read when the task runs, not when it was queued, so a tab switch in
            // between changes which wallpaper gets replaced.
            if (selectedMode == MODE_WP) {
                // delete old item
                deleteOldFiles(unZipPath + "/wallpaper", "wallpaper");
                // copy file
                String extensionName = FileUtil.getFileExtension(wallpaperPath);
                // The source extension is kept, for example "wallpaper.png" for a PNG, and an
                // empty extension falls back to "jpg"; deleting the old file first leaves one
                // wallpaper file per kind.
                FileUtil.copyFile(wallpaperPath, unZipPath + "/wallpaper/wallpaper."
                        + (TextUtils.isEmpty(extensionName) ? "jpg" : extensionName));

                // change ui
                if (imageProcessor == null) {
                    isWorking = false;
                    return;
                }
                // The icons folder is drawn over the new wallpaper. The result is shown as the
                // preview and is also saved as preview_launcher_0 in the theme's preview folder,
                // so it is zipped with the theme.
                Bitmap wallpaper = imageProcessor.createDiyPreview(unZipPath + "/icons", wallpaperPath, null);
                if (wallpaper != null) {
                    // A null holder means onDestroy has run, so the new bitmap is recycled here
                    // and not stored.
                    if (wallpapers == null) {
                        wallpaper.recycle();
                        isWorking = false;
                        return;
                    }
                    wallpapers.setFirstBitmap(wallpaper);
                    imageProcessor.saveBitmap(wallpaper, "preview_launcher_0", unZipPath + "/preview");
                }
            } else if (selectedMode == MODE_LOCK_WP) {
                // delete old item
                deleteOldFiles(unZipPath + "/wallpaper", "lockscreen_wallpaper");
                // copy file
                String extensionName = FileUtil.getFileExtension(wallpaperPath);
                FileUtil.copyFile(wallpaperPath, unZipPath + "/wallpaper/lockscreen_wallpaper."
                        + (TextUtils.isEmpty(extensionName) ? "jpg" : extensionName));

                // change ui
                if (imageProcessor == null) {
                    isWorking = false;
                    return;
                }
                Bitmap lockWallpaper = imageProcessor.createLockPreview(wallpaperPath, null);
                if (lockWallpaper != null) {
                    if (wallpapers == null) {
                        lockWallpaper.recycle();
                        isWorking = false;
                        return;
                    }
                    wallpapers.setSecondBitmap(lockWallpaper);
                    imageProcessor.saveBitmap(lockWallpaper, "preview_lockscreen_0", unZipPath + "/preview");
                }
            }

            // A preview message is posted even when no preview bitmap was made, so that isWorking
            // is still cleared on the main thread.
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(ResultHandler.MSG_UPDATE_PREVIEW);
            }
        }

        /**
         * Deletes every file in parentPath whose name starts with filePrefix. "wallpaper" does not
         * match "lockscreen_wallpaper.jpg", so each mode removes only its own file; any error is
         * only logged.
         */
        private void deleteOldFiles(String parentPath, String filePrefix) {
            try {
                if (!TextUtils.isEmpty(parentPath)) {
                    File file = new File(parentPath);
                    if (file.isDirectory()) {
                        File[] fileList = file.listFiles();
                        if (fileList != null && fileList.length > 0) {
                            for (File item : fileList) {
                                if (item.getName().startsWith(filePrefix)) {
                                    item.delete();
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugException("deleteOldWp error=", e, "WpReplaceActivity");
                }
            }
        }
    }

    /**
     * Files already unpacked in the folder take precedence over the images inside the theme zip,
     * so edits from an earlier session still show.
     */
    private class WallpaperLoadTask implements Runnable {

        WallpaperLoadTask() {
        }

        @Override
        public void run() {
            isWorking = true;
            BitmapHolder holder = wallpapers;
            // read wallpapers already unpacked in the theme folder
            if (!TextUtils.isEmpty(unZipPath)) {
                File wallpaperDir = new File(unZipPath + File.separator + "wallpaper");
                if (wallpaperDir.isDirectory()) {
                    File[] fileList = wallpaperDir.listFiles();
                    if (fileList != null && fileList.length > 0) {
                        for (File item : fileList) {
                            // Matching is by name prefix; if several files share a prefix, the
                            // last one listed wins.
                            if (item.getName().startsWith("wallpaper")) {
                                holder.setFirstBitmap(BitmapFactory.decodeFile(item.getPath()));
                            } else if (item.getName().startsWith("lockscreen_wallpaper")) {
                                holder.setSecondBitmap(BitmapFactory.decodeFile(item.getPath()));
                            }
                        }
                    }
                }
            }
            // fall back to the wallpapers inside the theme file
            if (holder.getFirstBitmap() == null) {
                // A wallpaper missing from the folder is loaded from the theme zip in its place.
                holder.setFirstBitmap(Utilities2.loadThemeImageFromZip(themePath, "wallpaper"));
            }
            if (holder.getSecondBitmap() == null) {
                holder.setSecondBitmap(Utilities2.loadThemeImageFromZip(themePath, "lockscreen_wallpaper"));
            }
            // Both bitmaps are loaded before this check, so a destroyed activity is detected only
            // after the decoding.
            if (isFinishing() || isDestroyed()) {
                isWorking = false;
                return;
            }

            if (!viewReady) {
                isWorking = false;
                return;
            }
            // Without a usable home wallpaper the task stops before the lock preview is built, and
            // no preview message is posted.
            if (wallpapers == null || !EnvironmentUtil.isBitmapAvailable(wallpapers.getFirstBitmap())) {
                isWorking = false;
                return;
            }
            // The decoded home wallpaper is replaced in the holder by the version with the icons
            // drawn over it.
            Bitmap bewareBmp = imageProcessor.createDiyPreview(unZipPath + "/icons", "",
                    wallpapers.getFirstBitmap());
            wallpapers.setFirstBitmap(bewareBmp);
            // onDestroy may have run during preview generation, so viewReady is checked again.
            if (!viewReady) {
                isWorking = false;
                return;
            }

            // If no lock wallpaper is usable, the task returns without posting MSG_UPDATE_PREVIEW,
            // even though the home preview was already replaced.
            if (wallpapers == null || !EnvironmentUtil.isBitmapAvailable(wallpapers.getSecondBitmap())) {
                isWorking = false;
                return;
            }

            Bitmap lockBmp = imageProcessor.createLockPreview("", wallpapers.getSecondBitmap());
            wallpapers.setSecondBitmap(lockBmp);

            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(ResultHandler.MSG_UPDATE_PREVIEW);
            }
        }
    }

    /**
     * Created on the main thread by the field initializer, so it handles its messages there.
     * Messages that arrive once the activity is gone are dropped.
     */
    private static class ResultHandler extends Handler {
        // message
        static final int MSG_UPDATE_PREVIEW = 1013;
        static final int MSG_ZIP_FINISH = 1014;
        private WeakReference<DiyWpReplaceActivity> activityRef;

        ResultHandler(DiyWpReplaceActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            DiyWpReplaceActivity diyWpActivity = null;
            if (activityRef != null) {
                diyWpActivity = activityRef.get();
            }
            if (!Utilities2.isActivityAlive(diyWpActivity)) {
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE_PREVIEW:
                    diyWpActivity.isWorking = false;
                    diyWpActivity.updatePreview();
                    break;
                case MSG_ZIP_FINISH:
                    // The repacked theme is applied from the path saved under
                    // theme_using_filepath; if that key is missing, an empty path is passed on.
                    String localPathFromPrefs = FileUtil.getThemeUsingPrefs(diyWpActivity).getString("theme_using_filepath", "");
                    applyTheme(diyWpActivity, localPathFromPrefs, "com.xostheme.ziptheme");
                    // RESULT_OK tells the caller that the theme was rebuilt and sent to be
                    // applied.
                    diyWpActivity.setResult(Activity.RESULT_OK);
                    break;
            }
        }
    }

    /**
     * Holds the activity weakly and does nothing once it is gone. It repacks unZipPath into
     * themePath and then posts MSG_ZIP_FINISH, even when there was no folder to zip.
     */
    private static class ZipThemeTask implements Runnable {
        private WeakReference<DiyWpReplaceActivity> weakRefer;

        public ZipThemeTask(final DiyWpReplaceActivity activity) {
            weakRefer = new WeakReference<DiyWpReplaceActivity>(activity);
        }

        @Override
        public void run() {
            DiyWpReplaceActivity activity = weakRefer != null ? weakRefer.get() : null;
            if (!Utilities2.isActivityAlive(activity)) {
                return;
            }
            if (activity.unZipPath != null) {
                Zip4jUtils.toZip(activity.themePath, activity.unZipPath);
            }

            if (activity.uiHandler != null) {
                activity.uiHandler.sendEmptyMessage(ResultHandler.MSG_ZIP_FINISH);
            }
        }
    }
}
