/*
 * Holds a widget id with its AppWidgetProviderInfo and the size of the container the widget sits
 * in. updateContainerSize writes the size both to the two public fields and to a two-element
 * array, keeping them in step when it is the only writer. getPackageName reads the provider's
 * package and returns an empty string when info or its provider is null.
 */
package com.transsion.remote.common;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;

import androidx.annotation.Keep;

@Keep
public class RemoteWidgetInfo {

    /**
     * 控件关联的 ID
     */
    public int widgetId;
    public AppWidgetProviderInfo info;

    /**
     * 控件所在容器尺寸
     */
    public int containerWidth;
    public int containerHeight;
    /**
     * Index 0 holds the width and index 1 the height; writing containerWidth or containerHeight
     * directly does not update this array.
     */
    private int[] containerSize = new int[2];

    public RemoteWidgetInfo(AppWidgetProviderInfo info,int widgetId) {
        this.widgetId = widgetId;
        this.info = info;
    }

    /**
     * Returns the array itself, so a caller that writes into it changes the stored size.
     */
    public int[] getContainerSize() {
        return containerSize;
    }

    public String getPackageName() {
        if (info != null) {
            ComponentName provider = info.provider;
            if (provider != null) {
                return provider.getPackageName();
            }
        }
        return "";
    }

    /**
     * 更新容器的尺寸
     *
     * @param width  容器宽
     * @param height 容器高
     */
    public void updateContainerSize(int width, int height) {
        this.containerWidth = width;
        this.containerHeight = height;
        containerSize[0] = width;
        containerSize[1] = height;
    }
}
