package com.transsion.theme.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.theme.common.util2.FileUtil;

/**
 * String checks of the theme detail screens.
 */
public class ThemeStringUtils {

    /** A theme whose paid-theme key is set is a paid one. */
    public static boolean isPaidTheme(String paidThemeKey) {
        return !TextUtils.isEmpty(paidThemeKey);
    }

    /** The file path of the theme in use, "" when none. */
    public static String getCurrentThemeSetting(Context context) {
        return FileUtil.getThemeUsingFilePath(context);
    }
}
