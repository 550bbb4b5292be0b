/*
 * Translates an integer weather condition code into drawable resource ids: one method gives a full
 * background and the other a small icon, both keyed on the same set of codes. One shared instance
 * is created lazily through the nested holder class. It holds no state, so calls can come in any
 * order. Both methods treat null and any code without a case as unknown. For the clear-sky codes,
 * both ask DeviceUtil.isOnNight at call time, so the same code can give different ids at different
 * times.
 */
package com.bravotix.zeroscreen.main;

import com.bravotix.zeroscreen.util.DeviceUtil;

import app.res.DrawableIds;

public class WeatherIconManager {

    private WeatherIconManager() {

    }

    /**
     * The JVM initialises this holder, and so builds the instance, only on the first getInstance
     * call, and class initialisation happens once, so only one instance is ever made.
     */
    private static class SingletonInstance {
        private static final WeatherIconManager instance = new WeatherIconManager();
    }

    public static WeatherIconManager getInstance() {
        return WeatherIconManager.SingletonInstance.instance;
    }


    /**
     * The groups here often differ from getWeatherIcon. For example, 8 and 10 give the rainy
     * background here but the freezing-rain icon there, and 36 joins the day/night switch here
     * while getting a fixed hot icon there.
     */
    public int getWeatherBackground(Integer i){
        // A null code falls back to the cloudy background, not the none background that unmatched
        // codes get.
        if(i == null){
            return DrawableIds.ic_bg_weather_cloudy;
        }
        switch (i){
            case 0:
                return DrawableIds.ic_bg_weather_sandstorm;
            case 1://风
            case 2://风
                return DrawableIds.ic_bg_weather_windy;
            case 3: //雷阵雨
            case 4: //雷阵雨
            case 37: //雷阵雨
            case 38: //雷阵雨
            case 43: //雷阵雨
            case 46: //雷阵雨
            case 47: //雷阵雨
                return DrawableIds.ic_bg_weather_thunderstorms;
            case 5: //雨夹雪
            case 7: //雨夹雪
                return DrawableIds.ic_bg_weather_snow;
            case 6: //雨夹雪
            case 18://雨夹雪
            case 35://雨夹雪
                return DrawableIds.ic_bg_weather_cloudy;
            case 9: //阵雨
            case 11://阵雨
            case 39://阵雨
            case 45://阵雨
                return DrawableIds.ic_bg_weather_rainy;
            case 8: //冻雨
            case 10://冻雨
                return DrawableIds.ic_bg_weather_rainy;
            case 12://雨
            case 40://雨
                return DrawableIds.ic_bg_weather_rainy;
            case 13: //雪
            case 14: //雪
            case 16: //雪
            case 41: //雪
            case 42: //雪
                return DrawableIds.ic_bg_weather_snow;
            case 15: //雪
            case 25: //雪
                return DrawableIds.ic_bg_weather_snow;
            case 17://雹
                return DrawableIds.ic_bg_weather_none;
            case 19://雾
            case 20://雾
            case 21://雾
            case 22://雾
                return DrawableIds.ic_bg_weather_cloudy;
            case 23://风
            case 24://风
                return DrawableIds.ic_bg_weather_wind;
            case 26://阴雨
            case 29://阴雨
            case 30://阴雨
                return DrawableIds.ic_bg_weather_cloudy;
            case 27://阴/多云
            case 28://阴/多云
                return DrawableIds.ic_bg_weather_cloudy;
            case 31://夜间-晴
            case 32://夜间-晴
            case 33://夜间-晴
            case 34://夜间-晴
            case 36://热
                // Day or night is checked on every call, so the same code returns a different
                // background once the device's night state changes.
                if(DeviceUtil.isOnNight()){
                    return DrawableIds.ic_bg_weather_sunnynight;//夜间背景样式
                } else {
                    return DrawableIds.ic_bg_weather_sunny;//白天-晴朗背景
                }
            case 44://未知
                return DrawableIds.ic_bg_weather_none;
            // Any code without a case, such as a negative value or anything above 47, gets the
            // none background.
            default:
                return DrawableIds.ic_bg_weather_none;
        }
    }

    /**
     * Uses the same code groups as getWeatherBackground but with finer icons, for example 15 and
     * 25 give the ice icon while their background is snow.
     */
    public int getWeatherIcon(Integer i){
        // Null, 44 and any unmatched code all give the same unknown icon.
        if(i == null){
            return DrawableIds.ic_wth_unkonw;
        }
        switch (i){
            case 0:
                return DrawableIds.ic_wth_tornado;
            case 1://风
            case 2://风
                return DrawableIds.ic_wth_hurricane;
            case 3: //雷阵雨
            case 4: //雷阵雨
            case 37://雷阵雨
            case 38://雷阵雨
            case 43://雷阵雨
            case 46://雷阵雨
            case 47://雷阵雨
                return DrawableIds.ic_wth_thunderstorms;
            case 5: //雨夹雪
            case 7: //雨夹雪
                return DrawableIds.ic_wth_rain_snow_maixed;
            case 6: //雨夹雪
            case 35: //雨夹雪
            case 18://雨夹雪
                return DrawableIds.ic_wth_sleet;
            case 8: //冻雨
            case 10://冻雨
                return DrawableIds.ic_wth_freezing_rain;
            case 39://阵雨
            case 9: //阵雨
            case 11://阵雨
            case 45://阵雨
                return DrawableIds.ic_wth_shower;
            case 40://雨
            case 12://雨
                return DrawableIds.ic_wth_rainy;
            case 41: //雪
            case 13: //雪
            case 14: //雪
            case 16: //雪
            case 42: //雪
                return DrawableIds.ic_wth_snow;
            case 25://雪
            case 15://雪
                return DrawableIds.ic_wth_ice;
            case 17://雹
                return DrawableIds.ic_wth_hail;
            case 19://雾
            case 20://雾
            case 21://雾
            case 22://雾
                return DrawableIds.ic_wth_fog;
            case 23://风
            case 24://风
                return DrawableIds.ic_wth_wind;
            case 26://阴
            case 29://阴
            case 30://阴
                return DrawableIds.ic_wth_cloud;
            case 27://阴/多云
            case 28://阴/多云
                return DrawableIds.ic_wth_cloudy;
            case 31://夜间-晴
            case 32://夜间-晴
            case 33://夜间-晴
            case 34://夜间-晴
                // Night gives the clear icon and day the sunny icon. Code 36 is outside this
                // branch, so it keeps the hot icon at any time.
                if(DeviceUtil.isOnNight()){
                    return DrawableIds.ic_wth_clear;
                } else {
                    return DrawableIds.ic_wth_sunny;
                }
            case 36://热
                return DrawableIds.ic_wth_hot;
            case 44:
                return DrawableIds.ic_wth_unkonw;
            default:
                return DrawableIds.ic_wth_unkonw;
        }
    }


}
