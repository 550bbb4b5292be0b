/*
 * Shows a news card: a feed list whose header presents hot news either as a swiping banner or as a
 * vertically scrolling text line, while recording what was seen and clicked. The constructor binds
 * the views. observeViewModel then fills the list from the shared NewsCache and observes the feed,
 * refresh-state and hot-news LiveData on the host activity, which must be a
 * CustomerSearchActivity. Hot-news items shown for the first time are collected in
 * impressedNewsList and flushed through reportHotNewsImpressions on refresh, on loss of window
 * focus and while scrolling. Window focus and the public carousel methods start, pause or release
 * the banner and the text switcher.
 */
package com.transsion.xlauncher.search.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravotix.zeroscreen.bean.HotNewsConfigBean.HotNewsInfo;
import com.bravotix.zeroscreen.glide.RoundedCornersTransformation;
import com.bravotix.zeroscreen.util.Utils;
import com.youth.banner.Banner;
import com.youth.banner.util.BannerUtils;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.listener.OnPageChangeListener;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.library.common.view.CommonRecycleView;
import com.transsion.xlauncher.search.CustomerSearchActivity;
import com.transsion.xlauncher.search.adapter.HotNewsBannerAdapter;
import com.transsion.xlauncher.search.model.NewsCache;
import com.transsion.xlauncher.search.model.NewsViewModel;
import com.transsion.xlauncher.search.net.bean.FeedsNewsBean;
import com.transsion.xlauncher.search.report.SearchNewsReportHelper;
import com.transsion.xlauncher.search.view.CustomTextSwitcher;
import com.transsion.xlauncher.search.view.SearchLinearLayoutManager;

import com.android.launcher3.LauncherAppState;
import shared.launcher.common.ui.recycler.adapter.AdapterViewHolder;
import shared.launcher.common.ui.recycler.adapter.BaseHistoryAdapter;
import com.transsion.theme.common.utils.NetworkUtils;
import app.systembar.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsCardView extends FrameLayout{
    /**
     * Carousel interval in milliseconds (4000), used both for the banner loop and for the text
     * switcher auto scroll.
     */
    public static final Long LOOP_TIME = 4 * 1000L;

    private ImageView refreshIcon;
    private Banner banner;
    private CommonRecycleView newsRecycler;
    private CustomTextSwitcher textSwitcher;
    private NewsViewModel viewModel;
    /**
     * Feeds currently shown; the adapter is built over this list, and it is refilled in place with
     * clear and addAll rather than being replaced.
     */
    private List<FeedsNewsBean.Feeds> feedsList = new ArrayList<>();
    private BaseHistoryAdapter newsAdapter;
    private View headerLine;
    private RelativeLayout downToUpLayout;
    /**
     * Items last handed to the text switcher; the switcher's positions and its click handler index
     * into this list.
     */
    private List<HotNewsInfo> hotNewsList = new ArrayList<>();
    /**
     * Hot-news items shown but not yet reported. Each item's impReported flag keeps it from being
     * added twice, and reportHotNewsImpressions empties this list after sending.
     */
    private List<HotNewsInfo> impressedNewsList = new ArrayList<>();
    private ObjectAnimator refreshAnimator;


    public NewsCardView(Context context) {
        this(context, null);
    }

    public NewsCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is cast to ViewModelStoreOwner here and to CustomerSearchActivity later, so the
     * view works only inside that activity. initView must run before observeViewModel because
     * loading the cache writes into the views found there.
     */
    public NewsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewModel = new ViewModelProvider((ViewModelStoreOwner) context).get(NewsViewModel.class);
        initView();
        observeViewModel();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.x_search_news_card, this, true);
        newsRecycler = findViewById(R.id.x_search_news);
        TextView title = findViewById(R.id.x_tv_recent_app);
        String sharpnews = getContext().getResources().getString(R.string.sharpnews);
        title.setText(sharpnews);
        TextView newsMoreText = findViewById(R.id.news_more);
        TextView refreshText = findViewById(R.id.x_search_refresh_tv);
        ImageView refreshIconView = findViewById(R.id.x_search_refresh_icon);
        ImageView moreIconView = findViewById(R.id.x_search_more_icon);
        // On XOS builds the refresh and more controls get other icons and a different button text
        // colour.
        if (Utils.isXos()) {
            refreshIconView.setBackgroundResource(R.drawable.ic_x_search_refresh_icon);
            moreIconView.setBackgroundResource(R.drawable.ic_x_search_more_icon);
            newsMoreText.setTextColor(ContextCompat.getColor(getContext(), R.color.customer_search_button_text_color));
            refreshText.setTextColor(ContextCompat.getColor(getContext(), R.color.customer_search_button_text_color));
        }
        refreshIcon = findViewById(R.id.x_search_refresh_icon);
        findViewById(R.id.x_search_refresh_ll).setOnClickListener(this::onRefreshClick);
        findViewById(R.id.x_search_more_ll).setOnClickListener(this::onMoreClick);
        // Visible-range changes drive impression reporting for both the feed rows and the hot-news
        // header.
        newsRecycler.setExtentListener(new CommonRecycleView.ExtentListener() {
            @Override
            public void onVisibleRangeChanged(int first, int last) {
                super.onVisibleRangeChanged(first, last);
                // The last index counts the header row, so one is taken off when a header exists.
                // For example, first 0 and last 5 with a header give count 4 and four visible feed
                // rows.
                int count = last;
                if (newsAdapter != null && newsAdapter.hasHeaderView()) {
                    count--;
                }
                int viewCount = count - first;

                // Feed impressions are marked only while the view model reports a refresh; a null
                // refreshing value counts as not refreshing.
                if (viewCount > 0 && viewModel.refreshing.getValue() != null && viewModel.refreshing.getValue()) {
                    NewsCache.getReportHelper().handleMarkImp(feedsList,
                            SearchNewsReportHelper.FEED_SEARCH_CARD, first, count, true);
                }
                if (viewCount > 0 && viewModel.refreshing.getValue() != null && viewModel.refreshing.getValue()) {
                    // Once more than two impressions are banked, the whole current text list is
                    // reported, and the bank is cleared as part of that report.
                    if (impressedNewsList.size() > 2) {
                        reportHotNewsImpressions(hotNewsList);
                    }
                }
            }

            @Override
            public void onItemVisible(View itemView, int position) {
            }
        });
    }

    /**
     * Banked hot-news impressions are flushed before the fetch, so they are tied to the content
     * that was on screen. The double-click guard ignores fast repeat taps.
     */
    private void onRefreshClick(View view) {
        if (!Utils.isDoubleClick()) {
            reportHotNewsImpressions(impressedNewsList);
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                startRefreshAnimation();
                viewModel.fetchNews(true, null);
                viewModel.fetchHotNews();
            } else {
                String str_unconnect = getResources().getString(R.string.no_network);
                ToastUtils.show(getContext(), str_unconnect);
            }
        }
    }

    private void onMoreClick(View view) {
        if (!Utils.isDoubleClick()) {
            viewModel.getReporter().mouldClickReport("5");
            Activity activity = (Activity) getContext();
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(activity,newsRecycler,"search_news");
            activity.startActivityForResult(new Intent(getContext(), SearchNewsListActivity.class), 10001, options.toBundle());
            NewsCache.getReportHelper().postMoreClick();
        }
    }

    /**
     * Any running spin is cancelled first, so two animators never drive the icon at the same time.
     * The icon turns 720 degrees in each 1300 ms cycle and repeats until cancelled.
     */
    private void startRefreshAnimation() {
        cancelRefreshAnimation();
        refreshAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 720f);
        refreshAnimator.setDuration(1300);
        refreshAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        PathInterpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
        refreshAnimator.setInterpolator(interpolator);
        refreshAnimator.start();
        refreshAnimator.addListener(new AnimatorListenerAdapter() {
            // Cancelling an Animator also calls onAnimationEnd. So after cancelRefreshAnimation
            // the icon finishes its turn from wherever it stopped to 720 degrees over 300 ms
            // instead of snapping back.
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                float rotation = refreshIcon.getRotation();
                ObjectAnimator animator = ObjectAnimator.ofFloat(refreshIcon, "rotation", rotation, 720f);
                animator.setInterpolator(interpolator);
                animator.setDuration(300);
                animator.start();
            }
        });

    }

    /**
     * Only a running animator is cancelled, so calling this when nothing has started, or after the
     * animation has finished, does nothing.
     */
    private void cancelRefreshAnimation() {
        if (refreshAnimator != null && refreshAnimator.isRunning()) {
            refreshAnimator.cancel();
        }
    }

    /**
     * Cached feeds are loaded before the observers attach, so the card can show content at once;
     * each observer is tied to the activity's lifecycle.
     */
    private void observeViewModel() {
        loadCachedNews();
        CustomerSearchActivity activity = (CustomerSearchActivity) getContext();
        activity.getLifecycle();
        NewsCache.feedsLiveData.observe(activity,feedsNewsBean -> onFeedsChanged(feedsNewsBean));
        activity = (CustomerSearchActivity) getContext();
        activity.getLifecycle();
        viewModel.refreshing.observe(activity,refreshing -> onRefreshStateChanged(refreshing));
        activity = (CustomerSearchActivity) getContext();
        activity.getLifecycle();
        viewModel.hotNews.observe(activity,newsConfigBean -> onHotNewsLoaded(newsConfigBean));
    }

    /**
     * An empty list returns early and leaves the card as it was. The adapter is created once, with
     * the header added after it is attached; later calls only notify a data change.
     */
    private void updateFeedsView() {
        if (feedsList == null || feedsList.isEmpty()) {
            return;
        }
        if (newsAdapter == null) {
            newsAdapter = new BaseHistoryAdapter<FeedsNewsBean.Feeds>(feedsList, new BaseHistoryAdapter.AdapterItemListener<FeedsNewsBean.Feeds>() {
                @Override
                public int getItemLayoutId(int itemType) {
                    return R.layout.item_search_news;
                }

                @Override
                public void onBindItem(FeedsNewsBean.Feeds t, AdapterViewHolder holder, int position, int itemViewType) {
                    holder.setText(R.id.title, t.getTitle());
                    holder.setText(R.id.author, t.getAuthor());
                    // On low-RAM devices, or when a feed has no cover, the rounded default shape
                    // is shown instead of loading the first cover image with Glide.
                    if (!LauncherAppState.isLowRam() && t.getCoverImages() != null && !t.getCoverImages().isEmpty()) {
                        Glide.with(getContext())
                                .load(t.getCoverImages().get(0))
                                .transform(new CenterCrop(), new RoundedCornersTransformation(getContext(), getContext().getResources().getDimensionPixelSize(R.dimen.dp_8), 0))
                                .placeholder(R.drawable.zs_shape_roundcorner_default)
                                .error(R.drawable.zs_shape_roundcorner_default)
                                .into((ImageView) holder.getView(R.id.image));
                    } else {
                        holder.setImageResource(R.id.image,R.drawable.zs_shape_roundcorner_default);
                    }
                }

                // Opens the article through the view model and sends the click, together with its
                // list position, to each reporting channel.
                @Override
                public void onItemClick(FeedsNewsBean.Feeds bean, int position) {
                    super.onItemClick(bean, position);
                    NewsCache.getReportHelper().postNewsClick(SearchNewsReportHelper.FEED_SEARCH_CARD,
                            bean.getId(),bean.getContentProvider(), position);
                    viewModel.openNews(bean, getContext());
                    //A-Li
                    NewsCache.getReportHelper().handleReportAliClick(bean, position);
                    String id = bean != null ? bean.getId() : "";
                    NewsCache.getReportHelper().handleReportAwsClick(id);
                    //athena
                    NewsCache.getReportHelper().reportAthenaNewsClickRt(bean,position);
                    viewModel.getReporter().mouldClickReport("5");
                }

                // If neither hot-news view is visible after the header binds, the cached hot news
                // in NewsCache are shown so the header is not left empty.
                @Override
                public void onHeaderBound(View headView) {
                    super.onHeaderBound(headView);
                    bindHeaderViews(headView);
                    if (downToUpLayout.getVisibility() == View.GONE && banner.getVisibility() == View.GONE) {
                        showHotNews(NewsCache.hotNewsInfos);
                    }
                }
            });
            setupRecyclerView();
        } else {
            newsAdapter.notifyDataSetChanged();
        }
        // hasHeaderView keeps repeated updates from stacking more than one header.
        if (!newsAdapter.hasHeaderView()) {
            newsAdapter.addHeaderView(R.layout.x_search_hot_news_header);
        }
        viewModel.getReporter().mouldShowReport("5");
        setVisibility(View.VISIBLE);
        try {
            // The card scene report is posted only while the helper says it has not been reported
            // yet.
            if (!NewsCache.getReportHelper().isNewsCardShowReport()) {
                NewsCache.getReportHelper().postNewsScene(SearchNewsReportHelper.FEED_SEARCH_CARD);
            }
            LauncherLog.log("newsCard notify :feedsDataSize:" + feedsList.size() +
                    "   adapterItemCount:" + newsAdapter.getItemCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The divider appears only once the header is bound and the list is not empty. When
     * NewsCache.isAllHotNewsRead returns true the items scroll as text; otherwise they go into the
     * banner.
     */
    private void showHotNews(List<HotNewsInfo> hotNewsInfos) {
        if (headerLine != null && !hotNewsInfos.isEmpty()) {
            headerLine.setVisibility(VISIBLE);
        }
        // the reporter decides whether the hot news scroll as text or show as a banner
        if (NewsCache.isAllHotNewsRead(hotNewsInfos)) {
            setCustomTextView(hotNewsInfos);
        } else {
            setBannerViewData(hotNewsInfos);
        }
    }

    /**
     * sourceType is 1 while the banner is visible and 2 otherwise, the same mode codes used in the
     * click reports. impressedNewsList is cleared afterwards, whichever list was passed in.
     */
    private void reportHotNewsImpressions(List<HotNewsInfo> exposure) {
        if (exposure.isEmpty()) {
            return;
        }
        String newsList = NewsCache.getReportHelper().getNewsIds(exposure);
        String newsSort = NewsCache.getReportHelper().getNewsSorts(exposure);
        String sourceType = "2";
        if (banner != null && banner.getVisibility() == VISIBLE) {
            sourceType = "1";
        }
        NewsCache.getReportHelper().reportAthenaHotNewsEx(exposure.size(),
                SearchNewsReportHelper.FEED_SEARCH_CARD,
                newsList,newsSort,sourceType);
        impressedNewsList.clear();
    }

    /**
     * The text switcher, its layout and the divider are looked up on every header bind. The banner
     * is set up only the first time, so its adapter and listeners are attached once.
     */
    private void bindHeaderViews(View headView) {
        textSwitcher = headView.findViewById(R.id.x_search_news_text_switcher);
        downToUpLayout = headView.findViewById(R.id.x_search_down_to_up_rl);
        headerLine = headView.findViewById(R.id.x_search_header_view_line);
        downToUpLayout.setOnClickListener(this::onCustomTextClick);
        textSwitcher.setOnItemChangeListener(new CustomTextSwitcher.OnItemChangeListener() {
            @Override
            public void onItemChange(int position) {
                // The switcher's position indexes hotNewsList, which setCustomTextView fills with
                // the same items it gives the switcher.
                HotNewsInfo infoBean = hotNewsList.get(position);
                if (!infoBean.isImpReported()) {
                    impressedNewsList.add(infoBean);
                    infoBean.setImpReported(true);
                }
            }
        });
        if (banner == null) {
            banner = headView.findViewById(R.id.x_search_hot_news_banner);
            HotNewsBannerAdapter bannerNewsAdapter = new HotNewsBannerAdapter(new ArrayList<HotNewsInfo>());
            // The banner starts with an empty adapter; setBannerViewData supplies the items later.
            banner.setAdapter(bannerNewsAdapter, true)
                    .setLoopTime(LOOP_TIME)
                    .setIntercept(true);
            banner.setIndicatorGravity(2);
            banner.setIndicatorMargins(new IndicatorConfig.Margins(0, 0, BannerUtils.dp2px(15), BannerUtils.dp2px(12)));
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(Object data, int position) {
                    // Click reports use mode 1 for the banner, and then the item is opened through
                    // the view model.
                    HotNewsInfo info = (HotNewsInfo) data;
                    //for report
                    NewsCache.getReportHelper().postHotNewsClick(SearchNewsReportHelper.FEED_SEARCH_CARD, info.getContentId() + "", "1", position);
                    NewsCache.getReportHelper().reportAthenaNewsClickRtForHot(info.getContentId() + "", "510");
                    NewsCache.getReportHelper().handleReportALiClickForHot(info.getContentId() + "");
                    //for nav
                    viewModel.openHotNews(info, getContext());

                }
            });
            banner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // getRealData maps the looping page index to the underlying item. Each
                    // selected item is recorded in NewsCache and banked for impression reporting
                    // once.
                    HotNewsInfo infoBean = (HotNewsInfo) banner.getAdapter().getRealData(position);
                    NewsCache.addHotNewsId(infoBean);
                    if (!infoBean.isImpReported()) {
                        impressedNewsList.add(infoBean);
                        infoBean.setImpReported(true);
                    }
                }
                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new SearchLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        newsRecycler.setLayoutManager(layoutManager);
        newsRecycler.setNestedScrollingEnabled(false);
        newsRecycler.setAdapter(newsAdapter);
    }

    /**
     * The banner gets the list ordered by NewsCache.sortHotNews and replaces the text layout. The
     * first element of the passed list is recorded and banked straight away.
     */
    private void setBannerViewData(List<HotNewsInfo> hotNewsInfos) {
        if (banner != null && !hotNewsInfos.isEmpty()) {
            banner.setDatas(NewsCache.sortHotNews(hotNewsInfos));
            banner.setVisibility(VISIBLE);
            downToUpLayout.setVisibility(GONE);
            HotNewsInfo info = hotNewsInfos.get(0);
            NewsCache.addHotNewsId(info);
            if (!info.isImpReported()) {
                impressedNewsList.add(info);
                info.setImpReported(true);
            }
        }
    }

    /**
     * The switcher is started only when it is not already running, so later data updates swap the
     * items without restarting the timer. hotNewsList is then refilled with the same items.
     */
    private void setCustomTextView(List<HotNewsInfo> hotNewsInfos) {
        if (textSwitcher == null || hotNewsInfos.isEmpty()) {
            return;
        }
        textSwitcher.setInAnimationRes(R.anim.animation_down_up_in_animation);
        textSwitcher.setOutAnimationRes(R.anim.animation_down_up_out_animation);
        textSwitcher.setData(hotNewsInfos);
        if (!textSwitcher.isRunning()) {
            textSwitcher.startAutoScroll(LOOP_TIME);
        }
        banner.setVisibility(GONE);
        downToUpLayout.setVisibility(VISIBLE);
        hotNewsList.clear();
        hotNewsList.addAll(hotNewsInfos);
    }

    //////////////////////////////
    //  ViewModel Observers
    //////////////////////////////
    private void onFeedsChanged(List<FeedsNewsBean.Feeds> feedsNewsBean) {
        // Feeds are shown only when exactly eight arrive and news is enabled. A list of five is
        // ignored and leaves any spin running, while an empty list only stops the spin.
        if (feedsNewsBean != null && feedsNewsBean.size() == 8 && viewModel.isNewsEnabled()) {
            feedsList.clear();
            feedsList.addAll(feedsNewsBean);
            cancelRefreshAnimation();
            updateFeedsView();
        } else if (feedsNewsBean != null && feedsNewsBean.isEmpty()) {
            cancelRefreshAnimation();
        }
    }

    private void onRefreshStateChanged(Boolean isRefreshing) {
        if (isRefreshing) {
            // refresh后滑动到头
            if (newsRecycler != null) {
                newsRecycler.scrollToPosition(0);
            }
        }
    }

    private void onHotNewsLoaded(List<HotNewsInfo> newsConfigBean) {
        //热点新闻曝光上限12小时
        if (newsConfigBean != null && newsConfigBean.size() > 0) {
            // 43200000 ms is 12 × 60 × 60 × 1000. Once that much time has passed since the saved
            // request time, the stored list is wiped and the saved time is reset to now.
            long latestTime = System.currentTimeMillis() - NewsCache.getHotNewsRequestTime();
            if (latestTime > 43200000) {
                NewsCache.saveHotNewsList("");
                NewsCache.saveHotNewsRequestTime(System.currentTimeMillis());
            }
            // Page-view reports for the received ids are sent before the items are shown.
            NewsCache.getReportHelper().handleReportALiCloudForHot(NewsCache.getReportHelper().getNewsIds(newsConfigBean));
            NewsCache.getReportHelper().reportAthenaNewsPVRTForHot(NewsCache.getReportHelper().getNewsIds(newsConfigBean),"510");


            showHotNews(newsConfigBean);
        } else {
            // A null or empty result hides both presentations and the divider.
            hideNewsViews();
        }
    }

    /**
     * Each view is null-checked because the header may not have been bound yet.
     */
    private void hideNewsViews() {
        if (banner != null) {
            banner.stop();
            banner.setVisibility(GONE);
        }
        if (textSwitcher != null) {
            textSwitcher.release();
            downToUpLayout.setVisibility(GONE);
        }
        if (headerLine != null) {
            headerLine.setVisibility(GONE);
        }
    }

    /**
     * The clicked item is the one at the switcher's current position in hotNewsList; the click
     * report uses mode 2 for text.
     */
    private void onCustomTextClick(View view) {
        HotNewsInfo newsInfo = hotNewsList.get(textSwitcher.getCurrentPosition());
        viewModel.openHotNews(newsInfo, getContext());
        NewsCache.getReportHelper().reportAthenaNewsClickRtForHot(newsInfo.getContentId() + "", "510");
        NewsCache.getReportHelper().handleReportALiClickForHot(newsInfo.getContentId() + "");
        NewsCache.getReportHelper().postHotNewsClick(SearchNewsReportHelper.FEED_SEARCH_CARD, newsInfo.getContentId() + "", "2", textSwitcher.getCurrentPosition());
    }

    /**
     * Unlike pauseCarousel, this releases the text switcher instead of pausing it, and it also
     * stops the refresh spin.
     */
    public void stopCarousel() {
        if (banner != null) {
            banner.stop();
        }
        if (textSwitcher != null) {
            textSwitcher.release();
        }
        cancelRefreshAnimation();
    }

    /**
     * Unlike the refresh button, this skips the double-click guard, the spin animation and the
     * impression flush.
     */
    public void refreshNews() {
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            viewModel.fetchNews(true, null);
            viewModel.fetchHotNews();
        } else {
            String str_unconnect = getResources().getString(R.string.no_network);
            ToastUtils.show(getContext(), str_unconnect);
        }
    }

    /**
     * A missing or disabled news config hides the whole card. Otherwise cached feeds are copied in
     * without the eight-item check that live updates go through.
     */
    public void loadCachedNews() {
        if (viewModel.getNewsConfig() == null || !viewModel.getNewsConfig().enabled) {
            setVisibility(GONE);
        } else {
            if (NewsCache.feeds != null && !NewsCache.feeds.isEmpty() && viewModel.isNewsEnabled()) {
                feedsList.clear();
                feedsList.addAll(NewsCache.feeds);
                updateFeedsView();
            }
        }
    }

    /**
     * The switcher restarts only if it is idle and holds data, so a focus change before any hot
     * news has loaded does not start it.
     */
    public void startCarousel() {
        if (banner != null) {
            banner.start();
        }
        if (textSwitcher != null && !textSwitcher.isRunning() && !textSwitcher.getData().isEmpty()) {
            textSwitcher.startAutoScroll(LOOP_TIME);
        }
    }

    /**
     * Stops the banner and pauses the switcher while the window lacks focus; startCarousel resumes
     * them.
     */
    public void pauseCarousel() {
        if (banner != null) {
            banner.stop();
        }
        if (textSwitcher != null) {
            textSwitcher.pause();
        }
    }

    /**
     * Losing focus pauses the carousels and flushes banked impressions, so items seen before the
     * user leaves are still reported.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            startCarousel();
        } else {
            pauseCarousel();
            reportHotNewsImpressions(impressedNewsList);
        }
    }
}
