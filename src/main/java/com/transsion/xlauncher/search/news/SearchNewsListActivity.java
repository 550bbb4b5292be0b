/*
 * Shows a scrollable list of news feeds taken from NewsCache, with a header that shows hot news
 * either as an image banner or as a vertical text switcher. setUpData leaves at once when the
 * cache has no feeds; otherwise it observes the feeds LiveData, and each delivery goes through
 * onNewsLoaded into feedsList and then refreshFeedsAdapter. The header layout is added to the
 * adapter, and each time it is bound it wires the hot news views and picks which form to show.
 * Scrolling to the end of the list while idle adds a loading footer and asks the view model for
 * another page. Hot news exposures build up in pendingImpressionList and are sent in batches, and
 * the lifecycle callbacks start and stop auto-scrolling, watch connectivity and report page times.
 */
package com.transsion.xlauncher.search.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravotix.zeroscreen.bean.HotNewsConfigBean;
import com.bravotix.zeroscreen.glide.RoundedCornersTransformation;
import com.bravotix.zeroscreen.util.ZLog;
import com.youth.banner.Banner;
import com.youth.banner.util.BannerUtils;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.base.BaseCompatActivity;
import com.transsion.xlauncher.search.adapter.HotNewsBannerAdapter;
import com.transsion.xlauncher.search.model.NewsCache;
import com.transsion.xlauncher.search.model.NewsViewModel;
import com.transsion.xlauncher.search.net.bean.FeedsNewsBean;
import static com.transsion.xlauncher.search.report.SearchNewsReportHelper.FEED_SEARCH_LIST;
import com.transsion.xlauncher.search.view.CustomTextSwitcher;
import com.transsion.xlauncher.search.view.SearchLinearLayoutManager;

import app.utils.SystemUtil;
import shared.launcher.common.ui.recycler.adapter.AdapterViewHolder;
import shared.launcher.common.ui.recycler.adapter.BaseHistoryAdapter;
import com.transsion.theme.common.utils.NetworkUtils;
import app.launcher.util.ItelUtils;
import app.systembar.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot news views start as null and are only assigned in bindHotNewsViews, once the adapter
 * header is bound, so every method that touches them must cope with that order.
 */
public class SearchNewsListActivity extends BaseCompatActivity {

    private View headerLine;
    private CustomTextSwitcher newsTextSwitcher;
    private RelativeLayout downToUpLayout;
    private Banner hotNewsBanner;
    private SearchLinearLayoutManager layoutManager;

    /**
     * Holds the same items given to the text switcher, so the switcher's position can be used as
     * an index here in onItemChange and onDownToUpClick.
     */
    private List<HotNewsConfigBean.HotNewsInfo> hotNewsList = new ArrayList<>();

    private RecyclerView recyclerView;
    /**
     * Given by reference to the adapter when it is built, so the merge and addAll calls on it are
     * what the list shows after notifyDataSetChanged.
     */
    public List<FeedsNewsBean.Feeds> feedsList = new ArrayList<>();

    private BaseHistoryAdapter adapter;
    private NewsViewModel newsViewModel;
    private View networkErrorView;
    private MenuItem positionMenuItem;

    /**
     * Hot news items shown on screen but not yet reported. Each item enters at most once, because
     * its impReported flag is set when it is queued.
     */
    private List<HotNewsConfigBean.HotNewsInfo> pendingImpressionList = new ArrayList<>();

    /**
     * Pairs registerReceiver in onStart with unregisterReceiver in onStop, so the receiver is
     * never registered twice or unregistered when it is not registered.
     */
    private boolean receiverRegistered;
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on each connectivity broadcast and shows the offline view only while no network
            // is connected; setUpViews does the same check once at start.
            if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                networkErrorView.setVisibility(View.VISIBLE);
            } else {
                networkErrorView.setVisibility(View.GONE);
            }
        }
    };

    private void flushPendingImpressions() {
        // Sends only when more than two items are queued. For example, the first two items seen
        // stay queued, and the third triggers one report of three items. onStop sends any smaller
        // remainder.
        if (pendingImpressionList.size() > 2) {
            reportHotNewsExposure(pendingImpressionList);
        }
    }

    private void showHotNewsSwitcher(List<HotNewsConfigBean.HotNewsInfo> newsList) {
        if (newsTextSwitcher != null) {
            downToUpLayout.setVisibility(View.VISIBLE);
            hotNewsBanner.setVisibility(View.GONE);
            // The switcher is paused before its data and animations change, and then restarted
            // with the same loop time the banner uses.
            newsTextSwitcher.pause();
            newsTextSwitcher.setInAnimationRes(R.anim.animation_down_up_in_animation);
            newsTextSwitcher.setOutAnimationRes(R.anim.animation_down_up_out_animation);
            newsTextSwitcher.setData(newsList);
            newsTextSwitcher.startAutoScroll(NewsCardView.LOOP_TIME);
            // Copies the new list so later position lookups match the data the switcher now holds.
            hotNewsList.clear();
            hotNewsList.addAll(newsList);
        }
    }

    private void refreshFeedsAdapter() {
        // With no feeds there is nothing to bind, so the adapter and header are not created yet.
        if (feedsList == null || feedsList.isEmpty()) {
            return;
        }
        if (adapter == null) {
            adapter = new BaseHistoryAdapter<FeedsNewsBean.Feeds>(feedsList, new BaseHistoryAdapter.AdapterItemListener<FeedsNewsBean.Feeds>() {

                @Override
                public void onHeaderBound(View itemView) {
                    // Fires each time the header is bound, so bindHotNewsViews must handle being
                    // called more than once.
                    super.onHeaderBound(itemView);
                    bindHotNewsViews(itemView);
                    updateHotNewsDisplay();
                }

                @Override
                public void onBindItem(FeedsNewsBean.Feeds data, AdapterViewHolder holder, int position, int inflateType) {
                    holder.setText(R.id.title, data.getTitle());
                    holder.setText(R.id.author, data.getAuthor());

                    // Falls back to the default rounded shape when the feed has no cover image, or
                    // when the activity is already destroyed, because Glide rejects loads for a
                    // destroyed activity.
                    if (SystemUtil.isActivityDestroyed(SearchNewsListActivity.this) || data.getCoverImages() == null || data.getCoverImages().isEmpty()) {
                        holder.setImageResource(R.id.image, R.drawable.zs_shape_roundcorner_default);
                    } else {

                        // Loads only the first cover image, center-cropped and then rounded with a
                        // dp_8 corner radius. The same default shape serves as placeholder and
                        // error image.
                        Glide.with(SearchNewsListActivity.this).load(data.getCoverImages().get(0))
                                .transform(new CenterCrop(),
                                        new RoundedCornersTransformation(SearchNewsListActivity.this,
                                                getResources().getDimensionPixelSize(R.dimen.dp_8), 0))
                                .placeholder(R.drawable.zs_shape_roundcorner_default).error(R.drawable.zs_shape_roundcorner_default).into((ImageView) holder.getView(R.id.image));

                    }
                }

                @Override
                public void onItemClick(FeedsNewsBean.Feeds data, int position) {
                    /**
                     * mark click Id,sort
                     * */
                    NewsCache.getReportHelper().postNewsClick(FEED_SEARCH_LIST, data.getId(), data.getContentProvider(), position);
                    // The click is reported before the news opens, and the other click reports
                    // follow it.
                    newsViewModel.openNews(data, SearchNewsListActivity.this);
                    NewsCache.getReportHelper().handleReportAliClick(data, position);
                    NewsCache.getReportHelper().handleReportAwsClick(data != null ? data.getId() : "");
                    NewsCache.getReportHelper().reportAthenaNewsClickRt(data, position);


                    super.onItemClick(data, position);
                }

                @Override
                public int getItemLayoutId(int viewType) {
                    return R.layout.item_search_news;
                }
            });

            recyclerView.setAdapter(adapter);
        } else {
            // Later calls reuse the existing adapter, because feedsList has already been changed
            // in place.
            adapter.notifyDataSetChanged();
        }


        // Adds the header only once, and only when there are hot news items to show.
        if (!adapter.hasHeaderView() && !NewsCache.hotNewsInfos.isEmpty()) {
            adapter.addHeaderView(R.layout.x_search_hot_news_header);
        }
    }

    private void reportListImpressions(boolean fully) {
        // Both positions use fully visible items and are -1 when they can't be found; fully tells
        // the helper whether this is the final report made on stop.
        int f = getFirstVisiblePosition();
        int v = getLastVisiblePosition();
        NewsCache.getReportHelper().handleMarkImp(feedsList, FEED_SEARCH_LIST, f, v, fully);
    }

    private void updateHotNewsDisplay() {
        // Once either the switcher or the banner is visible, a later header rebind leaves it
        // alone, so auto-scrolling does not restart on each bind.
        if (downToUpLayout.getVisibility() == View.VISIBLE) {
            // do nothing
        } else if (hotNewsBanner.getVisibility() == View.VISIBLE) {
            // do nothing
        } else {
            headerLine.setVisibility(View.VISIBLE);
            // When every hot news item has been read, the text switcher is shown; otherwise the
            // image banner gets the items and the switcher is hidden.
            if (NewsCache.isAllHotNewsRead(NewsCache.hotNewsInfos)) {
                showHotNewsSwitcher(NewsCache.hotNewsInfos);
            } else {
                hotNewsBanner.setDatas(NewsCache.hotNewsInfos);
                hotNewsBanner.setVisibility(View.VISIBLE);
                downToUpLayout.setVisibility(View.GONE);
            }
        }

    }

    private void reportHotNewsExposure(List<HotNewsConfigBean.HotNewsInfo> pendingImpList) {
        if (pendingImpList.isEmpty()) return;
        String ids = NewsCache.getReportHelper().getNewsIds(pendingImpList);
        String sorts = NewsCache.getReportHelper().getNewsSorts(pendingImpList);

        // The format code is "1" when the banner is visible and "2" otherwise, the same codes used
        // for banner and switcher clicks.
        boolean wellFmt = hotNewsBanner != null && hotNewsBanner.getVisibility() == View.VISIBLE;
        NewsCache.getReportHelper().reportAthenaHotNewsEx(pendingImpList.size(),
                FEED_SEARCH_LIST, ids, sorts, wellFmt ? "1" : "2");
        // Clearing the list in place empties pendingImpressionList when that list is passed in, so
        // items are not reported twice.
        pendingImpList.clear();
    }

    private void bindHotNewsViews(View itemView) {
        // These three views are looked up again on every header bind, so they always point at the
        // current header item view.
        newsTextSwitcher = itemView.findViewById(R.id.x_search_news_text_switcher);
        downToUpLayout = itemView.findViewById(R.id.x_search_down_to_up_rl);
        headerLine = itemView.findViewById(R.id.x_search_header_view_line);

        downToUpLayout.setOnClickListener(this::onDownToUpClick);
        newsTextSwitcher.setOnItemChangeListener(new CustomTextSwitcher.OnItemChangeListener() {
            @Override
            public void onItemChange(int position) {
                // The position indexes hotNewsList, which holds the same items as the switcher
                // because showHotNewsSwitcher filled both from one list.
                HotNewsConfigBean.HotNewsInfo hotNewsInfo = hotNewsList.get(position);
                if (!hotNewsInfo.isImpReported()) {
                    hotNewsInfo.setImpReported(true);
                    pendingImpressionList.add(hotNewsInfo);
                }
                flushPendingImpressions();
            }
        });

        // The banner is set up only on the first bind; later binds keep the existing banner, its
        // listeners and its adapter.
        if (hotNewsBanner == null) {
            hotNewsBanner = itemView.findViewById(R.id.x_search_hot_news_banner);

            List<HotNewsConfigBean.HotNewsInfo> linkList = new ArrayList<>();
            // The banner starts with an empty list; updateHotNewsDisplay gives it the real items
            // through setDatas.
            HotNewsBannerAdapter bnAdapter = new HotNewsBannerAdapter(linkList);

            hotNewsBanner.setAdapter(bnAdapter, true)
                    .setLoopTime(NewsCardView.LOOP_TIME)
                    .setIntercept(true);

            hotNewsBanner.setIndicatorGravity(2);
            // Indicator margins of 0, 0, 15dp and 12dp, converted from dp to pixels by dp2px.
            IndicatorConfig.Margins magins = new IndicatorConfig.Margins(0, 0, BannerUtils.dp2px(15), BannerUtils.dp2px(12));
            hotNewsBanner.setIndicatorMargins(magins);
            hotNewsBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    HotNewsConfigBean.HotNewsInfo hotNewsInfo = (HotNewsConfigBean.HotNewsInfo) data;
                    newsViewModel.openHotNews(hotNewsInfo, SearchNewsListActivity.this);
                    // Type "1" marks a click that came from the banner.
                    NewsCache.getReportHelper().postHotNewsClick(FEED_SEARCH_LIST, hotNewsInfo.getContentId() + "", "1", position);
                }
            });

            hotNewsBanner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // getRealData maps the looping page position back to the matching item in the
                    // banner's data.
                    HotNewsConfigBean.HotNewsInfo hotNewsInfo = (HotNewsConfigBean.HotNewsInfo) hotNewsBanner.getAdapter().getRealData(position);
                    if (!hotNewsInfo.isImpReported()) {
                        pendingImpressionList.add(hotNewsInfo);
                        hotNewsInfo.setImpReported(true);
                    }
                    flushPendingImpressions();
                    // Each selected item is recorded in NewsCache, whether or not its impression
                    // was already queued.
                    NewsCache.addHotNewsId(hotNewsInfo);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

            });
        }
    }

    private void onNewsLoaded(List fLst) {
        // Treats a non-empty result from mergeFeeds as new content: the loading footer is removed
        // and the list refreshed.
        if (fLst != null && !newsViewModel.mergeFeeds(feedsList, fLst).isEmpty()) {
            if (adapter != null) {
                adapter.removeFooterView();
            }
            refreshFeedsAdapter();
        } else {
            // feedsList is cleared in setUpData, so the first delivery that adds nothing is filled
            // from the cached feeds instead.
            if (feedsList.isEmpty()) {
                feedsList.addAll(NewsCache.feeds);
                refreshFeedsAdapter();
            } else {
                //let adapter Footer gone
                if (adapter != null) {
                    adapter.removeFooterView();
                }
                // A null delivery only removes the footer. A non-null one that adds nothing tells
                // the user there is no more news and reports a repeated list.
                if (fLst != null) {
                    if (!SystemUtil.isActivityDestroyed(SearchNewsListActivity.this)) {
                        ToastUtils.showToast(SearchNewsListActivity.this, getResources().getString(R.string.search_news_no_more), 0);
                    }
                    NewsCache.getReportHelper().postNewsListRepeat();
                }
            }
        }
    }

    private void onDownToUpClick(View view) {
        // Opens the item the switcher shows now and reports it with type "2", using the same
        // position to index hotNewsList.
        HotNewsConfigBean.HotNewsInfo hotNewsInfo = hotNewsList.get(newsTextSwitcher.getCurrentPosition());
        newsViewModel.openHotNews(hotNewsInfo, this);
        NewsCache.getReportHelper().postHotNewsClick(FEED_SEARCH_LIST, hotNewsInfo.getContentId() + "", "2", newsTextSwitcher.getCurrentPosition());
    }

    /**
     * Both views may still be null before the header is first bound, so each is checked on its
     * own.
     */
    public void startBanners() {
        if (hotNewsBanner != null) {
            hotNewsBanner.start();
        }
        if (newsTextSwitcher != null) {
            newsTextSwitcher.startAutoScroll(NewsCardView.LOOP_TIME);
        }
    }

    public void stopBanners() {
        if (hotNewsBanner != null) {
            hotNewsBanner.stop();
        }
        if (newsTextSwitcher != null) {
            newsTextSwitcher.pause();
        }
    }

    @Override
    public void setUpData() {
        newsViewModel = new ViewModelProvider(this).get(NewsViewModel.class);
        feedsList.clear();
        // Without cached feeds the activity closes; otherwise the observer is bound to this
        // activity's lifecycle.
        if (NewsCache.feeds.isEmpty()) {
            finish();
        } else {
            NewsCache.feedsLiveData.observe(this, fLst -> onNewsLoaded(fLst));
        }
    }

    @Override
    public void setUpViews(Bundle bundle) {

        setToolbarTitle(getResources().getString(R.string.sharpnews));


        networkErrorView = findViewById(R.id.rl_open_network);
        recyclerView = findViewById(R.id.recycle);
        layoutManager = new SearchLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(true);
        // Any item of the toolbar menu scrolls the list back to the top, but only when the adapter
        // has items.
        toolbar.inflateMenu(R.menu.search_news_position_bar);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (recyclerView != null &&
                        adapter != null && adapter.getItemCount() > 0) {
                    recyclerView.scrollToPosition(0);
                }
                return true;
            }
        });
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent;
                    // On Android O and later this opens the wireless settings screen, and on older
                    // versions the general settings screen. Failures such as a missing settings
                    // activity are caught and logged.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //if 'O' is supported
                        intent = new Intent(android.provider.Settings
                                .ACTION_WIRELESS_SETTINGS);
                    } else {
                        intent = new Intent(android.provider.Settings
                                .ACTION_SETTINGS);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    ZLog.e("ZeroScreenTAG", "ZeroScreenView onClick: Exception: " + e);
                }
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Called back by fetchNews to drop the loading footer and show the no-more-news toast;
            // errors here are caught and printed.
            private void showNoMoreNews() {
                try {
                    if (adapter != null) {
                        adapter.removeFooterView();
                    }
                    ToastUtils.showToast(SearchNewsListActivity.this, getResources().getString(R.string.search_news_no_more), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                super.onScrollStateChanged(rv, state);
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    // Loads more only when the last item is fully visible and no footer is shown,
                    // so a load already in progress is not started again.
                    if (adapter != null && !adapter.hasFooterView()
                            && layoutManager.findLastCompletelyVisibleItemPosition() == (layoutManager.getItemCount() - 1)) {
                        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
                            Toast.makeText(SearchNewsListActivity.this, getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            // This early return also skips the impression report below for this
                            // idle event.
                            return;
                        } else {
                            if (adapter != null) {
                                try {
                                    // The footer doubles as the loading indicator and the
                                    // in-progress marker, and the list scrolls so that it is in
                                    // view.
                                    adapter.setFooterView(R.layout.search_news_load_footer);
                                    rv.smoothScrollToPosition(adapter.getItemCount() - 1);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            newsViewModel.fetchNews(true, () -> showNoMoreNews());
                        }
                    }
                }
                // Every idle event that gets this far reports the items now fully visible, whether
                // or not a page load started.
                if (state == RecyclerView.SCROLL_STATE_IDLE) {
                    reportListImpressions(false);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (positionMenuItem != null) {
                    // The position menu item shows only when the list can scroll up, that is when
                    // it is not at the top. It stays null until onCreateOptionsMenu runs.
                    positionMenuItem.setVisible(recyclerView.canScrollVertically(-1));
                }
            }
        });
        // Sets the offline view once at start; after that the receiver registered in onStart keeps
        // it current.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            networkErrorView.setVisibility(View.VISIBLE);
        } else {
            networkErrorView.setVisibility(View.GONE);
        }

        NewsCache.getReportHelper().postNewsScene(FEED_SEARCH_LIST);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ItelUtils.applyWindowInsetsForRotation(this);
        ItelUtils.applyOledBackground(this, true, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_news_position_bar, menu);
        // Kept so the scroll listener can show or hide this item as the list moves.
        positionMenuItem = menu.findItem(R.id.action_position);
        return true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears Glide's memory cache and stops auto-scrolling in both hot news views, each only
        // if it was created.
        Glide.get(this).clearMemory();
        if (hotNewsBanner != null) {
            hotNewsBanner.stop();
        }
        if (this.newsTextSwitcher != null) {
            newsTextSwitcher.release();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Page end and start times are set here and in onResume, and postPageTime in onStop sends
        // the total.
        NewsCache.getReportHelper().setPageEndTime(System.currentTimeMillis());
        stopBanners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NewsCache.getReportHelper().setPageStartTime(System.currentTimeMillis());
        startBanners();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag is set before registering, and onStop clears it before unregistering.
        if (!receiverRegistered) {
            receiverRegistered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, intentFilter);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // All steps share one try block, so an exception from any step skips the steps after it
        // and is only logged.
        try {
            if (receiverRegistered) {
                receiverRegistered = false;
                unregisterReceiver(networkReceiver);
            }
            NewsCache.getReportHelper().postPageTime();
            // The last list impressions are sent as fully, and any queued hot news exposures are
            // sent even when there are fewer than three.
            reportListImpressions(true);

            reportHotNewsExposure(pendingImpressionList);
        } catch (Exception e) {
            LauncherLog.d("unregister networkReciver e=" + e);
        }
    }


    /**
     * 获取当前第一条展示的位置
     *
     * @return
     */
    public int getFirstVisiblePosition() {
        // Returns -1 when there is no list or layout manager, or when the lookup throws, for
        // example if the manager is not a LinearLayoutManager.
        int position = -1;
        try {
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    position = layoutManager
                            .findFirstCompletelyVisibleItemPosition();
                }
            }
        } catch (Exception e) {
            position = -1;
            LauncherLog.d(logTag + "findFirstVisibleItemPosition Exception: "
                    + e);
        }
        return position;
    }

    /**
     * get last Visible position
     *
     * @return
     */
    public int getLastVisiblePosition() {
        // Uses the same -1 fallback as getFirstVisiblePosition, and counts only items that are
        // fully on screen.
        int position = -1;
        try {
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    position = layoutManager
                            .findLastCompletelyVisibleItemPosition();
                }
            }
        } catch (Exception e) {
            position = -1;
            LauncherLog.d(logTag + "findLastCompletelyVisibleItemPosition Exception: " + e);
        }
        return position;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_news_list;
    }
}
