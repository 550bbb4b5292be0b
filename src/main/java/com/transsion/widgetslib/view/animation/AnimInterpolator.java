package com.transsion.widgetslib.view.animation;

import android.view.animation.PathInterpolator;

/**
 * The standard ease curve of the widget library: a quick start that settles gently.
 */
public class AnimInterpolator extends PathInterpolator {

    public AnimInterpolator() {
        super(0.33f, 0f, 0.2f, 1f);
    }
}
