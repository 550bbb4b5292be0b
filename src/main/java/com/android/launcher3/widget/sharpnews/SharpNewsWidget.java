/*
 * Describes the Sharp News entry for the widget list as constant values: the title, description,
 * preview and icon resources, a 100 by 100 preview, and a 1x1 span that is also the minimum.
 */
package com.android.launcher3.widget.sharpnews;

import com.android.launcher3.WidgetDescriptor;
import com.transsion.itel.launcher.R;

public class SharpNewsWidget implements WidgetDescriptor {

    @Override
    public int getTitleRes() {
        return R.string.sharpnews;
    }

    @Override
    public int getWidgetType() {
        // Type, category, order, resize mode and flags are fixed codes whose meaning is set by the
        // WidgetDescriptor consumers.
        return 5;
    }

    @Override
    public int getPreviewWidth() {
        return 100;
    }

    @Override
    public int getDescriptionRes() {
        return R.string.zs_sharp_news_widget_description;
    }

    @Override
    public int getPreviewImageRes() {
        return R.drawable.zs_feed_sharpnews_icon;
    }

    @Override
    public int getWidgetCategory() {
        return 1;
    }

    @Override
    public int getPreviewHeight() {
        return 100;
    }

    @Override
    public int getIcon() {
        return R.drawable.zs_feed_sharpnews_icon;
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
    public int getFlags() {
        return 0;
    }
}
