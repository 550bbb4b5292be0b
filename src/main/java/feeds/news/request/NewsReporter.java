/*
 * Sends news analytics events to the feeds service as fire-and-forget JSON posts built with
 * fastjson. Each public method assembles its own body, posts it under baseUrl and registers a
 * callback. That callback only logs the reply and, on error, closes the response; nothing is
 * returned to the caller or retried. reportAlgorithmTrack and reportNewsClick do nothing while a
 * monkey test is running, and reportAlgorithmTrack also requires the stored news source to contain
 * "LauncherNews".
 */
package feeds.news.request;

import android.os.Build;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import app.card.WeatherDataModel;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;

import app.net.http.HttpClient;
import com.lzy.okgo.callback.StringCallback;
import app.systembar.AppContextHolder;
import app.systembar.ScreenUtils;

import okhttp3.Call;
import okhttp3.Response;

/*
 * 新闻数据上报
 *
 *  */
public class NewsReporter {
    /**
     * Created eagerly. The reporters keep no per-call state, so one object serves every caller.
     */
    private static final NewsReporter instance = new NewsReporter();
    private static String baseUrl = "https://feeds.example/";

    public static NewsReporter getInstance() {
        return instance;
    }

    private NewsReporter() {
        baseUrl = Utils.getLauncherConfig(AppContextHolder.getAppContext()) ? "http://test-feeds.example/" : "https://feeds.example/";
    }

    /**
     * Closes a non-null error response; a failure while closing is only logged.
     */
    private void closeResponse(Response response) {
        if (response != null) {
            try {
                response.close();
            } catch (Exception e) {
                Log.e("HttpRequestUtil Exp:", "" + e);
            }
        }
    }

    /**
     * 阿里云上报日志链路
     */
    public void reportAlgorithmTrack(String eventType, int feedFrom, String tab, JSONArray news,
                                     String entrance) {
        if (ScreenUtils.isMonkeyRunning()) return;

        String adchannel = Utils.getNewsSourceFromSp();
        // The stored source list decides whether these tracking events are wanted. Without
        // "LauncherNews", nothing is built or sent.
        if (!Utils.isContainSource(adchannel, "LauncherNews")) {
            return;
        }

        JSONObject requestObj = new JSONObject();
        requestObj.put("gazj", Utils.getGAID());
        requestObj.put("event", eventType);

        JSONObject eparm = new JSONObject();
        // cnt is taken from the array itself, so it matches the number of news items sent
        // alongside it.
        eparm.put("cnt", news.size());
        eparm.put("feedfrom", feedFrom);
        eparm.put("news", news);
        eparm.put("tab", tab);
        eparm.put("entrance", entrance);
        eparm.put("country", Utils.country());
        eparm.put("channel", "zs");

        requestObj.put("eparam", eparm);

        String newJson = requestObj.toString();
        // Backslashes are stripped only from the logged copy; the serialized body keeps them.
        ZLog.d("LauncherNews", "handleReportALiCloud newJson: " + newJson.replaceAll("\\\\", ""));
        // Posted to the algorithm track path, the same one reportNewsClickForHot uses.
        BaseRequest request = HttpClient.post(baseUrl + "multifeedapi/content/track/algorithm");
        request.C("ZeroScreen_News");
        PostRequest postRequest = (PostRequest) request;

        postRequest.G(newJson);
        postRequest.g(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        ZLog.d("LauncherNews", "handleReportALiCloud response: " + response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The response is closed after the base callback has handled it.
                        super.onError(call, response, e);
                        closeResponse(response);
                        ZLog.d("LauncherNews", "handleReportALiCloud Throwable: " + e);
                    }
                });
    }

    /**
     * 上报新闻点击热点
     */
    public void reportNewsClickForHot(String newsId, String feedFrom) {
        // Unlike reportAlgorithmTrack, this has no monkey-test check and no GAID. The body holds
        // only the id, country and feed source.
        JSONObject requestObj = new JSONObject();
        requestObj.put("newsid", newsId);
        requestObj.put("country", Utils.country());
        requestObj.put("feedfrom", feedFrom);
        String newJson = requestObj.toString();
        ZLog.d("LauncherNews", "handleReportNewsClickForHot newJson: " + newJson);

        BaseRequest request = HttpClient.post(baseUrl + "multifeedapi/content/track/algorithm");
        request.C("ZeroScreen_News");
        PostRequest postRequest = (PostRequest) request;

        postRequest.G(newJson);
        postRequest.g(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        ZLog.d("LauncherNews", "handleReportNewsClickForHot response: " + response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        closeResponse(response);
                        ZLog.d("LauncherNews", "handleReportNewsClickForHot Throwable: " + e);
                    }
                });
    }

    /**
     * 上报新闻点击
     */
    public void reportNewsClick(ArticlesNewBean news, int feedFrom, String groupId, String requestId) {
        if (ScreenUtils.isMonkeyRunning()) return;

        JSONObject requestObj = new JSONObject();
        requestObj.put("gaid", Utils.getGAID());
        // uid is fixed at 0 and appId is a constant. The device is identified by gaid, imsi and
        // imei.
        requestObj.put("uid", 0);
        requestObj.put("appId", "ZeroScreen");
        requestObj.put("country", Utils.country());
        requestObj.put("language", Utils.getLanguage());
        requestObj.put("brand", Build.BRAND);
        requestObj.put("model", Build.MODEL);
        requestObj.put("osVersion", Build.VERSION.RELEASE);
        requestObj.put("appVersion", Utils.getVersionCode(AppContextHolder.getAppContext()));
        requestObj.put("imsi", Utils.getIMSI());
        requestObj.put("imei", Utils.getIMEI());

        // Coordinates are read from static fields of WeatherDataModel at call time, so they hold
        // whatever the weather data last stored.
        requestObj.put("lng", WeatherDataModel.longitude);
        requestObj.put("lat", WeatherDataModel.latitude);
        requestObj.put("timeZone", DeviceUtil.getTimeZone());
        requestObj.put("timestamp", System.currentTimeMillis());
        // The news id passes through Utils.getLongStr before it goes into the body.
        requestObj.put("newsId", Utils.getLongStr(news.getNewsId()));
        requestObj.put("coverImgType", news.getCoverImgType());

        requestObj.put("groupId", groupId);
        requestObj.put("feedFrom", feedFrom);
        requestObj.put("requestId", requestId);

        String newJson = requestObj.toString();
        ZLog.d("LauncherNews", "handleReportNewsClick reqJson: " + newJson);

        // Posted to the plain track path, which reportNewsClickTrack also uses.
        BaseRequest request = HttpClient.post(baseUrl + "multifeedapi/content/track");
        request.C("ZeroScreen_News");
        PostRequest postRequest = (PostRequest) request;

        postRequest.G(newJson);
        postRequest.g(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        ZLog.d("LauncherNews", "handleReportNewsClick response: " + response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        ZLog.d("LauncherNews", "handleReportNewsClick Throwable: " + e);
                        super.onError(call, response, e);
                        closeResponse(response);
                    }

                });
    }

    /**
     * 上报新闻点击
     */
    public void reportNewsClickTrack(String newsId, String feedFrom) {
        // Builds the same body as reportNewsClickForHot and differs only in the path it posts to.
        JSONObject requestObj = new JSONObject();
        requestObj.put("newsid", newsId);
        requestObj.put("country", Utils.country());
        requestObj.put("feedfrom", feedFrom);
        String newJson = requestObj.toString();
        ZLog.d("LauncherNews", "handleReportNewsClickForHot newJson: " + newJson);

        BaseRequest request = HttpClient.post(baseUrl + "multifeedapi/content/track");
        request.C("ZeroScreen_News");
        PostRequest postRequest = (PostRequest) request;

        postRequest.G(newJson);
        postRequest.g(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call, Response response) {
                        ZLog.d("LauncherNews", "handleReportALiCloud response: " + response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        closeResponse(response);
                        ZLog.d("LauncherNews", "handleReportNewsClickForHot Throwable: " + e);
                    }
                });
    }
}
