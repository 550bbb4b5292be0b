/*
 * Drives long-press drag reordering of RecyclerView items through ItemTouchHelper and forwards
 * each move to a SwipeDragListener. getMovementFlags records the current layout manager, and the
 * later callbacks branch on it. Grid layouts allow four drag directions and scale the picked item
 * up, while linear layouts allow only vertical drags and raise its elevation. Both animations
 * share one ValueAnimator field, so starting one cancels any running one, and clearView cancels it
 * again and resets the transform.
 */
package app.teltevex

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.CommonUtils
import com.transsion.itel.launcher.R
import kotlin.math.abs
import kotlin.math.sign

/**
 * [ItemTouchHelper.Callback] that implements long press to drag a view.
 */
open class TelteVexCallback(val context: Context,
                                 private val helperCallback: SwipeDragListener) :
	SwipeItemHelper.FocusableView() {

	/**
	 * Set only in getMovementFlags; while null, no layout branch in clearView, onChildDraw or
	 * onSelectedChanged runs.
	 */
	private var mLayoutManager: RecyclerView.LayoutManager? = null
	var mHaveOffset = false
	/**
	 * The setter also copies the value into the companion field, which all instances share, so the
	 * last assigned value wins there.
	 */
	var mDragElevation: Float = 0F
		set(value) {
			field = value
			sgDragElevation = mDragElevation
		}

	private var mScaleInterpolatorStart = PathInterpolator(0.25f, 0f, 0f, 1f)
	private var mShadowInterpolatorStart = PathInterpolator(0.33f, 0.00f, 0.66f, 1.00f)
	protected var mShadowInterpolatorEnd = PathInterpolator(0.33f, 0.00f, 0.66f, 1.00f)
	private var mValueAnimator: ValueAnimator? = null
	/**
	 * Set to gained or lost in onSelectedChanged and put back to unchanged on the next
	 * onChildDraw.
	 */
	private var mSelectionStatus = SELECTION_UNCHANGED

	var mLimitVerticalDragArea = false

	init {
		// The default lift is 30 dp converted to pixels.
		mDragElevation = this.dp2px(context, 30f)
		sgDragElevation = mDragElevation
	}

	interface SwipeDragListener {
		fun onMove(fromPosition: Int, toPosition: Int)
		fun onItemDelete(positon: Int)
	}

	private fun dp2px(context: Context, dp: Float): Float {
		return CommonUtils.dipToPixelsContext(context, TypedValue.COMPLEX_UNIT_DIP, dp)
	}

	/**
	 * MoveX and MoveY are the dragged view's current left and top. A target qualifies per drag
	 * direction when the dragged view has passed far enough into it, and the score measures that
	 * overlap; the largest score over all directions wins, and null means no swap. Example,
	 * dragging right: selected left 0 and width 100 moved to MoveX 60 gives a right edge of 160; a
	 * target whose right edge is 150 gives mDiff -10 and score 10.
	 */
	override fun chooseDropTarget(selected: ViewHolder, dropTargets: MutableList<out ViewHolder>,
																MoveX: Int, MoveY: Int): ViewHolder? {
		val mSelectedRight = MoveX + selected.itemView.width
		val mSelectedBottom = MoveY + selected.itemView.height
		// The sign of each difference gives the drag direction on that axis; a zero difference
		// skips both checks for that axis.
		val diffX = MoveX - selected.itemView.left
		val diffY = MoveY - selected.itemView.top
		val size = dropTargets.size
		var winner: ViewHolder? = null
		// Starts below any possible score, since every qualifying score is at least 1.
		var winnerScore = -1
		for (i in 0 until size) {
			val target = dropTargets[i]
			if (diffX > 0) {
				val mDiff = target.itemView.right - mSelectedRight
				if (mDiff < 0 && target.itemView.right > selected.itemView.right) {
					val curScore = abs(mDiff)
					if (curScore > winnerScore) {
						winnerScore = curScore
						winner = target
					}
				}
			}
			if (diffX < 0) {
				val mDiff = target.itemView.left - MoveX
				if (mDiff > 0 && target.itemView.left < selected.itemView.left) {
					val curScore = abs(mDiff)
					if (curScore > winnerScore) {
						winnerScore = curScore
						winner = target
					}
				}
			}

			if (diffY < 0) {
				// Upward: the dragged top must lie within half a target height of the target's
				// top. Example: target top 0 and height 100 with MoveY 30 gives 30 - 50 = -20, so
				// the score is 20.
				val mDiff = abs(target.itemView.top - MoveY) - target.itemView.height / 2
				if (mDiff < 0 && target.itemView.top - target.itemView.height / 2 < selected.itemView.top) {
					val curScore = abs(mDiff)
					if (curScore > winnerScore) {
						winnerScore = curScore
						winner = target
					}
				}
			}

			if (diffY > 0) {
				val mDiff = abs(target.itemView.bottom - mSelectedBottom) - target.itemView.height / 2
				if (mDiff < 0 && target.itemView.bottom + target.itemView.height / 2 > selected.itemView.bottom) {
					val curScore = abs(mDiff)
					if (curScore > winnerScore) {
						winnerScore = curScore
						winner = target
					}
				}
			}
		}

		return winner
	}

	/**
	 * Cancelling a forward animation does not reset translationZ, because its listener acts only
	 * on reverse runs, so the grid reset is done here by hand. Translation is always zeroed so the
	 * view returns to its laid-out position.
	 */
	override fun clearView(recyclerView: RecyclerView, viewHolder: ViewHolder) {
		val item = viewHolder.itemView
		if (mLayoutManager is GridLayoutManager ||
			mLayoutManager is StaggeredGridLayoutManager) {
			if (item.translationZ != 0f) {
				item.translationZ = 0f
			}
			mValueAnimator?.run {
				if (isRunning) {
					cancel()
				}
			}
			item.scaleX = 1f
			item.scaleY = 1f
		} else if (mLayoutManager is LinearLayoutManager) {
			item.elevation = 0f
		}
		item.translationX = 0f
		item.translationY = 0f
	}

	/**
	 * translationZ is set before scaling so the lifted item draws above its neighbours. The item
	 * scales from 1 to 1.15 over 350 ms; a reverse run plays from 1.15 down to 1, and its listener
	 * clears translationZ.
	 */
	private fun executeScaleAnimation(view: ViewHolder?, reverse: Boolean) {
		if (view != null) {
			val item: View = view.itemView
			item.translationZ = mDragElevation
			mValueAnimator?.run {
				if (isRunning) {
					cancel()
				}
			}
			val valueAnimator = ValueAnimator.ofFloat(1f, 1.15f)
			mValueAnimator = valueAnimator
			valueAnimator.interpolator = mScaleInterpolatorStart
			valueAnimator.duration = START_DRAG_SCALE_ANIMATION_DURATION.toLong()
			valueAnimator.addUpdateListener { value ->
				val scale: Float = value.animatedValue as Float
				// The pivot is reset to the centre on every frame so the item grows evenly around
				// its middle.
				item.pivotX = (item.width / 2).toFloat()
				item.pivotY = (item.height / 2).toFloat()
				item.scaleX = scale
				item.scaleY = scale
			}
			valueAnimator.addListener(ScaleAnimatorListener(reverse, item))
			if (reverse) {
				valueAnimator.reverse()
			} else {
				valueAnimator.start()
			}

		}
	}

	override fun getAnimationDuration(recyclerView: RecyclerView, animationType: Int,
																		animateDx: Float, animateDy: Float): Long {
		// Every animation type uses 300 ms.
		return START_DRAG_ANIMATION_DURATION.toLong()
	}

	override fun getMoveThreshold(viewHolder: ViewHolder): Float {
		return 0.5f
	}

	override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: ViewHolder): Int {
		val layoutManager = recyclerView.layoutManager
		mLayoutManager = layoutManager
		val dragFlags: Int = when {
			layoutManager is GridLayoutManager ||
				layoutManager is StaggeredGridLayoutManager -> {
				// Grids can reorder in both axes; linear and any other layout only vertically.
				ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or
					ItemTouchHelper.RIGHT
			}
			layoutManager is LinearLayoutManager -> {
				ItemTouchHelper.UP or ItemTouchHelper.DOWN
			}
			else -> {
				ItemTouchHelper.UP or ItemTouchHelper.DOWN
			}
		}
		return makeMovementFlags(dragFlags, ItemTouchHelper.END)
	}

	override fun haveOffset(): Boolean {
		return mHaveOffset
	}

	override fun interpolateOutOfBoundsScroll(recyclerView: RecyclerView, viewSize: Int,
																						viewSizeOutOfBounds: Int, totalSize: Int,
																						msSinceStartScroll: Long): Int {
		// Scrolls a fixed 6 px per step in the overflow direction, regardless of time or size: -40
		// px out of bounds gives -6, and 0 gives 0.
		return 6 * sign(viewSizeOutOfBounds.toDouble()).toInt()
	}

	override fun isItemViewSwipeEnabled(): Boolean {
		return false
	}

	override fun isLongPressDragEnabled(): Boolean {
		return true
	}

	override fun limitVerticalDragArea(): Boolean
			= throw NullPointerException()

	override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: ViewHolder,
													 dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
		val item = viewHolder.itemView
		// While the finger is down, grid items are held at translationZ 2; linear items keep the
		// elevation from the shadow animation.
		if (isCurrentlyActive) {
			when {
				mLayoutManager is GridLayoutManager -> {
					item.translationZ = 2f
				}
				mLayoutManager is StaggeredGridLayoutManager -> {
					item.translationZ = 2f
				}
				mLayoutManager is LinearLayoutManager -> {
				}
			}
		}
		// Follows the finger offsets; clearView puts them back to 0.
		item.translationX = dX
		item.translationY = dY

		if (mSelectionStatus != SELECTION_UNCHANGED) {
			mSelectionStatus = SELECTION_UNCHANGED
		}

	}

	override fun onMove(recyclerView: RecyclerView, viewHolder: ViewHolder, target: ViewHolder): Boolean {
		// Returning true makes ItemTouchHelper treat every proposed swap as done, so the data is
		// reordered only through the listener.
		helperCallback.onMove(viewHolder.adapterPosition, target.adapterPosition)
		return true
	}

	override fun onSelectedChanged(viewHolder: ViewHolder?, actionState: Int) {
		// The base class handles the state change first, then the pickup animation is chosen by
		// layout.
		super.onSelectedChanged(viewHolder, actionState)
		when (actionState) {
			ItemTouchHelper.ACTION_STATE_IDLE -> {
				mSelectionStatus = SELECTION_LOST
			}
			ItemTouchHelper.ACTION_STATE_DRAG -> {
				mSelectionStatus = SELECTION_GAINED
				when {
					mLayoutManager is GridLayoutManager -> {
						executeScaleAnimation(viewHolder, false)
					}
					mLayoutManager is StaggeredGridLayoutManager -> {
						executeScaleAnimation(viewHolder, false)
					}
					mLayoutManager is LinearLayoutManager -> {
						executeShowShadowAnimation(viewHolder, false)
					}
				}
			}
		}
	}

	override fun onSwiped(viewHolder: ViewHolder, swipeDir: Int) {
		helperCallback.onItemDelete(viewHolder.adapterPosition)
	}

	private fun executeShowShadowAnimation(view: ViewHolder?, reverse: Boolean) {
		if (view != null) {
			val sdkVersion = Build.VERSION.SDK_INT
			val item: View = view.itemView
			// outlineSpotShadowColor exists only from API 28, hence the version check.
			if (sdkVersion >= Build.VERSION_CODES.P) {
				item.outlineSpotShadowColor = item.context.getColor(R.color.os_shadow_color)
			}
			mValueAnimator?.run {
				if (isRunning) {
					cancel()
				}
			}
			// Elevation rises from 0 to mDragElevation in 300 ms; a reverse run falls back and its
			// listener zeroes elevation.
			val valueAnimator = ValueAnimator.ofFloat(0f, mDragElevation)
			mValueAnimator = valueAnimator
			valueAnimator.interpolator = mShadowInterpolatorStart
			valueAnimator.duration = START_DRAG_ANIMATION_DURATION.toLong()
			valueAnimator.addUpdateListener { value -> item.elevation = value.animatedValue as Float }
			valueAnimator.addListener(ShadowAnimatorListener(reverse, item))
			if (reverse) {
				valueAnimator.reverse()
			} else {
				valueAnimator.start()
			}
		}
	}

	companion object {
		private const val TAG = "OSRecycleItemTouch"

		/**
		 * Shared by all instances; it holds the most recently assigned drag elevation.
		 */
		private var sgDragElevation = 0f

		/**
		 * Durations are in milliseconds.
		 */
		const val START_DRAG_ANIMATION_DURATION = 300
		const val START_DRAG_SCALE_ANIMATION_DURATION = 350
		const val END_DRAG_ANIMATION_DURATION = 300

		/**
		 * Selection states used by mSelectionStatus.
		 */
		private const val SELECTION_UNCHANGED = -1
		private const val SELECTION_LOST = 0
		private const val SELECTION_GAINED = 1
	}
}
