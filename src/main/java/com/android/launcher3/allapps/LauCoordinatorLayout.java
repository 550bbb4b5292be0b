/*
 * A CoordinatorLayout whose children show pressed state at once on touch, because
 * shouldDelayChildPressedState returns false instead of waiting to see whether the touch becomes a
 * scroll.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class LauCoordinatorLayout extends CoordinatorLayout {

    public LauCoordinatorLayout(Context context) {
        super(context, null);
    }

    public LauCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
