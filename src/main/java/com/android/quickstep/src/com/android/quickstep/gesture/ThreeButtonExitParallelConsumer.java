/*
 * Passes touch events to the current launcher's drag layer, but only for gestures whose DOWN
 * arrives while Launcher.isClosingToHome is set. isTouchInProgress follows one gesture from an
 * accepted DOWN to UP or CANCEL, and events that break that order are logged and dropped.
 * Non-stylus hover events return early, while stylus and eraser hover events go through the same
 * order checks.
 */
package com.android.quickstep.src.com.android.quickstep.gesture;

import android.util.Log;
import android.view.MotionEvent;

import com.android.launcher3.Launcher;
import com.android.quickstep.src.com.android.quickstep.InputConsumer;
import com.android.quickstep.src.com.android.quickstep.LauncherHolder;
import com.transsion.launcher.Logger;

public class ThreeButtonExitParallelConsumer implements InputConsumer {

    /**
     * True between an accepted DOWN and the next UP or CANCEL.
     */
    private boolean isTouchInProgress = false;
    @Override
    public void onMotionEvent(MotionEvent ev) {
        boolean isStylus = false;
        int actionMasked = ev.getActionMasked();
        boolean isHoverEvent = actionMasked == MotionEvent.ACTION_HOVER_ENTER ||
                actionMasked == MotionEvent.ACTION_HOVER_MOVE ||
                actionMasked == MotionEvent.ACTION_HOVER_EXIT;
        int toolType = ev.getToolType(0);
        if (isHoverEvent) {
            if (toolType == MotionEvent.TOOL_TYPE_ERASER ||
                    toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                isStylus = true;
            }
        }
        if (isHoverEvent && !isStylus) {
            Logger.logDebug("onInputConsumerHoverEvent handle before");
            Logger.logDebug("onInputConsumerHoverEvent handle after");
            return;
        }
        Logger.logDebug("onInputConsumerMotionEvent handle before");
        // The raw action is compared below, so pointer-down and pointer-up events from extra
        // fingers pass as ordinary in-progress events.
        int action = ev.getAction();
        if (!isTouchInProgress && action != MotionEvent.ACTION_DOWN) {
            Log.w("ThreeButtonExitParallelConsumer",
                    "Received non-down motion before down motion: " + action);
        } else if (isTouchInProgress && action == MotionEvent.ACTION_DOWN) {
            Log.w("ThreeButtonExitParallelConsumer",
                    "Received down motion while touch was already in progress");
        } else if (action != MotionEvent.ACTION_DOWN || Launcher.isClosingToHome) {
            if (action == MotionEvent.ACTION_DOWN) {
                isTouchInProgress = true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                isTouchInProgress = false;
            }

            // The state above is updated even when no launcher is held, so the gesture order is
            // kept although nothing is delivered.
            Launcher launcher = LauncherHolder.INSTANCE.getLauncher();
            if (launcher != null) {
                launcher.getDragLayer().dispatchTouchEvent(ev);
                Logger.logInfo("ThreeButtonExitParallelConsumer onInputConsumerMotionEvent");
            }
        } else {
            Logger.logDebug(
                    "ThreeButtonExitParallelConsumeronInputConsumerMotionEvent, it is not in isClosingToHome");
        }
        Logger.logDebug("onInputConsumerMotionEvent handle after");
    }

    @Override
    public int getType() {
        return 32768;
    }
}
