package com.transsion.theme.common.customview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A tab of the store's bottom bar; the selected one is drawn bold and in the accent colour.
 */
public class ThemeTabView extends AppCompatTextView {
    private static final int COLOR_SELECTED = 0xFF6A5ACD;
    private static final int COLOR_NORMAL = 0xFF757575;

    public ThemeTabView(Context context) {
        this(context, null);
    }

    public ThemeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setOnSlected(false);
    }

    public void setOnSlected(boolean selected) {
        setSelected(selected);
        setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
        setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
    }
}
