/*
 * Base for one guide page whose view is looked up in the Guide's layout, and inflated first if it
 * is still a ViewStub. Subclasses provide the inflation, the entry animator and detach handling.
 * The base tracks the view, applies the guide's insets after inflation and switches visibility.
 * The shared listener hides the page when any animator it is attached to ends.
 */
package com.transsion.xlauncher.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;

abstract class GuidePage {

    Guide guide;
    public View view;
    /**
     * Any animator this listener is added to hides the page when it finishes.
     */
    Animator.AnimatorListener animationListener = new AnimatorListenerAdapter() {

        @Override
        public void onAnimationEnd(Animator animator) {
            setShown(false);
        }
    };

    public GuidePage(Guide guide) {
        this.guide = guide;
    }

    /**
     * The base version only makes sure the view is inflated, and it returns no animator.
     */
    public Animator startAnimation() {
        if (!isInflated()) {
            ensureInflated();
        }
        return null;
    }

    public boolean isInflated() {
        return view != null;
    }

    public boolean isVisible() {
        if (!isInflated()) {
            return false;
        }
        if (view != null && view.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * Overrides call this first. In the base it does nothing beyond the early return when the view
     * already exists.
     */
    @CallSuper
    public void ensureInflated() {
        if (isInflated()) {
            return;
        }
    }

    public Animator createAnimator() {
        return null;
    }

    public void onDetach() {
    }

    /**
     * A ViewStub found under the id is inflated, and view then holds the inflated root. Any other
     * result, including null, is stored as it is.
     */
    protected void inflateView(@IdRes int viewId) {
        View found = guide.findViewById(viewId);
        if (found instanceof ViewStub) {
            view = ((ViewStub)found).inflate();
        } else {
            view = found;
        }
        Rect insets = guide.getInsets();
        if (insets != null) {
            setInsets(insets);
        }
    }

    public void setInsets(Rect insets) {
        if (view != null) {
            new StringBuilder("GuidePageInfo setInsets:").append(insets.bottom).toString();
            // Padding is cleared to zero on all sides whatever the inset values are.
            view.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Showing the page inflates it on demand. Hiding never inflates, and it uses GONE so the
     * hidden page takes no layout space.
     */
    public void setShown(boolean shown) {
        if (shown && !isInflated()) {
            ensureInflated();
        }
        if (view != null) {
            view.setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }
}
