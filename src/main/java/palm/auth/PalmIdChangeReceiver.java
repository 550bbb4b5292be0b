/*
 * Reacts to two account broadcasts. For a PALM_ID_CHANGE from elsewhere (is_local false), it
 * authorizes again against the linked package through a new PalmAuthConnection, when the param is
 * enabled and a user is logged in. For a local change, it compares a hash of the current account's
 * ID with the stored linked_id and then sends logout and sign-out broadcasts, a sign-in broadcast,
 * or a profile update to the PalmIdClient. A SILENT_LOGOUT without error_code clears the three
 * linked_* keys and tells the client the account is gone.
 */
package palm.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.PalmIdClient;
import com.transsion.palmsdk.account.XNManager;

import org.json.JSONObject;

import palm.client.account.AccountStore;
import palm.client.log.PalmLog;

public class PalmIdChangeReceiver extends BroadcastReceiver {

    public final PalmAuthParam authParam;

    public PalmIdChangeReceiver(PalmAuthParam authParam) {
        this.authParam = authParam;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        XNManager manager = XNManager.InstanceHolder.INSTANCE;
        String action = intent.getAction();

        PalmLog.logger.d("onReceive action = " + action);

        if ("intent.action.PALM_ID_CHANGE".equals(action)) {
            // A missing extra counts as a local change.
            boolean isLocal = intent.getBooleanExtra("is_local", true);
            // PalmID登录标识
            boolean isPalmLogin = intent.getBooleanExtra("is_login", false);
            PalmLog.logger.d("palm id change isLocal = " + isLocal + " isPalmLogin = " + isPalmLogin);
            if (!isLocal) {
                if (authParam.isEnabled() && manager.isLoggedIn(context)) {
                    AccountStore storage = AccountStore.getInstance(context);
                    // 当前已关联包名
                    String linkedPkg = storage.storage.loadString("linked_pkg");
                    // 最新关联包名
                    Intent reIntent = PalmLog.findPalmIdIntent(context, true);
                    PalmLog.logger.d("palm id intent = " + reIntent + " linkedPkg = " + linkedPkg);
                    // Authorizes again only when the currently found service package is the one
                    // stored as linked_pkg; a null intent or a different package skips it.
                    if (reIntent != null && TextUtils.equals(reIntent.getPackage(), linkedPkg)) {
                        PalmAuthConnection reConn = new PalmAuthConnection(context, reIntent, authParam, null);
                        // loginMode follows is_login, so for a login change the connection only
                        // logs the status, while other changes also update the cached user info.
                        reConn.loginMode = isPalmLogin;
                        reConn.bind();
                        // For non-login changes the account is also fetched again, in addition to
                        // the authorize call above.
                        if (!isPalmLogin) manager.getAccountWithRefresh(context, true);
                    }
                }
            } else {
                if (manager.isLoggedIn(context)) {
                    // 当前已关联PalmID
                    AccountStore storage = AccountStore.getInstance(context);
                    String linkedId = storage.storage.loadString("linked_id");
                    // 变更后的PalmID
                    String loggedId = null;
                    String sdkData = "";
                    try {
                        sdkData = manager.getAccount(context);
                        if (sdkData != null && sdkData.contains("xuanniaoId")) {
                            JSONObject object = new JSONObject(sdkData);
                            // loggedId is String.valueOf of the ID string's hashCode, so linked_id
                            // is compared against that decimal text; a hashCode of -42 gives
                            // "-42".
                            loggedId = String.valueOf(object.getString("xuanniaoId").hashCode());
                        }
                    } catch (Exception e) {
                        // A parse failure leaves loggedId null, which skips the mismatch branch
                        // below.
                        PalmLog.logger.e(Log.getStackTraceString(e));
                    }
                    PalmLog.logger.d("linkedId = " + linkedId + " loggedId = " + loggedId);
                    // A mismatch needs both values non-empty and different; then SILENT_LOGOUT is
                    // sent before the inner SIGN_OUT.
                    if (!TextUtils.isEmpty(linkedId) && !TextUtils.isEmpty(loggedId) && !TextUtils.equals(linkedId, loggedId)) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("intent.action.SILENT_LOGOUT"));
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("intent.action.inner.SIGN_OUT"));
                    } else {
                        if (isPalmLogin) {
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("intent.action.inner.SIGN_IN"));
                        } else {
                            PalmID instance = PalmID.peekInstance(context);
                            // sdkData is the raw account JSON from getAccount and is forwarded
                            // even when it has no ID field.
                            if (instance instanceof PalmIdClient && sdkData != null) {
                                PalmIdClient client = (PalmIdClient) instance;
                                client.notifyProfileChanged(sdkData);
                            }
                        }
                    }
                } else {
                    // No logged-in user after a local change is handled like a mismatch: both
                    // logout broadcasts go out.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("intent.action.SILENT_LOGOUT"));
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("intent.action.inner.SIGN_OUT"));
                }
            }
        } else if ("intent.action.SILENT_LOGOUT".equals(action)) {
            if (intent.hasExtra("error_code")) {
                int errCode = intent.getIntExtra("error_code", -1);
                String errMsg = intent.getStringExtra("error_message");

            } else {
                // Only a SILENT_LOGOUT without error_code clears the link.
                AccountStore storage = AccountStore.getInstance(context);
                // Empty linked_* values make later linked_id checks, here and in
                // PalmAuthConnection, treat the app as not linked.
                storage.storage.saveString("linked_id", "");
                storage.storage.saveString("linked_pkg", "");
                storage.storage.saveString("linked_bd", "");
                PalmID instance = PalmID.peekInstance(context);
                if (instance instanceof PalmIdClient) {
                    PalmIdClient client = (PalmIdClient) instance;
                    client.notifyAccountChanged(false);
                }
            }
        }
    }
}
