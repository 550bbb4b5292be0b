/*
 * Holds a wallpaper manager and a component name as a TimeOutAndExceptionRunnable; run() forwards
 * the component to applyWallpaperComponent and returns null, so the caller gets no result back.
 */
package com.transsion.hubsdk.core.wallpaper;

import android.content.ComponentName;

import com.transsion.hubsdk.common.bp.TranTimeOutOrExceptionExecute;

public final class WallpaperComponentTask implements TranTimeOutOrExceptionExecute.TimeOutAndExceptionRunnable {
    public final TranThubWallpaperManager manager;
    public final ComponentName component;
    public WallpaperComponentTask(TranThubWallpaperManager manager, ComponentName component){
        this.manager = manager;
        this.component = component;
    }
    @Override
    public Object run() {
        manager.applyWallpaperComponent(component);
        return null;
    }
}
