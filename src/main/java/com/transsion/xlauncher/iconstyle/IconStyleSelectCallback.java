/*
 * Bridges a theme apply request back to the settings activity: when applying starts, the activity
 * updates its state for the chosen item, and the end event does nothing.
 */
package com.transsion.xlauncher.iconstyle;

import com.transsion.theme.apply.ApplyCallback;

class IconStyleSelectCallback implements ApplyCallback
{
    final IconStyleSettingActivity activity;
    final IconStyleItem item;

    IconStyleSelectCallback(IconStyleSettingActivity ac, IconStyleItem item)
    {
        this.activity = ac;
        this.item = item;
    }

    @Override
    public void onApplyStart()
    {
        this.activity.applyItemState(this.item);
    }

    @Override
    public void onApplyEnd()
    {

    }
}
