package com.android.quickstep.src.com.android.quickstep;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.android.systemui.shared.system.ActivityManagerWrapper;

import app.launcher.util.SystemPropertyUtils;

/**
 * Runs the recents animation of the gestures: one at a time. A gesture starts it with the
 * recents activity's intent; a later gesture while it still runs joins it instead.
 */
public class GestureInteractionState {

    /** Whether the window manager runs its animations as shell transitions. */
    public static final boolean ENABLE_SHELL_TRANSITIONS =
            SystemPropertyUtils.getBoolean("persist.wm.debug.shell_transit", false);

    /** Set while a client of the launcher (not the user) drives the gesture. */
    public static boolean ClientBridge;

    private final Context context;
    private RecentsAnimationCallbacks callbacks;
    private GestureState lastGestureState;
    private RecentsAnimationCallbacks.RecentsAnimationListener handler;
    private Runnable liveTileCleanUpHandler;
    private boolean finishRequested;

    public GestureInteractionState(Context context) {
        this.context = context;
    }

    /** Starts the recents activity for the gesture; the listener hears the animation's steps. */
    public RecentsAnimationCallbacks startRecentsActivity(GestureState gestureState, Intent intent,
            RecentsAnimationCallbacks.RecentsAnimationListener listener) {
        finishRunningRecentsAnimation(false);
        lastGestureState = gestureState;
        finishRequested = false;
        callbacks = new RecentsAnimationCallbacks();
        callbacks.addListener(listener);
        handler = listener;
        ActivityManagerWrapper.getInstance().startRecentsActivity(intent,
                SystemClock.uptimeMillis(), callbacks, null, null);
        return callbacks;
    }

    /** The callbacks of the running animation, for a gesture that joins it. */
    public RecentsAnimationCallbacks createRecentsController(GestureState gestureState) {
        lastGestureState = gestureState;
        return callbacks;
    }

    public void setHandler(RecentsAnimationCallbacks.RecentsAnimationListener handler) {
        this.handler = handler;
    }

    public RecentsAnimationCallbacks getCurrentCallbacks() {
        return callbacks;
    }

    public boolean isRecentsAnimationRunning() {
        return callbacks != null;
    }

    public boolean isRecentsInProgress() {
        return isRecentsAnimationRunning();
    }

    public boolean isAnimationFinishRequested() {
        return finishRequested;
    }

    public void setLiveTileCleanUpHandler(Runnable cleanUpHandler) {
        liveTileCleanUpHandler = cleanUpHandler;
    }

    /** A SystemUI shade came down: a running animation goes back to the app. */
    public void onSystemUiFlagEnabled() {
        finishRunningRecentsAnimation(false);
    }

    public void finishRecentsAnimation(boolean toHome) {
        finishRunningRecentsAnimation(toHome);
    }

    /** Ends the running animation (to home, or back to the app) and forgets it. */
    public void finishRunningRecentsAnimation(boolean toHome) {
        if (callbacks == null) {
            return;
        }
        finishRequested = true;
        RecentsAnimationCallbacks ended = callbacks;
        callbacks = null;
        handler = null;
        if (liveTileCleanUpHandler != null) {
            liveTileCleanUpHandler.run();
            liveTileCleanUpHandler = null;
        }
        ended.onAnimationCanceled(null);
        if (toHome && ended.getController() != null) {
            ended.getController().finish(true, null);
        }
        if (lastGestureState != null) {
            lastGestureState.setState(GestureState.STATE_RECENTS_ANIMATION_ENDED);
        }
    }
}
