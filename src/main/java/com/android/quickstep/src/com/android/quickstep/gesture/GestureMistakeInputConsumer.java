package com.android.quickstep.src.com.android.quickstep.gesture;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;

import com.android.quickstep.src.com.android.quickstep.InputConsumer;

/**
 * The first swipe in a game while mistake prevention is on: it does nothing but count itself in
 * the gesture-mistake setting, whose change shows the hint to swipe again. A second swipe soon
 * after goes through.
 */
public class GestureMistakeInputConsumer implements InputConsumer {

    private static final String KEY = "transsion_trigger_gesture_mistake";

    private final Context context;

    public GestureMistakeInputConsumer(Context context) {
        this.context = context;
    }

    @Override
    public int getType() {
        return 16384;
    }

    @Override
    public void onMotionEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            try {
                int count = Settings.Global.getInt(context.getContentResolver(), KEY, 0);
                Settings.Global.putInt(context.getContentResolver(), KEY, count + 1);
            } catch (SecurityException e) {
                Log.w("GestureMistakeInputConsumer", "Can't write " + KEY, e);
            }
        }
    }
}
