/*
 * Turns a numeric weather condition code into an Android drawable resource id through two table
 * lookups. The static initializer fills one table that maps condition codes 0 to 47 to an internal
 * icon type. It fills four tables that map icon type to drawable: a day table and a night table
 * for each of the two variants chosen by the isLight flag. getWeatherIcon reads the code table
 * first; when DeviceUtil reports night it tries the night table, and otherwise, or when the night
 * table has no entry, it uses the day table. All state is static and filled once when the class
 * loads, before any call can read it.
 */
package com.bravotix.zeroscreen.util;

import android.util.SparseIntArray;

import com.transsion.itel.launcher.R;

/**
 * Maps weather codes to weather icon drawables.
 */
public class WeatherIconManager {

    /**
     * Private so the class is never instantiated; every member is static.
     */
    private WeatherIconManager() {
    }

    /** Icon types that weather codes are converted to */
    protected static final int WEATHER_ICON_NONE = -1;
    /**
     * Type values are keys into the drawable tables, not drawable ids; the numbering skips 5, 10,
     * 13 and 16, and no condition code maps to those.
     */
    protected static final int WEATHER_ICON_SUNNY = 1;
    protected static final int WEATHER_ICON_MOSTLY_CLOUDY = 2;
    protected static final int WEATHER_ICON_CLOUDY = 3;
    protected static final int WEATHER_ICON_FOGGY = 4;
    protected static final int WEATHER_ICON_THUNDERSTORMS = 6;
    protected static final int WEATHER_ICON_RAINY = 7;
    protected static final int WEATHER_ICON_SNOWY = 8;
    protected static final int WEATHER_ICON_ICE = 9;
    protected static final int WEATHER_ICON_FREEZING_RAIN = 11;
    protected static final int WEATHER_ICON_RAIN_AND_SNOW_MIXED = 12;
    protected static final int WEATHER_ICON_WINDY = 14;
    protected static final int WEATHER_ICON_TORNADO = 15;
    protected static final int WEATHER_ICON_HAIL = 17;
    protected static final int WEATHER_ICON_LIGHT_RAINY = 18;
    protected static final int WEATHER_ICON_RAINSTORM = 19;
    protected static final int WEATHER_ICON_SHOWERS_SNOWY = 20;
    protected static final int WEATHER_ICON_SNOWYSTORM = 21;
    protected static final int WEATHER_ICON_SAND_DUST = 22;
    protected static final int WEATHER_ICON_SQUALL = 23;
    protected static final int WEATHER_ICON_THUNDER_SNOWY = 24;

    /**
     * Maps condition code to icon type; several codes share one type, e.g. codes 0 to 3 all give
     * TORNADO, and 31, 32, 33 and 36 all give SUNNY.
     */
    protected static SparseIntArray weatherIconCodeMap = new SparseIntArray();
    /**
     * Day icons for the non-light variant, keyed by icon type; it has an entry for every type
     * constant, including NONE.
     */
    protected static SparseIntArray weatherIconMap = new SparseIntArray();
    /**
     * Day icons for the light variant; its entries match weatherIconMap one for one.
     */
    protected static SparseIntArray weatherIconLightMap = new SparseIntArray();
    /**
     * Night icons for the non-light variant; only SUNNY, CLOUDY and RAINY have entries, so every
     * other type falls back to its day icon.
     */
    protected static SparseIntArray weatherIconDarkMap = new SparseIntArray();
    /**
     * Night icons for the light variant, with the same three entries as weatherIconDarkMap.
     */
    protected static SparseIntArray weatherIconDarkLightMap = new SparseIntArray();

    static {
        // Codes 0 to 47 each get exactly one entry; only code 44 maps to WEATHER_ICON_NONE, which
        // getWeatherIcon treats like a null code.
        weatherIconCodeMap.put(0, WEATHER_ICON_TORNADO);
        weatherIconCodeMap.put(1, WEATHER_ICON_TORNADO);
        weatherIconCodeMap.put(2, WEATHER_ICON_TORNADO);
        weatherIconCodeMap.put(3, WEATHER_ICON_TORNADO);
        weatherIconCodeMap.put(4, WEATHER_ICON_THUNDERSTORMS);
        weatherIconCodeMap.put(5, WEATHER_ICON_RAIN_AND_SNOW_MIXED);
        weatherIconCodeMap.put(6, WEATHER_ICON_RAIN_AND_SNOW_MIXED);
        weatherIconCodeMap.put(7, WEATHER_ICON_RAIN_AND_SNOW_MIXED);
        weatherIconCodeMap.put(8, WEATHER_ICON_FREEZING_RAIN);
        weatherIconCodeMap.put(9, WEATHER_ICON_LIGHT_RAINY);
        weatherIconCodeMap.put(10, WEATHER_ICON_FREEZING_RAIN);
        weatherIconCodeMap.put(11, WEATHER_ICON_RAINSTORM);
        weatherIconCodeMap.put(12, WEATHER_ICON_RAINY);
        weatherIconCodeMap.put(13, WEATHER_ICON_SNOWY);
        weatherIconCodeMap.put(14, WEATHER_ICON_SHOWERS_SNOWY);
        weatherIconCodeMap.put(15, WEATHER_ICON_SNOWYSTORM);
        weatherIconCodeMap.put(16, WEATHER_ICON_SNOWY);
        weatherIconCodeMap.put(17, WEATHER_ICON_HAIL);
        weatherIconCodeMap.put(18, WEATHER_ICON_RAIN_AND_SNOW_MIXED);
        weatherIconCodeMap.put(19, WEATHER_ICON_SAND_DUST);
        weatherIconCodeMap.put(20, WEATHER_ICON_FOGGY);
        weatherIconCodeMap.put(21, WEATHER_ICON_FOGGY);
        weatherIconCodeMap.put(22, WEATHER_ICON_FOGGY);
        weatherIconCodeMap.put(23, WEATHER_ICON_WINDY);
        weatherIconCodeMap.put(24, WEATHER_ICON_WINDY);
        weatherIconCodeMap.put(25, WEATHER_ICON_ICE);
        weatherIconCodeMap.put(26, WEATHER_ICON_CLOUDY);
        weatherIconCodeMap.put(27, WEATHER_ICON_MOSTLY_CLOUDY);
        weatherIconCodeMap.put(28, WEATHER_ICON_MOSTLY_CLOUDY);
        weatherIconCodeMap.put(29, WEATHER_ICON_CLOUDY);
        weatherIconCodeMap.put(30, WEATHER_ICON_CLOUDY);
        weatherIconCodeMap.put(31, WEATHER_ICON_SUNNY);
        weatherIconCodeMap.put(32, WEATHER_ICON_SUNNY);
        weatherIconCodeMap.put(33, WEATHER_ICON_SUNNY);
        weatherIconCodeMap.put(34, WEATHER_ICON_CLOUDY);
        weatherIconCodeMap.put(35, WEATHER_ICON_FREEZING_RAIN);
        weatherIconCodeMap.put(36, WEATHER_ICON_SUNNY);
        weatherIconCodeMap.put(37, WEATHER_ICON_SQUALL);
        weatherIconCodeMap.put(38, WEATHER_ICON_SQUALL);
        weatherIconCodeMap.put(39, WEATHER_ICON_RAINSTORM);
        weatherIconCodeMap.put(40, WEATHER_ICON_RAINSTORM);
        weatherIconCodeMap.put(41, WEATHER_ICON_SHOWERS_SNOWY);
        weatherIconCodeMap.put(42, WEATHER_ICON_SNOWYSTORM);
        weatherIconCodeMap.put(43, WEATHER_ICON_SNOWYSTORM);
        weatherIconCodeMap.put(44, WEATHER_ICON_NONE);
        weatherIconCodeMap.put(45, WEATHER_ICON_RAINSTORM);
        weatherIconCodeMap.put(46, WEATHER_ICON_SHOWERS_SNOWY);
        weatherIconCodeMap.put(47, WEATHER_ICON_THUNDER_SNOWY);

        weatherIconMap.put(WEATHER_ICON_SUNNY, R.drawable.ic_wth_sunny);
        weatherIconMap.put(WEATHER_ICON_MOSTLY_CLOUDY, R.drawable.ic_wth_cloudy);
        weatherIconMap.put(WEATHER_ICON_CLOUDY, R.drawable.ic_wth_cloud);
        weatherIconMap.put(WEATHER_ICON_FOGGY, R.drawable.ic_wth_fog);
        weatherIconMap.put(WEATHER_ICON_THUNDERSTORMS, R.drawable.ic_wth_thunderstorms);
        weatherIconMap.put(WEATHER_ICON_RAINY, R.drawable.ic_wth_rainy);
        weatherIconMap.put(WEATHER_ICON_SNOWY, R.drawable.ic_wth_snow);
        weatherIconMap.put(WEATHER_ICON_ICE, R.drawable.ic_wth_ice);
        weatherIconMap.put(WEATHER_ICON_FREEZING_RAIN, R.drawable.ic_wth_freezing_rain);
        weatherIconMap.put(WEATHER_ICON_RAIN_AND_SNOW_MIXED, R.drawable.ic_wth_rain_snow_maixed);
        weatherIconMap.put(WEATHER_ICON_WINDY, R.drawable.ic_wth_wind);
        weatherIconMap.put(WEATHER_ICON_TORNADO, R.drawable.ic_wth_tornado);
        weatherIconMap.put(WEATHER_ICON_HAIL, R.drawable.ic_wth_hail);
        weatherIconMap.put(WEATHER_ICON_LIGHT_RAINY, R.drawable.ic_wth_light_rainy);
        weatherIconMap.put(WEATHER_ICON_RAINSTORM, R.drawable.ic_wth_rainstorm);
        weatherIconMap.put(WEATHER_ICON_SHOWERS_SNOWY, R.drawable.ic_wth_showers_snowy);
        weatherIconMap.put(WEATHER_ICON_SNOWYSTORM, R.drawable.ic_wth_snowystorm);
        weatherIconMap.put(WEATHER_ICON_SAND_DUST, R.drawable.ic_wth_sand_dust);
        weatherIconMap.put(WEATHER_ICON_SQUALL, R.drawable.ic_wth_squall);
        weatherIconMap.put(WEATHER_ICON_THUNDER_SNOWY, R.drawable.ic_wth_thunder_snowy);
        weatherIconMap.put(WEATHER_ICON_NONE, R.drawable.ic_wth_unkonw);

        // Code 32 therefore gives ic_wth_clear at night instead of ic_wth_sunny. Code 27
        // (MOSTLY_CLOUDY) has no entry here and keeps ic_wth_cloudy at night.
        weatherIconDarkMap.put(WEATHER_ICON_RAINY, R.drawable.ic_wth_rainy_night);
        weatherIconDarkMap.put(WEATHER_ICON_CLOUDY, R.drawable.ic_wth_cloudy_night);
        weatherIconDarkMap.put(WEATHER_ICON_SUNNY, R.drawable.ic_wth_clear);

        weatherIconLightMap.put(WEATHER_ICON_SUNNY, R.drawable.ic_wth_sunny);
        weatherIconLightMap.put(WEATHER_ICON_MOSTLY_CLOUDY, R.drawable.ic_wth_cloudy);
        weatherIconLightMap.put(WEATHER_ICON_CLOUDY, R.drawable.ic_wth_cloud);
        weatherIconLightMap.put(WEATHER_ICON_FOGGY, R.drawable.ic_wth_fog);
        weatherIconLightMap.put(WEATHER_ICON_THUNDERSTORMS, R.drawable.ic_wth_thunderstorms);
        weatherIconLightMap.put(WEATHER_ICON_RAINY, R.drawable.ic_wth_rainy);
        weatherIconLightMap.put(WEATHER_ICON_SNOWY, R.drawable.ic_wth_snow);
        weatherIconLightMap.put(WEATHER_ICON_ICE, R.drawable.ic_wth_ice);
        weatherIconLightMap.put(WEATHER_ICON_FREEZING_RAIN, R.drawable.ic_wth_freezing_rain);
        weatherIconLightMap.put(WEATHER_ICON_RAIN_AND_SNOW_MIXED, R.drawable.ic_wth_rain_snow_maixed);
        weatherIconLightMap.put(WEATHER_ICON_WINDY, R.drawable.ic_wth_wind);
        weatherIconLightMap.put(WEATHER_ICON_TORNADO, R.drawable.ic_wth_tornado);
        weatherIconLightMap.put(WEATHER_ICON_HAIL, R.drawable.ic_wth_hail);
        weatherIconLightMap.put(WEATHER_ICON_LIGHT_RAINY, R.drawable.ic_wth_light_rainy);
        weatherIconLightMap.put(WEATHER_ICON_RAINSTORM, R.drawable.ic_wth_rainstorm);
        weatherIconLightMap.put(WEATHER_ICON_SHOWERS_SNOWY, R.drawable.ic_wth_showers_snowy);
        weatherIconLightMap.put(WEATHER_ICON_SNOWYSTORM, R.drawable.ic_wth_snowystorm);
        weatherIconLightMap.put(WEATHER_ICON_SAND_DUST, R.drawable.ic_wth_sand_dust);
        weatherIconLightMap.put(WEATHER_ICON_SQUALL, R.drawable.ic_wth_squall);
        weatherIconLightMap.put(WEATHER_ICON_THUNDER_SNOWY, R.drawable.ic_wth_thunder_snowy);
        weatherIconLightMap.put(WEATHER_ICON_NONE, R.drawable.ic_wth_unkonw);

        weatherIconDarkLightMap.put(WEATHER_ICON_RAINY, R.drawable.ic_wth_rainy_night);
        weatherIconDarkLightMap.put(WEATHER_ICON_CLOUDY, R.drawable.ic_wth_cloudy_night);
        weatherIconDarkLightMap.put(WEATHER_ICON_SUNNY, R.drawable.ic_wth_clear);
    }


    /**
     * Picks the result in a fixed order: null check, code lookup, night table, then day table.
     * isLight selects the light table pair, and for a null or NONE code it selects the _light
     * unknown icon.
     */
    public static int getWeatherIcon(Integer weatherCode, boolean isLight) {
        // Must come before the lookup, because passing a null Integer to SparseIntArray.get
        // unboxes it and throws NullPointerException.
        if (weatherCode == null) {
            return isLight ? R.drawable.ic_wth_unkonw_light : R.drawable.ic_wth_unkonw;
        }

        // Unboxes weatherCode for the lookup; SparseIntArray.get returns 0 when the key is absent.
        int i = weatherIconCodeMap.get(weatherCode);
        // -1 is WEATHER_ICON_NONE, which the code table yields only for code 44; that case returns
        // the same unknown icon as a null code.
        if (i == -1) {
            return isLight ? R.drawable.ic_wth_unkonw_light : R.drawable.ic_wth_unkonw;
        } else {
            // Night state comes from DeviceUtil; by day both night tables are skipped entirely.
            if(DeviceUtil.isOnNight()==true) {
                // The -1 start value is overwritten in both branches below before it is read.
                int darkIcon =-1;
                if(isLight==true){
                    darkIcon=weatherIconDarkLightMap.get(i);
                } else {
                    darkIcon=weatherIconDarkMap.get(i);
                }
                // Night icons exist only for some weather types; fall back to the day icon otherwise
                if(darkIcon!=0){
                    return darkIcon;
                }

            }

            // Reached by day, and at night when the night table had no entry. For example, code 12
            // maps to RAINY, which gives ic_wth_rainy by day and ic_wth_rainy_night at night.
            if(isLight==true){
                int r=weatherIconLightMap.get(i);
                return r;
            }else{
                int r=weatherIconMap.get(i);
                return r;
            }
        }
    }

}
