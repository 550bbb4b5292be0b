/*
 * Adds vertical spacing between RecyclerView items and, when enabled, paints a separator line in
 * each gap. getItemOffsets reserves half the spacing above each item and half the spacing plus the
 * divider height below it; the first item gets no top offset and the last item gets no bottom
 * offset. onDraw then draws a ShapeDrawable line under every attached child except the last. The
 * divider height is read once from the dp_1 dimension and is used both for the offset and for the
 * drawn line.
 */
package com.transsion.telrinex.cardtemplate.engine.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.telrinex.cardtemplate.R;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacing;
    private final Context mContext;
    /**
     * Pixel size of the dp_1 dimension; it is added to each bottom offset and used as the line's
     * vertical extent.
     */
    private float dividerHeight;
    private final boolean mHasDivider;
    private int mOrientation = LinearLayout.VERTICAL;

    public SpacingItemDecoration(Context context, int spacing, boolean hasDivider) {
        mSpacing = spacing;
        mContext = context;
        mHasDivider = hasDivider;
        dividerHeight = context.getResources().getDimension(R.dimen.dp_1);
    }

    private Drawable drawDivider(Context context, float lineLength) {
        // ShapeDrawable translates the canvas to its bounds before calling the shape, so the line
        // runs from the bounds' top-left corner to lineLength across and dividerHeight down.
        return new ShapeDrawable(new Shape() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void draw(Canvas canvas, Paint paint) {
                paint.setColor(mContext.getColor(R.color.sdk_koluncard_area_separator_color));
                canvas.drawLine(0, 0, lineLength, dividerHeight, paint);
            }
        });
    }

    private void drawWithDivider(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops one short of childCount, so no line is drawn under the last attached child; with
        // zero or one child the loop does nothing.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            Drawable divider = drawDivider(mContext, child.getWidth());
            int top = child.getBottom() + params.bottomMargin;
            // Starting half the spacing below the child's bottom margin places the line in the
            // middle of the gap; e.g. bottom 200, margin 0, spacing 16 gives top 208.
            top += mSpacing / 2;
            final int bottom = top + divider.getIntrinsicHeight() + mSpacing;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Views not yet bound to an adapter position report -1, which falls through to the
        // middle-item branch.
        int position = parent.getChildAdapterPosition(view);
        // This holds the last index, not the count, and the adapter must be attached; with a
        // single item, position 0 takes the first branch and still gets a bottom offset.
        int itemCount = parent.getAdapter().getItemCount() - 1;

        if (position == 0) {
            outRect.top = 0;
            // Integer halving drops odd remainders: spacing 15 and a 3px divider give (int)(7 +
            // 3.0) = 10.
            outRect.bottom = (int) (mSpacing / 2 + dividerHeight);
        } else if (position == itemCount) {
            outRect.bottom = 0;
            outRect.top = mSpacing / 2;
        } else {
            outRect.bottom = (int) (mSpacing / 2 + dividerHeight);
            outRect.top = mSpacing / 2;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mHasDivider) {
            drawWithDivider(c, parent);
        }
    }
}
