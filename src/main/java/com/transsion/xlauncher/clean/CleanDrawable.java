/*
 * Draws the memory cleaner widget as a drawable: an optional theme background bitmap, a ring
 * track, a progress arc and centred percent text, and during a clean a spinning ring of six
 * alternating dashes. setProgress turns a 0–100 value into formatted text, splits it into number
 * and sign, picks colours by threshold and invalidates, so draw works from cached fields. Geometry
 * flows from onBoundsChange, which takes the icon scale and computes stroke, radius, arc box and
 * text sizes, preferring the theme overrides that updateLayout() loads. The paints come from
 * initPaint, which refresh calls, and must exist before layout or setProgress write to them;
 * computeBounds should precede layout because the arc box depends on the loaded bitmaps.
 */
package com.transsion.xlauncher.clean;

import android.animation.Animator;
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
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherIconCache;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.uiengine.theme.plugin.XThemeAgent;
import app.launcher.common.LauncherUtils;
import app.launcher.util.FontUtils;
import app.launcher.util.ItelUtils;

import java.text.NumberFormat;
import java.util.Objects;

public class CleanDrawable extends BaseCleanWidget {

    /**
     * Told of particle effects and completion; set by setListener and not called within this
     * class.
     */
    CleanListener cleanListener;

    private Paint arcPaint;

    private Paint sweepPaint;
    /**
     * Square box for every ring and arc stroke; its edge runs along the middle of the stroke, and
     * the foreground bitmap is stretched into it.
     */
    private RectF arcBounds = new RectF();
    Paint textPaint;
    private Typeface typeface;
    private Paint unitPaint;
    private Rect unitTextBounds = new Rect();
    /**
     * Full view rect the background bitmap is drawn into; computeBounds sets it to null when no
     * background is found and to an empty Rect when one is, and only updateLayout(width, height)
     * gives it a size.
     */
    private Rect bounds;
    private float strokeWidth;
    /**
     * Kept once positive: either the theme value from updateLayout() or the scaled dimension
     * computed on the first layout.
     */
    private float unitStrokeWidth;
    /**
     * When true, draw skips the percent text; startAnimation sets it and nothing in this class
     * clears it.
     */
    boolean textHidden;
    /**
     * When true, draw shows the spinning dashes instead of the progress arc; neither rotating nor
     * rotation is written in this class.
     */
    boolean rotating;
    float rotation;
    Rect textBounds = new Rect();
    /**
     * True only when both layer bitmaps loaded by computeBounds are valid.
     */
    private boolean bitmapsDiffer;

    private Bitmap background;

    boolean animating;

    private Bitmap foreground;
    private float centerX;
    private float centerY;
    float mainTextSize;
    private float unitPadding;
    private float unitTextSize;
    private float viewWidth;
    private float viewHeight;
    private boolean showBackground = true;

    private int bgColor;
    private Paint tickPaint;

    private float radius;

    /**
     * Only one of animatorSet and sequenceAnimator is used, chosen by
     * Utilities.USE_SEQUENCE_ANIMATOR; stopAnimation nulls the running one.
     */
    AnimatorSet animatorSet;


    String progressText;

    private int rotateColor;
    private int progressColor;
    private int accentColor;
    /**
     * -1 means no gradient; only when both ends differ from -1 does draw fill the progress arc
     * with a SweepGradient.
     */
    private int gradientStart = -1;
    private int gradientEnd = -1;
    NumberFormat percentFormat;
    private int textSizeOverride;
    private int strokeWidthOverride;
    private int innerRadiusOverride;
    /**
     * Mirrors progress from setProgress and any non-zero value given to setSweepPercent; draw does
     * not read it.
     */
    float progressCopy;

    private String progressNumber;
    private String progressUnit;
    /**
     * Set by markPending and cleared when startAnimation builds a new animator chain.
     */
    boolean pendingStart;
    /**
     * True only when the theme gives a positive unit text size; then number and sign are drawn
     * with separate paints.
     */
    private boolean showUnit;
    /**
     * Icon size scale read in onBoundsChange; zero until then, so scaled dimensions computed
     * before it come out as zero.
     */
    private float scale;
    /**
     * True when theme colours were loaded; it stops updateColors from replacing them with
     * threshold colours.
     */
    private boolean customColors = false;
    SequenceAnimator sequenceAnimator;
    private int alpha = 255;

    boolean visibleFlag;

    private boolean debugDump = false;
    int extraOffset;

    public CleanDrawable(Context context) {
        super(context);
        this.percentFormat = ItelUtils.getPercentFormat();
    }

    /**
     * Reuses the given paint after reset, which drops any colour, style, shader and stroke set
     * earlier, or creates one when null; callers reapply their settings afterwards, as refresh
     * does.
     */
    private Paint configurePaint(Paint paint) {
        if (paint == null) {
            paint = new Paint();
        } else {
            paint.reset();
        }
        paint.setTypeface(FontUtils.getTypeface(this.context));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setFilterBitmap(true);
        if (this.context instanceof Launcher) {
            Objects.requireNonNull((Launcher) this.context);
        }
        return paint;
    }

    private void updateLayout(float width, float height) {
        this.viewWidth = width;
        this.viewHeight = height;
        // A positive theme override is used as is, without the icon scale; otherwise the dimension
        // is scaled.
        this.strokeWidth = (this.strokeWidthOverride > 0 ? this.strokeWidthOverride : this.context.getResources().getDimensionPixelSize(com.transsion.itel.launcher.R.dimen.clean_widget_stroke_width) * this.scale);
        // Any positive value is kept, so once computed this width is not rescaled on later
        // layouts.
        this.unitStrokeWidth = this.unitStrokeWidth > 0.0f ? this.unitStrokeWidth : (this.context.getResources().getDimensionPixelSize(com.transsion.itel.launcher.R.dimen.clean_widget_unit_stroke_width) * this.scale);
        this.arcPaint.setStrokeWidth(this.strokeWidth);
        this.sweepPaint.setStrokeWidth(this.strokeWidth);
        this.textPaint.setStrokeWidth(this.strokeWidth);
        this.unitPaint.setStrokeWidth(this.unitStrokeWidth);
        this.tickPaint.setStrokeWidth(this.strokeWidth);
        this.centerX = this.viewWidth / 2.0f;
        this.centerY = this.viewHeight / 2.0f;
        // Both the override and the dimension are scaled here, then the stroke is added: stroke 6,
        // inner radius 30 and scale 1 give radius 36.
        this.radius = (this.strokeWidth + (this.innerRadiusOverride > 0 ? this.innerRadiusOverride : this.context.getResources().getDimensionPixelSize(com.transsion.itel.launcher.R.dimen.clean_widget_inner_circle_radius)) * this.scale);
        float float_percent;
        float halfSize;
        // With both bitmaps valid and the foreground narrower, the ring hugs the foreground: an 80
        // px foreground on a 100 px background in a 200 px view gives half-size 80, plus half of a
        // 6 px stroke, 83, so the stroke's inner edge lies on the scaled foreground edge.
        if (!LauncherUtils.anyBitmapInvalid(this.background) && !LauncherUtils.anyBitmapInvalid(this.foreground) && this.foreground.getWidth() < this.background.getWidth()) {
            float_percent = ((float) this.foreground.getWidth()) * 1.0f;
            halfSize = ((float_percent / ((float) this.background.getWidth())) * this.viewWidth) / 2.0f;
            float_percent = this.strokeWidth;
            halfSize += float_percent / 2.0f;
            this.arcBounds.set(this.centerX - halfSize, this.centerY - halfSize, this.centerX + halfSize, this.centerY + halfSize);
        } else {
            // Otherwise the stroke's centre sits half a stroke inside the radius: 36 - 3 = 33, so
            // the stroke spans radii 30 to 36.
            halfSize = this.radius - (this.strokeWidth / 2.0f);
            this.arcBounds.set(this.centerX - halfSize, this.centerY - halfSize, this.centerX + halfSize, this.centerY + halfSize);
        }
        if (this.bounds == null) {
            this.bounds = new Rect();
        }
        this.bounds.set(0, 0,(int) this.viewWidth,(int) this.viewHeight);
    }

    /**
     * Uses the inherited outerSize and innerSize thresholds: red above outerSize, yellow above
     * innerSize, default otherwise; the comparisons are strict, so a value equal to a threshold
     * takes the lower band. Theme colours are left alone, and the sweep colour is not set here
     * because draw copies accentColor each frame.
     */
    final void updateColors(float progress) {
        if (!this.customColors) {
            if (progress > outerSize) {
                progressColor = accentColor = ContextCompat.getColor(context, R.color.clean_widget_progress_color_red);
                bgColor = ContextCompat.getColor(context, R.color.clean_widget_progress_bg_color_red);
                rotateColor = ContextCompat.getColor(context, R.color.clean_widget_progress_rotate_color_red);
            } else if (progress > innerSize) {
                progressColor = accentColor = ContextCompat.getColor(context, R.color.clean_widget_progress_color_yellow);
                bgColor = ContextCompat.getColor(context, R.color.clean_widget_progress_bg_color_yellow);
                rotateColor  = ContextCompat.getColor(context, R.color.clean_widget_progress_rotate_color_yellow);
            } else {
                progressColor = accentColor = ContextCompat.getColor(context, R.color.clean_widget_progress_color);
                bgColor = ContextCompat.getColor(context, R.color.clean_widget_progress_bg_color);
                rotateColor = ContextCompat.getColor(context, R.color.clean_widget_progress_rotate_color);
            }
            this.arcPaint.setColor(this.bgColor);
            this.textPaint.setColor(this.progressColor);
            this.unitPaint.setColor(this.progressColor);
        }
    }

    /** Told of the particle effect around the spin and of the end of a clean run. */
    public interface CleanListener {
        /** start true: the burst when the spin ends at angle; false: the trickle while it spins. */
        void applyParticleStyle(boolean start, float angle);

        /** normal false when the run was cancelled. */
        void onComplete(boolean normal);
    }

    /** The clean ran elsewhere (the remote animation): shows the memory percent it left. */
    public void onCleanEnd(float percent) {
        setProgress(percent);
    }

    final void updateProgressText() {
        // Needs at least a number plus one sign; shorter or empty text is logged and the previous
        // number and unit are kept.
        if (TextUtils.isEmpty(this.progressText) || this.progressText.length() < 2) {
            Log.e("CleanDrawable", "updateProgressText: mFormatProgress invalid : " + this.progressText);
            return;
        }
        boolean rtl = Utilities.isRtl(this.context.getResources());
        String str = this.progressText;
        // In RTL the sign may come first or last; the number is the text without that one sign
        if (rtl) {
            // In RTL, "%45" ends in a digit so its first character is dropped, while "45%" drops
            // the last; in LTR "45%" gives "45", and the unit is the text with the number removed,
            // "%".
            this.progressNumber = Character.isDigit(str.charAt(str.length() - 1)) ? str.substring(1) : str.substring(0, str.length() - 1);
        } else {
            this.progressNumber = str.substring(0, str.length() - 1);
        }
        if (!TextUtils.isEmpty(this.progressNumber)) {
            this.progressUnit = this.progressText.replace(this.progressNumber, "");
        } else {
            Log.e("CleanDrawable", "updateProgressText: ProgressNumber and ProgressUnit are null");
        }
    }

    private void updateTextSizes() {
        // Each size keeps a positive theme value; otherwise text is 4.5 times its stroke width, so
        // a 6 px stroke gives 27 px text. This reads the stroke widths, so it must follow
        // updateLayout(width, height).
        this.mainTextSize = (this.textSizeOverride > 0 ? this.textSizeOverride : this.strokeWidth * 4.5f);
        this.unitTextSize = this.unitTextSize > 0.0f ? this.unitTextSize : this.unitStrokeWidth * 4.5f;
        this.unitPadding = this.unitPadding > 0.0f ? this.unitPadding : (this.context.getResources().getDimensionPixelSize(com.transsion.itel.launcher.R.dimen.clean_widget_unit_padding) * this.scale);
        this.textPaint.setTextSize(this.mainTextSize);
        this.unitPaint.setTextSize(this.unitTextSize);
    }

    public void markPending() {
        this.pendingStart = true;
    }

    /**
     * Hides the text, then builds a new chain only when none exists or the current one is not
     * running: a 400 ms linear spin from 0 to 360 degrees, a 300 ms fade from 255 to 0, then a 300
     * ms fade back to 255.
     */
    public void startAnimation() {
        this.textHidden = true;
        boolean useSequence = Utilities.USE_SEQUENCE_ANIMATOR;
        boolean needsInit;
        if (useSequence) {
            needsInit = this.sequenceAnimator == null || !this.sequenceAnimator.isRunning();
        } else {
            needsInit = this.animatorSet == null || !this.animatorSet.isRunning();
        }
        if (needsInit) {
            Logger.logInfo( "clean drawable initAnimatorSet");
            this.pendingStart = false;
            ValueAnimator rotaionV = ValueAnimator.ofFloat(0.0f, 360.0f);
            rotaionV.setDuration(400);
            rotaionV.setInterpolator(new LinearInterpolator());
            // A repeat count of -1 is infinite; in an AnimatorSet played in sequence the fades
            // start only after the spin ends, which it reaches only through end or cancel.
            rotaionV.setRepeatCount(-1);
            rotaionV.addUpdateListener(new RotateUpdater(this));
            rotaionV.addListener(new RotateListener(this, rotaionV));


            ValueAnimator alphaOut = ValueAnimator.ofInt(255, 0);
            alphaOut.setDuration(300);
            alphaOut.setInterpolator(new LinearInterpolator());
            alphaOut.addUpdateListener(new FadeOutUpdater(this));
            alphaOut.addListener(new FadeOutListener(this));

            // No interpolator is set, so the fade-in uses ValueAnimator's default
            // accelerate-decelerate curve, unlike the linear fade-out.
            ValueAnimator alphaIn = ValueAnimator.ofInt(0, 255);
            alphaIn.setDuration(300);
            alphaIn.addUpdateListener(new FadeInUpdater(this));
            alphaIn.addListener(new FadeInListener(this));

            if (useSequence) {
                SequenceAnimator sequence = this.sequenceAnimator = new SequenceAnimator();
                Animator[] varArgs = {rotaionV, alphaOut, alphaIn};
                // Chain each animator to the one after it
                int i = 0;
                while (i < 2) {
                    Animator current = varArgs[i];
                    SequenceAnimator.ChildAnimator childAnimator = current != null ? sequence.new ChildAnimator(current) : null;
                    i++;
                    childAnimator.setNext(varArgs[i]);
                }
                this.sequenceAnimator.addListener(new SequenceListener(this));
            } else {
                this.animatorSet = new AnimatorSet();
                this.animatorSet.playSequentially(rotaionV, alphaOut, alphaIn);
                this.animatorSet.addListener(new SetListener(this));
            }
        }
        // animating is set just before starting and is not cleared in this class.
        if (Utilities.USE_SEQUENCE_ANIMATOR) {
            if (this.sequenceAnimator != null) {
                this.sequenceAnimator.prepare();
                this.animating = true;
                this.sequenceAnimator.start();
            }
        } else if (this.animatorSet != null && this.animatorSet.getChildAnimations() != null) {
            this.animating = true;
            this.animatorSet.start();
        }
    }

    public boolean isAnimating() {
        return this.animating;
    }

    public void setListener(CleanListener cleanerListener) {
        this.cleanListener = cleanerListener;
    }

    public void setDebugDump(boolean debugDump) {
        // XOR is true only when the value changes, so a repeated call does not redraw.
        if (this.debugDump ^ debugDump) {
            this.debugDump = debugDump;
            invalidateSelf();
        }
    }

    public void setSweepPercent(float percent) {
        // Zero and an unchanged value are ignored; it neither changes progress nor redraws.
        if (percent != 0.0f && this.progressCopy != percent) {
            this.progressCopy = percent;
        }
    }

    public void refreshAndRelayout() {
        // refresh resets every paint; the layout pass then recomputes geometry from the stored
        // view size and reapplies stroke widths.
        refresh();
        updateLayout(this.viewWidth, this.viewHeight);
    }

    @Override
    public void stopAnimation() {
        // Only a running chain is ended and dropped, so the next startAnimation builds a fresh
        // one; end() jumps the animators to their final values and runs their end listeners.
        if (Utilities.USE_SEQUENCE_ANIMATOR) {
            if (this.sequenceAnimator != null && this.sequenceAnimator.isRunning()) {
                this.sequenceAnimator.end();
                this.sequenceAnimator = null;
            }
        } else if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.end();
            this.animatorSet = null;
        }
    }

    @Override
    public void refresh() {
        // Resets and rebuilds every paint, then reapplies the stored style, widths, colours,
        // alpha, sizes and typeface; tick colour is left out because draw sets it per dash.
        super.refresh();
        initPaint();
        this.arcPaint.setColor(this.bgColor);
        this.arcPaint.setStyle(Paint.Style.STROKE);
        this.arcPaint.setStrokeWidth(this.strokeWidth);
        this.sweepPaint.setStyle(Paint.Style.STROKE);
        this.sweepPaint.setStrokeWidth(this.strokeWidth);
        this.sweepPaint.setStrokeCap(Paint.Cap.ROUND);
        this.sweepPaint.setAlpha(this.alpha);
        if (this.typeface != null) {
            this.textPaint.setTypeface(this.typeface);
        }
        this.textPaint.setStrokeWidth(this.strokeWidth);
        this.textPaint.setColor(this.progressColor);
        this.textPaint.setAlpha(this.alpha);
        this.textPaint.setTextSize(this.mainTextSize);
        if (this.typeface != null) {
            this.unitPaint.setTypeface(this.typeface);
        }
        this.unitPaint.setStrokeWidth(this.unitStrokeWidth);
        this.unitPaint.setColor(this.progressColor);
        this.unitPaint.setAlpha(this.alpha);
        this.unitPaint.setTextSize(this.unitTextSize);
        this.tickPaint.setStyle(Paint.Style.STROKE);
        this.tickPaint.setStrokeWidth(this.strokeWidth);
        this.tickPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    public void computeBounds() {
        // Layer 0 of the icon provider becomes the background and layer 1 the foreground. With no
        // background or no provider, both are cleared and bounds set to null, and a provider, if
        // present, is asked to reload. A found background gets an empty Rect, so a layout pass
        // must follow for it to show; layout also reads these bitmaps for the arc box.
        LauncherIconCache launcherIconProvider = LauncherAppState.getInstance().getIconProvider();
        Bitmap backgroundBitmap = null;
        if (launcherIconProvider != null) {
            backgroundBitmap = launcherIconProvider.getLayerBitmap(0);
            Bitmap foregroundBitmap = launcherIconProvider.getLayerBitmap(1);
            this.background = backgroundBitmap;
            this.foreground = foregroundBitmap;
            this.bitmapsDiffer = !LauncherUtils.anyBitmapInvalid(foregroundBitmap, backgroundBitmap);
            this.bounds = new Rect();
        }
        if (backgroundBitmap == null) {
            if (launcherIconProvider != null) {
                launcherIconProvider.reloadBitmaps();
            }
            this.background = null;
            this.foreground = null;
            this.bitmapsDiffer = false;
            this.bounds = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Paints back to front: background over the full bounds, foreground stretched into the arc
        // box with the track ring on top, then the progress arc, the text and, while rotating, the
        // dashes.
        if (!LauncherUtils.anyBitmapInvalid(this.background) && this.showBackground) {
            canvas.drawBitmap(this.background, null, this.bounds, this.paint);
        }
        if (!LauncherUtils.anyBitmapInvalid(this.foreground)) {
            canvas.drawBitmap(this.foreground, null, this.arcBounds, this.paint);
            canvas.drawArc(this.arcBounds, 0.0f, 360.0f, false, this.arcPaint);
        } else {
            canvas.drawArc(this.arcBounds, 0.0f, 360.0f, false, this.arcPaint);
        }
        float f;
        float f2;
        if (!this.rotating && this.progress != 0.0f) {
            f = this.progress;
            // The arc starts at 0 degrees, which in Canvas is the three o'clock position, and runs
            // clockwise: progress 45 gives 0.45 × 360 = 162 degrees.
            f2 = (f / 100.0f) * 360.0f;
            if (this.gradientStart == -1 || this.gradientEnd == -1) {
                this.sweepPaint.setColor(this.accentColor);
            } else {
                // Stops {0, 0.45, 1} for progress 45 take the colour from gradientStart at the
                // arc's start to gradientEnd at its tip and back to gradientStart around the
                // circle.
                int[] iArr = new int[]{this.gradientStart, this.gradientEnd, this.gradientStart};
                float[] fArr = new float[]{0.0f, f2 / 360.0f, 1.0f};
                SweepGradient sweepGradient = new SweepGradient(this.centerX, this.centerY, iArr, fArr);
                this.sweepPaint.setShader(sweepGradient);
            }
            canvas.drawArc(this.arcBounds, 0.0f, f2, false, this.sweepPaint);
        }
        if (!this.textHidden) {
            if (this.showUnit) {
                if (!TextUtils.isEmpty(this.progressNumber) && !TextUtils.isEmpty(this.progressUnit)) {
                    this.textPaint.getTextBounds(this.progressNumber, 0, this.progressNumber.length(), this.textBounds);
                    this.unitPaint.getTextBounds(this.progressUnit, 0, this.progressUnit.length(), this.unitTextBounds);
                    // Number and sign are centred as one block by their combined measured width
                    // and share a baseline half the number's height below centre; their gap is
                    // unitPadding scaled by unitTextSize / mainTextSize, so padding 10 with sizes
                    // 12 and 27 gives about 4.4 px.
                    f2 = this.centerX - ((float) ((this.textBounds.width() + this.unitTextBounds.width()) / 2));
                    float height = this.centerY + ((float) (this.textBounds.height() / 2));
                    float f3 = (this.unitTextSize / this.mainTextSize) * this.unitPadding;
                    // In RTL the sign is drawn on the left and the number to its right.
                    if (Utilities.isRtl(this.context.getResources())) {
                        canvas.drawText(this.progressUnit, f2, height, this.unitPaint);
                        canvas.drawText(this.progressNumber, f2 + this.unitTextBounds.width() + f3, height, this.textPaint);
                    } else {
                        canvas.drawText(this.progressNumber, f2, height, this.textPaint);
                        canvas.drawText(this.progressUnit, f2 + this.textBounds.width() + f3, height, this.unitPaint);
                    }
                } else {
                    Log.e("CleanDrawable", "drawProgressText: mFormatProgress invalid : " + this.progressText);
                }
            } else {
                // Without a separate unit, the whole formatted text is centred with the main
                // paint.
                this.textPaint.getTextBounds(this.progressText, 0, this.progressText.length(), this.textBounds);

                canvas.drawText(this.progressText, this.centerX - ((float) (this.textBounds.width() / 2)), this.centerY + ((float) (this.textBounds.height() / 2)), this.textPaint);
            }
        }
        if (this.rotating) {

            // Starts from the animated rotation, then each of six passes turns the canvas another
            // 60 degrees and draws a 45-degree dash, leaving 15-degree gaps; even passes use
            // accentColor and odd ones rotateColor, so the colours alternate around the ring.
            canvas.rotate(this.rotation, this.centerX, this.centerY);
            int cycle = 0;
            for (int angle = 60; angle <= 360; angle += 60) {
                canvas.rotate(60.0f, this.centerX, this.centerY);
                if (cycle % 2 == 0) {
                    this.tickPaint.setColor(this.accentColor);
                } else {
                    this.tickPaint.setColor(this.rotateColor);
                }
                cycle++;

                canvas.drawArc(this.arcBounds, 0.0f, 45.0f, false, this.tickPaint);
            }
        }
        if (this.debugDump) {

            // Draws the background again in its own layer over the drawable's bounds, darkens it
            // with a translucent black multiply, and hands the bitmap to FileUtil under the name
            // out_test.jpg on each frame while the flag is set.
            int sc = canvas.saveLayer((float) this.getBounds().left, (float) this.getBounds().top, (float) this.getBounds().right, (float) this.getBounds().bottom, (Paint) null, 31);
            if (!LauncherUtils.anyBitmapInvalid(this.background) && this.showBackground) {
                canvas.drawBitmap(this.background, null, this.bounds, this.paint);
                canvas.drawColor(Color.parseColor("#4D000000"), PorterDuff.Mode.MULTIPLY);
                FileUtil.saveBitmapToCacheTemp(this.context, "out_test.jpg", this.background);
            }
            canvas.restoreToCount(sc);
        }
    }

    @Override
    public void setProgress(float progress) {
        // Does nothing for an unchanged value. Otherwise it formats progress / 100 as a percent
        // with whitespace stripped, splits it into number and sign, updates the threshold colours
        // and measures the text before redrawing.
        if (progress != this.progress) {
            this.progress = progress;
            this.progressCopy = progress;
            this.progressText = this.percentFormat.format(progress / 100.0).replaceAll("\\s", "");
            updateProgressText();
            updateColors(this.progress);
            this.textPaint.setTextSize(this.mainTextSize);
            this.textPaint.getTextBounds(this.progressText, 0, this.progressText.length(), this.textBounds);
            invalidateSelf();
        }
    }

    @Override
    public void adjustForScreen() {
        // Loads theme colours when the theme agent returns a table and marks them custom;
        // SparseIntArray.get returns 0 for a missing key, so an absent gradient entry gives 0
        // rather than the -1 sentinel. Without a table the default colours are set and the
        // gradient fields keep their earlier values.
        Context applicationContext = this.context.getApplicationContext();
        SparseIntArray cleanerWidgetColors = XThemeAgent.getInstance().getCleanerWidgetColors(applicationContext);
        this.customColors = false;
        if (cleanerWidgetColors != null) {
            this.progressColor = cleanerWidgetColors.get(67);
            this.accentColor = cleanerWidgetColors.get(64);
            this.bgColor = cleanerWidgetColors.get(65);
            this.rotateColor = cleanerWidgetColors.get(66);
            this.gradientStart = cleanerWidgetColors.get(68);
            this.gradientEnd = cleanerWidgetColors.get(69);
            this.customColors = true;
        } else {
            progressColor = accentColor = ContextCompat.getColor(this.context, com.transsion.itel.launcher.R.color.clean_widget_progress_color);
            bgColor = ContextCompat.getColor(this.context, com.transsion.itel.launcher.R.color.clean_widget_progress_bg_color);
            rotateColor = ContextCompat.getColor(this.context, com.transsion.itel.launcher.R.color.clean_widget_progress_rotate_color);
        }
        if (!this.bitmapsDiffer) {
            ContextCompat.getColor(this.context, com.transsion.itel.launcher.R.color.clean_widget_big_circle_color);
        }
        super.adjustForScreen();
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        // Scale is read before layout because dimensions are multiplied by it, and text sizes
        // follow layout because they derive from the stroke widths.
        super.onBoundsChange(rect);
        this.scale = LauncherAppState.getInstance().getInvariantDeviceProfile().iconSizeScale;
        updateLayout((float) rect.width(), (float) rect.height());
        updateTextSizes();
    }

    @Override
    public void setAlpha(int i) {
        // Only the sweep, number and sign paints take the alpha; the track and dash paints keep
        // theirs, and refresh reapplies the stored value after resetting paints.
        this.alpha = i;
        this.sweepPaint.setAlpha(i);
        this.textPaint.setAlpha(this.alpha);
        this.unitPaint.setAlpha(this.alpha);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public void updateLayout() {
        // Loads the theme typeface and size overrides; a zero unit size, padding or stroke width
        // lets later steps fall back to scaled dimensions, and showUnit turns on only for a
        // positive unit size. Stroke overrides take effect only on the next updateLayout(width,
        // height), since updateTextSizes here uses the current strokes.
        this.typeface = XThemeAgent.getInstance().getTypefaceByFlag(261);
        this.textSizeOverride = XThemeAgent.getInstance().getPixelSizeByFlag(262);
        this.unitTextSize = (float) XThemeAgent.getInstance().getPixelSizeByFlag(265);
        this.unitPadding = (float) XThemeAgent.getInstance().getPixelSizeByFlag(273);
        this.unitStrokeWidth = (float) XThemeAgent.getInstance().getPixelSizeByFlag(272);
        this.strokeWidthOverride = XThemeAgent.getInstance().getPixelSizeByFlag(263);
        this.innerRadiusOverride = XThemeAgent.getInstance().getPixelSizeByFlag(264);
        this.showUnit = this.unitTextSize > 0.0f;
        updateTextSizes();
    }

    @Override
    void initPaint() {
        // Runs configurePaint on all five paints, so the first call creates them and later ones
        // reset the same instances.
        super.initPaint();
        this.arcPaint = configurePaint(this.arcPaint);
        this.sweepPaint = configurePaint(this.sweepPaint);
        this.textPaint = configurePaint(this.textPaint);
        this.unitPaint = configurePaint(this.unitPaint);
        this.tickPaint = configurePaint(this.tickPaint);
    }
}
