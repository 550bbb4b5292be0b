/*
 * Listener that receives the new on or off state after a toggle.
 */
package com.transsion.theme.diy.ui;

public interface ToggleListener {
    public void onToggled(boolean toggled);
}
