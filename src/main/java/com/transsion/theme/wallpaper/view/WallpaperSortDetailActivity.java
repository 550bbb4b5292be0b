/*
 * Shows a paged three-column grid of wallpapers for one category, named by the "sortType" or
 * "sortLabel" extra. On create, a cached response stored in default preferences under "wallpaper"
 * plus that name is parsed and shown at once; then a first refresh asks the presenter for page 1.
 * The presenter answers through onDataLoaded on success or onItemSelected otherwise. The loading
 * flag keeps requests from overlapping, currentPage holds the next page to fetch, and loadedIds
 * drops wallpapers already in the grid. Local wallpaper broadcasts redraw the grid, and a
 * CountHolder event scrolls it.
 */
package com.transsion.theme.wallpaper.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.BaseThemeActivity;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.holder.CountHolder;
import com.transsion.theme.wallpaper.WallpaperListRequest;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.mvp.presenter.ResultListener;
import com.transsion.theme.listener2.GridListener;
import com.transsion.theme.wallpaper.model.WallpaperItem;
import com.transsion.theme.wallpaper.model.WallpaperSortDetailAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallpaperSortDetailActivity extends BaseThemeActivity implements GridListener<WallpaperItem>,
        PullLoadMoreRecyclerView.PullLoadMoreListener {

    private ResultListener presenter;
    private PullLoadMoreRecyclerView recyclerView;

    private ImageLoader imageLoader;
    private WallpaperSortDetailAdapter adapter;
    private String sortType;
    private String sortLabel;
    /**
     * Page count from the latest parsed response; onLoadMore stops requesting once currentPage
     * passes it.
     */
    private int maxPage;
    /**
     * Set to the requested page in requestPage and raised by one after each successful load, so it
     * names the next page to ask for.
     */
    private int currentPage;
    private ArrayList<WallpaperItem> wallpapers = new ArrayList<>();
    /**
     * True from requestPage until either presenter callback runs; while set, further page requests
     * are dropped.
     */
    private boolean loading = false;
    /**
     * Ids, as strings, of every wallpaper now in the grid; it is reset together with wallpapers
     * when page 1 is loaded again.
     */
    private List<String> loadedIds = new ArrayList<>();
    private RefreshView refreshView;

    /**
     * The retry button hides the error view and restarts the pull-to-refresh only when a network
     * is available; otherwise it just shows a no-network toast.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (EnvironmentUtil.isNetworkConnected(WallpaperSortDetailActivity.this)) {
                setRefreshVisible(false, 0);
                recyclerView.setFirstRefreshing();
            } else {
                ToastUtils.showToastByCode(R.string.text_no_network);
            }
        }
    };

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.transsion.theme.broadcast_wallpaper".equals(intent.getAction())) {
                // download broadcasts without a valid id are ignored
                if (intent.getBooleanExtra("isDownload", true)) {
                    // A missing extra yields -1, which the check below rejects.
                    int downloadId = intent.getIntExtra("downloadId", -1);
                    if (downloadId < 0) {
                        return;
                    }
                }
                // Redraws every item so the grid reflects the broadcast change.
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Ends the current request; the value received is used as the error code for the refresh view.
     * The error view appears only when the grid is empty, so a failed later page leaves the items
     * already shown in place.
     */
    @Override
    public void onItemSelected(int position) {
        loading = false;
        recyclerView.setPullLoadMoreCompleted();
        if (wallpapers.isEmpty()) {
            setRefreshVisible(true, position);
        }
    }

    /**
     * addWallpapers must run before currentPage is increased, because it treats currentPage == 1
     * as a fresh first page that replaces the list. Example: a refresh sets currentPage to 1, the
     * list is replaced, then currentPage becomes 2 for the next load-more.
     */
    @Override
    public void onDataLoaded(ArrayList<WallpaperItem> list, int maxPageCount) {
        loading = false;
        recyclerView.setPullLoadMoreCompleted();
        maxPage = maxPageCount;
        addWallpapers(list);
        setRefreshVisible(false, 0);
        currentPage++;
    }

    /**
     * Sends both sortLabel and sortType with the request; a call made while another request is in
     * flight is ignored without changing currentPage.
     */
    private void requestPage(int page, int pageSize, String order) {
        if (loading) {
            return;
        }
        loading = true;
        currentPage = page;
        presenter.onDownloadResult("WallpaperSortDetailActivity", page, pageSize, order, sortLabel, sortType);
    }

    /**
     * The error code is applied only when showing the view; hiding skips setVisibility if the view
     * is already gone.
     */
    private void setRefreshVisible(boolean visible, int errorCode) {
        if(refreshView != null) {
            if (visible) {
                refreshView.setVisibility(View.VISIBLE);
                refreshView.setTextInfo(errorCode);
            } else{
                if(refreshView.getVisibility() != View.GONE) {
                    refreshView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * On page 1 both the shown list and the id set are cleared, so a refresh replaces the content
     * instead of appending to it. Example: with ids 5 and 7 shown, a later page holding 7 and 9
     * adds only 9. The adapter receives just the new items plus the first-page flag, then the full
     * list.
     */
    private void addWallpapers(ArrayList<WallpaperItem> results) {
        if (currentPage == 1) {
            wallpapers.clear();
            loadedIds.clear();
        }
        // skip wallpapers whose id was already added
        ArrayList<WallpaperItem> items = new ArrayList<>();
        for (WallpaperItem item : results) {
            String wallpaperId = new StringBuilder("").append(item.getId()).toString();
            if (!loadedIds.contains(wallpaperId)) {
                loadedIds.add(wallpaperId);
                items.add(item);
            }
        }
        wallpapers.addAll(items);
        adapter.appendWallpapers(items, currentPage == 1);
        adapter.setItems(wallpapers);
        refreshView.setVisibility(View.GONE);

    }

    /**
     * Delivered on the main thread after registration at the end of onCreate; it scrolls the inner
     * grid to the position carried by the holder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(CountHolder countHolder){
        int position = countHolder.getValue();
        recyclerView.getRecyclerView().scrollToPosition(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // A RESULT_OK from request 1012 is passed through to this screen's caller and the
            // screen closes.
            if(requestCode == 1012) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallpaper_sort_detail_layout);
        presenter = new WallpaperListRequest(this, this, "WallpaperSortDetailActivity", 4);
        imageLoader = new ImageLoader(Glide.with(this));
        showTitle(R.drawable.ic_theme_actionbar_back, 0);
        titleLeftIcon.setOnClickListener(backClickListener);
        adapter = new WallpaperSortDetailAdapter(this, imageLoader, getIntent().getStringExtra("comeFrom"));
        recyclerView = findViewById(R.id.grid_view);
        // Three columns; the listener set below receives refresh and load-more gestures.
        recyclerView.setGridLayout(3);
        recyclerView.setAdapter(adapter);
        Intent intent = getIntent();
        sortType = intent.getStringExtra("sortType");
        sortLabel = intent.getStringExtra("sortLabel");
        // The title prefers sortType and falls back to sortLabel when the type extra is missing.
        if (sortType == null) {
            titleLeftText.setText(Utilities2.capitalize(sortLabel));
        } else {
            titleLeftText.setText(Utilities2.capitalize(sortType));
        }
        refreshView = (RefreshView) findViewById(R.id.refresh_view);
        refreshView.setButtonListener(retryClickListener);
        recyclerView.setOnPullLoadMoreListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.transsion.theme.broadcast_wallpaper");
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter);
        DataParser parser = new DataParser();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String string;
        // The cache key follows the same preference as the title, "wallpaper" plus sortType, else
        // plus sortLabel. With neither name nor preferences available, the string stays empty and
        // nothing is read from the cache.
        if (sortType != null && preferences != null) {
            string = preferences.getString(new StringBuilder("wallpaper").append(sortType).toString(), "");
        } else {
            string = ((sortLabel == null || preferences == null) ? "" : preferences.getString(new StringBuilder("wallpaper").append(sortLabel).toString(), ""));
        }
        // Cached data is shown with its page count before any network answer arrives; the refresh
        // below then replaces it with page 1 from the presenter.
        if (!TextUtils.isEmpty(string)) {
            ArrayList<WallpaperItem> results = parser.parseNormalWallpapers(string);
            maxPage = parser.getPageCount();
            addWallpapers(results);
            setRefreshVisible(false, 0);
        }
        // Starts the initial refresh, which leads to onRefresh asking for page 1.
        recyclerView.setFirstRefreshing();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onComplete();
            presenter.onStart();
        }
        if (wallpapers != null) {
            wallpapers.clear();
            wallpapers = null;
        }
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(imageLoader != null){
            imageLoader.clearMemory();
        }
        if (loadedIds != null) {
            loadedIds.clear();
        }
        // Matches the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
    }

    /**
     * Always asks for page 1, with 30 items in "default" order; without a network, only a toast is
     * shown.
     */
    @Override
    public void onRefresh() {
        if(EnvironmentUtil.isNetworkConnected(this)){
            requestPage(1, 30, "default");
        } else {
            ToastUtils.showToastByCode(R.string.text_no_network);
        }
    }

    /**
     * Example: with maxPage 3 and pages 1 to 3 loaded, currentPage is 4, so the indicator stops
     * and a no-more-data toast appears. While a request is running, a load-more gesture does
     * nothing.
     */
    @Override
    public void onLoadMore() {
        if (!EnvironmentUtil.isNetworkConnected(this)) {
            ToastUtils.showToastByCode(R.string.text_no_network);
            recyclerView.setPullLoadMoreCompleted();

        }else if (!loading) {
            if (currentPage <= maxPage) {
                requestPage(currentPage, 30, "default");
            } else {
                recyclerView.setPullLoadMoreCompleted();
                ToastUtils.showToastByCode(R.string.text_no_more_data);
            }
        }
    }
}
