/*
 * A LinearLayout that can clip itself and its children to a rectangle with chosen rounded corners.
 * setCornerStyle picks the corners and turns clipping on. draw rebuilds the path from the current
 * width and height on every pass, so the clip follows resizes. disableClip turns clipping off but
 * keeps the path and radii.
 */
package com.transsion.xlauncher.library.settingbase;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;

public class LauRoundLinearLayout extends LinearLayout {
    private boolean clipEnabled;
    private Path clipPath;
    private RectF clipRect;
    /**
     * Eight values: an x and a y radius for each corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect reads them.
     */
    private float[] radii;

    public LauRoundLinearLayout(@NonNull Context context) {
        this(context, null);
    }

    public LauRoundLinearLayout(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public LauRoundLinearLayout(@NonNull Context context, @Nullable AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
    }

    private void setRoundCorners(boolean corners_top_left, boolean corners_top_right, boolean corners_bottom_right, boolean corners_bottom_left) {
        this.clipEnabled = true;
        float corners = (float) getContext().getResources().getDimensionPixelSize(R.dimen.preference_item_card_radius);
        this.clipPath = new Path();
        // For example, with a 24 px card radius and top corners only, radii becomes
        // {24,24,24,24,0,0,0,0}.
        this.radii = new float[]{corners_top_left ? corners : 0.0f, corners_top_left ? corners : 0.0f, corners_top_right ? corners : 0.0f, corners_top_right ? corners : 0.0f, corners_bottom_right ? corners : 0.0f, corners_bottom_right ? corners : 0.0f, corners_bottom_left ? corners : 0.0f, corners_bottom_left ? corners : 0.0f};
        this.clipRect = new RectF();
    }

    public void disableClip() {
        this.clipEnabled = false;
    }

    @Override
    public void draw(Canvas canvas) {
        // clipPath, clipRect and radii are created only in setRoundCorners, which is also the only
        // place that turns clipping on.
        if (this.clipEnabled) {
            this.clipPath.reset();
            this.clipRect.set(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
            this.clipPath.addRoundRect(this.clipRect, this.radii, Path.Direction.CCW);
            canvas.clipPath(this.clipPath);
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    // 1: top corners, 2: bottom corners, 3: all corners
    public void setCornerStyle(int i) {
        // Any other style value leaves the current clip settings unchanged.
        if (i == 1) {
            setRoundCorners(true, true, false, false);
        } else if (i == 2) {
            setRoundCorners(false, false, true, true);
        } else if (i == 3) {
            setRoundCorners(true, true, true, true);
        }
    }
}
