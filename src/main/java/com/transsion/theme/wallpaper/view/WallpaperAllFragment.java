/*
 * Shows a pull-to-refresh, load-more staggered grid of wallpapers under a carousel header. The
 * grid is fed from a paged server list, and the first page is cached locally. At start-up
 * initListeners fills the grid from the JSON cached in default shared preferences. A refresh asks
 * the header to load, and only when the header answers through onDataLoaded is a page of 30
 * requested; loadCallback then appends the new, deduplicated items and advances page. The refresh,
 * load-more and callback paths all share page and maxPage. Item heights are picked at random once
 * and kept across recreation through the saved instance state.
 */
package com.transsion.theme.wallpaper.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.transsion.itel.launcher.R;
import com.transsion.theme.MainActivity;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeFragment;
import com.transsion.theme.common.TopicCarouselView;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.customview.WrapContentStaggeredGridLayoutManager;
import com.transsion.theme.common.model.ThemeItem;
import com.transsion.theme.common.util.ColumnConfig;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.diy.ui.ThemeItemAnimator;
import com.transsion.theme.holder.PositionHolder;
import com.transsion.theme.net.ApiCallback;
import com.transsion.theme.net.ResourceListBean;
import com.transsion.theme.net.ThemeNetControlImp;
import com.transsion.theme.net.WallpaperDataBean;
import com.transsion.theme.net.WallpaperListResponse;
import com.transsion.theme.search.view.SearchActivity;
import com.transsion.theme.wallpaper.model.WallpaperAllListAdapter;
import com.transsion.xaccounter.AccountProvider;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallpaperAllFragment extends BaseThemeFragment implements TopicCarouselView.DataListener {
    private ThemeNetControlImp wallpaperApi;
    private PullLoadMoreRecyclerView pullLoadView;
    private WallpaperAllListAdapter adapter;
    private RefreshView refreshView;
    private SharedPreferences preferences;
    private TopicCarouselView headerView;

    private Gson gson;
    /**
     * page is the next page number to request. It is set to 1 on refresh, set to 2 after the cache
     * fills the grid, and raised by one after each successful reply. maxPage is the page count
     * worked out from the server's total at 30 per page, so loadMore stops once page passes it.
     */
    private int page, maxPage;

    private List<ResourceListBean> wallpapers = new ArrayList<>();
    /**
     * Holds, as strings, the ids of items added since the last first-page reply; onSuccess uses it
     * to skip duplicates across pages. It is cleared when page 1 arrives and in onDestroy.
     */
    private List<String> wallpaperIds = new ArrayList<>();
    private String itemHeightKey = "item_height_list";//各个item高度
    /**
     * Filled with 30 entries in initListeners and handed to the adapter. It is saved under
     * itemHeightKey so a recreated fragment keeps the same layout.
     */
    private ArrayList<Integer> itemHeights = new ArrayList<>();//瀑布流item展示的高度可列出几种高度随机取得
    private ArrayList<Integer> heightOptions = new ArrayList();
    private Random random = new Random();
    /**
     * Set once the header reports data; after that, showNoNetwork no longer covers the screen with
     * the no-network view.
     */
    private boolean dataLoaded = false;
    private ImageLoader imageLoader;

    /**
     * Tells the adapter that everything from originSize to the current end is new. For example,
     * originSize 31 with 61 items now inserts 30 items at 31, and the count is zero when nothing
     * was added. With isRefresh false it also ends the pull-load spinner.
     */
    static void appendItems(WallpaperAllFragment fragment, int originSize, boolean isRefresh) {
        if (!isRefresh) {
            fragment.pullLoadView.setPullLoadMoreCompleted();
        }
        fragment.adapter.notifyItemRangeInserted(originSize, fragment.adapter.getItemCount() - originSize);
    }

    /**
     * Fetches the page held in page, 30 items per page, and the reply goes to loadCallback.
     * Offline it only toasts and stops the spinner, leaving page unchanged so the same page is
     * asked for next time.
     */
    private void requestPage() {
        if (EnvironmentUtil.isNetworkConnected(getActivity())) {
            wallpaperApi.requestWallpapers(page, 30, null, null, null, loadCallback, AccountProvider.getAccount().needRetry());
        } else {
            ToastUtils.showToastByCode(R.string.text_no_network);
            pullLoadView.setPullLoadMoreCompleted();
        }
    }

    /**
     * Shows the retry view with the no-network text only when the device is offline and the header
     * has not yet loaded; otherwise it does nothing.
     */
    private void showNoNetwork() {
        if (!EnvironmentUtil.isNetworkConnected(getActivity()) && !dataLoaded) {
            if (DebugConfig.debugLogEnabled) {
                Log.d("WallpaperAllFragment", "no network, no data");
            }
            refreshView.setTextInfo(getResources().getText(R.string.text_no_network));
            refreshView.setVisibility(View.VISIBLE);
            pullLoadView.setPullLoadMoreCompleted();
        }
    }

    /**
     * Handles replies from requestPage. Both paths first return if the activity is gone or
     * finishing, so no views are touched after the screen closes.
     */
    private ApiCallback loadCallback = new ApiCallback() {
        @Override
        public void onFailure(int errorCode, String s) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // The toast appears only when the failure coincides with lost connectivity; other
            // errors just stop the spinner.
            if (!EnvironmentUtil.isNetworkConnected(getActivity())) {
                ToastUtils.showToastByCode(R.string.text_no_network);
            }
            pullLoadView.setPullLoadMoreCompleted();
        }

        @Override
        public <T> void onSuccess(T response, int requestCode) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            WallpaperListResponse themeListResponse = (WallpaperListResponse) response;
            WallpaperDataBean dataBean = themeListResponse.getData();
            // Starts at the current count, so a reply with no items gives an empty insert range.
            int originSize = adapter.getItemCount();
            if (dataBean != null) {
                // A first-page reply replaces the whole list and becomes the new cache that
                // initListeners reads at the next start; a failed save is only logged.
                if (page == 1) {
                    if (gson == null) {
                        gson = new Gson();
                    }
                    try {
                        preferences.edit().putString("wp_json_all_data",
                                gson.toJson(dataBean)).apply();
                    } catch (Exception e) {
                        if (DebugConfig.debugLogEnabled) {
                            Log.e("WallpaperAllFragment", "save json error=" + e);
                        }
                    }
                    wallpapers.clear();
                    wallpaperIds.clear();
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    originSize = adapter.getItemCount();
                }
                // Items whose id was already seen are dropped, so overlapping pages don't show the
                // same wallpaper twice. originSize is taken before adding, so the insert range
                // covers only the new items.
                if (null != dataBean.getWallpaperList() && dataBean.getWallpaperList().size() > 0) {
                    originSize = adapter.getItemCount();
                    ArrayList<ResourceListBean> items = new ArrayList<>();
                    for (ResourceListBean listBean : dataBean.getWallpaperList()) {
                        String id = new StringBuilder("").append(listBean.getId()).toString();
                        if (!wallpaperIds.contains(id)) {
                            wallpaperIds.add(id);
                            items.add(listBean);
                        }
                    }
                    wallpapers.addAll(items);
                    adapter.addResources(items);
                }
                // maxPage is recomputed from each reply's total, so a change in the server's count
                // changes when loadMore stops.
                maxPage = EnvironmentUtil.ceilDivide(dataBean.getCount(), 30);
            }
            // page advances even when the data is null, so the next load-more asks for the
            // following page rather than retrying this one.
            page++;
            appendItems(WallpaperAllFragment.this, originSize, false);
            refreshView.setVisibility(View.GONE);
        }
    };


    /**
     * Called by the load-more listener; once page is beyond maxPage it toasts that nothing is
     * left. For example, with maxPage 3, page is 4 after the third reply from a refresh, so no
     * request is made.
     */
    public void loadMore() {
        if (page <= maxPage) {
            requestPage();
        } else {
            ToastUtils.showToastByCode(R.string.text_no_more_data);
            pullLoadView.setPullLoadMoreCompleted();
        }
    }

    /**
     * The refresh view's retry button restarts from page 1 through the header, the same path as
     * pull-to-refresh, and hides the retry view. Offline it only toasts.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (EnvironmentUtil.isNetworkConnected(getActivity())) {
                pullLoadView.setRefreshing(true);
                page = 1;
                resetAndRefresh(WallpaperAllFragment.this);
                refreshView.setVisibility(View.GONE);
            } else {
                ToastUtils.showToastByCode(R.string.text_no_network);
            }
        }
    };

    /**
     * The list page is not requested here. It is requested in onDataLoaded, which the header calls
     * through the listener set in initListeners.
     */
    static void resetAndRefresh(WallpaperAllFragment fragment) {
        fragment.headerView.requestData(1);
        fragment.refreshView.setVisibility(View.GONE);
    }

    /**
     * EventBus subscriber run on the main thread and registered at the end of initListeners. It
     * scrolls the grid to the adapter position carried by the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(PositionHolder positionHolder) {
        int pos = positionHolder.getValue();
        pullLoadView.getRecyclerView().scrollToPosition(pos);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.wallpaper_all_fragment_layout;
    }

    @Override
    protected void initView(View rootView) {
        pullLoadView = (PullLoadMoreRecyclerView) rootView.findViewById(R.id.data_view);
        int wallpaperAllFragmentColumn = ColumnConfig.getWallpaperAllFragmentColumn();
        // The column count comes from ColumnConfig. GAP_HANDLING_NONE stops the staggered layout
        // from moving items between spans to fill gaps left by the uneven heights.
        StaggeredGridLayoutManager layoutManager = new WrapContentStaggeredGridLayoutManager(wallpaperAllFragmentColumn,
                StaggeredGridLayoutManager.VERTICAL);
        layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        pullLoadView.getRecyclerView().setLayoutManager(layoutManager);
        pullLoadView.setItemAnimator(new ThemeItemAnimator());
        refreshView = (RefreshView) rootView.findViewById(R.id.refresh_view);
        // The header is inflated without a parent and is attached to the adapter only in
        // onDataLoaded.
        headerView = (TopicCarouselView) LayoutInflater.from(getActivity()).inflate(R.layout.wp_base_header_view_layout, null);
        rootView.findViewById(R.id.search_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!EnvironmentUtil.isNetworkConnected(getActivity())) {
                    ToastUtils.showToastByCode(R.string.text_no_network);
                    return;
                }
                Intent themeListDetail = new Intent(getActivity(), SearchActivity.class);
                themeListDetail.putExtra("resType", "wallpaper");
                // The search screen is started from the activity with request code 1012, so its
                // result goes to the activity; any comeFrom extra of the host activity is passed
                // on.
                String comeFrom = getActivity().getIntent().getStringExtra("comeFrom");
                if (!TextUtils.isEmpty(comeFrom)) {
                    themeListDetail.putExtra("comeFrom", comeFrom);
                }
                getActivity().startActivityForResult(themeListDetail, 1012);
            }
        });
        ImageView sliderSwitch = (ImageView) rootView.findViewById(R.id.slider_switch);
        sliderSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the host activity to be a MainActivity.
                MainActivity activity = (MainActivity) getActivity();
                if (activity != null) {
                    activity.openDrawer();
                }

            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the heights saved in onSaveInstanceState, so initListeners reuses them instead
        // of drawing new ones.
        if (savedInstanceState != null) {
            itemHeights = savedInstanceState.getIntegerArrayList(itemHeightKey);
        }
    }

    @Override
    protected void initData() {
        refreshView.setButtonListener(retryClickListener);
        // The receiver registered here is removed in onDestroy through LocalBroadcastManager.
        registerThemeReceiver(downloadReceiver, 0);
    }

    @Override
    protected void initListeners() {
        // Heights are drawn only when none were restored: five sizes come from dimension
        // resources, then nextInt(5) makes 30 picks, each an index 0 to 4 into heightOptions.
        if (itemHeights == null || itemHeights.isEmpty()) {
            int itemHeight1 = getResources().getDimensionPixelSize(R.dimen.all_wallpaper_height_one);
            int itemHeight2 = getResources().getDimensionPixelSize(R.dimen.all_wallpaper_height_two);
            int itemHeight3 = getResources().getDimensionPixelSize(R.dimen.all_wallpaper_height_three);
            int itemHeight4 = getResources().getDimensionPixelSize(R.dimen.all_wallpaper_height_four);
            int itemHeight5 = getResources().getDimensionPixelSize(R.dimen.all_wallpaper_height_five);
            heightOptions.add(itemHeight1);
            heightOptions.add(itemHeight2);
            heightOptions.add(itemHeight3);
            heightOptions.add(itemHeight4);
            heightOptions.add(itemHeight5);
            for (int i = 0; i < 30; i++) {
                int randomSize = random.nextInt(5);
                if (randomSize < 0 || randomSize > 4) {
                    randomSize = 0;
                }
                itemHeights.add(heightOptions.get(randomSize));
            }
        }
        wallpaperApi = new ThemeNetControlImp(getActivity(), false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        imageLoader = new ImageLoader(Glide.with(this));
        // The adapter is given the fragment's own wallpapers and itemHeights lists, so the cached
        // items added below go into the list the adapter was built with.
        adapter = new WallpaperAllListAdapter(getActivity(), imageLoader, wallpapers, itemHeights);
        pullLoadView.setAdapter(adapter);
        headerView.setDataListener(WallpaperAllFragment.this);
        pullLoadView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                if (!EnvironmentUtil.isNetworkConnected(getActivity())) {
                    ToastUtils.showToastByCode(R.string.text_no_network);
                    pullLoadView.setPullLoadMoreCompleted();
                    return;
                }
                // Pull-to-refresh resets to page 1 and reloads through the header; the first reply
                // then clears the old list in onSuccess.
                page = 1;
                resetAndRefresh(WallpaperAllFragment.this);
            }

            @Override
            public void onLoadMore() {
                if (!EnvironmentUtil.isNetworkConnected(getActivity())) {
                    ToastUtils.showToastByCode(R.string.text_no_network);
                    pullLoadView.setPullLoadMoreCompleted();
                    return;
                }
                loadMore();
            }
        });
        // The cached first-page JSON lets the grid show content before any network reply. With no
        // cache, a cache that fails to parse, or one that holds no items, the no-network view may
        // show instead.
        String json = preferences.getString("wp_json_all_data", "");
        if (TextUtils.isEmpty(json)) {
            showNoNetwork();
        } else {
            if (DebugConfig.debugLogEnabled) {
                Log.d("WallpaperAllFragment", "has data, regardless of nework");
            }
            if (gson == null) {
                gson = new Gson();
            }
            List<ResourceListBean> listBeans = null;
            try {
                listBeans = gson.fromJson(json, WallpaperDataBean.class).getWallpaperList();
                // The JSON is parsed a second time to read the total count for maxPage.
                maxPage = EnvironmentUtil.ceilDivide(gson.fromJson(json,
                        WallpaperDataBean.class).getCount(), 30);
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    Log.d("WallpaperAllFragment", "gson.fromJson exception=" + e);
                }
                // The parse-failure path repeats the closing steps below before returning: it
                // starts the first refresh and registers for EventBus.
                showNoNetwork();
                pullLoadView.setFirstRefreshing();
                EventBus.getDefault().register(this);
                return;
            }
            if (listBeans == null || listBeans.isEmpty()) {
                showNoNetwork();
            } else {
                wallpapers.addAll(listBeans);
                // the cached data stands for the first page
                page = 2;
                adapter.addResources(wallpapers);
                // The insert range covers count minus one items from position 1, leaving position
                // 0 outside it.
                adapter.notifyItemRangeInserted(1, adapter.getItemCount() - 1);
            }
        }
        pullLoadView.setFirstRefreshing();
        // This registration is paired with the unregister call in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pausing sets the adapter's paused flag and stops the carousel's auto-scroll; both resume
        // here.
        adapter.setPaused(false);
        if (headerView != null) {
            headerView.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.setPaused(true);
        if (headerView != null) {
            headerView.stopAutoScroll();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saving the heights keeps item sizes stable after the fragment is recreated.
        outState.putIntegerArrayList(itemHeightKey, itemHeights);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDataLoaded(ArrayList<ThemeItem> headerResponse, boolean isEmpty) {
        // Called by the header once its data arrives; setting dataLoaded keeps the no-network view
        // from showing from then on. The list page is requested only when the header reports it is
        // not empty, so an empty header leaves the list unloaded.
        dataLoaded = true;
        refreshView.setVisibility(View.GONE);
        adapter.setHeaderView(headerView);
        adapter.notifyDataSetChanged();
        if (!isEmpty) {
            requestPage();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the EventBus and receiver registrations made in initListeners and initData, then
        // frees image and header resources.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(downloadReceiver);
        if (gson != null) {
            gson = null;
        }
        if (imageLoader != null) {
            imageLoader.clearMemory();
        }
        if (headerView != null) {
            headerView.release();
        }
        if (wallpaperApi != null) {
            wallpaperApi.prefetchByType(2);
        }
        if (wallpaperIds != null) {
            wallpaperIds.clear();
        }
    }

    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only wallpaper broadcasts are handled. A broadcast with isDownload false always
            // refreshes the list; otherwise, including when the extra is absent, it refreshes only
            // if it carries a downloadId of 0 or more.
            if ("com.transsion.theme.broadcast_wallpaper".equals(intent.getAction())) {
                if (!intent.getBooleanExtra("isDownload", true)) {
                    adapter.notifyDataSetChanged();
                    return;
                }
                int downloadId = intent.getIntExtra("downloadId", -1);
                if (downloadId < 0) {
                    return;
                }
                adapter.notifyDataSetChanged();
            }
        }
    };
}
