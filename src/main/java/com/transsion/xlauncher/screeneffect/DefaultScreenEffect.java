/*
 * Type 0 effect that animates nothing: every update only resets the page, and it reports duration
 * 400 and scale 0.
 */
package com.transsion.xlauncher.screeneffect;

import android.view.View;

public class DefaultScreenEffect extends ScreenEffect {

    public DefaultScreenEffect(int type) {
        this.type = type;
    }

    @Override
    public float getScale() {
        return 0;
    }

    @Override
    public int getDuration() {
        return 400;
    }

    @Override
    public void update(float progress, View view, boolean fadeEarly) {
        reset(view);
    }
}
