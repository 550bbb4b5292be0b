/*
 * Draws a horizontal seek bar with a background track, a filled track up to the thumb and a
 * rounded thumb, and turns touch drags into a progress value between a minimum and a maximum.
 * Settings flow from OSSeekBarBuilder through config and initConfigByPriority, which normalise the
 * range; onMeasure then fixes the track ends mLeft and mRight, and drawing and calculateProgress
 * both map between progress and x through those ends. DensityUtils.isHios picks one of two styles:
 * one stretches and scales the thumb with ValueAnimators and FocusableView trackers during a drag,
 * the other draws a fixed-size shadowed thumb that follows the finger. Touch handlers, animators
 * and onDraw all share mThumbCenterX and mProgress, and the flags isThumbOnDragging and
 * isCenterXAnimation decide whether onDraw recomputes the thumb from the progress or keeps the
 * animated position.
 */
package com.transsion.widgetslib.widget.seekbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;
import com.transsion.widgetslib.widget.timepicker.wheel.CubicBezierInterpolator;

import app.util.CommonUtils;
import android.util.Log;
import lib.ui.widget.anim.FocusableView;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

public class OSSeekbar extends View {
    private static final String TAG = OSSeekbar.class.getSimpleName();
    private static final int ALIGNLEFT = 0;
    private static final int ALIGNCENTER = 1;
    private static final int ALIGNRIGHT = 2;
    private static final int TRACK_DEFAULT_HEIGHT_HIOS = 4;
    private static final int MIN_HEIGHT_NO_HIOS = 20;
    private static final int MIN_HEIGHT_HIOS = 30;
    /**
     * Used for every touch-driven jump of the thumb and for the width and scale animations; the
     * 500 ms set in createThumbIntervalAnimator is always replaced by the duration passed to
     * startThumbIntervalAnimation.
     */
    private static final int THUMB_INTER_TRANSLATION_DURATION = 250; //滑块平移时长（ms）
    /**
     * Converted with DensityUtils.dip2px in onMeasure and added on both sides of the track, inside
     * the padding and the thumb half width.
     */
    private static final int EXTRA_PADDING = 8; //滑块兼容点数，该距离内的点数不展示.单位DP
    private OSSeekBarBuilder mOSSeekBarBuilder;//进度构造器
    private float mMin; //最小刻度
    private float mMax; //最大刻度
    private float mProgress; //当前的进度
    /**
     * Written by the touch handlers and animators while dragging or animating, otherwise
     * recomputed from mProgress on each draw.
     */
    private float mThumbCenterX; //滑块圆点的中心点位置
    private float mThumbCenterY;
    /**
     * Set from half the builder's thumbInWidth in config; it is the size the inner thumb shrinks
     * back to after every stretch.
     */
    private float mSourceThumbInHalfWidth; //thumb内部小球的原始半宽值
    private float mSourceThumbInHalfHeight;//thumb内部小球的初始半高度
    /**
     * Upper bound for the stretched half width, both when following the finger and for the bulge
     * in the middle of a jump animation.
     */
    private float mMaxThumbInHalfWidth; //thumb内部小球的最大宽值的一半值
    private float mCurrentThumbInHalfWidth; //thumb内部小球的当前半宽值
    private float mCurrentThumbInScal = 1f;  //thumb内部小球当前的放大比例
    private float mCurrentThumbOutScal = 1f; //thumb外部大球当前的放大比例
    private float mMaxThumbInScal; //thumb内部小球的最大放大比例
    private float mMaxThumbStokeScal; //thumb内外部球之间的间隔根据最大半径反向计算的最大放大比例
    private float mThumbHalfWidth; //thumb圆点的半宽
    /**
     * Left end of the track, set in onMeasure; calculateProgress maps mLeft to mMin and mRight to
     * mMax.
     */
    private float mLeft;
    private float mTrackLength; //轨道长度，与控件宽度相关
    private float mRight; //根据控件的宽动态计算的轨道右端位置
    /**
     * Recomputed by initConfigByPriority; it is never zero there because equal bounds are reset to
     * 0..100 first.
     */
    private float mDelta;//进度范围（max - min）
    /**
     * Half of the difference between the outer and inner thumb widths, floored at 0; it is the
     * ring drawn around the inner thumb.
     */
    private float mThumbStokeWidth; //Thumb内外球间隔长度
    private float mSourceTrackWidth; //进度条的原始宽度
    private float mSourceSecondTTrackWidth; //次进度条的原始宽度
    private int mTrackColor; //进度条的颜色
    private int mSecondTrackColor; //次进度条的颜色
    private int mThumbOutColor;
    private int mThumbInsideColor;
    private int mThumbInsideUnAbleColorHios;
    private float mThumbHeightHios;
    private float mThumbHalfWidthHios;
    private float mThumbShadowRadiusHiosMin;
    private float mThumbShadowRadiusHiosMax;
    private float mThumbShadowRadius;
    private float mThumbShadowDyMax;
    private float mThumbShadowDyMin;
    private int mThumbShadowColorAlphaMax;
    private int mThumbShadowColorAlphaMin;
    private int  mThumbShadowColorAlpha;
    private int mThumbShadowColor;
    private float mThumbShadowDy;
    /**
     * Set on ACTION_DOWN and ACTION_MOVE to whether the view is enabled, cleared on a down outside
     * the track and after up or cancel; while true, onDraw keeps mThumbCenterX instead of deriving
     * it from mProgress.
     */
    private boolean isThumbOnDragging; //手指按下并处于可拖动范围内时为真
    private int mThumbScalType = 0; //0 默认、滑块的中心点三角形缩放、 1滑块中心点逐渐平移、2向两侧填充（暂时未使用）
    private boolean isTouchOnThumb = false; //触摸然后停留滑块上，不松开不动
    /**
     * While true, the interval animator owns mThumbCenterX and onDraw does not reset it from the
     * progress.
     */
    private boolean isCenterXAnimation = false; //中心坐标点在平移动画执行，从左向右或者从右向左
    private boolean isEnterActionMove = false; //已经收到move事件
    private boolean isTouchMove = false; //Down事件之后，是否Move过
    private float mCenterThumbHalfLen; //滑块在移动过程中的最大崇尚
    private float mFromThumbHalfLen; //平移动画开始的半长
    private float mToThumbHalfLen; //平铺动画结束的半长
    private float mFromThumbCenterX; //平移动画开始的圆点中心点x坐标
    private float mToThumbCenterX;
    /**
     * Last thumb position used by the move handlers, so a move is measured against where the thumb
     * was sent rather than where the finger went down.
     */
    private float mPreThumbCenterX; //move事件持续触发时，记录上一个滑块的中心点位置
    private float mTouchXDown; //首次触摸时，触摸点位置，一旦触摸move，此变量不再改变
    private float mTouchXMove; //当前move触摸点与按下点之间的距离
    private float mTouchThumbX;//当前滑块的触摸点位置
    private OnProgressChangedListener mProgressListener;
    private ValueAnimator mThumbWidthAnimator;
    private ValueAnimator mThumbInScalAnimator;
    private ValueAnimator mThumbIntervalAnimator;
    private ValueAnimator mThumbInShadowAnimator;
    private final Paint mPaint;
    private final Paint mThumbPaint;

    /**
     * Stepped only from updateThumbWidthAndCenterXTrack during a non-Hios draw: the first tracks
     * the inner thumb's half width, the second its center x, each toward a target set by the move
     * handler.
     */
    private final FocusableView mThumbWidthTrackAnimator = new FocusableView();
    private final FocusableView mThumbCenterXTrackAnimator = new FocusableView();

    private final Context mContext;

    public OSSeekbar(Context context) {
        this(context, null);
    }

    public OSSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must be assigned before getConfigBuilder, because the builder's constructor reads
        // mContext through the seekbar to resolve colors.
        mContext = context;
        // Applies the builder defaults first so that the XML attributes read below replace min,
        // max and progress afterwards.
        this.getConfigBuilder().build();
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OSSeekbar, defStyleAttr, 0);
        mMin = array.getFloat(R.styleable.OSSeekbar_os_min, 0);
        mMax = array.getFloat(R.styleable.OSSeekbar_os_max, 100);
        // Defaults to the minimum read just above, so a layout that gives only os_min starts the
        // thumb at that minimum.
        mProgress = array.getFloat(R.styleable.OSSeekbar_os_value, mMin);
        boolean enable = array.getBoolean(R.styleable.OSSeekbar_android_enabled, isEnabled());
        // Runs after the builder defaults, so the enabled or disabled theme colors chosen in
        // setEnabled replace the builder's colors.
        setEnabled(enable);
        array.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mThumbPaint = new Paint();
        mThumbPaint.setAntiAlias(true);
        mThumbPaint.setDither(true);
        mThumbPaint.setStrokeCap(Paint.Cap.ROUND);
        mThumbPaint.setTextAlign(Paint.Align.CENTER);

        mThumbCenterXTrackAnimator.setMaxSpeedFractor(0.25f);
        mThumbCenterXTrackAnimator.setMinSpeedFractor(0.25f);
        // Normalises the attribute range and progress a second time, since config already ran it
        // against the builder defaults.
        initConfigByPriority();

        // RTL布局下需要时将控件旋转180度
        if (DensityUtils.needRotateForRtl() && getRotation()==0) {
            setRotation(180f);
        }
    }

    /**
     * 由配置信息生成渐变动画
     */
    private ValueAnimator createThumbInScalAnimator(float from, float to) {
        // Drives mCurrentThumbInScal from from to to; each frame also derives the outer ring scale
        // from it. With the builder defaults at one pixel per dp, mMaxThumbStokeScal is 1, so the
        // outer scale stays at 1 + s*(1-1)/1.25 = 1.
        ValueAnimator thumbLenAnimator = ValueAnimator.ofFloat(from, to);
        thumbLenAnimator.setDuration(THUMB_INTER_TRANSLATION_DURATION);
        thumbLenAnimator.setInterpolator(new CubicBezierInterpolator(.25f, 0f, .0f, 1f));
        thumbLenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentThumbInScal = (float) animation.getAnimatedValue();
                // Skips the outer scale when the maximum inner scale is zero, which would divide
                // by zero.
                if (mMaxThumbInScal != 0) {
                    mCurrentThumbOutScal = 1f + (mCurrentThumbInScal*(1-mMaxThumbStokeScal)) /  mMaxThumbInScal;
                }
                invalidate();
            }
        });
        return thumbLenAnimator;
    }

    /**
     * 由配置信息生成渐变动画
     */
    private ValueAnimator createThumbIntervalAnimator() {
        // Values run 0, 0.5, 1 so each frame can tell which half of the jump it is in: the center
        // x uses the whole fraction while the width uses each half doubled.
        ValueAnimator thumbLenAnimator = ValueAnimator.ofFloat(0f, .5f, 1f);
        thumbLenAnimator.setDuration(500);
        thumbLenAnimator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1f));
        thumbLenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Moves the thumb between mFromThumbCenterX and mToThumbCenterX; the move handlers
                // may change mToThumbCenterX while this runs, so later frames head for the new
                // target.
                mThumbCenterX = CommonUtils.linearAddOffset(mToThumbCenterX, mFromThumbCenterX, value, mFromThumbCenterX);
                // Keeps mProgress in step with the moving thumb, and the listener is told the
                // change comes from the user on every frame.
                mProgress = calculateProgress(mThumbCenterX);
                if (mProgressListener != null) {
                    mProgressListener.onProgressChanged(OSSeekbar.this, getProgress(), getProgressFloat(), true);
                }
                // First half grows the width from mFromThumbHalfLen to the bulge
                // mCenterThumbHalfLen, second half eases it to mToThumbHalfLen; at value 0.25 the
                // first half is at 2*0.25 = 0.5 of its way, at 0.75 the second half is at
                // 2*(0.75-0.5) = 0.5.
                if (value <= 0.5f) {
                    mCurrentThumbInHalfWidth = CommonUtils.linearAddOffset(mCenterThumbHalfLen, mFromThumbHalfLen,
                            2 * value,
                            mFromThumbHalfLen);
                } else {
                    mCurrentThumbInHalfWidth = CommonUtils.linearAddOffset(mToThumbHalfLen, mCenterThumbHalfLen,
                            2 * (value - 0.5f),
                            mCenterThumbHalfLen);
                }
                invalidate();
            }
        });
        //记录平移动画是否正在执行
        thumbLenAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isCenterXAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isCenterXAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCenterXAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                isCenterXAnimation = true;
            }
        });

        return thumbLenAnimator;
    }

    /**
     * hios平台创建进度条渐变动画
     */
    private ValueAnimator createThumbIntervalAnimatorHios() {
        // Same jump as createThumbIntervalAnimator but the thumb keeps its size, so only the
        // center x and progress change per frame.
        ValueAnimator thumbLenAnimator = ValueAnimator.ofFloat(0f, .5f, 1f);
        thumbLenAnimator.setDuration(THUMB_INTER_TRANSLATION_DURATION);
        thumbLenAnimator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1f));
        thumbLenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mThumbCenterX = CommonUtils.linearAddOffset(mToThumbCenterX, mFromThumbCenterX, value, mFromThumbCenterX);
                mProgress = calculateProgress(mThumbCenterX);
                if (mProgressListener != null) {
                    mProgressListener.onProgressChanged(OSSeekbar.this, getProgress(), getProgressFloat(), true);
                }
                invalidate();
            }
        });
        //记录平移动画是否正在执行
        thumbLenAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                isCenterXAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isCenterXAnimation = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCenterXAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                isCenterXAnimation = true;
            }
        });

        return thumbLenAnimator;
    }

    /**
     * 由配置信息生成渐变动画
     */
    private ValueAnimator createThumbWidthAnimator(float from, float to) {
        // Plain width tween used on release to bring the inner thumb back to its base half width
        // when no jump animation is running.
        ValueAnimator thumbLenAnimator = ValueAnimator.ofFloat(from, to);
        thumbLenAnimator.setDuration(THUMB_INTER_TRANSLATION_DURATION);
        thumbLenAnimator.setInterpolator(new CubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1f));
        thumbLenAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentThumbInHalfWidth = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        return thumbLenAnimator;
    }

    /**
     * 计算Thumb在SeekBar中逐渐平移过程中的中心X坐标点对应的进度值
     */
    private float calculateProgress(float thumbJumpCenterX) {
        // Inverse of the thumb placement in onDraw. With mLeft 40, mTrackLength 200, mDelta 100
        // and mMin 0, x = 140 gives (140-40)*100/200+0 = 50. It does not clamp, so callers pass x
        // already limited to mLeft..mRight.
        float progress = (thumbJumpCenterX - mLeft) * mDelta / mTrackLength + mMin;
        return progress;
    }

    private boolean isThumbIntervalAnimationRun() {
        return null != mThumbIntervalAnimator && mThumbIntervalAnimator.isRunning();
    }

    /**
     * 将坐标限制在轨道范围内
     */
    private float calThumbCxWhenSeekStepSection(float pos) {
        // Used for every finger x before it becomes a thumb target, so the thumb never leaves
        // mLeft..mRight.
        float calPos = pos;
        if (pos <= mLeft) {
            calPos = mLeft;
        } else if (pos >= mRight) {
            calPos = mRight;
        }
        return calPos;
    }

    /**
     * A running animator is cancelled and replaced rather than retargeted, and the new one starts
     * from the given start value, not from the current scale.
     */
    private void startThumbScalAnimator(float start, float end) {
        if (mThumbInScalAnimator == null) {
            mThumbInScalAnimator = createThumbInScalAnimator(start, end);
        } else if (mThumbInScalAnimator.isRunning()) {
            mThumbInScalAnimator.cancel();
            mThumbInScalAnimator = createThumbInScalAnimator(start, end);
        } else {
            mThumbInScalAnimator.setFloatValues(start, end);
        }
        mThumbInScalAnimator.start();
    }

    /**
     * 开始进度条平移动画
     * @param from 起始位置
     * @param to   平移目的地
     * @param duration 时长
     */
    private void startThumbIntervalAnimation(float from, float to, long duration) {
        // Set before the animator starts so onDraw does not pull mThumbCenterX back to the old
        // progress; cancelling a running animator below clears it again through the cancel
        // callback, and start sets it again.
        isCenterXAnimation = true;
        // mThumbIntervalAnimator is shared with startThumbIntervalAnimationHios: a running one is
        // replaced, but an idle one built by the other creator is reused with that creator's
        // update listener.
        if (mThumbIntervalAnimator == null) {
            mThumbIntervalAnimator = createThumbIntervalAnimator();
        } else if (mThumbIntervalAnimator.isRunning()) {
            mThumbIntervalAnimator.cancel();
            mThumbIntervalAnimator = createThumbIntervalAnimator();
        }
        mThumbIntervalAnimator.setDuration(duration);
        //设置一个三角形的扭曲动画
        mThumbScalType = 1; //调整Thumb为逐渐平移
        // Long jumps get a bulge in the middle; jumps no longer than the base half width keep the
        // size, easing only from the current width back to the base.
        float dist = Math.abs(to - from);
        //设计一个中间的最大缩放因子
        if (dist > mSourceThumbInHalfWidth) {
            //最大的放大缩放因子到最后一次拿过去的时候，其值应该回到最开始的状态（逐渐回弹）
            float centerMaxDelta = CommonUtils.linearAddOffset(dist, mSourceThumbInHalfWidth, 0.18f, mSourceThumbInHalfWidth);
            float centerMaxHalfLen = centerMaxDelta;
            if (centerMaxDelta > mMaxThumbInHalfWidth) {
                centerMaxHalfLen = mMaxThumbInHalfWidth;
            }
            // Starts from the current width, which may still be stretched from a drag, and always
            // ends at the base half width.
            mFromThumbHalfLen = mCurrentThumbInHalfWidth;
            mCenterThumbHalfLen = centerMaxHalfLen;
            mToThumbHalfLen = mSourceThumbInHalfWidth;
        } else {
            mFromThumbHalfLen = mCurrentThumbInHalfWidth;
            mCenterThumbHalfLen = mSourceThumbInHalfWidth;
            mToThumbHalfLen = mSourceThumbInHalfWidth;
        }
        mFromThumbCenterX = from;
        mToThumbCenterX = to;
        mThumbIntervalAnimator.start();
    }

    /**
     * Hios jump: no width values are prepared because the Hios animator only moves the center.
     */
    private void startThumbIntervalAnimationHios(float from, float to, long duration) {
        isCenterXAnimation = true;
        if (mThumbIntervalAnimator == null) {
            mThumbIntervalAnimator = createThumbIntervalAnimatorHios();
        } else if (mThumbIntervalAnimator.isRunning()) {
            mThumbIntervalAnimator.cancel();
            mThumbIntervalAnimator = createThumbIntervalAnimatorHios();
        }
        mThumbIntervalAnimator.setDuration(duration);
        mFromThumbCenterX = from;
        mToThumbCenterX = to;
        mThumbIntervalAnimator.start();
    }

    private void startThumbWidthAnimator(float from, float to) {
        // Same replace-or-reuse rule as startThumbScalAnimator: a running tween is cancelled and
        // rebuilt, an idle one gets new values.
        if (mThumbWidthAnimator == null) {
            mThumbWidthAnimator = createThumbWidthAnimator(from, to);
        } else if (mThumbWidthAnimator.isRunning()) {
            mThumbWidthAnimator.cancel();
            mThumbWidthAnimator = createThumbWidthAnimator(from, to);
        } else {
            mThumbWidthAnimator.setFloatValues(from, to);
        }
        mThumbWidthAnimator.start();
    }

    /**
     * When the tracker is idle it first jumps to from; when it is already running only its target
     * changes, so repeated moves keep one continuous motion instead of restarting.
     */
    private void startThumbWidthTrackAnimator(float from, float to) {
        if (!mThumbWidthTrackAnimator.isRunning()) {
            mThumbWidthTrackAnimator.set(from);
        }
        mThumbWidthTrackAnimator.setTargValue(to);
    }

    private void startThumbCenterXTrackAnimator(float from, float to) {
        if (!mThumbCenterXTrackAnimator.isRunning()) {
            mThumbCenterXTrackAnimator.set(from);
        }
        mThumbCenterXTrackAnimator.setTargValue(to);
    }

    /**
     * Called from drawNonHIOS on each frame; returns whether either tracker still has work so the
     * draw can invalidate again. It does nothing while a jump animation runs, so the two never
     * write mThumbCenterX at once.
     */
    private boolean updateThumbWidthAndCenterXTrack() {
        boolean isAnimationContinue = false;
        if (!isThumbIntervalAnimationRun()) {
            if (mThumbWidthTrackAnimator.isRunning()) {
                isAnimationContinue |= mThumbWidthTrackAnimator.update(0.064f);
                mCurrentThumbInHalfWidth = mThumbWidthTrackAnimator.getAnimatedValue();
            }
            if (mThumbCenterXTrackAnimator.isRunning()) {
                isAnimationContinue |= mThumbCenterXTrackAnimator.update(0.256f);
                mThumbCenterX = mThumbCenterXTrackAnimator.getAnimatedValue();
                // Progress follows the tracked center, and the listener reports it as a user
                // change on each step.
                mProgress = calculateProgress(mThumbCenterX);
                if (mProgressListener != null) {
                    mProgressListener.onProgressChanged(OSSeekbar.this, getProgress(), getProgressFloat(), true);
                }
            }
        }
        return isAnimationContinue;
    }

    /**
     * 根据优先级调整参数的配置，遵循大数优先，min优先，运行中进度值优先的原则
     */
    private void initConfigByPriority() {
        // Equal bounds would make mDelta zero and break every division by it, so they fall back to
        // 0..100.
        if (mMin == mMax) {
            mMin = 0;
            mMax = 100;
        }
        // Reversed bounds are swapped, then the progress is clamped. For min 80, max 20 and
        // progress 10 this gives min 20, max 80, progress 20 and mDelta 60.
        if (mMin > mMax) {
            float temp = mMax;
            mMax = mMin;
            mMin = temp;
        }
        if (mProgress < mMin) {
            mProgress = mMin;
        }
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        mDelta = mMax - mMin;
        // Routes through setProgress so the listener hears the normalised value and a redraw is
        // posted.
        setProgress(mProgress);
    }

    private float formatFloat(float value) {
        BigDecimal decimal = BigDecimal.valueOf(value);
        return decimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    private void drawNonHIOS(Canvas canvas) {
        float left = mLeft;
        float right = mRight;
        float py = mThumbCenterY;
        // Outside a drag or jump the thumb is placed from mProgress across mLeft..mRight, the
        // inverse of calculateProgress; during either, the position set by the touch code or
        // animator is kept.
        if (!(isThumbOnDragging || isCenterXAnimation)) {
            float scaleX = mTrackLength / mDelta;
            mThumbCenterX = CommonUtils.linearAddOffset(mProgress, mMin, scaleX, left);
        }
        //绘制两条进度条轨道，一条是总进度轨道，另外一条是次级进度轨道
        mPaint.setColor(mTrackColor);
        mPaint.setStrokeWidth(mSourceTrackWidth);
        // The track is widened past mLeft and mRight by the inner thumb half width, since in this
        // style mThumbHalfWidth is that half width plus the ring width.
        canvas.drawLine(left - mThumbHalfWidth + mThumbStokeWidth, py, right + mThumbHalfWidth - mThumbStokeWidth, py, mPaint);
        // Captured before the trackers are stepped below, so the filled track and the thumb both
        // use this frame's position and the stepped values appear on the next frame.
        final float secondaryProgress = mThumbCenterX;
        mPaint.setColor(mSecondTrackColor);
        mPaint.setStrokeWidth(mSourceSecondTTrackWidth);
        canvas.drawLine(left - mThumbHalfWidth + mThumbStokeWidth, py, secondaryProgress, py, mPaint);
        //绘制圆点滑块的外部
        mThumbPaint.setColor(mThumbOutColor);
        mThumbPaint.setStyle(Paint.Style.FILL);
        // Steps the width and center trackers here, in the middle of drawing, so they advance once
        // per frame.
        boolean isAnimationContinue = updateThumbWidthAndCenterXTrack();
        float thumbInHalfHeight = mCurrentThumbInScal * mSourceThumbInHalfHeight;
        // thumbBottom holds py minus the half height, which is the upper edge on screen; thumbTop
        // is the lower edge.
        float thumbBottom = py - thumbInHalfHeight;
        float thumbTop = py + thumbInHalfHeight;
        float left2, right2;
        // Shape modes: 0 stretches the thumb only to the left of its center, 1 stretches it evenly
        // on both sides, 2 stretches it only to the right, and any other value is symmetric like
        // 1.
        switch (mThumbScalType) {
            case 0:
                left2 = secondaryProgress - mCurrentThumbInScal * (mCurrentThumbInHalfWidth - mSourceThumbInHalfWidth + mCurrentThumbInHalfWidth);
                right2 = secondaryProgress + mCurrentThumbInScal * mSourceThumbInHalfWidth;
                break;
            case 1:
                float delta = mCurrentThumbInHalfWidth * mCurrentThumbInScal;
                left2 = secondaryProgress - delta;
                right2 = secondaryProgress + delta;
                break;
            case 2:
                left2 = secondaryProgress - mCurrentThumbInScal * mSourceThumbInHalfWidth;
                right2 = secondaryProgress + (mCurrentThumbInHalfWidth - mSourceThumbInHalfWidth + mCurrentThumbInHalfWidth) * mCurrentThumbInScal;
                break;
            default:
                left2 = secondaryProgress - mCurrentThumbInHalfWidth * mCurrentThumbInScal;
                right2 = secondaryProgress + mCurrentThumbInHalfWidth * mCurrentThumbInScal;
        }
        float outDelta = mCurrentThumbOutScal * mThumbStokeWidth;
        // Keeps the inner thumb at least the ring width away from both view edges, so the outer
        // rectangle widened by the ring stays within 0..getWidth().
        float left3 = Math.max(left2, outDelta);
        float right3 = Math.min(right2, getWidth() - outDelta);
        float left4 = Math.max(left3 - outDelta, 0);
        float right4 = Math.min(right3 + outDelta, getWidth());
        // The outer corner radius is the inner half height plus the ring, so both ends of the
        // outer shape stay fully round.
        float rx = mCurrentThumbInScal * mSourceThumbInHalfHeight + outDelta;
        canvas.drawRoundRect(left4, thumbBottom - outDelta, right4, thumbTop + outDelta, rx, rx, mThumbPaint);

        //绘制内部小球
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(mThumbInsideColor);
        canvas.drawRoundRect(left3, thumbBottom, right3, thumbTop, thumbInHalfHeight, thumbInHalfHeight, mThumbPaint);
        // 需要继续执行动画的情况下进行invalidate
        if (isAnimationContinue) {
            this.invalidate();
        }
    }

    private void drawHIOS(Canvas canvas) {
        float left = mLeft;
        float right = mRight;
        float py = mThumbCenterY;
        // Same placement rule as the non-Hios draw: the stored progress positions the thumb unless
        // a drag or jump owns it.
        if (!(isThumbOnDragging || isCenterXAnimation)) {
            float scaleX = mTrackLength / mDelta;
            mThumbCenterX = CommonUtils.linearAddOffset(mProgress, mMin, scaleX, left);
        }
        //绘制两条进度条轨道，一条是总进度轨道，另外一条是次级进度轨道
        mPaint.setColor(mTrackColor);
        mPaint.setStrokeWidth(mSourceTrackWidth);
        canvas.drawLine(left - mThumbHalfWidth + mThumbStokeWidth, py, right + mThumbHalfWidth - mThumbStokeWidth, py, mPaint);
        final float secondaryProgress = mThumbCenterX;
        mPaint.setColor(mSecondTrackColor);
        mPaint.setStrokeWidth(mSourceSecondTTrackWidth);
        canvas.drawLine(left - mThumbHalfWidth + mThumbStokeWidth, py, secondaryProgress, py, mPaint);

        //绘制阴影及滑块
        mThumbPaint.setStyle(Paint.Style.FILL);
        mThumbPaint.setColor(mThumbInsideColor);
        // Hios thumb is a fixed rectangle of width 2*mThumbHalfWidth and height mThumbHeightHios
        // centered on the thumb x, with no stretching.
        float hl = mThumbHalfWidth; // half length
        float bl = mThumbHalfWidth;
        float hh = mThumbHeightHios / 2; //half height
        float x = secondaryProgress;
        float thumbLeft  = x - hl;
        float thumbRight = x + bl;
        float thumbTop = py - hh;
        float thumbBottom = py + hh;
        float rx = DensityUtils.dip2px(mContext, (int) hh);
        // The shadow layer is set on every draw from the current radius, offset and color fields.
        mThumbPaint.setShadowLayer(mThumbShadowRadius, 0, mThumbShadowDy, mThumbShadowColor);
        // A disabled view swaps in the Hios disabled color after the normal inner color has been
        // set, for this draw only.
        if (!isEnabled()) {
            mThumbPaint.setColor(mThumbInsideUnAbleColorHios);
        }
        canvas.drawRoundRect(thumbLeft, thumbTop, thumbRight, thumbBottom, rx, rx,  mThumbPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent viewParent = getParent();
        // Turns off clipping in the parent so the enlarged thumb, its ring and the Hios shadow can
        // draw outside this view's bounds.
        if (viewParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) viewParent;
            parent.setClipChildren(false);
            parent.setClipToPadding(false);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (DensityUtils.isHios) {
            drawHIOS(canvas);
        } else {
            drawNonHIOS(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is the thumb's content height plus vertical padding, raised to at least 20 dp, or
        // 30 dp on Hios; width defaults to 180 dp unless the parent constrains it.
        int height = getContentHeight();
        height += getPaddingTop();
        height += getPaddingBottom();
        height = getMinHeight(height) ;
        Log.e(TAG, "height = " + height);
        setMeasuredDimension(View.resolveSize(dp2px(180), widthMeasureSpec), height);

        // Must run before mLeft and mRight are computed below, since both are inset by
        // mThumbHalfWidth.
        setThumbHalfWidth();

        // With paddings 0, a thumb half width of 7 px, 8 px of extra padding and a width of 300
        // px, mLeft is 15, mRight is 285 and mTrackLength is 270.
        mLeft = getPaddingLeft() + mThumbHalfWidth + DensityUtils.dip2px(getContext(), EXTRA_PADDING);
        mRight = getMeasuredWidth() - getPaddingRight() - mThumbHalfWidth - DensityUtils.dip2px(getContext(), EXTRA_PADDING);
        mTrackLength = mRight - mLeft;

        // Every part is drawn centered on this vertical line.
        mThumbCenterY = getMeasuredHeight() * 0.5f;

    }

    private void setThumbHalfWidth() {
        if (DensityUtils.isHios) {
            mThumbHalfWidth = mThumbHalfWidthHios;
        } else {
            // Non-Hios half width is the inner half width plus the ring, e.g. 4 + 3 = 7 px with
            // the builder defaults at one pixel per dp.
            mThumbHalfWidth = mSourceThumbInHalfWidth + mThumbStokeWidth;
        }
    }

    private int getContentHeight() {
        float height;
        if (DensityUtils.isHios) {
            height = mThumbHeightHios;
        } else {
            // Uses the largest inner scale so the measured height already fits the thumb at its
            // biggest during a drag, and never less than the track stroke.
            float thumbInHalfHeight = mSourceThumbInHalfHeight * mMaxThumbInScal;
            height = Math.max((int) CommonUtils.linearMulAddScale(mThumbStokeWidth, mMaxThumbStokeScal, thumbInHalfHeight, 2.0f),
                    mSourceTrackWidth);
        }
        return (int) height;
    }

    private float getThumbHalfSizeOnTouchDown() {
        // Hit radius for deciding whether a down lands on the thumb; non-Hios uses the fully
        // scaled size, e.g. 4*1.25 + 3*1 = 8 px with the builder defaults at one pixel per dp.
        float size = DensityUtils.isHios ? mThumbHalfWidthHios : mSourceThumbInHalfWidth * mMaxThumbInScal + mThumbStokeWidth * mMaxThumbStokeScal;
        return size;
    }

    private int getMinHeight(int height) {
        return Math.max(height, DensityUtils.isHios ? DensityUtils.dip2px(getContext(), MIN_HEIGHT_HIOS) : DensityUtils.dip2px(getContext(), MIN_HEIGHT_NO_HIOS));
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle written by onSaveInstanceState carries the progress; any other state goes
        // straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            mProgress = bundle.getFloat("progress");
            super.onRestoreInstanceState(bundle.getParcelable("save_instance"));
            // Restoring through setProgress reports the value to the listener with fromUser false
            // and redraws.
            setProgress(mProgress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Wraps the superclass state and the float progress together in one Bundle so
        // onRestoreInstanceState can split them again.
        bundle.putParcelable("save_instance", super.onSaveInstanceState());
        bundle.putFloat("progress", mProgress);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layout request is posted, deferring it past the current layout pass; onMeasure then
        // recomputes the track ends for the new size.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * down事件：记录触摸点，并判断是否触摸在滑块上；
     * move事件：滑块跟随手指移动；
     * up/cancel事件：滑块平移到抬起时的位置。
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every down is reported as a click, whether or not it lands on the track.
                performClick();
                // Stops the parent from taking over the gesture, e.g. a scrolling container, while
                // the finger drags the thumb.
                getParent().requestDisallowInterceptTouchEvent(true);
                // A disabled view still consumes the gesture and returns true, but the move and up
                // handling below do not move the thumb.
                isThumbOnDragging = isEnabled();
                if (isThumbOnDragging) {
                    // A down outside the track plus one thumb half width on each side returns
                    // false, so the rest of that gesture is not delivered to this view.
                    if (!(event.getX() >= mLeft - mThumbHalfWidth && event.getX() <= mRight + mThumbHalfWidth)) {
                        isThumbOnDragging = false;
                        return false;
                    } else {
                        // The down position is clamped to the track so later move distances are
                        // measured from a point the thumb can reach.
                        mTouchXDown = Math.min(Math.max(mLeft, event.getX()), mRight);
                        if (mProgressListener != null) {
                            mProgressListener.onStartTrackingTouch(this);
                        }

                        float halfThumbLen = getThumbHalfSizeOnTouchDown();
                        float dis = Math.abs(event.getX() - mThumbCenterX);
                        // Decides how the first move behaves: on the thumb it follows the finger,
                        // beside the thumb it first jumps there with an animation.
                        isTouchOnThumb = dis <= halfThumbLen;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isThumbOnDragging = isEnabled();
                if (DensityUtils.isHios) {
                    onMoveHIOS(event);
                } else {
                    onMoveNoHIOS(event);
                }
                // Set after the handler, so inside the handler the very first move still sees
                // false and runs its first-move branch.
                isEnterActionMove = true;
                break;
            case MotionEvent.ACTION_UP:
            // A cancel is handled like an up, so the thumb still moves to the last finger x.
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (isThumbOnDragging) {
                    if (DensityUtils.isHios) {
                        onUpOrCancelHIOS(event);
                    } else {
                        onUpOrCancelNoHIOS(event);
                    }
                }
                // Cleared only after the up handler ran, because the handler reads the drag state;
                // the per-gesture flags are reset for the next gesture.
                isThumbOnDragging = false;
                if (mProgressListener != null) {
                    mProgressListener.onStopTrackingTouch(this);
                }
                isEnterActionMove = false;
                isTouchMove = false;
                invalidate();
                break;
        }
        return true;
    }


    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * move事件，滑块逐渐变大，然后逐渐平移到目标位置之后，在move期间，进度条的宽度逐渐还原为初始大小
     */
    private void onMoveNoHIOS(MotionEvent event) {
        if (isThumbOnDragging) {
            // The first move only starts growing the thumb and records positions; the thumb starts
            // following from the next move on.
            if (!isEnterActionMove) {
                startThumbScalAnimator(1, mMaxThumbInScal);
                mTouchThumbX = event.getX();
                mPreThumbCenterX = mThumbCenterX;
            } else {
                float moveX = calThumbCxWhenSeekStepSection(event.getX());
                // mTouchXMove measures total travel from the down point, startMove the distance
                // from where the thumb was last sent.
                mTouchXMove = Math.abs(moveX - mTouchXDown);
                float startMove = Math.abs(moveX - mPreThumbCenterX);
                //两次移动的点数大于一个点之后，才开始移动小球的位置
                if (startMove >= dp2px(1) && (mTouchXMove > dp2px(1) || isTouchMove)) {
                    if (isTouchMove || isTouchOnThumb) {
                        // The stretch grows with the distance covered since the previous move,
                        // scaled by 1.3. At one pixel per dp, a 5 px step gives 6.5, so 4 + 6.5 =
                        // 10.5 is capped to the maximum half width 10.
                        float subMove = Math.abs(moveX - mTouchThumbX);
                        if (subMove < dp2px(1)) {
                            subMove = 0;
                        }
                        subMove = subMove * 1.3f;
                        mThumbScalType = 1; //调整Thumb为逐渐平移
                        float centerHalfThumbLen = mSourceThumbInHalfWidth + subMove; //最大值取一半
                        if (centerHalfThumbLen > mMaxThumbInHalfWidth) {
                            centerHalfThumbLen = mMaxThumbInHalfWidth; //设置最大值
                        }
                        // While a jump is still running, only its targets change so it ends at the
                        // finger; starting the trackers now would fight it over mThumbCenterX.
                        if (isThumbIntervalAnimationRun()) {
                            mToThumbCenterX = moveX;
                            mToThumbHalfLen = centerHalfThumbLen;
                        } else {
                            // Only invalidates when no tracker was already running, since
                            // drawNonHIOS keeps re-invalidating while a tracker has work.
                            boolean isInvalidate = (mThumbCenterXTrackAnimator.isRunning() || (mThumbWidthTrackAnimator.isRunning() && !DensityUtils.isHios));
                            startThumbWidthTrackAnimator(mCurrentThumbInHalfWidth, centerHalfThumbLen);
                            startThumbCenterXTrackAnimator(mThumbCenterX, moveX);
                            if (!isInvalidate) {
                                invalidate();
                            }
                        }
                    } else {
                        //第一次点触在滑块周围（并非滑块上），执行平移动画
                        startThumbIntervalAnimation(mThumbCenterX, moveX, THUMB_INTER_TRANSLATION_DURATION);
                    }
                    mPreThumbCenterX = moveX;
                    isTouchMove = true;
                } else {
                    //当前没有平移，应该要逐渐恢复到初始大小
                    if (!isThumbIntervalAnimationRun()) {
                        if (mCurrentThumbInHalfWidth != mSourceThumbInHalfWidth) {
                            boolean isInvalidate = (!mThumbCenterXTrackAnimator.isRunning() && !mThumbWidthTrackAnimator.isRunning());
                            startThumbWidthTrackAnimator(mCurrentThumbInHalfWidth, mSourceThumbInHalfWidth);
                            if (isInvalidate) {
                                this.invalidate();
                            }
                        }
                    }
                }
                // Remembered so the next move's stretch is based on the distance since this event.
                mTouchThumbX = moveX;
            }
        } else {
            if (mCurrentThumbInHalfWidth != mSourceThumbInHalfWidth) {
                // Only restarts when the tracker is not already heading to the base width, so
                // repeated moves do not restart it.
                if(mThumbWidthTrackAnimator.getTargValue() != mSourceThumbInHalfWidth) {
                    startThumbWidthTrackAnimator(mCurrentThumbInHalfWidth, mSourceThumbInHalfWidth);
                    invalidate();
                }
            }
        }
    }
    /**
     * HIOS风格的move事件，滑块跟随手指移动
     */
    private void onMoveHIOS(MotionEvent event) {
        if (isThumbOnDragging) {
            float moveX = calThumbCxWhenSeekStepSection(event.getX());
            mTouchXMove = Math.abs(moveX - mTouchXDown);
            // Ignores moves that land on the thumb's current spot and, before the first real move,
            // any travel of 1 dp or less from the down point.
            if (moveX == mPreThumbCenterX || (mTouchXMove <= dp2px(1) && !isTouchMove)) {
                //static touch here
            } else {
                if (isTouchMove || isTouchOnThumb) {
                    if (isThumbIntervalAnimationRun()) {
                        mToThumbCenterX = moveX;
                    } else {
                        // Hios thumb follows the finger directly with no easing, updating progress
                        // and telling the listener at once.
                        mPreThumbCenterX = moveX;
                        mThumbCenterX = moveX;
                        mProgress = calculateProgress(moveX);
                        if (mProgressListener != null) {
                            mProgressListener.onProgressChanged(OSSeekbar.this, getProgress(), getProgressFloat(), true);
                        }
                        invalidate();
                    }
                } else {
                    //滑块动画触点之后的第一次move事件，触发移动滑块
                    startThumbIntervalAnimationHios(mThumbCenterX, moveX, THUMB_INTER_TRANSLATION_DURATION);
                }
                isTouchMove = true;
            }
        }
    }

    /**
     * up事件，滑块逐渐变小，同时平移到抬起的位置，执行的平移动画。
     */
    private void onUpOrCancelNoHIOS(MotionEvent event) {
        // Trackers are stopped first so they no longer write the width or center once the release
        // animation takes over.
        mThumbWidthTrackAnimator.stop();
        mThumbCenterXTrackAnimator.stop();

        float upX = calThumbCxWhenSeekStepSection(event.getX());
        if (isEnterActionMove && !DensityUtils.isHios) {
            // Only shrinks back if the gesture had moves; a plain tap never grew the thumb.
            startThumbScalAnimator(mCurrentThumbInScal, 1f);
            boolean isThumbIntervalRun = isThumbIntervalAnimationRun();
            if (isThumbIntervalRun) {
                // With a jump running, its end width is set to the base so the jump itself
                // finishes the shrink.
                mToThumbHalfLen = mSourceThumbInHalfWidth;
            }
            if (!isThumbIntervalRun && mCurrentThumbInHalfWidth != mSourceThumbInHalfWidth) {
                startThumbWidthAnimator(mCurrentThumbInHalfWidth, mSourceThumbInHalfWidth);
            }
        }
        // A tap without moves also reaches here, so tapping the track animates the thumb to the
        // tapped x.
        if (mThumbCenterX != upX) {
            // Close to the last target (under 6 dp) and already jumping, so the running jump is
            // only retargeted instead of restarted.
            if (isEnterActionMove && isThumbIntervalAnimationRun() && Math.abs(mPreThumbCenterX - upX) < dp2px(6)) {
                //正在平移且抬起点距离上一次平移的点较近，只需要将平移目标更新为upX
                mToThumbCenterX = upX;
            } else {
                startThumbIntervalAnimation(mThumbCenterX, upX, THUMB_INTER_TRANSLATION_DURATION);
            }
        }
        // Keeps the last thumb target in line with where the release sent the thumb.
        mPreThumbCenterX = upX;
    }

    private void onUpOrCancelHIOS(MotionEvent event) {
        float upX = calThumbCxWhenSeekStepSection(event.getX());
        if (mThumbCenterX != upX) {
            // Same retarget-or-restart rule as the non-Hios release, without any width handling.
            if (isEnterActionMove && isThumbIntervalAnimationRun() && Math.abs(mPreThumbCenterX - upX) < dp2px(6)) {
                //正在平移且抬起点距离上一次平移的点较近，只需要将平移目标更新为upX
                mToThumbCenterX = upX;
            } else {
                startThumbIntervalAnimationHios(mThumbCenterX, upX, THUMB_INTER_TRANSLATION_DURATION);
            }
        }
    }

    private int secondTrackColor() {
        TypedValue attr = new TypedValue();
        // Uses the theme's os_platform_basic_color when the theme defines it, else the fixed Hios
        // color.
        if (mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, attr, true)) {
            return ContextCompat.getColor(mContext, attr.resourceId);
        }
        return ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
    }

    private int thumbOutColor() {
        TypedValue attr = new TypedValue();
        // Resolved the same way as secondTrackColor, so both colors follow the theme attribute.
        if (mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, attr, true)) {
            return ContextCompat.getColor(mContext, attr.resourceId);
        }
        return ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
    }

    /**
     * Static so the static builder class can convert its default sizes without a view instance.
     */
    static int dp2px(int dp) {
        return (int) CommonUtils.dipToPixels(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    static int sp2px(int sp) {
        return (int) CommonUtils.dipToPixels(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        super.setEnabled(isEnabled);
        // Enabling picks theme colors with a platform-specific inner color, disabling picks grays;
        // either way this replaces colors set earlier by the setters or the builder.
        if (isEnabled) {
            mSecondTrackColor = secondTrackColor();
            mThumbOutColor = thumbOutColor();
            if (DensityUtils.isHios) {
                mThumbInsideColor = ContextCompat.getColor(mContext, R.color.os_altitude_quaternary_color_solid);
            } else {
                mThumbInsideColor = ContextCompat.getColor(mContext, R.color.os_seekbar_thumbinside_color);
            }
        } else {
            mSecondTrackColor = ContextCompat.getColor(mContext, R.color.os_gray_secondary_color);
            mThumbOutColor = ContextCompat.getColor(mContext, R.color.os_gray_solid_primary_color);
            mThumbInsideColor = ContextCompat.getColor(mContext, R.color.os_altitude_secondary_color);
        }
        invalidate();
    }

    /**
     * Stores the value as given and reports it with fromUser false; postInvalidate lets this be
     * called from threads other than the UI thread.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        postInvalidate();
    }

    public int getProgress() {
        // During a jump this returns the progress at the jump's target, not at the thumb's current
        // spot, and rounds to the nearest integer, e.g. 49.5 gives 50.
        if (null != mThumbIntervalAnimator && mThumbIntervalAnimator.isRunning()) {
            return Math.round(calculateProgress(mToThumbCenterX));
        }
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        // Same as getProgress without rounding: while a jump runs, the target's progress is
        // returned.
        if (null != mThumbIntervalAnimator && mThumbIntervalAnimator.isRunning()) {
            return calculateProgress(mToThumbCenterX);
        }
        return mProgress;
    }

    public float getMin() {
        return mMin;
    }

    public float getMax() {
        return mMax;
    }

    public void setSecondTrackColor(int color) {
        // Each color setter redraws only when the color actually changes.
        if (mSecondTrackColor != color) {
            mSecondTrackColor = color;
            invalidate();
        }
    }

    public void setTrackColor(int color) {
        if (mTrackColor != color) {
            mTrackColor = color;
            invalidate();
        }
    }

    public void setThumbOutColor(int color) {
        if (mThumbOutColor != color) {
            mThumbOutColor = color;
            invalidate();
        }
    }

    public void setThumbInsideColor(int color) {
        if (mThumbInsideColor != color) {
            mThumbInsideColor = color;
            invalidate();
        }
    }

    public void setThumbInsideUnAbleColorHios(int color) {
        if (mThumbInsideUnAbleColorHios != color) {
            mThumbInsideUnAbleColorHios = color;
            invalidate();
        }
    }

    public OnProgressChangedListener getOnProgressChangedListener() {
        return mProgressListener;
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mProgressListener = listener;
    }

    /**
     * onProgressChanged gets fromUser true for changes driven by touch, jumps and trackers, and
     * false for setProgress, restore and config.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(OSSeekbar seekbar, int progress, float progressFloat, boolean fromUser);

        void onStartTrackingTouch(OSSeekbar seekbar);

        void onStopTrackingTouch(OSSeekbar seekbar);
    }

    /**
     * 通过Builder构造SeekBar的属性
     */
    void config(OSSeekBarBuilder builder) {
        this.mMin = builder.min;
        this.mMax = builder.max;
        this.mProgress = builder.progress;
        this.mTrackColor = builder.trackColor;
        this.mSecondTrackColor = builder.secondTrackColor;
        this.mSourceTrackWidth = builder.trackWidth;
        this.mThumbOutColor = builder.thumbOutColor;
        this.mThumbInsideColor = builder.thumbInsideColor;
        this.mSourceSecondTTrackWidth = builder.secondTrackWidth;
        // Ring width is half the gap between the outer and inner diameters; with 14 and 8 px it is
        // 3, and an outer thumb smaller than the inner one gives 0.
        mThumbStokeWidth = (builder.thumbOutWidth - builder.thumbInWidth) * 0.5f;
        if (mThumbStokeWidth < 0) {
            mThumbStokeWidth = 0;
        }

        //原始小球的宽度一半
        mSourceThumbInHalfWidth = builder.thumbInWidth * 0.5f;
        // The maximum stretched width is raised to at least the base width, so the thumb never has
        // to shrink to stretch.
        if (builder.thumbInMaxWidth < builder.thumbInWidth) {
            builder.thumbInMaxWidth = builder.thumbInWidth;
        }
        mMaxThumbInHalfWidth = builder.thumbInMaxWidth * 0.5f;

        //原始小球的半高
        mSourceThumbInHalfHeight = mSourceThumbInHalfWidth;
        //原始小球的动态变化宽度一半
        mCurrentThumbInHalfWidth = mSourceThumbInHalfWidth;
        //小球放大后缩小的缩放因子
        mMaxThumbInScal = builder.thumbInMaxScal;
        if (mThumbStokeWidth != 0) {
            // Scale for the ring so that, at full inner scale, the outer shape reaches
            // thumbOutMaxScal times its width. Defaults at one pixel per dp give (1.142857*14 -
            // 1.25*8)/(2*3) = (16 - 10)/6 = 1.
            mMaxThumbStokeScal = (builder.thumbOutMaxScal * builder.thumbOutWidth - mMaxThumbInScal * builder.thumbInWidth ) / (2 * mThumbStokeWidth);
        }
        // A zero ring skips the formula above, and anything below 1 (including the initial 0) is
        // raised to 1 so the ring never shrinks.
        if (mMaxThumbStokeScal <  1) {
            mMaxThumbStokeScal = 1;
        }
        initConfigByPriority();

        if (null != mProgressListener) {
            mProgressListener.onProgressChanged(OSSeekbar.this, getProgress(), getProgressFloat(), false);
        }
        //builder 构造的参数
        mThumbHeightHios = builder.thumbHeightHios;
        mThumbShadowRadiusHiosMin = builder.thumbShadowRadiusHiosMin;
        mThumbShadowRadius = mThumbShadowRadiusHiosMin;
        mThumbShadowRadiusHiosMax = builder.thumbShadowRadiusHiosMax;
        mThumbShadowDyMax = builder.thumbShadowDyMax;
        mThumbShadowDyMin = builder.thumbShadowDyMin;
        mThumbShadowDy = mThumbShadowDyMin;
        // The shadow color keeps the builder color's red, green and blue and takes its alpha from
        // thumbShadowColorAlphaMin shifted into the top byte.
        int colorRgb = builder.thumbShadowColor & 0x00FFFFFF;
        int colorAlpha = builder.thumbShadowColorAlphaMin;
        mThumbShadowColor = colorRgb | colorAlpha << 24;
        mThumbHalfWidthHios = builder.thumbHalfWidthHios;

        mThumbShadowColorAlphaMax = builder.thumbShadowColorAlphaMax;
        mThumbShadowColorAlpha = colorAlpha;
        mThumbShadowColorAlphaMin = colorAlpha;
        mThumbInsideUnAbleColorHios = builder.thumbInsideUnAbleColorHios;

        mOSSeekBarBuilder = null;
        // Sizes may have changed, so a new measure recomputes the height and the track ends.
        this.requestLayout();
    }

    public OSSeekBarBuilder getConfigBuilder() {
        // A new builder starts from the defaults in its constructor, not from the view's current
        // settings.
        if (mOSSeekBarBuilder == null) {
            mOSSeekBarBuilder = new OSSeekBarBuilder(this);
        }
        return mOSSeekBarBuilder;
    }

    /**
     * Collects settings for config; build applies them all at once. Sizes set through trackWidth
     * and secondTrackWidth are converted from dp, while the thumb width setters store their value
     * as given.
     */
    public static class OSSeekBarBuilder {
        float min;
        float max;
        float progress;
        int trackColor;
        int secondTrackColor;
        int thumbInsideColor;
        int thumbOutColor;
        int trackWidth;
        int secondTrackWidth;
        int thumbInWidth;
        int thumbInMaxWidth;
        float thumbInMaxScal;
        float thumbOutMaxScal;
        int thumbOutWidth;
        float thumbHeightHios;
        public float thumbShadowRadiusHiosMin;
        public float thumbShadowRadiusHiosMax;
        public float thumbShadowRadius;
        public float thumbShadowDyMin;
        public float thumbShadowDyMax;
        public int   thumbShadowColorAlphaMin;
        public int   thumbShadowColorAlphaMax;
        public int   thumbShadowColor;
        public int   thumbInsideUnAbleColorHios;
        public float thumbHalfWidthHios;
        /**
         * Held weakly so a builder kept by a caller does not keep the view alive; build does
         * nothing once the view is gone.
         */
        private WeakReference<OSSeekbar> osSectionSeekbarWeakReference;

        OSSeekBarBuilder(OSSeekbar osSectionSeekbar) {
            if (osSectionSeekbar != null) {
                osSectionSeekbarWeakReference = new WeakReference<>(osSectionSeekbar);
                this.min = 0;
                this.max = 100;
                this.progress = this.min;
                this.trackWidth = dp2px(3);
                this.secondTrackWidth = dp2px(3);
                this.trackColor = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_gray_tertiary_color);
                this.secondTrackColor = osSectionSeekbar.secondTrackColor();
                this.thumbOutColor = osSectionSeekbar.thumbOutColor();
                this.thumbInsideColor = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_seekbar_thumbinside_color);
                this.thumbInWidth = dp2px(8);
                this.thumbOutWidth = dp2px(14);
                this.thumbInMaxWidth = dp2px(20);
                this.thumbInMaxScal = 1.25f;
                this.thumbOutMaxScal = 1.142857f;
                // Called last, so the Hios-dependent track widths and inner color set there
                // replace the ones set just above.
                initExtraHiosParams(osSectionSeekbar);
            }
        }

        private void initExtraHiosParams(OSSeekbar osSeekbar) {
            this.thumbHeightHios = osSeekbar.getContext().getResources().getDimension(R.dimen.os_dimen_thumb_height_hios);
            this.thumbShadowRadiusHiosMin = osSeekbar.getContext().getResources().getDimension(R.dimen.os_shadow_radius_seekbar);
            this.thumbShadowRadius = thumbShadowRadiusHiosMin;
            this.thumbShadowRadiusHiosMax = osSeekbar.getContext().getResources().getDimension(R.dimen.os_shadow_radius_level3);
            this.thumbShadowDyMin = osSeekbar.getContext().getResources().getDimension(R.dimen.os_shadow_dy_seekbar);
            this.thumbShadowDyMax = osSeekbar.getContext().getResources().getDimension(R.dimen.os_shadow_dy_level3);
            this.thumbShadowColor = osSeekbar.getContext().getResources().getColor(R.color.os_shadow_color_level2_hios);
            int color = osSeekbar.getContext().getResources().getColor(R.color.os_seekbar_shadow_color_max);
            // The alpha is taken by shifting the color's top byte down 24 bits.
            this.thumbShadowColorAlphaMin = this.thumbShadowColor >> 24;
            this.thumbShadowColorAlphaMax = color >> 24;
            this.thumbHalfWidthHios = osSeekbar.getContext().getResources().getDimension(R.dimen.os_dimen_thumb_half_width_hios);
            this.thumbInsideUnAbleColorHios = ContextCompat.getColor(osSeekbar.mContext, R.color.os_gray_solid_secondary_color);
            if (DensityUtils.isHios) {
                this.trackWidth = dp2px(TRACK_DEFAULT_HEIGHT_HIOS);
                this.secondTrackWidth = dp2px(TRACK_DEFAULT_HEIGHT_HIOS);
                this.thumbInsideColor = ContextCompat.getColor(osSeekbar.mContext, R.color.os_altitude_quaternary_color_solid);
            } else {
                this.trackWidth = dp2px(3);
                this.secondTrackWidth = dp2px(3);
                this.thumbInsideColor = ContextCompat.getColor(osSeekbar.mContext, R.color.os_altitude_secondary_color);
            }
        }

        /**
         * 设置从左到右的最小值
         */
        public OSSeekBarBuilder min(float min) {
            this.min = min;
            // Also resets progress to the new minimum, so progress must be set after min for it to
            // take effect.
            this.progress = min;
            return this;
        }

        /**
         * 设置从左到右的最大值
         */
        public OSSeekBarBuilder max(float max) {
            this.max = max;
            return this;
        }

        public OSSeekBarBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        /**
         * 设置主轨道的宽度
         */
        public OSSeekBarBuilder trackWidth(int trackWidth) {
            this.trackWidth = dp2px(trackWidth);
            return this;
        }

        /**
         * 设置次轨道的宽度
         */
        public OSSeekBarBuilder secondTrackWidth(int trackWidth) {
            this.secondTrackWidth = dp2px(trackWidth);
            return this;
        }

        /**
         * 设置主轨道的颜色
         */
        public OSSeekBarBuilder trackColor(int trackColor) {
            this.trackColor = trackColor;
            return this;
        }

        /**
         * 设置次轨道的颜色
         */
        public OSSeekBarBuilder secondTrackColor(int secondTrackColor) {
            this.secondTrackColor = secondTrackColor;
            return this;
        }

        /**
         * 设置滑块外部大球的宽度
         */
        public OSSeekBarBuilder thumbOutWidth(int dp) {
            this.thumbOutWidth = dp;
            return this;
        }

        /**
         * 设置滑块内部小球的宽度
         */
        public OSSeekBarBuilder thumbInWidth(int dp) {
            this.thumbInWidth = dp;
            return this;
        }

        /**
         * 设置最大值
         */
        public OSSeekBarBuilder thumbInMaxWidth(int dp) {
            this.thumbInMaxWidth = dp;
            return this;
        }

        /**
         * 设置最大值
         */
        public OSSeekBarBuilder thumbInMaxScal(int scal) {
            this.thumbInMaxScal = scal;
            return this;
        }

        /**
         * 设置最大值
         */
        public OSSeekBarBuilder thumbOutMaxScal(int scal) {
            this.thumbOutMaxScal = scal;
            return this;
        }

        public OSSeekBarBuilder thumbHeightHios(float height) {
            this.thumbHeightHios = height;
            return this;
        }

        public OSSeekBarBuilder thumbHalfWidthHios(int dimen) {
            this.thumbHalfWidthHios = dimen;
            return this;
        }

        public OSSeekBarBuilder thumbShadowRadiusHiosMin(int dimen) {
            this.thumbShadowRadiusHiosMin = dimen;
            return this;
        }

        public OSSeekBarBuilder thumbShadowRadiusHiosMax(int dimen) {
            this.thumbShadowRadiusHiosMax = dimen;
            return this;
        }

        public OSSeekBarBuilder thumbShadowDyMin(int dimen) {
            this.thumbShadowDyMin = dimen;
            return this;
        }

        public OSSeekBarBuilder thumbShadowDyMax(int dimen) {
            this.thumbShadowDyMax = dimen;
            return this;
        }

        public OSSeekBarBuilder thumbShadowColorAlphaMin(int alpha) {
            this.thumbShadowColorAlphaMin = alpha;
            return this;
        }

        public OSSeekBarBuilder thumbShadowColorAlphaMax(int alpha) {
            this.thumbShadowColorAlphaMax = alpha;
            return this;
        }

        public OSSeekBarBuilder thumbShadowColor(int color) {
            this.thumbShadowColor = color;
            return this;
        }

        /**
         * Nothing is applied until build runs config on the view, which normalises the range and
         * requests a new layout.
         */
        public void build() {
            if (osSectionSeekbarWeakReference.get() != null) {
                osSectionSeekbarWeakReference.get().config(this);
            }
        }
    }
}
