/*
 * Calls the owning DragIconRunner's release() as soon as an animation stops, whether it was
 * cancelled or ran to its end.
 */
package app.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FinishAnimatorListener extends AnimatorListenerAdapter {
    final DragIconRunner owner;

    FinishAnimatorListener(DragIconRunner DragIconRunner) {
        super();
        this.owner = DragIconRunner;
    }

    /**
     * Android delivers onAnimationEnd after onAnimationCancel, so release() can run twice for one
     * cancelled animation.
     */
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        this.owner.release();
    }

    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.owner.release();
    }
}
