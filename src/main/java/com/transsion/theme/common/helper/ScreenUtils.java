package com.transsion.theme.common.helper;

import com.transsion.theme.common.util.ColumnConfig;

/**
 * Layout numbers of the store's grids.
 */
public class ScreenUtils {

    /** Columns of the theme grids on this screen. */
    public static int getGridColumns() {
        return ColumnConfig.getThemeListItemColumn();
    }
}
