/*
 * Clickable vertical LinearLayout for list items. When it has no background of its own at
 * construction, it applies a default color. For the first entry of OsTypeUtils.OS_TYPES it also
 * clips its drawing to a rounded rectangle sized by os_list_item_corners_radius. Each constructor
 * calls initView after the superclass, so a background from XML is already set when the default is
 * chosen.
 */
package com.transsion.widgetslistitemlayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;

import java.util.ArrayList;
import java.util.Arrays;

import lib.launcher.theme.util.OsTypeUtils;

public class OSCollapseLinerLayout extends LinearLayout {
    private Path clipPath;
    private RectF clipRect;
    private float cornerRadius;
    private float[] cornerRadii;
    private boolean defaultBackground;

    public OSCollapseLinerLayout(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setClickable(true);
        setOrientation(1);
        this.cornerRadius = getResources().getDimension(R.dimen.os_list_item_corners_radius);
        if (getBackground() == null) {
            this.defaultBackground = true;
            // The first OS type gets the os_liv_hios_normal color resource, and any other type
            // gets DensityUtils.getBackgroundColor.
            setBackgroundColor(OsTypeUtils.OS_TYPES[0].equalsIgnoreCase(OsTypeUtils.getOsType()) ? ContextCompat.getColor(getContext(), R.color.os_liv_hios_normal) : DensityUtils.getBackgroundColor(getContext()));
        }
        getContext();
        new ArrayList();
    }

    @Override // android.view.View
    public void draw(Canvas canvas) {
        // Clips only when the default background was applied, so a custom background draws
        // unclipped; the OS type is checked again on every draw.
        if (OsTypeUtils.OS_TYPES[0].equalsIgnoreCase(OsTypeUtils.getOsType()) && this.defaultBackground) {
            // The path objects are created once and reused, but the path is rebuilt on every draw
            // so it follows size changes.
            if (this.clipPath == null) {
                this.clipPath = new Path();
                this.clipRect = new RectF();
                this.cornerRadii = new float[8];
            }
            // All eight values, an x and y radius for each of the four corners, get the same
            // radius.
            Arrays.fill(this.cornerRadii, this.cornerRadius);
            this.clipPath.reset();
            this.clipRect.set(0.0f, 0.0f, getWidth(), getHeight());
            this.clipPath.addRoundRect(this.clipRect, this.cornerRadii, Path.Direction.CCW);
            // Clipping happens before super.draw, so both the background and the children stay
            // inside the rounded shape.
            canvas.clipPath(this.clipPath);
        }
        super.draw(canvas);
    }

    public OSCollapseLinerLayout(Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public OSCollapseLinerLayout(Context context, @Nullable AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }
}
