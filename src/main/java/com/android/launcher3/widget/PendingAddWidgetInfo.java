package com.android.launcher3.widget;

import android.content.Context;
import android.os.Bundle;

import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.PendingAddItemInfo;
import com.android.launcher3.compat.UserHandleCompat;

/**
 * A widget picked from the widget list, with the spans of its provider, waiting for a cell and a
 * widget id.
 */
public class PendingAddWidgetInfo extends PendingAddItemInfo {
    public final LauncherAppWidgetProviderInfo info;
    /** The options the widget is bound with, null for the default ones. */
    public Bundle bindOptions;

    public PendingAddWidgetInfo(LauncherAppWidgetProviderInfo info) {
        this.info = info;
        itemType = info.isCustomWidget ? ITEM_TYPE_CUSTOM_APPWIDGET : ITEM_TYPE_APPWIDGET;
        componentName = info.provider;
        user = info.isCustomWidget ? UserHandleCompat.myUserHandle() : UserHandleCompat.fromUser(info.getProfile());
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
        title = info.title;
    }

    public PendingAddWidgetInfo(Context context, LauncherAppWidgetProviderInfo info) {
        this(info);
    }

    public PendingAddWidgetInfo(Context context, LauncherAppWidgetProviderInfo info, Bundle bindOptions) {
        this(info);
        this.bindOptions = bindOptions;
    }
}
