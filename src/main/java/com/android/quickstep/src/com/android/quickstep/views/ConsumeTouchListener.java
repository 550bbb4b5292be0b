/*
 * Provides one shared touch listener that claims every touch event it receives. Returning true
 * marks each event as handled, so the view's own onTouchEvent does not get it.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.util.FloatProperty;
import android.view.MotionEvent;
import android.view.View;

public final class ConsumeTouchListener implements View.OnTouchListener {
    /**
     * Shared instance. The private constructor keeps it the only one.
     */
    public static final ConsumeTouchListener INSTANCE = new ConsumeTouchListener();

    private ConsumeTouchListener() {
    }
    // Swallows every touch event.
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        FloatProperty<RecentsView> floatProperty = RecentsView.RECENTS_SCALE_PROPERTY;
        return true;
    }
}
