/*
 * Sets the item's elevation back to 0 when the drag shadow animation ends or is cancelled, but
 * only for a reverse run, so no lifted shadow remains.
 */
package app.teltevex

import android.animation.Animator
import android.view.View

/**
 * Used in [TelteVexCallback.executeShowShadowAnimation].
 */
class ShadowAnimatorListener(private val reverse: Boolean, private val itemView: View)
	: Animator.AnimatorListener {
	override fun onAnimationStart(animation: Animator) {
	}

	override fun onAnimationEnd(animation: Animator) {
		if (reverse) {
			itemView.elevation = 0f
		}
	}

	override fun onAnimationCancel(animation: Animator) {
		if (reverse) {
			itemView.elevation = 0f
		}
	}

	override fun onAnimationRepeat(animation: Animator) {
	}
}
