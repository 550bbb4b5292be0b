package com.android.launcher3;

import android.view.KeyEvent;
import android.view.View;

/**
 * Moves the focus between icons with the arrow keys of a keyboard or remote.
 */
public class FocusHelper {

    /**
     * Handles an arrow key on an icon of an open folder: the focus moves to the nearest icon in
     * that direction. Returns whether the key was used.
     */
    public static boolean handleFolderKeyEvent(View v, int keyCode, KeyEvent e) {
        int direction;
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                direction = View.FOCUS_LEFT;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                direction = View.FOCUS_RIGHT;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                direction = View.FOCUS_UP;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                direction = View.FOCUS_DOWN;
                break;
            default:
                return false;
        }
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            View next = v.focusSearch(direction);
            if (next != null && next != v) {
                next.requestFocus(direction);
                v.playSoundEffect(android.view.SoundEffectConstants.getContantForFocusDirection(direction));
            }
        }
        return true;
    }
}
