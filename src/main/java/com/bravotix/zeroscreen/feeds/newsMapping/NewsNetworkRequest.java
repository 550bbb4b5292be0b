/*
 * Sends news requests as GET or POST through HttpClient and turns each outcome into a NewsResponse
 * for a NewsCallback; it also sends tracking requests whose outcome is only logged. Each news
 * method copies the header map into HttpHeaders with whitespace and '*' removed from values,
 * labels the request by source and executes it asynchronously. onSuccess goes through
 * reportSuccess; onError goes through reportFailure, which reports to ZSAthenaImpl and
 * ZSDataReportAnalytics, and then closeResponse. An exception while building or sending is caught
 * and delivered in the same failure shape as an HTTP error.
 */
package com.bravotix.zeroscreen.feeds.newsMapping;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;

import app.net.http.HttpClient;
import com.lzy.okgo.callback.StringCallback;
import app.systembar.ScreenUtils;
import app.utils.MappingLog;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class NewsNetworkRequest {


    /**
     * The two failure kinds are told apart by response: with a response the HTTP code is reported
     * and one event is posted; without one the exception text is reported and a different event is
     * posted. Both then deliver body "null" (the four-character text, not a null reference),
     * status 0 and success false.
     */
    private static void reportFailure(int requestId, Response response,
                                      Exception e, Context context, NewsCallback callback, int openMode, String source) {
        if (response != null) {
            ZSAthenaImpl.reportAthenaRequestResult(context, "" + response.code(), requestId, "" + openMode, source);
            ZSDataReportAnalytics.postEvent("MZSNewsReqFISum");
            MappingLog.logInfo("RequestNetUtil 新闻请求失败 code: " + response.code() + " ,response: " + response.toString() + " ,Exception: " + e);
        } else {
            ZSAthenaImpl.reportAthenaRequestResult(context, "call api exception: " + e, requestId, "" + openMode, source);
            ZSDataReportAnalytics.postEvent("MZSNewsReqTISum");
            MappingLog.logInfo("RequestNetUtil 新闻请求失败 Exception: " + e);
        }
        deliverResult(requestId, callback, "null", 0, false, openMode, source);
    }

    /**
     * The status is always 200 here, whatever the real HTTP code was, and the success flag carries
     * the caller's isNews value, so a call made with isNews false yields isSuccess() false even
     * when a body arrived.
     */
    private static void reportSuccess(int requestId, String body, NewsCallback callback, boolean isNews, int openMode, String source) {
        MappingLog.logInfo("RequestNetUtil  新闻请求成功 : " + body);
        deliverResult(requestId, callback, body, 200, isNews, openMode, source);
    }

    /**
     * Nothing is built when callback is null, so callers that pass none are not notified at all.
     */
    private static void deliverResult(int requestId, NewsCallback callback, String body, int code, boolean isNews, int openMode, String source) {
        if (callback != null) {
            NewsResponse newsResponse = new NewsResponse(requestId, body, code, isNews, openMode, source);
            callback.onResult(newsResponse);
        }
    }

    /**
     * Errors from close are logged and swallowed, so this step never throws out of an error
     * callback.
     */
    private static void closeResponse(Response response) {
        try {
            if (response != null) {
                response.close();
            }
        } catch (Exception e) {
            MappingLog.logError("RequestNetUtil sendNewsRequest  response.close() Exception--" + e);
        }
    }

    public static void sendNewsGetRequest(Context context, int requestId, String urlStr, Map<String, String> header, NewsCallback callback, boolean isNews, int openMode, String source) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            if (header != null && header.size() > 0) {
                for (Map.Entry<String, String> item : header.entrySet()) {
                    // The character class strips whitespace and '*' from each value, so "Bearer
                    // a*b\n" becomes "Bearerab"; keys are kept as given. A null value throws
                    // NullPointerException here, and the outer catch turns it into a failure
                    // result.
                    httpHeaders.put(item.getKey(), item.getValue().replaceAll("[\\s*\t\n\r]", ""));
                }
            }
            MappingLog.logInfo("RequestNetUtil sendNewsGetRequest httpHeaders: " + httpHeaders.toString());
            MappingLog.logInfo("RequestNetUtil sendNewsGetRequest urlStr: " + urlStr);
            // get请求
            GetRequest getRequest = HttpClient.get(urlStr);
            // source must be non-null because equals is called on it; a null source ends in the
            // outer catch. Only the exact value "zs" picks the first label.
            getRequest.C(source.equals("zs") ? "ZeroScreen_News" : "Feeds_icon_News");
            // 添加自定义的headers
            getRequest.headers(httpHeaders);
            // 发起请求
            getRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(String body, Call call, Response response) {
                    reportSuccess(requestId, body, callback, isNews, openMode, source);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    reportFailure(requestId, response, e, context, callback, openMode, source);
                    super.onError(call, response, e);
                    // Runs last and tolerates a null response, which is what arrives when the call
                    // failed without one.
                    closeResponse(response);
                }
            });
        } catch (Exception e) {
            MappingLog.logError("RequestNetUtil sendNewsGetRequest Exception--" + e);
            // Same failure shape as reportFailure, but nothing is reported to analytics here.
            deliverResult(requestId, callback, "null", 0, false, openMode, source);
        }
    }

    public static void sendNewsPostRequest(Context context, final int requestId,
                                           String urlStr, String params, Map<String, String> header, final NewsCallback callback, boolean isNews, int openMode, String source) {
        try {
            // Unlike the GET method, an empty or null URL is rejected up front with a failure
            // result, and no request is built.
            if (TextUtils.isEmpty(urlStr)) {
                deliverResult(requestId, callback, "null", 0, false, openMode, source);
                return;
            }
            HttpHeaders httpHeaders = new HttpHeaders();
            if (header != null && header.size() > 0) {
                for (Map.Entry<String, String> item : header.entrySet()) {
                    httpHeaders.put(item.getKey(), item.getValue().replaceAll("[\\s*\t\n\r]", ""));
                }
            }
            MappingLog.logInfo("RequestNetUtil sendNewsPostRequest httpHeaders: " + httpHeaders.toString());
            MappingLog.logInfo("RequestNetUtil Post : url=" + urlStr + "\nrequest parameters= " + params);
            // post请求
            PostRequest postRequest = HttpClient.post(urlStr);
            postRequest.C(source.equals("zs") ? "ZeroScreen_News" : "Feeds_icon_News");
            // 添加自定义的参数
            postRequest.G(params);
            // 添加自定义的Headers
            postRequest.headers(httpHeaders);
            // 发起请求
            postRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(String body, Call call, Response response) {
                    reportSuccess(requestId, body, callback, isNews, openMode, source);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    reportFailure(requestId, response, e, context, callback, openMode, source);
                    super.onError(call, response, e);
                    closeResponse(response);
                }
            });
        } catch (Exception e) {
            MappingLog.logError("RequestNetUtil sendNewsPostRequest Exception--" + e);
            deliverResult(requestId, callback, "null", 0, false, openMode, source);
        }
    }

    public static void sendTrackGetRequest(String urlStr) {
        try {
            // Tracking calls are skipped entirely while ScreenUtils.isMonkeyRunning() returns
            // true; the news methods have no such check.
            if (ScreenUtils.isMonkeyRunning()) {
                return;
            }
            MappingLog.logInfo("RequestNetUtil sendTrackGetRequest comscoreUrl: " + urlStr);
            // get请求
            GetRequest getRequest = HttpClient.get(urlStr);
            getRequest.C("ZeroScreen");
            // 发起请求
            getRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(String body, Call call, Response response) {
                    MappingLog.logInfo("RequestNetUtil sendTrackGetRequest 回调成功 : " + body);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    closeResponse(response);
                }
            });
        } catch (Exception e) {
            MappingLog.logError("RequestNetUtil sendTrackGetRequest Exception--" + e);
        }
    }

    public static void sendTrackPostRequest(Context context,
                                            String urlStr, String params, Map<String, String> header, final NewsCallback callback, String source) {
        try {
            // Both early returns are silent; this method never invokes the callback, neither here
            // nor when the request finishes.
            if (TextUtils.isEmpty(urlStr)) {
                return;
            }
            if (ScreenUtils.isMonkeyRunning()) {
                return;
            }
            HttpHeaders httpHeaders = new HttpHeaders();
            if (header != null && header.size() > 0) {
                for (Map.Entry<String, String> item : header.entrySet()) {
                    httpHeaders.put(item.getKey(), item.getValue().replaceAll("[\\s*\t\n\r]", ""));
                }
            }
            MappingLog.logInfo("RequestNetUtil sendTrackPostRequest httpHeaders: " + httpHeaders.toString());

            MappingLog.logInfo("RequestNetUtil Post : url=" + urlStr + "\nrequest parameters= " + params);
            // post请求
            PostRequest postRequest = HttpClient.post(urlStr);
            // Labelled by source like the news requests, unlike sendTrackGetRequest, which always
            // uses "ZeroScreen".
            postRequest.C(source.equals("zs") ? "ZeroScreen_News" : "Feeds_icon_News");
            // 添加自定义的参数
            postRequest.G(params);
            // 添加自定义的Headers
            postRequest.headers(httpHeaders);
            // 发起请求
            postRequest.execute(new StringCallback() {
                @Override
                public void onSuccess(String body, Call call, Response response) {
                    MappingLog.logInfo("RequestNetUtil sendTrackPostRequest 回调成功 : " + body);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    closeResponse(response);
                }
            });
        } catch (Exception e) {
            MappingLog.logError("RequestNetUtil sendTrackPostRequest Exception--" + e);
        }
    }


}
