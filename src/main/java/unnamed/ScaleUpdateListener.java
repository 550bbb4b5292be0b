/*
 * Applies each spring frame to the owner's target view, scaling X and Y by the same value. Once
 * the view reference is gone, it cancels the animation instead.
 */
package unnamed;

import android.view.View;

import lib.spring.animation.AnimationBase;

/**
 * 弹簧动画的缩放更新监听
 */
public class ScaleUpdateListener implements AnimationBase.AnimationUpdateListener {

    public final TouchScaleListener owner;

    public ScaleUpdateListener(TouchScaleListener touchScaleListener) {
        owner = touchScaleListener;
    }


    @Override
    public void onAnimationUpdate(AnimationBase animation, float value, float velocity) {
        // The view is held weakly. After it is collected, a running animation is stopped, since
        // there is nothing left to scale.
        if (owner.targetView == null || owner.targetView.get() == null) {
            if (animation != null && animation.isRunning()) {
                animation.cancel();
            }
            return;
        }

        View view = owner.targetView.get();
        view.setScaleX(value);
        view.setScaleY(value);
    }
}
