/*
 * Background thread that loads the freezing AnimationDrawable from the theme agent and stores it
 * in freezer.freezingAnim. If the inherited interrupted flag is set by the time loading finishes,
 * it clears the field again. Without a launcher it logs and stops without ending the trace.
 */
package com.transsion.xlauncher.freezer;

import android.graphics.drawable.AnimationDrawable;

import app.launcher.util.TraceLog;

import com.transsion.launcher.Logger;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

class InitFreezingAnimThread extends FreezerController.UnfreezeAnimThread {
    final FreezerController freezer;

    InitFreezingAnimThread(FreezerController freezer, String name) {
        // This qualified super call is needed because UnfreezeAnimThread is an inner class of
        // FreezerController and must have an enclosing instance.
        freezer.super(name);
        this.freezer = freezer;
    }

    @Override
    public void run() {
        TraceLog.beginTrace("initFreezingAnim");
        if (freezer.launcher == null) {
            Logger.logError("initFreezingAnim mLauncher is null!");
            return;
        }
        // While the inherited freezing flag is set, the animation is fetched but not stored.
        if (freezing) {
            XThemeAgent.getInstance().getFreezerAnim(true, freezer.launcher);
        } else {
            Object drawable = XThemeAgent.getInstance().getFreezerAnim(true, freezer.launcher);
            if (drawable != null && (drawable instanceof AnimationDrawable)) {
                freezer.freezingAnim = (AnimationDrawable) drawable;
            } else {
                Logger.logError("initFreezingAnim error, can not getFreezerAnim");
            }
        }
        if (interrupted) {
            // Recycled while loading: drop the animation.
            Logger.logDebug("FREEZER_DEBUG initThread running...but recycled!");
            freezer.freezingAnim = null;
        }
        TraceLog.endTrace("initFreezingAnim", null);
    }
}
