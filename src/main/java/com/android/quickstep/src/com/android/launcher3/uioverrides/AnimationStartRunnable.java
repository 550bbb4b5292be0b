/*
 * Runnable that, when run, reads its controller's recentsView at that moment and calls
 * updateAnimationState(3) on it.
 */
package com.android.quickstep.src.com.android.launcher3.uioverrides;

public final class AnimationStartRunnable implements Runnable {
        public final TranRecentsViewStateController owner;
        
        public AnimationStartRunnable(TranRecentsViewStateController recentsViewStateController) {
                this.owner = recentsViewStateController;
        }

        @Override
        public final void run() {
                this.owner.recentsView.updateAnimationState(3);
        }
}
