/*
 * Wraps an OSDateTimePicker in a PromptAlertDialog and reports the picked date. The constructor
 * seeds a Calendar, and the setters fill the shared builder params or the picker settings.
 * create() inflates the picker, builds the dialog, shows it at once and formats its title. Each
 * later picker change replaces the calendar and goes through dispatchDate, which forwards the date
 * to the callback and refreshes the title, but only while the dialog is showing. setYearRange and
 * setFormat take effect only if they are called before create().
 */
package com.transsion.theme.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.format.DateUtils;
import android.view.View;

import app.account.callback.BirthdayPickerListener;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.widget.timepicker.OSDateTimePicker;

import java.util.Calendar;

public class DateTimePickerDialog {

    private Context context;
    private PromptAlertDialog.DialogBuilder dialogBuilder;
    private Calendar calendar;
    private OnDateSetListener callback;
    /**
     * The picker pattern, which updateTitle also uses to choose which date and time parts the
     * title shows.
     */
    private String format = "yyyy-MM-dd HH:mm";
    /**
     * When both bounds are 0, the picker keeps its own year range; see create().
     */
    private int yearRangeBefore;
    private int yearRangeAfter;
    private OSDateTimePicker dateTimePicker;
    private PromptAlertDialog dialog;

    /**
     * Keeps the picker's Calendar by reference rather than copying its fields, then reports
     * through dispatchDate.
     */
    OSDateTimePicker.OnDateChangeListener dateChangeListener = new OSDateTimePicker.OnDateChangeListener() {
        @Override
        public void onDateChanged(OSDateTimePicker datePicker, Calendar dateTime) {
            calendar = dateTime;
            dispatchDate(DateTimePickerDialog.this);
        }
    };


    public DateTimePickerDialog(Context context, int year, int month, int day) {
        this.context = context;
        this.dialogBuilder = new PromptAlertDialog.DialogBuilder(this.context, false);
        // Starts from the current time, so the hour and minute keep their current values. month is
        // the 0-based Calendar.MONTH value, for example 2 for March.
        this.calendar = Calendar.getInstance();
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, month);
        this.calendar.set(Calendar.DAY_OF_MONTH, day);
    }



    /**
     * Does nothing without a callback or while the dialog is not showing, so changes made before
     * create() or after dismissal are dropped. The callback must be a BirthdayPickerListener,
     * because it is cast to one. The month is passed 1-based: a picked March reads 2 from
     * Calendar.MONTH and is sent as 3.
     */
    static void dispatchDate(DateTimePickerDialog dialogWrapper) {
        if (dialogWrapper.callback != null && (dialogWrapper.dialog != null && dialogWrapper.dialog.isShowing())) {
            int year = dialogWrapper.calendar.get(Calendar.YEAR);
            int month = dialogWrapper.calendar.get(Calendar.MONTH);
            int day = dialogWrapper.calendar.get(Calendar.DAY_OF_MONTH);
            dialogWrapper.calendar.get(Calendar.HOUR_OF_DAY);
            dialogWrapper.calendar.get(Calendar.MINUTE);
            dialogWrapper.calendar.get(Calendar.AM_PM);
            ((BirthdayPickerListener) dialogWrapper.callback).presenter.formatDate(year, month + 1, day);
            dialogWrapper.updateTitle();
        }
    }

    private void updateTitle() {
        if (this.dialog != null) {
            // The default flags show weekday, date, year and time, which covers the default
            // pattern and any unmatched pattern. "yyyy-MM-dd" drops the time, and "HH:mm" keeps
            // only the time.
            int flag = DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_WEEKDAY
                    | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
            if ("yyyy-MM-dd".equals(format)) {
                flag = DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
            } else if ("HH:mm".equals(format)) {
                flag = DateUtils.FORMAT_SHOW_TIME;
            }
            this.dialog.setTitle(DateUtils.formatDateTime(context, calendar.getTimeInMillis(), flag));
        }
    }

    public PromptAlertDialog create() {
        if (this.calendar == null) {
            this.calendar = Calendar.getInstance();
        }
        View view = View.inflate(this.context, R.layout.os_picker_date_time_layout, null);
        this.dateTimePicker = (OSDateTimePicker) view.findViewById(R.id.datePicker);
        // setYearDuration is skipped only when both bounds are 0; a range such as (0, 5) is still
        // applied.
        if (!(yearRangeBefore == 0 && yearRangeAfter == 0)) {
            this.dateTimePicker.setYearDuration(yearRangeBefore, yearRangeAfter);
        }
        this.dateTimePicker.initDate(this.calendar, this.format);
        this.dateTimePicker.setOnDateChangeListener(dateChangeListener);
        DialogParams params = this.dialogBuilder.params;
        params.customView = view;
        params.customViewMode = 0;
        this.dialog = this.dialogBuilder.create();
        // create() both builds and shows the dialog, then sets the title from the calendar.
        this.dialog.showDialog();
        updateTitle();
        return dialog;
    }

    public DateTimePickerDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        DialogParams params = this.dialogBuilder.params;
        params.negativeButtonText = text;
        params.negativeButtonListener = listener;
        return this;
    }

    public DateTimePickerDialog setOnDateSetListener(OnDateSetListener listener) {
        this.callback = listener;
        return this;
    }

    public DateTimePickerDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dialogBuilder.params.onDismissListener = listener;
        return this;
    }

    public DateTimePickerDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        DialogParams params = this.dialogBuilder.params;
        params.positiveButtonText = text;
        params.positiveButtonListener = listener;
        return this;
    }

    public OSDateTimePicker getDateTimePicker() {
        return this.dateTimePicker;
    }

    public DateTimePickerDialog setTitle(CharSequence text) {
        this.dialogBuilder.params.customTitle = text;
        return this;
    }

    public interface OnDateSetListener {
    }

    public void setYearRange(int before, int after) {
        this.yearRangeBefore = before;
        this.yearRangeAfter = after;
    }

    public void setFormat(String format) {
        this.format = format;
    }

}
