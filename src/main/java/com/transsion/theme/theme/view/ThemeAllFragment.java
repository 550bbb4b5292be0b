/*
 * Shows the all-themes list as a grid that is filled topic by topic, with a carousel view as the
 * list header. A refresh asks the carousel for its topic list. onDataLoaded then either builds
 * rows from topic JSON cached in shared preferences or starts fetching topic details through the
 * presenter, whose results arrive in onItemsUpdated. loadIndex, loadStart and totalCount are
 * shared by these callbacks and by the pull-to-load-more listener, so topics are paged three at a
 * time. Load errors land in onIndexSelected, which can swap the list for a retry view.
 */
package com.transsion.theme.theme.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.theme.MainActivity;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeFragment;
import com.transsion.theme.common.GridSpacingDecoration;
import com.transsion.theme.common.TopicCarouselView;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.model.ThemeItem;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util.ColumnConfig;
import com.transsion.theme.diy.ui.ThemeItemAnimator;
import com.transsion.theme.listener2.ListLoadListener;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.mvp.presenter.TopicDetailApi;
import com.transsion.theme.mvp.presenter.TopicDetailPresenter;
import com.transsion.theme.search.view.SearchActivity;
import com.transsion.theme.theme.model.ThemeAllAdapter;
import com.transsion.theme.theme.model.ThemeRecord;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;

public class ThemeAllFragment extends BaseThemeFragment
        implements TopicCarouselView.DataListener, ListLoadListener<ThemeRecord> {
    private PullLoadMoreRecyclerView pullLoadMoreView;
    /**
     * Backing rows for pageAdapter, which receives this list when it is created; changes made here
     * are followed by an adapter notify call.
     */
    private ArrayList<ThemeRecord> dataList = new ArrayList<>();
    private RefreshView refreshView;
    private ImageLoader imageLoader;
    private DataParser dataLoader = new DataParser();
    private ThemeAllAdapter pageAdapter;
    private TopicCarouselView carouselView;
    /**
     * Grid column count, read in initView and used by the spacing decoration, the layout manager
     * and the adapter.
     */
    private int spanCount;
    /**
     * Index in carouselItems of the next topic to fetch. It grows by one for each topic added in
     * onItemsUpdated, is set to the cached count on a cache load, and is reset to 0 on refresh.
     */
    private int loadIndex = 0;
    /**
     * Value of loadIndex when the current page began, so onItemsUpdated can stop after three
     * topics counted from here.
     */
    private int loadStart = 0;
    /**
     * Number of topics in carouselItems; paging ends once loadIndex reaches it.
     */
    private int totalCount = 0;
    /**
     * Value from getHighDensityFlag, passed as the second argument of each loadTopicDetail call.
     */
    private int itemWidth;
    private TopicDetailApi presenter;
    private SharedPreferences preferences;
    /**
     * Topic list last delivered by the carousel. Each topic's name is both its cache key in
     * preferences and the name sent to loadTopicDetail.
     */
    private ArrayList<ThemeItem> carouselItems;

    /**
     * Redraws all rows when the theme broadcast action arrives; it is registered in initListeners
     * and unregistered in onDestroy.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.transsion.theme.broadcast_theme".equals(action)) {
                pageAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Retry button handler for the error view. Online, it restarts the pull-to-refresh and shows
     * the list again; offline, it only shows a toast.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean connected = EnvironmentUtil.isNetworkConnected(getActivity());
            if (connected) {
                pullLoadMoreView.setFirstRefreshing();
                showEmptyView(false, 0);
            } else {
                ThemeUtils.showToastByCode(R.string.text_no_network);
            }
        }
    };

    /**
     * Requests the topic at loadIndex, or, once every topic has been requested, just ends the
     * loading indicator. Results come back through onItemsUpdated, which calls this again until
     * the page holds three topics.
     */
    private void loadNextPage() {
        if (loadIndex < totalCount) {
            ThemeItem item = carouselItems.get(loadIndex);
            ((TopicDetailPresenter) presenter).loadTopicDetail(item.getName(), itemWidth, item.getCount());
        } else {
            pullLoadMoreView.setPullLoadMoreCompleted();
        }
    }

    /**
     * Switches between the list and the error view, and does nothing until refreshView has been
     * found in initView. errorCode is only passed on to the error view's text.
     */
    private void showEmptyView(boolean show, int errorCode) {
        if (refreshView != null) {
            if (show) {
                pullLoadMoreView.setVisibility(View.GONE);
                refreshView.setVisibility(View.VISIBLE);
                refreshView.setTextInfo(errorCode);
            } else {
                if (refreshView.getVisibility() != View.GONE) {
                    refreshView.setVisibility(View.GONE);
                }
                pullLoadMoreView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Error callback from the presenter. The error view replaces the list only when there are no
     * rows and the fragment is attached, so a failed load-more keeps the current rows; the loading
     * indicator stops in every case.
     */
    @Override
    public void onIndexSelected(int errorCode) {
        if (dataList.isEmpty() && isAdded()) {
            showEmptyView(true, errorCode);
        }
        pullLoadMoreView.setPullLoadMoreCompleted();
    }

    /**
     * Receives the carousel topic list. Network data starts a new fetch page at loadIndex, while
     * cached data is laid out at once from preferences.
     */
    @Override
    public void onDataLoaded(ArrayList<ThemeItem> items, boolean fromCache) {
        // The header is set before the empty check, so the carousel stays on top even when there
        // are no topics.
        pageAdapter.setHeaderView(carouselView);
        pageAdapter.notifyDataSetChanged();
        if (items == null || items.isEmpty()) {
            // Only an empty network result clears the rows; an empty cache result keeps whatever
            // is already shown.
            if (!fromCache) {
                dataList.clear();
                pageAdapter.notifyDataSetChanged();
            }
            pullLoadMoreView.setPullLoadMoreCompleted();
            boolean connected = EnvironmentUtil.isNetworkConnected(getContext());
            if (!connected) {
                ThemeUtils.showToastByCode(R.string.text_no_network);
            }
            return;
        }

        carouselItems = items;
        totalCount = items.size();
        if (!fromCache) {
            // After onRefresh this is 0, unless a cached load since then has moved loadIndex on.
            loadStart = loadIndex;
            loadNextPage();
        } else {
            // Show at most the first three cached topics
            int count = carouselItems.size();
            if (count > 3) {
                count = 3;
            }
            if (loadIndex == 0) {
                dataList.clear();
                pageAdapter.notifyDataSetChanged();
            }
            // loadIndex skips past the cached topics even when some have no stored JSON. For
            // example, 5 topics give count 3 and loadIndex 3, so the next load-more starts at
            // topic 3.
            loadIndex = count;
            for (int i = 0; i < count; i++) {
                ThemeItem item = carouselItems.get(i);
                // Each topic's cached JSON is stored under its name; topics without it are skipped
                // and add no rows.
                String jsonStr = preferences.getString(item.getName(), "");
                if (!TextUtils.isEmpty(jsonStr)) {
                    ThemeRecord topRecord = new ThemeRecord();
                    // The header row's type is 5 for a selected topic and 3 otherwise.
                    if (item.isSelected()) {
                        topRecord.type = 5;
                    } else {
                        topRecord.type = 3;
                    }

                    topRecord.path = item.getName();
                    dataList.add(topRecord);
                    ArrayList<ThemeRecord> subList = dataLoader.parseThemeAllTopic(jsonStr);
                    dataList.addAll(subList);
                }
            }

            showEmptyView(false, 0);
            // Announces the whole list as inserted from position 0.
            pageAdapter.notifyItemRangeInserted(0, pageAdapter.getItemCount() - 0);
        }
    }

    @Override
    public void onItemsUpdated(ArrayList<ThemeRecord> items, String name) {
        // The first topic of a refresh replaces whatever rows were shown before, including cached
        // ones.
        if (loadIndex == 0) {
            dataList.clear();
            pageAdapter.notifyDataSetChanged();
        }
        // start is the row count before this topic, so only the new rows are announced. With 10
        // rows and 6 items, the header plus the items give notifyItemRangeInserted(10, 7).
        int start = pageAdapter.getItemCount();
        ThemeItem item = carouselItems.get(loadIndex);
        ThemeRecord topRecord = new ThemeRecord();
        if (item.isSelected()) {
            topRecord.type = 5;
        } else {
            topRecord.type = 3;
        }

        topRecord.path = item.getName();
        // The header record carries the topic's count in position and its URL in name.
        topRecord.position = item.getCount();
        topRecord.name = item.getUrl();
        dataList.add(topRecord);
        dataList.addAll(items);
        showEmptyView(false, 0);
        pageAdapter.notifyItemRangeInserted(start, pageAdapter.getItemCount() - start);
        loadIndex += 1;
        // Load up to three topics per page
        if (loadIndex - loadStart < 3) {
            loadNextPage();
        } else {
            pullLoadMoreView.setPullLoadMoreCompleted();
        }
    }

    /**
     * Builds the presenter, adapter and pull listener on the views found in initView, and starts
     * the first refresh at the end.
     */
    @Override
    protected void initListeners() {
        itemWidth = EnvironmentUtil.getHighDensityFlag(getActivity());
        presenter = new TopicDetailPresenter(this, getActivity(), "themeAll");
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        imageLoader = new ImageLoader(Glide.with(this));
        pageAdapter = new ThemeAllAdapter(getActivity(), imageLoader, dataList, spanCount);
        carouselView.setDataListener(this);
        registerThemeReceiver(broadcastReceiver, 1);
        pullLoadMoreView.setAdapter(pageAdapter);
        pullLoadMoreView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //load more start
                boolean connected = EnvironmentUtil.isNetworkConnected(getActivity());
                if (connected) {
                    // Each load-more starts a new page of up to three topics at loadIndex; once
                    // all topics are requested, it reports that there is no more data.
                    if (loadIndex < totalCount) {
                        loadStart = loadIndex;
                        loadNextPage();
                    } else {
                        ThemeUtils.showToastByCode(R.string.text_no_more_data);
                        pullLoadMoreView.setPullLoadMoreCompleted();
                    }
                } else {
                    ThemeUtils.showToastByCode(R.string.text_no_network);
                    pullLoadMoreView.setPullLoadMoreCompleted();
                }
            }

            @Override
            public void onRefresh() {
                boolean connected = EnvironmentUtil.isNetworkConnected(getActivity());
                if (connected) {
                    // Refresh restarts paging from the first topic; the old rows are replaced when
                    // the first results arrive, not here.
                    loadIndex = 0;
                    reloadFromStart(ThemeAllFragment.this);
                } else {
                    if (pageAdapter.getItemCount() == 0) {
                        // The error view, with code -3, only appears when there is nothing to
                        // show.
                        showEmptyView(true, -3);
                    }
                    ThemeUtils.showToastByCode(R.string.text_no_network);
                    pullLoadMoreView.setPullLoadMoreCompleted();
                }
            }
        });
        // Kicks off the first load as soon as the listeners are in place.
        pullLoadMoreView.setFirstRefreshing();
    }

    /**
     * Asks the carousel for its topic list from index 0 and shows the list again. The carousel
     * answers through the DataListener set in initListeners.
     */
    static void reloadFromStart(ThemeAllFragment fragment) {
        fragment.carouselView.requestData(0);
        fragment.showEmptyView(false, 0);
    }

    @Override
    protected void initData() {
        // Wires the error view's retry button.
        refreshView.setButtonListener(retryClickListener);
    }

    @Override
    protected void initView(View view) {
        pullLoadMoreView = view.findViewById(R.id.theme_pinned_list);
        pullLoadMoreView.setItemAnimator(new ThemeItemAnimator());
        int decorationHGap = getResources().getDimensionPixelSize(R.dimen.theme_common_item_half_padding);
        int deocrationVGap = getResources().getDimensionPixelSize(R.dimen.twenty_four_dp);
        spanCount = ColumnConfig.getDiyThemeListColumn();
        pullLoadMoreView.addItemDecoration(new GridSpacingDecoration(decorationHGap, deocrationVGap, spanCount));
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            // View types 2 to 5 fill the whole row. Every other type takes one column, so with 3
            // columns three such items share a row.
            @Override
            public int getSpanSize(int position) {
                if (pageAdapter.getItemViewType(position) == 2
                        || pageAdapter.getItemViewType(position) == 3
                        || pageAdapter.getItemViewType(position) == 4
                        || pageAdapter.getItemViewType(position) == 5) {
                    return gridLayoutManager.getSpanCount();
                }
                return 1;
            }
        });
        pullLoadMoreView.getRecyclerView().setLayoutManager(gridLayoutManager);
        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because the adapter shows it as the list header.
        carouselView = (TopicCarouselView) layoutInflater.inflate(R.layout.base_header_view_layout, null);

        View searchBar = view.findViewById(R.id.search_box);
        // Search opens only when online, and asks for theme results.
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean connected = EnvironmentUtil.isNetworkConnected(getActivity());
                if (!connected) {
                    ThemeUtils.showToastByCode(R.string.text_no_network);
                } else {
                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                    intent.putExtra("resType", "theme");
                    getActivity().startActivity(intent);
                }
            }
        });
        ImageView switchBtn = (ImageView) view.findViewById(R.id.slider_switch);
        // The slider button opens the host's drawer; nothing happens once getActivity returns
        // null.
        switchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mainAct = (MainActivity) getActivity();
                if (mainAct != null) {
                    mainAct.openDrawer();
                }
            }
        });
    }

    /**
     * Clears the rows and shuts down the presenter before the base teardown. It then unregisters
     * the theme receiver and frees the image cache and carousel resources.
     */
    @Override
    public void onDestroy() {
        if (dataList != null) {
            dataList.clear();
        }
        if (presenter != null) {
            ((TopicDetailPresenter) presenter).loadTopicById();
            ((TopicDetailPresenter) presenter).release();
        }
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        if (imageLoader != null) {
            imageLoader.clearMemory();
        }
        if (carouselView != null) {
            carouselView.release();
        }
    }

    /**
     * Carousel auto scroll runs only while the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (carouselView != null) {
            carouselView.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (carouselView != null) {
            carouselView.startAutoScroll();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.theme_all_fragment_layout;
    }
}
