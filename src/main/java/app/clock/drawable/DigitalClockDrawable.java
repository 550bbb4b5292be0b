/*
 * Draws a themed clock icon whose HH:MM digits roll downward when the time changes. The
 * constructor reads sizes, colors and the typeface from the theme or from resources, and fills
 * currentDigits and targetDigits from the system clock. onBoundsChange then scales the text,
 * measures the widest digit, computes the baseline and builds the roll animator once. update
 * refreshes targetDigits and either starts that animator or commits the new digits at once;
 * ValueUpdateListener feeds animatedOffset to draw on each frame, and AnimationEndListener commits
 * the targets when the roll ends. draw relies on the sizes measured in onBoundsChange, which are
 * zero before it runs.
 */
package app.clock.drawable;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.SparseArray;
import android.view.animation.AccelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.util.CommonUtils;

import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.Utilities;
import com.android.launcher3.LauncherAppState;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import java.text.NumberFormat;
import java.util.Calendar;

/**
 * 数字时钟drawable实现类
 *
 * 属性：
 * 1. 当前时钟和目标时钟时间（分别用小时和分钟的十位、个位表示）
 * 2. 动画相关参数：偏移量，是否有未完成的动画
 * 3. 视图显示相关参数： 缩放，显示大小，时钟显示时间的字体大小和具体数字
 */
public class DigitalClockDrawable extends WinkDrawableBase {
    // 分隔符（即“：＂）
    private String separator = ":";
    /**
     * Downward shift in pixels set by the animator, from 0 up to textHeight + 3 * digitMarginY;
     * draw applies it only to columns whose current and target digits differ.
     */
    float animatedOffset = 0.0F;
    /**
     * Scratch value that draw resets for each column.
     */
    float digitOffset = 0.0F;
    // 时钟背景图标
    private FastBitmapDrawable winkIcon = null;
    // 画笔样式
    private Paint textPaint = null;

    // 字体的大小，缩放后的字体大小
    private float baseTextSize = 0.0F, scaledTextSize = 0.0F;
    // 大小相关数值，各个方向的边距的大小，文本高度，文本宽度，文本基线高度，基准宽度等
    private int digitMarginX = 0, digitMarginY = 0, textHeight, digitWidth, baseline, referenceWidth;
    // 文本边框
    private Rect textBounds = null;
    // 当前时钟数值
    ClockDigits currentDigits = null;
    // 目标时间时钟数值
    ClockDigits targetDigits = null;
    // 小时和分钟的颜色
    private Integer hourColor = 0, minuteColor = 0;
    // 是否预览，且动画未完成
    boolean hasUnfinished = false;
    /**
     * Cache of formatted digit strings keyed by value, filled by formatDigit.
     */
    private SparseArray<String> digitStrings = new SparseArray<>();

    /**
     * Builds a separate drawable: sizes, colors and flags are taken over, while the paint, text
     * bounds and both digit sets are new objects, so later digit changes on one drawable do not
     * reach the other.
     */
    public DigitalClockDrawable(DigitalClockDrawable other) {
        super(other);
        animatedOffset = other.animatedOffset;
        digitOffset = other.digitOffset;
        if (other.winkIcon != null) {
            Bitmap bitmap = Bitmap.createBitmap(other.winkIcon.getBitmap());
            winkIcon = new FastBitmapDrawable(bitmap);
        }
        textPaint = new Paint(other.textPaint);
        baseTextSize = other.baseTextSize;
        scaledTextSize = other.scaledTextSize;
        if (other.textBounds != null) {
            textBounds = new Rect(other.textBounds);
        }
        textHeight = other.textHeight;
        digitWidth = other.digitWidth;
        currentDigits = new ClockDigits();
        if (other.currentDigits != null) {
            currentDigits.copyFrom(other.currentDigits);
        }
        targetDigits = new ClockDigits();
        if (other.targetDigits != null) {
            targetDigits.copyFrom(other.targetDigits);
        }
        digitMarginX = other.digitMarginX;
        digitMarginY = other.digitMarginY;
        hourColor = other.hourColor;
        minuteColor = other.minuteColor;
        hasUnfinished = other.hasUnfinished;
        baseline = other.baseline;
        referenceWidth = other.referenceWidth;
    }

    /**
     * Returns the default-locale NumberFormat text for value, computing it once and reusing it
     * from digitStrings after that, since draw asks for eight strings on every frame.
     */
    private String formatDigit(int value) {
        String str = digitStrings.get(value);
        if (str == null) {
            str = NumberFormat.getInstance().format(value);
            digitStrings.put(value, str);
        }
        return str;
    }

    /**
     * Returns a new copy of the given drawable when it is a DigitalClockDrawable; for any other
     * type it returns this drawable unchanged.
     */
    @Override
    public AnimatedIconDrawable copyWith(AnimatedIconDrawable iconDrawable) {
        if (iconDrawable instanceof DigitalClockDrawable) {
            return new DigitalClockDrawable((DigitalClockDrawable) iconDrawable);
        }
        return this;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (winkIcon != null) {
            winkIcon.draw(canvas);
        }

        canvas.save();
        // Clips to a horizontal band textHeight + 2 * digitMarginY tall, centred on the icon, so
        // each column's next digit, drawn one text height plus margin above, stays hidden until
        // the offset slides it down; with height 100, textHeight 40 and margin 4 the band runs
        // from 26 to 74.
        float clipTop = bounds.height() / 2 - textHeight / 2 - digitMarginY;
        float clipBottom = bounds.height() / 2 + textHeight / 2 + digitMarginY;
        canvas.clipRect(0.0F, clipTop, bounds.width(), clipBottom, Region.Op.INTERSECT);

        textPaint.setColor(this.minuteColor);
        // The separator uses the minute color and is centred by its measured width.
        canvas.drawText(this.separator, bounds.width() / 2 - textBounds.width() / 2, baseline, textPaint);

        textPaint.setColor(this.hourColor);

        // Resetting the offset per column means only a column whose digit changes moves; an
        // unchanged column draws the same digit at the baseline, with its twin resting just above
        // the band.
        digitOffset = 0.0f;
        if (currentDigits.tensHour != targetDigits.tensHour) {
            digitOffset = animatedOffset;
        }
        // 小时：十位
        float currentY = baseline + digitOffset;
        float targetY = currentY - textHeight - digitMarginY;
        String currentText = formatDigit(currentDigits.tensHour);
        String targetText = formatDigit(targetDigits.tensHour);
        int centerX = bounds.width() / 2;
        // Columns sit around the centre: with width 200, digitWidth 20 and digitMarginX 4, the
        // four digits start at x 46, 70, 110 and 154, leaving the slot from 90 to 110 for the
        // separator.
        canvas.drawText(currentText, centerX - digitWidth / 2 - digitWidth * 2 - digitMarginX, currentY, textPaint);
        canvas.drawText(targetText, centerX - digitWidth / 2 - digitWidth * 2 - digitMarginX, targetY, textPaint);

        digitOffset = 0.0f;
        // 小时： 个位
        if (currentDigits.onesHour != targetDigits.onesHour) {
            digitOffset = animatedOffset;
        }
        currentY = baseline + digitOffset;
        targetY = currentY - textHeight - digitMarginY;
        currentText = formatDigit(currentDigits.onesHour);
        targetText = formatDigit(targetDigits.onesHour);
        centerX = bounds.width() / 2;
        canvas.drawText(currentText, centerX - digitWidth / 2 - digitWidth, currentY, textPaint);
        canvas.drawText(targetText, centerX - digitWidth / 2 - digitWidth, targetY, textPaint);

        textPaint.setColor(minuteColor);

        digitOffset = 0.0F;
        // 分钟：十位
        if (currentDigits.tensMinute != targetDigits.tensMinute) {
            digitOffset = animatedOffset;
        }
        currentY = baseline + digitOffset;
        targetY = currentY - textHeight - digitMarginY;
        currentText = formatDigit(currentDigits.tensMinute);
        targetText = formatDigit(targetDigits.tensMinute);
        centerX = bounds.width() / 2;
        canvas.drawText(currentText, centerX - digitWidth / 2 + digitWidth, currentY, textPaint);
        canvas.drawText(targetText, centerX - digitWidth / 2 + digitWidth, targetY, textPaint);

        digitOffset = 0.0F;
        // 分钟：个位
        if (currentDigits.onesMinute != targetDigits.onesMinute) {
            digitOffset = animatedOffset;
        }
        currentY = baseline + digitOffset;
        targetY = currentY - textHeight - digitMarginY;
        currentText = formatDigit(currentDigits.onesMinute);
        targetText = formatDigit(targetDigits.onesMinute);
        // -1 表示当前分钟个位不显示
        if (currentDigits.onesMinute == -1) {
            currentText = "";
        }
        centerX = bounds.width() / 2;
        canvas.drawText(currentText, centerX - digitWidth / 2 + digitWidth * 2 + digitMarginX, currentY, textPaint);
        canvas.drawText(targetText, centerX - digitWidth / 2 + digitWidth * 2 + digitMarginX, targetY, textPaint);

        canvas.restore();
    }

    @Override
    public void setFlipped(boolean useAnim) {
        // With useAnim and a pending preview, setting the current minute ones digit to -1 makes
        // draw leave it blank, so that column rolls its target digit in. Without useAnim, a
        // pending preview is settled at once through update(false, true), which copies the targets
        // without animating and leaves hasUnfinished set.
        CommonUtils.logBuilderBoolean(new StringBuilder().append("DigitalClockDrawable").append("setCleanForAnimate.  clean:").append(useAnim).append(" hasUnfinished:"), hasUnfinished);

        if (useAnim) {
            if (hasUnfinished) {
                currentDigits.onesMinute = -1;
            }
        } else if(hasUnfinished) {
           update(false, true);
        }
    }

    @Override
    public void update(boolean useOutTime, boolean isPreview) {
        if (!XThemeAgent.getInstance().hasClockWinkSupport(this.context)) {
            return;
        }
        boolean useAnim = useOutTime && !skipAnimation;
        // Targets are refreshed even while a roll is running, so AnimationEndListener commits the
        // latest time when that roll finishes.
        updateTime();
        CommonUtils.logBuilderBoolean(new StringBuilder().append("DigitalClockDrawable").append("start animation.  animate:").append(useAnim).append(" previewMode:").append(isPreview).append(" mAnimator != null:").append(animator != null).append(" !isRunning():").append(!this.isRunning()).append(" mCallback != null:"), this.callback != null);
        //正在执行动画的话，不执行动画
        if (animator == null || isRunning()) {
            return;
        }
        // 没有未完成的动画且时间未变化，只通知刷新
        if(!hasUnfinished && currentDigits.tensHour == targetDigits.tensHour
                && currentDigits.onesHour == targetDigits.onesHour
                && currentDigits.tensMinute == targetDigits.tensMinute
                && currentDigits.onesMinute == targetDigits.onesMinute) {
            if (this.callback != null) {
                this.callback.invalidateView(isPreview);
            }
            return;
        }
        // 预览设置为未完成
        if(isPreview) {
            // The flag lets later calls pass the no-change check below and gives setFlipped
            // something to act on.
            hasUnfinished = true;
        }
        // 需要动画，则启动动画，否则绘制新的数字
        if (useAnim) {
            // The animator's listeners redraw each frame and commit the digits at the end.
            animator.start();
        } else {
            currentDigits.copyFrom(targetDigits);
            invalidateSelf();
            if(callback != null) {
                callback.invalidateView(isPreview);
            }
        }
    }

    /**
     * 根据系统时间设置目标时钟，按系统设置使用12或24小时制
     */
    public void updateTime() {
        Calendar calendar = Calendar.getInstance();
        boolean is24Hour = false;
        try {
            // If reading the system setting throws, the exception is swallowed and 12-hour format
            // is used.
            is24Hour = DateFormat.is24HourFormat(this.context);
        } catch (Exception ex) {
        }
        int hourOfDay;
        // Fields 11 and 10 are Calendar.HOUR_OF_DAY and Calendar.HOUR; in 12-hour mode an hour of
        // 0 is shown as 12.
        if (is24Hour) {
            hourOfDay = calendar.get(11);
        } else {
            hourOfDay = calendar.get(10);
            if (hourOfDay == 0) {
                hourOfDay = 12;
            }
        }
        int timeInMinute = calendar.get(12);
        // 小时：个位
        targetDigits.onesHour = hourOfDay % 10;
        // 小时：十位
        int value1 = hourOfDay % 100;
        // For 21:45 in 24-hour mode: onesHour 1, tensHour (21 - 1) / 10 = 2, onesMinute 5,
        // tensMinute (45 - 5) / 10 = 4. At 0:07 in 12-hour mode the hour becomes 12, giving 1 2 :
        // 0 7.
        int value2 = value1 - targetDigits.onesHour;
        targetDigits.tensHour = value2 / 10;
        // 分钟：个位和十位
        targetDigits.onesMinute = timeInMinute % 10;
        value1 = (timeInMinute % 100 - targetDigits.onesMinute) / 10;
        targetDigits.tensMinute = value1;
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        // Without clock wink support or a themed icon nothing is measured and no animator is
        // built, so update returns early.
        if (!XThemeAgent.getInstance().hasClockWinkSupport(this.context)) {
            return;
        }
        if (winkIcon == null) {
            return;
        }
        winkIcon.setBounds(rect);
        // Scale is the new width over the reference icon width, so 96 / 48 = 2 doubles
        // baseTextSize; a zero or negative ratio falls back to 1.
        scale = (float) rect.width() / referenceWidth;
        float value = scale;
        if (value <= 0.0F) {
            value = 1.0F;
        }
        scale = value;
        scaledTextSize = baseTextSize * value;
        textPaint.setTextSize(scaledTextSize);
        Paint paint = textPaint;
        String text = separator;
        // Separator bounds give the width that draw uses to centre it.
        paint.getTextBounds(text, 0, text.length(), textBounds);
        Rect digitRect = new Rect();
        Rect widestRect = new Rect();
        // digitWidth is the widest of the ten digits in this font, so every column gets the same
        // slot and nothing shifts sideways as digits change; only left and right are kept because
        // the height is not used.
        for (int i = 0; i <= 9; i++) {
            String str = formatDigit(i);
            textPaint.getTextBounds(str, 0, str.length(), digitRect);
            if (digitRect.width() > widestRect.width()) {
                widestRect.right = digitRect.right;
                widestRect.left = digitRect.left;
            }
        }
        digitWidth = widestRect.width();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float f = fontMetrics.bottom;
        textHeight = (int) Math.ceil((f - fontMetrics.top));
        int i = bounds.height();
        i /= 2;
        // Centres the text box vertically: with top -40, bottom 10 and height 100, baseline = 25 +
        // 50 - 10 = 65, so the glyph box spans 25 to 75.
        baseline = (int) ((fontMetrics.bottom - fontMetrics.top) / 2.0f + i - fontMetrics.bottom);
        // Built only once with a 600 ms accelerating curve; its end value uses textHeight and
        // digitMarginY from the first bounds change, and later bounds changes keep that range.
        if (animator == null) {
            float[] args = new float[2];
            args[0] = 0.0F;
            i = textHeight;
            args[1] = i + digitMarginY * 3;
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(args);
            valueAnimator.setDuration(600L);
            valueAnimator.setInterpolator(new AccelerateInterpolator());
            valueAnimator.addUpdateListener(new ValueUpdateListener(this));
            valueAnimator.addListener(new AnimationEndListener(this));
            animator = valueAnimator;
        }
        // Brings the current digits up to the present time so the resized icon shows it straight
        // away.
        updateTime();
        currentDigits.copyFrom(targetDigits);
        invalidateSelf();
        if (callback != null) {
            callback.invalidateView(false);
        }
    }

    /**
     * Starting the drawable refreshes the digits without animation and not as a preview.
     */
    @Override
    public void start() {
        update(false, false);
    }

    public DigitalClockDrawable(Context context) {
        super(context);
        textBounds = null;
        currentDigits = null;
        targetDigits = null;
        hasUnfinished = false;
        separator = ":";
        baseline = 0;
        referenceWidth = 0;
        digitStrings = new SparseArray<String>();

        // Theme values come first; a size of -1 or a null color means the theme has none, and the
        // resource defaults are used.
        baseTextSize = XThemeAgent.getInstance().getClockDigitalSize(context);
        if (baseTextSize == -1.0F) {
            baseTextSize = this.context.getResources().getDimensionPixelSize(R.dimen.dynamic_clock_text_size);
        }
        scaledTextSize = baseTextSize;
        hourColor = XThemeAgent.getInstance().getClockDigitalHourColor(context);
        if (hourColor == null) {
            hourColor = ContextCompat.getColor(this.context, R.color.dynamic_clock_text_hour);
        }
        minuteColor = XThemeAgent.getInstance().getClockDigitalMinuteColor(context);
        if (minuteColor == null) {
            minuteColor = ContextCompat.getColor(this.context, R.color.dynamic_clock_text_minute);
        }
        digitMarginX = this.context.getResources().getDimensionPixelOffset(R.dimen.dynamic_clock_text_margin_left_or_right);
        digitMarginY = this.context.getResources().getDimensionPixelOffset(R.dimen.dynamic_clock_text_margin_top_or_bottom);
        separator = this.context.getString(R.string.special_string_colon);

        // The background icon exists only with clock wink support and a themed bitmap; otherwise
        // winkIcon stays null and onBoundsChange skips all setup.
        if (XThemeAgent.getInstance().hasClockWinkSupport(this.context)) {
            Bitmap bitmap = XThemeAgent.getInstance().getIconByFlag(48);
            if (bitmap != null) {
                bitmap = XThemeAgent.getInstance().shapeIcon(bitmap);
                winkIcon = new FastBitmapDrawable(bitmap);
            } else {
                Logger.logError("ClockWink support but can't getBitmap from Theme");
            }
        }

        textBounds = new Rect();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        Typeface typeface = XThemeAgent.getInstance().getTypefaceByFlag(260);
        if (typeface == null) {
            typeface = Typeface.create("sans-serif-thin", Typeface.BOLD);
        }
        textPaint.setTypeface(typeface);
        // Both digit sets start equal to the present time, so the first draw shows no rolling
        // column.
        currentDigits = new ClockDigits();
        targetDigits = new ClockDigits();
        updateTime();
        currentDigits.copyFrom(targetDigits);
        // referenceWidth is the launcher's icon size converted from dp to pixels, the width at
        // which text is drawn at scale 1.
        if ((LauncherAppState.getInstanceNoCreate() != null) && (LauncherAppState.getInstanceNoCreate().getInvariantDeviceProfile() != null)) {
            referenceWidth = Utilities.pxFromDp(LauncherAppState.getInstanceNoCreate().getInvariantDeviceProfile().iconSize, context.getResources().getDisplayMetrics());
        }
        // Falls back to the platform app icon size when no positive size was found, since
        // onBoundsChange divides by this width.
        if (referenceWidth <= 0) {
            referenceWidth = context.getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        }
    }
}
