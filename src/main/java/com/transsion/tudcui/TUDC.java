/*
 * Gives the whole process static access to an account service reached through a bound TaskService
 * binder. init stores the context in CoreUtil. login binds lazily when no stub exists and retries
 * once the connection delivers the stub, at which point mCallback is registered so that service
 * state changes fan out to the listener sets in listeners. The other calls forward to the stub and
 * swallow failures, returning 0, null or false when the stub is missing or the remote call fails.
 * unInit unregisters the callback and unbinds.
 */
package com.transsion.tudcui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.transsion.core.CoreUtil;
import com.transsion.core.log.LogUtils;
import com.transsion.tudcui.bean.Profile;
import com.transsion.tudcui.ext.InternalProfile;
import com.transsion.tudcui.ext.TaskCallback;
import com.transsion.tudcui.ext.TaskService;
import com.transsion.tudcui.listeners.InitListener;
import com.transsion.tudcui.listeners.Listeners;
import com.transsion.tudcui.listeners.LoginListener;
import com.transsion.tudcui.listeners.LogoutListener;
import com.transsion.tudcui.listeners.ProfileSyncListener;

import java.util.List;

public class TUDC {
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; each forwarding method
     * relies on its catch blocks for that case.
     */
    private static TaskService iTudcStub;
    private static Listeners listeners = new Listeners();

    // states: 1/2 login success/fail, 3/4 logout success/fail, 5/6 profile sync success/fail
    private static TaskCallback mCallback = new TaskCallback.Stub() {
        @Override
        public void actionPerformed(int state) {
            if (state == 1) {
                // The open id and token are read back from the service synchronously while the
                // callback is handled.
                listeners.loginSuccess(getOpenId(), getToken());
            }
            if (state == 2) {
                // Failures carry no detail from the service: the code is -1 and the message is
                // empty.
                listeners.loginFail(-1, "");
            }

            if (state == 3) {
                listeners.logoutSuccess();
            }
            if (state == 4) {
                listeners.logoutFail(-1, "");
            }

            if (state == 5) {
                listeners.profileSyncSuccess();
            }
            if (state == 6) {
                listeners.profileSyncFail(-1, "");
            }
        }
    };

    private static ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            LogUtils.i("TUDC onServiceConnected");
            // The callback is registered before initFinish, so that listeners woken by initFinish,
            // such as a pending login, already have state changes routed to them; initFinish runs
            // even if registration throws.
            iTudcStub = TaskService.Stub.asInterface(service);
            try {
                iTudcStub.registerCallback(mCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            listeners.initFinish();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            iTudcStub = null;
        }
    };

    private TUDC() {

    }

    private static void bindService() {
        Intent it = new Intent();
        // Binds to the service class in the separate package when that package is installed,
        // otherwise to the class of the same name inside the host app; BIND_AUTO_CREATE starts the
        // service if needed.
        if (isAvailable(CoreUtil.getContext(), "com.transsion.tudc")) {
            it.setComponent(new ComponentName("com.transsion.tudc", "com.transsion.tudcui.ext.IRemoteService"));
        } else {
            it.setComponent(new ComponentName(CoreUtil.getContext()
                    .getPackageName(), "com.transsion.tudcui.ext.IRemoteService"));
        }
        CoreUtil.getContext().bindService(it, conn, Context.BIND_AUTO_CREATE);
    }

    public static void enterProfile() {
        try {
            iTudcStub.stop();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the stub is missing or the call fails, so a 0 cannot be told apart from an
     * error.
     */
    public static long getOpenId() {
        try {
            return iTudcStub.getTaskId();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static Profile getProfile() {
        try {
            InternalProfile profile = iTudcStub.getProfile();
            return new Profile(profile);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    public static String getToken() {
        try {
            return iTudcStub.getToken();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Initializes the core utilities and the log settings.
     *
     * @param ctx        the context handed to CoreUtil
     * @param appChannel the app channel, only written to the log
     */
    public static void init(Context ctx, String appChannel) {
        LogUtils.i("TUDC init chanel:" + appChannel);
        CoreUtil.init(ctx);
        new LogUtils.Builder().setBorderSwitch(false)
                .setLogHeadSwitch(true)
                .setGlobalTag("TUDC_LIB");
    }

    /**
     * Scans every installed package and compares names ignoring case, returning false when none
     * matches.
     */
    private static boolean isAvailable(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        for (int i = 0; i < pinfo.size(); i++) {
            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
                return true;
        }
        return false;
    }

    public static boolean isLogin() {
        try {
            return iTudcStub.isActive();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void login() {
        login(false);
    }

    public static void login(boolean isThird) {
        // Without a stub, queues a one-shot InitListener and starts the bind. The listener
        // re-enters login with the same flag once the service connects, then removes itself. Each
        // call made before the connection queues its own listener and bind.
        if (iTudcStub == null) {
            registerListener(new InitListener() {

                @Override
                public void onfinish() {
                    login(isThird);
                    unregisterListener(this);
                }
            });
            bindService();
            return;
        }
        LogUtils.i("TUDC login, isThird:" + isThird);
        try {
            // The result arrives later through mCallback, not from this call.
            iTudcStub.setEnabled(isThird);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logout() {
        LogUtils.i("TUDC logout");
        try {
            iTudcStub.pause();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void register() {
        login();
    }

    /**
     * Fires at once when the stub already exists, and the listener also stays registered for later
     * initFinish calls.
     */
    public static void registerListener(InitListener listener) {
        listeners.addInitListener(listener);
        if (iTudcStub != null) {
            listener.onfinish();
        }
    }

    public static void registerListener(LoginListener listener) {
        listeners.addLoginListener(listener);
    }

    public static void registerListener(LogoutListener listener) {
        listeners.addLogoutListener(listener);
    }

    public static void registerListener(ProfileSyncListener listener) {
        listeners.addProfileSyncListener(listener);
    }

    public static void syncProfile() {
        try {
            iTudcStub.resume();
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * unbindService sits outside the try, so any exception it throws reaches the caller.
     */
    public static void unInit() {
        try {
            iTudcStub.unregisterCallback(mCallback);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        CoreUtil.getContext().unbindService(conn);
    }

    public static void unregisterListener(InitListener listener) {
        listeners.removeInitListener(listener);
    }

    public static void unregisterListener(LoginListener listener) {
        listeners.removeLoginListener(listener);
    }

    public static void unregisterListener(LogoutListener listener) {
        listeners.removeLogoutListener(listener);
    }

    public static void unregisterListener(ProfileSyncListener listener) {
        listeners.removeProfileSyncListener(listener);
    }

}
