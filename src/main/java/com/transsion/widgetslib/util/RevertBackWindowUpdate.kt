/*
 * Applies one frame of the slide back to y 0 by copying the animator's current Int value into the
 * window's y offset.
 */
package com.transsion.widgetslib.util

import android.animation.ValueAnimator
import android.view.Window
import lib.core.util.log.LogUtil

internal class RevertBackWindowUpdate(
    private val animator: ValueAnimator
) : (Window) -> Unit {

    override fun invoke(window: Window) {
        val newHeight = animator.animatedValue as Int
        LogUtil.log(null, "revertBack: animatedValue = $newHeight attributes.y = ${window.attributes.y}")
        window.attributes.y = newHeight
        // Reassigning the params object makes the window apply the change.
        window.attributes = window.attributes
    }
}
