/*
 * Runs the widget panel's view transitions (main list, detail page and search bar) and a pop or
 * shrink effect on the view passed in. All of them share one AnimatorSet held by a lazily created
 * singleton. Each public start method does nothing while that set is running (the boolean methods
 * return false). Otherwise it sets starting values, builds a new set from the private animator
 * factories and plays them together. Each factory's listener puts the view into a fixed state
 * through applyEndState on end or cancel, and some then fire a Callback. A caller that gets false
 * must not wait for its callback, because none is scheduled.
 */
package com.transsion.xlauncher.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.ItemInfo;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.popup.PopupHelper;

import java.util.ArrayList;

public class WidgetAnimationHelper {
    /**
     * The one set shared by every transition. It is replaced on each start and nulled by
     * cancelAnimation, so every busy check treats null as idle.
     */
    private AnimatorSet mAnimatorSet;
    private static WidgetAnimationHelper sInstance;
    /**
     * Curve for alpha changes. The motion curve below drives translation and scale.
     */
    private static final Interpolator sFadeInterpolator = new PathInterpolator(0.33F, 0F,
            0.66F, 1F);
    private static final Interpolator sMotionInterpolator = new PathInterpolator(0.25F, 0F,
            0F, 1F);

    private WidgetAnimationHelper() {
        // An empty, idle set makes the isRunning checks pass on the first call.
        mAnimatorSet = AnimatorFactory.createAnimatorSet();
    }

    public static WidgetAnimationHelper getInstance() {
        // Checks once without locking, then again under the class lock, so threads racing on the
        // first call create only one instance.
        if (null == sInstance) {
            synchronized (WidgetAnimationHelper.class) {
                if (null == sInstance) {
                    sInstance = new WidgetAnimationHelper();
                }
            }
        }

        return sInstance;
    }

    public boolean startBackFromDetailAnimation(final View widgetDetailView,
                                                final View widgetMainView,
                                                final Callback callback) {
        // Only one transition runs at a time. A running set makes this return false without
        // touching any view or calling callback.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            Logger.logDebug("WidgetHelper#backFromDetailToMainAnimation return");
            return false;
        }
        // The main view starts transparent so it does not show at full alpha during the 100 ms
        // before its fade-in begins.
        widgetMainView.setAlpha(0F);
        mAnimatorSet = AnimatorFactory.createAnimatorSet();
        final ArrayList<Animator> animators = new ArrayList<>();
        // The detail view fades out over 150 ms and ends GONE. The main view fades in over 350 ms
        // after a 100 ms delay, so the two overlap from 100 to 150 ms and the set lasts 450 ms.
        // callback fires when the fade-in ends or is cancelled.
        animators.add(createFadeOutAnimator(
                widgetDetailView, 150, null));
        animators.add(createFadeInAnimator(
                widgetMainView, 350, 100, callback));
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.start();
        return true;
    }

    public void cancelAnimation() {
        if (mAnimatorSet != null) {
            // end() jumps running animators to their final values and runs their end listeners, so
            // views get their end states instead of staying mid-way. Nulling the field lets the
            // next start method build a fresh set.
            mAnimatorSet.end();
            mAnimatorSet.cancel();
            mAnimatorSet = null;
        }
    }

    public void playPopAnimation(final View view) {
        // A null view is ignored.
        if (view == null) {
            return;
        }
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            return;
        }
        // The smaller scale is taken as the resting size. For example, scaleX 1.0 and scaleY 0.9
        // give 0.9, so both axes grow from 0.72 to 0.9 and the view ends uniformly scaled.
        final float defaultScale = Math.min(view.getScaleX(), view.getScaleY());
        mAnimatorSet = AnimatorFactory.createAnimatorSet();
        final ArrayList<Animator> animators = new ArrayList<>();
        // The fade-in and both scale animators run together for 150 ms. A pivot of -1 keeps the
        // view's current pivot.
        animators.add(createFadeInAnimator(view, 150, 0, null));
        animators.add(createScaleXAnimator(view, 150, defaultScale * 0.8f,
                defaultScale, -1, null));
        animators.add(createScaleYAnimator(view, 150, defaultScale * 0.8f,
                defaultScale, -1, null));
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.start();
    }

    public boolean startBackFromSearchAnimation(final View searchView,
                                                final View widgetDetailView,
                                                final View widgetMainView,
                                                final View searchMainView,
                                                final View searchFrontView,
                                                final float searchInitualY,
                                                final float searchTransY,
                                                final int gap,
                                                final int searchWidth,
                                                final float scaleMax,
                                                final boolean rtl,
                                                final Callback resetMainViewCallback,
                                                final Callback callback) {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            Logger.logDebug("WidgetHelper#startBackFromSearchToMainAnimation return");
            return false;
        }
        // The detail view is hidden first because its fade-in waits 89 ms.
        widgetDetailView.setAlpha(0F);
        mAnimatorSet = AnimatorFactory.createAnimatorSet();
        final ArrayList<Animator> animators = new ArrayList<>();
        // The front layer fades out in 117 ms, well before the 400 ms motion ends, and is then
        // GONE.
        animators.add(createFadeOutAnimator(searchFrontView, 117, null));
        animators.add(createTranslationYAnimator(
                searchView, 400, 0F, searchTransY, null));
        // The pivot is x = 1 in RTL and the view's right edge (its width) otherwise. That edge
        // stays fixed while the view widens to scaleMax.
        animators.add(createScaleXAnimator(
                searchView, 400, 1F, scaleMax, rtl ? 1 : searchView.getWidth(), null));
        // resetMainViewCallback fires when this fade-in ends, at 89 + 400 = 489 ms. callback,
        // passed to the move below, fires earlier, at 400 ms.
        animators.add(createFadeInAnimator(
                widgetDetailView, 400, 89, resetMainViewCallback));
        // Moves the detail view by searchTransY, from -searchInitualY - searchTransY to
        // -searchInitualY. For example, 300 and 120 give -420 to -300. Its end listener then sets
        // translationY back to 0.
        animators.add(createTranslationYAnimator(
                widgetDetailView, 400, -searchInitualY - searchTransY,
                -searchInitualY, callback));

        // In RTL the end offset is round((scaleMax - 1) * searchWidth); for example, scaleMax 1.2
        // and width 500 give 100. In LTR it is a fixed -2 px.
        animators.add(createTranslationXAnimator(
                searchMainView, 400, 0F,
                rtl ? Math.round((scaleMax - 1.0F) * searchWidth) : -2F, null));
        // The scale ends at the inverse of scaleMax, for example about 0.833 for 1.2, and the
        // pivot is left as it is.
        animators.add(createScaleXAnimator(searchMainView, 400, 1F, 1F / scaleMax,
                -1, null));

        // The offset is round((1 - scaleMax) * gap) - 2, negated in RTL. For example, scaleMax 1.2
        // and gap 50 give round(-10) - 2 = -12 in LTR and 12 in RTL.
        animators.add(createTranslationXAnimator(
                widgetMainView, 400, 0F,
                (Math.round((1.0F - scaleMax) * gap) - 2) * (rtl ? -1 : 1), null));
        animators.add(createScaleXAnimator(
                widgetMainView, 400, 1F, 1F / scaleMax, -1, null));
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.start();
        return true;
    }

    public boolean startEntryDetailAnimation(final View widgetMainView,
                                             final View widgetDetailView,
                                             final Callback callback) {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            Logger.logDebug("WidgetHelper#startEntryDetailAnimation return");
            return false;
        }
        // Same timing as startBackFromDetailAnimation with the roles swapped: the main view fades
        // out and the detail view fades in after 100 ms.
        widgetDetailView.setAlpha(0F);
        mAnimatorSet = AnimatorFactory.createAnimatorSet();
        final ArrayList<Animator> animators = new ArrayList<>();
        animators.add(createFadeOutAnimator(
                widgetMainView, 150, null));
        animators.add(createFadeInAnimator(
                widgetDetailView, 350, 100, callback));
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.start();
        return true;
    }

    public boolean startEntrySearchAnimation(final View widgetMainView,
                                             final View searchView,
                                             final View searchMainView,
                                             final View searchFrontView,
                                             final View searchDetailView,
                                             final float searchInitualY,
                                             final float searchTransY,
                                             final float scaleMax,
                                             final int searchWidth,
                                             final boolean rtl,
                                             final Callback callback) {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            Logger.logDebug("WidgetHelper#startEntrySearchAnimation return");
            return false;
        }

        // The search detail view starts transparent. Its 400 ms fade-in has no delay.
        searchDetailView.setAlpha(0F);
        mAnimatorSet = AnimatorFactory.createAnimatorSet();
        final ArrayList<Animator> animators = new ArrayList<>();
        // The main list fades out in 117 ms and goes GONE while its 400 ms vertical move
        // continues. callback fires when that move ends.
        animators.add(createFadeOutAnimator(
                widgetMainView, 117, null));
        animators.add(createFadeInAnimator(
                searchDetailView, 400, 0, null));

        // Mirrors the detail view's move in startBackFromSearchAnimation: the main view shifts by
        // -searchTransY from its -searchInitualY offset.
        animators.add(createTranslationYAnimator(
                widgetMainView, 400, -searchInitualY,
                -searchInitualY - searchTransY, callback));
        animators.add(createTranslationYAnimator(
                searchView, 400, searchTransY, 0F, null));
        // The search view shrinks from scaleMax back to 1. The pivot is x = 0 in RTL and
        // searchWidth in LTR.
        animators.add(createScaleXAnimator(
                searchView, 400, scaleMax, 1F, rtl ? 0 : searchWidth, null));

        // The inner views grow from 1/scaleMax back to 1. The main part is pivoted at 0; the front
        // part at its width in RTL and at 0 in LTR.
        animators.add(createScaleXAnimator(
                searchMainView, 400, 1F / scaleMax, 1F, 0, null));
        animators.add(createScaleXAnimator(searchFrontView, 400,
                1F / scaleMax, 1F, rtl ? searchFrontView.getWidth() : 0, null));

        mAnimatorSet.playTogether(animators);
        mAnimatorSet.start();
        return true;
    }

    public boolean startFromSearchToDetailAnimation(final View widgetMainView,
                                                    final View searchMainView,
                                                    final View widgetDetailView,
                                                    final Callback callback) {
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            Logger.logDebug("WidgetHelper#startFromSearchToDetailAnimation return");
            return false;
        }

        // Both source views fade out in 150 ms. The hidden detail view fades in over 350 ms after
        // a 100 ms delay.
        widgetDetailView.setAlpha(0F);
        mAnimatorSet = AnimatorFactory.createAnimatorSet();
        final ArrayList<Animator> animators = new ArrayList<>();
        animators.add(createFadeOutAnimator(widgetMainView, 150, null));
        animators.add(createFadeOutAnimator(searchMainView, 150, null));
        animators.add(createFadeInAnimator(widgetDetailView, 350, 100, callback));
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.start();
        return true;
    }

    /**
     * Always passes 1F as the end value. Only the scale types use it, and translations go to 0
     * regardless.
     */
    private void resetView(View target, int animType, Callback callback) {
        applyEndState(target, 1F, animType, callback);
    }

    /**
     * Animation types: 0 fade out, 2 translation X, 3 translation Y, 4 scale X, 5 scale Y.
     * Any other type only notifies the callback.
     */
    private void applyEndState(View target, float endValue, int animType,
                               Callback callback) {
        // Type 0 also restores alpha to 1, so the hidden view is opaque whenever it is next made
        // visible.
        switch (animType) {
            case 0:
                target.setVisibility(View.GONE);
                target.setAlpha(1F);
                break;
            case 2:
                target.setTranslationX(0F);
                break;
            case 3:
                target.setTranslationY(0F);
                break;
            case 4:
                target.setScaleX(endValue);
                break;
            case 5:
                target.setScaleY(endValue);
                break;
            default:
                break;
        }
        // The callback runs after the end state, so it sees the view already hidden, reset or at
        // its final scale.
        if (callback != null) {
            callback.onComplete();
        }
    }

    private ValueAnimator createFadeOutAnimator(final View target,
                                                final long duration,
                                                final Callback callback) {
        // With a single target value, alpha animates from the view's current value to 0, so a
        // half-faded view continues from where it is.
        final ObjectAnimator objectAnimator = AnimatorFactory.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("alpha", 0F));
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(sFadeInterpolator);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                resetView(target, 0, callback);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Cancel applies the same end state and callback as a normal end, so a cancelled
                // fade-out still hides the view and notifies.
                resetView(target, 0, callback);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return objectAnimator;
    }

    private ValueAnimator createFadeInAnimator(final View target,
                                               final long duration,
                                               final long delay,
                                               final Callback callback) {
        final ObjectAnimator detailFadeInAnimation =
                AnimatorFactory.ofPropertyValuesHolder(target, PropertyValuesHolder.ofFloat("alpha", 1F));
        detailFadeInAnimation.setDuration(duration);
        detailFadeInAnimation.setInterpolator(sFadeInterpolator);
        detailFadeInAnimation.setStartDelay(delay);
        detailFadeInAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Forces the view visible at alpha 0, so a view left GONE by an earlier fade-out
                // reappears and fades in from fully transparent.
                target.setVisibility(View.VISIBLE);
                target.setAlpha(0F);
            }

            // type 1 keeps the view as it is and only notifies the callback
            @Override
            public void onAnimationEnd(Animator animator) {
                resetView(target, 1, callback);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                resetView(target, 1, callback);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        return detailFadeInAnimation;
    }

    private ValueAnimator createTranslationXAnimator(
            final View target,
            final long duration,
            final float start,
            final float end,
            final Callback callback) {
        // The start value is applied when the animator is built, not when the set starts, so the
        // view jumps to it at once.
        target.setTranslationX(start);
        final ObjectAnimator objectAnimator = AnimatorFactory.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("translationX", end));
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(sMotionInterpolator);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Translation is put back to 0 on end or cancel, so the animated offset is dropped
                // once this animator stops.
                resetView(target, 2, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetView(target, 2, null);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return objectAnimator;
    }

    private ValueAnimator createTranslationYAnimator(
            final View target,
            final long duration,
            final float start,
            final float end,
            final Callback callback) {
        // The start offset is applied immediately at build time.
        target.setTranslationY(start);
        final ObjectAnimator objectAnimator = AnimatorFactory.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("translationY", end));
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(sMotionInterpolator);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resetView(target, 3, callback);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                resetView(target, 3, callback);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return objectAnimator;
    }

    private ValueAnimator createScaleXAnimator(
            final View target,
            final long duration,
            final float start,
            final float end,
            final int pivotX,
            final Callback callback) {
        // The start scale is applied at build time. A pivot of -1 keeps the view's existing pivot.
        target.setScaleX(start);
        if (pivotX != -1) {
            target.setPivotX(pivotX);
        }
        final ObjectAnimator objectAnimator = AnimatorFactory.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleX", end));
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(sMotionInterpolator);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Unlike translations, scale stays at its target value after end or cancel.
                applyEndState(target, end, 4, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                applyEndState(target, end, 4, null);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return objectAnimator;
    }

    private ValueAnimator createScaleYAnimator(
            final View target,
            final long duration,
            final float start,
            final float end,
            final int pivotY,
            final Callback callback) {
        // The start scale and optional pivot are applied at build time, as for the X axis.
        target.setScaleY(start);
        if (pivotY != -1) {
            target.setPivotY(pivotY);
        }
        final ObjectAnimator objectAnimator = AnimatorFactory.ofPropertyValuesHolder(target,
                PropertyValuesHolder.ofFloat("scaleY", end));
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(sMotionInterpolator);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The scale is left at its target, as for the X axis.
                applyEndState(target, end, 5, null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                applyEndState(target, end, 5, null);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        return objectAnimator;
    }

    /**
     * Invoked after the end state is applied, on normal end and on cancel alike.
     */
    public interface Callback {
        void onComplete();
    }

    public boolean playAndNotify(final View v, final ItemInfo info,
                                 final WidgetHost host) {
        // While busy, nothing animates and nothing launches.
        if (mAnimatorSet != null && mAnimatorSet.isRunning()) {
            return false;
        }
        // For example, a resting scale of 1.0 shrinks to 0.8 over 200 ms while the view fades out.
        // Afterwards the view is GONE at alpha 1 and keeps scale 0.8.
        final float defaultScale = Math.min(v.getScaleX(), v.getScaleY());
        mAnimatorSet = AnimatorFactory.createAnimatorSet();
        final ArrayList<Animator> animators = new ArrayList<>();
        animators.add(createFadeOutAnimator(v, 200,
                new Callback() {
                    @Override
                    public void onComplete() {
                        // host must be a PopupHelper or the cast throws. The launch also happens
                        // if the fade-out is cancelled.
                        if (host != null) {
                            ((PopupHelper) host).launchItem(v, info);
                        }
                    }
                }));
        animators.add(createScaleXAnimator(v, 200, defaultScale,
                defaultScale * 0.8f, -1, null));
        animators.add(createScaleYAnimator(v, 200, defaultScale,
                defaultScale * 0.8f, -1, null));
        mAnimatorSet.playTogether(animators);
        mAnimatorSet.start();
        return true;
    }

    /**
     * A type with no methods. playAndNotify casts it to PopupHelper.
     */
    public interface WidgetHost {

    }
}
