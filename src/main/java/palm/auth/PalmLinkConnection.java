/*
 * Binds to an auth service, sends it the prepared request Bundle through link, and turns the
 * single reply into AuthCallback calls. bind() starts the flow. onServiceConnected wraps the
 * binder and calls link with responseCallback, and onResult or onCancel unbinds once. A reply with
 * token_info counts as success: its linked package and ID are saved, to this app's AccountStore
 * when saveLink is set or otherwise to the account provider's /linked path, and the callback gets
 * a PalmAuthResult. Without token_info, error_code and error_message go to onFailure.
 */
package palm.auth;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.account.PalmAccProvider;
import com.transsion.palmsdk.data.PalmAuthResult;

import palm.client.account.AccountStore;
import palm.client.log.PalmLog;

public class PalmLinkConnection implements ServiceConnection {

    public final Context context;
    public final Intent serviceIntent;
    public final Bundle requestBundle;
    public final PalmID.AuthCallback callback;
    /**
     * Chooses where a successful link is stored; see onResult.
     */
    public final boolean saveLink;

    /**
     * Set on connect and cleared on disconnect or on the first reply; the reply handlers unbind
     * only while it is non-null.
     */
    public PalmAuthService authService;

    public PalmLinkConnection(Context context, Intent serviceIntent,
                              Bundle requestBundle, PalmID.AuthCallback callback, boolean saveLink) {
        this.context = context;
        this.serviceIntent = serviceIntent;
        this.requestBundle = requestBundle;
        this.callback = callback;
        this.saveLink = saveLink;
    }

    public boolean bind() {
        try {
            int flags = Context.BIND_AUTO_CREATE;
            // On Android 14 (UPSIDE_DOWN_CAKE) and later, BIND_ALLOW_ACTIVITY_STARTS lets the
            // bound service start activities while this app is visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                flags |= Context.BIND_ALLOW_ACTIVITY_STARTS;
            }

            return context.bindService(serviceIntent, this, flags);
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
        }

        return false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        PalmLog.logger.d("onServiceConnected");
        try {
            authService = PalmAuthService.PalmAuthServiceStub.asInterface(service);
            authService.link(requestBundle, responseCallback);
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
            // Connection or link failures, including a null binder, become code 40102.
            if (callback != null) callback.onFailure(40102, "remote exception");
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        authService = null;
        // A lost connection reports 40102 too, with its own message.
        if (callback != null) callback.onFailure(40102, "service disconnected");
    }

    public final PalmAuthResponse.PalmAuthResponseStub responseCallback
            = new PalmAuthResponse.PalmAuthResponseStub() {

        @Override
        public void onResult(Bundle result) throws RemoteException {
            if (authService != null) {
                authService = null;
                context.unbindService(PalmLinkConnection.this);
            }
            // Needed so Parcelable values in the Bundle from Binder unmarshal with this app's
            // class loader.
            result.setClassLoader(getClass().getClassLoader());
            // token_info marks success; its value is not read here but stays in the Bundle that
            // PalmAuthResult wraps.
            if (result.containsKey("token_info")) {
                try {
                    String linkedPkg = result.getString("linked_pkg");
                    String linkedId = result.getString("linked_id");
                    String linkedBd = result.getString("linked_bd");
                    // Storage is skipped unless both package and ID are present, and linked_bd is
                    // stored only when non-null; the success callback fires in every case.
                    if (linkedPkg != null && linkedId != null) {
                        // With saveLink, the link goes to this app's AccountStore. Otherwise it
                        // is inserted into the account provider's /linked path, and only when it
                        // names another package.
                        if (saveLink) {
                            AccountStore storage = AccountStore.getInstance(context);
                            storage.storage.saveString("linked_pkg", linkedPkg);
                            storage = AccountStore.getInstance(context);
                            storage.storage.saveString("linked_id", linkedId);
                            if (linkedBd != null) {
                                storage = AccountStore.getInstance(context);
                                storage.storage.saveString("linked_bd", linkedBd);
                            }
                        } else {
                            // 保存关联Id
                            if (!TextUtils.equals(linkedPkg, context.getPackageName())) {
                                ContentValues values = new ContentValues(3);
                                values.put("linkedPkg", linkedPkg);
                                values.put("linkedId", linkedId);
                                if (linkedBd != null) values.put("linkedBd", linkedBd);
                                String authority = PalmAccProvider.buildAuthority(context);
                                Uri uri = Uri.parse("content://" + authority + "/linked");
                                context.getContentResolver().insert(uri, values);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Storage errors are only logged, so they do not block the success callback
                    // below.
                    PalmLog.logger.e(Log.getStackTraceString(e));
                }
                if (callback != null) callback.onSuccess(new PalmAuthResult(result));
            } else {
                // A missing error_code is reported as 0.
                int errCode = result.getInt("error_code", 0);
                String errMsg = result.getString("error_message");
                if (callback != null) callback.onFailure(errCode, errMsg);
            }
        }

        @Override
        public void onCancel() throws RemoteException {
            if (authService != null) {
                authService = null;
                context.unbindService(PalmLinkConnection.this);
            }
            // Cancellation is passed on as onCancel, with no failure code.
            if (callback != null) callback.onCancel();
        }
    };
}
