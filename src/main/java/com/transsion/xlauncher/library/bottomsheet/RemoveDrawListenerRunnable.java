package com.transsion.xlauncher.library.bottomsheet;

import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * Drags the bottom sheet with the finger. Let go far enough down, or flung down, the sheet slides
 * out and the dialog closes; otherwise it slides back up.
 */
class RemoveDrawListenerRunnable {
    /** Flings faster than this, in pixels per second, close the sheet. */
    static final float DISMISS_VELOCITY = 1000f;

    private final LauBottomSheetDialog dialog;
    private final LauBottomSheetPanel panel;
    private VelocityTracker velocityTracker;
    private float downRawY;
    private float startTranslationY;

    RemoveDrawListenerRunnable(LauBottomSheetDialog dialog, LauBottomSheetPanel panel) {
        this.dialog = dialog;
        this.panel = panel;
    }

    void handleTouch(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawY = event.getRawY();
                startTranslationY = panel.getTranslationY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float translation = Math.max(0f, startTranslationY + event.getRawY() - downRawY);
                panel.setTranslationY(translation);
                panel.updateOutsideAlpha(translation);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000);
                float velocityY = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                boolean cancelable = dialog.isShowing();
                if (cancelable && (panel.getTranslationY() > panel.getPanelVisibleHeight() / 3f
                        || velocityY > DISMISS_VELOCITY)) {
                    panel.animateSettle();
                } else {
                    panel.setSpringStartValues(panel.getTranslationY(), 0f);
                }
                break;
            }
            default:
                break;
        }
    }
}
