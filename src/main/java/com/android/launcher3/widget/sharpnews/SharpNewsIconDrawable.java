/*
 * Draws a fixed icon loaded from the application's resources, applying a saturation color filter
 * and a stored alpha on every draw. A saturation of 1.0 leaves colors unchanged, and the alpha is
 * always 255. setBounds keeps the inner icon's bounds equal to this drawable's bounds.
 */
package com.android.launcher3.widget.sharpnews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

import app.launcher.util.AppHelper;

import com.android.launcher3.Launcher;
import com.android.launcher3.widget.WidgetIconDrawable;
import com.transsion.itel.launcher.R;

import java.util.Objects;

public class SharpNewsIconDrawable extends WidgetIconDrawable {

    private final Drawable icon;
    private final Context context;
    private int alpha;

    private ColorMatrixColorFilter grayFilter;

    public SharpNewsIconDrawable(Context context) {
        this.context = context;
        icon = ResourcesCompat.getDrawable(AppHelper.getAppContext().getResources(), R.drawable.zs_feed_sharpnews_icon, null);
        ColorMatrix cm = new ColorMatrix();
        if (context instanceof Launcher) {
            Objects.requireNonNull((Launcher) context);
        }
        cm.setSaturation(1.0f);
        this.alpha = 255;
        grayFilter = new ColorMatrixColorFilter(cm);
    }

    @Override
    public void draw(Canvas canvas) {
        // Save and restore keep any canvas state changes from leaking to the caller.
        canvas.save();
        if (icon != null && grayFilter != null) {
            icon.setColorFilter(grayFilter);
        }
        icon.setAlpha(alpha);
        icon.draw(canvas);
        canvas.restore();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Without mirroring the bounds, the inner icon would draw with its own bounds instead of
        // this drawable's.
        icon.setBounds(left, top, right, bottom);
    }

}
