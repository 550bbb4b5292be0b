/*
 * Completes the token exchange started by PalmAuthActivity2. On a result it packs the token and,
 * if an account is stored, the user's details into a bundle, passes the bundle to the activity's
 * authRequest, sends a success event and finishes the activity. Any exception on that path becomes
 * error 40104 on the activity plus a failure event, while server-side failures report the server's
 * own code. onRetry calls exchangeCode again with the saved state.
 */
package d.a.a.a.auth;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.transsion.xuanniao.account.auth.data.AuthTokenRes;
import com.transsion.xuanniao.account.auth.view.PalmAuthActivity2;
import com.transsion.xuanniao.account.comm.mvpbase.BaseData;
import com.transsion.xuanniao.account.model.data.AccountRes;

import org.json.JSONObject;

import account.sdk.lib.core.common.key.AccountManager;
import app.net.client.ApiCallback;
import palm.client.util.AccountCleaner;
import app.util.CommonUtils;
import analytics.EventTracker;

public class PalmAuthCallback2 extends ApiCallback {
    public final PalmAuthActivity2 activity;
    public final String state;

    public PalmAuthCallback2(PalmAuthActivity2 activity, Context context, Class resClass, String state) {
        super(context, resClass);
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void onResult(int code, Object data, String describe) {
        // The cast assumes the response class given to the base constructor is AuthTokenRes; it
        // runs before either try block, so a mismatch never reaches the 40104 handling.
        AuthTokenRes straight = (AuthTokenRes) data;

        try {
            AccountRes accountRes = AccountManager.Holder.INSTANCE.getAccount(activity);
            Bundle bundle = new Bundle();
            try {
                // Without a stored account, only token_info goes into the bundle; user_info and
                // the linked_* keys are left out.
                if (accountRes != null) {
                    JSONObject jo = new JSONObject();
                    jo.put("nickName", accountRes.nickname);
                    jo.put("userName", accountRes.username);
                    jo.put("avatarUrl", accountRes.avatarUrl);
                    bundle.putString("user_info", jo.toString());

                    // linked_id holds the hashCode of xuanniaoId as a decimal string, for example
                    // "-42", not the id; a null id throws and ends in the 40104 path.
                    bundle.putString("linked_id", String.valueOf(accountRes.xuanniaoId.hashCode()));
                    bundle.putString("linked_pkg", activity.getPackageName());
                    bundle.putString("linked_bd", AccountCleaner.getBrand());
                }
                JSONObject stObj = new JSONObject();
                stObj.put("access_token", straight.accessToken);
                stObj.put("refresh_token", straight.refreshToken);
                stObj.put("expires_in", straight.expiresIn);
                stObj.put("open_id", straight.openId);
                bundle.putString("token_info", stObj.toString());
            } catch (Exception e1) {
                // A failure while building the bundle is logged and passed on to the failure path.
                Log.d("com.palm.id.log", Log.getStackTraceString(e1));
                throw e1;
            }
            Bundle authResult = new Bundle();
            authResult.putString("appid", activity.authRequest.getAuthParam().getClientId());
            authResult.putString("version", "2.0.0.38");
            authResult.putString("ti_s_result", "success");
            EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
            tracker.report(authResult, null);
            tracker.send();
            // The success event goes out before succeed is called, so an exception from succeed
            // still leads to a failure event in the catch.
            activity.authRequest.succeed(bundle);
            activity.finish();
        } catch (Exception e) {
            // This path reports through CommonUtils.dispatchWithExtras with the fixed code 40104,
            // unlike handleFailure, which uses an EventTracker and the server's code.
            activity.onRefreshError(40104, e.getMessage());
            Bundle authResult = new Bundle();
            authResult.putString("appid", activity.authRequest.getAuthParam().getClientId());
            authResult.putString("version", "2.0.0.38");
            authResult.putString("ti_s_result", "failure");
            authResult.putInt("errcode", 40104);
            CommonUtils.dispatchWithExtras("sdk_auth_result", 7710, authResult, null);
        }
    }

    @Override
    public void handleFailure(BaseData data, String error) {
        // Called for responses the base class treats as failures; data's code and message reach
        // the activity, and the code is put in the failure event.
        activity.onRefreshError(data.code, data.message);
        Bundle authResult = new Bundle();
        authResult.putString("appid", activity.authRequest.getAuthParam().getClientId());
        authResult.putString("version", "2.0.0.38");
        authResult.putString("ti_s_result", "failure");
        authResult.putInt("errcode", data.code);
        EventTracker tracker = new EventTracker("sdk_auth_result", 7710);
        tracker.report(authResult, null);
        tracker.send();
    }

    @Override
    public void onRetry() {
        PalmAuthActivity2.exchangeCode(activity, state);
    }
}
