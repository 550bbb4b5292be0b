/*
 * Sends app-recommendation GET and POST requests through the app's HttpClient and turns each
 * outcome into a RequestResult handed to an AppConfigCallback; it also sends a tracking GET that
 * reports nothing back. Both recommendation senders copy the caller's headers into an HttpHeaders,
 * build the request, and register a StringCallback. Its success path goes through
 * onRequestSuccess, and its error path goes through onRequestFailed and then closeResponse. Every
 * path that reports back funnels into dispatchResult. A caller therefore sees either the body with
 * code 200 or the string "null" with code 0, tagged with the same requestSource and scene it
 * passed in.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import app.net.http.HttpClient;
import com.lzy.okgo.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AppRequestNetUtil {
    /**
     * Logs the status code and the response text when a response exists, and otherwise only the
     * exception. It then reports failure as body "null" with code 0.
     */
    private static void onRequestFailed(Response response, Exception e, Context context, AppConfigCallback callback, String requestSource, String scene){
        if (response != null) {
            AppCacheHelper.logDebug( "HotAppHelper AppRequestNetUtil scene: "+scene+" requestSource: "+requestSource+" 应用推荐请求失败 code: "
                    + response.code()+" ,response: "+response.toString()+" ,Exception: " + e);
        } else {
            AppCacheHelper.logDebug( "HotAppHelper AppRequestNetUtil scene: "+scene+" requestSource: "+requestSource+"应用推荐请求失败 Exception: " + e);
        }
        dispatchResult(callback, "null", 0, requestSource, scene);
    }

    private static void onRequestSuccess(String body, AppConfigCallback callback, String requestSource, String scene){
        AppCacheHelper.logDebug( "HotAppHelper AppRequestNetUtil  "+requestSource+"  应用推荐请求成功 : "+body);
        // The code is fixed at 200 rather than read from the response, so any body delivered
        // through onSuccess counts as success to callers.
        dispatchResult(callback, body, 200, requestSource, scene);
    }


    /**
     * Results reach the callback only through this method. A null callback drops the result, so a
     * request can be sent only for its logging.
     */
    private static void dispatchResult(AppConfigCallback callback, String s, int i, String requestSource, String scene){
        if (callback != null) {
            callback.onConfigLoaded(new RequestResult(s, requestSource, i,scene));
        }
    }

    /**
     * Closes the response if there is one and only logs an exception thrown by close, so this
     * cleanup step inside an error handler never throws back out.
     */
    private static void closeResponse(Response response){
        try{
           if(response!=null){
               response.close();
           }
        }catch (Exception e){
            AppCacheHelper.logError("HotAppHelper AppRequestNetUtil sendAppRequest  response.close() Exception--"+e);
        }
    }

    /**
     * Every header value must be non-null: a null value throws during the copy, and the outer
     * catch turns that into a "null"/0 result like any other exception raised while building the
     * request.
     */
    public static void sendAppGetRequest(Context context, String urlStr, Map<String, String> headers, AppConfigCallback callback, String requestSource, String scene) {
        try {
            HttpHeaders httpHeaders = new HttpHeaders();
            // A null or empty header map just leaves the request with no extra headers.
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    //字符串去掉空格换行等字符
                    httpHeaders.put(entry.getKey(), entry.getValue().replaceAll("[\\s*\t\n\r]", ""));
                }
            }
            AppCacheHelper.logDebug("HotAppHelper AppRequestNetUtil sendAppGetRequest httpHeaders: "+httpHeaders.toString());
            AppCacheHelper.logDebug("HotAppHelper AppRequestNetUtil sendAppGetRequest requestSource: "+requestSource+" ,urlStr: "+urlStr+" ,scene: "+scene);
            BaseRequest request = HttpClient.get(urlStr);
            request.C("ZeroScreen");
            request.t(httpHeaders);
            ((GetRequest) request).g(new StringCallback() {
                @Override
                public void onSuccess(String body, Call call, Response response) {
                    onRequestSuccess(body, callback, requestSource, scene);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // The failure is dispatched first and the response is closed last. This keeps
                    // the response open while onRequestFailed reads its code and text for the log.
                    onRequestFailed(response, e, context, callback, requestSource, scene);
                    super.onError(call, response, e);
                    closeResponse(response);
                }
            });
        }catch (Exception e){
            // Only exceptions thrown synchronously inside this method land here; failures of the
            // request itself arrive through onError instead.
            AppCacheHelper.logError("HotAppHelper AppRequestNetUtil sendAppGetRequest Exception--"+e);
            dispatchResult(callback, "null", 0, requestSource, scene);
        }
    }

    public static void sendAppPostRequest(Context context, String url, String parameters, Map<String, String> headers, AppConfigCallback callback, String requestSource, String scene) {
        try {
            // An empty url returns before any callback. Unlike the other failure paths, the caller
            // then receives no RequestResult at all.
            if (TextUtils.isEmpty(url)) {
                return;
            }
            HttpHeaders httpHeaders = new HttpHeaders();
            if (headers != null && headers.size() > 0) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    //字符串去掉空格换行等字符
                    httpHeaders.put(entry.getKey(), entry.getValue().replaceAll("[\\s*\t\n\r]", ""));
                }
            }
            AppCacheHelper.logDebug("HotAppHelper AppRequestNetUtil sendAppPostRequest httpHeaders: "+httpHeaders.toString());
            AppCacheHelper.logDebug( "HotAppHelper AppRequestNetUtil Post requestSource: "+requestSource+" ,scene="+scene+" ,url=" + url + "\nrequest parameters= " + parameters);
            BaseRequest request = HttpClient.post(url);
            request.C("ZeroScreen");
            ((PostRequest) request).G(parameters);
            request.t(httpHeaders);
            ((PostRequest) request).g(
                    new StringCallback() {
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            onRequestSuccess(body, callback, requestSource, scene);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Same ordering as the GET path: report the failure, let the
                            // superclass handle the error, then release the response.
                            onRequestFailed(response, e, context, callback, requestSource, scene);
                            super.onError(call, response, e);
                            closeResponse(response);
                        }
                    });
        }catch (Exception e){
            AppCacheHelper.logError("HotAppHelper AppRequestNetUtil sendAppPostRequest Exception--"+e);
            dispatchResult(callback, "null", 0, requestSource, scene);
        }
    }

    /**
     * Takes no callback: success and failure are only logged, and the response is closed on error.
     */
    public static void sendTrackGetRequest(String comscoreUrl){
        try {
            AppCacheHelper.logDebug( "HotAppHelper AppRequestNetUtil sendTrackGetRequest comscoreUrl: "+comscoreUrl);
            BaseRequest request = HttpClient.get(comscoreUrl);
            request.C("ZeroScreen");
            ((GetRequest) request)
                    .g(new StringCallback() {
                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // Here the superclass handler runs before logging. No result is
                            // reported, so nothing else depends on this order.
                            super.onError(call, response, e);
                            AppCacheHelper.logDebug("HotAppHelper AppRequestNetUtil sendTrackGetRequest 回调失败 : "+e);
                            closeResponse(response);
                        }
                        @Override
                        public void onSuccess(String body, Call call, Response response) {
                            AppCacheHelper.logDebug("HotAppHelper AppRequestNetUtil sendTrackGetRequest 回调成功 : "+body);
                        }
                    });
        }catch (Exception e){
            AppCacheHelper.logError("HotAppHelper AppRequestNetUtil sendTrackGetRequest Exception--"+e);
        }
    }

}
