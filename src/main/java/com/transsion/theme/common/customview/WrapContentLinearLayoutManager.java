package com.transsion.theme.common.customview;

import android.content.Context;

/**
 * The zero screen's crash-safe linear layout manager, which can also lock scrolling.
 */
public class WrapContentLinearLayoutManager extends com.bravotix.zeroscreen.adpter.WrapContentLinearLayoutManager {
    private boolean scrollLocked;

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollLocked(boolean locked) {
        scrollLocked = locked;
    }

    @Override
    public boolean canScrollHorizontally() {
        return !scrollLocked && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return !scrollLocked && super.canScrollVertically();
    }
}
