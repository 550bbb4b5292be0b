/*
 * Paints a background icon, a ring sized from the foreground bitmap or an inner-radius dimension,
 * a progress arc colored by threshold tier or theme, and centered percent text. onBoundsChange
 * derives all geometry. startAnimation builds the rotate, fade-out, fade-in chain. The rotation
 * only winds down after requestFinish and at least five turns. The new target progress is applied
 * when fade-out starts. The rotating and animating flags, set by the animators, decide what draw
 * paints, and CleanAnimationListener receives alpha and phase events.
 */
package com.transsion.xlauncher.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.android.launcher3.IconCache;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import com.transsion.xlauncher.utils.LauncherMiscUtils;

import app.systembar.BitmapUtils;
import app.systembar.ScreenUtils;

import java.text.NumberFormat;

/**
 * Circular clean widget: icon, progress ring and percent text, with a rotate, fade-out, fade-in
 * chain run by a SequenceAnimator or an AnimatorSet depending on Utilities.useSequenceAnimator.
 */
public class CleanWidgetDrawable extends BaseCleanDrawable {

    /**
     * Set by requestFinish and cleared whenever a chain is built or ends, so a finish request only
     * counts while a chain runs.
     */
    private boolean finishPending;
    /**
     * True once the rotation is winding down: the reported alpha then falls with the angle, and
     * the next repeat limits the repeat count.
     */
    private boolean slowPhase;
    /**
     * Repeats counted since the rotation started; must reach REPEAT_COUNT before a pending finish
     * takes effect.
     */
    private int repeatCount;

    private static final int REPEAT_COUNT = 4;
    private int progressColor;
    private int ringColor;
    private int rotateColor;
    private int textColor;

    // 定义单位像素
    private float strokeWidth; //画笔宽度
    private float textSize;
    private float centerX;
    private float centerY;
    private float innerRadius;
    private float width;
    private float height;
    private float density;
    private int alpha = 255; //透明度

    /**
     * running lasts from startAnimation until the chain's end listener runs; rotating is set when
     * rotation starts and cleared when fade-in starts, and while true draw shows ticks instead of
     * the progress arc.
     */
    private boolean running;
    private boolean rotating;

    // 默认显示图标
    private boolean showIcon = true;

    // 当前进度(0~100)
    private float targetProgress;

    private Bitmap backgroundBitmap;
    private Bitmap foregroundBitmap;
    private boolean hasDistinctBitmaps;
    private Rect iconBounds;
    /**
     * Raised by startAnimation and cleared when fade-in starts; while true the percent text is
     * hidden.
     */
    private boolean animating;
    private AnimatorSet legacyAnimatorSet;
    private SequenceAnimator sequenceAnimator;

    //是否从主题取颜色
    private boolean colorsFromTheme = false;

    private float rotateAngle;
    private RectF arcBounds; //扇形的绘制区域
    private Rect textBounds;

    private Typeface typeface;         //字体
    private int textSizePx;

    private NumberFormat percentFormat;
    private String percentText;        //显示的文本

    private CleanAnimationListener listener;
    private boolean shadowEnabled = false;

    public CleanWidgetDrawable(Context context) {
        super(context);
        this.percentFormat = ScreenUtils.getPercentFormat();
        this.arcBounds = new RectF();
        this.textBounds = new Rect();
    }

    /**
     * A new chain is built only when none is running; both branches play the same three steps in
     * order and tear down the same way.
     */
    private void initAnimatorSet() {
        if (!isAnimationIdle()) {
            return;
        }

        LauncherLog.i("clean drawable initAnimatorSet");
        // A finish requested before this point is discarded, so requestFinish has to follow
        // startAnimation.
        finishPending = false;
        ValueAnimator rotateAnimator = createRotateAnimator();
        ValueAnimator fadeOutAnimator = createFadeOutAnimator();
        ValueAnimator fadeInAnimator = createFadeInAnimator();

        if (Utilities.useSequenceAnimator) {
            sequenceAnimator = new SequenceAnimator();
            sequenceAnimator.playSequentially(rotateAnimator, fadeOutAnimator, fadeInAnimator);
            sequenceAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    LauncherLog.d("mAnimatorSet onAnimationCancel");
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    LauncherLog.d("mAnimatorSet onAnimationEnd");
                    // On end: redraw, detach listeners and children, clear the state flags,
                    // notify, then drop the listener, so every run needs setListener again.
                    invalidateSelf();
                    if (sequenceAnimator != null) {
                        sequenceAnimator.removeAllListeners();
                        if (sequenceAnimator.getChildAnimations() != null) {
                            sequenceAnimator.getChildAnimations().clear();
                        }
                        sequenceAnimator = null;
                    }
                    running = false;
                    finishPending = false;
                    if (listener != null) {
                        listener.onAnimationsEnd();
                    }
                    listener = null;
                }

            });
        } else {
            legacyAnimatorSet = new AnimatorSet();
            legacyAnimatorSet.playSequentially(rotateAnimator, fadeOutAnimator, fadeInAnimator );

            legacyAnimatorSet.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // Same teardown as the sequence branch.
                    invalidateSelf();
                    if (legacyAnimatorSet != null) {
                        legacyAnimatorSet.removeAllListeners();
                        if (legacyAnimatorSet.getChildAnimations() != null) {
                            legacyAnimatorSet.getChildAnimations().clear();
                        }
                        legacyAnimatorSet = null;
                    }
                    running = false;
                    finishPending = false;
                    if (listener != null) {
                        listener.onAnimationsEnd();
                    }
                    listener = null;

                }
            });

        }

    }

    @Override
    public void endAnimation() {
        // Only a running chain is ended and forgotten; an idle one stays until initAnimatorSet
        // replaces it.
        if (Utilities.useSequenceAnimator) {
            if (sequenceAnimator != null && sequenceAnimator.isRunning()) {
                sequenceAnimator.end();
                sequenceAnimator = null;
            }
        } else {
            if (legacyAnimatorSet != null && legacyAnimatorSet.isRunning()) {
                legacyAnimatorSet.end();
                legacyAnimatorSet = null;
            }
        }
    }

    private ValueAnimator createFadeOutAnimator() {

        // Counts 255 to 0 in 300 ms but only reports the value to the listener; this drawable's
        // own alpha is untouched.
        ValueAnimator fadeOutAnimator = ValueAnimator.ofInt(255, 0);
        fadeOutAnimator.setDuration(300);
        fadeOutAnimator.setInterpolator(new LinearInterpolator());
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (listener != null) {
                    listener.onAlphaChanged(value, true);
                }
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (listener != null) {
                    listener.onPhaseEnd(true);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onPhaseEnd(true);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Applies the pending target: a target of 45 set during rotation becomes progress
                // 45, is formatted from 0.45, and its bounds are measured again for drawText.
                progress = targetProgress;
                percentText = LauncherMiscUtils.removeWhitespace(percentFormat.format(progress / 100D));
                paint.setTextSize(textSize);
                paint.getTextBounds(percentText, 0, percentText.length(), textBounds);

                if (listener != null) {
                    listener.onSweepStart(true, 360f);
                }
            }
        });

        return fadeOutAnimator;

    }

    private ValueAnimator createFadeInAnimator() {

        // Drives this drawable's own alpha from 0 to 255 in 300 ms; drawProgress and drawText
        // apply it.
        ValueAnimator fadeInAnimator = ValueAnimator.ofInt(0, 255);
        fadeInAnimator.setDuration(300);
        fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                alpha = (Integer) animation.getAnimatedValue();
                invalidateSelf();
            }
        });

        fadeInAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                alpha = 255;

            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Clearing animating and rotating brings back the progress arc and text, starting
                // from alpha 0; onAnimationEnd pins alpha at 255.
                alpha = 0;
                animating = false;
                rotating = false;

            }

        });

        return fadeInAnimator;
    }


    private ValueAnimator createRotateAnimator() {
        // One turn per 400 ms, repeating without end until the repeat listener lowers the count.
        ValueAnimator rotateAnimator = ValueAnimator.ofFloat(0, 360);
        rotateAnimator.setDuration(400);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                rotateAngle = (Float) animation.getAnimatedValue();
                invalidateSelf();
                // Outside slowPhase the listener gets 255; inside it, 255 minus the angle, so 100°
                // gives 155 and any angle past 255° gives 0.
                int alpha = 255;
                if (slowPhase) {
                    alpha = 255 >= rotateAngle ? (int) (255 - rotateAngle) : 0;
                }
                if (listener != null) {
                    listener.onAlphaChanged(alpha, false);
                }
            }
        });

        rotateAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                if (listener != null) {
                    listener.onPhaseEnd(false);
                }
                // Reset on cancel and on end, so a later start counts turns from zero.
                repeatCount = 0;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onPhaseEnd(false);
                }
                repeatCount = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                // repeatCount starts at 0, so this first passes at the fifth repeat, after 2 s, if
                // a finish is pending. That repeat sets slowPhase, and the next one replaces the
                // infinite repeat count with 1, the only place it is changed.
                if (finishPending && repeatCount >= REPEAT_COUNT) {
                    if (listener != null) {
                        //刷新回掉
                        listener.onRepeat(false);
                    }
                    if (slowPhase) {
                        rotateAnimator.setRepeatCount(1);
                    }
                    slowPhase = true;
                }
                repeatCount++;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onSweepStart(false, 0f);
                }

                // Each start clears the wind-down state and shows ticks instead of the progress
                // arc.
                slowPhase = false;
                repeatCount = 0;
                rotating = true;
            }

        });

        return rotateAnimator;
    }

    private boolean isAnimationIdle() {

        if (Utilities.useSequenceAnimator) {
            return sequenceAnimator == null || !sequenceAnimator.isRunning();
        }

        return legacyAnimatorSet == null || !legacyAnimatorSet.isRunning();
    }

    public void startAnimation() {

        // animating is raised first so the text hides at once; the chain starts only if one
        // exists, and an already running chain is started again rather than rebuilt.
        animating = true;
        initAnimatorSet();
        if (Utilities.useSequenceAnimator) {
            if (sequenceAnimator != null && sequenceAnimator.getChildAnimations() != null) {
                running = true;
                sequenceAnimator.start();
            }
        } else {
            if (legacyAnimatorSet != null && legacyAnimatorSet.getChildAnimations() != null) {
                running = true;
                legacyAnimatorSet.start();
            }
        }
    }

    public void requestFinish() {
        finishPending = true;
    }

   private void drawRing(Canvas canvas) {
        initPaint();
        // Full 360° track in ringColor beneath the progress arc, with the same stroke width.
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        canvas.drawArc(arcBounds, 0, 360, false, paint);

   }

   /**
    * 转圈绘制刻度效果
    * @param canvas
    */
    public void drawRotatingTicks(Canvas canvas) {
        // Six 60° steps add one full turn; the canvas is saved first and restored at the end of
        // this method.
        final int saveCount = canvas.save();
        canvas.rotate(rotateAngle, centerX, centerY);
        initPaint();
        // j alternates, so three of the six 45° arcs use progressColor and three rotateColor, each
        // 60° apart with 15° gaps.
        for (int i = 60, j = 0; i <= 360; i += 60) {
            canvas.rotate(60F, centerX, centerY);
            if (j % 2 == 0) {
                paint.setColor(progressColor);
            } else {
                paint.setColor(rotateColor);
            }
            j++;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            canvas.drawArc(arcBounds, 0, 45, false, paint);
        }
        canvas.restoreToCount(saveCount);
    }

    private void drawProgress(Canvas canvas) {
        initPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(progressColor);
        paint.setAlpha(alpha);
        // Sweep is progress / 100 × 360 from 0°, the 3 o'clock direction, so 45 gives 162°;
        // nothing is drawn at zero.
        if (progress != 0) {
            canvas.drawArc(arcBounds, 0F, progress / 100F * 360F, false, paint);
        }
    }

    private void drawText(Canvas canvas) {
        initPaint();

        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(textColor);
        paint.setAlpha(alpha);
        paint.setTextSize(textSize);
        paint.getTextBounds(percentText, 0, percentText.length(), textBounds);
        // Centers by measured bounds: with center (100, 100) and bounds 60×20, the text starts at
        // x 70 with its baseline at y 110.
        canvas.drawText(percentText, centerX - (textBounds.width()/2), centerY + (textBounds.height()/2), paint);
    }


    /**
     * A null result makes updateThresholds use the resource colors instead.
     */
    private SparseIntArray loadThemeColors(final Context context) {
        return XThemeAgent.getInstance().getCleanerWidgetColors(context);
    }

    /**
     * Color filters are ignored; grayscale comes from initPaint.
     */
    @Override
    public void setColorFilter(ColorFilter cf) {
        // Ignore
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        LauncherAppState appState = LauncherAppState.getInstance();
        // The icon scale multiplies every dimension, so it is read before layout and text size are
        // derived from it.
        density = appState.getDeviceProfile().getIconScale(context.getResources());
        layoutBounds(bounds.width(), bounds.height());
        updateTextSize();
        // Text can only be measured once some progress has produced percentText.
        if (percentText != null) {
            paint.setTextSize(textSize);
            paint.getTextBounds(percentText, 0, percentText.length(), textBounds);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

   @Override
   public void setProgress(float progress) {
        if (this.progress != progress) {
            this.progress = progress;
            // The target is set too, so the next fade-out start reapplies this value unless
            // setTargetProgress changes it.
            this.targetProgress = progress;
            percentText = LauncherMiscUtils.removeWhitespace(percentFormat.format(progress / 100D));
            paint.setTextSize(textSize);
            paint.getTextBounds(percentText, 0, percentText.length(), textBounds);
            invalidateSelf();
        }

    }

    public void setTargetProgress(float progress) {
        // Zero and unchanged targets are ignored; the value becomes visible only when the next
        // fade-out starts.
        if (progress != 0 && this.targetProgress != progress) {
            this.targetProgress = progress;
        }
    }

    public boolean isAnimationRunning() {
        return running;
    }


    private void updateColorsForProgress(float progress) {

        // Comparisons are strict: with thresholds 80/70, 85 is red, 75 yellow and exactly 70
        // default; with the low-memory 92/80, 85 is yellow.
        if (progress > redThreshold) {
            progressColor = textColor = ContextCompat.getColor(context,
                    R.color.clean_widget_progress_color_red);
            ringColor = ContextCompat.getColor(context, R.color.clean_widget_progress_bg_color_red);
            rotateColor = ContextCompat.getColor(context, R.color.clean_widget_progress_rotate_color_red);

        } else if (progress > yellowThreshold) {
            progressColor = textColor = ContextCompat.getColor(context,
                    R.color.clean_widget_progress_color_yellow);
            ringColor = ContextCompat.getColor(context, R.color.clean_widget_progress_bg_color_yellow);
            rotateColor = ContextCompat.getColor(context, R.color.clean_widget_progress_rotate_color_yellow);

        }else {
            progressColor = textColor = ContextCompat.getColor(context,
                    R.color.clean_widget_progress_color);
            ringColor = ContextCompat.getColor(context, R.color.clean_widget_progress_bg_color);
            rotateColor = ContextCompat.getColor(context, R.color.clean_widget_progress_rotate_color);

        }
    }

    public void setListener(CleanAnimationListener listener) {
        this.listener = listener;
    }

    public void setShadowEnabled(boolean enabled) {
        // XOR makes this redraw only when the flag changes.
        if (shadowEnabled ^ enabled) {
            shadowEnabled = enabled;
            invalidateSelf();
        }
    }

    public interface CleanAnimationListener {

        void onSweepStart(boolean fade, float targetAngle);

        void onAlphaChanged(int alpha, boolean fade);

        void onRepeat(boolean last);

        void onPhaseEnd(boolean fade);

        void onAnimationsEnd();

    }

    private void layoutBounds(float w, float h) {
        this.width = w;
        this.height = h;
        boolean square = Float.compare(w, h) == 0;
        updateStrokeWidth();
        centerX = width / 2;
        centerY = height / 2;
        // Scaled dimension plus one stroke width: 40 px at density 1.5 with stroke 6 gives 66.
        innerRadius= context.getResources().getDimensionPixelSize(
                R.dimen.clean_widget_inner_circle_radius) * density + strokeWidth;

        // With a narrower foreground, the ring fits it. At width 200 with a 120 px foreground on a
        // 160 px background, the ratio is 0.75 and the half-side is 75 + stroke/2, so the stroke's
        // inner edge meets the scaled foreground. Otherwise the half-side is innerRadius −
        // stroke/2, which puts the stroke's outer edge at innerRadius.
        if (!BitmapUtils.anyNullOrRecycled(backgroundBitmap) && !BitmapUtils.anyNullOrRecycled(foregroundBitmap)
                && foregroundBitmap.getWidth() < backgroundBitmap.getWidth()) {
            float x = foregroundBitmap.getWidth() * 1.0f / backgroundBitmap.getWidth();
            float diff = (width * x) / 2 + (strokeWidth / 2);
            arcBounds.set(centerX - diff, centerY - diff, centerX + diff, centerY + diff);
        } else {
            float diff = innerRadius - (strokeWidth / 2);
            arcBounds.set(centerX - diff, centerY - diff, centerX + diff, centerY + diff);
        }
        // iconBounds is null while no widget bitmaps are loaded
        if (iconBounds != null) {
            // The background icon fills the whole drawable.
            iconBounds.set(0, 0, (int) width, (int) height);
        }
    }

    private void updateStrokeWidth() {
        strokeWidth = context.getResources().getDimensionPixelSize(
                R.dimen.clean_widget_stroke_width) * density;
    }

    private void updateTextSize() {
        // A positive theme size wins; otherwise 4.5 stroke widths, so stroke 6 gives 27.
        textSize = textSizePx > 0 ? textSizePx : strokeWidth * 4.5f;
    }

    public void loadBitmaps() {
        Bitmap mainBitmap = null;
        IconCache cache = LauncherAppState.getInstance().getIconCache();
        if (cache != null) {
            // 0: background bitmap, 1: foreground bitmap
            mainBitmap = cache.getCleanWidgetBitmap(0);
            Bitmap foreGround = cache.getCleanWidgetBitmap(1);
            backgroundBitmap = mainBitmap;
            foregroundBitmap = foreGround;
            // Distinct only when both bitmaps are non-null and not recycled.
            this.hasDistinctBitmaps = !BitmapUtils.anyNullOrRecycled(foreGround, mainBitmap);
            iconBounds = new Rect();
        }

        // Without a background bitmap, the cache is asked to reload and all icon state is cleared,
        // so draw shows just ring, progress and text until the next loadBitmaps.
        if (mainBitmap == null) {
            if (cache != null) {
                cache.reloadCleanWidgetBitmaps();
            }
            this.backgroundBitmap = null;
            this.foregroundBitmap = null;
            this.hasDistinctBitmaps = false;
            this.iconBounds = null;
        }

    }


    private void drawIcon(final Canvas canvas) {
        initPaint();
        // The background is scaled into iconBounds and the foreground into arcBounds, so the
        // foreground fits inside the ring; the ring is drawn either way.
        if (!BitmapUtils.anyNullOrRecycled(backgroundBitmap) && showIcon) {
            canvas.drawBitmap(backgroundBitmap, null, iconBounds, paint);
        }

        if (!BitmapUtils.anyNullOrRecycled(foregroundBitmap)) {
            initPaint();
            canvas.drawBitmap(foregroundBitmap, null, arcBounds, paint);
            drawRing(canvas);
        } else {
            drawRing(canvas);
        }
    }


    @Override
    public void draw(Canvas canvas) {
        // Themed colors stay fixed; only resource colors follow the threshold tier of the current
        // progress.
        if (!colorsFromTheme) {
            updateColorsForProgress(progress);
        }

        drawIcon(canvas);
        // While rotating, ticks replace the progress arc; while animating, the text stays hidden
        // from startAnimation until fade-in starts.
        if (!rotating) {
            //绘制进度条
            drawProgress(canvas);
        }

        if (!animating) {
            //绘制文本
            drawText(canvas);
        }

        if (rotating) {
            //绘制动画
            drawRotatingTicks(canvas);
        }

        if (shadowEnabled) {
            // The background is drawn again in its own layer and multiplied by a translucent
            // black, so restoring the layer lays a darkened icon over everything drawn so far.
            final int saveCount = canvas.saveLayer(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, null,
                    Canvas.ALL_SAVE_FLAG);
            if (!BitmapUtils.anyNullOrRecycled(backgroundBitmap) && showIcon) {
                canvas.drawBitmap(backgroundBitmap, null, iconBounds, paint);
                canvas.drawColor(Color.parseColor("#4D000000"), PorterDuff.Mode.MULTIPLY);
            }
            canvas.restoreToCount(saveCount);
        }
    }

    @Override
    public void updateThresholds() {
        Context appContext = context.getApplicationContext();
        // When the theme supplies colors, they replace the defaults and switch off per-progress
        // coloring; super then applies the low-memory thresholds.
        SparseIntArray values = loadThemeColors(appContext);
        colorsFromTheme = false;
        if (values != null) {
            textColor = values.get(67);
            progressColor = values.get(64);
            ringColor = values.get(65);
            rotateColor = values.get(66);
            colorsFromTheme = true;
        } else {

            progressColor = textColor = ContextCompat.getColor(context,
                    R.color.clean_widget_progress_color);
            ringColor = ContextCompat.getColor(context, R.color.clean_widget_progress_bg_color);
            rotateColor = ContextCompat.getColor(context, R.color.clean_widget_progress_rotate_color);
        }

        if (!hasDistinctBitmaps) {
            ContextCompat.getColor(context, R.color.clean_widget_big_circle_color);
        }
        super.updateThresholds();
    }

    @Override
    public void loadThemeValues() {

        // When the theme gives no positive size, updateTextSize falls back to the stroke-based
        // size.
        typeface = XThemeAgent.getInstance().getTypefaceByFlag(261);
        textSizePx = XThemeAgent.getInstance().getPixelSizeByFlag(262);
        updateTextSize();
    }

    @Override
    public void reload() {
        super.reload();
        // Layout is redone with the stored size because loadBitmaps recreates iconBounds empty and
        // new bitmaps can change arcBounds.
        layoutBounds(width, height);
    }
}
