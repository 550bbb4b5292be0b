/*
 * A MutiWindow action, with the task_split id, that launches a task in split screen. isAvailable
 * checks child mode, the task's display and the app lock list in that order. makeLaunchOptions
 * picks the split side from the navigation bar position. onActivityStarted records an analytics
 * event carrying the package name and returns whether that succeeded.
 */
package com.android.quickstep.src.com.transsion;

import android.app.ActivityOptions;
import android.os.Bundle;
import android.util.Log;

import com.android.quickstep.src.com.android.quickstep.RecentsModel;
import com.android.systemui.shared.system.ActivityCompat;
import com.android.systemui.shared.system.ActivityOptionsCompat;
import com.android.systemui.shared.system.WindowManagerWrapper;
import com.transsion.itel.launcher.R;

import app.systembar.SystemPropertiesUtils;

import kotlin.Result;
import kotlin.ResultKt;

public final class SplitScreenShortcut extends MutiWindow {


    public SplitScreenShortcut(int type) {
        super(R.id.task_split, type);
    }

    @Override
    public boolean isAvailable() {
        // A nonzero child-mode property hides the action before the task is examined at all.
        if (SystemPropertiesUtils.getSystemInt("sys.child_mode_open", 0) != 0) {
            Log.d("MutiWindow ", "SplitScreenShortcut child_mode_open return false ");
            return false;

        }else{
            int dispayId = getTaskView().getTask().key.displayId;
            // Only display ids -1 and 0 go on to the lock check. Tasks on any other display fall
            // through to false.
            if (dispayId == -1 ||dispayId == 0) {
                boolean result = RecentsModel.INSTANCE.get(getActivity()).getAppLockChecker()
                        .isInList(getPackageName(), getTask().key.userId);
                // Hidden when the package is in the app lock list for the task's user. Otherwise
                // the base class decides.
                return !result && super.isAvailable();
            }
        }

        return false;

    }

    @Override
    public ActivityOptions makeLaunchOptions() {
        ActivityCompat activityCompat = new ActivityCompat(getActivity());
        int navbarPosition = WindowManagerWrapper.getInstance()
                .getNavBarPosition(activityCompat.getDisplayId());
        // A position of -1 gives null instead of split-screen options.
        if (navbarPosition == -1) {
            return null;
        }
        // 1: navigation bar on the left
        return ActivityOptionsCompat
                .makeSplitScreenOptions(navbarPosition != 1);

    }


    @Override
    public boolean onActivityStarted() {
        Object object;
        try {
            Result.Companion companion = Result.Companion;
            Bundle bundle = new Bundle() ;
            bundle.putString("pkg", getPackageName());
            AnalyticsUtil.track(100860000008L, "sys_00075", bundle);
            object = Result.constructor_impl(true);

        } catch (Throwable throwable) {
            Result.Companion companion2 = Result.Companion;
            object = Result.constructor_impl(ResultKt.createFailure(throwable));

        }
        // Any throwable from building or sending the event becomes false, so true is returned only
        // when tracking finishes without throwing.
        if (Result.isFailure_impl(object)) {
            object = false;
        }
        return (Boolean) object;
    }
}
