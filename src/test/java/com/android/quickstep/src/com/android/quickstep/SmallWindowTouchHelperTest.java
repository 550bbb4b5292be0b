package com.android.quickstep.src.com.android.quickstep;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallWindowTouchHelperTest {

    private static MotionEvent down(float x, float y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void aSwipeUpStartsOnlyInTheBottomStripAndItsCornersStartTheAssistant() {
        Context context = ApplicationProvider.getApplicationContext();
        SmallWindowTouchHelper helper = new SmallWindowTouchHelper(context);
        helper.setNavBarGestureHeight(40);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;

        assertTrue(helper.isInSwipeUpTouchRegion(down(width / 2f, height - 10)));
        assertFalse(helper.isInSwipeUpTouchRegion(down(width / 2f, height - 50)));

        assertTrue(helper.isInAssistantRegion(down(10, height - 10)));
        assertTrue(helper.isInAssistantRegion(down(width - 10, height - 10)));
        assertFalse(helper.isInAssistantRegion(down(width / 2f, height - 10)));
        assertFalse(helper.isInAssistantRegion(down(10, height / 2f)));
    }
}
