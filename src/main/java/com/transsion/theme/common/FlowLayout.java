/*
 * View group that places its children left to right in rows. It wraps to a new row when the next
 * child would overrun the right padding, and mirrors positions for right-to-left locales.
 * onMeasure measures each visible child and runs the wrapping walk to find the total height.
 * onLayout repeats the same walk with the measured sizes, so the rows match. The item and row gaps
 * default to dimension resources and can be overridden by styled attributes.
 */
package com.transsion.theme.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeStyleables;

import java.util.Locale;

public class FlowLayout extends ViewGroup {
    /**
     * Gap in pixels added after each child on a row.
     */
    private int horizontalSpacing;
    /**
     * Gap in pixels added between rows, on top of the previous row's height.
     */
    private int verticalSpacing;
    /**
     * Recomputed in every onLayout from the default locale, not from the view's own layout
     * direction.
     */
    private boolean rtl;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        Resources res = context.getResources();
        horizontalSpacing = res.getDimensionPixelSize(R.dimen.twelve_dp);
        verticalSpacing = res.getDimensionPixelSize(R.dimen.six_dp);

        // Attribute indices 0 and 3 of this group supply the horizontal and vertical spacing. The
        // resource values read just above are the fallbacks.
        TypedArray a = context.obtainStyledAttributes(
                attrs, ThemeStyleables.attrIdsGroup2);
        horizontalSpacing = a.getDimensionPixelSize(
                0, horizontalSpacing);
        verticalSpacing = a.getDimensionPixelSize(
                3, verticalSpacing);
        a.recycle();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int layoutDirection = TextUtils.getLayoutDirectionFromLocale(
                Locale.getDefault());
        rtl = (layoutDirection == View.LAYOUT_DIRECTION_RTL);
        // The full width is the right bound, so the wrap check adds right padding explicitly.
        int actualWidth = right - left;

        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int lineHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            // GONE children take no space and add no spacing, while INVISIBLE ones still occupy a
            // slot.
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            lineHeight = Math.max(childHeight, lineHeight);
            // Example: width 200, padding 8 on each side, spacing 12, children 80, 80 and 50 wide.
            // The first child is at 8, the second at 100, then childLeft becomes 192. For the
            // third, 192+50+8=250 exceeds 200, so it wraps to x=8.
            if ((childLeft + childWidth + getPaddingRight()) > actualWidth) {
                childLeft = getPaddingLeft();
                childTop += verticalSpacing + lineHeight;
                lineHeight = childHeight;
            }
            if (rtl) {
                // In RTL the same offsets are measured from the right edge. With width 200,
                // childLeft 8 and childWidth 80, the child spans 112 to 192.
                child.layout(actualWidth - childLeft - childWidth, childTop,
                        actualWidth - childLeft, childTop + childHeight);
            } else {
                child.layout(childLeft, childTop, childLeft + childWidth,
                        childTop + childHeight);
            }
            // Spacing is added after every child, so the next wrap check already includes the gap
            // before that child.
            childLeft += childWidth + horizontalSpacing;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();

        int rowHeight = 0;
        // With an unspecified or at-most width, this asks for 100 px, or the limit if it is
        // smaller. Only an exact spec makes the view take its full given size.
        int selfWidth = resolveSize(100, widthMeasureSpec);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE) {
                continue;
            }
            // Children are measured against this view's own specs with no padding deducted, so
            // each child's layout params decide its size.
            child.measure(getChildMeasureSpec(widthMeasureSpec, 0, child.getLayoutParams().width),
                    getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            rowHeight = Math.max(childHeight, rowHeight);
            // This must use the same rule as onLayout, or measured height and laid-out rows would
            // disagree.
            if ((childLeft + childWidth + getPaddingRight()) > selfWidth) {
                childLeft = getPaddingLeft();
                childTop += verticalSpacing + rowHeight;
                rowHeight = childHeight;
            }

            childLeft += childWidth + horizontalSpacing;
        }

        // With no visible children, the height is just the top plus the bottom padding.
        int selfHeight = childTop + rowHeight + getPaddingBottom();

        // An exact or at-most height spec can override the computed height.
        setMeasuredDimension(selfWidth,
                resolveSize(selfHeight, heightMeasureSpec));

    }
}
