/*
 * Dialog dismiss listener that calls f on the held LottieAnimationView when the dialog closes. If
 * a null view was passed at construction, dismissal does nothing.
 */
package com.transsion.xlauncher.folder;

import android.content.DialogInterface;

import com.airbnb.lottie.LottieAnimationView;

class LottieDismissListener implements DialogInterface.OnDismissListener {
    final LottieAnimationView animationView;

    LottieDismissListener(LottieAnimationView lottieAnimationView) {
        this.animationView = lottieAnimationView;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        LottieAnimationView lottieAnimationView = this.animationView;
        if (lottieAnimationView != null) {
            lottieAnimationView.f();
        }
    }
}
