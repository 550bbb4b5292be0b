package com.android.launcher3.statemanager;

import android.view.View;

import com.android.launcher3.BaseDraggingActivity;

/**
 * An activity whose UI moves between states; its state manager runs the moves.
 */
public abstract class StatefulActivity<S extends BaseState<S>> extends BaseDraggingActivity {

    public abstract StateManager<S> getStateManager();

    /**
     * Called when a move to the state starts.
     */
    public void onStateSetStart(S state) {
    }

    /**
     * Called when the activity has settled in the state.
     */
    public void onStateSetEnd(S state) {
        onStateSet(state);
    }

    public void onStateSet(S state) {
    }

    /**
     * The root view of the activity's content.
     */
    public View getRootView() {
        return getDragLayer();
    }

    /**
     * A swipe from an app towards recents starts over this activity: it drops what it has open.
     */
    public void prepareForRecentsGesture() {
    }

    /**
     * Runs the callback once the touch interaction service is bound; the gesture handlers that
     * call this are made by the running service, so it runs at once.
     */
    public void runOnBindToTouchInteractionService(Runnable callback) {
        callback.run();
    }
}
