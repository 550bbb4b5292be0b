/*
 * Runs the folder's scroll-to-child once, after the first layout pass that follows attach, then
 * unregisters itself.
 */
package com.transsion.xlauncher.folder;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AttachStateListener attachStateListener;
    final ViewTreeObserver viewTreeObserver;

    GlobalLayoutListener(AttachStateListener attachStateListener, ViewTreeObserver viewTreeObserver) {
        this.attachStateListener = attachStateListener;
        this.viewTreeObserver = viewTreeObserver;
    }

    @Override
    public void onGlobalLayout() {
        attachStateListener.folder.scrollToShowChild(attachStateListener.view, attachStateListener.scrollView);
        // Removal uses the observer captured at attach time, so the scroll runs once per
        // registration.
        viewTreeObserver.removeOnGlobalLayoutListener(this);
    }
}
