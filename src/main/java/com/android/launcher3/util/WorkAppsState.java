package com.android.launcher3.util;

import com.android.launcher3.AppInfo2;

import java.util.List;

/**
 * The work profile's apps as the work page shows them: the apps, the work telephony app and
 * whether the work messaging app is among them.
 */
public class WorkAppsState {
    public final boolean mmsInited;
    public final List<AppInfo2> workApps;
    public final AppInfo2 telephonyApp;

    public WorkAppsState(boolean mmsInited, List<AppInfo2> workApps, AppInfo2 telephonyApp) {
        this.mmsInited = mmsInited;
        this.workApps = workApps;
        this.telephonyApp = telephonyApp;
    }
}
