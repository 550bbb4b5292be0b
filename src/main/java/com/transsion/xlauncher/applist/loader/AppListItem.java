/*
 * Holds one app list entry's name, icon, package name and hidden flag, and joins them into a
 * comma-separated string.
 */
package com.transsion.xlauncher.applist.loader;

import android.graphics.drawable.Drawable;

import app.util.CommonUtils;

public class AppListItem {

    public String name = "";
    public Drawable icon = null;
    /**
     * Unlike name, this starts as null until assigned.
     */
    public String packageName;
    public boolean hidden = false;

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(name);
        builder.append(" , ");
        CommonUtils.appendFourStr(builder, packageName, " ,", null, " ,");
        // The string always ends with the literal 0, whatever hidden holds.
        return builder.append(0).toString();
    }
}
