/*
 * Listens to the animation of the incoming holder of a change. Start and end are reported to the
 * owning animator, with the old-holder flag set to false. At the end, the view's alpha and
 * translation are reset, the holder leaves the owner's pending changes, and
 * dispatchFinishedWhenDone is called.
 */
package app.teltevex

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator

class ChangeNewHolderListener(
    private val owner: BaseItemAnimator,
    private val changeInfo: BaseItemAnimator.ChangeInfo,
    private val animator: ViewPropertyAnimator,
    private val view: View
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animator: Animator) {
        // Clearing the listener first means later animations on the same view animator no longer
        // call back into this object.
        this.animator.setListener(null)
        view.alpha = 1F
        view.translationX = 0F
        view.translationY = 0F
        owner.dispatchChangeFinished(changeInfo.newHolder, false)
        changeInfo.newHolder?.let {
            owner.pendingChanges().remove(it)
        }
        owner.dispatchFinishedWhenDone()

    }

    override fun onAnimationStart(animator: Animator) {
        owner.dispatchChangeStarting(changeInfo.newHolder, false)
    }

}
