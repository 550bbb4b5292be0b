package com.transsion.widgetslib.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class OverBoundNestedScrollViewTest {

    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 50, y, 0);
    }

    /** Pulled down at the top, the content follows at half the distance and springs back on release. */
    @Test
    public void pullPastTheTopBouncesBack() {
        Context context = ApplicationProvider.getApplicationContext();
        OverBoundNestedScrollView scrollView = new OverBoundNestedScrollView(context);
        View content = new View(context);
        scrollView.addView(content, new ViewGroup.LayoutParams(200, 2000));
        scrollView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        scrollView.layout(0, 0, 200, 400);

        // Without over-bound scrolling the content stays put.
        scrollView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        scrollView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 160));
        assertEquals(0f, content.getTranslationY(), 0f);
        scrollView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 160));

        scrollView.enableOverScroll();
        scrollView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        scrollView.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 160));
        assertEquals(30f, content.getTranslationY(), 0.01f);

        scrollView.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 160));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, content.getTranslationY(), 0.01f);
        assertTrue(scrollView.getScrollY() == 0);
    }
}
