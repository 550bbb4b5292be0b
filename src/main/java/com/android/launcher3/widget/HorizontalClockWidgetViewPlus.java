/*
 * Draws a home-screen clock as a custom View: the time on one line and the capitalized date below
 * it. In OS14 mode (Utilities.isOs14()) a separate minute string follows the time; otherwise an
 * AM/PM string may follow it. The constructor reads colors, sizes and typeface paths from styled
 * attributes, then initPaints builds formats, text, paints and typefaces. onMeasure caches the
 * width and calls layoutSizes, which fits the text sizes to the view; onDraw then positions
 * everything for LTR or RTL. Taps above the time baseline launch the clock component, taps below
 * open a calendar, and attach/detach register and unregister a clock callback with a hosting
 * Launcher.
 */
package com.android.launcher3.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.library.lightness.LightnessProvider;
import com.transsion.xlauncher.recentdock.RecentDockHelper;

import app.config.DeviceUtils;
import app.launcher.common.LauncherUtils;
import app.launcher.util.FoldableScreenUtils;
import app.common.launcher.util.device.PlatformFeatures;
import app.resources.ResourceIds;
import app.tracking.cache.ResultCache;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Horizontal clock widget showing the time, the minute or AM/PM part and the date.
 */
public class HorizontalClockWidgetViewPlus extends View implements LightnessProvider, View.OnClickListener {
    private final Typeface defaultTypeface = Typeface.DEFAULT;
    private Context context;
    private ClockCallback launcherListener;
    /**
     * Guards against registering the clock callback twice; it is set to true on attach even when
     * the context is not a Launcher.
     */
    private boolean registered;
    private Paint timePaint, minutePaint, datePaint, amPmPaint;
    private String timeFormat, dateText, amPmText;
    private CharSequence dateFormatPattern;
    /**
     * Each scaled* value is recomputed in layoutSizes from its unscaled base and is what onDraw
     * actually uses; timeBaseline is written in onDraw and read by onClick.
     */
    private float timeBaseline, dateBaseline, textAscent, shadowRadius, shadowDy, dateShadowRadius, dateShadowRadiusBase, dateShadowDy,
            scaledAmPmTextSize, scaledTimeTextSize, scaledDateTextSize, scaledTopSpacing, timeTextSize, dateTextSize, topSpacing, dateTextWidth, shadowRadiusBase, scaledAmPmSpacing, ampmSpacing, verticalOffset,ampmTextSize,
            timeMarginBase, ampmMargin;
    private String timeTypefacePath, minuteTypefacePath, timeText, minuteFormat, amPmFormat;
    /**
     * Starts empty because only the OS14 branch of updateTimeText assigns it, and layoutSizes
     * measures it only after an isEmpty check.
     */
    private String minuteText = "";
    private Typeface timeTypeface, minuteTypeface;
    float rtlDateOffset;
    private Rect textBounds;
    private Calendar calendar;
    /**
     * measuredWidth is cached in onMeasure and drives the RTL x positions in onDraw.
     */
    private int ampmMarginBase,dateMarginBase, measuredWidth;
    private Workspace workspace;
    private float timeMarginX;
    private int dateMarginX;
    /**
     * Y of the most recent touch, recorded by onTouchEvent before the click is dispatched, so
     * onClick can tell which row was tapped.
     */
    private int touchY = 0;
    private int minuteMarginX=0;

    /**
     * This constructor reads no attributes, so colors stay white, sizes and margins stay zero,
     * typefaces fall back to sans-serif-light, and the context field stays null, which makes
     * onClick's clock branch do nothing.
     */
    public HorizontalClockWidgetViewPlus(Context context) {
        super(context);
        initPaints();
    }

    public HorizontalClockWidgetViewPlus(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes must be read before initPaints, because the paints take timeColor/dateColor and
     * the typefaces are loaded from the path strings. The color fields declared further down have
     * initializers, but these run right after super(), so the values assigned here are not
     * overwritten.
     */
    public HorizontalClockWidgetViewPlus(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The numeric arguments are indexes into ResourceIds.ClockWidgetStyleable; each has a
        // default (white or 0) that is used when the attribute is not set.
        TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.ClockWidgetStyleable);
        if (array != null) {
            timeColor = array.getColor(13, Color.WHITE);
            dateColor = array.getColor(3, Color.WHITE);
            shadowColor = array.getColor(9, Color.WHITE);
            shadowDy = array.getDimensionPixelSize(10, 0);
            shadowRadiusBase = array.getDimensionPixelSize(11, 0);
            dateShadowColor = array.getColor(6, Color.WHITE);
            dateShadowDy = array.getDimensionPixelSize(7, 0);
            dateShadowRadiusBase = array.getDimensionPixelSize(8, 0);
            timeTextSize = array.getDimensionPixelSize(19, 0);
            dateTextSize = array.getDimensionPixelSize(5, 0);
            ampmTextSize = array.getDimensionPixelSize(18, 0);
            topSpacing = array.getDimensionPixelSize(12, 0);
            ampmSpacing = array.getDimensionPixelSize(2, 0);
            timeTypefacePath = array.getString(15);
            minuteTypefacePath = array.getString(16);
            timeMarginBase = array.getDimensionPixelSize(14, 0);
            dateMarginBase = array.getDimensionPixelSize(4, 0);
            ampmMarginBase = array.getDimensionPixelSize(17, 0);
            ampmMargin = array.getDimensionPixelSize(0, 0);
            // Recycling hands the array back to the framework, so it must come after the last
            // read.
            array.recycle();
        }
        initPaints();
    }

    /**
     * Computes the sizes onDraw uses. The needed height is the time's ink height + topSpacing +
     * the date's ink height, all at base sizes. If that is taller than the view, everything scales
     * by height/needed (view 100, needed 125 → 0.8, time 60 → 48) with no vertical offset.
     * Otherwise the block is centered (view 100, needed 80 → offset 10). In OS14 mode the lines
     * are then shrunk further to fit the width.
     */
    final void layoutSizes() {
        int selfHeight;
        int totalHeight;
        this.timePaint.setTextSize(this.timeTextSize);
        this.timePaint.setTypeface(this.timeTypeface);
        // getTextBounds gives the tight ink box of the actual string, not the font's line height,
        // so the fit depends on the current time and date text.
        this.timePaint.getTextBounds(this.timeText, 0, this.timeText.length(), this.textBounds);
        totalHeight = selfHeight = 0 + ((int) (((float) this.textBounds.height()) + this.topSpacing));
        this.datePaint.setTypeface(this.defaultTypeface);
        this.datePaint.setTextSize(this.dateTextSize);
        this.datePaint.getTextBounds(this.dateText, 0, this.dateText.length(), this.textBounds);
        totalHeight = selfHeight = totalHeight + this.textBounds.height();
        // Both branches reset the three margins from their bases, so a shrink from a previous
        // measure pass does not carry over.
        if (((float) selfHeight) > ((float) getMeasuredHeight())) {
            this.verticalOffset = 0.0f;
            float scale = ((float) getMeasuredHeight()) / ((float) selfHeight);
            this.scaledTimeTextSize = this.timeTextSize * scale;
            this.scaledDateTextSize = this.dateTextSize * scale;
            this.scaledTopSpacing = this.topSpacing * scale;
            this.scaledAmPmSpacing = this.ampmSpacing * scale;
            this.scaledAmPmTextSize = this.ampmTextSize * scale;
            this.timeMarginX = timeMarginBase;
            this.dateMarginX = dateMarginBase;
            this.minuteMarginX = ampmMarginBase;
        }else {
            this.verticalOffset = (((float)getMeasuredHeight()) -((float) selfHeight))*1.0f/2;
            this.scaledTimeTextSize = this.timeTextSize;
            this.scaledDateTextSize = this.dateTextSize;
            this.scaledTopSpacing = this.topSpacing;
            this.scaledAmPmSpacing = this.ampmSpacing;
            this.scaledAmPmTextSize = this.ampmTextSize;
            this.timeMarginX = timeMarginBase;
            this.dateMarginX = dateMarginBase;
            this.minuteMarginX = ampmMarginBase;
        }
        //如果上面的时间很长 date 就会不显示 因此 手动进行适配
        int timeWidth = 0;
        float totalWidth;
        float factor;
        float maxWidth;
        if (Utilities.isOs14()) {
            timePaint.setTextSize(scaledTimeTextSize);
            timePaint.setTypeface(timeTypeface);
            maxWidth = getMeasuredWidth();

            minutePaint.setTextSize(scaledAmPmTextSize);
            minutePaint.setTypeface(minuteTypeface);
            if(!TextUtils.isEmpty(timeText)) {
                // The casts truncate the measured width before the margin is added; the result is
                // compared against the unrounded view width.
                timeWidth = (int) ((int) timePaint.measureText(timeText) + timeMarginX);
            }
            totalWidth = timeWidth;
            if(!TextUtils.isEmpty(minuteText)) {
                totalWidth = (int) (timeWidth + minutePaint.measureText(minuteText)) + minuteMarginX;
            }
            if(totalWidth > maxWidth) {
                // The factor is floored to two decimals so it errs on the small side: width 300 /
                // total 320 = 0.9375 → 0.93. It shrinks the time, minute, date and spacing
                // together.
                factor = new BigDecimal(maxWidth / totalWidth).setScale(2, RoundingMode.FLOOR).floatValue();
                scaledTimeTextSize *= factor;
                scaledAmPmTextSize *=factor;
                scaledDateTextSize *= factor;
                scaledTopSpacing *= factor;
                // Compound assignment on the int field casts the product back to int, truncating
                // (15 × 0.93 = 13.95 → 13).
                minuteMarginX *= factor;
                // When shrinking, the time loses its left margin and the date margin switches to a
                // fixed dimension instead of the base value.
                timeMarginX = 0;
                dateMarginX = getResources().getDimensionPixelSize(R.dimen.horizontal_clock_date_left_columns5_margin);
            }
        }

        // The date line is checked on its own after the time fit, so it can shrink more than the
        // time; only the date size changes here.
        if (Utilities.isOs14()) {
            maxWidth = getMeasuredWidth();

            datePaint.setTypeface(defaultTypeface);
            datePaint.setTextSize(scaledDateTextSize);
            totalWidth = 0;
            if(!TextUtils.isEmpty(dateText)) {
                totalWidth = (int) datePaint.measureText(dateText) + dateMarginX;
            }
            if(totalWidth > maxWidth) {
                factor = new BigDecimal(maxWidth / totalWidth).setScale(2, RoundingMode.FLOOR).floatValue();
                scaledDateTextSize *= factor;
            }
        }
    }

    /**
     * Returns the text unchanged if it is empty, maxWidth is not positive, or it already fits.
     * Otherwise breakText counts, from the start, the characters that fit in maxWidth minus the
     * width of "...", and those characters are kept with "..." appended: maxWidth 100 and ellipsis
     * 12 keep what fits in 88.
     */
    private String ellipsize(@NotNull String strRealText, float maxWidth, Paint mPaint) {
        // 如果字符串的宽度小于预定义的宽度，则不需要进行处理了，直接返回原字符串
        if (!TextUtils.isEmpty(strRealText) && maxWidth > 0) {
            if (mPaint.measureText(strRealText) > maxWidth) { // 判断字符串长度并截取指定长度的字符串
                String strTmpText = strRealText; // 保存临时字符串
                float toBeRemovedWidth = mPaint.measureText("..."); // 先计算"..."的宽度，以便在字符串最后加入"..."显示
                int count = mPaint.breakText(strRealText, true, maxWidth - toBeRemovedWidth, null);
                strTmpText = new StringBuffer(strTmpText.substring(0, count)).append("...").toString();
                return strTmpText;
            }
        }
        return strRealText;
    }
    /**
     * loadFormats must run before updateTimeText, because it creates the calendar and format
     * strings that updateTimeText reads. textBounds is allocated here, and layoutSizes and onDraw
     * rely on it being non-null. The view also registers itself as its own click listener.
     */
    private void initPaints() {
        loadFormats();
        updateTimeText();
        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(timeColor);
        timePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        minutePaint = new Paint();
        minutePaint.setAntiAlias(true);
        minutePaint.setColor(timeColor);
        minutePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        datePaint = new Paint();
        datePaint.setAntiAlias(true);
        datePaint.setColor(dateColor);
        datePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        amPmPaint = new Paint();
        amPmPaint.setAntiAlias(true);
        amPmPaint.setColor(dateColor);
        amPmPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // An empty or missing asset path falls back to the light sans-serif system family; the
        // same rule applies to the minute typeface.
        if (!TextUtils.isEmpty(timeTypefacePath)) {
            timeTypeface = Typeface.createFromAsset(getContext().getAssets(), timeTypefacePath);
        } else {
            timeTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        if (!TextUtils.isEmpty(minuteTypefacePath)) {
            minuteTypeface = Typeface.createFromAsset(getContext().getAssets(), minuteTypefacePath);
        } else {
            minuteTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        textBounds = new Rect();
        setOnClickListener(this);
    }

    /**
     * Creates the calendar and picks the format strings for the current 24-hour setting. If that
     * query throws, the exception is swallowed and the 12-hour format is used. The OS14 branch
     * sets minuteFormat and leaves amPmFormat unset. The other branch sets amPmFormat to "" for
     * 24-hour time, or to the locale's best pattern for the "a" (AM/PM) field.
     */
    final void loadFormats() {
        this.calendar = Calendar.getInstance();
        if (Utilities.isOs14()) {
            boolean is24HourFormat = false;
            try {
                is24HourFormat = DateFormat.is24HourFormat(getContext());
            } catch (Exception e) {
            }
            if (is24HourFormat) {
                this.timeFormat = getResources().getString(R.string.horizontal_clock_time_format_24_hour_os14);
            } else {
                this.timeFormat = getResources().getString(R.string.horizontal_clock_time_format_12_hour_os14);
            }
            this.minuteFormat = getResources().getString(R.string.horizontal_clock_time_format_minute_os14);
            this.dateFormatPattern = getContext().getResources().getString(R.string.vertical_clock_data_format_24);
        } else {
            boolean is24HourFormat = false;
            try {
                is24HourFormat = DateFormat.is24HourFormat(getContext());
            } catch (Exception e) {
            }
            if (is24HourFormat) {
                this.timeFormat = getResources().getString(R.string.horizontal_clock_time_format_24_hour);
                this.amPmFormat = "";
            } else {
                this.timeFormat = getResources().getString(R.string.horizontal_clock_time_format_12_hour);
                this.amPmFormat = DateFormat.getBestDateTimePattern(Locale.getDefault(), "a");
            }
            this.dateFormatPattern = getContext().getResources().getString(R.string.vertical_clock_data_format_24);
        }
    }

    /**
     * Formats the current time. SimpleDateFormat uses the default locale. The date is formatted
     * twice so its first character can be upper-cased and joined to the rest, which requires a
     * non-empty formatted date. In OS14 mode amPmText is never assigned, so onDraw sees it as
     * empty and draws no AM/PM.
     */
    final void updateTimeText() {
        if (Utilities.isOs14()) {
            this.calendar.setTimeInMillis(System.currentTimeMillis());
            this.timeText = new SimpleDateFormat(this.timeFormat).format(this.calendar.getTime());
            this.minuteText = new SimpleDateFormat(this.minuteFormat).format(this.calendar.getTime());
            this.dateText = DateFormat.format(this.dateFormatPattern, this.calendar).toString().substring(0, 1).toUpperCase() + DateFormat.format(this.dateFormatPattern, this.calendar).toString().substring(1);
        } else {
            this.calendar.setTimeInMillis(System.currentTimeMillis());
            this.timeText = new SimpleDateFormat(this.timeFormat).format(this.calendar.getTime());
            this.amPmText = !TextUtils.isEmpty(this.amPmFormat) ? DateFormat.format(this.amPmFormat, this.calendar).toString() : "";
            this.dateText = DateFormat.format(this.dateFormatPattern, this.calendar).toString().substring(0, 1).toUpperCase() + DateFormat.format(this.dateFormatPattern, this.calendar).toString().substring(1);
        }
    }

    /**
     * Defaults used when no attribute is set; they are also what onLightnessChanged restores in
     * its first branch and its fallback for a transparent palette color.
     */
    private int timeColor = Color.WHITE;
    private int dateColor = Color.WHITE;
    private int shadowColor = Color.WHITE;
    private int dateShadowColor = Color.WHITE;

    /**
     * When the palette's text color mode is 1, the configured colors and shadow radii are
     * restored. Otherwise shadows are turned off and every paint takes the palette's primaryColor,
     * unless that color has alpha 0, in which case the configured color is kept. The new shadow
     * radii take effect only in onDraw and only when DeviceUtils.isEnabled(); invalidate schedules
     * that redraw.
     */
    @Override
    public void onLightnessChanged() {
        if (1 == PaletteControls.getInstance(context).resolveTextColorMode()) {
            shadowRadius = shadowRadiusBase;
            dateShadowRadius = dateShadowRadiusBase;
            if(datePaint!=null) datePaint.setColor(dateColor);
            if(timePaint!=null) timePaint.setColor(timeColor);
            if (minutePaint != null) minutePaint.setColor(timeColor);
            if (amPmPaint != null) amPmPaint.setColor(dateColor);
        } else {
            shadowRadius = 0;
            dateShadowRadius = 0;

            int color = PaletteControls.getInstance(getContext()).primaryColor;
            if (datePaint != null) {
                datePaint.setColor(Color.alpha(color) == 0 ? dateColor : color);
            }
            if (timePaint != null) {
                timePaint.setColor(Color.alpha(color) == 0 ? timeColor : color);
            }
            if (minutePaint != null) {
                minutePaint.setColor(Color.alpha(color) == 0 ? timeColor : color);
            }
            if (amPmPaint != null) {
                amPmPaint.setColor(Color.alpha(color) == 0 ? dateColor : color);
            }
        }
        invalidate();
    }

    /**
     * Registers a clock callback once per attachment and reuses an existing listener object. The
     * workspace is looked up from the root view on each attach; onClick uses it to ignore taps
     * while the workspace is in editing mode.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context mContext = getContext();
        if (!registered) {
            if (mContext instanceof Launcher) {
                Launcher launcher = (Launcher) mContext;
                if (launcherListener == null) {
                    launcherListener = new ClockLaunchListener(this);
                }
                launcher.registerClockCallback(launcherListener);
            }
            registered = true;
        }
        workspace = getRootView().findViewById(R.id.workspace);
    }

    @Override
    public void onClick(View v) {
        if (workspace != null && workspace.isEditingMode()) {
            Logger.logDebug("HorizontalClockWidgetView discard click in edit mode");
            return;
        }
        // Splits the view at the time baseline from the last onDraw: a touch at or above it is a
        // clock tap, and a touch below it is a date tap.
        boolean isOnTimeClick = touchY <= timeBaseline;
        if (isOnTimeClick) {
            if (context != null && context instanceof Launcher) {
                // Nothing happens unless a clock component is known. The activity is resolved
                // before launching, so a missing clock app is logged rather than thrown.
                if (LauncherModel.clockComponent != null) {
                    ResultCache.putCached(LauncherModel.clockComponent.getPackageName(), ResultCache.STATE_ON);
                    final Intent launcherClockIntent = new Intent(Intent.ACTION_MAIN);
                    launcherClockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    launcherClockIntent.setComponent(LauncherModel.clockComponent);
                    List<String> list = Arrays.asList(context.getResources().getStringArray(R.array.tran_activity_orientation_overlay_app));
                    if (context.getApplicationContext().getPackageManager().resolveActivity(launcherClockIntent, 0) != null) {
                        Launcher activity = (Launcher) context;
                        Bundle opt = Launcher.getLaunchOptionsBundle(this, context);
                        // The orientation-overlay option is added only when a launch options
                        // bundle exists, the clock package is in the configured resource list, the
                        // platform is Android S or later, and the device is a folding screen.
                        if (null != opt && null != LauncherModel.clockComponent.getPackageName() && list.contains(LauncherModel.clockComponent.getPackageName()) && PlatformFeatures.isAndroidS && FoldableScreenUtils.isFoldingScreen(context)) {
                            opt.putInt("tran:activity.orientation.overlay", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        }
                        activity.startActivity(launcherClockIntent, opt);
                        RecentDockHelper.setLauncherCookie(context, LauncherModel.clockComponent.getPackageName());
                    } else {
                        Logger.logError("launcherClockClickEvent...can not found clock!");
                    }
                }
            }
        } else {
            // The preferred calendar package is used when installed, otherwise a fallback package.
            // The intent views a calendar time URI built from the current epoch milliseconds with
            // the "time/epoch" type. A missing activity is caught and logged.
            String packageName = "com.transsion.calendar";
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                if (!LauncherUtils.isPackageInstalled(getContext(), "com.transsion.calendar")) {
                    packageName = "com.google.android.calendar";
                }
                intent.setPackage(packageName);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                Uri builder = Uri.parse("content://com.android.calendar/time/" + System.currentTimeMillis());

                intent.setDataAndType(builder, "time/epoch");
                getContext().startActivity(intent);
                RecentDockHelper.setLauncherCookie(getContext(), packageName);
            } catch (ActivityNotFoundException exception) {
                Logger.logError("onCalendarClick error, calendar activity not found ");
            }
        }
    }

    /**
     * Unregisters only if attach had registered. Nulling the listener makes the next attach create
     * a fresh one.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registered) {
            Context context = getContext();
            if (context instanceof Launcher) {
                Launcher launcher = (Launcher) context;
                launcher.unregisterClockCallback(launcherListener);
                launcherListener = null;
            }
            registered = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        timePaint.setTypeface(timeTypeface);
        timePaint.setTextSize(scaledTimeTextSize);
        if (DeviceUtils.isEnabled()) {
            timePaint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);
        }
        // textAscent is the distance from the baseline to the top of the time's ink, so
        // timeBaseline = verticalOffset + textAscent puts the ink top at verticalOffset. bottom is
        // where the time ink ends. Example: offset 10 and bounds top −60, bottom 0 give a baseline
        // of 70 and a bottom of 70.
        timePaint.getTextBounds(timeText, 0, timeText.length(), textBounds);
        textAscent = Math.abs(textBounds.top);
        float scaledTop = textAscent - textBounds.bottom;
        float bottom = verticalOffset + textBounds.height();
        timeBaseline = verticalOffset + textAscent;
        float timeWidth = timePaint.measureText(timeText);

        datePaint.setTypeface(defaultTypeface);
        datePaint.setTextSize(scaledDateTextSize);
        if (DeviceUtils.isEnabled()) {
            datePaint.setShadowLayer(dateShadowRadius, 0, dateShadowDy, dateShadowColor);
        }

        amPmPaint.setTypeface(defaultTypeface);
        amPmPaint.setTextSize(scaledAmPmSpacing);
        if (DeviceUtils.isEnabled()) {
            amPmPaint.setShadowLayer(dateShadowRadius, 0, dateShadowDy, dateShadowColor);
        }

        boolean hasAmPm = !TextUtils.isEmpty(amPmText);
        float amPmLength = hasAmPm ? ampmMargin + amPmPaint.measureText(amPmText) : 0;
        float currentTimeWidth = timeWidth + amPmLength;

        float timeX = 0;
        float amPmX = 0;
        boolean isMirror = Utilities.isRtl(getResources());
        final float amPmWidth = hasAmPm ? amPmPaint.measureText(amPmText) : 0;
        // RTL in OS14 mode right-aligns the time+minute group: width 400, minute 60, minute margin
        // 10, time 200, time margin 20 → timeX = 110, clamped at 0. RTL otherwise right-aligns the
        // time with its margin and puts the AM/PM to its left. LTR starts the time at timeMarginX
        // and places the AM/PM after it plus ampmMargin.
        if (isMirror) {
            if (Utilities.isOs14()) {
                minutePaint.setTypeface(minuteTypeface);
                minutePaint.setTextSize(scaledAmPmTextSize);
                float minuteWidth = minutePaint.measureText(minuteText);

                timeX = Math.max(0, this.measuredWidth - minuteWidth - minuteMarginX - timeWidth - this.timeMarginX);
                amPmX = timeX - this.ampmMargin - amPmWidth;

            } else {
                timeX = measuredWidth - timeMarginX - timeWidth;
                amPmX = timeX - ampmMargin - amPmWidth;
                rtlDateOffset = measuredWidth - timeMarginX - currentTimeWidth;
            }
        } else {
            timeX = timeMarginX;
            amPmX = timeX + timeWidth + ampmMargin;
            rtlDateOffset = 0;
        }

        canvas.drawText(this.timeText, timeX, timeBaseline, timePaint);
        // 分钟
        if(Utilities.isOs14()) {
            Paint paint = minutePaint;
            paint.setTypeface(minuteTypeface);
            paint.setTextSize(scaledAmPmTextSize);
            if (DeviceUtils.isEnabled()) {
                paint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);
            }

            // textBounds still holds the time's bounds from above at this point, so minuteDy lines
            // up the bottom of the minute ink with the bottom of the time ink. This must run
            // before textBounds is reused for the AM/PM and the date.
            Rect minuteBounds = new Rect();
            paint.getTextBounds(minuteText, 0, minuteText.length(), minuteBounds);
            int minuteDy = this.textBounds.bottom - minuteBounds.bottom;
            float minuteWidth = paint.measureText(minuteText);
            // In RTL the minute is drawn at the right edge less timeMarginX; in LTR it follows the
            // time plus minuteMarginX, capped at the view width.
            float minuteX = isMirror ? Math.max(0, this.measuredWidth - minuteWidth - timeMarginX) : Math.min(timeX + timeWidth + this.minuteMarginX, measuredWidth);
            canvas.drawText(this.minuteText, minuteX, timeBaseline + minuteDy, paint);
        }

        if (!Utilities.isOs14()) {
            if (hasAmPm) {
                // The AM/PM text is ellipsized to the space left between amPmX and the right edge
                // of the view.
                float amPmMaxWidth = getMeasuredWidth() - amPmX;
                String ellipsizableText = amPmText;
                if (amPmWidth > amPmMaxWidth) {
                    ellipsizableText = ellipsize(ellipsizableText, amPmMaxWidth, amPmPaint);
                }
                amPmPaint.getTextBounds(ellipsizableText, 0, ellipsizableText.length(), textBounds);
                // Since scaledTop = textAscent − timeBottom, the y value reduces to timeBaseline +
                // timeBottom − amPmBottom, which aligns the bottom of the AM/PM ink with the
                // bottom of the time ink.
                canvas.drawText(ellipsizableText, amPmX , textAscent - scaledTop + (textAscent - textBounds.bottom) + verticalOffset, amPmPaint);
            }
        }
        datePaint.getTextBounds(dateText, 0, dateText.length(), textBounds);
        // The date ink starts scaledTopSpacing below the time ink: with bottom 70, spacing 8 and
        // date top −20, dateBaseline = 98.
        dateBaseline = (bottom + scaledTopSpacing) + Math.abs(textBounds.top);
        dateTextWidth = datePaint.measureText(dateText);
        float dateMaxWidth = getMeasuredWidth() - dateMarginX;
        String date;
        // The date is ellipsized only when a positive width remains after the date margin and the
        // full date exceeds it.
        if (this.dateTextWidth > dateMaxWidth && dateMaxWidth > 0) {
            date = ellipsize(dateText, dateMaxWidth, datePaint);
        } else {
            date = dateText;
        }
        if (isMirror) {
            canvas.drawText(date, this.measuredWidth - dateMarginX - dateTextWidth, dateBaseline, datePaint);
        } else {
            canvas.drawText(date, dateMarginX, dateBaseline, datePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first, because layoutSizes reads
        // getMeasuredWidth/getMeasuredHeight and the cached measuredWidth.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measuredWidth = getMeasuredWidth();
        layoutSizes();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only records the Y position; returning super's result keeps normal click handling, so
        // onClick sees the Y of the touch that completed the click.
        touchY = (int) event.getY();
        return super.onTouchEvent(event);
    }
}
