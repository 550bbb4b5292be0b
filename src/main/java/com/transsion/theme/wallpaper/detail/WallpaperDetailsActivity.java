/*
 * Shows one wallpaper's preview with a download, apply or select button and a grid of related
 * wallpapers, driven by a WallpaperDetailPresenter. The wallpaper arrives one of two ways: a
 * deep-link Uri whose query parameters build a WallpaperBean (fromUri), or a sticky EventBus
 * MessageEvent carrying a list and a position. Both paths hand the event to
 * presenter.onEventReceived, and the WallpaperDetailsView methods implemented here render what
 * comes back. Download results arrive through onLoadFinished, onLoadFailed and a local broadcast,
 * each of which refreshes the screen through WallpaperRefreshTask. Tapping the preview opens a
 * scroll-detail screen for request 1001, and finish reports the last position back to the parent
 * list through a holder event chosen by parentName.
 */
package com.transsion.theme.wallpaper.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.basemvp.BaseMvpActivity;
import com.transsion.theme.common.basemvp.BaseMvpPresenter;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util.ActivityStack;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperBean;
import com.transsion.theme.wallpaper.model.WallpaperItem;
import com.transsion.theme.wallpaper.view.WallpaperSetter;
import com.transsion.theme.listener.ListenerRegistry;
import com.transsion.theme.wallpaper.adapter.RecommendAdapter;
import com.transsion.theme.holder.CountHolder;
import com.transsion.theme.holder.IndexHolder;
import com.transsion.theme.holder.OffsetHolder;
import com.transsion.theme.holder.PositionHolder;
import com.transsion.theme.holder.SelectionHolder;
import com.transsion.xaccounter.AccountProvider;

import app.launcher.util.ItelUtils;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.theme.common.dialog.BottomLoadingBuilder;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallpaperDetailsActivity extends BaseMvpActivity implements WallpaperDetailsView, ListenerRegistry.Listener {

    private ImageLoader imageLoader;
    private RecyclerView recyclerView;
    private ImageView previewImage;
    private ProgressBar downloadProgress;
    private Button downloadButton;
    /**
     * Set only from saved state in onCreate; when non-empty, Event closes the screen if the
     * incoming item's URL differs, so after recreation an event for another item is not shown
     * here.
     */
    private String wallpaperUrl;
    private PermissionHelper permissionHelper;
    private PromptAlertDialog dialog;
    private WallpaperBean wallpaper;
    private PromptAlertDialog settingDialog;
    /**
     * True while the progress bar is visible; onSingleClick ignores preview, zoom and button taps
     * while it is set.
     */
    private boolean downloading;
    /**
     * Id shown when the scroll-detail screen was opened; compared on return to decide whether
     * recommendations are fetched again.
     */
    private int lastWallpaperId;
    /**
     * Set when onCreate built the wallpaper from a deep link; such screens never register with
     * EventBus, and Event returns early for them.
     */
    private boolean fromUri;
    MessageEvent msg; //wp bean list
    /**
     * Compared in finish with msg's current position; only a changed position is reported to the
     * parent list.
     */
    private int pos; // position of the received event
    private String parentName;
    /**
     * Set when the scroll-detail screen opens and never cleared here, so every later event
     * delivered to Event is ignored, including the one this screen posts itself.
     */
    private boolean openedScrollDetail;
    private String comeFrom;
    private boolean localWallpaper;
    private boolean fromMyEsc;
    RecommendAdapter adapter;
    /**
     * Gates the recommendation request in showWallpaper; on return from scroll detail it is
     * re-armed only if the shown wallpaper changed.
     */
    private boolean shouldShowReport = true;

    /**
     * Follows onResume and onPause so that onChanged shows the settings dialog only while this
     * screen is in front.
     */
    private boolean resumed = false;

    /**
     * Any exception from dismiss is printed and swallowed, and the reference is cleared either
     * way, so the next showSettingDialog builds a new dialog.
     */
    private void dismissSettingDialog() {
        try {
            if (settingDialog != null && settingDialog.isShowing()) settingDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        settingDialog = null;
    }

    /**
     * Deep-link path: wraps the Uri-built wallpaper in a one-item list at position 0 and feeds it
     * to the presenter as if it were a received event, reusing msg when it exists. With no
     * wallpaper the screen closes.
     */
    final void loadWallpaper() {
        if (wallpaper != null) {
            setActionBarVisible(true);
            ArrayList<WallpaperBean> list = new ArrayList<>();
            list.add(wallpaper);
            if (msg == null) msg = new MessageEvent();
            msg.setList(list);
            msg.setPosition(0);
            ((WallpaperDetailPresenter) presenter).onEventReceived(msg);
        } else {
            finish();
        }
    }

    /**
     * The tag set here decides what onSingleClick does. A wallpaper already stored on the device
     * gets "select" when comeFrom is one of the two DIY callers and "apply" otherwise; a wallpaper
     * not yet stored gets "download". With a null wallpaper the button is still made visible and
     * keeps its previous label and tag.
     */
    final void updateDownloadButton() {
        if (wallpaper != null) {
            if (com.transsion.theme.theme.model.ThemeUtils.hasWallpaper(wallpaper.getId())) {
                if ("diyWpReplace".equals(comeFrom) || "diyThemeActivity".equals(comeFrom)) {
                    downloadButton.setText(getResources().getText(R.string.select_image));
                    downloadButton.setTag("select");
                } else {
                    downloadButton.setText(getResources().getText(R.string.text_set_wallpaper));
                    downloadButton.setTag("apply");
                }
            } else {
                downloadButton.setText(getResources().getText(R.string.text_wallpaper_download));
                downloadButton.setTag("download");
            }
        }
        downloadButton.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null instead of throwing for a non-numeric id; for example "12a" gives null, and
     * onCreate then finishes the screen.
     */
    private static Integer parseWallpaperId(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Shows or hides the preview and the header bar together; onCreate hides both while storage
     * permission is still pending.
     */
    private void setActionBarVisible(boolean visible) {
        previewImage.setVisibility(visible ? View.VISIBLE : View.GONE);
        findViewById(com.bumptech.glide.R.id.action_bar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return new WallpaperDetailPresenter(this);
    }

    /**
     * Sticky, so an event posted sticky (postSticky) before this screen subscribed is still
     * delivered; a plain post() before then is lost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void Event(MessageEvent msg) {
        // && binds tighter than ||, so the event is dropped when the adapter is navigating, on
        // deep-link screens, after scroll detail was opened, or when it is null.
        if (adapter != null && adapter.isNavigating() || fromUri || openedScrollDetail || msg == null) {
            if (DebugConfig.debugLogEnabled) Log.d("WpDetails", "Event getWallpaper return");
            return;
        }
        ArrayList<WallpaperBean> l = msg.getList();
        // An empty or missing list leaves every field unchanged.
        if (l == null || l.isEmpty()) return;
        int pos = msg.getPosition();
        // The event's position must be a valid index into its list; it is not range-checked before
        // this lookup.
        WallpaperBean bean = l.get(msg.getPosition());
        // wallpaperUrl holds a value only after recreation; an event for a different URL then
        // closes the screen instead of replacing its content.
        if (!TextUtils.isEmpty(wallpaperUrl)) {
            if (!wallpaperUrl.equals(bean.getWpUrl())) {
                if (DebugConfig.debugLogEnabled) Log.d("WpDetails", "diff item, return");
                finish();
                return;
            }
        }
        // Fields are copied from the event before the presenter sees it, so later callbacks and
        // finish read this same event, position and parentName.
        this.msg = msg;
        this.pos = pos;
        this.localWallpaper = msg.isLocalWp();
        this.parentName = msg.getParentName();
        this.comeFrom = msg.getComeFrom();
        this.wallpaper = bean;
        ((WallpaperDetailPresenter) presenter).onEventReceived(msg);
    }

    /**
     * Returns early for a null event or an activity that is no longer alive.
     */
    @Override
    public void showWallpaper(MessageEvent msg) {
        if (msg == null || !Utilities2.isActivityAlive(this)) return;
        WallpaperBean bean = msg.getList().get(msg.getPosition());
        // A wallpaper already stored is loaded from its local file; otherwise the remote thumbnail
        // is loaded, both at high priority.
        if (com.transsion.theme.theme.model.ThemeUtils.hasWallpaper(bean.getId())) {
            File previewFile = new File(com.transsion.theme.theme.model.ThemeUtils.getWallpaperPath(bean.getId()));
            imageLoader.loadObject(previewFile, previewImage, Priority.HIGH);
        } else {
            imageLoader.loadObject(bean.getThumbnailUrl(), previewImage, Priority.HIGH);
        }
        updateDownloadButton();
        // Recommendations are requested once per shown wallpaper and only when comeFrom is empty:
        // by tag if the bean has one, otherwise by type, with the fixed arguments 1 and 4 and this
        // wallpaper's id.
        if (shouldShowReport && TextUtils.isEmpty(comeFrom)) {
            if (!TextUtils.isEmpty(bean.getTag())) {
                ((WallpaperDetailPresenter) presenter).loadNormalWallpapers("WpDetails", 1, 4, "", bean.getTag(), bean.getId());
            } else if (!TextUtils.isEmpty(bean.getType())) {
                ((WallpaperDetailPresenter) presenter).loadNormalWallpapers("WpDetails", 1, 4, bean.getType(), "", bean.getId());
            }
            // Cleared even when the bean has neither tag nor type, so no request is retried for
            // this wallpaper.
            shouldShowReport = false;
        }
    }

    /**
     * Reached through the login-status callback in onSingleClick. A user who is not logged in is
     * sent to login and nothing else happens. Otherwise it needs storage permission, enough free
     * space and a network connection, each failure ending the request; it then records the
     * download id with the presenter.
     */
    public void onDownloadRequested(int position, boolean loggedIn) {
        WallpaperBean wallpaper = this.wallpaper;
        if (wallpaper != null) {
            if (!loggedIn) {
                AccountProvider.getAccount().onLogin(WallpaperDetailsActivity.this, null);
            } else {
                if (permissionHelper.requestStoragePermission(this)) {
                    if (!EnvironmentUtil.hasEnoughStorage()) {
                        ThemeUtils.showToastByCode(R.string.download_no_space);
                        return;
                    }
                    boolean network = true;
                    if (!EnvironmentUtil.isNetworkConnected(WallpaperDetailsActivity.this)) {
                        ThemeUtils.showToastByCode(R.string.text_no_network);
                        network = false;
                    }
                    if (network) {
                        ((WallpaperDetailPresenter) presenter).setDownloadId(wallpaper.getId());
                        // On Wi-Fi a reminder dialog appears, and DownloadConfirmListener restarts
                        // the download on yes. On any other connection the progress bar is shown
                        // and the download is restarted at once.
                        if (EnvironmentUtil.isWifiConnected(WallpaperDetailsActivity.this)) {
                            PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(this, 0);
                            builder.setTitle(R.string.text_reminder);
                            builder.setPositiveButton(android.R.string.yes, new DownloadConfirmListener(this, wallpaper, position));
                            builder.setNegativeButton(android.R.string.no, null);
                            builder.setMessage(R.string.text_download_mobile_only);
                            dialog = builder.show();
                        } else {
                            showProgress(true);
                            ((WallpaperDetailPresenter) presenter).restartDownload(wallpaper, position);
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps downloading equal to the progress bar's visibility; onSingleClick reads that flag to
     * block taps.
     */
    final void showProgress(boolean show) {
        if (show) {
            downloading = true;
            downloadProgress.setVisibility(View.VISIBLE);
        } else {
            downloading = false;
            downloadProgress.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the non-cancelable loading dialog lazily and reuses it; it stays up until
     * onModeChanged or onDestroy dismisses it.
     */
    private void showSettingDialog() {
        if (settingDialog == null) {
            BottomLoadingBuilder ab = new BottomLoadingBuilder(this);
            ab.setMessage(R.string.text_settings_dialog_message);
            settingDialog = ab.create();
            settingDialog.setCancelable(false);
            settingDialog.setCanceledOnTouchOutside(false);
        }
        if (!settingDialog.isShowing()) settingDialog.show();
    }

    /**
     * An empty list leaves the grid untouched. Otherwise a blank WallpaperItem with sort index 1
     * is inserted at index 0 of the caller's own list. The first call creates and attaches the
     * adapter; later calls replace its data and redraw everything.
     */
    @Override
    public void showWallpaperList(ArrayList<WallpaperItem> list) {
        if (!list.isEmpty()) {
            WallpaperItem wi = new WallpaperItem();
            wi.setSortIndex(1);
            list.add(0, wi);
            if (adapter == null) {
                adapter = new RecommendAdapter(this, imageLoader);
                adapter.updateData(list);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.updateData(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * After closing, reports where the user ended up to the parent list. A holder is posted only
     * when the event position is at least 0 and differs from the one received, and its type
     * depends on parentName; unknown names post nothing. For example, an item received at 3 and
     * returned from scroll detail at 5, with parent "WpAllFg", posts a PositionHolder holding 5.
     */
    @Override
    public void finish() {
        super.finish();
        if (msg != null) {
            int pos = msg.getPosition();
            if (pos > -1 && pos != this.pos) {
                if ("WpAllFg".equals(parentName)) {
                    PositionHolder holder = new PositionHolder();
                    holder.setValue(pos);
                    EventBus.getDefault().post(holder);
                } else if ("WpTopic".equals(parentName)) {
                    OffsetHolder holder = new OffsetHolder();
                    holder.setValue(pos);
                    EventBus.getDefault().post(holder);
                } else if ("WpSort".equals(parentName)) {
                    CountHolder holder = new CountHolder();
                    holder.setValue(pos);
                    EventBus.getDefault().post(holder);
                } else if ("WpRank".equals(parentName)) {
                    IndexHolder holder = new IndexHolder();
                    holder.setValue(pos);
                    EventBus.getDefault().post(holder);
                } else if ("WpSearch".equals(parentName)) {
                    SelectionHolder holder = new SelectionHolder();
                    holder.setValue(pos);
                    EventBus.getDefault().post(holder);
                }
            }
        }
    }

    /**
     * Registry callback that shows the blocking settings dialog, but only while the screen is
     * resumed.
     */
    @Override
    public void onChanged() {
        if (resumed) showSettingDialog();
    }

    /**
     * The settings dialog is always dismissed here; a success or failure toast appears only if the
     * dialog was still showing at that moment.
     */
    @Override
    public void onModeChanged(boolean hasServiceConnected) {
        boolean keepEchoToast = settingDialog != null && settingDialog.isShowing();
        dismissSettingDialog();
        if (keepEchoToast) {
            ThemeUtils.showToastByCode(hasServiceConnected ? R.string.theme_setting_succeed : R.string.theme_setting_failed);
        }
    }

    /**
     * Posts the refresh to the UI thread, and skips it once the activity is no longer alive.
     */
    @Override
    public void onLoadFinished(int id) {
        if (Utilities2.isActivityAlive(this)) runOnUiThread(new WallpaperRefreshTask(this));
    }

    /**
     * Does nothing; downloadReceiver below refreshes the screen when a broadcast for this
     * wallpaper's id arrives.
     */
    @Override
    public void onDownloadResult(int downloadId, boolean success) {
    }

    /**
     * Hides the progress bar and shows a generic failure toast; the button keeps its current label
     * and tag.
     */
    @Override
    public void onLoadFailed(int id) {
        showProgress(false);
        ThemeUtils.showToastByCode(R.string.failure);
    }

    /**
     * Handles the scroll-detail result (request 1001, result 1002), which carries the position the
     * user ended on; missing or out-of-range positions are ignored. If that item was selected, its
     * stored file path is returned to this screen's caller and the screen closes. Otherwise this
     * screen switches to that position, hands the event to the presenter again and relabels the
     * button.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == 1002) {
            if (data != null) {
                int position = data.getIntExtra("position", -1);
                if (position > -1 && msg != null && position < msg.getList().size()) {
                    wallpaper = msg.getList().get(position);
                    if (data.getBooleanExtra("selected", false)) {
                        setResult(Activity.RESULT_OK, new Intent().putExtra("path", com.transsion.theme.theme.model.ThemeUtils.getWallpaperPath(wallpaper.getId())));
                        finish();
                    } else {
                        msg.setPosition(position);
                        // For example, opened on id 7 and back on id 7 gives false and no new
                        // request; back on id 9 gives true, and showWallpaper fetches
                        // recommendations again.
                        shouldShowReport = msg.getList().get(msg.getPosition()).getId() != lastWallpaperId;
                        ((WallpaperDetailPresenter) presenter).onEventReceived(msg);
                        updateDownloadButton();
                    }
                }
            }
        }
    }

    /**
     * A deep link to a remote wallpaper that was not opened from the "pre_myesc" screen starts the
     * main activity before the normal back handling closes this one.
     */
    @Override
    public void onBackPressed() {
        if (fromUri && !localWallpaper && !fromMyEsc) Utilities2.startMainActivity(this, true);
        super.onBackPressed();
    }

    /**
     * Dismisses the download or apply dialog on a configuration change; the reference itself is
     * kept.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (dialog != null) dialog.dismiss();
    }

    /**
     * Order matters at the end of this method: the deep-link fields, the saved URL and the layout
     * are all set before EventBus registration, because registration can deliver a sticky
     * MessageEvent to Event immediately.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.pushActivity(this);
        permissionHelper = new PermissionHelper();
        imageLoader = new ImageLoader(Glide.with(this));
        // Lets content draw under a transparent status bar; the header below gets a top margin
        // equal to the status bar height to stay clear of it.
        View decorView = getWindow().getDecorView();
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_wallpaperdetail);
        ImageView backView = findViewById(R.id.backIv);
        backView.setOnClickListener(this);
        ImageView zoomView = findViewById(R.id.zoomIv);
        zoomView.setOnClickListener(this);
        downloadProgress = findViewById(R.id.download_progress);
        downloadButton = findViewById(R.id.btn_download_wallpaper);
        downloadButton.setOnClickListener(this);
        previewImage = findViewById(R.id.preview_image);
        previewImage.setOnClickListener(this);
        // This is the same header view that setActionBarVisible shows and hides.
        View headerView = findViewById(com.bumptech.glide.R.id.action_bar);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerView.getLayoutParams();
        lp.topMargin = EnvironmentUtil.getStatusBarHeight();
        headerView.setLayoutParams(lp);
        recyclerView = findViewById(R.id.wp_list);
        // Three-column grid for recommendations; SpanSizeLookupImpl reads the activity's adapter
        // to size each item.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new SpanSizeLookupImpl(this, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        Intent intent = getIntent();
        if ("pre_myesc".equals(intent.getStringExtra("preScreen"))) fromMyEsc = true;
        Uri uri = intent.getData();
        // A deep link needs a numeric wpId plus non-empty wpUrl and wpThumbnail, or the screen
        // finishes. Md5, tag, type and author are copied as given and may be null.
        if (uri != null) {
            if (DebugConfig.debugLogEnabled)
                Log.d("WpDetails", "uri.getQuery() =" + uri.getQuery());
            String wpId = uri.getQueryParameter("wpId");
            String wpUrl = uri.getQueryParameter("wpUrl");
            String wpThumbnail = uri.getQueryParameter("wpThumbnail");
            String wpMd5 = uri.getQueryParameter("wpMd5");
            String tag = uri.getQueryParameter("tag");
            String type = uri.getQueryParameter("type");
            String author = uri.getQueryParameter("author");
            Integer parsedId = wpId != null ? parseWallpaperId(wpId) : null;
            if (parsedId != null && !TextUtils.isEmpty(wpUrl) && !TextUtils.isEmpty(wpThumbnail)) {
                fromUri = true;
                int wpid = parsedId;

                wallpaper = new WallpaperBean();
                wallpaper.setId(wpid);
                wallpaper.setWpUrl(wpUrl);
                wallpaper.setThumbnailUrl(wpThumbnail);
                wallpaper.setWpMd5(wpMd5);
                wallpaper.setTag(tag);
                wallpaper.setType(type);
                wallpaper.setAuthor(author);
                // With permission the wallpaper loads now. Without it the screen is blanked and
                // StoragePermissionListener loads it later, and onResume also retries after the
                // permission dialog.
                if (permissionHelper.requestStoragePermission(this)) {
                    loadWallpaper();
                } else {
                    setActionBarVisible(false);
                    permissionHelper.setCallback(new StoragePermissionListener(this));
                }
            } else {
                finish();
            }
        }
        ListenerRegistry.getInstance().addListener(this);
        // After recreation, restores the URL that Event uses to reject a different item, and shows
        // the settings dialog again if it was up.
        if (savedInstanceState != null) {
            wallpaperUrl = savedInstanceState.getString("key_wp_url", "");
            if (savedInstanceState.getBoolean("setting_dialog_show", false)) showSettingDialog();
        }
        // Only event-driven screens subscribe; deep-link screens already have their wallpaper.
        if (!fromUri) EventBus.getDefault().register(this);
        Utilities2.setNavBarVisibility(findViewById(R.id.th_button_gap), this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.transsion.theme.broadcast_wallpaper");
        // Listens for download broadcasts; onDestroy unregisters the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
        ItelUtils.applyOledBackground(this, false, true);
    }

    /**
     * Undoes onCreate's registrations (listener registry, activity stack, local broadcast
     * receiver, EventBus), clears Glide's memory cache and the preview bitmap, passes "WpDetails"
     * to the presenter's setCacheFolder, and closes both dialogs.
     */
    @Override
    protected void onDestroy() {
        ListenerRegistry.getInstance().removeListener(this);
        ActivityStack.popActivity(this);
        wallpaperUrl = null;
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
        Glide.get(this).clearMemory();
        if (previewImage != null) previewImage.setImageBitmap(null);
        if (presenter != null) ((WallpaperDetailPresenter) presenter).setCacheFolder("WpDetails");
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (dialog != null) dialog.dismiss();
        dismissSettingDialog();
    }

    /**
     * For each download broadcast: a downloadId matching the shown wallpaper refreshes the screen,
     * and any recommendation item with that id redraws the grid. A missing isDownload counts as
     * true, and broadcasts with isDownload false are ignored; a missing downloadId counts as -1.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.transsion.theme.broadcast_wallpaper".equals(intent.getAction())) {
                boolean isDownload = intent.getBooleanExtra("isDownload", true);
                if (isDownload) {
                    int downloadId = intent.getIntExtra("downloadId", -1);
                    if (wallpaper != null && downloadId == wallpaper.getId()) {
                        if (Utilities2.isActivityAlive(WallpaperDetailsActivity.this))
                            runOnUiThread(new WallpaperRefreshTask(WallpaperDetailsActivity.this));
                    }
                    if (adapter != null) {
                        ArrayList<WallpaperItem> wps = adapter.getItems();
                        if (wps != null && !wps.isEmpty()) {
                            for (WallpaperItem item : wps) {
                                int id = item.getId();
                                // notifyDataSetChanged runs once per matching item, so duplicate
                                // ids in the grid redraw it more than once.
                                if (id == downloadId) adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }


        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Forwards the results to the permission helper, which owns the permission flow and its
     * callback.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onPermissionResult(this, permissions, grantResults);
    }

    /**
     * For deep links, if the helper's permission dialog was shown, storage permission is checked
     * again and the wallpaper is loaded if granted; the helper's dialog-shown flag is reset either
     * way.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        if (fromUri && permissionHelper != null) {
            if (permissionHelper.isDialogShown()) {
                if (permissionHelper.requestStoragePermission(this)) loadWallpaper();
                permissionHelper.setDialogShown(false);
            }
        }
    }

    /**
     * Saves the shown wallpaper's URL and whether the settings dialog is up; onCreate reads both
     * back.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (wallpaper != null && !TextUtils.isEmpty(wallpaper.getWpUrl())) {
            outState.putString("key_wp_url", wallpaper.getWpUrl());
        }
        if (settingDialog != null && settingDialog.isShowing()) {
            outState.putBoolean("setting_dialog_show", true);
        } else {
            outState.putBoolean("setting_dialog_show", false);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Click dispatch; every tap is ignored while the activity is finishing or destroyed.
     */
    @Override
    public void onSingleClick(View v) {
        if (isFinishing() || isDestroyed()) return;
        int id = v.getId();
        if (R.id.backIv == id) {
            onBackPressed();
        } else if (R.id.preview_image == id || R.id.zoomIv == id) {
            if (downloading) return;
            if (msg != null) {
                // Set before posting because this screen is itself subscribed to MessageEvent and
                // would otherwise handle its own event in Event.
                openedScrollDetail = true;
                Intent intent = new Intent(this, WallpaperScrollDetailActivity.class);
                // Records the current id so that onActivityResult can tell whether the user came
                // back on a different wallpaper.
                lastWallpaperId = msg.getList().get(msg.getPosition()).getId();
                msg.setParentName("WpDetail");
                EventBus.getDefault().post(msg);
                startActivityForResult(intent, 1001);
            }
        } else if (R.id.btn_download_wallpaper == id) {
            // The tag set by updateDownloadButton picks the action; any tag that is not a String
            // does nothing.
            if (downloading) return;
            Object tag = v.getTag();
            if (!(tag instanceof String)) return;
            String action = (String) tag;
            if ("download".equalsIgnoreCase(action)) {
                // The account provider reports login status through a callback into
                // onDownloadRequested, passing the current position, or 0 when there is no event.
                int position = msg != null ? msg.getPosition() : 0;
                AccountProvider.getAccount().isUserLoggedIn(isLoggedIn -> onDownloadRequested(position, isLoggedIn));
            } else {
                WallpaperBean wallpaper = this.wallpaper;
                if (permissionHelper.requestStoragePermission(this)) {
                    // Apply gives the presenter the bean's path, or the stored file path by id
                    // when the path is empty and the id is positive, plus the id. The chooser's
                    // selected index then goes to presenter.showSetDialog.
                    if ("apply".equals(action)) {
                        ((WallpaperDetailPresenter) presenter).setWallpaperName(wallpaper.getPath());
                        if (TextUtils.isEmpty(wallpaper.getPath()) && wallpaper.getId() > 0) {
                            ((WallpaperDetailPresenter) presenter).setWallpaperName(com.transsion.theme.theme.model.ThemeUtils.getWallpaperPath(wallpaper.getId()));
                        }
                        ((WallpaperDetailPresenter) presenter).setDownloadId(wallpaper.getId());
                        dialog = WallpaperSetter.createChooserDialog(this, (dialog1, which) -> {
                            ((WallpaperDetailPresenter) presenter).showSetDialog(which);
                        });
                    } else if ("select".equals(action)) {
                        // Select returns the stored file path for this wallpaper's id to the
                        // caller and closes the screen.
                        setResult(Activity.RESULT_OK, new Intent().putExtra("path", com.transsion.theme.theme.model.ThemeUtils.getWallpaperPath(wallpaper.getId())));
                        finish();
                    }
                }
            }
        }
    }
}
