package com.transsion.widgetslib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Builds a list item's background from a normal and a pressed drawable.
 */
public class ListItemBackgroundHelper {

    /** The context the drawables and dimensions come from. */
    protected final Context cardCallback;
    protected final View view;
    private Drawable drawableNormal;
    private Drawable drawablePress;

    public ListItemBackgroundHelper(Context context, View view) {
        this.cardCallback = context;
        this.view = view;
    }

    public void setDrawableNormal(Drawable drawable) {
        drawableNormal = drawable;
    }

    public void setDrawablePress(Drawable drawable) {
        drawablePress = drawable;
    }

    /** Pressed shows the press drawable, any other state the normal one. */
    public Drawable getBackground() {
        StateListDrawable background = new StateListDrawable();
        if (drawablePress != null) {
            background.addState(new int[]{android.R.attr.state_pressed}, drawablePress);
        }
        if (drawableNormal != null) {
            background.addState(new int[]{}, drawableNormal);
        }
        return background;
    }
}
