package com.android.launcher3.touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The vertical drag detector that the launcher state touch controllers use: a swipe up past the
 * slop starts a drag, moves report the displacement since the start, and the release reports the
 * velocity; other moves start nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class SingleAxisSwipeDetectorTest {

    private final StringBuilder calls = new StringBuilder();
    private float lastDisplacement;
    private float endVelocity;
    private SingleAxisSwipeDetector detector;
    private int slop;

    @Before
    public void setUp() {
        ViewConfiguration config = ViewConfiguration.get(ApplicationProvider.getApplicationContext());
        slop = config.getScaledTouchSlop();
        detector = new SingleAxisSwipeDetector(config, new SingleAxisSwipeDetector.Listener() {
            @Override
            public void onDragStart(boolean start, float startDisplacement) {
                calls.append("start ");
            }

            @Override
            public boolean onDrag(float displacement, float orthogonal, MotionEvent event) {
                lastDisplacement = displacement;
                calls.append("drag ");
                return true;
            }

            @Override
            public void onDragEnd(float velocity) {
                endVelocity = velocity;
                calls.append("end");
            }
        }, SingleAxisSwipeDetector.VERTICAL, false);
        detector.setDetectableScrollConditions(SingleAxisSwipeDetector.DIRECTION_POSITIVE, false);
    }

    private void touch(int action, long time, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(0, time, action, x, y, 0);
        detector.onTouchEvent(ev);
        ev.recycle();
    }

    @Test
    public void aSwipeUpStartsDragsAndEnds() {
        touch(MotionEvent.ACTION_DOWN, 0, 500, 1000);
        touch(MotionEvent.ACTION_MOVE, 10, 500, 1000 - slop - 10);
        assertTrue(detector.isDraggingState());
        touch(MotionEvent.ACTION_MOVE, 20, 500, 1000 - slop - 110);
        // The displacement counts from where the drag started, up being negative.
        assertEquals(-100f, lastDisplacement, 0.01f);
        touch(MotionEvent.ACTION_UP, 30, 500, 1000 - slop - 210);

        assertEquals("start drag drag end", calls.toString());
        assertTrue(endVelocity < 0);
        assertTrue(detector.isSettlingState());
        detector.finishedScrolling();
        assertTrue(detector.isIdleState());
    }

    @Test
    public void movesDownSidewaysOrWithinTheSlopStartNothing() {
        touch(MotionEvent.ACTION_DOWN, 0, 500, 1000);
        touch(MotionEvent.ACTION_MOVE, 10, 500, 1000 + slop + 50);
        touch(MotionEvent.ACTION_MOVE, 20, 500 + slop + 200, 1000 - slop - 10);
        touch(MotionEvent.ACTION_MOVE, 30, 500, 1000 - slop / 2f);
        touch(MotionEvent.ACTION_UP, 40, 500, 1000);

        assertEquals("", calls.toString());
        assertFalse(detector.isDraggingOrSettling());
    }
}
