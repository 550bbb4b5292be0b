/*
 * Defines integer keys for the themeable items of a plugin theme: calendar digits, clock and
 * camera backgrounds, cleaner colours, launcher icons, weather and search styling, wallpaper
 * modes, folder foregrounds and clean-widget metrics. The class has no state or methods, and
 * callers use these constants as lookup keys. No two flags share a value, so a new flag must take
 * a value that is not already used. Values are written in hex and are grouped by feature, not by
 * declaration order.
 */
package com.transsion.uiengine.theme.plugin;

/**
 * 插件主题标记
 */
public class XThemeFlag {

    /**
     * 日历 0---9
     */
    public static final int FLAG_CALENDAR_0 = 0x10;
    /**
     * The digit flags run in order, so the flag for digit d equals FLAG_CALENDAR_0 + d; for
     * example 0x10 + 7 gives 0x17, which is FLAG_CALENDAR_7.
     */
    public static final int FLAG_CALENDAR_1 = 0x11;
    public static final int FLAG_CALENDAR_2 = 0x12;
    public static final int FLAG_CALENDAR_3 = 0x13;
    public static final int FLAG_CALENDAR_4 = 0x14;
    public static final int FLAG_CALENDAR_5 = 0x15;
    public static final int FLAG_CALENDAR_6 = 0x16;
    public static final int FLAG_CALENDAR_7 = 0x17;
    public static final int FLAG_CALENDAR_8 = 0x18;
    public static final int FLAG_CALENDAR_9 = 0x19;

    /**
     * IN and OUT sit below 0x10, so they cannot collide with the digit range 0x10 to 0x19.
     */
    public static final int FLAG_CALENDAR_IN = 0x01;
    public static final int FLAG_CALENDAR_OUT = 0x02;

    /**
     * 相机、时钟
     */
    public static final int FLAG_CLOCK_BG = 0x30;
    /**
     * Clock and camera keys take 0x30 to 0x32, clear of the calendar and cleaner ranges on either
     * side.
     */
    public static final int FLAG_CAMERA_BG = 0x31;
    public static final int FLAG_CAMERA_ROTATE = 0x32;

    /**
     * 手机管家
     */
    public static final int FLAG_CLEANER_PROGRESS_COLOR = 0x40;
    public static final int FLAG_CLEANER_PROGRESS_BG_COLOR = 0x41;
    public static final int FLAG_CLEANER_PROGRESS_GAP_COLOR = 0x42;
    public static final int FLAG_CLEANER_TEXT_COLOR = 0x43;
    public static final int FLAG_CLEANER_PROGRESS_COLOR_START = 0x44;
    public static final int FLAG_CLEANER_PROGRESS_COLOR_END = 0x45;

    /**
     * HiOS
     */
    public static final int FLAG_HI_ALLAPPS_ICON = 0x50;
    public static final int FLAG_HI_ALLAPPS_ICON_PRESSED = 0x51;
    public static final int FLAG_HI_SWITCH_WP = 0x52;
    public static final int FLAG_HI_DYNAMIC_ICONS_WP = 0x53;
    public static final int FLAG_HI_CLEAN_ICON = 0x54;
    public static final int FLAG_HI_CLEAN_ICON_CENTER = 0x55;
    public static final int FLAG_HI_CLEAN_ICON2 = 0x56;
    public static final int FLAG_HI_CLEAN_PARTICLE_PIN = 0x57;
    /**
     * These literals are hex, so 0x59 is followed by 0x60, leaving 0x5A to 0x5F unassigned; 0x58
     * is unassigned as well. Pick a new value by checking which values are taken, not by counting
     * up.
     */
    public static final int FLAG_HI_CLEAN_ICON_BOTTOM = 0x59;
    public static final int FLAG_HI_CLEAN_ICON_MINOR_WARN_BOTTOM = 0x60;
    public static final int FLAG_HI_CLEAN_ICON_WARN_BOTTOM = 0x61;

    /**
     * 天气
     */
    public static final int FLAG_WEATHER_DATE_COLOR = 0x62;
    public static final int FLAG_WEATHER_CITY_COLOR = 0x63;
    public static final int FLAG_WEATHER_TEMP_COLOR = 0x64;
    public static final int FLAG_WEATHER_TIME_COLOR = 0x65;
    public static final int FLAG_WEATHER_ICON_NONE = 0x66;//no data
    public static final int FLAG_WEATHER_ICON_SUNNY = 0x67;//SUNNY
    public static final int FLAG_WEATHER_ICON_HAZY = 0x68;//HAZY
    public static final int FLAG_WEATHER_ICON_MOSTLY_CLOUDY = 0x69;//MOSTLY_CLOUDY
    public static final int FLAG_WEATHER_ICON_CLOUDY = 0x70;//CLOUDY
    public static final int FLAG_WEATHER_ICON_FOGGY = 0x71;//FOGGY
    public static final int FLAG_WEATHER_ICON_SHOWERS = 0x72;//SHOWERS
    public static final int FLAG_WEATHER_ICON_THUNDERSTORMS = 0x73;//THUNDERSTORMS
    public static final int FLAG_WEATHER_ICON_RAINY = 0x74;//RAINY
    public static final int FLAG_WEATHER_ICON_FLURRIES = 0x75;//FLURRIES
    /**
     * ICE is declared before SNOWY but has the larger value; each weather icon is identified by
     * its value, not by its position in the list.
     */
    public static final int FLAG_WEATHER_ICON_ICE = 0x77;//ICE
    public static final int FLAG_WEATHER_ICON_SNOWY = 0x76;//SNOWY
    public static final int FLAG_WEATHER_ICON_SLEET = 0x78;//SLEET
    public static final int FLAG_WEATHER_ICON_FREEZING_RAIN = 0x79;//FREEZING_RAIN
    public static final int FLAG_WEATHER_ICON_RAIN_AND_SNOW_MIXED = 0x80;//RAIN_AND_SNOW_MIXED
    public static final int FLAG_WEATHER_ICON_HOT = 0x81;//HOT
    public static final int FLAG_WEATHER_ICON_COLD = 0x82;//COLD
    public static final int FLAG_WEATHER_ICON_WINDY = 0x83;//WINDY

    /**
     * Search and weather keys interleave across 0x84 to 0x90, so the feature a value belongs to
     * follows from its name, not from its range.
     */
    public static final int FLAG_SEARCH_BG_COLOR = 0x85;
    public static final int FLAG_SEARCH_ICON_END = 0x86;
    public static final int FLAG_SEARCH_ICON_HOT = 0x87;
    public static final int FLAG_SEARCH_WORDS_COLOR=0x84;
    public static final int FLAG_WEATHER_FONT_STYLE=0x89;

    public static final int FLAG_SEARCH_FONT_STYLE=0x88;
    public static final int FLAG_WEATHER_ICON_SUNNY_MOON=0x92;//sunny_moon
    public static final int FLAG_WEATHER_ICON_MOSTLY_CLOUDY_MOON=0x93;//MOSTLY_CLOUDY_MOON
    public static final int FLAG_WEATHER_ICON_SHOWERS_MOON=0x94;//SHOWERS_MOON
    public static final int FLAG_WP_SWITCH_ICON=0x91;
    public static final int FLAG_WEATHER_TIME_FONT_STYLE=0x90;

    /**
     * The four wallpaper mode keys occupy the consecutive values 0x95 to 0x98.
     */
    public static final int FLAG_NORMAL_WALLPAPER = 0x95;
    public static final int FLAG_PM_WALLPAPER = 0x96;
    public static final int FLAG_NIGHT_WALLPAPER = 0x97;

    public static final int FLAG_AUTO_WALLPAPER = 0x98;
    public static final int FLAG_XOS_WP_SWITCH_ICON=0x99;
    /**
     * XuiEngine
     */
    public static final int FLAG_BIG_FOLDER_BOTTOM_FOREGROUND_FOUR_COL = 0x100;
    /**
     * The folder foregrounds come as a four-column pair (0x100, 0x101) and a five-column pair
     * (0x102, 0x103).
     */
    public static final int FLAG_BIG_FOLDER_MIDDLE_FOREGROUND_FOUR_COL = 0x101;

    public static final int FLAG_BIG_FOLDER_BOTTOM_FOREGROUND_FIVE_COL = 0x102;
    public static final int FLAG_BIG_FOLDER_MIDDLE_FOREGROUND_FIVE_COL = 0x103;

    public static final int FLAG_DIGITAL_CLOCK_TYPEFACE = 0x104;

    /**
     *主题插件清理卫士
     */
    public static final int FLAG_XOS_CLEAN_WIDGET_TYPEFACE = 0x105;
    public static final int FLAG_XOS_CLEAN_WIDGET_TEXT_SIZE = 0x106;
    public static final int FLAG_XOS_CLEAN_WIDGET_STROKE_WIDTH = 0x107;
    public static final int FLAG_XOS_CLEAN_WIDGET_INNER_RADIUS = 0x108;
    public static final int FLAG_XOS_CLEAN_WIDGET_UNIT_TEXT_SIZE = 0x109;
    /**
     * After 0x109 the next value used is hex 0x110, leaving 0x10A to 0x10F free.
     */
    public static final int FLAG_XOS_CLEAN_WIDGET_UNIT_STROKE_WIDTH = 0x110;
    public static final int FLAG_XOS_CLEAN_WIDGET_UNIT_PADDING = 0x111;



}
