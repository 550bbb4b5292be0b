/*
 * Models the two kinds of entries a wallpaper menu can hold. One is a wallpaper, found by resource
 * id or path, with an applied flag. The other is an action item pairing an icon and label with an
 * integer action code. Sharing the abstract base lets one list hold either kind.
 */
package com.transsion.xlauncher.dockmenu.wallpapermenu;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

public abstract class WallpaperItem {

    public static class WallpaperEntry extends WallpaperItem {
        public int resId;
        public String resPath;
        public boolean applied;
        private String displayName;

        public WallpaperEntry(int resId, String resPath) {
            this.resId = resId;
            this.resPath = resPath;
            // When resPath is null or empty, the name falls back to the id as text. For example,
            // resId 5 with an empty path gives "5".
            this.displayName = TextUtils.isEmpty(resPath)
                    ? String.valueOf(resId) : resPath;
        }

        public String getDisplayName() {
            return displayName;
        }

        @Override
        public String toString() {
            return "WallpaperEntry{"
                    + "resPath='" + displayName + '\''
                    + '}';
        }
    }

    public static class WallpaperActionItem extends WallpaperItem {

        public Drawable icon;
        public String label;
        public int action;

        public WallpaperActionItem(Drawable icon, String label, int action) {
            this.icon = icon;
            this.label = label;
            this.action = action;
        }
    }
}
