package com.android.quickstep.src.com.android.quickstep.gesture;

import android.view.MotionEvent;

import com.android.quickstep.src.com.android.quickstep.GestureInteractionState;
import com.android.quickstep.src.com.android.quickstep.InputConsumer;

/**
 * The consumer of touches that start no gesture: a touch that comes while a recents animation
 * still runs ends that animation, back in the app.
 */
public class DataRefreshCallback implements InputConsumer {

    private final GestureInteractionState taskAnimationManager;

    public DataRefreshCallback(GestureInteractionState taskAnimationManager) {
        this.taskAnimationManager = taskAnimationManager;
    }

    @Override
    public int getType() {
        return 256;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                && taskAnimationManager.isRecentsAnimationRunning()) {
            taskAnimationManager.finishRunningRecentsAnimation(false);
        }
    }
}
