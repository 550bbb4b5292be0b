/*
 * Holds mutable static defaults for search news: preference key names, a 30 s refresh interval in
 * milliseconds, the "-1" navigation id fallback NewsCache uses, and three open-model codes.
 */
package com.transsion.xlauncher.search.model;

import com.android.launcher3.Utilities;

public class SearchNewsConfig {
    public static boolean searchEnabled = false;
    public static String switchKey = "search_news_switch";
    public static String consoleKey = "search_news_console";
    public static String channelIdKey = "";
    public static String newsChannelId = "";
    public static int refreshInterval = 30 * 1000;
    public static String defaultNavId = "-1";
    public static String openModelNews = "1";
    public static String openModelDetail = "2";
    public static String openModelTopic = "3";

    static {
        boolean debug = Utilities.DEBUG;
    }
}
