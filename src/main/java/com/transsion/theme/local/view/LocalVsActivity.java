/*
 * Lists the video entries stored under the video-show directory in a grid, imports a new video
 * picked through the system content chooser, and offers a select-and-delete mode in the header.
 * DataLoadTask scans the directory off the main thread, unpacking .vs archives into folders, and
 * hands the list to onVideosLoaded, which creates or refills the adapter. VideoImportTask copies
 * the picked file into a working folder ending in "_temp", extracts its video track, audio track
 * and a preview frame, renames the folder, and then either opens the detail screen or shows an
 * error and starts TempFileCleanupTask. The tasks hold the activity only weakly and write back
 * into its fields, chiefly currentPath, importing and adapter, which the main-thread callbacks
 * then read. RefreshVideosTask runs on every resume and on storage broadcasts to refresh the
 * adapter's current-path marker.
 */
package com.transsion.theme.local.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.common.CommonDialog;
import com.transsion.theme.common.SafeClickListener;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.common.util.ColumnConfig;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.diy.ui.ThemeItemAnimator;
import com.transsion.theme.diy.ui.VideoShowAdapter;
import com.transsion.theme.diy2.EasyDiyUtils;
import com.transsion.theme.videoshow.VideoShowOnlineActivity;
import com.transsion.theme.videoshow.VideoShowUtils;
import com.transsion.theme.videoshow.model.VideoInfo;
import com.transsion.theme.videoshow.view.ResourceDetailActivity;
import com.transsion.widgetslib.view.OSLoadingView;

import app.util.CommonUtils;
import app.analytics.ActivityCallback;
import app.analytics.AnalyticsPrivacy;
import app.launcher.util.ItelUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;

public class LocalVsActivity extends BaseThemeActivity {

    private ImageView deleteIcon;
    private FrameLayout deleteButton;
    private LinearLayout deleteHead;
    private TextView deleteSelectedText;
    private RecyclerView resourceList;
    private VideoShowAdapter adapter;
    private TextView headerText;
    private View videoImportView;
    private PopupWindow headPopup;
    private String rootPath;
    private ProgressBar progressBar;
    /**
     * Column count from ColumnConfig, used both for the grid layout manager and when the adapter
     * is created.
     */
    private int gridSpan;
    private OSLoadingView loadingView;
    /**
     * Overlay shown while an import runs; onBackPressed checks its visibility to decide whether
     * back cancels the import.
     */
    private View progressImport;
    /**
     * Kept so that back (through resetImportState) and onDestroy can cancel a running import.
     */
    private VideoImportTask importTask;
    /**
     * True from showImporting until resetImportState; onResume and onNewIntent check it so the
     * jump link stays hidden during an import.
     */
    private boolean importing;
    boolean pendingFlag;
    /**
     * Working folder of the current import, written by VideoImportTask on its background thread
     * and read later by onPostExecute and TempFileCleanupTask.
     */
    private String currentPath;
    private CommonDialog dialog;
    private DataLoadTask dataLoadTask;
    /**
     * Set once the detail screen has been opened for a new import, so onStop can take down the
     * import overlay exactly once.
     */
    private boolean launchedDetail;
    private boolean isFromSettings;
    private TextView jumpTv;
    public static final int placeholderCode = 0;
    /**
     * Tells the next onResume that onNewIntent has already read isFromSettings from the newer
     * intent.
     */
    private boolean resumedFromNewIntent;
    private SharedPreferences analyticsPrefs;
    /**
     * True only between onCreate and the first onResume, so that resume does not repeat the
     * permission check onCreate just made.
     */
    private boolean skipPermissionCheck = false;
    private View unselectAllView;
    private View selectAllView;
    /**
     * Package-private; showImportTips fills importCheckBox, and listener classes given this
     * activity have access to both.
     */
    boolean importTipsChecked;
    CheckedTextView importCheckBox;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_vs_layout);
        isFromSettings = getIntent().getBooleanExtra("isSettings", false);

        // The app-local broadcast and the system media broadcasts share one receiver, so onDestroy
        // must unregister it from both managers.
        IntentFilter txVideoFilter = new IntentFilter();
        txVideoFilter.addAction("com.transsion.theme.broadcast_video");
        LocalBroadcastManager.getInstance(this).registerReceiver(storageReceiver, txVideoFilter);
        // storage unmount and removal events
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media mount broadcasts carry a file URI, and an IntentFilter with no data scheme does
        // not match intents that carry data, so without this the receiver would never fire for
        // them.
        filter.addDataScheme("file");
        registerReceiver(storageReceiver, filter);

        gridSpan = ColumnConfig.getVideoShowListColumn();

        headerText = findViewById(R.id.local_header_text);
        headerText.setText(R.string.local_video_show_text);

        jumpTv = findViewById(R.id.jump_tv);
        jumpTv.setText(R.string.theme_shop_text);
        // The link to the online list appears only when the screen was opened with the
        // "isSettings" extra and ThemeManager.isWallpaperSettingEnabled() is false.
        if (isFromSettings && !ThemeManager.isWallpaperSettingEnabled()) {
            jumpTv.setVisibility(View.VISIBLE);
            jumpTv.setOnClickListener(clickListener);
        }

        FrameLayout backButton = findViewById(R.id.local_header_back);
        if (backButton != null) {
            backButton.setOnClickListener(clickListener);
        }

        progressImport = findViewById(R.id.progress_import);
        if (ItelUtils.isOledScreen()) {
            progressImport.setBackgroundColor(getResources().getColor(R.color.os_background_oled_color));
        }
        loadingView = findViewById(R.id.loading_view);
        loadingView.setPullPercent(1);

        videoImportView = findViewById(R.id.video_import_iv);
        // With a navigation bar of three-button height, or with no navigation bar, the margin is
        // one offset; any other navigation bar gets twice the offset.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoImportView.getLayoutParams();
        int offset = getResources().getDimensionPixelSize(R.dimen.eight_dp);
        if (Utilities2.hasNavigationBar(this)) {
            if (Utilities2.isThreeButtonNavHeight(this)) {
                params.bottomMargin = offset;
            } else {
                params.bottomMargin = offset * 2;
            }
        } else {
            params.bottomMargin = offset;
        }
        videoImportView.setOnClickListener(clickListener);
        // Stays disabled until onVideosLoaded enables it after the first scan, so no import can
        // start before the list exists.
        videoImportView.setEnabled(false);

        progressBar = findViewById(R.id.loading_progress);

        deleteButton = findViewById(R.id.local_header_delete);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(clickListener);
        }
        deleteIcon = findViewById(R.id.img_del);

        deleteHead = findViewById(R.id.delete_head);
        deleteHead.setOnClickListener(new LocalVsClickListener(this));
        deleteSelectedText = findViewById(R.id.delete_selected);
        resourceList = findViewById(R.id.res_list);
        GridLayoutManager manager = new GridLayoutManager(this, gridSpan);
        manager.setOrientation(RecyclerView.VERTICAL);
        resourceList.setItemAnimator(new ThemeItemAnimator());
        resourceList.setLayoutManager(manager);
        // Makes the onResume that follows onCreate skip its permission branch, since
        // checkPermissionAndLoad runs right here.
        skipPermissionCheck = true;
        checkPermissionAndLoad();
        // VideoImportTask builds its working folders under rootPath.
        rootPath = VideoShowUtils.getVideoShowDir(this);
        // The analytics preferences come from ItelUtils.getStorageContext; the listener registered
        // here is unregistered in onDestroy.
        analyticsPrefs = ItelUtils.getStorageContext(this, "analytics_preferences").getSharedPreferences("analytics_preferences", Context.MODE_PRIVATE);
        analyticsPrefs.registerOnSharedPreferenceChangeListener(prefListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (analyticsPrefs != null && prefListener != null) {
            analyticsPrefs.unregisterOnSharedPreferenceChangeListener(prefListener);
        }
        AnalyticsPrivacy.dismissPrivacyFragment(this);
        if (adapter != null) {
            // Releases adapter items and then Glide's memory cache before the tasks are stopped.
            adapter.clearItems();
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        Glide.get(this).clearMemory();
        // cancel running import and load tasks
        if (importTask != null && importTask.getStatus() == AsyncTask.Status.RUNNING) {
            importTask.cancel(true);
            importTask = null;
        }
        if (dataLoadTask != null && dataLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
            dataLoadTask.cancel(true);
            dataLoadTask = null;
        }
        loadingView.stopLoading();
        // Unregistering from the local manager and from the context matches the two registrations
        // in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(storageReceiver);

        unregisterReceiver(storageReceiver);
        if (headPopup != null) {
            headPopup.dismiss();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() keeps returning the launch intent; the flag is
        // taken from the new intent, and resumedFromNewIntent keeps the next onResume from
        // overwriting it with the old value.
        isFromSettings = intent.getBooleanExtra("isSettings", false);
        resumedFromNewIntent = true;
        if (isFromSettings && !ThemeManager.isWallpaperSettingEnabled()) {
            // The link is made visible only outside selection mode and outside an import, but its
            // click listener is attached in either case so it works once shown.
            if (adapter != null && !adapter.isSelectionMode() && !importing) {
                jumpTv.setVisibility(View.VISIBLE);
            }
            jumpTv.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results go to permissionHelper, which can then run the StorageCallback set in
        // checkPermissionAndLoad.
        permissionHelper.onPermissionResult(this, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onNewIntent the flag is consumed once; on any other resume isFromSettings is read
        // again and the jump link's visibility refreshed, provided no selection or import is in
        // progress.
        if (resumedFromNewIntent) {
            resumedFromNewIntent = false;
        } else {
            isFromSettings = getIntent().getBooleanExtra("isSettings", false);
            if (adapter != null && !adapter.isSelectionMode() && !importing && !ThemeManager.isWallpaperSettingEnabled()) {
                jumpTv.setVisibility(isFromSettings ? View.VISIBLE : View.GONE);
            }
        }
        // On returning from the permission dialog or request, the list is loaded if storage access
        // is now granted, otherwise permission is asked again; the dialog-shown flag is then
        // cleared so this runs once per return.
        if (permissionHelper != null && (permissionHelper.isDialogShown() || permissionHelper.isRequesting()) && !skipPermissionCheck) {
            if (permissionHelper.hasStoragePermission(this)) {
                loadVideos();
            } else {
                checkPermissionAndLoad();
            }
            permissionHelper.setDialogShown(false);
        }
        skipPermissionCheck = false;
        // Runs on every resume so the in-use marker reflects changes made on other screens.
        RefreshVideosTask execute = new RefreshVideosTask(this);
        execute.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // After a successful import the overlay is still up when the detail screen covers this
        // one; it is reset here without cancelling, because the task has already finished.
        if (launchedDetail) {
            resetImportState(false);
            launchedDetail = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves selection mode, then cancels a visible import, and only then closes
        // the screen.
        if (adapter != null && adapter.isSelectionMode()) {
            setSelectionMode(false, null);
        } else if (progressImport.getVisibility() == View.VISIBLE) {
            resetImportState(true);
        } else {
            super.onBackPressed();
        }
    }

    private View.OnClickListener selectionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both popup entries act on the whole adapter, and either choice closes the popup.
            final int id = v.getId();
            if (id == R.id.select_all) {
                adapter.selectAll();
            } else if (id == R.id.unselect_all) {
                adapter.clearSelection();
            }
            dismissHeadPopup(LocalVsActivity.this);
        }
    };

    private SafeClickListener clickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            final int id = v.getId();
            if (id == R.id.local_header_back) {
                onBackPressed();
            } else if (id == R.id.jump_tv) {
                AnalyticsPrivacy.checkPrivacyThenRun(LocalVsActivity.this, new VideoShowOnlineCallback());
            } else if (id == R.id.video_import_iv) {
                // The preference defaults to TRUE, so the tips dialog appears until "show_tips"
                // has been stored as false, after which the picker opens directly.
                boolean b = (Boolean) ThemeUtils.getPreferenceValue(LocalVsActivity.this,
                        "xTheme_pref", "show_tips", Boolean.TRUE);
                if (b) {
                    showImportTips(LocalVsActivity.this);
                } else {
                    openFilePicker();
                }
            } else if (id == R.id.local_header_delete) {
                // Deletion runs only from the OK button; cancel does nothing.
                CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(LocalVsActivity.this);
                builder.setNegativeButton(android.R.string.cancel, null);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        adapter.deleteSelected();
                    }
                });
                builder.setMessage(R.string.file_delete_confirm);
                new CommonDialog(builder);
            }
        }
    };

    /**
     * Static so it keeps no reference to this activity, since each callback receives the activity
     * to act on. Accept records consent and opens the online list, while reject only removes the
     * prompt. When ItelUtils.isAndroidTiramisu is set, both also mark the prompt as answered.
     */
    private static class VideoShowOnlineCallback extends ActivityCallback {
        @Override
        protected void onAlreadyAccepted(Activity activity) {
            // Consent was given earlier, so the online list opens without touching the privacy
            // state.
            activity.startActivity(new Intent(activity, VideoShowOnlineActivity.class));
        }

        @Override
        public void onAccept(Activity activity) {
            AnalyticsPrivacy.setAgreeStatus(activity, true);
            if (ItelUtils.isAndroidTiramisu) {
                AnalyticsPrivacy.markThemeAnalyticsChecked(activity);
            }
            ThemeUtils.removePrivacyFragment(activity.getFragmentManager());
            activity.startActivity(new Intent(activity, VideoShowOnlineActivity.class));
        }

        @Override
        public void onReject(Activity activity) {
            if (ItelUtils.isAndroidTiramisu) {
                AnalyticsPrivacy.markThemeAnalyticsChecked(activity);
            }
            ThemeUtils.removePrivacyFragment(activity.getFragmentManager());
        }
    }

    private void resetImportState(boolean cancel) {
        // Takes the import overlay down and restores the normal header text, whether the import
        // finished, failed or is abandoned.
        loadingView.stopLoading();
        progressImport.setVisibility(View.GONE);
        setHeaderTextAndMode(R.string.local_video_show_text, false);
        // Only back passes true to cancel a running task; onPostExecute, openImportedVideo and
        // onStop pass false because the task is already done.
        if (cancel) {
            if (importTask != null && importTask.getStatus() == AsyncTask.Status.RUNNING) {
                importTask.cancel(cancel);
                importTask = null;
            }
        }
        if (isFromSettings && !ThemeManager.isWallpaperSettingEnabled()) {
            jumpTv.setVisibility(View.VISIBLE);
        }
        importing = false;
    }

    static void showImportTips(LocalVsActivity activity) {

        View view = LayoutInflater.from(activity).inflate(R.layout.import_video_tips_layout, null);
        TextView tipsMessage = view.findViewById(R.id.tips_message);
        NumberFormat format = NumberFormat.getInstance();
        // The number 100 is formatted with the default locale's NumberFormat; 100 is also the
        // megabyte count in VideoImportTask's size limit.
        tipsMessage.setText(activity.getString(R.string.local_video_import_tips, format.format(100L)));
        // The checkbox is stored on the activity so that the listeners created here, which receive
        // the activity, can reach it.
        activity.importCheckBox = (CheckedTextView) view.findViewById(R.id.cb_import);
        activity.importCheckBox.setOnClickListener(new LocalVsCheckToggleListener(activity));
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(activity);
        builder.setTitle(R.string.local_video_import_tip_title);
        builder.setCustomView(view);
        builder.setPositiveButton(android.R.string.ok, new LocalVsDialogListener(activity));
        builder.setNegativeButton(android.R.string.cancel, null);
        // Stored in dialog so onDestroy can dismiss it.
        activity.dialog = new CommonDialog(builder);
    }

    public void openFilePicker() {
        try {
            Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT); // Open a file browser action
            fileIntent.setType("video/*"); // Only allow video files
            // Request code 42 is the one onActivityResult accepts; any other code is ignored
            // there.
            startActivityForResult(fileIntent, 42); // Set response code and open the activity
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("performVideoSearch error = ", e, "LocalVsActivity");
            }
            ThemeUtils.showToastByCode(R.string.no_app_perform_find);
        }
    }

    /**
     * Result codes from doInBackground: 0 success, 1 failure or cancel, 2 file too large, 3
     * unsupported extension; onPostExecute and showImportError branch on them.
     */
    private static class VideoImportTask extends AsyncTask {
        public WeakReference<LocalVsActivity> activityRef;
        private Uri videoUri;

        public VideoImportTask(LocalVsActivity activity, Uri videoUri) {
            activityRef = new WeakReference<>(activity);
            this.videoUri = videoUri;
        }

        private LocalVsActivity getActivity() {
            return activityRef != null ? activityRef.get() : null;
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            LocalVsActivity activity = getActivity();
            if (activity == null) {
                // With the activity gone 0 is returned, but onPostExecute also finds no activity
                // and does nothing.
                return 0;
            }
            int result;
            if (DebugConfig.debugLogEnabled) {
                Log.d("LocalVsActivity", "start import");
            }
            Cursor cursor = null;
            try {
                // Size comes from the OpenableColumns.SIZE column; if the query returns null or
                // throws, the size check is skipped and the import goes on.
                cursor = activity.getContentResolver().query(videoUri, null, null, null, null);
                if (cursor != null) {
                    cursor.moveToFirst();
                    long fileSize = cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE));
                    if (DebugConfig.debugLogEnabled) {
                        Log.d("LocalVsActivity", "import file size=" + fileSize);
                    }
                    // The limit is 100 * 1024 * 1024 = 104,857,600 bytes; a 150 MB file returns 2,
                    // a file of exactly that size passes.
                    if (fileSize > 100 * 1024 * 1024) {
                        return 2;
                    }
                }
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    Log.d("LocalVsActivity", "get filesize error =" + e);
                }
            } finally {
                FileUtil.closeQuietly(cursor);
            }

            // Obtains a local File for the picked URI, with the cache directory as working
            // location; null ends the import with code 1.
            File file = EnvironmentUtil.getFileFromUri(videoUri, activity, activity.getCacheDir().toString());
            if (file == null) {
                return 1;
            }
            String name = file.getName();
            int indexOf = name.lastIndexOf('.');
            // The extension is checked only when the name has a dot, and case-insensitively, so
            // "clip.MP4" and a name with no dot both pass while "clip.mkv" returns 3.
            if (indexOf != -1) {
                String extendName = name.substring(indexOf);
                if (!extendName.equalsIgnoreCase(".mp4") && !extendName.equalsIgnoreCase(".mov") &&
                        !extendName.equalsIgnoreCase(".f4v") && !extendName.equalsIgnoreCase(".flv") &&
                        !extendName.equalsIgnoreCase(".3gp") && !extendName.equalsIgnoreCase(".avi")) {
                    return 3;
                }
            }
            String fileName = file.getName();
            String noExtendName;
            String nameDetail = null;
            // Example: "beach.mp4" gives noExtendName "beach" and nameDetail "beach_" followed by
            // the current timestamp; a name with no dot is used as is, without a timestamp.
            int index = fileName.lastIndexOf(".");
            if (index != -1) {
                noExtendName = fileName.substring(0, index);
                nameDetail = CommonUtils.newBuilderTwoStrings(noExtendName, "_").append(EasyDiyUtils.currentTimestamp()).toString();
            } else {
                noExtendName = fileName;
                nameDetail = noExtendName;
            }
            FileUtil.ensureDirExists(activity.rootPath);
            String separator = File.separator;
            // currentPath becomes rootPath/nameDetail_temp; the "_temp" suffix keeps
            // DataLoadTask's second pass from listing a folder that is still being filled.
            activity.currentPath = CommonUtils.appendThreeStrings(new StringBuilder().append(activity.rootPath), separator, nameDetail, "_temp");
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugAppend(CommonUtils.newBuilderWithString("activity.mCurrentPath="), activity.currentPath, "LocalVsActivity");
            }
            FileUtil.ensureDirExists(activity.currentPath);
            String tmpPath = CommonUtils.appendThreeStrings(new StringBuilder(), activity.currentPath, separator, fileName);

            // For "beach.mp4" the folder receives beach.mp4 (video track), beach.mp3 (audio track)
            // and beach.jpg (preview frame).
            String musicPath = CommonUtils.appendFourStrings(new StringBuilder(), activity.currentPath, separator, noExtendName, ".mp3");
            String imagePath = CommonUtils.appendFourStrings(new StringBuilder(), activity.currentPath, separator, noExtendName, ".jpg");
            // Only a failed video extraction is fatal; the audio extraction's outcome below is not
            // checked.
            if (!EnvironmentUtil.extractMedia(file.getPath(), tmpPath, "video/")) {
                return 1;
            }

            // Cancellation is checked between the long steps so a cancelled import stops early and
            // onCancelled cleans the folder.
            if (isCancelled()) {
                return 1;
            }
            EnvironmentUtil.extractMedia(file.getPath(), musicPath, "audio/");
            if (isCancelled()) {
                return 1;
            }
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                // getFrameAtTime with no argument returns a representative frame; the preview is
                // written only when a usable bitmap comes back.
                if (file.exists()) {
                    mmr.setDataSource(file.getAbsolutePath());
                    Bitmap bitmap = mmr.getFrameAtTime();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        EnvironmentUtil.saveBitmapToFile(bitmap, imagePath);
                    }
                }
                // The source file is deleted only when it lies inside the cache directory, i.e.
                // when it is a copy made for this import.
                if (file.getPath().startsWith(activity.getCacheDir().toString())) {
                    file.delete();
                }
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    Log.d("LocalVsActivity", "ImportVideo getPreview error=" + e);
                }
            } finally {
                try {
                    // Any Throwable from closing the retriever is logged so it cannot escape the
                    // task.
                    mmr.close();
                } catch (Throwable e) {
                    if (DebugConfig.debugLogEnabled) {
                        Log.e("LocalVsActivity", "ImportVideo  mmr.close error--" + e);
                    }
                }
            }

            // Dropping "_temp" publishes the folder under its final name; currentPath is updated
            // so that openImportedVideo and any cleanup act on the renamed folder.
            File temp = new File(activity.currentPath);
            String dstPath = activity.currentPath.replace("_temp", "");
            temp.renameTo(new File(dstPath));
            activity.currentPath = dstPath;
            if (isCancelled()) {
                return 1;
            }
            if (isCancelled()) {
                return 1;
            }
            if (DebugConfig.debugLogEnabled) {
                Log.d("LocalVsActivity", "end import");
            }
            result = 0;
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Clearing currentPath first means a failure before the folder is created leaves
            // nothing for TempFileCleanupTask to delete from an earlier import.
            LocalVsActivity activity = getActivity();
            if (activity != null) {
                activity.currentPath = null;
                showImporting(activity);
            }
        }

        @Override
        protected void onPostExecute(Object obj) {
            Integer result = (Integer)obj;
            if (DebugConfig.debugLogEnabled) {
                Log.d("LocalVsActivity", "onPostExecute result=" + result);
            }
            LocalVsActivity activity = getActivity();
            if (activity != null) {
                // Only code 1 triggers cleanup: codes 2 and 3 are returned before currentPath is
                // assigned, so no folder exists for them.
                if (result == 0) {
                    openImportedVideo(activity, activity.currentPath);
                } else {
                    activity.resetImportState(false);
                    showImportError(activity, result);
                    // clear temp path
                    if (result == 1) {
                        ThemeThreadUtils.execute(new TempFileCleanupTask(activity));
                    }
                }
            }
        }

        @Override
        protected void onCancelled() {
            if (DebugConfig.debugLogEnabled) {
                Log.d("LocalVsActivity", "onCancelled import");
            }
            LocalVsActivity activity = getActivity();
            // clear temp path
            if (activity != null) {
                ThemeThreadUtils.execute(new TempFileCleanupTask(activity));
            }
        }
    }

    static void openImportedVideo(LocalVsActivity activity, String path) {
        // path is the renamed import folder; the entry name is the base name of its first video
        // file, and its first image becomes the preview tag.
        File file = new File(path);
        ArrayList<File> imageFiles = new ArrayList<>();
        ArrayList<File> videoFiles = new ArrayList<>();
        VideoShowUtils.collectImageFiles(imageFiles, file);
        VideoShowUtils.collectVideoFiles(videoFiles, file);
        if (videoFiles.size() > 0) {
            String name = videoFiles.get(0).getName();
            int indexOf = name.lastIndexOf(".");
            String noExter = name;
            if (indexOf != -1) {
                noExter = name.substring(0, indexOf);
            }

            VideoInfo vInfo = new VideoInfo();
            vInfo.setLocalPath(file.getAbsolutePath());
            vInfo.setName(noExter);
            if (imageFiles.size() > 0) {
                vInfo.setTag(imageFiles.get(0).getAbsolutePath());
            }
            String videoPath = VideoShowUtils.getVideoUsingPath(activity);
            // The entry is marked in use when VideoShowUtils.getVideoUsingPath returns exactly
            // this folder's absolute path.
            if (!TextUtils.isEmpty(videoPath) && videoPath.equals(file.getAbsolutePath())) {
                vInfo.setFlag(true);
            }
            // Adding the item directly makes it appear in the grid without a full rescan.
            activity.adapter.addItem(vInfo);
            Intent intent = new Intent(activity, ResourceDetailActivity.class);
            intent.putExtra("local", true);
            intent.putExtra("using", vInfo.isFlag());
            intent.putExtra("file_path", vInfo.getLocalPath());
            intent.putExtra("name", vInfo.getName());
            intent.putExtra("default", false);
            intent.putExtra("preview_path", vInfo.getTag());
            activity.startActivity(intent);
            // Lets onStop take the import overlay down after the detail screen has covered this
            // one.
            activity.launchedDetail = true;
        } else {
            // A folder with no video file simply ends the import, with no error dialog.
            activity.resetImportState(false);
        }
    }

    static void showImportError(LocalVsActivity activity, int result) {
        int resId;
        // Code 1 maps to the general import error and 3 to the type error; every other code, in
        // practice 2, shows the size error.
        if (result == 1) {
            resId = R.string.local_video_import_error;
        } else if (result == 3) {
            resId = R.string.local_video_type_error;
        } else {
            resId = R.string.local_video_size_error;
        }
        CommonDialog.DialogBuilder builder = new CommonDialog.DialogBuilder(activity);
        builder.setMessage(resId);
        builder.setPositiveButton(android.R.string.ok,  null);
        activity.dialog = new CommonDialog(builder);
    }

    static void showImporting(LocalVsActivity activity) {
        activity.loadingView.startLoading();
        activity.progressImport.setVisibility(View.VISIBLE);
        activity.setHeaderTextAndMode(R.string.local_video_import, true);
        // The jump link is hidden during an import; resetImportState shows it again under the same
        // settings conditions.
        if (activity.isFromSettings) {
            activity.jumpTv.setVisibility(View.GONE);
        }
        activity.importing = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful pick for request 42 starts an import; a null data intent is ignored.
        // The task is stored so back and onDestroy can cancel it.
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri selectedVideoUri = data.getData();
                importTask = new VideoImportTask(this, selectedVideoUri);
                importTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
            }
        }
    }

    private void checkPermissionAndLoad() {

        // The callback is set before requesting, so a grant that arrives later also loads the
        // list.
        permissionHelper.setCallback(new PermissionHelper.StorageCallback() {
            @Override
            public void doStoragePermission() {
                loadVideos();
            }
        });
        // A true result means storage access is already available and loading starts at once;
        // otherwise the import button stays hidden until onVideosLoaded shows it.
        if (permissionHelper.requestStoragePermission(this)) {
            loadVideos();
        } else {
            videoImportView.setVisibility(View.GONE);
        }
    }

    /**
     * Re-checks the stored in-use path off the main thread, then asks the adapter to refresh its
     * current-path marker.
     */
    private static class RefreshVideosTask extends AsyncTask {
        public WeakReference<LocalVsActivity> activityRef;

        public RefreshVideosTask(LocalVsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected Object doInBackground(Object[] objs) {
            LocalVsActivity activity = activityRef != null ? activityRef.get() : null;
            if (Utilities2.isActivityAlive(activity)) {
                final String used_path = VideoShowUtils.getVideoUsedPath(activity);
                VideoShowUtils.isPathValid(activity, used_path);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object obj) {
            LocalVsActivity activity = activityRef != null ? activityRef.get() : null;
            // The adapter is touched only while the activity is alive and the task not cancelled.
            if (Utilities2.isActivityAlive(activity) && !isCancelled()) {
                if (activity.adapter != null) {
                    activity.adapter.updateCurrentPath();
                }
            }
        }
    }

    private void loadVideos() {
        // The spinner stays visible until onVideosLoaded; each call starts a new task and replaces
        // the stored reference.
        progressBar.setVisibility(View.VISIBLE);
        dataLoadTask = new DataLoadTask(this);
        dataLoadTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
    }

    private static class DataLoadTask extends AsyncTask {
        public WeakReference<LocalVsActivity> activityRef;
        /**
         * Filled on the background thread and read in onPostExecute on the main thread.
         */
        private ArrayList<VideoInfo> videoList;

        public DataLoadTask(LocalVsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        private LocalVsActivity getActivity() {
            return activityRef != null ? activityRef.get() : null;
        }

        @Override
        protected Object doInBackground(Object[] objs) {
            LocalVsActivity activity = getActivity();
            if (activity == null) {
                return null;
            }
            // Becomes true when any scanned entry is marked in use; it decides whether the
            // built-in default entry is marked.
            boolean isDefault = false;
            final String path = VideoShowUtils.getVideoUsingPath(activity);
            final String video_path = VideoShowUtils.getVideoUsedPath(activity);
            final String root_path = VideoShowUtils.getVideoShowDir(activity);
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugAppend(CommonUtils.newBuilderFiveStrings("DataLoadTask path=", path, ";video_path = ", video_path, ";root_path = "), root_path, "LocalVsActivity");
            }
            videoList = new ArrayList<>();
            final File root = new File(root_path);
            // A missing or non-directory root yields a list holding only the default entry.
            if (FileUtil.fileExists(root) && root.isDirectory()) {
                final File[] files = root.listFiles();
                if (files != null && files.length > 0) {
                    ArrayList<File> imageFiles = new ArrayList<>();
                    ArrayList<File> videoFiles = new ArrayList<>();
                    ArrayList<String> tmpList = new ArrayList<>();
                    // unzip the vs
                    for (final File file : files) {
                        if (DebugConfig.debugLogEnabled) {
                            Log.d("LocalVsActivity", "DataLoadTask file=" + file);
                        }
                        // First pass: each .vs archive is matched with a folder of the same path
                        // minus its extension, unpacked when needed.
                        if (!file.isDirectory() && file.getName().endsWith(".vs")) {
                            imageFiles.clear();
                            videoFiles.clear();
                            String file_path = file.getAbsolutePath();
                            // Example: root/beach_123.vs unpacks to root/beach_123.
                            int index = file_path.lastIndexOf(".");
                            String outPath = file_path;
                            if (index != -1) {
                                outPath = file_path.substring(0, index);
                            }

                            // Remembered so the second pass does not list the unpacked folder a
                            // second time as a plain directory.
                            tmpList.add(outPath);
                            File outF = new File(outPath);
                            String file_name = outF.getName();
                            boolean reInstall = false;
                            // The archive is unpacked again when its folder is missing or holds no
                            // image.
                            if (FileUtil.fileExists(outF)) {
                                VideoShowUtils.collectImageFiles(imageFiles, outF);
                                VideoShowUtils.collectVideoFiles(videoFiles, outF);
                                if (imageFiles.size() == 0) {
                                    reInstall = true;
                                }
                            } else {
                                reInstall = true;
                            }
                            if (reInstall) {
                                try {
                                    // Any partial folder is removed before unzipping; an unzip
                                    // error, or a folder still missing afterwards, skips the
                                    // archive.
                                    VideoShowUtils.deleteRecursively(outF);
                                    ThemeUtils.unzip(file_path, outPath);
                                } catch (Exception e) {
                                    if (DebugConfig.debugLogEnabled) {
                                        Log.d("LocalVsActivity", "doInBackground unzip Error=" + e + "  >> file_path =" + file_path);
                                    }
                                    continue;
                                }
                                if (FileUtil.fileExists(outF)) {
                                    VideoShowUtils.collectImageFiles(imageFiles, outF);
                                    VideoShowUtils.collectVideoFiles(videoFiles, outF);
                                } else {
                                    continue;
                                }
                            }
                            VideoInfo vInfo = new VideoInfo();
                            vInfo.setLocalPath(file_path);

                            String file_objs = file.getName();
                            // The ".vs" suffix guarantees a dot, so lastIndex is never -1.
                            // Example: "my_clip_123.vs" splits into three parts, the last "123.vs"
                            // of length 6, giving substring(0, 14 - 6 - 1) = "my_clip"; "clip.vs"
                            // has one part and gives "clip".
                            int index2 = file_objs.length();
                            int lastIndex = file_objs.lastIndexOf(".");
                            String[] nameParts = file_objs.split("_");
                            int len = nameParts.length;
                            if (len < 2) {
                                file_objs = file_objs.substring(0, lastIndex);
                            } else {
                                file_objs = file_objs.substring(0, index2 - nameParts[len - 1].length() - 1).replace("_", " ");
                            }
                            // Spaces become underscores, so "my clip.vs" is named "my_clip" as
                            // well.
                            file_objs = file_objs.replace(" ", "_");
                            vInfo.setName(file_objs);
                            if (imageFiles.size() > 0) {
                                vInfo.setTag(imageFiles.get(0).getAbsolutePath());
                            }
                            // An archive entry is in use when the using path contains its folder
                            // name and the used video path is still valid.
                            if (!TextUtils.isEmpty(path) && path.contains(file_name)
                                    && VideoShowUtils.isPathValid(activity, video_path)) {
                                vInfo.setFlag(true);
                                isDefault = true;
                            }
                            if (DebugConfig.debugLogEnabled) {
                                CommonUtils.logDebugConcat("DataLoadTask mList add = ", file_path, "LocalVsActivity");
                            }
                            videoList.add(vInfo);
                        }
                    }

                    // Second pass: plain directories that are neither unpacked archives nor
                    // "_temp" working folders, listed only when they contain at least one video
                    // file.
                    for (final File file : files) {
                        if (file.isDirectory()) {
                            if (!tmpList.isEmpty() && tmpList.contains(file.getAbsolutePath())) {
                                continue;
                            }
                            if (!file.getAbsolutePath().endsWith("_temp")) {
                                imageFiles.clear();
                                videoFiles.clear();
                                VideoShowUtils.collectImageFiles(imageFiles, file);
                                VideoShowUtils.collectVideoFiles(videoFiles, file);
                                if (videoFiles.size() > 0) {
                                    // The entry name is the first video's base name, e.g. "beach"
                                    // for beach.mp4.
                                    String file_objs = videoFiles.get(0).getName();
                                    int lastIndex = file_objs.lastIndexOf(".");
                                    if (lastIndex != -1) {
                                        file_objs = file_objs.substring(0, lastIndex);
                                    }
                                    VideoInfo vInfo = new VideoInfo();
                                    vInfo.setLocalPath(file.getAbsolutePath());
                                    vInfo.setName(file_objs);
                                    if (imageFiles.size() > 0) {
                                        vInfo.setTag(imageFiles.get(0).getAbsolutePath());
                                    }
                                    // Directories are matched by exact absolute path, unlike the
                                    // name-contains test used for archives.
                                    if (!TextUtils.isEmpty(path) && path.equals(file.getAbsolutePath())
                                            && VideoShowUtils.isPathValid(activity, video_path)) {
                                        vInfo.setFlag(true);
                                        isDefault = true;
                                    }
                                    if (DebugConfig.debugLogEnabled) {
                                        Log.d("LocalVsActivity", "DataLoadTask mList add file = " + file);
                                    }
                                    videoList.add(vInfo);
                                }
                            }
                        }
                    }
                }
            }
            // The built-in entry goes to index 0 and is marked when no scanned entry is in use, or
            // when the using path is literally "default_path".
            VideoInfo defaultInfo = new VideoInfo();
            defaultInfo.setLocalPath("default_path");
            defaultInfo.setName(getActivity().getResources().getString(R.string.religion_names_01));
            defaultInfo.setEnabled(true);
            defaultInfo.setFlag(!isDefault);
            defaultInfo.setCategory(R.drawable.default_incall_view);
            if (("default_path").equals(path)) {
                defaultInfo.setFlag(true);
            }
            videoList.add(0, defaultInfo);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object obj) {
            LocalVsActivity activity = getActivity();
            // The result is delivered only while the activity exists and the task was not
            // cancelled.
            if (activity != null && !isCancelled()) {
                LocalVsActivity.onVideosLoaded(activity, videoList);
            }
        }
    }

    static void onVideosLoaded(LocalVsActivity activity, ArrayList videos) {
        // Ends the loading state: the spinner goes away and the import button becomes visible and
        // usable.
        activity.progressBar.setVisibility(View.GONE);
        activity.videoImportView.setVisibility(View.VISIBLE);
        activity.videoImportView.setEnabled(true);
        // The adapter is created once and refilled on later loads; a null or empty list leaves the
        // grid as it was.
        if (videos != null && !videos.isEmpty()) {
            if (activity.adapter != null) {
                activity.adapter.replaceItems(videos);
            } else {
                activity.adapter = new VideoShowAdapter(activity, videos, activity.gridSpan);
                activity.resourceList.setAdapter(activity.adapter);
            }
        }
    }

    /**
     * Removes a failed or cancelled import's working folder and any archive named after it; runs
     * on ThemeThreadUtils' executor.
     */
    private static class TempFileCleanupTask implements Runnable {
        public WeakReference<LocalVsActivity> activityRef;

        public TempFileCleanupTask(LocalVsActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            LocalVsActivity activity = activityRef != null ? activityRef.get() : null;
            // An empty currentPath means no folder was created, so nothing is deleted.
            if (activity != null && !TextUtils.isEmpty(activity.currentPath)) {
                final File tempfile = new File(activity.currentPath);
                if (FileUtil.fileExists(tempfile)) {
                    VideoShowUtils.deleteRecursively(tempfile);
                }
                // Example: for currentPath root/beach_123 this also deletes root/beach_123.vs if
                // present.
                final File zipfile = new File(CommonUtils.appendTwoStrings(new StringBuilder(), activity.currentPath, ".vs"));
                if (FileUtil.fileExists(zipfile)) {
                    VideoShowUtils.deleteRecursively(zipfile);
                }
            }
        }
    }

    public void setSelectionMode(boolean selecting, VideoInfo info) {
        // Requires the adapter to exist. Entering selection mode swaps the header text, jump link
        // and import button for the delete header and delete button; leaving swaps them back.
        adapter.setSelectionMode(selecting, info);
        if (selecting) {
            headerText.setVisibility(View.GONE);
            if (isFromSettings) {
                jumpTv.setVisibility(View.GONE);
            }
            videoImportView.setVisibility(View.GONE);
            deleteHead.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.VISIBLE);
            updateSelectedCount();
        } else {
            headerText.setVisibility(View.VISIBLE);
            // On leaving, the jump link returns only under the same settings conditions as in
            // onCreate.
            if (isFromSettings && !ThemeManager.isWallpaperSettingEnabled()) {
                jumpTv.setVisibility(View.VISIBLE);
            }
            videoImportView.setVisibility(View.VISIBLE);
            deleteHead.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
        }
    }

    public void updateSelectedCount() {
        // Example: three selected items show "3 " followed by the label; with none selected the
        // delete button and icon are disabled.
        deleteSelectedText.setText(adapter.getSelectedCount() + " " + getResources().getString(R.string.text_local_selected_num));
        deleteButton.setEnabled(adapter.getSelectedCount() > 0);
        deleteIcon.setEnabled(adapter.getSelectedCount() > 0);
    }

    public void setHeaderTextAndMode(int resId, boolean importing) {
        // During selection, an import shows the header text and hides the delete controls, and
        // ending it does the reverse; outside selection only the text changes.
        if (adapter != null && adapter.isSelectionMode()) {
            headerText.setVisibility(importing ? View.VISIBLE : View.GONE);
            deleteHead.setVisibility(importing ? View.GONE : View.VISIBLE);
            deleteButton.setVisibility(importing ? View.GONE : View.VISIBLE);
        }
        headerText.setText(resId);
    }

    private final BroadcastReceiver storageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("action = ", action, "LocalVsActivity");
            }
            // The app-local video broadcast reloads the whole list unless it reports a delete;
            // every media unmount, eject or removal only refreshes the in-use marker.
            if ("com.transsion.theme.broadcast_video".equals(action)) {
                boolean isDelete = intent.getBooleanExtra("isDelete", false);
                if (!isDelete) {
                    loadVideos();
                }
            } else {
                new RefreshVideosTask(LocalVsActivity.this).executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
            }
        }
    };

    private SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
            // The value is read again from the storage-context preferences; when it is true, any
            // privacy prompt on this screen is dismissed.
            if ("sp_key_analytics_status_0716".equals(key)) {
                boolean report_for_self =  ItelUtils.getStorageContext(LocalVsActivity.this, "analytics_preferences")
                        .getSharedPreferences("analytics_preferences", Context.MODE_PRIVATE)
                        .getBoolean("sp_key_analytics_status_0716", false);
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugBoolean("onSharedPreferenceChanged report_for_self = ", report_for_self, "LocalVsActivity");
                }
                if (report_for_self) {
                    AnalyticsPrivacy.dismissPrivacyFragment(LocalVsActivity.this);
                }
            }
        }
    };

    static void showHeadPopup(LocalVsActivity activity, View view) {
        // The popup is created on first use and then reused, so the entry listeners are set only
        // once; its width is half the screen, e.g. 540 px on a 1080 px display.
        if (activity.headPopup == null) {
            View contentView = LayoutInflater.from(activity).inflate(R.layout.local_head_pop_window, null);

            activity.selectAllView = contentView.findViewById(R.id.select_all);
            activity.unselectAllView = contentView.findViewById(R.id.unselect_all);

            activity.selectAllView.setOnClickListener(activity.selectionClickListener);
            activity.unselectAllView.setOnClickListener(activity.selectionClickListener);

            activity.headPopup = new PopupWindow(contentView, activity.getResources().getDisplayMetrics().widthPixels / 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }
        activity.headPopup.setElevation(activity.getResources().getDimension(R.dimen.four_dp));
        // Focusable and outside-touchable, so a touch outside the popup closes it.
        activity.headPopup.setFocusable(true);
        activity.headPopup.setOutsideTouchable(true);
        activity.headPopup.showAsDropDown(view, 0, 0);
    }

    static void dismissHeadPopup(LocalVsActivity activity) {
        // Safe to call before the popup was ever created.
        if (activity.headPopup != null) {
            activity.headPopup.dismiss();
        }
    }
}
