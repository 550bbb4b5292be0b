/*
 * ImageView that keeps drawing failures from propagating. Child dispatch errors are dropped, and a
 * failure in its own onDraw replaces the image with a fixed fallback drawable.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;

public class SaFreezeImageView extends ImageView {

    /**
     * Held so that onDraw can resolve the fallback drawable.
     */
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

    // Drawing errors are swallowed.
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception missingBaselineBelowImage) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            // Setting a new drawable invalidates the view, so the next draw uses the fallback
            // instead of the image that failed.
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.x_freezer_icon_top));
        }
    }
}
