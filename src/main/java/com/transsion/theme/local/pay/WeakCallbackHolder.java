/*
 * Holds a PaidThemeCallback weakly so the order callbacks can reach it without keeping it alive;
 * getListener returns null once it is collected.
 */
package com.transsion.theme.local.pay;

import android.content.Context;

import java.lang.ref.WeakReference;

public class WeakCallbackHolder {
    private WeakReference<PaidThemeCallback> listener;

    public WeakCallbackHolder(PaidThemeCallback callback, Context context) {
        listener = new WeakReference<>(callback);
        new WeakReference<>(context);
    }

    static PaidThemeCallback getListener(WeakCallbackHolder holder) {
        return holder.listener != null ? holder.listener.get() : null;
    }
}
