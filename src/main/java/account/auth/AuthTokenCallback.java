/*
 * Takes the token endpoint's reply for one authorization request and completes that request. A
 * result becomes a bundle with token_info, plus user_info and linked_id when an account is stored.
 * A server error fails the request with the server's code, and a retry sends the same code through
 * AuthManager.exchangeToken again. Each outcome except a retry also sends an analytics event
 * tagged with the request's client id.
 */
package account.auth;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.transsion.palmsdk.data.PalmAuthRequest;
import com.transsion.xuanniao.account.auth.data.AuthTokenRes;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.model.data.AccountRes;

import account.sdk.lib.core.common.key.AccountManager;
import app.net.client.ApiCallback;
import analytics.EventTracker;

import org.json.JSONObject;

public class AuthTokenCallback extends ApiCallback {
    public final AuthManager authManager;
    /**
     * Context used for retries and account lookups; it may differ from the one given to
     * ApiCallback, though exchangeToken passes the same one for both.
     */
    public final Context requestContext;
    public final PalmAuthRequest request;
    /**
     * Id under which the request is registered in AuthRequestManager; exchangeToken needs it to
     * find the request again on retry.
     */
    public final String appId;
    /**
     * The authorization code being exchanged, kept so that a retry reuses it.
     */
    public final String authCode;

    public AuthTokenCallback(AuthManager authManager, Context context, Class cls, Context requestContext, PalmAuthRequest request, String appId, String authCode) {
        super(context, cls);
        this.authManager = authManager;
        this.requestContext = requestContext;
        this.request = request;
        this.appId = appId;
        this.authCode = authCode;
    }

    @Override
    public void onRetry() {
        AuthManager.exchangeToken(authManager, requestContext, appId, authCode);
    }

    @Override
    public void onResult(int code, Object result, String msg) {
        // A null result makes the token fields throw inside the inner try. That is logged and
        // rethrown, so the request fails instead of succeeding without token_info.
        AuthTokenRes res = (AuthTokenRes) result;
        try {
            // Any exception here or below, including the one rethrown from the inner block, fails
            // the request with 40104 and sends a failure event.
            AccountRes account = AccountManager.Holder.INSTANCE.getAccount(requestContext);
            Bundle bundle = new Bundle();
            try {
                if (account != null) {
                    JSONObject userInfo = new JSONObject();
                    userInfo.put("nickName", account.nickname);
                    userInfo.put("userName", account.username);
                    userInfo.put("avatarUrl", account.avatarUrl);
                    String json = userInfo.toString();
                    bundle.putString("user_info", json);
                    bundle.putString("linked_id", "" + account.xuanniaoId.hashCode());
                }
                JSONObject tokenInfo = new JSONObject();
                tokenInfo.put("access_token", res.accessToken);
                tokenInfo.put("refresh_token", res.refreshToken);
                tokenInfo.put("expires_in", res.expiresIn);
                tokenInfo.put("open_id", res.openId);
                String json = tokenInfo.toString();
                bundle.putString("token_info", json);
            } catch (Exception e) {
                Log.d("com.palm.id.log", Log.getStackTraceString(e));
                throw e;
            }
            // Reached only after the bundle holds token_info; the success event is sent before the
            // bundle completes the request.
            Bundle extras = new Bundle();
            extras.putString("appid", request.getAuthParam().getClientId());
            extras.putString("version", "2.0.0.38");
            extras.putString("ti_s_result", "success");
            EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
            tracker.withParams(extras, null);
            tracker.send();
            request.succeed(bundle);
        } catch (Exception e) {
            request.fail(40104, e.getMessage());
            Bundle extras = new Bundle();
            extras.putString("appid", request.getAuthParam().getClientId());
            extras.putString("version", "2.0.0.38");
            extras.putString("ti_s_result", "failure");
            extras.putInt("errcode", 40104);
            EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
            tracker.withParams(extras, null);
            tracker.send();
        }
    }

    @Override
    public void handleFailure(BaseData data, String errMsg) {
        // On a server-reported failure, the request fails with the server's own code and message,
        // and the failure event carries the same code; errMsg is not used.
        request.fail(data.code, data.message);
        Bundle extras = new Bundle();
        extras.putString("appid", request.getAuthParam().getClientId());
        extras.putString("version", "2.0.0.38");
        extras.putString("ti_s_result", "failure");
        extras.putInt("errcode", data.code);
        EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
        tracker.withParams(extras, null);
        tracker.send();
    }
}
