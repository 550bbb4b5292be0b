/*
 * Fetches the news feed configuration from a remote service in two steps and caches the results in
 * preferences. requestInterval asks for timing settings, and requestNewsConfig posts device
 * details to get the config itself. Both hand a Handler to RequestConfigNetworkUtil, whose replies
 * come back on the main thread as message 1 or 2 and are parsed into fields and preferences. The
 * stored refresh, retry and switch values, the cached config and the last success time then decide
 * whether later requestNewsConfig calls go to the network.
 */
package feeds.news.request;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.feeds.newsMapping.NewsAggregCenter;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import app.systembar.CalendarTimer;
import app.systembar.NetworkUtils;
import app.utils.MappingLog;

import java.util.HashMap;

import org.json.JSONObject;

public class NewsConfigManager {
    /**
     * Single shared instance. The constructor is private, so the request methods can only be
     * reached through getInstance, which sets appContext and baseUrl first.
     */
    private static final NewsConfigManager instance = new NewsConfigManager();

    private static String baseUrl = "";
    /**
     * Minutes between config refreshes. parseInterval sets it, and requestNewsConfig reloads it
     * from preferences.
     */
    private int intervalMin = 300;
    private int configSwitch = 1;
    /**
     * Minutes to wait before retrying after a service error, 30 by default.
     */
    private int retryInterval = 30;
    private static Context appContext;
    /**
     * Set after each interval reply, including failed "null" replies. It is held only in memory,
     * so it starts at zero in each new process.
     */
    private long lastRequestTime;
    private long lastSuccessTime;

    /**
     * Bound to the main looper, so parsing and preference writes run on the main thread whatever
     * thread the network callback used. Replies arrive as what 1 for the interval GET and what 2
     * for the config POST.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Drops the reply when the stored context counts as a destroyed activity; nothing is
            // parsed or recorded.
            if (Utils.isActivityDestroyed(appContext)) {
                MappingLog.logError("NewsConfigManager isActivityDestroyed");
                return;
            }

            Bundle msgData = msg.getData();
            if (msgData == null) {
                MappingLog.logError("NewsConfigManager data is null");
                return;
            }
            String entrance = msgData.getString("feedsEntrance_key");
            String resBody = msgData.getString("response_key");
            MappingLog.logInfo("NewsConfigManager Config response: " + resBody);
            // 1: 时间间隔请求结果, 2: 新闻配置请求结果
            switch (msg.what) {
                case 1:
                    parseInterval(resBody, entrance);
                    // Stamped after parsing whether or not the parse succeeded, so a failed
                    // interval request still throttles the next one.
                    lastRequestTime = System.currentTimeMillis();
                    break;
                case 2:
                    parseNewsConfig(resBody, entrance);
                    break;
            }
        }
    };

    /**
     * Shared by the 200, 2002 and 2001 outcomes. The persisted configSuccTime is what
     * requestNewsConfig later compares against intervalMin.
     */
    private void recordConfigSuccess(){
        ZSDataReportAnalytics.postEvent("MZSConfigReqSI");
        ZSAthenaImpl.reportAthenaNewsConfigRequest(appContext, "Success");
        lastSuccessTime = System.currentTimeMillis();
        ZsSpUtil.putLongApply("configSuccTime", lastSuccessTime);
    }

    private NewsConfigManager() {
    }

    /**
     * Each call replaces the static context and base URL, so the last caller's launcher setting
     * decides which host later requests use. Only the application context is kept.
     */
    public static NewsConfigManager getInstance(Context context) {
        appContext = context.getApplicationContext();
        baseUrl =  Utils.getLauncherConfig(appContext)
                ? "http://test-launcher.example" : "https://newsaggreg.example";
        return instance;
    }

    private void parseInterval(String interval, String entrance) {
        try {
            // A reply without a data object makes data null, and the next line throws into the
            // catch. All three values and the stored preferences then stay unchanged. The "null"
            // body from a failed request already throws on this line.
            JSONObject data = (new JSONObject(interval)).optJSONObject("data");
            // When a key is missing, intervalMin resets to 300, while the other two keep their
            // current values.
            intervalMin = data.optInt("intervalMin", 300);
            configSwitch = data.optInt("configSwitch", configSwitch);
            retryInterval = data.optInt("retryInterval", retryInterval);
            MappingLog.logInfo("NewsConfigManager mInterval : " + intervalMin);
            // The three values are written together under the keys that requestNewsConfig reads
            // back.
            ZsSpUtil.getZsSp().edit()
                    .putInt("configRefreshTimeMin", intervalMin)
                    .putInt("configRetryInterval", retryInterval)
                    .putInt("configErrorRequestEnable", configSwitch)
                    .apply();
        } catch (Exception e) {
            MappingLog.logError("NewsConfigManager parseInterval Exception: " + e);
        }
    }

    /**
     * Acts on the status. 200 stores the full config with its push id and insider version, 2002
     * replaces only the config text, 2001 keeps what is cached, and 500 counts as a failure. Any
     * other status is ignored without a report. A "null" body, or a 200 or 2002 reply without a
     * data object, throws and is reported as a failure.
     */
    private void parseNewsConfig(String config, String entrance) {
        try {
            JSONObject json = new JSONObject(config);
            int status = json.optInt("status");
            if(status == 200) {
                JSONObject data = json.optJSONObject("data");
                MappingLog.logInfo("NewsConfigManager parseNewsConfig config is changed data: " + data);
                int pushId = data.optInt("pushId",-1);
                int insiderVer = data.optInt("insiderVersion",-1);
                String newConfig = data.toString();
                // Forwarded before anything is stored, so if this call throws, nothing is saved
                // and the catch reports a failure.
                NewsAggregCenter.handleOnlineConfig(entrance, newConfig);
                // pushId and insiderVersion go back as parameters on the next config request; each
                // is -1 when absent.
                ZsSpUtil.getZsSp().edit()
                        .putString("newsTsOnlineConfig_version01", newConfig)
                        .putInt("configPushId_version01", pushId)
                        .putInt("configInsiderVersion_version01", insiderVer)
                        .apply();

                recordConfigSuccess();
            } else if( status == 2002) {
                JSONObject data = json.optJSONObject("data");
                String newConfig = data.toString();
                NewsAggregCenter.handleOnlineConfig(entrance, newConfig);
                ZsSpUtil.putStringApply("newsTsOnlineConfig_version01", newConfig);
                MappingLog.logInfo("NewsConfigManager parseNewsConfig clear news data: " + data);
                recordConfigSuccess();
            } else if(status == 500){
                MappingLog.logInfo("NewsConfigManager parseNewsConfig service is error 500");
                recordRequestFail();
            }else  if(status == 2001){
                MappingLog.logInfo("NewsConfigManager parseNewsConfig config is not changed");
                recordConfigSuccess();
            }
        } catch (Exception e) {
            recordRequestFail();
            MappingLog.logError("NewsConfigManager parseNewsConfig Exception: " + e);
        }
    }

    public void recordRequestFail(){
        ZSDataReportAnalytics.postEvent("MZSConfigReqFI");
        ZSAthenaImpl.reportAthenaNewsConfigRequest(appContext, "Fail");
    }

    /**
     * Load types 1, 3, 5 and 6 skip the time checks in both request methods; any other value is
     * throttled.
     */
    private boolean shouldBypassInterval(int loadType) {
        return loadType == 3 || loadType == 1
                || loadType == 5
                || loadType == 6;
    }

    /**
     * 请求配置时间间隔
     *
     * @param loadType 加载类型
     */
    public void requestInterval(int loadType, String entrance) {
        if (!Constants.FEEDS_ENABLE) {
            return;
        }
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(appContext.getApplicationContext());
        if (!isNetworkConnected) {
            MappingLog.logInfo("NewsConfigManager Network is error...");
            return;
        }

        // Here isTimeUp only means that the load type bypasses the throttle.
        boolean isTimeUp = shouldBypassInterval(loadType);
        long timeMills = System.currentTimeMillis() - lastRequestTime;
        // Elapsed milliseconds are cut to whole hours before the compare, so 3 hours 59 minutes
        // gives 3. While lastRequestTime is still zero, elapsed time counts from the epoch and the
        // check passes.
        if (!isTimeUp && (timeMills / 1000 / 60 / 60) < 300) {
            MappingLog.logInfo( "NewsConfigManager Request Interval configuration time is not up"
                    + (System.currentTimeMillis() - lastRequestTime) / 1000 / 60 / 60);
            return;
        }
        // The log line in sendGetRequest appends "gaid=" directly after this trailing "?".
        String url = baseUrl + "/newsAggreg/api/interval?";
        RequestConfigNetworkUtil.sendGetRequest(url, entrance, handler);
    }

    /**
     * 请求最新新闻配置
     *
     * @param loadType 加载类型
     */
    public void requestNewsConfig(int loadType, String entrance) {
        if (!Constants.FEEDS_ENABLE) {
            return;
        }
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected(appContext.getApplicationContext());
        if (!isNetworkConnected) {
            MappingLog.logInfo("NewsConfigManager Network is error...");
            return;
        }

        //获取配置信息
        String newsOnlineConfig = ZsSpUtil.getString("newsTsOnlineConfig_version01", "");

        //获取配置
        intervalMin = ZsSpUtil.getInt("configRefreshTimeMin", intervalMin);
        // Stored values take precedence over the fields, so settings saved by an earlier process
        // apply before any interval reply arrives in this one.
        int enable = ZsSpUtil.getInt("configErrorRequestEnable", 1);
        // This local shadows the field of the same name for the rest of the method.
        int retryInterval = ZsSpUtil.getInt("configRetryInterval", this.retryInterval);

        // Retry minutes become milliseconds for the timer: 30 gives 30*60*1000 = 1,800,000.
        boolean isTimeUp = CalendarTimer.isTimeUp(appContext, "configErrorRquestTime",
                retryInterval * 60 * 1000);
        boolean isConfigServiceError = ZsSpUtil.getBoolean("configServiceIsError", false);

        // Falls back to the in-memory time when nothing is stored, so a device with no stored
        // success time treats its config as old.
        long mLastNewsRequestTime = ZsSpUtil.getLong("configSuccTime", lastSuccessTime);
        // Example: with intervalMin 300 and a last success 6 hours ago, 360 >= 300 and the config
        // is old. At 4 hours 59 minutes the value is 299, so it is not.
        boolean configIsOld = ((System.currentTimeMillis() - mLastNewsRequestTime) / 1000 / 60) >= intervalMin;

        MappingLog.logInfo( "NewsConfigManager Request NewsConfig configuration enable: " + enable
                + " ,serviceIsError: " + isConfigServiceError
                + " ,timeIsUp: " + isTimeUp
                + " , configIsEmpty: " + TextUtils.isEmpty(newsOnlineConfig)
                + " , configIsOld: " + configIsOld);

        // A request goes out if any of these holds: the service-error retry is enabled, the error
        // is flagged and the retry window has passed; no config is cached; the load type bypasses
        // the throttle; or the cached config is older than intervalMin.
        if ((enable == 1 && isConfigServiceError && isTimeUp) || TextUtils.isEmpty(newsOnlineConfig)
                || shouldBypassInterval(loadType) || configIsOld) {
            // Recorded before sending, so the retry window restarts from this attempt whatever its
            // outcome.
            CalendarTimer.recordTime(appContext, "configErrorRquestTime");
            String url = baseUrl + "/newsAggreg/api/source?";
            HashMap<String, String> params = new HashMap<>();
            // A failure while collecting values is only logged. The request still goes out with
            // the parameters put so far.
            try {
                params.put("gaid", Utils.getGAID());
                params.put("packageName", Utils.getPackageName(appContext));
                params.put("projectName", Utils.getAppName(appContext));
                params.put("weight",  "" + Utils.getChannel());
                // An empty country code is sent as "000".
                params.put("country", TextUtils.isEmpty(Utils.getCountryCode()) ?
                        "000" : Utils.getCountryCode());
                params.put("lang", Utils.getLanguage());
                params.put("brand", Build.BRAND);
                params.put("model", Build.MODEL);
                params.put("version", "1");
                params.put("zeroscreenVersion", "25050");
                // Sends back the insider version and push id stored from the last 200 reply, or -1
                // if none is stored.
                params.put("insiderVersion", "" + ZsSpUtil.getInt("configInsiderVersion_version01", -1));
                params.put("pushId", "" + ZsSpUtil.getInt("configPushId_version01", -1));
                MappingLog.logInfo( "NewsConfigManager parms: " + params.toString());
            } catch (Exception e) {
                MappingLog.logError("NewsConfigManager JSONException: " + e);
            }

            RequestConfigNetworkUtil.sendPostRequest(appContext, url, params, entrance, handler);
        } else {
            MappingLog.logInfo("NewsConfigManager Request NewsConfig configuration time is not up: " +
                    (System.currentTimeMillis() - mLastNewsRequestTime) / 1000 / 60 / 60
                    + " ,mLastNewsRequestTime: " + mLastNewsRequestTime + " ,mIntervalMin: " + intervalMin
                    + " ,newsOnlineConfig: " + newsOnlineConfig);
        }
    }
}
