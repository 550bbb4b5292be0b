/*
 * Draws thin separators between the children of a RecyclerView and reserves room for them under
 * each item. One constructor takes the theme's list-divider drawable; the other also adds a faint
 * filled paint in a chosen color, and the two are drawn in the same bounds when both exist.
 * getItemOffsets always adds dividerSize at the bottom of every item, and onDraw picks one of two
 * passes by orientation. The inset and whether the last child gets a line can be changed by
 * setters before the next draw.
 */
package com.transsion.xlauncher.hide;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

public class HideAppsDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Attribute set resolved against the context theme to fetch the platform list divider
     * drawable.
     */
    private static final int[] dividerAttrs = {android.R.attr.listDivider};
    /**
     * Theme divider; may be null if the theme defines none, in which case only the paint (if any)
     * is drawn.
     */
    private Drawable divider;
    /**
     * Only created by the four-argument constructor; null otherwise, so the filled-rectangle pass
     * is skipped.
     */
    private Paint dividerPaint;

    private int marginHorizontal = 0;  //Drawable divider horizontal margin
    private int orientation;
    /**
     * Thickness in pixels of each divider and of the bottom offset given to every item.
     */
    private int dividerSize = 2;

    /**
     * Nothing in the shown code sets this to true.
     */
    private boolean drawTopDivider = false;
    private boolean drawLastDivider = true;

    public HideAppsDividerDecoration(Context context, int orientation) {
        // Only the two RecyclerView orientation constants are accepted; any other value throws
        // IllegalArgumentException.
        if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
            throw new IllegalArgumentException("请输入正确的参数！");
        }
        this.orientation = orientation;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Inset from both sides, read in pixels from the dimension resource and truncated to int.
        marginHorizontal = (int) context.getResources().getDimension(R.dimen.hide_select_page_margin_start_end);

        // The TypedArray must be recycled after reading index 0, which is why the drawable is
        // copied out first.
        final TypedArray a = context.obtainStyledAttributes(dividerAttrs);
        divider = a.getDrawable(0);
        a.recycle();
    }

    public HideAppsDividerDecoration(Context context, int orientation, int dividerSize, @ColorInt int dividerColor) {
        this(context, orientation);
        // Sizes of zero or below are clamped to 1 pixel.
        this.dividerSize = Math.max(dividerSize, 1);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(dividerColor);
        // Fixed alpha replaces any alpha in dividerColor: 0.02 × 255 = 5.1, truncated to 5 out of
        // 255.
        dividerPaint.setAlpha((int) (0.02f * 255));
        dividerPaint.setStyle(Paint.Style.FILL);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        marginHorizontal = (int) context.getResources().getDimension(R.dimen.hide_select_page_margin_start_end);
    }

    public void setMarginHorizontal(int marginHorizontal) {
        this.marginHorizontal = marginHorizontal;
    }

    public void setDrawLastDivider(boolean drawLastDivider) {
        this.drawLastDivider = drawLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Overwrites whatever the superclass set, so every item, in either orientation, gets only
        // a bottom gap of dividerSize.
        outRect.set(0, 0, 0, dividerSize);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == RecyclerView.VERTICAL) {
            drawVerticalDividers(c, parent);
        } else {
            drawHorizontalDividers(c, parent);
        }
    }

    /**
     * Draws full-width lines under each child, inset by padding and marginHorizontal; e.g. width
     * 1080, no padding, margin 48 gives x from 48 to 1032.
     */
    private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft() + marginHorizontal;
        int right = parent.getMeasuredWidth() - parent.getPaddingRight() - marginHorizontal;

        // With drawLastDivider false the last child is skipped; with no children this is -1 and
        // the loop does not run.
        final int childCount = drawLastDivider ? parent.getChildCount() : parent.getChildCount() - 1;
        View child;
        RecyclerView.LayoutParams params;
        int top;
        int bottom;
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line starts just below the child plus its bottom margin, filling the gap
            // reserved by getItemOffsets.
            top = child.getBottom() + params.bottomMargin;
            bottom = top + dividerSize;
            if (divider != null) {
                // The optional top line is drawn once, at y 0 to dividerSize of the canvas, before
                // the first child's own line.
                if (i == 0 && drawTopDivider) {
                    // 绘制顶部的dividerSize, 顶部top bottom的dp
                    int dpTop = 0;
                    int dpBottom = dpTop + dividerSize;
                    divider.setBounds(left, dpTop, right, dpBottom);
                    divider.draw(canvas);
                    if (dividerPaint != null) {
                        canvas.drawRect(left, dpTop, right, dpBottom, dividerPaint);
                    }
                }
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            // The paint rectangle is drawn over the drawable in the same bounds, so both show when
            // both exist.
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }

    /**
     * Draws a line of dividerSize width to the right of every child, spanning the parent's height
     * inside its top and bottom padding; no child is skipped here.
     */
    private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        View child;
        RecyclerView.LayoutParams params;
        int left;
        int right;
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            left = child.getRight() + params.rightMargin;
            right = left + dividerSize;
            if (divider != null) {
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
            if (dividerPaint != null) {
                canvas.drawRect(left, top, right, bottom, dividerPaint);
            }
        }
    }
}
