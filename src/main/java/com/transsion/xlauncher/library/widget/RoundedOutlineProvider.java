package com.transsion.xlauncher.library.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * An outline of the view's whole bounds with rounded corners of one radius.
 */
public class RoundedOutlineProvider extends ViewOutlineProvider {
    private final float cornerRadius;

    public RoundedOutlineProvider(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
    }
}
