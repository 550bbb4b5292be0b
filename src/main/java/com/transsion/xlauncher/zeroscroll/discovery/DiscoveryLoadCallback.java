/*
 * Receives the discovery download: a non-empty body is saved as the cache with the current time,
 * then dispatched only when no cache existed at load time.
 */
package com.transsion.xlauncher.zeroscroll.discovery;

import android.text.TextUtils;

import app.launcher.common.LauncherUtils;

import com.lzy.okgo.callback.StringCallback;
import com.transsion.launcher.LauncherLog;

import okhttp3.Call;
import okhttp3.Response;

class DiscoveryLoadCallback extends StringCallback {

    final DiscoveryHelper helper;
    final boolean sendCallback;

    DiscoveryLoadCallback(final DiscoveryHelper helper, final boolean sendCallback) {
        this.helper = helper;
        this.sendCallback = sendCallback;
    }

    @Override
    public void onError(final Call call, final Response response, final Exception e) {
        // On failure the cache and its time stay as they were, so the next load retries.
        super.onError(call, response, e);
        LauncherUtils.closeResponse(response);
        LauncherLog.d("AzUpDisCoveryHelper--loadDiscoveryDatasOnLine onError:" + e);
    }

    @Override
    public void onSuccess(final String s, final Call call, final Response response) {
        LauncherLog.d("AzUpDisCoveryHelper--loadDiscoveryDatasOnLine onSuccess:" + s);
        if (!TextUtils.isEmpty(s)) {
            // Stored before dispatch whatever its content; dispatchDiscoveryData empties the cache
            // again if the body proves invalid.
            helper.getPrefs().edit().putString("key_app_az_up_discovery_data_cache", s).apply();
            helper.getPrefs().edit().putLong("key_app_az_up_discovery_data_req_time", System.currentTimeMillis()).apply();
            if (sendCallback) {
                helper.dispatchDiscoveryData(s, false);
            }
        }
    }

}
