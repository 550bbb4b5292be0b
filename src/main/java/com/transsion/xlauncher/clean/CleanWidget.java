/*
 * Describes the clean widget to the launcher as a fixed descriptor: one cell wide and tall, with
 * the same minimum and resize mode 0. It also gives full width and height percentages, the same
 * drawable for icon and preview, the clean widget title as label, and constant values for order,
 * type, category and layout.
 */
package com.transsion.xlauncher.clean;

import com.android.launcher3.WidgetDescriptor;
import com.transsion.itel.launcher.R;

public class CleanWidget implements WidgetDescriptor {

    @Override
    public int getSpanX(){
        return 1;
    }

    @Override
    public int getSpanY(){
        return 1;
    }

    @Override
    public int getMinSpanX(){
        return 1;
    }

    @Override
    public int getMinSpanY(){
        return 1;
    }

    @Override
    public int getResizeMode(){
        return 0;
    }

    @Override
    public int getOrder(){
        return 0;
    }

    @Override
    public int getIcon(){
        return R.drawable.clean;
    }

    @Override
    public int getLabel() {
        return R.string.clean_widget_title;
    }

    @Override
    public int getWidgetType() {
        return 5;
    }

    @Override
    public int getPreviewImage() {
        return R.drawable.clean;
    }

    @Override
    public int getWidthPercent() {
        return 100;
    }

    @Override
    public int getCategory() {
        return 2;
    }

    @Override
    public int getHeightPercent() {
        return 100;
    }

    @Override
    public int getWidgetLayout() {
        return -1;
    }

}
