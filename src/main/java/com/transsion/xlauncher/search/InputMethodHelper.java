/*
 * Null-tolerant static wrappers around InputMethodManager that hide the soft keyboard for a window
 * token or show it for a view, passing no extra flags.
 */
package com.transsion.xlauncher.search;

import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class InputMethodHelper {

    /**
     * Returns false without touching the keyboard when no manager is available; otherwise it
     * returns the manager's own result unchanged.
     */
    public static boolean hideSoftInput(InputMethodManager imm, IBinder windowToken) {
        if(imm == null) {
            return false;
        }
        return imm.hideSoftInputFromWindow(windowToken, 0);
    }

    public static void showSoftInput(InputMethodManager imm, View view) {
        if(imm == null) return;
        imm.showSoftInput(view, 0);
    }

    public static void reset() {
    }

}
