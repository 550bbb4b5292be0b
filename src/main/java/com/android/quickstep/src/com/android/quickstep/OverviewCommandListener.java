/*
 * Recents-animation listener for an overview command. On start it queues an AnimationStartRunnable
 * for the swipe-up handler on the active task holder. On cancel it marks the gesture cancelled,
 * cancels the handler's gesture and resets the recents view. Both paths remove this listener from
 * the command's callbacks when those callbacks exist.
 */
package com.android.quickstep.src.com.android.quickstep;

import com.android.quickstep.src.com.android.quickstep.views.RecentsView;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.transsion.launcher.Logger;

import java.util.HashMap;

class OverviewCommandListener implements RecentsAnimationCallbacks.RecentsAnimationListener {
    final AbsSwipeUpHandler swipeUpHandler;
    final ActiveTaskHolder activeTaskHolder;
    /**
     * Its callbacks may be null, so each event checks before removing this listener.
     */
    final OverviewCommandHelper.CommandInfo callbacksHolder;
    final GestureState gestureState;

    OverviewCommandListener(OverviewCommandHelper helper, ActiveTaskHolder activeTaskHolder,
                            AbsSwipeUpHandler swipeUpHandler, OverviewCommandHelper.CommandInfo commandInfo,
                            GestureState gestureState) {
        this.activeTaskHolder = activeTaskHolder;
        this.swipeUpHandler = swipeUpHandler;
        this.callbacksHolder = commandInfo;
        this.gestureState = gestureState;
    }

    @Override
    public void onRecentsAnimationStart(AnimationController controller, RemoteAnimationRects remoteAnimationRects) {
        Logger.logDebug("OverviewCommandHelper#onRecentsAnimationStart");
        activeTaskHolder.addStartCallback(new AnimationStartRunnable(swipeUpHandler));
        RecentsAnimationCallbacks recentsAnimationCallbacks = callbacksHolder.callbacks;
        if (recentsAnimationCallbacks != null) {
            recentsAnimationCallbacks.removeListener(this);
        }
    }

    @Override
    public void onRecentsAnimationCanceled(HashMap<Integer, ThumbnailData> hashMap) {
        Logger.logDebug("OverviewCommandHelper#onRecentsAnimationCanceled");
        // Cancellation is recorded on the gesture state before the handler is told about it.
        gestureState.setCanceled(true);
        swipeUpHandler.onGestureCancelled();
        RecentsAnimationCallbacks recentsAnimationCallbacks = callbacksHolder.callbacks;
        if (recentsAnimationCallbacks != null) {
            recentsAnimationCallbacks.removeListener(this);
        }
        // Without an activity there is no overview panel to reset, and the listener is already
        // detached at this point.
        if (activeTaskHolder.getActivity() == null) {
            return;
        }
        RecentsView recentsView = (RecentsView) activeTaskHolder.getActivity().getOverviewPanel();
        if (recentsView != null) {
            // The gesture animation is ended before recents is reset after the cancel.
            recentsView.onGestureAnimationEnd();
            recentsView.resetRecentsAfterCancel();
        }
    }

}
