/*
 * Fades pages by swipe distance: alpha is 0.3 + 0.7 × (1 − |progress|), so ±0.5 gives 0.65 and ±1
 * gives 0.3.
 */
package com.transsion.xlauncher.screeneffect;

import android.view.View;

public class FadeScreenEffect extends ScreenEffect {
    public FadeScreenEffect(int type) {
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

    /**
     *  fade effect
     */
    @Override
    public void update(float progress, View view, boolean fadeEarly) {
        // Zero progress, or progress beyond one page, resets the view.
        if (progress == 0 || Math.abs(progress) > 1) {
            reset(view);
            return;
        }

        view.setAlpha(0.3f + 0.7f * (1 - Math.abs(progress)));
    }
}
