/*
 * Subclass of the launcher's BaseIconFactory that only passes the context, fill-resource density
 * and icon bitmap size to its constructor.
 */
package com.transsion.uiengine.theme.plugin;

import android.content.Context;

import com.android.launcher3.icons.BaseIconFactory;

public class LauncherIcon extends BaseIconFactory {
    public LauncherIcon(Context context, int fillResIconDpi, int iconBitmapSize) {
        super(context, fillResIconDpi, iconBitmapSize);
    }
}
