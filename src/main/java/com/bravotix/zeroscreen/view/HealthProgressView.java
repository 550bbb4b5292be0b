/*
 * Draws a circular progress ring: a full background circle plus an arc that starts at the top and
 * sweeps clockwise in proportion to progress over max. The view measures itself as a square of the
 * smaller spec dimension, and onMeasure derives the circle radius and arc bounds that onDraw then
 * uses. Progress can be set directly, with values above max wrapped, or animated by a
 * ValueAnimator whose update listener writes mProgress and redraws on each frame. One animating
 * path runs from 0 to the target over a fixed time with easing; the other runs linearly from an
 * offset, with a duration scaled by the distance.
 */
package com.bravotix.zeroscreen.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.PathInterpolator;

import com.bravotix.zeroscreen.util.Utils;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;


public class HealthProgressView extends View {

  private static final String TAG = "HealthProgressView";

  private static final int PROGRESS_MAX = 100;

  private static final int PROGRESS_DEFAULT = 0;

  public static final int TYPE_FROM_ZERO = 0;
  public static final int TYPE_FROM_CURRENT = 1;

  private static final float WIDTH_BG_CIRCLE_DP = 8;
  private static final float WIDTH_BG_INNER_CIRCLE_DP = 8;
  private static final float WIDTH_INDICATE_CIRCLE_DP = 8;

  /**
   * Instance state keys
   */

  private static final String INSTANCE_STATE = "saved_instance";
  private static final String INSTANCE_PROGRESS = "mProgress";
  private static final String INSTANCE_MAX = "max";
  private static final String INSTANCE_FINISHED_STROKE_COLOR = "finished_stroke_color";
  private static final String INSTANCE_UNFINISHED_STROKE_COLOR =
      "unfinished_stroke_color";
  private static final String INSTANCE_SUFFIX = "suffix";
  private static final String INSTANCE_TEXT_SIZE = "text_size";
  private static final String INSTANCE_SUFFIX_TEXT_SIZE =
      "suffix_text_size";
  private static final String INSTANCE_SUFFIX_TEXT_PADDING =
      "suffix_text_padding";
  private static final String INSTANCE_TEXT_COLOR = "text_color";
  private static final String INSTANCE_STROKE_WIDTH = "stroke_width";
  private static final String INSTANCE_ARC_ANGLE = "arc_angle";
  private static final int COLOR_INDICATE_CIRCLE = Color.parseColor("#FFFF8408");

  private final RectF mIndicateCircleRectF = new RectF();
  private int mBgCircleColor, mBgInnerCircleColor;
  private float mGgCircleWidth, mGgInnerCircleWidth, mIndicateCircleWidth;
  private float mBgCircleRadius;//背景圆的半径
  private float mBgInnerCircleRadius; //背景圆边框里面的小圆的半径
  private Paint mBgCirclePaint;
  private Paint mBgInnerCirclePaint;
  private int mIndicateCircleColor;

  private int mProgress = PROGRESS_DEFAULT;
  private int mProgressMax;
  private Paint mIndicateCirclePaint;

  private Rect mPeopleIconTargetRect;
  private Rect mPeopleIconSrcRect;
  private Bitmap mPeopleIcon;
  /**
   * Returned by getSuggestedMinimumWidth and getSuggestedMinimumHeight.
   */
  private final int mMinSize = Utils.dp2px(getContext(), 44);
  private final int mIconSize = Utils.dp2px(getContext(), 24);
  private ValueAnimator mAnim;

  /**
   * Remainder added to animated values when the distance is over 100. It is reset before each
   * linear animation and filled in by the update listener.
   */
  private int min;

  public HealthProgressView(Context context) {
    this(context, null);
  }

  public HealthProgressView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public HealthProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    initAttr(context, attrs, defStyleAttr);
    initPaints();
  }

  public void finishAnimation() {
    if (mAnim != null && mAnim.isRunning()) {
      // end() jumps the animation to its last value, and the update listener then stores that
      // value in mProgress.
      mAnim.end();
    }
  }

  public int getMax() {
    return mProgressMax;
  }

  public int getProgress() {
    return mProgress;
  }

  @Override
  protected int getSuggestedMinimumHeight() {
    return mMinSize;
  }

  @Override
  protected int getSuggestedMinimumWidth() {
    return mMinSize;
  }

  protected void initAttr(Context context, AttributeSet attrs, int defStyleAttr) {
    // Attributes are read by raw index into the styleable array. Each read falls back to the given
    // colour, size or count when the attribute is absent, and recycle comes after the last read.
    TypedArray attributes = context.getTheme()
        .obtainStyledAttributes(attrs, R.styleable.HealthProgressView, defStyleAttr, 0);

    mBgCircleColor = attributes.getColor(0,
        context.getColor(R.color.zs_step_bg_circle_color_day_night));
    mGgCircleWidth = attributes
        .getDimension(1, ScreenUtil.dip2px(
            WIDTH_BG_CIRCLE_DP));

    mBgInnerCircleColor = attributes.getColor(0,
        context.getColor(R.color.zs_step_bg_inner_circle_color_day_night));

    mGgInnerCircleWidth = attributes.getDimension(
        1,
        ScreenUtil.dip2px(WIDTH_BG_INNER_CIRCLE_DP));

    mIndicateCircleColor = attributes.getColor(3,
        COLOR_INDICATE_CIRCLE);
    mIndicateCircleWidth = attributes.getDimension(
        5,
        ScreenUtil.dip2px(WIDTH_INDICATE_CIRCLE_DP));

    mProgress = attributes.getInt(2, PROGRESS_DEFAULT);
    mProgressMax = attributes.getInt(4, PROGRESS_MAX);

    attributes.recycle();

    setMax(mProgressMax);
    // setProgress wraps the XML progress into range against the max read just above.
    setProgress(mProgress);
    mPeopleIconTargetRect = new Rect();
  }

  protected void initPaints() {
    mBgCirclePaint = new Paint();
    mBgCirclePaint.setColor(mBgCircleColor);
    mBgCirclePaint.setAntiAlias(true);
    mBgCirclePaint.setStrokeWidth(mGgCircleWidth);
    mBgCirclePaint.setStyle(Paint.Style.STROKE);
    mBgCirclePaint.setStrokeCap(Paint.Cap.ROUND);

    mBgInnerCirclePaint = new Paint();
    mBgInnerCirclePaint.setColor(mBgInnerCircleColor);
    mBgInnerCirclePaint.setAntiAlias(true);
    mBgInnerCirclePaint.setStrokeWidth(mGgInnerCircleWidth);
    mBgInnerCirclePaint.setStyle(Paint.Style.STROKE);
    mBgInnerCirclePaint.setStrokeCap(Paint.Cap.ROUND);

    mIndicateCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    mIndicateCirclePaint.setColor(mIndicateCircleColor);
    mIndicateCirclePaint.setStrokeWidth(mIndicateCircleWidth);
    mIndicateCirclePaint.setStyle(Paint.Style.STROKE);
    mIndicateCirclePaint.setStrokeCap(Paint.Cap.ROUND);
  }

  @Override
  public void invalidate() {
    super.invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The centred icon rectangle only supplies the centre point of the background circle.
    int left = (getWidth() - mIconSize) / 2;
    int top =
        (getHeight() - mIconSize) / 2;
    mPeopleIconTargetRect
        .set(left, top, left + mIconSize, top + mIconSize);
    //绘制内环背景圆
    canvas.drawCircle(mPeopleIconTargetRect.centerX(), mPeopleIconTargetRect.centerY(),
        mBgCircleRadius, mBgCirclePaint);
    // Progress 25 of 100 gives 90 degrees. The start angle 270 is the top of the circle, so that
    // arc ends at the right-hand side.
    float sweepAngle = mProgress / (float) getMax() * 360;
    canvas.drawArc(mIndicateCircleRectF,
        270, sweepAngle,
        false, mIndicateCirclePaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int width = MeasureSpec.getSize(widthMeasureSpec);
    int height = MeasureSpec.getSize(heightMeasureSpec);

    int size = Math.min(width, height);
    setMeasuredDimension(size, size);
    // Subtracting the stroke width keeps the centred stroke inside the square: size 120 with a 24
    // px stroke gives radius 48.
    mBgCircleRadius = (size - mGgCircleWidth) / 2;
    mBgInnerCircleRadius = (size - mGgInnerCircleWidth) / 2;

    // indicate
    mIndicateCircleRectF
        .set((width - size + mIndicateCircleWidth) / 2,
            (height - size + mIndicateCircleWidth) / 2,
            (width - size - mIndicateCircleWidth) / 2 + size,
            (height - size - mIndicateCircleWidth) / 2 + size);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Accepts either a Bundle holding the parent state under INSTANCE_STATE or the parent state
    // itself.
    if (state instanceof Bundle) {
      Bundle bundle = (Bundle) state;
      Parcelable superState = bundle.getParcelable(INSTANCE_STATE);
      super.onRestoreInstanceState(superState);
    } else {
      super.onRestoreInstanceState(state);
    }
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    final Parcelable superState = super.onSaveInstanceState();
    return new Bundle();
  }

  public void releaseAnimator() {
    if (mAnim != null && mAnim.isRunning()) {
      // Unlike end(), cancel() stops at the current frame value. The reference is dropped only if
      // an animation was running.
      mAnim.cancel();
      mAnim = null;
    }
  }

  public void setAnimateProgress(int progress) {
    // Always animates from 0 to the target over 1.7 s with a cubic-bezier ease, writing each frame
    // into mProgress.
    mAnim = ValueAnimator.ofInt(0, progress);
    mAnim.setDuration(1700);
    mAnim.setInterpolator(new PathInterpolator(0.50f, 0.00f, 0.30f, 1.00f));
    mAnim.addUpdateListener(animation -> {
      mProgress = (Integer) animation.getAnimatedValue();
      invalidate();
    });
    mAnim.start();
  }

  public void setMax(int max) {
    // Non-positive and unchanged values are ignored.
    if (max > 0 && max != mProgressMax) {
      mProgressMax = max;
      invalidate();
    }
  }

  public void setProgress(int progress) {
    mProgress = progress;
    // Values above max wrap: 150 with max 100 becomes 50, while exactly 100 stays and draws a full
    // ring.
    if (mProgress > getMax()) {
      mProgress %= getMax();
    }
    invalidate();
  }

  public void setProgress(int type, int progress) {
    Log.d(TAG, "setAnimateProgress:" + type + " org progress = " + progress);
    // A target of 0 resets the progress at once, without animation, when the current progress is
    // non-zero.
    if (progress == 0 && mProgress != 0) { // 如果进行重置要还原进度
      mProgress = 0;
      invalidate();
    } else {
      // When the target is above the current value, only the difference is animated, on top of the
      // current value: current 30 and target 80 call setAnimateProgress(50, 30). Every other case
      // animates from 0.
      if (type == TYPE_FROM_CURRENT && progress > mProgress) {
        setAnimateProgress(progress - mProgress, mProgress);
      } else {
        setAnimateProgress(progress);
      }
    }
  }

  public void setAnimateProgress(int progress, int offset) {
    // Zero or negative distances are ignored.
    if (progress <= 0) {
      return;
    }

    // 进度百分比不超过 5 且从 0 开始时，不使用动画
    if ((progress * 100 / mProgressMax) <= 5 && offset == 0) {
      mProgress = progress;
      invalidate();
      return;
    }

    // Ends any running animation first, which jumps it to its final value before the new animator
    // replaces mAnim.
    finishAnimation();
    min = 0;
    // The animator runs at most 100 steps at 20 ms each, so a distance of 50 takes 1 s and
    // anything over 100 takes 2 s. The null interpolator makes it linear.
    final int finalProgress = Math.min(progress, 100);
    mAnim = ValueAnimator.ofInt(0, finalProgress);
    mAnim.setDuration(finalProgress * 20);
    mAnim.setInterpolator(null);
    mAnim.addUpdateListener(animation -> {
      int value = (int) animation.getAnimatedValue();
      // Up to 100, the value is added to offset directly, so 50 from 30 ends at 80.
      if (progress <= 100) {
        mProgress = value + offset;
      } else {
        // Above 100, the integer hundreds scale each step and the remainder is added: progress 250
        // from 0 ends at 2 * 100 + 0 + 50 = 250. min is set only after the first non-zero frame
        // has been written, so that frame does not include the remainder.
        mProgress = progress / 100 * value + offset + min;
      }
      invalidate();
      if (value != 0 && min == 0) {
        min = progress % 100;
      }
    });
    mAnim.start();
  }
}
