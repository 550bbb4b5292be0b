/*
 * Changes surface visibility around an animation through one shared Transaction. At start, each
 * valid surface in showControls is set to alpha 0 and made visible, and the transaction is
 * applied. At end, each valid surface in hideControls is set invisible in that transaction, and
 * then endAction runs.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.SurfaceControl;

import java.util.ArrayList;
import java.util.Iterator;

class SurfaceAnimationListener extends AnimatorListenerAdapter {
    final ArrayList showControls;
    final Runnable endAction;
    final ArrayList hideControls;
    final SurfaceControl.Transaction transaction;

    SurfaceAnimationListener(ArrayList showControls, SurfaceControl.Transaction transaction, ArrayList hideControls, Runnable endAction) {
        this.showControls = showControls;
        this.transaction = transaction;
        this.hideControls = hideControls;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        Iterator it = this.showControls.iterator();
        while (it.hasNext()) {
            SurfaceControl sc = (SurfaceControl) it.next();
            // isValid() skips surfaces that are no longer valid, so released surfaces get no
            // changes. An empty list simply applies an empty transaction.
            if (sc.isValid()) {
                this.transaction.setAlpha(sc, 0.0f).setVisibility(sc, true);
            }
        }
        this.transaction.apply();
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Iterator it = this.hideControls.iterator();
        while (it.hasNext()) {
            SurfaceControl sc = (SurfaceControl) it.next();
            // The hide changes are only queued on the shared transaction here. endAction runs
            // after all of them are queued.
            if (sc.isValid()) {
                this.transaction.setVisibility(sc, false);
            }
        }
        super.onAnimationEnd(animator);
        this.endAction.run();
    }
}
