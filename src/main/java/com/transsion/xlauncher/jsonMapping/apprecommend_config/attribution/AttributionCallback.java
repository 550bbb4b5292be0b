/*
 * Receives the outcome of an attribution request: the body with the retry count reached, or the
 * error once retries run out.
 */
package com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution;

import okhttp3.Call;
import okhttp3.Response;

public interface AttributionCallback {
    void onAttributionResult(int retryCount, String result, Call call, Response response);

    void onAttributionError(Call call, Response response, Exception e);
}
