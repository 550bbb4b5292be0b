/*
 * Implements the view adapter by passing system UI visibility changes to a TranView created on
 * first use, while the listener and display-list queries return false for every view without
 * inspecting it.
 */
package com.transsion.hubsdk.core.view;

import android.view.View;
import android.view.Window;

import com.transsion.hubsdk.interfaces.view.ITranViewAdapter;
import com.transsion.hubsdk.view.TranView;

public class TranThubView implements ITranViewAdapter {

    private TranView mTranView;

    /**
     * The first call creates the TranView, and later calls reuse the one cached in mTranView.
     */
    private TranView getTranViewImpl() {
        if (null == mTranView) {
            mTranView = new TranView();
        }
        return mTranView;
    }

    @Override
    public void setSystemUiVisibility(Window window, int systemUiVisibility) {
        getTranViewImpl().setSystemUiVisibility(window, systemUiVisibility);
    }

    @Override
    public boolean hasSetKeyListener(View view) {
        return false;
    }

    @Override
    public boolean isRecreateDisplayList(View view) {
        return false;
    }
}
