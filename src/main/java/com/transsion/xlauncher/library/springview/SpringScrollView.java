/*
 * Provides a ScrollView that gets OverScrollEffect attached as soon as it is constructed. Every
 * constructor chains to the three-argument one, so the effect is installed once whichever
 * constructor inflation uses.
 */
package com.transsion.xlauncher.library.springview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import effect.kit.view.util.OverScrollEffect;

public class SpringScrollView extends ScrollView {
    public SpringScrollView(Context context) {
        this(context, null);
    }

    public SpringScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        OverScrollEffect.install(this);
    }

    /**
     * Returning false makes children show their pressed state at once, without the tap delay the
     * framework adds for scrolling containers.
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }
}
