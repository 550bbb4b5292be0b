/*
 * Page cell layout for the paged all-apps view that can paint a horizontal divider along the
 * bottom edge of one chosen child. setDividerChildIndex picks that child and creates or drops the
 * divider drawable, and draw paints the divider over the normal content on each frame. Clearing a
 * page removes its child views and resets its layer type to none.
 */
package com.android.launcher3.allappspane;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.android.launcher3.CellLayout;
import com.transsion.itel.launcher.R;

public class AppsCustomizeCellLayout extends CellLayout implements PageContent, View.OnClickListener {

    /**
     * -1 means no divider. draw only paints for indices above 0, so the child at index 0 never
     * gets one.
     */
    private int dividerChildIndex = -1;
    private Drawable dividerDrawable;
    private int dividerHeight;

    public AppsCustomizeCellLayout(Context context) {
        this(context, null);
    }
    public AppsCustomizeCellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public AppsCustomizeCellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    @Override
    public void clearChildren() {
        removeAllViews();
        setLayerType(LAYER_TYPE_NONE, null);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Draw the divider along the bottom of the divider child.
        if (dividerChildIndex > 0 && dividerDrawable != null && getShortcutsAndWidgets().getChildAt(dividerChildIndex) != null) {
            // The divider sits inside the child's bounds. For example, with a child bottom of 200
            // and a divider height of 2, it covers y 198 to 200 across the full width.
            int bottomY = getShortcutsAndWidgets().getChildAt(dividerChildIndex).getBottom();
            dividerDrawable.setBounds(0, bottomY - dividerHeight, getWidth(), bottomY);
            dividerDrawable.draw(canvas);
        }
    }

    @Override
    public int getPageChildCount() {
        return getChildCount();
    }

    public void setDividerChildIndex(int index) {
        dividerChildIndex = index;
        // The drawable and its height are created on the first non-negative index and reused for
        // later indices. A negative index drops the drawable, so draw paints nothing.
        if (index >= 0 && dividerDrawable == null) {
            dividerDrawable = new ColorDrawable(
                    ContextCompat.getColor(getContext(), R.color.os_scrollbar_thumb_color));
            dividerHeight = getResources().getDimensionPixelOffset(R.dimen.divider_height);
        } else if (index < 0) {
            dividerDrawable = null;
        }
    }
}
