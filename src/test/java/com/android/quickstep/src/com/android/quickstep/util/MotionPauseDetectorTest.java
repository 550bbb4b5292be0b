package com.android.quickstep.src.com.android.quickstep.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MotionPauseDetectorTest {

    private static void move(MotionPauseDetector detector, long time, float y) {
        MotionEvent ev = MotionEvent.obtain(0, time, MotionEvent.ACTION_MOVE, 100, y, 0);
        detector.addPosition(ev, 0);
        ev.recycle();
    }

    @Test
    public void aSwipeThatStopsIsPausedAndOneThatKeepsGoingIsNot() {
        Context context = ApplicationProvider.getApplicationContext();
        MotionPauseDetector detector = new MotionPauseDetector(context, false, 1);
        List<String> events = new ArrayList<>();
        detector.setOnMotionPauseListener(new MotionPauseDetector.OnMotionPauseListener() {
            @Override
            public void onMotionPauseDetected() {
                events.add("detected");
            }

            @Override
            public void onMotionPauseChanged(boolean isPaused) {
                events.add("paused=" + isPaused);
            }
        });

        // A fast swipe up: 3 px a ms.
        float y = 2000;
        long t = 0;
        for (int i = 0; i < 10; i++) {
            move(detector, t += 10, y -= 30);
        }
        assertFalse(detector.isPaused());

        // The finger holds still: paused once the hold is long enough, told once.
        for (int i = 0; i < 6; i++) {
            move(detector, t += 10, y);
        }
        assertTrue(detector.isPaused());

        // It moves fast again, then stops again: the first pause is told only once.
        move(detector, t += 10, y -= 30);
        assertFalse(detector.isPaused());
        for (int i = 0; i < 6; i++) {
            move(detector, t += 10, y);
        }
        assertEquals(List.of("detected", "paused=true", "paused=false", "paused=true"), events);

        // Where a pause is not allowed, a still finger is not paused.
        detector.clear();
        detector.setDisallowPause(true);
        for (int i = 0; i < 10; i++) {
            move(detector, t += 10, y);
        }
        assertFalse(detector.isPaused());
    }

    @Test
    public void aFingerThatSpeedsUpAgainMustHoldStillAnewToPause() {
        MotionPauseDetector detector = new MotionPauseDetector(
                ApplicationProvider.getApplicationContext(), false, 1);
        float y = 2000;
        long t = 0;
        move(detector, t += 10, y -= 30);
        for (int i = 0; i < 6; i++) {
            move(detector, t += 10, y);
        }
        assertTrue(detector.isPaused());

        // Fast again, then one slow step: not yet a pause, the hold starts over.
        move(detector, t += 10, y -= 30);
        move(detector, t += 10, y);
        assertFalse(detector.isPaused());
    }
}
