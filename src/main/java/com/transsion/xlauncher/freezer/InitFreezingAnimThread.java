package com.transsion.xlauncher.freezer;

import android.graphics.drawable.AnimationDrawable;

import app.launcher.util.TraceLog;

import com.transsion.launcher.Logger2;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

class InitFreezingAnimThread extends FreezerController.UnfreezeAnimThread {
    final FreezerController freezer;

    InitFreezingAnimThread(FreezerController freezer, String name) {
        freezer.super(name);
        this.freezer = freezer;
    }

    @Override
    public void run() {
        TraceLog.beginTrace("initFreezingAnim");
        if (freezer.launcher == null) {
            Logger2.logError("initFreezingAnim mLauncher is null!");
            return;
        }
        if (freezing) {
            XThemeAgent.getInstance().getFreezerAnim(true, freezer.launcher);
        } else {
            Object drawable = XThemeAgent.getInstance().getFreezerAnim(true, freezer.launcher);
            if (drawable != null && (drawable instanceof AnimationDrawable)) {
                freezer.freezingAnim = (AnimationDrawable) drawable;
            } else {
                Logger2.logError("initFreezingAnim error, can not getFreezerAnim");
            }
        }
        if (interrupted) {
            // Recycled while loading: drop the animation.
            Logger2.logDebug("FREEZER_DEBUG initThread running...but recycled!");
            freezer.freezingAnim = null;
        }
        TraceLog.endTrace("initFreezingAnim", null);
    }
}
