/*
 * Adapts a network ResultCallback to an AuthCodeCallback. Failures pass straight to the request's
 * fail. A successful string is checked for an access_token entry, wrapped into a Bundle under
 * token_info and passed to succeed.
 */
package palm.client.account;

import android.os.Bundle;

import app.util.CommonUtils;

import com.transsion.palmsdk.account.AuthCodeCallback;

import palm.client.log.PalmLog;
import palm.client.net.ResultCallback;

public class AccessTokenCallback implements ResultCallback {
    public final AuthCodeCallback tokenCallback;

    public AccessTokenCallback(AuthCodeCallback callback) {
        this.tokenCallback = callback;
    }

    @Override
    public void onFailure(int code, String msg) {
        PalmLog.logger.d("getAccessToken errorCode = " + code + ", errorMessage = " + msg);
        tokenCallback.request.fail(code, msg);
    }

    @Override
    public void onSuccess(Object response) {
        // A response that is not a String throws ClassCastException here.
        String result = (String) response;
        // the response carries the access token, so only its length is logged
        PalmLog.logger.d("getAccessToken response length = " + (result == null ? 0 : result.length()));
        // A null body, or one lacking the access_token text, is rejected as 40104 with "token data
        // error"; the check is a substring match, not a JSON parse.
        if (result == null || !result.contains("access_token")) {
            tokenCallback.request.fail(40104, "token data error");
            return;
        }
        Bundle bundle = CommonUtils.newBundleString("token_info", result);
        tokenCallback.request.succeed(bundle);
    }
}
