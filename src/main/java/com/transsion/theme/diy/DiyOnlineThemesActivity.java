/*
 * Shows a paged, pull-to-refresh list of online DIY themes, with a floating button that opens the
 * DIY editor. On create it first shows any list cached in the "online_diy_theme" preference, then
 * starts a refresh when online. A refresh resets currentPage to 1, and requestThemes asks
 * DiyDataPresenter for that page with 30 items. The presenter answers through onDataLoaded or the
 * error callback onItemSelected. Each of these reattaches the listeners and removes the loading
 * footer. Scrolling to the last item loads further pages until maxPage is passed, and a local
 * broadcast redraws the list when a download finishes.
 */
package com.transsion.theme.diy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.common.customview.FloatingOvalButton;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.customview.RootView;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.diy.list.DiyThemeAdapter;
import com.transsion.theme.diy.list.ThemeItem;
import com.transsion.theme.diy.presenter.DiyDataPresenter;
import com.transsion.theme.easydiy.view.DiyThemeActivity;
import com.transsion.theme.listener2.GridListener;
import com.transsion.theme.network.DataParser;

import app.util.CommonUtils;

import java.util.ArrayList;

/**
 * show online diy themes
 */
public class DiyOnlineThemesActivity extends BaseThemeActivity implements GridListener<ThemeItem>,
        View.OnClickListener {
    private static final String TAG = "DiyOnlineThemesActivity";

    private ImageLoader imageLoader;
    PullToRefreshListView pullToRefreshList;
    RefreshView refreshView;
    private DiyThemeAdapter themeAdapter;
    private DiyDataPresenter presenter;
    /**
     * The next page to request; it is set to 1 on refresh and goes up after every onDataLoaded,
     * even when the result is empty.
     */
    private int currentPage;
    /**
     * Total page count from the last response; scrolling keeps loading while currentPage is at
     * most this value.
     */
    private int maxPage;
    private RootView footerView;
    /**
     * Tracks whether footerView, the loading row, is attached, so it is removed exactly once after
     * a result or an error.
     */
    private boolean footerShown;
    /**
     * Pages gathered so far and handed to the adapter; the list is cleared when page 1 arrives
     * again.
     */
    private ArrayList<ThemeItem> themes = new ArrayList<>();
    /**
     * True once any themes have been shown, whether cached or fetched; it decides between the
     * full-screen error view and a toast.
     */
    private boolean hasData;

    private final BroadcastReceiver downloadFinishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.transsion.theme.DIY_THEME_DOWNLOAD_FINISH".equals(intent.getAction())) {
                // Rebinds the visible rows so a finished download shows up in them.
                themeAdapter.notifyDataSetChanged();
            }
        }
    };

    private final PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull starts again from the first page, so onDataLoaded replaces the list instead
            // of appending to it.
            currentPage = 1;
            requestThemes(DiyOnlineThemesActivity.this);
        }
    };
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView parent, int scrollState) {
            // The check runs only when scrolling stops, not on every scroll frame.
            if (scrollState == SCROLL_STATE_IDLE) {
                //load the next page once the last item is reached
                int last = parent.getLastVisiblePosition();
                if (last == parent.getCount() - 1) {
                    if (currentPage <= maxPage) {
                        if (EnvironmentUtil.isNetworkConnected(DiyOnlineThemesActivity.this)) {
                            // requestThemes detaches this listener, so no second page request can
                            // start until a result arrives.
                            requestThemes(DiyOnlineThemesActivity.this);

                            ListView listView = pullToRefreshList.getRefreshableView();
                            // The footer cannot be selected; onDataLoaded or onItemSelected
                            // removes it again.
                            listView.addFooterView(footerView, null, false);
                            footerShown = true;
                        } else {
                            ThemeUtils.showToastByCode(R.string.text_no_network);
                        }
                    } else {
                        if (EnvironmentUtil.isNetworkConnected(DiyOnlineThemesActivity.this)) {
                            ThemeUtils.showToastByCode(R.string.text_no_more_data);
                        } else {
                            ThemeUtils.showToastByCode(R.string.text_no_network);
                        }
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * Shows the list, hides the error view and detaches scrolling (which also ends any refresh
     * animation), then requests page currentPage with 30 items of type diytheme.
     */
    static void requestThemes(DiyOnlineThemesActivity diyOnlineThemesActivity) {
        diyOnlineThemesActivity.refreshView.setVisibility(View.GONE);
        diyOnlineThemesActivity.pullToRefreshList.setVisibility(View.VISIBLE);
        diyOnlineThemesActivity.setListenersEnabled(false);
        diyOnlineThemesActivity.presenter.onDownloadResult(TAG, diyOnlineThemesActivity.currentPage, 30, "", "", "diytheme");
    }

    /**
     * Enabling reattaches both listeners; disabling ends the refresh animation and detaches only
     * the scroll listener, so pull-to-refresh keeps working.
     */
    private void setListenersEnabled(boolean isEnabled) {
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugBoolean("isEnabled=", isEnabled, TAG);
        }
        if (isEnabled) {
            pullToRefreshList.setOnScrollListener(scrollListener);
            pullToRefreshList.setOnRefreshListener(refreshListener);
        } else {
            pullToRefreshList.onRefreshComplete();
            pullToRefreshList.setOnScrollListener(null);
        }
    }

    /**
     * With nothing shown yet, the list is swapped for the error view with this code's message;
     * otherwise the list stays and a toast appears only when offline.
     */
    private void showError(int errorCode) {
        if (!hasData) {
            pullToRefreshList.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            refreshView.setTextInfo(errorCode);
        } else {
            if (!EnvironmentUtil.isNetworkConnected(this)) {
                ThemeUtils.showToastByCode(R.string.text_no_network);
            }
        }
    }

    /**
     * Error callback from the presenter: currentPage is not advanced, so the next scroll or retry
     * asks for the same page.
     */
    @Override
    public void onItemSelected(int errorCode) {
        pullToRefreshList.onRefreshComplete();
        showError(errorCode);

        setListenersEnabled(true);
        if (footerShown) {
            ListView listView = pullToRefreshList.getRefreshableView();
            listView.removeFooterView(footerView);
            footerShown = false;
        }
    }

    @Override
    public void onDataLoaded(ArrayList<ThemeItem> items, int totalPage) {
        if (DebugConfig.debugLogEnabled) {
            Log.d(TAG, "list.size()" + items.size());
        }
        maxPage = totalPage;
        // An empty page is shown as error -5, but currentPage still goes up below.
        if (items.size() < 1) {
            showError(-5);
            pullToRefreshList.onRefreshComplete();
        } else {
            // Page 1 arriving after a refresh replaces the old items instead of adding to them.
            if (currentPage == 1 && !themes.isEmpty()) {
                themes.clear();
            }
            themes.addAll(items);

            themeAdapter.setItems(themes);
            themeAdapter.notifyDataSetChanged();
            pullToRefreshList.onRefreshComplete();

            hasData = true;
        }

        setListenersEnabled(true);
        if (footerShown) {
            ListView listView = pullToRefreshList.getRefreshableView();
            listView.removeFooterView(footerView);
            footerShown = false;
        }

        // Example: once page 1 loads, currentPage becomes 2, which is the next page to request.
        currentPage++;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.diy_icon:
                startActivity(new Intent(this, DiyThemeActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_online_themes_layout);
        showTitle(R.drawable.ic_theme_actionbar_back, R.string.diy_single_text);
        titleLeftIcon.setOnClickListener(backClickListener);
        pullToRefreshList = (PullToRefreshListView) findViewById(R.id.theme_list);
        refreshView = (RefreshView) findViewById(R.id.refresh_view);
        refreshView.setButtonListener(new RetryClickListener(this));
        FloatingOvalButton diyBtn = (FloatingOvalButton) findViewById(R.id.diy_icon);
        ViewGroup.LayoutParams params = diyBtn.getLayoutParams();
        // The button sits in a RelativeLayout; its bottom margin is 8dp only with a three-button
        // navigation bar and 16dp otherwise.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) params;
        int margin8 = getResources().getDimensionPixelSize(R.dimen.eight_dp);
        if (Utilities2.hasNavigationBar(this)) {
            if (Utilities2.isThreeButtonNavHeight(this)) {
                layoutParams.bottomMargin = margin8;
            } else {
                layoutParams.bottomMargin = margin8 * 2;
            }
        } else {
            layoutParams.bottomMargin = margin8 * 2;
        }
        diyBtn.setOnClickListener(this);
        presenter = new DiyDataPresenter(this, this);
        imageLoader = new ImageLoader(Glide.with(this));
        themeAdapter = new DiyThemeAdapter(this, imageLoader);
        pullToRefreshList.setAdapter(themeAdapter);
        // The cached list lets themes show before the network answers; an empty cache, or one that
        // parses to no items, leaves hasData false.
        String storedData = (String) ThemeUtils.getPreferenceValue(this, "xConfig",
                "online_diy_theme", "");
        if (!TextUtils.isEmpty(storedData)) {
            ArrayList<ThemeItem> dataList = new DataParser().parseDiyAllResources(storedData);
            if (dataList.isEmpty()) {
                hasData = false;
            } else {
                hasData = true;
                themeAdapter.setItems(dataList);
                themeAdapter.notifyDataSetChanged();
            }
        }

        footerView = new RootView(this);

        pullToRefreshList.setOnScrollListener(scrollListener);
        pullToRefreshList.setOnRefreshListener(refreshListener);

        if (EnvironmentUtil.isNetworkConnected(this)) {
            // setRefreshing is what starts the first page load here; nothing else calls
            // requestThemes at startup.
            pullToRefreshList.setRefreshing();
        } else {
            // Offline at start: error -3 goes to the error view, or only to a toast if cached
            // themes are shown.
            showError(-3);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.transsion.theme.DIY_THEME_DOWNLOAD_FINISH");
        // Registered with the local broadcast manager and unregistered in onDestroy.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(downloadFinishReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadFinishReceiver);
        imageLoader.clearMemory();
        presenter.onComplete();
        presenter.onStart();
        pullToRefreshList.onRefreshComplete();
        pullToRefreshList.setOnClickListener(null);
        pullToRefreshList.setOnScrollListener(null);
    }

}
