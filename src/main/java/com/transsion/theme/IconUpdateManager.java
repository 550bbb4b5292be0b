/*
 * Keeps up to two icon-update callbacks in a process-wide singleton and calls them on request.
 * Each slot holds only a weak reference, so a listener that nothing else keeps alive can be
 * garbage-collected, and notifyIconUpdate then skips it without notice.
 */
package com.transsion.theme;

import java.lang.ref.WeakReference;

public class IconUpdateManager {
    private static IconUpdateManager instance = new IconUpdateManager();
    private WeakReference<IconUpdateListener> firstListener;
    private WeakReference<IconUpdateListener> secondListener;

    public interface IconUpdateListener {
        void onIconUpdate();
    }

    public static IconUpdateManager getInstance() {
        return instance;
    }

    /**
     * A null listener is ignored and leaves any earlier listener in this slot in place. A non-null
     * listener replaces the earlier one.
     */
    public void setFirstListener(IconUpdateListener listener) {
        if (listener != null) {
            this.firstListener = new WeakReference<>(listener);
        }
    }

    public void setSecondListener(IconUpdateListener listener) {
        if (listener != null) {
            this.secondListener = new WeakReference<>(listener);
        }
    }

    public void clearListeners() {
        clearFirstListener();
        clearSecondListener();
    }

    public void clearFirstListener() {
        WeakReference<IconUpdateListener> weakReference = this.firstListener;
        if (weakReference != null) {
            weakReference.clear();
            this.firstListener = null;
        }
    }

    public void clearSecondListener() {
        WeakReference<IconUpdateListener> weakReference = this.secondListener;
        if (weakReference != null) {
            weakReference.clear();
            this.secondListener = null;
        }
    }

    /**
     * Calls the first slot, then the second. A slot is skipped if it was never set, was cleared,
     * or holds a listener that has been collected.
     */
    public void notifyIconUpdate() {
        WeakReference<IconUpdateListener> firstRef = this.firstListener;
        if (firstRef != null && firstRef.get() != null) {
            this.firstListener.get().onIconUpdate();
        }
        WeakReference<IconUpdateListener> secondRef = this.secondListener;
        if (secondRef != null && secondRef.get() != null) {
            this.secondListener.get().onIconUpdate();
        }
    }
}
