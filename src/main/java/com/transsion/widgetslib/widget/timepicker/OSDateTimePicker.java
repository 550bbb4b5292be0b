package com.transsion.widgetslib.widget.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.widget.timepicker.wheel.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date and time on wheels: one cyclic wheel of the days of the year (turning past the
 * last day goes on into the next year, within minYear..maxYear), and wheels for hour and minute
 * when the format shows a time.
 */
public class OSDateTimePicker extends FrameLayout {

    public interface OnDateChangeListener {
        void onDateChanged(OSDateTimePicker datePicker, Calendar dateTime);
    }

    private static final int DEFAULT_YEAR_RANGE = 100;

    Calendar calendar = Calendar.getInstance();
    int minYear;
    int maxYear;
    private final WheelView dateWheel;
    private final WheelView hourWheel;
    private final WheelView minuteWheel;
    private OnDateChangeListener listener;
    private int itemsYear = -1;

    public OSDateTimePicker(Context context) {
        this(context, null);
    }

    public OSDateTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        int year = calendar.get(Calendar.YEAR);
        minYear = year - DEFAULT_YEAR_RANGE;
        maxYear = year + DEFAULT_YEAR_RANGE;
        LinearLayout wheels = new LinearLayout(context);
        wheels.setId(R.id.os_wheels_parent);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        dateWheel = new WheelView(context);
        dateWheel.setCyclic(true);
        dateWheel.setOnWheelChangedListener(new DateWheelListener(this));
        hourWheel = new WheelView(context);
        hourWheel.setCyclic(true);
        hourWheel.setItems(numbers(24));
        hourWheel.setOnWheelChangedListener(new FieldWheelListener(Calendar.HOUR_OF_DAY));
        minuteWheel = new WheelView(context);
        minuteWheel.setCyclic(true);
        minuteWheel.setItems(numbers(60));
        minuteWheel.setOnWheelChangedListener(new FieldWheelListener(Calendar.MINUTE));
        wheels.addView(dateWheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f));
        wheels.addView(hourWheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        wheels.addView(minuteWheel, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(wheels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updateWheels();
    }

    private static String[] numbers(int count) {
        String[] texts = new String[count];
        for (int i = 0; i < count; i++) {
            texts[i] = String.format(Locale.getDefault(), "%02d", i);
        }
        return texts;
    }

    /** Years offered: before this year back to after this year ahead. */
    public void setYearDuration(int before, int after) {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        minYear = year - before;
        maxYear = year + after;
    }

    /** Starts at the date given; a format without "HH" or "mm" hides the time wheels. */
    public void initDate(Calendar date, String format) {
        calendar = (Calendar) date.clone();
        boolean showTime = format == null || format.contains("HH") || format.contains("mm");
        hourWheel.setVisibility(showTime ? VISIBLE : GONE);
        minuteWheel.setVisibility(showTime ? VISIBLE : GONE);
        updateWheels();
    }

    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.listener = listener;
    }


    /** Puts every wheel on the picker's date, refilling the days when the year changed. */
    void updateWheels() {
        int year = calendar.get(Calendar.YEAR);
        if (year != itemsYear) {
            itemsYear = year;
            int days = calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            String[] texts = new String[days];
            Calendar day = (Calendar) calendar.clone();
            SimpleDateFormat dayFormat = new SimpleDateFormat("MMM d EEE", Locale.getDefault());
            for (int i = 0; i < days; i++) {
                day.set(Calendar.DAY_OF_YEAR, i + 1);
                texts[i] = dayFormat.format(day.getTime());
            }
            dateWheel.setItems(texts);
        }
        dateWheel.setCurrentIndex(calendar.get(Calendar.DAY_OF_YEAR) - 1);
        hourWheel.setCurrentIndex(calendar.get(Calendar.HOUR_OF_DAY));
        minuteWheel.setCurrentIndex(calendar.get(Calendar.MINUTE));
        post(new WheelsParentInvalidator(this));
    }

    /** Moves to the year, on its last day when the wheel went back past day 1, else its first. */
    static void changeYear(OSDateTimePicker picker, int year, boolean toEnd) {
        picker.calendar.set(Calendar.DAY_OF_YEAR, 1);
        picker.calendar.set(Calendar.YEAR, year);
        if (toEnd) {
            picker.calendar.set(Calendar.DAY_OF_YEAR, picker.calendar.getActualMaximum(Calendar.DAY_OF_YEAR));
        }
    }

    static void notifyDateChanged(OSDateTimePicker picker) {
        if (picker.listener != null) {
            picker.listener.onDateChanged(picker, picker.calendar);
        }
    }

    private class FieldWheelListener implements WheelView.OnWheelChangedListener {
        private final int field;

        FieldWheelListener(int field) {
            this.field = field;
        }

        @Override
        public void onScrollStarted(int index) {
        }

        @Override
        public void onScrollStopped(int index) {
        }

        @Override
        public void onWheelChanged(int oldIndex, int newIndex) {
            calendar.set(field, newIndex);
            notifyDateChanged(OSDateTimePicker.this);
        }

        @Override
        public void onScrollIdle(int index) {
        }
    }
}
