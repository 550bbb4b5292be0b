/*
 * Outline state that pins the top at zero and moves the bottom edge with progress. For a base from
 * 0 to 400 and an offset of 100, progress 0 gives a bottom of 100, 0.5 gives 250 and 1 gives 400.
 */
package com.transsion.xlauncher.popup;

import android.graphics.Rect;

public class ShrinkRectState extends AnimatedOutlineProvider {
    protected Rect mBaseRect;
    private final int mBottomOffset;

    public ShrinkRectState(Rect rect, float targetRadius, int bottomOffset) {
        mBaseRect = rect;
        this.cornerRadius = targetRadius;
        this.bounds.set(rect);
        this.mBottomOffset = bottomOffset;
    }

    @Override
    public void setProgress(float f) {
        this.bounds.top = 0;
        this.bounds.bottom = (int) (mBaseRect.bottom - (1 - f) * (mBaseRect.height() - mBottomOffset));
    }

    @Override
    public boolean shouldApplyElevation() {
        return false;
    }
}
