/*
 * Fixed descriptor the launcher reads to list and place the wallpaper switch widget. It is a
 * non-resizable 1 by 1 cell with order and rank 3, item type 5, a default size of 100 by 100 and
 * default screen -1. The wallpaper drawable serves as both its icon and its preview.
 */
package com.transsion.xlauncher.switchwallpaper;

import android.appwidget.AppWidgetProviderInfo;

import com.android.launcher3.WidgetDescriptor;
import com.transsion.itel.launcher.R;

public class SwitchWidget implements WidgetDescriptor {

    @Override
    public int getOrder() {
        return 3;
    }

    @Override
    public int getDefaultHeight() {
        return 100;
    }

    @Override
    public int getIcon() {
        return R.drawable.wallpaper;
    }

    @Override
    public int getSpanX() {
        return 1;
    }

    @Override
    public int getMinSpanX() {
        return 1;
    }

    @Override
    public int getSpanY() {
        return 1;
    }

    @Override
    public int getMinSpanY() {
        return 1;
    }

    @Override
    public int getResizeMode() {
        // RESIZE_NONE keeps the widget at its 1 by 1 span, which also matches the minimum spans.
        return AppWidgetProviderInfo.RESIZE_NONE;
    }

    @Override
    public int getDefaultWidth() {
        return 100;
    }

    @Override
    public int getDefaultScreen() {
        return -1;
    }

    @Override
    public int getPreviewRes() {
        return R.drawable.wallpaper;
    }

    @Override
    public int getDefaultRank() {
        return 3;
    }

    @Override
    public int getTitleRes() {
        return R.string.switch_wallpaper_title;
    }

    @Override
    public int getDescriptionRes() {
        return R.string.switch_wallpaper_description;
    }

    @Override
    public int getItemType() {
        return 5;
    }
}
