package com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.state;

import android.view.animation.Interpolator;

/**
 * The alpha of each workspace page in a launcher state, and the curve it animates along.
 */
public abstract class PageAlphaProvider {

    public final Interpolator interpolator;

    public PageAlphaProvider(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public abstract float getPageAlpha(int pageIndex);
}
