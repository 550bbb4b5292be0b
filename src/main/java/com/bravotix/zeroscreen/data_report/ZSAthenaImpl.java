/*
 * Builds analytics events for news feed, ad, settings, location, operating-slot and
 * game-recommendation activity, and hands each one to ZSDataReportAnalytics.postAthenaEvent or
 * postAthenaCountEvent under one of the ReporterConstants ids. Each report method fills a fresh
 * Bundle from its arguments plus context read at call time: the network type from Utils, the news
 * source saved in preferences, and a "ready" or "null" flag from isNewsEmpty. Several methods add
 * news-specific keys only when the saved or passed source contains "LauncherNews", and
 * getRefreshType turns an integer refresh mode into the label that is sent. Every report method
 * except reportAthenaZSEffectivePV catches Exception and only logs it, so a bad argument drops
 * that one event instead of reaching the caller. The class also keeps a volatile in-memory copy of
 * the saved news card json, which is loaded and cleared through tasks posted to a handler thread.
 */
package com.bravotix.zeroscreen.data_report;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.bean.AthenaParamsBean;
import com.bravotix.zeroscreen.datamodel.hotnews.ZsHotNewsBean;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import ads.athena.Analytics;
import app.systembar.AppContextHolder;

/**
 * All members are static and the class holds no per-call state, so callers use it as a set of
 * functions; the only shared mutable value is sNewsCardDataCache.
 */
public class ZSAthenaImpl {
    /**
     * Log tag for every log line in this class except the two game recommendation methods, which
     * log under "AZAthena:" instead.
     */
    public static final String TAG = "ZSAthenaImpl";

    /**
     * 点击请求结果成功与失败
     *
     * @param context
     * @param reason      原因
     * @param refreshMode 刷新模式
     * @param tab         频道
     */
    public static void reportAthenaRequestResult(Context context, String reason, int refreshMode, String tab, String entrance) {
        // Passing the fixed result "Fail" means the full overload's "Success"-only branch never
        // runs, so tab and the empty newsId and cp are never added; only nettype, result, reason,
        // type, newsready, source, channel and entrance reach the event.
        reportAthenaRequestResult(context, "Fail", reason, refreshMode, "", "", tab, entrance);
    }

    /**
     * 点击请求结果成功与失败
     *
     * @param context
     * @param result      结果
     * @param reason      原因
     * @param refreshMode 刷新模式
     * @param entrance    入口
     * @param newsId      新闻Id
     * @param cp          新闻提供商
     * @param tab         频道
     */
    public static void reportAthenaRequestResult(Context context, String result, String reason, int refreshMode, String newsId, String cp, String tab, String entrance) {
        // The result is compared with "Success" exactly and case-sensitively, so "success" or
        // "SUCCESS" count as not successful; a null result throws inside the try at that
        // comparison and the event is dropped after the error is logged.
        try {
            // The integer mode is mapped by getRefreshType, for example 1 becomes "drop_down", 2
            // or 7 become "pull_up", and any value outside 0 to 7 becomes an empty string rather
            // than failing.
            String refreshType = getRefreshType(refreshMode);
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("result", result);
            bundle.putString("reason", reason);
            bundle.putString("type", refreshType);
            // The ready flag is read from preferences at the moment of the call through
            // isNewsEmpty, not from sNewsCardDataCache, so it reflects what has been saved rather
            // than what is in memory.
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            // The source is read once and reused both for the "source" key and for the gate below,
            // so both always agree within one event.
            String source = Utils.getNewsSourceFromSp();
            bundle.putString("source", source);
            bundle.putString("channel", "zs");
            bundle.putString("entrance", entrance);
            // Both conditions must hold for the per-article keys: a source containing
            // "LauncherNews" with result "Success" adds newsid, cp and tab, while the same source
            // with result "Fail", or any other source with "Success", sends the event without
            // them.
            if (Utils.isContainSource(source, "LauncherNews") && result.equals("Success")) {
                bundle.putString("newsid", newsId);
                bundle.putString("cp", cp);
                bundle.putString("tab", tab);
            }

            ZLog.d(TAG, "reportAthenaRequestResult: " + bundle.toString());
            // Posted under TID_O, the same id as the refresh, browse and config request events,
            // while most detail-page and ad events below use TID.
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_news_request_result", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }

    }

    /**
     * 点击新闻在内容刷次数
     *
     * @param context
     * @param count
     */
    public static void reportAthenaNewsBrowse(Context context, int count) {
        // The count goes in as an int under "nums", unlike most values in this class which are
        // sent as strings, so a receiver must read it with the matching type.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putInt("nums", count);
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_news_browse", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    /**
     * 刷新触发
     *
     * @param context
     * @param refreshMode
     */
    public static void reportAthenaRefresh(int refreshMode, Context context, String entrance) {
        try {
            // Uses the same mode-to-label mapping as the request result event, so a refresh and
            // its following result carry the same "type" value for the same mode.
            String refreshType = getRefreshType(refreshMode);
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("type", refreshType);
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            // The entrance is copied as given, null included; Bundle accepts null strings, so a
            // missing entrance is sent as an absent value rather than causing an error.
            bundle.putString("entrance", entrance);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_news_refresh", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    /**
     * 新闻最大展示时间
     *
     * @param time
     * @param athenaParamsBean
     */
    public static void reportAthenaNewsReadTime(long time, AthenaParamsBean athenaParamsBean) {
        try {
            // A zero or negative duration is logged as an error and no event is posted, so only
            // positive durations are ever reported; for example time 0 returns here and time 1500
            // continues.
            if (time <= 0) {
                ZLog.e(TAG, "time is <=0 ; time= " + time);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("dur", time);
            // The ready flag and source come from the bean captured by the caller instead of being
            // read now; a null bean throws here and is caught, but only after the time check, so
            // time 0 with a null bean just returns.
            bundle.putString("newsready", athenaParamsBean.isNewsReady);
            bundle.putString("source", athenaParamsBean.source);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_news_show_dur", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaNewsReadTime: " + e);
        }
    }

    /**
     * 进入新闻tab
     *
     * @param tabName
     * @param source
     */
    public static void reportAthenaNewsTabPv(String tabName, String source, String entrance) {
        try {
            // Unlike most events, this one is gated on the saved source before building anything:
            // when the source lacks "LauncherNews" the method returns without posting or logging.
            String newsSourceFromSp = Utils.getNewsSourceFromSp();
            if (!Utils.isContainSource(newsSourceFromSp, "LauncherNews")) {
                return;
            }
            Bundle bundle = new Bundle();
            // There is no Context parameter, so the network type is read through the application
            // context held by AppContextHolder.
            bundle.putString("nettype", Utils.getNetworkType(AppContextHolder.getAppContext()));
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("tab", tabName);
            // The argument named source is sent under "location", not "source"; the saved news
            // source is used only for the gate above.
            bundle.putString("location", source);
            bundle.putString("entrance", entrance);
            ZLog.d(TAG, "reportAthenaNewsTabPv: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_tab_show", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    /**
     * 新闻 详情页分享按钮的点击
     */
    public static void reportAthenaNewsDetailShareClick() {
        try {
            // No parameters are attached; a null bundle is passed straight to postAthenaEvent, as
            // reportAthenaSetting and reportAthenaActionIcon also do.
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_newsdetail_share", null);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    /**
     * 分享按钮
     *
     * @param context
     * @param entrance 新闻type
     * @param newsId   新闻id
     */
    public static void reportAthenaShareClick(Context context, String entrance, String newsId) {
        try {
            Bundle bundle = new Bundle();
            // The entrance argument carries the news type per the Javadoc, and the id is sent as
            // given; no source or ready flag is added to this event.
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("entrance", entrance);
            bundle.putString("newsid", newsId);
            ZLog.d(TAG, "reportAthenaShareClick: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_news_share_cl", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaShareClick: " + e);
        }
    }

    /**
     * 新闻 详情页阅读时间
     *
     * @param time
     * @param newsId
     * @param cp
     * @param tab
     * @param entrance
     */
    public static void reportAthenaNewsDetailReadTime(long time, String newsId, String cp, String tab, String entrance) {
        try {
            Bundle bundle = new Bundle();
            // The source is fixed to "LauncherNews" rather than read from preferences, so this
            // event always looks as if it came from that source whatever is saved.
            bundle.putString("source", "LauncherNews");
            // The duration goes in as a long under "length" and is not checked, so zero or
            // negative times are sent as they are, unlike reportAthenaNewsReadTime which drops
            // them.
            bundle.putLong("length", time);
            bundle.putString("newsid", newsId);
            bundle.putString("cp", cp);
            bundle.putString("tab", tab);
            bundle.putString("entrance", entrance);
            ZLog.d(TAG, "reportAthenaNewsDetailReadTime: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_newsdetail_readtime", bundle);

        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaNewsDetailReadTime: " + e);
        }
    }

    /**
     * 新闻 详情页阅读百分比
     *
     * @param percentage
     */
    public static void reportAthenaNewsDetailReadPercent(float percentage, AthenaParamsBean athenaParamsBean) {
        try {
            Bundle bundle = new Bundle();
            // The source comes from the bean passed in; a null bean throws here and the event is
            // dropped after logging.
            bundle.putString("source", athenaParamsBean.source);
            // The percentage is sent as a float under "pct" with no range check, so whatever scale
            // the caller uses, such as 0.75 or 75, reaches the event unchanged.
            bundle.putFloat("pct", percentage);
            ZLog.d(TAG, "reportAthenaNewsDetailReadPercent: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_newsdetail_readpercent", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaNewsDetailReadPercent: " + e);
        }
    }

    /**
     * 新闻详情页等待时间
     *
     * @param time
     * @param newsId
     * @param cp
     */
    public static void reportAthenaNewsDetailWaitTime(long time, String newsId, String cp) {
        try {
            Bundle bundle = new Bundle();
            // Like the read time event, the source is fixed and the time is not validated before
            // being sent under "length".
            bundle.putString("source", "LauncherNews");
            bundle.putLong("length", time);
            bundle.putString("newsid", newsId);
            bundle.putString("cp", cp);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_newsdetail_waittime", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    /**
     * 作者头像点击数
     */
    public static void reportAthenaAuthorPhotoClick() {
        try {
            Bundle bundle = new Bundle();
            // The only parameter is the fixed source, so every call produces an identical event.
            bundle.putString("source", "LauncherNews");
            ZLog.d(TAG, "reportAthenaAuthorPhotoClick: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_newsdetail_author_click", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaAuthorPhotoClick: " + e);
        }
    }

    /**
     * 新闻详情页加载完成数
     *
     * @param result    结果，是否加载完成
     * @param newsId
     * @param feedFrom
     * @param cp
     * @param tab
     * @param entrance
     */
    public static void reportAthenaNewsDetailImp(boolean result, String newsId, String feedFrom, String cp, String tab, String entrance) {
        try {
            Bundle bundle = new Bundle();
            // The ready flag is fixed to "ready" instead of being read through isNewsEmpty, and
            // the boolean becomes "success" or "fail" under "results".
            bundle.putString("newsready", "ready");
            bundle.putString("results", result ? "success" : "fail");
            bundle.putString("source", "LauncherNews");
            bundle.putString("newsid", newsId);
            bundle.putString("feedfrom", feedFrom);
            bundle.putString("cp", cp);
            bundle.putString("tab", tab);
            bundle.putString("entrance", entrance);
            ZLog.d(TAG, "reportAthenaNewsDetailImp: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_newsdetail_imp", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaNewsDetailImp: " + e);
        }
    }

    /**
     * The reason argument is sent under "results", the same key the ntc config request uses for
     * its result, while the source and ready flag are read at call time.
     */
    public static void reportAthenaNewsConfigRequest(Context context, String reason) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("results", reason);
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_news_configrequest_result", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }

    }

    /**
     * 超市埋点
     *
     * @param context
     */
    public static void reportAthenaNtcClick(Context context) {
        // Sent as a count event with its own id and no bundle; the context argument is not read.
        try {
            ZSDataReportAnalytics.postAthenaCountEvent(ReporterConstants.TID_NTC_CL, "zs_news_ntc_cl");
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    /**
     * ntc配置结果
     *
     * @param context
     * @param result
     * @param reason
     */
    public static void reportAthenaNtcConfigRequest(Context context, String result, String reason) {
        // Unlike the news config event, the result and the reason travel under separate keys,
        // "results" and "reason".
        try {
            Bundle bundle = new Bundle();
            bundle.putString("results", result);
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            bundle.putString("reason", reason);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_news_ntcrequest_result", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }

    }

    /**
     * A counter event under its own id, paired with reportAthenaNtcClick; the context argument is
     * not read.
     */
    public static void reportAthenaNtcShow(Context context) {
        try {
            ZSDataReportAnalytics.postAthenaCountEvent(ReporterConstants.TID_NTC_SHOW, "zs_news_ntc_show");
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }

    }

    public static void reportAthenaAdShow(int ad_order_id, String ad_id, String ad_source, long time) {
        try {
            Bundle bundle = new Bundle();

            // The ad fields are sent as passed; the order id is turned into a string for "sort",
            // for example 3 becomes "3", and the time goes in as a long under "length".
            bundle.putString("ad_source", ad_source);
            bundle.putString("ad_id", ad_id);
            bundle.putString("sort", ad_order_id + "");
            bundle.putLong("length", time);
            ZLog.d(TAG, "reportAthenaAdShow: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_ad_show", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaAdAsk(int ad_order_id, String ad_id, String result, String ad_source, long time) {
        try {
            Bundle bundle = new Bundle();

            // The result flag starts as "0" and is overwritten with "1" only when the passed
            // result is null or empty; for example result "timeout" sends "0" with reason
            // "timeout", while result "" sends "1" with an empty reason, so here the argument
            // carries a failure reason.
            bundle.putString("result", "0");
            if (TextUtils.isEmpty(result)) {
                bundle.putString("result", "1");
            }
            bundle.putString("reason", result);
            bundle.putString("ad_source", ad_source);
            bundle.putString("ad_id", ad_id);
            bundle.putString("sort", ad_order_id + "");
            bundle.putLong("length", time);
            ZLog.d(TAG, "reportAthenaAdAsk: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_ad_ask", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaAdClick(int ad_order_id, String ad_id, String ad_source) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ad_source", ad_source);
            bundle.putString("ad_id", ad_id);
            bundle.putString("sort", ad_order_id + "");
            ZLog.d(TAG, "reportAthenaAdClick: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_ad_cl", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaNewsSideSlip() {
        try {
            Bundle bundle = new Bundle();
            // No Context parameter, so the network type is read through the application context
            // holder, as in reportAthenaNewsTabPv.
            bundle.putString("nettype", Utils.getNetworkType(AppContextHolder.getAppContext()));
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_news_sideslip", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaHomeSlipe() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            // The event name is spelled "zs_new_home_slipe" and must match what the receiving side
            // expects, so it should not be corrected locally.
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_new_home_slipe", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaLocReqEx(int win) {
        try {
            Bundle bundle = new Bundle();
            // The window value is sent as an int under "win" with no other keys.
            bundle.putInt("win", win);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "loc_req_ex", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaLocWar1(int permissionType, String result) {
        try {
            ZLog.d(TAG, "reportAthenaLocWar1 permissionType: " + permissionType + "===result: " + result);
            Bundle bundle = new Bundle();
            // The permission type is sent under the same "win" key that reportAthenaLocReqEx uses,
            // next to the result string.
            bundle.putInt("win", permissionType);
            bundle.putString("result", result);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "loc_war_1", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaLocWar2(String result) {
        try {
            Bundle bundle = new Bundle();
            // Only the result string is sent; no window or permission value is attached to this
            // second location event.
            bundle.putString("result", result);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "loc_war_2", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaActionIcon(Context context, String type) {
        try {
            // The type argument is used as the event name itself, not as a parameter, so each
            // distinct type string is a separate event; no bundle is attached and the context is
            // not read.
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, type, null);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaCoinIcon(Context context, String type) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            // Same as reportAthenaActionIcon, the type is the event name, but here the network
            // type is attached.
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, type, bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportTabClickEvent(String result, String location, String entrance) {
        try {
            Bundle bundle = new Bundle();
            // The argument named result is sent as the tab name, and the log line runs after
            // posting, so a throw from postAthenaEvent skips the log and goes to the catch.
            bundle.putString("tab", result);
            bundle.putString("location", location);
            bundle.putString("entrance", entrance);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_tab_cl", bundle);
            ZLog.d(TAG, "reportTabClickEvent: " + bundle.toString());
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaNewsClick(Context context, String type, ArticlesNewBean bean, String tab, String sort, String entrance) {
        try {
            // Promoted articles produce no click event at all; a null bean throws here and is
            // caught, so nothing is posted either.
            if (bean.isPromoted()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("name", "news");
            bundle.putString("type", type);
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            // The saved source is read once, used for the gate and then sent under "source" on
            // every path, whether or not the per-article keys were added.
            String newsSourceFromSp = Utils.getNewsSourceFromSp();
            if (Utils.isContainSource(newsSourceFromSp, "LauncherNews")) {
                bundle.putString("newsid", bean.getNewsId());
                // The feed code is chosen by the bean's runtime type: a ZsHotNewsBean sends "257"
                // and any other ArticlesNewBean sends "255".
                boolean isHotNews = bean instanceof ZsHotNewsBean;
                bundle.putString("feedfrom", isHotNews ? "257" : "255");
                // The "news" key carries a JSON array serialized to text holding exactly one
                // object for this article, with position_list fixed to 0 and the caller's sort
                // string copied in.
                JSONArray newsArray = new JSONArray();
                JSONObject newsObject = new JSONObject();
                newsObject.put("newsid_list", bean.getNewsId());
                newsObject.put("cp", bean.getContentProvider());
                newsObject.put("position_list", 0);
                newsObject.put("coverImgType", bean.getCoverImgType());
                newsObject.put("sort", sort);
                // Only hot news beans add their own position as "position_order"; for other beans
                // that field is absent from the object.
                if (isHotNews) {
                    newsObject.put("position_order", ((ZsHotNewsBean) bean).getPosition());
                }
                newsArray.add(newsObject);
                bundle.putString("news", newsArray.toString());
                bundle.putString("channel", "zs");
                bundle.putString("tab", tab);
            }
            bundle.putString("source", newsSourceFromSp);
            bundle.putString("entrance", entrance);
            ZLog.d(TAG, "reportAthenaNewsClick: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_newscard_cl", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    /**
     * Shares the event name "zs_newscard_cl" with the article, novel and shortcut clicks, told
     * apart by "type" "video" and "name" "news"; the news argument is expected to be text already
     * prepared by the caller.
     */
    public static void reportAthenaVideoClick(Context context, String news, String tabName, String cp, String newsId, int sort, String entrance) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("name", "news");
            bundle.putString("type", "video");
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            String source = Utils.getNewsSourceFromSp();
            // Unlike reportAthenaNewsClick, the source is only added inside this branch, so when
            // the saved source lacks "LauncherNews" the event carries no "source" key at all; the
            // int sort becomes a string, for example 4 becomes "4".
            if (Utils.isContainSource(source, "LauncherNews")) {
                bundle.putString("newsid", newsId);
                bundle.putString("feedfrom", "255");
                bundle.putString("news", news);
                bundle.putString("channel", "zs");
                bundle.putString("tab", tabName);
                bundle.putString("source", source);
                bundle.putString("cp", cp);
                bundle.putString("sort", "" + sort);
            }
            bundle.putString("entrance", entrance);
            ZLog.d(TAG, "reportAthenaVideoClick: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_newscard_cl", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }

    }

    /**
     * Another "zs_newscard_cl" event, distinguished by type "novel"; the entrance is added before
     * the gate, so it is present on both paths.
     */
    public static void reportAthenaNovelClick(Context context, String tab, String cp, String sort, String entrance) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("name", "news");
            bundle.putString("type", "novel");
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("entrance", entrance);
            String newsSourceFromSp = Utils.getNewsSourceFromSp();
            if (Utils.isContainSource(newsSourceFromSp, "LauncherNews")) {
                // Inside the branch the "newsid" key takes the cp argument, while "cp" and "news"
                // are sent as empty strings and "feedfrom" is fixed to "255".
                bundle.putString("newsid", cp);
                bundle.putString("feedfrom", "255");
                bundle.putString("news", "");
                bundle.putString("channel", "zs");
                bundle.putString("tab", tab);
                bundle.putString("source", newsSourceFromSp);
                bundle.putString("cp", "");
                bundle.putString("sort", sort);
            }
            ZLog.d(TAG, "reportAthenaNovelClick: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_newscard_cl", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    /**
     * Exposure of the video detail list; the news argument is sent as passed, and no source or
     * ready flag is attached.
     */
    public static void reportAthenaVideoListEx(Context context, String entrance, String tab, String news) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("entrance", entrance);
            bundle.putString("tab", tab);
            bundle.putString("news", news);
            ZLog.d(TAG, "reportAthenaVideoListEx: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_video_detailpage_ex", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaVideoListEx: " + e);
        }
    }

    public static void reportAthenaVideoListDuration(Context context, String entrance, String tab, long duration) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("entrance", entrance);
            bundle.putString("tab", tab);
            // The duration is sent as a long under "length" without checks, so the caller decides
            // its unit and its range.
            bundle.putLong("length", duration);
            ZLog.d(TAG, "reportAthenaVideoListDuration: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_video_detailpage_duration", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaVideoListDuration: " + e);
        }
    }

    public static void reportAthenaVideoListCL(Context context, String entrance, String location, String tab, String newsId, int sort) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("source", Utils.getNewsSourceFromSp());
            // The "entrance" key is filled from the location argument and the sort is sent as an
            // int; the entrance argument itself is not read by this method.
            bundle.putString("entrance", location);
            bundle.putString("tab", tab);
            bundle.putString("newsid", newsId);
            bundle.putInt("sort", sort);
            ZLog.d(TAG, "reportAthenaVideoListCL: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_video_detailpage_cl", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaVideoListCL: " + e);
        }
    }

    /**
     * Reports one video play from the detail list, deciding from the gap between the full duration
     * and the played time whether the video counts as finished.
     */
    public static void reportAthenaVideoListPlay(Context context, String entrance, String location, String tab, String newsId, int sort,
                                                 long playTime, long duration) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("source", Utils.getNewsSourceFromSp());
            bundle.putString("entrance", location);
            bundle.putString("tab", tab);
            bundle.putString("newsid", newsId);
            bundle.putInt("sort", sort);
            // The gap is duration minus playTime, in whatever unit the caller uses; below 100 the
            // play counts as complete, so "play_duration" takes the full duration and "status" is
            // "1".
            long abs = duration - playTime;
            // For example duration 30000 and playTime 29950 give a gap of 50, sending
            // play_duration 30000 and status "1"; playTime 10000 gives 20000, sending
            // play_duration 10000 and status "0". A playTime above the duration gives a negative
            // gap and also counts as complete.
            bundle.putLong("play_duration", abs < 100 ? duration : playTime);
            bundle.putLong("duration", duration);
            bundle.putString("status", abs < 100 ? "1" : "0");
            ZLog.d(TAG, "reportAthenaVideoListPlay: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_video_detailpage_play", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaVideoListPlay: " + e);
        }
    }

    public static void reportAthenaVideoListRequest(Context context, String entrance, String tab, String reason, String news) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("entrance", entrance);
            bundle.putString("tab", tab);
            // An empty reason means the request succeeded and sends result "1", any other reason
            // sends "0"; a null reason throws at isEmpty and the event is dropped after logging.
            bundle.putString("result", reason.isEmpty() ? "1" : "0");
            bundle.putString("reason", reason);
            bundle.putString("news", news);
            ZLog.d(TAG, "reportAthenaVideoListRequest: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_video_detailpage_request", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaVideoListRequest: " + e);
        }
    }

    public static void reportAthenaNewsCardSlipe() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            // Same payload as reportAthenaHomeSlipe under a different event name, read from the
            // same preferences at call time.
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_new_newscard_slipe", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaNewsPV(Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            ZLog.d(TAG, "reportAthenaNewsPV: " + bundle.toString());
            // Posted under TID_O, while reportAthenaNewsEffectivePV posts the same three keys
            // under the event name with the "_1" suffix.
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_new_newscard", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaNewsPV: " + e);
        }
    }

    public static void reportAthenaNewsEx(int type, String cp, int sort, String ItemId, String feedFrom, String location, String entrance) {
        try {
            Bundle bundle = new Bundle();
            String newsSourceFromSp = Utils.getNewsSourceFromSp();
            if (Utils.isContainSource(newsSourceFromSp, "LauncherNews")) {
                // Inside the branch the keys take the arguments as follows: "newsid" from cp,
                // "feedfrom" from ItemId, "news" from feedFrom and "tab" from location; callers
                // must pass values in that positional order.
                bundle.putString("newsid", cp);
                bundle.putString("feedfrom", ItemId);
                bundle.putString("news", feedFrom);
                bundle.putString("channel", "zs");
                bundle.putString("tab", location);
            }
            // The sort argument is run through getRefreshType, so sort 2 sends "pull_up" and sort
            // 9 sends an empty string; the int argument named type is sent as the count under
            // "cnt".
            bundle.putString("type", getRefreshType(sort));
            bundle.putString("source", newsSourceFromSp);
            bundle.putInt("cnt", type);
            bundle.putString("entrance", entrance);
            ZLog.d(TAG, "reportAthenaNewsEx: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_new_ex", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaNewsValidEx(int type, String cp, String sourceType, String ItemId, String feedFrom, String entrance) {
        try {
            Bundle bundle = new Bundle();
            String newsSourceFromSp = Utils.getNewsSourceFromSp();
            if (Utils.isContainSource(newsSourceFromSp, "LauncherNews")) {
                // Inside the branch "newsid" takes cp, "feedfrom" takes sourceType, "news" takes
                // ItemId and "tab" takes feedFrom; unlike reportAthenaNewsEx no refresh type is
                // added.
                bundle.putString("newsid", cp);
                bundle.putString("feedfrom", sourceType);
                bundle.putString("news", ItemId);
                bundle.putString("channel", "zs");
                bundle.putString("tab", feedFrom);
            }
            bundle.putString("source", newsSourceFromSp);
            bundle.putInt("cnt", type);
            bundle.putString("entrance", entrance);
            ZLog.d(TAG, "reportAthenaNewsValidEx: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_new_validex", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaPmShowPV(Context context) {
        try {
            // A counter event under its own id with no bundle; the context argument is not read.
            ZSDataReportAnalytics.postAthenaCountEvent(ReporterConstants.TID_PM, "zs_new_pm_show");
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaCity(String city, String type) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("city", city);
            // The argument named type is sent under "method", next to the city name.
            bundle.putString("method", type);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "city", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaSetting() {
        try {
            // No parameters, so every call produces an identical event.
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_setting", null);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    /** A click on an entry of the settings page, named by item. */
    public static void reportAthenaSettingClick(String item) {
        try {
            Bundle bundle = new Bundle();
            // The item name is the only parameter; no source or network type is attached.
            bundle.putString("item", item);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_setting_cl", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaOperatingClick(Context context, String material_type, String material_id
            , String operation_type, String material_source, String entrance, int sort) {
        try {
            Bundle bundle = new Bundle();
            // All fields are copied as given, with the sort sent as an int;
            // reportAthenaOperatingValidex and reportAthenaOperatingEx send the same slot fields
            // without material id, material type or sort.
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("operation_type", operation_type);
            bundle.putString("material_source", material_source);
            bundle.putString("material_type", material_type);
            bundle.putString("material_id", material_id);
            bundle.putInt("sort", sort);
            bundle.putString("entrance", entrance);
            ZLog.d(TAG, "reportAthenaOperatingClick: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_operating_position_cl", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaOperatingClick: " + e);
        }

    }

    /**
     * Builds exactly the same bundle as reportAthenaOperatingEx; the two differ only in the event
     * name they post.
     */
    public static void reportAthenaOperatingValidex(Context context, String operation_type, String material_source, String entrance, String news) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("operation_type", operation_type);
            bundle.putString("material_source", material_source);
            bundle.putString("entrance", entrance);
            bundle.putString("news", news);
            ZLog.d(TAG, "reportAthenaOperatingValidex: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_operating_position_validex", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaOperatingValidex: " + e);
        }
    }

    /**
     * Same payload as reportAthenaOperatingValidex, posted under the plain exposure event name.
     */
    public static void reportAthenaOperatingEx(Context context, String operation_type, String material_source, String entrance, String news) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("operation_type", operation_type);
            bundle.putString("material_source", material_source);
            bundle.putString("entrance", entrance);
            bundle.putString("news", news);
            ZLog.d(TAG, "reportAthenaOperatingEx: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_operating_position_ex", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaOperatingEx: " + e);
        }

    }

    public static void reportAthenaOperatingRequest(Context context, String reason, int sort, String operation_type,
                                                    String material_source, String entrance, String news) {
        try {
            // The sort argument is treated as a refresh mode, so 0 sends "initiative_refresh"
            // under "request_type" and an unmapped value sends an empty string.
            String refreshType = getRefreshType(sort);
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            // An empty reason marks success with result "1" and any other reason sends "0"; a null
            // reason throws and the event is dropped after logging.
            bundle.putString("result", reason.isEmpty() ? "1" : "0");
            bundle.putString("reason", reason);
            bundle.putString("request_type", refreshType);
            bundle.putString("operation_type", operation_type);
            bundle.putString("material_source", material_source);
            bundle.putString("entrance", entrance);
            bundle.putString("news", news);
            ZLog.d(TAG, "reportAthenaOperatingRequest: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_operating_position_request", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaOperatingRequest: " + e);
        }

    }

    public static void reportAthenaSmartScenesShow(String name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            // The log runs after posting, so a throw from postAthenaEvent skips the log and lands
            // in the catch.
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_smartcard_show", bundle);
            ZLog.d(TAG, "reportAthenaSmartScenesShow: " + bundle.toString());
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }

    }

    public static void reportAthenaClick(Context context, String name) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            ZLog.d(TAG, "reportAthenaClick: " + bundle.toString());
            // The click event is posted first and the effective home view second; if
            // postAthenaEvent throws, the effective view is skipped because both calls share one
            // try.
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_newscard_cl", bundle);
            reportAthenaZSEffectivePV("zs");
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaNewsAuthorImp(boolean result) {
        try {
            Bundle bundle = new Bundle();
            // The boolean becomes "success" or "fail" under "results", next to the saved source;
            // reportAthenaNewsAuthorClick sends the same keys under its own event name.
            bundle.putString("results", result ? "success" : "fail");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_news_author_imp", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaNewsAuthorClick(boolean result) {
        try {
            Bundle bundle = new Bundle();
            // Same payload as reportAthenaNewsAuthorImp, posted under the author click event name.
            bundle.putString("results", result ? "success" : "fail");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_news_author_click", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaRecentAppClick(Context context, int position) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            // Shares the event name "zs_newscard_cl" and is told apart by "name" "recent" and the
            // int "position"; the effective home view follows, as in reportAthenaClick.
            bundle.putString("name", "recent");
            bundle.putInt("position", position);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_newscard_cl", bundle);
            reportAthenaZSEffectivePV("zs");
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaBoomplayClick(Context context, int position) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            // Same pattern as the recent app click with a fixed name and the int position,
            // followed by the effective home view.
            bundle.putString("name", "Boomplay");
            bundle.putInt("position", position);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_newscard_cl", bundle);
            reportAthenaZSEffectivePV("zs");
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaSearchClick(Context context) {
        try {
            Bundle bundle = new Bundle();
            // Sends only the network type and the fixed name "search" before the effective home
            // view.
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("name", "search");
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_newscard_cl", bundle);
            reportAthenaZSEffectivePV("zs");
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaZSPV(Context context) {
        try {
            // A missing test id comes back as null and is sent as an empty string, so "ABTESTID"
            // is always present.
            String abTestId = ZsSpUtil.getString("key_zero_guide_ab_test_id", null);
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            bundle.putString("ABTESTID", abTestId == null ? "" : abTestId);
            boolean hotAppEnable = ZsSpUtil.getBoolean("zs_hot_app_enable", true);
            // Because of the short circuit, when "zs_hot_app_enable" is false the second
            // preference is not read and false is passed to toTypeParam; the hot app flag defaults
            // to true when unset.
            String compatibleParam = Analytics.toTypeParam(hotAppEnable && ZsSpUtil.getBoolean("zs_app_next_card_enable"));
            bundle.putString("TYPE",compatibleParam);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_new_home", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaEffectiveRead() {
        try {
            Bundle bundle = new Bundle();
            // Every value here is fixed, so every call sends an identical event; it is posted
            // under TID, unlike the card click events which use TID_O.
            bundle.putString("newsready", "ready");
            bundle.putString("source", "LauncherNews");
            bundle.putString("type", "H5");
            bundle.putString("name", "news");
            ZLog.d(TAG, "reportAthenaEffectiveRead: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_newscard_cl_1", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaEffectiveRead: " + e);
        }
    }

    public static void reportAthenaNewsEffectivePV(Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            // Same three keys as reportAthenaNewsPV, posted under the "_1" event name with the
            // same id.
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_new_newscard_1", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaH5ActEx(String source, String ItemId, String feedFrom, long time) {
        try {
            Bundle bundle = new Bundle();
            // The argument named ItemId is sent under "feedfrom" and the one named feedFrom under
            // "promotion_name"; the source is the passed value, not the saved preference.
            bundle.putString("source", source);
            bundle.putLong("length", time);
            bundle.putString("feedfrom", ItemId);
            bundle.putString("promotion_name", feedFrom);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_new_h5activity_ex", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaFeedBackClick(Context context, String cp, String entrance, String newsid, int sort, String behavior, String follow) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("source", Utils.getNewsSourceFromSp());
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("entrance", entrance);
            bundle.putString("newsid", newsid);
            // The "cp" key is filled from the follow argument; the cp argument is not read by this
            // method, and the sort goes in as an int.
            bundle.putString("cp", follow);
            bundle.putInt("sort", sort);
            bundle.putString("behavior", behavior);
            ZLog.d(TAG, "reportAthenaFeedBackClick: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_negative_feedback_cl", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaFeedBackClick: " + e);
        }
    }

    public static void reportAthenaRelatedNewsRequest(String reason, String result) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("source", "LauncherNews");
            bundle.putString("newsready", "ready");
            // Reason and result are sent as passed, with source and ready flag fixed, so the
            // caller decides their values.
            bundle.putString("reason", reason);
            bundle.putString("result", result);
            ZLog.d(TAG, "reportAthenaRelatedNewsRequest: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_relatednews_request", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaRelatedNewsRequest: " + e);
        }
    }

    /**
     * 相关推荐列表曝光
     *
     * @param result 列表替换 排序
     */
    public static void reportAthenaRecomListImp(String result) {
        try {
            Bundle bundle = new Bundle();
            // The result argument, described as the replacement and sort of the list, is sent
            // under "news" with a fixed feed label.
            bundle.putString("news", result);
            bundle.putString("feedfrom", "top news");
            ZLog.d(TAG, "reportAthenaRecomListImp: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_recomlist_imp", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaRecomListImp: " + e);
        }
    }

    /**
     * 手机功能点击
     *
     * @param result 功能
     */
    public static void reportAthenaIconPV(Context context, String result) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            // The passed function name is sent under "entrance", and the event name
            // "land_new_home" differs from the "zs_" prefix used elsewhere.
            bundle.putString("entrance", result);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "land_new_home", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    /**
     * 新闻 language曝光
     */
    public static void reportAthenaNewsLanguageImp(Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            // Only network type and ready flag are sent, with no source.
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            ZLog.d(TAG, "reportAthenaNewsLanguageImp: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_newslanguage_imp", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaNewsLanguageImp: " + e);
        }
    }

    /**
     * 新闻 language点击
     *
     * @param result
     */
    public static void reportAthenaNewsLanguageClick(Context context, String result) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            // The chosen language is sent as passed under "language".
            bundle.putString("language", result);
            ZLog.d(TAG, "reportAthenaNewsLanguageClick: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_newslanguage_cl", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaNewsLanguageClick: " + e);
        }
    }


    public static void reportAthenaNewsClickWhole() {
        try {
            // A counter event under TID_O with no bundle, next to the card click events of the
            // same id.
            ZSDataReportAnalytics.postAthenaCountEvent(ReporterConstants.TID_O, "zs_newscard_clwhole");
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaNewsIconClick(Context context) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            // Sends only network type and ready flag, under TID.
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            ZLog.d(TAG, "reportAthenaNewsIconClick: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_newsicon_cl", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaNewsIconClick: " + e);
        }
    }

    public static void reportAthenaVideoPlay(String tab, String entrance) {
        try {
            Bundle bundle = new Bundle();
            // Apart from the tab and entrance arguments every value is fixed, including an empty
            // news id and result "Success".
            bundle.putString("tab", tab);
            bundle.putString("result", "Success");
            bundle.putString("source", "LauncherNews");
            bundle.putString("newsid", "");
            bundle.putString("feedfrom", "zs");
            bundle.putString("cp", "Vskit");
            bundle.putString("entrance", entrance);
            ZLog.d(TAG, "reportAthenaVideoPlay: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_video_play", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }

    }

    /**
     * 新闻初始化刷新 显示错误
     *
     * @param result
     */
    public static void reportAthenaNewsViewFail(Context context, String result) {
        try {
            Bundle bundle = new Bundle();
            // The argument named result is sent under "type", next to the ready flag and saved
            // source.
            bundle.putString("type", result);
            bundle.putString("newsready", isNewsEmpty() ? "null" : "ready");
            bundle.putString("source", Utils.getNewsSourceFromSp());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_news_viewfail", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }

    }

    public static void reportAthenaFullNewsScreenReadTime(long readTime, Context context, String location, String tab, String entrance) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("nettype", Utils.getNetworkType(context));
            bundle.putString("tab", tab);
            bundle.putString("location", location);
            bundle.putString("entrance", entrance);
            // The read time is sent as a long under "length" without checks; the location and
            // entrance are copied as given.
            bundle.putLong("length", readTime);
            ZLog.d(TAG, "reportAthenaFullNewsScreenReadTime: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_tab_readtime", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaFullNewsScreenReadTime: " + e);
        }
    }


    /**
     * Both gates read the bean rather than preferences: the bean's source must contain
     * "LauncherNews" and the article must not be marked promoted, otherwise nothing is posted; a
     * null bean throws at the first gate and is caught.
     */
    public static void reportAthenaNewsClickRt(String result, AthenaParamsBean athenaParamsBean, String entrance) {
        try {
            if (!Utils.isContainSource(athenaParamsBean.source, "LauncherNews")) {
                return;
            }

            // The promoted flag is a string, and comparing from the literal side keeps a null flag
            // from throwing; only exactly "true" skips the report.
            if ("true".equals(athenaParamsBean.promoted)) {
                return; // 推广的新闻不上报
            }

            Bundle bundle = new Bundle();
            bundle.putInt("cnt", athenaParamsBean.cnt);
            bundle.putString("module", athenaParamsBean.module);
            bundle.putString("newsid", athenaParamsBean.newsId);
            bundle.putString("cp", athenaParamsBean.cps);
            // Mixes int values such as cnt and coverImgType with strings, so receivers must read
            // each key with the type used here.
            bundle.putInt("coverImgType", athenaParamsBean.coverImgType);
            bundle.putString("groupid", athenaParamsBean.groupId);
            bundle.putString("feedfrom", athenaParamsBean.feedFrom);
            bundle.putString("sort", athenaParamsBean.sort);
            bundle.putString("tab", athenaParamsBean.tab);
            bundle.putString("channel", "zs");
            bundle.putString("results", result);
            bundle.putString("requestid", athenaParamsBean.requestId);
            // The country is read from Utils at call time rather than stored in the bean, so it
            // reflects the device state when the event is sent.
            bundle.putString("country", Utils.country());
            bundle.putString("entrance", entrance);
            ZLog.d(TAG, "reportAthenaNewsClickRt: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_newscard_cl_rt", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaNewsClickRt: " + e);
        }
    }

    public static void reportAthenaNewsPVRT(AthenaParamsBean athenaParamsBean, String entrance) {
        try {
            // Only the source gate applies here; unlike reportAthenaNewsClickRt there is no
            // promoted check, so promoted articles are still reported as viewed.
            if (!Utils.isContainSource(athenaParamsBean.source, "LauncherNews")) {
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putInt("cnt", athenaParamsBean.cnt);
            bundle.putString("module", athenaParamsBean.module);
            bundle.putString("newsid", athenaParamsBean.newsId);
            bundle.putString("cp", athenaParamsBean.cps);
            // Carries the bean's "news" text, which the click variant omits, and omits the click
            // fields sort, coverImgType and results.
            bundle.putString("news", athenaParamsBean.news);
            bundle.putString("channel", "zs");
            bundle.putString("tab", athenaParamsBean.tab);
            bundle.putString("groupid", athenaParamsBean.groupId);
            bundle.putString("feedfrom", athenaParamsBean.feedFrom);
            bundle.putString("country", Utils.country());
            bundle.putString("requestid", athenaParamsBean.requestId);
            bundle.putString("entrance", entrance);
            ZLog.d(TAG, "reportAthenaNewsPVRT: " + bundle.toString());
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "zs_new_newscard_rt", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, "reportAthenaNewsPVRT: " + e);
        }
    }

    /**
     * The news card json that NewsParseTask last saved, kept in memory so that entering the screen
     * can show it before a request returns.
     */
    public static volatile String sNewsCardDataCache;

    /** Reads the saved news card json (the cross-process preference) into the cache, off the main thread. */
    public static void loadNewsCardDataFromProvider() {
        // The read runs later on the handler thread, so the cache keeps its old value, or null,
        // until the task runs; a missing preference stores an empty string, not null.
        ThreadUtils.runOnHandlerThread(() ->
                sNewsCardDataCache = ZsSpUtil.getStringProcess(Constants.NEWS_CARD_DATA, ""));
    }

    /**
     * Returns null before the first load has finished or after removeNewsCardData, and an empty
     * string when a load found nothing saved, so callers must handle both.
     */
    public static String getNewsCardDataCache() {
        return sNewsCardDataCache;
    }

    /** Drops the cached and the saved news card json. */
    public static void removeNewsCardData() {
        // The memory copy is cleared immediately so readers see null at once, while the saved copy
        // is cleared later by ClearNewsCardDataTask on the handler thread.
        sNewsCardDataCache = null;
        ThreadUtils.runOnHandlerThread(ClearNewsCardDataTask.INSTANCE);
    }

    public static void reportAthenaMoreClick(String name, String item) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("name", name);
            // Name and item are copied as passed and posted under TID_O.
            bundle.putString("item", item);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID_O, "zs_more_cl", bundle);
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static boolean isNewsEmpty() {
        // Reads the "newsCardData" preference through getString, not the cross-process read used
        // for the cache, and the result drives every "newsready" value: true sends "null" and
        // false sends "ready". Each report calls it afresh, so each event reads the preference
        // again.
        String newsCardData = ZsSpUtil.getString("newsCardData", "");
        return TextUtils.isEmpty(newsCardData);
    }

    public static void reportAthenaEvent(String name, Bundle bundle) {
        try {
            // Posts any caller-built bundle under TID with the given name; the null check in the
            // log line allows a null bundle.
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, name, bundle);
            ZLog.d(TAG, "reportAthenaEvent: " + (bundle == null ? "" : bundle.toString()));
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    public static void reportAthenaZSEffectivePV(String type) {
        // This method has no try, so a null type throws to the caller; any type other than "zs" is
        // ignored silently. The callers in this class always pass "zs" inside their own try.
        if (!type.equals("zs")) {
            return;
        }

        String abTestId = ZsSpUtil.getString("key_zero_guide_ab_test_id", null);
        // Built with the CardReport chain instead of a Bundle, carrying source, network type,
        // ready flag and an empty test id when none is saved, and sent once by singleReport.
        CardReport.ofParam("zs_new_home_1").putSource(Utils.getNewsSourceFromSp())
                .putNetType(Utils.getNetworkType(AppContextHolder.getAppContext()))
                .putObject("newsready", isNewsEmpty() ? "null" : "ready")
                .putObject("ABTESTID", abTestId == null ? "" : abTestId)
                .singleReport();
    }

    public static void reportAthenaZSGameRecommendGameClickEx(String name, String ab, String item, String itemId, int pos, String recParam) {
        try {
            Bundle bundle = new Bundle();
            // The position goes in as an int under "PLACE", with "SCENE" and "TYPE" fixed and
            // "AREA" sent empty; the name argument is not read.
            bundle.putInt("PLACE", pos);
            bundle.putString("ITEMID", itemId);
            bundle.putString("SCENE", "ZS");
            bundle.putString("AREA", "");
            bundle.putString("TYPE", "quick");
            bundle.putString("ABTESTID", ab);
            bundle.putString("ITEMNAME", item);
            bundle.putString("RECPARAM", recParam);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "ad_cl", bundle);
            // Builds a log line of the form "--{ KEY => value; ... }" in the order the Bundle's
            // key set yields, which need not match the order of the puts.
            StringBuilder bundleData = new StringBuilder("--{");
            for (String key : bundle.keySet()) {
                bundleData.append(" ").append(key).append(" => ").append(bundle.get(key)).append(";");
            }
            bundleData.append(" }");
            ZLog.d("AZAthena:", bundleData.toString());
        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    /**
     * Sends the exposure counterpart of the click event without "PLACE" or "AREA"; ABTESTID is
     * always empty, and neither the ab nor the name argument is read.
     */
    public static void reportAthenaZSGameRecommendGameShowEx(String name, String ab, String item, String itemId, int pos, String recParam) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ITEMID", itemId);
            bundle.putString("SCENE", "ZS");
            bundle.putString("TYPE", "quick");
            bundle.putString("ABTESTID", "");
            bundle.putString("ITEMNAME", item);

            bundle.putString("RECPARAM", recParam);
            ZSDataReportAnalytics.postAthenaEvent(ReporterConstants.TID, "ad_ex", bundle);
            // Same log format as the click variant, built after posting, so a throw from posting
            // skips the log.
            StringBuilder bundleData = new StringBuilder("--{");
            for (String key : bundle.keySet()) {
                bundleData.append(" ").append(key).append(" => ").append(bundle.get(key)).append(";");
            }
            bundleData.append(" }");
            ZLog.d("AZAthena:", bundleData.toString());

        } catch (Exception e) {
            ZLog.e(TAG, e.toString());
        }
    }

    /**
     * 根据刷新模式type不同，返回不同刷新类型
     * 0 默认值  ;
     * 1 表示下拉刷新;
     * 2 表示加载更多;
     * 3 表示重新加载 按钮
     * 4 预加载更多
     * 5 当前页滑动刷新
     * 6 横向滑动刷新
     * 7 表示加载更多
     *
     * @param refreshMode
     */
    private static String getRefreshType(int refreshMode) {
        // An unmapped mode keeps this empty default, so for example -1 or 8 produce "" rather than
        // an error; modes 2 and 7 both map to "pull_up", and 0 maps to "initiative_refresh".
        String type = "";
        if (0 == refreshMode) {
            type = "initiative_refresh";
        } else if (1 == refreshMode) {
            type = "drop_down";
        } else if (3 == refreshMode) {
            type = "refresh_button";
        } else if (2 == refreshMode || 7 == refreshMode) {
            type = "pull_up";
        } else if (4 == refreshMode) {
            type = "pre_load";
        } else if (5 == refreshMode) {
            type = "slide_refresh";
        } else if (6 == refreshMode) {
            type = "sideslip_refresh";
        }

        return type;
    }
}
