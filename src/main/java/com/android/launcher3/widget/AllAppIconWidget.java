/*
 * Supplies fixed WidgetDescriptor metadata for the widget titled all_app_title, with no state:
 * every getter returns a constant, so callers may query it in any order and as often as they like.
 * Its default and minimum spans are both one cell, and its maximum horizontal span is five.
 */
package com.android.launcher3.widget;

import com.android.launcher3.WidgetDescriptor;
import com.transsion.itel.launcher.R;

public class AllAppIconWidget implements WidgetDescriptor {

    @Override
    public int getOrder() {
        return 2;
    }

    @Override
    public int getResizeMode() {
        return 0;
    }

    @Override
    public int getSpanX() {
        return 1;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public int getTitleResId() {
        return R.string.all_app_title;
    }

    @Override
    public int getMinSpanX() {
        return 1;
    }

    @Override
    public int getMinSpanY() {
        return 1;
    }

    @Override
    public int getDescriptionResId() {
        return R.string.all_app_description;
    }

    @Override
    public int getIcon() {
        return R.drawable.ic_allappicon;
    }

    /**
     * Preview type here is 1, while both clock descriptors return 0.
     */
    @Override
    public int getPreviewType() {
        return 1;
    }

    /**
     * Same drawable as getIcon, so both must be edited if they should stay equal.
     */
    @Override
    public int getPreviewResId() {
        return R.drawable.ic_allappicon;
    }

    @Override
    public int getMaxSpanX() {
        return 5;
    }

    /**
     * Minimum height and width are literal 100 values rather than dimension resources, unlike the
     * clock descriptors, which read pixel sizes from resources on each call.
     */
    @Override
    public int getMinHeight() {
        return 100;
    }

    @Override
    public int getMinWidth() {
        return 100;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
