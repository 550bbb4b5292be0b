/*
 * Restores a view's alpha, scale, translation and rotation to defaults, centres its pivot on its
 * measured size, and clears its animator's interpolator and start delay.
 */
package app.teltevex

import android.view.View

/**
 * Resets a [View]'s animated properties to their defaults.
 */
object ViewResetUtils {

	@JvmStatic
	fun resetView(v: View) {
		v.apply {
			alpha = 1f
			scaleY = 1f
			scaleX = 1f
			translationY = 0f
			translationX = 0f
			rotation = 0f
			rotationY = 0f
			rotationX = 0f
			pivotY = v.measuredHeight / 2f
			pivotX = v.measuredWidth / 2f
			animate().setInterpolator(null).startDelay = 0
		}
	}

}
