package com.transsion.uiengine.theme.utils;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * A launcher app as the DIY icon screens show it: its component, label and current icon.
 */
public class AppInfos {
    public String packageName;
    public String className;
    public String appName;
    public String themePath;
    public Drawable icon;
    public Bitmap icon_bitmap;
    public ActivityInfo info;

    public Bitmap getIcon_bitmap() {
        return icon_bitmap;
    }

    public void setIcon_bitmap(Bitmap icon_bitmap) {
        this.icon_bitmap = icon_bitmap;
    }
}
