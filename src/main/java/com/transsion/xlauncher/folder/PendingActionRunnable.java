/*
 * Runs the folder icon's pending hot-seat move once, then clears it on the icon so it is not run
 * again.
 */
package com.transsion.xlauncher.folder;

class PendingActionRunnable implements Runnable {
    final FolderIcon folderIcon;

    PendingActionRunnable(FolderIcon folderIcon) {
        this.folderIcon = folderIcon;
    }

    @Override
    public void run() {
        this.folderIcon.mHotSeatIconMoveRunnable.run();
        folderIcon.setHotSeatIconMoveRunnable(null);
    }
}
