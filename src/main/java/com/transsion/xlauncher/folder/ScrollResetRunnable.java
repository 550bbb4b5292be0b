/*
 * Scrolls the FolderDropLayout back to offset (0, 0) when it runs.
 */
package com.transsion.xlauncher.folder;

class ScrollResetRunnable implements Runnable {
    final FolderDropLayout layout;

    ScrollResetRunnable(FolderDropLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        this.layout.scrollTo(0, 0);
    }
}
