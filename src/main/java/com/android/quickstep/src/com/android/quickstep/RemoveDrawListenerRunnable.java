/*
 * Runnable that, when run, removes one draw listener from a view's ViewTreeObserver.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Objects;

public final class RemoveDrawListenerRunnable implements Runnable {
    public final ViewTreeObserver.OnDrawListener listener;
    public final View view;

    @Override // java.lang.Runnable
    public final void run() {
        ViewTreeObserver.OnDrawListener drawListener = this.listener;
        View view = this.view;
        // A null listener throws NullPointerException, while a null view or observer makes the run
        // do nothing.
        Objects.requireNonNull(drawListener);
        if (view != null && view.getViewTreeObserver() != null) {
            view.getViewTreeObserver().removeOnDrawListener(drawListener);
        }
    }

    public RemoveDrawListenerRunnable(ViewTreeObserver.OnDrawListener drawListener, View view) {
        this.listener = drawListener;
        this.view = view;
    }
}
