/*
 * A horizontal stepped slider view. The range min..max is split into sectionCount equal steps,
 * drawn as dots with optional labels beneath, and the progress is always snapped to one of these
 * ticks. Settings arrive through a builder, whose build() copies them into the view through
 * config(). initConfigByPriority() then normalizes the range, sizes and labels and snaps the
 * progress. onMeasure turns this state into pixel geometry (mLeft, mRight, track length and tick
 * spacing), which onDraw and the touch code share. Touches snap x to a tick, convert it back to
 * progress and notify the listener, while a device flag switches the thumb shape and default sizes
 * and an RTL flag mirrors tick and track placement.
 */
package com.transsion.widgetslib.widget.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.util.DensityUtils;

import app.util.CommonUtils;
import app.widget.res.StyleableAttrs;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

/**
 * 分级seekbar
 */
public class OSSectionSeekbar extends View {
    private String TAG = OSSectionSeekbar.class.getSimpleName();
    /**
     * Kept for resource and theme lookups; the builder also reads it directly to fetch its default
     * colors.
     */
    private final Context mContext;
    /**
     * 每个刻度显示的字符串信息
     */
    private SparseArray<String> mSectionTextArray = new SparseArray<>();
    /**
     * 最小值
     *
     */
    private float mMin;

    /**
     * 最大值
     *
     */
    private float mMax;

    /**
     * 当前进度值
     *
     */
    private float mProgress;

    /**
     * Index of the tick nearest to mProgress, from 0 to mSectionCount; onDraw colors ticks up to
     * and including it as selected. It is recomputed by calculateCurrentSection whenever mProgress
     * changes.
     */
    private int mCurrentSection;

    /**
     * 整个进度分了多少分
     *
     */
    private int mSectionCount;

    /**
     * 两个{@link #mMin}和{@link #mMax}的差值
     */
    private float mDelta;

    /**
     * 是否以float类型为返回值
     */
    private boolean isFloatType;

    /**
     * 轨道的大小（也就是没滑动到的部分）
     */
    private int mTrackSize;

    /**
     * 第二个轨道的大小（滑动到的部分）<br>
     * 一般要比{@link #mTrackSize}大一些
     */
    private int mSecondTrackSize;

    /**
     * thumb内圈的宽度
     */
    private int mThumbInWidth;

    /**
     * hios 系统传入高度
     */
    private int mThumbInHeightHIOS;

    /**
     * thumb外圈的宽度
     */
    private int mThumbOutWidth;


    /**
     * 每个刻度的圆点宽度
     */
    private int mDotsSize;
    /**
     * 进度条 与 刻度数值 之间的间隙
     */
    private int mTextTopMargin;

    /**
     * 刻度数值下方的间隙
     */
    private int mTextBottomMargin;
    /**
     * 当前进度条上下间隙值
     */
    private int mProcessMarginTopBottow;
    /**
     * 轨道的颜色
     */
    private int mTrackColor;

    /**
     * 第二个轨道的颜色(滑动到的部分)
     */
    private int mSecondTrackColor;

    /**
     * thumb外圈颜色
     */
    private int mThumbOutColor;

    /**
     * thumb内圈颜色
     */
    private int mThumbInsideColor;


    /**
     * thumb内圈unable颜色
     */
    private int mThumbInsideUnAbleColorHios;


    /**
     * 每个刻度的颜色
     */
    private int mDotsColor;

    /**
     * 当前已经选中的每个刻度的颜色
     */
    private int mDotsSelectedColor;


    /**
     * 刻度数字的字号大小
     */
    private int mSectionTextSize;

    /**
     * 刻度字符颜色
     */
    private int mSectionTextColor;

    /**
     * 每隔{@link #mSectionTextInterval}个刻度显示一个字符
     */
    private int mSectionTextInterval;

    /**
     * 是否显示刻度字符
     */
    private boolean mDisplayCharacters;

    /**
     * 当前thumb的阴影半径大小
     */
    private float mCurrentThumbShadowRadius;

    /**
     * 当前thumb的阴影dy
     */
    private float mCurrentThumbShadowDy;

    /**
     * 当前thumb的阴影半径颜色
     */
    private int mCurrentThumbShadowColor;
    /**
     * 进度条轨道的长度（从左侧圆点中间到右侧圆点中间的长度）
     */
    private float mTrackLength;

    /**
     * 每个刻度的间隔值
     */
    private float mSectionValue;

    /**
     * 进度条左侧最起点的x坐标
     */
    private float mLeft;
    /**
     * 进度条右侧最终点的x坐标
     */
    private float mRight;

    /**
     * True from a touch down until up or cancel while the view is enabled. While set, onDraw keeps
     * the touch-snapped mThumbCenterX instead of deriving it from mProgress, and onTouchEvent
     * consumes the events.
     */
    private boolean isThumbOnDragging;

    /**
     * mPaint draws dots, labels and both track lines, switching color, size and stroke per item;
     * mCirclePaint draws only the thumb.
     */
    private final Paint mPaint, mCirclePaint;


    /**
     * mRectText holds the bounds of an end label measured in onMeasure and read again by onDraw
     * for the label baseline; mRectHeightText is scratch space for calculateMaxHeight.
     */
    private final Rect mRectText, mRectHeightText;

    /**
     * 刻度值文本与View长度之间的间隔空间
     */
    private final int mTextSpace;

    /**
     * Pixel distance between neighboring ticks, mTrackLength / mSectionCount, set in onMeasure and
     * shared by onDraw and the touch snapping.
     */
    private float mSectionOffset;

    /**
     * Thumb center in view pixels, set by onDraw from the progress, or by touch handling while
     * dragging.
     */
    private float mThumbCenterX;

    /**
     * Last snapped touch x, so that ACTION_MOVE only recomputes progress and notifies when the
     * thumb lands on a different tick.
     */
    private float mPreThumbCenterX;

    private OnProgressChangedListener mProgressListener;

    /**
     * HIOS default sizes in dp, converted through dp2px where they are used.
     */
    private static final int THUMB_DEFAULT_HEIGHT_HIOS = 16;
    private static final int THUMB_DEFAULT_Width_HIOS = 26;
    private static final int DOT_DEFAULT_SIZE_HIOS = 7;
    private static final int TRACK_DEFAULT_HEIGHT_HIOS = 4;
    /**
     * Builder handed out by getConfigBuilder; config clears it, so the next call starts from
     * default values rather than from the current settings.
     */
    private OSSectionSeekBarBuilder mOSSectionSeekBarBuilder;

    public OSSectionSeekbar(Context context) {
        this(context, null);
    }

    public OSSectionSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OSSectionSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Runs the default builder through config first, so every field has a value before
        // attributes override a few of them; config also normalizes and calls setProgress at this
        // point.
        getConfigBuilder().build();

        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.OS_SECTION_SEEKBAR, defStyleAttr, 0);

        // Indices are positions in StyleableAttrs.OS_SECTION_SEEKBAR; the defaults are a 0..100
        // range, progress at the minimum, five sections and labels shown.
        mMin = a.getFloat(3, 0F);
        mMax = a.getFloat(2, 100F);
        mProgress = a.getFloat(4, mMin);
        mCurrentSection = calculateCurrentSection();
        mSectionCount = a.getInteger(5, 5);
        mDisplayCharacters = a.getBoolean(1, true);
        // setEnabled also reassigns mSecondTrackColor and mThumbOutColor, to the theme color when
        // enabled or to gray when disabled, replacing what the builder set.
        this.setEnabled(a.getBoolean(0, isEnabled()));

        a.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mCirclePaint.setTextAlign(Paint.Align.CENTER);

        mRectText = new Rect();
        mRectHeightText = new Rect();

        mTextSpace = dp2px(2);
        //初始化
        initConfigByPriority();
        // Overrides the shadow values config copied from the builder, reading the dimensions as
        // unrounded floats rather than as whole-pixel offsets.
        mCurrentThumbShadowRadius = mContext.getResources().getDimension(R.dimen.os_shadow_radius_level2);
        mCurrentThumbShadowDy = mContext.getResources().getDimension(R.dimen.os_shadow_dy_level2);
        mCurrentThumbShadowColor = mContext.getResources().getColor(R.color.os_shadow_color_level2_hios);
    }

    /**
     * Copies every builder field into the view, so options never set on the builder take the
     * builder's defaults. initConfigByPriority then normalizes and snaps, and it also rebuilds the
     * label array, discarding labels set through setCustomSectionTextArray.
     */
    void config(OSSectionSeekBarBuilder builder) {
        this.mMin = builder.min;
        this.mMax = builder.max;
        this.mProgress = builder.progress;
        this.isFloatType = builder.floatType;

        this.mTrackSize = builder.trackSize;
        this.mSecondTrackSize = builder.secondTrackSize;
        this.mThumbInWidth = builder.thumbInWidth;
        this.mThumbInHeightHIOS = builder.thumbInHeightHIOS;
        this.mThumbOutWidth = builder.thumbOutWidth;
        this.mDotsSize = builder.dotsSize;
        this.mTextTopMargin = builder.textTopMargin;
        this.mTextBottomMargin = builder.textBottomMargin;
        this.mProcessMarginTopBottow = builder.processMarginTopBottow;

        this.mTrackColor = builder.trackColor;
        this.mSecondTrackColor = builder.secondTrackColor;
        this.mThumbOutColor = builder.thumbOutColor;
        this.mThumbInsideColor = builder.thumbInsideColor;
        this.mThumbInsideUnAbleColorHios = builder.thumbInsideUnAbleColorHios;
        this.mDotsColor = builder.dotsColor;
        this.mDotsSelectedColor = builder.dotsSelectedColor;

        this.mSectionCount = builder.sectionCount;
        this.mSectionTextSize = builder.sectionTextSize;
        this.mSectionTextColor = builder.sectionTextColor;
        this.mSectionTextInterval = builder.sectionTextInterval;
        this.mDisplayCharacters = builder.displayCharacters;
        this.mCurrentThumbShadowRadius = builder.shadowRadius;
        this.mCurrentThumbShadowDy = builder.shadowDy;
        this.mCurrentThumbShadowColor = builder.shadowColor;

        initConfigByPriority();

        // setProgress inside initConfigByPriority has already reported once when a listener is
        // set, so this second report, also with fromUser false, gives the listener two calls.
        if (mProgressListener != null)
            mProgressListener.onProgressChanged(OSSectionSeekbar.this, getProgress(), getProgressFloat(), false);
        // Dropping the builder makes getConfigBuilder return a fresh one with defaults next time.
        mOSSectionSeekBarBuilder = null;
        // Sizes may have changed, so a new measure pass recomputes mLeft, mRight and the tick
        // spacing.
        requestLayout();
    }

    /**
     * Repairs inconsistent settings in place, then derives mDelta and mSectionValue, rebuilds the
     * labels and snaps the progress. It must run after any change to the range or section count,
     * because onDraw, onMeasure and the touch math divide by mDelta and mSectionCount.
     */
    private void initConfigByPriority() {
        // An empty range falls back to 0..100, so min = max = 50 becomes 0..100; a reversed range
        // is swapped below, so min 80 with max 20 becomes 20..80.
        if (mMin == mMax) {
            mMin = 0;
            mMax = 100;
        }
        if (mMin > mMax) {
            float temp = mMax;
            mMax = mMin;
            mMin = temp;
        }
        // Progress is clamped here, and setProgress at the end snaps it to a tick.
        if (mProgress < mMin) {
            mProgress = mMin;
        }
        if (mProgress > mMax) {
            mProgress = mMax;
        }
        // Keeps the filled track at least as thick as the plain one and the thumb wider than the
        // filled track; with the default 3 dp tracks and 8 dp thumb, neither rule fires.
        if (mSecondTrackSize < mTrackSize)
            mSecondTrackSize = mTrackSize + dp2px(2);
        if (mThumbInWidth <= mSecondTrackSize)
            mThumbInWidth = mSecondTrackSize + dp2px(4);

        // HIOS always uses a 26 dp wide thumb, ignoring the builder width, and its height falls
        // back to 16 dp only when none was supplied. The outer width rule below then lifts the
        // default 14 dp outer width to 26 + 6 = 32 dp.
        if (DensityUtils.isHIOS) {
            mThumbInWidth = dp2px(THUMB_DEFAULT_Width_HIOS);
            if (mThumbInHeightHIOS == 0) {
                mThumbInHeightHIOS = dp2px(THUMB_DEFAULT_HEIGHT_HIOS);
            }
        }
        if (mThumbOutWidth < mThumbInWidth)
            mThumbOutWidth = mThumbInWidth + dp2px(6);
        // A non-positive section count becomes 10, so the step division below and the later tick
        // math never divide by zero.
        if (mSectionCount <= 0)
            mSectionCount = 10;
        mDelta = mMax - mMin;
        mSectionValue = mDelta / mSectionCount;
        // Steps smaller than one switch the labels to one-decimal floats even if floatType was not
        // requested; for 0..1 with 5 sections the step is 0.2, labeled 0.0, 0.2 and so on up to
        // 1.0.
        if (mSectionValue < 1) {
            isFloatType = true;
        }
        // An interval below 1 would make the modulo test in initSectionTextArray divide by zero.
        if (mSectionTextInterval < 1) {
            mSectionTextInterval = 1;
        }


        initSectionTextArray();


        setProgress(mProgress);
    }

    /**
     * Builds one label per tick under keys 0 to mSectionCount, so every key that onMeasure and
     * onDraw read exists. A label is float2String of the tick value when isFloatType is set,
     * otherwise the value truncated to int.
     */
    private void initSectionTextArray() {
        //仅当间隔大于1且刻度数为偶数时，按间隔显示刻度文本
        mSectionTextArray = new SparseArray<>();
        boolean isTickSection = false;
        // Example: 10 sections with interval 2 label ticks 0, 2, 4, 6, 8 and 10 and store "" for
        // the others; with 5 sections the odd count disables skipping, so every tick is labeled.
        if (mSectionTextInterval > 1 && mSectionCount % 2 == 0) {
            isTickSection = true;
        }
        for (int i = 0; i <= mSectionCount; i++) {
            float value = mMin + i * mSectionValue;
            if (isTickSection) {
                if (i % mSectionTextInterval != 0) {
                    mSectionTextArray.put(i, "");
                    continue;
                }
                value = mMin + i * mSectionValue;
            }
            mSectionTextArray.put(i, isFloatType ? float2String(value) : String.valueOf((int) value));
        }
    }

    /**
     * 配置参数
     *
     * @return
     */
    public OSSectionSeekBarBuilder getConfigBuilder() {
        // Created lazily and reused until config clears it, so chained calls accumulate on one
        // builder until build().
        if (mOSSectionSeekBarBuilder == null) {
            mOSSectionSeekBarBuilder = new OSSectionSeekBarBuilder(this);
        }
        return mOSSectionSeekBarBuilder;
    }

    public float getMax() {
        return mMax;
    }

    public float getMin() {
        return mMin;
    }

    /**
     * 获取进度显示监听
     * @return
     */
    public OnProgressChangedListener getOnProgressChangedListener() {
        return mProgressListener;
    }

    /**
     * 返回用户选择的当前点的进度(int类型返回值)
     *
     */
    public int getProgress() {
        // Rounds half up to the nearest int, so 0.2 gives 0 and 2.5 gives 3; float ranges need
        // getProgressFloat.
        return Math.round(mProgress);
    }

    /**
     * 返回用户选择的当前点的进度
     *
     */
    public float getProgressFloat() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //1、绘制刻度点和刻度文本
        //最起始的x坐标
        float left = mLeft;
        //尾部结束的x坐标
        float right = mRight;
        //进度条中心的y坐标
        float cy = getPaddingTop() + mProcessMarginTopBottow + (DensityUtils.isHIOS ? mThumbInHeightHIOS : mThumbOutWidth) * 0.5f;
        // 绘制文本
        mPaint.setColor(mSectionTextColor);
        // The text size is set once before the loop, while the color is set again for every label,
        // because the dot color shares this paint.
        mPaint.setTextSize(mSectionTextSize);
        // The label baseline sits below the thumb area plus its margins; mRectText.height() here
        // is the height of the last tick's label as measured in onMeasure.
        float textBaseLineY = cy + (DensityUtils.isHIOS ? mThumbInHeightHIOS : mThumbOutWidth) * 0.5f + mProcessMarginTopBottow + mTextTopMargin + mRectText.height();
        for (int i = 0; i <= mSectionCount; i++) {
            float cx;
            // In RTL, tick i is placed i spacings from the right end, so tick 0, the minimum, is
            // at the right.
            if (DensityUtils.isRTL()) {
                cx = right - i * mSectionOffset;
            } else {
                cx = left + i * mSectionOffset;
            }

            // 如果当前 i 小于或者等于 已选择刻度的 section（当前拖动进度条的位置表示的section值）
            if (i <= mCurrentSection && isEnabled()) {
                //当前进度条已经拖动到了 i 的位置
                mPaint.setColor(mDotsSelectedColor);
            } else {
                //当前进度条没有拖动到了 i 的位置
                mPaint.setColor(mDotsColor);
            }
            // Dots are drawn before the tracks and the thumb, so the track lines paint over the
            // parts of dots they cross.
            canvas.drawCircle(cx, cy, mDotsSize * 0.5f, mPaint);

            //绘制文字
            mPaint.setColor(mSectionTextColor);
            // Labels are skipped when mDisplayCharacters is false; "" entries left by interval
            // skipping pass the null check but draw nothing visible.
            if (mSectionTextArray.get(DensityUtils.isRTL()? mSectionCount - i : i, null) != null && mDisplayCharacters)
                canvas.drawText(mSectionTextArray.get(i), cx, textBaseLineY, mPaint);
        }


        // Outside a drag the thumb position is derived from mProgress on each frame, while during
        // a drag the touch-snapped position is kept. Pixels per unit are mTrackLength / mDelta: a
        // 920 px track over 0..100 gives 9.2 px, so progress 40 sits 368 px from the start end.
        if (!isThumbOnDragging) {
            if (DensityUtils.isRTL()) {
                mThumbCenterX = right - (mProgress - mMin) * (mTrackLength / mDelta);
            } else {
                mThumbCenterX = CommonUtils.linearAddOffset(mProgress, mMin, mTrackLength / mDelta, left);
            }
        }

        // 2、绘制轨道
        mPaint.setColor(mSecondTrackColor);
        // The filled part runs from the start end to the thumb, the left end in LTR and the right
        // end in RTL, and uses the thicker mSecondTrackSize.
        mPaint.setStrokeWidth(mSecondTrackSize);
        if (DensityUtils.isRTL()) {
            canvas.drawLine(mThumbCenterX, cy, right, cy, mPaint);
        } else {
            canvas.drawLine(left, cy, mThumbCenterX, cy, mPaint);
        }
        mPaint.setColor(mTrackColor);
        // The unfilled part covers the rest of the track using mTrackSize.
        mPaint.setStrokeWidth(mTrackSize);
        if (DensityUtils.isRTL()) {
            canvas.drawLine(left, cy, mThumbCenterX, cy, mPaint);
        } else {
            canvas.drawLine(mThumbCenterX, cy, right, cy, mPaint);
        }

        // 3、绘制 thumb
        mCirclePaint.setColor(mThumbOutColor);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        // The outer ring is a stroke centered between the inner and outer radii. With 8 dp inner
        // and 14 dp outer widths, circleDiffer is 3 dp and the stroke is centered at 4 + 1.5 = 5.5
        // dp, spanning 4 to 7 dp, which is half the outer width.
        float circleDiffer = (mThumbOutWidth - mThumbInWidth) * 0.5f;
        // The integer shift halves the width, so an odd pixel width loses half a pixel.
        float thumbInRadius = mThumbInWidth >> 1;
        float thumbOutRadius = circleDiffer * 0.5f + thumbInRadius;
        mCirclePaint.setStrokeWidth(circleDiffer);

        //1.绘制thumb的外圈
        //HIOS设备去除外圈
        if (!DensityUtils.isHIOS) {
            canvas.drawCircle(mThumbCenterX, cy, thumbOutRadius, mCirclePaint);
        }

        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(mThumbInsideColor);
        // HIOS draws a pill thumbInWidth wide and mThumbInHeightHIOS tall, with corners of half
        // the width and a shadow beneath; disabled views fill it with the unable color instead of
        // the inside color.
        if (DensityUtils.isHIOS) {
            float leftStart = mThumbCenterX - thumbInRadius;
            float topStart = cy - (mThumbInHeightHIOS >> 1);
            float rightEnd = mThumbCenterX + thumbInRadius;
            float bottomEnd = cy + (mThumbInHeightHIOS >> 1);

            // The shadow layer stays set on mCirclePaint across frames; it is applied again on
            // each draw with the current shadow fields.
            mCirclePaint.setShadowLayer(mCurrentThumbShadowRadius, 0, mCurrentThumbShadowDy, mCurrentThumbShadowColor);

            //Enabled设定
            if (!isEnabled()) {
                mCirclePaint.setColor(mThumbInsideUnAbleColorHios);
            }
            canvas.drawRoundRect(leftStart, topStart, rightEnd, bottomEnd,
                    thumbInRadius, thumbInRadius,
                    mCirclePaint);
        } else {
            //2.绘制thumb的内圈
            canvas.drawCircle(mThumbCenterX, cy, thumbInRadius, mCirclePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super result is replaced by setMeasuredDimension below: the width honors the spec,
        // with 180 dp preferred, while the height is always computed from the content.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height;
        // The height is the HIOS pill height or the outer ring width, plus the track margin on
        // both sides and the padding; shown labels add their margins and the tallest label height.
        if (DensityUtils.isHIOS) {
            height = getPaddingTop() + mThumbInHeightHIOS + mProcessMarginTopBottow * 2 + getPaddingBottom();
        } else {
            height = getPaddingTop() + mThumbOutWidth + mProcessMarginTopBottow * 2 + getPaddingBottom();
        }
        mPaint.setTextSize(mSectionTextSize);
        // Measures the first label into mRectText; key 0 must hold a string, which
        // initSectionTextArray and setCustomSectionTextArray both ensure.
        mPaint.getTextBounds(mSectionTextArray.get(0), 0, mSectionTextArray.get(0).length(), mRectText);
        int textHeight = calculateMaxHeight();
        height = mDisplayCharacters ? height + mTextTopMargin + textHeight + mTextBottomMargin : height;
        setMeasuredDimension(resolveSize(dp2px(180), widthMeasureSpec), height);

        // Half the thumb width keeps the thumb inside the padding at both ends; these first mLeft
        // and mRight values are replaced below once label widths are known.
        int offset = (DensityUtils.isHIOS ? mThumbInWidth : mThumbOutWidth) / 2;
        mLeft = getPaddingLeft() + offset;
        mRight = getMeasuredWidth() - getPaddingRight() - offset;
        //1.measure text size
        mPaint.setTextSize(mSectionTextSize);
        // Each end is inset by the larger of half the thumb and half its end label, plus
        // mTextSpace, so centered end labels stay inside the view. Example: width 1000, no
        // padding, offset 14 px, 30 px wide labels and a 4 px gap give max(14, 15) + 4 = 19, so
        // mLeft is 19 and mRight is 981.
        mLeft = getPaddingLeft() + Math.max(offset, mRectText.width() / 2F) + mTextSpace;
        mPaint.getTextBounds(mSectionTextArray.get(mSectionCount), 0, mSectionTextArray.get(mSectionCount).length(), mRectText);
        mRight = getMeasuredWidth() - getPaddingRight() - Math.max(offset, mRectText.width() / 2F) - mTextSpace;
        mTrackLength = mRight - mLeft;
        // Continuing the example, a 962 px track over 5 sections puts ticks 192.4 px apart.
        mSectionOffset = (mTrackLength * 1.0f) / mSectionCount;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Only Bundles built by onSaveInstanceState are unpacked; any other state goes straight to
        // View.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            mProgress = bundle.getFloat("progress");
            mCurrentSection = calculateCurrentSection();
            super.onRestoreInstanceState(bundle.getParcelable("save_instance"));
            // setProgress snaps the restored value to a tick, recomputes the section and notifies
            // the listener with fromUser false.
            setProgress(mProgress);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        // The View state is nested under "save_instance" with the progress beside it, and
        // onRestoreInstanceState reads these same two keys.
        bundle.putParcelable("save_instance", super.onSaveInstanceState());
        bundle.putFloat("progress", mProgress);
        return bundle;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout is requested on a later turn of the message loop rather than inside the size
        // change, so that onMeasure recomputes the track geometry for the new width.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // performClick lets accessibility services and click listeners see the tap.
                performClick();

                // 拖动期间阻止父容器拦截触摸事件
                this.getParent().requestDisallowInterceptTouchEvent(true);

                // A disabled view never starts a drag, so the rest of its gesture falls through to
                // View's default handling.
                isThumbOnDragging = isEnabled();
                if (isThumbOnDragging) {
                    // Touch x is snapped to a tick before progress is derived, so the progress
                    // matches a tick; seeding mPreThumbCenterX means the first move only reports
                    // when the tick changes.
                    mThumbCenterX = mPreThumbCenterX = calThumbCxWhenSeekStepSection(event.getX());
                    mProgress = calculateProgress();
                    mCurrentSection = calculateCurrentSection();
                    invalidate();
                    if (mProgressListener != null)
                        mProgressListener.onStartTrackingTouch(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                isThumbOnDragging = isEnabled();
                if (isThumbOnDragging) {
                    final float cx = calThumbCxWhenSeekStepSection(event.getX());
                    // Listener calls happen only when the snapped tick changes, so moves that stay
                    // nearest to the same tick are ignored.
                    final boolean changed = cx != mPreThumbCenterX;
                    if (changed) {
                        mPreThumbCenterX = cx;
                        mThumbCenterX = cx;
                    }
                    if (changed) {
                        mProgress = calculateProgress();
                        mCurrentSection = calculateCurrentSection();
                        invalidate();
                        if (mProgressListener != null)
                            mProgressListener.onProgressChanged(OSSectionSeekbar.this, getProgress(), getProgressFloat(), true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Allow the parent to intercept touch events again
                this.getParent().requestDisallowInterceptTouchEvent(false);
                // Clearing the flag lets onDraw take the thumb position from mProgress again.
                isThumbOnDragging = false;
                // The final progress and the stop callback go out on every up or cancel when a
                // listener is set, whether or not a drag started.
                if (mProgressListener != null) {
                    mProgressListener.onProgressChanged(this, this.getProgress(), getProgressFloat(), true);
                    mProgressListener.onStopTrackingTouch(this);
                }
                break;
        }
        // While dragging the event is consumed; otherwise View's default handling runs.
        if (isThumbOnDragging) {
            handled = true;
        } else {
            handled = super.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * 重写{@link #performClick()}方法
     *
     * @return
     */
    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 返回给定x位置的每个刻度的x的位置
     *
     * @param x x坐标的值，根据这个坐标位置返回计算对应的section的刻度位置的x坐标
     */
    private float calThumbCxWhenSeekStepSection(float x) {
        // Works in LTR coordinates only. Tick spacing is uniform, so the snapped x also matches a
        // mirrored tick in RTL, and calculateProgress then measures it from the right end.
        if (x <= mLeft) {
            return mLeft;
        }
        if (x >= mRight) {
            return mRight;
        }
        int section;
        float cx = 0;
        // Finds the tick at or left of x within one spacing, then rounds to the nearer neighbor.
        // Example: with mLeft 10 and spacing 20, x 37 finds tick 1 at 30 with diff 7 ≤ 10, so 30,
        // while x 45 gives diff 15 > 10, so 10 + 2 * 20 = 50.
        for (section = 0; section <= mSectionCount; section++) {
            cx = mLeft + section * mSectionOffset;
            if (cx <= x && x - cx <= mSectionOffset) {
                break;
            }
        }
        float diff = x - cx;
        if (diff <= mSectionOffset / 2) {
            return cx;
        } else {
            return mLeft + (section + 1) * mSectionOffset;
        }
    }

    /**
     * 自定义刻度显示的值
     *
     * @param customSectionTextArray 自定义数值和位置的监听
     */
    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        // The callback receives the current labels and may return an edited or new array; any key
        // from 0 to mSectionCount left null becomes "", because onMeasure and calculateMaxHeight
        // call length() on these entries. The labels last only until the next config call rebuilds
        // the array.
        mSectionTextArray = customSectionTextArray.onCustomize(mSectionCount, mSectionTextArray);
        for (int i = 0; i <= mSectionCount; i++) {
            if (mSectionTextArray.get(i) == null)
                mSectionTextArray.put(i, "");
        }
        // Label widths set the end insets, so a new measure pass is needed.
        requestLayout();
        invalidate();
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // A disabled view shows a gray filled track and outer ring; enabling it again restores the
        // theme color, not a custom color set earlier.
        super.setEnabled(enabled);
        //您可以根据需求自定义对应的灰度颜色
        if (enabled) {
            mSecondTrackColor = secondTrackColor();
            mThumbOutColor = thumbOutColor();
        } else {
            mSecondTrackColor = ContextCompat.getColor(mContext, R.color.os_gray_secondary_color);
            mThumbOutColor = ContextCompat.getColor(mContext, R.color.os_gray_solid_primary_color);
        }
        invalidate();
    }

    /**
     * 设置进度显示监听
     *
     * @param onProgressChangedListener
     */
    public void setOnProgressChangedListener(OnProgressChangedListener onProgressChangedListener) {
        mProgressListener = onProgressChangedListener;
    }

    /**
     * 设置当前进度值
     *
     * @param progress
     */
    public void setProgress(float progress) {
        // Snaps progress to the nearest tick, min plus a multiple of mDelta / mSectionCount. With 0..100
        // and 5 sections, 47 gives round(2.35) = 2, so 40. postInvalidate lets this be called off
        // the UI thread.
        progress = Math.max(mMin, Math.min(mMax, progress));
        mProgress = mMin + Math.round((progress - mMin) / mDelta * mSectionCount) * mDelta / mSectionCount;
        // The section index comes from the already snapped mProgress, so it is an exact tick
        // number.
        mCurrentSection = calculateCurrentSection();
        if (mProgressListener != null)
            mProgressListener.onProgressChanged(OSSectionSeekbar.this, getProgress(), getProgressFloat(), false);
        postInvalidate();
    }

    /**
     * 第二个轨道的颜色
     *
     * @param color
     */
    public void setSecondTrackColor(int color) {
        // Equal colors return early to skip a redraw; the other color setters below follow the
        // same pattern.
        if (mSecondTrackColor == color)
            return;
        mSecondTrackColor = color;
        invalidate();
    }

    /**
     * thumb的内圈颜色
     *
     * @param color
     */
    public void setThumbInsideColor(int color) {
        if (mThumbInsideColor == color)
            return;
        mThumbInsideColor = color;
        invalidate();
    }

    /**
     * thumb 内圈在Disabled/unable下的颜色填充
     *
     * @param unAbleColor
     */
    public void setThumbInsideUnAbleColorHios(int unAbleColor) {
        if (mThumbInsideUnAbleColorHios == unAbleColor)
            return;
        mThumbInsideUnAbleColorHios = unAbleColor;
        invalidate();
    }

    /**
     * thumb的外圈颜色
     *
     * @param color
     */
    public void setThumbOutColor(int color) {
        if (mThumbOutColor == color)
            return;
        mThumbOutColor = color;
        invalidate();
    }

    /**
     * 轨道的颜色，指的是没有滑动到的部分
     *
     * @param color
     */
    public void setTrackColor(int color) {
        if (mTrackColor == color)
            return;
        mTrackColor = color;
        invalidate();
    }

    /**
     * 返回当前进度值的位置对应的section，
     * 给setProgress方法调用
     */
    private int calculateCurrentSection() {
        // Nearest tick index: 0..100 in 5 sections with progress 60 gives round(3.0) = 3, so ticks
        // 0 to 3 are drawn selected.
        int roundProgress = Math.round((mProgress - mMin) / mDelta * mSectionCount);
        return roundProgress;
    }

    /**
     * Returns the tallest label height in pixels, measured with mPaint's current text size, which
     * onMeasure sets first; the result sizes the label row.
     */
    private int calculateMaxHeight() {
        if (mSectionTextArray == null) return 0;
        int maxHeight = 0;
        for (int i = 0; i < mSectionTextArray.size(); i++) {
            mPaint.getTextBounds(mSectionTextArray.valueAt(i), 0, mSectionTextArray.valueAt(i).length(), mRectHeightText);
            maxHeight = Math.max(maxHeight, mRectHeightText.height());
        }
        return maxHeight;
    }

    /**
     * 配置文件Builder
     */
    public static class OSSectionSeekBarBuilder {
        /**
         * Fields are package-private so that config can copy them directly; sizes given through
         * the setters are stored in pixels, converted from dp or sp.
         */
        float min;
        float max;
        float progress;
        boolean floatType;

        int trackSize;
        int secondTrackSize;
        int thumbInWidth;
        int thumbInHeightHIOS;
        int thumbOutWidth;
        int dotsSize;
        int textTopMargin;
        int textBottomMargin;
        int processMarginTopBottow;

        int trackColor;
        int secondTrackColor;
        int thumbOutColor;
        int thumbInsideColor;
        int thumbInsideUnAbleColorHios;
        int dotsColor;
        int dotsSelectedColor;

        int sectionCount;
        int sectionTextSize;
        int sectionTextColor;
        int sectionTextInterval;
        boolean displayCharacters;
        /**
         * The shadow fields hold plain pixels and are stored without conversion, unlike the
         * dp-based size setters.
         */
        int shadowRadius;
        int shadowDy;
        int shadowColor;

        /**
         * Weak, so a retained builder does not keep the view alive; build does nothing once the
         * view has been collected.
         */
        private WeakReference<OSSectionSeekbar> osSectionSeekbarWeakReference;

        /**
         * Fields are filled only for a non-null view. Track, dot and inside-thumb defaults differ
         * by the device flag, and shadow defaults are set only for HIOS, staying 0 otherwise.
         */
        OSSectionSeekBarBuilder(OSSectionSeekbar osSectionSeekbar) {
            if (osSectionSeekbar != null) {
                osSectionSeekbarWeakReference = new WeakReference<>(osSectionSeekbar);
                this.min = 0;
                this.max = 100;
                this.progress = 0;
                if (DensityUtils.isHIOS) {
                    this.trackSize = dp2px(TRACK_DEFAULT_HEIGHT_HIOS);
                    this.secondTrackSize = dp2px(TRACK_DEFAULT_HEIGHT_HIOS);
                    this.dotsSize = dp2px(DOT_DEFAULT_SIZE_HIOS);
                    this.thumbInsideColor = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_altitude_quaternary_color_solid);
                    this.shadowRadius = osSectionSeekbar.getContext().getResources().getDimensionPixelOffset(R.dimen.os_shadow_radius_level2);
                    this.shadowDy = osSectionSeekbar.getContext().getResources().getDimensionPixelOffset(R.dimen.os_shadow_dy_level2);
                    this.shadowColor = osSectionSeekbar.getContext().getResources().getColor(R.color.os_shadow_color_level2_hios);
                } else {
                    this.trackSize = dp2px(3);
                    this.secondTrackSize = dp2px(3);
                    this.dotsSize = dp2px(6);
                    this.thumbInsideColor = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_altitude_secondary_color);
                }

                this.sectionTextSize = sp2px(12);
                this.textTopMargin = dp2px(6);
                this.textBottomMargin = dp2px(3);
                this.processMarginTopBottow = dp2px(3);
                this.thumbInWidth = dp2px(8);
                this.thumbOutWidth = dp2px(14);
                this.sectionCount = 5;
                this.floatType = false;
                this.displayCharacters = true;

                this.trackColor = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_gray_tertiary_color);
                this.secondTrackColor = osSectionSeekbar.secondTrackColor();
                this.thumbOutColor = osSectionSeekbar.thumbOutColor();
                this.thumbInsideUnAbleColorHios = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_gray_solid_secondary_color);
                this.sectionTextColor = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_text_tertiary_color);
                this.dotsColor = ContextCompat.getColor(osSectionSeekbar.mContext, R.color.os_fill_solid_tertiary_color);
                // Selected dots share the theme color used for the outer ring.
                this.dotsSelectedColor = osSectionSeekbar.thumbOutColor();
            }
        }

        /**
         * Hands this builder to config, which copies all its fields and then drops it from the
         * view.
         */
        public void build() {
            if (osSectionSeekbarWeakReference.get() != null)
                osSectionSeekbarWeakReference.get().config(this);
        }

        /**
         * 是否展示刻度值
         *
         * @param displayCharacters
         * @return
         */
        public OSSectionSeekBarBuilder displayCharacters(boolean displayCharacters) {
            this.displayCharacters = displayCharacters;
            return this;
        }

        /**
         * 每个刻度的颜色
         *
         * @param dotsColor
         * @return
         */
        public OSSectionSeekBarBuilder dotsColor(int dotsColor) {
            this.dotsColor = dotsColor;
            return this;
        }

        /**
         * 每个刻度的大小
         *
         * @param dotsSize
         * @return
         */
        public OSSectionSeekBarBuilder dotsSize(int dotsSize) {
            // Size setters take dp and store pixels through dp2px; sectionTextSize takes sp
            // instead.
            this.dotsSize = dp2px(dotsSize);
            return this;
        }

        /**
         * 每个刻度值是否会浮点数
         *
         * @return
         */
        public OSSectionSeekBarBuilder floatType() {
            this.floatType = true;
            return this;
        }

        /**
         * 最大值
         *
         * @param max
         * @return
         */
        public OSSectionSeekBarBuilder max(float max) {
            this.max = max;
            return this;
        }

        /**
         * 最小值，同时把当前进度设为该值
         *
         * @param min 该方法已废弃
         * @return
         */
        @Deprecated
        public OSSectionSeekBarBuilder min(float min) {
            // Also moves the progress to the new minimum, so progress() must be called afterwards
            // to keep a different start value.
            this.min = min;
            this.progress = min;
            return this;
        }

        /**
         * 进度条上下边距
         *
         * @param processMarginTopBottow
         * @return
         */
        public OSSectionSeekBarBuilder processMarginTopBottow(int processMarginTopBottow) {
            this.processMarginTopBottow = dp2px(processMarginTopBottow);
            return this;
        }

        /**
         * 当前进度
         *
         * @param progress
         * @return
         */
        public OSSectionSeekBarBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        /**
         * 第二个滑块的颜色（滑动到的部分）
         *
         * @param secondTrackColor
         * @return
         */
        public OSSectionSeekBarBuilder secondTrackColor(int secondTrackColor) {
            this.secondTrackColor = secondTrackColor;
            return this;
        }

        /**
         * 第二个滑块的大小（滑动到的部分）
         *
         * @param secondTrackSize
         * @return
         */
        public OSSectionSeekBarBuilder secondTrackSize(int secondTrackSize) {
            this.secondTrackSize = dp2px(secondTrackSize);
            return this;
        }

        /**
         * 整个进度总共分为多少分
         *
         * @param sectionCount
         * @return
         */
        public OSSectionSeekBarBuilder sectionCount(int sectionCount) {
            // Zero or negative counts become 10 in initConfigByPriority.
            this.sectionCount = sectionCount;
            return this;
        }

        /**
         * 刻度值的颜色
         *
         * @param sectionTextColor
         * @return
         */
        public OSSectionSeekBarBuilder sectionTextColor(int sectionTextColor) {
            this.sectionTextColor = sectionTextColor;
            return this;
        }

        /**
         * 设置显示刻度值的间隔
         *
         * @param sectionTextInterval
         * @return
         */
        public OSSectionSeekBarBuilder sectionTextInterval(int sectionTextInterval) {
            // Only takes effect when above 1 and sectionCount is even; see initSectionTextArray.
            this.sectionTextInterval = sectionTextInterval;
            return this;
        }

        /**
         * 设置刻度值的大小
         *
         * @param sectionTextSize
         * @return
         */
        public OSSectionSeekBarBuilder sectionTextSize(int sectionTextSize) {
            this.sectionTextSize = sp2px(sectionTextSize);
            return this;
        }

        /**
         * 设置View阴影颜色
         *
         * @param shadowColor
         * @return
         */
        public OSSectionSeekBarBuilder shadowColor(@ColorInt int shadowColor) {
            this.shadowColor = shadowColor;
            return this;
        }

        /**
         * 设置View阴影的y轴偏差距离
         *
         * @param shadowDy
         * @return
         */
        public OSSectionSeekBarBuilder shadowDy(int shadowDy) {
            this.shadowDy = shadowDy;
            return this;
        }

        /**
         * 设置View的阴影半径大小
         *
         * @param shadowRadius
         * @return
         */
        public OSSectionSeekBarBuilder shadowRadius(int shadowRadius) {
            this.shadowRadius = shadowRadius;
            return this;
        }

        /**
         * 刻度值下方的距离
         *
         * @param textBottomMargin
         * @return
         */
        public OSSectionSeekBarBuilder textBottomMargin(int textBottomMargin) {
            this.textBottomMargin = dp2px(textBottomMargin);
            return this;
        }

        /**
         * 刻度点到刻度值的垂直距离
         *
         * @param textTopMargin
         * @return
         */
        public OSSectionSeekBarBuilder textTopMargin(int textTopMargin) {
            this.textTopMargin = dp2px(textTopMargin);
            return this;
        }

        /**
         * thumb内圈的大小
         *
         * @param thumbInWidth
         * @return
         */
        public OSSectionSeekBarBuilder thumbInWidth(int thumbInWidth) {
            // On HIOS this width is replaced with 26 dp during config.
            this.thumbInWidth = dp2px(thumbInWidth);
            return this;
        }

        /**
         * thumb内圈颜色
         *
         * @param thumbInsideColor
         * @return
         */
        public OSSectionSeekBarBuilder thumbInsideColor(int thumbInsideColor) {
            this.thumbInsideColor = thumbInsideColor;
            return this;
        }

        /**
         * thumb 外圈颜色
         *
         * @param thumbOutColor
         * @return
         */
        public OSSectionSeekBarBuilder thumbOutColor(int thumbOutColor) {
            this.thumbOutColor = thumbOutColor;
            return this;
        }

        /**
         * thumb外圈大小
         *
         * @param thumbOutWidth
         * @return
         */
        public OSSectionSeekBarBuilder thumbOutWidth(int thumbOutWidth) {
            // During config this is raised to thumbInWidth + 6 dp if it is smaller than the inner
            // width.
            this.thumbOutWidth = dp2px(thumbOutWidth);
            return this;
        }

        /**
         * 第一个滑块的颜色（也就是没有拖动到的部分）
         *
         * @param trackColor
         * @return
         */
        public OSSectionSeekBarBuilder trackColor(int trackColor) {
            this.trackColor = trackColor;
            return this;
        }

        /**
         * 第一个滑块的大小（也就是没有拖动到的部分）
         *
         * @param trackSize
         * @return
         */
        public OSSectionSeekBarBuilder trackSize(int trackSize) {
            this.trackSize = dp2px(trackSize);
            return this;
        }
    }

    /**
     * 进度监听器
     */
    public interface OnProgressChangedListener {
        /**
         * progress is the rounded int and progressFloat the exact value; fromUser is true only for
         * calls driven by touch.
         */
        void onProgressChanged(OSSectionSeekbar seekBar, int progress, float progressFloat, boolean fromUser);

        /**
         * Called on ACTION_DOWN, and only when the view is enabled.
         */
        void onStartTrackingTouch(OSSectionSeekbar seekBar);

        /**
         * Called on every ACTION_UP or ACTION_CANCEL when a listener is set.
         */
        void onStopTrackingTouch(OSSectionSeekbar seekBar);
    }

    /**
     * 自定义刻度值的监听方法
     */
    public interface CustomSectionTextArray {
        /**
         * 自定义每个刻度的位置和对应的值
         *
         * @param sectionCount     刻度个数
         * @param sectionTextArray 刻度位置和对应的值
         */
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> sectionTextArray);
    }

    /**
     * thumb外圈颜色
     *
     * @return
     */
    private int thumbOutColor() {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute to a color resource; themes without it use the HIOS
        // platform color resource.
        if (mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, typedValue, true)) {
            return ContextCompat.getColor(mContext, typedValue.resourceId);
        } else {
            return ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
        }
    }

    /**
     * 第二个轨道的颜色(滑动到的部分)
     *
     * @return
     */
    private int secondTrackColor() {
        // Same lookup as thumbOutColor, so by default the filled track and the outer ring share
        // one color.
        TypedValue typedValue = new TypedValue();
        if (mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, typedValue, true)) {
            return ContextCompat.getColor(mContext, typedValue.resourceId);
        } else {
            return ContextCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
        }
    }

    /**
     * 保留小数点后一位的float值的字符串
     *
     * @param value
     * @return
     */
    private String float2String(float value) {
        // String form of the rounded float, so 0.2 gives "0.2" and 3 gives "3.0".
        return String.valueOf(formatFloat(value));
    }

    /**
     * 把传入的float的值保留小数点后1位
     *
     * @param value
     * @return
     */
    private float formatFloat(float value) {
        // BigDecimal.valueOf goes through the float's double value, which is then rounded HALF_UP
        // to one decimal, so 0.25 becomes 0.3.
        BigDecimal bigDecimal = BigDecimal.valueOf(value);
        bigDecimal = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.floatValue();
    }

    /**
     * Convert dp into px unit
     *
     * @param dp value in dp
     * @return the actual pixels(px)
     */
    static int dp2px(int dp) {
        // Static, so the builder can convert sizes without a view; the cast truncates the result
        // toward zero.
        return (int) CommonUtils.dipToPixels(TypedValue.COMPLEX_UNIT_DIP, dp);
    }

    /**
     * Convert sp into px unit
     *
     * @param sp value in sp
     * @return the actual pixels(px)
     */
    static int sp2px(int sp) {
        return (int) CommonUtils.dipToPixels(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /**
     * 返回当前点击的进度值，根据对应位置的坐标值
     *
     * @return
     */
    private float calculateProgress() {
        // Inverse of the thumb placement in onDraw: the share of the track from the start end
        // times mDelta. Example: mLeft 19, track 962, range 0..100 and x 403.8 give 0 + 100 *
        // 384.8 / 962 = 40.
        if (DensityUtils.isRTL()) {
            return mMin + mDelta * (mRight - mThumbCenterX) / mTrackLength;
        } else {
            return mMin + mDelta * (mThumbCenterX - mLeft) / mTrackLength;
        }
    }
}
