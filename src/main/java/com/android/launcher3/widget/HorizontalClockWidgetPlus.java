/*
 * Describes the larger digital clock widget, whose layout and geometry depend on
 * Utilities.isOs14Style. The constructor checks that flag once and stores the chosen layout,
 * spans, minimum pixel sizes and drawables in a WidgetSpec. The span, size, icon, preview and
 * layout getters all read from that spec. Order, resize mode, title, description, preview type and
 * maximum horizontal span are constants. Because the style is read only at construction, an
 * instance keeps its first choice, and a new instance is needed to reflect a later change of the
 * flag.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.content.res.Resources;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.android.launcher3.WidgetDescriptor;
import com.transsion.itel.launcher.R;

public class HorizontalClockWidgetPlus implements WidgetDescriptor {

    /**
     * Assigned in both constructor branches, so it is non-null once construction finishes.
     */
    private WidgetSpec spec;

    /**
     * Needs LauncherAppState's context at construction time. Pixel minimums are resolved here
     * once, so unlike HorizontalClockWidget they are not looked up again on later calls.
     */
    public HorizontalClockWidgetPlus() {
        Context context = LauncherAppState.getContext();
        Resources res = context.getResources();
        // The OS14 style uses a 2x2 layout with its own resources
        if (Utilities.isOs14Style()) {
            WidgetSpec.Builder builder = new WidgetSpec.Builder();
            builder.setLayoutId(R.layout.horizontal_clockwidget_plus_os14);
            // Default spans equal the minimum spans, so in this style the widget starts at its
            // smallest allowed size of 2 by 2.
            builder.setSpanX(2);
            builder.setSpanY(2);
            builder.setMinSpanX(2);
            builder.setMinSpanY(2);
            builder.setMinHeight(res.getDimensionPixelSize(R.dimen.x_clock_appwidget_info_minHeight_os14));
            builder.setMinWidth(res.getDimensionPixelSize(R.dimen.x_clock_appwidget_info_minWidth_os14));
            builder.setPreviewResId(R.drawable.horizontal_clock_widget_preview_plus_os14);
            builder.setIcon(R.drawable.horizontal_clock_widget_preview_plus_os14);
            spec = new WidgetSpec(builder);
        } else {
            // These values mirror HorizontalClockWidget: spans of -1 by 1 and the same minHeight
            // and minWidth dimensions, with only the layout and drawables swapped for the plus
            // variants.
            WidgetSpec.Builder builder = new WidgetSpec.Builder();
            builder.setLayoutId(R.layout.horizontal_clockwidget_plus);
            builder.setSpanX(-1);
            builder.setSpanY(1);
            builder.setMinSpanX(-1);
            builder.setMinSpanY(1);
            builder.setMinHeight(res.getDimensionPixelSize(R.dimen.x_clock_appwidget_info_minHeight));
            builder.setMinWidth(res.getDimensionPixelSize(R.dimen.x_clock_appwidget_info_minWidth));
            builder.setPreviewResId(R.drawable.horizontal_clock_widget_preview_plus);
            builder.setIcon(R.drawable.horizontal_clock_widget_preview_plus);
            spec = new WidgetSpec(builder);
        }
    }

    @Override
    public int getOrder() {
        return 8;
    }

    @Override
    public int getResizeMode() {
        return 0;
    }

    @Override
    public int getSpanX() {
        return spec.getSpanX();
    }

    @Override
    public int getSpanY() {
        return spec.getSpanY();
    }

    @Override
    public int getTitleResId() {
        return R.string.digital_gadget;
    }

    @Override
    public int getMinSpanX() {
        return spec.getMinSpanX();
    }

    @Override
    public int getMinSpanY() {
        return spec.getMinSpanY();
    }

    @Override
    public int getDescriptionResId() {
        return R.string.digital_gadget_description;
    }

    @Override
    public int getIcon() {
        return spec.getIcon();
    }

    /**
     * Constant in both styles and equal to HorizontalClockWidget's value, so the preview type does
     * not depend on the spec.
     */
    @Override
    public int getPreviewType() {
        return 0;
    }

    @Override
    public int getPreviewResId() {
        return spec.getPreviewResId();
    }

    /**
     * Stays 5 in both styles, even though the OS14 spec already starts at two columns.
     */
    @Override
    public int getMaxSpanX() {
        return 5;
    }

    @Override
    public int getMinHeight() {
        return spec.getMinHeight();
    }

    @Override
    public int getMinWidth() {
        return spec.getMinWidth();
    }

    @Override
    public int getLayoutId() {
        return spec.getLayoutId();
    }
}
