/*
 * End listener for the press spring. It records in the owner where the scale stopped, then
 * switches the owner's next target to restScale so the following settle runs back to rest.
 */
package unnamed;

import lib.spring.animation.AnimationBase;

/**
 * 按压弹簧动画的结束监听
 */
public class ScaleEndListener implements AnimationBase.AnimationEndListener {

    public final TouchScaleListener owner;

    public ScaleEndListener(TouchScaleListener touchScaleListener) {
        owner = touchScaleListener;
    }

    @Override
    public void onAnimationEnd(AnimationBase animation, boolean canceled, float value, float velocity) {
        // A canceled animation stopped early, so the value it reached is kept instead of
        // pressedScale.
        if (!canceled) {
            owner.currentScale = owner.pressedScale;
        } else {
            owner.currentScale = value;
        }
        owner.currentRestScale = owner.restScale;
    }
}
