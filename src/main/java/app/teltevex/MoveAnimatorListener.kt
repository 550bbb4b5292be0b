/*
 * Tracks one holder's move animation for the owning animator. Start and end are reported through
 * the owner's dispatch methods. The end also removes the holder from pending moves and calls
 * dispatchFinishedWhenDone. Both end and cancel set the owner's isRunning to false.
 */
package app.teltevex

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView

class MoveAnimatorListener(
    private val owner: BaseItemAnimator,
    private val holder: RecyclerView.ViewHolder,
    private val hasDeltaX: Int,
    private val view: View,
    private val hasDeltaY: Int,
    private val animator: ViewPropertyAnimator,

) : AnimatorListenerAdapter() {



    override fun onAnimationCancel(animator: Animator) {
        // On cancel, translation is reset to zero only on an axis whose delta is nonzero. For
        // example, with hasDeltaX 0 and hasDeltaY 12, only translationY is reset.
        if (hasDeltaX != 0) {
            view.translationX = 0F
        }
        if (hasDeltaY != 0) {
            view.translationY = 0F
        }

        owner.isRunning = false
    }

    override fun onAnimationEnd(animator: Animator) {
        this.animator.setListener(null)
        owner.dispatchMoveFinished(holder)

        owner.pendingMoves().remove(holder)

        owner.dispatchFinishedWhenDone()

        owner.isRunning = false

    }

    override fun onAnimationStart(animator: Animator) {

        owner.dispatchMoveStarting(holder)

    }
}
