/*
 * Connects an ItemTouchHelper to a SpannedGridController. A long press starts a drag in any of the
 * four directions, and each step of the drag is passed to the controller by layout position.
 * Swiping is turned off.
 */
package com.transsion.widget.spangrid;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

class DragCallback extends ItemTouchHelper.Callback {

    final SpannedGridController controller;

    DragCallback(SpannedGridController controller) {
        this.controller = controller;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The drag flags allow up, down, left and right. The swipe flags are 0, so no swipe
        // direction is accepted.
        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP |
                ItemTouchHelper.DOWN |
                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The controller's boolean result tells ItemTouchHelper whether the move was accepted.
        return controller.onItemMove(source.getLayoutPosition(), target.getLayoutPosition());
    }
}
