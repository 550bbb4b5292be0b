/*
 * Holds the shared values of the zero-screen feature: preference, intent and analytics keys, card
 * ids, package names, weather provider URIs, activity request and result codes, charsets, file
 * suffixes and font-size steps. Most members are static final, and their primitive and String
 * values are compile-time constants that the compiler copies into each class using them, so those
 * classes must be recompiled after a value changes. A few members are mutable statics with no
 * final modifier: the enable flags, the is...Show booleans and gameCardItemShows, one copy shared
 * by every class. The single method, getSmartCardsLocalPriority, turns card ids from the card-id
 * block into a default priority.
 */
package com.bravotix.zeroscreen.util;

import java.nio.charset.Charset;

public class Constants {

    // 1=精选推荐页，2=专题页，3=闪屏，4=主题推荐
    public static final String SOURCE_AHA_CARD = "launcher_feeds_h5";
    /**
     * These values overlap with the zero-screen and theme constants below: "1" is both FEEDS_TYPE
     * and ZS_RECOMMEND, "2" both SDK_TYPE and ZS_TOPIC, "3" both HTML_TYPE and THEME_SPLASH, so a
     * string value alone does not show which of these sets it belongs to.
     */
    public static final String FEEDS_TYPE = "1";
    public static final String SDK_TYPE = "2";
    public static final String HTML_TYPE = "3";
    public static final String THEME_SPLASH = "3";
    public static final String THEME_RECOMMEND = "4";
    public static final String ZS_RECOMMEND = "1";
    public static final String ZS_TOPIC = "2";
    public static final int TWC_VERSION = 3803;
    public static final String HANDLER_EXPLORER = "jumpToExplorer";
    public static final String HANDLER_DETAIL = "jumpNovelDetail";
    public static final String WEB_URL_TYPE = "mUrlType";
    public static final String NEED_BACK_HOME = "nbh";
    public static final String ZERO_SCREEN_GAME_CARD = "zero_screen_game_card";
    public static final String AUTHOR_FILE_PROVIDER = "com.transsion.xlauncher.library.itel.fileprovider";
    public static final String KEY_MUSLIM_CLOCK_DISPLAY = "display_musilin_alarm";
    /**
     * Pairs with MUSLIM_CLOCK_CLOSE = 0 near the end of the class, giving the two int states
     * stored under KEY_MUSLIM_CLOCK_DISPLAY.
     */
    public static final int MUSLIM_CLOCK_DISPLAY = 1;
    public static final String ONEKEY_CLEAN_FINISHED = "com.transsion.processmanager.ONEKEYCLEAN_FINISHED";
    //////////////////Zero Sreen//////////////////
    //卡片排列规则，可根据产品需求，自由调整
    public static final int CARD_ID_INVALID = 0;          //占位符
    /**
     * Content cards use 1000 to 1013 with 1012 left unused, the head and empty cards sit apart at
     * 1100 and 1101, and 0 marks an invalid slot; DEFAULT_CARD_CONFIG and
     * getSmartCardsLocalPriority are built from these numbers, so renumbering a card changes both.
     */
    public static final int CARD_ID_HEAD = 1100;          //头卡
    public static final int CARD_ID_SEARCH = 1000;        //搜索卡
    public static final int CARD_ID_HEALTH_STEP = 1001;   //健康步数卡片
    public static final int CARD_ID_PHONE_STATE = 1002;   //手机状态卡片
    public static final int CARD_ID_APP_USAGE = 1003;     //常用APP长按二级卡片
    public static final int CARD_ID_MUSIC = 1004;         //音乐卡片
    public static final int CARD_ID_WEATHER = 1005;       //天气卡片
    public static final int CARD_ID_CRICKET = 1006;       //板球卡片
    public static final int CARD_ID_RECENT_APP = 1007;    //最近使用卡片
    public static final int CARD_ID_RECOMMENDATION = 1008;//推荐卡片
    public static final int CARD_ID_PRAYER = 1009;        //祈祷卡片
    public static final int CARD_ID_EVENT = 1010;         //事件卡片
    public static final int CARD_ID_ASSISTANT = 1011;     //助手卡片
    public static final int CARD_ID_COMPETITION = 1013;    // 竞赛卡片
    public static final int CARD_ID_EMPTY = 1101;

    /**
     * Key strings: code looking a value up with a changed string will not find what was stored
     * under the old one.
     */
    public static final String CONFIG_CONFIG_RETRY_INTERVAL = "configRetryInterval";
    public static final String CONFIG_SUCC_TIME = "configSuccTime";
    public static final String CONFIG_REFRESH_TIME = "configRefreshTimeMin";
    public static final String CONFIG_CURRENT_PUSH_TIME = "configCurrentPushTime";
    /**
     * The version suffix is part of the key itself, so a key with a different suffix reads a
     * separate stored entry.
     */
    public static final String CONFIG_PUSH_ID= "configPushId_version01";
    public static final String CONFIG_INSIDER_VERSION = "configInsiderVersion_version01";

    /////////自我乘除  异常状态检测 如服务异常 、数据请求三次异常 屏蔽广告 有关属性存储////////
    public static final String CONFIG_ERROR_RQUEST_TIME = "configErrorRquestTime"; //数据请求异常三次
    public static final String CONFIG_SERVICE_ISERROR = "configServiceIsError"; //服务异常标识
    public static final String CONFIG_ERROR_REQUEST_ENABLE = "configErrorRequestEnable";
    public static final String CONFIG_INTERCEPT_PRE_LOAD = "configInterceptPreLoad";
    /////////自我乘除//////////////////////////////////

    public static final String USER_SELECT_LANGUAGE = "user_select_language";
    /**
     * The value is 30 * 1000 = 30000, so the unit is milliseconds.
     */
    public static final int END_REFRESH_TIME = 30 * 1000; //30s



    //*********** 默认大家center Card *************/
    public static final String DEFAULT_FIRST_PAGE = "defaultFirstPage";
    public static final String DEFAULT_PAGE_OFFSET = "defaultPageOffset";
    /**
     * Evaluates at compile time to "1010,1003": the event card id, a comma, then the app-usage
     * card id.
     */
    public static final String DEFAULT_CARD_CONFIG = Constants.CARD_ID_EVENT + "," + + Constants.CARD_ID_APP_USAGE;
    public static final String HEALTH_APP_PACKAGE = "com.transsion.health";
    public static final String HIOS_PACKAGE = "com.transsion.hilauncher";
    public static final String XOS_PACKAGE = "com.transsion.XOSLauncher";
    public static final String ITEL_PACKAGE = "com.transsion.itel.launcher";
    public static final String GOOGLE_PLAY = "com.android.vending";
    public static final String CHROME = "com.android.chrome";

    //*********** 默认大家center Card *************/

    public static final String WEATHER_NEW_PACKAGE = "com.rlk.weathers";
    /**
     * Each old weather member has a new counterpart that differs in its package or authority
     * prefix, covering package, permission and today and multi-day provider URIs.
     */
    public static final String WEATHER_OLD_PACKAGE = "com.transsion.weathers";
    public static final int WEATHER_NEW_PACKAGE_CODE = 2090;
    public static final int WEATHER_IDENTICAL_PACKAGE_CODE = 5311;
    public static final String WEATHER_PERMISSION_OLD_PACKAGE = "transsion.weather.permission.get.default.city.info";
    public static final String WEATHER_PERMISSION_NEW_PACKAGE = "rlk.weather.permission.get.default.city.info";
    public static final String WEATHER_PROVIDER_OLD_TODAY_URI = "content://com.transsion.provider.weatherinfo/todayinfo";
    public static final String WEATHER_PROVIDER_NEW_TODAY_URI = "content://com.rlk.provider.weatherinfo/todayinfo";
    public static final String WEATHER_PROVIDER_OLD_FIVE_DAYS_URI = "content://com.transsion.provider.weatherinfo/tendayinfo";
    public static final String WEATHER_PROVIDER_NEW_FIVE_DAYS_URI = "content://com.rlk.provider.weatherinfo/tendayinfo";

    public static final String ASSISTANT_PACKAGE = "com.transsion.telrinex.assistant";
    public static final String HEALTH_STEP_PACKAGE = "com.transsion.service.StepService";
    //*********** Intent *************/
    public static String  SOULDESC_INTENT_KEY = "souldesc_intent_key" ;


    //*********** Intent *************/
    public static final String ISSENDGAID = "1";
    public static final String ISNOTSENDGAID = "0";
    public static final String UNIT_TEMPERATURE = "\u00b0";
    /**
     * Evaluates to "--" followed by the degree sign from UNIT_TEMPERATURE.
     */
    public static final String EMPTY_TEMPERATURE ="--"+UNIT_TEMPERATURE;
    /**
     * The request codes in this class (100, 117, 1002, 1003, 2001, 2002, 2003) are distinct from
     * one another, so a result handler can tell them apart by value alone.
     */
    public static final int  DETAIL_REQUEST_CODE = 100;
    /**
     * Result codes 3001 and 3002 do not collide with any request code in this class.
     */
    public static final int  SMARTSETTING_MUSLIM_ENABLE_RESULT_CODE = 3001;
    public static final int  FINE_MORE_REQUEST_CODE = 1003;
    public static final int  MY_FOLLOW_REQUEST_CODE = 1002;


    public static final int  REQUEST_PERMISSION_REQUEST_CODE = 2001;
    public static final int  REQUEST_LOCATION_REQUEST_CODE = 2002;
    public static final String  REQUEST_SMARTSETTING_RESULT_NAME = "smart_switch_key";
    public static final int REQUEST_SMARTSETTING_REQUEST_CODE= 2003;
    public static final int SMARTSETTING_CLOSE_RESULT_CODE = 3002;
    public static final int REQUEST_PERMISSION_TIME = 2;
    public static final int REQUEST_PERMISSION_LOCATION_REQUEST_CODE = 117;
 //*********** Analysis key *************/
    public static final String ENTRANCE = "entrance";
    public static final String ATHENAPARAMSKEY = "athenaParamsKey";

    //*********** ev key ************//
    public static final String  FEEDS_ICON_NEWS = "Feeds_icon_News";
    public static final String  ZEROSCREEN = "ZeroScreen";

    // online config

    public static boolean FEEDS_ENABLE = true;
    public static final String NEWSDETAILSOURCE = "newsDetailSource";
    public static final String NEWS_CARD_DATA = "newsCardData";
    public static final String CLICK_VIDEO_DATA = "click_video_data";

    public static final String NEWS_NEWS_OPEN_MODEL = "newsOpenModel";
    public static final String HOT_NEWS_OPEN_MODEL = "hotNewsOpenModel";
    public static final String MELDINGCLOUD = "meldingCloud";
    public static final String BACK_SOURCE = "aha://main?tab=instant";

    //ts sdk key
    public static final String ZS_PRELOAD_NEWS_CONFIG = "zs_preload_news_config";

    public static final String DEEPLINK_EAGLEHEADLINE = "eagleee";
    public static final String DEEPLINK_MARKET = "market";
    public static final String DOWNLOAD_EAGLEHEADLINE_RUI = "https://play.google.com/store/apps/details?id=com.hatsune.eagleee";
    public static final String EAGLEEE_PKG = "com.hatsune.eagleee";
    public static final String EAGLE_WEB_HOME = "- Top News, Videos, GIFs & Fun http://news-home.example/";
    public static final String TRACK_URL = "https://track.news-report.example/report";

    /* 自我闯除下载 key */
    public static final String JS_DISK_CACHE_DIR = "js_disk_cache";

    /**
     * Ends with a slash, so a bare font file name can be appended directly.
     */
    public static final String SYSTEM_FONTS_PATH = "/system/fonts/";
    public static final String KEY_USER_SWITCH_COUNTRY = "key_user_switch_country";

    public static final int NEWS_REQUEST_COUNT = 15;
    public static final String KEY_NEWS_REQUESTID = "key_news_requestid";
    public static final String KEY_NEWS_GROUPID = "key_news_groupid";
    public static final String LANGUAGE_LIST = "language_list";

    public static final String CONTENT_TYPE_NOVEL = "novel";
    public static final String NOVEL_KEY = "NOVEL_KEY_PLACEHOLDER";


    //********************** faq 相关 ************************//
    public static final String DT = "DT";
    public static final String LAUNCHERNEWS = "LauncherNews";
    public static final String SDK_VSKIT_NAME = "Vskit";
    public static final String ZEROSCREEN_NEWS = "ZeroScreen_News";
    /**
     * Starts with a slash; appending it to a base that already ends with one yields a doubled
     * slash.
     */
    public static final String ORIGINAL = "/original";


    //********************** faq 相关 ************************//

    //********************** BOOMPLAY ************************//
    public static final String BOOMPLAY_PACKAGE = "com.afmobi.boomplayer";

    public static final String APPNEXT  = "AppNext";
    public static final String TABOOLA  = "Taboola";
    public static final String CLEARPIER  = "Clearpier";
    public static final String YEAHMOBI  = "Yeahmobi";
    public static final String MAXSTRING = "MaxString";
    public static final String ROZBUZZ = "RozBuzz";
    public static final String CAPING = "Caping";
    public static final String ARYNEWS = "AryNews";
    public static final String GEONEWS = "Geonews";
    public static final String SCOOPER = "Scooper";
    public static final String MICROSOFTNEWS = "MicrosoftNews";
    public static final String MOBITECH = "Mobitech";
    public static final String DAILYHUNT = "Dailyhunt";
    public static final String TWITTER = "Twitter";
    public static final String MICROSOFT = "Microsoft";
    public static final String LESITEINFO = "Lesiteinfo";
    public static final String PALMSTORE = "PalmStore";
    /**
     * Upper-case spelling of a name also held in mixed case above; String.equals tells the two
     * apart while equalsIgnoreCase does not.
     */
    public static final String TABOOLA_UP = "TABOOLA";
    public static final String GAME = "Game";
    /////////////////////////////////////////////////////

    /**
     * color
     */
    public static final int INBOUNDTYPE_ALL = 0;
    /**
     * Two int states, 0 for all and 1 for half.
     */
    public static final int INBOUNDTYPE_HALF = 1;

    /**********************Webview sync*******************************/

    public static final String INSTANT_VIEW_SYNC_TYPE = "instant_view_sync_type";
    public static final String TAB_ID = "tab_id";
    public static final String HOME = "/home";

    /**********************Webview sync*******************************/


    /**
     *
     * SCENE
     */
    public static final String FIRST_ENTER_ZEROSCREEN = "firstEnterZeroScreen";

    public static final String NEWS_REFRESH_TIME_CONFIG = "newsRefreshTimeConfig";
    public static final String NEWS_REQUEST_SUCC_TIME = "newsRequestSuccessTime";
    public static final String NEWS_REFRESH_TIME = "newsRefreshTime";

    public static final String NEWS_TS_SOURCE = "newsTsSource";
    public static final String NEWS_DETAILS_FONT_SIZE = "news_details_font_size";
    public static final String TR_NEWS_READY_VALUE = "trNewsReadyValue";

    //********************* firebase config ******************//
    public static final String NEWS_TS_ONLINE_CONFIG = "newsTsOnlineConfig_version01";
    public static final String FIREBASE_SMART_CONFIG_KEY = "firebase_smart_config";

    /********************* smart scene ****************************/
    /**
     * boomplay card 相关
     */
    public static final String SMART_SCENE_BOOMPLAY_CHANGE = "smart_scene_boomplay_change";
    private static final String SMART_SCENE_BOOMPLAY_PIN = "smart_scene_boomplay_pin";
    private static final String SMART_SCENE_BOOMPLAY_IGNORE_DAY = "smart_scene_boomplay_ignore_day";
    private static final String SMART_SCENE_BOOMPLAY_IGNORE = "smart_scene_boomplay_ignore";

    /**
     * Not final and with no initializer, so it starts as false.
     */
    public static boolean BOOMPLAYENABLE;

    // 添加board card 判断
    public static boolean isPhonestateShow;
    /**
     * Each of these flags starts as false and is shared by every class, so one writer's change is
     * seen by all readers.
     */
    public static boolean isWeatherShow;
    public static boolean isFootBallShow;
    public static boolean isPhoneMasterShow;
    public static boolean isAPPusageShow;
    public static boolean isCricketShow;
    public static boolean isBoomplayShow;
    public static boolean isRecentShow;
    public static boolean isPrayerShow;
    public static boolean isSentenceShow;
    public static boolean isCalendarShow;
    public static boolean isRecommendShow;
    public static boolean isTitleShow;
    public static boolean isGameCardShow;
    public static boolean isHealthShow;
    public static boolean isXShareCardShow;
    /**
     * Six entries, all false at start; valid indexes are 0 to 5, and index 6 or beyond throws
     * ArrayIndexOutOfBoundsException.
     */
    public static boolean[] gameCardItemShows = new boolean[6];

    /**
     * 卡片本地默认优先级，未知卡片返回 0.
     */
    public static int getSmartCardsLocalPriority(int cardId){
        int localPriority = 0;
        switch (cardId){
            case CARD_ID_APP_USAGE:
                localPriority = 1;
                break;
            case CARD_ID_EVENT:
                localPriority = 3;
                break;
            case CARD_ID_PRAYER:
                localPriority = 2;
                break;
            case CARD_ID_CRICKET:
                localPriority = 4;
                break;
            case CARD_ID_COMPETITION:
                localPriority = 5;
                break;
            case CARD_ID_MUSIC:
                localPriority = 6;
                break;
            default:
                localPriority = 0;
                break;
        }
        return localPriority;
    }

    public static final int MUSLIM_CLOCK_CLOSE = 0;

    /**
     * 常用字符集.
     */
    public static final Charset US_ASCII = Charset.forName("US-ASCII");
    /**
     * US-ASCII and UTF-8 are charsets every Java platform must support, so these forName calls do
     * not fail during class initialization.
     */
    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Interface fields are implicitly public static final; each suffix keeps its leading dot and
     * is lower case, so String.endsWith matches only names with that exact case and dot.
     */
    public interface Suffix {
        String JPG = ".jpg";
        String JPEG = ".jpeg";
        String PNG = ".png";
        String WEBP = ".webp";
        String BMP = ".bmp";
        String GIF = ".gif";
        String CSS = ".css";
        String TTF = ".ttf";
        String JS = ".js";
    }

    /**
     * The sizes are spaced by 20 on each side of NORMAL_SIZE: 60, 80, 100, 120 and 140.
     */
    public interface FontSize {
        /**
         * 默认字体.
         */
        int NORMAL_SIZE = 100;
        /**
         * 小字体.
         */
        int SMALL_SIZE = 60;
        /**
         * 中等字体.
         */
        int MEDIUM_SIZE = 80;
        /**
         * 大字体.
         */
        int LARGER_SIZE = 120;
        /**
         * 超大字体.
         */
        int LARGEST_SIZE = 140;
    }
}
