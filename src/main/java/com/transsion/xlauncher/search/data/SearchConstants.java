/*
 * Caps frequent apps at 10 on foldable screens and 8 otherwise; the value is fixed once, when the
 * class loads.
 */
package com.transsion.xlauncher.search.data;

import com.android.launcher3.Utilities;

import app.launcher.util.FoldableScreenUtils;

public class SearchConstants {

    //更多应用区域支持的常用数量
    public static final int maxFreqApps = FoldableScreenUtils.isFoldableScreen ? 10 : 8;

    static {
        String[] values = Utilities.EMPTY_STRING_ARRAY;
    }
}
