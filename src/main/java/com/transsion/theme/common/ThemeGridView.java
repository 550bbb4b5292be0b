/*
 * Extends GridView with three constructors and onLayout and onMeasure overrides that only call the
 * superclass. It therefore measures, lays out and behaves exactly like a plain GridView.
 */
package com.transsion.theme.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class ThemeGridView extends GridView {

    public ThemeGridView(Context context) {
        super(context);
    }

    public ThemeGridView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public ThemeGridView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
