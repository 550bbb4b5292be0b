package com.transsion.xlauncher.guide;

import android.graphics.drawable.Drawable;

public class WallpaperInfo2 {

    public Drawable previewDrawable;
    public Drawable iconDrawable;
    public int themeId;
    public String path;

    public WallpaperInfo2(Drawable preview, Drawable icons, int id, String path) {
        previewDrawable = preview;
        // The icons argument is not stored, so iconDrawable always starts as null.
        iconDrawable = null;
        themeId = id;
        this.path = path;
    }
}
