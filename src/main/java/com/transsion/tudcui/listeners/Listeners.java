package com.transsion.tudcui.listeners;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registered listeners of each kind, and the calls that tell all of them of a result. A
 * listener may remove itself while it is told.
 */
public class Listeners {

    private final List<InitListener> initListeners = new CopyOnWriteArrayList<>();
    private final List<LoginListener> loginListeners = new CopyOnWriteArrayList<>();
    private final List<LogoutListener> logoutListeners = new CopyOnWriteArrayList<>();
    private final List<ProfileSyncListener> profileSyncListeners = new CopyOnWriteArrayList<>();
    private final List<ProfileUpdateListener> profileUpdateListeners = new CopyOnWriteArrayList<>();

    private static <T> void add(List<T> list, T listener) {
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public void addInitListener(InitListener l) {
        add(initListeners, l);
    }

    public void removeInitListener(InitListener l) {
        initListeners.remove(l);
    }

    public void addLoginListener(LoginListener l) {
        add(loginListeners, l);
    }

    public void removeLoginListener(LoginListener l) {
        loginListeners.remove(l);
    }

    public void addLogoutListener(LogoutListener l) {
        add(logoutListeners, l);
    }

    public void removeLogoutListener(LogoutListener l) {
        logoutListeners.remove(l);
    }

    public void addProfileSyncListener(ProfileSyncListener l) {
        add(profileSyncListeners, l);
    }

    public void removeProfileSyncListener(ProfileSyncListener l) {
        profileSyncListeners.remove(l);
    }

    public void addProfileUpdateListener(ProfileUpdateListener l) {
        add(profileUpdateListeners, l);
    }

    public void removeProfileUpdateListener(ProfileUpdateListener l) {
        profileUpdateListeners.remove(l);
    }

    public void initFinish() {
        for (InitListener l : initListeners) {
            l.onfinish();
        }
    }

    public void loginSuccess(long openId, String token) {
        for (LoginListener l : loginListeners) {
            l.onSuccess(openId, token);
        }
    }

    public void loginFail(int errorCode, String errorMsg) {
        for (LoginListener l : loginListeners) {
            l.onFail(errorCode, errorMsg);
        }
    }

    public void logoutSuccess() {
        for (LogoutListener l : logoutListeners) {
            l.onSuccess();
        }
    }

    public void logoutFail(int errorCode, String errorMsg) {
        for (LogoutListener l : logoutListeners) {
            l.onFail(errorCode, errorMsg);
        }
    }

    public void profileSyncSuccess() {
        for (ProfileSyncListener l : profileSyncListeners) {
            l.onSuccess();
        }
    }

    public void profileSyncFail(int errorCode, String errorMsg) {
        for (ProfileSyncListener l : profileSyncListeners) {
            l.onFail(errorCode, errorMsg);
        }
    }

    public void profileUpdateSuccess() {
        for (ProfileUpdateListener l : profileUpdateListeners) {
            l.onSuccess();
        }
    }

    public void profileUpdateFail(int errorCode, String errorMsg) {
        for (ProfileUpdateListener l : profileUpdateListeners) {
            l.onFail(errorCode, errorMsg);
        }
    }
}
