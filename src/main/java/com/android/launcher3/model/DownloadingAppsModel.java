package com.android.launcher3.model;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.compat.LauncherActivityInfoCompatVirtual;
import com.android.launcher3.compat.UserHandleCompat;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The apps a store is downloading, shown as entries of the app list until they are installed,
 * and the listeners told of their progress.
 */
public class DownloadingAppsModel {
    private static DownloadingAppsModel sInstance;

    private final ConcurrentHashMap<String, LauncherActivityInfoCompatVirtual.LauncherActivityInfoCompatDownloadIcon>
            mDownloads = new ConcurrentHashMap<>();
    private final ArrayList<CallbackAction> mListeners = new ArrayList<>();

    public static synchronized DownloadingAppsModel getInstance() {
        if (sInstance == null) {
            sInstance = new DownloadingAppsModel();
        }
        return sInstance;
    }

    /** Download entries need the package installer's session callbacks. */
    public static boolean isSupported(Context context) {
        return context.getPackageManager().getPackageInstaller() != null;
    }

    public synchronized void addListener(CallbackAction listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Shows the app being downloaded in the app list, with the store's name. */
    public void addDownloadingItem(Context context, LauncherModel model, String packageName,
            UserHandleCompat user, String appName, String iconUrl) {
        if (mDownloads.containsKey(packageName)) {
            return;
        }
        Drawable icon = context.getPackageManager().getDefaultActivityIcon();
        mDownloads.put(packageName, new LauncherActivityInfoCompatVirtual.LauncherActivityInfoCompatDownloadIcon(
                context, packageName, appName, icon, 2));
        model.onPackageAdded(packageName, user);
    }

    public LauncherActivityInfoCompatVirtual.LauncherActivityInfoCompatDownloadIcon getDownloadIcon(String packageName) {
        return mDownloads.get(packageName);
    }

    public boolean isDownloadPackage(String packageName) {
        return mDownloads.containsKey(packageName);
    }

    /** A hidden app's download entry is dropped. */
    public void onAppHidden(String packageName) {
        mDownloads.remove(packageName);
    }

    public void onAppShown(String packageName) {
        notifyChanged(packageName);
    }

    public void onFreezerChanged(Context context) {
        notifyChanged(null);
    }

    /** Drops the entries of the apps that got installed in the meantime. */
    public void reload(Context context, boolean async) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : new ArrayList<>(mDownloads.keySet())) {
            try {
                pm.getPackageInfo(pkg, 0);
                mDownloads.remove(pkg);
            } catch (PackageManager.NameNotFoundException e) {
                // Still downloading.
            }
        }
    }

    private void notifyChanged(String packageName) {
        ArrayList<CallbackAction> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (CallbackAction listener : listeners) {
            listener.onIncrementalDownloadUpdated(packageName, UserHandleCompat.myUserHandle(), 1f, 5, null, null);
        }
    }

    public interface CallbackAction {
        void onIncrementalDownloadUpdated(String packageName, UserHandleCompat user, float progress,
                int state, String iconPath, String label);
    }
}
