package com.transsion.uiengine.theme.plugin;

import android.graphics.drawable.Drawable;

/**
 * An installed icon pack as the icon pack list shows it. isTheme is false for the entry that
 * leads to the app market instead.
 */
public class AppInfo {
    public String name;
    public String pkg;
    public int type;
    public Drawable icon;
    public boolean isTheme = true;

    public AppInfo(String name, String pkg, int type, Drawable icon) {
        this.name = name;
        this.pkg = pkg;
        this.type = type;
        this.icon = icon;
    }
}
