/*
 * Runnable that redraws the picker's wheel container by invalidating the view with id
 * os_wheels_parent; it does nothing if that view is not found under the picker.
 */
package com.transsion.widgetslib.widget.timepicker;

import android.view.View;

import com.transsion.itel.launcher.R;

public final class WheelsParentInvalidator implements Runnable {
    public final OSDateTimePicker picker;

    public WheelsParentInvalidator(OSDateTimePicker picker) {
        this.picker = picker;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View view = this.picker.findViewById(R.id.os_wheels_parent);
        if (view != null) {
            view.invalidate();
        }
    }
}
