package com.bravotix.zeroscreen.jsonMapping;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpHeaders;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;

import app.launcher.util.LauncherUtils;
import app.util.CommonUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class RequestNetUtil {

    /**
     * Every failure ends in the same result for the callback: body "null", code 0 and no caching.
     * Only the report and analytics event differ. With a response, the status code is reported as
     * text (404 becomes "404") and MZSNewsReqFISum is posted. Without one, the exception text is
     * reported and MZSNewsReqTISum is posted.
     */
    private static void OnNewsError(final int refreshType, Response response, Exception e, Context context, FeedsCallBack callBack, int itemId, String entrance) {
        if (response != null) {
            ZSAthenaImpl.reportAthenaRequestResult(context,response.code() + "", refreshType, CommonUtils.concatIntString(itemId, ""), entrance);
            ZSDataReportAnalytics.postEvent("MZSNewsReqFISum");
            MappingLog.d("RequestNetUtil 新闻请求失败 code: " + response.code() + " ,response: " + response.toString() + " ,Exception: " + e);
        } else {
            ZSAthenaImpl.reportAthenaRequestResult(context,"call api exception: " + e, refreshType, CommonUtils.concatIntString(itemId, ""), entrance);
            ZSDataReportAnalytics.postEvent("MZSNewsReqTISum");
            MappingLog.d("RequestNetUtil 新闻请求失败 Exception: " + e);
        }
        handlerResponse(refreshType, callBack, "null", 0, false, itemId, entrance);
    }

    /**
     * Code 200 is passed here whatever the real status was. The caller's isSaveCache flag reaches
     * the bean only on this path.
     */
    private static void OnNewsSuccess(final int refreshType, String result, FeedsCallBack callBack, boolean isSaveCache, int itemId, String entrance) {
        MappingLog.d("RequestNetUtil  新闻请求成功 : " + result);
        handlerResponse(refreshType, callBack, result, 200, isSaveCache, itemId, entrance);
    }

    /**
     * With a null callBack nothing is delivered and nothing is logged. Code 200 marks success and
     * 0 marks failure.
     */
    private static void handlerResponse(int refreshType, FeedsCallBack callBack, String body, int code, boolean isSaveCache, int itemId, String entrance) {
        if (callBack != null) {
            FeedsBean feedsBean = new FeedsBean(refreshType, body, code, isSaveCache, itemId, entrance);
            callBack.setResponse(feedsBean);
        }
    }

    /**
     * A failure while closing is only logged, so the error callback still runs to its end.
     */
    private static void onErrorClose(Response response) {
        if (response != null) {
            try {
                response.close();
            } catch (Exception ex) {
                MappingLog.e("RequestNetUtil sendNewsRequest  response.close() Exception--" + ex);
            }
        }
    }

    /**
     * Any exception thrown while building the request is caught below and delivered as the failure
     * bean. A null entrance or a null header value would throw here. Unlike the POST variant, an
     * empty urlStr is not checked first.
     */
    public static void sendNewsGetRequest(final Context context, final int refreshType, String urlStr, Map<String, String> headers,
                                          final FeedsCallBack callBack, final boolean isSaveCache, final int itemId, final String entrance) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            if (headers != null && headers.size() > 0) {
                // Spaces inside a value are removed as well, so "a b*c" is sent as "abc".
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    // strip whitespace, '*' and line breaks from header values
                    httpHeaders.put(entry.getKey(), entry.getValue().replaceAll("[\\s*\t\n\r]", ""));
                }
            }

            MappingLog.d("RequestNetUtil sendNewsGetRequest httpHeaders: " + httpHeaders.toString());
            MappingLog.d("RequestNetUtil sendNewsGetRequest urlStr: " + urlStr);

            GetRequest getRequest = new GetRequest(urlStr);
            // Only the exact entrance "zs" gets "ZeroScreen_News"; any other non-null value gets
            // "Feeds_icon_News".
            getRequest.C(entrance.equals("zs") ? "ZeroScreen_News" : "Feeds_icon_News");
            getRequest.s(httpHeaders).g(new StringCallback() {
                @Override
                public void onSuccess(String body, Call call, Response response) {
                    OnNewsSuccess(refreshType, body, callBack, isSaveCache, itemId, entrance);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // The failure is reported and logged from the response before it is closed on
                    // the next steps.
                    OnNewsError(refreshType, response, e, context, callBack, itemId, entrance);
                    super.onError(call, response, e);
                    onErrorClose(response);
                }
            });
        } catch (Exception e) {
            MappingLog.e("RequestNetUtil sendNewsGetRequest Exception--" + e);
            handlerResponse(refreshType, callBack, "null", 0, false, itemId, entrance);
        }
    }

    /**
     * 联网得到服务器json数据（post请求）
     *
     * @param context  上下文
     * @param urlStr   地址
     * @param postData 数据格式(json,form等)
     * @param header   请求头
     */
    public static void sendNewsPostRequest(final Context context, final int refreshType, final String urlStr, String postData, Map<String, String> header,
                                           final FeedsCallBack callBack, final boolean isSaveCache, final int itemId, final String entrance) {
        try {
            // An empty or null URL yields the failure bean at once and no request is made.
            if (TextUtils.isEmpty(urlStr)) {
                handlerResponse(refreshType, callBack, "null", 0, false, itemId, entrance);
                return;
            }

            HttpHeaders httpHeaders = new HttpHeaders();
            if (header != null && header.size() > 0) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    // strip whitespace, '*' and line breaks from header values
                    httpHeaders.put(entry.getKey(), entry.getValue().replaceAll("[\\s*\t\n\r]", ""));
                }
            }
            MappingLog.d("RequestNetUtil sendNewsPostRequest httpHeaders: " + httpHeaders.toString());
            MappingLog.d("RequestNetUtil Post : url=" + urlStr + "\nrequest parameters= " + postData);

            PostRequest postRequest = new PostRequest(urlStr);
            postRequest.C(entrance.equals("zs") ? "ZeroScreen_News" : "Feeds_icon_News");
            postRequest.F(postData);
            postRequest.s(httpHeaders).g(new StringCallback() {
                @Override
                public void onSuccess(String body, Call call, Response response) {
                    OnNewsSuccess(refreshType, body, callBack, isSaveCache, itemId, entrance);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    OnNewsError(refreshType, response, e, context, callBack, itemId, entrance);
                    super.onError(call, response, e);
                    onErrorClose(response);
                }
            });
        } catch (Exception e) {
            MappingLog.e("RequestNetUtil sendNewsPostRequest Exception--" + e);
            handlerResponse(refreshType, callBack, "null", 0, false, itemId, entrance);
        }
    }

    /**
     * No callback is involved, so the outcome is only logged. Unlike sendTrackPostRequest, there
     * is no check for an empty URL or for LauncherUtils.isMonkey.
     */
    public static void sendTrackGetRequest(String comscoreUrl) {
        try {
            MappingLog.d("RequestNetUtil sendTrackGetRequest comscoreUrl: " + comscoreUrl);
            GetRequest getRequest = new GetRequest(comscoreUrl);
            getRequest.C("ZeroScreen_News").g(new StringCallback() {
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    onErrorClose(response);
                }

                @Override
                public void onSuccess(String body, Call call, Response response) {
                    MappingLog.d("RequestNetUtil sendTrackGetRequest 回调成功 : " + body);
                }
            });
        } catch (Exception e) {
            MappingLog.e("RequestNetUtil sendTrackGetRequest Exception--" + e);
        }
    }

    /**
     * This sends a tracking POST. An empty URL or LauncherUtils.isMonkey makes it return without
     * sending, and the callBack is never invoked in either case.
     */
    public static void sendTrackPostRequest(final Context context, final String urlStr, String postData,
                                            Map<String, String> header, final FeedsCallBack callBack, String entrance) {
        try {
            if (TextUtils.isEmpty(urlStr)) {
                return;
            }
            if (LauncherUtils.isMonkey) {
                return;
            }

            HttpHeaders httpHeaders = new HttpHeaders();
            if (header != null && header.size() > 0) {
                for (Map.Entry<String, String> entry : header.entrySet()) {
                    // strip whitespace, '*' and line breaks from header values
                    httpHeaders.put(entry.getKey(), entry.getValue().replaceAll("[\\s*\t\n\r]", ""));
                }
            }
            MappingLog.d("RequestNetUtil sendTrackPostRequest httpHeaders: " + httpHeaders.toString());
            MappingLog.d("RequestNetUtil Post : url=" + urlStr + "\nrequest parameters= " + postData);

            PostRequest postRequest = new PostRequest(urlStr);
            postRequest.C(entrance.equals("zs") ? "ZeroScreen_News" : "Feeds_icon_News");
            postRequest.F(postData);
            postRequest.s(httpHeaders).g(new StringCallback() {
                @Override
                public void onSuccess(String body, Call call, Response response) {
                    MappingLog.d("RequestNetUtil sendTrackPostRequest 回调成功 : " + body);
                }
                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    onErrorClose(response);
                }
            });
        } catch (Exception e) {
            MappingLog.e("RequestNetUtil sendTrackPostRequest Exception--" + e);
        }
    }
}
