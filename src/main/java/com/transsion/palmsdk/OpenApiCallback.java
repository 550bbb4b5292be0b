/*
 * Adapts the HTTP client's result callback for an open API request. It forwards the outcome to the
 * optional caller callback, then sends one analytics event tagged success or failure with the
 * request's bundle.
 */
package com.transsion.palmsdk;

import android.os.Bundle;

import palm.client.net.ResultCallback;
import analytics.EventTracker;

public class OpenApiCallback implements ResultCallback {
    public final PalmID.Callback<String> callback;
    public final Bundle bundle;
    public OpenApiCallback(PalmID.Callback<String> callback, Bundle bundle) {
        this.callback = callback;
        this.bundle = bundle;
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        if (null != callback) {
            callback.onFailure(errorCode, errorMessage);
        }
        bundle.putString("ti_s_result", "failure");
        bundle.putInt("errcode", errorCode);
        EventTracker tracker = new EventTracker("sdk_openapi_callback", 7710);
        tracker.withParams(bundle, null);
        tracker.send();
    }

    @Override
    public void onSuccess(Object result) {
        // The result is expected to be a String; any other type throws here before the callback or
        // the analytics run.
        String data = (String) result;
        if (null != callback) {
            callback.onSuccess(data);
        }
        bundle.putString("ti_s_result", "success");
        EventTracker tracker = new EventTracker("sdk_openapi_callback", 7710);
        tracker.withParams(bundle, null);
        tracker.send();
    }
}
