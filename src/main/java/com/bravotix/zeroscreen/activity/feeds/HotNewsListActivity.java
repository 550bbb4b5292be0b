/*
 * Shows a vertically scrolling list of hot news items that arrives in the launching intent.
 * Pull-to-refresh and load-more requests extend it, keyed on the last item's content id. Clicking
 * an item reports the click and opens its URL in one of four ways, chosen by a stored preference.
 * When scrolling stops, fully visible items not yet reported are queued as exposures and sent in
 * batches, and any remainder is flushed in onDestroy.
 */
package com.bravotix.zeroscreen.activity.feeds;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravotix.zeroscreen.adpter.HotNewsListAdapter;
import com.bravotix.zeroscreen.base.BaseActivity;
import com.bravotix.zeroscreen.bean.HotNewsConfigBean;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.util.FeedsNewsUtil;
import com.bravotix.zeroscreen.util.HotNewsConfigRequest;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.transsion.core.utils.ScreenUtil;

import com.transsion.itel.launcher.R;
import feeds.news.request.NewsReporter;
import app.systembar.AppContextHolder;
import app.systembar.NetworkUtils;
import app.systembar.ToastUtils;
import lib.common.core.base.util.TwaHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class HotNewsListActivity extends BaseActivity {

    private static final String TAG = "HotNewsListActivity";

    public static final String HOT_NEWS_LIST_DATA_KEY = "hot_news_list_data_key";
    public static final String HOT_NEWS_LIST_DATA_POSITION_KEY = "hot_news_list_data_position_key";

    private RecyclerView mHotListRv;
    private SmartRefreshLayout mRefreshLayout;
    private HotNewsListAdapter mHotNewsListAdapter;
    private HotNewsConfigRequest mHotNewsConfigRequest;
    /**
     * Backing list handed to the adapter; click positions index into it, so it must stay in step
     * with what the adapter shows.
     */
    private ArrayList<HotNewsConfigBean.HotNewsInfo> mData = new ArrayList<>();
    /**
     * Paging cursor: the content id of the last item in mData, sent with every request. It stays 0
     * until data arrives.
     */
    private int lastNewsId;
    private LinearLayoutManager mLinearLayoutManager;
    private TwaHelper mTwaHelper;

    /**
     * Batch size: pending exposures are sent once at least this many items are queued.
     */
    private static final int WAIT_REPORT_COUNT = 6;
    private int mWaitReportCount;
    /**
     * Pending exposure payload, holding one JSON object per item with its id and list position. It
     * is mirrored by the comma-joined ids in mNewsIdStr and counted by mWaitReportCount, and all
     * three are cleared together after a send.
     */
    private final JSONArray jsonArray = new JSONArray();
    private StringBuilder mNewsIdStr = new StringBuilder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hot_news_list_activity);
        initToolbar(R.string.marquee_hot_news_title);
        // initView must run before initData so the adapter and layout manager exist when initData
        // fills and scrolls the list.
        initView();
        initData(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing true sends pending exposures even below the batch size, so items queued before
        // the screen closes are not dropped.
        addExposureEvents(true);
        destroyTwa();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the list contents and scroll position without recreating the
        // views.
        initData(intent);
    }

    private void destroyTwa() {
        if (mTwaHelper != null) {
            mTwaHelper.destroy();
            mTwaHelper = null;
        }
    }

    private TwaHelper getTwaHelper() {
        // The helper is created lazily on the first click that uses mode 4 and released in
        // destroyTwa.
        if (mTwaHelper == null) {
            mTwaHelper = TwaHelper.create(this);
        }
        return mTwaHelper;
    }

    private void initData(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        mHotNewsConfigRequest = new HotNewsConfigRequest();
        int position = 0;

        if (bundle != null) {
            position = bundle.getInt(HOT_NEWS_LIST_DATA_POSITION_KEY);
            // The list is cleared only when extras exist; an intent without extras keeps the
            // current items and scrolls to position 0.
            mData.clear();
            ArrayList<HotNewsConfigBean.HotNewsInfo> list = (ArrayList<HotNewsConfigBean.HotNewsInfo>) bundle.getSerializable(HOT_NEWS_LIST_DATA_KEY);
            if (list != null && !list.isEmpty()) {
                mData.addAll(list);
                // For example, if the last item passed in has content id 900, the next refresh or
                // load-more request is sent with 900.
                lastNewsId = mData.get(mData.size() - 1).getContentId();
            }
        }

        if (mHotNewsListAdapter != null) {
            mHotNewsListAdapter.updateHotNewsData(mData);
        }

        if (mLinearLayoutManager != null) {
            // Brings the item at the given position to the top, leaving a 50dp gap above it.
            mLinearLayoutManager.scrollToPositionWithOffset(position, ScreenUtil.dip2px(50));
        }

    }

    private void initView() {
        mHotListRv = findViewById(R.id.hot_list_rv);
        mRefreshLayout = findViewById(R.id.smart_refresh);
        MaterialHeader mMaterialHeader = findViewById(R.id.smart_refresh_header);
        mMaterialHeader.setColorSchemeColors(Color.BLACK);

        mHotNewsListAdapter = new HotNewsListAdapter(this);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mHotListRv.setLayoutManager(mLinearLayoutManager);
        mHotListRv.setAdapter(mHotNewsListAdapter);
        mHotListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposures are collected only when scrolling comes to rest, not on every scrolled
                // frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    addExposureEvents(false);
                }
            }
        });

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });

        mHotNewsListAdapter.setOnItemClick(new HotNewsListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The stored mode defaults to 1, the in-app web view, and is turned into a string
                // for the switch. Any value other than 1 to 4 falls back to a Chrome custom tab,
                // the same as mode 3.
                String openModel = ZsSpUtil.getInt("newsOpenModel", 1) + "";
                HotNewsConfigBean.HotNewsInfo hotNewsInfoBean = mData.get(position);
                FeedsNewsUtil.reportAthenaNewsClickRtForHot(hotNewsInfoBean.getContentId() + "", "266");
                NewsReporter.getInstance().reportNewsClickForHot(hotNewsInfoBean.getContentId() + "", "266");

                String url = hotNewsInfoBean.getContentUrl();
                switch (openModel) {
                    case "1":
                        Utils.startWebViewActivity(url, "news", "", hotNewsInfoBean.getDescription());
                        break;
                    case "2":
                        Utils.startBrowserFirstChrome(HotNewsListActivity.this, url);
                        break;
                    case "3":
                        Utils.startChromeCustomTab(HotNewsListActivity.this, url, false);
                        break;
                    case "4":
                        Utils.startWithTWA(getTwaHelper(), url, 0);
                        break;
                    default:
                        Utils.startChromeCustomTab(HotNewsListActivity.this, url, false);
                        break;
                }
            }
        });
    }

    private void loadData(final boolean isRefresh) {
        // When offline, the refresh or load-more indicator is stopped at once so the gesture does
        // not hang.
        if (!NetworkUtils.isNetworkConnected(AppContextHolder.getAppContext())) {
            ToastUtils.showShortToast(this, getString(R.string.no_network));
            finishRequest();
            return;
        }
        mHotNewsConfigRequest.requestHotNews(lastNewsId, new HotNewsConfigRequest.CallBack() {
            @Override
            public <T> void success(int code, T response) {
                HotNewsConfigBean.HotSpecialTopicModelListBean getResponse = (HotNewsConfigBean.HotSpecialTopicModelListBean) response;
                // A null or empty response ends the request with a no-content toast and leaves the
                // list unchanged.
                if (getResponse == null || getResponse.getInfo() == null || getResponse.getInfo().isEmpty()) {
                    ToastUtils.showShortToast(HotNewsListActivity.this, getString(R.string.news_no_content));
                    finishRequest();
                    return;
                }
                // Only the list in the first info entry is used.
                List<HotNewsConfigBean.HotNewsInfo> list = getResponse.getInfo().get(0).getList();
                if (list != null && !list.isEmpty()) {
                    // A refresh replaces the items, while load-more appends them. distinct then
                    // drops entries that equals() matches to an earlier one, keeping encounter
                    // order, and mData is reassigned to the new list.
                    if (isRefresh) {
                        mData.clear();
                        mData.addAll(list);
                    } else {
                        mData.addAll(list);
                        mData = (ArrayList) mData.stream().distinct().collect(Collectors.toList());
                    }
                    // The cursor advances to the new last item, whichever branch ran.
                    lastNewsId = mData.get(mData.size() - 1).getContentId();
                    mHotNewsListAdapter.updateHotNewsData(mData);
                } else {
                    ToastUtils.showShortToast(HotNewsListActivity.this, getString(R.string.news_no_content));
                }

                // The indicators stop whether or not new items arrived.
                finishRequest();
            }

            @Override
            public void fail(String msg) {
                ToastUtils.showShortToast(HotNewsListActivity.this, getString(R.string.load_fail));
                finishRequest();
            }
        });
    }

    /**
     * Only the indicator that is currently active is finished, so one helper serves both refresh
     * and load-more.
     */
    private void finishRequest() {
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadMore();
        }
    }

    public void addExposureEvents(boolean processRemainDate) {
        try {
            if (mLinearLayoutManager == null || mHotNewsListAdapter == null) return;
            // Only items that are completely on screen count as exposed.
            int firstVisibleItemPosition = mLinearLayoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItemPosition = mLinearLayoutManager.findLastCompletelyVisibleItemPosition();

            // NO_POSITION (-1) means no item is fully visible, for example on an empty list, so
            // nothing is queued or sent.
            if (firstVisibleItemPosition < 0) return;
            for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                List<HotNewsConfigBean.HotNewsInfo> list = mHotNewsListAdapter.getData();
                HotNewsConfigBean.HotNewsInfo mData = list.get(i);
                // The flag stored on the item keeps it from being queued twice across repeated
                // scrolls.
                if (!mData.isImpReported()) {
                    mData.setImpReported(true);
                    mNewsIdStr.append(mData.getContentId()).append(",");
                    mWaitReportCount++;
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("newsid", mData.getContentId());
                    jsonObject.put("sort", i);
                    jsonArray.add(jsonObject);
                }
            }
            // For example, 4 new items after one scroll stay pending (4 < 6). Three more after the
            // next scroll make 7, so all 7 are sent in one batch and the counters reset.
            if ((mWaitReportCount >= WAIT_REPORT_COUNT || processRemainDate) && jsonArray.size() > 0) {
                ZSAthenaImpl.reportAthenaRecomListImp(jsonArray.toString());
                FeedsNewsUtil.reportAthenaNewsPVRTForHot(mNewsIdStr.toString(), "266");
                NewsReporter.getInstance().reportNewsClickTrack(mNewsIdStr.toString(), "266");

                jsonArray.clear();
                mNewsIdStr.delete(0, mNewsIdStr.length());
                mWaitReportCount = 0;
            }

        } catch (Exception e) {
            // Exceptions are logged and swallowed, so exposure reporting cannot crash the scroll
            // listener or onDestroy.
            ZLog.e(TAG, "addExposureEvents Exception: " + e);
        }
    }

}
