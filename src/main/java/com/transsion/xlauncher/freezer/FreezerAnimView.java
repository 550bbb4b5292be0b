/*
 * Frame layout used as the freezer's animation overlay. Returning true from onTouchEvent swallows
 * any touch that reaches it, so views beneath it do not react.
 */
package com.transsion.xlauncher.freezer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.transsion.launcher.Logger;

public class FreezerAnimView extends FrameLayout {
    public FreezerAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Consumes every touch while the animation view is shown.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Logger.logDebug("FreezerAnimView touch return true...");
        return true;
    }
}
