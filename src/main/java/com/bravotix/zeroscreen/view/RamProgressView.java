/*
 * Draws a slanted, rounded horizontal bar whose filled length follows a progress value from 0 to
 * 100, and whose gradient switches between three color sets at 40 and 90. onMeasure lays out the
 * bar, shadow and background rectangles and builds the gradients. onDraw calls drawProgress, which
 * recomputes the filled width from mProgress on every frame. setProgress(int, int) turns a new
 * target into a delta for setAnimateProgress, whose ValueAnimator raises mProgress step by step
 * and invalidates after each step; releaseAnimator cancels that animator while it runs.
 */
package com.bravotix.zeroscreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bravotix.zeroscreen.util.Utils;
import com.transsion.itel.launcher.R;

public class RamProgressView extends View {
    private static final String TAG = "RamProgressView";

    private static final int PROGRESS_DEFAULT = 0;
    private static final int PROGRESS_MAX = 100;
    private static final int PROGRESS_HEIGHT_DP = 15;
    private static final int PROGRESS_LINE_WIDTH_DEFAULT_DP = 3;
    private static final int PROGRESS_RECT_ROUND_RADIUS_DP = 3;
    private static final int PROGRESS_PADDING_DEFAULT_DP = 5;

    private static final int PROGRESS_SHADOW_OFFSET_X_DP = 2;
    private static final int PROGRESS_SHADOW_OFFSET_Y_DP = 2;

    private static final int PROGRESS_BG_OFFSET_X_DEFAULT_DP = 6;
    private static final int PROGRESS_BG_OFFSET_Y_DEFAULT_DP = 6;

    /**
     * Progress thresholds for the color tiers: values from 40 up use the low set and values from
     * 90 up use the very low set, so 39 stays on the normal set.
     */
    private static final int PROGRESS_RAM_LOW_COLOR_TIP = 40;
    private static final int PROGRESS_RAM_LOW_MORE_COLOR_TIP = 90;

    /**
     * Static, so every instance shares one background color; each constructor overwrites it
     * through initPaints with the color resolved from its own context.
     */
    private static int mBgColor = 0;
    private RectF mBgRectF;

    /**
     * Colors are ARGB; the END_ colors carry 0x99 alpha, so the top of the bar is partly
     * transparent, which is why drawProgress clears the area beneath it first.
     */
    private static final int START_COLOR = Color.parseColor(Utils.isHios() ? "#FF33EEFF" : "#FF33EEFF");
    private static final int END_COLOR = Color.parseColor(Utils.isHios() ? "#994DF0FF" : "#992BC8D6");
    private static final int SHADE_COLOR = Color.parseColor(Utils.isHios() ? "#4D4DFFC3" : "#4D4DFFC3");

    private static final int START_COLOR_LOW = Color.parseColor(Utils.isHios() ? "#FFFFDD33" : "#FFFFDD33");
    private static final int END_COLOR_LOW =Color.parseColor(Utils.isHios() ? "#99FFC34D" : "#99E0A52D");
    private static final int SHADE_COLOR_LOW = Color.parseColor(Utils.isHios() ? "#4DFFB54D" : "#4DFFB54D");

    private static final int START_COLOR_LOW_MORE = Color.parseColor(Utils.isHios() ? "#FFFF8040" : "#FFFF8040");
    private static final int END_COLOR_LOW_MORE =Color.parseColor(Utils.isHios() ? "#99D9643D" : "#99D9643D");
    private static final int SHADE_COLOR_LOW_MORE = Color.parseColor(Utils.isHios() ? "#4DFF8040" : "#4DFF8040");

    private static final PorterDuffXfermode mPDXClear = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);


    private int mProgress = PROGRESS_DEFAULT;
    private int mProgressMax = PROGRESS_MAX;
    private Paint mGradientPaint;
    private float mProgressHeight;
    private float mProgressHorizontalPadding;
    private float mLineWidth;
    /**
     * Full length of the filled rectangle, set in onMeasure; drawProgress scales it by mProgress /
     * 100.
     */
    private float mProgressUiTotalWidth;
    private LinearGradient mGradient;
    private LinearGradient mGradientLow;
    private LinearGradient mGradientLowMore;
    /**
     * These rectangles get their real bounds in onMeasure.
     */
    private RectF mProgressRectF;
    private RectF mShadowRectF;
    private float mRectRoundRadius;
    private float mShadowOffsetX;
    private float mShadowOffsetY;

    private float mBgOffsetY;
    private float mBgOffsetX;
    // 倾斜值
    private float mSkew;

    public RamProgressView(Context context) {
        this(context, null);
    }

    public RamProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RamProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    /**
     * 设置动画进度
     *
     * @param progress 　动画进度
     * @param orgProgress 原始进度。
     */
    public void setProgress(int progress, final int orgProgress) {
        Log.d(TAG, "setAnimateProgress:" + progress + " org progress = " + orgProgress);

        // A zero original value resets the bar at once without animation. When the bar is already
        // at zero, the else branch runs instead, and either call there gets a zero delta and
        // returns.
        if (orgProgress == 0 && this.mProgress != 0) {
            this.mProgress = 0;
            invalidate();
        } else {
            // A zero animated value restarts the fill from 0 up to orgProgress; otherwise only the
            // difference from the current value is animated, e.g. current 30 and orgProgress 70
            // give a delta of 40 starting at 30. A lower orgProgress gives a negative delta, which
            // setAnimateProgress ignores.
            if (progress == 0) {
                setAnimateProgress(orgProgress,0);
            } else {
                setAnimateProgress(orgProgress - this.mProgress,this.mProgress);
            }
        }
    }

    /**
     * Remainder added on top of the scaled steps when a delta is over 100; reset for each new
     * animation and filled in by the update listener.
     */
    private int min;
    private ValueAnimator mAnim;

    public void setAnimateProgress(final int progress,final int start) {
        // progress is a delta above start; zero or negative does nothing and leaves mProgress
        // where it is.
        if (progress <= 0) {
            return;
        }

        // Deltas of 1 to 5 jump straight to the end value after stopping any running animation, so
        // the two never write mProgress together.
        if (progress <= 5) {
            if (this.mAnim != null && this.mAnim.isRunning()) {
                this.mAnim.cancel();
            }
            this.mProgress = start + progress;
            invalidate();
            return;
        }

        if (this.mAnim != null && this.mAnim.isRunning()) {
            this.mAnim.cancel();
        }
        this.min = 0;
        // Steps are capped at 100 and take 20 ms each: a delta of 60 runs 0..60 in 1200 ms, and a
        // delta of 250 runs 0..100 in 2000 ms.
        int max = Math.min(progress, 100);
        mAnim = ValueAnimator.ofInt(0, max);
        mAnim.setDuration(max * 20);
        // A null interpolator makes ValueAnimator step linearly.
        mAnim.setInterpolator(null);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Deltas up to 100 add the animated value directly. Larger ones scale it by the
                // whole hundreds and add the remainder: with a delta of 250, a value of 100 gives
                // start + 2*100 + 50 = start + 250.
                if (progress <= 100) {
                    mProgress = start + value;
                } else {
                    mProgress = start + (progress / 100) * value + min;
                }
                invalidate();
                // min stays 0 for the first update, where the value is 0, so the animation starts
                // exactly at start; it is set once the value moves.
                if (value != 0 && min == 0) {
                    min = progress % 100;
                }
            }
        });

        mAnim.start();
    }

    /**
     * 释放动画
     */
    public void releaseAnimator() {
        // Only a running animator is cancelled and dropped; a finished one stays referenced in
        // mAnim.
        if (this.mAnim != null && this.mAnim.isRunning()) {
            this.mAnim.cancel();
            this.mAnim = null;
        }
    }

    public int getMax() {
        return mProgressMax;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setMax(int max) {
        // Non-positive or unchanged maxima are ignored, so the modulo in setProgress never divides
        // by zero.
        if (max > 0 && mProgressMax != max) {
            mProgressMax = max;
            invalidate();
        }
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
        // Values above the maximum wrap, e.g. 130 with a max of 100 becomes 30; a value equal to
        // the maximum is kept.
        if (progress > getMax()) {
            this.mProgress %= getMax();
        }
        // drawProgress recomputes the bar width from mProgress on each draw, so the rectangle set
        // here is replaced on the next frame.
        updateUiWithProgress(progress);
        invalidate();
    }

    protected void initPaints() {
        mBgColor = getContext().getColor(R.color.zs_phone_state_progress_bg_color_day_night);
        mProgressHeight = Utils.dp2px(getContext(), PROGRESS_HEIGHT_DP);
        mLineWidth = Utils.dp2px(getContext(), PROGRESS_LINE_WIDTH_DEFAULT_DP);
        mRectRoundRadius = Utils.dp2px(getContext(), PROGRESS_RECT_ROUND_RADIUS_DP);
        mProgressHorizontalPadding = Utils.dp2px(getContext(), PROGRESS_PADDING_DEFAULT_DP);

        mShadowOffsetX = Utils.dp2px(getContext(), PROGRESS_SHADOW_OFFSET_X_DP);
        mShadowOffsetY = Utils.dp2px(getContext(), PROGRESS_SHADOW_OFFSET_Y_DP);

        mBgOffsetY = Utils.dp2px(getContext(), PROGRESS_BG_OFFSET_Y_DEFAULT_DP);
        mBgOffsetX = Utils.dp2px(getContext(), PROGRESS_BG_OFFSET_X_DEFAULT_DP);

        mSkew = 1.0210176f;

        // These copies and offsets run on empty rectangles; onMeasure sets their real bounds the
        // same way.
        mProgressRectF = new RectF();
        mShadowRectF = new RectF();
        mShadowRectF.set(mProgressRectF);
        mShadowRectF.offset(mShadowOffsetX, mShadowOffsetY);

        mBgRectF = new RectF();
        mBgRectF.set(mProgressRectF);
        mBgRectF.offset(mBgOffsetX,mBgOffsetY);

        mGradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // With FILL_AND_STROKE, the stroke adds half of mLineWidth on every side of each shape,
        // which onMeasure offsets by insetting the rectangle by mLineWidth / 2.
        mGradientPaint.setStrokeWidth(mLineWidth);
        mGradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mGradientPaint.setStrokeCap(Paint.Cap.ROUND);
        // Rotating 180 degrees about the z axis and again about the x axis flips the drawing back
        // vertically, leaving a left-right mirror so the bar fills from the right in RTL layouts.
        if (Utils.isRtl()) {
            setRotation(180f);
            setRotationX(180f);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawProgress(canvas);
    }

    public void updateUiWithProgress(int progress) {
        Log.d(TAG, "updateUiWithProgress progress:" + progress);
        float left = mProgressRectF.left;
        float top = mProgressRectF.top;
        float right = mProgressRectF.right;
        float bottom = mProgressRectF.bottom;

        // The width scales with the fraction progress / 100: progress 50 with a total width of 400
        // px puts the right edge 200 px past left.
        mProgressRectF.set(left, top, left + mProgressUiTotalWidth * (progress / 100f), bottom);

        mShadowRectF.set(mProgressRectF);
        mShadowRectF.offset(mShadowOffsetX, mShadowOffsetY);

    }

    public void drawProgress(Canvas canvas) {
        Log.d(TAG, "drawProgress progress:" + mProgress);
        float left = mProgressRectF.left;
        mProgressRectF.set(left, mProgressRectF.top, left + mProgress / 100f * mProgressUiTotalWidth,
                mProgressRectF.bottom);
        mShadowRectF.set(mProgressRectF);
        mShadowRectF.offset(mShadowOffsetX, mShadowOffsetY);

        // Drawing into an offscreen layer means the CLEAR pass below erases only what this method
        // drew in the layer, not the content behind the view; restoreToCount composites the layer
        // back and undoes the skew.
        final int save = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Each point moves left by mSkew times its y, which slants the ends of the bar.
        canvas.skew(-mSkew,0);
        mGradientPaint.setColor(mBgColor);
        // The background goes first, so the shadow and bar are drawn over it.
        canvas.drawRoundRect(mBgRectF,mRectRoundRadius,mRectRoundRadius,mGradientPaint);
        // The tier is chosen from mProgress: 95 uses the very low set, 60 the low set and 20 the
        // normal set. The same tier's shader is used for both the shadow and the bar.
        if (mProgress >= PROGRESS_RAM_LOW_MORE_COLOR_TIP) {
            // 可用内存很低
            mGradientPaint.setShader(mGradientLowMore);
            mGradientPaint.setColor(SHADE_COLOR_LOW_MORE);
        } else if (mProgress >= PROGRESS_RAM_LOW_COLOR_TIP) {
            // 可用内存较低
            mGradientPaint.setShader(mGradientLow);
            mGradientPaint.setColor(SHADE_COLOR_LOW);
        } else {
            // 正常的内存占用
            mGradientPaint.setShader(mGradient);
            mGradientPaint.setColor(SHADE_COLOR);
        }
        // The shadow uses the tier's gradient, shifted by the shadow offsets.
        canvas.drawRoundRect(mShadowRectF,mRectRoundRadius,mRectRoundRadius,mGradientPaint);

        // This erases the bar's area from the layer before the bar is drawn, so the shadow and
        // background do not show through its translucent top.
        mGradientPaint.setXfermode(mPDXClear);
        if (mProgress >= PROGRESS_RAM_LOW_MORE_COLOR_TIP) {
            // 可用内存很低
            mGradientPaint.setColor(START_COLOR_LOW_MORE);
        } else if (mProgress >= PROGRESS_RAM_LOW_COLOR_TIP) {
            // 可用内存较低
            mGradientPaint.setColor(START_COLOR_LOW);
        } else {
            // 正常的内存占用
            mGradientPaint.setColor(START_COLOR);
        }
        canvas.drawRoundRect(mProgressRectF,mRectRoundRadius,mRectRoundRadius,mGradientPaint);
        // Clearing the Xfermode returns the paint to normal blending. The tier's shader is still
        // set for this draw and is removed right after, so the next frame's background is drawn
        // with its plain color.
        mGradientPaint.setXfermode(null);

        canvas.drawRoundRect(mProgressRectF,mRectRoundRadius,mRectRoundRadius,mGradientPaint); //绘制进度条
        mGradientPaint.setShader(null);

        canvas.restoreToCount(save);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width feeds the layout; the bar's height comes from mProgressHeight, not from
        // the measured height.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        Log.d(TAG,"onMeasure width:" + width + " height:" + height);
        mProgressHorizontalPadding = mProgressHeight;

        // 两边各留出与进度条高度相同的宽度
        mProgressRectF.left = mProgressHeight + mLineWidth / 2f ;
        // The rectangle is inset by half the stroke width, so the stroked shape spans from
        // mProgressHeight to width - mProgressHeight across and from 0 to mProgressHeight down.
        // For example, width 500, height 45 and stroke 9 px give left 49.5, top 4.5, right 450.5,
        // bottom 40.5 and a total width of 401.
        mProgressRectF.top = mLineWidth / 2f;
        mProgressRectF.right = width - mProgressHeight - mLineWidth / 2f;
        mProgressRectF.bottom = mProgressHeight - mLineWidth / 2f;
        mProgressUiTotalWidth = mProgressRectF.width();

        mShadowRectF.set(mProgressRectF);
        mShadowRectF.offset(mShadowOffsetX, mShadowOffsetY);

        mBgRectF.set(mProgressRectF);
        // The background spans the full bar length, is moved down and right by the background
        // offsets, and then has its top raised by half the vertical offset.
        mBgRectF.right = mBgRectF.left + mProgressUiTotalWidth;
        mBgRectF.offset(mBgOffsetX,mBgOffsetY);
        mBgRectF.top -= mBgOffsetY / 2f;

        // The gradients run vertically from the start color at the bottom to the end color at the
        // top. They are built only on the first measure, so later passes with a new height keep
        // the first positions.
        if (mGradient == null) {
            mGradient = new LinearGradient(mProgressRectF.left, mProgressRectF.bottom, mProgressRectF.left, mProgressRectF.top,
                    START_COLOR, END_COLOR,
                    Shader.TileMode.CLAMP);
        }

        if (mGradientLow == null) {
            mGradientLow = new LinearGradient(mProgressRectF.left, mProgressRectF.bottom, mProgressRectF.left, mProgressRectF.top,
                    START_COLOR_LOW, END_COLOR_LOW,
                    Shader.TileMode.CLAMP);
        }

        if (mGradientLowMore == null) {
            mGradientLowMore = new LinearGradient(mProgressRectF.left, mProgressRectF.bottom, mProgressRectF.left, mProgressRectF.top,
                    START_COLOR_LOW_MORE, END_COLOR_LOW_MORE,
                    Shader.TileMode.CLAMP);
        }
        Log.d(TAG,"onMeasure mProgressRectF:" + mProgressRectF.toShortString());
        Log.d(TAG,"onMeasure mShadowRectF:" + mShadowRectF.toShortString());
    }
}
