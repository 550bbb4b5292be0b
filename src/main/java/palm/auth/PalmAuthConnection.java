/*
 * Binds to an auth service named by an intent, sends it an authorize request carrying the
 * PalmAuthParam, and handles the single reply through responseCallback. bind() starts the flow.
 * onServiceConnected wraps the binder and calls authorize, passing responseCallback for the
 * answer. onResult or onCancel then unbinds once and clears authService. Status codes and
 * connection failures go to a SignOutCallback, which may clear the saved token. A successful
 * result is checked against the stored linked_id and, outside loginMode, its user info is pushed
 * to the PalmIdClient when the service package matches linked_pkg.
 */
package palm.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.PalmIdClient;

import palm.client.account.AccountStore;
import palm.client.log.PalmLog;

public class PalmAuthConnection implements ServiceConnection {

    public final Context context;
    public final PalmAuthParam authParam;
    public final Intent serviceIntent;
    /**
     * Set in the constructor to a SignOutCallback built from context, which the casts to
     * SignOutCallback below rely on.
     */
    public final PalmID.SdkMarker callback;

    /**
     * Set by the caller before bind(); when true a successful result only logs status 100, when
     * false the returned user info is also forwarded to the PalmIdClient.
     */
    public boolean loginMode = false;

    /**
     * Non-null only from connection until the first onResult, onCancel or disconnect; the reply
     * handlers unbind only while it is non-null, so the unbind happens at most once.
     */
    public PalmAuthService authService;

    public PalmAuthConnection(Context context, Intent serviceIntent,
                              PalmAuthParam authParam, PalmID.SdkMarker sdkCallback) {
        this.context = context;
        this.authParam = authParam;
        this.serviceIntent = serviceIntent;
        this.callback = new SignOutCallback(context);
    }

    /**
     * Returns false both when bindService refuses and when it throws; BIND_AUTO_CREATE creates the
     * service if it is not running.
     */
    public boolean bind() {
        try {
            return context.bindService(serviceIntent, this, Context.BIND_AUTO_CREATE);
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
            Bundle params = new Bundle();
            params.putParcelable("auth_param", authParam);
            // responseCallback is a local Binder stub, so the service answers later by calling
            // back into this object rather than by a return value.
            authService.authorize(params, responseCallback);
        } catch (Exception e) {
            PalmLog.logger.e(Log.getStackTraceString(e));
            // Any failure to reach the service is reported as status -109, including a null
            // binder, for which asInterface returns null and the authorize call then throws.
            if (callback != null) ((SignOutCallback) callback).onStatus(-109);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        authService = null;
        // A dropped connection is treated like a failed one and also reports -109.
        if (callback != null) ((SignOutCallback) callback).onStatus(-109);
    }

    public final PalmAuthResponse.PalmAuthResponseStub responseCallback
            = new PalmAuthResponse.PalmAuthResponseStub() {

        @Override
        public void onResult(Bundle result) throws RemoteException {
            // Unbinding first releases the service whichever branch runs below; the null check
            // stops a second reply from unbinding again.
            if (authService != null) {
                authService = null;
                context.unbindService(PalmAuthConnection.this);
            }
            // Needed so Parcelable values inside the Bundle received over Binder unmarshal with
            // this app's class loader.
            result.setClassLoader(getClass().getClassLoader());
            if (result.containsKey("status")) {
                // A status key means the service reports an outcome code; getInt falls back to
                // -109 if the value is absent or not an int.
                int status = result.getInt("status", -109);
                if (callback != null) ((SignOutCallback) callback).onStatus(status);
            } else {
                // 校验关联Id
                String loggedId = result.getString("logged_id");
                AccountStore storage = AccountStore.getInstance(context);
                String linkedId = storage.storage.loadString("linked_id");
                PalmLog.logger.d("setResult linkedId = " + linkedId + " loggedId = " + loggedId);
                // A mismatch counts only when a link is stored: with linked_id empty any loggedId
                // passes, while linked_id "123" and logged_id "456" give -104, which makes
                // SignOutCallback clear the token.
                if (!TextUtils.isEmpty(linkedId) && !TextUtils.equals(linkedId, loggedId)) {
                    if (callback != null) ((SignOutCallback) callback).onStatus(-104);
                } else {
                    String sdkData = result.getString("user_info", "");
                    if (callback != null) {
                        int status = loginMode ? 100 : 101;
                        PalmLog.logger.d("onSignIn status = " + status);
                    }
                    // 更新userInfo缓存
                    if (!loginMode) {
                        AccountStore accountStore = AccountStore.getInstance(context);
                        String linkedPkg = accountStore.storage.loadString("linked_pkg");
                        PalmID instance = PalmID.peekInstance(context);
                        // User info goes out only when the bound service's package equals the
                        // stored linked_pkg and the PalmID singleton is a PalmIdClient.
                        if (instance instanceof PalmIdClient && TextUtils.equals(linkedPkg, serviceIntent.getPackage())) {
                            PalmIdClient client = (PalmIdClient) instance;
                            client.notifyProfileChanged(sdkData);
                        }
                    }
                }
            }
        }

        @Override
        public void onCancel() throws RemoteException {
            if (authService != null) {
                authService = null;
                context.unbindService(PalmAuthConnection.this);
            }
        }
    };
}
