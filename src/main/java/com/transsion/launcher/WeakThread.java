package com.transsion.launcher;

import java.lang.ref.WeakReference;

/**
 * Thread that holds its target only weakly and skips its work once the target is gone.
 */
public abstract class WeakThread<T> extends Thread {
    private WeakReference<T> mReference;

    public WeakThread(T object) {
        mReference = new WeakReference<T>(object);
    }

    protected abstract void doInThread(WeakReference<T> object);

    @Override
    public void run() {
        // Checked once only: the target can still be collected while doInThread runs, so get() may
        // return null there.
        if (mReference.get() == null) {
            return;
        }
        doInThread(mReference);
    }
}
