/*
 * Holds the content provider URI that saveUsedTheme clears and inserts the used theme into.
 */
package com.transsion.theme.theme.model;

import android.net.Uri;
import android.provider.BaseColumns;

public class ThemeUsedColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.transsion.xui_theme.itel.ThemesUsingProvider/theme");
}
