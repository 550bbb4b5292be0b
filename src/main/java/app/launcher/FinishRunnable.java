/*
 * Ends a drag on the owner's workspace: it turns off the drag and no-snap flags, snaps to a page
 * and then releases the runner.
 */
package app.launcher;

class FinishRunnable implements Runnable {
    final DragIconRunner owner;

    FinishRunnable(DragIconRunner DragIconRunner) {
        this.owner = DragIconRunner;
    }

    public void run() {
        this.owner.workspace.setNotAllowSnapPage(false);
        this.owner.workspace.setIsDragAction(false);
        long currentScreenId = this.owner.workspace.getCurrentLayoutScreenId();
        long screenId;
        // A drop into a folder keeps the current screen; any other drop returns to lastScreenId,
        // which is stored on the owner.
        if (this.owner.workspace.getIsAddToFolder()) {
            screenId = currentScreenId;
        } else {
            screenId = this.owner.lastScreenId;
        }

        // The snap takes 300 ms. removeCallbacks drops any copy of this runnable still queued on
        // the workspace, so it does not run a second time.
        this.owner.workspace.snapToPage(this.owner.workspace.getPageIndexForScreenId(screenId), 300);
        this.owner.workspace.removeCallbacks(this);
        this.owner.release();
    }
}
