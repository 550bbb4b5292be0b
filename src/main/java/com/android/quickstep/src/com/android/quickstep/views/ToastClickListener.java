/*
 * Stateless click listener shared through INSTANCE. Every click shows a toast with the text
 * Clicked, whatever view was tapped.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.view.View;

import com.transsion.core.utils.ToastUtil;

public final class ToastClickListener implements View.OnClickListener {
    public static final ToastClickListener INSTANCE = new ToastClickListener();

    private ToastClickListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ToastUtil.showToast("Clicked");
    }
}
