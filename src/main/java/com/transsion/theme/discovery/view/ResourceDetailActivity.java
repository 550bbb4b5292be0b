/*
 * Shows the detail page for one theme resource and drives its download, apply and delete actions.
 * onCreate reads the resource id and type from the launching Intent. It then fills the page in one
 * of three ways: built-in lock screen types get a model built in code, remote resources use cached
 * JSON from the "xConfig" preferences, and otherwise a pull-to-refresh load asks the presenter.
 * The presenter reports back through the ResourceDetailView callbacks. Those callbacks switch the
 * bottom area between the download/apply button and the progress row. The button's tag ("download"
 * or "apply") decides what onClick does.
 */
package com.transsion.theme.discovery.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.dialog.util.DialogUtils;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okserver.download.DownloadInfo;
import com.transsion.itel.launcher.R;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.common.ThemeDialog;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.DownloadManager;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.utils.DebugFlags;
import com.transsion.theme.common.utils.NetworkUtils;
import com.transsion.theme.detail.presenter.ResourceDetailPresenterImpl;
import com.transsion.theme.resource.parser.ResourceModelParser;
import com.transsion.theme.resource.view.ResourceDetailView;
import com.transsion.theme.ThemeUtils;

import java.text.NumberFormat;

/**
 * The activity is both the view the presenter reports to and the click handler for the button, the
 * pause/resume icons and the title bar's right action.
 */
public class ResourceDetailActivity extends BaseThemeActivity implements ResourceDetailView, View.OnClickListener {
    private static final String TAG = ResourceDetailActivity.class.getSimpleName();
    private com.transsion.theme.image.ImageLoader imageLoader;
    private DownloadManager downloadManager;
    private ImageView coverView;
    private ImageView stopButton;
    private ImageView goingButton;
    private TextView nameView;
    private TextView sizeView;
    private TextView descriptionView;
    private TextView authorView;
    private LinearLayout detailLayout;
    private RelativeLayout downloadActionLayout;
    private RelativeLayout downloadingState;
    private Button downloadButton;
    private ProgressBar progressBar;
    private TextView downloadingText;
    /**
     * Read from the Intent in onCreate and compared with equals throughout, so it must be
     * non-null; "default_lock" and "mgz_lock" mark local themes, and "vlife" has its own apply
     * handling.
     */
    private String resourceType;
    private int resourceId;
    private PermissionHelper permissionHelper;
    /**
     * Built in code for local themes, parsed from cached JSON, or delivered by onDataLoaded;
     * updateDetailViews and the click handlers read it without a null check.
     */
    private com.transsion.theme.detail.bean.ResourceModel resourceModel;
    private com.transsion.theme.resource.presenter.ResourceDetailPresenter presenter;
    /**
     * Created on the first delete click and only dismissed, never cleared, in onDeleteSuccess.
     */
    private ProgressDialog progressDialog;
    /**
     * Becomes true once a model is shown; showLoadError then keeps the content visible instead of
     * swapping in the error view.
     */
    private boolean loaded;
    private RefreshView refreshView;
    PullToRefreshScrollView scrollView;
    /**
     * True only for the two built-in lock screen types; these skip presenter loading,
     * download-state checks and pull-to-refresh.
     */
    private boolean isLocalTheme;

    /**
     * Runs from the pull-to-refresh listener; when offline it ends the refresh animation itself,
     * because no presenter callback will arrive to do it.
     */
    private void refreshDetail() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (DebugFlags.enabled) {
                Log.d(TAG, "loadResourceDetail=");
            }
            // The content is made visible before loading so a previous error view does not stay on
            // top of the result.
            scrollView.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            presenter.loadDetail(resourceId);
        } else {
            scrollView.onRefreshComplete();
            // Code -3 is the value this offline branch hands to RefreshView.setTextInfo.
            showLoadError(-3);
        }
    }

    /**
     * Swaps the download button for the progress row and sets the bar and label; state 3 then
     * replaces the percentage text with the pause label and shows the resume icon.
     */
    private void updateDownloadProgress(int percent, int downloadState) {
        downloadButton.setVisibility(View.GONE);
        downloadingState.setVisibility(View.VISIBLE);
        progressBar.setMax(100);
        progressBar.setProgress(percent);
        NumberFormat format = NumberFormat.getPercentInstance();
        // The percent is scaled to a fraction for the locale percent format, e.g. 45 becomes 0.45,
        // which formats as "45%" in an English locale.
        String p = format.format(percent / 100.0);
        String downloading = getResources().getString(R.string.text_downloading_progress);
        downloadingText.setText(downloading + " " + p);
        // 3: paused, 2: downloading
        if (downloadState == 3) {
            // This overwrites the percentage label set just above, so a paused download shows only
            // the pause text.
            downloadingText.setText(getResources().getText(R.string.text_pause));
            stopButton.setVisibility(View.GONE);
            goingButton.setVisibility(View.VISIBLE);
            goingButton.setEnabled(true);
        } else if (downloadState == 2) {
            stopButton.setVisibility(View.VISIBLE);
            // Re-enabling here undoes the disable done by the stop click, so the pause icon works
            // again once progress resumes.
            stopButton.setEnabled(true);
            goingButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDownloadProgress(int percent, int downloadState) {
        updateDownloadProgress(percent, downloadState);
    }

    /**
     * When content was already loaded, an error leaves the page as it is; the no-network toast is
     * shown in either case.
     */
    private void showLoadError(int errorCode) {
        if (!loaded) {
            scrollView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            refreshView.setTextInfo(errorCode);
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ThemeUtils.showToast(R.string.text_no_network);
        }
    }

    /**
     * Needs a non-null resourceModel. Fills the text fields, then either sets a bundled cover
     * image (local) or loads the cover and works out the download state (remote).
     */
    private void updateDetailViews() {
        nameView.setText(resourceModel.getName());
        // Bytes to megabytes, rounded to two decimals: 1,234,567 bytes gives 1.17737, times 100
        // rounds to 118, divided by 100 gives 1.18.
        float dd = (float) ((double) (resourceModel.getSize() * 1.0 / 1024 / 1024));
        float size = (float) Math.round(dd * 100) / 100;

        String sizeStr = NumberFormat.getNumberInstance().format(size)
                + getResources().getString(R.string.unit_mb);

        String author = resourceModel.getAuthor();
        String description = resourceModel.getDescription();
        sizeView.setText(sizeStr);
        // The logo drawable goes in the end slot in right-to-left layouts and the start slot
        // otherwise, so it always precedes the author name in reading order.
        if (NetworkUtils.isRtl()) {
            authorView
                    .setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            getResources().getDrawable(R.drawable.def_logo),
                            null);
        } else {
            authorView
                    .setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.def_logo),
                            null, null, null);
        }
        authorView.setText(author);
        descriptionView.setText(description);
        if (isLocalTheme) {
            if (resourceType.equals("mgz_lock")) {
                // Looked up by name at runtime; if it is not found, the cover keeps whatever the
                // layout set.
                Drawable drawable = NetworkUtils.getDrawableByName(this, "mgz_detail");
                if (drawable != null) {
                    coverView.setImageDrawable(drawable);
                }
            } else if (resourceType.equals("default_lock")) {
                Drawable drawable = NetworkUtils.getDrawableByName(this, "default_detail");
                if (drawable != null) {
                    coverView.setImageDrawable(drawable);
                }
            }
        } else {
            imageLoader.loadInto(resourceModel.getCoverUrl(), coverView);
            // The presenter gets the name and download URL before any download-state query or
            // download call that depends on them.
            presenter.setResourceName(resourceModel.getName());
            presenter.setResourceUrl(resourceId,
                    resourceModel.getDownloadUrl());
            DownloadInfo downloadInfo = null;
            boolean isDownloading = false;
            String mTag = TAG;
            // With no task manager, isDownloading stays false and the state is asked of the
            // presenter instead.
            if (downloadManager.getTaskManager() != null) {
                downloadInfo = downloadManager.getDownloadInfo(resourceId + "");
                if (DebugFlags.enabled) {
                    Log.d(mTag, "downloadInfo=" + downloadInfo);
                }
                if (downloadInfo != null) {
                    if (DebugFlags.enabled) {
                        Log.d(mTag, "downloadInfo.getState()=" + downloadInfo.getState());
                    }
                }
                // Only state 2 (actively downloading) takes the progress branch; a paused task
                // goes through checkDownloadState.
                isDownloading = downloadInfo != null
                        && downloadInfo.getState() == 2;
            }
            if (isDownloading) {
                setCellsVisibility(true);
                DownloadInfo info = downloadManager.getDownloadInfo(resourceId + "");
                if (info != null) {
                    // getProgress is a fraction, so 0.376 becomes 37; the int cast truncates
                    // rather than rounds.
                    updateDownloadProgress((int) (info.getProgress() * 100),
                            info.getState());
                }
            } else {
                // The cells stay hidden on this path; onDownloadStatus is where they are shown
                // together with the resulting button state.
                presenter.checkDownloadState(resourceId, false,
                        false, false);
            }
        }
    }

    /**
     * Restores the button in place of the progress row and re-enables it; the tag written here is
     * what onClick checks to choose between apply and download.
     */
    private void updateDownloadButton(int state) {
        downloadButton.setVisibility(View.VISIBLE);
        downloadingState.setVisibility(View.GONE);
        if (!downloadButton.isEnabled()) {
            downloadButton.setEnabled(true);
        }
        // 0: installed, 1: download can be continued, otherwise: not downloaded
        if (state == 0) {
            downloadButton.setTag("apply");
            downloadButton.setText(getResources().getString(R.string.text_apply_theme));
        } else if (state == 1) {
            downloadButton.setTag("download");
            downloadButton.setText(getResources().getString(R.string.text_continue_download));
        } else {
            downloadButton.setTag("download");
            downloadButton.setText(getResources().getString(R.string.text_theme_download));
        }

    }

    @Override
    public void onDownloadError(final int errorCode) {
        // The work is posted with runOnUiThread because it changes views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Code 1 leaves the button offering to continue; any other code resets it to a
                // fresh download and reports failure.
                if (errorCode == 1) {
                    updateDownloadButton(1);
                    ThemeUtils.showToast(R.string.download_paused);
                } else {
                    updateDownloadButton(2);
                    ThemeUtils.showToast(R.string.download_fail);
                }
            }
        });
    }

    @Override
    public void onResourceError(int errorCode) {
        // Codes 5 and 4 get their own messages; every code hides the delete action and resets the
        // button to download.
        if (5 == errorCode) {
            ThemeUtils.showToast(R.string.resource_not_exist);
        } else if (4 == errorCode) {
            ThemeUtils.showToast(R.string.file_download_again);
        }
        rightActionView.setVisibility(View.GONE);
        updateDownloadButton(2);
    }

    @Override
    public void onLoadError(int errorCode) {
        scrollView.onRefreshComplete();
        showLoadError(errorCode);
    }

    @Override
    public void onDownloadReady(final String filePath) {
        // Once the file is ready, the button turns into apply and the delete action becomes
        // available.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateDownloadButton(0);
                rightActionView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onDownloadStatus(int state) {
        downloadButton.setEnabled(true);
        if (state == 0) {
            updateDownloadButton(0);

            if (resourceType.equals("vlife")) {
                // The applied vlife id is stored as a string, so resourceId is turned into one for
                // the comparison, e.g. 123 becomes "123".
                String vlifeApplyId = (String) ThemeUtils.get(this, "xConfig", "vlife_apply_id", "");
                if (vlifeApplyId != null && vlifeApplyId.equals(resourceId + "")) {
                    rightActionView.setVisibility(View.GONE);
                    // The resource already in use gets a disabled "using" button and no delete
                    // action.
                    downloadButton.setText(getResources().getString(R.string.text_using));
                    downloadButton.setEnabled(false);
                } else {
                    rightActionView.setVisibility(View.VISIBLE);
                }
            } else {
                rightActionView.setVisibility(View.VISIBLE);
            }
        } else if (state == 1) {
            updateDownloadButton(1);
        }
        if (DebugFlags.enabled) {
            Log.d(TAG, "mDownloadButton.setEnabled true");
        }
        setCellsVisibility(true);
    }

    @Override
    public void onDeleteSuccess() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        rightActionView.setVisibility(View.GONE);
        // The tag goes back to "download", so the next click starts a new download rather than
        // applying the deleted file.
        downloadButton.setTag("download");
        downloadButton.setText(getResources().getString(R.string.text_theme_download));
        ThemeUtils.showToast(R.string.delete_successful);
    }

    @Override
    public void onApplySuccess() {
        if (resourceType.equals("vlife")) {
            // Stores the applied vlife id in the same preference key that onDownloadStatus reads.
            ThemeUtils.put(this, "xConfig", "vlife_apply_id", resourceId + ""); //存储当前设置的vlife ID
            ThemeDialog.ThemeDialogBuilder builder = new ThemeDialog.ThemeDialogBuilder(this);
            builder.setTitle(R.string.theme_setting_succeed);
            builder.setMessage(R.string.vlife_apply_msg);
            builder.setPositiveButton(R.string.vlife_apply_button_text, new VlifeApplyListener(this));
            new ThemeDialog(builder);
        } else {
            // The same key now holds a type name instead of an id; onCreate compares it with
            // resourceType to mark a local theme as in use.
            ThemeUtils.put(this, "xConfig", "vlife_apply_id", resourceType);
            ThemeUtils.showToast(R.string.theme_setting_succeed);
            finish();
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (R.id.btn_download_resource == id) {
            String tag = (String) view.getTag();
            if ("apply".equals(tag)) {
                // The presenter gets the string "true" only for "mgz_lock" and "false" for every
                // other type.
                String iswallpaper = "false";
                if (resourceType.equals("mgz_lock")) {
                    iswallpaper = "true";
                } else {
                    iswallpaper = "false";
                }
                presenter.applyTheme(resourceId, iswallpaper);
            } else {
                // When hasPermission returns false nothing starts here; the onGranted callback set
                // in onCreate starts the download once permission is granted.
                if (permissionHelper.hasPermission(this)) {
                    checkNetworkAndDownload(this, false);
                }
            }
        } else if (R.id.downing_stop == id) {
            presenter.pauseDownload(resourceModel.getId(), resourceModel.getDownloadUrl());
            // Disabled so repeated taps send only one pause; a state-2 progress update enables it
            // again.
            stopButton.setEnabled(false);

        } else if (R.id.downing_going == id) {
            // Disabled until checkNetworkAndDownload fails, the mobile-data dialog is declined, or
            // a paused progress update enables it again.
            goingButton.setEnabled(false);
            checkNetworkAndDownload(this, true);

        } else if (R.id.theme_title_right_iv == id) {
            // The dialog is created only on the first delete; later deletes call the presenter
            // without a new dialog.
            if (progressDialog == null) {
                String message = getResources().getString(R.string.delete_tip);
                if (message != null) {
                    progressDialog = DialogUtils.createProgressDialog(this, message);
                    progressDialog.show();
                }
            }
            if (DebugFlags.enabled) {
                Log.d(TAG,
                        "mResourceModel.getResourceId()="
                                + resourceModel.getId());
            }
            presenter.deleteResource(resourceModel.getId(), resourceType);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kika_detail_layout);
        downloadManager = new DownloadManager();
        imageLoader = new com.transsion.theme.image.ImageLoader(Glide.with(this));
        permissionHelper = new PermissionHelper();
        // Lets a permission grant continue the fresh download that the click could not start.
        permissionHelper.setCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                checkNetworkAndDownload(ResourceDetailActivity.this, false);
            }
        });

        scrollView = (PullToRefreshScrollView) findViewById(R.id.resource_scroll_view);
        initTitleBar(R.drawable.ic_theme_actionbar_back, R.string.detail_text, R.drawable.ic_th_delete);
        rightActionView.setVisibility(View.GONE);
        titleLeftView.setOnClickListener(titleLeftClickListener);

        refreshView = (RefreshView) findViewById(R.id.refresh_view);
        sizeView = (TextView) findViewById(R.id.src_size);
        descriptionView = (TextView) findViewById(R.id.resource_description);
        authorView = (TextView) findViewById(R.id.author_tv);

        detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
        downloadActionLayout = (RelativeLayout) findViewById(R.id.resource_download_action);

        coverView = (ImageView) findViewById(R.id.preview_cover);
        nameView = (TextView) findViewById(R.id.resource_name);
        downloadButton = (Button) findViewById(R.id.btn_download_resource);
        downloadButton.setTag("download");
        // Stays disabled until a download state or an apply option is known.
        downloadButton.setEnabled(false);
        stopButton = (ImageView) findViewById(R.id.downing_stop);
        goingButton = (ImageView) findViewById(R.id.downing_going);
        progressBar = (ProgressBar) findViewById(R.id.downing_progress);
        downloadingText = (TextView) findViewById(R.id.downing_tv);
        downloadingState = (RelativeLayout) findViewById(R.id.downing_state);
        downloadButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        goingButton.setOnClickListener(this);
        rightActionView.setOnClickListener(this);
        refreshView.setButtonListener(new RefreshButtonListener(this));
        // The detail and action areas stay hidden until the content and download state are known.
        setCellsVisibility(false);
        Intent intent = getIntent();
        // A missing extra falls back to id 0.
        resourceId = intent.getIntExtra("resourceId", 0);
        resourceType = intent.getStringExtra("resourceType");
        if (resourceType.equals("default_lock")
                || resourceType.equals("mgz_lock")) {
            isLocalTheme = true;
        } else {
            isLocalTheme = false;
        }

        ResourceDetailPresenterImpl presenterImpl = new ResourceDetailPresenterImpl(this, this);
        presenter = presenterImpl;
        presenterImpl.setResourceType(resourceType);
        RelativeLayout coverLayout = (RelativeLayout) findViewById(R.id.cover_layout);
        int margin = getResources().getDimensionPixelSize(R.dimen.sixteen_dp);
        int width = getResources().getDisplayMetrics().widthPixels - 2 * margin;
        int height = getResources().getDimensionPixelSize(R.dimen.two_hundred_and_eighty_four_dp);
        // The cover uses a 9:16 portrait ratio from the fixed height, e.g. 852 px high gives 852 *
        // 9 / 16 = 479 px wide after integer division.
        width = height * 9 / 16;
        ViewGroup.LayoutParams params = coverLayout.getLayoutParams();
        params.height = height;
        params.width = width;

        // Local themes need no network: an "Official" model of exactly 1 MiB is built, which
        // updateDetailViews shows as "1" plus the MB unit.
        if (isLocalTheme) {
            resourceModel = new com.transsion.theme.detail.bean.ResourceModel();
            resourceModel.setAuthor("Official");
            resourceModel.setSize(1024L * 1024L);
            if (resourceType.equals("default_lock")) {
                resourceModel.setName(getResources().getString(R.string.default_lockscreen));
                resourceModel.setDescription(getResources().getString(R.string.default_lockscreen));
            } else if (resourceType.equals("mgz_lock")) {
                resourceModel.setName(getResources().getString(R.string.mgz_lockscreen));
                resourceModel.setDescription(getResources().getString(R.string.mgz_lockscreen));
            }
            updateDetailViews();
            downloadButton.setTag("apply");

            // An empty default means no theme is recorded, so only a matching type name marks this
            // one as in use.
            String vlifeApplyId = (String) ThemeUtils.get(this, "xConfig", "vlife_apply_id", "");

            if (resourceType.equals(vlifeApplyId)) {
                downloadButton.setText(getResources().getString(R.string.text_using));
                downloadButton.setEnabled(false);
            } else {
                downloadButton.setText(getResources().getString(R.string.text_apply_theme));
                downloadButton.setEnabled(true);
            }
            setCellsVisibility(true);
        } else {
            String json = "";
            // The cache key joins type and id, e.g. "vlife" and 123 give "vlife123".
            String key = resourceType + resourceId;
            json = (String) ThemeUtils.get(this, "xConfig", key, "");
            if (DebugFlags.enabled) {
                Log.d(TAG,
                        "key=" + key + "\n"
                                + "+ json=" + json);
            }
            // Cached JSON shows the page at once and sets loaded; otherwise the refresh indicator
            // is shown and the listener below calls refreshDetail.
            if (json != null && !json.isEmpty()) {
                loaded = true;
                ResourceModelParser parser = new ResourceModelParser();
                resourceModel = parser.parse(json);
            }
            if (loaded) {
                updateDetailViews();
            } else {
                scrollView.setRefreshing();
            }
        }
        // Pull-to-refresh is wired only for remote resources, because local ones have nothing to
        // fetch.
        if (!isLocalTheme) {
            scrollView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
                        @Override
                        public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                            refreshDetail();
                        }

                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image loader and cover drawable, then detaches the presenter; remote pages
        // also unregister and ask the presenter to cancel the current resource's download.
        imageLoader.clear();
        coverView.setImageDrawable(null);
        scrollView.onRefreshComplete();
        presenter.detach();
        if (!isLocalTheme) {
            presenter.unregisterListener();
            if (resourceModel != null) {
                presenter.cancelDownload(resourceModel.getId(),
                        resourceModel.getDownloadUrl());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the grant result so PermissionHelper can fire the onGranted callback set in
        // onCreate.
        permissionHelper.onPermissionsResult(this, permissions, grantResults);
    }

    @Override
    public void onDataLoaded(Object data) {
        // The presenter's data is cast to the model type. loaded is set only after the views are
        // filled and the refresh animation is stopped.
        resourceModel = (com.transsion.theme.detail.bean.ResourceModel) data;
        updateDetailViews();
        scrollView.onRefreshComplete();
        loaded = true;
    }

    /**
     * Checks storage, then connectivity, then network type. On mobile data it asks for
     * confirmation before resuming (isContinue) or starting a fresh download.
     */
    private void checkNetworkAndDownload(Context context, final boolean isContinue) {
        if (!NetworkUtils.isStorageAvailable()) {
            NetworkUtils.showStorageUnavailableTip(ResourceDetailActivity.this);
            // Each failure path re-enables the resume icon that the resume click disabled, so the
            // user can retry.
            if (!goingButton.isEnabled()) {
                goingButton.setEnabled(true);
            }
        } else if (!NetworkUtils.isNetworkAvailable(this)) {
            ThemeUtils.showToast(R.string.text_no_network);
            if (!goingButton.isEnabled()) {
                goingButton.setEnabled(true);
            }
        } else {
            // On mobile data the download waits for the dialog's positive button; the negative
            // button only restores the resume icon.
            if (NetworkUtils.isMobileNetwork(context)) {
                ThemeDialog.ThemeDialogBuilder builder = new ThemeDialog.ThemeDialogBuilder(this);
                builder.setTitle(R.string.text_reminder);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isContinue) {
                            resumeDownload(ResourceDetailActivity.this);
                        } else {
                            startDownload();
                        }
                    }
                });
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        goingButton.setEnabled(true);
                    }
                });
                builder.setMessage(R.string.text_download_mobile_only);
                new ThemeDialog(builder);
            } else if (isContinue) {
                resumeDownload(this);
            } else {
                startDownload();
            }
        }

    }

    /**
     * Static, so it takes the activity explicitly; it is called both directly and from the dialog
     * listener above.
     */
    static void resumeDownload(ResourceDetailActivity resourceDetailActivity) {
        resourceDetailActivity.presenter.continueDownload(
                resourceDetailActivity.resourceModel.getId(), resourceDetailActivity.resourceModel.getDownloadUrl(),
                false, false);
    }

    private void startDownload() {
        // Shows 0% in the downloading state right away, before the presenter reports any progress.
        updateDownloadProgress(0, 2);
        presenter.startDownload(resourceModel.getId(),
                resourceModel.getDownloadUrl(), false, false);
    }

    /**
     * Shows or hides the detail block and the download action area together, so neither appears
     * without the other.
     */
    private void setCellsVisibility(boolean visibility) {
        if (DebugFlags.enabled) {
            Log.d(TAG, "setCellsVisibility flag=" + visibility);
        }
        if (visibility) {
            detailLayout.setVisibility(View.VISIBLE);
            downloadActionLayout.setVisibility(View.VISIBLE);
        } else {
            detailLayout.setVisibility(View.GONE);
            downloadActionLayout.setVisibility(View.GONE);
        }
    }

}
