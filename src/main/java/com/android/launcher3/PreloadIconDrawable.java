/*
 * Draws a wrapped icon at half size inside a ring that fills clockwise from the top as the
 * progress level rises. A finishing animation then fades the ring out while the icon grows back to
 * full size. The level arrives through onLevelChange, which stores it, picks the stroke color and
 * sets the wrapped icon's state. applyThemeAttributes loads the ring drawable, stroke width and
 * inset from the theme. Bounds changes go to the icon and to an enlarged ring drawable, and the
 * arc rectangle is recomputed on the next draw; a non-zero download status switches draw to a
 * separate path.
 */
package com.android.launcher3;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;

import com.transsion.launcher.LauncherLog;

import launcher.resources.attrs.LauncherStyleables;

/**
 * An extension of {@link FastBitmapDrawable} which shows a progress animation
 * around the drawable.
 */
public class PreloadIconDrawable extends FastBitmapDrawable {

    /**
     * Intrinsic size, alpha, color filter and bounds are all forwarded to this drawable.
     */
    public Drawable icon;
    /**
     * Static scratch rectangle shared by every instance and reused for padding, clip bounds and
     * the enlarged ring bounds, so its contents only hold within one call.
     */
    private static final Rect sTempRect = new Rect();
    private Drawable progressDrawable;
    private Paint strokePaint;

    private final RectF progressBounds = new RectF();
    /**
     * Set by onBoundsChange and cleared by updateProgressBounds, so the arc rectangle is rebuilt
     * at most once per bounds change, on the next draw.
     */
    private boolean boundsDirty;

    private int progressInset;

    /**
     * Zero means not yet computed; getProgressColor fills and caches it.
     */
    private int progressColor = 0;
    private int progressLevel = 0;

    // Progress of the finishing animation, -1 while it is not running.
    private float animProgress = -1;
    private ObjectAnimator progressAnimator;

    /**
     * Zero gives the normal drawing; 1 or more routes draw to drawDownloadState; 3 is turned into
     * the finished state at the next level change and reset to 0.
     */
    private int downloadProgressStatus = 0;

    public PreloadIconDrawable(Drawable drawable, Resources.Theme theme) {
        super();
        icon = drawable;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        // onBoundsChange runs here before progressDrawable exists, so only the icon gets bounds;
        // applyThemeAttributes then positions the ring.
        setBounds(drawable.getBounds());
        applyThemeAttributes(theme);
        // Called directly because Drawable.setLevel skips onLevelChange when the level equals the
        // current one, which is 0 for a new drawable.
        onLevelChange(0);
    }

    public PreloadIconDrawable(Drawable drawable, Resources.Theme theme, int level, int status) {
        super();
        icon = drawable;
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        setBounds(drawable.getBounds());
        applyThemeAttributes(theme);
        // The status is set before the level so that onLevelChange sees it; status 3 marks the
        // animation finished at once.
        setDownloadProgressStatus(status);
        onLevelChange(level);
    }

    /**
     * Unlike the default path this ignores animProgress, so the ring stays fully opaque and the
     * icon stays at half size.
     */
    private void drawDownloadState(Canvas canvas, Rect bounds) {
        strokePaint.setAlpha(255);
        progressDrawable.setAlpha(255);
        progressDrawable.draw(canvas);
        if (progressLevel >= 100) {
            canvas.drawOval(progressBounds, strokePaint);
        } else if (progressLevel >= 0) {
            // The sweep is 3.6 degrees per level unit, starting at the top (-90): level 25 gives a
            // 90 degree quarter ring.
            canvas.drawArc(progressBounds, -90, 3.6f * progressLevel, false, strokePaint);
        }
        canvas.save();
        canvas.scale(0.5f, 0.5f, bounds.exactCenterX(), bounds.exactCenterY());
        icon.draw(canvas);
        canvas.restore();
    }

    /**
     * Computed at most once, from the dominant color of the icon's bitmap, then returned from the
     * cache.
     */
    private int getProgressColor() {
        if (progressColor != 0) {
            return progressColor;
        }

        if (!(icon instanceof FastBitmapDrawable)) {
            // Fall back to the default color for icons without a bitmap.
            progressColor = 0xFF009688;
            return progressColor;
        }
        progressColor = Utilities.getDominantColor(
                ((FastBitmapDrawable) icon).getBitmap(), 20);

        float[] hsv = new float[3];
        Color.colorToHSV(progressColor, hsv);
        // A saturation below 0.2 uses the fallback. Otherwise a brightness of 0.3 is raised to
        // 0.6, and a brightness already above 0.6 is kept.
        if (hsv[1] < 0.2f) {
            progressColor = 0xFF009688; // Too grey, no suitable color was detected
        } else {
            hsv[2] = Math.max(0.6f, hsv[2]); // Make sure the color is bright enough to be visible
            progressColor = Color.HSVToColor(hsv);
        }

        return progressColor;
    }

    private void updateProgressBounds() {
        Drawable dr = progressDrawable;
        Rect outerBounds = dr.getBounds();
        // Padding store the amount of inset from the outer bounds.
        dr.getPadding(sTempRect);

        // The ring drawable's padding is in intrinsic units, so it is scaled to the real bounds:
        // padding 10 at intrinsic width 100 drawn 200 wide insets by 20.
        float scaleX = outerBounds.width() / (float) dr.getIntrinsicWidth();
        float scaleY = outerBounds.height() / (float) dr.getIntrinsicHeight();

        progressBounds.set(outerBounds.left + sTempRect.left * scaleX, outerBounds.top + sTempRect.top * scaleY,
                outerBounds.right - sTempRect.right * scaleX, outerBounds.bottom - sTempRect.bottom * scaleY);
        float strokeWidth = strokePaint.getStrokeWidth() / 2;
        // The stroke is centered on the oval's outline, so insetting by half the stroke width
        // keeps the whole stroke inside the padded area.
        progressBounds.inset(strokeWidth, strokeWidth);
        boundsDirty = false;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = new Rect(getBounds());
        // Drawing is skipped only when the clip is non-empty and misses the bounds; an empty clip
        // still falls through.
        if (canvas.getClipBounds(sTempRect) && !Rect.intersects(sTempRect, bounds)) {
            // The icon lies outside the clip, nothing to draw.
            return;
        }

        if (boundsDirty) {
            updateProgressBounds();
        }

        float scale = 1f;
        if (downloadProgressStatus >= 1) {
            drawDownloadState(canvas, bounds);
            return;
        } else if (animProgress >= 0 && animProgress < 1) {
            // The initial progress animation
            strokePaint.setAlpha((int) ((1 - animProgress) * 255));
            progressDrawable.setAlpha(strokePaint.getAlpha());
            progressDrawable.draw(canvas);

            canvas.drawOval(progressBounds, strokePaint);
            scale = (0.5f + animProgress * 0.5f);
        } else if (animProgress == -1) {
            strokePaint.setAlpha(255);
            progressDrawable.setAlpha(255);
            progressDrawable.draw(canvas);
            // Draw progress
            if (progressLevel >= 100) {
                canvas.drawOval(progressBounds, strokePaint);
            } else if (progressLevel > 0) {
                canvas.drawArc(progressBounds, -90, 3.6f * progressLevel, false, strokePaint);
            }
            scale = 0.5f;
        }
        // When animProgress is 1 or more, no branch runs, so no ring is drawn and the icon is
        // drawn at scale 1.
        canvas.save();
        canvas.scale(scale, scale, bounds.exactCenterX(), bounds.exactCenterY());
        icon.draw(canvas);
        canvas.restore();
    }

    public float getAnimationProgress() {
        return animProgress;
    }

    @Override
    public int getIntrinsicHeight() {
        return icon.getIntrinsicHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return icon.getIntrinsicWidth();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        icon.setBounds(bounds);
        if (progressDrawable != null) {
            sTempRect.set(bounds);
            // A negative inset grows the rectangle: bounds 0..48 with progressInset 4 become
            // -4..52, so the ring surrounds the icon.
            sTempRect.inset(-progressInset, -progressInset);
            progressDrawable.setBounds(sTempRect);
        }
        boundsDirty = true;
    }

    @Override
    protected boolean onLevelChange(int level) {
        progressLevel = level;

        // Any running finishing animation is dropped, because the new level sets animProgress
        // itself.
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        // Status 3 skips straight to the finished state, so draw shows the full-size icon without
        // a ring.
        if (downloadProgressStatus == 3) {
            animProgress = 1f;
            if (icon instanceof FastBitmapDrawable) {
                ((FastBitmapDrawable) icon).setState(FastBitmapDrawable.State.NORMAL);
            }
            downloadProgressStatus = 0;
        } else {
            animProgress = -1;
            // The color is only needed when an arc can be drawn, so a zero level never triggers
            // the bitmap scan.
            if (level > 0) {
                strokePaint.setColor(getProgressColor());
            }
            if (icon instanceof FastBitmapDrawable) {
                ((FastBitmapDrawable) icon).setState(level <= 0
                        ? FastBitmapDrawable.State.DISABLED : FastBitmapDrawable.State.NORMAL);
            }
        }
        invalidateSelf();
        // Returning true tells Drawable.setLevel that the appearance changed.
        return true;
    }

    public void applyThemeAttributes(Resources.Theme theme) {
        // Indexes 0, 1 and 2 follow the attribute order of this styleable: ring drawable, stroke
        // width and ring inset.
        TypedArray a = theme.obtainStyledAttributes(LauncherStyleables.PreloadIconDrawable);
        progressDrawable = a.getDrawable(0);
        progressDrawable.setFilterBitmap(true);
        strokePaint.setStrokeWidth(a.getDimension(1, 0));
        progressInset = a.getDimensionPixelSize(2, 0);
        a.recycle();

        // Repositions the newly loaded ring drawable, which also marks the arc rectangle dirty.
        onBoundsChange(getBounds());
        invalidateSelf();
    }

    public int getProgressInset() {
        return progressInset;
    }

    @Override
    public void setAlpha(int alpha) {
        icon.setAlpha(alpha);
    }

    @Keep
    public void setAnimationProgress(float percent) {
        if (percent != animProgress) {
            animProgress = percent;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        icon.setColorFilter(cf);
    }

    public boolean isAnimationIncomplete() {
        // Also true for -1, the state before any animation has started.
        return animProgress < 1;
    }

    public void startProgressAnimation() {
        // Only starts from -1; onLevelChange resets animProgress to -1 for every status other than
        // 3, so the animation can run again after a new level.
        if (animProgress > -1) {
            // Progress animation has already been shown
            return;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        setAnimationProgress(0f);
        progressAnimator = ObjectAnimator.ofFloat(this, "animationProgress", 0, 1f);
        progressAnimator.start();
    }

    public void setDownloadProgressStatus(int status) {
        LauncherLog.log("setDownloadProgressStatus downloadProgressStatus=" + status);
        downloadProgressStatus = status;
    }
}
