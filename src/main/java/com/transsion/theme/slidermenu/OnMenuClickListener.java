package com.transsion.theme.slidermenu;

/**
 * Callback before menu item open
 */

public interface OnMenuClickListener {
    /**
     * Called before a menu entry runs its action or the account header acts. It runs even when the
     * header click then stops for low storage.
     */
    void onMenuClick();
}
