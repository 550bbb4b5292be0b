/*
 * Sets per-item spacing for a horizontal dock menu list, with no edge spacing by default; drawing
 * the line itself is left to DividerItemDecoration.
 */
package com.transsion.xlauncher.dockmenu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

/**
 * dockMenu的分割线实现
 *
 */
public class DockMenuDivider extends DividerItemDecoration {

    /**
     * 上下左右分割线
     */
    private int dividerLeft;
    private int dividerTop;
    private int dividerRight;
    private int dividerBottom;

    /**
     * 记录方向
     */
    private int orientation;

    /**
     * 是否每个item前都需要进行直线的分割，包括第一个
     */
    private boolean edgeDividerEnabled;


    /**
     * If the widget_menu_divider drawable cannot be found, the parent's default divider drawable
     * stays in place.
     */
    public DockMenuDivider(Context context, int orientation) {
        super(context, orientation);
        this.orientation = orientation;
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.widget_menu_divider);
        if (drawable != null) {
            setDrawable(drawable);
        }
    }

    /**
     * 是否需要边界分割线
     */
    public void setEdgeDividerEnabled(boolean edgeDividerEnabled) {
        this.edgeDividerEnabled = edgeDividerEnabled;
    }

    /**
     * With insets (0, 0, 8, 0) and edges on, item 0 gets 8 on both sides and the other items get 8
     * on the right. With edges off, every item but the last gets 8 on the right, and the last gets
     * none. A vertical orientation always gets zero offsets.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Needs an adapter set on parent, since getAdapter is called without a null check.
        int last = parent.getAdapter().getItemCount() - 1;
        boolean canLinearDrawLine = position != last;


        if (orientation == DividerItemDecoration.HORIZONTAL && edgeDividerEnabled) {
            // 横向,需要绘制最前面的线
            if (position == 0) {
                outRect.set(dividerRight, dividerTop, dividerRight, dividerBottom);
            } else {
                outRect.set(dividerLeft, dividerTop, dividerRight, dividerBottom);
            }
        } else if (orientation == DividerItemDecoration.HORIZONTAL && canLinearDrawLine) {
            // 横向,正常绘制
            outRect.set(dividerLeft, dividerTop, dividerRight, dividerBottom);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    public void setDividerInsets(int left, int top, int right, int bottom) {
        dividerLeft = left;
        dividerRight = right;
        dividerTop = top;
        dividerBottom = bottom;
        // Clears the edge flag, so setEdgeDividerEnabled must be called after this to keep edges
        // on.
        edgeDividerEnabled = false;
    }

}
