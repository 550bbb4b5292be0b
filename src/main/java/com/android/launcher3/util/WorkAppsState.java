package com.android.launcher3.util;

import com.android.launcher3.AppInfo;

import java.util.List;

/**
 * The work profile's apps as the work page shows them: the apps, the work telephony app and
 * whether the work messaging app is among them.
 */
public class WorkAppsState {
    public final boolean mmsInited;
    public final List<AppInfo> workApps;
    public final AppInfo telephonyApp;

    public WorkAppsState(boolean mmsInited, List<AppInfo> workApps, AppInfo telephonyApp) {
        this.mmsInited = mmsInited;
        this.workApps = workApps;
        this.telephonyApp = telephonyApp;
    }
}
