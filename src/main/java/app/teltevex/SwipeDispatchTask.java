/*
 * Delivers onSwiped for one swiped holder only after the RecyclerView's item animator and every
 * tracked item animation have finished. Until then it posts itself back to the view and checks
 * again. It stops without calling back once the view is null or detached, the holder is marked
 * pendingCleanup, or the holder's adapter position is -1.
 */
package app.teltevex;

import androidx.recyclerview.widget.RecyclerView;

class SwipeDispatchTask extends Object implements Runnable {
    final SwipeItemHelper.ItemAnimation holder;
    final int position;
    final SwipeItemHelper helper;

    SwipeDispatchTask(SwipeItemHelper helper, SwipeItemHelper.ItemAnimation  holderRef, int position) {
        super();
        this.helper = helper;
        this.holder = holderRef;
        this.position = position;
    }

    public void run() {
        // -1 is RecyclerView.NO_POSITION, meaning the holder no longer has an adapter position to
        // report.
        if (this.helper.recyclerView != null && this.helper.recyclerView.isAttachedToWindow() && !this.holder.pendingCleanup && this.holder.viewHolder.getAdapterPosition() != -1) {
            RecyclerView.ItemAnimator itemAnimator = this.helper.recyclerView.getItemAnimator();
            // Passing null to isRunning only asks the question and registers no finish listener.
            if (itemAnimator == null || !itemAnimator.isRunning(null)) {
                // Dispatch only once every item animation has ended
                boolean hasActiveAnimation = false;
                int size = this.helper.itemAnimations.size();
                for (int i = 0; i < size; i++) {
                    if (!this.helper.itemAnimations.get(i).ended) {
                        hasActiveAnimation = true;
                        break;
                    }
                }
                if (!hasActiveAnimation) {
                    // Passes the position captured at construction, not a fresh adapter position.
                    this.helper.callback.onSwiped(this.holder.viewHolder, this.position);
                    return;
                }
            }
            // Reached when either animation check fails; the task is posted again and repeats
            // these checks on its next run.
            this.helper.recyclerView.post(this);
        }
    }
}
