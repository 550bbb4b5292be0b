package com.transsion.xlauncher.hide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    private static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    /** Center of the dot in the given row and column of a 300 px view. */
    private static float center(int index) {
        return 50 + index * 100;
    }

    @Test
    public void drawnPatternLocksAndUnlocksTheHiddenApps() {
        Context context = ApplicationProvider.getApplicationContext();
        LockPatternView view = new LockPatternView(context);
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        final List<String> detected = new ArrayList<>();
        view.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
                detected.add(PatternEncoder.encode(pattern));
            }
        });

        // Top left to top right passes over the top middle dot, and top right to bottom right over
        // the right middle one; both join.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, center(0), center(0)));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, center(2), center(0)));
        view.onTouchEvent(event(MotionEvent.ACTION_MOVE, center(2), center(2)));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, center(2), center(2)));

        assertEquals(1, detected.size());
        assertEquals("12369", detected.get(0));

        HideAppsLockUtils.saveLockValue(detected.get(0), context);
        assertTrue(HideAppsLockUtils.hasLockValue(context));
        assertTrue(HideAppsLockUtils.checkLockValue("12369", context));
        assertFalse(HideAppsLockUtils.checkLockValue("1239", context));
    }

    @Test
    public void touchOutsideEveryDotDetectsNothing() {
        LockPatternView view = new LockPatternView(ApplicationProvider.getApplicationContext());
        view.layout(0, 0, 300, 300);
        final boolean[] cleared = new boolean[1];
        view.setOnPatternListener(new LockPatternView.PatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
                cleared[0] = true;
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.PatternCell> pattern) {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.PatternCell> pattern) {
                throw new AssertionError("no dot was touched");
            }
        });
        // Corners of the view lie outside the dots' hit circles.
        view.onTouchEvent(event(MotionEvent.ACTION_DOWN, 2, 2));
        view.onTouchEvent(event(MotionEvent.ACTION_UP, 2, 2));
        assertTrue(cleared[0]);
        assertTrue(view.getPattern().isEmpty());
    }
}
