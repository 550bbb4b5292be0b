/*
 * Renders a clock icon showing hours and minutes as four digits over a theme-supplied background,
 * rolling any changed digit downward when the time moves on. The constructor loads text size,
 * colours, margins, separator, background bitmap and typeface from the theme agent or app
 * resources, then seeds the current and target times with the present time. onBoundsChange scales
 * the text to the bounds, measures the colon and the digits, creates the animator once, and snaps
 * the display to the clock. onWink reads the clock into the target time and then either runs the
 * animator or copies the target straight into the current time. draw compares current and target
 * digit by digit to decide which digits slide, and the animation end and snap paths report to
 * finishListener.
 */
package com.transsion.xlauncher.dynamicIcon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import java.text.NumberFormat;
import java.util.Calendar;

/**
 *  1、精确到分；
 *  2、有启动动画
 *  3、有digital文字加粗处理
 */
public class DigitalClockDrawable extends ContextDynamicDrawable {

    /**
     * Used as the prefix of every debug log line written by this class.
     */
    public static String TAG = "DigitalClockDrawable";

    /**
     * Vertical shift in pixels written by the animator, running from 0 to digitHeight + 3 *
     * marginY; it is zeroed when the animation ends.
     */
    float animOffset = 0;
    /**
     * Scratch value in draw: for each digit it is reset to 0 and takes animOffset only if that
     * digit is changing.
     */
    float currentOffset = 0;

    // 动画是否没播完
    private boolean hasUnfinished = false;

    // 主题提供的背景图
    private FastBitmapDrawable wink = null;
    private Paint textPaint = null;
    private float mDefaultTextSize = 0;
    private float mTextSize = 0;
    private Rect textBounds = null;
    private String separator = ":";
    /**
     * Keyed by digit value, so NumberFormat runs once per value instead of on every frame.
     */
    private SparseArray<String> digitCache = new SparseArray<>();
    /**
     * Width of the widest of the digits 0–9, so every digit slot has the same width.
     */
    private int digitWidth;
    private int digitHeight;
    /**
     * Y coordinate that vertically centres the text in the bounds; measureDigits computes it.
     */
    private int baselineY = 0;

    /**
     * currentTime is what is on screen, and targetTime is the latest clock reading; they differ
     * only while a change is pending or animating.
     */
    private FourDigitValue currentTime = null;
    private FourDigitValue targetTime = null;

    private int marginX = 0;
    private int marginY = 0;

    /**
     * Boxed so that a null from the theme lookup can select the resource fallback in loadColors.
     */
    private Integer mTextColorHour = 0;
    private Integer mTextColorMinute = 0;

    /**
     * Icon size in pixels from the device profile; 0 means unknown, and onBoundsChange then uses a
     * scale of 1.
     */
    private int referenceWidth = 0; // 基准宽

    public DigitalClockDrawable(Context context) {
        super(context);

        // Both loaders read this.context, which the super constructor has already set.
        loadTextSize(context);
        loadColors(context);

        marginX = this.context.getResources().getDimensionPixelOffset(R.dimen.dynamic_clock_text_margin_left_or_right);
        marginY = this.context.getResources().getDimensionPixelOffset(R.dimen.dynamic_clock_text_margin_top_or_bottom);
        separator = this.context.getString(R.string.special_string_colon);

        // The background is loaded only with theme support; if wink stays null, onBoundsChange
        // skips all measuring, so no animator is ever created and onWink does nothing.
        if (XThemeAgent.getInstance().hasClockWinkSupport(this.context)) {
            Bitmap bitmap = XThemeAgent.getInstance().getIconByFlag(48);
            if (bitmap != null) {
                wink = new FastBitmapDrawable(bitmap);
            } else {
                LauncherLog.warn("ClockWink support but can't getBitmap from Theme");
            }
        }
        textBounds = new Rect();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);

        Typeface typefaceThin = XThemeAgent.getInstance().getTypefaceByFlag(260);
        if (typefaceThin == null) {
            typefaceThin = Typeface.create("sans-serif-thin", Typeface.BOLD);
        }
        textPaint.setTypeface(typefaceThin);

        currentTime = new FourDigitValue();
        targetTime = new FourDigitValue();

        // Both times start equal, so the first draw has no digit in motion.
        updateTime(); // 拿当前时分时间显示
        currentTime.copyFrom(targetTime);

        if (LauncherAppState.getInstanceNoCreate() != null && (LauncherAppState.getInstanceNoCreate().getInvariantDeviceProfile() != null)) {
            // Converts the profile's dp icon size to pixels, for example 48 dp at density 3.0
            // gives 144 px.
            referenceWidth = Utilities.pxFromDp(LauncherAppState.getInstanceNoCreate().getInvariantDeviceProfile().iconSize, context.getResources().getDisplayMetrics());
        }

        // Also covers a missing app state: the reference stays unset and onBoundsChange keeps the
        // base text size instead of dividing by it.
        if (referenceWidth <= 0) {
            referenceWidth = 0;
        }
    }

    /**
     * Copies the other drawable's drawing and animation state so the copy shows the same frame;
     * the paint, bounds rect and both time values are new objects, so later changes to one
     * drawable's text state don't reach the other.
     */
    public DigitalClockDrawable(DigitalClockDrawable other) {
        super(other);

        animOffset = other.animOffset;
        currentOffset = other.currentOffset;

        if (other.wink != null) {
            Bitmap newBitmap = Bitmap.createBitmap(other.wink.getBitmap());
            wink = new FastBitmapDrawable(newBitmap);
        }

        textPaint = new Paint(other.textPaint);
        mDefaultTextSize = other.mDefaultTextSize;
        mTextSize = other.mTextSize;
        if (other.textBounds != null) {
            textBounds = new Rect(other.textBounds);
        }
        digitHeight = other.digitHeight;
        digitWidth = other.digitWidth;

        currentTime = new FourDigitValue();
        if (other.currentTime != null) {
            currentTime.copyFrom(other.currentTime);
        }
        targetTime = new FourDigitValue();
        if (other.targetTime != null) {
            targetTime.copyFrom(other.targetTime);
        }
        marginX = other.marginX;
        marginY = other.marginY;
        mTextColorHour = other.mTextColorHour;
        mTextColorMinute = other.mTextColorMinute;
        hasUnfinished = other.hasUnfinished;
        baselineY = other.baselineY;
        referenceWidth = other.referenceWidth;
    }

    private Animator createAnimator() {
        // Example: with digitHeight 40 and marginY 4 the value runs 0→52 over 600 ms, speeding up
        // as it goes.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, digitHeight + marginY * 3);
        valueAnimator.setDuration(600);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                animOffset = (float)valueAnimator.getAnimatedValue();
                invalidateSelf();
                // When the listener is itself a View, it is invalidated as well so the hosting
                // view redraws on every frame.
                if(finishListener != null && finishListener instanceof View) {
                    ((View) finishListener).invalidate();
                }
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Adopts the target time and zeroes the offset, so the next draw shows the new
                // digits at rest on the baseline; the listener is told with false.
                currentTime.copyFrom(targetTime);
                animOffset = 0;
                hasUnfinished = false;
                if(finishListener != null) {
                    finishListener.onFinish(false);
                }
                invalidateSelf(); // 触发重绘
            }
        });
        return valueAnimator;
    }

    private String getDigitString(int digit) {
        String ret = digitCache.get(digit);
        if(ret == null) {
            // Formats with the default locale's number format, so the digits follow the locale's
            // numerals.
            ret = NumberFormat.getInstance().format(digit);
            digitCache.put(digit, ret);
        }
        return ret;
    }

    // 初始化数字时
    private void measureDigits() {
        Rect tmpRect = new Rect();
        Rect measureRect = new Rect();
        // Measures each digit and keeps the widest bounds; for example, if "1" is 12 px wide and
        // "8" is 20 px, digitWidth becomes 20.
        for(int digit = 0; digit <= 9; digit++) {
            String tmp = getDigitString(digit);
            textPaint.getTextBounds(tmp, 0, tmp.length(), tmpRect);
            if(tmpRect.width() > measureRect.width()) { // 取一个最大宽度的值, 防止不同数字宽度抖动
                measureRect.right = tmpRect.right;
                measureRect.left = tmpRect.left;
            }
        }
        digitWidth = measureRect.width();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Height spans the font's top to bottom, rounded up. The baseline then centres that span,
        // for example with height 144, top −40 and bottom 10 it is 72 + 25 − 10 = 87.
        digitHeight = (int) Math.ceil(fm.bottom - fm.top);
        // 计算文字垂直居中时的基线位置
        baselineY = (int) (bounds.height() / 2
                + (fm.bottom - fm.top) / 2 - fm.bottom);
    }

    private void loadColors(Context context) {
        // A null from the theme means it defines no colour, so the resource colour is used
        // instead; the minute colour below follows the same rule.
        mTextColorHour = XThemeAgent.getInstance().getClockDigitalHourColor(context);
        if (mTextColorHour == null) {
            mTextColorHour = ContextCompat.getColor(this.context, R.color.dynamic_clock_text_hour);
        } else {
            LauncherLog.debug(TAG + ":Init TextColorHour from Theme,mTextColorHour:" + mTextColorHour);
        }

        mTextColorMinute = XThemeAgent.getInstance().getClockDigitalMinuteColor(context);
        if (mTextColorMinute == null) {
            mTextColorMinute = ContextCompat.getColor(this.context, R.color.dynamic_clock_text_minute);
        } else {
            LauncherLog.debug(TAG + ":Init TextColorMinute from Theme,mTextColorMinute:" + mTextColorMinute);
        }
    }

    private void loadTextSize(Context context) {
        mDefaultTextSize = XThemeAgent.getInstance().getClockDigitalSize(context);
        // −1 is the theme's answer for no size, which selects the dimension resource.
        if (mDefaultTextSize == -1) {
            mDefaultTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.dynamic_clock_text_size);
        } else {
            LauncherLog.debug(TAG + ":Init textSize from Theme,mDefaultTextSize:" + mDefaultTextSize);
        }

        // This is the unscaled size; onBoundsChange multiplies it by the bounds scale.
        mTextSize = mDefaultTextSize;
    }

    /**
     * Reads the clock and jumps the display straight to it with no animation, then redraws and
     * reports to the listener with false.
     */
    private void refreshAndFinish() {
        updateTime(); // 实时更新DigitalClock

        currentTime.copyFrom(targetTime);
        invalidateSelf(); // 触发重绘

        if(finishListener != null) {
            finishListener.onFinish(false);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The background is drawn before the clip is set, so it is never cropped.
        if(wink != null) {
            wink.draw(canvas);
        }
        canvas.save();

        // 由上到下， 剪裁的起点和终点
        float clipTop = (bounds.height() / 2) - (digitHeight / 2) - marginY;
        // The clip is a band centred vertically, digitHeight + 2 * marginY tall; digits sliding
        // past it are hidden, which gives the rolling look. Example: height 144, digitHeight 50,
        // marginY 4 gives 43 to 101.
        float clipBottom = (bounds.height() / 2) + (digitHeight / 2) + marginY;
        canvas.clipRect(0, clipTop, bounds.width(),
                clipBottom, Region.Op.INTERSECT);

        // The colon uses the minute colour and is centred horizontally by its measured width in
        // textBounds.
        textPaint.setColor(mTextColorMinute);
        // 冒号
        canvas.drawText(separator, bounds.width() / 2 - textBounds.width() / 2,
                baselineY, textPaint);

        textPaint.setColor(mTextColorHour);
        // 小时的十位数，数字变化时随animOffset下移，目标数字从上方跟入
        currentOffset = 0;
        // Only a digit whose value differs gets the offset, so unchanged digits stay still during
        // the animation.
        if(currentTime.tens1 != targetTime.tens1) {
            currentOffset = animOffset;
        }
        float tens1y = baselineY + currentOffset;
        // The incoming digit sits one digit height plus marginY above the outgoing one and moves
        // by the same offset.
        float target_tens1y = tens1y - digitHeight - marginY;

        String tens1 = getDigitString(currentTime.tens1);
        String tens1_target = getDigitString(targetTime.tens1);
        // The slots are laid out around the centre. With width 144 and digitWidth 20, the hour
        // tens is at 22 − marginX, the hour units at 42, the minute tens at 82 and the minute
        // units at 102 + marginX; the colon sits centred at 72 between 62 and 82.
        canvas.drawText(tens1, bounds.width() / 2 - digitWidth / 2 - digitWidth * 2 - marginX, tens1y,
                textPaint);
        canvas.drawText(tens1_target, bounds.width() / 2 - digitWidth / 2 - digitWidth * 2 - marginX,
                target_tens1y, textPaint);

        // 小时的个位数
        currentOffset = 0;
        if(currentTime.units1 != targetTime.units1) {
            currentOffset = animOffset;
        }
        float units1y = baselineY + currentOffset;
        float target_units1y = units1y - digitHeight - marginY;
        String units1 = getDigitString(currentTime.units1);
        String units1_target = getDigitString(targetTime.units1);
        canvas.drawText(units1, bounds.width() / 2 - digitWidth / 2 - digitWidth, units1y,
                textPaint);
        canvas.drawText(units1_target, bounds.width() / 2 - digitWidth / 2 - digitWidth, target_units1y,
                textPaint);

        // 分钟显示
        textPaint.setColor(mTextColorMinute);
        // 分钟的十位数
        currentOffset = 0;
        if(currentTime.tens2 != targetTime.tens2) {
            currentOffset = animOffset;
        }
        float tens2y = baselineY + currentOffset;
        float target_tens2y = tens2y - digitHeight - marginY;
        String tens2 = getDigitString(currentTime.tens2);
        String tens2_target = getDigitString(targetTime.tens2);
        canvas.drawText(tens2, bounds.width() / 2 - digitWidth / 2 + digitWidth, tens2y,
                textPaint);
        canvas.drawText(tens2_target, bounds.width() / 2 - digitWidth / 2 + digitWidth,
                target_tens2y, textPaint);

        // 分钟的个位数
        currentOffset = 0;
        if(currentTime.units2 != targetTime.units2) {
            currentOffset = animOffset;
        }
        float units2y = baselineY + currentOffset;
        float target_units2y = units2y - digitHeight - marginY;
        String units2 = getDigitString(currentTime.units2);
        String units2_target = getDigitString(targetTime.units2);

        // A value of −1 comes from onPrepareWink(true); the old minute units digit is not shown,
        // and because it differs from the target the new digit still slides in.
        if(currentTime.units2 == -1) {
            // 当前数已被清空，不绘制
            canvas.drawText("", bounds.width() / 2 - digitWidth / 2 + digitWidth * 2 + marginX, units2y,
                    textPaint);
        } else {
            canvas.drawText(units2, bounds.width() / 2 - digitWidth / 2 + digitWidth * 2 + marginX, units2y,
                    textPaint);
        }
        canvas.drawText(units2_target, bounds.width() / 2 - digitWidth / 2 + digitWidth * 2 + marginX,
                target_units2y, textPaint);
        // Removes the clip so later drawing on this canvas is not cropped.
        canvas.restore();
    }

    @Override
    public BaseDynamicDrawable createCopy(BaseDynamicDrawable anotherContextDynamicDrawable) {
        // The same type gets a new copy; any other type is passed to the base class, and this
        // drawable itself is returned.
        if(anotherContextDynamicDrawable instanceof DigitalClockDrawable) {
            return new DigitalClockDrawable((DigitalClockDrawable)anotherContextDynamicDrawable);
        } else {
            super.createCopy(anotherContextDynamicDrawable);
        }
        return this;
    }

    @Override
    public void onPrepareWink(boolean clean) {
        LauncherLog.debug(TAG + "setCleanForAnimate."
                + "  clean:" + clean
                + " hasUnfinished:" + hasUnfinished);
        // With clean set, a pending change only blanks the minute units digit and nothing else
        // happens; otherwise a pending change is finished at once through onWink(false, true).
        if(clean) {
            if(hasUnfinished) {
                currentTime.units2 = -1;
            }
            return;
        }
        if(hasUnfinished) { // 若没播完直接播完
            onWink(false, true);
        }
    }

    @Override
    public void onWink(boolean smooth, final boolean internal) {
        // Without the theme's wink support, the time is not even refreshed.
        if(!XThemeAgent.getInstance().hasClockWinkSupport(context)) return;

        // winking is a base-class flag; while it is set, the change is shown without animation.
        final boolean animate = smooth && !winking;

        updateTime(); // 触发更新时间
        LauncherLog.debug(TAG + "start animation."
                + "  animate:" + animate
                + " previewMode:" + internal
                + " mAnimator != null:" + (animator != null)
                + " !isRunning():" + !isRunning()
                + " mCallback != null:" + (finishListener != null));
        // Requires the animator from onBoundsChange and no running animation; otherwise the call
        // only updates targetTime.
        if (animator != null && !isRunning()) {
            if(!hasUnfinished) {
                // With nothing pending and the time unchanged, it reports completion with the
                // internal flag and returns without redrawing.
                if(currentTime.sameAs(targetTime)) {
                    // 都不需要动画了
                    if(finishListener != null) {
                        finishListener.onFinish(internal);
                    }
                    return;
                }
            }

            // Internal calls mark the change as pending, so a later onPrepareWink can blank or
            // finish it.
            if(internal) {
                // 预览模式下标记动画未播完
                hasUnfinished = true;
            }
            if(animate) {
                animator.start();
            } else {
                currentTime.copyFrom(targetTime); // 直接显示目标时间
                invalidateSelf(); // 触发重绘
                if(finishListener != null) {
                    // Reports with the caller's internal flag, unlike refreshAndFinish, which
                    // always reports false.
                    finishListener.onFinish(internal);
                }
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // All sizing and animator creation happen only with theme support and a loaded background.
        if(XThemeAgent.getInstance().hasClockWinkSupport(context)) {
            if(wink != null) {
                wink.setBounds(bounds);
                // Scale is the bounds width over the reference width, for example 144 / 120 = 1.2,
                // so a base text size of 30 becomes 36; with no reference it stays 1.
                scale = referenceWidth > 0 ? (float) bounds.width() / referenceWidth : 1.0f;
                if (scale <= 0) { scale = 1.0f; }
                mTextSize = mDefaultTextSize * scale;
                textPaint.setTextSize(mTextSize);
                // 测量冒号的尺寸
                textPaint.getTextBounds(separator, 0, separator.length(), textBounds);
                // Must follow setTextSize, because it uses the paint's metrics and the new bounds
                // height.
                measureDigits();

                // The animator is created once and reused on later bounds changes.
                if(animator == null) {
                    animator = createAnimator();
                }
                // Each resize snaps the display to the current time and drops any digit that was
                // partly moved.
                refreshAndFinish();
                LauncherLog.debug(TAG + ":onBoundsChange. mScale:" + scale + " mTextSize:" + mTextSize);
            }
        }
    }

    @Override
    public void start() {
        // Snaps to the current time without animation; with internal false, nothing is marked as
        // pending.
        onWink(false, false);
    }

    /**
     * Writes only targetTime. In 12-hour mode HOUR 0 becomes 12, so 00:05 shows 12:05 and 13:05
     * gives (1, 5); if the format check throws, 12-hour mode is used.
     */
    public void updateTime() {
        boolean is24Format = false;
        try {
            is24Format = android.text.format.DateFormat.is24HourFormat(context);
        } catch (Exception e) {

        }
        Calendar c = Calendar.getInstance();
        int hour = 0;
        if(is24Format) {
            hour = c.get(Calendar.HOUR_OF_DAY);
        } else {
            hour = c.get(Calendar.HOUR);
            if(hour == 0) {
                hour = 12;
            }
        }
        int minute = c.get(Calendar.MINUTE);
        targetTime.setValue(hour, minute);
    }
}
