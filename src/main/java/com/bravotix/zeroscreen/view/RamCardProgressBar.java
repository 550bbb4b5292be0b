/*
 * Progress bar for RAM usage whose fill colour follows the value. setProgress picks a good,
 * average or bad colour and tints the progress layer before passing the value on to the base
 * class.
 */
package com.bravotix.zeroscreen.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;

import com.transsion.itel.launcher.R;

public class RamCardProgressBar extends ProgressBar {

    /**
     * The bounds are inclusive lower limits: below 40 is good, 40 to 89 is average, and 90 or more
     * is bad. For example, 65 gives average and 90 gives bad.
     */
    private static final int PROGRESS_RAM_GOOD_BOUND = 40;
    private static final int PROGRESS_RAM_BAD_BOUND = 90;

    public RamCardProgressBar(Context context) {
        super(context);
    }

    public RamCardProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RamCardProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RamCardProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs) {
        Log.d("RamCardProgressBar","init");
    }

    private void setProgressColor(@ColorInt int color) {
        // Casts the progress drawable, so the bar must use a LayerDrawable. Only a ClipDrawable
        // progress layer is tinted; SRC_IN keeps its shape while replacing its colour, and the
        // other layers keep their colours.
        LayerDrawable layerDrawable = (LayerDrawable) getProgressDrawable();
        Drawable drawableProgress = layerDrawable
                .findDrawableByLayerId(android.R.id.progress);
        if(drawableProgress instanceof ClipDrawable)
            drawableProgress.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void setProgress(int progress) {
        if(progress >= PROGRESS_RAM_BAD_BOUND) {
            setProgressColor(getContext().getColor(R.color.zs_ram_card_progress_bad_color));
        } else if(progress >= PROGRESS_RAM_GOOD_BOUND){
            setProgressColor(getContext().getColor(R.color.zs_ram_card_progress_average_color));
        } else {
            setProgressColor(getContext().getColor(R.color.zs_ram_card_progress_good_color));
        }
        super.setProgress(progress);
    }
}
