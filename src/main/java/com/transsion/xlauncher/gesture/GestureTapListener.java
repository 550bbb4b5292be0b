/*
 * Handles double taps and flings for the GestureHelper it is built with, reading that helper's
 * detector flags and launcher context on each event. A qualifying double tap calls
 * GestureHelper.sleepDevice when a tap-to-wake setting is on. A fling is forwarded with only its
 * vertical velocity.
 */
package com.transsion.xlauncher.gesture;

import android.content.ContextWrapper;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;

import com.android.launcher3.LauncherState;
import com.android.launcher3.Utilities;

import app.config.FeatureFlags;

class GestureTapListener extends BaseGestureListener {

    final GestureHelper controller;

    GestureTapListener(GestureHelper touchController) {
        controller = touchController;
    }

    /**
     * Returns true only when the sleep call is made, which consumes the tap. In the all-apps state
     * it returns false before any setting is read.
     */
    @Override
    public boolean onDoubleTap(MotionEvent ev) {
        if(controller.gestureDetector != null && controller.gestureDetector.interactive) {
            if (controller.stateManager != null && controller.stateManager.isInState(LauncherState.ALL_APPS)) {
                return false;
            }
            if (!controller.isTouchOnWidget(ev) && !FeatureFlags.isStandardUi) {
                ContextWrapper launcher = controller.launcher;
                // The platform flag picks both the key and the table it is read from, System or
                // Global. The third key is checked on either platform, and one of them must equal
                // 1 together with gesture support.
                boolean tapGestureSupport = (controller.gestureDetector != null &&
                        controller.gestureDetector.supportGesture) && ((Utilities.isOsPlatform
                        ? Settings.System.getInt(launcher.getContentResolver(), "os_action_tapping_wake", 0) == 1
                        : Settings.Global.getInt(launcher.getContentResolver(), "tapping_wake_function", 0) == 1)
                        || Settings.System.getInt(launcher.getContentResolver(),
                        "action_rlk_tapping_wake", 0) == 1);

                if (tapGestureSupport) {
                    Log.d("GestureHelper-", "onDoubleTap: turnOffScreen");
                    GestureHelper.sleepDevice(controller);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Horizontal velocity is dropped. The fling is consumed only while gestures are supported and
     * the inherited flingDisabled flag is clear.
     */
    @Override
    public boolean onFling(MotionEvent ev, MotionEvent e2, float velocityX, float velocityY) {
        boolean b = false;
        if (controller.gestureDetector.supportGesture && !flingDisabled) {
            controller.onFling(ev, e2, velocityY);
            b = true;
        }
        return b;
    }

}
