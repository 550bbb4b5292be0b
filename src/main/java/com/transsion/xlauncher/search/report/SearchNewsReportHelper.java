/*
 * Batches news-feed impression data from the search screen and reports clicks, hot-news events,
 * request and response status and page time. Reports go out as analytics events through
 * AthenaTracker (and once through ZSDataReportAnalytics), and as JSON POSTs through HttpClient to
 * feed tracking endpoints. handleMarkImp appends each newly seen item to shared builders and JSON
 * arrays. It flushes them when more than WAIT_REPORT_COUNT items are pending or when the caller
 * asks, and then resets that batch state. Clicks and the other events are posted one at a time.
 * postPageTime sends nothing until setPageStartTime and setPageEndTime have both stored nonzero
 * values.
 */
package com.transsion.xlauncher.search.report;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravotix.zeroscreen.bean.AthenaParamsBean;
import com.bravotix.zeroscreen.bean.HotNewsConfigBean;
import com.bravotix.zeroscreen.data_report.ReporterConstants;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.search.model.NewsCache;
import com.transsion.xlauncher.search.model.SearchNewsConfig;
import com.transsion.xlauncher.search.net.bean.FeedsNewsBean;

import analytics.AthenaTracker;
import analytics.BundleBuilder;
import app.launcher.util.ItelUtils;
import app.net.http.HttpClient;
import app.systembar.AppContextHolder;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.Serializable;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

@Keep
public class SearchNewsReportHelper implements Serializable {
    public static final String HOT_NEWS_BANNER = "1";
    public static final String HOT_NEWS_RUNNING_TEXT = "2";
    public static final String NEWS_FIRST_LOAD = "1";
    public static final String NEWS_MORE_LOAD = "2";
    /**
     * Pending impressions allowed before an automatic flush; the check is strictly greater, so
     * marking 5 items and then 4 more gives 9 > 8 and flushes.
     */
    private static final int WAIT_REPORT_COUNT = 8;
    public static final int SEARCH_REQUEST_CODE = 10001;
    public static final int SEARCH_RESULT_CODE = 10002;

    private final String TAG = "SearchReportHelper->";
    private final String SEARCH_FEEDS = "search_feeds";
    private final String SEARCH_FEEDS_RESPONSE = "search_feeds_response";
    private final String ZS_NEW_NEWSCARD_RT = "zs_new_newscard_rt";
    private final String ZS_NEWSCARD_CL_RT = "zs_newscard_cl_rt";
    private final String SEARCH_FEEDS_NEWSCARD_CL = "search_feeds_newscard_cl";
    private final String SEARCH_FEEDS_HOT_NEWS_CL = "search_feeds_banner_cl";
    private final String SEARCH_FEEDS_HOT_NEWS_EX = "search_feeds_banner_ex";
    private final String SEARCH_FEEDS_TS = "search_feeds_ts";
    private final String SEARCH_FEEDS_NEWSCARD_EX = "search_feeds_newscard_ex";
    private final String SEARCH_FEEDS_MORE_CL = "search_feeds_more_cl";
    private final String SEARCH_FEEDS_REQUEST = "search_feeds_request";
    private final String SEARCH_FEEDS_REPEAT = "search_feeds_repeat";
    /**
     * These public statics are read at each report call, so reassigning them changes every later
     * event and request body.
     */
    public static String FEED_APP_ID = "search";
    public static String FEED_FROM = "500";
    public static String FEED_SEARCH_CARD = "search_card";
    public static String FEED_SEARCH_LIST = "search_list";
    /**
     * Set by postNewsScene and never cleared by this class.
     */
    private boolean isNewsCardShowReport = false;
    /**
     * Items added since the last flush, counting items without an id too.
     */
    private int mWaitReportCount;
    /**
     * This builder and the two below hold comma-terminated lists; every entry is followed by a
     * comma, so a flushed string ends with one.
     */
    private StringBuilder mNewsIdStr = new StringBuilder();
    private StringBuilder mNewsCpStr = new StringBuilder();
    private StringBuilder mNewsSortStr = new StringBuilder();
    /**
     * Per-item JSON for the Athena impression event; createAthenaParamsRTBean serializes it into
     * the bean's news field.
     */
    private JSONArray jsonArray = new JSONArray();
    /**
     * Per-item JSON for the HTTP algorithm report; startReportALiCloud sends and empties it.
     */
    private JSONArray mReportJson = new JSONArray();
    /**
     * Zero means unset; postPageTime needs both times nonzero.
     */
    private Long pageStartTime = 0L;
    private Long pageEndTime = 0L;

    /**
     * Joins content ids with commas and no trailing comma, e.g. three items give "a,b,c"; an empty
     * list gives "" and a null list throws.
     */
    public String getNewsIds(List<HotNewsConfigBean.HotNewsInfo> list) {
        StringBuilder arrId = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                arrId.append(list.get(i).getContentId());
            }else{
                arrId.append(list.get(i).getContentId()).append(",");
            }
        }
        return arrId.toString();
    }
    /**
     * Builds 1-based positions, e.g. a list of three gives "1,2,3"; only the size is read, not the
     * items.
     */
    public String getNewsSorts(List<HotNewsConfigBean.HotNewsInfo> list) {
        StringBuilder arrId = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                arrId.append(i+ 1);
            }else{
                arrId.append(i + 1).append(",");
            }
        }
        return arrId.toString();
    }

    /**
     * Reads the shared jsonArray as it is at call time, so handleMarkImp must build the bean
     * before it replaces that array; cnt is the number of pieces in the split id string.
     */
    private AthenaParamsBean createAthenaParamsRTBean(String newsIds, String[] newsId, String cps){
        AthenaParamsBean bean = new AthenaParamsBean();
        bean.groupId = SearchNewsConfig.channelIdKey;
        bean.requestId = SearchNewsConfig.newsChannelId;
        bean.cnt = newsId.length;
        bean.newsId = newsIds;
        bean.source = "LauncherNews";
        bean.module = FEED_APP_ID;
        bean.feedFrom = FEED_FROM;
        bean.tab = NewsCache.getNewsNavId();
        bean.news = jsonArray.toString();
        bean.cps = cps;
        return bean;
    }

    /**
     * Marks items first..last (inclusive list indexes) as seen and queues each one not yet
     * reported. It flushes the queue when the pending count passes WAIT_REPORT_COUNT or reportNow
     * is true.
     */
    public void handleMarkImp(List<FeedsNewsBean.Feeds> newsList,String module, int first, int last, boolean reportNow) {
        try {
            if(newsList == null || newsList.isEmpty()) {
                return;
            }
            // An inverted range reports nothing, and with reportNow set it does not flush either.
            if(first > last) {
                return;
            }
            LauncherLog.i(TAG + " first: " + first + "===last: "+last );
            for (int i = first; i <= last; i++) {
                // Indexes outside the list are skipped one by one, so a range running past either
                // end still processes its valid part.
                if(i < 0 || i >= newsList.size()) {
                    LauncherLog.i(TAG + "handleMarkImp last: " + last +" ,first: " + first + " ,newsList.size: " + newsList.size());
                    continue;
                }
                FeedsNewsBean.Feeds articlesNewBean = newsList.get(i);
                // Items already marked by addToALiReportArray are skipped, so overlapping scroll
                // ranges count each item once.
                if(articlesNewBean == null || articlesNewBean.isImpReported()) continue;
                mWaitReportCount ++;
                LauncherLog.i(TAG + "articlesNewBean: " + articlesNewBean.getTitle() + "===newsId: " + articlesNewBean.getId());
                LauncherLog.i(TAG + "handleMarkImp, mWaitReportCount: " + mWaitReportCount);
                String newsId = articlesNewBean.getId();
                String cp = articlesNewBean.getContentProvider();
                if(!TextUtils.isEmpty(cp)) {
                    mNewsCpStr.append(cp).append(",");
                }
                // The sort position is recorded even when the id is empty, so sorts can hold more
                // entries than newsIds.
                mNewsSortStr.append(i + 1).append(",");
                if(!TextUtils.isEmpty(newsId)) {
                    mNewsIdStr.append(newsId).append(",");
                    JSONObject newsMessage = new JSONObject();
                    newsMessage.put("newsid_list", newsId);
                    // Position is always 0 here; the 1-based place goes into sort instead.
                    newsMessage.put("position_list", Integer.valueOf(0));
                    newsMessage.put("cp", cp);
                    newsMessage.put("sort", Integer.valueOf(i + 1));
                    jsonArray.add(newsMessage);
                }
                // Adds the item to the HTTP batch and marks it reported, whether or not it has an
                // id.
                addToALiReportArray(articlesNewBean, i);
            }
            // Flush once enough impressions are collected, or when asked to report now
            if(mWaitReportCount > WAIT_REPORT_COUNT || reportNow) {
                // The strings keep their trailing comma; split drops the trailing empty piece, so
                // "a,b," gives two ids and cnt 2.
                String newsIds = mNewsIdStr.toString();
                String cps = mNewsCpStr.toString();
                String sorts = mNewsSortStr.toString();
                String[] newsId = newsIds.split(",");
                LauncherLog.i(TAG + "newsBean newsId: " + newsIds + "===size: " + newsId.length);
                // With no ids collected, the Athena events are skipped, but the HTTP batch below
                // is still sent.
                if(!TextUtils.isEmpty(newsIds)) {
                    reportAthenaNewsPVRT(createAthenaParamsRTBean(newsIds, newsId, cps));
                    reportAthenaNewsEx(newsId.length, module, newsIds, cps, sorts);
                }
                startReportALiCloud();
                mWaitReportCount = 0;
                // A new array is used, not clear(), because the bean has already copied its text
                // and nothing else holds the old one.
                jsonArray = new JSONArray();
                mNewsIdStr.delete(0, mNewsIdStr.length());
                mNewsCpStr.delete(0, mNewsCpStr.length());
                mNewsSortStr.delete(0, mNewsSortStr.length());
            }

        } catch (Exception e) {
            // Any exception is only logged, so the builders may be left partly filled until the
            // next flush.
            LauncherLog.e(TAG +"Exception: "+e);
        }
    }

    /**
     * Posts one hot-news impression with feedFrom fixed to "510", not FEED_FROM, and skips the
     * request when ItelUtils.hasEnoughStorage is false.
     */
    public void handleReportALiCloudForHot(String newsId) {
        if (!ItelUtils.hasEnoughStorage()) return;
        JSONObject reqJson = new JSONObject();
        reqJson.put("country", Utils.country());
        reqJson.put("newsId", newsId);
        reqJson.put("feedFrom", "510");
        String requestEvent = reqJson.toString();
        LauncherLog.i("Search handleReportALiCloudForHot reqJson: " + requestEvent);
        PostRequest reqBuilder = HttpClient.post("https://feeds.example/multifeedapi/content/track/algorithm");
        reqBuilder.tag("ZeroScreen_News");
        BaseRequest baseRequest = reqBuilder;
        ((PostRequest) baseRequest).jsonBody(requestEvent);
        ((PostRequest) baseRequest).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LauncherLog.i("Search handleReportALiCloud response: " + response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                onErrorClose(response);
                LauncherLog.i("Search handleReportALiCloudForHot Throwable: " + e);
            }
        });
    }

    /**
     * Same body and storage check as handleReportALiCloudForHot, but sent to the plain track
     * endpoint as a click.
     */
    public void handleReportALiClickForHot(String newsId) {
        if (!ItelUtils.hasEnoughStorage()) return;
        JSONObject reqJson = new JSONObject();
        reqJson.put("country", Utils.country());
        reqJson.put("newsId", newsId);
        reqJson.put("feedFrom", "510");
        String requestEvent = reqJson.toString();
        LauncherLog.i("Search handleReportALiClickForHot reqJson: " + requestEvent);
        PostRequest reqBuilder = HttpClient.post("https://feeds.example/multifeedapi/content/track");
        reqBuilder.tag("ZeroScreen_News");
        BaseRequest baseRequest = reqBuilder;
        ((PostRequest) baseRequest).jsonBody(requestEvent);
        ((PostRequest) baseRequest).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LauncherLog.i("Search handleReportNewsClick response: " + response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                LauncherLog.i("Search handleReportALiClickForHot Throwable: " + e);
                super.onError(call, response, e);
                onErrorClose(response);
            }
        });
    }

    /**
     * Sends an event of the given name with a body of the form {"gazj":…,"event":…,"eparam":{cnt,
     * feedfrom, news, tab, entrance, channel}}. It skips the request when storage is low.
     */
    public void handleReportALiCloud(String event, JSONArray newsList) {
        if (!ItelUtils.hasEnoughStorage()) return;
        JSONObject requestData = new JSONObject();
        requestData.put("gazj", Utils.getGAID());
        requestData.put("event", event);
        JSONObject data = new JSONObject();
        // cnt is the array size, e.g. a flushed batch of 9 items sends 9.
        data.put("cnt", newsList.size());
        data.put("feedfrom", FEED_FROM);
        data.put("news", newsList);
        data.put("tab", NewsCache.getNewsNavId());
        data.put("entrance", FEED_APP_ID);
        data.put("channel", FEED_APP_ID);
        requestData.put("eparam", data);
        // The body is turned into a string here, so the caller may change or clear newsList once
        // this returns.
        String requestEvent = requestData.toString();
        // Backslashes are stripped only in the log line, not in the body sent.
        LauncherLog.i("Search handleReportALiCloud newJson: "+requestEvent.replaceAll("\\\\",""));
        PostRequest reqBuilder = HttpClient.post("https://feeds.example/multifeedapi/content/track/algorithm");
        reqBuilder.tag("ZeroScreen_News");
        BaseRequest baseRequest = reqBuilder;
        ((PostRequest) baseRequest).jsonBody(requestEvent);
        ((PostRequest) baseRequest).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LauncherLog.i("Search handleReportALiCloud response: " + response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                onErrorClose(response);
                LauncherLog.i("Search handleReportALiCloud Throwable: " + e);
            }
        });
    }

    /**
     * Wraps one clicked item in a single-element array and sends it as a click event; the storage
     * check happens inside handleReportALiCloud.
     */
    public void handleReportAliClick(FeedsNewsBean.Feeds articlesNewBean, int pos) {
        JSONObject dataJson = new JSONObject();
        JSONArray dataArray = new JSONArray();
        dataJson.put("newsid", articlesNewBean.getId());
        dataJson.put("cp", articlesNewBean.getContentProvider());
        dataJson.put("requestid", SearchNewsConfig.newsChannelId);
        dataJson.put("groupid", SearchNewsConfig.channelIdKey);
        dataJson.put("sort", pos + 1);
        // Concatenating "" turns a null tracker into the text "null" before it is parsed.
        dataJson.put("trackdata", JSON.parse(articlesNewBean.getTracker()+""));
        dataArray.add(dataJson);
        handleReportALiCloud(ZS_NEWSCARD_CL_RT, dataArray);
    }

    /**
     * Posts a click with device, locale and build details; newsId goes through Utils.getLongStr,
     * and uid, lng and lat are always 0.
     */
    public void handleReportAwsClick(String newsId) {
        if(!ItelUtils.hasEnoughStorage()) return;
        JSONObject reqJson = new JSONObject();
        reqJson.put("gaid", Utils.getGAID());
        reqJson.put("uid", Integer.valueOf(0));
        reqJson.put("appId", FEED_APP_ID);
        reqJson.put("country", Utils.country());
        reqJson.put("language", Utils.getLanguage());
        reqJson.put("brand", Build.BRAND);
        reqJson.put("model", Build.MODEL);
        reqJson.put("osVersion", Build.VERSION.RELEASE);
        reqJson.put("appVersion", Utils.getVersionCode(AppContextHolder.getAppContext()));
        reqJson.put("imsi", Utils.getIMSI());
        reqJson.put("imei", Utils.getIMEI());
        reqJson.put("lng", Integer.valueOf(0));
        reqJson.put("lat", Integer.valueOf(0));
        reqJson.put("timeZone", DeviceUtil.getTimeZone());
        reqJson.put("timestamp", System.currentTimeMillis());
        reqJson.put("newsId", Utils.getLongStr(newsId));
        reqJson.put("groupId", SearchNewsConfig.channelIdKey);
        reqJson.put("feedFrom", FEED_FROM);
        reqJson.put("requestId", SearchNewsConfig.newsChannelId);
        String requestEvent = reqJson.toString();
        LauncherLog.i("Search handleReportNewsClick reqJson: " + requestEvent);
        PostRequest reqBuilder = HttpClient.post("https://feeds.example/multifeedapi/content/track");
        reqBuilder.tag("ZeroScreen_News");
        BaseRequest baseRequest = reqBuilder;
        ((PostRequest) baseRequest).jsonBody(requestEvent);
        ((PostRequest) baseRequest).execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LauncherLog.i("Search handleReportNewsClick response: " + response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                LauncherLog.i("Search handleReportNewsClick Throwable: " + e);
                super.onError(call, response, e);
                onErrorClose(response);
            }
        });
    }

    /**
     * Closes the response, if any, on error; a failure while closing is only logged.
     */
    private void onErrorClose(Response response) {
        try {
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            LauncherLog.e("HttpRequestUtil Exp: " + e);
        }
    }

    /**
     * Adds one item to the shared HTTP batch and marks the bean reported, which the skip in
     * handleMarkImp relies on. It returns the shared array itself, not a copy.
     */
    private JSONArray addToALiReportArray(FeedsNewsBean.Feeds articlesNewBean, int position) {
        JSONObject newsList = new JSONObject();
        newsList.put("newsid", articlesNewBean.getId());
        newsList.put("cp", articlesNewBean.getContentProvider());
        newsList.put("requestid", SearchNewsConfig.newsChannelId);
        newsList.put("groupid", SearchNewsConfig.channelIdKey);
        newsList.put("trackdata", JSON.parse(articlesNewBean.getTracker()+""));
        // sort is a string here, while the Athena JSON in handleMarkImp stores it as an Integer.
        newsList.put("sort", (position + 1) + "");
        mReportJson.add(newsList);
        articlesNewBean.markImpReported();
        return mReportJson;
    }

    /**
     * Sends the pending batch, if any, and then empties it. The array is cleared even when
     * handleReportALiCloud returned early for low storage, so those entries are dropped.
     */
    public void startReportALiCloud() {
        if(mReportJson.size()>0) {
            handleReportALiCloud(ZS_NEW_NEWSCARD_RT, mReportJson);
            mReportJson.clear();
        }
    }

    /**
     * Posts the scene event and raises the flag that isNewsCardShowReport returns.
     */
    public void postNewsScene(String scene) {
        isNewsCardShowReport = true;
        BundleBuilder eventParams = BundleBuilder.create();
        eventParams.putString("SCENE", scene);
        AthenaTracker.postRawEvent(SEARCH_FEEDS, eventParams.getBundle());
    }
    public boolean isNewsCardShowReport() {
        return isNewsCardShowReport;
    }

    /**
     * Reports the absolute gap between end and start, e.g. start 1000 and end 4000 give "3000" in
     * either order. Both times are then reset so each pair is reported once.
     */
    public void postPageTime() {
        if(pageStartTime == 0 || pageEndTime==0) return;
        String length = ""+Math.abs(pageEndTime-pageStartTime);
        pageStartTime = pageEndTime = 0L;
        BundleBuilder eventParams = BundleBuilder.create();
        eventParams.putString("length", length);
        eventParams.putString("tab", NewsCache.getNewsNavId());
        AthenaTracker.postRawEvent(SEARCH_FEEDS_TS, eventParams.getBundle());
    }

    /**
     * Posts an event with an empty bundle.
     */
    public void postNewsListRepeat() {
        AthenaTracker.postRawEvent(SEARCH_FEEDS_REPEAT, BundleBuilder.create().getBundle());
    }
    /**
     * position is 0-based; sort is sent as position + 1, e.g. 0 becomes "1".
     */
    public void postNewsClick(String module, String newsId, String cp, int position) {
        BundleBuilder eventParams = BundleBuilder.create();
        eventParams.putString("module", module);
        eventParams.putString("newsid", newsId);
        eventParams.putString("cp", cp);
        eventParams.putString("sort", position+1+"");
        AthenaTracker.postRawEvent(SEARCH_FEEDS_NEWSCARD_CL, eventParams.getBundle());
    }

    /**
     * Same 1-based sort as postNewsClick, with the operation type and the fixed app id added.
     */
    public void postHotNewsClick(String type, String newsId, String operationType, int position) {
        BundleBuilder eventParams = BundleBuilder.create();
        eventParams.putString("module", type);
        eventParams.putString("newsid", newsId);
        eventParams.putString("operation_type", operationType);
        eventParams.putString("appid", FEED_APP_ID);
        eventParams.putString("sort", position+1+"");
        AthenaTracker.postRawEvent(SEARCH_FEEDS_HOT_NEWS_CL, eventParams.getBundle());
    }

    public void postMoreClick(){
        BundleBuilder eventParams = BundleBuilder.create();
        AthenaTracker.postRawEvent(SEARCH_FEEDS_MORE_CL, eventParams.getBundle());
    }

    public void postNewsRequest(String status) {
        BundleBuilder eventParams = BundleBuilder.create();
        eventParams.putString("STATUS", status);
        AthenaTracker.postRawEvent(SEARCH_FEEDS_REQUEST, eventParams.getBundle());
    }

    /**
     * Maps 200, 500, 2001 and 2002 to types "1" to "4"; e.g. 404 maps to nothing and posts no
     * event.
     */
    public void postNewsResponse(int code) {
        // Response code to report type; other codes are not reported
        String status = null;
        if(code == 200) {
            status = "1";
        }else if(code == 500) {
            status = "2";
        }else if(code == 2001) {
            status = "3";
        }else if(code == 2002) {
            status = "4";
        }
        if(status == null) return;
        BundleBuilder eventParams = BundleBuilder.create();
        eventParams.putString("TYPE", status);
        AthenaTracker.postRawEvent(SEARCH_FEEDS_RESPONSE, eventParams.getBundle());
    }

    /**
     * Posts a single-click event, so cnt is always 1 and results is always "Success"; any
     * exception is only logged.
     */
    public void reportAthenaNewsClickRt(FeedsNewsBean.Feeds articlesNewBean, int position) {
        try {
            Bundle params = new Bundle();
            params.putInt("cnt", 1);
            params.putString("module", FEED_APP_ID);
            params.putString("newsid", articlesNewBean.getId());
            params.putString("cp", articlesNewBean.getContentProvider());
            params.putString("groupid", SearchNewsConfig.channelIdKey);
            params.putString("requestid", SearchNewsConfig.newsChannelId);
            params.putString("feedfrom", FEED_FROM);
            params.putString("sort", position + 1+ "");
            params.putString("tab", NewsCache.getNewsNavId());
            params.putString("channel", FEED_APP_ID);
            params.putString("results", "Success");
            params.putString("entrance", FEED_APP_ID);
            LauncherLog.i("Search reportAthenaNewsClickRt: " + params.toString());
            AthenaTracker.postRawEvent(ZS_NEWSCARD_CL_RT, params);
        } catch (Exception e) {
            LauncherLog.i("Search reportAthenaNewsClickRt: " + e);
        }
    }

    /**
     * Unlike the other events, this one goes through ZSDataReportAnalytics with
     * ReporterConstants.TID and carries only the id, feedFrom and country.
     */
    public void reportAthenaNewsClickRtForHot(String newsId, String feedFrom) {
        try {
            Bundle params = new Bundle();
            params.putString("newsid", newsId);
            params.putString("feedfrom", feedFrom);
            params.putString("country", Utils.country());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, ZS_NEWSCARD_CL_RT, params);
        } catch (Exception e) {
            LauncherLog.e(" Search reportAthenaNewsClickRtForHot: " + e);
        }
    }

    /**
     * Copies the bean built by createAthenaParamsRTBean into a bundle; channel and entrance are
     * always FEED_APP_ID.
     */
    public void reportAthenaNewsPVRT(AthenaParamsBean bean) {
        try {
            Bundle params = new Bundle();
            params.putInt("cnt", bean.cnt);
            params.putString("module", bean.module);
            params.putString("newsid", bean.newsId);
            params.putString("cp", bean.cps);
            params.putString("news", bean.news);
            params.putString("channel", FEED_APP_ID);
            params.putString("tab", bean.tab);
            params.putString("groupid", bean.groupId);
            params.putString("feedfrom", bean.feedFrom);
            params.putString("requestid", bean.requestId);
            params.putString("entrance", FEED_APP_ID);
            LauncherLog.i(" Search reportAthenaNewsPVRT: " + params.toString());
            AthenaTracker.postRawEvent(ZS_NEW_NEWSCARD_RT, params);
        } catch (Exception e) {
            LauncherLog.e(" Search reportAthenaNewsPVRT: " + e);
        }
    }

    /**
     * Sends the same event name as reportAthenaNewsPVRT, but with only the id, the caller's
     * feedFrom and the country.
     */
    public void reportAthenaNewsPVRTForHot(String newsId, String feedFrom) {
        try {
            Bundle params = new Bundle();
            params.putString("newsid", newsId);
            params.putString("feedfrom", feedFrom);
            params.putString("country", Utils.country());
            LauncherLog.i(" Search reportAthenaNewsPVRTForHot: " + params.toString());
            AthenaTracker.postRawEvent(ZS_NEW_NEWSCARD_RT, params);
        } catch (Exception e) {
            LauncherLog.e(" Search reportAthenaNewsPVRTForHot: " + e);
        }
    }

    /**
     * The caller supplies cnt, newsId and sort already formatted; nothing here checks that they
     * agree.
     */
    public void reportAthenaHotNewsEx(int cnt, String module, String newsId, String sort, String operationType) {
        try {
            Bundle params = new Bundle();
            params.putInt("cnt", cnt);
            params.putString("module", module);
            params.putString("newsid", newsId);
            params.putString("operation_type", operationType);
            params.putString("appid", FEED_APP_ID);
            params.putString("sort", sort);
            LauncherLog.i(" Search reportAthenaHotNewsEx: " + params.toString());
            AthenaTracker.postRawEvent(SEARCH_FEEDS_HOT_NEWS_EX, params);
        } catch (Exception e) {
            LauncherLog.e(" Search reportAthenaHotNewsEx: " + e);
        }
    }

    /**
     * Called from the handleMarkImp flush with the split id count and the comma-terminated cp and
     * sort strings.
     */
    public void reportAthenaNewsEx(int cnt, String module, String newsId, String cp, String sort){
        try {
            Bundle params = new Bundle();
            params.putInt("cnt", cnt);
            params.putString("module", module);
            params.putString("newsid", newsId);
            params.putString("cp", cp);
            params.putString("sort", sort);
            LauncherLog.i(" Search reportAthenaNewsEx: "+ params.toString());
            AthenaTracker.postRawEvent(SEARCH_FEEDS_NEWSCARD_EX, params);
        } catch (Exception e) {
            LauncherLog.e(" Search reportAthenaNewsEx: "+ e);
        }
    }

    /**
     * Stored as is; postPageTime treats 0 as unset, and a null value makes its comparison throw.
     */
    public void setPageStartTime(Long pageStartTime) {
        this.pageStartTime = pageStartTime;
    }

    /**
     * Must be nonzero, along with the start time, for postPageTime to report.
     */
    public void setPageEndTime(Long pageEndTime) {
        this.pageEndTime = pageEndTime;
    }

}
