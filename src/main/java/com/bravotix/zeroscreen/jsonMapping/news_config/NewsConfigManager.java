/*
 * Schedules and handles two config requests to a news server: one for the refresh and retry
 * intervals, one for the news source config itself. A single shared instance holds the context,
 * base URL and timing fields. Callers get it through getInstance, which must run before any
 * request because the requests read mContext and BASEURL. Both request methods check the feed
 * switches, the network and their timers, then pass a URL and mHandler to
 * RequestConfigNetWorkUtil. Replies arrive on the main thread, where they are parsed, stored in
 * ZsSpUtil preferences, pushed to NewsAggregCenter and reported as success or failure events.
 */
package com.bravotix.zeroscreen.jsonMapping.news_config;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.jsonMapping.MappingLog;
import com.bravotix.zeroscreen.jsonMapping.NewsAggregCenter;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import app.launcher.common.LauncherUtils;
import app.systembar.CalendarTimer;

import java.util.HashMap;

import org.json.JSONObject;

public class NewsConfigManager {
    /**
     * Application context, replaced on each getInstance call and used by every request and report
     * method.
     */
    private static Context mContext;
    /**
     * Set only after an interval reply is handled, so it is 0 until then and the first
     * requestInterval always passes the time check.
     */
    private long mLastIntervalRequestTime;
    private long mLastNewsRequestTime;
    /**
     * Minutes between news config requests; overwritten by the server's intervalMin and by the
     * stored configRefreshTimeMin.
     */
    private int mIntervalMin          = 300;  //请求配置的时间间隔
    /**
     * The retry-after-error branch runs only while this equals CONFIG_ENABLE; the server's
     * configSwitch overrides it.
     */
    private int mConfigSwitch         = CONFIG_ENABLE;     //错误时是否重复请求
    /**
     * Read as a snapshot and passed to the worker as the fallback for the stored
     * configRetryInterval.
     */
    private int mConfigServiceErrorRquestTime = 30;     //错误重复请求的间隔时间（分钟）
    /**
     * Also in minutes: requestInterval compares elapsed minutes against it, and parseInterval uses
     * it when intervalMin is absent.
     */
    private static final int REFRESHINTERVAL = 5 * 60; //正常请求服务的时间间隔

    private static final int CONFIG_ENABLE = 1;
    private static final String TEST_BASEURL   = "http://test.news-config.example";               //测试服务器

    private static final String PRE_BASEURL = "https://pre.news-config.example";
    private static final String FORMAL_BASEURL = "https://news-config.example";                 //release服务器
    private static final String INTERVAL    = "/newsAggreg/api/interval?";                         //时间间隔接口
    private static final String NEWS_CONFIG = "/newsAggreg/api/source?";                           //新闻配置接口
    /**
     * Set by getInstance to the test or formal base, depending on Utils.getLauncherConfig.
     */
    private static String BASEURL = "";

    public static final int CODE_SERVICE_ERROR = 500;

    public static final int CODE_SUCCESS = 200; //TS服务器更新配置成功
    public static final int CODE_DATA_NO_CHANGE = 2001; //TS服务器上的mcc+tag配置没有变更，无新数据
    public static final int CODE_EMPTY_CONFIG_CLEAR_DATA = 2002; //TS服务器上的mcc+tag没有有效配置，清空数据

    public static final String DEFAULT_MCC = "000";
    /**
     * 获取新闻TS服务时间间隔
     */
    private void parseInterval(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // If data is missing, optJSONObject returns null and the next line throws; the catch
            // logs it, so no field or preference changes. Missing keys keep the current value,
            // except intervalMin, which falls back to 300.
            JSONObject jsonData = jsonObject.optJSONObject("data");
            mIntervalMin = jsonData.optInt("intervalMin",REFRESHINTERVAL);
            mConfigSwitch = jsonData.optInt("configSwitch",mConfigSwitch);
            mConfigServiceErrorRquestTime = jsonData.optInt("retryInterval",mConfigServiceErrorRquestTime);

            MappingLog.d("NewsConfigManager mInterval : " + mIntervalMin);

            // Persisted because the worker in requestNewsConfig reads these keys, not the fields,
            // when it decides whether to send.
            ZsSpUtil.getZsSp().edit()
                    .putInt("configRefreshTimeMin", mIntervalMin)
                    .putInt("configRetryInterval",mConfigServiceErrorRquestTime)
                    .putInt("configErrorRequestEnable",mConfigSwitch)
                    .apply();

        }catch (Exception e){
            MappingLog.e("NewsConfigManager parseInterval Exception: " + e);
        }
    }

    private String mNewsOnlineConfig;

    private void parseNewsConfig(String jsonStr) {

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A status other than the four handled codes falls through without reporting success
            // or failure.
            int status = jsonObject.optInt("status");
            if (status == CODE_SUCCESS) {
                JSONObject jsonData = jsonObject.optJSONObject("data");

                MappingLog.d("NewsConfigManager parseNewsConfig config is changed" + " data: " + jsonData);
                // Both ids default to -1 and are sent back as params on the next config request.
                int configPushId = jsonData.optInt("pushId", -1);
                int configInsiderVerions = jsonData.optInt("insiderVersion", -1);
                String dataConfig = jsonData.toString();
                // The data object is applied live and also stored under newsTsOnlineConfig, which
                // the next request reads to see whether a config exists.
                NewsAggregCenter.initNewOnlineConfig(dataConfig);
                ZsSpUtil.getZsSp().edit()
                        .putString("newsTsOnlineConfig", dataConfig)
                        .putInt("configPushId",configPushId)
                        .putInt("configInsiderVersion",configInsiderVerions)
                        .apply();
                configRequestSucc();
            } else if (status == CODE_EMPTY_CONFIG_CLEAR_DATA) {
                JSONObject emptyData = jsonObject.optJSONObject("data");
                String emptyConfig = emptyData.toString();
                NewsAggregCenter.initNewOnlineConfig(emptyConfig);
                // The stored value is the server's data object as text, not an empty string, so
                // the empty-config trigger does not fire on the next request.
                ZsSpUtil.putStringApply("newsTsOnlineConfig", emptyConfig);
                MappingLog.d("NewsConfigManager parseNewsConfig clear news data: " + emptyData);
                configRequestSucc();
            } else if (status == CODE_SERVICE_ERROR) {
                MappingLog.d("NewsConfigManager parseNewsConfig service is error 500");
                configRequestFail();
            } else if (status == CODE_DATA_NO_CHANGE) {
                MappingLog.d("NewsConfigManager parseNewsConfig config is not changed");
                // No new data, but the success time still advances, so configIsOld resets.
                configRequestSucc();
            }

        } catch (Exception e) {
            // Error replies arrive as the text "null", which JSONObject rejects, so network
            // failures are reported here.
            configRequestFail();
            MappingLog.e("NewsConfigManager parseNewsConfig Exception: " + e);
        }

    }

    /**
     * 配置请求成功
     *
     */
    private void configRequestSucc(){
        ZSDataReportAnalytics.postEvent("MZSConfigReqSI");
        ZSAthenaImpl.reportAthenaNewsConfigRequest(mContext,"Success");
        // Kept both in memory and in configSuccTime; the worker reads the stored value and falls
        // back to this field.
        mLastNewsRequestTime = System.currentTimeMillis();
        ZsSpUtil.putLongApply("configSuccTime",mLastNewsRequestTime);
    }
    /**
     * 配置请求失败
     */

    public void configRequestFail(){
        ZSDataReportAnalytics.postEvent("MZSConfigReqFI");
        ZSAthenaImpl.reportAthenaNewsConfigRequest(mContext,"Fail");
    }


    /**
     * Each call replaces mContext and recomputes BASEURL before returning the one shared instance.
     */
    public static NewsConfigManager getInstance(Context context) {
        mContext = context.getApplicationContext();
        BASEURL = Utils.getLauncherConfig(mContext)?TEST_BASEURL:FORMAL_BASEURL;
        return ourInstance;
    }

    private static final NewsConfigManager ourInstance = new NewsConfigManager();

    private NewsConfigManager() {}

    /**
     * 在线上请求TS新闻服务间隔时间
     */
    public void requestInterval(final int refreshType,String from){

        // Both feed switches must be on; otherwise nothing is sent and no handler message follows.
        if (!Utils.isFeedsEnable(from)) return;
        if (!Constants.FEEDS_ENABLE){
            return;
        }

        if (!LauncherUtils.isNetworkConnected(mContext.getApplicationContext())) {
            MappingLog.d("NewsConfigManager Network is error...");
            return;
        }

        // Elapsed time in whole minutes. For example, 290 minutes after the last handled reply the
        // check fails unless the refresh is user-triggered; at 300 it passes.
        long betweenTime = (System.currentTimeMillis() - mLastIntervalRequestTime)/1000/60;
        if(isUserRefresh(refreshType) || betweenTime >= REFRESHINTERVAL) {
            StringBuilder urlBuilder = new StringBuilder(BASEURL);
            String url = urlBuilder.append(INTERVAL).toString();
            RequestConfigNetWorkUtil.sendConfigGetRequest(url,mHandler);
        }else{
            MappingLog.d("NewsConfigManager Request Interval configuration time is not up" + betweenTime);
        }
    }

    /**
     * Bound to the main looper, so parsing and the fields it sets run on the main thread. Replies
     * are dropped when Utils.isActivityDestroyed reports the context destroyed.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(Utils.isActivityDestroyed(mContext)) {
                MappingLog.e("NewsConfigManager isActivityDestroyed");
                return;
            }
            String response = (String) msg.obj;
            MappingLog.d("NewsConfigManager Config response: " + response);
            if(msg.what == RequestConfigNetWorkUtil.GET_INTERVAL){
                parseInterval(response);
                // Set whether or not parsing succeeded, so a failed interval reply also waits the
                // full period before the next non-user request.
                mLastIntervalRequestTime = System.currentTimeMillis();
            }else if(msg.what == RequestConfigNetWorkUtil.POST_NEWSCONFIG){
                parseNewsConfig(response);
            }
        }
    };

    public void requestNewsConfig(final int refreshType,String from) {
        try {
            // These fields are read on the calling thread and passed by value, so the worker uses
            // a snapshot.
            final int time = mConfigServiceErrorRquestTime;
            final long per  = mLastNewsRequestTime;
            // main is false here, so the worker posts its field updates back to the main thread.
            AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> requestNewsConfig(false, refreshType,from,time,per));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestNewsConfig(boolean main, final int refreshType,String from,int time,long per) {


        if (!Utils.isFeedsEnable(from)) return;
        if (!Constants.FEEDS_ENABLE){
            return;
        }

        if (!LauncherUtils.isNetworkConnected(mContext.getApplicationContext())) {
            MappingLog.d("NewsConfigManager Network is error...");
            return;
        }

        //获取sp下的配置、配置刷新时间
        int refreshTime = ZsSpUtil.getInt("configRefreshTimeMin",mIntervalMin);
        String newsConfig = ZsSpUtil.getString("newsTsOnlineConfig", "");
        // The local values, not the fields, drive the decision below; the field writes are posted
        // to the main thread so they happen on the handler's thread.
        if (main){
            mNewsOnlineConfig = newsConfig;
            mIntervalMin = refreshTime;

        }else {
            ThreadUtils.runOnMainThread(() -> {
                mNewsOnlineConfig = newsConfig;
                mIntervalMin = refreshTime;
            });
        }


        //判断是否能请求
        int errorRequestEnable = ZsSpUtil.getInt("configErrorRequestEnable",CONFIG_ENABLE);
        int errorRequestTime = ZsSpUtil.getInt("configRetryInterval",time);
        // The retry interval is turned from minutes into milliseconds: 30 becomes 1,800,000,
        // checked against the time last recorded under configErrorRquestTime.
        boolean timeIsUp = CalendarTimer.isTimeUp(mContext, "configErrorRquestTime", (errorRequestTime*60*1000));
        boolean requestServiceIsError = ZsSpUtil.getBoolean("configServiceIsError",false);

        //读取上次请求成功时间
        long configSuccTime = ZsSpUtil.getLong("configSuccTime",per);
        // For example, refreshTime 300 with the last success 360 minutes ago gives true; a success
        // time of 0 also gives true.
        boolean configIsOld = (System.currentTimeMillis()-configSuccTime)/1000/60 >= refreshTime;

        MappingLog.d("NewsConfigManager Request NewsConfig configuration enable: " + errorRequestEnable + " ,serviceIsError: " + requestServiceIsError + " ,timeIsUp: " + timeIsUp +  " , configIsEmpty: " + TextUtils.isEmpty(mNewsOnlineConfig) + " , configIsOld: " + configIsOld);

        //执行请求
        if ((errorRequestEnable == CONFIG_ENABLE && requestServiceIsError && timeIsUp) ||  TextUtils.isEmpty(newsConfig) || isUserRefresh(refreshType) || configIsOld) {
            //记录开始请求配置的时间
            CalendarTimer.recordTime(mContext, "configErrorRquestTime");
            // Any one trigger sends: an enabled retry after a server error once its timer is up,
            // no stored config, a user refresh, or a stale config. The recordTime call above
            // restarts the retry timer on every send.
            StringBuilder urlBuilder = new StringBuilder(BASEURL);
            String url = urlBuilder.append(NEWS_CONFIG).toString();
            HashMap<String, String> params = new HashMap<>();
            // If a getter throws, the remaining params are skipped but the request is still sent
            // with those already put.
            try {
                params.put("gaid", Utils.getGAID());
                params.put("packageName", Utils.getPackageName(mContext));
                params.put("projectName", Utils.getAppName(mContext));
                params.put("weight",Utils.getChannel()+"");
                // An empty country code is sent as DEFAULT_MCC.
                params.put("country", TextUtils.isEmpty(Utils.getCountryCode())? DEFAULT_MCC: Utils.getCountryCode());
                params.put("lang", Utils.getLanguage());
                params.put("brand", Build.BRAND);
                params.put("model", Build.MODEL);
                params.put("version", "1");
                params.put("zeroscreenVersion","52000");
                // Echoes the ids stored from the last successful config, or -1 before any.
                params.put("insiderVersion",ZsSpUtil.getInt("configInsiderVersion",-1)+"");
                params.put("pushId",ZsSpUtil.getInt("configPushId",-1)+"");

                MappingLog.d("NewsConfigManager parms: " + params.toString());
            } catch (Exception e) {
                MappingLog.e("NewsConfigManager JSONException: " + e);
            }
                RequestConfigNetWorkUtil.sendConfigPostRequest(mContext,url,params,mHandler);

        } else {
            MappingLog.d("NewsConfigManager Request NewsConfig configuration time is not up: " + (System.currentTimeMillis() - configSuccTime)/1000/60/60 + " ,mLastNewsRequestTime: " + configSuccTime + " ,mIntervalMin: " + mIntervalMin + " ,newsOnlineConfig: " + mNewsOnlineConfig);
        }
    }

    /**
     * 判断是否是用户触发的刷新
     */
    private boolean isUserRefresh(int type) {
        // Types 1, 3, 5 and 6 count as user-triggered and skip both time checks; any other value
        // depends on the timers.
        if (type == 3 || type == 1
                || type == 5 || type == 6) {
            return true;
        }
        return false;
    }
}
