/*
 * Plays the unfreezing frame animation, then fades the overlay out and removes the item through
 * FreezerController.removeFreezedItem. Without an animation it clears freezing and removes the
 * item at once.
 */
package com.transsion.xlauncher.freezer;

import android.animation.Animator;
import android.view.View;

import com.android.launcher3.ShortcutInfo;

class StartFreezeRunnable implements Runnable {
    final FreezerController freezer;
    final ShortcutInfo item;

    StartFreezeRunnable(FreezerController freezer, ShortcutInfo item) {
        this.freezer = freezer;
        this.item = item;
    }

    @Override
    public void run() {
        if (freezer.unfreezingAnim != null) {
            int duration = freezer.unfreezingAnim.getDuration(0);
            int count = freezer.unfreezingAnim.getNumberOfFrames();
            // Uses frame 0's duration for every frame; for example, 12 frames of 50 ms give a 600
            // ms delay before the fade.
            int totalDuration = duration * count;

            freezer.unfreezingAnim.start();

            // Posted for the frame animation's total length, so the fade begins only once the last
            // frame has been shown.
            freezer.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    freezer.animView.animate().setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Both end and cancel clear freezing and hide the overlay, so even an
                            // interrupted fade leaves the controller idle.
                            freezer.freezing = false;
                            freezer.animView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            freezer.freezing = false;
                            freezer.animView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    freezer.animView.animate().alpha(0f).setDuration(400L).start();
                    // The item is removed as soon as the fade starts, not when it ends.
                    FreezerController.removeFreezedItem(freezer, item);
                }
            }, totalDuration);
        } else {
            freezer.freezing = false;
            FreezerController.removeFreezedItem(freezer, item);
        }
    }
}
