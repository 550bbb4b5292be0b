package com.transsion.xlauncher.library.settingbase;

import android.view.MotionEvent;
import android.view.View;

// Consumes every touch event and turns the release into a click.
class ClickOnTouchListener implements View.OnTouchListener {
    /**
     * The adapter argument is ignored.
     */
    ClickOnTouchListener(PreferenceAdapter adapter) {}

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.performClick();
        }
        // Returning true blocks the view's own touch handling; only performClick reaches the click
        // listener.
        return true;
    }
}
