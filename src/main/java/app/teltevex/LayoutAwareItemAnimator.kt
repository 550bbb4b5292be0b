/*
 * Animates RecyclerView item additions and removals, using only a fade when built for a linear
 * layout and a fade plus a scale between 0.8 and 1 otherwise. prepareForAddAnimation sets the
 * hidden start state that animateAddImpl then animates to full size and opacity. Durations and
 * interpolators are read through getters that pick the linear or grid variant.
 */
package app.teltevex

import android.view.ViewPropertyAnimator
import androidx.recyclerview.widget.RecyclerView

/**
 * [androidx.recyclerview.widget.RecyclerView.ItemAnimator] that fades items
 * in linear layouts and also scales them otherwise.
 */
open class LayoutAwareItemAnimator(isLinearLayoutManager: Boolean): BaseItemAnimator() {

  init {
    // Stored once at construction; every method below branches on isLinearLayoutManager(), so the
    // add start state and both animations stay matched.
    setLinearLayoutManager(isLinearLayoutManager)
  }

  override fun animateAddImpl(holder: RecyclerView.ViewHolder) {
    val animator: ViewPropertyAnimator = holder.itemView.animate()
    if (isLinearLayoutManager()) {
      animator.alpha(1f)
    } else {
      // Grid items grow from the 0.8 scale set in prepareForAddAnimation back to 1 while fading
      // in.
      animator.scaleX(1f)
      animator.scaleY(1f)
      animator.alpha(1f)
    }

    animator.setDuration(if (isLinearLayoutManager()) getLinearAddDuration() else getGridAddDuration())
    animator.interpolator = if (isLinearLayoutManager()) getLinearAddInterpolator() else getGridAddInterpolator()
    animator.setListener(AddAnimateListener(holder))
    animator.start()
  }

  override fun animateRemoveImpl(holder: RecyclerView.ViewHolder) {
    val animator: ViewPropertyAnimator = holder.itemView.animate()
    if (isLinearLayoutManager()) {
      animator.alpha(0f)
    } else {
      // Removed grid items shrink to 80% while fading out.
      animator.scaleX(0.8f)
      animator.scaleY(0.8f)
      animator.alpha(0f)
    }

    animator.setDuration(if (isLinearLayoutManager()) getLinearRemoveDuration() else getGridRemoveDuration())
    animator.interpolator = if (isLinearLayoutManager()) getLinearRemoveInterpolator() else getGridRemoveInterpolator()
    animator.setListener(RemoveAnimateListener(holder))
    animator.start()
  }

  /**
   * Must run before animateAddImpl so the item starts invisible; without it the add animation
   * would have nothing to fade in from.
   */
  override fun prepareForAddAnimation(holder: RecyclerView.ViewHolder) {
    if (isLinearLayoutManager()) {
      holder.itemView.alpha = 0f
    } else {
      holder.itemView.scaleX = 0.8f
      holder.itemView.scaleY = 0.8f
      holder.itemView.alpha = 0f
    }
  }
}
