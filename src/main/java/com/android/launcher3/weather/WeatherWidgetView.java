/*
 * Draws a launcher widget by painting the current time, an optional AM/PM marker, the date, a city
 * name, a temperature and a weather state icon straight onto a canvas, with no child views.
 * onMeasure sets the text sizes and a vertical offset so the content fits the view's height.
 * onDraw uses those values to place each piece and records the hit rectangles that onTouchEvent
 * later tests to open the clock app, retry a weather request or open city selection. Weather
 * arrives through callbacks: a location or chosen city leads to a weather request tagged with
 * widgetKey, and each result reschedules an hourly refresh on a Timer. Attaching registers the
 * view with the launcher, theme manager, weather manager and, when enabled, a network callback,
 * and detaching removes those registrations and cancels the refresh.
 */
package com.android.launcher3.weather;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.location.Criteria;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import common.app.base.util.LogUtil;
import common.core.analytics.Analytics;
import common.device.util.clock.ClockComponentUtil;
import common.device.util.net.NetworkUtil;
import common.device.util.net.support.FeatureFlags;
import common.device.util.net.support.ToastUtil;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Workspace;
import com.android.launcher3.theme.ThemeChangeListener;
import com.android.launcher3.theme.ThemeManager;
import com.android.launcher3.weather.api.WeatherApi;
import com.android.launcher3.weather.data.CityEntry;
import com.android.launcher3.weather.data.CityRecord;
import com.android.launcher3.weather.data.WeatherData;
import com.android.launcher3.weather.data.WeatherListener;
import com.android.launcher3.widget.WidgetCallback;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class WeatherWidgetView extends View implements WeatherManager.LocationCallback, WeatherListener, ThemeChangeListener {
    /**
     * Calendar used to format time and date; updateClockFormat replaces it, so it can follow a
     * given time zone instead of the device default.
     */
    private Calendar calendar;
    /**
     * timeText and ampmText come from splitting one formatted hour string at its first '-', and
     * dateText is the uppercased date line.
     */
    private String timeText, ampmText, dateText;
    private CharSequence dateFormat;
    private String hourFormat;

    private Paint.FontMetricsInt fontMetrics;
    private Bitmap refreshIcon, stateIcon;
    private Paint bitmapPaint;
    /**
     * timeRect, dateRect and loadRect are refilled on every onDraw and viewRect on every
     * onMeasure, so touch hit-testing always uses the last drawn layout; textBounds is scratch
     * space reused by several measurements.
     */
    private Rect timeRect, dateRect, loadRect, viewRect, textBounds;
    private TextPaint timePaint, smallPaint;
    private Typeface timeTypeface, infoTypeface;

    private int timeTextSize, ampmTextSize, infoTextSize, tempTextSize;
    private int timeInfoGap, timeAmpmGap, dateCityGap, cityIconGap, stateIconSize;
    private int timeColor, infoColor, tempColor, shadowColor;
    /**
     * contentHeight and topOffset are set in onMeasure and read in onDraw, while the two baselines
     * are recomputed on each draw.
     */
    private int timeBaseline, dateBaseline, contentHeight, topOffset;
    private int cityX, refreshX, refreshY, ampmX, temperatureX, temperatureWidth;

    private String cityName, temperatureText;

    /**
     * showRefresh decides whether the refresh icon and its loadRect are drawn; hasWeather lets a
     * failed request keep the last good temperature on screen instead of the placeholder.
     */
    private boolean showRefresh, hasWeather;

    private Workspace workspace;
    /**
     * Press flags are set on ACTION_DOWN and checked on ACTION_UP, so a click fires only when down
     * and up fall in the same region.
     */
    private boolean timePressed, datePressed, loadPressed, viewPressed;

    /**
     * One Timer per view, whose background thread runs WeatherRefreshTask; only one task is kept
     * scheduled at a time.
     */
    private final Timer timer = new Timer();
    private WeatherRefreshTask refreshTask;
    /**
     * Uptime in milliseconds at construction; its decimal string tags every weather request and it
     * also keys this view's WeatherManager callback and the activity extras.
     */
    long widgetKey;

    String cityCode;
    private int weatherCode;

    boolean loading = false;

    /**
     * Guards onAttachedToWindow and onDetachedFromWindow so registrations are added and removed
     * only once per attach cycle.
     */
    private boolean attached;
    private WidgetCallback widgetListener;

    Context context;
    private ConnectivityManager connectivityManager;
    private ConnectivityManager.NetworkCallback networkCallback;

    public WeatherWidgetView(Context context) {
        this(context, null);
    }

    public WeatherWidgetView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherWidgetView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        timeInfoGap = getResources().getDimensionPixelSize(R.dimen.weather_time_info_gap);
        timeAmpmGap = getResources().getDimensionPixelSize(R.dimen.weather_time_ampm_gap);
        dateCityGap = getResources().getDimensionPixelSize(R.dimen.weather_date_city_gap);
        cityIconGap = getResources().getDimensionPixelSize(R.dimen.weather_city_icon_gap);
        stateIconSize = getResources().getDimensionPixelSize(R.dimen.weather_state_icon_size);

        temperatureText = getResources().getString(R.string.default_temperature);
        refreshIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_weather_refresh);

        // Must run before updateTime below, which reads both the calendar and hourFormat this call
        // sets.
        updateClockFormat(null);
        timeTextSize = getResources().getDimensionPixelSize(R.dimen.weather_time_text_size);
        ampmTextSize = getResources().getDimensionPixelSize(R.dimen.weather_ampm_text_size);
        infoTextSize = getResources().getDimensionPixelSize(R.dimen.weather_info_text_size);
        tempTextSize = getResources().getDimensionPixelSize(R.dimen.weather_temp_text_size);

        // Each colour falls back to -1, which as an ARGB int is opaque white, when the theme
        // supplies none.
        timeColor = getThemeColor(4);
        infoColor = getThemeColor(1);
        getThemeColor(2);
        tempColor = getThemeColor(3);
        shadowColor = getResources().getColor(R.color.weather_shadow_color);

        // A theme typeface replaces the current one only when present; otherwise sans-serif-light
        // is used if nothing is set yet.
        Typeface typeface = XThemeAgent.getInstance().getTypefaceByFlag(137);
        if (typeface != null) timeTypeface = typeface;
        if (timeTypeface == null) timeTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        typeface = XThemeAgent.getInstance().getTypefaceByFlag(144);
        if (typeface != null) infoTypeface = typeface;
        if (infoTypeface == null) infoTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

        timeRect = new Rect();
        dateRect = new Rect();
        loadRect = new Rect();
        viewRect = new Rect();
        textBounds = new Rect();
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        smallPaint.setAntiAlias(true);
        smallPaint.setStyle(Paint.Style.FILL);
        // smallPaint, which draws AM/PM, date, city and temperature, takes timeTypeface, while
        // timePaint, which draws the large time, takes infoTypeface.
        smallPaint.setTypeface(timeTypeface);
        // Shadow with radius 2 offset 3px right and down, matching the time paint below.
        smallPaint.setShadowLayer(2, 3, 3, shadowColor);
        timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setAntiAlias(true);
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTypeface(infoTypeface);
        timePaint.setTextSize(timeTextSize);
        timePaint.setColor(timeColor);
        timePaint.setShadowLayer(2, 3, 3, shadowColor);

        updateTime();

        widgetKey = SystemClock.uptimeMillis();
    }

    /**
     * Looks up a low-power, coarse location; a location starts the city lookup, no location shows
     * the no-city placeholder, and any exception is logged and swallowed so the widget keeps its
     * current display.
     */
    final void getWeatherLocation() {
        try {
            Criteria criteria = new Criteria();
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAltitudeRequired(true);
            criteria.setBearingAccuracy(Criteria.ACCURACY_MEDIUM);
            criteria.setAccuracy(Criteria.ACCURACY_LOW);
            Location location = WeatherApi.getLocation(getContext(), criteria);
            if (location != null) {
                LauncherLog.info("WeatherWidgetView--getWeatherLocation()--success");
                fetchWeatherForLocation(location);
            } else {
                showNoCity();
            }
        } catch (Exception e) {
            LogUtil.logException("WeatherWidgetViewgetWeatherLocation error = ",e);
        }
    }

    private void fetchWeatherForLocation(Location location) {
        // Rounds each coordinate to two decimals: latitude 12.3456 becomes round(1234.56) = 1235,
        // then 1235 / 100f = 12.35, giving a string like "12.35,77.59"; negative values round the
        // same way, e.g. -12.3456 to -12.35.
        String fullLocation = Math.round(location.getLatitude() * 100) / (float) 100 + "," + Math.round(location.getLongitude() * 100) / (float) 100;
        loading = true;
        WeatherApi.requestCityByLocation(fullLocation, this, new StringBuilder().append(widgetKey).toString());
    }

    /**
     * Maps keys 1 to 4 onto theme colour flags and returns -1 when the theme has no value or the
     * key is outside 1..4.
     */
    private int getThemeColor(int key) {
        int color = -1;
        Integer colorValue;
        switch (key) {
            case 1:
                colorValue = XThemeAgent.getInstance().getColorByFlag(98);
                if (colorValue != null) {
                    color = colorValue;
                }
                break;
            case 2:
                colorValue = XThemeAgent.getInstance().getColorByFlag(99);
                if (colorValue != null) {
                    color = colorValue;
                }
                break;
            case 3:
                colorValue = XThemeAgent.getInstance().getColorByFlag(100);
                if (colorValue != null) {
                    color = colorValue;
                }
                break;
            case 4:
                colorValue = XThemeAgent.getInstance().getColorByFlag(101);
                if (colorValue != null) {
                    color = colorValue;
                }
                break;
            default:
        }
        return color;
    }

    /**
     * 更新时间格式
     */
    final void updateClockFormat(String city) {
        // Java's TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown
        // string yields GMT time rather than an error.
        if (city != null) {
            calendar = Calendar.getInstance(TimeZone.getTimeZone(city));
        } else {
            calendar = Calendar.getInstance();
        }

        boolean is24 = false;
        // If the 24-hour check throws, the widget falls back to the 12-hour formats.
        try {
            is24 = DateFormat.is24HourFormat(getContext());
        } catch (Exception e) {
        }
        if (is24) {
            hourFormat = getResources().getString(R.string.weather_24_hour_format);
            dateFormat = getContext().getResources().getString(R.string.vertical_clock_data_format_24);
        } else {
            hourFormat = getResources().getString(R.string.weather_12_hour_format);
            dateFormat = getContext().getResources().getString(R.string.vertical_clock_data_format_12);
        }
    }

    /**
     * Strict comparisons mean a touch exactly on an edge counts as outside; the other three hit
     * tests follow the same rule and each logs its result.
     */
    private boolean isDateRect(float x, float y) {
        boolean temp = x > dateRect.left && x < dateRect.right && y > dateRect.top && y < dateRect.bottom ? true : false;
        LogUtil.logFlag("WeatherWidgetView--isDateRect-- ", temp);
        return temp;
    }

    private boolean isLoadRect(float x, float y) {
        boolean temp = x > loadRect.left && x < loadRect.right && y > loadRect.top && y < loadRect.bottom ? true : false;
        LogUtil.logFlag("WeatherWidgetView--isLoadRect-- ", temp);
        return temp;
    }

    private boolean isTimeRect(float x, float y) {
        boolean temp = x > timeRect.left && x < timeRect.right && y > timeRect.top && y < timeRect.bottom ? true : false;
        LogUtil.logFlag("WeatherWidgetView--isTimeRect-- ", temp);
        return temp;
    }

    private boolean isViewRect(float x, float y) {
        boolean temp = x > viewRect.left && x < viewRect.right && y > viewRect.top && y < viewRect.bottom ? true : false;
        LogUtil.logFlag("WeatherWidgetView--isViewRect-- ", temp);
        return temp;
    }

    /**
     * Does nothing when no clock component is known; the activity is resolved first so a missing
     * clock app is logged instead of startActivity throwing, and FLAG_ACTIVITY_NEW_TASK lets the
     * start work from a non-Activity context.
     */
    private void launchClockApp(View v) {
        if(LauncherModel.clockComponent == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(LauncherModel.clockComponent);
        ClockComponentUtil.recordLaunch(LauncherModel.clockComponent.getPackageName(),ClockComponentUtil.launchSource);
        if(context.getApplicationContext().getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent, Launcher.getActivityLaunchOptions(v, context));
        } else {
            LauncherLog.error("launcherClockClickEvent...can not found clock!");
        }
    }

    /**
     * Replaces only the displayed name; cityCode is left as it was.
     */
    private void showNoCity() {
        cityName = getResources().getString(R.string.no_city);
        invalidate();
    }

    /**
     * Formats with Locale.ENGLISH so the digits and AM/PM text do not change with the device
     * language; a formatted value such as "10:45-PM" splits into timeText "10:45" and ampmText
     * "PM", and a value without '-' leaves ampmText empty so onDraw skips it.
     */
    final void updateTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat(hourFormat, Locale.ENGLISH);
        String time = sdf.format(calendar.getTime());
        int index = time.indexOf('-');
        if (index > -1) {
            timeText = time.substring(0, index);
            ampmText = time.substring(index + 1, time.length());
        } else {
            timeText = time;
            ampmText = "";
        }
        dateText = DateFormat.format(dateFormat, calendar).toString().toUpperCase();
    }

    /**
     * Runs on the Timer thread, not the UI thread, and requests weather only once a city code is
     * known.
     */
    private class WeatherRefreshTask extends TimerTask {
        @Override
        public void run() {
            LauncherLog.info("WeatherWidgetView--MyTask()--start");
            if (!TextUtils.isEmpty(cityCode)) {
                loading = true;
                WeatherApi.requestWeather(cityCode, WeatherWidgetView.this,
                        new StringBuilder().append(widgetKey).toString());
            }
        }
    }

    /**
     * Location lookup needs both the granted permission and a network connection; either missing
     * shows the no-city placeholder.
     */
    @Override
    public void onLocationPermission(boolean isAgree) {
        if (isAgree) {
            if(NetworkUtil.isNetworkConnected(context)) {
                getWeatherLocation();
            } else {
                showNoCity();
            }
        } else {
            showNoCity();
        }
    }

    /**
     * Ignores an empty city code or one equal to the current code, so reselecting the same city
     * sends no new request.
     */
    @Override
    public void onCityChanged(CityEntry cityEntry) {
        if (!TextUtils.isEmpty(cityEntry.getCityCode()) && !cityEntry.getCityCode().equals(cityCode)) {
            cityCode = cityEntry.getCityCode();
            cityName = cityEntry.getCityName();
            hasWeather = false;
            if(NetworkUtil.isNetworkConnected(context)) {
                loading = true;
                WeatherApi.requestWeather(cityEntry.getCityCode(), this, new StringBuilder().append(widgetKey).toString());
            } else {
                ToastUtil.showToast(context, R.string.text_no_network);
                // hasWeather was set to false above, so the else branch is the one taken and the
                // placeholder temperature with the refresh icon is shown.
                if(hasWeather) { }
                else {
                    showRefresh = true;
                    temperatureText = getResources().getString(R.string.default_temperature);
                    invalidate();
                }
            }
        }
    }

    /**
     * A non-null city replaces the code and name and requests its weather when online, or shows
     * the refresh icon when offline; a null city only clears loading and sets the no-city name.
     */
    @Override
    public void onCityLoaded(CityRecord city) {
        if (city != null) {
            hasWeather = false;
            cityCode = city.getCityCode();
            cityName = city.getCityName();
            if(NetworkUtil.isNetworkConnected(context)) {
                if(!loading) {
                    loading = true;
                }
                WeatherApi.requestWeather(city.getCityCode(), this, new StringBuilder().append(widgetKey).toString());
            } else {
                loading = false;
                showRefresh = true;
            }
            invalidate();
        } else {
            loading = false;
            cityName = getResources().getString(R.string.no_city);
        }
    }

    /**
     * Clears loading first so later taps and refreshes can proceed, whatever the result.
     */
    @Override
    public void onWeatherLoaded(WeatherData weather) {
        loading = false;
        if (weather != null) {
            hasWeather = true;
            weatherCode = weather.getWeatherCode();
            stateIcon = WeatherApi.getWeatherIcon(context, weatherCode);
            // Widens the icon column to the real icon width so onDraw's right-aligned layout
            // reserves enough room for it.
            if (stateIconSize < stateIcon.getWidth()) {
                stateIconSize = stateIcon.getWidth();
            }
            // Temperature text is the reported value followed by the unit string from resources.
            temperatureText = weather.getTemperature() + getResources().getString(R.string.temperature_unit);
            showRefresh = false;
            invalidate();
        } else {
            // With weather already shown, a failed request keeps the old temperature and icon
            // rather than falling back to the placeholder.
            if(hasWeather) {
            } else {
                showRefresh = true;
                temperatureText = getResources().getString(R.string.default_temperature);
                invalidate();
            }
        }
        if(!TextUtils.isEmpty(cityCode)) {
            // A TimerTask cannot be scheduled twice, so the old one is cancelled and a fresh one
            // made; 3600000 ms is one hour, used both as the first delay and as the period.
            if(refreshTask != null) {
                refreshTask.cancel();
            }
            refreshTask = new WeatherRefreshTask();
            timer.schedule(refreshTask, 3600000, 3600000);
        }
    }

    /**
     * Reports the listener as invalid once the view is off the window, so the caller can skip or
     * drop it.
     */
    @Override
    public boolean isInvalidListener() {
        return !isAttachedToWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        LauncherLog.info("WeatherWidgetView--onAttachedToWindow--");
        super.onAttachedToWindow();
        // Registration runs only on the first attach after a detach, so a repeated attach does not
        // add duplicate callbacks.
        if (!attached) {
            Context c = getContext();
            if (c instanceof Launcher) {
                Launcher launcher = (Launcher) c;
                if(widgetListener==null) {
                    widgetListener = new WeatherWidgetCallback(this);
                }
                launcher.addWidgetCallback(widgetListener);
            }
            ThemeManager.addThemeListener(this);
            WeatherManager.getInstance().addCallback(this, widgetKey);

            // Reloads the state icon when it is missing or its bitmap was recycled, widening the
            // icon column in the same way as onWeatherLoaded.
            if (stateIcon == null || stateIcon.isRecycled()) {
                stateIcon = WeatherApi.getWeatherIcon(context, weatherCode);
                if (stateIconSize < stateIcon.getWidth()) {
                    stateIconSize = stateIcon.getWidth();
                }
            }
            // With network requests enabled, loading waits for the network callback and the
            // permission screen; the else branch requests weather or a location right away.
            if (FeatureFlags.networkRequestEnabled) {
                if (FeatureFlags.networkRequestEnabled) {
                    if (networkCallback == null) {
                        networkCallback = new WeatherNetworkCallback(this);
                    }
                    if (connectivityManager != null && networkCallback != null) {
                        try {
                            NetworkRequest networkRequest = new NetworkRequest.Builder()
                                    .build();
                            connectivityManager.requestNetwork(networkRequest, networkCallback);
                        } catch (Throwable throwable) {

                            LogUtil.logThrowable("addNetworkCallback:", throwable);
                        }
                    }

                }

                // Without location permission a separate activity asks for it; with permission but
                // no network and no known city, the placeholder is shown.
                if (!WeatherApi.hasLocationPermission(context)) {
                    Intent intent = new Intent(context, LocationPermissionActivity.class);
                    intent.putExtra("widgetKey", widgetKey);
                    context.startActivity(intent);
                } else if (!NetworkUtil.isNetworkConnected(context)&& TextUtils.isEmpty(cityCode)) {
                    showNoCity();
                }
            } else {

                if (WeatherApi.hasLocationPermission(context)) {
                    if (!TextUtils.isEmpty(cityCode)) {
                        WeatherApi.requestWeather(cityCode, this,
                                new StringBuilder().append(widgetKey).toString());
                    } else {
                        getWeatherLocation();
                    }
                } else {
                    Intent intent = new Intent(context, LocationPermissionActivity.class);
                    intent.putExtra("widgetKey", widgetKey);
                    context.startActivity(intent);
                }

            }
            attached = true;
        }
        // Looked up on every attach, outside the guard, so the edit-mode check in onTouchEvent
        // uses the current workspace.
        workspace = getRootView().findViewById(R.id.workspace);
    }

    @Override
    protected void onDetachedFromWindow() {
        LauncherLog.info("WeatherWidgetView--onDetachedFromWindow--");
        super.onDetachedFromWindow();
        // Each registration made in onAttachedToWindow is removed here, and the widget callback is
        // dropped so the next attach creates a new one.
        if (attached) {
            attached = false;
            Context context = getContext();
            if(context instanceof Launcher) {
                ((Launcher)context).removeWidgetCallback(widgetListener);
                widgetListener=null;
            }
            ThemeManager.removeThemeListener(this);
            WeatherManager.getInstance().removeCallback(widgetKey);
            if (FeatureFlags.networkRequestEnabled) {
                try {
                    if (connectivityManager != null && networkCallback != null) {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                    }
                } catch (Exception e) {
                    LogUtil.logException("removeNetworkCallback:", e);
                }

            }
        }
        // The refresh task is cancelled even when the attach guard was not set, so no hourly
        // request outlives the view.
        if (refreshTask != null) {
            refreshTask.cancel();
        }
        Analytics.getInstance().trackEvent(new StringBuilder().append(widgetKey).toString());
        // Reset so a reattached view does not treat a request that never returned as still
        // running.
        loading = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制时间和分钟
        timePaint.getTextBounds(timeText, 0, timeText.length(), textBounds);
        // The time baseline sits one glyph-bounds height below topOffset; e.g. topOffset 20 with
        // bounds top -80 and bottom 4 gives height 84 and a baseline of 104.
        timeBaseline = topOffset + textBounds.height();
        // At this point dateBaseline marks the top of the date line: below the time's descent plus
        // the gap, e.g. 104 + 4 + timeInfoGap.
        dateBaseline = timeBaseline + textBounds.bottom + timeInfoGap;
        if (stateIcon != null && !stateIcon.isRecycled()) {
            // Centres the state icon vertically on the time block, whose height is the bounds
            // height plus its descent.
            stateY = topOffset + (textBounds.height() + textBounds.bottom - stateIcon.getHeight()) / 2;
        }
        canvas.drawText(timeText, 0, timeBaseline, timePaint);
        timeRect.set(0, topOffset, (int) timePaint.measureText(timeText), timeBaseline + textBounds.bottom);
        if (!TextUtils.isEmpty(ampmText)) {
            ampmX = (int) timePaint.measureText(timeText) + timeAmpmGap;
            smallPaint.setColor(timeColor);
            smallPaint.setTextSize(ampmTextSize);
            canvas.drawText(ampmText, ampmX, timeBaseline, smallPaint);
            // When AM/PM is drawn, the time hit area widens to include it.
            timeRect.set(0, topOffset, ampmX + (int) smallPaint.measureText(ampmText), timeBaseline + textBounds.bottom);
        }
        // 绘制日期
        smallPaint.setTextSize(infoTextSize);
        smallPaint.setColor(infoColor);
        fontMetrics = smallPaint.getFontMetricsInt();
        // Centres the refresh icon within the info font's full top-to-bottom height, measured from
        // the top of the date line.
        refreshY = dateBaseline + (fontMetrics.bottom - fontMetrics.top - refreshIcon.getHeight()) / 2;
        // dateRect spans from the top of the date line down by the ascent-to-descent height; only
        // then is dateBaseline moved down by the ascent to become the text baseline.
        dateRect.set(0, dateBaseline, (int) smallPaint.measureText(dateText), dateBaseline - fontMetrics.ascent + fontMetrics.descent);
        dateBaseline -= fontMetrics.ascent;
        canvas.drawText(dateText, 0, dateBaseline, smallPaint);

        // 绘制城市
        if (!TextUtils.isEmpty(cityName)) {
            // The city starts right after the date text plus dateCityGap and shares the date
            // baseline.
            cityX = dateCityGap + (int) smallPaint.measureText(dateText);
            canvas.drawText(cityName, cityX, dateBaseline, smallPaint);
        }
        if (showRefresh) {
            refreshX = cityIconGap + (int) smallPaint.measureText(cityName) + cityX;
            canvas.drawBitmap(refreshIcon, refreshX, refreshY, bitmapPaint);
            // loadRect starts at the end of the city text, so the gap before the icon is also
            // tappable.
            loadRect.set((int) smallPaint.measureText(cityName) + cityX, refreshY, refreshX + refreshIcon.getWidth(), refreshY + refreshIcon.getHeight());
        }

        // 绘制天气和温度
        smallPaint.setColor(tempColor);
        smallPaint.setTextSize(tempTextSize);
        temperatureWidth = (int) smallPaint.measureText(temperatureText);
        // If the icon column is wider than the text, the temperature is placed relative to the
        // right-aligned icon column; otherwise it is flush with the right edge.
        if (stateIconSize > temperatureWidth) {
            temperatureX = LogUtil.computeCenter(stateIconSize, temperatureWidth, 2, getMeasuredWidth() - stateIconSize);
        } else {
            temperatureX = getMeasuredWidth() - temperatureWidth;
        }
        smallPaint.getTextBounds(temperatureText, 0, temperatureText.length(), textBounds);
        canvas.drawText(temperatureText, temperatureX, dateBaseline, smallPaint);

        // The icon is right-aligned and, when the reserved column is wider than the bitmap,
        // centred inside that column.
        if (stateIcon != null && !stateIcon.isRecycled()) {
            if (stateIconSize > stateIcon.getWidth()) {
                stateX = getMeasuredWidth() - stateIconSize + (stateIconSize - stateIcon.getWidth()) / 2;
            } else {
                stateX = getMeasuredWidth() - stateIcon.getWidth();
            }
            canvas.drawBitmap(stateIcon, stateX, stateY, bitmapPaint);
        }
    }

    /**
     * Icon position computed in onDraw; stateY is updated only while a usable icon exists.
     */
    private int stateX;
    private int stateY;

    /**
     * Reloads every size from resources on each pass so an earlier scale-down does not compound
     * across measurements.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        timeTextSize = getResources().getDimensionPixelSize(R.dimen.weather_time_text_size);
        ampmTextSize = getResources().getDimensionPixelSize(R.dimen.weather_ampm_text_size);
        infoTextSize = getResources().getDimensionPixelSize(R.dimen.weather_info_text_size);
        tempTextSize = getResources().getDimensionPixelSize(R.dimen.weather_temp_text_size);
        timeInfoGap = getResources().getDimensionPixelSize(R.dimen.weather_time_info_gap);
        stateIconSize = getResources().getDimensionPixelSize(R.dimen.weather_state_icon_size);
        if (stateIcon != null && !stateIcon.isRecycled() && stateIconSize < stateIcon.getWidth()) {
            stateIconSize = stateIcon.getWidth();
        }
        timePaint.setTextSize(timeTextSize);
        timePaint.getTextBounds(timeText, 0, timeText.length(), textBounds);
        // Content height is the time glyph block plus its descent, the gap, and one info line from
        // ascent to descent.
        contentHeight = textBounds.height() + textBounds.bottom + timeInfoGap;
        smallPaint.setTextSize(infoTextSize);
        fontMetrics = smallPaint.getFontMetricsInt();
        contentHeight += fontMetrics.descent - fontMetrics.ascent;
        // Extra height centres the content: a 200px view with 150px of content gives topOffset 25.
        if (getMeasuredHeight() > contentHeight) {
            topOffset = (getMeasuredHeight() - contentHeight) / 2;
            viewRect.set(0, topOffset, getMeasuredWidth(), topOffset + contentHeight);
        } else {
            // Shrink sizes so the content fits the available height
            float scale = 1f * getMeasuredHeight() / contentHeight;
            topOffset = 0;
            timeTextSize *= scale;
            ampmTextSize *= scale;
            infoTextSize *= scale;
            tempTextSize *= scale;
            stateIconSize *= scale;
            timeInfoGap *= scale;
            timePaint.setTextSize(timeTextSize);
            // With the content scaled down, the tappable view area is the whole view.
            viewRect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    @Override
    public void onPosThemeChange() {
        invalidate();
    }

    @Override
    @SuppressLint("WrongThread")
    public void onPreThemeChange() {
        timeColor = getThemeColor(4);
        infoColor = getThemeColor(1);
        getThemeColor(2);
        tempColor = getThemeColor(3);
        Typeface typeface = XThemeAgent.getInstance().getTypefaceByFlag(137);
        if (typeface != null) timeTypeface = typeface;
        if (timeTypeface == null) timeTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        smallPaint.setTypeface(timeTypeface);
        typeface = XThemeAgent.getInstance().getTypefaceByFlag(144);
        if (typeface != null) infoTypeface = typeface;
        if (infoTypeface == null) infoTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        timePaint.setTypeface(infoTypeface);

        timePaint.setColor(timeColor);

        stateIcon = WeatherApi.getWeatherIcon(context, weatherCode);
        if (stateIconSize < stateIcon.getWidth()) {
            stateIconSize = stateIcon.getWidth();
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        LauncherLog.info("WeatherWidgetView--onRestoreInstanceState--");
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            cityName = bundle.getString("city_name");
            cityCode = bundle.getString("city_code");
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);

        if (!TextUtils.isEmpty(cityName)) {
            invalidate();
        }
        if (!TextUtils.isEmpty(cityCode)) {
            WeatherApi.requestWeather(cityCode, this, new StringBuilder().append(widgetKey).toString());
        } else {
            getWeatherLocation();
        }
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state with the city name and code so a recreated view can show the
        // city and refetch its weather.
        LauncherLog.info("WeatherWidgetView--onSaveInstanceState--");
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putString("city_name", cityName);
        bundle.putString("city_code", cityCode);
        return bundle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // ACTION_MOVE and other actions fall through to the default case, so only down, up and
        // cancel change the press flags.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The checks run in priority order; viewRect covers the whole content, so it is
                // tested last and catches taps outside the smaller regions.
                if (isTimeRect(x, y)) {
                    timePressed = true;
                } else if (isDateRect(x, y)) {
                    datePressed = true;
                } else if (isLoadRect(x, y)) {
                    loadPressed = true;
                } else if (isViewRect(x, y)) {
                    viewPressed = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                timePressed = false;
                datePressed = false;
                loadPressed = false;
                viewPressed = false;
                break;
            case MotionEvent.ACTION_UP:
                // In workspace edit mode a tap is only logged, so dragging the widget does not
                // launch anything.
                if (workspace != null && workspace.isInEditingMode()) {
                    LauncherLog.info("WeatherWidgetView discard click in edit mode");
                } else {
                    if (timePressed) {
                        if (isTimeRect(x, y)) {
                            launchClockApp(this);
                        }
                    } else if (datePressed) {
                        if (isDateRect(x, y)) {
                            launchClockApp(this);
                        }
                    } else if (loadPressed) {
                        // The retry fires only with a known city code; offline it shows a toast
                        // instead.
                        if (isLoadRect(x, y)) {
                            if(NetworkUtil.isNetworkConnected(context)) {
                                if (!TextUtils.isEmpty(cityCode)) {
                                    loading = true;
                                    WeatherApi.requestWeather(cityCode, WeatherWidgetView.this,
                                            new StringBuilder().append(widgetKey).toString());
                                }
                            } else {
                                ToastUtil.showToast(context, R.string.text_no_network);
                            }
                        }
                    } else if (viewPressed) {
                        if (isViewRect(x, y)) {

                            Intent intent=new Intent(context,CitySelectActivity.class);
                            intent.putExtra("widgetKey",widgetKey);
                            context.startActivity(intent);

                        }
                    }
                }
                // Flags are cleared after every release, whether or not an action ran, so the next
                // gesture starts fresh.
                timePressed = false;
                datePressed = false;
                loadPressed = false;
                viewPressed = false;
                break;
            default:
                break;
        }
        // Returning true keeps the view receiving the rest of each gesture, which the ACTION_UP
        // checks depend on.
        return true;
    }
}
