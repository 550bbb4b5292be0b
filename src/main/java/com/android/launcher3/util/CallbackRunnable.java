/*
 * Runnable that fills the ViewPool pool held by the FolderCallback it was constructed with.
 */
package com.android.launcher3.util;

public final class CallbackRunnable implements Runnable {

    public final ViewPool.FolderCallback callback;

    public CallbackRunnable(ViewPool.FolderCallback folderCallback) {
        this.callback = folderCallback;
    }

    @Override
    public final void run() {
        ViewPool.fillPool(this.callback.pool);
    }
}
