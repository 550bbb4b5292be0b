/*
 * A Dialog that consumes every BACK key press and passes it to one optional listener, so BACK
 * never dismisses the dialog itself; all other keys get normal Dialog handling. OverlayWindow uses
 * the listener to slide the overlay back to the launcher.
 */
package com.bravotix.zeroscreen.overlay.callback;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;

/**
 * Dialog subclass that intercepts BACK key events via interface callback.
 */
public class OverlayDialog extends Dialog {
    private BackPressListener backPressListener;

    public interface BackPressListener {
        void onBackPressed();
    }

    public OverlayDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Replaces any earlier listener; with null, BACK is still consumed but does nothing.
     */
    public void setBackPressListener(BackPressListener listener) {
        this.backPressListener = listener;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backPressListener != null) {
                backPressListener.onBackPressed();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
