package com.transsion.tudcui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.transsion.itel.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgeActivityTest {

    /** Drags the wheel up by one item's height, bringing its next item into the middle. */
    private static void dragToNext(View wheel) {
        float step = wheel.getHeight() / 5f + 1;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 3 * step, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 2 * step - 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 2 * step - 2, 0));
    }

    /**
     * The birth date picker (nothing in the app opens it: its intent, as a profile screen would
     * send it) starts at the date it is given; turning May 31st's month on gives June's last day,
     * which the back view returns.
     */
    @Test
    public void aDayPastTheNewMonthsEndIsPulledBackAndReturned() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AgeActivity.class)
                .putExtra("birthdate", "1990-05-31");
        AgeActivity activity = Robolectric.buildActivity(AgeActivity.class, intent).setup().get();
        View month = activity.findViewById(R.id.month);
        assertTrue(month.getHeight() > 0);

        dragToNext(month);
        activity.findViewById(R.id.age_return).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1990-06-30", shadowOf(activity).getResultIntent().getStringExtra("birthdate"));
    }

    /** Going back without turning a wheel returns the date the picker was opened with. */
    @Test
    public void backWithoutTurningReturnsTheGivenDate() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AgeActivity.class)
                .putExtra("birthdate", "1990-05-31");
        AgeActivity activity = Robolectric.buildActivity(AgeActivity.class, intent).setup().get();

        activity.findViewById(R.id.age_return).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1990-05-31", shadowOf(activity).getResultIntent().getStringExtra("birthdate"));
    }
}
