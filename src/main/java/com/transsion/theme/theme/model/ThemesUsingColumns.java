/*
 * Content URI of the provider table that ThemeUtils writes and updates to record the applied
 * theme.
 */
package com.transsion.theme.theme.model;

import android.net.Uri;
import android.provider.BaseColumns;

public class ThemesUsingColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri.parse("content://com.transsion.xui_theme.itel.ThemesUsingProvider/theme");
}
