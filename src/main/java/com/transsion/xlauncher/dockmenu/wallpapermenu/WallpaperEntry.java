/*
 * The two kinds of row in the wallpaper menu: a wallpaper image identified by a resource id or
 * file path, and an action button with an icon, a title and an action code that
 * WallpaperAdapter.onClick switches on.
 */
package com.transsion.xlauncher.dockmenu.wallpapermenu;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public abstract class WallpaperEntry {

    public static class WallpaperItem extends WallpaperEntry {
        public int resId;
        public String path;
        private String name;

        public WallpaperItem(int resId, @Nullable String path) {
            this.resId = resId;
            this.path = path;
            // The name is the thumbnail cache key: the path when it is non-empty, otherwise the
            // resource id as text. For example, resId 5 with a null path gives "5".
            this.name = TextUtils.isEmpty(path) ? String.valueOf(resId) : path;
        }

        public String getName() {
            return name;
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("WallpaperEntry{");
            sb.append("resPath='").append(name).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    public static class ActionEntry extends WallpaperEntry {
        public Drawable icon;
        public String title;
        public int action;

        public ActionEntry(Drawable icon, String title, int action) {
            this.icon = icon;
            this.title = title;
            this.action = action;
        }
    }

}
