/*
 * Type 1 effect whose update only resets the page. It differs from the default effect only in
 * reporting scale 1.15 and duration 350 through the helper.
 */
package com.transsion.xlauncher.screeneffect;

import android.view.View;

public class ZoomScreenEffect extends ScreenEffect {
    public ZoomScreenEffect(int type) {
        this.type = type;
    }

    @Override
    public float getScale() {
        return 1.15f;
    }

    @Override
    public int getDuration() {
        return 350;
    }

    /**
     *  zoom effect
     */
    @Override
    public void update(float progress, View view, boolean fadeEarly) {
        reset(view);
    }
}
