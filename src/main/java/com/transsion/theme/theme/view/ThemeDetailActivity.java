/*
 * Shows one theme's detail page (preview images, size, download count, description, tags, author
 * and a recommendation grid) and drives its download, pause, resume and apply button. onCreate
 * resolves the theme id from intent extras or a deep-link URI, binds any cached detail JSON at
 * once, and puts the pull-to-refresh view into its refreshing state; the presenter reports back
 * through the ThemeDetailView callbacks such as onDetailLoaded, onLoadFailed, onDownloadProgress
 * and onDownloadStateChanged. The button's mode is kept in downloadState by updateActionButton,
 * while progress and the pause/resume icons are drawn by updateDownloadProgress from
 * download-manager states, where 2 means running and 3 paused. Recommendations are requested as a
 * chain: similar themes by first tag, then themes by the same author, each excluding names already
 * shown.
 */
package com.transsion.theme.theme.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lzy.okserver.download.DownloadInfo;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeToast;
import com.transsion.theme.ad.ThemeAnalytics;
import com.transsion.theme.common.BaseThemeFragmentActivity;
import com.transsion.theme.common.DownloadHelper;
import com.transsion.theme.common.FlowLayout;
import com.transsion.theme.common.SafeClickListener;
import com.transsion.theme.common.ThemeDialog;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.helper.ScreenUtils;
import com.transsion.theme.common.helper.ThemeStatsHelper;
import com.transsion.theme.common.permission.PermissionHelper;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.NetworkUtils;
import com.transsion.theme.common.utils.ThemeStringUtils;
import com.transsion.theme.common.utils.ThemeViewUtils;
import com.transsion.theme.data.adapter.DetailAdapter;
import com.transsion.theme.data.adapter.RecommendAdapter;
import com.transsion.theme.data.presenter.BasePresenterImpl;
import com.transsion.theme.data.presenter.LocalThemePresenter;
import com.transsion.theme.data.presenter.OnlineThemePresenter;
import com.transsion.theme.image.ThemeImageLoader;
import com.transsion.theme.mvp.presenter.ThemePresenter;
import com.transsion.theme.mvp.view.ThemeDetailView;
import com.transsion.theme.theme.model.ThemeModel;
import stats.EventTracker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Subclasses supply view setup through initViews and initListeners. By the time onCreate reaches
 * setThemeId a presenter must have been set through setPresenter, and most calls cast it to
 * OnlineThemePresenter without a check.
 */
public abstract class ThemeDetailActivity extends BaseThemeFragmentActivity implements ThemeDetailView {


    private Button downloadButton;
    private TextView sizeView;
    private TextView downloadCountView;
    private FlowLayout labelsLayout;
    private DetailAdapter detailAdapter;
    public ThemeModel themeModel;
    private TextView descriptionView;
    private TextView descriptionActionView;
    private TextView authorView;
    RecommendAdapter recommendAdapter;
    private int themeId;
    /**
     * Last status given to updateActionButton: 0 apply, 1 continue download, 3 theme in use,
     * anything else plain download. onResume, onDetailLoaded and onLoadFailed read it to decide
     * whether the button may be re-enabled.
     */
    private int downloadState;
    private ThemeDialog networkDialog;
    /**
     * When true, cached JSON is parsed as an online model and the recommendation grid is built and
     * filled.
     */
    private boolean standaloneMode;
    public ThemeImageLoader imageLoader;
    private DownloadHelper downloadHelper;
    private ProgressBar progressBar;
    private TextView progressTextView;
    private RelativeLayout downloadStateLayout;
    private NumberFormat percentFormat;
    private RefreshView refreshView;
    private RecyclerView detailListView;
    private RecyclerView themeListView;
    PullToRefreshScrollView scrollView;
    private DescriptionLayoutListener descriptionLayoutListener;
    /**
     * Whether the description currently shows its full text; flipped by the expand/collapse link.
     */
    private boolean descriptionExpanded;
    /**
     * Set once any detail, cached or fetched, has been bound; after that a failed load keeps the
     * page visible and a later onDetailLoaded only refreshes the download count.
     */
    private boolean themeLoaded;
    private ThemePresenter presenter;
    private PermissionHelper mPermissionHelper;

    private ImageView stopButton;
    private ImageView resumeButton;
    private LinearLayout detailLayout;
    private RelativeLayout actionLayout;
    private String preScreen;
    private boolean paidTheme;//标记是付费主题
    private boolean showTracked;//是否已经统计过页面显示
    /**
     * Makes the similar/author recommendation chain start at most once per activity instance.
     */
    private boolean similarLoaded = false;
    /**
     * Set at the end of onCreate so the first onResume after creation skips the in-use check.
     */
    private boolean skipNextResume;
    /**
     * True when the page was opened with preScreen "pre_fcm"; back then returns to the home screen
     * first.
     */
    private boolean fromFcm;
    protected abstract void initViews();
    protected abstract void initListeners();
    protected void onShare(String msg){};
    /**
     * One listener serves the download button, stop and resume icons and both title icons,
     * dispatched by view id.
     */
    private final SafeClickListener clickListener = new SafeClickListener() {
        @Override
        protected void onSafeClick(View v) {
            int viewID = v.getId();
            if (R.id.btn_download_theme == viewID) {
                String tag = (String) v.getTag();
                handleDownloadClick(ThemeDetailActivity.this, tag);
            } else if (R.id.downing_stop == viewID) {
                // A pause is requested only when the manager reports state 2 (running); the stop
                // icon is disabled either way, so repeated taps do nothing until
                // updateDownloadProgress re-enables it for a running download.
                int downId = themeModel.getThemeId();
                themeModel.getDownloadUrl();
                OnlineThemePresenter onlinePresenter = (OnlineThemePresenter) presenter;
                DownloadInfo downloadInfo = onlinePresenter.downloadHelper.getDownloadInfo("" + downId);
                if (downloadInfo != null && downloadInfo.getState() == 2) {
                    onlinePresenter.downloadHelper.getDownloadManager().pauseTask("" + downId);
                }
                stopButton.setEnabled(false);
            } else if (R.id.downing_going == viewID) {  //继续下载
                // Stays disabled until the network check resumes the transfer, or re-enables it
                // when offline or when the mobile-data prompt is declined.
                resumeButton.setEnabled(false);
                startDownloadWithNetworkCheck(ThemeDetailActivity.this, true);
            } else if (R.id.theme_title_left_iv == viewID) {
                ThemeDetailActivity.this.onBackPressed();
            } else if (R.id.theme_title_right_iv == viewID) {
                // The author text is what gets passed to onShare, whose default body does nothing.
                ThemeDetailActivity.this.onShare(authorView.getText() + "");
            }
        }
    };

    /**
     * True only for an online presenter whose paid-theme key passes ThemeStringUtils.isPaidTheme;
     * callers then add one to the displayed download count.
     */
    private boolean hasPaidAccess() {
        if (presenter instanceof OnlineThemePresenter) {
            return ThemeStringUtils.isPaidTheme(((OnlineThemePresenter) presenter).getPaidThemeKey());
        } else {
            return false;
        }
    }

    /**
     * Takes the activity explicitly. If requestStoragePermission returns false the click ends
     * there. Tag "apply", set by updateActionButton(0), applies the theme; any other tag starts a
     * fresh download behind the network check and posts two click events with the theme id and
     * name.
     */
    static void handleDownloadClick(ThemeDetailActivity activity, String tag) {
        if (!activity.mPermissionHelper.requestStoragePermission(activity)) return;

        if ("apply".equals(tag)) {
            ((OnlineThemePresenter) activity.presenter).applyTheme(activity.themeId, "normal_theme", false);
        } else {
            activity.startDownloadWithNetworkCheck(activity, false);
            //theme detail download button click
            EventTracker.postEvent("MThemeDetailDownloadClick");

            Bundle mBundle = new Bundle();
            mBundle.putString("id", "" + activity.themeModel.getThemeId());
            mBundle.putString("name", activity.themeModel.getThemeName());
            EventTracker.postAthenaEvent("th_theme_download_click", mBundle);
        }

    }

    /**
     * Checks run in order: network switched off opens settings; enabled but not connected shows a
     * toast; mobile data builds a confirmation whose Yes starts the transfer and No re-enables
     * resume; otherwise the transfer starts at once. isDownloadDirect picks continueDownload
     * (resume) over startDownload (fresh). Both offline paths re-enable the resume icon because
     * its own click disabled it.
     */
    private void startDownloadWithNetworkCheck(Context context, final boolean isDownloadDirect) {
        if (!NetworkUtils.isNetworkEnabled()) {
            NetworkUtils.openNetworkSettings(this);
            if(!resumeButton.isEnabled()){
                resumeButton.setEnabled(true);
            }
        } else if (!NetworkUtils.isNetworkConnected(this)) {
            ThemeToast.show(R.string.text_no_network);
            if(!resumeButton.isEnabled()){
                resumeButton.setEnabled(true);
            }
        }  else if (NetworkUtils.isMobileNetwork(context)) {
            ThemeDialog.ThemeDialogBuilder builder = new ThemeDialog.ThemeDialogBuilder(this);
            builder.setTitle(R.string.text_reminder);
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if(isDownloadDirect){
                        startDownloadDirect();
                    }else{
                        startDownload();
                    }
                }
            });
            builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                 resumeButton.setEnabled(true);
                }
            });
            // Neither back nor an outside tap may close the prompt, so only Yes or No ends it, and
            // No is the path that restores the resume icon.
            builder.cancelable = false;
            builder.canceledOnTouchOutside = false;
            builder.setMessage(R.string.text_download_mobile_only);
            // Kept in a field so onDestroy can dismiss it if it is still showing.
            networkDialog = new ThemeDialog(builder);
        } else {
            if(isDownloadDirect){
                startDownloadDirect();
            }else{
                startDownload();
            }
        }
    }

    private void startDownload() {
        if (DebugConfig.DEBUG) {
            Log.d("ThemeDetailActivity", "mThemeModel.getThemeId()=" + themeModel.getThemeId());
        }
        // Switches the action area to progress at 0 percent in running state before the presenter
        // starts, hiding the download button at once.
        updateDownloadProgress(0, 2);
        ((OnlineThemePresenter) presenter).startDownload(themeModel.getThemeId(), themeModel.getDownloadUrl(),
                themeModel.isPaid(), false);
    }

    private void startDownloadDirect() {
        ((OnlineThemePresenter) presenter).continueDownload(themeModel.getThemeId(), themeModel.getDownloadUrl(),
                themeModel.isPaid(), false);
    }

    /**
     * Reads preference file "xConfig" under key "ThemeDetail" plus the id, e.g. "ThemeDetail1024"
     * for id 1024. With cached JSON the model is parsed in online or local format by
     * standaloneMode, bound right away and themeLoaded set, so the page shows before network data
     * arrives. Either way the scroll view enters its refreshing state.
     */
    private void loadCachedDetail() {
        //load cache data
        String mKey = "ThemeDetail" + themeId;
        String cacheJson = (String) ThemeToast.getPreference(this, "xConfig", mKey, "");
        if (DebugConfig.DEBUG) {
            Log.d("ThemeDetailActivity", "key=" + mKey + "   + json=" + cacheJson);
        }
        if (!TextUtils.isEmpty(cacheJson)) {
            themeLoaded = true;
            if (standaloneMode) {
                themeModel = ThemeToast.parseOnlineThemeModel(cacheJson);
            } else {
                themeModel = ThemeToast.parseLocalThemeModel(cacheJson);
            }

            // The parsed id is overwritten with the id this page was opened for, so later download
            // and listener calls use it.
            themeModel.setThemeId(themeId);

            if (DebugConfig.DEBUG) {
                Log.d("ThemeDetailActivity", "mThemeModel.getThemeName()=" + themeModel.getThemeName());
            }
            ((OnlineThemePresenter) presenter).setThemeName(themeModel.getThemeName());
            bindThemeDetail();

            scrollView.setRefreshing();
        } else {
            scrollView.setRefreshing();
        }
    }

    public void setStandaloneMode(boolean standaloneMode) {
        this.standaloneMode = standaloneMode;
    }

    /**
     * Local presenters are switched into local mode; any other presenter must be a
     * BasePresenterImpl or the cast throws ClassCastException.
     */
    public void setPresenter(ThemePresenter presenter) {
        this.presenter = presenter;
        if (presenter instanceof LocalThemePresenter) {
            ((LocalThemePresenter) presenter).setLocalMode(true);
        } else {
            ((BasePresenterImpl) presenter).setLocalMode(false);
        }
    }

    public void setupRefresh() {
        // Online, a pull reloads the detail. Offline, it ends the spinner, shows a toast, and
        // switches to the error view with type -3 only when nothing has been bound yet, so cached
        // content stays visible.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (NetworkUtils.isNetworkConnected(ThemeDetailActivity.this)) {
                    reloadDetail();
                } else {
                    scrollView.onRefreshComplete();
                    ThemeToast.show(R.string.text_no_network);
                    if (!themeLoaded) {
                        showErrorState(-3);
                    }
                }
            }
        });
    }

    /**
     * Swaps the scrolling content for the RefreshView, which shows text for errorType;
     * reloadDetail swaps back.
     */
    public void showErrorState(int errorType) {
        scrollView.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        refreshView.setTextInfo(errorType);
    }

    public void reloadDetail() {
        scrollView.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.GONE);
        // Disabled while the request is in flight; onDetailLoaded or onLoadFailed re-enable it
        // unless the theme is in use (status 3).
        downloadButton.setEnabled(false);
        ((OnlineThemePresenter) presenter).loadThemeDetail(themeId);
    }

    /**
     * Fills every detail widget from themeModel, then sets up the action area: a running download
     * shows progress, otherwise the presenter checks the state. It registers the download listener
     * for this theme's id and URL, and in standalone mode starts the recommendation chain once.
     */
    private void bindThemeDetail() {
        int downCount = themeModel.getDownloadCount();
        // Paid access adds one to the shown count, e.g. 41 downloads display as 42.
        downloadCountView.setText(getResources().getString(R.string.text_theme_download_number) +
                (downCount + (hasPaidAccess() ? 1 : 0)));

        titleLeftText.setText(themeModel.getThemeName());

        long fileSize = themeModel.getFileSize();
        String unit = getResources().getString(R.string.unit_mb);
        // Bytes become megabytes rounded to two decimals: 3,000,000 bytes is about 2.861 MB, times
        // 100 gives 286.1, rounded to 286, then 2.86, formatted in the default locale with the
        // unit appended. A zero or negative size leaves sizeView unchanged.
        if(fileSize > 0){
            float size = (float) (fileSize * 1.0 / 1024.0 / 1024.0);
            float roundSize = Math.round(size * (float) 100) / (float) 100;
            String sizeStr = NumberFormat.getNumberInstance().format(roundSize);
            sizeStr = sizeStr + unit;
            sizeView.setText(sizeStr);

        }

        List<String> imgs = themeModel.getPreviewUrls();
        detailAdapter.setImages(imgs);
        detailListView.setAdapter(detailAdapter);

        // The listener truncates the text to two lines once its layout is known; with no
        // description no listener is added and the expand link stays hidden from onCreate.
        if (!TextUtils.isEmpty(themeModel.getDescription())) {
            descriptionLayoutListener = new DescriptionLayoutListener();
            descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(descriptionLayoutListener);
            descriptionView.setText(themeModel.getDescription());
        }
        boolean isRtl = NetworkUtils.isRtl();
        // In right-to-left layouts the account logo sits right of the author name, otherwise left.
        if (isRtl) {
            authorView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.account_logo), null);
        } else {
            authorView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.account_logo), null, null, null);

        }

        authorView.setText(themeModel.getAuthor());

        List<String> tags = themeModel.getTags();
        // Tags replace any earlier chips; each chip carries its label as its view tag, which
        // ThemeTagClickListener reads. With no tags the layout's visibility is left untouched.
        if (null != tags && tags.size() > 0) {
            labelsLayout.removeAllViews();
            ThemeTagClickListener listener = new ThemeTagClickListener();
            for (String tag : tags) {
                TextView tagView = new TextView(this);
                Drawable tagBg = getResources().getDrawable(R.drawable.shape_text_bg);
                tagView.setText(tag);

                // tag size and set listener
                tagView.setHeight(getResources().getDimensionPixelOffset(R.dimen.twenty_four_dp));
                tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelSize(R.dimen.twelve_sp));
                tagView.setTextColor(getResources().getColor(R.color.percentage_100_gray));
                tagView.setGravity(Gravity.CENTER);
                tagView.setLines(1);
                tagView.setEllipsize(TextUtils.TruncateAt.END);
                tagView.setBackground(tagBg);
                tagView.setTag(tag);

                tagView.setOnClickListener(listener);
                labelsLayout.addView(tagView);
            }

            labelsLayout.setVisibility(View.VISIBLE);
        }

        // related with download button
        boolean isDownloading = false;
        // Only manager state 2 (running) counts here; a paused or absent download goes to
        // checkDownloadState, and the cells stay hidden until onDownloadStateChanged shows them.
        if (downloadHelper.getDownloadManager() != null) {
            DownloadInfo downloadInfo = downloadHelper.getDownloadInfo("" + themeId);
            if (DebugConfig.DEBUG) {
                Log.d("ThemeDetailActivity", "downloadInfo=" + downloadInfo);
            }
            if (downloadInfo != null) {
                if (DebugConfig.DEBUG) {
                    Log.d("ThemeDetailActivity", "downloadInfo.getState()=" + downloadInfo.getState());
                }
                if (downloadInfo.getState() == 2) {
                    isDownloading = true;
                }
            }
        }
        if (isDownloading) {
            setCellsVisibility(true);

            DownloadInfo downloadInfo = downloadHelper.getDownloadInfo("" + themeId);
            if (null != downloadInfo) {
                // getProgress is a fraction, so 0.456 becomes 45 after the int cast; a negative
                // value is clamped to 0.
                int percent = (int) (downloadInfo.getProgress() * 100); //get percent
                
                updateDownloadProgress(percent < 0 ? 0 : percent, downloadInfo.getState());
            }
        } else {
            ((OnlineThemePresenter) presenter).checkDownloadState(themeModel.getThemeId(), themeModel.isPaid(), false, false);
        }

        ((OnlineThemePresenter) presenter).registerDownloadListener(themeModel.getThemeId(), themeModel.getDownloadUrl());

        if (DebugConfig.DEBUG) {
            Log.d("ThemeDetailActivity", "requestSimilarList mSimilarLoaded=" + similarLoaded);
        }
        // Standalone mode only, and only on the first bind, since onDetailLoaded can bind again
        // after a cached bind did not happen.
        if (standaloneMode && !similarLoaded) {
            similarLoaded = true;
            final int gridColumns = ScreenUtils.getGridColumns();
            recommendAdapter = new RecommendAdapter(this, !standaloneMode, gridColumns, imageLoader);
            final GridLayoutManager manager = new GridLayoutManager(this, gridColumns);
            manager.setSpanSizeLookup(new GridSpanSizeLookup(this, manager));
            themeListView.setLayoutManager(manager);
            themeListView.setAdapter(recommendAdapter);

            // The current theme's name is the exclusion list so it does not appear among its own
            // recommendations; the similar request is made only when there is at least one tag,
            // using the first.
            ArrayList<String> themeNames = new ArrayList<>();
            themeNames.add(themeModel.getThemeName());
            List<String> themeTags = themeModel.getTags();

            if (null != themeTags && themeTags.size() > 0) {
                presenter.loadSimilarThemes(themeTags.get(0), themeNames, ScreenUtils.getGridColumns());
            }
        }
    }

    /**
     * True reveals the detail and action sections, the recommendation list and the title back icon
     * and text; the share icon is shown only for a local presenter. False hides the same views
     * except the share icon, which it leaves as it is.
     */
    private void setCellsVisibility(boolean flag) {
        if (DebugConfig.DEBUG) {
            Log.d("ThemeDetailActivity", "setCellsVisibility flag=" + flag);
        }
        if (flag) {
            detailLayout.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.VISIBLE);
            themeListView.setVisibility(View.VISIBLE);
            if (presenter instanceof LocalThemePresenter) {
                titleRightIcon.setVisibility(View.VISIBLE);
            }
            titleLeftIcon.setVisibility(View.VISIBLE);
            titleLeftText.setVisibility(View.VISIBLE);
        } else {
            themeListView.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
            actionLayout.setVisibility(View.GONE);
            titleLeftIcon.setVisibility(View.GONE);
            titleLeftText.setVisibility(View.GONE);
        }
    }

    /**
     * Draws progress for manager states, hiding the download button and showing the progress
     * layout. percent / 100d is passed to a formatter that multiplies by 100: 37 becomes 0.37 and
     * displays as 37 percent. State 3 (paused) replaces the text with the pause label and swaps
     * stop for an enabled resume; state 2 shows an enabled stop and hides resume; other states
     * only update the bar and text.
     */
    private void updateDownloadProgress(int percent, int state) {
        if (percent < 0) {
            percent = 0;
        }
        if (downloadButton.getVisibility() != View.GONE) {
            downloadButton.setVisibility(View.GONE);
        }
        if (downloadStateLayout.getVisibility() != View.VISIBLE) {
            downloadStateLayout.setVisibility(View.VISIBLE);
        }
        progressBar.setMax(100);
        progressBar.setProgress(percent);
        progressTextView.setText(percentFormat.format(percent / 100d));

        if (3 == state) { //suspend
            progressTextView.setText(getResources().getText(R.string.text_pause));
            stopButton.setVisibility(View.INVISIBLE);
            resumeButton.setVisibility(View.VISIBLE);
            resumeButton.setEnabled(true);
        } else if (2 == state) { //downloading
            if (stopButton.getVisibility() != View.VISIBLE) {
                stopButton.setVisibility(View.VISIBLE);
            }
            if (resumeButton.getVisibility() == View.VISIBLE) {
                resumeButton.setVisibility(View.INVISIBLE);
            }

            if(!stopButton.isEnabled()){
                stopButton.setEnabled(true);
            }
        }
    }

    public class DescriptionLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

        @Override
        public void onGlobalLayout() {
            // Removed first so the setText calls below, which cause a new layout, do not run this
            // truncation again.
            descriptionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            if (descriptionView.getLineCount() > 2) {
                // getLineEnd(1) is the character index just past the second line. At 4 or less
                // there is no room to cut four characters, so the text stays whole and counts as
                // expanded. Otherwise lineEnd minus 4 characters plus "..." are kept: a second
                // line ending at 120 keeps 116 characters, 119 in total, so the collapsed text
                // fits in two lines.
                int start = descriptionView.getLayout().getLineEnd(1);
                if (start <= 4) {
                    descriptionActionView.setVisibility(View.GONE);
                    descriptionExpanded = true;
                } else {
                    descriptionActionView.setVisibility(View.VISIBLE);
                    descriptionView.setVisibility(View.VISIBLE);
                    // The full text is captured before truncation so the link can toggle between
                    // it and changedText, switching its own label to match.
                    final String text = descriptionView.getText().toString();
                    final String changedText = text.substring(0, descriptionView.getLayout()
                            .getLineEnd(1) - 4) + "" + (Object) "...";
                    descriptionView.setText(changedText);
                    descriptionActionView
                            .setText(getResources().getText(R.string.text_theme_description_display));
                    descriptionExpanded = false;

                    descriptionActionView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (!descriptionExpanded) {
                                descriptionActionView.setText(
                                        getResources().getText(R.string.text_theme_description_hide));
                                descriptionView.setText(text);
                                descriptionExpanded = true;
                            } else {
                                descriptionActionView.setText(
                                        getResources().getText(
                                                R.string.text_theme_description_display));
                                descriptionView.setText(changedText);
                                descriptionExpanded = false;
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Opens ThemeListActivity in this package by class name with the tag's label in the
     * "sortLabel" extra; SINGLE_TOP reuses an instance already on top. Offline, only a toast is
     * shown.
     */
    public class ThemeTagClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if(!NetworkUtils.isNetworkConnected(ThemeDetailActivity.this)){
                ThemeToast.show(R.string.text_no_network);
                return;
            }
            String label = (String)v.getTag();
            String pkgName = ThemeDetailActivity.this.getPackageName();
            Activity activity = ThemeDetailActivity.this;
            int spanCount = ThemeViewUtils.defaultGridSpan;
            Intent intent = new Intent();
            intent.putExtra("sortLabel", label);
            intent.setClassName(pkgName, "com.transsion.theme.theme.view.ThemeListActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onRecommendLoaded(ArrayList<ThemeModel> models) {
        ArrayList<String> themeNames = new ArrayList<>();
        themeNames.add(themeModel.getThemeName());

        if (models.size() > 0) {
            for (ThemeModel model : models) {
                themeNames.add(model.getThemeName());
            }

            ThemeModel model = new ThemeModel();
            model.setViewType(1);
            model.setTitle(
                    getResources().getString(R.string.text_theme_style_recommend));
            models.add(0, model);
            recommendAdapter.addThemes(models);
            recommendAdapter.notifyDataSetChanged();
        }
        presenter.loadAuthorThemes(themeModel.getAuthor(), themeNames, ScreenUtils.getGridColumns());
    }

    @Override
    public void onDetailLoaded(ThemeModel result) {
        themeModel = result;
        if (DebugConfig.DEBUG) {
            Log.d("ThemeDetailActivity", "onDetailLoaded mThemeModel.getThemeName()=" + themeModel.getThemeName());
        }

        themeModel.setThemeId(themeId);
        ((OnlineThemePresenter) presenter).setThemeName(themeModel.getThemeName());
        if (themeLoaded) {
            int downCount = themeModel.getDownloadCount();
            downloadCountView.setText(
                    getResources().getString(R.string.text_theme_download_number) + (downCount + (hasPaidAccess() ? 1 : 0)));
        } else {
            bindThemeDetail();
        }
        themeLoaded = true;
        if (downloadState != 3) {
            downloadButton.setEnabled(true);
        }

        scrollView.onRefreshComplete();

        // The show event is posted once per page; source is "1" from FCM, "3" from search and "2"
        // otherwise.
        if(!showTracked) {
            showTracked = true;
            Bundle mBundle = new Bundle();
            mBundle.putString("source", "pre_fcm".equals(preScreen) ? "1" :
                            ("pre_search".equals(preScreen) ? "3" : "2"));
            mBundle.putString("id", themeModel.getThemeId() + "");
            mBundle.putString("author", themeModel.getAuthor());
            mBundle.putString("name", themeModel.getThemeName());
            EventTracker.postAthenaEvent("th_themedetail_show", mBundle);
        }
    }

    @Override
    public void onDownloadProgress(int progress, int downloadState) {
        updateDownloadProgress(progress, downloadState);
    }
    @Override
    public void onDownloadFailed(int errorCode) {
        // Error code 1 shows the continue-download button with a paused toast; any other code
        // resets to the plain download button with a failure toast.
        final int status = errorCode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (status == 1) {
                    updateActionButton(1);
                    ThemeToast.show(R.string.download_paused);
                } else {
                    updateActionButton(2);
                    ThemeToast.show(R.string.download_fail);
                }
            }
        });
    }

    @Override
    public void onErrorCode(int errorCode) {
        if (5 == errorCode) {
            ThemeToast.show(R.string.resource_not_exist);
        } else if (4 == errorCode) {
            ThemeToast.show(R.string.file_download_again);
        }

        updateActionButton(2);
    }

    @Override
    public void onAuthorRecommendLoaded(ArrayList<ThemeModel> models) {
        if (models.size() > 0) {
            ThemeModel model = new ThemeModel();
            if (0 == recommendAdapter.getItemCount()) {
                model.setViewType(1);
            } else {
                model.setViewType(2);
            }
            model.setTitle(getResources().getString(R.string.text_theme_author_recommend));
            models.add(0, model);
            recommendAdapter.addThemes(models);
            recommendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDownloadStateChanged(int state) {
        // Reveals the sections hidden since onCreate and sets the button from the state the
        // presenter reports.
        setCellsVisibility(true);

        updateActionButton(state);
    }

    @Override
    public void onDownloadFinished(boolean refresh) {
        // Posted to the UI thread. The count shown is the model's count plus one, without the
        // paid-access extra; refresh true gives status 8, which falls to the plain download
        // button, and false gives apply.
        final boolean finalRefresh = refresh;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int downloadCount = themeModel.getDownloadCount() + 1;
                downloadCountView.setText(getResources().getString(R.string.text_theme_download_number) + downloadCount);
                updateActionButton(finalRefresh? 8 : 0);

            }
        });
    }

    @Override
    public void onLoadFailed(int errorCode) {
        // Same re-enable rule as onDetailLoaded; the error view appears only when nothing has been
        // bound, so cached content stays on screen.
        if (downloadState != 3) {
            downloadButton.setEnabled(true);
        }
        scrollView.onRefreshComplete();


        if (!themeLoaded) {
            scrollView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);

            refreshView.setTextInfo(errorCode);
        }
    }

    /**
     * Records the status in downloadState and always returns to button mode, hiding the progress
     * layout and both icons. Status 1 keeps the existing background; status 3 disables the button
     * and leaves its tag unchanged.
     */
    private void updateActionButton(int status) {
        if (DebugConfig.DEBUG) {
            Log.d("ThemeDetailActivity", "state=" + status);
        }
        downloadState = status;
        downloadButton.setVisibility(View.VISIBLE);
        downloadStateLayout.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.INVISIBLE);
        resumeButton.setVisibility(View.INVISIBLE);
        if (status == 0) {
            downloadButton.setBackground(
                    getResources().getDrawable(R.drawable.theme_download_btn_bg));
            downloadButton.setEnabled(true);
            downloadButton.setTag("apply");
            downloadButton.setText(getResources().getString(R.string.text_apply_theme));
        } else if (status == 1) {
            downloadButton.setEnabled(true);
            downloadButton.setTag("download");
            downloadButton.setText(
                    getResources().getString(R.string.text_continue_download));
        } else if (status == 3) {
            downloadButton.setEnabled(false);
            downloadButton.setBackground(
                    getResources().getDrawable(R.drawable.theme_dl_button_dis_bg));
            downloadButton.setText(getResources().getString(R.string.text_using));
        } else {
            downloadButton.setEnabled(true);
            downloadButton.setBackground(
                    getResources().getDrawable(R.drawable.theme_download_btn_bg));
            downloadButton.setTag("download");
            downloadButton.setText(getResources().getString(R.string.text_theme_download));
        }
    }

    /**
     * On the local broadcast "com.transsion.theme.broadcast_theme", in standalone mode and while
     * the activity is valid, the recommendation grid is redrawn.
     */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(standaloneMode) {
                if(ThemeViewUtils.isActivityValid(ThemeDetailActivity.this)) {
                    if(recommendAdapter != null) {
                        recommendAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Opened from FCM, the home screen is launched before the normal back handling runs.
        if (fromFcm) {
            ThemeViewUtils.backToHome(this, false);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeStatsHelper.startTracking(this);
        setContentView(R.layout.activity_theme_detail_layout);
        // Locales whose name contains "fa_IR" get the pattern "%##", others the locale's percent
        // format; both multiply the value by 100.
        if (Locale.getDefault().toString().contains("fa_IR")) {
            percentFormat = new DecimalFormat("%##");
        } else {
            percentFormat = NumberFormat.getPercentInstance();
        }

        downloadHelper = new DownloadHelper();
        imageLoader = new ThemeImageLoader(Glide.with(this));
        mPermissionHelper = new PermissionHelper();

        ThemeAnalytics.onEvent("MThemeDetailEnter");

        // initViews runs before the title icons are set up and given listeners and before the
        // detail views are looked up.
        initViews();
        showTitleWithIcons(R.drawable.ic_theme_actionbar_back, 0, R.drawable.ic_share_theme, 0);

        titleLeftIcon.setOnClickListener(clickListener);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.theme_scroll_view);
        detailLayout = (LinearLayout) findViewById(R.id.detail_layout);
        actionLayout = (RelativeLayout) findViewById(R.id.theme_download_action);
        sizeView = (TextView) findViewById(R.id.src_size);
        downloadCountView = (TextView) findViewById(R.id.download_number);

        detailListView = (RecyclerView) findViewById(R.id.detail_viewPager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        detailListView.setLayoutManager(linearLayoutManager);
        detailAdapter = new DetailAdapter(this, imageLoader);

        descriptionView = (TextView) findViewById(R.id.theme_description);
        descriptionActionView = (TextView) findViewById(R.id.theme_description_action);
        descriptionActionView.setVisibility(View.GONE);
        labelsLayout = (FlowLayout) findViewById(R.id.detail_labels);
        authorView = (TextView) findViewById(R.id.author_tv);
        downloadButton = (Button) findViewById(R.id.btn_download_theme);
        themeListView = (RecyclerView) findViewById(R.id.theme_list);

        progressBar = (ProgressBar) findViewById(R.id.downing_progress);
        progressTextView = (TextView) findViewById(R.id.downing_tv);
        downloadStateLayout = (RelativeLayout) findViewById(R.id.downing_state);
        stopButton = (ImageView) findViewById(R.id.downing_stop);
        resumeButton = (ImageView) findViewById(R.id.downing_going);

        refreshView = (RefreshView) findViewById(R.id.refresh_view);
        refreshView.setButtonListener(new RefreshButtonListener(this));

        downloadButton.setOnClickListener(clickListener);
        stopButton.setOnClickListener(clickListener);
        resumeButton.setOnClickListener(clickListener);
        titleRightIcon.setOnClickListener(clickListener);

        // All content stays hidden until the download state is known.
        setCellsVisibility(false);
        initListeners();
        EventTracker.postEvent("MThemeDetailView");
        Intent intent = getIntent();
        // The id defaults to 0 when the extra is missing; a negative id hides the download count.
        themeId = intent.getIntExtra("resourceId", 0);
        paidTheme = intent.getBooleanExtra("isPaid", false);
        preScreen = intent.getStringExtra("preScreen");
        if(DebugConfig.DEBUG){
            Log.d("ThemeDetailActivity", "source =" + preScreen + " >> mPaidTheme >> " + paidTheme);
        }
        if("pre_fcm".equals(preScreen)){
            fromFcm = true;
        }
        if(themeId < 0){
            downloadCountView.setVisibility(View.GONE);
        }
        if (DebugConfig.DEBUG) {
            Log.d("ThemeDetailActivity", "mThemeId =" + themeId);
        }
        // A deep-link query overrides the extra's id. On network type 1 "themeFhdId" is read,
        // otherwise "themeHdId", falling back to "themeId". A non-numeric value throws inside the
        // try, is caught, and the earlier id is kept.
        Uri uri = intent.getData();
        if (uri != null) {
            String queryStr = uri.getQuery();
            if (DebugConfig.DEBUG) {
                Log.d("ThemeDetailActivity", "uri.getQuery() =" + queryStr);
            }
            try {
                String themeIdStr;
                int type = NetworkUtils.getNetworkType(this);
                if (type == 1) {
                    themeIdStr = uri.getQueryParameter("themeFhdId");
                } else {
                    themeIdStr = uri.getQueryParameter("themeHdId");
                }

                if (themeIdStr == null) {
                    themeIdStr = uri.getQueryParameter("themeId");
                }
                if (themeIdStr != null) {
                    themeId = Integer.parseInt(themeIdStr);
                }
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    Log.d("ThemeDetailActivity", "parseInt themeId error =" + e);
                }
            }
            if (DebugConfig.DEBUG) {
                Log.d("ThemeDetailActivity", "uri mThemeId =" + themeId);
            }
        }

        ((OnlineThemePresenter) presenter).setThemeId(themeId);

        // With the cache flag on, cached detail is loaded only when requestStoragePermission
        // returns true here; with it off, loading always happens.
        if (BuildFlags.CACHE_ENABLED) {
            if (mPermissionHelper.requestStoragePermission(this)) {
                loadCachedDetail();
            }
        } else {
            loadCachedDetail();
        }

        ThemeViewUtils.applyBottomGap(findViewById(R.id.th_button_gap), this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.transsion.theme.broadcast_theme");
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
        // Makes the onResume that follows creation return early.
        skipNextResume = true;
    }

    @Override
    protected void onDestroy() {
        ThemeStatsHelper.stopTracking(this);
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);

        if ((networkDialog != null) && networkDialog.getDialog().isShowing()) {
            networkDialog.getDialog().dismiss();
        }
        if (descriptionView != null) {
            descriptionView.getViewTreeObserver().removeOnGlobalLayoutListener(descriptionLayoutListener);
            descriptionLayoutListener = null;
        }
        scrollView.onRefreshComplete();
        ((OnlineThemePresenter) presenter).release();
        if (imageLoader != null) {
            imageLoader.clear();
        }
        ((OnlineThemePresenter) presenter).cancelTasks();
        if (null != themeModel) {
            ((OnlineThemePresenter) presenter).unregisterDownloadListener(themeModel.getThemeId(), themeModel.getDownloadUrl());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands results to the helper that made the requests in handleDownloadClick and onCreate.
        mPermissionHelper.onPermissionResult(this, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Anything thrown by super.onResume is caught and only logged in debug builds.
        try {
            super.onResume();
        } catch (Throwable t) {
            if (DebugConfig.DEBUG) {
                Log.e("ThemeDetailActivity", "onResume error=" + t);
            }
        }
        if (skipNextResume) {
            skipNextResume = false;
            return;
        }
        // While the button shows "in use", the current theme setting is compared with the
        // presenter's theme file name; if the setting is non-empty and no longer contains it, the
        // button turns back to apply. An empty setting leaves the button as it is.
        if (downloadState == 3) {
            if (presenter instanceof OnlineThemePresenter) {
                String setting = ThemeStringUtils.getCurrentThemeSetting(this);
                String applyStr = ((OnlineThemePresenter) presenter).getThemeFileName();
                if (!TextUtils.isEmpty(setting) && !setting.contains(applyStr)) {
                    updateActionButton(0);
                }
            }
        }
    }
}
