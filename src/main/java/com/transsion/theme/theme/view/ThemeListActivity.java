/*
 * Shows a paged grid of online themes for one sort type or sort label. onCreate first shows any
 * JSON cached in the default shared preferences, then starts a first refresh. onRefresh and
 * onLoadMore ask ThemeListPresenter for pages of 30 items. onDataLoaded appends each page and
 * moves pageNumber forward. When nothing is loaded, onItemSelected shows a refresh view whose
 * retry button starts another first refresh if the network is up. A local broadcast makes the grid
 * redraw.
 */
package com.transsion.theme.theme.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.util.ActivityStack;
import com.transsion.theme.common.util.ColumnConfig;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.listener2.GridEditListener;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.pay.PayRequestManager;
import com.transsion.theme.theme.model.ThemeDetail;
import com.transsion.theme.theme.model.ThemeListAdapter;
import com.transsion.theme.applyhost.ThemeListPresenter;
import com.transsion.xaccounter.AccountProvider;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import app.util.CommonUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public class ThemeListActivity extends BaseThemeActivity implements GridEditListener<ThemeDetail>, PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * Page count from the last response. onLoadMore stops requesting once pageNumber goes past it.
     */
    private int totalPages;
    private RefreshView refreshView;
    /**
     * The next page to request. onRefresh resets it to 1, and onDataLoaded raises it after each
     * page.
     */
    private int pageNumber;
    private ImageLoader imageLoader;
    private PullLoadMoreRecyclerView listView;
    private ThemeListAdapter themeAdapter;
    private ArrayList<ThemeDetail> themeList = new ArrayList();
    private ThemeListPresenter themeLoader;
    private String sortLabel;
    private String sortType;
    /**
     * When offline, the retry only shows a toast and the refresh view stays visible.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (EnvironmentUtil.isNetworkConnected(ThemeListActivity.this)) {
                ThemeListActivity.this.setRefreshViewVisible(false, 0);
                ThemeListActivity.this.listView.setFirstRefreshing();
                return;
            }
            ThemeUtils.showToastByCode(R.string.text_no_network);
        }
    };
    private final BroadcastReceiver themeUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.transsion.theme.broadcast_theme".equals(intent.getAction()) ) {
                // Redraws the items already loaded; the list data itself is not reloaded.
                ThemeListActivity.this.themeAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * refreshInfo is passed to the view only when showing it. Hiding skips the call when the view
     * is already GONE.
     */
    private void setRefreshViewVisible(boolean visibility, int refreshInfo) {
        if (this.refreshView != null) {
            if (visibility) {
                this.refreshView.setVisibility(View.VISIBLE);
                this.refreshView.setTextInfo(refreshInfo);
            } else if (this.refreshView.getVisibility() != View.GONE) {
                this.refreshView.setVisibility(View.GONE);
            }
        }
    }

    private void appendThemeList(ArrayList<ThemeDetail> themes) {
        if (DebugConfig.debugLogEnabled) {
            Log.d("ThemeListActivity", CommonUtils.newBuilder("list.size() = ").append(themes.size()).toString());
        }
        // Trace: cached data loads while pageNumber is still 0, so it is only appended. onRefresh
        // then sets pageNumber to 1, so the first network page clears the cached items, and
        // onDataLoaded raises pageNumber to 2 for the next load-more.
        if (this.pageNumber == 1) {
            this.themeList.clear();
        }
        this.themeList.addAll(themes);
        if (DebugConfig.debugLogEnabled) {
            Log.d("ThemeListActivity", CommonUtils.newBuilder("mLoadThemeList.size() = ").append(this.themeList.size()).toString());
        }
        this.themeAdapter.setItems(this.themeList);
        this.themeAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.pushActivity(this);
        setContentView(R.layout.activity_theme_list_layout);
        this.themeLoader = new ThemeListPresenter(this, this, "ThemeListActivity", 4);
        this.imageLoader = new ImageLoader(Glide.with(this));
        showTitle(R.drawable.ic_theme_actionbar_back, 0);
        this.titleLeftIcon.setOnClickListener(this.backClickListener);
        this.refreshView = (RefreshView) findViewById(R.id.refresh_view);
        this.refreshView.setButtonListener(this.retryClickListener);
        this.listView = (PullLoadMoreRecyclerView) findViewById(R.id.theme_list);
        this.listView.setGridLayout(ColumnConfig.getThemeListItemColumn());
        this.themeAdapter = new ThemeListAdapter(this, this.imageLoader);
        this.listView.setAdapter(this.themeAdapter);
        Intent intent = getIntent();
        this.sortType = intent.getStringExtra("sortType");
        this.sortLabel = intent.getStringExtra("sortLabel");
        // sortType takes priority over sortLabel for both the title and the cache key below.
        if (this.sortType != null) {
            this.titleLeftText.setText(Utilities2.capitalize(this.sortType));
        } else if (this.sortLabel != null) {
            this.titleLeftText.setText(Utilities2.capitalize(this.sortLabel));
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.transsion.theme.broadcast_theme");
        // Registered here and unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.themeUpdateReceiver, intentFilter);
        this.listView.setOnPullLoadMoreListener(this);
        DataParser parser = new DataParser();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String jsonData = "";
        if (!(this.sortType == null || preferences == null)) {
            // The cache key is the sort value plus "detail", so a sort type of "popular" reads
            // "populardetail".
            jsonData = preferences.getString(this.sortType + "detail", "");
        } else if (!(this.sortLabel == null || preferences == null)) {
            jsonData = preferences.getString(this.sortLabel + "detail", "");
        }
        // Cached themes appear before the network request, so the grid is not blank while it runs.
        // The cached page count also sets totalPages.
        if (!TextUtils.isEmpty(jsonData)) {
            ArrayList<ThemeDetail> themes = parser.parseNormalThemes(jsonData);
            this.totalPages = parser.getPageCount();
            appendThemeList(themes);
            setRefreshViewVisible(false, 0);
        }
        this.listView.setFirstRefreshing();
    }

    @Override
    public void onDestroy() {
        ActivityStack.popActivity(this);
        Utilities2.fixInputMethodManagerLeak(this);
        // The list is cleared and dropped, so any later use of themeList in this activity would
        // meet null.
        if (this.themeList != null) {
            this.themeList.clear();
            this.themeList = null;
        }
        if (this.themeLoader != null) {
            PayRequestManager.cancelRequests();
            this.themeLoader.onComplete();
            this.themeLoader.onStart();
        }
        super.onDestroy();
        // Unregistered after super.onDestroy, using the same receiver instance that was registered
        // in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.themeUpdateReceiver);
        if (this.imageLoader != null) {
            this.imageLoader.clearMemory();
        }
    }

    @Override
    public void onEditModeChanged(boolean state) {
    }

    @Override
    public void onItemSelected(int position) {
        if (this.themeList.isEmpty()) {
            setRefreshViewVisible(true, position);
        }
        this.listView.setPullLoadMoreCompleted();
    }

    @Override
    public void onDataLoaded(ArrayList<ThemeDetail> data, int pageTotal) {
        this.totalPages = pageTotal;
        appendThemeList(data);
        setRefreshViewVisible(false, 0);
        this.listView.setPullLoadMoreCompleted();
        // Raised only after the page is appended, so appendThemeList still sees 1 for the first
        // page of a refresh.
        this.pageNumber++;
    }

    @Override
    public void onRefresh() {
        if (EnvironmentUtil.isNetworkConnected(this)) {
            this.pageNumber = 1;
            String str = "loadThemeData mSortStyle =";
            String tag = "ThemeListActivity";
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugAppend(CommonUtils.newBuilder(str), this.sortType, tag);
            }
            // The login check runs in its own callback, apart from the page request below. A
            // logged-in user also triggers a purchased-theme request.
            AccountProvider.getAccount().isUserLoggedIn(loggedIn -> {
                ThemeListPresenter loader = this.themeLoader;
                if (loader != null && loggedIn) {
                    loader.purchaseTheme(AccountProvider.getAccount().getProfile().accountOpenId, "theme");
                }
            });
            // Asks for page 1, 30 items per page, with the "default" argument and the current sort
            // label and type.
            this.themeLoader.onDownloadResult(tag, this.pageNumber, 30, "default", this.sortLabel, this.sortType);
        } else {
            ThemeUtils.showToastByCode(R.string.text_no_network);
        }
    }

    @Override
    public void onLoadMore() {
        if (EnvironmentUtil.isNetworkConnected(this)) {
            int i = this.pageNumber;
            // Pages up to totalPages are requested, the last one included. With 3 pages in total
            // and pages 1 and 2 loaded, pageNumber is 3 and the request goes out; at 4, a
            // no-more-data toast shows instead.
            if (i <= this.totalPages) {
                this.themeLoader.onDownloadResult("ThemeListActivity", i, 30, "default", this.sortLabel, this.sortType);
                return;
            } else {
                ThemeUtils.showToastByCode(R.string.text_no_more_data);
            }
        } else {
            ThemeUtils.showToastByCode(R.string.text_no_network);
        }
        // Reached only after a toast, to end the pull spinner. The request branch returns early
        // and leaves the spinner to the data callbacks.
        this.listView.setPullLoadMoreCompleted();
    }
}
