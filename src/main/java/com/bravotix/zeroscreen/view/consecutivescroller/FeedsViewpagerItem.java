/*
 * Runs one news-feed page of a view pager. createFeedsVpItem inflates a RecyclerView inside a
 * load-more SmartRefreshLayout and builds the NewsFlowAdapter. onEnter, the footer's load-more
 * listener and idle-scroll preloading all lead to a request: requestNewsData (or
 * requestNavbarNewsData) checks feeds enablement, cache age, failure count and network, sets mType
 * and isLoading, and calls NewsAggregCenter.requestNews with the shared mCallBack. The callback's
 * success or fail ends the refresh, binds the batch or shows the empty view, and moves the page
 * counters on in NewsAggregCenter.sRequestMappingCenter. Scroll-idle, user refresh and onExit pass
 * the fully visible range to handleMarkImp, which batches impression records and flushes them once
 * count thresholds are reached or a report is forced.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bravotix.zeroscreen.adpter.NewsFlowAdapter;
import com.bravotix.zeroscreen.adpter.WrapContentLinearLayoutManager;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.bean.AthenaParamsBean;
import com.bravotix.zeroscreen.bean.recommend.RecommendResponse;
import com.bravotix.zeroscreen.callback.CallBack;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.jsonMapping.NewsAggregCenter;
import com.bravotix.zeroscreen.jsonMapping.RequestNetUtil;
import com.bravotix.zeroscreen.jsonMapping.http.TrackRepositroy;
import com.bravotix.zeroscreen.jsonMapping.news_config.NewsConfigManager;
import com.bravotix.zeroscreen.main.FeaturesFixedConfig;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.transsion.itel.launcher.R;

import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps one nav tab's state: the latest fetched batch, the page counters, the request type and
 * loading flag, and the pending impression buffers that several methods fill and reset in turn.
 */
public class FeedsViewpagerItem extends ViewpagerItem {

    public static final String TAG = "FeedsViewpagerItem";

    /**
     * handleMarkImp flushes the impression batch only when mWaitReportCount is strictly greater
     * than this, so the 21st pending item is the first to trigger a flush unless a report is
     * forced.
     */
    public static final int WAIT_REPORT_COUNT = 20;
    /**
     * Pending items for startReportALiCloud are flushed once mWaitReportAliCount reaches this
     * value (>=), so the 8th item triggers it.
     */
    public static final int WAIT_REPORT_ALI_COUNT = 8;
    /**
     * Number of newly counted news impressions, counted since the last auto refresh, that is
     * needed before handleMarkImp inserts the interest button.
     */
    public static final int NOT_INTEREST_COUNT = 10;
    /**
     * 12960 * 100000 = 1,296,000,000 ms. This is compared against the elapsed milliseconds since
     * the stored time of the last successful remind.
     */
    public static final long SHARPNEWS_DIALOG_REMIND_TIME = 12960 * 100000L;
    /**
     * findLastVisibleItemPosition must be strictly greater than this, so position 9 or later is
     * needed.
     */
    public static final int SHARPNEWS_DIALOG_REMIND = 8;
    /**
     * The stored remind count must be <= 2, so counts 0, 1 and 2 still allow the dialog.
     */
    public static final long SHARPNEWS_DIALOG_REMIND_SHOW_TIMES = 2;

    public SmartRefreshLayout mRefreshLayout;
    /**
     * Set to true only after the interest button has been added, so handleMarkImp adds it at most
     * once for this item.
     */
    private boolean showChangeButton;
    /**
     * While true, preLoadPullUpNews skips its idle-scroll request. It is changed only through
     * setNeedPreload, which ignores non-load-more request types.
     */
    private boolean isPreLoadPullUp;
    /**
     * Set to true just before NewsAggregCenter.requestNews and cleared by endRefresh. Both the
     * success and fail callbacks call endRefresh. requestNewsData returns early while it is set,
     * so only one request runs at a time.
     */
    public boolean isLoading;
    /**
     * Set by smoothToZero when a load-more is still showing. The footer-moving listener uses it to
     * scroll to the top once the footer has fully retracted.
     */
    private boolean isScrollTop;
    /**
     * Holds only the most recent batch, not the whole feed. success replaces its contents, and
     * bindNewData hands it to the adapter.
     */
    private List<ArticlesNewBean> articlesNewBeanList = new ArrayList<>();

    private NewsFlowAdapter mFeedsAdapter;
    private WrapContentLinearLayoutManager mFeedsLayoutManager;
    private RecyclerView mFeedsRecyclerView;
    private Context mContext;
    private ZeroScreenView mZeroScreenView;
    /**
     * Next page to request. success adds mPageOffset to it and pushes it to sRequestMappingCenter,
     * and refresh types reset it to the defaultFirstPage preference (default 1).
     */
    private int mPage;
    /**
     * Read from the defaultPageOffset preference (default 1) on every requestNewsData. It is
     * applied only when the response succeeds.
     */
    private int mPageOffset;
    /**
     * Advanced by mPageOffset in step with mPage on success. A fail with error code "200" resets
     * it to defaultFirstPage.
     */
    private int mMicrosoftPage;
    private int mNavId;
    private int mType;
    /**
     * Counts news items newly marked as impressed. success resets it to 0 only for auto-refresh
     * types, and handleMarkImp compares it with NOT_INTEREST_COUNT.
     */
    private int mNotInterestCount;
    private boolean isFirstScrollReqAd = false;
    /**
     * Set to true when news binding or entry is first committed. Neither this class nor
     * bindNewData reads it back.
     */
    private boolean isMNZSNewsEnterCommit = false;
    private List<ArticlesNewBean> subList = new ArrayList<>();

    public boolean mIsSticky = true;
    /**
     * Comma-terminated id list, for example "a,b,". Java's split(",") drops trailing empty
     * strings, so the flush counts 2 ids.
     */
    private StringBuilder mNewsIdStr = new StringBuilder();
    private StringBuilder mNewsCpStr = new StringBuilder();
    /**
     * org.json array of impValid records built by addToReportArray. It is replaced with a new
     * array after every flush, whether or not it was sent.
     */
    private JSONArray json = new JSONArray();
    /**
     * fastjson records (id, cp, adapter index) for the current flush batch.
     * createAthenaParamsRTBean reads it, so it must be called before this field is reset.
     */
    private com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
    /**
     * Pending records for startReportALiCloud. It is cleared only after that method hands it off.
     */
    private com.alibaba.fastjson.JSONArray mReportJson = new com.alibaba.fastjson.JSONArray();
    /**
     * Set by createFeedsVpItem. Page 0 takes its empty-state from the persisted cache, and other
     * pages take it from articlesNewBeanList.
     */
    private int mVpPosition;
    private int mWaitReportCount;
    private int mWaitReportAliCount;
    private int mAthenaWaitReportCount;
    /**
     * Time of the last successful response in ms. It is also stored as newsRequestSuccessTime and
     * read back as the cache-age baseline by requestNewsData.
     */
    private long mRequestSuccTime;
    private RecommendResponse mRecommendResponse;
    public ArticlesNewBean mTopicBannerBean;

    /**
     * Shared result handler for both request methods. Both branches call endRefresh, so isLoading
     * is cleared whichever way a request ends.
     */
    private final CallBack mCallBack = new CallBack() {
        @Override
        public void fail(String errorCode) {
            ZLog.d(TAG, "fail");
            // Ending the refresh first clears isLoading, so a retry can start even if a later step
            // throws.
            endRefresh(mType);
            if (mZeroScreenView != null && !mZeroScreenView.isFullNewsScreen()) {
                mZeroScreenView.exitNewsMode();
            }
            controlEmptyView();
            // An error code equal to "200" is treated as "no content". The page counter goes back
            // to the first page, so the next request starts from the top again.
            if (errorCode.equals(String.valueOf(200))) {
                mMicrosoftPage = ZsSpUtil.getInt("defaultFirstPage", 1);
                if (NewsAggregCenter.sRequestMappingCenter != null) {
                    NewsAggregCenter.sRequestMappingCenter.setMicrosoftPage(mMicrosoftPage);
                }
                showToast(mType, R.string.news_no_content, errorCode);
            } else {
                showToast(mType, R.string.load_fail, errorCode);
            }
        }

        @Override
        public <T> void success(T data) {
            // A null or empty result returns before endRefresh. In that case isLoading stays set
            // by this callback.
            if (data == null) {
                return;
            }
            // Unchecked cast: the caller must deliver a List<ArticlesNewBean>, otherwise a
            // ClassCastException is thrown on first element access.
            List<ArticlesNewBean> response = (List<ArticlesNewBean>) data;
            if (response.isEmpty()) {
                ZLog.d(TAG, "response=size is empty");
                return;
            }
            // Show events fire only when this item had no batch yet, and never for type 4 (the
            // preload type). When loadCacheData has already filled the list, it posted these
            // events itself.
            if (articlesNewBeanList.size() == 0) {
                if (mType != 4) {
                    reportAthenaNewsPv();
                    ZSDataReportAnalytics.postEvent("MNewZSNewsShow");
                    ZSDataReportAnalytics.postAdEvent("MNZSNewsEnter");
                }
                Utils.setFeedsIconVisible(!ZsSpUtil.getBooleanProcess("zs_key_sharpnews_icon_enable", false));
            }
            ZLog.d(TAG, "response=size=is: " + response.size());
            // Replaces the previous batch rather than appending. The adapter receives it together
            // with mType in bindNewData.
            articlesNewBeanList.clear();
            articlesNewBeanList.addAll(response);

            mZeroScreenView.removeNoNewsEmptyView();
            // For type 2, bindNewData may drop duplicates and return early with a toast when
            // nothing new remains.
            bindNewData(mType, false, true);
            endRefresh(mType);
            handleNewsPv(response);
            hideProgressView();
            controlEmptyView();
            mZeroScreenView.isDragLeft(true);
            mZeroScreenView.handleFeedsVisible();
            mRequestSuccTime = System.currentTimeMillis();
            ZsSpUtil.putLongApply("newsRequestSuccessTime", mRequestSuccTime);
            // For example, mPage 1 with offset 1 becomes 2 and is pushed to sRequestMappingCenter,
            // so the next load-more asks for page 2.
            mPage = mPage + mPageOffset;
            ZLog.d(TAG, "success");
            mMicrosoftPage = mMicrosoftPage + mPageOffset;
            if (NewsAggregCenter.sRequestMappingCenter != null) {
                NewsAggregCenter.sRequestMappingCenter.setPage(mPage);
            }
            if (NewsAggregCenter.sRequestMappingCenter != null) {
                NewsAggregCenter.sRequestMappingCenter.setMicrosoftPage(mMicrosoftPage);
            }
            // The count toast appears only while the zero screen is entered and the request was
            // user-triggered.
            if (mZeroScreenView.isOnEnter && isUserRefresh(mType)) {
                showRecommendNewsSize(NewsAggregCenter.sNewNewsSize);
            }

            boolean isAutoRefresh = isAutoRefresh(mType);
            // A user refresh forces an impression flush for whatever is fully visible after
            // binding.
            if (isUserRefresh(mType)) {
                getFirstLastPosition(true);
            }
            // getFirstOnEnterZs defaults to true, so the guide needs the stored flag to be false.
            // isShowNewsGuide then writes true, so the guide is not shown again.
            if (isAutoRefresh && !getFirstOnEnterZs()) {
                boolean newsNum = getNewsShowNum();
                isShowNewsGuide(newsNum);
            }
            // Auto refreshes restart the not-interested count. Other request types keep
            // accumulating it.
            mNotInterestCount = !isAutoRefresh ? mNotInterestCount : 0;
            mZeroScreenView.recordTRNewsReady();
        }
    };

    /**
     * Bound to the main looper. loadCacheData uses it to bring parsed cache results back to the UI
     * thread, and onDestroy clears it.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    public FeedsViewpagerItem(Context context, ZeroScreenView zeroScreenView, int navId) {
        mContext = context;
        mZeroScreenView = zeroScreenView;
        mNavId = navId;
        initParams();
    }

    /**
     * Both page counters start from the defaultFirstPage preference (default 1) and are pushed to
     * the shared mapping center, if one exists, so the first request starts there.
     */
    private void initParams() {
        mPage = ZsSpUtil.getInt("defaultFirstPage", 1);
        mMicrosoftPage = ZsSpUtil.getInt("defaultFirstPage", 1);
        if (NewsAggregCenter.sRequestMappingCenter != null) {
            NewsAggregCenter.sRequestMappingCenter.setMicrosoftPage(mMicrosoftPage);
            NewsAggregCenter.sRequestMappingCenter.setPage(mPage);
        }
    }

    public void controlEmptyView() {
        // On pager position 0 the empty view follows ZSAthenaImpl.isNewsEmpty (the persisted
        // cache). Elsewhere it follows the in-memory batch.
        boolean isEmptyView = mVpPosition == 0 ? ZSAthenaImpl.isNewsEmpty() : articlesNewBeanList.isEmpty();
        if (isEmptyView) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    /**
     * Must run before smoothToZero, getRecycleViewCanNotify and preLoadPullUpNews, which use the
     * views or adapter without null checks. The layout is inflated with a null parent, so the
     * caller attaches the returned view.
     */
    public View createFeedsVpItem(int position) {
        mVpPosition = position;
        View view = LayoutInflater.from(mContext).inflate(R.layout.feeds_view_pager_item, null);
        mFeedsRecyclerView = view.findViewById(R.id.feeds_recyclerview);
        mRefreshLayout = view.findViewById(R.id.smart_refresh);
        // Pull-down refresh is off, so the layout only provides the bottom load-more footer.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(true);
        mRefreshLayout.setEnableNestedScroll(true);
        // 关闭拖动RecyclerView时的回弹
        mRefreshLayout.setEnableOverScrollBounce(false);
        // Lets the footer trigger onLoadMore by itself when the list reaches the bottom.
        mRefreshLayout.setEnableAutoLoadMore(true);

        mEmptyView = view.findViewById(R.id.zs_feeds_empty_view);
        mFeedsAdapter = new NewsFlowAdapter(mContext, mZeroScreenView);

        mFeedsLayoutManager = new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        mFeedsRecyclerView.setLayoutManager(mFeedsLayoutManager);
        mFeedsRecyclerView.setAdapter(mFeedsAdapter);
        mFeedsRecyclerView.setNestedScrollingEnabled(true);

        mProgressView = view.findViewById(R.id.sl_progress);
        mRefreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int maxDragHeight) {
                StringBuilder builder = new StringBuilder();
                builder.append("onFooterMoving  isDragging: ").append(isDragging);
                builder.append(" percent: ").append(percent);
                builder.append(" offset: ").append(offset);
                builder.append(" footerHeight: ").append(footerHeight);
                builder.append(" maxDragHeight: ").append(maxDragHeight);
                ZLog.d(TAG, builder.toString());
                // Completes a scroll to the top that smoothToZero deferred. It runs only once the
                // footer has fully retracted (percent 0 and offset 0), then clears the flag so it
                // happens once.
                if(isScrollTop && percent == 0 && offset == 0 && mFeedsRecyclerView != null){
                    isScrollTop = false;
                    mFeedsRecyclerView.stopScroll();
                    mFeedsRecyclerView.scrollToPosition(0);
                }
            }
        });

        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Marks a preload as pending, so the idle-scroll check in preLoadPullUpNews does
                // not start a second request while the footer load is running.
                setNeedPreload(true);
                mZeroScreenView.requestNewsData(2);
            }
        });

        mFeedsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                // Handles local preload, impressions and the dialog first, then lets
                // ZeroScreenView run its own scroll reporting.
                handleScrollStateChange(newState);
                if (mZeroScreenView != null) {
                    mZeroScreenView.handleScrollAthenaEvent();
                }

            }
        });
        return view;
    }

    private void handleScrollStateChange(int newState) {
        // A new drag clears the pending-preload flag, which allows the next idle state to preload
        // again.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            setNeedPreload(false);
        }

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // When scrolling stops, the item checks whether to preload and counts newly fully
            // visible items as impressions without forcing a flush.
            preLoadPullUpNews();
            getFirstLastPosition(false);
        }

        // Evaluated on every state change, including dragging and settling.
        // isShowSharpNewsRemindDialog applies all of the limits.
        if (isShowSharpNewsRemindDialog()){
            Utils.startToDialogActivity("zs_dialog_remind_sharpnews");
        }

        // A fling that is still settling after reaching the top (it can no longer scroll up) is
        // stopped at once.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING && !mFeedsRecyclerView.canScrollVertically(-1)){
            mFeedsRecyclerView.stopScroll();
        }
    }

    /**
     * Uses completely visible positions only, so partially shown items are not counted. With no
     * layout both values are -1, and handleMarkImp skips that index.
     */
    public void getFirstLastPosition(boolean isForceReport) {
        int firstPosition = findFirstCompletelyVisibleItemPosition();
        int lastPosition = findLastCompletelyVisibleItemPosition();
        handleMarkImp(firstPosition, lastPosition, isForceReport);
    }

    // 是否显示sharpnews提醒对话框
    private boolean isShowSharpNewsRemindDialog() {
        // This builder is only logged. The decision is made by the checks below.
        StringBuilder builder = new StringBuilder();
        builder.append("mInstalledSharpNews: ").append(!Utils.isInstalled("com.transsion.sharpnews"));
        builder.append("mHasSharpNewsWidget: ").append(mZeroScreenView != null && !mZeroScreenView.isHasSharpNewsWidget());
        builder.append("isRealZeroScreen: ").append(mZeroScreenView != null && mZeroScreenView.isRealZeroScreen());
        builder.append("currentTimeMillis: ").append((System.currentTimeMillis() - ZsSpUtil.getLong("zs_key_sharpnews_dialog_remind_succ_time")) > SHARPNEWS_DIALOG_REMIND_TIME);
        builder.append("findLastVisibleItemPosition: ").append(findLastVisibleItemPosition() > SHARPNEWS_DIALOG_REMIND);
        builder.append("remind_times: ").append(ZsSpUtil.getInt("zs_key_sharpnews_dialog_remind_times") <= SHARPNEWS_DIALOG_REMIND_SHOW_TIMES);
        builder.append("feedsIconEnable: ").append(!Utils.feedsIconDisable());
        ZLog.d(TAG, builder.toString());

        // When that package is installed the dialog is never shown, whatever the other conditions
        // are.
        if (Utils.isInstalled("com.transsion.sharpnews")) {
            return false;
        }
        // The dialog needs a ZeroScreenView that has no such widget, and it requires every
        // following condition to hold.
        if (mZeroScreenView != null && !mZeroScreenView.isHasSharpNewsWidget()) {
            return mZeroScreenView.isRealZeroScreen()
                    // 距离上次提醒成功已超过15天
                    && (System.currentTimeMillis() - ZsSpUtil.getLong("zs_key_sharpnews_dialog_remind_succ_time")) > SHARPNEWS_DIALOG_REMIND_TIME
                    // 已读新闻大于8条
                    && findLastVisibleItemPosition() > SHARPNEWS_DIALOG_REMIND
                    // 弹窗不超过两次
                    && ZsSpUtil.getInt("zs_key_sharpnews_dialog_remind_times") <= SHARPNEWS_DIALOG_REMIND_SHOW_TIMES
                    // 不设置 feeds icon disable
                    && !Utils.feedsIconDisable();
        }
        return false;
    }

    /**
     * Returns -1 when there is no RecyclerView or layout manager, or when any exception is thrown
     * (for example a failed cast to LinearLayoutManager).
     */
    public int findFirstVisibleItemPosition() {
        try {
            if (mFeedsRecyclerView != null) {
                LinearLayoutManager lm = (LinearLayoutManager) mFeedsRecyclerView.getLayoutManager();
                if (lm != null) {
                    return lm.findFirstVisibleItemPosition();
                }
            }
        } catch (Exception e) {
            ZLog.e(TAG, "findFirstVisibleItemPosition Exception: " + e);
        }
        return -1;
    }

    public int findFirstCompletelyVisibleItemPosition() {
        try {
            if (mFeedsRecyclerView != null) {
                LinearLayoutManager lm = (LinearLayoutManager) mFeedsRecyclerView.getLayoutManager();
                if (lm != null) {
                    return lm.findFirstCompletelyVisibleItemPosition();
                }
            }
        } catch (Exception e) {
            ZLog.e(TAG, "findFirstVisibleItemPosition Exception: " + e);
        }
        return -1;
    }

    // 获得布局中最后一个可见的item
    public int findLastVisibleItemPosition() {
        try {
            if (mFeedsRecyclerView != null) {
                LinearLayoutManager lm = (LinearLayoutManager) mFeedsRecyclerView.getLayoutManager();
                if (lm != null) {
                    return lm.findLastVisibleItemPosition();
                }
            }
        } catch (Exception e) {
            ZLog.e(TAG, "findLastVisibleItemPosition Exception: " + e);
        }
        return -1;
    }

    // 获得布局中最后一个完全可见的item
    public int findLastCompletelyVisibleItemPosition() {
        try {
            if (mFeedsRecyclerView != null) {
                LinearLayoutManager lm = (LinearLayoutManager) mFeedsRecyclerView.getLayoutManager();
                if (lm != null) {
                    return lm.findLastCompletelyVisibleItemPosition();
                }
            }
        } catch (Exception e) {
            ZLog.e(TAG, "findLastVisibleItemPosition Exception: " + e);
        }
        return -1;
    }

    /**
     * Hands articlesNewBeanList to the adapter for the given type. When clearList is true the list
     * is emptied after binding. The calls in this class pass false.
     */
    public void bindNewData(int type, boolean clearList, boolean isLoad) {
        // 清除跟原来相同的新闻，如果全部相同，就提示没有内容
        if (type == 2 && mFeedsAdapter.removeSameNews(articlesNewBeanList)) {
            showToast(mType, R.string.news_no_content, "");
            return;
        }
        // An empty or missing batch leaves the adapter untouched, so earlier items stay visible.
        if (articlesNewBeanList == null || articlesNewBeanList.size() == 0) {
            return;
        }
        if (!clearList && type != 4 && !isMNZSNewsEnterCommit) {
            isMNZSNewsEnterCommit = true;
        }

        // Adapter exceptions are logged and swallowed, so a bad batch does not crash the scroll or
        // callback path.
        try {
            if (mFeedsAdapter != null) {
                mFeedsAdapter.bindData(type, articlesNewBeanList, isLoad);
                ZLog.d(TAG, "binddata=size=is: " + articlesNewBeanList.size());
            }
        } catch (Exception e) {
            ZLog.e(TAG, "Exception : " + e);
        }

        if (clearList) {
            articlesNewBeanList.clear();
        }
    }

    /**
     * Scans positions first..last and counts each news item once per flag. getALiReported feeds
     * the mReportJson batch, and isImpReported feeds the id/cp strings, jsonArray and the org.json
     * track batch. The two flags are independent, so an item can be in one batch without the
     * other. The method then flushes each batch when its threshold is met or forceReport is set.
     */
    public void handleMarkImp(int first, int last, boolean forceReport) {
        if(mFeedsAdapter == null){
            return;
        }
        try {
            List<ArticlesNewBean> data = mFeedsAdapter.getData();
            ZLog.d(TAG, "first: " + first + "===last: " + last);
            first = first + 0;
            last = last + 0;
            for (int i = first; i <= last; i++) {
                // Out-of-range indices, such as -1 from an empty layout or a position past the
                // adapter data, are logged and skipped.
                if (i >= 0 && i < data.size()) {
                    ArticlesNewBean articlesNewBean = data.get(i);
                    if (articlesNewBean != null) {
                        if (isNewsType(articlesNewBean) && !articlesNewBean.getALiReported()) {
                            mWaitReportAliCount++;
                            addToALiReportArray(articlesNewBean);
                        }

                        if (isNewsType(articlesNewBean) && !articlesNewBean.isImpReported()) {
                            mWaitReportCount++;
                            mAthenaWaitReportCount++;
                            mNotInterestCount++;
                            ZLog.d(TAG, "articlesNewBean: " + articlesNewBean.getTitle() + "===newsId: " + articlesNewBean.getNewsId());
                            ZLog.d(TAG, "handleMarkImp, mWaitReportCount: " + mWaitReportCount
                                    + " ,mAthenaWaitReportCount: " + mAthenaWaitReportCount);
                            String newsId = articlesNewBean.getNewsId();
                            String cp = articlesNewBean.getContentProvider();
                            if (!TextUtils.isEmpty(cp)) {
                                mNewsCpStr.append(cp);
                                mNewsCpStr.append(",");
                            }
                            if (!TextUtils.isEmpty(newsId)) {
                                mNewsIdStr.append(newsId);
                                mNewsIdStr.append(",");

                                JSONObject reportAthenaJson = new JSONObject();
                                reportAthenaJson.put("newsid_list", newsId);
                                // Here position_list is always 0. handleNewsPv uses the index
                                // within the batch instead.
                                reportAthenaJson.put("position_list", 0);
                                reportAthenaJson.put("cp", cp);
                                // sort is the item's index in the adapter data, found by a linear
                                // scan for each counted item.
                                reportAthenaJson.put("sort", findPositionFromFeedNews(newsId));
                                jsonArray.add(reportAthenaJson);
                            }
                            addToReportArray(articlesNewBean);
                        }
                    }
                } else {
                    ZLog.d(TAG, "handleMarkImp" + " last: " + last + " ,first: " + first + " ,data.size: " + data.size());
                }
            }

            // A forced report, such as from onExit or a user refresh, flushes any pending cloud
            // records even when fewer than 8 have built up.
            if (mWaitReportAliCount >= WAIT_REPORT_ALI_COUNT || forceReport) {
                startReportALiCloud();
            }
            // The button needs 10 new impressions since the last reset, no earlier button, a
            // current batch of at least 10, and a last visible index of at least 10. It is
            // inserted at that last index.
            if (mNotInterestCount >= NOT_INTEREST_COUNT && !showChangeButton && articlesNewBeanList.size() >= 10 && last >= 10) {
                showChangeButton = true;
                mFeedsAdapter.addInterestButton(last);
            }

            // For example, the 21st pending item, or any forced call, sends the batch and resets
            // the id/cp strings and both JSON arrays.
            if (mWaitReportCount > WAIT_REPORT_COUNT || forceReport) {
                String newsSource = Utils.getNewsSourceFromSp();
                // The track POST goes out only when the stored news source contains that source
                // name. The json array is replaced below even when it is not sent.
                if (!TextUtils.isEmpty(newsSource) && Utils.isContainSource(newsSource, "Scooper")) {
                    if (json != null && json.length() != 0) {
                        RequestNetUtil.sendTrackPostRequest(mContext, "https://track.feeds.example/report", json.toString(), null, null, mZeroScreenView.getFeedsEntrance());
                    }
                }

                String newsId = mNewsIdStr.toString();
                String cp = mNewsCpStr.toString();
                // "id1,id2," splits into 2 entries, which become the count passed to both reports.
                String[] split = newsId.split(",");
                ZLog.d(TAG, "articlesNewBean newsId: " + newsId + "===size: " + split.length);
                // With no collected ids the reports are skipped, but the counters and buffers are
                // still reset below.
                if (!TextUtils.isEmpty(newsId)) {
                    ZSAthenaImpl.reportAthenaNewsValidEx(split.length, newsId, "255", jsonArray.toString(), getNavId() + "", mZeroScreenView.getFeedsEntrance());
                    ZSAthenaImpl.reportAthenaNewsPVRT(createAthenaParamsRTBean(newsId, split, "255", cp), mZeroScreenView.getFeedsEntrance());
                }

                mWaitReportCount = 0;
                json = new JSONArray();
                jsonArray = new com.alibaba.fastjson.JSONArray();

                mNewsIdStr.delete(0, mNewsIdStr.length());
                mNewsCpStr.delete(0, mNewsCpStr.length());
            }

            // The browse count is sent only on forced reports, and it has its own counter that
            // ordinary flushes do not reset.
            if (forceReport && mAthenaWaitReportCount != 0) {
                ZSAthenaImpl.reportAthenaNewsBrowse(mContext, mAthenaWaitReportCount);
                mAthenaWaitReportCount = 0;
            }
        } catch (Exception e) {
            ZLog.e(TAG, "Exception: " + e);
        }
    }

    @NotNull
    private AthenaParamsBean createAthenaParamsRTBean(String newsId, String[] split, String feedsFrom, String cp) {
        AthenaParamsBean athenaParamsBean = new AthenaParamsBean();
        athenaParamsBean.groupId = ZsSpUtil.getString("key_news_groupid", "");
        athenaParamsBean.requestId = ZsSpUtil.getString("key_news_requestid", "");
        athenaParamsBean.cnt = split.length;
        athenaParamsBean.newsId = newsId;
        athenaParamsBean.source = Utils.getNewsSourceFromSp();
        athenaParamsBean.module = "zshome";
        athenaParamsBean.feedFrom = feedsFrom;
        athenaParamsBean.tab = getNavId() + "";
        athenaParamsBean.news = jsonArray.toString();
        athenaParamsBean.cps = cp;
        return athenaParamsBean;
    }

    /**
     * Only these four display types count as news. Any other adapter item, such as an inserted
     * button, is skipped by impression tracking.
     */
    private boolean isNewsType(ArticlesNewBean articlesNewBean) {
        return articlesNewBean.getImgShowType() == NewsFlowAdapter.TYPE_ITEM_DEFAULT
                || NewsFlowAdapter.TYPE_ITEM_SMALL_IMAGE == articlesNewBean.getImgShowType()
                || NewsFlowAdapter.TYPE_ITEM_BIG_IMAGE == articlesNewBean.getImgShowType()
                || NewsFlowAdapter.TYPE_ITEM_THREE_SMALL_IMAGE == articlesNewBean.getImgShowType();
    }

    /**
     * Changes the flag only when mType is a load-more type according to NewsFlowAdapter. Otherwise
     * an earlier value stays in force.
     */
    private void setNeedPreload(boolean isPreload) {
        if (NewsFlowAdapter.isLoadMoreNews(mType)) {
            isPreLoadPullUp = isPreload;
        }
    }

    /**
     * For example, with 20 items the threshold is 16, so a last visible index of 16 or more
     * requests type 7. This happens only when no load is running, no preload is pending, the list
     * is scrolled off the top (first > 0) and more than 5 items exist.
     */
    private void preLoadPullUpNews() {
        int lastVisiblePosition = findLastVisibleItemPosition();
        int firstVisiblePosition = findFirstVisibleItemPosition();
        int itemCount = mFeedsAdapter.getItemCount();
        ZLog.d(TAG, "isPreLoadPullUp===" + isPreLoadPullUp + (itemCount - 4) + "===" + lastVisiblePosition);
        // 滑动位置达到总长度减4,就开始自动加载下一批数据
        if (mFeedsAdapter != null && !isLoading && !isPreLoadPullUp) {
            if (lastVisiblePosition > 0 && firstVisiblePosition > 0 && itemCount > 5) {
                if ((itemCount - 4) <= lastVisiblePosition) {
                    requestNewsData(7, mNavId);
                }
            }
        }
    }

    private void reportAthenaNewsPv() {
        // The page view is reported only when the layout has at least one visible item (index >=
        // 0).
        if (findLastVisibleItemPosition() >= 0) {
            ZSAthenaImpl.reportAthenaNewsPV(mContext);
        }
    }

    /**
     * Reports the banner show when the list is at the top or has no layout (index <= 0). The
     * static ZeroScreenView.isTopicCovidReport flag limits it to one report until that flag is
     * cleared.
     */
    private void reportTopicCovid(int index) {
        if (index <= 0) {
            if (mTopicBannerBean != null && !ZeroScreenView.isTopicCovidReport) {
                ZeroScreenView.isTopicCovidReport = true;
                ZSDataReportAnalytics.postEvent("MZSNtcShow");
                ZSAthenaImpl.reportAthenaNtcShow(mContext);
            }
        }
    }

    public NewsFlowAdapter getFeedsAdapter() {
        return mFeedsAdapter;
    }

    public RecyclerView getFeedsRecyclerView() {
        return mFeedsRecyclerView;
    }

    /**
     * For example, 7 shows "7", while 150 (and any negative value) shows "99+". A zero count shows
     * the no-content toast instead.
     */
    private void showRecommendNewsSize(int newNumber) {
        if (newNumber == 0) {
            ZLog.e(TAG, "FeedsViewpagerItemshowRecommendNewsSize: " + newNumber);
            showToast(mType, R.string.news_no_content, "");
            return;
        }
        String countStr;
        if (newNumber >= 1 && newNumber <= 99) {
            countStr = newNumber + "";
        } else {
            countStr = "99+";
        }
        // Only non-load-more requests made while the zero screen is entered show the count. Both
        // branches format and show the same toast.
        if (mZeroScreenView != null
                && mZeroScreenView.isOnEnter
                && !NewsFlowAdapter.isLoadMoreNews(mType)) {
            if (mZeroScreenView.isInMultiMode()) {
                String countFormat = String.format(mContext.getResources().getString(R.string.news_recommend_size_toast), countStr);
                mContext.getResources().getDimensionPixelSize(R.dimen.zs_dimen_120dp);
                AppHelper.showToastMessage(mContext, countFormat, Toast.LENGTH_SHORT);
            } else {
                String countFormat = String.format(mContext.getResources().getString(R.string.news_recommend_size_toast), countStr);
                mContext.getResources().getDimensionPixelSize(R.dimen.zs_zero_80dp);
                AppHelper.showToastMessage(mContext, countFormat, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Clears isLoading before telling ZeroScreenView to stop its refresh UI, so a new request is
     * allowed right after.
     */
    private void endRefresh(int type) {
        isLoading = false;
        if (mZeroScreenView != null) {
            mZeroScreenView.endRefresh(type);
        }
    }

    /**
     * Builds one page-view record per bean that has an id. position_list is the bean's index in
     * the batch, so skipped beans leave gaps. When no bean has an id, "".split(",") gives one
     * empty element and the reported count is 1.
     */
    private void handleNewsPv(List<ArticlesNewBean> beans) {
        StringBuilder sb = new StringBuilder();
        com.alibaba.fastjson.JSONArray jsonArray = new com.alibaba.fastjson.JSONArray();
        for (int position = 0; position < beans.size(); position++) {
            JSONObject jsonObj = new JSONObject();
            String newsId = beans.get(position).getNewsId();
            String cp = beans.get(position).getContentProvider();
            if (!TextUtils.isEmpty(newsId)) {
                sb.append(newsId).append(",");
                jsonObj.put("newsid_list", newsId);
                jsonObj.put("position_list", position);
                jsonObj.put("cp", cp);
                jsonObj.put("sort", findPositionFromFeedNews(newsId));
                jsonArray.add(jsonObj);
            }
        }
        String newsId = sb.toString();
        String[] split = newsId.split(",");
        ZSAthenaImpl.reportAthenaNewsEx(split.length, newsId, mType, "255", jsonArray.toString(), getNavId() + "", mZeroScreenView.getFeedsEntrance());
    }

    /**
     * Linear search of the adapter data for the first matching id. It returns -1 when there is no
     * adapter, the data is empty or nothing matches.
     */
    private int findPositionFromFeedNews(String newsId) {
        if (Utils.notNull(mFeedsAdapter)
                && mFeedsAdapter.getData().size() > 0) {
            for (int i = 0; i < mFeedsAdapter.getData().size(); i++) {
                if (newsId.equals(mFeedsAdapter.getData().get(i).getNewsId())) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * A batch of 5 or more items is reused and only the show events are re-posted. A smaller batch
     * triggers a reload from the persisted cache. getDataFromServer always runs afterwards and
     * decides by cache age whether to fetch.
     */
    public void onEnter() {
        FeaturesFixedConfig.AppTrace.traceBegin("FeedsViewpagerItem#onEnter");
        ZLog.d(TAG, "onEnter");
        isFirstScrollReqAd = true;
        if (NewsAggregCenter.sNewsConfigBean == null) {
            if (mZeroScreenView != null) {
                mZeroScreenView.clearNewsDatas();
            }
        }
        if (articlesNewBeanList != null && !articlesNewBeanList.isEmpty() && articlesNewBeanList.size() >= 5) {
            isMNZSNewsEnterCommit = true;
            ZSDataReportAnalytics.postEvent("MNewZSNewsShow");
            ZSDataReportAnalytics.postAdEvent("MNZSNewsEnter");
            reportAthenaNewsPv();
            mZeroScreenView.isDragLeft(true);
        } else {
            loadCacheData(Utils.getResponseStr(), Utils.getNewsSourceFromSp(), Utils.getMappingRules());
        }
        if (NewsAggregCenter.sRequestMappingCenter != null) {
            // Resets the mapping center's stored return value before the new request.
            NewsAggregCenter.sRequestMappingCenter.setReturnValue("");
        }
        getDataFromServer();
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    /**
     * Leaving the screen forces every pending impression batch and the browse count out.
     */
    public void onExit() {
        getFirstLastPosition(true);
    }

    private boolean getFirstOnEnterZs() {
        // Defaults to true when nothing has been stored.
        return ZsSpUtil.getBoolean("firstEnterZeroScreen", true);
    }

    private void firstOnEnterZs() {
        ZsSpUtil.putBooleanApply("firstEnterZeroScreen", true);
    }

    private boolean getNewsShowNum() {
        // True only for 6 or more items.
        return articlesNewBeanList != null && articlesNewBeanList.size() > 5;
    }

    private void isShowNewsGuide(boolean showNum) {
        if (showNum) {
            mZeroScreenView.mRlNewsGuide.setVisibility(View.VISIBLE);
            mZeroScreenView.mRlNewsGuide.setEnabled(true);
            // The guide animation plays only when the first-loading views are hidden. The guide
            // itself is shown either way.
            if (!mZeroScreenView.isFirstLoadingViewsVisible()) {
                mZeroScreenView.lottieView.playAnimation();
            }
            firstOnEnterZs();
        }
    }

    /**
     * Does nothing while no records are pending. The count and the buffer are reset only after a
     * hand-off. parseInt("255") is 255.
     */
    public void startReportALiCloud() {
        if (mReportJson.size() > 0) {
            TrackRepositroy.getInstance().handleReportALiCloud("zs_new_newscard_rt", Integer.parseInt("255"), mNavId + "", mReportJson, mZeroScreenView.getFeedsEntrance());
            mWaitReportAliCount = 0;
            mReportJson.clear();
        }
    }

    private com.alibaba.fastjson.JSONArray addToALiReportArray(ArticlesNewBean articlesNewBean) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("newsid", articlesNewBean.getNewsId());
        jsonObject.put("cp", articlesNewBean.getContentProvider());
        jsonObject.put("requestid", articlesNewBean.getRequestId() + "");
        jsonObject.put("groupid", articlesNewBean.getGroupId() + "");
        // The tracker is parsed as JSON by fastjson, so a malformed tracker string throws.
        // handleMarkImp catches that and abandons the rest of the scan.
        jsonObject.put("trackdata", JSON.parse(articlesNewBean.getTracker() + ""));
        jsonObject.put("sort", findPositionFromFeedNews(articlesNewBean.getNewsId()) + "");
        mReportJson.add(jsonObject);
        // Marking the bean stops later scans from adding it to this batch again.
        articlesNewBean.setALiReported();
        return mReportJson;
    }

    /**
     * Appends one impValid track record with device and app fields and returns the shared array. A
     * null bean leaves it unchanged.
     */
    private JSONArray addToReportArray(ArticlesNewBean articlesNewBean) {
        if (articlesNewBean == null) {
            return json;
        }

        String gaid = Utils.getGAID();
        String lang = Locale.getDefault().getLanguage();
        String network = Utils.getNetworkType(mContext);
        String pkg = Utils.getPackageName(mContext);
        long timestamp = System.currentTimeMillis();
        String country = Utils.country();

        org.json.JSONObject jsonObject = new org.json.JSONObject();
        try {
            jsonObject.put("appSource", "third");
            // 渠道号
            jsonObject.put("apkch", "zero_screen_launcher");
            jsonObject.put("channelId", "501");
            // 新闻来源
            jsonObject.put("feedFrom", 270);
            // 新闻track
            jsonObject.put("track", articlesNewBean.getTracker());
            jsonObject.put("from", 16);
            jsonObject.put("cmd", "impValid");
            // gaid
            jsonObject.put("gaid", gaid);
            // 用户手机语言
            jsonObject.put("language", lang);
            // 联网类型
            jsonObject.put("networkType", network);
            jsonObject.put("packageName", pkg);
            jsonObject.put("timestamp", timestamp);
            // 国家
            jsonObject.put("countryCode", country);
            // Android ID
            jsonObject.put("dpid", Utils.getANDROID_ID());
            // IP地址
            jsonObject.put("ip", Utils.getLocalIpAddress(mContext));
            // 客户端版本名称
            jsonObject.put("clientVersionName", Utils.getVersionName(mContext));
            // 客户端版本号
            jsonObject.put("clientVersionCode", Utils.getVersionCode(mContext));
            // 设备信息
            jsonObject.put("deviceInfo", Utils.getDeviceInfo(mContext));

            json.put(jsonObject);
            // The bean is marked only after the record is added. A JSONException leaves it
            // unmarked, so the next visibility pass counts it again.
            articlesNewBean.markImpReported();
        } catch (JSONException e) {
        }
        return json;
    }

    private boolean newsPreloadDisable() {
        // The default config lists three source names, and the stored news source is looked up in
        // this string.
        String newsPreclickConfig = ZsSpUtil.getString("zs_preload_news_config",
                "{\"LauncherNews\",\"Scooper\",\"Taboola\"}");
        String newsSource = Utils.getNewsSourceFromSp();
        try {
            // Returns true, which blocks type 4 in requestNewsData, when no source is stored, when
            // the lookup throws, or when the config contains the source.
            if (!TextUtils.isEmpty(newsSource)) {
                return Utils.isContainSource(newsPreclickConfig, newsSource);
            }
        } catch (Exception e) {
            ZLog.e(TAG, "newsPreloadEnable Exception: " + e);
        }

        return true;
    }

    /**
     * Draws a random threshold in seconds in [configCurrentPushTime, configCurrentPushTime +
     * spaceTime). When the current time in seconds is past it, configInterceptPreLoad is cleared.
     * A spaceTime <= 0 makes nextLong throw IllegalArgumentException, which is caught and logged.
     */
    private void checkPushIntercept(Long currentTime) {
        try {
            long configCurrentPushTime = ZsSpUtil.getLong("configCurrentPushTime", 1000);
            long nextLong = ThreadLocalRandom.current().nextLong(configCurrentPushTime, configCurrentPushTime + mZeroScreenView.getSpaceTime());
            if (currentTime / 1000 > nextLong) {
                ZsSpUtil.putBooleanApply("configInterceptPreLoad", false);
            }
        } catch (Exception e) {
            ZLog.e(TAG, "Exception: " + e);
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending posts on the main handler, including a cache-binding runnable that has not
        // run yet.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Does nothing when the id is not in the adapter data.
     */
    public void removeNews(String newsId) {
        int newsPos = findPositionFromFeedNews(newsId);
        if (newsPos != -1) {
            removeNewsByPosition(newsPos);
        }
    }

    private void removeNewsByPosition(int newsPos) {
        mFeedsAdapter.removeData(newsPos);
    }

    /**
     * Reports the banner state for the current top position, shows the no-news view (removed again
     * on success), then asks for type 0. That request may still return early on a fresh cache.
     */
    public void getDataFromServer() {
        reportTopicCovid(findFirstVisibleItemPosition());
        try {
            mZeroScreenView.showNoNewsEmptyView();
            requestNewsData(0, getNavId());
        } catch (Exception e) {
            ZLog.e(TAG, e.getMessage());
        }
    }

    @MainThread
    public void requestNewsData(int type, int navId) {
        String newsTsOnlineConfig = ZsSpUtil.getString("newsTsOnlineConfig", "");
        // Type 4 is the preload type, and it is dropped whenever newsPreloadDisable returns true.
        if (type == 4 && newsPreloadDisable()) {
            return;
        }
        // With feeds disabled the refresh UI is ended so the footer does not spin.
        if (!Utils.isFeedsEnable(mZeroScreenView.getFeedsEntrance())) {
            endRefresh(type);
            return;
        }

        int newsRefreshTime = ZsSpUtil.getInt("newsRefreshTime", 300);
        int currentRefreshTime = ZsSpUtil.getInt("newsRefreshTimeConfig");
        // A non-zero online value (newsRefreshTimeConfig) overrides the local refresh time, which
        // defaults to 300 minutes.
        int defaultRefreshTime = currentRefreshTime != 0 ? currentRefreshTime : newsRefreshTime;

        // The stored success time wins. mRequestSuccTime is only the fallback when none has been
        // stored.
        long newsSuccTime = ZsSpUtil.getLong("newsRequestSuccessTime", mRequestSuccTime);
        long currentTime = System.currentTimeMillis();
        boolean emptyCache = ZSAthenaImpl.isNewsEmpty();

        if (type == 4) {
            // Uses the local newsRefreshTime. For example, 300 minutes gives 18,000,000 ms. The
            // product is an int, so it holds only for values up to 35,791 minutes.
            boolean isCacheTime = (currentTime - newsSuccTime) < newsRefreshTime * 60 * 1000;
            checkPushIntercept(currentTime);
            // 判断是否达到预加载时间上限,如果达到不做预加载
            if (ZsSpUtil.getBoolean("configInterceptPreLoad",
                    false)) {
                return;
            }
            // After 5 or more failures and a stale cache, the failure count is reset to 0, which
            // makes isValidRequestCount true for the check below.
            if (!isValidRequestCount() && !isCacheTime) {
                ZLog.d(TAG, "request News data...lastReqSuccTime: " + newsSuccTime);
                NewsAggregCenter.failCount = 0;
            }
            // A preload proceeds only while fewer than 5 failures have been counted and the cache
            // is empty or stale. Otherwise it returns.
            if (isValidRequestCount() && (emptyCache || !isCacheTime)) {
                ZLog.d(TAG, "request News data... no cache or time > defaultRefreshTime: "
                        + newsRefreshTime + " ,currentTime: " + currentTime + " ,newsSuccTime: " + newsSuccTime
                        + " ,currentRefreshTime: " + currentRefreshTime + " ,isCacheTime: " + isCacheTime
                        + " ,hasCacheData: " + emptyCache);
            } else {
                ZLog.d(TAG, "request News data...size >1 or time < defaultRefreshTime: "
                        + newsRefreshTime + " ,currentTime: " + currentTime + " ,newsSuccTime: " + newsSuccTime
                        + " ,currentRefreshTime: " + currentRefreshTime + " ,isCacheTime: " + isCacheTime
                        + " ,hasCacheData: " + emptyCache);
                return;
            }
        } else if (type == 0) {
            // Type 0 proceeds when the cache is empty, 5 or more failures are recorded, or the
            // last success is older than defaultRefreshTime. For example, 300 minutes means
            // 18,000,000 ms.
            if (emptyCache || NewsAggregCenter.failCount >= 5 || (currentTime - newsSuccTime) > defaultRefreshTime * 60 * 1000) {
                ZLog.d(TAG, "request News data... no cache or time > newsRefreshTime: " + defaultRefreshTime
                        + " ,currentTime: " + currentTime + " ,newsSuccTime: " + newsSuccTime
                        + " ,currentRefreshTime: " + currentRefreshTime + " ,preloadFailCount: " + NewsAggregCenter.failCount
                        + " ,hasCacheData: " + emptyCache);
            } else {
                ZLog.d(TAG, "request News data... has cache or time < newsRefreshTime: " + defaultRefreshTime
                        + " ,currentTime: " + currentTime + " ,newsSuccTime: " + newsSuccTime
                        + " ,currentRefreshTime: " + currentRefreshTime + " ,preloadFailCount: " + NewsAggregCenter.failCount
                        + " ,hasCacheData: " + emptyCache);
                return;
            }
        }
        ZLog.d("refreshNews", "requestNewsData oldType:" + mType + ",new Type:" + type + ",state:" + (isLoading ? "loading" : "idel"));
        // 手动刷新进行中时，只有非自动刷新才更新请求类型
        if (isUserRequest(mType) && isLoading) {
            if (!isAutoRefresh(mType)) {
                mType = type;
            }
        } else {
            mType = type;
        }
        ZLog.d("refreshNews", "requestNewsData start:" + mType);

        // User refreshes also ask NewsConfigManager for the interval and config, even when the
        // request below is later refused.
        if (isUserRefresh(mType)) {
            NewsConfigManager.getInstance(mContext).requestInterval(mType, mZeroScreenView.getFeedsEntrance());
            NewsConfigManager.getInstance(mContext).requestNewsConfig(mType, mZeroScreenView.getFeedsEntrance());
        }

        // Checked after mType is updated, so a call made during a load can change how the running
        // request's result is handled without starting another request.
        if (isLoading) {
            ZLog.d(TAG, "request News data...isLoading");
            return;
        }
        // Refresh types restart from the first page. Load-more types keep the page advanced by
        // earlier successes.
        if (NewsFlowAdapter.isRefreshNews(mType)) {
            mPage = ZsSpUtil.getInt("defaultFirstPage", 1);
            if (NewsAggregCenter.sRequestMappingCenter != null) {
                NewsAggregCenter.sRequestMappingCenter.setPage(mPage);
            }
        }
        if (NewsAggregCenter.sRequestMappingCenter != null) {
            NewsAggregCenter.sRequestMappingCenter.setPullType(mType);
        }

        FeaturesFixedConfig.AppTrace.traceBegin("FeedsViewpagerItem#requestNewsData#isNetworkConnected");
        if (!LauncherUtils.isNetworkConnected(mContext.getApplicationContext())) {
            endRefresh(mType);
            // Without network the pending-preload flag is set (for load-more types), which holds
            // back idle-scroll retries.
            setNeedPreload(true);
            showToast(mType, R.string.zs_no_network, "");
            controlEmptyView();
            FeaturesFixedConfig.AppTrace.traceEnd();
            return;
        }
        ZLog.d(TAG, "onEnter....request News data...");
        // Set before the online config and request calls so that re-entrant calls are refused by
        // the isLoading check.
        isLoading = true;
        try {
            NewsAggregCenter.initNewOnlineConfig(newsTsOnlineConfig);
        } catch (Exception e) {
            ZLog.e(TAG, "newsOnlineConfig Exception is: " + e);
        }

        // Saves the configured source and open mode for later reads. Without a config bean, only
        // the user property and a log entry are written.
        if (NewsAggregCenter.getNewsConfigBean() != null) {
            String requestSource = NewsAggregCenter.getNewsConfigBean().getRequestSource();
            int openModel = NewsAggregCenter.getNewsConfigBean().getOpenMode();
            ZsSpUtil.getZsSp().edit()
                    .putString("newsTsSource", requestSource)
                    .putInt("newsOpenModel", openModel)
                    .apply();
        } else {
            ZSDataReportAnalytics.setUserProperty("TRZSContent", "null");
            ZLog.e(TAG, "news_source" + "---NewsConfigBean is null");
        }
        if (NewsFlowAdapter.isRefreshNews(mType)) {
            // On refresh types the request timestamp becomes the mapping center's view tag.
            NewsAggregCenter.sRequestMappingCenter.setViewTag(String.valueOf(currentTime));
        }

        ZLog.d(TAG, "request News data  StartRequest");
        ZSAthenaImpl.reportAthenaRefresh(mType, mContext, mZeroScreenView.getFeedsEntrance());

        // Read now and applied to mPage and mMicrosoftPage only when success runs.
        mPageOffset = ZsSpUtil.getInt("defaultPageOffset", 1);

        NewsAggregCenter.requestNews(mType, mCallBack, true, navId, mZeroScreenView.getFeedsEntrance());
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    /**
     * type 区分用户触发的请求或自动触发的请求
     */
    @MainThread
    public void requestNavbarNewsData(int type, int navId) {
        // nav不做预加载
        if (type == 4) {
            // No cache-age or failure gating here: only the preload type is rejected outright.
            return;
        }

        if (!Utils.isFeedsEnable(mZeroScreenView.getFeedsEntrance())) {
            endRefresh(type);
            return;
        }

        // Unlike requestNewsData, this ends the refresh and shows the empty state without touching
        // the preload flag.
        if (!LauncherUtils.isNetworkConnected(mContext.getApplicationContext())) {
            endRefresh(type);
            showToast(type, R.string.zs_no_network, "");
            controlEmptyView();
            return;
        }

        int newsRefreshTime = ZsSpUtil.getInt("newsRefreshTime", 300);
        int olineNewsRefreshTime = ZsSpUtil.getInt("newsRefreshTimeConfig");
        // A non-zero online value (newsRefreshTimeConfig) overrides the local 300-minute default,
        // as it does in requestNewsData.
        int refreshTime = olineNewsRefreshTime != 0 ? olineNewsRefreshTime : newsRefreshTime;

        // 没有手动触发 刷新请求
        if (!isUserRequest(mType) || !isLoading) {
            // mType takes the new type unless a user request is loading and the current type is an
            // auto refresh.
            mType = type;
        } else {
            if (!isAutoRefresh(mType)) {
                mType = type;
            }
        }
        if (isUserRefresh(mType)) {
            NewsConfigManager.getInstance(mContext).requestInterval(mType, mZeroScreenView.getFeedsEntrance());
            // 手动触发请求 拉取 新闻服务器 配置
            NewsConfigManager.getInstance(mContext).requestNewsConfig(mType, mZeroScreenView.getFeedsEntrance());
        }

        if (NewsAggregCenter.sRequestMappingCenter != null) {
            NewsAggregCenter.sRequestMappingCenter.setPullType(mType);
        }

        // Fetches when the batch is empty, older than refreshTime (e.g. 300 minutes = 18,000,000
        // ms since mRequestSuccTime) or the caller is a user request. isLoading is not set on this
        // path.
        if (articlesNewBeanList == null
                || articlesNewBeanList.isEmpty()
                || (System.currentTimeMillis() - mRequestSuccTime) > refreshTime * 60 * 1000
                || isUserRequest(type)) {
            ZSAthenaImpl.reportAthenaRefresh(mType, mContext, mZeroScreenView.getFeedsEntrance());
            // The progress view is shown only for type 0.
            if (mType == 0) {
                showProgressView();
            }
            NewsAggregCenter.requestNews(mType, mCallBack, false, navId, mZeroScreenView.getFeedsEntrance());
        }
    }

    /**
     * Returns true when idle, and otherwise true unless the RecyclerView is in the middle of a
     * layout pass.
     */
    private boolean getRecycleViewCanNotify() {
        if (mFeedsRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
            return true;
        }else{
            return !mFeedsRecyclerView.isComputingLayout();
        }
    }

    /**
     * Parses the persisted news cache on a worker thread and posts the result to the main thread
     * through mHandler, so the list and views change only on the UI thread. With no cached string
     * nothing happens, and onEnter's getDataFromServer does the fetch.
     */
    private void loadCacheData(String tempResponseStr, String tempNewsSource, String tempMappRulesStr) {
        String cacheData = ZSAthenaImpl.getNewsCardDataCache();
        if (!TextUtils.isEmpty(cacheData)) {
            ThreadUtils.runOnHandlerThread(new Runnable() {
                @Override
                public void run() {
                    List<ArticlesNewBean> newsCacheList = NewsAggregCenter.parseNews(0, cacheData, false, tempResponseStr, tempNewsSource, tempMappRulesStr);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // An empty parse leaves any earlier batch in place rather than
                            // clearing it.
                            if (!newsCacheList.isEmpty()) {
                                articlesNewBeanList.clear();
                                articlesNewBeanList.addAll(newsCacheList);
                            }
                            // With nothing usable, the stale cache is removed and a type 0 request
                            // is made. Otherwise the show events fire from the cached batch.
                            if (articlesNewBeanList == null || articlesNewBeanList.isEmpty()) {
                                ZSAthenaImpl.removeNewsCardData();
                                if (mZeroScreenView != null) {
                                    mZeroScreenView.isDragLeft(false);
                                }
                                requestNewsData(0, getNavId());
                            } else {
                                reportAthenaNewsPv();
                                ZSDataReportAnalytics.postEvent("MNewZSNewsShow");
                                ZSDataReportAnalytics.postAdEvent("MNZSNewsEnter");
                            }
                            if (articlesNewBeanList == null) {
                                articlesNewBeanList = new ArrayList<>();
                            }
                            controlEmptyView();
                            // Binds the cached batch as type 0. It returns early when the batch is
                            // empty.
                            bindNewData(0, false, true);
                            mZeroScreenView.isDragLeft(!articlesNewBeanList.isEmpty());
                        }
                    });
                }
            });
        }
    }

    private boolean isValidRequestCount() {
        ZLog.d(TAG, "isValidRequestCount: " + NewsAggregCenter.failCount);
        // The value 5 is the failure limit used by both preload and type 0 gating.
        return NewsAggregCenter.failCount < 5;
    }

    public int getNavId() {
        return mNavId;
    }

    public void setNavId() {
        // Takes the id of the nav entry at ZeroScreenView's current position. An out-of-range
        // position throws from the list lookup.
        mNavId = mZeroScreenView.getNavigationsBeanList()
                .get(mZeroScreenView.getCurrentPosition()).getId();
    }

    public void setNavId(int navId) {
        this.mNavId = navId;
    }

    public List<ArticlesNewBean> getArticlesNewBeanList() {
        return articlesNewBeanList;
    }

    public void smoothToZero() {
        // While the footer is loading, the load is finished first and the jump to the top is
        // deferred to the footer-moving listener, which fires once the footer has retracted.
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadMore();
            isScrollTop = true;
        } else {
            mFeedsRecyclerView.stopScroll();
            mFeedsRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * Shows the toast only when there is a batch or the message is the no-network one, the screen
     * is entered, the error code is empty or "200", and the type is a user request. For example,
     * an error code of "500" never shows load_fail.
     */
    public void showToast(int type, int msg, String errorCode) {
        if ((articlesNewBeanList != null && !articlesNewBeanList.isEmpty()) || msg == R.string.zs_no_network) {
            if (mZeroScreenView.isOnEnter && (TextUtils.isEmpty(errorCode) || errorCode.equals(String.valueOf(200)))) {
                if (isUserRequest(type)) {
                    ZLog.d(TAG, "request News data...showToast  errMsg=" + mContext.getResources().getString(msg));
                    AppHelper.showShortToastResId(mContext, msg);
                }
            }
        }
    }
}
