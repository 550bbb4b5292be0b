/*
 * Draws a divider drawable at the top of each row whose holder reports showsDivider, and reserves
 * the divider's height as a top offset for those rows. Both callbacks cast every child holder to
 * BaseViewHolder. Nothing is drawn and no offset is added until setDivider gives a non-null
 * drawable.
 */
package com.transsion.xlauncher.library.settingbase;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int dividerHeight;
    /**
     * Inset in pixels from both the left and the right edge of the list.
     */
    private int dividerPadding = 0;

    public DividerItemDecoration(int i) {
        this.dividerPadding = i;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (((BaseViewHolder) recyclerView.getChildViewHolder(view)).showsDivider()) {
            rect.top = this.dividerHeight;
        }
        Objects.requireNonNull((BaseViewHolder) recyclerView.getChildViewHolder(view));
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        if (this.divider != null) {
            int childCount = recyclerView.getChildCount();
            int width = recyclerView.getWidth();
            for (int i = 0; i < childCount; i++) {
                View childAt = recyclerView.getChildAt(i);
                if (((BaseViewHolder) recyclerView.getChildViewHolder(childAt)).showsDivider()) {
                    int layoutDirection = ViewCompat.getLayoutDirection(recyclerView);
                    // The divider runs from the child's top y down by its height. For example,
                    // padding 16, list width 720, y 200 and height 2 give bounds (16, 200, 704,
                    // 202).
                    int y = (int) childAt.getY();
                    this.divider.setBounds(this.dividerPadding, y, width - this.dividerPadding, this.dividerHeight + y);
                    this.divider.draw(canvas);
                }
                Objects.requireNonNull((BaseViewHolder) recyclerView.getChildViewHolder(childAt));
            }
        }
    }

    /**
     * A null drawable sets the height to zero, so getItemOffsets stops adding space and onDrawOver
     * draws nothing.
     */
    public void setDivider(Drawable drawable) {
        if (drawable != null) {
            this.dividerHeight = drawable.getIntrinsicHeight();
        } else {
            this.dividerHeight = 0;
        }
        this.divider = drawable;
    }
}
