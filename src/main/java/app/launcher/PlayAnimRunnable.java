/*
 * Starts the owner's animatorSet with all pending animators played together. It does nothing once
 * AnimCleanupListener or anything else has nulled either field.
 */
package app.launcher;

class PlayAnimRunnable implements Runnable {
    final DragIconRunner owner;

    PlayAnimRunnable(DragIconRunner DragIconRunner) {
        this.owner = DragIconRunner;
    }

    public void run() {
        if (this.owner.animatorSet != null && this.owner.pendingAnimators != null) {
            this.owner.animatorSet.playTogether(this.owner.pendingAnimators);
            this.owner.animatorSet.start();
        }
    }
}
