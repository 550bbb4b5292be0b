/*
 * Reports when a scroll comes to rest with the last item fully visible, and reports every settle,
 * to the two subclass hooks. onScrolled records the direction of the latest movement.
 * onScrollStateChanged reads that flag on the switch to idle, so onReachedEnd fires only after a
 * downward scroll, and onScrollSettled fires on every idle switch.
 */
package com.transsion.flashapp.lobby.paging;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

abstract public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private boolean isScrollingDown = false;
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Log.d("onScrollStateChanged", "onScrollStateChanged: ");
        // The cast requires a LinearLayoutManager (or a subclass); any other manager throws
        // ClassCastException here.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (newState == RecyclerView.SCROLL_STATE_IDLE ) {
            if (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                if (isScrollingDown) {
                    onReachedEnd();
                }
            }
            onScrollSettled();
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Overwritten on every callback, so only the last delta counts; a zero dy clears the flag.
        isScrollingDown = dy > 0;
    }

    public abstract void onReachedEnd();
    public abstract void onScrollSettled();
}
