/*
 * Hides the soft keyboard for the window token captured at construction, using the input method
 * manager of the given TouchFinishLinearLayout, which queues this runnable on a background
 * executor while handling a move.
 */
package com.transsion.xlauncher.search.view;

import android.os.IBinder;

import com.transsion.xlauncher.search.SearchHelper;

/**
 * 功能：收起输入法
 */
public final class ClearFocusRunnable implements Runnable {
    public final TouchFinishLinearLayout touchFinishLayout;
    public final IBinder windowToken;

    @Override
    public final void run() {
        TouchFinishLinearLayout touchFinishLayout = this.touchFinishLayout;
        IBinder windowToken = this.windowToken;
        SearchHelper.hideInput(touchFinishLayout.inputMethodManager, windowToken);
    }

    public ClearFocusRunnable(TouchFinishLinearLayout touchFinishLayout, IBinder windowToken) {
        this.touchFinishLayout = touchFinishLayout;
        this.windowToken = windowToken;
    }
}
