package com.bravotix.zeroscreen.adpter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import java.util.ArrayList;
import java.util.List;

/**
 * An item animator whose subclass says how a card is added, moved and removed. Removals run
 * first, then moves, then additions; changes are not animated. Each animation ends through one of
 * the listener adapters below, which reset the view and report the end.
 */
public abstract class BaseItemAnimator extends SimpleItemAnimator {
    private final List<RecyclerView.ViewHolder> pendingRemovals = new ArrayList<>();
    private final List<RecyclerView.ViewHolder> pendingAdditions = new ArrayList<>();
    private final List<MoveInfo> pendingMoves = new ArrayList<>();
    final List<RecyclerView.ViewHolder> running = new ArrayList<>();

    private static class MoveInfo {
        final RecyclerView.ViewHolder holder;
        final int fromX;
        final int fromY;

        MoveInfo(RecyclerView.ViewHolder holder, int fromX, int fromY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
        }
    }

    protected abstract void doAnimateAddImpl(RecyclerView.ViewHolder holder);

    protected abstract void doAnimateMoveImpl(RecyclerView.ViewHolder holder, int fromX, int fromY);

    protected abstract void doAnimateRemoveImpl(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        pendingRemovals.add(holder);
        return true;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        endAnimation(holder);
        holder.itemView.setAlpha(0f);
        pendingAdditions.add(holder);
        return true;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        View view = holder.itemView;
        fromX += (int) view.getTranslationX();
        fromY += (int) view.getTranslationY();
        endAnimation(holder);
        int deltaX = toX - fromX;
        int deltaY = toY - fromY;
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }
        view.setTranslationX(-deltaX);
        view.setTranslationY(-deltaY);
        pendingMoves.add(new MoveInfo(holder, fromX, fromY));
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                                 int fromLeft, int fromTop, int toLeft, int toTop) {
        dispatchChangeFinished(oldHolder, true);
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        return false;
    }

    @Override
    public void runPendingAnimations() {
        for (RecyclerView.ViewHolder holder : pendingRemovals) {
            running.add(holder);
            dispatchRemoveStarting(holder);
            doAnimateRemoveImpl(holder);
        }
        pendingRemovals.clear();
        for (MoveInfo move : pendingMoves) {
            running.add(move.holder);
            dispatchMoveStarting(move.holder);
            move.holder.itemView.animate().translationX(0).translationY(0);
            doAnimateMoveImpl(move.holder, move.fromX, move.fromY);
        }
        pendingMoves.clear();
        for (RecyclerView.ViewHolder holder : pendingAdditions) {
            running.add(holder);
            dispatchAddStarting(holder);
            doAnimateAddImpl(holder);
        }
        pendingAdditions.clear();
    }

    @Override
    public void endAnimation(@NonNull RecyclerView.ViewHolder holder) {
        holder.itemView.animate().cancel();
        if (pendingRemovals.remove(holder)) {
            dispatchRemoveFinished(holder);
        }
        if (pendingAdditions.remove(holder)) {
            holder.itemView.setAlpha(1f);
            dispatchAddFinished(holder);
        }
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            if (pendingMoves.get(i).holder == holder) {
                pendingMoves.remove(i);
                holder.itemView.setTranslationX(0);
                holder.itemView.setTranslationY(0);
                dispatchMoveFinished(holder);
            }
        }
        dispatchFinishedWhenDone();
    }

    @Override
    public void endAnimations() {
        for (RecyclerView.ViewHolder holder : new ArrayList<>(running)) {
            holder.itemView.animate().cancel();
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingRemovals)) {
            endAnimation(holder);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(pendingAdditions)) {
            endAnimation(holder);
        }
        for (MoveInfo move : new ArrayList<>(pendingMoves)) {
            endAnimation(move.holder);
        }
        dispatchAnimationsFinished();
    }

    @Override
    public boolean isRunning() {
        return !pendingRemovals.isEmpty() || !pendingAdditions.isEmpty() || !pendingMoves.isEmpty()
                || !running.isEmpty();
    }

    /** Called by the listener adapters when an animation of the holder ended. */
    void onAnimationDone(RecyclerView.ViewHolder holder) {
        running.remove(holder);
        dispatchFinishedWhenDone();
    }

    private void dispatchFinishedWhenDone() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /** Ends an addition: the card is fully shown. */
    protected class DefaultAddAnimatorListenerAdapter extends AnimatorListenerAdapter {
        private final RecyclerView.ViewHolder holder;

        public DefaultAddAnimatorListenerAdapter(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            holder.itemView.setAlpha(1f);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            holder.itemView.animate().setListener(null);
            holder.itemView.setAlpha(1f);
            dispatchAddFinished(holder);
            onAnimationDone(holder);
        }
    }

    /** Ends a move: the card stands at its new place. */
    protected class DefaultMoveAnimatorListenerAdapter extends AnimatorListenerAdapter {
        private final RecyclerView.ViewHolder holder;
        private final int fromX;
        private final int fromY;

        public DefaultMoveAnimatorListenerAdapter(RecyclerView.ViewHolder holder, int fromX, int fromY) {
            this.holder = holder;
            this.fromX = fromX;
            this.fromY = fromY;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            holder.itemView.setTranslationX(0);
            holder.itemView.setTranslationY(0);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            holder.itemView.animate().setListener(null);
            holder.itemView.setTranslationX(0);
            holder.itemView.setTranslationY(0);
            dispatchMoveFinished(holder);
            onAnimationDone(holder);
        }
    }

    /** Ends a removal: the view is made visible again for reuse. */
    protected class DefaultRemoveAnimatorListenerAdapter extends AnimatorListenerAdapter {
        private final RecyclerView.ViewHolder holder;

        public DefaultRemoveAnimatorListenerAdapter(RecyclerView.ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            holder.itemView.animate().setListener(null);
            holder.itemView.setAlpha(1f);
            dispatchRemoveFinished(holder);
            onAnimationDone(holder);
        }
    }
}
