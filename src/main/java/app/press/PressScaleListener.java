/*
 * Drives a spring-based press-and-release scale effect on one view. The builder collects
 * stiffness, damping, rest and pressed scales and listeners, and the constructor attaches this
 * object as the view's touch listener, or a click listener under touch exploration. onTouch starts
 * a press animation on down, either at once or through a delayed runnable on the main handler. It
 * starts a rest animation on up, on cancel, or on a move outside the view or beyond the slop. Both
 * animations write one value to scaleX and scaleY, and their end callbacks swap currentScale and
 * targetScale, which onTouch and the runnable read.
 */
package app.press;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.transsion.widgetslib.util.q;

import app.util.CommonUtils;

import java.lang.ref.WeakReference;

/**
 * 操作engine:
 * - 用于为任何视图实现按下和释放动画
 * - 动画是实时的，允许在动画期间处理接触中断
 * <p>
 * 方法:
 * - 创建一个由传入Builder处理的PressScaleListener
 * - 目标视图存在时会自动注册为其触摸监听器，由onTouch()处理视图的MotionEvent
 * - setScaleX()和setScaleY()将动画值提供给视图
 */
public class PressScaleListener implements View.OnTouchListener {
    /**
     * Posted by onTouch on down when longPressDelay is positive. It holds the listener weakly, so
     * it does nothing once the listener has been collected.
     */
    private static class PressStartRunnable implements Runnable {

        private WeakReference<PressScaleListener> owner;

        public PressStartRunnable(View v, PressScaleListener pressScaleListener) {
            new WeakReference<>(v);
            owner = new WeakReference<>(pressScaleListener);
        }

        @Override
        public void run() {
            if (owner.get() != null) {
                PressScaleListener listener = owner.get();
                if (listener.releaseAnimation != null && listener.releaseAnimation.f()) {
                    listener.releaseAnimation.c();
                }
                // When a canceled press stopped exactly at restScale, its end callback left both
                // fields equal to restScale; this puts targetScale back to pressedScale before the
                // press animation is built.
                if (listener.currentScale == listener.targetScale) {
                    listener.targetScale = listener.pressedScale;
                }
                listener.pressAnimation =
                        listener.createPressAnimation(listener.currentScale, listener.targetScale);
                listener.pressAnimation.p();
            }

        }
    }

    /**
     * 当按下事件导致触摸事件回调时回调。
     * 如果为真，则当前动画状态为“按下”；如果为假，则当前动画状态为“静止”
     */
    public interface PressListener {
        /**
         * Called with true on every down, even when the press animation is delayed. Called with
         * false on an up that was not cancelled, or once per click when the click listener is
         * installed instead.
         */
        void onPressed(View v, boolean isPressed);
    }

    /**
     * Fired from both end callbacks after currentScale and targetScale are updated; isCanceled
     * carries the touch's cancelled flag at that moment, not the animation's own cancel state.
     */
    public interface EndListener {
        /**
         * 当动画结束时回调
         *
         * @param isPressed   如果为真，当前动画状态为“按下”；如果为假，当前动画状态为“静止”
         * @param isCanceled  触摸是否已被取消（移出范围或收到取消事件）
         * @param finalValue  动画的最终值
         * @param anim        动画对象
         * @param wasFinished 如果属性动画被取消，则为真；如果动画正常结束，则为假
         * @param velocity    属性动画的最终速度
         */
        void onEnd(boolean isPressed, f.j.a.b anim, boolean wasFinished,
                   boolean isCanceled, float finalValue, float velocity);
    }

    /**
     * Called on every update after the value has been written to scaleX and scaleY, and never once
     * the target view has been collected.
     */
    public interface ScaleListener {
        /**
         * 当动画更新时回调
         *
         * @param isPressed button is pressed
         * @param velocity  动画当前速度
         * @param value     动画当前值
         * @param anim      动画对象
         */
        void onScale(boolean isPressed, f.j.a.b anim, float value, float velocity);
    }

    /**
     * Settings are copied once by the constructor, so changing a builder later does not affect
     * listeners already built.
     */
    public static class Builder {
        /**
         * Has no setter and is assigned directly. When true, touch handling is used even if q.k is
         * set, though active touch exploration still selects the click listener.
         */
        public boolean forceTouch;

        public Builder setPressStiffness(float pressStiffness) {
            this.pressStiffness = pressStiffness;
            return this;
        }

        public Builder setRestScale(float restScale) {
            this.restScale = restScale;
            return this;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = new WeakReference<>(targetView);
            return this;
        }

        public Builder setEndListener(EndListener endListener) {
            this.endListener = endListener;
            return this;
        }

        public Builder setScaleListener(ScaleListener scaleListener) {
            this.scaleListener = scaleListener;
            return this;
        }

        /**
         * property is the only required setting; everything else keeps its default, including
         * pressedScale at 0.0f and longPressDelay at 0.
         */
        public PressScaleListener build() {
            if (property == null) {
                throw new IllegalStateException("property == null");
            }
            return new PressScaleListener(this);
        }

        private float pressStiffness = 350.0f;
        private float restStiffness = 350.0f;
        private float pressDamping = 1.2f;
        private float restDamping = 1.2f;
        private float restScale = 1.0f;
        private float pressedScale;
        /**
         * Zero or less makes the constructor use 20 instead; a fractional value is truncated to
         * int before conversion.
         */
        private float touchSlop;
        private int longPressDelay;
        private WeakReference targetView;
        private PressListener pressListener;
        private View.OnTouchListener touchListener;
        private EndListener endListener;
        private ScaleListener scaleListener;
        private f.j.a.e property;

        public Builder() {
        }

        public Builder setPressDamping(float pressDamping) {
            this.pressDamping = pressDamping;
            return this;
        }

        public Builder setRestDamping(float restDamping) {
            this.restDamping = restDamping;
            return this;
        }

        public Builder setRestStiffness(float restStiffness) {
            this.restStiffness = restStiffness;
            return this;
        }

        public Builder setPressedScale(float pressedScale) {
            this.pressedScale = pressedScale;
            return this;
        }

        public Builder setProperty(f.j.a.e property) {
            this.property = property;
            return this;
        }

        /**
         * Milliseconds the press animation waits after a down; zero or negative starts it
         * immediately.
         */
        public Builder setLongPressDelay(int d) {
            longPressDelay = d;
            return this;
        }

        public Builder setPressListener(PressListener pressListener) {
            this.pressListener = pressListener;
            return this;
        }

        /**
         * Receives every event before any other handling, even while disabled; its return value is
         * ignored.
         */
        public Builder setTouchListener(View.OnTouchListener touchListener) {
            this.touchListener = touchListener;
            return this;
        }

        public Builder setTouchSlop(float touchSlop) {
            this.touchSlop = touchSlop;
            return this;
        }
    }

    private final float restScale;
    private final float pressedScale;
    private final float restStiffness;
    private final float pressStiffness;
    private final float pressDamping;
    private final float restDamping;
    private final f.j.a.e property; //动画属性，任何支持动画的视图属性。例如:scaleX

    private int longPressDelay;
    private float touchSlop;
    /**
     * Created only together with handler, and only when a live target view exists at construction.
     */
    private Runnable longPressRunnable;
    private Handler handler;
    private WeakReference<View> targetView;
    private PressListener pressListener;
    private View.OnTouchListener touchListener;
    private EndListener endListener;
    private ScaleListener scaleListener;
    private f.j.a.f_2 pressAnimation;
    private f.j.a.f_2 releaseAnimation;
    private boolean forceTouch;
    /**
     * Written only by the end callbacks: the settled scale after a completed run, or the value
     * where a canceled run stopped.
     */
    private float currentScale;
    private float targetScale;
    /**
     * Set when a touch is abandoned by a move out of range or by a cancel event, and reset on each
     * down. It prevents a second release animation and suppresses onPressed(false).
     */
    boolean cancelled = false;
    private boolean disabled = false;
    float downX;
    float downY;
    private boolean ignoreUp = true;

    PressScaleListener(Builder builder) {
        restScale = builder.restScale;
        pressedScale = builder.pressedScale;
        restStiffness = builder.restStiffness;
        pressStiffness = builder.pressStiffness;
        pressDamping = builder.pressDamping;
        restDamping = builder.restDamping;
        property = builder.property;
        targetView = builder.targetView;
        pressListener = builder.pressListener;
        touchListener = builder.touchListener;
        endListener = builder.endListener;
        scaleListener = builder.scaleListener;
        forceTouch = builder.forceTouch;
        longPressDelay = builder.longPressDelay;
        // Slop is converted only when a target view was given; otherwise it stays 0.0f. With
        // builder slop 0, dipToPixels(1, 20) is used and its result truncated to int.
        if (targetView != null) {
            touchSlop = (int)CommonUtils.dipToPixels(1,
                    builder.touchSlop > 0 ? (int)builder.touchSlop : 20);
        }
        // Starting at rest with the pressed scale as target matches the state a completed rest
        // animation leaves behind.
        currentScale = restScale;
        targetScale = pressedScale;
        if (targetView != null && targetView.get() != null) {
            View view = (View)this.targetView.get();
            // onTouch is attached only when q.k is false or forceTouch is set, and touch
            // exploration is not active. Otherwise a click listener reports onPressed(v, false)
            // per click, and this class runs no scale animation from touches.
            if (!q.k || forceTouch) {
                AccessibilityManager accessibilityManager = (AccessibilityManager) view.getContext()
                        .getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (!(accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled())) {
                    view.setOnTouchListener(this);
                } else {
                    view.setOnClickListener(v -> {
                        if (pressListener != null) {
                            pressListener.onPressed(v, false);
                        }
                    });
                }
            } else {
                view.setOnClickListener(v -> {
                    if (pressListener != null) {
                        pressListener.onPressed(v, false);
                    }
                });
            }

            // The handler and runnable exist only in this branch, so the delayed-press path
            // depends on a target view being present at construction.
            handler = new Handler(Looper.getMainLooper());
            longPressRunnable = new PressStartRunnable(view, this);
        }
    }

    /**
     * Builds the spring back to rest from restStiffness and restDamping, starting at from. Callers
     * start it themselves with p().
     */
    private f.j.a.f_2 createRestAnimation(float from, float velocity) {
        f.j.a.g_2 spring = new f.j.a.g_2();
        spring.e(restStiffness);
        spring.c(restDamping);
        spring.d(velocity);
        f.j.a.f_2 animation = new f.j.a.f_2(property);
        animation.t(spring);
        animation.m(from);
        animation.n(0.0f);
        animation.k(0.002f);
        animation.b(new f.j.a.b.r() {
            @Override
            public void a(f.j.a.b springAnimation, float value,
                          float velocity) {
                // The view is held weakly; once it is collected, updates leave it alone and skip
                // the scale listener.
                if (targetView == null || targetView.get() == null) {
                    // 视图突然消失
                    if (springAnimation != null && springAnimation.f()) {
                        springAnimation.c();
                    }
                    return;
                }
                View view = (View)targetView.get();
                view.setScaleX(value);
                view.setScaleY(value);
                if (scaleListener != null) {
                    scaleListener.onScale(false, springAnimation, value, velocity);
                }
            }
        });
        animation.a(new f.j.a.b.q() {
            @Override
            public void onAnimationEnd(f.j.a.b
                                               animation, boolean canceled, float value, float velocity) {
                // Only a rest animation that runs to completion clears disabled. A canceled one
                // records its last value, so the next press starts from there.
                if (!canceled) {
                    disabled = false;
                    currentScale = restScale;
                } else {
                    currentScale = value;
                }
                // Either way, the next press aims at pressedScale.
                targetScale = pressedScale;
                if (endListener != null) {
                    endListener.onEnd(false, animation, canceled, cancelled, value, velocity);
                }
            }
        });
        return animation;
    }

    /**
     * Mirrors the rest animation with press stiffness and damping. Its end callback flips the pair
     * the other way, so the next release aims at restScale.
     */
    private f.j.a.f_2 createPressAnimation(float from, float velocity) {
        f.j.a.g_2 spring = new f.j.a.g_2();
        spring.e(pressStiffness);
        spring.c(pressDamping);
        spring.d(velocity);
        f.j.a.f_2 animation = new f.j.a.f_2(property);
        animation.t(spring);
        animation.m(from);
        animation.n(0.0f);
        animation.k(0.002f);
        animation.b(new f.j.a.b.r() {
            @Override
            public void a(f.j.a.b springAnimation, float value,
                          float velocity) {
                if (targetView == null || targetView.get() == null) {
                    // 视图突然消失
                    if (springAnimation != null && springAnimation.f()) {
                        springAnimation.c();
                    }
                    return;
                }
                View view = (View)targetView.get();
                view.setScaleX(value);
                view.setScaleY(value);
                if (scaleListener != null) {
                    scaleListener.onScale(true, springAnimation, value, velocity);
                }
            }
        });
        animation.a(new f.j.a.b.q() {
            @Override
            public void onAnimationEnd(f.j.a.b
                                               animation, boolean canceled, float value, float velocity) {
                // A completed press settles at pressedScale, for example 0.9. The following up
                // then sees currentScale 0.9, which differs from restScale 1.0, and so starts a
                // release.
                if (!canceled) {
                    currentScale = pressedScale;
                } else {
                    currentScale = value;
                }
                targetScale = restScale;
                if (endListener != null) {
                    endListener.onEnd(true, animation, canceled, cancelled, value, velocity);
                }
            }
        });
        return animation;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The extra listener sees each event first, whatever this method does next.
        if (touchListener != null) {
            touchListener.onTouch(v, event);
        }

        // While disabled no animation starts, and the event goes straight to the view.
        if (disabled) {
            return v.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            // With a delay, the press animation is left to the runnable. An up before the delay
            // removes it, so no scale change happens, but the press callback below still fires
            // immediately.
            if (longPressDelay > 0) {
                handler.postDelayed(longPressRunnable, longPressDelay);
            } else {
                if (releaseAnimation != null && releaseAnimation.f()) {
                    releaseAnimation.c();
                }
                pressAnimation = createPressAnimation(currentScale, targetScale);
                pressAnimation.p();
            }
            if (pressListener != null && v != null) {
                pressListener.onPressed(v, true);
            }
            // Each new touch starts uncancelled.
            cancelled = false;
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Removing the pending runnable keeps a delayed press from starting after the finger
            // is lifted.
            if (longPressDelay > 0) {
                handler.removeCallbacks(longPressRunnable);
            }
            if (!ignoreUp) {
                ignoreUp = true;
            } else {
                // A touch already cancelled by a move has started its release, so the release is
                // not repeated here.
                if (!cancelled) {
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        cancelled = true;
                    }
                    if (pressAnimation != null && pressAnimation.f()) {
                        pressAnimation.c();
                    }
                    // No release is built when nothing has moved the scale; for example, an up
                    // before the delayed press ran leaves currentScale at 1.0.
                    if (currentScale != restScale) {
                        releaseAnimation = createRestAnimation(currentScale, targetScale);
                        releaseAnimation.p();
                    }
                }
                // Only a plain up reports the release; a cancel event, or an earlier move that set
                // cancelled, stays silent.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (pressListener != null && v != null && !cancelled) {
                        pressListener.onPressed(v, false);
                    }
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 移出视图范围，或与按下点的距离超过触摸阈值
            if (event.getX() < 0 || event.getY() < 0 || event.getX() > v.getWidth() || event.getY() > v.getHeight()
                    || CommonUtils.distance(event.getY() - downY, 2.0,
                            Math.pow(event.getX() - downX, 2.0)) > touchSlop) {

                // Out of bounds means x or y below 0, or above the view's width or height; for
                // example, x = 105 on a 100-pixel-wide view. Only the first qualifying move acts,
                // and later ones just reach the view.
                if (!cancelled) {
                    if (longPressDelay > 0) {
                        handler.removeCallbacks(longPressRunnable);
                    }
                    // Setting cancelled before the release keeps the later up from animating again
                    // or reporting onPressed(false).
                    cancelled = true;
                    if (pressAnimation != null && pressAnimation.f()) {
                        pressAnimation.c();
                    }
                    if (currentScale != restScale) {
                        releaseAnimation = createRestAnimation(currentScale, targetScale);
                        releaseAnimation.p();
                    }

                }
            } else {
                // Moves inside the view and within the slop pass through to the view unchanged.
                return v.onTouchEvent(event);
            }
        }
        // Every path returns the view's own result, so this listener never consumes an event and
        // the view's click handling still receives each one.
        return v.onTouchEvent(event);
    }

    /**
     * 停止所有进行中的动画并禁用按压效果
     */
    public void disable() {
        // The pending runnable exists only with a target view and a positive delay.
        if (handler != null && longPressRunnable != null && longPressDelay > 0) {
            handler.removeCallbacks(longPressRunnable);
        }
        if (pressAnimation != null && pressAnimation.f()) {
            pressAnimation.c();
        }
        if (releaseAnimation != null && releaseAnimation.f()) {
            releaseAnimation.c();
        }
        // onTouch ignores further events until enable() is called, or until a rest animation ends
        // uncanceled and clears this flag.
        disabled = true;
    }

    /**
     * 重新启用按压效果
     */
    public void enable() {
        // Only clears the flag; the scale fields are left untouched, so the next down presses from
        // the stored currentScale.
        disabled = false;
    }
}
