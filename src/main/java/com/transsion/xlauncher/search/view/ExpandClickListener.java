/*
 * Toggles a used-apps card between expanded and collapsed when its arrow is tapped. The current
 * state is read from the arrow view's tag, and the expand view is asked to prepare a height
 * animation. The new state is then saved as a boolean preference, and an arrow flip is played
 * together with the expand view's animator in one AnimatorSet. A listener on that animator records
 * the final state on end or cancel. When expanding a grid that holds no more than one row, the
 * listener also fills it with all apps as the animation starts.
 */
package com.transsion.xlauncher.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.android.launcher3.AnimatorFactory;

import app.launcher.common.LauncherUtils;

import java.util.Objects;

class ExpandClickListener implements View.OnClickListener {
    final SaUsedAppView usedAppView;

    ExpandClickListener(SaUsedAppView view) {
        usedAppView = view;
    }

    public void onClick(View view) {
        // The tag must already hold a Boolean, because a null tag throws when it is unboxed.
        boolean isExpanded = (Boolean) usedAppView.arrowView.getTag();
        boolean expand = !isExpanded;
        int height = usedAppView.expandView.getHeight();
        int i = usedAppView.getExpandOrShrinkMoveDis();
        // Target height, for example a height of 300 and a distance of 120: expanding aims for
        // 420, collapsing for 180.
        int start = expand ? height + i : height - i;
        // If the expand view refuses to animate, nothing else happens, and the preference is not
        // written either.
        if (!usedAppView.expandView.animateToHeight(expand, height, start)) {
            return;
        }
        AnimatorSet animatorSet = AnimatorFactory.createAnimatorSet();
        LauncherUtils.saveBooleanPref(usedAppView.getContext(), "apps_card_all_display", expand);
        SaExpandView expandView = usedAppView.expandView;
        AnimatorListenerAdapter listenerAdapter = new AnimatorListenerAdapter() {
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                SaUsedAppView.setExpanded(usedAppView, expand);
            }

            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                SaUsedAppView.setExpanded(usedAppView, expand);
            }

            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // A count at or below the column count means at most one row is shown, so the full
                // list is swapped in before the height grows.
                if (expand && usedAppView.adapter.getCount() <= usedAppView.gridView.getNumColumns()) {
                    usedAppView.adapter.replaceItems(usedAppView.gridAppsAll);
                }
            }
        };
        ValueAnimator valueAnimator;
        valueAnimator = expandView.animator;
        // The listener is added only to an animator that exists and is idle. A tap during a
        // running animation therefore gets only the arrow flip.
        if (valueAnimator != null && !valueAnimator.isRunning()) {
            expandView.animator.addListener(listenerAdapter);
        }
        ObjectAnimator o1 = ObjectAnimator.ofFloat(usedAppView.arrowView, "rotationX", new float[]{isExpanded ? 180.0F : 0.0F, isExpanded ? 0.0F : 180.0F});
          Objects.requireNonNull(usedAppView.expandView);
          o1.setInterpolator(expand ? SaExpandView.EXPAND_INTERPOLATOR : SaExpandView.COLLAPSE_INTERPOLATOR);
          Objects.requireNonNull(usedAppView.expandView);
          // These durations match the expand view's 250 ms expand and 200 ms collapse.
          o1.setDuration(expand ? 250L : 200L);
        animatorSet.play(o1);
        SaExpandView expandView2 = usedAppView.expandView;
        Objects.requireNonNull(expandView2);
        valueAnimator = expandView2.animator;
        if (valueAnimator != null && !valueAnimator.isRunning()) {
            animatorSet.play(expandView2.animator);
        }
        animatorSet.start();
    }
}
