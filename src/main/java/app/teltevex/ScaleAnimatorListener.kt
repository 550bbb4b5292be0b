/*
 * Clears the item's translationZ when the drag scale animation ends or is cancelled, but only for
 * a reverse run.
 */
package app.teltevex

import android.animation.Animator
import android.view.View

class ScaleAnimatorListener(private val reverse: Boolean, private val itemView: View)
	: Animator.AnimatorListener {
	override fun onAnimationStart(animation: Animator) {
	}

	override fun onAnimationEnd(animation: Animator) {
		if (reverse) {
			itemView.translationZ = 0f
		}
	}

	override fun onAnimationCancel(animation: Animator) {
		if (reverse) {
			itemView.translationZ = 0f
		}
	}

	override fun onAnimationRepeat(animation: Animator) {
	}
}
