/*
 * Drives a RecyclerView news feed backed by the single list mData. bindData, addInterestButton,
 * addNewsData and the remove methods edit that list. getItemViewType picks each row's layout from
 * its bean, rewriting the bean's imgShowType from its image count on the way, and
 * onCreateViewHolder/onBindViewHolder inflate and fill the matching holder. Card holders get
 * itemClickListener, which stores the clicked bean in mClickDataBean and then tries a fixed chain
 * of openers, stopping at the first that returns true. Every opener reports through
 * handleClickNewsRT or handleEvent, which read mClickDataBean, so the listener must set that field
 * before any opener runs.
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
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.util.DeviceMetrics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AuthorFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Load-mode and load-state values share one int space: PRE_LOAD, LOAD and the mode constants
     * further down are switched on in bindData, while LOADING and LOADING_END only ever land in
     * loadState.
     */
    public static final int PRE_LOAD = 4;//预加载
    public static final int LOAD = 0;//手动控制加载
    public static final int LOADING = 1;//正在加载中
    public static final int LOADING_END = 2;//加载完毕

    /**
     * Values read back from the "newsOpenModel" preference in onItemClick; anything other than 2
     * or 3 falls into the webview branch.
     */
    public static final int OPEN_MODEL_WEBVIEW = 1; // 在自己的webview中打开
    public static final int OPEN_MODEL_EXPLOR = 2;    // 在浏览器中打开
    public static final int OPEN_MODEL_CUSTOMTABS = 3; // 在 custom tabs中打开
    public static final int NEWS_BG_TRANSPARENT = 0; // Image的背景透明
    public static final int NEWS_BG_NO_TRANSPARENT = 255; // Image的背景不透明
    public static final int TOP_POSITION = 0; //位于最上面的item
    public static final int RECENT_APP_POSITION = 2; //位于 Recent App的item

    /**
     * Starts as LOADING; the only change in this class is loadFailData setting it to LOADING_END
     * after a failed pull-up.
     */
    private int loadState = LOADING;
    public static final String TAG = "NewsFlowAdapter";

    /**
     * Row view types returned by getItemViewType and switched on in onCreateViewHolder; the
     * negative values mark rows that are not news cards (header, footer, top loader).
     */
    public static final int TYPE_ITEM_DEFAULT = 0;
    public static final int TYPE_ITEM_SMALL_IMAGE = 1;
    public static final int TYPE_ITEM_BIG_IMAGE = 2;
    public static final int TYPE_ITEM_THREE_SMALL_IMAGE = 3;
    public static final int TYPE_ITEM_NEWS_HEADER = -1;
    private static final int FOOTER = -2;
    private static final int TYPE_ITEM_ACCOUNT = 4;
    public static final int TYPE_ITEM_APPS = 6;
    public static final int TYPE_ITEM_PM = 5;
    public static final int TYPE_ITEM_BRAND_ADS = 8;
    public static final int TYPE_ITEM_ADS = 7;
    private static final int TOP = -3;

    public static final String NEWS_HEADER_ID = "type_item_news_header";
    public static final String NEWS_COVID_IMAGE_ID = "type_item_covid_image";
    public static final String NEWS_NO_NETWORK_ID = "type_item_no_network";

    public static final String NEWS_NEWS_EMPTY_ID = "type_item_news_empty";
    /**
     * Offset between adapter position and index into mData. At 0 the two are equal, but every
     * mapping still subtracts it so a fixed leading row could be added by changing only this
     * value.
     */
    private static final int NEWS_POSTION = 0;

    public static final String INTENT_NEWS_VALID_KEY = "news_valid";
    public static final String INTENT_NEWS_VALID_READ_KEY = "news_valid_read";

    public final static int TYPE_ITEM_COVID_IMAGE = 9;
    public final static int TYPE_ITEM_NO_NETWORK = 10;
    public final static int TYPE_ITEM_NEWS_EMPTY = 11;
    public final static int TYPE_ITEM_REMIND_REFRESH = 12;
    public final static int TYPE_ITEM_SMART_SCENE = 13;

    private int mNavigationBarHeight;

    /**
     * The one backing list for all rows; getData hands out this same instance, so callers that
     * mutate it must call a notify method themselves.
     */
    private List<ArticlesNewBean> mData = new ArrayList<>();

    public boolean isNewsListValid() {
        return mNewsListValid;
    }

    public void setNewsListValid(boolean newsListValid) {
        mNewsListValid = newsListValid;
    }

    /**
     * Passed to the webview as the "news_valid" extra and decides whether a click records the
     * "NewsShowExit" screen.
     */
    private boolean mNewsListValid = false; // 获取结果是否有效

    private Context mContext;
    /**
     * Bean of the most recent click. It is shared state read by clickParamsAppend,
     * handleClickNewsRT and the openers, and it is overwritten on every click.
     */
    private ArticlesNewBean mClickDataBean = null;
    private ArticlesNewBean mTopArticlesBean;

    /**
     * Refreshed from Utils.getNewsSourceFromSp on each click; it selects which opener in the chain
     * applies.
     */
    private String mSource = "";
    /**
     * Number of extra rows after the data. A nonzero value makes getItemCount include them and
     * getItemViewType report FOOTER for them; bindData on PULLUP and loadFailData reset it to 0.
     */
    private int mBottomCount = 0;

    public String mEntrance;

    private ArticlesNewBean mNewsHeaderBean;
    private View headView;
    private boolean isRefresh;

    public AuthorFeedAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * The two predicates are exact complements: only PULLUP counts as load-more, and every other
     * value, CLICK_INVALID included, counts as a refresh.
     */
    public static boolean isLoadMoreNews(int loadMode) {
        return loadMode == PULLUP;
    }

    public static boolean isRefreshNews(int loadMode) {
        return loadMode != PULLUP;
    }

    // 处理加载失败的情况
    public void loadFailData(int loadMode, boolean showLoadMoreWithoutOriginData) {
        int dataSize = mData.size();
        if (dataSize <= 0) {
            return;
        }
        ArticlesNewBean originFirst = mData.get(0);
        if (originFirst == null) {
            return;
        }

        // The TOP row is a bean whose imgShowType is TOP; getItemViewType keeps that type, so this
        // check finds it reliably.
        boolean originFirstHasLauncherMore = originFirst.getImgShowType() == TOP;

        // A PULLUP failure never enters here even with a TOP row at index 0, because isRefreshNews
        // is false for PULLUP; it goes to the next branch instead.
        if (isRefreshNews(loadMode) && originFirstHasLauncherMore && dataSize > 0) {
            // 下拉刷新，
            // 原来有LauncherMore，需要移除它
            mData.remove(0);
            notifyDataSetChanged();
        } else if (loadMode == PULLUP) {
            if (showLoadMoreWithoutOriginData) {
                // 设为加载完毕
                loadState = LOADING_END;
            } else {
                // 移除上拉
                mBottomCount = 0;
            }
            notifyDataSetChanged();
        }
        isRefresh = false;
    }

    public void setFeedsEntrance(String from) {
        this.mEntrance = from;
    }

    public void setNavigationBarHeight(int navigationBarHeight) {
        this.mNavigationBarHeight = navigationBarHeight;
    }


    public List<ArticlesNewBean> getData() {
        return mData;
    }

    public int getDataCount() {
        return getData().size();
    }

    /**
     * The refresh-style modes replace the whole list with a copy of list. PULLUP appends list
     * after the current items and zeroes mBottomCount to drop the footer row. Any other mode, such
     * as CLICK_INVALID, leaves mData and the view unchanged. Building finalListResult before
     * clearing mData matters for PULLUP, which copies mData first.
     */
    public void bindData(int loadMode, List<ArticlesNewBean> list, boolean userSouroceInFinalResult) {

        List<ArticlesNewBean> finalListResult = null;
        switch (loadMode) {
            case LOAD:
            case DROPDOWN:
            case CLICK_BUTTON:
            case PRE_LOAD:
            case NOT_INTEREST:
            case SLIDE_LEFT:
                finalListResult = new ArrayList<>(list);
                break;
            case PULLUP:
                finalListResult = new ArrayList<>(mData);
                finalListResult.addAll(list);
                mBottomCount = 0;
                break;
        }
        if (finalListResult != null) {
            mData.clear();
            mData.addAll(finalListResult);
            notifyDataSetChanged();
        }
    }

    /**
     * Filters list in place against mData, using ArticlesNewBean.equals through contains. It
     * returns true when there is nothing new (list null, empty, or every item already shown) and
     * leaves list as it was. Otherwise it replaces list's contents with only the unseen items and
     * returns false. Example: mData holds A and B and list is [B, C]; list becomes [C] and the
     * result is false.
     */
    public boolean removeSameNews(List<ArticlesNewBean> list) {
        if (list == null || list.isEmpty()) {
            return true;
        }
        List<ArticlesNewBean> temp = new ArrayList<>(list);
        Iterator<ArticlesNewBean> iterator = temp.iterator();
        while (iterator.hasNext()) {
            ArticlesNewBean next = iterator.next();
            if (mData.contains(next)) {
                iterator.remove();
            }
        }
        if (temp.size() == 0) {
            return true;
        }
        list.clear();
        list.addAll(temp);
        return false;
    }

    /**
     * Always -1, so every "tab" and "sendOrigin" value built from it is "-1".
     */
    private int getViewPagerNavId() {
        return -1;
    }

    /**
     * Appends the click tracking query parameters to the URL in builder, reading mClickDataBean
     * (which must be non-null) and mEntrance. If the URL already holds a "?", it continues with
     * "&"; otherwise it opens the query with "?&". Example: ".../a?id=1" becomes
     * ".../a?id=1&sendOrigin=-1&authorId=..."; ".../a" becomes
     * ".../a?&sendOrigin=-1&authorId=...".
     */
    private StringBuilder clickParamsAppend(StringBuilder builder) {
        // 是否已经存在传入url中了
        String regex = "?";
        if (builder.toString().contains(regex)) {
            builder.append("&");
        } else {
            builder.append("?&");
        }
        int nav = getViewPagerNavId();
        builder.append("sendOrigin").append("=").append(nav);
        builder.append("&authorId").append("=").append(mClickDataBean.getAuthorId());
        builder.append("&type").append("=").append(mClickDataBean.getType());
        builder.append("&category").append("=").append(mClickDataBean.getCategory());
        builder.append("&contentProvider").append("=").append(mClickDataBean.getContentProvider());
        builder.append("&channel").append("=").append(mEntrance);
        return builder;
    }

    public static final int CLICK_INVALID = -1;
    public static final int DROPDOWN = 1;
    public static final int PULLUP = 2;
    public static final int CLICK_BUTTON = 3;
    public static final int NOT_INTEREST = 5;
    public static final int SLIDE_LEFT = 6;

    /**
     * Linear search by news id; returns the first matching index, or -1 when absent. postId must
     * be non-null because equals is called on it.
     */
    private int findPositionFromFeedNews(String postId) {
        for (int i = 0; i < mData.size(); i++) {
            ArticlesNewBean bean = mData.get(i);
            if (postId.equals(bean.getNewsId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Sends one click result ("success" or "fail") for mClickDataBean. sort is its current index
     * in mData, or -1 when there is no clicked bean. requestId and groupId come from the same
     * preference keys that openLauncherNewsWithWeb reads.
     */
    private void handleClickNewsRT(String jumpResult) {
        AthenaParamsBean athenaParamsBean = new AthenaParamsBean();
        athenaParamsBean.module = "zshome";
        athenaParamsBean.source = mSource;
        athenaParamsBean.newsId = (mClickDataBean == null) ? "" : mClickDataBean.getNewsId();
        athenaParamsBean.cps = (mClickDataBean == null) ? "" : mClickDataBean.getContentProvider();
        athenaParamsBean.cnt = 1;
        athenaParamsBean.tab = getViewPagerNavId() + "";
        athenaParamsBean.sort = "" + ((mClickDataBean == null) ? -1 : findPositionFromFeedNews(mClickDataBean.getNewsId()));
        athenaParamsBean.feedFrom = "255";
        String requestId = ZsSpUtil.getString("key_news_requestid", "");
        athenaParamsBean.requestId = requestId;
        String groupId = ZsSpUtil.getString("key_news_groupid", "");
        athenaParamsBean.groupId = groupId;
        ZSAthenaImpl.reportAthenaNewsClickRt(jumpResult, athenaParamsBean, "");
    }

    /**
     * Shared by all card holders and by the refresh-prompt row. Any exception inside the try,
     * including an out-of-range index from mData.get, is caught and reported as a failed click.
     */
    private NewsItemClickListener itemClickListener = new NewsItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            final int real_position = position - NEWS_POSTION;

            // Rejects rapid repeat taps before any state changes, so mClickDataBean keeps the
            // earlier click.
            if (Utils.isDoubleClick()) {
                ZLog.e(TAG, "item has clicked within a short period!!! ");
                return;
            }

            // The static flag makes the effective-PV event fire only on the first item click while
            // it stays false.
            if (!ZeroScreenView.isUserActNews) {
                ZeroScreenView.isUserActNews = true;
                ZSAthenaImpl.reportAthenaNewsEffectivePV(mContext);
            }

            try {
                // Set first because clickParamsAppend, handleClickNewsRT and every opener below
                // read this field.
                mClickDataBean = mData.get(real_position);

                ZSDataReportAnalytics.postEvent("MNewZSNewsClickWhole");
                if (mNewsListValid) {
                    if (mContext instanceof Activity) {
                        ZSDataReportAnalytics.setCurrentScreen((Activity) mContext, "NewsShowExit", null);
                    } else {
                        ZLog.d("recordScreen", "mContext is not instanceof Activity");
                    }
                } else {
                    ZLog.e("recordScreen", "NewsListValid: " + mNewsListValid);
                }

                // Defaults to OPEN_MODEL_WEBVIEW when the preference was never stored.
                int newsOpenModel = ZsSpUtil.getInt("newsOpenModel", OPEN_MODEL_WEBVIEW);
                mSource = Utils.getNewsSourceFromSp();
                ZLog.e(TAG, "click news source: " + mSource);
                String baseHash = mClickDataBean.getUrl();
                StringBuilder newsUrl = new StringBuilder(baseHash);

                // Starts as the raw bean URL. It only becomes the parameter-appended, encoded form
                // for non-promoted items with inBoundType 0 from the source checked below.
                String base64UrlFinal = newsUrl.toString();


                if (Utils.isContainSource(mSource, "LauncherNews")) {
                    if (!mClickDataBean.isPromoted()) {
                        String newsUrlPam = ZsSpUtil.getString("zs_sp_key_click_news_params", "");
                        if (mClickDataBean.getInBoundType() == 0) {
                            newsUrl = Utils.getCheckedUrl(newsUrl, newsUrlPam);
                            newsUrl = clickParamsAppend(newsUrl);
                            ZLog.d(TAG, "click newsUrl: " + newsUrl.toString());
                            base64UrlFinal = URIUtils.paramsEncoder(newsUrl.toString());

                        }
                    }
                }

                ZLog.d(TAG, "click  base64 newsUrl: " + base64UrlFinal);


                // Openers are tried in order, and each returns true once it has started something.
                // Only the final open-mode branch falls through to trackScooperNewsClick; a deep
                // link that succeeds returns early, so its track request is sent inside
                // openScooperWithDeeplink and not a second time here. newsUrl is passed unencoded
                // next to the encoded base64UrlFinal.
                if (openLauncherNewsWithWeb(newsOpenModel, mSource, mClickDataBean, newsUrl.toString(), base64UrlFinal)) {
                    return;
                }

                if (openNewsWithDeeplink(mSource, mClickDataBean.getDeepLink(), mClickDataBean.getClickTrack())) {
                    return;
                }

                if (openAhaGamesWithDeepLink(mSource, base64UrlFinal, newsOpenModel)) {
                    return;
                }

                if (newsOpenModel == OPEN_MODEL_CUSTOMTABS) {
                    openWithCustomTabs(base64UrlFinal, true);
                } else if (newsOpenModel == OPEN_MODEL_EXPLOR) {
                    openWithExpoler(base64UrlFinal, true);
                } else {
                    // In webview mode, promoted items from the source checked here go to custom
                    // tabs, with false as the second argument instead of true.
                    boolean isPromoted = mClickDataBean.isPromoted();
                    if (isPromoted && Utils.isContainSource(mSource, "Mobitech")) {
                        openWithCustomTabs(base64UrlFinal, false);
                    } else {
                        openWithWebview(base64UrlFinal);
                    }
                }

                trackScooperNewsClick(mSource, mClickDataBean.getClickTrack());
            } catch (Exception e) {
                ZLog.e(TAG, "onItemClick exception=" + e);
                handleClickNewsRT("fail");
            }
        }
    };

    /**
     * Claims the click only when both strings are non-empty and the source matches the tag passed
     * here. It then hands the URL to jumpToAhaOrH5Helper with a fixed back target and
     * calling-source label.
     */
    private boolean openAhaGamesWithDeepLink(String mSource, String base64UrlFinal, int newsOpenModel) {
        if (!TextUtils.isEmpty(base64UrlFinal) && !TextUtils.isEmpty(mSource) && Utils.isContainSource(mSource, "Game")) {
            //ahagames img 和h5 item 在aha games打开
            jumpToAhaOrH5Helper(mContext, base64UrlFinal, "aha://main?tab=instant", "launcher_feeds_h5", newsOpenModel);
            return true;
        }
        return false;
    }

    /**
     * Handles only the source matched here and reports the click-whole event for it, even when it
     * then returns false. Non-promoted items also send the click to startReportToALiCloud and
     * TrackRepositroy with feed-from 255. It returns true only in OPEN_MODEL_WEBVIEW; in the other
     * modes the listener goes on to the later openers.
     */
    private boolean openLauncherNewsWithWeb(int newsOpenModel, String mSource, ArticlesNewBean clickDataBean, String baseHash, String base64UrlFinal) {
        if (Utils.isContainSource(mSource, "LauncherNews")) {
            String groupId = ZsSpUtil.getString("key_news_groupid", "");
            String requestId = ZsSpUtil.getString("key_news_requestid", "");
            ZSAthenaImpl.reportAthenaNewsClickWhole();
            //LauncherNews
            if (clickDataBean == null) {
                return false;
            }
            if (!clickDataBean.isPromoted()) {
                startReportToALiCloud(clickDataBean);
                TrackRepositroy.getInstance().handleReportNewsClick(clickDataBean.getNewsId(),
                        Integer.parseInt("255"), groupId, requestId);
            }
            if (newsOpenModel == OPEN_MODEL_WEBVIEW) {
                //LaunchNews 调端内webview接口
                if (clickDataBean.isPromoted()) {
                    // Promoted items skip the detail page and open baseHash, the unencoded URL, in
                    // the webview.
                    openWithWebview(baseHash);
                } else {
                    Uri newsDetailUri = URIUtils.getNewsDetailUri(clickDataBean.getNewsId()
                            , clickDataBean.getAuthorId(), base64UrlFinal, clickDataBean.getUrl(), baseHash,
                            clickDataBean.getType(), clickDataBean.getCategory(),
                            clickDataBean.getTitle(), clickDataBean.getContentProvider(), "zs",
                            clickDataBean.getInBoundType());
                    ZLog.d(TAG, "openLauncherNewsWithWeb LauncherNewsUri: " + newsDetailUri);
                    // The detail page is started by a VIEW intent on the built URI, carrying the
                    // report fields as an AthenaParamsBean extra.
                    Intent intent = new Intent(Intent.ACTION_VIEW, newsDetailUri);
                    AthenaParamsBean paramsBean = new AthenaParamsBean();
                    paramsBean.groupId = groupId;
                    paramsBean.requestId = requestId;
                    paramsBean.cps = clickDataBean.getContentProvider();
                    paramsBean.newsId = clickDataBean.getNewsId();
                    paramsBean.tab = getViewPagerNavId() + "";
                    paramsBean.source = Utils.getNewsSourceFromSp();
                    paramsBean.isNewsReady = ZSAthenaImpl.isNewsEmpty() ? "null" : "ready";
                    intent.putExtra("athenaParamsKey", paramsBean);
                    intent.putExtra("newsDetailSource", "zshome");
                    // NEW_TASK is required because mContext may not be an Activity; SINGLE_TOP
                    // reuses the detail activity when it is already on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mContext.startActivity(intent);
                    handleEvent("webview", "webview", "H5");
                }
                return true;
            }
        }
        return false;
    }

    /**
     * An empty deep link returns false so the listener moves on. Otherwise the source decides
     * between openScooperWithDeeplink and the generic handler, and each reports false when nothing
     * could be launched.
     */
    private boolean openNewsWithDeeplink(String sourceParams, String deepLink, String clickTrack) {
        if (!TextUtils.isEmpty(deepLink)) {
            if (!TextUtils.isEmpty(sourceParams) && Utils.isContainSource(sourceParams, "Scooper")) {
                //Scooper 特别处理
                return openScooperWithDeeplink(sourceParams, deepLink, clickTrack);
            } else {
                return openOtherNewsWithDeeplink(deepLink);
            }
        } else {
            return false;
        }
    }

    private boolean openOtherNewsWithDeeplink(String deepLink) {
        Intent ittOther = new Intent(Intent.ACTION_VIEW);
        ittOther.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ittOther.setData(Uri.parse(deepLink));
        // Starts the intent only when Utils.queryIntentActivities returns true for it; otherwise
        // it returns false and the listener falls through to the next opener.
        if (Utils.queryIntentActivities(mContext, ittOther)) {
            mContext.startActivity(ittOther);
            handleEvent("app", "deeplink", "Deeplink");
            return true;
        }
        return false;
    }
    /**
     * 跳转到Aha 或者 H5
     *
     * @param context       context
     * @param url           url
     * @param backTarget    backTarget
     * @param source        source
     * @param newsOpenModel 类型
     */
    public void jumpToAhaOrH5Helper(Context context, String url, String backTarget, String source, int newsOpenModel) {
        int versionCode = DeviceMetrics.getVersionCode(context, "net.bat.store");
        ZLog.d(TAG, "jumpToAhaOrH5Helper aha versionCode: " + versionCode);
        try {
            if (versionCode > 755) {
                String encodedUrl = Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
                String finalURL;
                if (backTarget != null) {
                    finalURL = "aha://h5?url=" + encodedUrl + "&backTarget=" + Base64.encodeToString(backTarget.getBytes(), Base64.DEFAULT);
                } else {
                    finalURL = "aha://h5?url=" + encodedUrl;
                }
                Intent intentAhaGames = new Intent(Intent.ACTION_VIEW, Uri.parse(finalURL));
                intentAhaGames.putExtra("extra.calling.source", source);
                intentAhaGames.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentAhaGames.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intentAhaGames);
                handleEvent("app", "deeplink", "Deeplink");

            } else {
                openWithExpoler(url, true);
            }
        } catch (Exception e) {
            openWithExpoler(url, true);
        }
    }

    /**
     * Does nothing for an empty URL. Otherwise Utils.startWebViewActivity receives an intent
     * carrying the list-validity flag and whether news is ready, and any exception is reported as
     * a failed click.
     */
    private void openWithWebview(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(INTENT_NEWS_VALID_KEY, mNewsListValid);
                intent.putExtra("isNewsReady", ZSAthenaImpl.isNewsEmpty() ? "null" : "ready");
                Utils.startWebViewActivity(intent, url, "news", "");
                handleEvent("webview", "webview", "H5");
            } catch (Exception e) {
                ZLog.e(TAG, "onItemClick exception=" + e);
                handleClickNewsRT("fail");
            }
        }
    }

    /**
     * An empty URL returns without reporting anything. bb is passed straight through to
     * Utils.startChromeCustomTab. Success and failure are each reported once through
     * handleClickNewsRT.
     */
    private void openWithCustomTabs(String url, boolean bb) {
        ZLog.d(TAG, "onItemClick openWithCustomTabs url= :" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Utils.startChromeCustomTab(mContext, url, bb);


            handleClickNewsRT("success");
            ZSDataReportAnalytics.postEvent("MNewZSNewsClickWholecustomTabs");
        } catch (Exception e) {
            ZLog.e(TAG, "onItemClick exception=" + e);
            handleClickNewsRT("fail");
        }
    }


    /**
     * setTrprop controls only whether the "TRNewsOpen" user property is set to "browser"; the
     * click result and event are reported either way.
     */
    private void openWithExpoler(String url, boolean setTrprop) {
        try {
            Utils.startBrowserFirstChrome(mContext, url);
            if (setTrprop) {
                ZSDataReportAnalytics.setUserProperty("TRNewsOpen", "browser");
            }

            handleClickNewsRT("success");
            ZSDataReportAnalytics.postEvent("MNewZSNewsClickWholeH5");
        } catch (Exception e) {
            handleClickNewsRT("fail");
        }
    }

    /**
     * Sends the GET track request only when the track URL and source are non-empty and the source
     * matches the tag checked here.
     */
    private void trackScooperNewsClick(String mSource, String newsClickTrack) {
        //如果是Scooper并且 track 不为空，调用track接口
        if (!TextUtils.isEmpty(newsClickTrack) && !TextUtils.isEmpty(mSource) && Utils.isContainSource(mSource, "Scooper")) {
            RequestNetUtil.sendTrackGetRequest(newsClickTrack);
        }
    }

    /**
     * Returns false, so the listener tries the next opener, when the installed version is in the
     * range 6035 to 6046, when no activity matches, or on any exception. Versions from 1 to 1429
     * also get the "nbh" extra set to false. On success it sends the click track itself, because
     * the listener returns before its own track call.
     */
    private boolean openScooperWithDeeplink(String mSource, String deepLink, String newsClickTrack) {
        try {
            long versionCode = Utils.getScooperVersionCode();
            if (versionCode >= 6035 && versionCode <= 6046) {
                return false;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(deepLink));
            intent.putExtra("source", "zero_screen");
            if (versionCode > 0 && versionCode < 1430) {
                intent.putExtra("nbh", false);
            }
            if (Utils.queryIntentActivities(mContext, intent)) {
                mContext.startActivity(intent);
                handleEvent("app", "deeplink", "Deeplink");
                // track scooper
                trackScooperNewsClick(mSource, newsClickTrack);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            ZLog.e(TAG, "Exception: " + e);
            return false;
        }
    }

    /**
     * Common success path for openers that start an activity: it sets "TRNewsOpen" to engine,
     * reports success, and posts the whole-click event with suffix appended, for example
     * "MNewZSNewsClickWholeH5".
     */
    private void handleEvent(String engine, String type, String suffix) {
        int nav = getViewPagerNavId();
        ZSDataReportAnalytics.setUserProperty("TRNewsOpen", engine);
        handleClickNewsRT("success");
        ZSDataReportAnalytics.postEvent("MNewZSNewsClickWhole" + suffix);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;
        // All three news-card types use NewsCardViewItem with the shared click listener and differ
        // only by layout. TOP and FOOTER inflate the same layout but use different holders.
        // Unknown types, and DEFAULT, get an empty View.
        switch (i) {
            case TYPE_ITEM_SMALL_IMAGE:
                View smallView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pn_news_item_small, viewGroup, false);
                viewHolder = new NewsCardViewItem(mContext, smallView, false, i, itemClickListener);
                break;
            case TYPE_ITEM_BIG_IMAGE:
                View bigView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pn_news_item_big, viewGroup, false);
                viewHolder = new NewsCardViewItem(mContext, bigView, false, i, itemClickListener);
                break;
            case TYPE_ITEM_THREE_SMALL_IMAGE:
                View threeImageView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pn_news_item_three_small, viewGroup, false);
                viewHolder = new NewsCardViewItem(mContext, threeImageView, false, i, itemClickListener);
                break;
            case TYPE_ITEM_NEWS_HEADER:
                View newsheadview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_item_news_head, viewGroup, false);
                viewHolder = new NewsHeadViewHolder(newsheadview);
                break;
            case TOP:
                View topView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_item_load_top, viewGroup, false);
                viewHolder = new LoadingViewHolder(topView);
                break;
            case FOOTER:
                View footView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_item_load_top, viewGroup, false);
                viewHolder = new FootViewHolder(footView);
                break;
            case TYPE_ITEM_COVID_IMAGE:
                View newsCovid = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pn_news_covid_item, viewGroup, false);
                viewHolder = new NewsCovidViewHolder(newsCovid);
                break;
            case TYPE_ITEM_NO_NETWORK:
                View noNetwork = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_no_network, viewGroup, false);
                viewHolder = new NoNetWorkViewHolder(noNetwork);
                break;
            case TYPE_ITEM_REMIND_REFRESH:
                View remindFresh = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.news_intrest_change, viewGroup, false);
                TextView refreshText = remindFresh.findViewById(R.id.news_item_change);
                // The refresh-prompt text forwards its tap to the shared listener with
                // CLICK_INVALID as the position.
                refreshText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemClickListener.onItemClick(v, CLICK_INVALID);
                    }
                });
                viewHolder = new ViewHolder(remindFresh);
                break;
            case TYPE_ITEM_DEFAULT:
            default:
                View defaultView = new View(viewGroup.getContext());
                viewHolder = new ViewHolder(defaultView);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int pos) {
        final int position = pos - NEWS_POSTION;

        if (viewHolder instanceof BigImgViewHolder) {
            ZeroScreenView.mNewsSeeTimes++;
            BigImgViewHolder vh = (BigImgViewHolder) viewHolder;
            vh.bindValues(mData.get(position));
        } else if (viewHolder instanceof NewsCardViewItem) {
            ZeroScreenView.mNewsSeeTimes++;
            NewsCardViewItem vh = (NewsCardViewItem) viewHolder;
            vh.bindValues(mData.get(position), pos);
        } else if (viewHolder instanceof ThreeSmallImageHolder) {
            ZeroScreenView.mNewsSeeTimes++;
            ThreeSmallImageHolder vh = (ThreeSmallImageHolder) viewHolder;
            vh.bindValues(mData.get(position));
        } else if (viewHolder instanceof MoreFootViewHolder) {
            MoreFootViewHolder vh = (MoreFootViewHolder) viewHolder;
            vh.bindData();
        } else if (viewHolder instanceof NewsCovidViewHolder) {
            NewsCovidViewHolder vh = (NewsCovidViewHolder) viewHolder;
            vh.bindValues(mData.get(position), pos);
        } else if (viewHolder instanceof EmptyNewsViewHolder) {
            EmptyNewsViewHolder vh = (EmptyNewsViewHolder) viewHolder;
            vh.bindValues(pos);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int dataIndex = position - NEWS_POSTION;

        // Rows past the data, present only while mBottomCount is nonzero, are footers. With 10
        // beans and mBottomCount 1, position 10 returns FOOTER.
        if (mBottomCount != 0 && position >= mData.size() + NEWS_POSTION) {
            return FOOTER;
        }
        // 1. 找到这个position的type
        ArticlesNewBean bean = null;
        try {
            // An index outside mData throws here and is mapped to the header type instead of
            // failing the layout pass.
            bean = mData.get(dataIndex);
        } catch (Exception e) {
            ZLog.e(TAG, "NesFlowAdapter: " + e);
            return TYPE_ITEM_NEWS_HEADER;
        }
        int size = 0;
        if (bean != null) {
            List<String> urlToImages = bean.getUrlToImage();
            if (urlToImages != null) {
                size = urlToImages.size();
            }
        }
        // Unless the stored imgShowType is a header, TOP, covid, no-network or refresh-prompt type,
        // the type is recomputed from the image count on every call and written back into the
        // bean. 0 images gives DEFAULT, 1 or 2 give SMALL_IMAGE, and 3 or more give THREE_SMALL_IMAGE.
        int typeByRevise = 0;
        if (bean != null) {
            int stored = bean.getImgShowType();
            if (stored == TOP || stored == TYPE_ITEM_NEWS_HEADER || stored == TYPE_ITEM_COVID_IMAGE
                    || stored == TYPE_ITEM_NO_NETWORK || stored == TYPE_ITEM_REMIND_REFRESH) {
                // Layout types that do not depend on images keep their stored value.
            } else if (size == 0) {
                bean.setImgShowType(TYPE_ITEM_DEFAULT);
            } else if (size == 1 || size == 2) {
                bean.setImgShowType(TYPE_ITEM_SMALL_IMAGE);
            } else {
                bean.setImgShowType(TYPE_ITEM_THREE_SMALL_IMAGE);
            }
            typeByRevise = bean.getImgShowType();
        }
        int type = typeByRevise;
        if (type == TYPE_ITEM_BIG_IMAGE) {
            return TYPE_ITEM_SMALL_IMAGE;
        } else if (type == TYPE_ITEM_SMALL_IMAGE || type == TYPE_ITEM_DEFAULT) {
            return TYPE_ITEM_SMALL_IMAGE;
        } else if (type == TYPE_ITEM_THREE_SMALL_IMAGE) {
            return TYPE_ITEM_THREE_SMALL_IMAGE;
        } else if (type == TYPE_ITEM_NEWS_HEADER) {
            return TYPE_ITEM_NEWS_HEADER;
        } else if (type == TOP) {
            return TOP;
        } else if (type == TYPE_ITEM_ADS) {
            return TYPE_ITEM_ADS;
        } else if (type == TYPE_ITEM_COVID_IMAGE) {
            return TYPE_ITEM_COVID_IMAGE;
        } else if (type == TYPE_ITEM_NO_NETWORK) {
            return TYPE_ITEM_NO_NETWORK;
        } else if (type == TYPE_ITEM_REMIND_REFRESH) {
            return TYPE_ITEM_REMIND_REFRESH;
        }

        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // Total rows are the data rows plus mBottomCount footer rows; NEWS_POSTION adds nothing
        // while it is 0.
        int count = mData.size() + NEWS_POSTION;
        return count + mBottomCount;
    }

    /**
     * Inserts a placeholder bean whose REMIND_REFRESH type getItemViewType keeps, so it shows the
     * refresh prompt. A pos past the end is clamped to append; with 5 items and pos 8 the row is
     * added at index 5. A negative pos throws from List.add.
     */
    public void addInterestButton(int pos) {
        if (pos >= mData.size()) {
            pos = mData.size() + NEWS_POSTION;
        }
        ArticlesNewBean beanTemp = new ArticlesNewBean();
        beanTemp.setImgShowType(TYPE_ITEM_REMIND_REFRESH);
        mData.add(pos, beanTemp);
        notifyDataSetChanged();
    }

    /**
     * Positions above the current size are ignored, and pos equal to the size appends.
     * notifyDataSetChanged afterwards rebinds every row.
     */
    public void addNewsData(int pos, ArticlesNewBean data) {
        if (pos > mData.size()) return;
        mData.add(pos, data);
        notifyItemInserted(mData.size());
        notifyDataSetChanged();
    }

    /**
     * location must be a valid index into mData, or List.remove throws.
     */
    public void removeData(int location) {
        mData.remove(location);
        notifyItemRemoved(location);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Both loader holders set the root background's alpha to 0, so the inflated layout's root must
     * have a background.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
            loading_progress_img = itemView.findViewById(R.id.loading_progress_img);
            itemView.getBackground().setAlpha(0);
        }

        private ProgressBar loading_progress_img;
    }

    /**
     * Same layout as the TOP row; this holder also forces the loading_view_stub child visible.
     */
    public static class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(View itemView) {
            super(itemView);
            view = itemView.findViewById(R.id.loading_view_stub);
            view.setVisibility(View.VISIBLE);
            itemView.getBackground().setAlpha(0);
        }

        View view;
    }

    public static class NewsHeadViewHolder extends RecyclerView.ViewHolder {
        public NewsHeadViewHolder(View itemView) {
            super(itemView);
            textNewsTitle = itemView.findViewById(R.id.new_flew_head_title);
        }

        private void bindValues(boolean isDuringGetData) {
            if (textNewsTitle != null) {
                textNewsTitle.setText(R.string.zs_feeds);
            }
        }

        private TextView textNewsTitle;
    }

    /**
     * Removes the first bean equal to clickDataBean, if any, and refreshes the whole list; null is
     * ignored.
     */
    public void removeView(ArticlesNewBean clickDataBean) {
        if (clickDataBean == null) {
            return;
        }
        mData.remove(clickDataBean);
        notifyRemoveViewDataSetChanged();
    }

    /**
     * Exceptions from notifyDataSetChanged are logged instead of propagating to the caller.
     */
    private void notifyRemoveViewDataSetChanged() {
        try {
            notifyDataSetChanged();
        } catch (Exception e) {
            ZLog.e(TAG, "NewsFlowAdapter Exception : " + e);
        }
    }

    /**
     * Set by callers through setRefresh and cleared by loadFailData when a request fails.
     */
    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean refresh) {
        isRefresh = refresh;
    }

    /**
     * Promoted items are skipped, matching the non-promoted check in openLauncherNewsWithWeb. The
     * rest of the click fields go into a fastjson object wrapped in an array, with sort as the
     * item's index in mData (-1 if absent) and trackdata parsed from the bean's tracker string.
     */
    private void startReportToALiCloud(ArticlesNewBean clickDataBean) {
        if (clickDataBean.isPromoted()) {
            return;
        }

        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();

        object.put("newsid", clickDataBean.getNewsId());
        object.put("cp", clickDataBean.getContentProvider());
        object.put("requestid", clickDataBean.getRequestId() + "");
        object.put("groupid", clickDataBean.getGroupId() + "");
        object.put("sort", findPositionFromFeedNews(clickDataBean.getNewsId()) + "");
        object.put("trackdata", JSON.parse(clickDataBean.getTracker() + ""));
        array.add(object);
        int tab = getViewPagerNavId();
    }
}
