/*
 * Stand-in for the Hisavana ad SDK (com.cloud.hisavana.sdk), an ad service that is not rebuilt:
 * one request to the ad server. The body goes to the in-process AdServer stand-in; its answer
 * comes back as JSON, parsed, on the main thread.
 */
package com.cloud.hisavana.sdk.common.http;

import android.os.Handler;
import android.os.Looper;

import com.cloud.hisavana.sdk.common.http.listener.CommonResponseListener;
import com.cloud.hisavana.sdk.common.util.HisavanaLogger;
import com.cloud.hisavana.sdk.data.bean.request.AdxImpBean;
import com.cloud.hisavana.sdk.data.bean.response.AdResponseBody;
import com.google.gson.Gson;

import java.util.Map;

public class AdServerRequest {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private CommonResponseListener listener;
    private PostBodyProvider postBodyProvider;
    private Map<String, String> headers;
    private String url;
    private String placementId;
    private AdxImpBean impBean;
    private volatile boolean cancelled;

    /** Gives the request body when the request is sent. */
    public interface PostBodyProvider {
        String getPostBody();
    }

    public void setListener(CommonResponseListener listener) {
        this.listener = listener;
    }

    public void setPostBodyProvider(PostBodyProvider postBodyProvider) {
        this.postBodyProvider = postBodyProvider;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setImpBean(AdxImpBean impBean) {
        this.impBean = impBean;
    }

    public void send() {
        final String body = postBodyProvider == null ? "" : postBodyProvider.getPostBody();
        HisavanaLogger.getInstance().debug("ssp_request", "POST " + url + " headers=" + headers
                + " placement=" + placementId + " body=" + body);
        Gson gson = new Gson();
        final AdResponseBody response = gson.fromJson(gson.toJson(AdServer.answer(body)), AdResponseBody.class);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled && listener != null) {
                    listener.deliverResponse(200, response);
                }
            }
        });
    }

    public void cancel() {
        cancelled = true;
        listener = null;
    }
}
