/*
 * Does the same work as the new-holder listener, but for the outgoing holder of a change,
 * reporting with the flag set to true. At the end, the view goes back to full alpha and zero
 * translation, and the holder is removed from the owner's pending changes.
 */
package app.teltevex

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator

class ChangeOldHolderListener(
    private val owner: BaseItemAnimator,
    private val changeInfo: BaseItemAnimator.ChangeInfo,
    private val animator: ViewPropertyAnimator,
    private val view: View
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animator: Animator) {
        this.animator.setListener(null)
        view.alpha = 1F
        view.translationX = 0F
        view.translationY = 0F
        owner.dispatchChangeFinished(changeInfo.oldHolder, true)
        // If oldHolder is null, only the dispatch calls run and pending changes are left as they
        // are.
        changeInfo.oldHolder?.let {
            owner.pendingChanges().remove(it)
        }
        owner.dispatchFinishedWhenDone()
    }

    override fun onAnimationStart(animator: Animator) {
        owner.dispatchChangeStarting(changeInfo.oldHolder, true)
    }

}
