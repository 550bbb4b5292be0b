package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;

/**
 * A widget placed on the workspace: an app widget bound to an id of the launcher's widget host,
 * or one of the launcher's own (custom) widgets.
 */
public class IntentItemInfo extends ItemInfo {
    public static final int RESTORE_COMPLETED = 0;
    /** The widget id is not valid on this device yet. */
    public static final int FLAG_ID_NOT_VALID = 1;
    /** The widget's app is not installed yet. */
    public static final int FLAG_PROVIDER_NOT_READY = 2;
    /** The widget is bound but its view is not inflated yet. */
    public static final int FLAG_UI_NOT_READY = 4;
    public static final int FLAG_RESTORE_STARTED = 8;
    public static final int FLAG_ID_ALLOCATED = 16;

    /** The widget id of a custom widget, which has no id in the widget host. */
    public static final int CUSTOM_WIDGET_ID = -100;
    public static final int NO_WIDGET_ID = -1;

    public int appWidgetId = NO_WIDGET_ID;
    public ComponentName providerName;
    /** FLAG_ID_NOT_VALID, FLAG_PROVIDER_NOT_READY, ... or RESTORE_COMPLETED. */
    public int restoreStatus = RESTORE_COMPLETED;
    /** The install progress of the provider's app while it is restored. */
    public int installProgress = -1;

    public IntentItemInfo() {
        itemType = ITEM_TYPE_APPWIDGET;
    }

    public IntentItemInfo(int appWidgetId, ComponentName providerName) {
        this();
        this.appWidgetId = appWidgetId;
        this.providerName = providerName;
        if (appWidgetId <= CUSTOM_WIDGET_ID) {
            itemType = ITEM_TYPE_CUSTOM_APPWIDGET;
        }
    }

    public boolean isCustomWidget() {
        return itemType == ITEM_TYPE_CUSTOM_APPWIDGET || appWidgetId <= CUSTOM_WIDGET_ID;
    }

    public boolean hasRestoreFlag(int flag) {
        return (restoreStatus & flag) == flag;
    }

    /** Has a provider and, unless it is a custom widget, a widget id. */
    public boolean isValid() {
        return providerName != null && (isCustomWidget() || appWidgetId >= 0);
    }

    @Override
    public void onAddToDatabase(Context context, ContentValues values) {
        super.onAddToDatabase(context, values);
        values.put(LauncherSettings.Favorites.APPWIDGET_ID, appWidgetId);
        values.put(LauncherSettings.Favorites.APPWIDGET_PROVIDER,
                providerName == null ? null : providerName.flattenToString());
        values.put(LauncherSettings.Favorites.RESTORED, restoreStatus);
        writeTitle(values, title);
    }

    @Override
    protected String dumpProperties() {
        return super.dumpProperties() + " appWidgetId=" + appWidgetId + " provider=" + providerName
                + " restoreStatus=" + restoreStatus;
    }
}
