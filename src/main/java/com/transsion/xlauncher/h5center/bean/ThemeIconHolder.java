package com.transsion.xlauncher.h5center.bean;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.Utilities;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.h5center.H5BaseData;
import com.transsion.xlauncher.push.bean.ProgramData;

public class ThemeIconHolder extends H5BaseData {
    public boolean hasThemeIcon = false;
    /** An entry of the system's own: the all-apps list opens no popup for it. */
    public boolean isSystem = false;

    public Bitmap overrideIcon;
    public Bitmap iconBitmap;
    public Bitmap themedIcon;
    public String iconSource;

    public ThemeIconHolder() {
    }

    public ThemeIconHolder(ProgramData programData) {
        super(programData);
    }

    /**
     * Returns null for a null input without calling the theme agent. Otherwise the bitmap is
     * themed to a square whose side is Utilities.getIconSize(context).
     */
    private Bitmap applyTheme(Context context, Bitmap bitmap) {
        int size = Utilities.getIconSize(context);
        if (bitmap != null) {
            return XThemeAgent.getInstance().getThemeIcon(context, null, bitmap, size, size);
        } else {
            return bitmap;
        }
    }

    public void preloadThemeIcon(Context context) {
        // The override icon is used only when iconSource is also set. In that case iconBitmap is
        // not themed at all.
        if (iconSource != null && overrideIcon != null) {
            themedIcon = applyTheme(context, overrideIcon);
            if (themedIcon != null) {
                new FastBitmapDrawable(themedIcon);
            }
            return;
        }

        if (iconBitmap != null) {
            bitmap = applyTheme(context, iconBitmap);
            if (bitmap != null) {
                new FastBitmapDrawable(bitmap);
            }
        }
    }
}
