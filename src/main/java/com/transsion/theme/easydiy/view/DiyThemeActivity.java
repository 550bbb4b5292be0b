/*
 * Runs a three-step screen that builds an editable theme in a working folder (mThemeDir) and then
 * installs it. Step 1 sets the lock-screen image, step 2 sets the home-screen image and step 3
 * picks an online icon pack. Each pick goes through the gallery, a crop or a download, then a
 * PreviewLoadTask on a pool thread. That task copies files into the folder, composes a preview
 * bitmap and hands it back to the header view. MainHandler carries results from download
 * callbacks, the icon-list request and the zip job back to the main thread. mCurrentStep,
 * mCropFilePath and mOnlineItems are shared by these paths, and steps 2 and 3 stay locked until
 * the lock-screen preview file exists. Applying zips the folder into a sibling ".zth" archive and
 * passes it to ThemeApplyEvent.
 */
package com.transsion.theme.easydiy.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.lzy.okgo.model.HttpParams;
import com.spinkit.SpinKitView;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ResultCallback;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.common.PickImageTask;
import com.transsion.theme.common.SafeClickListener;
import com.transsion.theme.common.ThemeDownloadManager;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util.ColumnConfig;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.apply.ThemeApplyAction;
import com.transsion.theme.apply.ThemeApplyEvent;
import com.transsion.theme.diy.adapter.DiyItem;
import com.transsion.theme.diy.adapter.DiyListAdapter;
import com.transsion.theme.diy2.EasyDiyUtils;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.local.view.DIYZipActivity;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.uiengine.theme.utils.XBitmapUtils;
import com.transsion.uiengine.theme.utils.Zip4jUtils;
import com.transsion.xaccounter.AccountProvider;

import app.launcher.common.LauncherUtils;
import app.launcher.util.ItelUtils;
import app.theme.dialog.ProgressDialogs;
import app.util.CommonUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class DiyThemeActivity extends BaseThemeActivity implements View.OnClickListener, View.OnTouchListener, ResultCallback {
    private static final String TAG = "DiyThemeActivity";
    /**
     * Preference key for the raw JSON of page 1 of the icon list; an empty value means no list has
     * been cached yet, which decides whether step 3 must wait for the network.
     */
    private static final String FILE_ICON_JSON = "diy_icon_json";
    /**
     * Request codes for startActivityForResult; they are matched in onActivityResult and never
     * reach MainHandler, so they do not clash with the message codes below.
     */
    private static final int WALLPAPER_INPUT = 1;
    private static final int CROP_IMAGE = 2;
    private static final int RETURN_LOCAL_THEME = 3;
    /**
     * Message codes for MainHandler; RETURN_LOCAL_THEME doubles as a request code, but
     * onActivityResult and handleMessage dispatch on separate channels.
     */
    private static final int EVENT_DOWNLOAD_FAILED = 4;
    private static final int EVENT_APPLY_2 = 5;
    /**
     * Values of mCurrentStep, and the value stored under "selected_tab_index" in the saved state;
     * 1 is the lock-screen step, 2 the home-screen step and 3 the icon step.
     */
    private static final int STEP_LOAD_ICONS = 1;
    private static final int STEP_SET_WALLPAPER = 2;
    private static final int STEP_APPLY = 3;
    private static final int HANDLER_LOAD_ICON = 2;
    /**
     * Number of icon entries requested per page, sent with mPageNum in requestIconList.
     */
    private static final int PAGE_SIZE = 15;
    PreviewHeadView mPreviewHead;

    private TextView mTabIconsText;
    private TextView mTabOnlineText;
    private TextView mTabThemeText;
    private TextView mStepButton;
    private ListView mListView;
    DiyListAdapter mIconAdapter;
    private View mHeaderPlaceholder;
    private ProgressDialog mProgressDialog;
    /**
     * Fallback sizes kept if the window manager is unavailable in onCreate; otherwise they are
     * replaced by the real display size and passed to the crop screen in onResult.
     */
    private int mScreenWidth = 9;
    private int mScreenHeight = 16;
    /**
     * Entries shown in steps 1 and 2: a gallery entry, an "online" entry and one entry per local
     * image, rebuilt from scratch by loadLocalThemes.
     */
    private ArrayList<DiyItem> mFixedItems = new ArrayList<>();
    /**
     * Online icon packs from every page fetched so far; the adapter's selected index is used
     * directly as an index into this list.
     */
    ArrayList<DiyItem> mOnlineItems = new ArrayList<>();
    SharedPreferences mPrefs;
    private MainHandler mHandler = new MainHandler(this);
    /**
     * Path of a cropped or chosen image still waiting to be copied into the working folder;
     * PreviewLoadTask resets it to "" once copied, and it is saved across recreation.
     */
    String mCropFilePath = "";
    /**
     * Task key of the active download, the group id as text; the download listener compares
     * against it so callbacks from an older task are ignored.
     */
    String mDownloadTaskId;
    private IconJsonCallback mIconJsonCallback = new IconJsonCallback(this);
    int mCurrentStep;
    SpinKitView mLoadingView;
    int mItemSpacing;
    /**
     * Page of the icon list to request next; onError steps it back by one and requestIconList
     * clamps it to at least 1.
     */
    int mPageNum;
    int mTotalPages;
    int mPreviewImageHeight;
    private int mHeaderHeight;
    /**
     * Y of the last ACTION_DOWN on the list, used in onTouch to tell a tap from a scroll.
     */
    private float mTouchDownY;
    private ImageLoader mImageLoader;
    PreviewLoadTask mPreviewTask;
    private ThemeApplyAction mThemeInstaller;
    private boolean mFirstLaunch = true;
    boolean mPermissionChecked;
    /**
     * Whether a 401 reply should trigger one account refresh and retry; the retry itself passes
     * false, so a second 401 ends there.
     */
    private boolean mNeedAuthRetry;
    /**
     * Despite its name this holds the output path of the theme archive built on apply.
     */
    private String mUnzipPath;
    private String mCropSourcePath;
    /**
     * Step restored from saved state; applySelectedImage uses it in place of mCurrentStep for one
     * preview and then resets it to 0, meaning none.
     */
    private int mPendingTabIndex;
    ThemeDownloadManager mDownloadManager;
    private String mThemeDir;
    boolean mIconJsonLoading;
    boolean mIconLoading;
    /**
     * Step to return to when the icon list cannot be loaded while the user waits on step 3.
     */
    int mRetryStep;
    int mUnusedCounter;
    /**
     * Expected MD5 of the pack being downloaded, compared with the file's hash in the download
     * finish callback.
     */
    String mThemeMd5;

    /**
     * Bottom edge of the preview header in list coordinates: its current y, which changes as it
     * slides, plus its fixed height; onTouch uses the same sum as its tap threshold.
     */
    static int getHeaderBottom(DiyThemeActivity activity) {
        return (int) (activity.mPreviewHead.getY() + activity.mHeaderHeight);
    }

    /**
     * Requests the current mPageNum with a 401 retry allowed.
     */
    static void reloadIcons(DiyThemeActivity activity) {
        activity.requestIconList(true);
    }

    /**
     * Background job behind every preview change. It can capture the system wallpapers, copy a
     * pending crop into the working folder, swap in downloaded icons and compose the header
     * bitmap. The step is snapshot at construction as mStep, but the composing branches read
     * mCurrentStep live, so a step change during the run affects what is drawn.
     */
    class PreviewLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private WeakReference<DiyThemeActivity> activityRef;
        final DiyThemeActivity activity = DiyThemeActivity.this;
        private boolean mUseWallpaper;
        private int mPreviewWidth;
        private int mPreviewHeight;
        private String mUnzipDir;
        private String mZipFile;
        private int mStep;

        /**
         * Captures the step at creation so onPostExecute can tell whether the user moved on before
         * the result arrived.
         */
        public PreviewLoadTask(DiyThemeActivity context) {
            activityRef = new WeakReference<>(context);
            mStep = mCurrentStep;
        }

        private DiyThemeActivity getActivity() {
            return activityRef != null ? activityRef.get() : null;
        }

        /**
         * Used when a restored tab must decide which wallpaper file a crop is written to.
         */
        public void setStep(int step) {
            this.mStep = step;
        }

        /**
         * Set together with setUnzipDir by the RETURN_LOCAL_THEME message; only when both are
         * non-empty does the task replace the folder's icons.
         */
        public void setZipFile(String path) {
            this.mZipFile = path;
        }

        /**
         * When true the task reads the current system wallpapers instead of a crop.
         */
        public void setUseWallpaper(boolean useWallpaper) {
            this.mUseWallpaper = useWallpaper;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            // postedBitmap remembers which bitmap went to the main thread so the cleanup at the
            // end does not recycle an image the header is still showing.
            Bitmap launcherBitmap = null;
            Bitmap wallpaperBitmap = null;
            Bitmap postedBitmap = null;
            if (mUseWallpaper) {
                WallpaperManager manager = WallpaperManager.getInstance(DiyThemeActivity.this.getApplicationContext());
                try {
                    Drawable drawable;
                    // A live wallpaper yields its thumbnail from the package manager; a static one
                    // yields the wallpaper drawable itself.
                    final WallpaperInfo info = manager.getWallpaperInfo();
                    if (info != null) {
                        PackageManager packageManager = Utilities2.getAppPackageManager(DiyThemeActivity.this);
                        drawable = info.loadThumbnail(packageManager);
                    } else {
                        drawable = manager.getDrawable();
                    }
                    // The lock-screen file is read only with media access: on Android 13 both
                    // image and video read permissions are required, earlier versions need
                    // external-storage read; if the activity is gone canAccess stays false.
                    boolean canAccess = false;
                    if (getActivity() != null) {
                        if (BuildFlags.isAndroid13) {
                            canAccess = ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_MEDIA_VIDEO") == PackageManager.PERMISSION_GRANTED;
                        } else {
                            canAccess = ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
                        }
                    }
                    if (canAccess) {
                        // Lock screen wallpaper
                        ParcelFileDescriptor isWallpaperSet
                            = manager.getWallpaperFile(WallpaperManager.FLAG_LOCK);
                        // A null descriptor means there is no separate lock-screen image to read,
                        // so wallpaperBitmap stays null and step 1 falls back to the home
                        // wallpaper.
                        if (isWallpaperSet != null) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                wallpaperBitmap = BitmapFactory.decodeFileDescriptor(isWallpaperSet.getFileDescriptor(), null,
                                        options);
                                // Cropping happens only when the display size is known and
                                // differs; for example a 1440x3200 image on a 720x1600 display
                                // goes through centerCropBitmap with 720x1600, while a 720x1600
                                // image is kept as is.
                                if (EnvironmentUtil.isBitmapAvailable(wallpaperBitmap) && mPreviewWidth > 0 && mPreviewHeight > 0 &&
                                        (wallpaperBitmap.getWidth() != mPreviewWidth || wallpaperBitmap.getHeight() != mPreviewHeight)) {
                                    wallpaperBitmap = LauncherUtils.centerCropBitmap(wallpaperBitmap, mPreviewWidth, mPreviewHeight, true,
                                            ItelUtils.isRtlLocale());
                                }
                            } catch (Exception | OutOfMemoryError e) {
                                if (DebugConfig.debugLogEnabled) {
                                    Log.e(TAG, "HeadLoadTask get lock wallpaper error=" + e);
                                }
                            } finally {
                                // Closes the descriptor even when decoding throws or runs out of
                                // memory.
                                isWallpaperSet.close();
                            }
                        }
                    }
                    // Without a live activity there is no context to render the drawable, so no
                    // home bitmap is produced and nothing is posted or saved below.
                    if (getActivity() != null) {
                        launcherBitmap = XBitmapUtils.drawableToFullBmp(getActivity(), drawable);
                    } else {
                        launcherBitmap = null;
                    }
                    if (EnvironmentUtil.isBitmapAvailable(launcherBitmap) && mPreviewWidth > 0 && mPreviewHeight > 0 &&
                            (launcherBitmap.getWidth() != mPreviewWidth || launcherBitmap.getHeight() != mPreviewHeight)) {
                        launcherBitmap = LauncherUtils.centerCropBitmap(launcherBitmap, mPreviewWidth, mPreviewHeight, true,
                                ItelUtils.isRtlLocale());
                    }
                    // Step 1 shows the lock-screen image when one was read and otherwise the home
                    // image; step 2 always shows the home image; step 3 posts nothing here.
                    if (EnvironmentUtil.isBitmapAvailable(launcherBitmap)) {
                        if (mCurrentStep == STEP_LOAD_ICONS) {
                            Bitmap bitmap = EnvironmentUtil.isBitmapAvailable(wallpaperBitmap) ? wallpaperBitmap : launcherBitmap;
                            postedBitmap = bitmap;
                            ThemeThreadUtils.postToMain(new IconStepPreviewUpdate(this, bitmap));
                        } else if (mCurrentStep == STEP_SET_WALLPAPER) {
                            postedBitmap = launcherBitmap;
                            ThemeThreadUtils.postToMain(new WallpaperStepPreviewUpdate(this, launcherBitmap));
                        }
                        // Both captured images are written into the working folder whatever the
                        // step, so later steps can compose from files.
                        EasyDiyUtils.saveWallpapers(mThemeDir, launcherBitmap, wallpaperBitmap);
                    }
                } catch (Exception | OutOfMemoryError e) {
                    if (DebugConfig.debugLogEnabled) {
                        Log.e(TAG, "HeadLoadTask error=" + e);
                    }
                }
            } else if (!TextUtils.isEmpty(mCropFilePath)) {
                String path = mThemeDir + File.separator + "wallpaper";
                if (FileUtil.ensureDirExists(path)) {
                    if (mStep == STEP_LOAD_ICONS) {
                        String file = path + File.separator + "lockscreen_wallpaper.jpg";
                        if (FileUtil.pathExists(file)) {
                            FileUtil.deleteFile(file);
                        }
                        FileUtil.copyFile(mCropFilePath, file);
                    } else if (mStep == STEP_SET_WALLPAPER) {
                        String file = path + File.separator + "wallpaper.jpg";
                        if (FileUtil.pathExists(file)) {
                            FileUtil.deleteFile(file);
                        }
                        FileUtil.copyFile(mCropFilePath, file);
                    }
                }
                // Clearing the path stops the next task from copying the same image again.
                mCropFilePath = "";
            }

            // Step 1 builds the small lock-screen preview (180dp wide by easy_diy_preview_height);
            // any other step composes the home-screen preview through EasyDiyUtils.
            Bitmap previewBitmap = null;
            if (mCurrentStep == STEP_LOAD_ICONS) {
                final String saveDirPath = mThemeDir;
                DiyThemeActivity context = DiyThemeActivity.this;
                int previewWidth = context.getResources().getDimensionPixelSize(R.dimen.one_hundred_and_eighty_dp);
                int previewHeight = context.getResources().getDimensionPixelSize(R.dimen.easy_diy_preview_height);

                Bitmap sourceBitmap = null;
                Bitmap preparedWallpaper = null;
                boolean hasWallpaper = false;
                // The freshly read lock image is preferred; otherwise the saved
                // lockscreen_wallpaper.jpg is decoded, so a crop copied above is used on this same
                // run.
                if (EnvironmentUtil.isBitmapAvailable(wallpaperBitmap)) {
                    preparedWallpaper = EnvironmentUtil.cropWallpaper(wallpaperBitmap, previewWidth, previewHeight);
                    hasWallpaper = true;
                } else {
                    String wallpaperPath = saveDirPath + File.separator + "wallpaper"
                            + File.separator + "lockscreen_wallpaper.jpg";
                    if (FileUtil.pathExists(wallpaperPath)) {
                        sourceBitmap = BitmapFactory.decodeFile(wallpaperPath);
                        if (EnvironmentUtil.isBitmapAvailable(sourceBitmap)) {
                            preparedWallpaper = EnvironmentUtil.cropWallpaper(sourceBitmap, previewWidth, previewHeight);
                            hasWallpaper = true;
                        }
                    }
                }

                if (hasWallpaper) {
                    // If cropping to preview size fails, only the decoded source is freed and
                    // previewBitmap stays null, so the header keeps its old image.
                    if (!EnvironmentUtil.isBitmapAvailable(preparedWallpaper)) {
                        EnvironmentUtil.recycleBitmap(sourceBitmap);
                    } else {
                        previewBitmap = Bitmap.createBitmap(previewWidth, previewHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(previewBitmap);
                        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                        paint.setDither(true);
                        paint.setFilterBitmap(true);
                        canvas.drawBitmap(preparedWallpaper, 0.0F, 0.0F, paint);

                        // The clock overlay is drawn at the top-left over the wallpaper and freed
                        // right after, since only the composed bitmap is kept.
                        Bitmap timeBitmap = XBitmapUtils.drawableToBmp(context, context.getResources().getDrawable(R.drawable.easy_lock_time));
                        if (timeBitmap != null && !timeBitmap.isRecycled()) {
                            canvas.drawBitmap(timeBitmap, 0.0F, 0.0F, paint);
                            if (!timeBitmap.isRecycled()) {
                                timeBitmap.recycle();
                            }
                        }

                        // The composed bitmap is handed to EasyDiyUtils.saveThemePreview with the
                        // working folder; isPreviewCached later checks
                        // preview/preview_lockscreen_0.jpg there to unlock steps 2 and 3.
                        EasyDiyUtils.saveThemePreview(saveDirPath, previewBitmap, true);
                        if (preparedWallpaper != null && !preparedWallpaper.isRecycled()) {
                            preparedWallpaper.recycle();
                        }
                        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                            sourceBitmap.recycle();
                        }
                    }
                }
            } else {
                // With no downloaded pack the preview uses the folder's current icons and, if
                // captured, the home wallpaper.
                if (TextUtils.isEmpty(mUnzipDir) || TextUtils.isEmpty(mZipFile)) {
                    previewBitmap = EasyDiyUtils.composePreview(mThemeDir, launcherBitmap, DiyThemeActivity.this, null);
                } else {
                    String iconsDir = null;
                    // An already extracted pack is detected by scanning for a subfolder; if
                    // several exist the last one listed wins, and listing order is not defined by
                    // File.listFiles.
                    File[] dirs = new File(mUnzipDir).listFiles();
                    if (dirs != null && dirs.length > 0) {
                        for (File aDir : dirs) {
                            if (aDir.isDirectory()) {
                                iconsDir = aDir.getPath();
                            }
                        }
                    }
                    // Nothing extracted yet, so the archive is unpacked now; a null result skips
                    // both the icon copy and the preview.
                    if (iconsDir == null) {
                        iconsDir = ThemeUtils.unzip(mZipFile, mUnzipDir);
                    }
                    if (iconsDir != null) {
                        if (!TextUtils.isEmpty(iconsDir)) {
                            // Replace the icons of the edited theme with the downloaded ones
                            String saveDir = mThemeDir + File.separator + "icons";
                            // The folder's icons are replaced wholesale: every old file is deleted
                            // before each file of the pack is copied in under the same name.
                            if (FileUtil.ensureDirExists(saveDir)) {
                                File[] oldIcons = new File(saveDir).listFiles();
                                if (oldIcons != null && oldIcons.length > 0) {
                                    for (File oldIcon : oldIcons) {
                                        FileUtil.deleteFile(oldIcon.getPath());
                                    }
                                }
                                File sourceDir = new File(iconsDir);
                                if (FileUtil.fileExists(sourceDir)) {
                                    File[] icons = sourceDir.listFiles();
                                    if (icons != null && icons.length > 0) {
                                        for (File icon : icons) {
                                            if (FileUtil.fileExists(icon)) {
                                                FileUtil.copyFile(icon.getPath(),
                                                        saveDir + File.separator + icon.getName());
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Composition still runs when the unpacked path is an empty string; only
                        // the copy above is skipped.
                        previewBitmap = EasyDiyUtils.composePreview(mThemeDir, launcherBitmap, DiyThemeActivity.this, iconsDir);
                    }
                }
            }
            // Frees intermediate bitmaps unless one of them was posted to the header, which now
            // owns it.
            if (EnvironmentUtil.isBitmapAvailable(launcherBitmap) && launcherBitmap != postedBitmap) {
                EnvironmentUtil.recycleBitmap(launcherBitmap);
            }
            if (EnvironmentUtil.isBitmapAvailable(wallpaperBitmap) && wallpaperBitmap != postedBitmap) {
                EnvironmentUtil.recycleBitmap(wallpaperBitmap);
            }
            // May be null, for example when the lock-screen crop failed or the pack could not be
            // unpacked.
            return previewBitmap;
        }

        public void setUnzipDir(String dir) {
            this.mUnzipDir = dir;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Releases the click lock from onPreExecute, since onPostExecute does not run for a
            // cancelled task.
            mIconAdapter.setClickLocked(false);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            if (getActivity() == null || isCancelled()) {
                return;
            }
            if (EnvironmentUtil.isBitmapAvailable(bitmap)) {
                // Shown when the step is unchanged, or when the user has since moved to step 2 or
                // 3; for example a task started on step 2 but finished after the user returned to
                // step 1 is discarded.
                if (mStep == mCurrentStep) {
                    mPreviewHead.setPreviewImage(bitmap);
                } else if (mCurrentStep == STEP_SET_WALLPAPER || mCurrentStep == STEP_APPLY) {
                    mPreviewHead.setPreviewImage(bitmap);
                }
            }
            // Clears both spinners and mIconLoading, which lets the apply button proceed.
            mPreviewHead.setProgressVisible(false);
            mPreviewHead.setProgressLockVisible(false);
            mIconLoading = false;
            mIconAdapter.setClickLocked(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Locks adapter clicks so no second selection starts while this preview is being
            // composed.
            mIconAdapter.setClickLocked(true);
            Activity activity = getActivity();
            if (activity != null) {
                // The real display size is the target for wallpaper crops; if the activity is gone
                // both stay 0 and cropping is skipped.
                WindowManager manager = (WindowManager) activity.getSystemService(WINDOW_SERVICE);
                Point realSize = CommonUtils.realSize(manager.getDefaultDisplay());
                mPreviewWidth = realSize.x;
                mPreviewHeight = realSize.y;
            }
        }
    }

    /**
     * Main-thread dispatcher for work started on background threads or in network and download
     * callbacks; onDestroy clears its queue and drops the field, which stops later posts.
     */
    private class MainHandler extends Handler {
        private WeakReference<DiyThemeActivity> activityRef;

        public MainHandler(DiyThemeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The list may have been hidden by switchStep when it was empty. The adapter gets
                // the online items as its secondary list. It is only refreshed if already in mode
                // 2; otherwise it is switched to mode 2 and reattached so rows are rebuilt.
                case HANDLER_LOAD_ICON:
                    if (mListView.getVisibility() == View.INVISIBLE) {
                        mListView.setVisibility(View.VISIBLE);
                    }
                    mIconAdapter.setSecondaryItems(mOnlineItems);
                    if (mIconAdapter.getMode() == 2) {
                        mIconAdapter.notifyDataSetChanged();
                    } else {
                        mIconAdapter.setMode(2);
                        mListView.setAdapter(mIconAdapter);
                    }
                    mLoadingView.setVisibility(View.GONE);
                    break;
                // A pack is on disk: a new preview task, with its step taken at this moment,
                // unpacks it if needed and swaps the icons in.
                case RETURN_LOCAL_THEME:
                    Bundle data = msg.getData();
                    String unzipDir = data.getString("unzipPath");
                    String zippedPath = data.getString("filePath");
                    mPreviewTask = new PreviewLoadTask(DiyThemeActivity.this);
                    mPreviewTask.setUnzipDir(unzipDir);
                    mPreviewTask.setZipFile(zippedPath);
                    mPreviewTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
                    break;
                // The adapter returns to its previous choice and the user is told the download
                // failed.
                case EVENT_DOWNLOAD_FAILED:
                    mIconAdapter.downloadAndSelect(mIconAdapter.getPreviousIndex());
                    ThemeUtils.showToastByCode(R.string.download_fail);
                    break;
                // The archive built by ZipTask is installed without the handler's loading dialog
                // and with files kept; the returned action is stored so onDestroy can stop it.
                case EVENT_APPLY_2:
                    final String path = msg.getData().getString("themePath");
                    if (!TextUtils.isEmpty(path)) {
                        ThemeApplyEvent event = new ThemeApplyEvent();
                        event.setShowLoadingDialog(false);
                        event.setThemeFilePath(path);
                        event.setKeepFiles(true);
                        mThemeInstaller = event.applyXosTheme(DiyThemeActivity.this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_theme_layout);
        ItelUtils.applyWindowInsetsForRotation(this);
        adjustTitleBar();
        // A saved step of 0 or a missing crop path restores as no pending work; a missing string
        // comes back null, which TextUtils.isEmpty treats as empty.
        if (savedInstanceState != null) {
            mPendingTabIndex = savedInstanceState.getInt("selected_tab_index");
            mCropFilePath = savedInstanceState.getString("crop_file_path");
        }
        permissionHelper.setForceStorage(false);
        showTitleWithRight(R.drawable.ic_theme_actionbar_back, R.string.diy_single_text, R.string.profession_diy);
        titleRightText.setOnClickListener(this);
        titleLeftIcon.setOnClickListener(backClickListener);
        mTabIconsText = (TextView) findViewById(R.id.tab_tv_1);
        mTabOnlineText = (TextView) findViewById(R.id.tab_tv_2);
        mTabThemeText = (TextView) findViewById(R.id.tab_tv_3);
        mStepButton = (TextView) findViewById(R.id.step_tv);
        mStepButton.setOnClickListener(this);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null) {
            Point screenSize = CommonUtils.realSize(windowManager.getDefaultDisplay());
            mScreenWidth = screenSize.x;
            mScreenHeight = screenSize.y;
        }
        updateTabSelection(STEP_LOAD_ICONS);
        // Stays true until the first preview task completes, which keeps apply blocked even if an
        // icon is chosen early.
        mIconLoading = true;
        mImageLoader = new ImageLoader(Glide.with(this));
        mThemeDir = EasyDiyUtils.createEditFolder(this);
        mIconAdapter = new DiyListAdapter(this, mImageLoader, ColumnConfig.getDiyThemeListColumn());
        mDownloadManager = new ThemeDownloadManager();
        mLoadingView = (SpinKitView) findViewById(R.id.icon_loading_progress);
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        mPageNum = 1;
        // Offline start skips the request; the step 2 to 3 transition asks again or reports no
        // network.
        if (EnvironmentUtil.isNetworkConnected(this)) {
            requestIconList(true);
        }
        mPreviewHead = (PreviewHeadView) findViewById(R.id.header_picture);
        mPreviewHead.setProgressLockVisible(true);
        // Runs when permission arrives later; on Android 11 and above the grant is checked again
        // before the list is built.
        permissionHelper.setCallback(new PermissionHelper.StorageCallback() {
            @Override
            public void doStoragePermission() {
                if (BuildFlags.isAndroid11) {
                    if (permissionHelper.hasStoragePermission(DiyThemeActivity.this)) {
                        mStepButton.setEnabled(true);
                        initListView();
                        loadLocalThemes();
                    }
                } else {
                    mStepButton.setEnabled(true);
                    initListView();
                    loadLocalThemes();
                }
            }
        });
        if (permissionHelper.requestStoragePermission(this)) {
            if (BuildFlags.isAndroid11) {
                // On Android 11 and above the first launch builds the list only if access is
                // already granted and then clears the flag.
                if (mFirstLaunch) {
                    if (permissionHelper.hasStoragePermission(this)) {
                        initListView();
                        loadLocalThemes();
                    }
                    mFirstLaunch = false;
                } else {
                    initListView();
                    loadLocalThemes();
                }
            } else {
                initListView();
                loadLocalThemes();
            }
        } else {
            // Without storage access the user cannot leave step 1.
            mStepButton.setEnabled(false);
        }
        Utilities2.setNavBarVisibility(findViewById(R.id.th_button_gap), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mApplying = false;
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        cancelDownload();
        if (mPreviewHead != null) {
            mPreviewHead.reset();
        }
        if (mImageLoader != null) {
            mImageLoader.clearMemory();
        }
        if (mThemeInstaller != null) {
            mThemeInstaller.onApplyStopped();
        }
        if (mPreviewTask != null && mPreviewTask.getStatus() == AsyncTask.Status.RUNNING) {
            mPreviewTask.cancel(true);
            mPreviewTask = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (!TextUtils.isEmpty(mCropFilePath)) {
            outState.putString("crop_file_path", mCropFilePath);
        }
        outState.putInt("selected_tab_index", mCurrentStep);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the list after storage access is confirmed and starts a task that captures the
     * current wallpapers. It adds a header placeholder so the first row sits under the preview
     * header, and wires the adapter, scroll listener and header callbacks. mIconAdapter must
     * already exist.
     */
    private void initListView() {
        // Status-bar height is read once and reused as the adapter's touch offset.
        if (mItemSpacing == 0) {
            mItemSpacing = EnvironmentUtil.getStatusBarHeight();
        }
        Resources resources = getResources();
        mPreviewImageHeight = resources.getDimensionPixelSize(R.dimen.preview_image_height);
        mHeaderHeight = resources.getDimensionPixelSize(R.dimen.header_height);
        mListView = (ListView) findViewById(R.id.listview);
        if (mPreviewHead == null) {
            mPreviewHead = (PreviewHeadView) findViewById(R.id.header_picture);
        }
        mPreviewTask = new PreviewLoadTask(this);
        mPreviewTask.setUseWallpaper(true);
        mPreviewTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
        mListView.setOnTouchListener(this);
        int leftEdgeWidth = ItelUtils.getWaterfallLeftEdgeSize(this);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
        // Each side is widened by the curved-edge inset; for example a 16px margin with a 24px
        // edge inset becomes 40px.
        int start = layoutParams.getMarginStart() + leftEdgeWidth;
        int end = layoutParams.getMarginEnd() + leftEdgeWidth;
        layoutParams.setMarginStart(start);
        layoutParams.setMarginEnd(end);
        mListView.setLayoutParams(layoutParams);
        mHeaderPlaceholder = getLayoutInflater().inflate(R.layout.view_header_placeholder,
                mListView, false);
        // The placeholder occupies list position 0, so adapter rows start at position 1, and
        // getListScrollOffset adds its height once it scrolls off.
        mListView.addHeaderView(mHeaderPlaceholder);
        mIconAdapter.setSelectionOffset(mHeaderHeight);
        mIconAdapter.setTouchOffset(mItemSpacing);
        mIconAdapter.setListView(mListView);
        mIconAdapter.setPendingSelection(false);
        mIconAdapter.setListener(new ThemeActionListener(this));
        mListView.setOnScrollListener(new ListScrollListener(this));
        mPreviewHead.setCellClickListener(new DiyThemeActivityRef(this));
    }

    /** The header's tab listeners reach this screen's steps through it. */
    static class DiyThemeActivityRef implements PreviewHeadView.OnCellClickListener {
        final DiyThemeActivity activity;

        /**
         * Holds the activity strongly, unlike the tasks here, so it lives as long as the header
         * keeps the listener.
         */
        DiyThemeActivityRef(DiyThemeActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Background job that packs the working folder into the archive path and then asks the handler
     * to install it.
     */
    private class ZipTask implements Runnable {
        private WeakReference<DiyThemeActivity> activityRef;
        private String zipPath;
        private String sourceDir;

        public ZipTask(DiyThemeActivity context, String dest, String source) {
            activityRef = new WeakReference<>(context);
            zipPath = dest;
            sourceDir = source;
        }

        @Override
        public void run() {
            // Packing runs before the activity check, so the archive is written even when the
            // screen has closed; only the install message is skipped.
            Zip4jUtils.toZip(zipPath, sourceDir);
            DiyThemeActivity context = activityRef != null ? activityRef.get() : null;
            if (context == null) {
                return;
            }
            if (mHandler != null) {
                Message message = mHandler.obtainMessage();
                message.what = EVENT_APPLY_2;
                Bundle data = new Bundle();
                data.putString("themePath", zipPath);
                message.setData(data);
                mHandler.sendMessage(message);
            }
        }
    }

    /**
     * Guards against a second apply while one is running; it is reset only in onDestroy.
     */
    boolean mApplying;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.theme_title_right_tv) {
            startActivity(new Intent(this, DIYZipActivity.class));
        } else if (id == R.id.step_tv) {
            if (mCurrentStep == STEP_LOAD_ICONS) {
                switchStep(STEP_SET_WALLPAPER);
            } else if (mCurrentStep == STEP_SET_WALLPAPER) {
                String jsonText = mPrefs.getString(FILE_ICON_JSON, "");
                mRetryStep = mCurrentStep;
                // No cached list and no network: the user stays on step 2 with a toast; with a
                // network the spinner shows while the first page loads.
                if (TextUtils.isEmpty(jsonText)) {
                    if (!EnvironmentUtil.isNetworkConnected(this)) {
                        ThemeUtils.showToastByCode(R.string.text_no_network);
                    } else {
                        mLoadingView.setVisibility(View.VISIBLE);
                        switchStep(STEP_APPLY);
                        requestIconList(true);
                    }
                } else {
                    mLoadingView.setVisibility(View.VISIBLE);
                    switchStep(STEP_APPLY);
                }
            } else if (mCurrentStep == STEP_APPLY) {
                if (mApplying) {
                    return;
                }
                // Apply needs a chosen icon pack and no preview still composing; the first failing
                // condition picks the toast.
                if (mIconAdapter.getSelectedIndex() == -1 || mIconLoading) {
                    if (mIconAdapter.getSelectedIndex() == -1) {
                        ThemeUtils.showToastByCode(R.string.text_diy_select_theme_icon);
                    } else if (mIconLoading) {
                        ThemeUtils.showToastByCode(R.string.text_diy_loading_icon);
                    }
                    return;
                }
                String localDir = mThemeDir;
                // The archive sits next to the working folder with the folder name plus ".zth";
                // for example /a/b/Edit1 gives folder name Edit1 and archive /a/b/Edit1.zth.
                String folderName = localDir.substring(localDir.lastIndexOf("/") + 1, mThemeDir.length());
                String parentDir = mThemeDir;
                mUnzipPath = CommonUtils.appendThreeStrings(
                        new StringBuilder().append(parentDir.substring(0, parentDir.lastIndexOf("/"))),
                        File.separator, folderName, ".zth");
                if (DebugConfig.debugLogEnabled) {
                    Log.d(TAG, "mThemeDiyDir = " + mThemeDir + ", mUnZipPath = " + mUnzipPath + ", name = " + folderName);
                }
                if (!TextUtils.isEmpty(mThemeDir)) {
                    // The flag is set before the zip job starts so repeated taps return early; the
                    // dialog is created once and reused.
                    mApplying = true;
                    if (mProgressDialog == null) {
                        mProgressDialog = ProgressDialogs.createProgressDialog(this, getResources().getString(R.string.text_theme_loading_tip));
                    }
                    if (!mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                    ThemeThreadUtils.execute(new ZipTask(this, mUnzipPath, mThemeDir));
                }
            }
        }
    }

    /**
     * Opens any app that can return an image; the result comes back under WALLPAPER_INPUT, and a
     * device with no such app gets a toast instead of a crash.
     */
    SafeClickListener mGalleryClick = new SafeClickListener() {
        @Override
        protected void onSafeClick(View view) {
            try {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, WALLPAPER_INPUT);
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logErrorWithTag("galleryClick error = ", e, TAG);
                }
                ThemeUtils.showToastByCode(R.string.no_app_perform_find);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case WALLPAPER_INPUT:
                if (data == null || data.getData() == null) {
                    return;
                }
                new PickImageTask(this, this,
                        data).executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
                break;
            case CROP_IMAGE:
                FileUtil.deleteFile(mCropSourcePath);
                if (resultCode == RESULT_OK) {
                    if (!TextUtils.isEmpty(mCropFilePath)) {
                        // The restored step wins over the current one; for example a saved step of
                        // 2 gives false for the home-screen tab, while no saved step on step 1
                        // gives true.
                        boolean isLockScreenTab = mPendingTabIndex > 0 ? (mPendingTabIndex == 1) : (mCurrentStep == 1);
                        mIconAdapter.selectPositionForMode(0, isLockScreenTab);
                        mIconAdapter.setPendingSelection(true);
                        mListView.setSelectionFromTop(0, mHeaderHeight);
                        // The list is scrolled to the top and the crop path goes through the same
                        // preview path as any other chosen image.
                        applySelectedImage(mCropFilePath);
                    }
                }
                break;
            case RETURN_LOCAL_THEME:
                if (data == null) {
                    loadLocalThemes();
                    return;
                }
                mIconAdapter.setPendingSelection(true);
                // Position 1 is the first adapter row, since position 0 is the header placeholder.
                mListView.setSelectionFromTop(1, mHeaderHeight);
                String themePath = data.getStringExtra("path");
                applySelectedImage(themePath);
                mIconAdapter.setUsedPath(themePath);
                loadLocalThemes();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the image as the pending crop. If an online pack is already chosen, that pack is
     * resolved again, and its unzip message starts the preview task that copies the image.
     * Otherwise a preview task starts at once. An empty path does nothing.
     */
    private void applySelectedImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }
        mCropFilePath = imagePath;
        boolean hasSelectedIcon = mIconAdapter.getSelectedIndex() != -1;
        if (hasSelectedIcon) {
            // Assumes the adapter's selected index points into mOnlineItems.
            DiyItem item = mOnlineItems.get(mIconAdapter.getSelectedIndex());
            prepareThemeDownload(item.getDownloadUrl(), item.getGroupId(), item.getChecksum());
            return;
        }
        mPreviewTask = new PreviewLoadTask(this);
        // A restored step is used for one preview only and then cleared, so later picks follow the
        // current step.
        mPreviewTask.setStep(mPendingTabIndex > 0 ? mPendingTabIndex : mCurrentStep);
        mPendingTabIndex = 0;
        mPreviewTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
    }

    @Override
    public void onResult(String path, boolean deleteAfterCrop) {
        if (FileUtil.pathExists(path)) {
            if (deleteAfterCrop) {
                // Only copies made for cropping are remembered for deletion when the crop returns.
                mCropSourcePath = path;
            }
            Uri sourceUri = FileProvider.getUriForFile(this,
                    "com.transsion.xlauncher.library.itel.fileprovider", new File(path));
            Uri displayUri;
            File file = new File(FileUtil.getAvatarDir(this), "temp.jpg");
            if (file.exists()) {
                mCropFilePath = file.getPath();
                displayUri = FileProvider.getUriForFile(this,
                        "com.transsion.xlauncher.library.itel.fileprovider", file);
            } else {
                boolean created = false;
                try {
                    created = file.createNewFile();
                } catch (Exception e) {
                    if (DebugConfig.debugLogEnabled) {
                        CommonUtils.logDebugException("getTempUri error= ", e, TAG);
                    }
                }
                if (created) {
                    mCropFilePath = file.getPath();
                    displayUri = FileProvider.getUriForFile(this,
                            "com.transsion.xlauncher.library.itel.fileprovider", file);
                } else {
                    displayUri = null;
                }
            }
            Utilities2.startCropActivity(this, sourceUri, displayUri, mScreenWidth, mScreenHeight, 2);
        }
    }

    /**
     * Sets the step and highlights exactly one tab; a value outside 1 to 3 clears all three.
     */
    private void updateTabSelection(int state) {
        mCurrentStep = state;
        mTabIconsText.setSelected(state == STEP_LOAD_ICONS);
        mTabOnlineText.setSelected(state == STEP_SET_WALLPAPER);
        mTabThemeText.setSelected(state == STEP_APPLY);
    }

    /**
     * Receives icon-list responses. Page 1 is cached in preferences and replaces the list, while
     * later pages are appended. The UI is refreshed only while the user is on step 3, since
     * switchStep reads mOnlineItems on entry otherwise.
     */
    private class IconJsonCallback extends com.lzy.okgo.callback.StringCallback {
        private WeakReference<DiyThemeActivity> activityRef;

        public IconJsonCallback(DiyThemeActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("onError e=", e, TAG);
            }
            mIconJsonLoading = false;
            mPageNum--;
            DiyThemeActivity activity = activityRef != null ? activityRef.get() : null;
            boolean activityGone = activity == null;
            // With nothing cached and the user waiting on step 3, the spinner is hidden and the
            // step recorded in onClick is restored.
            if (!activityGone && mPrefs != null
                    && TextUtils.isEmpty(mPrefs.getString(FILE_ICON_JSON, ""))
                    && mCurrentStep == STEP_APPLY) {
                mLoadingView.setVisibility(View.GONE);
                switchStep(mRetryStep);
                ThemeUtils.showToastByCode(R.string.msg_net_error);
            }

            // A 401 with retry allowed refreshes the account and asks once more with retry
            // disabled, so repeated 401s cannot loop.
            if (response != null && response.code() == 401 && mNeedAuthRetry) {
                AccountProvider.getAccount().requestAgain(new Runnable() {
                    @Override
                    public void run() {
                        requestIconList(false);
                    }
                });
            }
            HttpUtils.closeResponse(response);
        }

        @Override
        public void onSuccess(String cachedJson, Call call, Response response) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("onSuccess json=", cachedJson, TAG);
            }
            mIconJsonLoading = false;
            if (!TextUtils.isEmpty(cachedJson)) {
                DataParser parser = new DataParser();
                ArrayList<DiyItem> items = parser.parseIcons(cachedJson);
                boolean hasItems = !(items == null || items.isEmpty());
                if (hasItems) {
                    if (mPageNum == 1) {
                        if (mPrefs != null) {
                            CommonUtils.putPrefString(mPrefs, FILE_ICON_JSON, cachedJson);
                        }
                        // A fresh first page drops anything gathered earlier, so a reload does not
                        // duplicate entries.
                        if (!mOnlineItems.isEmpty()) {
                            mOnlineItems.clear();
                        }
                    }
                    mTotalPages = parser.getPageCount();
                    mOnlineItems.addAll(items);
                }
                if (mCurrentStep == STEP_APPLY) {
                    DiyThemeActivity activity = activityRef != null ? activityRef.get() : null;
                    boolean activityGone = activity == null;
                    if (!activityGone) {
                        if (mOnlineItems != null && mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = HANDLER_LOAD_ICON;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the steps 1 and 2 list: a gallery entry (type 1), an online entry (type 2), then
     * one type-3 entry per image file in the wallpaper folder. A missing folder gives only the
     * first two. Folders and non-image files are skipped.
     */
    private void loadLocalThemes() {
        mFixedItems.clear();
        DiyItem galleryItem = new DiyItem();
        galleryItem.type = 1;
        galleryItem.path = "gallery";
        mFixedItems.add(galleryItem);
        DiyItem onlineItem = new DiyItem();
        onlineItem.type = 2;
        onlineItem.path = "online";
        mFixedItems.add(onlineItem);

        String wallpaperDir = com.transsion.theme.theme.model.ThemeUtils.getWallpaperDir();
        File[] localFiles = new File(wallpaperDir).listFiles();
        if (localFiles != null && localFiles.length > 0) {
            for (File localFile : localFiles) {
                boolean isFile = localFile.isFile() && !localFile.isDirectory();
                if (isFile) {
                    String filePath = localFile.getPath();
                    boolean isImage = FileUtil.isImageFile(filePath);
                    if (isImage) {
                        DiyItem localItem = new DiyItem();
                        localItem.type = 3;
                        localItem.path = filePath;
                        mFixedItems.add(localItem);
                    }
                }
            }
        }
        // The adapter is reattached so it rebuilds rows from the new primary list.
        mIconAdapter.setPrimaryItems(mFixedItems);
        mListView.setAdapter(mIconAdapter);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int actionMasked = event.getAction() & 0xff;
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            mTouchDownY = event.getY();
        } else if (actionMasked == MotionEvent.ACTION_UP && event.getY() != 0.0F) {
            int threshold = (int) (mPreviewHead.getY() + mHeaderHeight);
            if (event.getY() < threshold && Math.abs(event.getY() - mTouchDownY) < 5.0D) {
                mPreviewHead.slideOut(-mPreviewHead.getY());
                return true;
            }
        }
        return false;
    }

    /**
     * Gate for steps 2 and 3: both refuse to open until the lock-screen preview file exists.
     */
    final boolean isPreviewCached() {
        return FileUtil.pathExists(getPreviewPath(true));
    }

    /**
     * true gives the lock-screen preview file, false the home-screen one, both under preview in
     * the working folder.
     */
    private String getPreviewPath(boolean isWallpaper) {
        if (isWallpaper) {
            return mThemeDir + File.separator + "preview" + File.separator + "preview_lockscreen_0.jpg";
        } else {
            return mThemeDir + File.separator + "preview" + File.separator + "preview_launcher_0.jpg";
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards results so the helper can fire the storage callback registered in onCreate.
        permissionHelper.onPermissionResult(DiyThemeActivity.this, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (BuildFlags.isAndroid11) {
            if (permissionHelper.isDialogShown()) {
                if (permissionHelper.hasStoragePermission(DiyThemeActivity.this)) {
                    mStepButton.setEnabled(true);
                    initListView();
                    loadLocalThemes();
                }
                permissionHelper.setDialogShown(false);
            }
        }
    }

    /**
     * Cancels any earlier request tagged with the full URL, then asks for mPageNum with PAGE_SIZE
     * items per page. A page below 1 is raised to 1 first.
     */
    void requestIconList(boolean needAuthRetry) {
        mNeedAuthRetry = needAuthRetry;
        final String url = HttpUtils.getBaseUrl() + "/apk/public/queryIconList";
        app.net.http.HttpClient.getInstance().cancelTag(url);
        HttpParams params = new HttpParams();
        if (DebugConfig.debugLogEnabled) {
            Log.e(TAG, "loadIconJson pageNum =" + mPageNum);
        }
        if (mPageNum < 1) {
            mPageNum = 1;
        }
        params.put("pageNum", mPageNum);
        params.put("pageSize", PAGE_SIZE);
        String getUrl = CommonUtils.appendString(new StringBuilder(), "/apk/public/queryIconList");
        com.lzy.okgo.request.GetRequest request = new com.lzy.okgo.request.GetRequest(getUrl);
        request.C(getUrl);
        request.u(params);
        request.g(mIconJsonCallback);
    }

    /**
     * No-op before initListView. Step 1 is always allowed. Steps 2 and 3 need the cached
     * lock-screen preview, or else show a toast and stay put. Each step shows its cached preview
     * file when present and otherwise composes one in the background.
     */
    void switchStep(int step) {
        if (mListView == null) {
            return;
        }
        if (mListView.getVisibility() == View.INVISIBLE) {
            mListView.setVisibility(View.VISIBLE);
        }
        if (step == STEP_LOAD_ICONS) {
            updateTabSelection(STEP_LOAD_ICONS);
            mIconAdapter.setPrimaryItems(mFixedItems);
            mIconAdapter.setMode(0);
            mListView.setAdapter(mIconAdapter);
            // A cached lock preview is decoded directly; otherwise the current wallpaper is
            // captured only if no local image has been used yet.
            if (isPreviewCached()) {
                mPreviewHead.setPreviewImage(BitmapFactory.decodeFile(getPreviewPath(true)));
            } else {
                mPreviewTask = new PreviewLoadTask(this);
                if (TextUtils.isEmpty(mIconAdapter.getUsedPath())) {
                    mPreviewTask.setUseWallpaper(true);
                }
                mPreviewTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
            }
            mStepButton.setText(getResources().getText(R.string.theme_next));
        } else if (step == STEP_SET_WALLPAPER) {
            if (isPreviewCached()) {
                updateTabSelection(STEP_SET_WALLPAPER);
                mIconAdapter.setPrimaryItems(mFixedItems);
                mIconAdapter.setMode(1);
                mListView.setAdapter(mIconAdapter);
                if (FileUtil.pathExists(getPreviewPath(false))) {
                    mPreviewHead.setPreviewImage(BitmapFactory.decodeFile(getPreviewPath(false)));
                } else {
                    mPreviewTask = new PreviewLoadTask(this);
                    if (mIconAdapter.getUsedPath() == null) {
                        mPreviewTask.setUseWallpaper(true);
                    }
                    // Leaving for step 2 with a pack already chosen re-resolves it so the home
                    // preview can include its icons.
                    if (mIconAdapter.getSelectedIndex() != -1
                            && mOnlineItems != null && mIconAdapter.getSelectedIndex() < mOnlineItems.size()) {
                        DiyItem diyItem = mOnlineItems.get(mIconAdapter.getSelectedIndex());
                        prepareThemeDownload(diyItem.getDownloadUrl(), diyItem.getGroupId(), diyItem.getChecksum());
                    }
                    mPreviewTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
                }
                mStepButton.setText(getResources().getText(R.string.theme_next));
            } else {
                ThemeUtils.showToastByCode(R.string.text_theme_loading_tip);
            }
        } else if (step == STEP_APPLY) {
            if (isPreviewCached()) {
                updateTabSelection(STEP_APPLY);
                if (mOnlineItems != null && mOnlineItems.size() > 0) {
                    mIconAdapter.setSecondaryItems(mOnlineItems);
                    mIconAdapter.setMode(2);
                    mListView.setAdapter(mIconAdapter);
                    mLoadingView.setVisibility(View.GONE);
                } else {
                    // Fall back to the icon list cached by an earlier request
                    DataParser parser = new DataParser();
                    // No online items in memory, so the list cached from an earlier page 1 is
                    // parsed and shown through the handler.
                    String cachedJson = mPrefs.getString(FILE_ICON_JSON, "");
                    if (!TextUtils.isEmpty(cachedJson)) {
                        mOnlineItems = parser.parseIcons(cachedJson);
                        mTotalPages = parser.getPageCount();
                        if (mOnlineItems != null && mHandler != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = HANDLER_LOAD_ICON;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
                // An empty online list hides the list; MainHandler makes it visible again once
                // items arrive.
                if (mOnlineItems != null && mOnlineItems.isEmpty()) {
                    mListView.setVisibility(View.INVISIBLE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                }
                if (FileUtil.pathExists(getPreviewPath(false))) {
                    mPreviewHead.setPreviewImage(BitmapFactory.decodeFile(getPreviewPath(false)));
                } else {
                    mPreviewTask = new PreviewLoadTask(this);
                    mPreviewTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
                }
                mStepButton.setText(getResources().getText(R.string.text_apply_theme));
            } else {
                ThemeUtils.showToastByCode(R.string.text_theme_loading_tip);
            }
        }
    }

    /**
     * Estimates how far the list has scrolled, assuming every row has the first visible row's
     * height. For example first visible position 2, its top at -30, row height 200 and placeholder
     * 600 gives 30 + 400 + 600 = 1030. At position 0 the result is just minus its top.
     */
    public int getListScrollOffset() {
        View firstVisibleItem = mListView.getChildAt(0);
        if (firstVisibleItem == null) {
            return 0;
        }
        int firstVisiblePosition = mListView.getFirstVisiblePosition();
        int offset = firstVisibleItem.getTop();
        int gap = firstVisiblePosition >= 1 ? mHeaderPlaceholder.getHeight() : 0;
        return (-offset) + (firstVisiblePosition * firstVisibleItem.getHeight()) + gap;
    }

    /**
     * Starts a download of one pack into destPath, first detaching from any earlier task so only
     * one is tracked. The task key is the group id as text. A missing downloader returns without a
     * message, so the preview spinner state is left as it was.
     */
    private void downloadTheme(String downloadUrl, String destPath, String fileName, int groupId) {
        com.lzy.okserver.download.DownloadManager downloader = mDownloadManager.getDownloader();
        if (downloader == null) {
            return;
        }
        cancelDownload();
        com.lzy.okgo.request.GetRequest request = new com.lzy.okgo.request.GetRequest(downloadUrl);
        downloader.setTargetFolder(destPath);
        mDownloadTaskId = CommonUtils.concatStringInt("", groupId);
        mPreviewHead.setProgressVisible(true);
        downloader.addTask(fileName, String.valueOf(groupId), request, new com.lzy.okserver.listener.DownloadListener() {
            @Override
            public void onProgress(com.lzy.okserver.download.DownloadInfo progressInfo) {
            }

            @Override
            public void onError(com.lzy.okserver.download.DownloadInfo progressInfo, String s, Exception e) {
                // A failure for the tracked task restores the previous selection through the
                // handler; failures of other tasks only hide the spinner.
                if (mDownloadTaskId.equals(progressInfo.getTaskKey()) && mHandler != null) {
                    mHandler.sendEmptyMessage(EVENT_DOWNLOAD_FAILED);
                }
                mPreviewHead.setProgressVisible(false);
            }

            @Override
            public void onFinish(com.lzy.okserver.download.DownloadInfo progressInfo) {
                // The finished task is removed from the download manager before the key check, so
                // tasks from older picks are cleaned up too.
                com.lzy.okserver.download.DownloadManager.getInstance().removeTask(progressInfo.getTaskKey(), false);
                if (mDownloadTaskId.equals(progressInfo.getTaskKey())) {
                    String unzipDir = progressInfo.getTargetFolder();
                    String zipPath = progressInfo.getTargetPath();
                    String zipFileMd5 = FileUtil.getFilePathMd5(zipPath);
                    boolean valid = true;
                    // MD5 is compared only when both the expected and the file hash are present; a
                    // mismatch deletes the file and is reported like a download error.
                    boolean hasMd5 = !TextUtils.isEmpty(mThemeMd5) && !TextUtils.isEmpty(zipFileMd5);
                    if (hasMd5 && !mThemeMd5.equals(zipFileMd5)) {
                        valid = false;
                        FileUtil.deleteFile(zipPath);
                    }
                    if (valid) {
                        postUnzipMessage(unzipDir, progressInfo.getTargetPath());
                    } else {
                        if (mDownloadTaskId.equals(progressInfo.getTaskKey()) && mHandler != null) {
                            mHandler.sendEmptyMessage(EVENT_DOWNLOAD_FAILED);
                        }
                        mPreviewHead.setProgressVisible(false);
                    }
                }
            }
        });
    }

    /**
     * Resolves a pack to a local archive under the DIY folder's Download/<groupId> folder, named
     * after the last URL segment. For example ".../packs/blue.zip" with group 7 maps to
     * Download/7/blue.zip. An existing file whose MD5 equals md5 is reused without downloading;
     * otherwise it is fetched again. A null URL does nothing.
     */
    final void prepareThemeDownload(String downloadUrl, int groupId, String md5) {
        if (downloadUrl != null) {
            mPreviewHead.setProgressVisible(false);
            mThemeMd5 = md5;
            String[] segments = downloadUrl.split("/");
            String fileName = segments[segments.length - 1];
            if (fileName != null) {
                String baseDir = com.transsion.theme.theme.model.ThemeUtils.getDiyDir(this);
                FileUtil.ensureDirExists(baseDir);
                String destDir = baseDir + File.separator + "Download";
                FileUtil.ensureDirExists(destDir);
                destDir = destDir + File.separator + groupId;
                FileUtil.ensureDirExists(destDir);
                String targetZip = CommonUtils.concatThreeStrings(destDir, File.separator, fileName);
                if (FileUtil.pathExists(targetZip)) {
                    String fileMd5 = FileUtil.getFileMd5(new File(targetZip));
                    // A null md5 never matches, so the archive is downloaded again.
                    boolean valid = fileMd5 != null && fileMd5.equals(md5);
                    if (valid) {
                        postUnzipMessage(destDir, targetZip);
                    } else {
                        downloadTheme(downloadUrl, destDir, fileName, groupId);
                    }
                } else {
                    downloadTheme(downloadUrl, destDir, fileName, groupId);
                }
            }
        }
    }

    /**
     * Hands the archive and its folder to the main thread; after onDestroy the handler is null and
     * the request is dropped.
     */
    private void postUnzipMessage(String unzipPath, String filePath) {
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = RETURN_LOCAL_THEME;
            Bundle data = new Bundle();
            data.putString("unzipPath", unzipPath);
            data.putString("filePath", filePath);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Pauses the tracked task and removes its listener so it reports nothing more; the task key is
     * left in place.
     */
    private void cancelDownload() {
        if (mDownloadTaskId == null) {
            return;
        }
        if (mDownloadManager.getDownloader() == null) {
            return;
        }
        mDownloadManager.getDownloader().pauseTask(mDownloadTaskId);
        com.lzy.okserver.download.DownloadInfo progressInfo = mDownloadManager.getDownloader().getDownloadInfo(mDownloadTaskId);
        if (progressInfo != null) {
            progressInfo.removeListener();
        }
    }
}
