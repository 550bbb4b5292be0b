/*
 * Backs the zero-screen news feed list: it keeps a list of article beans, turns each bean's image
 * show type into a view type and layout, and binds the rows through several holder classes. One
 * shared click listener takes the tapped article through a chain of open strategies: an in-app
 * detail page, app deep links, a games app, then a custom tab, browser or web view chosen by the
 * open mode. Each successful path reports the click as "success" and each caught exception reports
 * it as "fail". The load methods replace or append rows by load type. The click handler stores the
 * clicked bean and its source in fields first, because every later open and report helper reads
 * them from there.
 */
package com.bravotix.zeroscreen.adpter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.bean.AthenaParamsBean;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.holder.BigImgViewHolder;
import com.bravotix.zeroscreen.holder.EmptyNewsViewHolder;
import com.bravotix.zeroscreen.holder.MoreFootViewHolder;
import com.bravotix.zeroscreen.holder.NewsCovidViewHolder;
import com.bravotix.zeroscreen.holder.NewsItemClickListener;
import com.bravotix.zeroscreen.holder.NoNetWorkViewHolder;
import com.bravotix.zeroscreen.holder.ThreeSmallImageHolder;
import com.bravotix.zeroscreen.jsonMapping.RequestNetUtil;
import com.bravotix.zeroscreen.jsonMapping.http.TrackRepositroy;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.URIUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.bravotix.zeroscreen.view.NewsCardViewItem;
import com.bravotix.zeroscreen.view.consecutivescroller.FeedsViewpagerItem;
import com.bravotix.zeroscreen.view.consecutivescroller.ViewpagerItem;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.util.DeviceMetrics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewsFlowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final String TAG = "NewsFlowAdapter";

    /**
     * Background alpha values; the footer and loading holders apply NEWS_BG_TRANSPARENT to make
     * their row backgrounds fully transparent.
     */
    public static final int NEWS_BG_TRANSPARENT = 0;
    public static final int NEWS_BG_NO_TRANSPARENT = 255;
    private int mNavigationBarHeight;
    private static final int TYPE_ITEM_ACCOUNT = 0x04;
    /**
     * These codes are compared with ArticlesNewBean.getImgShowType() and also serve as
     * RecyclerView view types; getItemViewType maps only some of them, and the rest end up as a
     * blank row.
     */
    public static final int TYPE_ITEM_DEFAULT = 0x0;
    public static final int TYPE_ITEM_SMALL_IMAGE = 0x01;
    public static final int TYPE_ITEM_BIG_IMAGE = 0x02;
    public static final int TYPE_ITEM_THREE_SMALL_IMAGE = 0x03;
    public static final int TYPE_ITEM_NEWS_HEADER = -1;
    public static final int TYPE_ITEM_PM = 0x05;
    public static final int TYPE_ITEM_APPS = 0x06;
    public static final int TYPE_ITEM_ADS = 0x07;
    public static final int TYPE_ITEM_BRAND_ADS = 0x08;
    public static final int TYPE_ITEM_COVID_IMAGE = 0x09;
    public static final int TYPE_ITEM_NO_NETWORK = 0x0a;
    public static final int TYPE_ITEM_NEWS_EMPTY = 0x0b;
    public static final int TYPE_ITEM_REMIND_REFRESH = 0x0c;
    public static final int TYPE_ITEM_SMART_SCENE = 0x0d;

    /**
     * Negative so they cannot collide with the non-negative show-type codes; TOP is also the show
     * type of a loading placeholder bean that loadFailData removes from the head of the list.
     */
    private static final int FOOTER = -2;
    private static final int TOP = -3;

    public static final String NEWS_HEADER_ID = "type_item_news_header";
    public static final String NEWS_COVID_IMAGE_ID = "type_item_covid_image";
    public static final String NEWS_NEWS_EMPTY_ID = "type_item_news_empty";
    public static final String NEWS_NO_NETWORK_ID = "type_item_no_network";

    public static final String INTENT_NEWS_VALID_KEY = "news_valid";
    public static final String INTENT_NEWS_VALID_READ_KEY = "news_valid_read";

    /**
     * Values returned by mZeroScreenView.getOpenMode(); they pick the final open branch in the
     * click handler and gate the in-app detail page in openLauncherNewsWithWeb.
     */
    public static final int OPEN_MODEL_WEBVIEW = 0x01;
    public static final int OPEN_MODEL_EXPLOR = 0x02;
    public static final int OPEN_MODEL_CUSTOMTABS = 0x03;

    /**
     * Load types passed to bindData and loadFailData; LOADING and LOADING_END are also used as
     * loadState values, and some values repeat across the two groups, so compare each only with
     * the matching argument.
     */
    public static final int LOAD = 0x0;
    public static final int LOADING = 0x1;
    public static final int LOADING_END = 0x02;
    public static final int PRE_LOAD = 0x4;
    public static final int SLIDE_LEFT = 0x6;
    public static final int PRE_PULLUP = 0x7;
    public static final int DROPDOWN = 0x1;
    public static final int PULLUP = 0x2;
    public static final int NOT_INTEREST = 0x5;

    public static final int TOP_POSITION = 0;
    /**
     * Offset between adapter positions and mData indices; with zero they coincide, but every index
     * conversion still adds or subtracts it.
     */
    private static final int NEWS_POSTION = 0;
    public static final int RECENT_APP_POSITION = 2;

    /**
     * As a click position, CLICK_INVALID marks the refresh button rather than an article;
     * findPositionFromFeedNews also returns it when no article matches.
     */
    public static final int CLICK_INVALID = -1;
    public static final int CLICK_BUTTON = 0x3;

    /**
     * Set to LOADING_END by loadFailData once a pull-up load comes back empty.
     */
    private int loadState = LOADING;

    private View headView;

    private Context mContext;
    /**
     * The backing list for all rows; it is mutated in place so the reference handed out by getData
     * stays valid.
     */
    private List<ArticlesNewBean> mData = new ArrayList<>();
    private ZeroScreenView mZeroScreenView;

    /**
     * Extra rows counted after the articles; while non-zero, positions past the data report the
     * FOOTER view type.
     */
    private int mBottomCount = 0;

    private ArticlesNewBean mTopArticlesBean;
    private ArticlesNewBean mNewsHeaderBean;

    /**
     * Forwarded to the web view intent and used to decide whether the screen is recorded on click.
     */
    private boolean mNewsListValid = false;
    /**
     * The last tapped article; the click handler sets it before any open or report helper runs,
     * and handleEvent and clickParamsAppend dereference it without a null check.
     */
    private ArticlesNewBean mClickDataBean=null;
    /**
     * Source of the current feed, read from mZeroScreenView on each click; its content decides
     * which open strategies apply.
     */
    private String mSource="";

    public NewsFlowAdapter(Context context, ZeroScreenView zeroScreenView) {
        mContext = context;
        mZeroScreenView = zeroScreenView;
    }

    /**
     * Returns the live list, not a copy, so callers that change it must trigger a notify
     * themselves.
     */
    public List<ArticlesNewBean> getData() {
        return mData;
    }

    public int getDataCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type comes from getItemViewType; types not listed here fall through to a blank
        // placeholder row.
        switch (i) {
            case FOOTER:
                View foot = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_item_load_top, viewGroup, false);
                return new FootViewHolder(foot);
            case TYPE_ITEM_REMIND_REFRESH:
                // The remind-refresh row from addInterestButton; its button sends CLICK_INVALID so
                // the shared listener triggers a refresh instead of opening an article.
                View notInterest = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_intrest_change, viewGroup, false);
                TextView change = notInterest.findViewById(R.id.news_item_change);
                change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, CLICK_INVALID);
                    }
                });
                return new NewsFlowAdapter.ViewHolder(notInterest);

            case TYPE_ITEM_SMALL_IMAGE:
                View smallImgView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pn_news_item_small, viewGroup, false);
                return new NewsCardViewItem(mContext, smallImgView, true, i, itemClickListener);

            case TYPE_ITEM_BIG_IMAGE:
                View bigImgView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pn_news_item_big, viewGroup, false);
                return new NewsCardViewItem(mContext, bigImgView, true, i, itemClickListener);

            case TYPE_ITEM_THREE_SMALL_IMAGE:
                View array = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pn_news_item_three_small, viewGroup, false);
                return new NewsCardViewItem(mContext, array, true, i, itemClickListener);

            // Ads and covid rows share one layout and holder.
            case TYPE_ITEM_ADS:
            case TYPE_ITEM_COVID_IMAGE:
                View viewCovid = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pn_news_covid_item, viewGroup, false);
                return new NewsCovidViewHolder(viewCovid);

            case TYPE_ITEM_NEWS_HEADER:
                View viewHead = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_item_news_head, viewGroup, false);
                return new NewsHeadViewHolder(viewHead);

            case TOP:
                View loadingView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_item_load_top, viewGroup, false);
                return new LoadingViewHolder(loadingView);

            case TYPE_ITEM_NO_NETWORK:
                View noNetWork = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_no_network, viewGroup, false);
                return new NoNetWorkViewHolder(noNetWork);

            default:
                // Reached for show types that getItemViewType does not map, such as TYPE_ITEM_PM:
                // super returns 0, and 0 has no case here.
                return new ViewHolder(new View(viewGroup.getContext()));
        }
    }

    /**
     * Returns the current feed tab id, or -1 when the current pager item is not a feeds pager; the
     * value is sent as the tab or sendOrigin in click reports.
     */
    private int getViewPagerNavId() {
        ViewpagerItem viewpagerItem = mZeroScreenView.getViewpagerItem();
        if (viewpagerItem instanceof  FeedsViewpagerItem) {
            return ((FeedsViewpagerItem) viewpagerItem).getNavId();
        } else {
            return -1;
        }
    }

    /**
     * Handles every row click. It reads the position as an index into mData and tries the open
     * strategies in a fixed order, stopping at the first one that returns true.
     */
    private NewsItemClickListener itemClickListener = new NewsItemClickListener() {
        @Override
        public void onItemClick(View view , int i) {
            // The refresh button path returns before the double-click guard and all click
            // analytics.
            if (mZeroScreenView != null && i == CLICK_INVALID) {
                mZeroScreenView.refreshClick();
                return;
            }

            // Drops repeated taps that Utils.isDoubleClick reports as too close together, so one
            // article is not opened and reported twice.
            if (Utils.isDoubleClick()) {
                ZLog.e(TAG, "item has clicked within a short period!!! ");
                return;
            }

            if (mZeroScreenView != null) {
                mZeroScreenView.effectiveAnalytic();
            }

            // The static flag limits this report to the first news action until something clears
            // the flag.
            if (!ZeroScreenView.isUserActNews) {
                ZeroScreenView.isUserActNews = true;
                ZSAthenaImpl.reportAthenaNewsEffectivePV(mContext);
            }

            ZSAthenaImpl.reportAthenaZSEffectivePV(mZeroScreenView.getFeedsEntrance());

            try {
                if (mZeroScreenView != null) {
                    mSource = mZeroScreenView.getSource();
                }

                // Converts the adapter position to a list index; an out-of-range index throws, and
                // the catch below reports "fail".
                int position = i;
                final int newsPosotion = NEWS_POSTION;

                int adpterPosition = position - newsPosotion;
                mClickDataBean = mData.get(adpterPosition);

                ZSDataReportAnalytics.postEvent("MNewZSNewsClickWhole");


                // May set mZeroScreenView.isClickNews when the remind conditions in
                // isShowSharpNewsRemindDialog all hold.
                showSharpNewsRemindDialog();

                if (mNewsListValid) {
                    if (mContext instanceof Activity) {
                        ZSDataReportAnalytics.setCurrentScreen((Activity) mContext, "NewsShowExit", null);
                    } else {
                        ZLog.d("recordScreen", "mContext is not instanceof Activity");
                    }
                } else {
                    ZLog.e("recordScreen", "NewsListValid: " + mNewsListValid);
                }

                // Falls back to the web view mode when there is no screen view to ask.
                int openModel = OPEN_MODEL_WEBVIEW;
                if (mZeroScreenView != null) {
                    openModel = mZeroScreenView.getOpenMode();
                }
                ZLog.e(TAG, "click news source: " + mSource);

                // encoderUrl stays the raw article URL unless the branch below rewrites and
                // encodes it.
                String encoderUrl;
                String newsUrl = mClickDataBean.getUrl();
                StringBuilder builder = new StringBuilder(newsUrl);
                encoderUrl = builder.toString();

                // Only for the LauncherNews source and in-bound type 0 does the URL gain the
                // stored click params, the appended tracking fields and then encoding; builder
                // keeps the unencoded form.
                if (Utils.isContainSource(mSource, "LauncherNews")) {
                    String clickParams = ZsSpUtil.getString("zs_sp_key_click_news_params","");
                    int inBountType = mClickDataBean.getInBoundType();
                    // only in-bound type 0 gets the click params appended and encoded
                    if (inBountType == 0) {
                        builder = Utils.getCheckedUrl(builder, clickParams);
                        builder = clickParamsAppend(builder);
                        ZLog.d(TAG,"click newsUrl: "+builder.toString());
                        encoderUrl = URIUtils.paramsEncoder(builder.toString());
                    }
                }
                ZLog.d(TAG,"click  base64 newsUrl: "+encoderUrl);

                // The order matters: the in-app detail page comes first, then the article deep
                // link, then the games source; each returns true only when it has handled the
                // click itself.
                if (openLauncherNewsWithWeb(openModel, mSource, mClickDataBean, builder.toString(), encoderUrl)) {
                    return;
                }

                if (openNewsWithDeeplink(mSource, mClickDataBean.getDeepLink(),mClickDataBean.getClickTrack())) {
                    return;
                }

                if (openAhaGamesWithDeepLink(mSource, encoderUrl,openModel)) {
                    return;
                }

                // Final fallback by open mode; in web view mode, promoted articles from the source
                // tested here open in a custom tab without the effective flag.
                if (openModel == OPEN_MODEL_CUSTOMTABS) {
                    openWithCustomTabs(encoderUrl, true);
                } else if (openModel == OPEN_MODEL_EXPLOR) {
                    openWithExpoler(encoderUrl, true);
                } else {
                    if (mClickDataBean.isPromoted() && Utils.isContainSource(mSource, "Mobitech")) {
                        openWithCustomTabs(encoderUrl, false);
                    } else {
                        openWithWebview(encoderUrl);
                    }
                }

                // Reached only when no earlier handler returned, so a deep-link open tracks its
                // click inside openScooperWithDeeplink rather than here.
                trackScooperNewsClick(mSource, mClickDataBean.getClickTrack());
            } catch (Exception e) {
                ZLog.e(TAG, "onItemClick exception=" + e);
                handleClickNewsRT("fail");
            }
        }
    };

    /**
     * Appends the tracking query fields to the URL. With "a?id=1", tab 3 and feed entrance E, it
     * yields "a?id=1&sendOrigin=3&authorId=..&type=..&category=..&contentProvider=..&channel=E";
     * without a '?', "?&" is added first. It reads mClickDataBean, so it must run after the click
     * handler sets that field.
     */
    private StringBuilder clickParamsAppend(StringBuilder builder) {
        if (builder.toString().contains("?")) {
            builder.append("&");
        } else {
            builder.append("?&");
        }
        int pos = getViewPagerNavId();
        builder.append("sendOrigin");
        builder.append("=");
        builder.append(pos);

        builder.append("&");
        builder.append("authorId");
        builder.append("=");
        builder.append(mClickDataBean.getAuthorId());

        builder.append("&");
        builder.append("type");
        builder.append("=");
        builder.append(mClickDataBean.getType());

        builder.append("&");
        builder.append("category");
        builder.append("=");
        builder.append(mClickDataBean.getCategory());

        builder.append("&");
        builder.append("contentProvider");
        builder.append("=");
        builder.append(mClickDataBean.getContentProvider());

        builder.append("&");
        builder.append("channel");
        builder.append("=");
        builder.append(mZeroScreenView.getFeedsEntrance());

        return builder;
    }

    /**
     * Fires the bean's click-track GET request only when both strings are non-empty and the source
     * matches the check here.
     */
    private void trackScooperNewsClick(String source,String clickTrack) {
        if (!TextUtils.isEmpty(clickTrack) && !TextUtils.isEmpty(source) && Utils.isContainSource(source, "Scooper")) {
            RequestNetUtil.sendTrackGetRequest(clickTrack);
        }
    }

    /**
     * Returns false for an empty deep link so the caller moves on; otherwise the source decides
     * which deep-link opener is used, and that opener's result is returned.
     */
    private boolean openNewsWithDeeplink(String mSource, String deepLink,String clickTrack) {
        if (!TextUtils.isEmpty(deepLink)) {
            if (!TextUtils.isEmpty(mSource) && Utils.isContainSource(mSource, "Scooper")) {
               return openScooperWithDeeplink(mSource, deepLink,clickTrack);
            } else {
               return openOtherNewsWithDeeplink(deepLink);
            }
        }
        return false;
    }

    /**
     * Resolves the intent before starting it; when no activity can handle it, it returns false and
     * nothing is reported, so the caller falls through to the next strategy.
     */
    private boolean openOtherNewsWithDeeplink(String deepLink) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(deepLink));
        if (Utils.queryIntentActivities(mContext, intent)) {
            mContext.startActivity(intent);
            handleEvent("app", "deeplink", "Deeplink");
            return true;
        } else {
            return false;
        }
    }

    private boolean openAhaGamesWithDeepLink(String source, String url, int openModel) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(source) && Utils.isContainSource(source, "Game")) {
            jumpToAhaOrH5Helper(mContext, url, "aha://main?tab=instant", "launcher_feeds_h5",openModel);
            return true;
        }
        return false;
    }

    /**
     * Returns false, without reporting, for the version range below, when no activity resolves, or
     * on any exception, so the caller continues down the chain.
     */
    private boolean openScooperWithDeeplink(String mSource, String deepLink,String clickTrack) {
        try {
            long version = Utils.getScooperVersionCode();
            // Versions inside this inclusive range skip the deep link entirely.
            if (version >= 6035 && version <= 6046) {
                return false;
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(deepLink));
            intent.putExtra("source", "zero_screen");
            // The extra is added only for positive versions below the bound; a non-positive
            // version code gets no extra.
            if (version > 0 && version < 1430) {
                intent.putExtra("nbh", false);
            }
            if (Utils.queryIntentActivities(mContext, intent)) {
                mContext.startActivity(intent);
                handleEvent("app", "deeplink", "Deeplink");
                trackScooperNewsClick(mSource,clickTrack);
                return true;
            }
            return false;
        } catch (Exception e) {
            ZLog.e(TAG, "Exception: " + e);
            return false;
        }
    }

    /**
     * For the LauncherNews source it always sends the click reports, even when it then returns
     * false because the open mode is not the web view; a later handler then opens the article, and
     * it can report the click again.
     */
    private boolean openLauncherNewsWithWeb(int openModel, String newsSource, ArticlesNewBean post, String newsEncoderUrl, String base64Undercode) {
        if (Utils.isContainSource(newsSource, "LauncherNews")) {
            String groupId = ZsSpUtil.getString("key_news_groupid", "");
            String requestId = ZsSpUtil.getString("key_news_requestid", "");
            ZSAthenaImpl.reportAthenaNewsClickWhole();
            if (post != null) {
                startReportToALiCloud(post);
                int sendOrigin = Integer.parseInt("255");
                TrackRepositroy.getInstance().handleReportNewsClick(post.getNewsId(), sendOrigin, groupId, requestId);
                // Only web view mode opens the detail screen here. The URI carries both URL forms,
                // and the intent carries tracking parameters read from preferences.
                if (openModel == OPEN_MODEL_WEBVIEW) {
                    Uri LauncherNewsUri = URIUtils.getNewsDetailUri(post.getNewsId(),
                            post.getAuthorId(), base64Undercode, post.getUrl(), newsEncoderUrl,
                            post.getType(), post.getCategory(), post.getTitle(),post.getContentProvider(),
                            "zs",post.getInBoundType());
                    ZLog.d(TAG, "openLauncherNewsWithWeb LauncherNewsUri: " + LauncherNewsUri);
                    Intent intent = new Intent("android.intent.action.VIEW", LauncherNewsUri);
                    AthenaParamsBean athenaParamsBean = new AthenaParamsBean();
                    athenaParamsBean.groupId = groupId;
                    athenaParamsBean.requestId = requestId;
                    athenaParamsBean.cps = post.getContentProvider();
                    athenaParamsBean.newsId = post.getNewsId();
                    athenaParamsBean.tab = getViewPagerNavId() + "";
                    athenaParamsBean.source = Utils.getNewsSourceFromSp();
                    athenaParamsBean.entrance = mZeroScreenView.getFeedsEntrance();
                    athenaParamsBean.isNewsReady = ZSAthenaImpl.isNewsEmpty() ? "null" : "ready";
                    intent.putExtra("athenaParamsKey", athenaParamsBean);
                    intent.putExtra("newsDetailSource", "zshome");
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);

                    handleEvent("webview", "webview", "H5");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds a one-element JSON array holding the article's ids, its list position ("-1" if
     * absent) and its parsed tracker data, and sends it with the current tab and entrance.
     */
    private void startReportToALiCloud(ArticlesNewBean post) {
        JSONObject param = new JSONObject();
        JSONArray newsList = new JSONArray();
        param.put("newsid", post.getNewsId());
        param.put("cp", post.getContentProvider());
        param.put("requestid", "" + post.getRequestId());
        param.put("groupid", "" + post.getGroupId());
        param.put("sort", "" + findPositionFromFeedNews(post.getNewsId()));
        param.put("trackdata", JSON.parse("" + post.getTracker()));
        newsList.add(param);

        //aliyun log report
        String nav = getViewPagerNavId() + "";
        TrackRepositroy.getInstance().handleReportALiCloud("zs_newscard_cl_rt", Integer.parseInt("255"), nav, newsList,mZeroScreenView.getFeedsEntrance());
    }


    /**
     * Sends the click result event. A null clicked bean gives empty ids and sort -1, so a failure
     * can still be reported when the click failed early.
     */
    private void handleClickNewsRT(String result) {
        AthenaParamsBean athenaParamsBean = new AthenaParamsBean();
        athenaParamsBean.module = "zshome";
        athenaParamsBean.source = mSource;
        athenaParamsBean.newsId = mClickDataBean == null ? "" : mClickDataBean.getNewsId();
        athenaParamsBean.cps = mClickDataBean == null ? "" : mClickDataBean.getContentProvider();
        athenaParamsBean.cnt = 1;
        int pos = getViewPagerNavId();
        athenaParamsBean.tab = pos + "";
        int sort = mClickDataBean == null ? CLICK_INVALID : findPositionFromFeedNews(mClickDataBean.getNewsId());
        athenaParamsBean.sort = sort + "";
        athenaParamsBean.feedFrom = "255";
        String requestId = ZsSpUtil.getString("key_news_requestid", "");
        athenaParamsBean.requestId = requestId;
        String groupId = ZsSpUtil.getString("key_news_groupid", "");
        athenaParamsBean.groupId = groupId;
        ZSAthenaImpl.reportAthenaNewsClickRt(result, athenaParamsBean,mZeroScreenView.getFeedsEntrance());
    }

    /**
     * Linear search by news id; it returns the first matching index, or CLICK_INVALID (-1) when
     * the list is empty or no id matches.
     */
    private int findPositionFromFeedNews(String newsId) {
        if (mData.size() > NEWS_POSTION) {
            for (int i = 0; i < mData.size(); i++) {
                if (newsId.equals(mData.get(i).getNewsId())) {
                    return i;
                }
            }
        }
        return CLICK_INVALID;
    }


    /**
     * Shared success reporting for the deep-link, web view and games paths; it needs
     * mClickDataBean to be set and posts the whole-click event name with AthenaId as its suffix.
     */
    private void handleEvent(String openType, String EventId, String AthenaId) {

        int pos = getViewPagerNavId();
        ZSDataReportAnalytics.setUserProperty("TRNewsOpen", openType);
        ZSAthenaImpl.reportAthenaNewsClick(mContext, EventId, mClickDataBean, pos + "",
                findPositionFromFeedNews(mClickDataBean.getNewsId()) + "",
                mZeroScreenView.getFeedsEntrance());

        handleClickNewsRT("success");
        ZSDataReportAnalytics.postEvent("MNewZSNewsClickWhole" + AthenaId);
    }

    public boolean isNewsListValid() {
        return mNewsListValid;
    }

    public void setNewsListValid(boolean newsListValid) {
        mNewsListValid = newsListValid;
    }

    /**
     * Sets only a flag on the screen view; whatever shows the dialog reads that flag elsewhere.
     */
    private void showSharpNewsRemindDialog() {
        if (mZeroScreenView != null && isShowSharpNewsRemindDialog()) {
            mZeroScreenView.isClickNews = true;
        }
    }

    /**
     * True only when a specific package is absent, the screen has no such widget and is the real
     * zero screen, the last successful remind is more than 15 days old (15*24*3600*1000 =
     * 1,296,000,000 ms, which still fits in an int), at most 2 reminds have been counted, and the
     * feeds icon is enabled.
     */
    private boolean isShowSharpNewsRemindDialog() {
        ZLog.d(TAG,"mInstalledSharpNews: " + (!Utils.isInstalled("com.transsion.sharpnews"))
                + "mHasSharpNewsWidget: " + (mZeroScreenView != null && !mZeroScreenView.isHasSharpNewsWidget())
                + "isRealZeroScreen: " + (mZeroScreenView != null && mZeroScreenView.isRealZeroScreen())
                + "currentTimeMillis: " + (System.currentTimeMillis() - ZsSpUtil.getLong("zs_key_sharpnews_dialog_remind_succ_time") > 15 * 24 * 3600 * 1000)
                + "remind_times: " + (ZsSpUtil.getInt("zs_key_sharpnews_dialog_remind_times") <= 2)
                + "feedsIconEnable: " + (!Utils.feedsIconDisable()));

        if (!Utils.isInstalled("com.transsion.sharpnews") && mZeroScreenView != null && !mZeroScreenView.isHasSharpNewsWidget()
                && mZeroScreenView.isRealZeroScreen()
                && System.currentTimeMillis() - ZsSpUtil.getLong("zs_key_sharpnews_dialog_remind_succ_time") > 15 * 24 * 3600 * 1000
                && ZsSpUtil.getInt("zs_key_sharpnews_dialog_remind_times") <= 2
                && !Utils.feedsIconDisable()) {
            return true;
        }
        return false;
    }

    /**
     * Posts the notify to the screen view's message queue, so it runs later on that view's thread;
     * without a screen view no notify happens at all.
     */
    private void notifyRemoveViewDataSetChanged() {
        try {
            if (mZeroScreenView != null) {
                mZeroScreenView.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        } catch (Exception e) {
            ZLog.e(TAG, "NewsFlowAdapter Exception : " + e);
        }
    }

    /**
     * An empty URL does nothing and reports nothing; otherwise it opens the custom tab, reports
     * success, and reports "fail" if opening throws.
     */
    private void openWithCustomTabs(String url, boolean hasEffective) {
        ZLog.d(TAG, "onItemClick openWithCustomTabs url= :" + url);
        if (!TextUtils.isEmpty(url)) {
            try {
                Utils.startChromeCustomTab(mContext, url, hasEffective);
                ZSAthenaImpl.reportAthenaNewsClick(mContext, "chromecustomtab", mClickDataBean,
                        "" + getViewPagerNavId(), "" + findPositionFromFeedNews(mClickDataBean.getNewsId()),
                        mZeroScreenView.getFeedsEntrance());
                handleClickNewsRT("success");
                ZSDataReportAnalytics.postEvent("MNewZSNewsClickWholecustomTabs");
            } catch (Exception e) {
                ZLog.e(TAG, "onItemClick exception=" + e);
                handleClickNewsRT("fail");
            }
        }
    }

    /**
     * Passes the list-validity flags and a news-ready marker as extras to the web view activity;
     * an empty URL is ignored without any report.
     */
    private void openWithWebview(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent dataIntent = new Intent();
                dataIntent.putExtra(INTENT_NEWS_VALID_KEY, mNewsListValid);
                dataIntent.putExtra(INTENT_NEWS_VALID_READ_KEY, mZeroScreenView.isVaildNewsRead());
                dataIntent.putExtra("isNewsReady", ZSAthenaImpl.isNewsEmpty() ? "null" : "ready");
                Utils.startWebViewActivity(dataIntent, url, "news", "");
                handleEvent("webview", "webview", "H5");
            } catch (Exception e) {
                ZLog.e(TAG, "onItemClick exception=" + e);
                handleClickNewsRT("fail");
            }
        }
    }

    public void setNavigationBarHeight(int navigationBarHeight) {
        mNavigationBarHeight = navigationBarHeight;
    }


    /**
     * handleSelf controls only the "browser" user property; the click and its success are reported
     * either way, and any exception is reported as "fail".
     */
    private void openWithExpoler(String url, boolean handleSelf) {
        try {
            Utils.startBrowserFirstChrome(mContext, url);

            if(handleSelf){
                ZSDataReportAnalytics.setUserProperty("TRNewsOpen", "browser");
            }
            ZSAthenaImpl.reportAthenaNewsClick(mContext, "browse", mClickDataBean,
                    "" + getViewPagerNavId(), "" + findPositionFromFeedNews(mClickDataBean.getNewsId()),
                    mZeroScreenView.getFeedsEntrance());
            handleClickNewsRT("success");
            String umsg = "MNewZSNewsClickWholeH5";

            ZSDataReportAnalytics.postEvent(umsg);
        }catch (Exception e){
            handleClickNewsRT("fail");
        }
    }

    /**
     * Opens the URL through a deep link into the app checked here when its version code is above
     * the bound; an older or missing app, or any exception, falls back to the browser.
     */
    public void jumpToAhaOrH5Helper(Context context, String url, String backTarget, String source,int openModel) {
        int ahaVersionCode = DeviceMetrics.getVersionCode(context, "net.bat.store");
        ZLog.d(TAG, "jumpToAhaOrH5Helper aha versionCode: " + ahaVersionCode);
        try {
            if (ahaVersionCode > 755) {
                // Base64.DEFAULT output can contain line breaks, and the result is concatenated
                // into the deep link as is.
                String base64Url = Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
                String base64BackUrl;
                final String deepLink;
                // A null back target leaves the backTarget parameter out of the deep link.
                if (backTarget != null) {
                    base64BackUrl = Base64.encodeToString(backTarget.getBytes(), Base64.DEFAULT);
                    deepLink = "aha://h5?url=" + base64Url + "&backTarget=" + base64BackUrl;
                } else {
                    deepLink = "aha://h5?url=" + base64Url;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLink));
                intent.putExtra("extra.calling.source", source);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                handleEvent("app", "deeplink", "Deeplink");
            } else {
               openWithExpoler(url,true);
            }
        } catch (Exception e) {
            openWithExpoler(url,true);
        }
    }

    /**
     * Refresh-type loads replace the list with newData, and load-more types append it and reset
     * mBottomCount; any other type leaves the data unchanged and sends no notify.
     */
    public void bindData(int loadType, List<ArticlesNewBean> newData, boolean restored) {
        List<ArticlesNewBean> mTempData = null;
        switch (loadType) {
            case LOAD:
            case DROPDOWN:
            case NOT_INTEREST:
            case SLIDE_LEFT:
            case CLICK_BUTTON:
            case PRE_LOAD:
                // Copying into a temporary list before clear() keeps the result correct even if
                // the caller passes mData itself as newData.
                mTempData = new ArrayList<>(newData);
                break;
            case PULLUP:
            case PRE_PULLUP:
                mTempData = new ArrayList<>(mData);
                mTempData.addAll(newData);
                mBottomCount = 0;
                break;
            default:
                break;
        }
        if (mTempData != null) {
            mData.clear();
            mData.addAll(mTempData);
            notifyDataSetChanged();
        }
    }

    /**
     * An empty list or a null first bean returns early and leaves isRefresh untouched; otherwise
     * isRefresh is always cleared at the end.
     */
    public void loadFailData(int loadType, boolean isDataEmpty) {
        if (mData.size() <= 0) {
            return;
        }
        ArticlesNewBean firstData = mData.get(0);

        if (firstData == null) {
            return;
        }
        // On a failed refresh, a TOP placeholder at the head of the list is removed.
        if (isRefreshNews(loadType)) {
            if (firstData.getImgShowType() == TOP && mData.size() > 0) {
                mData.remove(0);
                notifyDataSetChanged();
            }
        } else if (loadType == PULLUP) {
            if (isDataEmpty) {
                loadState = LOADING_END;
            } else {
                mBottomCount = 0;
            }
            notifyDataSetChanged();
        }
        isRefresh = false;
    }

    /**
     * Maps a bean's show type to a view type. DEFAULT and SMALL_IMAGE both become SMALL_IMAGE, an
     * index outside mData becomes TYPE_ITEM_NEWS_HEADER, and unmapped types fall back to super's
     * value.
     */
    @Override
    public int getItemViewType(int position) {
        // The footer applies only while mBottomCount is non-zero and the position is past the last
        // article.
        if (mBottomCount != 0 && position >= NEWS_POSTION + mData.size()) {
            return FOOTER;
        }
        int type = 0;
        ArticlesNewBean data = null;
        try {
            // A missing index throws, and the catch returns the header type instead of failing the
            // layout pass.
            data = mData.get(NEWS_POSTION + position);
        } catch (Exception e) {
            ZLog.e(TAG, "NesFlowAdapter: " + e);
            return TYPE_ITEM_NEWS_HEADER;
        }
        // A null bean keeps type 0, which maps to the small-image row.
        if (data != null) {
            type = data.getImgShowType();
        }
        switch (type) {
            case TYPE_ITEM_DEFAULT:
            case TYPE_ITEM_SMALL_IMAGE:
                return TYPE_ITEM_SMALL_IMAGE;
            case TYPE_ITEM_BIG_IMAGE:
                return TYPE_ITEM_BIG_IMAGE;
            case TYPE_ITEM_THREE_SMALL_IMAGE:
                return TYPE_ITEM_THREE_SMALL_IMAGE;
            case TYPE_ITEM_NEWS_HEADER:
                return TYPE_ITEM_NEWS_HEADER;
            case TOP:
                return TOP;
            case TYPE_ITEM_ADS:
                return TYPE_ITEM_ADS;
            case TYPE_ITEM_COVID_IMAGE:
                return TYPE_ITEM_COVID_IMAGE;
            case TYPE_ITEM_NO_NETWORK:
                return TYPE_ITEM_NO_NETWORK;
            case TYPE_ITEM_REMIND_REFRESH:
                return TYPE_ITEM_REMIND_REFRESH;
        }
        return super.getItemViewType(position);
    }

    /**
     * Each image-card bind increments the screen view's static seen counter, so rebinding a
     * recycled row counts again; other holder types only bind their data.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof BigImgViewHolder) {
            ZeroScreenView.mNewsSeeTimes++;
            ((BigImgViewHolder) viewHolder).bindValues(mData.get(NEWS_POSTION + i));
        } else if (viewHolder instanceof NewsCardViewItem) {
            ZeroScreenView.mNewsSeeTimes++;
            ((NewsCardViewItem) viewHolder).bindValues(mData.get(NEWS_POSTION + i),i);
        } else if (viewHolder instanceof ThreeSmallImageHolder) {
            ZeroScreenView.mNewsSeeTimes++;
            ((ThreeSmallImageHolder) viewHolder).bindValues(mData.get(NEWS_POSTION + i));
        } else if (viewHolder instanceof MoreFootViewHolder) {
            ((MoreFootViewHolder) viewHolder).bindData();
        }else if(viewHolder instanceof NewsCovidViewHolder){
            ((NewsCovidViewHolder) viewHolder).bindValues(mData.get(NEWS_POSTION + i),i);
        } else if(viewHolder instanceof EmptyNewsViewHolder){
            ((EmptyNewsViewHolder) viewHolder).bindValues(i);
        }
    }

    /**
     * Total rows: the articles plus the offset plus any footer rows.
     */
    @Override
    public int getItemCount() {
        int size = mData.size() + NEWS_POSTION;

        return size + mBottomCount;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    public boolean isRefresh() {
        return isRefresh;
    }

    private boolean isRefresh;

    private boolean mInstalledSharpNews;
    private boolean mSharpNewsIsShow;

    /**
     * True only for the two load-more types.
     */
    public static boolean isLoadMoreNews(int loadType) {
        boolean ret = false;
        switch (loadType) {
            case PULLUP:
            case PRE_PULLUP:
                ret = true;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * The complement of isLoadMoreNews: every other value, including unknown ones, counts as a
     * refresh.
     */
    public static boolean isRefreshNews(int loadType) {
        boolean ret = true;
        switch (loadType) {
            case PULLUP:
            case PRE_PULLUP:
                ret = false;
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * top view
     */
    public static class NewsHeadViewHolder extends RecyclerView.ViewHolder {
        private TextView title;

        /**
         * The holder for TYPE_ITEM_NEWS_HEADER rows; it looks up the title view in the inflated
         * layout.
         */
        public NewsHeadViewHolder(View bt1) {
            super(bt1);
            title = bt1.findViewById(R.id.new_flew_head_title);
        }

        /**
         * Always sets the same title string; the parameter is not read.
         */
        private void bindValues(boolean mNetworkAvailable) {
            if (title != null) {
                title.setText(R.string.zs_feeds);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View accountView) {
            super(accountView);
        }

    }

    /**
     * The footer row holder; its constructor forces the loading stub visible.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        View view;

        public FootViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.loading_view_stub);
            view.setVisibility(View.VISIBLE);
            // Needs the inflated layout to have a background, because getBackground() is
            // dereferenced directly.
            itemView.getBackground().setAlpha(NEWS_BG_TRANSPARENT);
        }
    }

    /**
     * The index must be within mData, or remove throws before any notify.
     */
    public void removeData(int index) {
        mData.remove(index);
        notifyItemRemoved(index);
        notifyDataSetChanged();
    }

    public void clearAllNews() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Filters the incoming list against the current rows using the beans' equals. It returns true
     * when the list is null, empty or entirely duplicate (leaving it unchanged); otherwise it
     * rewrites the caller's list to the new beans only and returns false.
     */
    public boolean removeSameNews(List<ArticlesNewBean> newsList) {
        if (newsList == null || newsList.isEmpty()) {
            return true;
        }

        final List<ArticlesNewBean> newsListReadyAdd = new ArrayList<>(newsList);
        final Iterator<ArticlesNewBean> iterator = newsListReadyAdd.iterator();
        while (iterator.hasNext()) {
            // The filtering is done on a copy, so the caller's list changes only once the result
            // is known.
            if (mData.contains(iterator.next())) {
                iterator.remove();
            }
        }

        if (newsListReadyAdd.size() == 0) {
            return true;
        }

        newsList.clear();
        newsList.addAll(newsListReadyAdd);
        return false;
    }

    /**
     * Removes the first bean equal to the argument and posts the notify instead of sending it at
     * once; a bean not in the list changes nothing.
     */
    public void removeView(ArticlesNewBean bean){
        if(bean == null){
            return;
        }
        mData.remove(bean);
        notifyRemoveViewDataSetChanged();
    }

    /**
     * The holder for TOP placeholder rows; like the footer, it makes its background transparent.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.loading_progress_img);
            view.getBackground().setAlpha(NEWS_BG_TRANSPARENT);
        }
    }

    /**
     * Inserts a remind-refresh placeholder row. A position at or past the end is clamped to the
     * size, so the row is appended; a negative position throws from add.
     */
    public void addInterestButton(int position){
        if(position >= mData.size()){
            position = 0 + mData.size();
        }
        ArticlesNewBean data = new ArticlesNewBean();
        // This show type makes getItemViewType pick the remind-refresh layout, whose button sends
        // CLICK_INVALID to the click listener.
        data.setImgShowType(TYPE_ITEM_REMIND_REFRESH);
        mData.add(position,data);
        notifyDataSetChanged();
    }
}
