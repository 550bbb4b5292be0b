package com.transsion.theme.common.basemvp;

import java.lang.ref.WeakReference;

/**
 * A presenter bound to its view while the screen lives; the view is held weakly and is null
 * after detach.
 */
public class BaseMvpPresenter<V> {
    private WeakReference<V> viewRef;

    public void attach(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detach() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
