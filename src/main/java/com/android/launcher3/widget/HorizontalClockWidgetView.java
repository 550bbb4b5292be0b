/*
 * Draws a two-line clock widget: the time, with an optional AM/PM marker, above a date line that
 * can also carry weather text. Both lines are fitted to the view height and either centered or
 * anchored near the start padding, mirrored for right-to-left layouts. The constructor reads
 * styled attributes, then initView builds the formats, the texts and the paints. onMeasure records
 * the width and calls computeLayout to choose text sizes and a vertical inset, and onDraw places
 * and draws the strings and stores a horizontal click range. onClick reads the touch position
 * saved by onTouchEvent to open either the date settings or the clock app, and attach/detach
 * register and unregister the Launcher and settings callbacks.
 */
package com.android.launcher3.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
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
import com.transsion.xlauncher.library.lightness.LightnessProvider;
import com.transsion.xlauncher.library.widget.IslSettingsManager;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.setting.IslDateSettingsActivity;
import app.resources.ResourceIds;
import app.tracking.cache.ResultCache;
import app.config.DeviceUtils;
import app.core.launcher.util.weather.text.WeatherTextProvider;

import io.github.inflationx.calligraphy3.HasTypeface;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as its own click listener, registered in initView, and as a settings callback whose
 * onChanged reruns layout and drawing.
 */
public class HorizontalClockWidgetView extends View implements LightnessProvider, HasTypeface,
        IslSettingsManager.SettingsChangeCallback, View.OnClickListener {

    /**
     * Both paints are reconfigured with typeface, size and shadow on every computeLayout and
     * onDraw pass, so values set elsewhere do not persist between passes.
     */
    private Paint timePaint;
    private Paint datePaint;
    /**
     * Scratch rectangle overwritten by every getTextBounds call in computeLayout and onDraw; read
     * it only right after the measurement it belongs to.
     */
    private Rect textBounds;
    /**
     * Integer half of the measured width, set in onMeasure and used as the centering axis when
     * leftAligned is true.
     */
    private int centerX;
    private int viewWidth;
    private String fontAssetPath;
    private CharSequence dateFormat;
    private String timeZoneId;
    private String dateText;
    private String timeText;
    private String amPmText;
    private String weatherText;
    private Typeface typeface;
    /**
     * Stays the default typeface until setTypeface replaces both this and the time typeface.
     */
    private Typeface dateTypeface = Typeface.DEFAULT;
    private String timeFormatPattern;
    private String amPmPattern;
    private Calendar calendar;
    private int textColor = Color.WHITE;
    private int timeShadowColor = Color.WHITE;
    /**
     * Starts at zero and takes the attribute-based radius only when onLightnessChanged selects
     * mode 1.
     */
    private float timeShadowDy;
    private float timeShadowRadius;
    private float baseTimeShadowRadius;
    private int dateShadowColor = Color.WHITE;
    private float dateShadowDy;
    private float dateShadowRadius;
    private float baseDateShadowRadius;
    /**
     * Minimum box height for the time line; computeLayout and onDraw use it instead of the glyph
     * height whenever it is larger.
     */
    private float minTimeHeight;
    private float minDateHeight;
    /**
     * Height actually used for the time line in the last onDraw; the date baseline is placed below
     * it.
     */
    private float timeBoxHeight;
    private float timeHeight;
    private float dateHeight;
    /**
     * Half of the spare vertical space when both lines fit, otherwise zero; it pushes both lines
     * down so the block is vertically centered.
     */
    private float verticalInset;

    private float baseTimeTextSize;
    private float timeTextSize;
    private float baseDateTextSize;
    private float dateTextSize;
    private float dateWidth;
    private float amPmGap;

    private float lineGap;
    /**
     * lineGap after computeLayout's scaling, used in onDraw to space the date line below the time
     * box.
     */
    private float scaledLineGap;

    private boolean is24Hour;
    /**
     * Fixed once in initView from the default locale; it changes how onDraw derives the time
     * ascent.
     */
    private boolean isMyanmar;
    /**
     * When true, onDraw centers the time and date lines on centerX; when false it anchors them
     * using paddingStart and paddingEnd.
     */
    private boolean leftAligned;
    private int paddingStart;
    private int paddingEnd;
    private float weatherGap;

    /**
     * Baseline of the time line from the last draw; onClick also uses it as the vertical boundary
     * between its two click actions.
     */
    private float timeBaselineY;
    private float dateBaselineY;

    private ClockCallback clockListener;
    /**
     * Guards attach/detach so callbacks are registered only once per attached period.
     */
    private boolean attached;
    private Workspace workspace;

    /**
     * Only set when the context is a Launcher; while null, the settings callback is never
     * registered and only the static switch can enable weather.
     */
    private IslSettingsManager widgetManager;
    private Context context;

    /**
     * This constructor reads no attributes, so sizes, gaps and paddings stay zero, the time zone
     * is the default one and widgetManager stays null.
     */
    public HorizontalClockWidgetView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HorizontalClockWidgetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalClockWidgetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (context instanceof Launcher) {
            widgetManager = ((Launcher) context).getIslSettingsManager();
        }
        // Values are read by their positions in the ResourceIds.horizontalClockAttrs array;
        // missing attributes fall back to white or zero.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.horizontalClockAttrs);
        if (a != null) {
            textColor = a.getColor(13, Color.WHITE);
            timeShadowColor = a.getColor(10, Color.WHITE);
            timeShadowDy = a.getDimensionPixelSize(11, 0);
            baseTimeShadowRadius = a.getDimensionPixelSize(12, 0);
            minTimeHeight = a.getDimensionPixelSize(19, 0);
            dateShadowColor = a.getColor(7, Color.WHITE);
            dateShadowDy = a.getDimensionPixelSize(8, 0);
            baseDateShadowRadius = a.getDimensionPixelSize(9, 0);
            minDateHeight = a.getDimensionPixelSize(5, 0);
            // dateFormat and timeFormatPattern read here are replaced by updateFormats during
            // initView; the time zone and sizes read nearby are kept.
            dateFormat = a.getString(3);
            timeZoneId = a.getString(20);
            timeFormatPattern = a.getString(17);
            baseTimeTextSize = a.getDimensionPixelSize(18, 0);
            baseDateTextSize = a.getDimensionPixelSize(4, 0);
            lineGap = a.getDimensionPixelSize(14, 0);
            fontAssetPath = a.getString(16);
            // Alignment defaults to true, meaning the centered layout in onDraw.
            leftAligned = a.getBoolean(1, true);
            paddingStart = a.getDimensionPixelSize(15, 0);
            paddingEnd = a.getDimensionPixelSize(2, 0);
            weatherGap = a.getDimensionPixelSize(6, 0);
            amPmGap = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }
        // Runs after attribute reading so initView sees the configured text color, font path and
        // time zone.
        initView();
    }

    /**
     * Measures both lines at their base text sizes, giving each line the larger of its minimum
     * height and its glyph height, and adds lineGap between them. If the sum exceeds the measured
     * height, every size, minimum height and the gap are multiplied by the same factor with no
     * inset; otherwise the base values are kept and the leftover height is split above and below.
     * For example, 100 + 10 + 40 = 150 in a 120 px view gives a scale of 0.8, while in a 200 px
     * view it gives an inset of 25.
     */
    final void computeLayout() {
        int lineHeight = 0;
        timePaint.setTextSize(baseTimeTextSize);
        timePaint.setTypeface(typeface);
        // Needs timeText and dateText to be non-null, which initView guarantees by calling
        // updateTimeText before onMeasure can run.
        timePaint.getTextBounds(timeText, 0, timeText.length(), textBounds);
        lineHeight += (minTimeHeight > textBounds.height() ? minTimeHeight : textBounds.height());
        lineHeight += lineGap;

        datePaint.setTypeface(dateTypeface);
        datePaint.setTextSize(baseDateTextSize);
        datePaint.getTextBounds(dateText, 0, dateText.length(), textBounds);
        lineHeight += (minDateHeight > textBounds.height() ? minDateHeight : textBounds.height());

        float availableHeight = getMeasuredHeight();
        if (lineHeight > availableHeight) {
            float scale = availableHeight / lineHeight;
            verticalInset = 0;
            // The scaled heights come from the minimum heights, not the measured glyph bounds;
            // onDraw still falls back to glyph bounds when they are taller.
            timeHeight = minTimeHeight * scale;
            dateHeight = minDateHeight * scale;
            timeTextSize = baseTimeTextSize * scale;
            dateTextSize = baseDateTextSize * scale;
            scaledLineGap = lineGap * scale;
        } else {
            verticalInset = (availableHeight - lineHeight) * 1.0f / 2;
            timeHeight = minTimeHeight;
            dateHeight = minDateHeight;
            timeTextSize = baseTimeTextSize;
            dateTextSize = baseDateTextSize;
            scaledLineGap = lineGap;
        }
    }

    /**
     * Returns the text unchanged when it is empty, when the width is not positive, or when it
     * already fits. Otherwise breakText counts how many leading characters fit in the width minus
     * the width of "..." and appends "...". With a width of 100 and an ellipsis 12 wide, the
     * prefix must fit in 88. The measurement uses datePaint's current size, so callers must set
     * that size first.
     */
    private String ellipsize(@NotNull String text, float availableWidth) {
        if (!(TextUtils.isEmpty(text) || availableWidth <= 0 || datePaint.measureText(text) <= availableWidth)) {
            float ellipsisWidth = datePaint.measureText("...");
            int textNum = datePaint.breakText(text, true, availableWidth - ellipsisWidth, null);
            text = new StringBuffer(text.substring(0, textNum)).append("...").toString();
        }
        return text;
    }

    /**
     * updateFormats must come before updateTimeText because the latter needs the calendar and the
     * patterns it sets; the paints are created afterwards and sized later in computeLayout.
     */
    private void initView() {
        updateFormats(timeZoneId);
        updateTimeText();

        timePaint = new Paint();
        timePaint.setAntiAlias(true);
        timePaint.setColor(textColor);
        timePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        datePaint = new Paint();
        datePaint.setAntiAlias(true);
        datePaint.setColor(textColor);
        datePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Falls back to the light sans-serif family when no font asset path was configured.
        if (!TextUtils.isEmpty(fontAssetPath)) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), fontAssetPath);
        } else {
            typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        textBounds = new Rect();
        String currentLanguage = Locale.getDefault().getLanguage();
        isMyanmar = "my".equalsIgnoreCase(currentLanguage);
        setOnClickListener(this);
    }

	/**
	 * Picks a calendar in the given zone, or the default zone when the id is null, and chooses the
	 * patterns for 12- or 24-hour display. If the 24-hour query throws, the view keeps the 12-hour
	 * patterns.
	 */
	final void updateFormats(String timeZoneId) {
        if (timeZoneId != null) {
            calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone(timeZoneId));
        }
        else {
            calendar = java.util.Calendar.getInstance();
        }

        is24Hour = false;
        try {
            is24Hour = android.text.format.DateFormat.is24HourFormat(getContext());
        } catch (Exception ex) {
        }
        // Both branches use this same date format; only the time pattern and the AM/PM pattern
        // differ.
        String weekdayDateSpec = getContext().getResources().getString(R.string.vertical_clock_data_format_24);
        if (is24Hour) {
            timeFormatPattern = getResources().getString(R.string.horizontal_clock_time_format_24_hour);
            // An empty AM/PM pattern makes updateTimeText produce an empty marker, which onDraw
            // treats as having no AM/PM text.
            amPmPattern = "";
            dateFormat = weekdayDateSpec;
        } else {
            timeFormatPattern = getResources().getString(R.string.horizontal_clock_time_format_12_hour);
            // Asks the locale for its best pattern for the "a" skeleton, so the marker's form
            // follows the current locale.
            amPmPattern = android.text.format.DateFormat.getBestDateTimePattern(java.util.Locale.getDefault(), "a");
            dateFormat = weekdayDateSpec;
        }
    }

    /**
     * Does nothing unless the context is a Launcher and LauncherModel has a clock component. It
     * records that component's package in ResultCache before starting anything, and only starts
     * the activity if the package manager resolves the intent, otherwise it logs an error.
     */
    public static void launchClockApp(Context context, View v) {
        if (context != null && context instanceof Launcher) {
            if (LauncherModel.clockComponent != null) {
                String packageName1 = LauncherModel.clockComponent.getPackageName();
                ResultCache.putCached(packageName1, ResultCache.STATE_ON);

                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(LauncherModel.clockComponent);
                if (context.getApplicationContext().getPackageManager().resolveActivity(intent, 0)
                        != null) {
                    ((Launcher) context).startActivity(intent,
                            Launcher.getActivityLaunchOptions(v, context));
                } else {
                    Logger.logError("launcherClockClickEvent...can not found clock!");
                }
            }
        }
    }

    /**
     * Sets the calendar to the current time, formats the time with SimpleDateFormat in the
     * calendar's zone, formats the AM/PM marker and date with the platform DateFormat, and fetches
     * weather text for the current widget type.
     */
    final void updateTimeText() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat timeFormat = new SimpleDateFormat(timeFormatPattern);
        timeFormat.setTimeZone(calendar.getTimeZone());
        timeText = timeFormat.format(calendar.getTime());
        amPmText = TextUtils.isEmpty(amPmPattern) ? "" : android.text.format.DateFormat.format(amPmPattern, calendar).toString();
        String tmpDateFormat = android.text.format.DateFormat.format(dateFormat, calendar).toString();
        String tmpDateText = android.text.format.DateFormat.format(dateFormat, calendar).toString();
        // Upper-cases only the first character of the formatted date and keeps the rest as
        // formatted.
        dateText = tmpDateFormat.substring(0, 1).toUpperCase() + tmpDateText.substring(1);
        int widgetType = IslSettingsManager.getType(context);
        weatherText = WeatherTextProvider.getInstance().getWeatherText(getContext(), widgetType);
    }

    @Override
    public void onChanged() {
        // requestLayout makes onMeasure run computeLayout again before the invalidate-triggered
        // redraw.
        requestLayout();
        invalidate();
    }

    /**
     * Mode 1 restores the configured shadow radii and textColor. Any other mode removes the
     * shadows and uses the palette's primary color, falling back to textColor when that color's
     * alpha is 0. The radii only take effect in onDraw when DeviceUtils.isEnabled() is true.
     */
    @Override
    public void onLightnessChanged() {
        int dynamicTextColor = PaletteControls.getInstance(context).resolveTextColorMode();
        if (1 == dynamicTextColor) {
            timeShadowRadius = baseTimeShadowRadius;
            dateShadowRadius = baseDateShadowRadius;
            if (datePaint != null) {
                datePaint.setColor(textColor);
            }
            if (timePaint != null) {
                timePaint.setColor(textColor);
            }
        } else {
            timeShadowRadius = 0;
            dateShadowRadius = 0;
            int dateTextColor = PaletteControls.getInstance(getContext()).primaryColor;
            int alpha = Color.alpha(dateTextColor);
            if (alpha == 0) {
                dateTextColor = textColor;
            }
            if (datePaint != null) {
                datePaint.setColor(dateTextColor);
            }
            if (timePaint != null) {
                timePaint.setColor(dateTextColor);
            }
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The attached flag keeps a repeated attach from adding the clock and settings callbacks
        // twice; the clock listener is created lazily and reused.
        if (!attached) {
            Context context = getContext();
            if (context instanceof Launcher) {
                Launcher l = (Launcher) context;
                if (clockListener == null) {
                    clockListener = new RemoveDrawListenerRunnable(this);
                }
                l.addClockCallback(clockListener);
            }
            if (widgetManager != null) {
                widgetManager.addCallback(this);
            }
            attached = true;
        }
        // Looked up on every attach so onClick can ignore taps while the workspace is in edit
        // mode.
        workspace = (Workspace) getRootView().findViewById(R.id.workspace);
    }

    /**
     * Uses the last coordinates saved by onTouchEvent. Nothing happens until onDraw has set both
     * click bounds away from -1, and x must lie strictly inside them. Taps below the time baseline
     * (larger y) open the date settings activity in a fresh task; taps at or above it launch the
     * clock app.
     */
    @Override
    public void onClick(View v) {
        if (workspace != null && workspace.isEditMode()) {
            Logger.logDebug("HorizontalClockWidgetView discard click in edit mode");
            return;
        }
        int touchX = this.touchX;
        int touchY = this.touchY;
        boolean timePress = clickStartX != -1 && clickEndX != -1 && touchY > timeBaselineY && touchX > clickStartX && touchX < clickEndX;
        if (timePress) {
            Intent intent = new Intent(context, IslDateSettingsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } else {
            boolean datePress = clickStartX != -1 && clickEndX != -1 && touchY <= timeBaselineY && touchX > clickStartX && touchX < clickEndX;
            if (datePress) {
                launchClockApp(context, this);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Reverses the registrations from onAttachedToWindow; clearing clockListener makes the
        // next attach create a new one.
        if (attached) {
            Context context = getContext();
            if (context instanceof Launcher) {
                ((Launcher) context).removeClockCallback(clockListener);
                clockListener = null;
            }
            if (widgetManager != null) {
                widgetManager.removeCallback(this);
            }
            attached = false;
        }
    }


    /**
     * Package-private; written by onTouchEvent before default handling and read by onClick when
     * the click fires.
     */
    int touchX = 0;
    int touchY = 0;
    /**
     * -1 means no draw has happened yet, and onClick ignores taps while either bound is -1.
     */
    private float clickStartX = -1;
    private float clickEndX = -1;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Reapplies the typeface and the sizes chosen by computeLayout, since computeLayout leaves
        // the paints at their base sizes.
        timePaint.setTypeface(typeface);
        timePaint.setTextSize(timeTextSize);
        if (DeviceUtils.isEnabled()) {
            timePaint.setShadowLayer(timeShadowRadius, 0, timeShadowDy, timeShadowColor);
        }
        timePaint.getTextBounds(timeText, 0, timeText.length(), textBounds);
        // For Myanmar the ascent is the glyph top's distance above the baseline; otherwise the
        // full bounds height is used as the ascent.
        timeAscent = isMyanmar ? Math.abs(textBounds.top) : textBounds.height();
        if (timeHeight > textBounds.height()) {
            timeBoxHeight = timeHeight;
            // Centers the glyphs inside the taller box: with timeHeight 100, glyph height 80 and
            // inset 10, the baseline is 10 + 10 + ascent.
            timeBaselineY = (timeBoxHeight - textBounds.height()) * 1.0f / 2 + verticalInset + timeAscent;
        } else {
            timeBoxHeight = textBounds.height();
            timeBaselineY = verticalInset + timeAscent;
        }
        float timeWidth = timePaint.measureText(timeText);

        datePaint.setTypeface(dateTypeface);
        datePaint.setTextSize(dateTextSize);
        if (DeviceUtils.isEnabled()) {
            datePaint.setShadowLayer(dateShadowRadius, 0, dateShadowDy, dateShadowColor);
        }
        boolean isAMPMEnabled = !TextUtils.isEmpty(amPmText);
        float amPmWidth = 0;
        // The AM/PM marker is measured with datePaint, so it is drawn at the date size; the total
        // includes the gap before it.
        float totalTimeWidth = (isAMPMEnabled ? (datePaint.measureText(amPmText) + amPmGap) : 0) + timeWidth;

        boolean isRTL = Utilities.isRtl(getResources());
        //计算时间文字的起始、结束位置
        float timeStartXCoordinate = 0, timeEndXCoordinate = 0;
        float timeX = 0;
        float amX = 0;

        amPmWidth += isAMPMEnabled ? datePaint.measureText(amPmText) : 0;
        // In centered mode only the time digits are centered; the marker hangs after them, or
        // before them in right-to-left layouts, without shifting the digits.
        if (leftAligned) {
            timeX = centerX - (timeWidth / 2);
            if (isRTL) {
                timeStartXCoordinate = timeX - amPmGap - amPmWidth;
                amX = timeStartXCoordinate;
            } else {
                amX = timeX + timeWidth + amPmGap;
                timeStartXCoordinate = timeX;
            }
            timeEndXCoordinate = totalTimeWidth + timeStartXCoordinate;
            canvas.drawText(timeText, timeX, timeBaselineY, timePaint);
        } else {
            // In anchored mode the time starts at paddingStart from the left edge, or ends
            // paddingStart from the right edge in right-to-left layouts.
            if (isRTL) {
                timeX = viewWidth - paddingStart - timeWidth;
                amX = timeX - amPmGap - amPmWidth;
                timeStartXCoordinate = viewWidth - paddingStart - totalTimeWidth;
                timeEndXCoordinate = totalTimeWidth + timeStartXCoordinate;
            } else {
                timeX = paddingStart;
                amX = paddingStart + timeWidth + amPmGap;
                timeEndXCoordinate = paddingStart + totalTimeWidth;
                timeStartXCoordinate = 0;
            }
            canvas.drawText(timeText, timeX, timeBaselineY, timePaint);
        }
        //长度不能超长  start
        if (isAMPMEnabled) {
            // The marker is ellipsized to the width left between its x position and the right
            // edge.
            float amPmAvailableWidth = getMeasuredWidth() - amX;
            if (amPmWidth > amPmAvailableWidth) {
                String amPmTimeText = ellipsize(amPmText, amPmAvailableWidth);
                canvas.drawText(amPmTimeText, amX, timeBaselineY, datePaint);
            } else {
                canvas.drawText(amPmText, amX, timeBaselineY, datePaint);
            }
        }
        //长度不能超长  end

        datePaint.getTextBounds(dateText, 0, dateText.length(), textBounds);
        // The date line starts below the time box plus the scaled gap, and is vertically centered
        // in dateHeight when that is taller than the glyphs.
        if (dateHeight > textBounds.height()) {
            float dateTop = verticalInset + timeBoxHeight + scaledLineGap;
            dateBaselineY = (dateHeight - textBounds.height()) * 1.0f / 2 + dateTop + Math.abs(textBounds.top);
        } else {
            dateBaselineY = verticalInset + timeBoxHeight + scaledLineGap + Math.abs(textBounds.top);
        }
        dateWidth = datePaint.measureText(dateText);

        //计算日期文字的起始、结束位置
        float dateStartXCoordinate, dateEndXCoordinate, weatherStartXCoordinate, dateX;
        boolean isCycle;
        // Weather is shown when the static switch is on or the manager reports it enabled;
        // dateWidth then becomes date + gap + weather, for example 200 + 10 + 80 = 290.
        isCycle = IslSettingsManager.isSwitchOn(context);
        if (!isCycle) {
            isCycle = widgetManager != null && widgetManager.isEnabled();
            if (isCycle) {
                dateWidth = datePaint.measureText(weatherText) + weatherGap + dateWidth;
            }
        } else {
            dateWidth = datePaint.measureText(weatherText) + weatherGap + dateWidth;
        }
        dateStartXCoordinate = 0;
        dateEndXCoordinate = getMeasuredWidth();
        if (isCycle) {
            if (leftAligned) {
                // On overflow the date is kept first. If the date alone is too wide it is
                // ellipsized and the weather dropped; if the room left exceeds the width of "..."
                // the weather is ellipsized into it and the pair is centered; otherwise only the
                // date is drawn, centered.
                if (dateWidth > getMeasuredWidth()) {
                    float dateTextWidth = datePaint.measureText(dateText);
                    float weatherAvailableWidth = getMeasuredWidth() - dateTextWidth - weatherGap;
                    if (dateTextWidth > getMeasuredWidth()) {
                        String date = ellipsize(dateText, getMeasuredWidth());
                        canvas.drawText(date, centerX - datePaint.measureText(date) / 2, dateBaselineY, datePaint);
                    } else if (weatherAvailableWidth > 0 && weatherAvailableWidth > datePaint.measureText("...")) {
                        String weather = ellipsize(weatherText, weatherAvailableWidth);
                        weatherStartXCoordinate = dateTextWidth + weatherGap;
                        dateStartXCoordinate = weatherStartXCoordinate + datePaint.measureText(weather);
                        dateStartXCoordinate = centerX - dateStartXCoordinate / 2;
                        canvas.drawText(dateText, dateStartXCoordinate, dateBaselineY, datePaint);
                        canvas.drawText(weather, dateStartXCoordinate + dateTextWidth + weatherGap, dateBaselineY, datePaint);
                    } else {
                        canvas.drawText(dateText, centerX - (dateTextWidth / 2), dateBaselineY, datePaint);
                    }
                    // After an overflow the click range runs from 0 to the full measured width,
                    // because the end keeps its default.
                    dateStartXCoordinate = 0;
                } else {
                    // When the pair fits, it is centered as one run, with the weather following
                    // the date after weatherGap.
                    dateStartXCoordinate = centerX - (dateWidth / 2);
                    dateEndXCoordinate = dateStartXCoordinate + dateWidth;

                    canvas.drawText(dateText, centerX - (dateWidth / 2), dateBaselineY, datePaint);
                    canvas.drawText(weatherText, centerX - (dateWidth / 2) + datePaint.measureText(dateText) + weatherGap, dateBaselineY, datePaint);
                }
            } else {
                // In anchored mode the width available to the date line excludes both paddings,
                // and the same date-first overflow order applies as in centered mode.
                float dateAvailableWidth = getMeasuredWidth() - paddingStart - paddingEnd;
                if (dateWidth > dateAvailableWidth && dateAvailableWidth > 0) {
                    float dateTextWidth = datePaint.measureText(dateText);
                    float weatherAvailableWidth = dateAvailableWidth - dateTextWidth - weatherGap;
                    if (dateTextWidth > dateAvailableWidth) {
                        //日期省略 不显示天气
                        String date = ellipsize(dateText, dateAvailableWidth);
                        if (isRTL) {
                            // In right-to-left layouts an ellipsized date is drawn from x = 0.
                            canvas.drawText(date, 0, dateBaselineY, datePaint);
                        } else {
                            canvas.drawText(date, paddingStart + paddingEnd, dateBaselineY, datePaint);
                        }
                    } else if (weatherAvailableWidth > 0 && weatherAvailableWidth > datePaint.measureText("...")) {
                        String weather = ellipsize(weatherText, weatherAvailableWidth);
                        if (isRTL) {
                            weatherStartXCoordinate = viewWidth - paddingStart - paddingEnd - datePaint.measureText(weather);
                            dateStartXCoordinate = weatherStartXCoordinate - weatherGap - datePaint.measureText(dateText);
                        } else {
                            dateStartXCoordinate = paddingStart + paddingEnd;
                            weatherStartXCoordinate = dateStartXCoordinate + datePaint.measureText(dateText) + weatherGap;
                        }
                        canvas.drawText(dateText, dateStartXCoordinate, dateBaselineY, datePaint);
                        canvas.drawText(weather, weatherStartXCoordinate, dateBaselineY, datePaint);
                    } else {
                        if (isRTL) {
                            dateStartXCoordinate = viewWidth - paddingStart - paddingEnd - datePaint.measureText(dateText);
                        } else {
                            dateStartXCoordinate = paddingStart + paddingEnd;
                        }
                        canvas.drawText(dateText, dateStartXCoordinate, dateBaselineY, datePaint);
                    }
                    dateStartXCoordinate = 0;
                } else {
                    // Sets the click range for the fitting pair from the combined width; the
                    // drawing positions are then computed separately for each direction.
                    dateStartXCoordinate = viewWidth - paddingStart - paddingEnd - dateWidth;
                    dateEndXCoordinate = dateStartXCoordinate + dateWidth;
                    if (isRTL) {
                        weatherStartXCoordinate = viewWidth - paddingStart - paddingEnd - datePaint.measureText(weatherText);
                        dateX = weatherStartXCoordinate - weatherGap - datePaint.measureText(dateText);
                    } else {
                        dateX = paddingStart + paddingEnd;
                        weatherStartXCoordinate = dateX + datePaint.measureText(dateText) + weatherGap;
                    }
                    canvas.drawText(dateText, dateX, dateBaselineY, datePaint);
                    canvas.drawText(weatherText, weatherStartXCoordinate, dateBaselineY, datePaint);
                }
            }
        } else {
            // Without weather, the date is ellipsized to the full width when centered, or to the
            // width inside the paddings when anchored.
            if (leftAligned) {
                if (dateWidth > getMeasuredWidth() && getMeasuredWidth() > 0) {
                    String date = ellipsize(dateText, getMeasuredWidth());
                    canvas.drawText(date, centerX - datePaint.measureText(date) / 2, dateBaselineY, datePaint);
                    dateStartXCoordinate = 0;
                } else {
                    dateStartXCoordinate = centerX - (dateWidth / 2);
                    dateEndXCoordinate = dateStartXCoordinate + dateWidth;
                    canvas.drawText(dateText, centerX - (dateWidth / 2), dateBaselineY, datePaint);
                }
            } else {
                float dateAvailableWidth = getMeasuredWidth() - paddingStart - paddingEnd;
                String date;
                if (dateWidth > dateAvailableWidth && dateAvailableWidth > 0) {
                    date = ellipsize(dateText, dateAvailableWidth);
                    dateStartXCoordinate = 0;
                } else {
                    if (isRTL) {
                        dateStartXCoordinate = viewWidth - paddingStart - paddingEnd - dateWidth;
                        dateEndXCoordinate = dateStartXCoordinate + dateWidth;
                    } else {
                        dateEndXCoordinate = paddingStart + paddingEnd + dateWidth;
                        dateStartXCoordinate = 0;
                    }
                    date = dateText;
                }
                // Right-to-left text ends paddingStart + paddingEnd from the right edge;
                // left-to-right text starts at paddingStart + paddingEnd.
                if (isRTL) {
                    canvas.drawText(date, viewWidth - paddingStart - paddingEnd - datePaint.measureText(date), dateBaselineY, datePaint);
                } else {
                    canvas.drawText(date, paddingStart + paddingEnd, dateBaselineY, datePaint);
                }
            }
        }

        // The click range is the union of the time and date ranges, clamped to between 0 and the
        // measured width.
        clickStartX = Math.max(0, Math.min(timeStartXCoordinate, dateStartXCoordinate));
        clickEndX = Math.min(Math.max(timeEndXCoordinate, dateEndXCoordinate), getMeasuredWidth());
    }

    private int timeAscent;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer division truncates the center for odd widths, for example 301 gives 150.
        centerX = getMeasuredWidth() / 2;
        viewWidth = getMeasuredWidth();
        // Runs after super.onMeasure because computeLayout scales against the measured height.
        computeLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Records the position of every touch event, then lets default handling run, which is what
        // dispatches onClick.
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        return super.onTouchEvent(event);
    }

    /**
     * Applies the typeface to both lines; nothing is invalidated here, so it shows on the next
     * layout or draw.
     */
    @Override
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        this.dateTypeface = typeface;
    }
}
