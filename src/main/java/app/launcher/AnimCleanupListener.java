/*
 * When an animation ends, resets the DragIconRunner's shared animation state so that nothing from
 * this run is still held when the next one starts.
 */
package app.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimCleanupListener extends AnimatorListenerAdapter {
    final DragIconRunner owner;

    AnimCleanupListener(DragIconRunner DragIconRunner) {
        super();
        this.owner = DragIconRunner;
    }

    /**
     * Clears the pending list before dropping it, and removes every listener from animatorSet
     * before nulling it, so the finished set holds no more callbacks; the folder reference is
     * dropped too.
     */
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        if (this.owner.pendingAnimators != null) {
            this.owner.pendingAnimators.clear();
            this.owner.pendingAnimators = null;
        }

        this.owner.animatorSet.removeAllListeners();
        this.owner.animatorSet = null;
        this.owner.folder = null;
    }
}
