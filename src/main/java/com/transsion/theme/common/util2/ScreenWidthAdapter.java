/*
 * Base list adapter that records the display width in pixels once, when it is built, so subclasses
 * can size their items.
 */
package com.transsion.theme.common.util2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.BaseAdapter;

public abstract class ScreenWidthAdapter extends BaseAdapter{
    protected int screenWidth;

    public ScreenWidthAdapter(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
    }
}
