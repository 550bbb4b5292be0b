/*
 * Triggers a token refresh through XNManager when the device is online and a user is logged in,
 * either on the calling thread or on the shared executor. A lazily created singleton keeps the
 * application context, so callers such as broadcast receivers can pass any Context.
 */
package palm.auth;

import android.content.Context;
import android.util.Log;

import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.PalmID;
import com.transsion.palmsdk.account.XNManager;

import palm.client.log.ExecutorHolder;
import palm.client.log.PalmLog;

public class PalmAuthRefresher {
    /**
     * Assigned under the class lock in getInstance; the first caller's context is used and later
     * contexts are ignored.
     */
    public static PalmAuthRefresher instance;
    public final Context appContext;
    public PalmAuthParam authParam;

    public static PalmAuthRefresher getInstance(Context context) {
        if (instance == null) {
            synchronized (PalmAuthRefresher.class) {
                if (instance == null) {
                    instance = new PalmAuthRefresher(context);
                }
            }
        }
        return instance;
    }

    public PalmAuthRefresher(Context context) {
        // The application context keeps the singleton from holding on to an Activity or receiver
        // context.
        this.appContext = context.getApplicationContext();
    }

    /**
     * Failure codes sent to the callback: 40103 when offline, 40105 when not logged in, and 40104
     * with the exception message when the checks or a synchronous refresh throw.
     */
    public void refreshIfNeeded(PalmID.Callback<String> callback, boolean sync) {
        XNManager manager = XNManager.InstanceHolder.INSTANCE;
        try {
            // Offline or signed out, no refresh is made and the callback, if any, gets a failure.
            if (!PalmLog.isNetworkAvailable(appContext)) {
                PalmLog.logger.d("refreshIfNeed network unavailable");
                if (callback != null) callback.onFailure(40103, "network unavailable");
                return;
            }
            boolean isLogged = manager.isLoggedIn(appContext);
            PalmLog.logger.d("refreshIfNeed isLogged = " + isLogged + " isSync = " + sync);
            if (isLogged) {
                if (sync) {
                    // With sync true the refresh runs on the caller's thread and reports to
                    // callback directly; otherwise the executor task does the same call later.
                    manager.refreshToken(appContext, null, callback);
                } else {
                    ExecutorHolder holder = ExecutorHolder.getInstance();
                    holder.executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            XNManager manager = XNManager.InstanceHolder.INSTANCE;
                            manager.refreshToken(appContext, null, callback);
                        }
                    });
                }
            } else if (callback != null) {
                callback.onFailure(40105, "not login");
            }
        } catch (Exception e) {
            // Errors are logged at debug level and reported to the callback, if any.
            PalmLog.logger.d(Log.getStackTraceString(e));
            if (callback != null) callback.onFailure(40104, e.getMessage());
        }
    }
}
