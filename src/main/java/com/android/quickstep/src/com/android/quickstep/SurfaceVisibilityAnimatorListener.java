/*
 * Shows and hides surfaces around one animation through a shared SurfaceControl.Transaction. On
 * start, each valid surface in startControls is set to alpha 0 and made visible, and the
 * transaction is applied at once. On end, each valid surface in endControls is hidden in the same
 * transaction, which this class does not apply, and then endAction runs.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.SurfaceControl;

import java.util.ArrayList;
import java.util.Iterator;

class SurfaceVisibilityAnimatorListener extends AnimatorListenerAdapter {
    final ArrayList startControls;
    final SurfaceControl.Transaction transaction;
    final ArrayList endControls;
    final Runnable endAction;

    SurfaceVisibilityAnimatorListener(ArrayList startControls, SurfaceControl.Transaction transaction, ArrayList endControls, Runnable endAction) {
        this.startControls = startControls;
        this.transaction = transaction;
        this.endControls = endControls;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        Iterator iterator = endControls.iterator();
        while (iterator.hasNext()) {
            SurfaceControl surfaceControl = (SurfaceControl) iterator.next();
            // Invalid surfaces are skipped rather than passed to the transaction.
            if (surfaceControl.isValid()) {
                transaction.setVisibility(surfaceControl, false);
            }
        }
        super.onAnimationEnd(animator);
        this.endAction.run();
    }

    @Override
    public void onAnimationStart(Animator animator)
    {
        Iterator iterator = startControls.iterator();
        while (iterator.hasNext()) {
            SurfaceControl surfaceControl = (SurfaceControl) iterator.next();
            if (surfaceControl.isValid()) {
                transaction.setAlpha(surfaceControl, 0.0F).setVisibility(surfaceControl, true);
            }
        }
        this.transaction.apply();
    }
}
