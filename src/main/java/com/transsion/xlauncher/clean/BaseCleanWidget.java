/*
 * Base drawable for clean-effect widgets, holding a shared Paint, two size values and a progress
 * value, while subclasses supply bounds and layout. refresh runs computeBounds, then
 * adjustForScreen, then updateLayout, so the subclass layout step always sees the sizes after any
 * enlargement.
 */
package com.transsion.xlauncher.clean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.android.launcher3.Launcher;
import com.android.launcher3.widget.BaseDrawable;

import app.launcher.ImageUtils;
import app.launcher.util.FontUtils;

import java.util.Objects;

public abstract class BaseCleanWidget extends BaseDrawable {
    Context context;
    Paint paint;
    /**
     * Defaults for devices with more memory; adjustForScreen may raise them to 92 and 80, and
     * nothing here sets them back.
     */
    float outerSize = 80;
    float innerSize = 70;
    ProgressListener listener;
    float progress;

    public BaseCleanWidget(Context context) {
        this.context = context;
        initPaint();
    }

    public ProgressListener getListener() {
        return this.listener;
    }

    public void refresh() {
        computeBounds();
        adjustForScreen();
        updateLayout();
    }

    public abstract void computeBounds();

    public abstract void updateLayout();


    @Override
    public void draw(@NonNull Canvas canvas) {
        // The base implementation draws nothing; it only resets the paint to its typeface and
        // smoothing flags.
        initPaint();
    }


    public void adjustForScreen() {
        // Larger sizes when the reported total memory value is below 3 << 9
        if (((int) ImageUtils.getTotalMemoryMb(context) >> 9) < 3) {
            outerSize = 92;
            innerSize = 80;
        }
    }

    /**
     * Reuses one Paint: reset clears any color, style or shader a previous draw left on it before
     * the typeface and flags are set again.
     */
    void initPaint() {
        if (paint == null) {
            paint = new Paint();
        } else {
            paint.reset();
        }
        paint.setTypeface(FontUtils.getTypeface(context));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Context context = this.context;
        if (context instanceof Launcher) {
            Objects.requireNonNull((Launcher)context);
        }
    }

    public void setProgress(float max) {
        // Equal values are ignored, so repeated calls with the same value do not trigger extra
        // redraws.
        if (progress != max) {
            progress = max;
            invalidateSelf();
        }
    }


    public interface ProgressListener {
        void onProgressChanged(float progress);
    }
}
