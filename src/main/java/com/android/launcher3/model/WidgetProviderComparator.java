/*
 * Orders widget provider entries by ascending row span spanY. Both arguments must be
 * LauncherAppWidgetProviderInfo; anything else throws ClassCastException.
 */
package com.android.launcher3.model;

import com.android.launcher3.LauncherAppWidgetProviderInfo;

import java.util.Comparator;

/**
 * Comparator class for sorting by spanY.
 */
class WidgetProviderComparator implements Comparator<Object> {
    WidgetProviderComparator(WidgetProviderLoader loader) {}

    @Override
    public int compare(Object obj1, Object obj2) {
        LauncherAppWidgetProviderInfo a = ((LauncherAppWidgetProviderInfo) obj1);
        LauncherAppWidgetProviderInfo b = ((LauncherAppWidgetProviderInfo) obj2);
        return Integer.compare(a.spanY, b.spanY);
    }
}
