/*
 * Stand-in for SystemUI's shared library (com.android.systemui.shared), which no registry serves:
 * the display an activity is on.
 */
package com.android.systemui.shared.system;

import android.app.Activity;

public class ActivityCompat {

    private final Activity mWrapped;

    public ActivityCompat(Activity activity) {
        mWrapped = activity;
    }

    public int getDisplayId() {
        return mWrapped.getDisplay().getDisplayId();
    }
}
