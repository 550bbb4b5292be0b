/*
 * Draws the current time on a launcher page as a vertical stack: the hour on one line, the minutes
 * below it, then the date and, outside compact layout, the weekday. The constructor reads sizes,
 * colors, shadows and offsets from styled attributes, and initPaints then builds the formats, the
 * text and the three paints. On each measure, computeLayout fits the stacked lines into the
 * measured height, and onDraw uses the resulting sizes and spacings. While drawing it records the
 * minute baseline, and onClick compares the last touch Y with it to open either a clock app or a
 * calendar. onLightnessChanged switches between the attribute colors with shadows and the
 * palette's primary color without shadows.
 */
package com.android.launcher3.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.launcher.common.LauncherUtils;
import app.config.DeviceUtils;
import app.resources.ResourceIds;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.Workspace;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.lightness.LightnessProvider;
import com.transsion.xlauncher.palette.PaletteControls;
import com.transsion.xlauncher.recentdock.RecentDockHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The view registers itself as its own click listener, and as a LightnessProvider it is recolored
 * when the palette changes.
 */
public class VerticalClockWidgetView extends View implements LightnessProvider,
        View.OnClickListener {

    private Paint hourPaint;
    private Paint datePaint;
    private Paint weekPaint;

    /**
     * Each line has a raw color taken from attributes and an effective color painted with;
     * onLightnessChanged decides which one is used, while the shadow colors never change after
     * construction.
     */
    private int hourColor = 0xffffffff;
    private int hourColorRaw = 0xffffffff;
    private int hourShadowColor = 0xffffffff;
    private int dateColor = 0xffffffff;
    private int dateColorRaw = 0xffffffff;
    private int dateShadowColor = 0xffffffff;
    private int weekColor = 0xffffffff;
    private int weekColorRaw = 0xffffffff;
    private int weekShadowColor = 0xffffffff;
    /**
     * Sizes and spacings come in pairs: the raw value from attributes, and the scaled value
     * written by computeLayout and read by onDraw.
     */
    private float hourTextSize;
    private float scaledHourTextSize;
    private float hourShadowRadius;
    private float hourShadowRadiusRaw;
    private float hourShadowDy;
    private float hourMinuteSpacingRaw;
    private float scaledHourMinuteSpacing;
    private float dateTextSize;
    private float scaledDateTextSize;
    private float dateShadowRadius;
    private float dateShadowRadiusRaw;
    private float dateShadowDy;
    private float minuteDateSpacingRaw;
    private float scaledMinuteDateSpacing;
    private float weekTextSize;
    private float scaledWeekTextSize;
    private float weekShadowRadius;
    private float weekShadowRadiusRaw;
    private float weekShadowDy;
    private float dateSpacing;
    private float scaledDateSpacing;
    private float bottomMargin;
    /**
     * hourX is the left x shared by the hour and minute lines; dateX is shared by the date and
     * week lines.
     */
    private int hourX;
    /**
     * Both values are view-local Y coordinates; minuteBaselineY stays 0 until the first draw.
     */
    private int touchY = 0;
    private int minuteBaselineY = 0;
    private int dateX;

    private ClockCallback clockCallback;
    private boolean attachedToLauncher;
    private Rect textBounds;
    private Calendar calendar;
    private Workspace workspace;
    private CharSequence dateFormat;
    private Context context;

    private String hourText;
    private String minuteText;
    private String dateText;
    private String weekText;
    /**
     * Vertical gap above the hour line that centers the stack when it fits, and 0 when the stack
     * has to be shrunk.
     */
    private float topOffset;
    private String weekFormat;
    private String timeFormat;
    private String fontPath;

    public VerticalClockWidgetView(Context context) {
        super(context);
        this.context = context;
        initPaints();
    }

    public VerticalClockWidgetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalClockWidgetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        // Dimensions default to 0 and colors to opaque white when an attribute is absent, so the
        // one-argument constructor ends up with zero text sizes.
        TypedArray a = context.obtainStyledAttributes(attrs, ResourceIds.verticalClockAttrs);
        if (a != null) {
            hourColorRaw = a.getColor(13, 0xffffffff);
            hourTextSize = a.getDimensionPixelSize(14, 0);
            hourShadowColor = a.getColor(9, 0xffffffff);
            hourShadowRadiusRaw = a.getDimensionPixelSize(11, 0);
            hourShadowDy = a.getDimensionPixelSize(10, 0);
            hourMinuteSpacingRaw = a.getDimensionPixelSize(8, 0);

            dateColorRaw = a.getColor(4, 0xffffffff);
            dateTextSize = a.getDimensionPixelSize(5, 0);
            dateShadowColor = a.getColor(1, 0xffffffff);
            dateShadowRadiusRaw = a.getDimensionPixelSize(3, 0);
            dateShadowDy = a.getDimensionPixelSize(2, 0);
            minuteDateSpacingRaw = a.getDimensionPixelSize(0, 0);

            weekColorRaw = a.getColor(19, 0xffffffff);
            weekTextSize = a.getDimensionPixelSize(20, 0);
            weekShadowColor = a.getColor(16, 0xffffffff);
            weekShadowRadiusRaw = a.getDimensionPixelSize(18, 0);
            weekShadowDy = a.getDimensionPixelSize(17, 0);
            dateSpacing = a.getDimensionPixelSize(15, 0);


            hourX = a.getDimensionPixelSize(12, 0);
            dateX = a.getDimensionPixelSize(6, 0);

            // A null or empty path makes initPaints fall back to a system light typeface.
            fontPath = a.getString(7);

            a.recycle();
        }

        initPaints();
    }

    /**
     * Needs the texts from updateTimeText, textBounds and a measured height. It restores raw sizes
     * first so that an earlier shrink doesn't compound, then sums each line's glyph height and the
     * gaps between lines. The week height is included even in compact layout.
     */
    final void computeLayout() {
        hourPaint.setTextSize(hourTextSize);
        hourPaint.getTextBounds(hourText, 0, hourText.length(), textBounds);
        int minuteCapY = (int) (textBounds.height() + hourMinuteSpacingRaw);
        hourPaint.getTextBounds(minuteText, 0, minuteText.length(), textBounds);
        int dateCapY = (int) (textBounds.height() + minuteCapY + minuteDateSpacingRaw);
        datePaint.setTextSize(dateTextSize);
        datePaint.getTextBounds(dateText, 0, dateText.length(), textBounds);
        int weekCapY = (int) (textBounds.height() + dateCapY + dateSpacing);
        weekPaint.setTextSize(weekTextSize);
        weekPaint.getTextBounds(weekText, 0, weekText.length(), textBounds);
        int totalHeight = (int) (textBounds.height() + weekCapY + bottomMargin);

        int contentHeight = getMeasuredHeight();
        // Example: totalHeight 200 and a measured height of 150 give scale 0.75, so a 60px hour
        // size becomes 45px; bottomMargin itself is not scaled.
        if (totalHeight > contentHeight) {
            float scale = ((float) contentHeight) / ((float) totalHeight);
            topOffset = 0;
            scaledHourTextSize = hourTextSize * scale;
            scaledDateTextSize = dateTextSize * scale;
            scaledWeekTextSize = weekTextSize * scale;
            scaledHourMinuteSpacing = hourMinuteSpacingRaw * scale;
            scaledMinuteDateSpacing = minuteDateSpacingRaw * scale;
            scaledDateSpacing = dateSpacing * scale;

            hourPaint.setTextSize(scaledHourTextSize);
            datePaint.setTextSize(scaledDateTextSize);
            weekPaint.setTextSize(scaledWeekTextSize);
        } else {
            // Example: a measured height of 240 and totalHeight 200 give topOffset 20, with all
            // sizes left raw and the paints keeping the raw sizes set above.
            topOffset = (contentHeight - totalHeight) / 2f;
            scaledHourTextSize = hourTextSize;
            scaledDateTextSize = dateTextSize;
            scaledWeekTextSize = weekTextSize;
            scaledHourMinuteSpacing = hourMinuteSpacingRaw;
            scaledMinuteDateSpacing = minuteDateSpacingRaw;
            scaledDateSpacing = dateSpacing;
        }
    }

    /**
     * Order matters here: loadFormats creates the calendar and formats that updateTimeText needs,
     * and textBounds must exist before the first computeLayout.
     */
    private void initPaints() {
        // Compact layout drops the bottom margin.
        bottomMargin = Utilities.isCompactLayout() ? 0 : getResources().getDimensionPixelSize(R.dimen.vertical_clock_bottom_margin);
        loadFormats();
        updateTimeText();
        hourPaint = new Paint();
        datePaint = new Paint();
        weekPaint = new Paint();
        Typeface typefaceHour;
        // A font asset given in the attributes overrides the system light face for the hour and
        // minute lines only.
        if (!TextUtils.isEmpty(fontPath)) {
            typefaceHour = Typeface.createFromAsset(getContext().getAssets(), fontPath);
        } else {
            typefaceHour = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        hourShadowRadius = hourShadowRadiusRaw;
        hourColor = hourColorRaw;
        setupPaint(hourPaint, typefaceHour, hourColor, hourShadowColor, hourShadowRadius, hourShadowDy);
        dateShadowRadius = dateShadowRadiusRaw;
        dateColor = dateColorRaw;
        setupPaint(datePaint, Typeface.create("sans-serif-medium", Typeface.NORMAL), dateColor, dateShadowColor, dateShadowRadius, dateShadowDy);
        weekShadowRadius = weekShadowRadiusRaw;
        weekColor = weekColorRaw;
        setupPaint(weekPaint, Typeface.create("sans-serif-light", Typeface.NORMAL), weekColor, weekShadowColor, weekShadowRadius, weekShadowDy);
        textBounds = new Rect();
        setOnClickListener(this);
    }

    /**
     * If the 24-hour check throws, the 12-hour pattern is used. Both patterns contain ':', which
     * updateTimeText relies on to split the hour from the minutes.
     */
    final void loadFormats() {
        calendar = Calendar.getInstance();
        boolean timeSymbolShow = false;
        try {
            timeSymbolShow = DateFormat.is24HourFormat(getContext());
        } catch (Exception ignore) {
        }
        if (timeSymbolShow) {
            timeFormat = "HH:mm";
        } else {
            timeFormat = "hh:mm";
        }

        // Compact layout takes a different date pattern resource.
        dateFormat = Utilities.isCompactLayout() ? getContext().getResources().getString(R.string.vertical_clock_data_format_24) : getContext().getResources().getString(R.string.vertical_clock_data_format);
        weekFormat = getContext().getResources().getString(R.string.vertical_clock_week_format);
    }

    private void setupPaint(Paint paint, Typeface typeface, int color, int shadowColor, float shadowRadius, float shadowDy) {
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setTypeface(typeface);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Shadows are applied only when DeviceUtils.isEnabled() returns true; otherwise the paints
        // draw without a shadow layer.
        if (DeviceUtils.isEnabled()) {
            paint.setShadowLayer(shadowRadius, 0, shadowDy, shadowColor);
        }
    }

    /**
     * Rebuilds all four strings from the current time. For example, 14:05 in 12-hour mode formats
     * as "02:05" and gives hourText "02" and minuteText "05".
     */
    final void updateTimeText() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat(timeFormat);
        String timeText = df.format(calendar.getTime());
        int segmentSplitter = timeText.indexOf(':');
        hourText = timeText.substring(0, segmentSplitter);
        minuteText = timeText.substring(segmentSplitter + 1);
        dateText = DateFormat.format(dateFormat, calendar).toString();
        weekText = DateFormat.format(weekFormat, calendar).toString();
    }

    /**
     * Mode 1 restores the attribute colors and shadow radii. Any other mode sets the shadow radii
     * to 0, which removes the shadow layer, and uses the palette primary color.
     */
    @Override
    public void onLightnessChanged() {
        int colorMode = PaletteControls.getInstance(context).resolveTextColorMode();
        if (1 == colorMode) {
            hourShadowRadius = hourShadowRadiusRaw;
            dateShadowRadius = dateShadowRadiusRaw;
            weekShadowRadius = weekShadowRadiusRaw;
            hourColor = hourColorRaw;
            dateColor = dateColorRaw;
            weekColor = weekColorRaw;
        } else {
            hourShadowRadius = 0;
            dateShadowRadius = 0;
            weekShadowRadius = 0;
            int primaryColor = PaletteControls.getInstance(getContext()).primaryColor;
            // A fully transparent primary color would make the text invisible, so the raw colors
            // are kept instead.
            if (Color.alpha(primaryColor) == 0) {
                hourColor = hourColorRaw;
                dateColor = dateColorRaw;
                weekColor = weekColorRaw;
            } else {
                hourColor = primaryColor;
                dateColor = primaryColor;
                weekColor = primaryColor;
            }
        }

        hourPaint.setColor(hourColor);
        datePaint.setColor(dateColor);
        weekPaint.setColor(weekColor);

        if (DeviceUtils.isEnabled()) {
            hourPaint.setShadowLayer(hourShadowRadius, 0, hourShadowDy, hourShadowColor);
            datePaint.setShadowLayer(dateShadowRadius, 0, dateShadowDy, dateShadowColor);
            weekPaint.setShadowLayer(weekShadowRadius, 0, weekShadowDy, weekShadowColor);
        }
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The flag stops a second registration on reattach. It is set even outside a Launcher
        // context so that detach stays symmetric.
        if (!attachedToLauncher) {
            final Context context = getContext();
            if (context instanceof Launcher) {
                Launcher launcher = (Launcher) context;
                if (clockCallback == null) {
                    clockCallback = new VerticalClockCallback(this);
                }
                launcher.addClockCallback(clockCallback);
            }
            attachedToLauncher = true;
        }
        // The workspace is looked up again on every attach; it is used only to ignore taps in edit
        // mode.
        workspace = getRootView().findViewById(R.id.workspace);
    }

    @Override
    public void onClick(View v) {
        if (workspace != null && workspace.isEditMode()) {
            Logger.logDebug("VerticalClockWidgetView discard click in edit mode");
            return;
        }
        // Taps on or above the minute line open the clock, lower taps open the calendar.
        boolean showClock = (touchY <= minuteBaselineY);
        if (showClock) {
            HorizontalClockWidgetView.launchClockApp(context, this);
        } else {
            // The first package is preferred; when it is not installed, the intent targets the
            // fallback calendar package instead.
            String packageName = "com.transsion.calendar";
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String calendarPkg = packageName;
                if (!LauncherUtils.isPackageInstalled(context, packageName)) {
                    calendarPkg = "com.google.android.calendar";
                }
                intent.setPackage(calendarPkg);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // The content URI carries the current epoch millis, so the calendar opens at the
                // present moment.
                intent.setDataAndType(Uri.parse("content://com.android.calendar/time/" + System.currentTimeMillis()), "time/epoch");
                if (this.context != null) {
                    this.context.startActivity(intent);
                    // The launcher cookie is recorded only after startActivity returns without
                    // throwing.
                    RecentDockHelper.setLauncherCookie(getContext(), calendarPkg);
                }
            } catch (ActivityNotFoundException e) {
                Logger.logError("onCalendarClick error, calendar activity not found ");
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The callback is dropped after removal, so the next attach creates a fresh one.
        if (attachedToLauncher) {
            final Context context = getContext();
            if (context instanceof Launcher) {
                Launcher launcher = (Launcher) context;
                launcher.removeClockCallback(clockCallback);
                clockCallback = null;
            }
            attachedToLauncher = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        hourPaint.getTextBounds(hourText, 0, hourText.length(), textBounds);
        float drawY = topOffset + textBounds.height();
        float centerlineY = topOffset + Math.abs(textBounds.top);
        canvas.drawText(hourText, hourX, centerlineY, hourPaint);

        hourPaint.getTextBounds(minuteText, 0, minuteText.length(), textBounds);
        centerlineY = drawY + Math.abs(textBounds.top) + scaledHourMinuteSpacing;
        drawY += textBounds.height() + scaledHourMinuteSpacing;
        canvas.drawText(minuteText, hourX, centerlineY, hourPaint);

        datePaint.getTextBounds(dateText, 0, dateText.length(), textBounds);
        float dateY = drawY + Math.abs(textBounds.top) + scaledMinuteDateSpacing;
        drawY += textBounds.height() + scaledMinuteDateSpacing;
        canvas.drawText(dateText, dateX, dateY, datePaint);

        // Still holds the minute baseline, since the date line used dateY; onClick reads this
        // value.
        minuteBaselineY = Math.round(centerlineY);

        if (!Utilities.isCompactLayout()) {
            weekPaint.getTextBounds(weekText, 0, weekText.length(), textBounds);
            float weekY = drawY + Math.abs(textBounds.top) + scaledDateSpacing;
            canvas.drawText(weekText, dateX, weekY, weekPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // computeLayout reads getMeasuredHeight, so it has to run after super sets the measured
        // size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        computeLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event overwrites touchY, so when the click fires it holds the Y of the event that
        // completed the tap.
        touchY = Math.round(event.getY());
        return super.onTouchEvent(event);
    }
}
