/*
 * Touch listener that animates a press effect on a view with spring animations. A down event
 * springs the scale toward one target. An up, a cancel, or the first move that leaves the view or
 * exceeds the touch slop springs it back. The two listener classes and the end callback here share
 * state through public fields: currentScale holds where the last animation stopped, and
 * currentRestScale holds the next target, which alternates between pressedScale and restScale as
 * each animation ends. An optional PressListener is told when the press goes down and, unless a
 * drag or cancel came first, when it comes up.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import app.util.CommonUtils;

import lib.spring.animation.AnimationBase;
import lib.spring.animation.AnimationHandler;
import lib.spring.animation.SpringAnimation;
import lib.spring.animation.SpringForce;

import java.lang.ref.WeakReference;

/**
 * 主要用于处理按压效果的 OnTouchListener
 */
public class TouchScaleListener implements View.OnTouchListener {
    public final float restScale;
    public final float pressedScale;
    public final float stiffnessPress;
    public final float stiffnessRelease;
    public final float dampingRatio;

    /**
     * Taken from Config, where it has no default, and shared by every animation created here.
     */
    public final AnimationHandler animationHandler;

    public WeakReference<View> targetView;
    public PressListener listener;

    /**
     * Stays 0 when Config has no target view.
     */
    public float touchSlop;

    public float downX;
    public float downY;

    /**
     * Holds the most recent settle animation, which the next down cancels.
     */
    public SpringAnimation activeAnimation;

    // 存放被按压的卡片的信息
    public float currentScale;
    /**
     * Next spring target. It starts as pressedScale, becomes restScale when a press animation
     * ends, and becomes pressedScale again when a settle animation ends.
     */
    public float currentRestScale;

    /**
     * Set by the first out-of-range move and by a cancel, so later moves and the up neither
     * restart the settle nor report a release. Cleared on each down.
     */
    public boolean isDragging = false;
    /**
     * Holds the animation started on down, which is canceled before any settle begins.
     */
    public SpringAnimation settleAnimation;

    public TouchScaleListener(Config conf, ScaleUpdateListener config) {
        restScale = conf.restScale;
        pressedScale = conf.pressedScale;
        stiffnessPress = conf.stiffnessPress;
        stiffnessRelease = conf.stiffnessRelease;
        dampingRatio = conf.dampingRatio;
        animationHandler = conf.animationHandler;
        targetView = conf.targetView;
        listener = conf.listener;
        if (targetView != null) {
            // The cast truncates the converted value to whole pixels.
            touchSlop = (int) CommonUtils.dipToPixels(1, 20);
        }

        // The listener starts at rest with the press target pending, so the first down springs
        // from restScale to pressedScale.
        currentScale = restScale;
        currentRestScale = pressedScale;

        // Registers itself only if the weak reference still holds a view at construction time.
        if (targetView != null && targetView.get() != null)
            targetView.get().setOnTouchListener(this);
    }

    /**
     * 缩放回弹的动画
     *
     * @param startScale  回弹的开始缩放值
     * @param targetScale 回弹的目标位置
     */
    public final SpringAnimation createSettleAnimation(float startScale, float targetScale) {
        SpringForce springForce = new SpringForce();
        springForce.setStiffness(stiffnessRelease);
        springForce.setDampingRatio(dampingRatio);
        // Uses the release stiffness, while the press spring on down uses stiffnessPress. Both
        // springs share dampingRatio.
        springForce.setFinalPosition(targetScale);
        SpringAnimation sa = new SpringAnimation(animationHandler);
        sa.setSpring(springForce);
        sa.setStartValue(startScale);
        sa.setStartVelocity(0);
        sa.setMinimumVisibleChange(0.002f);
        sa.addUpdateListener(new ScaleUpdateListener(TouchScaleListener.this));
        sa.addEndListener(new AnimationBase.AnimationEndListener() {
            @Override
            public void onAnimationEnd(AnimationBase animation, boolean canceled, float value, float velocity) {
                if (!canceled) {
                    // A finished settle leaves the view at restScale, and a canceled one keeps the
                    // value it reached. In both cases the next target returns to pressedScale for
                    // the next down.
                    currentScale = restScale;
                } else {
                    currentScale = value;
                }
                currentRestScale = pressedScale;
            }
        });
        return sa;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按压
            downX = event.getX();
            downY = event.getY();

            // 停止正在执行的回弹动画
            if (activeAnimation != null && activeAnimation.isRunning()) {
                activeAnimation.cancel();
            }

            // 直接停掉 弹回的动画，使用当前值记录即可
            float startScale = currentScale;
            // Starts from wherever the last animation stopped, so the view does not jump. For
            // example, if a settle from 0.95 to 1 was cut off at 0.97, the press spring starts at
            // 0.97.
            float targetScale = currentRestScale;
            SpringForce springForce = new SpringForce();
            springForce.setStiffness(stiffnessPress);
            springForce.setDampingRatio(dampingRatio);
            springForce.setFinalPosition(targetScale);
            SpringAnimation sa = new SpringAnimation(animationHandler);
            sa.setSpring(springForce);
            sa.setStartValue(startScale);
            sa.setStartVelocity(0);
            sa.setMinimumVisibleChange(0.002f);
            //设置监听
            sa.addUpdateListener(new ScaleUpdateListener(TouchScaleListener.this));
            sa.addEndListener(new ScaleEndListener(TouchScaleListener.this));
            sa.start();
            // Kept so that an up, a cancel or a drag can stop it before starting the settle.
            settleAnimation = sa;


            // Reports the press before any move has been seen.
            if (listener != null && v != null) {
                listener.onPressStateChanged(v, true);
            }

            // 认为没有拖动消息到来
            isDragging = false;
            // Consuming the down is what lets this listener receive the rest of the gesture's
            // events.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // 停止拖动，回弹
            if (!isDragging) {
                // A cancel marks the gesture as dragged, so the release callback below is skipped.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 接收到取消，不接收滑动。
                    isDragging = true;
                }

                if (settleAnimation != null && settleAnimation.isRunning()) {
                    settleAnimation.cancel();
                }
                // Springs from the current value toward currentRestScale. That target is restScale
                // once the press animation has ended and ScaleEndListener has run.
                SpringAnimation sa = createSettleAnimation(currentScale, currentRestScale);
                activeAnimation = sa;
                sa.start();
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Reported only for an up that followed no drag, such as a tap that stays inside
                // the view.
                if (listener != null && v != null && !isDragging) {
                    listener.onPressStateChanged(v, false);
                }
            }
            return true;
        }

        // A move counts as a drag when it leaves the view's bounds, for example x = 120 on a view
        // 100 pixels wide, or when it strays farther than touchSlop from the down point.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 开始拖动，需要回弹
            if (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()||
                    CommonUtils.sqrtPowAdd(event.getY() - downY, 2.0, Math.pow(event.getX() - downX, 2.0)) > touchSlop) {

                // Only the first such move starts the settle. Later moves in the same gesture do
                // nothing.
                if (!isDragging) {
                    isDragging = true;

                    // 重设回弹动画
                    if (settleAnimation != null && settleAnimation.isRunning()) {
                        settleAnimation.cancel();
                    }
                    SpringAnimation sa = createSettleAnimation(currentScale, currentRestScale);
                    activeAnimation = sa;
                    sa.start();
                }
            }
            // Move events are not consumed.
            return false;
        }
        return false;
    }

    /**
     * Values copied once by the constructor, so changing a Config later does not affect an
     * existing listener.
     */
    public static class Config {
        // 正常状态下的值
        public float restScale = 1f;
        /**
         * Has no explicit default, so it is 0 unless set, which would scale the view to nothing on
         * press.
         */
        public float pressedScale;
        // 按着和释放时的弹簧系数
        public float stiffnessPress = 350;
        public float stiffnessRelease = 350;
        // 阻尼
        public float dampingRatio = 1.2f;

        // 动画计算的时间点
        public AnimationHandler animationHandler;
        // 点击回调
        public PressListener listener;
        /**
         * Raw WeakReference. The listener reads it as a View reference, so it must refer to a
         * View.
         */
        public WeakReference targetView;
    }

    public interface PressListener {
        /**
         * Called with true on each down, and with false on an up that ended a press with no drag
         * or cancel.
         */
        void onPressStateChanged(View v, boolean pressedDown);
    }
}
