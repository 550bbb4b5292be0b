/*
 * Sets up a RecyclerView as a spanned grid. It installs a layout manager built from a SpanLookup,
 * adds spacing decoration, turns long-press dragging on and off, and passes the corner radius and
 * drag moves to the adapter. The spacing decoration reads spanLookup and layoutManager, so
 * setSpanLookup must be called before items are laid out with spacing set. Moves come from
 * DragCallback through onItemMove and reach the adapter only if it implements ItemMoveListener.
 */
package com.transsion.widget.spangrid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.util.ZLog;

public class SpannedGridController implements ItemMoveListener {
    private static final String TAG = "f";
    private final Context context;
    private final RecyclerView recyclerView;
    private ItemTouchHelper touchHelper;
    private ItemSpacingDecoration spacingDecoration;
    private SpannedGridLayoutManager layoutManager;
    private SpanLookup spanLookup;

    public SpannedGridController(Context context,
            @NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = context;
    }

    public void refreshLayout() {
        if (recyclerView != null) {
            recyclerView.requestLayout();
        }
    }

    public void setAdapter(@Nullable SpannedGridAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * The helper is created once and reused. Disabling detaches it by attaching it to null, and
     * enabling again reattaches the same helper.
     */
    public void setDragEnabled(boolean dragEnabled) {
        if (dragEnabled && recyclerView != null) {
            if (touchHelper == null) {
                DragCallback dragCallback = new DragCallback(this);
                touchHelper = new ItemTouchHelper(dragCallback);
            }
            touchHelper.attachToRecyclerView(recyclerView);
        } else {
            if (touchHelper != null) {
                touchHelper.attachToRecyclerView(null);
            }
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    public void setCornerRadius(float radius) {
        // Only a SpannedGridAdapter receives the radius, and notifyDataSetChanged then rebinds
        // every item. Other adapters are left untouched.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof SpannedGridAdapter) {
            ((SpannedGridAdapter) adapter).updateRadius(radius);
            adapter.notifyDataSetChanged();
        }
    }

    public void setItemSpacing(int spaceX, int spaceY) {
        // Removes the previous decoration first so that repeated calls replace the offsets instead
        // of adding to them.
        if (spacingDecoration != null) {
            recyclerView.removeItemDecoration(spacingDecoration);
        }
        spacingDecoration = new ItemSpacingDecoration(spaceX, spaceY);
        recyclerView.addItemDecoration(spacingDecoration);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSpanLookup(@NonNull SpanLookup spanLookup, int spanCount) {
        // Each call builds a new layout manager and resets its scroll to position 0 before it
        // replaces the RecyclerView's layout manager.
        this.spanLookup = spanLookup;
        layoutManager = new SpannedGridLayoutManager(context, spanLookup, spanCount);
        layoutManager.scrollToPosition(0);
        ZLog.i(TAG, "updateScrollPosition position 0");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Returns true whenever the adapter implements ItemMoveListener, whatever the adapter
        // itself returns. DragCallback passes this result on to ItemTouchHelper.
        if (adapter instanceof ItemMoveListener) {
            ((ItemMoveListener) adapter).onItemMove(fromPosition, toPosition);
            return true;
        }
        return false;
    }

    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int columnSpacing;
        private int rowSpacing;

        public ItemSpacingDecoration(int columnSpacing, int rowSpacing) {
            this.columnSpacing = columnSpacing;
            this.rowSpacing = rowSpacing;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            outRect.bottom = 0;
            final int position = parent.getChildAdapterPosition(view);

            if (position < 0) {
                return;
            }

            if (position > 0) {
                outRect.top = rowSpacing;
            }

            if (position > 0) {
                outRect.top = rowSpacing;
            }

            // Only the left and right offsets depend on the span, and they stay unchanged when the
            // lookup returns null.
            SpanSize spanSize = spanLookup.lookupSpan(position);

            if (spanSize != null) {
                int spanCount = layoutManager.getSpanCount();

                boolean isFullSize;

                if (spanSize.span < spanCount) {
                    // Replays the spans of every earlier position to find this item's place in its
                    // row. spanIndex adds up spans and restarts at the span of an item that
                    // overflows. Example: with spanCount 4 and earlier spans 2, 2, 1, the index
                    // runs 2, 4, then 5 > 4 resets it to 1. A new span of 2 then fits (1+2 ≤ 4).
                    // Each call does work in proportion to the position.
                    int spanIndex = 0;
                    for (int i = 0; i < position; i++) {
                        SpanSize size = spanLookup.lookupSpan(i);
                        if (size != null) {
                            spanIndex += size.span;
                            if (spanIndex > spanCount) {
                                spanIndex = size.span;
                            }
                        }
                    }
                    isFullSize = spanIndex == 0 || spanIndex + spanSize.span > spanCount;
                } else {
                    isFullSize = true;
                }

                // Items that lead a row, or that do not fit, get no left offset and half the
                // column spacing on the right, unless their span equals spanCount. Other items get
                // half the spacing on the left.
                if (isFullSize) {
                    outRect.left = 0;
                    outRect.right = spanSize.span != spanCount ? columnSpacing / 2 : 0;
                } else {
                    outRect.left = columnSpacing / 2;
                    outRect.right = 0;
                }
            }
        }
    }
}
