/*
 * Keeps an image view from failing the draw pass when the platform draw throws. Exceptions from
 * dispatchDraw are dropped. An exception from onDraw swaps in a fixed freezer drawable, so later
 * passes draw that image instead. The constructors store the Context only so that drawable can be
 * loaded.
 */
package com.transsion.xlauncher.search.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.transsion.itel.launcher.R;

public class SaFreezeImageView extends ImageView {
    private Context context;

    public SaFreezeImageView(Context context) {
        super(context);
        this.context = context;
    }

    public SaFreezeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public SaFreezeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // setImageDrawable requests a redraw, so the next onDraw paints this drawable in place
            // of the one that failed.
            setImageDrawable(context.getDrawable(R.drawable.x_freezer_icon_top));
        }
    }
}
