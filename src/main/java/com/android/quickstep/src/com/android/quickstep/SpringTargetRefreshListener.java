/*
 * Keeps a spring animation aimed at a moving target. On every spring update it asks the animation
 * factory to recompute its target rectangle, then passes the new rectangle to the spring.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.graphics.RectF;

import com.android.quickstep.src.com.android.quickstep.util.RectFSpringAnim;

public final class SpringTargetRefreshListener implements RectFSpringAnim.OnUpdateListener {

    public final SpringAnimHelper.AnimationFactory factory;
    public final RectFSpringAnim springAnim;

    @Override
    public final void onSpringUpdate(RectF rectF, float progress) {
        SpringAnimHelper.AnimationFactory animationFactory = factory;
        RectFSpringAnim rectFSpringAnim = springAnim;
        animationFactory.refreshTargetRect();
        RectF targetRect = animationFactory.getTargetRect();
        // A null target leaves the spring heading for its previous target.
        if (targetRect != null) {
            rectFSpringAnim.updateTargetRect(targetRect);
        }
    }

    public SpringTargetRefreshListener(SpringAnimHelper.AnimationFactory animationFactory, RectFSpringAnim rectFSpringAnim) {
        this.factory = animationFactory;
        this.springAnim = rectFSpringAnim;
    }
}
