/*
 * Bound service exposing two binder calls that check the incoming bundle and hand the real work to
 * a shared executor, so the binder thread returns at once. authorize runs FetchUserInfoTask, which
 * ends in AuthRequestManager.fetchUserInfo. link runs AuthorizeTask, which ends in
 * AuthRequestManager.authorize. Results reach the caller later through the PalmAuthResponse held
 * in the PalmAuthRequest.
 */
package com.transsion.palmsdk.auth;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.Nullable;

import com.transsion.palmsdk.PalmAuthParam;
import com.transsion.palmsdk.data.PalmAuthRequest;

import palm.auth.PalmAuthResponse;
import palm.client.log.ExecutorHolder;
import palm.client.log.PalmLog;

/**
 * 提供服务的service
 */
public class PalmAuthService extends Service {

    /**
     * Set in onCreate, which the platform runs before onBind, so tasks started from binder calls
     * see it assigned.
     */
    public Context appContext;

    public final palm.auth.PalmAuthService.PalmAuthServiceStub binder = new palm.auth.PalmAuthService.PalmAuthServiceStub() {
        @Override
        public void authorize(Bundle bundle, PalmAuthResponse response) throws RemoteException {
            try {
                // Parcelables inside a binder bundle need this class loader to unmarshal
                // PalmAuthParam.
                bundle.setClassLoader(getClass().getClassLoader());
                PalmAuthParam authParam = bundle.getParcelable("auth_param");
                // A missing param is answered with status -109 rather than an error_code bundle;
                // without a response object the call just returns.
                if (authParam == null) {
                    if (response != null) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("status", -109);
                        response.onResult(bundle1);
                    }
                    return;
                }
                ExecutorHolder.getInstance().executor.execute(new FetchUserInfoTask(new PalmAuthRequest(authParam, false, response)));
            } catch (Exception e) {
                // Exceptions here are only logged, so the caller receives no result for that call.
                PalmLog.logger.e(Log.getStackTraceString(e));
            }
        }

        @Override
        public void link(Bundle bundle, PalmAuthResponse response) throws RemoteException {
            try {
                bundle.setClassLoader(getClass().getClassLoader());
                PalmAuthParam authParam = bundle.getParcelable("auth_param");
                // Unlike authorize, this path reports a missing param as error_code 40101 with a
                // message.
                if (authParam == null) {
                    if (response != null) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("error_code", 40101);
                        bundle1.putString("error_message", "invalid arguments");
                        response.onResult(bundle1);
                    }
                    return;
                }
                PalmAuthRequest request = new PalmAuthRequest(authParam, false, response);
                // host_mode defaults to false; when set, the request's failures are reported as
                // 49999, and it never opens the login screen or takes the prev-auth action.
                request.setHostMode(bundle.getBoolean("host_mode", false));
                ExecutorHolder.getInstance().executor.execute(new AuthorizeTask(request));
            } catch (Exception e) {
                PalmLog.logger.e(Log.getStackTraceString(e));
            }
        }

    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        appContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system does not restart the service after killing it; work arrives through binding.
        return Service.START_NOT_STICKY;
    }

    /**
     * Runs on the executor thread; each task resolves the manager singleton with the service's
     * application context.
     */
    public class AuthorizeTask implements Runnable {
        public final PalmAuthRequest request;

        public AuthorizeTask(PalmAuthRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            AuthRequestManager.getInstance(appContext).authorize(request);
        }
    }

    public class FetchUserInfoTask implements Runnable {
        public final PalmAuthRequest request;

        public FetchUserInfoTask(PalmAuthRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            AuthRequestManager.getInstance(appContext).fetchUserInfo(request);
        }

    }


}
