/*
 * Base RecyclerView adapter that reads the display width in pixels and four spacing dimensions
 * from resources once, at construction, into protected fields, so subclasses can size and pad
 * items without resolving resources again.
 */
package com.transsion.theme.common;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.DimenRes;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

public abstract class BaseThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    protected int screenWidth;
    protected int screenPaddingWithItemPadding;
    protected int screenPadding;
    protected int itemPadding;
    protected int itemHalfPadding;

    protected Resources resources;

    public BaseThemeAdapter(Context context) {
        super();

        this.context = context;

        resources = context.getResources();

        // Read only here in the constructor, so the width is not updated later.
        screenWidth = resources.getDisplayMetrics().widthPixels;
        screenPaddingWithItemPadding = getDimen(R.dimen.theme_common_screen_padding_with_item_padding);
        screenPadding = getDimen(R.dimen.theme_common_screen_padding);
        itemHalfPadding = getDimen(R.dimen.theme_common_item_half_padding);
        itemPadding = getDimen(R.dimen.theme_common_item_padding);
    }

    /**
     * Converts a dimension resource to whole pixels; relies on resources, which the constructor
     * sets before its first call.
     */
    protected int getDimen(@DimenRes int resId) {
        return resources.getDimensionPixelSize(resId);
    }
}
