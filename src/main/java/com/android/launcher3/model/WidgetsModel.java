package com.android.launcher3.model;

import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import com.android.launcher3.AppDataSource;
import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppWidgetProviderInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The widgets and shortcut-creating activities offered in the widget list, without those of
 * filtered apps.
 */
public class WidgetsModel implements Cloneable {
    private final Context mContext;
    private final IconCache mIconCache;
    private final AppDataSource mAppFilter;
    private ArrayList<Object> mWidgetsAndShortcuts = new ArrayList<>();

    public WidgetsModel(Context context, IconCache iconCache, AppDataSource appFilter) {
        mContext = context;
        mIconCache = iconCache;
        mAppFilter = appFilter;
    }

    /** Takes the providers and activities, keeping those of the apps the filter shows. */
    public synchronized void setWidgetsAndShortcuts(ArrayList<Object> rawWidgetsShortcuts) {
        ArrayList<Object> kept = new ArrayList<>(rawWidgetsShortcuts.size());
        for (Object o : rawWidgetsShortcuts) {
            if (o instanceof AppWidgetProviderInfo) {
                AppWidgetProviderInfo info = (AppWidgetProviderInfo) o;
                if (!(info instanceof LauncherAppWidgetProviderInfo && ((LauncherAppWidgetProviderInfo) info).isCustomWidget)
                        && mAppFilter != null && !mAppFilter.shouldShowApp(info.provider)) {
                    continue;
                }
            }
            kept.add(o);
        }
        mWidgetsAndShortcuts = kept;
    }

    public synchronized ArrayList<Object> getWidgetsAndShortcuts() {
        return new ArrayList<>(mWidgetsAndShortcuts);
    }

    /** What the widget menu lists: every widget and shortcut activity. */
    public synchronized ArrayList<Object> getWidgets() {
        return getWidgetsAndShortcuts();
    }

    /** The widgets of each app that offers more than one, by package, for the sub menu. */
    public synchronized HashMap<String, ArrayList<Object>> getSubWidgets() {
        HashMap<String, ArrayList<Object>> byPackage = new HashMap<>();
        for (Object o : mWidgetsAndShortcuts) {
            if (o instanceof AppWidgetProviderInfo) {
                String pkg = ((AppWidgetProviderInfo) o).provider.getPackageName();
                ArrayList<Object> list = byPackage.get(pkg);
                if (list == null) {
                    list = new ArrayList<>();
                    byPackage.put(pkg, list);
                }
                list.add(o);
            }
        }
        byPackage.values().removeIf(list -> list.size() < 2);
        return byPackage;
    }

    public synchronized boolean isEmpty() {
        return mWidgetsAndShortcuts.isEmpty();
    }

    @Override
    public synchronized WidgetsModel clone() {
        WidgetsModel copy = new WidgetsModel(mContext, mIconCache, mAppFilter);
        copy.mWidgetsAndShortcuts = new ArrayList<>(mWidgetsAndShortcuts);
        return copy;
    }
}
