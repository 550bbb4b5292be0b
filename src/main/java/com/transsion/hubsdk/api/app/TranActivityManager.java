package com.transsion.hubsdk.api.app;

import android.app.ActivityManager;
import android.app.IUserSwitchObserver;
import android.os.IRemoteCallback;
import android.os.RemoteException;

/**
 * The platform's activity manager: the foreground user and user switches. Registering needs the
 * system's INTERACT_ACROSS_USERS_FULL permission, which a system launcher holds.
 */
public class TranActivityManager {

    public int getCurrentUser() {
        return ActivityManager.getCurrentUser();
    }

    public void registerUserSwitchObserver(final TranUserSwitchObserver observer, String name) throws RemoteException {
        ActivityManager.getService().registerUserSwitchObserver(new IUserSwitchObserver.Stub() {
            @Override
            public void onBeforeUserSwitching(int newUserId) {
            }

            @Override
            public void onUserSwitching(int newUserId, IRemoteCallback reply) throws RemoteException {
                observer.onUserSwitching(newUserId);
                if (reply != null) {
                    reply.sendResult(null);
                }
            }

            @Override
            public void onUserSwitchComplete(int newUserId) {
                observer.onUserSwitchComplete(newUserId);
            }

            @Override
            public void onForegroundProfileSwitch(int newProfileId) {
            }

            @Override
            public void onLockedBootComplete(int newUserId) {
            }
        }, name);
    }
}
