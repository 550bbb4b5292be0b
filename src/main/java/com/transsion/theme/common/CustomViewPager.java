/*
 * A ViewPager that ignores the height spec it is offered and instead takes the natural height of
 * its tallest attached page, so the pager wraps its content vertically.
 */
package com.transsion.theme.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.transsion.theme.common.utils.DebugFlags;
import base.common.log.util.LogUtils;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Sizes the pager to the height of its tallest child.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        try {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Each child gets the pager's width spec but an UNSPECIFIED height, so it reports
                // its natural height rather than one capped by the parent.
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = child.getMeasuredHeight();
                if (h > height) {
                    height = h;
                }
            }
            // Children 120 and 300 px high give an EXACTLY 300 spec; with no children the pager is
            // measured at height 0.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } catch (Exception e) {
            // Errors while measuring are only logged, and only when DebugFlags.DEBUG is set.
            if (DebugFlags.DEBUG) {
                LogUtils.logError("onMeasure error=", e, "CustomViewPager");
            }
        }
    }
}
