/*
 * Turns a change on a day wheel into a date update on the picker's calendar. A small move sets the
 * day of year to the index plus one. A jump of more than ten positions instead changes the year by
 * one, kept within minYear..maxYear. In every case, including equal indices, the picker's wheels
 * are refreshed before its date-change notification fires.
 */
package com.transsion.widgetslib.widget.timepicker;

import com.transsion.widgetslib.widget.timepicker.wheel.WheelView;

class DateWheelListener implements WheelView.OnWheelChangedListener {
    final OSDateTimePicker picker;

    DateWheelListener(OSDateTimePicker picker) {
        this.picker = picker;
    }

    @Override // com.transsion.widgetslib.widget.timepicker.wheel.WheelView.OnWheelChangedListener
    public void onScrollStarted(int i) {
    }

    @Override // com.transsion.widgetslib.widget.timepicker.wheel.WheelView.OnWheelChangedListener
    public void onScrollStopped(int i) {
    }

    @Override // com.transsion.widgetslib.widget.timepicker.wheel.WheelView.OnWheelChangedListener
    public void onWheelChanged(int oldIndex, int newIndex) {
        if (newIndex > oldIndex) {
            // A large forward jump means the wheel wrapped around to the previous year
            if (newIndex - oldIndex > 10) {
                OSDateTimePicker.changeYear(this.picker, Math.max(this.picker.calendar.get(1) - 1, this.picker.minYear), true);
            } else {
                // Calendar field 6 is DAY_OF_YEAR, so index 0 maps to day 1; for example, index 40
                // gives day 41.
                this.picker.calendar.set(6, newIndex + 1);
            }
        } else if (newIndex < oldIndex) {
            // A large backward jump means the wheel wrapped around to the next year
            if (oldIndex - newIndex > 10) {
                OSDateTimePicker.changeYear(this.picker, Math.min(this.picker.calendar.get(1) + 1, this.picker.maxYear), false);
            } else {
                this.picker.calendar.set(6, newIndex + 1);
            }
        }
        // Runs after either branch, so the wheels show the new calendar state before listeners are
        // told.
        this.picker.updateWheels();
        OSDateTimePicker.notifyDateChanged(this.picker);
    }

    @Override // com.transsion.widgetslib.widget.timepicker.wheel.WheelView.OnWheelChangedListener
    public void onScrollIdle(int i) {
    }
}
