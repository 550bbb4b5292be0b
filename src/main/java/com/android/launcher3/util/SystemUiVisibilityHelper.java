/*
 * Combines several callers' wishes for light or dark status and navigation bars into the window's
 * system UI visibility bits.
 */
package com.android.launcher3.util;

import android.view.View;
import android.view.Window;

import app.util.CommonUtils;

import com.android.launcher3.Utilities;

import java.util.Arrays;

/**
 * Utility class to manage the light or dark appearance of the system bars for various states.
 */
public class SystemUiVisibilityHelper {

    public static final int FLAG_LIGHT_NAV = 1;
    public static final int FLAG_DARK_NAV = 1 << 1;
    public static final int FLAG_LIGHT_STATUS = 1 << 2;
    public static final int FLAG_DARK_STATUS = 1 << 3;

    private final Window window;
    /**
     * Each of the four slots holds FLAG_ bits for one caller.
     */
    private final int[] states = new int[4];

    public SystemUiVisibilityHelper(Window window) {
        this.window = window;
    }

    /**
     * flag is a slot index from 0 to 3, not a FLAG_ constant, and state is that slot's FLAG_ bits.
     */
    public void setFlagState(int flag, int state) {
        if (states[flag] == state) {
            return;
        }

        states[flag] = state;
        int oldSystemUiVisibility = window.getDecorView().getSystemUiVisibility();
        int newSystemUiVisibility = oldSystemUiVisibility;
        // Slots are applied in order, starting from the current bits. A later slot overrides an
        // earlier one, and light beats dark within a slot. For example, slot 0 set to
        // FLAG_LIGHT_STATUS and slot 1 set to FLAG_DARK_STATUS leave the status bar dark. A slot
        // with 0 changes nothing.
        for (int tmpFlag : states) {
            // The light navigation bar bit is only touched on Android O and later.
            if (Utilities.ATLEAST_O) {
                if ((tmpFlag & FLAG_LIGHT_NAV) != 0) {
                    newSystemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                } else if ((tmpFlag & FLAG_DARK_NAV) != 0) {
                    newSystemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
            if ((tmpFlag & FLAG_LIGHT_STATUS) != 0) {
                newSystemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else if ((tmpFlag & FLAG_DARK_STATUS) != 0) {
                newSystemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
        }
        // The decor view is only updated when the bits actually change.
        if (newSystemUiVisibility != oldSystemUiVisibility) {
            window.getDecorView().setSystemUiVisibility(newSystemUiVisibility);
        }
    }

    @Override
    public String toString() {
        return CommonUtils.newStringBuilder("mStates=").append(Arrays.toString(states)).toString();
    }
}
