/*
 * Handles the authorize response started by fetchAuthCode and finishes the pending
 * PalmAuthRequest. If a code arrives and the param has a valid callback, the code is exchanged for
 * tokens on the executor using the same body map. Otherwise the request succeeds with a bundle of
 * auth_code and open_id. A missing, empty or unparsable code fails the request with 40104.
 */
package com.transsion.palmsdk.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import palm.client.account.AccessTokenCallback;
import palm.client.log.ExecutorHolder;
import palm.client.log.PalmLog;
import palm.client.net.ClientTokenTask;
import palm.client.net.PalmHttpClient;
import palm.client.net.ResultCallback;

import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.data.PalmAuthRequest;

import java.util.Map;

import org.json.JSONObject;

public class AuthCodeCallback implements ResultCallback {

    public final PalmAuthRequest request;
    private final PalmAuthParam param;
    /**
     * The body map built in fetchAuthCode; putting the code into it changes that same map.
     */
    private final Map map;

    public AuthCodeCallback(PalmAuthRequest request, PalmAuthParam param, Map map) {
        this.request = request;
        this.param = param;
        this.map = map;
    }

    @Override
    public void onFailure(int errorCode, String errorMessage) {
        PalmLog.logger.d("getAuthCode errorCode = " + errorCode + ", errorMessage = " + errorMessage);
        request.fail(errorCode, errorMessage);
    }

    @Override
    public void onSuccess(Object data) {
        String response = (String) data;
        PalmLog.logger.d("getAuthCode response received");
        try {
            JSONObject r = new JSONObject(response);
            // getString throws when "code" is absent, so that case fails via the catch with the
            // exception message rather than 40104's fixed text.
            String code = r.getString("code");
            if (!TextUtils.isEmpty(code)) {
                if (param.hasValidCallback()) {
                    map.put("code", code);
                    map.put("grant_type", "authorization_code");
                    PalmHttpClient client = PalmHttpClient.getInstance();
                    // The token callback gets this object, so it can finish the same request
                    // through the public field.
                    AccessTokenCallback tokenCallback = new AccessTokenCallback(this);
                    ExecutorHolder.getInstance().executor.execute(new ClientTokenTask(client, map, tokenCallback));
                } else {
                    Bundle bundle = new Bundle();
                    JSONObject jsonObject = new JSONObject();
                    // open_id is optional; optString puts an empty string when the response lacks
                    // it.
                    jsonObject.put("auth_code", code).put("open_id", r.optString("open_id"));
                    bundle.putString("token_info", jsonObject.toString());
                    request.succeed(bundle);
                }
            } else {
                request.fail(40104, "authCode data error");
            }
        } catch (Exception e) {
            PalmLog.logger.d(Log.getStackTraceString(e));
            request.fail(40104, e.getMessage());
        }
    }
}
