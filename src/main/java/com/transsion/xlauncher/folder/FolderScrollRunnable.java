/*
 * Runnable that scrolls the launcher workspace, reached through the listener's animView, to the
 * stored page. It passes 300 as the snapToPage duration.
 */
package com.transsion.xlauncher.folder;

public final class FolderScrollRunnable implements Runnable {
    public final ResizeAnimListener listener;
    public final int page;

    public FolderScrollRunnable(ResizeAnimListener xFolderHost, int i) {
        this.listener = xFolderHost;
        this.page = i;
    }

    @Override
    public final void run() {
        ResizeAnimListener xFolderHost = this.listener;
        xFolderHost.animView.launcher.getWorkspace().snapToPage(this.page, 300);
    }
}
