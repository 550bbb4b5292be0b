/*
 * Issues an attribution GET and, on error, retries it by calling itself with an incremented count.
 * A redirect is followed to its location header, and following it counts as one of those retries.
 * The count passed in travels through every recursive call, so the caller's starting value decides
 * how many attempts remain. Once an error arrives with a count above 3, the callback gets
 * onAttributionError instead. A success, or a redirect with no usable location, ends in
 * onAttributionResult.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution;

import android.text.TextUtils;

import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;

import app.systembar.ScreenUtils;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppCacheHelper;
import app.net.http.HttpClient;
import com.lzy.okgo.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class AttributionRetryHelper {

    /**
     * Only checks for a leading "http", so both http and https URLs pass, as does any string
     * starting with those letters; null or empty gives false.
     */
    public static boolean isHttpUrl(String urls) {
        if(TextUtils.isEmpty(urls)){
            return false;
        }
        return urls.startsWith("http");
    }

    public static void retryAttribute(int retryCount, String url, AttributionCallback callback){
        try {
            // A URL without that prefix is logged and dropped without calling the callback.
            if(!isHttpUrl(url)){
                AppCacheHelper.logError("retryAttribute IllegalArgumentException url: "+url);
                return;
            }
            BaseRequest request = HttpClient.get(url);
            request.C(
                    "AppAttributeRequest");
            ((GetRequest) request).g(new StringCallback() {
                @Override
                public void onSuccess(String body, Call call, Response response) {
                    if(callback != null){
                        callback.onAttributionResult(retryCount, body, call, response);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    int mRetryCount = retryCount;
                    // Example: starting at 0, errors at counts 0, 1, 2 and 3 each trigger a retry,
                    // and the error at count 4 is reported, giving five attempts in total.
                    if(mRetryCount > 3) {
                        if(callback != null){
                            callback.onAttributionError(call, response, e);
                        }
                        ScreenUtils.closeQuietly(response);
                        return;
                    }
                    mRetryCount = mRetryCount + 1 ;
                    // Redirect responses are handled on this error path, and their location header
                    // becomes the next URL.
                    if(response!=null && response.isRedirect()){
                        String redirectUrl = response.headers().get("location");//同时可能存在多个 url 吗？
                        AppCacheHelper.logDebug("retryAttribute Error redirectUrl:" + redirectUrl);
                        // a redirect is followed and counted as a retry
                        if(isHttpUrl(redirectUrl)){
                            retryAttribute(mRetryCount, redirectUrl, callback);
                        }else if(callback != null){
                            // Reports the count from before the increment, with an empty body.
                            // When the redirect target is unusable, the caller sees an empty
                            // result rather than an error.
                            callback.onAttributionResult(retryCount, "", call, response);
                        }

                    }else{
                        AppCacheHelper.logDebug("retryAttribute Error:" + e+" ,retryCount: "+retryCount);
                        // Any other error retries the same URL at once, with no delay between
                        // attempts.
                        retryAttribute(mRetryCount, url,callback);
                    }
                    ScreenUtils.closeQuietly(response);
                }
            });
        }catch (Exception e){
            // Synchronous exceptions are only logged, and the callback is not told.
            AppCacheHelper.logError("retryAttribute Exception e: "+e);
        }
    }
}
