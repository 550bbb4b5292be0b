/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * window manager calls of recents, handed on to the framework's IWindowManager.
 */
package com.android.systemui.shared.system;

import android.os.Handler;
import android.os.IRemoteCallback;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManagerGlobal;

import com.android.systemui.shared.recents.view.AppTransitionAnimationSpecsFuture;

public class WindowManagerWrapper {

    private static final String TAG = "WindowManagerWrapper";
    public static final int NAV_BAR_POS_INVALID = -1;

    private static final WindowManagerWrapper INSTANCE = new WindowManagerWrapper();

    public static WindowManagerWrapper getInstance() {
        return INSTANCE;
    }

    /** Where the navigation bar of the display is, or -1 when the window manager doesn't say. */
    public int getNavBarPosition(int displayId) {
        try {
            Object wm = WindowManagerGlobal.getWindowManagerService();
            return (int) wm.getClass().getMethod("getNavBarPosition", int.class).invoke(wm, displayId);
        } catch (Exception e) {
            Log.w(TAG, "Failed to get nav bar position", e);
            return NAV_BAR_POS_INVALID;
        }
    }

    public void overridePendingAppTransitionMultiThumbFuture(
            AppTransitionAnimationSpecsFuture animationSpecFuture, Runnable animStartedCallback,
            Handler animStartedCallbackHandler, boolean scaleUp, int displayId) {
        IRemoteCallback callback = null;
        if (animStartedCallback != null) {
            callback = new IRemoteCallback.Stub() {
                @Override
                public void sendResult(Bundle data) {
                    animStartedCallbackHandler.post(animStartedCallback);
                }
            };
        }
        try {
            WindowManagerGlobal.getWindowManagerService().overridePendingAppTransitionMultiThumbFuture(
                    animationSpecFuture.getFuture(), callback, scaleUp, displayId);
        } catch (Exception e) {
            Log.w(TAG, "Failed to override pending app transition (multi-thumbnail future)", e);
        }
    }
}
