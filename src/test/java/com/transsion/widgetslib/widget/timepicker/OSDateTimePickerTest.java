package com.transsion.widgetslib.widget.timepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.widgetslib.widget.timepicker.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class OSDateTimePickerTest {

    private static void drag(View view, float fromY, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_MOVE, 10, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    /** Turning the day wheel back from 1 January lands on 31 December of the year before. */
    @Test
    public void dayWheelTurnsIntoThePreviousYear() {
        Context context = ApplicationProvider.getApplicationContext();
        OSDateTimePicker picker = new OSDateTimePicker(context);
        Calendar start = Calendar.getInstance();
        start.set(2021, Calendar.JANUARY, 1, 10, 30);
        picker.initDate(start, "yyyy-MM-dd");
        final AtomicReference<Calendar> changed = new AtomicReference<>();
        picker.setOnDateChangeListener((p, date) -> changed.set((Calendar) date.clone()));
        picker.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        picker.layout(0, 0, 600, 500);

        WheelView dayWheel = (WheelView) ((android.view.ViewGroup) picker.getChildAt(0)).getChildAt(0);
        int itemHeight = dayWheel.getHeight() / 5;
        drag(dayWheel, 100, 100 + itemHeight);

        assertNotNull(changed.get());
        assertEquals(2020, changed.get().get(Calendar.YEAR));
        assertEquals(Calendar.DECEMBER, changed.get().get(Calendar.MONTH));
        assertEquals(31, changed.get().get(Calendar.DAY_OF_MONTH));
        assertEquals(365, dayWheel.getCurrentIndex());
    }
}
