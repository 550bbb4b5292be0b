/*
 * Fades cards in when RecyclerView adds them and out when it removes them, and runs a 300 ms eased
 * animation when it moves them, all through the item view's property animator. BaseItemAnimator
 * calls these three hooks. Each hook passes the holder, and for moves the starting offsets, to a
 * listener adapter defined in that base class.
 */
package com.bravotix.zeroscreen.adpter;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.util.ZLog;

public class CardItemAnimator extends BaseItemAnimator {
    private final String TAG = "CardItemAnimator";
    /**
     * Both fade curves run over 250 ms. The add curve is a symmetric ease-in-out, and the remove
     * curve mirrors its control points, so it changes fastest at the start and end.
     */
    private final Interpolator ADD_CARD_INTERPOLATOR = new PathInterpolator(0.33f, 0.0f, 0.66f, 1.0f);
    private final Interpolator REMOVE_CARD_INTERPOLATOR = new PathInterpolator(0.66f, 0.0f, 0.33f, 1.0f);
    /**
     * The move curve rises steeply at first and then decelerates for a long time, so most of the
     * motion happens early in the 300 ms.
     */
    private final Interpolator REMOVE_MOVE_INTERPOLATOR = new PathInterpolator(0.25f, 0.0f, 0.0f, 1.0f);
    private final int ALPHA_SIZE = 1;
    private final int ADD_DURATION = 250;
    private final int REMOVE_DURATION = 250;
    private final int MOVEDURATION = 300;

    @Override
    protected void doAnimateAddImpl(RecyclerView.ViewHolder holder) {
        ZLog.d(TAG, "doAnimateAddImpl");

        // The fade ends at alpha 1, which is fully opaque, and starts from whatever alpha the view
        // currently has.
        holder.itemView.animate()
                .setInterpolator(ADD_CARD_INTERPOLATOR)
                .alpha(ALPHA_SIZE)
                .setDuration(ADD_DURATION)
                .setListener(new DefaultAddAnimatorListenerAdapter(holder))
                .start();
    }

    @Override
    protected void doAnimateMoveImpl(RecyclerView.ViewHolder holder, int fromX, int fromY) {
        ZLog.d(TAG, "doAnimateMoveImpl");

        // No target property is set here. Only the curve, the duration and the listener that
        // receives fromX and fromY are configured before start.
        holder.itemView.animate()
                .setInterpolator(REMOVE_MOVE_INTERPOLATOR)
                .setDuration(MOVEDURATION)
                .setListener(new DefaultMoveAnimatorListenerAdapter(holder, fromX, fromY))
                .start();
    }

    @Override
    protected void doAnimateRemoveImpl(RecyclerView.ViewHolder holder) {
        ZLog.d(TAG, "doAnimateRemoveImpl");

        // The fade ends at alpha 0, which leaves the removed view invisible.
        holder.itemView.animate()
                .setInterpolator(REMOVE_CARD_INTERPOLATOR)
                .alpha(0.0F)
                .setDuration(REMOVE_DURATION)
                .setListener(new DefaultRemoveAnimatorListenerAdapter(holder))
                .start();
    }
}
