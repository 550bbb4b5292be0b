/*
 * Turns a numeric weather condition code into a bitmap for the weather widget. toIconCategory
 * folds the condition codes into categories 0 to 17. getWeatherIcon maps each category to a theme
 * item id and a bundled drawable, and uses isNightTime to pick a night variant for three of the
 * categories. The theme agent is asked for the icon first, and the bundled drawable is decoded
 * only when the agent returns none.
 */
package com.android.launcher3.weather.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.uiengine.theme.plugin.XThemeAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WeatherIconMapper {

    /**
     * Groups condition codes that share an icon into one category, and any code not listed falls
     * through to 0, the unknown category. Example: 1 and 33 both give 1, 29 gives 14, 44 gives 10,
     * and 9 or 10 give 0.
     */
    private static int toIconCategory(int code) {
        switch (code) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 33:
            case 34:
            case 35:
            case 36:
                return 1;
            case 29:
                return 14;
            case 5:
            case 37:
                return 2;
            case 6:
            case 38:
                return 3;
            case 7:
            case 8:
                return 4;
            case 11:
                return 5;
            case 12:
            case 13:
            case 14:
            case 39:
            case 40:
                return 6;
            case 15:
            case 16:
            case 17:
            case 41:
            case 42:
                return 7;
            case 18:
                return 8;
            case 19:
            case 20:
            case 21:
            case 43:
                return 9;
            case 22:
            case 23:
            case 44:
                return 10;
            case 24:
                return 11;
            case 25:
                return 12;
            case 26:
                return 13;
            case 30:
                return 15;
            case 31:
                return 16;
            case 32:
                return 17;
        }
        return 0;
    }

    /**
     * The icon for categories 1, 3 and 6 depends on the hour when the call is made, so the same
     * code can give a different bitmap later in the day. context is only used for its resources
     * when decoding a bundled drawable.
     */
    public static Bitmap getWeatherIcon(Context context, int code) {
        Bitmap bitmap = null;
        final int iconCategory = toIconCategory(code);

        // Starts as the unknown icon, which case 0 also selects explicitly along with item 102.
        int iconId = R.drawable.ic_widget_unknow;
        int itemId = -1;

        switch (iconCategory) {
            case 0:
                iconId = R.drawable.ic_widget_unknow;
                itemId = 102;
                break;
            case 1: // Sunny
                // Example: code 33 lands in this case; at 20:00 it picks the moon icon with item
                // 146, and at 10:00 the sunny icon with item 103.
                if (isNightTime()) {
                    iconId = R.drawable.ic_widget_moon;
                    itemId = 146;
                } else {
                    iconId = R.drawable.ic_widget_sunny;
                    itemId = 103;
                }
                break;
            case 2: // Hazy
                iconId = R.drawable.ic_widget_hazy;
                itemId = 104;
                break;
            case 3: // Cloudy
                if (isNightTime()) {
                    iconId = R.drawable.ic_widget_cloudy_moon;
                    itemId = 147;
                } else {
                    iconId = R.drawable.ic_widget_cloudy;
                    itemId = 105;
                }
                break;
            case 4: // Cloudy
                iconId = R.drawable.ic_widget_cloud;
                itemId = 112;
                break;
            case 5: // Fog
                iconId = R.drawable.ic_widget_fog;
                itemId = 113;
                break;
            case 6: // Showers
                if (isNightTime()) {
                    iconId = R.drawable.ic_widget_showers_moon;
                    itemId = 148;
                } else {
                    iconId = R.drawable.ic_widget_showers;
                    itemId = 114;
                }
                break;
            case 7: // Thunderstorms
                iconId = R.drawable.ic_widget_thunderstorms;
                itemId = 115;
                break;
            case 8: // Rainy
                iconId = R.drawable.ic_widget_rainy;
                itemId = 116;
                break;
            case 9: // Snow showers
                iconId = R.drawable.ic_widget_snow_showers;
                itemId = 117;
                break;
            case 10: // Snow
                iconId = R.drawable.ic_widget_snow;
                itemId = 118;
                break;
            case 11: // Ice
                iconId = R.drawable.ic_widget_ice;
                itemId = 119;
                break;
            case 12: // Sleet
                iconId = R.drawable.ic_widget_sleet;
                itemId = 120;
                break;
            case 13: // Freezing Rain
                iconId = R.drawable.ic_widget_freezing_rain;
                itemId = 121;
                break;
            case 14: // Rain snow mixed
                iconId = R.drawable.ic_widget_rain_snow_maixed;
                itemId = 128;
                break;
            case 15: // hot
                iconId = R.drawable.weather_hot_dark;
                itemId = 129;
                break;
            case 16: // cold
                iconId = R.drawable.weather_cold_dark;
                itemId = 130;
                break;
            case 17: // Windy
                iconId = R.drawable.ic_widget_wind;
                itemId = 131;
                break;
        }

        // The item id is passed to the theme agent as a flag; when that returns no bitmap, the
        // bundled drawable for iconId is decoded instead.
        if (itemId != -1) {
            bitmap = XThemeAgent.getInstance().getIconByFlag(itemId);
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
            }
        } else {
            bitmap = BitmapFactory.decodeResource(context.getResources(), iconId);
        }
        return bitmap;
    }

    /**
     * Takes the current hour in the default time zone via the HH pattern, which yields 00 to 23.
     * Hours 0 to 5 and 18 to 23 count as night, so 05:59 is night, 06:00 is day, 17:59 is day and
     * 18:00 is night.
     */
    private static boolean isNightTime() {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH");
        String date = sDateFormat.format(new Date());
        int number = Integer.parseInt(date);
        LauncherLog.debug("IconMapUtils --number=" + number);
        if ((number >= 0 && number < 6) || (number >= 18 && number < 24)) {
            return true;
        } else {
            return false;
        }
    }
}
