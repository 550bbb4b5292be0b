package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.FloatProperty;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Animators of the launcher. Those made here are tracked, so the launcher can tell whether any
 * runs and cancel them all.
 */
public class LauncherAnimUtils {

    public static final Interpolator DEFAULT_INTERPOLATOR = new DecelerateInterpolator(1.5f);
    public static final Interpolator ENTER_INTERPOLATOR = new DecelerateInterpolator(2f);
    /** The curve of the page switch effect preview. */
    public static final Interpolator EFFECT_INTERPOLATOR = new OvershootInterpolator(1.2f);

    private static final int DOCK_MENU_DURATION = 250;

    public static final FloatProperty<View> VIEW_ALPHA = new FloatProperty<View>("alpha") {
        @Override
        public void setValue(View view, float value) {
            view.setAlpha(value);
        }

        @Override
        public Float get(View view) {
            return view.getAlpha();
        }
    };

    public static final FloatProperty<View> VIEW_TRANSLATE_X = new FloatProperty<View>("translationX") {
        @Override
        public void setValue(View view, float value) {
            view.setTranslationX(value);
        }

        @Override
        public Float get(View view) {
            return view.getTranslationX();
        }
    };

    public static final FloatProperty<View> VIEW_TRANSLATE_Y = new FloatProperty<View>("translationY") {
        @Override
        public void setValue(View view, float value) {
            view.setTranslationY(value);
        }

        @Override
        public Float get(View view) {
            return view.getTranslationY();
        }
    };

    public static final FloatProperty<View> SCALE_PROPERTY = new FloatProperty<View>("scale") {
        @Override
        public void setValue(View view, float value) {
            view.setScaleX(value);
            view.setScaleY(value);
        }

        @Override
        public Float get(View view) {
            return view.getScaleX();
        }
    };

    private static final HashSet<Animator> sAnimators = new HashSet<>();
    private static final Animator.AnimatorListener sEndAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            sAnimators.add(animation);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            sAnimators.remove(animation);
        }
    };
    private static AnimatorSet sDockMenuAnim;

    static <T extends Animator> T track(T animator) {
        animator.addListener(sEndAnimListener);
        return animator;
    }

    public static AnimatorSet createAnimatorSet() {
        return track(new AnimatorSet());
    }

    public static ObjectAnimator ofPropertyValuesHolder(View target, PropertyValuesHolder... values) {
        return track(ObjectAnimator.ofPropertyValuesHolder(target, values));
    }

    public static ValueAnimator createAnimator(View target, PropertyValuesHolder... values) {
        return ofPropertyValuesHolder(target, values);
    }

    public static ObjectAnimator create(View target, PropertyValuesHolder... values) {
        return ofPropertyValuesHolder(target, values);
    }

    /**
     * Calls the runnable when the animation ends, cancelled or not.
     */
    public static Animator.AnimatorListener forEndCallback(final Runnable callback) {
        return new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                callback.run();
            }
        };
    }

    public static boolean isAnimationRunning() {
        for (Animator animator : sAnimators) {
            if (animator.isRunning()) {
                return true;
            }
        }
        return false;
    }

    public static void cancelAnimations() {
        for (Animator animator : new ArrayList<>(sAnimators)) {
            animator.cancel();
        }
        sAnimators.clear();
    }

    /**
     * Fades a view in or out and runs the end action when done; with remove, a hidden view is
     * taken out of its parent.
     */
    public static void animateViewVisibility(final View view, final boolean visible, boolean animate,
            final Runnable endAction, final boolean remove) {
        if (view == null) {
            if (endAction != null) {
                endAction.run();
            }
            return;
        }
        if (visible) {
            view.setVisibility(View.VISIBLE);
        }
        final Runnable end = () -> {
            if (!visible) {
                view.setVisibility(View.GONE);
                if (remove && view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            }
            if (endAction != null) {
                endAction.run();
            }
        };
        if (!animate) {
            view.setAlpha(visible ? 1f : 0f);
            end.run();
            return;
        }
        ObjectAnimator anim = ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.ALPHA, visible ? 1f : 0f));
        anim.setDuration(200);
        anim.addListener(forEndCallback(end));
        anim.start();
    }

    public static void animateVisibility(View view, boolean visible, boolean animate, Runnable endAction,
            boolean remove) {
        animateViewVisibility(view, visible, animate, endAction, remove);
    }

    /**
     * Swaps one dock menu for another: the old one slides down and fades, the new one comes up.
     */
    public static void switchMenu(final View from, final ViewGroup to, boolean animate, Launcher launcher,
            final Runnable onEnd) {
        resetDockMenuAnim();
        if (to != null) {
            to.setVisibility(View.VISIBLE);
        }
        if (!animate) {
            if (from != null && from != to) {
                from.setVisibility(View.GONE);
            }
            if (to != null) {
                to.setAlpha(1f);
                to.setTranslationY(0f);
            }
            if (onEnd != null) {
                onEnd.run();
            }
            return;
        }
        AnimatorSet set = createAnimatorSet();
        ArrayList<Animator> anims = new ArrayList<>();
        if (from != null && from != to) {
            anims.add(ObjectAnimator.ofPropertyValuesHolder(from,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, from.getHeight() / 2f)));
        }
        if (to != null) {
            to.setAlpha(0f);
            to.setTranslationY(to.getHeight() / 2f);
            anims.add(ObjectAnimator.ofPropertyValuesHolder(to,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0f)));
        }
        set.playTogether(anims);
        set.setDuration(DOCK_MENU_DURATION);
        set.setInterpolator(DEFAULT_INTERPOLATOR);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (from != null && from != to) {
                    from.setVisibility(View.GONE);
                    from.setAlpha(1f);
                    from.setTranslationY(0f);
                }
                sDockMenuAnim = null;
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        sDockMenuAnim = set;
        set.start();
    }

    public static boolean isDockMenuAnimRunning() {
        return sDockMenuAnim != null && sDockMenuAnim.isRunning();
    }

    /**
     * Ends a running dock menu switch at once; returns whether one ran.
     */
    public static boolean resetDockMenuAnim() {
        AnimatorSet anim = sDockMenuAnim;
        sDockMenuAnim = null;
        if (anim != null && anim.isRunning()) {
            anim.end();
            return true;
        }
        return false;
    }

    /**
     * Shows or hides a top bar of the drag (the drop bar): it slides down from above the status
     * bar, and fades with fade.
     */
    public static void animateDropBar(View bar, Launcher launcher, boolean animate, boolean show, boolean fade) {
        animateDropBar(bar, launcher, animate, show, fade, true);
    }

    /**
     * As above; with slide false the bar stays in place and only fades (or shows at once).
     */
    public static void animateDropBar(final View bar, Launcher launcher, boolean animate, final boolean show, boolean fade,
            boolean slide) {
        if (bar == null) {
            return;
        }
        float hiddenY = slide ? -(bar.getHeight() + (launcher != null ? launcher.getInsets().top : 0)) : 0f;
        ArrayList<PropertyValuesHolder> values = new ArrayList<>();
        values.add(PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, show ? 0f : hiddenY));
        if (fade) {
            values.add(PropertyValuesHolder.ofFloat(View.ALPHA, show ? 1f : 0f));
        }
        for (Animator running : new ArrayList<>(sAnimators)) {
            if (running instanceof ObjectAnimator && ((ObjectAnimator) running).getTarget() == bar) {
                running.cancel();
            }
        }
        if (show) {
            if (bar.getVisibility() != View.VISIBLE) {
                bar.setTranslationY(hiddenY);
                bar.setAlpha(fade ? 0f : 1f);
            }
            bar.setVisibility(View.VISIBLE);
        }
        Runnable end = () -> {
            if (!show) {
                bar.setVisibility(View.GONE);
            }
        };
        if (!animate) {
            bar.setTranslationY(show ? 0f : hiddenY);
            bar.setAlpha(show || !fade ? 1f : 0f);
            end.run();
            return;
        }
        ObjectAnimator anim = ofPropertyValuesHolder(bar, values.toArray(new PropertyValuesHolder[0]));
        anim.setDuration(200);
        anim.addListener(forEndCallback(end));
        anim.start();
    }

    public static float getTranslationY(View view) {
        return view == null ? 0f : view.getTranslationY();
    }

    /**
     * Where a bottom bar sits when it is out of sight: its own height below its place.
     */
    public static float getDefaultTranslationY(View view) {
        return view == null ? 0f : view.getHeight();
    }
}
