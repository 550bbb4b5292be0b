package com.transsion.xlauncher.gesture;

import android.view.GestureDetector;

/**
 * Taps and flings on the workspace. The detector marks whether the current touch began in the
 * ignored strip at the bottom of the screen; flings can be switched off.
 */
public class BaseGestureListener extends GestureDetector.SimpleOnGestureListener {
    /** The current touch began inside the ignored area. */
    public boolean inIgnoreRect;
    /** Flings are not handled while set. */
    public boolean flingDisabled;
}
