/*
 * On each animation frame, passes revertBackAction of the stored animator, not the callback
 * argument, to InputDialogFoldEngine.applyAnimatedUpdate.
 */
package com.transsion.widgetslib.util

import android.animation.ValueAnimator

class RevertBackUpdateListener(val engine: InputDialogFoldEngine, val animator: ValueAnimator) :
    ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        InputDialogFoldEngine.applyAnimatedUpdate(engine, revertBackAction(animator))
    }
}
