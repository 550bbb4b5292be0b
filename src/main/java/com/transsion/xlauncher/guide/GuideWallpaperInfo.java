/*
 * Holds one selectable guide entry: the preview drawable shown in the pager, an icon drawable, a
 * theme id and the source file path.
 */
package com.transsion.xlauncher.guide;

import android.graphics.drawable.Drawable;

public class GuideWallpaperInfo {

    public Drawable previewDrawable;
    public Drawable iconDrawable;
    public int themeId;
    public String path;

    public GuideWallpaperInfo(Drawable preview, Drawable icons, int id, String path) {
        previewDrawable = preview;
        iconDrawable = null;
        themeId = id;
        this.path = path;
    }
}
