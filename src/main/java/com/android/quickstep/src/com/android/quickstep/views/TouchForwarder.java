/*
 * Shared, stateless touch listener that hands each event to the touched view's own onTouchEvent
 * and returns false, so the listener does not consume the event.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.view.MotionEvent;
import android.view.View;

public final class TouchForwarder implements View.OnTouchListener {
    public static final TouchForwarder INSTANCE = new TouchForwarder();

    private TouchForwarder() {
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        view.onTouchEvent(motionEvent);
        return false;
    }
}
