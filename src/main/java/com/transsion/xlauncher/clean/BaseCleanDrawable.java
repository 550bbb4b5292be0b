/*
 * Keeps one shared Paint rebuilt by initPaint, the progress value and the red and yellow
 * thresholds for the clean widget's drawables. reloadResources fixes the reload order as bitmaps,
 * then thresholds, then theme values, and reload runs the same sequence. Subclasses supply
 * loadBitmaps and loadThemeValues and may override the rest.
 */
package com.transsion.xlauncher.clean;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.android.launcher3.Launcher;
import com.android.launcher3.widget.WidgetDrawable;

import app.systembar.FontUtils;
import app.systembar.MemoryUtils;

public abstract class BaseCleanDrawable extends WidgetDrawable {

    Paint paint;
    /**
     * Subclasses pick a color tier when progress is above redThreshold, else above
     * yellowThreshold; updateThresholds raises both on low-memory devices.
     */
    float redThreshold = 80f;
    float yellowThreshold = 70f;
    float progress;
    ProgressCallback progressCallback;
    Context context;

    public BaseCleanDrawable(Context context) {
        this.context = context;
        initPaint();
    }

    public ProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void reloadResources() {
        loadBitmaps();
        updateThresholds();
        loadThemeValues();
    }

    public abstract void loadBitmaps();

    @Override
    public void draw(Canvas canvas) {
        initPaint();
    }
    public void updateThresholds() {
        // The cast to int applies before the shift, so the total is divided by 512 and compared
        // with 3: any total below 1536 counts as low memory.
        boolean lowMemoryDevice = (int) MemoryUtils.getTotalMemory(context)>>9 < 3;
        if (lowMemoryDevice) {
            redThreshold = 92f;
            yellowThreshold = 80f;
        }
    }

    public abstract void loadThemeValues();

    /**
     * One Paint is reused and reset each time, so style, stroke and color set by an earlier draw
     * step never leak into the next one.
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

        final Context context = this.context;
        // In grayscale mode a zero-saturation color matrix drains all color, and alpha drops to
        // 0xB2, which is 178 of 255.
        if (context instanceof Launcher && ((Launcher) context).isGrayscaleMode()) {
            final ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0.0F);
            paint.setColorFilter(new ColorMatrixColorFilter(cm));
            paint.setAlpha(0xB2);
        }
    }

    public interface ProgressCallback {
        void onProgressChanged(float progress);
    }
    public void setProgressCallback(ProgressCallback callback) {
        this.progressCallback = callback;
    }
    /**
     * Redraws only when the value actually changes.
     */
    public void setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            invalidateSelf();
        }
    }

    public void reload() {
        reloadResources();
    }
}
