package com.transsion.xlauncher.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * One section of a PopupContainer (shortcuts, notification, widget). Its background color is
 * also the color of the popup's arrow when the section sits next to it.
 */
public abstract class PopupItemView extends FrameLayout {

    public PopupItemView(Context context) {
        this(context, null);
    }

    public PopupItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract int getPopupBackgroundColor(boolean autoDark);
}
