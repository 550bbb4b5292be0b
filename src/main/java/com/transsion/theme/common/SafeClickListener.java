package com.transsion.theme.common;

import android.os.SystemClock;
import android.view.View;

public abstract class SafeClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    /**
     * Called for a click that comes more than 800 ms after the last handled one.
     * @param v the view that was clicked
     */
    protected abstract void onSafeClick(View v);

    @Override
    public void onClick(View v){
        // uptimeMillis is monotonic, so wall-clock changes do not affect the 800 ms window.
        long now = SystemClock.uptimeMillis();
        // Clicks inside the window are dropped, not deferred.
        if (now - lastClickTime > 800L) {
            lastClickTime = now;
            onSafeClick(v);
        }
    }

}
