package com.android.launcher3.compat;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import com.android.launcher3.LauncherAppWidgetProviderInfo;

import java.util.List;

/**
 * The widget providers of every profile, and the binding of widget ids to them.
 */
public class AppWidgetManagerCompat {
    private static final Object sInstanceLock = new Object();
    private static AppWidgetManagerCompat sInstance;

    private final AppWidgetManager mAppWidgetManager;
    private final Context mContext;

    AppWidgetManagerCompat(Context context) {
        mContext = context;
        mAppWidgetManager = AppWidgetManager.getInstance(context);
    }

    public static AppWidgetManagerCompat getInstance(Context context) {
        synchronized (sInstanceLock) {
            if (sInstance == null) {
                sInstance = new AppWidgetManagerCompat(context.getApplicationContext() != null
                        ? context.getApplicationContext() : context);
            }
            return sInstance;
        }
    }

    public List<AppWidgetProviderInfo> getAllProviders() {
        return mAppWidgetManager.getInstalledProviders();
    }

    public String loadLabel(LauncherAppWidgetProviderInfo info) {
        return info.getLabel(mContext.getPackageManager());
    }

    public UserHandleCompat getUser(LauncherAppWidgetProviderInfo info) {
        return info.isCustomWidget ? UserHandleCompat.fromUser(Process.myUserHandle())
                : UserHandleCompat.fromUser(info.getProfile());
    }

    /** Binds the id to the provider; false when the user has not allowed the launcher to bind. */
    public boolean bindAppWidgetIdIfAllowed(int appWidgetId, AppWidgetProviderInfo info, Bundle options) {
        return mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, info.getProfile(), info.provider, options);
    }
}
