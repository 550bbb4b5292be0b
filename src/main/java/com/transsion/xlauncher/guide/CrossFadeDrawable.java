/*
 * Draws a two-layer drawable as a cross-fade. The first layer is always painted opaque, and the
 * second is painted over it with a settable alpha, so moving that alpha from 0 to 255 blends the
 * first image into the second.
 */
package com.transsion.xlauncher.guide;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import androidx.annotation.Keep;

public class CrossFadeDrawable extends LayerDrawable {

    private int alpha;
    public int pageIndex;

    public CrossFadeDrawable(Drawable[] drawables) {
        super(drawables);
    }

    @Override
    public void draw(Canvas canvas) {
        Drawable da = getDrawable(0);
        Drawable db = getDrawable(1);
        da.setAlpha(255);
        da.draw(canvas);
        // At alpha 0 the second layer is not drawn at all. Its alpha is put back to 255 afterwards
        // so the drawable is left opaque for any other holder.
        if (alpha > 0) {
            db.setAlpha(alpha);
            db.draw(canvas);
            db.setAlpha(255);
        }
    }

    @Keep
    public void setCrossFadeAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }
}
