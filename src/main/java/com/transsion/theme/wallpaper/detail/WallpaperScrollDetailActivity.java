/*
 * Shows wallpapers full screen, one per page, in a horizontal RecyclerView that a PagerSnapHelper
 * snaps page by page. The list comes from one of three sources: a sticky EventBus MessageEvent, a
 * deep-link URI with id, url and thumbnail query parameters, or a "filePath" intent extra. Each
 * source is handed to the presenter as a MessageEvent, and the presenter calls back
 * showWallpaper(MessageEvent) to build the adapter and scroll to currentPosition. Download, load
 * and setting results come back through view callbacks, which update the visible page's progress,
 * reload, button and blur views. Worker Runnables decode or save bitmaps and post to
 * DetailHandler, which touches views on the main thread; finish reports the last visible page to
 * the caller.
 */
package com.transsion.theme.wallpaper.detail;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.SnapPageScrollListener;
import com.transsion.theme.common.basemvp.BaseMvpActivity;
import com.transsion.theme.common.basemvp.BaseMvpPresenter;
import com.transsion.theme.common.customview.WrapContentLinearLayoutManager;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.listener.ListenerRegistry;
import com.transsion.theme.holder.ViewState;
import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperBean;
import com.transsion.theme.wallpaper.model.WallpaperDetailsAdapter;
import com.transsion.theme.wallpaper.model.WallpaperItem;
import com.transsion.theme.wallpaper.view.WallpaperSetter;

import app.launcher.util.AppHelper;
import com.transsion.theme.common.dialog.PromptAlertDialog;
import com.transsion.theme.common.dialog.BottomLoadingBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, as the adapter's scroll-lock callback and as a ListenerRegistry
 * listener, whose onChanged and onModeChanged drive the setting dialog and the exit after a
 * wallpaper is applied.
 */
public class WallpaperScrollDetailActivity extends BaseMvpActivity implements WallpaperDetailsView, View.OnClickListener,
        WallpaperDetailsAdapter.ScrollLockCallback, com.transsion.theme.listener.ListenerRegistry.Listener {
    private static final String TAG = "WpDetails";
    /**
     * A value of -1 means no page has been chosen yet. showWallpaper takes the event's position
     * only while this is -1, and onCreate restores it from saved state. finish compares the last
     * visible page with it before posting a ViewState.
     */
    private int currentPosition = -1;
    private RecyclerView imageList;
    private WallpaperDetailsAdapter adapter;
    private ImageView backImageView;
    private ImageView zoomButton;
    private boolean selectedOnExit;
    /**
     * Set from the event or by the file-path route; it locks adapter clicks and hides the zoom
     * button.
     */
    private boolean isLocal;
    /**
     * Both strings steer what finish reports back: parentName selects the reporting branch, and a
     * non-empty comeFrom together with selectedOnExit returns a file path instead.
     */
    private String parentName;
    private String comeFrom;
    private MessageEvent messageEvent;
    /**
     * When true, finish skips all result reporting and only calls super.finish; onCreate sets it
     * when restoring without storage permission.
     */
    private boolean skipFinish = false;
    private PromptAlertDialog confirmDialog;
    private PermissionHelper permissionHelper;
    /**
     * True when the activity was opened by URI or by file path. In that case EventBus is never
     * registered, Event ignores messages, and onResume retries showing the single wallpaper.
     */
    private boolean hasExternalSource;
    /**
     * onDestroy nulls this field, and the worker tasks check for null before posting, so no
     * message arrives after destruction.
     */
    private DetailHandler handler = new DetailHandler(this);
    private PagerSnapHelper snapHelper;
    /**
     * Keyed by wallpaper path. The map is written into the saved-state Bundle as a Serializable
     * and read back in onCreate, so blur switches survive recreation.
     */
    private HashMap<String, BlurInfo> blurInfoMap = new HashMap<>();
    /**
     * currentImageView and currentBitmap are shared state. LoadBitmapTask writes the bitmap on a
     * worker thread, DetailHandler message 0 puts it into the view on the main thread, and
     * onDestroy detaches and recycles it.
     */
    private ImageView currentImageView;
    private Bitmap currentBitmap;
    /**
     * Only set for the URI and file-path routes; finish uses it, when present, to pick the
     * returned path.
     */
    private WallpaperBean wallpaperBean;
    private PromptAlertDialog settingDialog;

    /**
     * Turns off the blur switch of the item at pos and rebinds only that item. It does nothing
     * when there is no adapter or item, when no info is stored for the path, or when the switch is
     * already off.
     */
    static void clearBlurAt(WallpaperScrollDetailActivity activity, int pos) {
        if (activity.adapter == null) {
            return;
        }
        WallpaperBean item = activity.adapter.getItem(pos);
        if (item != null) {
            String key = item.getPath();
            BlurInfo temp = activity.getBlurInfo(key);
            if (temp != null && temp.isBlurSwitch()) {
                temp.setBlurSwitch(false);
                // Stores the changed info back under the same path key, keeping the map the single
                // source the adapter reads.
                activity.putBlurInfo(key, temp);
                // Rebinding redraws the page without blur, so a neighbour that scrolls back into
                // view looks plain.
                activity.adapter.notifyItemChanged(pos);
            }
        }
    }

    /**
     * Clearing the reference makes a second call a no-op. It is called on configuration change,
     * when a new list is shown, and in onDestroy.
     */
    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }


    /**
     * onCreate gives this listener the snap helper, which it needs to tell which page settled. On
     * each selected page it resets blur on both neighbours and records the position in the event.
     */
    private SnapPageScrollListener scrollListener = new SnapPageScrollListener(new SnapPageScrollListener.PageChangeListener() {
        @Override
        public void onPageScrollState(RecyclerView recyclerView, int newState) {

        }

        @Override
        public void onPageSelected(int position) {
            // previous page
            clearBlurAt(WallpaperScrollDetailActivity.this, position - 1);
            // next page
            clearBlurAt(WallpaperScrollDetailActivity.this, position + 1);

            // messageEvent is only set on the EventBus route, so this is skipped for URI and file
            // opens.
            if (messageEvent != null) {
                messageEvent.setPosition(position);
            }

        }
    });

    /**
     * Wraps the file-path bean in a one-item event at position 0 and feeds it to the presenter as
     * if it had been posted. It finishes instead when there is no bean or the file is not on disk.
     * It is called from onCreate, from the permission callback and from onResume.
     */
    final void showLocalWallpaper() {
        if (wallpaperBean != null) {
            if (FileUtil.pathExists(wallpaperBean.getPath())) {
                MessageEvent message = new MessageEvent();
                ArrayList<WallpaperBean> list = new ArrayList<>();
                list.add(wallpaperBean);
                message.setList(list);
                message.setPosition(0);
                ((WallpaperDetailPresenter) presenter).onEventReceived(message);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * Same wrapping for the deep-link bean, without a file check, because a downloadable wallpaper
     * has no local path yet.
     */
    final void showWallpaper() {
        if (wallpaperBean != null) {
            MessageEvent message = new MessageEvent();
            ArrayList<WallpaperBean> list = new ArrayList<>();
            list.add(wallpaperBean);
            message.setList(list);
            message.setPosition(0);
            ((WallpaperDetailPresenter) presenter).onEventReceived(message);
        } else {
            finish();
        }
    }

    /**
     * 返回当前界面可视的最后一个子项的位置索引
     *
     * @return 位置索引
     */
    private int findLastVisiblePosition() {
        // The result stays -1 unless the manager is a LinearLayoutManager. Callers treat -1 as "no
        // page", for example to skip reporting in finish.
        int position = -1;
        final RecyclerView.LayoutManager layoutManager = imageList.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        return position;
    }

    /**
     * Any exception thrown by dismiss is caught and printed. The reference is cleared either way,
     * so the next showSettingDialog builds a fresh dialog.
     */
    private void dismissSettingDialog() {
        try {
            if (settingDialog != null && settingDialog.isShowing()) {
                settingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        settingDialog = null;
    }

    /**
     * Builds the bottom loading dialog lazily and makes it non-cancelable, so the user cannot
     * leave it while a wallpaper is being applied. An existing instance is reused, and show is
     * skipped if it is already visible.
     */
    private void showSettingDialog() {
        if (settingDialog == null) {
            BottomLoadingBuilder builder = new BottomLoadingBuilder(this);
            builder.setMessage(R.string.text_settings_dialog_message);
            settingDialog = builder.create();
            settingDialog.setCancelable(false);
            settingDialog.setCanceledOnTouchOutside(false);
        }
        if (!settingDialog.isShowing()) {
            settingDialog.show();
        }
    }

    @Override
    protected BaseMvpPresenter createPresenter() {
        return new WallpaperDetailPresenter(this);
    }

    /**
     * A sticky subscription also receives the last MessageEvent posted sticky (postSticky) before
     * register() was called; a plain post() before then is lost. currentPosition is reset to -1 so
     * showWallpaper takes the position from this event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent msg) {
        // Opens via URI or file path already have their own wallpaper, so any sticky event left
        // from an earlier screen is ignored.
        if (!hasExternalSource) {
            // The reset lets a newly delivered event pick the start page, even after a restore had
            // set a position.
            currentPosition = -1;
            messageEvent = msg;
            isLocal = messageEvent.isLocalWp();
            parentName = msg.getParentName();
            comeFrom = msg.getComeFrom();
            ((WallpaperDetailPresenter) presenter).onEventReceived(msg);
        }
    }

    /**
     * A worker writes the bitmap to the cache file "temp_wallpaper_image.jpg"; DetailHandler then
     * calls handleSettingAction(1, copy) with a bean that points at that file.
     */
    public void saveBitmapAsWallpaper(WallpaperBean bean, Bitmap bitmap) {
        ThemeThreadUtils.execute(new SaveWallpaperTask(this, "temp_wallpaper_image.jpg", bitmap, bean));
    }

    /**
     * Handle setting action
     *
     * @param what setting action
     * @param bean wallpaper
     */
    public void handleSettingAction(int what, WallpaperBean bean) {
        // Check the permission to access phone storage
        if (!permissionHelper.requestStoragePermission(WallpaperScrollDetailActivity.this)) {
            // When requestStoragePermission returns false, nothing else happens in this call, and
            // the action is not retried here.
            return;
        }
        // 1 represent to setup wallpaper
        if (what == 1) {
            ((WallpaperDetailPresenter) presenter).setWallpaperName(bean.getPath());
            // A bean with an empty path but a positive id overrides the name set just above. For
            // example, path "" with id 42 becomes getWallpaperPath(42).
            if (TextUtils.isEmpty(bean.getPath()) && bean.getId() > 0) {
                ((WallpaperDetailPresenter) presenter).setWallpaperName(com.transsion.theme.theme.model.ThemeUtils.getWallpaperPath(bean.getId()));
            }

            ((WallpaperDetailPresenter) presenter).setDownloadId(bean.getId());
            ((WallpaperDetailPresenter) presenter).setPreviewMode(bean.isSysWp());
            ((WallpaperDetailPresenter) presenter).setWallpaperBean(bean);
            // The chooser's index is passed to the presenter as the set type and then opens its
            // set dialog. The dialog is kept in confirmDialog so that rotation and destroy can
            // dismiss it.
            confirmDialog = WallpaperSetter.createChooserDialog(WallpaperScrollDetailActivity.this,
                    (dialogInterface, which) -> {
                        ((WallpaperDetailPresenter) presenter).setWallpaperSetType(which);
                        ((WallpaperDetailPresenter) presenter).showSetDialog(which);
                    });
            // 2 represent to selected wallpaper
        } else if (what == 2) {
            // finish reads this flag to return the chosen path, or the "selected" extra, to the
            // caller.
            selectedOnExit = true;
            finish();
        }
    }

    /**
     * Start downloading the wallpaper
     *
     * @param bean wallpaper
     */
    public void downloadWallpaper(WallpaperBean bean, int position) {
        // Becomes false only when there is no network; then a toast is shown and no download
        // starts.
        boolean flag = true;

        // Check the permission to access phone storage
        if (!permissionHelper.requestStoragePermission(WallpaperScrollDetailActivity.this)) {
            return;
        }

        // The storage check comes first and returns early; the network check only sets the flag.
        if (!EnvironmentUtil.hasEnoughStorage()) {
            ThemeUtils.showToastByCode(R.string.download_no_space);
            return;
        }

        if (!EnvironmentUtil.isNetworkConnected(this)) {
            ThemeUtils.showToastByCode(R.string.text_no_network);
            flag = false;
        }

        if (flag) {
            ((WallpaperDetailPresenter) presenter).setDownloadId(bean.getId());
            // When isWifiConnected returns true, a confirmation dialog is built whose positive
            // button runs RestartDownloadClickListener. Otherwise the presenter restarts the
            // download directly for this bean and position.
            if (EnvironmentUtil.isWifiConnected(this)) {
                PromptAlertDialog.DialogBuilder builder = new PromptAlertDialog.DialogBuilder(this, 0);
                builder.setTitle(R.string.text_reminder);
                builder.setPositiveButton(android.R.string.yes, new RestartDownloadClickListener(this, bean, position));
                builder.setNegativeButton(android.R.string.no, null);
                builder.setMessage(R.string.text_download_mobile_only);
                confirmDialog = builder.create();
            } else {
                ((WallpaperDetailPresenter) presenter).restartDownload(bean, position);
            }
        }
    }

    /**
     * Query the blur info which has been saved
     *
     * @param key the image key
     * @return blur info
     */
    public BlurInfo getBlurInfo(String key) {
        // A null or empty key gives null, which callers read as "no blur info".
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        return blurInfoMap.get(key);
    }

    @Override
    public void onDownloadResult(int position, boolean isSuccessful) {
        // A negative position is ignored.
        if (position < 0) {
            return;
        }

        // findViewByPosition returns null when the page is not laid out. Such a page is left alone
        // here and picks up its state the next time it is bound.
        View view = imageList.getLayoutManager().findViewByPosition(position);

        if (view != null) {
            View buttonView = view.findViewById(R.id.walldetail_btn);
            if (buttonView != null) {
                // On success the button and blur view are shown and the progress bar is hidden; on
                // failure it is the other way round.
                buttonView.setVisibility(isSuccessful ? View.VISIBLE : View.GONE);
            }
            View blurView = view.findViewById(R.id.rl_gaussian_blur);
            if (blurView != null) {
                blurView.setVisibility(isSuccessful ? View.VISIBLE : View.GONE);
            }
            View progressBar = view.findViewById(R.id.walldetail_progress);
            if (progressBar != null && progressBar instanceof ProgressBar) {
                progressBar.setVisibility(isSuccessful ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * The adapter calls this to lock paging while a page is being touched. It logs and ignores the
     * call unless the list uses WrapContentLinearLayoutManager, which onCreate installs.
     */
    public void setScrollEnabled(boolean enable) {
        if (imageList == null || !(imageList.getLayoutManager() instanceof WrapContentLinearLayoutManager)) {
            Log.e(TAG, "onTouchHotSpot: mWpImageView is null or manager error");
            return;
        }
        ((WrapContentLinearLayoutManager) imageList.getLayoutManager()).setScrollLocked(!enable);
    }

    /**
     * Retries the image for a page that is laid out: the reload view is hidden, the progress bar
     * is shown, and Glide loads the url at high priority into the page's image view.
     */
    public void loadImageAt(final String url, final int position) {
        if (position < 0) {
            return;
        }

        // Having no network only shows a toast; the load is still attempted below.
        if (!EnvironmentUtil.isNetworkConnected(this)) {
            ThemeUtils.showToastByCode(R.string.text_no_network);
        }

        View view = imageList.getLayoutManager().findViewByPosition(position);

        // A page that is not laid out cannot be updated, so nothing is loaded.
        if (view == null) {
            return;
        }

        final View reloadView = view.findViewById(R.id.walldetail_reload);
        if (reloadView != null) {
            reloadView.setVisibility(View.GONE);
        }

        final View progressView = view.findViewById(R.id.walldetail_progress);
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }

        final View buttonView = view.findViewById(R.id.walldetail_btn);
        final View blurView = view.findViewById(R.id.rl_gaussian_blur);

        View wpDetailImage = view.findViewById(R.id.wp_detail_iv);
        if (wpDetailImage != null && wpDetailImage instanceof ImageView) {

            final ImageView wpImageView = (ImageView) wpDetailImage;
            Glide.with(this)
                    .load(url)
                    .priority(Priority.HIGH)
                    .dontAnimate()
                    .listener(new RequestListener() {
                        // On failure the progress bar is hidden and the reload view is shown
                        // again, so the user can retry.
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
                            if (progressView != null) {
                                progressView.setVisibility(View.GONE);
                            }
                            if (reloadView != null) {
                                reloadView.setVisibility(View.VISIBLE);
                            }
                            // Returning false lets Glide carry on with its own failure handling on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            Drawable drawable = (Drawable) resource;

                            if (progressView != null) {
                                progressView.setVisibility(View.GONE);
                            }
                            if (reloadView != null) {
                                reloadView.setVisibility(View.GONE);
                            }
                            // After a successful load the page offers the download label again,
                            // and the button is shown only if the view is a Button.
                            if( buttonView != null ){
                                if( buttonView instanceof Button){
                                    Button button = (Button)buttonView;
                                    button.setText(R.string.text_wallpaper_download);
                                    button.setVisibility(View.VISIBLE);
                                }
                            }
                            // The instanceof check also rules out null, so the blur panel appears
                            // only when the view is a RelativeLayout.
                            if (blurView instanceof RelativeLayout) {
                                blurView.setVisibility(View.VISIBLE);
                            }
                            // Returning false lets Glide put the drawable into wpImageView itself.
                            return false;
                        }
                    })
                    .into(wpImageView);
        }
    }


    /**
     * An empty key is logged and dropped; a null blurInfo is stored as given.
     */
    public void putBlurInfo(String key, BlurInfo blurInfo) {
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "addBlurInfo: id or blurInfo is null");
            return;
        }
        blurInfoMap.put(key, blurInfo);
    }


    @Override
    public void finish() {
        // skipFinish bypasses all result reporting; every path still reaches super.finish at the
        // end.
        if (!skipFinish) {
            int lastVisible = findLastVisiblePosition();
            if (lastVisible > -1) { // avoid position < 0
                if (!TextUtils.isEmpty(comeFrom) && selectedOnExit) { // return the selected wallpaper path to the caller
                    final Intent intent = new Intent();
                    String path;
                    // The returned path is resolved as follows. An external bean returns its own
                    // path if the file exists, otherwise a path derived from its id: a missing
                    // path with id 7 gives getWallpaperPath(7). Without a bean, the event list
                    // entry at lastVisible is used, with the same fallback.
                    if (wallpaperBean != null) {
                        if (FileUtil.pathExists(wallpaperBean.getPath())) {
                            path = wallpaperBean.getPath();
                        } else {
                            path = com.transsion.theme.theme.model.ThemeUtils.getWallpaperPath(wallpaperBean.getId());
                        }
                    } else {
                        // messageEvent is set here because wallpaperBean is null only on the
                        // EventBus route.
                        path = messageEvent.getList().get(lastVisible).getPath();
                        if (!FileUtil.pathExists(path)) {
                            int id = messageEvent.getList().get(lastVisible).getId();
                            path = com.transsion.theme.theme.model.ThemeUtils.getWallpaperPath(id);
                        }
                    }
                    intent.putExtra("path", path);
                    // The caller gets RESULT_OK with the resolved path in the "path" extra.
                    setResult(Activity.RESULT_OK, intent);
                } else { // otherwise report the last visible position back to the parent page
                    // A "WpLocal" parent is told through an EventBus ViewState, and only when the
                    // user ended on a page other than the starting one.
                    if ("WpLocal".equals(parentName)) {
                        if (lastVisible != currentPosition) {
                            ViewState state = new ViewState();
                            state.setIndex(lastVisible);
                            // The state is enabled when the item is missing or already downloaded,
                            // and disabled for an item not yet downloaded.
                            if (adapter.getItem(lastVisible) == null || adapter.getItem(lastVisible).isDownload()) {
                                state.setEnabled(true);
                            } else {
                                state.setEnabled(false);
                            }
                            EventBus.getDefault().post(state);
                        }

                    } else if ("WpDetail".equals(parentName)) {
                        Intent intent = new Intent();
                        intent.putExtra("position", lastVisible);
                        intent.putExtra("selected", selectedOnExit);
                        setResult(1002, intent);
                    }
                }
            }
        }
        super.finish();
    }


    /**
     * ListenerRegistry signals that applying has started, so the blocking loading dialog is shown.
     */
    @Override
    public void onChanged() {
        showSettingDialog();
    }

    /**
     * Runs once applying ends. It sends analytics, closes the dialog, leaves the screen and
     * reports success or failure with a toast.
     */
    @Override
    public void onModeChanged(boolean result) {
        ((WallpaperDetailPresenter) presenter).postSetWpAnalytics();
        dismissSettingDialog();
        finish();
        ThemeUtils.showToastByCode(result ? R.string.theme_setting_succeed : R.string.theme_setting_failed);
    }

    /**
     * This may be called off the main thread, so the work is posted with runOnUiThread, and only
     * while the activity is alive.
     */
    @Override
    public void onLoadFinished(final int position) {
        if (Utilities2.isActivityAlive(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int lastVisible = findLastVisiblePosition();
                    // Only the page the user is looking at is updated in place; any other position
                    // is rebound through notifyItemChanged.
                    if (lastVisible > -1 && lastVisible == position) {
                        // The success toast is shown only when BuildFlags.enabled is false.
                        if (!BuildFlags.enabled) {
                            ThemeUtils.showToastByCode(R.string.successful);
                        }
                        onDownloadResult(position, true);
                        View view = imageList.getLayoutManager().findViewByPosition(position);

                        if (view != null) {
                            View wpImageView = view.findViewById(R.id.wp_detail_iv);
                            if (wpImageView != null && wpImageView instanceof ImageView) {
                                WallpaperBean bean = adapter.getItem(position);
                                if (bean != null) {
                                    // The downloaded file is decoded on a worker thread.
                                    // currentImageView is set first so that DetailHandler message
                                    // 0 knows which view receives the bitmap.
                                    String path = com.transsion.theme.theme.model.ThemeUtils.getWallpaperPath(bean.getId());
                                    currentImageView = (ImageView) wpImageView;
                                    ThemeThreadUtils.execute(new LoadBitmapTask(WallpaperScrollDetailActivity.this, path));
                                }
                            }
                            View btnView = view.findViewById(R.id.walldetail_btn);
                            if (btnView instanceof Button) {
                                // For the two DIY sources the button reads "select image"; every
                                // other source gets the apply label.
                                if ("diyWpReplace".equals(comeFrom) || "diyThemeActivity".equals(comeFrom)) {
                                    Button button = (Button) btnView;
                                    button.setText(getResources().getText(R.string.select_image));
                                } else {
                                    Button button = (Button) btnView;
                                    button.setText(getResources().getText(R.string.text_apply_theme));
                                }
                            }
                        }
                    } else {
                        adapter.notifyItemChanged(position);
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Closes the confirmation dialog, then finds the snapped page and re-attaches the adapter
        // so pages are rebuilt for the new configuration before scrolling back.
        dismissConfirmDialog();
        // find the current page and restore it
        if (adapter != null && imageList != null) {
            View view = snapHelper.findSnapView(imageList.getLayoutManager());
            if (view != null) {
                // For example, if the snapped view is page 3, the list is rebound and scrolled to
                // 3. When no view is snapped, the list is left as it is.
                int position = imageList.getLayoutManager().getPosition(view);
                Log.d(TAG, "onConfigurationChanged: position = " + position);
                imageList.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                imageList.scrollToPosition(position);
            } else {
                Log.d(TAG, "onConfigurationChanged: view is null");
            }

        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window and its inflated views use it.
        AppHelper.initTheme(this);
        super.onCreate(savedInstanceState);
        permissionHelper = new PermissionHelper();
        // Registers for onChanged and onModeChanged; onDestroy removes the registration.
        com.transsion.theme.listener.ListenerRegistry.getInstance().addListener(this);

        if (savedInstanceState != null) {

            // On a restore without storage permission the activity closes at once, and skipFinish
            // keeps finish from reporting a result.
            if (!permissionHelper.hasStoragePermission(this)) {
                skipFinish = true;
                finish();
                return;
            }

            if (savedInstanceState.getBoolean("setting_dialog_show", false)) {
                showSettingDialog();
            }
            // currentPosition is restored as it is, so showWallpaper keeps it instead of taking
            // the event's position.
            currentPosition = savedInstanceState.getInt("current_position", -1);
            blurInfoMap = (HashMap) savedInstanceState.getSerializable("blur_map");
            Log.d(TAG, "onCreate: restore param");
        }
        // Set the system bar attributes
        View decorView = getWindow().getDecorView();
        // Content is laid out behind the status bar and the navigation bar, and the status bar
        // color is set to 0 so the wallpaper fills the screen.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | option);
        getWindow().setStatusBarColor(0);
        // Inflate the layout
        setContentView(R.layout.activity_wallpaper_scroll_detail);

        imageList = findViewById(R.id.wp_image_list);
        // setScrollEnabled relies on this manager type, and the horizontal orientation together
        // with the PagerSnapHelper gives one page per swipe.
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(manager);
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(imageList);
        // The scroll listener needs the snap helper to work out which page became selected.
        scrollListener.setSnapHelper(snapHelper);
        imageList.addOnScrollListener(scrollListener);
        // Find the back button
        backImageView = findViewById(R.id.walldetail_back_iv);
        backImageView.setOnClickListener(this);
        zoomButton = findViewById(R.id.zoom_btn);
        zoomButton.setOnClickListener(this);
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            if (DebugConfig.debugLogEnabled) Log.d(TAG, "uri.getQuery() ="+ uri.getQuery());
            String wpId = uri.getQueryParameter("wpId");
            String wpUrl = uri.getQueryParameter("wpUrl");
            String wpThumbnail = uri.getQueryParameter("wpThumbnail");
            String wpMd5 = uri.getQueryParameter("wpMd5");

            // wpId must be non-null, and url and thumbnail must be non-empty; wpMd5 is optional. A
            // non-numeric wpId makes parseInt throw NumberFormatException.
            if ((wpId != null) && (!TextUtils.isEmpty(wpUrl)) && (!TextUtils.isEmpty(wpThumbnail))) {
                hasExternalSource = true;
                int id = Integer.parseInt(wpId);
                wallpaperBean = new WallpaperBean();
                wallpaperBean.setId(id);
                wallpaperBean.setWpUrl(wpUrl);
                wallpaperBean.setThumbnailUrl(wpThumbnail);
                wallpaperBean.setWpMd5(wpMd5);
                // Check the permission to access phone storage
                if (permissionHelper.requestStoragePermission(WallpaperScrollDetailActivity.this)) {
                    // With permission already granted the wallpaper is shown now. Otherwise the
                    // callback shows it later, and onResume also retries once the permission
                    // dialog has been seen.
                    showWallpaper();
                } else {
                    permissionHelper.setCallback(new WallpaperPermissionCallback(this));
                }
            } else {
                // A URI without the required parameters closes the screen.
                finish();
            }
        } else {
            // Without a URI, a non-empty "filePath" extra opens a single local file; otherwise the
            // EventBus route is used.
            String wpPath = intent.getStringExtra("filePath");
            if (!TextUtils.isEmpty(wpPath)) {
                hasExternalSource = true;
                isLocal = true;
                // The back button is hidden when a single file is opened.
                backImageView.setVisibility(View.GONE);
                wallpaperBean = new WallpaperBean();
                wallpaperBean.setPath(wpPath);
                if (permissionHelper.requestStoragePermission(WallpaperScrollDetailActivity.this)) {
                    showLocalWallpaper();
                } else {
                    permissionHelper.setCallback(new LocalWallpaperPermissionCallback(this));
                }
            }
        }
        // register delivers any stored sticky MessageEvent right away; on the main thread Event
        // runs inside this call.
        if (!hasExternalSource) {
            EventBus.getDefault().register(this);
        }

        // comeFrom is only set by Event, which on the EventBus route has usually already run by
        // this point.
        if (isLocal || !TextUtils.isEmpty(comeFrom)) {
            zoomButton.setVisibility(View.GONE);
        }

    }



    @Override
    protected void onDestroy() {
        // Pending messages are removed and the handler is nulled, so worker tasks that finish
        // later do not post.
        super.onDestroy();
        ListenerRegistry.getInstance().removeListener(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // Clears Glide's memory cache as the screen that loaded these large images goes away.
        Glide.get(this).clearMemory();

        if (currentImageView != null) {
            // The bitmap is detached from the view before it is recycled below, so the view does
            // not draw a recycled bitmap.
            currentImageView.setImageBitmap(null);
        }

        if (imageList != null) {
            imageList.clearOnScrollListeners();
        }

        EnvironmentUtil.recycleBitmap(currentBitmap);

        // Only the EventBus route registered, so the check avoids unregistering an object that was
        // never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        dismissConfirmDialog();
        dismissSettingDialog();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the results to the permission helper, which runs any callback set in onCreate.
        permissionHelper.onPermissionResult(WallpaperScrollDetailActivity.this, permissions, grantResults);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // the permission dialog may have been shown, check the permission again
        if (hasExternalSource && permissionHelper != null && permissionHelper.isDialogShown()) {
            // If permission is now granted, the single wallpaper is shown through the route that
            // matches isLocal.
            if (permissionHelper.requestStoragePermission(WallpaperScrollDetailActivity.this)) {
                if (isLocal) {
                    showLocalWallpaper();
                } else {
                    showWallpaper();
                }
            }
            // The flag is reset, so later resumes do not retry again.
            permissionHelper.setDialogShown(false);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // The last visible page becomes currentPosition on restore, and the blur map and dialog
        // flag are saved with it.
        outState.putInt("current_position", findLastVisiblePosition());

        outState.putSerializable("blur_map", blurInfoMap);

        // save the state of image setting
        if (settingDialog != null && settingDialog.isShowing()) {
            outState.putBoolean("setting_dialog_show", true);
        } else {
            outState.putBoolean("setting_dialog_show", false);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSingleClick(View v) {
        int vid = v.getId();
        // Both the back arrow and the zoom button simply go back.
        if (R.id.walldetail_back_iv == vid || R.id.zoom_btn == vid) {
            onBackPressed();
        }
    }

    @Override
    public void onLoadFailed(int position) {
        int lastVisible = findLastVisiblePosition();
        // For the visible page the views are reset through onDownloadResult(position, true) and a
        // failure toast is shown; any other position is rebound.
        if (lastVisible > -1 && lastVisible == position) {
            onDownloadResult(position, true);
            ThemeUtils.showToastByCode(R.string.failure);
        } else {
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public void showWallpaper(MessageEvent messageEvent) {
        // take the position from the event unless one has been restored
        if (currentPosition == -1) {
            // The confirmation dialog is closed only when a fresh start position is taken from the
            // event.
            currentPosition = messageEvent.getPosition();
            dismissConfirmDialog();
        }
        // Each call builds a new adapter around the event's list, tagged with its source and
        // locked for local files.
        adapter = new WallpaperDetailsAdapter(this, messageEvent.getList());
        adapter.setScrollListener(this);
        adapter.setSourceTag(messageEvent.getComeFrom());
        adapter.setClickLocked(isLocal);
        imageList.setAdapter(adapter);
        // Scrolling is deferred until the next layout, when the pages exist; the listener removes
        // itself so this happens only once.
        imageList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imageList.scrollToPosition(currentPosition);
                imageList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void showWallpaperList(ArrayList<WallpaperItem> items) {

    }

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the activity.
     * It reads the outer fields directly, and the weak reference only serves to check that the
     * activity still exists.
     */
    private class DetailHandler extends Handler {
        private WeakReference<WallpaperScrollDetailActivity> activityRef;

        public DetailHandler(WallpaperScrollDetailActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        private WallpaperScrollDetailActivity getActivity() {
            WallpaperScrollDetailActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            return activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 comes from LoadBitmapTask. The bitmap is set only if the view is still
                // known and the bitmap is still available.
                case 0: {
                    if (getActivity() != null) {
                        if (currentImageView != null && EnvironmentUtil.isBitmapAvailable(currentBitmap)) {
                            currentImageView.setImageBitmap(currentBitmap);
                        }
                    }
                }
                break;
                // Message 1 comes from SaveWallpaperTask, and its obj is the bean that points at
                // the saved cache file.
                case 1: {
                    WallpaperBean bean = (WallpaperBean) msg.obj;
                    if (getActivity() != null) {
                        getActivity().handleSettingAction(1, bean);
                    }
                }
                break;
                default:
                    break;
            }
        }

    }

    /**
     * Runs on a ThemeThreadUtils worker. It saves the bitmap to the cache and posts a copied bean
     * to DetailHandler; the bitmap is recycled when the activity is gone or saving fails.
     */
    private class SaveWallpaperTask implements Runnable {
        private WeakReference<WallpaperScrollDetailActivity> activityRef;
        private String fileName;
        private WallpaperBean wallpaper;
        private Bitmap bitmap;

        public SaveWallpaperTask(WallpaperScrollDetailActivity activity, String fileName, Bitmap bitmap, WallpaperBean bean) {
            this.activityRef = new WeakReference<>(activity);
            this.fileName = fileName;
            this.bitmap = bitmap;
            this.wallpaper = bean;
        }

        @Override
        public void run() {
            WallpaperScrollDetailActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }
            if (activity != null) {
                // An empty savePath means the save failed, and then the bitmap is recycled
                // instead.
                String savePath = FileUtil.saveBitmapToCacheTemp(activityRef.get().getApplicationContext(), fileName, bitmap);
                Log.d(TAG, "run: savePath = " + savePath);
                if (!TextUtils.isEmpty(savePath)) {
                    // The copy keeps every shown field of the source bean but marks it as not a
                    // system wallpaper and points its path at the saved file.
                    WallpaperBean newBean = new WallpaperBean();
                    newBean.setId(wallpaper.getId());
                    newBean.setAuthor(wallpaper.getAuthor());
                    newBean.setTag(wallpaper.getTag());
                    newBean.setIsDownload(wallpaper.isDownload());
                    newBean.setType(wallpaper.getType());
                    newBean.setWpMd5(wallpaper.getWpMd5());
                    newBean.setThumbnailUrl(wallpaper.getThumbnailUrl());
                    newBean.setWpUrl(wallpaper.getWpUrl());
                    newBean.setSubPath(wallpaper.getSubPath());
                    newBean.setSysWp(false);
                    newBean.setPath(savePath);
                    newBean.setIndex(wallpaper.getIndex());
                    newBean.setBlurRadius(wallpaper.getBlurRadius());
                    Log.d(TAG, "run: new wallpaperBean = " + newBean);
                    if (handler != null) {
                        // Dropping a pending message 1 means only the latest saved bean reaches
                        // handleSettingAction.
                        handler.removeMessages(1);
                        Message message = handler.obtainMessage();
                        message.what = 1;
                        message.obj = newBean;
                        message.sendToTarget();
                    }
                } else {
                    EnvironmentUtil.recycleBitmap(bitmap);
                }
            } else {
                EnvironmentUtil.recycleBitmap(bitmap);
            }

        }
    }

    /**
     * Decodes the file into the shared currentBitmap on a worker thread. decodeFile yields null on
     * failure, which the handler's availability check then skips.
     */
    private class LoadBitmapTask implements Runnable {
        private WeakReference<WallpaperScrollDetailActivity> activityRef;
        private String path;

        public LoadBitmapTask(WallpaperScrollDetailActivity activity, String path) {
            this.activityRef = new WeakReference<>(activity);
            this.path = path;
        }

        @Override
        public void run() {
            currentBitmap = BitmapFactory.decodeFile(path);
            WallpaperScrollDetailActivity activity = null;
            if (activityRef != null) {
                activity = activityRef.get();
            }

            if (activity != null) {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            } else {
                // With the activity gone, the decoded bitmap is recycled instead of being shown.
                EnvironmentUtil.recycleBitmap(currentBitmap);
            }

        }
    }
}
