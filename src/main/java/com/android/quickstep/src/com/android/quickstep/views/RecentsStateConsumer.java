/*
 * Prepares a TaskAnimationTargetHolder for recents. If its task stack has a target set,
 * RecentsView's state listener is attached to both the stack and the target set. The holder's
 * layout state is then pointed at RecentsView's orientation state and that state's device profile,
 * and its scale is reset to 1.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import com.android.quickstep.src.com.android.quickstep.RecentsLoader;
import com.android.quickstep.src.com.android.quickstep.util.RecentsLayoutState;
import com.android.quickstep.src.com.android.quickstep.util.SurfaceTransactionApplier;
import com.android.quickstep.src.com.android.quickstep.util.RecentsTaskStack;

import java.util.function.Consumer;

public final class RecentsStateConsumer implements Consumer {

    public final RecentsView recentsView;

    @Override
    public final void accept(Object targetHolder) {
        final RecentsView recentsView = this.recentsView;
        final RecentsLoader.TaskAnimationTargetHolder holder = (RecentsLoader.TaskAnimationTargetHolder) targetHolder;
        final RecentsTaskStack taskStack = holder.getTaskStack();
        // With no target set, the listener wiring is skipped, but the layout state below is still
        // configured.
        if (taskStack.getTargetSet() != null) {
            SurfaceTransactionApplier stateListener = recentsView.stateListener;
            // A null state listener is never attached, so the stack keeps whatever listener it
            // had.
            if (stateListener != null) {
                taskStack.setStateListener(stateListener);
                taskStack.getTargetSet().addListener(recentsView.stateListener);
            }
        }
        final RecentsLayoutState layoutState = holder.getLayoutState();
        layoutState.setOrientationState(recentsView.orientationState);
        layoutState.setDeviceProfile(recentsView.orientationState.getDeviceProfile());
        // Resets any earlier scale, so each holder leaves this step with scale 1.
        layoutState.scale.value = 1f;
    }

    public RecentsStateConsumer(RecentsView recentsView) {
        this.recentsView = recentsView;
    }
}
