package com.android.quickstep.src.com.android.quickstep;

import android.graphics.RectF;

import com.android.quickstep.src.com.android.quickstep.util.RectFSpringAnim;

/**
 * Hands each frame of the window's spring into the small window to the home animation factory,
 * with the factory's end radius for the current rect.
 */
class SmallWindowUpdateListener implements RectFSpringAnim.OnUpdateListener {
    final SpringAnimHelper.AnimationFactory factory;
    final RectFSpringAnim anim;

    SmallWindowUpdateListener(SpringAnimHelper.AnimationFactory factory, RectFSpringAnim anim) {
        this.factory = factory;
        this.anim = anim;
    }

    @Override
    public void onUpdate(RectF currentRect, float progress) {
        factory.update(currentRect, progress, factory.getEndRadius(currentRect));
    }
}
