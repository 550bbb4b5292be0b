/*
 * When the removal animation ends, detaches the popup widget container's guide view and clears the
 * field so that later code sees no guide.
 */
package com.transsion.xlauncher.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PopupRemoveAnimatorListener extends AnimatorListenerAdapter {
    final PopupWidgetContainer container;

    PopupRemoveAnimatorListener(PopupWidgetContainer container) {
        this.container = container;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        container.removeView(container.guideContainer);
        container.guideContainer = null;
    }
}
