package com.android.launcher3.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherApps;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.UserHandle;

import com.transsion.xlauncher.hide.HideModel;
import com.transsion.xlauncher.popup.PopupEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The launchable activities of every profile and the changes of the installed packages, through
 * the platform's LauncherApps.
 */
public class LauncherAppsCompat {
    private static final Object sInstanceLock = new Object();
    private static LauncherAppsCompat sInstance;

    private final LauncherApps mLauncherApps;
    private final Context mContext;
    private final HashMap<OnAppsChangedCallbackCompat, WrappedCallback> mCallbacks = new HashMap<>();

    LauncherAppsCompat(Context context) {
        mContext = context;
        mLauncherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }

    public static LauncherAppsCompat getInstance(Context context) {
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                sInstance = new LauncherAppsCompat(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context);
            }
            return sInstance;
        }
    }

    public List<LauncherActivityInfoCompat> getActivityList(String packageName, UserHandleCompat user) {
        return getActivityList(packageName, user, false);
    }

    /**
     * The launchable activities of the package (all packages for null) of the user. With
     * skipHidden, the packages the user hid from the app list are left out.
     */
    public List<LauncherActivityInfoCompat> getActivityList(String packageName, UserHandleCompat user,
            boolean skipHidden) {
        UserHandleCompat u = user == null ? UserHandleCompat.myUserHandle() : user;
        List<LauncherActivityInfo> list = mLauncherApps.getActivityList(packageName, u.getUser());
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<LauncherActivityInfoCompat> compatList = new ArrayList<>(list.size());
        for (LauncherActivityInfo info : list) {
            if (skipHidden && HideModel.isHidden(info.getComponentName().getPackageName())) {
                continue;
            }
            compatList.add(new LauncherActivityInfoCompatVL(info));
        }
        return compatList;
    }

    /** The platform's activities only, never a virtual entry of the launcher. */
    public List<LauncherActivityInfoCompat> getActivityListIgnoreVirtual(String packageName,
            UserHandleCompat user, boolean skipHidden) {
        return getActivityList(packageName, user, skipHidden);
    }

    public LauncherActivityInfoCompat resolveActivity(Intent intent, UserHandleCompat user) {
        return LauncherActivityInfoCompatVL.create(mContext, user, intent);
    }

    public void startActivityForProfile(ComponentName component, UserHandleCompat user,
            Rect sourceBounds, Bundle opts) {
        mLauncherApps.startMainActivity(component, user.getUser(), sourceBounds, opts);
    }

    public void showAppDetailsForProfile(ComponentName component, UserHandleCompat user, Bundle opts) {
        mLauncherApps.startAppDetailsActivity(component, user.getUser(), null, opts);
    }

    public boolean isPackageEnabledForProfile(String packageName, UserHandleCompat user) {
        return mLauncherApps.isPackageEnabled(packageName, user.getUser());
    }

    public boolean isActivityEnabledForProfile(ComponentName component, UserHandleCompat user) {
        return mLauncherApps.isActivityEnabled(component, user.getUser());
    }

    /** The package is installed (with the given flags, such as on external storage) and enabled. */
    public boolean isAppEnabled(PackageManager pm, String packageName, int flags) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, flags);
            return info != null && info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void addOnAppsChangedCallback(OnAppsChangedCallbackCompat callback) {
        WrappedCallback wrapped = new WrappedCallback(callback);
        synchronized (mCallbacks) {
            mCallbacks.put(callback, wrapped);
        }
        mLauncherApps.registerCallback(wrapped, new Handler(Looper.getMainLooper()));
    }

    public void removeOnAppsChangedCallback(OnAppsChangedCallbackCompat callback) {
        WrappedCallback wrapped;
        synchronized (mCallbacks) {
            wrapped = mCallbacks.remove(callback);
        }
        if (wrapped != null) {
            mLauncherApps.unregisterCallback(wrapped);
        }
    }

    /** Hands the platform's package events on with the users wrapped. */
    private static class WrappedCallback extends LauncherApps.Callback {
        private final OnAppsChangedCallbackCompat mCallback;

        WrappedCallback(OnAppsChangedCallbackCompat callback) {
            mCallback = callback;
        }

        @Override
        public void onPackageRemoved(String packageName, UserHandle user) {
            mCallback.onPackageRemoved(packageName, UserHandleCompat.fromUser(user));
        }

        @Override
        public void onPackageAdded(String packageName, UserHandle user) {
            mCallback.onPackageAdded(packageName, UserHandleCompat.fromUser(user));
        }

        @Override
        public void onPackageChanged(String packageName, UserHandle user) {
            mCallback.onPackageChanged(packageName, UserHandleCompat.fromUser(user));
        }

        @Override
        public void onPackagesAvailable(String[] packageNames, UserHandle user, boolean replacing) {
            mCallback.onPackagesAvailable(packageNames, UserHandleCompat.fromUser(user), replacing);
        }

        @Override
        public void onPackagesUnavailable(String[] packageNames, UserHandle user, boolean replacing) {
            mCallback.onPackagesUnavailable(packageNames, UserHandleCompat.fromUser(user), replacing);
        }

        @Override
        public void onPackagesSuspended(String[] packageNames, UserHandle user) {
            mCallback.onPackagesSuspended(packageNames, UserHandleCompat.fromUser(user));
        }

        @Override
        public void onPackagesUnsuspended(String[] packageNames, UserHandle user) {
            mCallback.onPackagesUnsuspended(packageNames, UserHandleCompat.fromUser(user));
        }

        @Override
        public void onPackageLoadingProgressChanged(String packageName, UserHandle user, float progress) {
            mCallback.onIncrementalDownloadUpdated(packageName, UserHandleCompat.fromUser(user), progress,
                    progress < 1f ? 2 : 5, null, null);
        }

        @Override
        public void onShortcutsChanged(String packageName, List<ShortcutInfo> shortcuts, UserHandle user) {
            List<PopupEntry> entries = new ArrayList<>(shortcuts.size());
            for (ShortcutInfo info : shortcuts) {
                entries.add(new PopupEntry(info));
            }
            mCallback.onShortcutsChanged(packageName, entries, UserHandleCompat.fromUser(user));
        }
    }

    public interface OnAppsChangedCallbackCompat {
        void onPackageRemoved(String packageName, UserHandleCompat user);

        void onPackageAdded(String packageName, UserHandleCompat user);

        void onPackageChanged(String packageName, UserHandleCompat user);

        void onPackagesAvailable(String[] packageNames, UserHandleCompat user, boolean replacing);

        void onPackagesUnavailable(String[] packageNames, UserHandleCompat user, boolean replacing);

        void onPackagesSuspended(String[] packageNames, UserHandleCompat user);

        void onPackagesUnsuspended(String[] packageNames, UserHandleCompat user);

        void onShortcutsChanged(String packageName, List<PopupEntry> shortcuts, UserHandleCompat user);

        /**
         * The progress of an app being streamed in (0 to 1), with the store's status: 2 while it
         * loads, 5 once it is complete.
         */
        default void onIncrementalDownloadUpdated(String packageName, UserHandleCompat user, float progress,
                int state, String iconPath, String label) {
        }
    }
}
