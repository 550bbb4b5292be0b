package com.transsion.xlauncher.recentlyuninstall;

import android.content.ComponentName;
import android.graphics.Bitmap;

/**
 * An app that was uninstalled while recording was on: its launcher component, label, icon and
 * the time it was removed.
 */
public class UninstallItem {
    public final ComponentName componentName;
    public final String title;
    public final long time;
    Bitmap icon;

    public UninstallItem(ComponentName componentName, String title, long time) {
        this.componentName = componentName;
        this.title = title;
        this.time = time;
    }

    public String getPackageName() {
        return componentName.getPackageName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UninstallItem && ((UninstallItem) o).componentName.equals(componentName);
    }

    @Override
    public int hashCode() {
        return componentName.hashCode();
    }
}
