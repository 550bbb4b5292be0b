/*
 * Holds a public, mutable flag for whether a popup is active, plus a listener interface with no
 * methods.
 */
package com.transsion.xlauncher.popup;

public class PopupState {
    public boolean active = false;

    public interface PopupStateListener {
    }
}
