/*
 * Loads a JSON news-source configuration, holds it in static state, and uses it both to build and
 * send news requests and to turn responses into ArticlesNewBean lists. init must run first on the
 * main thread: it stores the application context, a RequestMappingCenter and the error callback,
 * then parses the stored config into sNewsConfigBean. requestNews reads that bean, expands its
 * request, header and click templates through RequestMappingCenter, registers the caller's
 * callback under entrance plus navId, and hands the request to RequestNetUtil with mFeedsCallBack.
 * parseNews runs on a worker thread, maps a raw response through ResponseMappingCenter, stores
 * paging values that the next load-more request reads back, and keeps refresh histories of seen
 * articles. callbackData then delivers success or failure to the registered callback.
 */
package com.bravotix.zeroscreen.jsonMapping;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.WorkerThread;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bravotix.zeroscreen.adpter.NewsFlowAdapter;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.callback.CallBack;
import com.bravotix.zeroscreen.callback.IZeroScreenCallBack;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.feeds.newsMapping.GsonUtil;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.transsion.itel.launcher.R;

import app.launcher.util.AppHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻聚合中枢
 */
public class NewsAggregCenter {
    //更新频率
    public static final String NEWSREFRESHTIME = "newsRefreshTime";
    //过期失效
    public static final String EXPIRETIME = "expireTime";
    //数据来源
    public static final String REQUESTSOURCE = "requestSource";
    //请求类型GET or POST
    public static final String REQUESTTYPE = "requestType";
    //请求URL
    public static final String REQUESTURL = "requestUrl";
    //请求参数
    public static final String REQUESTSTR = "requestStr";
    //响应数据返回
    public static final String RESPONSESTR = "responseStr";
    /**
     * Key of the request header template; parseNewsConfig takes its value as text whether the
     * config holds it as a string or as a nested JSON object.
     */
    public static final String REQUESTHEADER = "requestHeader";
    //参数映射转换
    public static final String MAPPINGRULES = "mappingRules";
    //是否可用
    public static final String ENABLED = "enabled";
    //用户点击行为打开方式
    public static final String OPENMODE = "openMode";
    //点击新闻拼接参数
    public static final String REFERENCE = "reference";
    //定义首页起始页码
    public static final String DEFAULT_PAGE = "default_page";
    //内部下一页页码
    public static final String PAGEOFFSET = "pageOffset";
    //未配置时的错误信息
    public static final String ERROR_MSG = "noConfig";
    /**
     * Mapping rules parsed again on each requestNews call and passed to every template expansion
     * in that call; if the stored rules text is not valid JSON, the value from the previous call
     * stays in place (null on the first call).
     */
    private static JSONObject mappRules;

    //错误回调
    public static WeakReference<IZeroScreenCallBack> iNewsErrorCallBackWeakReference;

    /**
     * Next-page parameter string taken from a parsed item's nextPageUrl field; requestNews uses it
     * in place of the expanded request template for the next load-more request and then clears it,
     * so each value is used at most once.
     */
    private static String sNextPageUrl = "";
    /**
     * Holds the same nextPageUrl value as sNextPageUrl, but is read only by the signed GET branch
     * of requestNews, where it replaces the whole request URL rather than just the parameter part;
     * it is also cleared after one load-more use.
     */
    private static String sDailyhuntNextPageUrl = "";

    /**
     * Compared with the configured requestType using exact, case-sensitive equals; a type that
     * equals neither constant sends no request, and no callback is made for it.
     */
    public static String GET_REQUEST = "GET";
    public static String POST_REQUEST = "POST";

    /**
     * Created by init and used by requestNews for every template expansion; parseNews pushes the
     * last news id, before, since and return values back into it by posting to the main thread
     * rather than writing from the worker thread.
     */
    public static RequestMappingCenter sRequestMappingCenter;
    /**
     * Created lazily by the first parseNews call, with the application context taken from
     * AppHelper.
     */
    private static ResponseMappingCenter sResponseMappingCenter;
    /**
     * Application context stored by init; requestNews fails the caller with ERROR_MSG while it is
     * null, and NewsParseTask passes it to the analytics reports.
     */
    static Context sContext;

    //刷新次数
    private static int mRefreshCount;

    //加载更多次数
    private static int mUpLoadCount;

    /**
     * Active configuration; replaced only when parseNewsConfig reads a non-zero enabled flag. An
     * empty or disabled config leaves it unchanged, so a bean from an earlier enabled config stays
     * in use, and it stays null until one has been parsed.
     */
    public static NewsConfigBean sNewsConfigBean;

    /**
     * Callbacks keyed by entrance concatenated with navId, for example entrance "feed" and navId 2
     * give the key "feed2". A later request with the same key replaces the earlier callback, and
     * the weak reference lets a discarded caller be collected, after which results for that key
     * are dropped.
     */
    public static Map<String, WeakReference<CallBack>> mCallBacks = new HashMap<>();

    public static final int PRELOADFAILCOUNT = 5;
    /**
     * Count of consecutive empty results for request type 4; NewsParseTask increments it and
     * resets it to 0 on success, always on the main thread.
     */
    public static int failCount = 0;

    /**
     * Number of items in the last outer-page parse that were not already in mLastAllNewsSet,
     * counted by getNewNewsList before it adds any backfill.
     */
    public static int sNewNewsSize;
    //新增新闻条数阈值
    public static final int NEW_NEWS_NUMBER = 10;

    //上一次新闻数据
    public static final Set<ArticlesNewBean> mLastAllNewsSet = new LinkedHashSet<>();
    //最近一次刷新的新闻
    public static final Set<ArticlesNewBean> mLastOnceNewsSet = new LinkedHashSet<>();

    private static final int NEWS_ENABLE = 1;
    private static final int NEWS_DISABLE = 0;

    /**
     * Result handler passed to every network request that requestNews sends through
     * RequestNetUtil, for both GET and POST.
     */
    public static FeedsCallBack mFeedsCallBack = FeedsResponseDispatcher.INSTANCE;

    /**
     * @Description MainThread
     */
    @MainThread
    public static void init(Context context, IZeroScreenCallBack iZeroScreenCallBack) {
        // Any exception, including a JSONException from a malformed stored config, is logged and
        // swallowed, so init never throws; fields assigned before the failure stay set, and
        // sNewsConfigBean then keeps its previous value.
        try {
            iNewsErrorCallBackWeakReference = new WeakReference<>(iZeroScreenCallBack);
            // The application context is kept rather than the caller's context because it is held
            // in a static field for the life of the process.
            sContext = context.getApplicationContext();
            sRequestMappingCenter = new RequestMappingCenter(context);

            // The config last stored under newsTsOnlineConfig; the empty default leads
            // initNewOnlineConfig to its no-config branch unless a test source override in
            // preferences replaces it.
            String newsOnlineConfig = ZsSpUtil.getString("newsTsOnlineConfig", "");
            initNewOnlineConfig(newsOnlineConfig);
        } catch (Exception e) {
            MappingLog.e("NewsAggregCenter Exception is " + e);
        }
    }

    /**
     * Routes the raw config three ways after the test override is applied: any non-empty text
     * other than exactly "{}" is parsed, "{}" means no config so displayed news is cleared, and
     * empty text only marks the analytics user property. A parse error is thrown to the caller.
     */
    @MainThread
    public static void initNewOnlineConfig(String newsOnlineConfig) throws JSONException {
        MappingLog.d("newsOnlineConfig is " + newsOnlineConfig);
        // When a test source is set in preferences, the incoming config is discarded entirely and
        // a built-in one is used before any of the checks below.
        newsOnlineConfig = testModeConfig(newsOnlineConfig);
        // Only the exact two-character text "{}" counts as the clear signal; whitespace variants
        // such as "{ }" go to parseNewsConfig instead.
        if (!TextUtils.isEmpty(newsOnlineConfig) && !"{}".equals(newsOnlineConfig)) {
            parseNewsConfig(newsOnlineConfig);
        } else if ("{}".equals(newsOnlineConfig)) {
            clearNewsData();
            MappingLog.d("newsOnlineConfig pull is empty to clear data");
            ZSDataReportAnalytics.setUserProperty("TRZSContent", "null");
        } else {
            MappingLog.d("newsOnlineConfig pull is empty");
            ZSDataReportAnalytics.setUserProperty("TRZSContent", "null");
        }
    }

    /**
     * Returns the incoming config unchanged unless the zs_newsSource preference is non-empty and
     * passes one of the source-name checks, in which case a built-in config for that source
     * replaces it. The checks run in a fixed order and the first match wins, so the order of
     * branches decides which config is used when a value could pass more than one check.
     */
    private static String testModeConfig(String newsOnlineConfig){
        String remoteService = ZsSpUtil.getString("zs_newsSource", "");
        // The zs_country value is used only by the branch that delegates to TestNewsSourceBean.
        String region = ZsSpUtil.getString("zs_country", "");
        MappingLog.d("RequestProviderV1 " +
                "launcher test model zs_newsSource is open: " + remoteService);
        // With no test source set, every branch is skipped and the config passes through as given,
        // including null.
        if (!TextUtils.isEmpty(remoteService)) {
            if (Utils.isContainSource(remoteService, "Dailyhunt")) {
                // Each built-in config uses the same top-level keys that parseNewsConfig reads;
                // the keys inside responseStr, such as title, newsId and imageUrl, match the field
                // names parseNews switches on when building each article.
                newsOnlineConfig = "{\n  \"requestSource\": \"Dailyhunt\",\n  \"requestType\": \"GET\",\n  \"requestUrl\": \"https://feed.dailyhunt.in/api/v2/syndication/items?\",\n  \"requestStr\": \"partner=parameter_partner_end&langCode=parameter_language_end&cid=1&ts=parameter_currentTime_end&puid=parameter_androidId_end&pageSize=15\",\n  \"responseStr\": {\n    \"out_nextPageUrl\": \"data_obj->nextPageUrl_string\",\n    \"out_comscoreUrls\":\"track_obj->comscoreUrls_array\",\n    \"data\": \"data_obj->rows_array\",\n    \"title\": \"title_string\",\n    \"newsId\": \"id_string\",\n    \"source\": \"source_string\",\n    \"clickUrl\": \"deepLinkUrl_string\",\n    \"publishTime\": \"publishTime_long\",\n    \"imageUrl\": \"images_array\"\n  },\n  \"mappingRules\": {},\n\"enabled\":1,\n\"openMode\":2,\n\"requestHeader\":{}\n}";
            } else if (Utils.isContainSource(remoteService, "Mobitech")) {
                newsOnlineConfig = "{\n  \"requestSource\": \"Mobitech\",\n  \"requestType\": \"GET\",\n  \"requestUrl\": \"https://push.news-headlines.co/v1.1/YOUR_PARTNER_ID/document/get?\",\n  \"requestStr\": \"type=mix&user_id=parameter_verifyGaid_end&c=parameter_countryCode_end&locale=parameter_locale_end&is_device_low=true&limit=15&layout_type=0\",\n  \"responseStr\": {\n    \t\"data\": \"documents_array\",\n    \t\"title\": \"title_string\",\n    \t\"newsId\": \"id_string\",\n    \t\"source\": \"author_string\",\n    \t\"clickUrl\": \"clickUrl_string\",\n    \t\"publishTime\": \"publishedTime_string\",\n    \t\"promoted\": \"promoted_boolean\",\n    \t\"imageUrl\": \"thumbnails_array=url_string\",\n    \t\"width\":\"thumbnails_array=width_string\",\n   \t \"height\":\"thumbnails_array=height_string\"\n    },\n  \"mappingRules\": \"{}\",\n\"enabled\":1,\n\"openMode\":2,\n\"requestHeader\":{}\n}";
            } else if (Utils.isContainSource(remoteService, "RozBuzz")) {
                newsOnlineConfig = "{\n  \"requestSource\": \"RozBuzz\",\n  \"requestType\": \"GET\",\n  \"requestUrl\": \"http://api.chr.cyfeeds.com/content/\",\n  \"requestStr\": \"parameter_pullType_end?mos=1&mosv=parameter_osVersion_end&cid=1&appv=parameter_versionName_end&appid=parameter_packageName_end&size=15&brand=parameter_brand_end&pmod=parameter_model_end&did=parameter_androidId_end&net=parameter_connectionType_end&lang=parameter_language_end&uid=parameter_gaid_end\",\n  \"responseStr\": {\n    \"data\": \"data_array\",\n    \"title\": \"title_string\",\n    \"source\": \"author_obj->nickname_string\",\n    \"clickUrl\": \"url_string\",\n    \"publishTime\": \"publishTime_long\",\n    \"newsId\": \"id_string\",\n    \"imageUrl\": \"images_array=url_string\",\n    \"width\":\"images_array=width_int\",\n    \"height\":\"images_array=height_int\"\n  },\n  \"mappingRules\": {\n                \"language\": \"en=0//hi=1//mr=2//ta=3\",\n                \"pullType\": \"1=pulldown//2=pullup//0=autorefresh//3=autorefresh//4=autorefresh//default=autorefresh\",\n                \"connectionType\": \"1=-1//2=1//4=2//5=3//6=4\"\n        },\n\"enabled\":1,\n\"openMode\":2,\n\"requestHeader\":{\n                \"X-Ca-App-Key\": \"YOUR_APP_KEY\",\n                \"X-Ca-Request-Nonce\": \"parameter_requestId_end\",\n                \"X-Ca-Request-Time\": \"parameter_currentTime_end\"\n}\n}";
            } else if (Utils.isContainSource(remoteService, "MicrosoftNews")) {
                newsOnlineConfig = "{ requestSource='Microsoft',  requestType='GET', requestUrl='https://api.msn.com/news/feed?', requestStr='query=news,entertainment,weather,sports,money,lifestyle,health,travel,autos&market=groupStart_contryLang_parameter_mcc_end,parameter_language_end_groupEnd&$top=15&ocid=YOUR_OCID&apikey=YOUR_API_KEY&$select=sourceid,url,provider,title,images', responseStr='{\n    \t\"out_nextPageUrl\": \"value_array->nextPageUrl_string\",\n    \t\"data\": \"value_array->subCards_array\",\n    \t\"title\": \"title_string\",\n    \t\"source\": \"provider_obj->name_string\",\n    \t\"clickUrl\": \"url_string\",\n    \t\"imageUrl\": \"images_array=url_string\",\n    \t\"width\": \"images_array=width_int\",\n    \t\"height\": \"images_array=height_int\",\n    \t\"newsId\": \"id_string\"\n    }', mappingRules='{\n    \t\t\"group_contryLang\": \"302,en=en-ca//732,es=es-co//510,in=id-id//405,en=en-in//430,en=en-ae//238,da=da-dk//424,en=en-ae//315,en=en-us//404,hi=hi-in//430,ar=ar-ae//222,it=it-it//250,ru=ru-ru//312,en=en-us//202,el=el-gr//530,en=en-nz//425,iw=he-il//655,en=en-za//454,zh=zh-hk//716,es=es-pe//228,de=de-ch//230,cs=cs-cz//216,hu=hu-hu//440,ja=ja-jp//262,de=de-de//515,en=en-ph//302,fr=fr-ca//406,en=en-in//431,en=en-ae//466,zh=zh-tw//431,ar=ar-ae//405,hi=hi-in//228,fr=fr-ch//314,en=en-us//311,en=en-us//424,ar=ar-ae//505,en=en-au//420,ar=ar-sa//730,es=es-cl//244,fi=fi-fi//206,nl=nl-be//441,ja=ja-jp//734,es=es-ve//232,de=de-at//602,ar=ar-eg//425,he=he-il//406,hi=hi-in//520,th=th-th//206,fr=fr-be//452,vi=vi-vn//502,en=en-my//default=en-xl//310,en=en-us//525,en=en-sg//272,en=en-ie//268,pt=pt-pt//234,en=en-gb//450,ko=ko-kr//260,pl=pl-pl//724,pt=pt-br//240,sv=sv-se//404,en=en-in//334,es=es-mx//208,fr=fr-fr//316,en=en-us//722,es=es-ar//313,en=en-us//242,nb=nb-no//214,es=es-es//235,en=en-gb//286,tr=tr-tr//204,nl=nl-nl\"\n    \t}', openMode=3,  requestHeader='',  enabled=1}";
            } else if(Utils.isContainSource(remoteService, "Microsoft")) {
                newsOnlineConfig = "\n{\n\t\"requestSource\": \"Microsoft\",\n\t\"requestType\": \"GET\",\n\t\"requestUrl\": \"http://news.smartsearch.me/?\",\n\t\"requestStr\": \"api_key=YOUR_API_KEY&mkt=groupStart_contryLang_parameter_mcc_end,parameter_language_end_groupEnd&page=parameter_microsoftPage_end&limit=15&image_size=rectangle\",\n\t\"responseStr\": {\n\t\t\"data\": \"\",\n\t\t\"title\": \"title_string\",\n\t\t\"source\": \"provider_obj->name_string\",\n\t\t\"clickUrl\": \"url_string\",\n\t\t\"publishTime\": \"createdDateTime_string\",\n\t\t\"imageUrl\": \"image_obj->url_string\",\n   \t\t \"width\":\"image_obj->width_int\",\n    \t\t\"height\":\"image_obj->height_int\"\n\t},\n\t\"mappingRules\": {\n\t\t\"default_page\": 0,\n\t\t\"group_contryLang\": \"302,en=en-ca//732,es=es-co//510,in=id-id//405,en=en-in//430,en=en-ae//238,da=da-dk//424,en=en-ae//315,en=en-us//404,hi=hi-in//430,ar=ar-ae//222,it=it-it//250,ru=ru-ru//312,en=en-us//202,el=el-gr//530,en=en-nz//425,iw=he-il//655,en=en-za//454,zh=zh-hk//716,es=es-pe//228,de=de-ch//230,cs=cs-cz//216,hu=hu-hu//440,ja=ja-jp//262,de=de-de//515,en=en-ph//302,fr=fr-ca//406,en=en-in//431,en=en-ae//466,zh=zh-tw//431,ar=ar-ae//405,hi=hi-in//228,fr=fr-ch//314,en=en-us//311,en=en-us//424,ar=ar-ae//505,en=en-au//420,ar=ar-sa//730,es=es-cl//244,fi=fi-fi//206,nl=nl-be//441,ja=ja-jp//734,es=es-ve//232,de=de-at//602,ar=ar-eg//425,he=he-il//406,hi=hi-in//520,th=th-th//206,fr=fr-be//452,vi=vi-vn//502,en=en-my//default=en-xl//310,en=en-us//525,en=en-sg//272,en=en-ie//268,pt=pt-pt//234,en=en-gb//450,ko=ko-kr//260,pl=pl-pl//724,pt=pt-br//240,sv=sv-se//404,en=en-in//334,es=es-mx//208,fr=fr-fr//316,en=en-us//722,es=es-ar//313,en=en-us//242,nb=nb-no//214,es=es-es//235,en=en-gb//286,tr=tr-tr//204,nl=nl-nl\"\n\t},\n\"enabled\":1,\n\"openMode\":2,\n\"requestHeader\":{}\n}";
            } else if (Utils.isContainSource(remoteService, "MaxString")) {
                newsOnlineConfig = "{\n  \"requestSource\": \"MaxString\",\n  \"requestType\": \"GET\",\n  \"requestUrl\": \"http://api.maxstring.com/news/v1/sample/list?\",\n  \"requestStr\": \"packageName=parameter_packageName_end&key=YOUR_API_KEY&deviceId=parameter_androidId_end&lastNewsId=parameter_lastNewsId_end&language=parameter_language_end&mcc=parameter_mcc_end&contentStyleVersion=1.0.1&size=15&limit=15\",\n  \"responseStr\": {\n    \"data\": \"content_array\",\n    \"title\": \"title_string\",\n    \"source\": \"source_string\",\n    \"clickUrl\": \"url_string\",\n    \"newsId\": \"newsId_int\",\n    \"imageUrl\": \"urlToImage_string\"\n  },\n  \"mappingRules\": {},\n\"enabled\":1,\n\"openMode\":2,\n\"requestHeader\":{}\n}";
            } else if (Utils.isContainSource(remoteService, "Scooper")) {
                newsOnlineConfig = "{\n        \"requestSource\": \"Scooper\",\n        \"requestType\": \"POST\",\n        \"requestUrl\": \"https://i.scooper.news/feeds/api/list\",\n        \"requestStr\": \"{\\\"requestId\\\": \\\"parameter_requestId_end\\\",\\\"size\\\": 15,\\\"app\\\": {\\\"id\\\": \\\"parameter_packageName_end\\\",\\\"version\\\": \\\"v2.2.1.39\\\",\\\"name\\\": \\\"parameter_appName_end\\\",\\\"bundle\\\": \\\"parameter_packageName_end\\\"},\\\"device\\\": {\\\"ua\\\": \\\"parameter_userAgent_end\\\",\\\"geo\\\": {\\\"country\\\": \\\"parameter_countryCode_end\\\"},\\\"deviceType\\\": parameter_deviceType_end,\\\"make\\\": \\\"parameter_make_end\\\",\\\"model\\\": \\\"parameter_model_end\\\",\\\"os\\\": \\\"android\\\",\\\"osv\\\": \\\"parameter_osVersion_end\\\",\\\"hwv\\\": \\\"parameter_hardWareVersion_end\\\",\\\"h\\\": parameter_height_end,\\\"w\\\": parameter_width_end,\\\"ppi\\\": parameter_ppi_end,\\\"language\\\": \\\"parameter_language_end\\\",\\\"connectionType\\\": parameter_connectionType_end,\\\"androidId\\\": \\\"parameter_androidId_end\\\",\\\"gaid\\\": \\\"parameter_gaid_end\\\",\\\"imei\\\": \\\"parameter_imei_end\\\",\\\"imsi\\\": \\\"parameter_imsi_end\\\",\\\"mcc\\\": \\\"parameter_mcc_end\\\"},\\\"tagId\\\": [\\\"5001001\\\"],\\\"mimes\\\": [1, 2],\\\"page\\\":parameter_page_end}\",\n        \"responseStr\": {\n                \"data\": \"data_obj->list_array\",\n                \"title\": \"asset_obj->article_obj->title_string//asset_obj->video_obj->title_string\",\n                \"mimes\": \"mimes_int\",\n                \"newsId\": \"asset_obj->news_id_int\",\n                \"source\": \"asset_obj->source_string\",\n                \"clickUrl\": \"link_obj->fallback_string\",\n                \"tracker\": \"tracker_obj\",\n                \"publishTime\": \"publishTime_long\",\n                \"deepLink\": \"link_obj->url_string\",\n                \"clickTrackers\": \"link_obj->clickTrackers_array\",\n                \"imageUrl\": \"asset_obj->article_obj->lowImages_array//asset_obj->video_obj->origin_obj->coverImage_string\"\n        },\n        \"mappingRules\": {\n                \"deviceType\": \"5=5//4=4\",\n                \"default_page\": 0,\n                \"connectionType\": \"1=1//2=2//3=3//4=4//5=5//6=6\"\n        },\n\"enabled\":1,\n\"openMode\":1,\n\"requestHeader\":{}\n}";
            } else if (Utils.isContainSource(remoteService, "Twitter")) {
                // The only branch whose config is built at run time rather than written out here,
                // and the only one that depends on the region preference.
                newsOnlineConfig = TestNewsSourceBean.getTwitterConfig(region);
            }else if (Utils.isContainSource(remoteService, "Lesiteinfo")) {
                newsOnlineConfig = "{\n    \"requestSource\": \"Lesiteinfo\",\n    \"requestType\": \"GET\",\n    \"requestUrl\": \"https://lesiteinfo.com/wp-json/wp/v2/posts?\",\n    \"requestStr\": \"per_page=15&page=parameter_page_end\",\n    \"responseStr\": {\n        \"data\": \"\",\n        \"title\": \"title_obj->rendered_string\",\n        \"source\": \"source_string\",\n        \"clickUrl\": \"link_string\",\n        \"publishTime\": \"date_string\",\n        \"imageUrl\": \"better_featured_image_obj->media_details_obj->sizes_obj->thumbnail_obj->source_url_string\",\n        \"width\": \"better_featured_image_obj->media_details_obj->sizes_obj->thumbnail_obj->width_int\",\n        \"height\": \"better_featured_image_obj->media_details_obj->sizes_obj->thumbnail_obj->height_int\",\n        \"newsId\": \"id_string\"\n    },\n    \"mappingRules\": {\n        \"source\": \"=Lesiteinfo\",\n        \"default_page\": 1 \n    },\n    \"enabled\": 1,\n    \"openMode\": 2,\n    \"requestHeader\": {}\n}";
            }else if (Utils.isContainSource(remoteService, "AryNews")) {
                newsOnlineConfig = "{\n    \"requestSource\": \"AryNews\",\n    \"requestType\": \"GET\",\n    \"requestUrl\": \"https://arynews.tv/api/get_recent_posts?\",\n    \"requestStr\": \"page=parameter_page_end\",\n    \"responseStr\": {\n        \"data\": \"posts_array\",\n        \"title\": \"title_string\",\n        \"source\": \"author_obj->name_string\",\n        \"clickUrl\": \"url_string\",\n        \"publishTime\": \"date_string\",\n        \"imageUrl\": \"attachments_array=url_string\",\n        \"width\": \"\",\n        \"height\": \"\",\n        \"newsId\": \"id_string\"\n    },\n    \"mappingRules\": {\n        \"default_page\": 1 \n    },\n    \"enabled\": 1,\n    \"openMode\": 2,\n    \"requestHeader\": {}\n}";
            }else if (Utils.isContainSource(remoteService, "Taboola")) {
                // In this config requestStr is a nested JSON object rather than a string, so it
                // reaches sNewsConfigBean as JSON text and is later sent as a POST body.
                newsOnlineConfig = "{\n    \"requestSource\": \"Taboola\",\n    \"requestType\": \"POST\",\n    \"requestUrl\": \"https://api.taboola.com/2.0/json/YOUR_PUBLISHER_ID/recommendations.get\",\n    \"requestStr\": {\n            \"placements\": [\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-1\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-2\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-3\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-4\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-5\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-6\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-7\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-8\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-9\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-10\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-11\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-12\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-13\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-14\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                },\n                {\n                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-15\",\n                    \"recCount\": 1,\n                    \"organicType\": \"mix\"\n                }\n            ],\n            \"app\": {\n                \"type\": \"MOBILE\",\n                \"apiKey\": \"YOUR_API_KEY\",\n                \"origin\": \"CLIENT\",\n                \"name\": \"YOUR_PUBLISHER_ID\"\n            },\n            \"source\": {\n                \"type\": \"HOME\",\n                \"id\": \"YOUR_PUBLISHER_ID_minusone\",\n                \"url\": \"https://www.publisher.example\"\n            },\n            \"view\": {\n                \"id\": \"parameter_viewTag_end\"\n            },\n            \"user\": {\n                \"session\": \"parameter_returnValue_end\",\n                \"realip\": \"parameter_ip_end\",\n                \"agent\": \"parameter_userAgent_end\",\n                \"device\": \"parameter_gaid_end\"\n            }\n        },\n    \"responseStr\": {\n        \"out_returnValue\": \"user_obj->session_string\",\n        \"data\": \"placements_array\",\n        \"title\": \"list_array#>name_string\",\n        \"source\": \"list_array#>branding_string\",\n        \"clickUrl\": \"list_array#>url_string\",\n        \"publishTime\": \"list_array#>created_string\",\n        \"imageUrl\": \"list_array#>thumbnail_array=url_string\",\n        \"newsId\": \"list_array#>id_string\"\n    },\n    \"mappingRules\": {\n        \"returnValue\": \"=init\",\n        \"pullType\": \"1=refresh//2=upload//0=refresh//3=refresh//4=refresh//default=refresh\",\n        \"newsRefreshTime\":30\n    },\n    \"enabled\": 1,\n    \"openMode\": 3,\n    \"requestHeader\": \"{}\"\n}";
            } else if (Utils.isContainSource(remoteService, "Game")) {
                newsOnlineConfig = "{\n    \"requestSource\": \"AhaGames\",\n    \"requestType\": \"GET\",\n    \"requestUrl\": \"http://www.hippoobox.com/api/web/v2/h5/content?\",\n    \"requestStr\": \"number=C000001&utm_source=launchernewtest\",\n    \"responseStr\": {\n        \"data\": \"data_obj->list_array\",\n        \"title\": \"description_string\",\n        \"source\": \"name_string\",\n        \"clickUrl\": \"link_string\",\n        \"newsId\": \"id_int\",\n        \"imageUrl\": \"icon_link_string\"\n      },\n    \"mappingRules\": {},\n    \"enabled\": 1,\n    \"openMode\": 2,\n    \"requestHeader\": {}\n}";
            } else if (Utils.isContainSource(remoteService, "meldingCloud")) {
                newsOnlineConfig = "\n{\n\t\"requestSource\": \"MeldingCloud\",\n\t\"requestType\": \"GET\",\n\t\"requestUrl\": \"https://news.example/sample/list.html?\",\n\t\"requestStr\": \"page=parameter_page_end\",\n\t\"responseStr\": {\n\t\t\"data\": \"data_array\",\n                \"newsId\":\"newsid_int\",\n\t\t\"title\": \"newtitle_string\",\n\t\t\"source\": \"source_string\",\n\t\t\"clickUrl\": \"newsurl_string\",\n\t\t\"imageUrl\": \"pic_info_array=pic_url_string\"\n\t},\n\t\"mappingRules\": {\n\t\t\"default_page\": \"1\"\n\t},\n\t\"enabled\": 1,\n\t\"openMode\": 3,\n\t\"requestHeader\": {\n\t}\n}";
            } else if (Utils.isContainSource(remoteService, "LauncherNews")) {
                // The only built-in config with expireTime and reference keys, so it is the one
                // that stores a refresh interval and produces click parameters in requestNews.
                newsOnlineConfig = "{\n        \"requestSource\": \"LauncherNews\",\n        \"requestType\": \"POST\",\n        \"requestUrl\": \"https://feeds.example/multifeedapi/content/recommendation\",\n        \"requestStr\": \"{\n\t\\\"gaid\\\": \\\"parameter_gaid_end\\\",\n\t\\\"appId\\\": \\\"ZeroScreen\\\",\n\t\\\"country\\\": \\\"NG\\\",\n\t\\\"language\\\": \\\"en\\\",\n\t\\\"brand\\\": \\\"parameter_brand_end\\\",\n\t\\\"model\\\": \\\"parameter_model_end\\\",\n\t\\\"osVersion\\\": \\\"parameter_osVersion_end\\\",\n\t\\\"appVersion\\\": parameter_versionCode_end,\n\t\\\"imsi\\\": \\\"parameter_imsi_end\\\",\n\t\\\"imei\\\": \\\"parameter_imei_end\\\",\n\t\\\"lng\\\": parameter_lon_end,\n\t\\\"lat\\\": parameter_lat_end,\n\t\\\"timestamp\\\": parameter_currentTime_end,\n\t\\\"pageSize\\\": 8,\n\t\\\"pageNum\\\": parameter_page_end,\n\t\\\"timeZone\\\": \\\"parameter_timeZone_end\\\",\n\t\\\"dpid\\\": \\\"parameter_androidId_end\\\",\n\t\\\"requestId\\\": \\\"parameter_requestId_end\\\",\n\t\\\"pkgVersion\\\":parameter_feedsVersionCode_end,\n\t\\\"recommendedType\\\":parameter_recommendedType_end,\n\t\\\"navbarId\\\":parameter_navbarId_end,\n\t\\\"navbarIds\\\":parameter_navbarIds_end\n}\",\n        \"responseStr\": {\n                \"out_groupId\": \"data_obj->groupId_string\",\n                \"out_requestId\": \"data_obj->requestId_string\",\n                \"data\": \"data_obj->list_array\",\n                \"title\": \"title_string\", \n                \"newsId\": \"id_long\",\n                \"source\": \"author_string\",\n                \"clickUrl\": \"contentUrl_string\",\n                \"publishTime\": \"publishTime_string\",\n                \"imageUrl\": \"coverImages_array\",\n                \"authorId\":\"authorId_long\",\n                \"contentProvider\":\"contentProvider_string\",\n                \"type\":\"type_string\",\n                \"inBoundType\":\"inBoundType_int\",\n                \"category\":\"category_string\",\n                \"tracker\":\"trackData_obj\"\n        },\n        \"mappingRules\": {},\n\"enabled\":1,\n\"openMode\":1,\n\"expireTime\":120,\n\"requestHeader\":{\n         \"Content-Type\" : \"application/json\"\n         },\n\"reference\": \"&gaid=parameter_gaid_end&dpid=parameter_androidId_end&country=parameter_countryCode_end&language=parameter_language_end&timeZone=parameter_timeZone_end&showType=1&deepLinkHost=parameter_deepLinkHost_end&uid=0&appId=zeroscreenH5&brand=parameter_brand_end&model=parameter_model_end&osVersion=parameter_osVersion_end&appVersion=parameter_versionCode_end&imsi=parameter_imsi_end&imei=parameter_imei_end&lng=parameter_lon_end&lat=parameter_lat_end&timestamp=parameter_currentTime_end&isShowRelatedNews=1&pkgVersion=parameter_feedsVersionCode_end\"\n}";
            } else if (Utils.isContainSource(remoteService, "Caping")) {
                newsOnlineConfig = "{\n    \"requestSource\": \"Caping\",\n    \"requestType\": \"GET\",\n    \"requestUrl\": \"https://tpai.caping.co.id/v2/third/newslist?\",\n    \"requestStr\": \"appKey=YOUR_APP_KEY&deviceId=parameter_androidId_end\",\n    \"responseStr\": {\n\t\"data\": \"data_obj->resultList_array\",\n\t\"title\": \"title_string\",\n\t\"newsId\": \"id_int\",\n\t\"source\": \"from_string\",\n\t\"clickUrl\": \"url_string\",\n\t\"publishTime\": \"publishTime_long\",\n\t\"imageUrl\": \"newsImages_array\"\n},\n    \"mappingRules\": {},\n    \"enabled\": 1,\n    \"openMode\": 3,\n    \"requestHeader\": {}\n}";
            }
        }
        // Either the built-in config or the untouched input.
        return newsOnlineConfig;
    }

    /**
     * Reads one config object, writes its paging and refresh settings to preferences, and, when
     * enabled is non-zero, replaces sNewsConfigBean with the new values; otherwise displayed news
     * is cleared and the old bean is kept. Text that is not a JSON object at the top level throws
     * JSONException to the caller.
     */
    private static void parseNewsConfig(String newsOnlineConfig) throws JSONException {
        JSONObject onlineConfig = new JSONObject(newsOnlineConfig);
        // The opt getters turn missing keys into empty strings or 0, so absent fields never throw
        // here; their effects appear later, when requestNews rejects empty required fields.
        String requestSoure = onlineConfig.optString(REQUESTSOURCE);
        String requestType = onlineConfig.optString(REQUESTTYPE);
        String requestUrl = onlineConfig.optString(REQUESTURL);
        String requestStr = onlineConfig.optString(REQUESTSTR);
        // The value may be a JSON string or a nested object; either way requestStr ends up as
        // text, which is what the bean and the template expansion expect.
        if (TextUtils.isEmpty(requestStr)) {
            JSONObject jsonObject = onlineConfig.optJSONObject(REQUESTSTR);
            if (jsonObject != null) {
                requestStr = jsonObject.toString();
            }
        }
        // Headers get the same string-or-object handling; the text is expanded and converted to a
        // map at request time.
        String requestHeader = onlineConfig.optString(REQUESTHEADER);
        if (TextUtils.isEmpty(requestHeader)) {
            JSONObject jsonObject = onlineConfig.optJSONObject(REQUESTHEADER);
            if (jsonObject != null) {
                requestHeader = jsonObject.toString();
            }
        }
        // The response template must end up as JSON text because parseNews reads it back as a
        // field-to-path map.
        String responseStr = onlineConfig.optString(RESPONSESTR);
        if (TextUtils.isEmpty(responseStr)) {
            JSONObject jsonObject = onlineConfig.optJSONObject(RESPONSESTR);
            if (jsonObject != null) {
                responseStr = jsonObject.toString();
            }
        }
        // Mapping rules are kept as text and parsed again on each request and each response.
        String mappingRules = onlineConfig.optString(MAPPINGRULES);
        if (TextUtils.isEmpty(mappingRules)) {
            JSONObject jsonObject = onlineConfig.optJSONObject(MAPPINGRULES);
            if (jsonObject != null) {
                mappingRules = jsonObject.toString();
            }
        }

        //refresh interval and paging config.
        try {
            // Empty rules skip the preference writes and leave earlier paging values in place;
            // rules text that is not a JSON object is logged and likewise skipped without stopping
            // the rest of the parse.
            if (!TextUtils.isEmpty(mappingRules)) {
                JSONObject mappingRulesObj = new JSONObject(mappingRules);
                // Absent keys default to first page 1 and page step 1, while a missing
                // newsRefreshTime is written as 0 and overwrites any earlier interval; for example
                // rules {"default_page":0} store first page 0, step 1 and refresh time 0.
                int pageNo = mappingRulesObj.optInt(DEFAULT_PAGE, 1);
                int pageOffset = mappingRulesObj.optInt(PAGEOFFSET, 1);
                int newsRefreshTimeConfig = mappingRulesObj.optInt(NEWSREFRESHTIME);

                SharedPreferences preferences = ZsSpUtil.getZsSp();
                // All three values go through one editor and are written together with apply,
                // which updates memory at once and writes to disk in the background.
                preferences.edit().putInt("newsRefreshTimeConfig", newsRefreshTimeConfig)
                        .putInt("defaultFirstPage", pageNo)
                        .putInt("defaultPageOffset", pageOffset).apply();
            }
        } catch (JSONException e) {
            MappingLog.e("NewsConfigBean JSONException :" + e);
        }

        // A missing enabled key reads as 0 and takes the disable branch below.
        int enabled = onlineConfig.optInt(ENABLED);
        int openMode = onlineConfig.optInt(OPENMODE);
        //点击新闻拼接参数
        String clickParams = onlineConfig.optString(REFERENCE);
        // Only a non-zero expireTime overwrites the stored newsRefreshTime, so an absent key keeps
        // the earlier interval; for example a value of 120 stores 120. This preference is separate
        // from newsRefreshTimeConfig, which is written from the mapping rules above.
        int expireTimeConfig = onlineConfig.optInt(EXPIRETIME);
        //接口有控制缓存刷新间隔后缓存对应刷新时间
        if (expireTimeConfig != 0) {
            ZsSpUtil.putIntApply("newsRefreshTime", expireTimeConfig);
        }
        // Any non-zero value enables the config, negative values included.
        if (enabled != 0) {
            //Update news source
            if (!TextUtils.isEmpty(requestSoure) && !requestSoure.equals(Utils.getNewsSourceFromSp())) {
                // Written only when the name differs from the stored one, so an unchanged source
                // causes no preference write.
                ZsSpUtil.putStringApply("newsTsSource", requestSoure);
            }

            // A fresh bean replaces the previous one, so fields missing from the new config do not
            // carry over from the old one.
            sNewsConfigBean = new NewsConfigBean();
            sNewsConfigBean.setRequestSource(requestSoure);
            sNewsConfigBean.setRequestHeader(requestHeader);
            sNewsConfigBean.setRequestUrl(requestUrl);
            sNewsConfigBean.setRequestType(requestType);
            sNewsConfigBean.setRequestStr(requestStr);
            sNewsConfigBean.setResponseStr(responseStr);
            sNewsConfigBean.setMappingRules(mappingRules);
            sNewsConfigBean.setEnabled(enabled);
            sNewsConfigBean.setOpenMode(openMode);
            sNewsConfigBean.setClickParams(clickParams);
            MappingLog.d("NewsConfigBean is " + sNewsConfigBean.toString());
            ZSDataReportAnalytics.setUserProperty("TRZSContent", requestSoure);
        } else {
            // The disabled branch clears displayed news but does not null sNewsConfigBean, so
            // requestNews keeps sending with the previous enabled config if there was one.
            clearNewsData();
            MappingLog.d("NewsConfigBean is Configuration does not take effect");
            ZSDataReportAnalytics.setUserProperty("TRZSContent", "null");
        }
    }

    /**
     * Asks the registered error callback to clear its news; does nothing before init or once that
     * callback has been collected.
     */
    private static void clearNewsData() {
        IZeroScreenCallBack iZeroScreenCallBack = getIZeroScreenCallBack();
        if (iZeroScreenCallBack != null) {
            iZeroScreenCallBack.clearNewsDatas();
        }
    }

    /**
     * @Description 入口处调用
     */
    @MainThread
    public static void requestNews(final int type, CallBack callBack, boolean saveCache, int navId, final String entrance) {
        // Registering the callback before any check lets every early failure path below report
        // through callbackData with the same key.
        String mapKey = entrance + navId;
        mCallBacks.put(mapKey, new WeakReference<>(callBack));
        // While the feeds are switched off (FEEDS_ENABLE false), no request is sent and the
        // callback fails with ERROR_MSG.
        if (!Constants.FEEDS_ENABLE) {
            callbackData(entrance + navId, ERROR_MSG, null);
            return;
        }
        // This flag is cleared on every request that gets past the feeds switch, before the init
        // and config checks run.
        ZsSpUtil.putBooleanApply("configInterceptPreLoad", false);
        IZeroScreenCallBack iZeroScreenCallBack = getIZeroScreenCallBack();

        // Before init, or while no enabled config has been parsed, the caller gets ERROR_MSG; the
        // fail screen is shown only when no news is cached, with the no-config message when the
        // stored config is exactly "{}" and the load-failure message otherwise.
        if (sRequestMappingCenter == null || sContext == null || sNewsConfigBean == null) {
            MappingLog.d("Exception NewsAggregCenter is not init yet");
            callbackData(entrance + navId, ERROR_MSG, null);
            String onlineConfig = ZsSpUtil.getString("newsTsOnlineConfig", "");

            if (ZSAthenaImpl.isNewsEmpty()) {
                if (iZeroScreenCallBack != null) {
                    iZeroScreenCallBack.handleFailScenes(
                            "{}".equals(onlineConfig) ? R.string.news_no_config : R.string.load_fail);
                }
            }
            return;
        }

        String reqStr = sNewsConfigBean.getRequestStr();
        String reqUrl = sNewsConfigBean.getRequestUrl();
        String resposneStr = sNewsConfigBean.getResponseStr();
        String reqType = sNewsConfigBean.getRequestType();
        String clickParams = sNewsConfigBean.getClickParams();
        String requestHeader = sNewsConfigBean.getRequestHeader();
        String requestSoure = sNewsConfigBean.getRequestSource();
        String mappingRules = sNewsConfigBean.getMappingRules();

        // Rules text that is not valid JSON leaves mappRules at its value from the previous call,
        // and that older value is passed to every expansion below.
        try {
            mappRules = new JSONObject(mappingRules);
        } catch (JSONException e) {
            MappingLog.e("NewsConfigBean JSONException is " + e);
        }

        // URL, request template, response template and method are all required. If any is empty
        // the caller gets ERROR_MSG, and the fail screen receives 0 when no news is cached or the
        // load-failure message when news is already shown.
        if (TextUtils.isEmpty(reqUrl) || TextUtils.isEmpty(reqStr)
                || TextUtils.isEmpty(resposneStr) || TextUtils.isEmpty(reqType)) {
            MappingLog.d("Exception NewsAggregCenter config is null");
            callbackData(entrance + navId, ERROR_MSG, null);
            if (iZeroScreenCallBack != null) {
                iZeroScreenCallBack.handleFailScenes(
                        ZSAthenaImpl.isNewsEmpty() ? 0 : R.string.load_fail);
            }
            return;
        }

        // From here the request counts as sent: the view flag and the request event are set before
        // the request is built, even if building or sending later throws.
        ZeroScreenView.isRequest = true;
        ZSDataReportAnalytics.postEvent("MNewZSNewsRequest");
        // Refresh and load-more requests keep separate running totals, which are never reset; each
        // is passed to RequestMappingCenter before the template is expanded, so the expanded
        // request can include the current count.
        if (NewsFlowAdapter.isRefreshNews(type)) {
            mRefreshCount++;
            sRequestMappingCenter.setRefreshCount(mRefreshCount);
        } else {
            mUpLoadCount++;
            sRequestMappingCenter.setUpLoadCount(mUpLoadCount);
        }

        // Expands the request template with the current rules, giving either a query string for
        // GET or a JSON body for POST.
        String jsonStr = sRequestMappingCenter.getRequestJsonStr(reqStr, mappRules);
        MappingLog.d("requestJson is " + jsonStr);
        // Query strings lose parameters whose value is empty while JSON bodies are returned
        // unchanged; if the filtered result is empty, the unfiltered string is sent instead.
        String paramStr = removeEmptyValueString(jsonStr);
        if (!TextUtils.isEmpty(paramStr)) {
            jsonStr = paramStr;
        }
        HashMap<String, String> requestHeaders = new HashMap<>();

        try {
            // Click parameters are expanded and stored on each request that has a reference
            // template, so the stored text holds the values current at the time of the last
            // request.
            if (!TextUtils.isEmpty(clickParams)) {
                String chickNewsFeedsParam = sRequestMappingCenter.getRequestJsonStr(clickParams, mappRules);
                ZsSpUtil.putStringApply("zs_sp_key_click_news_params", chickNewsFeedsParam);
            }
            // The header template goes through the same expansion; putConfigHeaderMap then gives
            // an empty map when the expanded text is not JSON, so requests go out without
            // configured headers in that case.
            String headerStr = sRequestMappingCenter.getRequestJsonStr(requestHeader, mappRules);
            requestHeaders = putConfigHeaderMap(headerStr);
            // A stored next-page string replaces the whole expanded request only for load-more
            // requests and is cleared after that use; refresh requests leave it in place for a
            // later load-more.
            if (!TextUtils.isEmpty(sNextPageUrl) && NewsFlowAdapter.isLoadMoreNews(type)) {
                jsonStr = sNextPageUrl;
                sNextPageUrl = "";
            }
            // POST sends jsonStr as the body; GET appends it directly to the URL, so the
            // configured requestUrl must already end with its separator, such as a question mark.
            if (POST_REQUEST.equals(reqType)) {
                RequestNetUtil.sendNewsPostRequest(sContext, type, reqUrl, jsonStr, requestHeaders, mFeedsCallBack, saveCache, navId, entrance);
            } else if (GET_REQUEST.equals(reqType)) {
                String reqGetUrl = reqUrl + jsonStr;
                // Requests for the source matched by this name check are signed. On load-more the
                // server-given next-page URL replaces the built URL, with a fresh ts value
                // appended, and it is cleared after one use.
                if (!TextUtils.isEmpty(requestSoure) && Utils.isContainSource(requestSoure, "Dailyhunt")) {
                    // Dailyhunt 加载更多时使用服务端返回的下一页地址
                    if (!TextUtils.isEmpty(sDailyhuntNextPageUrl) && NewsFlowAdapter.isLoadMoreNews(type)) {
                        reqGetUrl = sDailyhuntNextPageUrl + "&ts=" + System.currentTimeMillis();
                        sDailyhuntNextPageUrl = "";
                    }

                    // The signature base comes from the method and the part of the final URL past
                    // requestUrl's length; its HMAC, computed with the secret key from
                    // RequestMappingCenter, is sent as the Signature header along with an
                    // Authorization header carrying the API key.
                    String calculateSignatureBase = Utils.generateSignatureBase(GET_REQUEST, reqGetUrl.substring(reqUrl.length()));
                    String calculateRFC2104HMAC = Utils.calculateRFC2104HMAC(calculateSignatureBase, sRequestMappingCenter.getSecretKey());

                    requestHeaders.put("Authorization", "key=" + sRequestMappingCenter.getApiKeyValue());
                    requestHeaders.put("Signature", calculateRFC2104HMAC);
                }
                MappingLog.d("requestHeaders: " + requestHeaders.keySet());
                RequestNetUtil.sendNewsGetRequest(sContext, type, reqGetUrl, requestHeaders, mFeedsCallBack, saveCache, navId, entrance);

            }

        } catch (Exception e) {
            // Any failure while expanding headers, signing or sending ends with ERROR_MSG to the
            // caller; the counters, the request flag and the event posted above stay as they were
            // changed.
            MappingLog.e("NewsAggregCenter putConfigHeaderMap Exception: " + e);
            callbackData(entrance + navId, ERROR_MSG, null);
        }
    }

    /**
     * Despite its name, the first parameter is the full map key, entrance plus navId. A null
     * payload means failure with msg and anything else means success. Nothing happens when no
     * callback was registered for the key or it has been collected; the entry is never removed, so
     * a later call with the same key reaches the same callback again.
     */
    public static <T> void callbackData(String entrance, String msg, T t) {

        WeakReference<CallBack> callBackWeakReference = mCallBacks.get(entrance);
        if (callBackWeakReference != null) {
            CallBack callBack = callBackWeakReference.get();
            if (callBack != null) {
                if (t == null) {
                    callBack.fail(msg);
                } else {
                    callBack.success(t);
                }
            }
        }
    }

    //上报请求结果
    static void handleEvent(List<ArticlesNewBean> list, int type, int navId, String entrance) {

        // Builds comma-separated id and provider lists for the success report, with a comma after
        // each item and blank values skipped; for example ids 7, empty and 9 give "7,9,".
        StringBuilder newsIds = new StringBuilder();
        StringBuilder providerIds = new StringBuilder();

        for (ArticlesNewBean bean : list) {
            String newsId = bean.getNewsId();
            String contentProvider = bean.getContentProvider();
            if (!TextUtils.isEmpty(newsId)) {
                newsIds.append(newsId).append(",");
            }

            if (!TextUtils.isEmpty(contentProvider)) {
                providerIds.append(contentProvider).append(",");
            }
        }

        String ids = newsIds.toString();
        String providers = providerIds.toString();
        // The report always carries Success and code 200; NewsParseTask calls this only after a
        // parse returned at least one item.
        ZSAthenaImpl.reportAthenaRequestResult(sContext, "Success", "200", type, ids, providers, navId + "", entrance);
        ZSDataReportAnalytics.postEvent("MZSNewsReqSISum");

    }

    /**
     * Returns a new mutable map, empty for empty or non-JSON header text, so requestNews can add
     * its signature headers to it.
     */
    private static HashMap<String, String> putConfigHeaderMap(String headersStr) {
        HashMap<String, String> requestHeaders = new HashMap<>();
        if (!TextUtils.isEmpty(headersStr) && Utils.isJson(headersStr)) {
            requestHeaders.putAll(GsonUtil.fromJsonMap(headersStr));
        }
        return requestHeaders;
    }

    /**
     * @Description Delete empty values like this <activityId\=&cid\=&locale\=>
     */
    private static String removeEmptyValueString(String urlParamStr) {
        // JSON bodies are returned untouched; only query strings are filtered.
        if (Utils.isJson(urlParamStr)) {
            return urlParamStr;
        }
        // The cast requires Utils.urlRequestParamToMap to return a LinkedHashMap, otherwise it
        // throws ClassCastException; its insertion order is the order formatAsUrl sees when
        // rebuilding the string.
        LinkedHashMap<String, String> paramMap = (LinkedHashMap<String, String>) Utils.urlRequestParamToMap(urlParamStr);
        Iterator<Map.Entry<String, String>> iterator = paramMap.entrySet().iterator();
        // Entries are removed through the iterator, which lets the map shrink during the walk
        // without a ConcurrentModificationException.
        while (iterator.hasNext()) {
            if (TextUtils.isEmpty(iterator.next().getValue())) {
                iterator.remove();
            }
        }
        return Utils.formatAsUrl(paramMap);
    }

    public static NewsConfigBean getNewsConfigBean() {
        return sNewsConfigBean;
    }

    /**
     * Null before init or after the callback object has been collected, so every caller checks
     * before use.
     */
    private static IZeroScreenCallBack getIZeroScreenCallBack() {
        return iNewsErrorCallBackWeakReference != null ? iNewsErrorCallBackWeakReference.get() : null;
    }

    /**
     * Turns one raw response into a list of articles without duplicates: responseStr is read as a
     * field-to-path map, mappingRules as an optional JSON object, and ResponseMappingCenter yields
     * one map per item. It never throws; empty, non-JSON or unmappable input gives an empty list,
     * and an unexpected exception returns the items collected so far. With isOutPage set and at
     * least one item, the refresh histories are updated.
     */
    @WorkerThread
    public static List<ArticlesNewBean> parseNews(int type, String response,
                                                  boolean isOutPage, String responseStr, String newsSource, String mappingRules) {
        if (sResponseMappingCenter == null) {
            sResponseMappingCenter = new ResponseMappingCenter(AppHelper.getAppContext());
        }

        // An insertion-ordered set keeps the response order and collapses items that
        // ArticlesNewBean's equals treats as the same to the first one.
        Set<ArticlesNewBean> newsSet = new LinkedHashSet<>();
        try {
            MappingLog.d("news Response is " + response);
            // The raw response must be non-empty JSON, otherwise an empty list is returned before
            // any mapping.
            if (TextUtils.isEmpty(response) || !Utils.isJson(response)) {
                MappingLog.d("Response is null,return");
                return new ArrayList<>(newsSet);
            }
            List<Map<String, Object>> ret;
            MappingLog.d("news ResponseStr is " + responseStr);
            Map<String, String> responseStrMap = GsonUtil.fromJsonMap(responseStr);

            JSONObject mappRules = null;
            try {
                // Rules text that is not JSON is logged and mapping continues with null rules.
                mappRules = new JSONObject(mappingRules);
            } catch (JSONException e) {
                MappingLog.e("mappRulesStr JSONObject JSONException is " + e);
            }

            if (sResponseMappingCenter == null) {
                MappingLog.d("parseNews sMappingCenter is null.return");
                return new ArrayList<>(newsSet);
            }
            ret = sResponseMappingCenter.getResponseData(responseStrMap, response, mappRules);
            MappingLog.d("ret is " + ret);

            // A null result and an empty result both end with an empty list.
            if (ret == null) {
                MappingLog.d("ret is null");
                return new ArrayList<>(newsSet);
            } else if (ret.isEmpty()) {
                MappingLog.d("ret is empty");
                return new ArrayList<>(newsSet);
            }

            // Each map becomes one article; keys not handled by the switch are ignored, and each
            // case catches its own errors, so a field of the wrong type stays unset without
            // dropping the item.
            for (Map<String, Object> objectMap : ret) {
                ArticlesNewBean articlesNewBean = new ArticlesNewBean();
                for (Map.Entry<String, Object> entry : objectMap.entrySet()) {
                    String key = entry.getKey();
                    switch (key) {
                        // The value is stored in both paging fields for the next load-more
                        // request; if several items carry it, the last one processed wins.
                        case "nextPageUrl":
                            try {
                                sDailyhuntNextPageUrl = (String) entry.getValue();
                                sNextPageUrl = (String) entry.getValue();
                                MappingLog.d("sNextPageUrl is " + sNextPageUrl);
                                articlesNewBean.getOutNewsDatasBean().setNextPageUrl(sNextPageUrl);
                            } catch (Exception e) {
                                MappingLog.e("news  NEXTPAGEURL Exception is nothing: " + e);
                            }
                            break;
                        case "title":
                            try {
                                // A null title becomes an empty string and other titles are
                                // trimmed.
                                String title = (String) entry.getValue();
                                articlesNewBean.setTitle(null == title ? "" : title.trim());
                            } catch (Exception e) {
                                MappingLog.e("news  TITLE Exception is nothing: " + e);
                            }
                            break;
                        case "newsId":
                            try {
                                // Integer, String and Long ids are stored as text; any other type,
                                // such as a Double, leaves the id unset. The id read back below is
                                // posted to RequestMappingCenter on the main thread, so after the
                                // loop it holds the id of the last item processed.
                                Object rawNewsId = entry.getValue();
                                if (rawNewsId instanceof Integer) {
                                    articlesNewBean.setNewsId(((Integer) rawNewsId).intValue() + "");
                                } else if (rawNewsId instanceof String) {
                                    articlesNewBean.setNewsId((String) rawNewsId);
                                } else if (rawNewsId instanceof Long) {
                                    articlesNewBean.setNewsId(((Long) rawNewsId).longValue() + "");
                                }
                                final String newsId = articlesNewBean.getNewsId();
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sRequestMappingCenter.setLastNewsId(newsId);
                                    }
                                });
                            } catch (Exception e) {
                                MappingLog.e("news  NEWSID Exception is nothing: " + e);
                            }
                            break;
                        case "source":
                            try {
                                articlesNewBean.setSource((String) entry.getValue());
                            } catch (Exception e) {
                                MappingLog.e("news  SOURCE Exception is nothing: " + e);
                            }
                            break;
                        case "clickUrl":
                            try {
                                articlesNewBean.setUrl((String) entry.getValue());
                            } catch (Exception e) {
                                MappingLog.e("news  CLICKURL Exception is nothing: " + e);
                            }
                            break;
                        case "publishTime":
                            try {
                                // The mapped publish time is not read; the upload time is set to
                                // the local parse time, so all items from one response get nearly
                                // the same timestamp.
                                articlesNewBean.setUploadTime(System.currentTimeMillis());
                            } catch (Exception e) {
                                MappingLog.e("news  PUBLISHTIME Exception is nothing: " + e);
                            }
                            break;
                        case "imageUrl":
                            try {
                                // Accepts a single URL string or a JSON array, from which only
                                // string entries are kept, each passed through
                                // Utils.regexReplaceNginx; any other type gives an empty list.
                                ArrayList<String> list = new ArrayList<>();
                                if (entry.getValue() instanceof String) {
                                    list.add((String) entry.getValue());
                                } else if (entry.getValue() instanceof JSONArray) {
                                    JSONArray array = (JSONArray) entry.getValue();
                                    for (int index = 0; index < array.length(); index++) {
                                        if (array.get(index) instanceof String) {
                                            String url = (String) array.get(index);
                                            url = Utils.regexReplaceNginx(url);
                                            list.add(url);
                                        }
                                    }
                                } else {
                                    MappingLog.e("news IMAGEURL is nothing " + entry.getValue());
                                }

                                // The layout follows the image count: 0 gives the default item, 1
                                // or 2 the small-image item, and 3 or more the three-image item;
                                // for example four URLs select the three-image layout.
                                int imgUrlSize = list.size();
                                if(imgUrlSize == 0){
                                    articlesNewBean.setImgShowType(NewsFlowAdapter.TYPE_ITEM_DEFAULT);
                                }else if(imgUrlSize == 1 || imgUrlSize == 2){
                                    articlesNewBean.setImgShowType(NewsFlowAdapter.TYPE_ITEM_SMALL_IMAGE);
                                }else {
                                    articlesNewBean.setImgShowType(NewsFlowAdapter.TYPE_ITEM_THREE_SMALL_IMAGE);
                                }

                                articlesNewBean.setUrlToImage(list);
                                // Each URL is preloaded into Glide's disk cache during parsing,
                                // before the list reaches the caller.
                                preloadImage(list);
                            } catch (JSONException e) {
                                MappingLog.e("news  IMAGEURL Exception is " + e);
                            }
                            break;
                        case "deepLink":

                            try {
                                articlesNewBean.setDeepLink((String) entry.getValue());
                            } catch (Exception e) {
                                MappingLog.e("news  DEEPLINK Exception is nothing: " + e);
                            }
                            break;
                        case "clickTrackers":
                            try {
                                Object value = entry.getValue();
                                // Only the first tracker of an array is kept, and an empty array
                                // leaves the click tracker unset.
                                if (value instanceof JSONArray) {
                                    JSONArray clickTrackers = (JSONArray) value;
                                    if (clickTrackers != null && clickTrackers.length() > 0) {
                                        articlesNewBean.setClickTrack(clickTrackers.getString(0));
                                    }
                                } else if (value instanceof String) {
                                    articlesNewBean.setClickTrack((String) value);
                                }
                            } catch (Exception e) {
                                MappingLog.e("news  CLICKTRACKERS Exception is nothing: " + e);
                            }
                            break;
                        case "before":
                            try {
                                // The paging cursor is stored on the item and also posted to
                                // RequestMappingCenter on the main thread; with several items, the
                                // last one processed wins.
                                final String before = (String) entry.getValue();
                                articlesNewBean.getOutNewsDatasBean().setBefore(before);
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sRequestMappingCenter.setBefore(before);
                                    }
                                });
                            } catch (Exception e) {
                                MappingLog.e("news  BEFORE Exception is nothing: " + e);
                            }
                            break;
                        case "since":
                            try {
                                // Handled the same way as before: stored on the item and posted to
                                // RequestMappingCenter on the main thread.
                                final String since = (String) entry.getValue();
                                articlesNewBean.getOutNewsDatasBean().setSince(since);
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sRequestMappingCenter.setSince(since);
                                    }
                                });
                            } catch (Exception e) {
                                MappingLog.e("news  SINCE Exception is nothing: " + e);
                            }
                            break;
                        case "comscoreUrls":
                            try {
                                // Each tracking URL is requested immediately during parsing, once
                                // for every item that carries the field. A non-string array entry
                                // throws ClassCastException, which this case does not catch, so it
                                // reaches the outer catch and parsing ends with the items
                                // collected so far.
                                Object comscoreUrlsObj = entry.getValue();
                                if (comscoreUrlsObj instanceof JSONArray) {
                                    JSONArray comscoreUrls = (JSONArray) entry.getValue();
                                    if (comscoreUrls != null) {
                                        for (int i = 0; i < comscoreUrls.length(); i++) {
                                            String reqUrl = (String) comscoreUrls.get(i);
                                            RequestNetUtil.sendTrackGetRequest(reqUrl);
                                        }
                                    }
                                } else if (comscoreUrlsObj instanceof String) {
                                    RequestNetUtil.sendTrackGetRequest((String) comscoreUrlsObj);
                                } else {
                                    MappingLog.e("news  COMSCOREURLS Exception is nothing: " + comscoreUrlsObj);
                                }
                            } catch (JSONException e) {
                                MappingLog.e("news  COMSCOREURLS Exception is " + e);
                            }
                            break;
                        case "mimes":
                            try {
                                // The cast only unboxes an Integer; any other type throws, is
                                // caught, and leaves mimes unset.
                                articlesNewBean.setMimes((int) entry.getValue());
                            } catch (Exception e) {
                                MappingLog.e("news  MIMES Exception is nothing: " + e);
                            }
                            break;
                        case "promoted":
                            try {
                                // Only a Boolean value sets the flag; other types are caught and
                                // leave it unset.
                                articlesNewBean.setPromoted((boolean) entry.getValue());
                            } catch (Exception e) {
                                MappingLog.e("news  PROMOTED Exception is nothing: " + e);
                            }
                            break;
                        case "tracker":
                            try {
                                // The tracker is stored as whatever object the mapping produced,
                                // with no type check.
                                articlesNewBean.setTracker(entry.getValue());
                            } catch (Exception e) {
                                MappingLog.e("news  TRACKER Exception is nothing: " + e);
                            }
                            break;
                        case "returnValue":
                            try {
                                // The value is passed to RequestMappingCenter as text by posting
                                // to the main thread.
                                final Object returnValue = entry.getValue();
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sRequestMappingCenter.setReturnValue(returnValue.toString());
                                    }
                                });
                                MappingLog.d("Taboola--RETURNVALUE is " + returnValue);
                            } catch (Exception e) {
                                MappingLog.e("news--RETURNVALUE Exception is " + e);
                            }
                            break;
                        case "notifyUrl1":
                            try {
                                String notifyUrl1 = (String) entry.getValue();
                                // Sends a tracking GET for the URL as soon as the field is seen.
                                RequestNetUtil.sendTrackGetRequest(notifyUrl1);
                                MappingLog.d("Taboola--NOTIFYURL1 is " + notifyUrl1);
                            } catch (Exception e) {
                                MappingLog.e("news--NOTIFYURL1 Exception is " + e);
                            }
                            break;
                        case "notifyUrl2":
                            try {
                                String notifyUrl2 = (String) entry.getValue();
                                RequestNetUtil.sendTrackGetRequest(notifyUrl2);
                                MappingLog.d("Taboola--NOTIFYURL2 is " + notifyUrl2);
                            } catch (Exception e) {
                                MappingLog.e("news--NOTIFYURL2 Exception is " + e);
                            }
                            break;
                        case "returnValueFirst":
                            try {
                                final Object returnValueFirst = entry.getValue();
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sRequestMappingCenter.setReturnValueFirst(returnValueFirst + "");
                                    }
                                });
                                MappingLog.d("Taboola--RETURNVALUEFIRST is " + returnValueFirst);
                            } catch (Exception e) {
                                MappingLog.e("news  RETURNVALUEFIRST Exception is nothing: " + e);
                            }
                            break;
                        case "returnValueLast":
                            try {
                                final Object returnValueLast = entry.getValue();
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        sRequestMappingCenter.setReturnValueLast(returnValueLast + "");
                                    }
                                });
                                MappingLog.d("Taboola--RETURNVALUELAST is " + returnValueLast);
                            } catch (Exception e) {
                                MappingLog.e("news  RETURNVALUELAST Exception is nothing: " + e);
                            }
                            break;
                        case "authorId":
                            try {
                                // String concatenation turns any value into text, so a null value
                                // becomes the string "null".
                                articlesNewBean.setAuthorId("" + entry.getValue());
                            } catch (Exception e) {
                                MappingLog.e("news  AUTHORID Exception is nothing: " + e);
                            }
                            break;
                        case "type":
                            try {
                                articlesNewBean.setType("" + entry.getValue());
                            } catch (Exception e) {
                                MappingLog.e("news  type Exception is nothing: " + e);
                            }
                            break;
                        case "category":
                            try {
                                articlesNewBean.setCategory("" + entry.getValue());
                            } catch (Exception e) {
                                MappingLog.e("news  category Exception is nothing: " + e);
                            }
                            break;
                        case "contentProvider":
                            try {
                                articlesNewBean.setContentProvider(entry.getValue() + "");
                            } catch (Exception e) {
                                MappingLog.e("news  ContentProvider Exception is nothing: " + e);
                            }
                            break;
                        case "groupId":
                            try {
                                // Also saved to preferences, because the check after the loop
                                // overwrites every kept item's group id with the stored value.
                                articlesNewBean.setGroupId(entry.getValue() + "");
                                ZsSpUtil.putStringApply("key_news_groupid", articlesNewBean.getGroupId());
                            } catch (Exception e) {
                                MappingLog.e("news  groupid Exception is nothing: " + e);
                            }
                            break;
                        case "requestId":
                            try {
                                articlesNewBean.setRequestId(entry.getValue() + "");
                                // Saved to preferences for the same reason as the group id.
                                ZsSpUtil.putStringApply("key_news_requestid", articlesNewBean.getRequestId());
                            } catch (Exception e) {
                                MappingLog.e("news  requestId Exception is nothing: " + e);
                            }
                            break;
                        case "inBoundType":
                            try {
                                // Like mimes, only an Integer value sets the inbound type.
                                articlesNewBean.setInBoundType((int) entry.getValue());
                            } catch (Exception e) {
                                MappingLog.e("news  INBOUNDTYPE Exception is nothing: " + e);
                            }
                            break;
                    }
                }
                // An item is kept only if it has a news id or a title. Group and request ids then
                // come from preferences, which apply updates in memory at once, so items that lack
                // them get the last stored value, possibly one left by an earlier response.
                if (!TextUtils.isEmpty(articlesNewBean.getNewsId()) || !TextUtils.isEmpty(articlesNewBean.getTitle())) {
                    articlesNewBean.setGroupId(ZsSpUtil.getString("key_news_groupid", ""));
                    articlesNewBean.setRequestId(ZsSpUtil.getString("key_news_requestid", ""));
                    newsSet.add(articlesNewBean);
                }
            }
            for (ArticlesNewBean bean : newsSet) {
                MappingLog.e("ArticlesNewBean ===List title: "
                        + bean.getTitle() + " ,newsID: " + bean.getNewsId());
            }
            // Histories are only updated for outer-page parses that found at least one item.
            if (newsSet.size() > 0 && isOutPage) {
                getNewNewsList(type, newsSet, newsSource);
            }
        } catch (Exception e) {
            MappingLog.e("news Exception is " + e);
        }
        return new ArrayList<>(newsSet);
    }

    /**
     * DiskCacheStrategy.DATA caches the downloaded source data; an exception from Glide is logged
     * and stops the remaining preloads in this list.
     */
    private static void preloadImage(ArrayList<String> list) {
        try {
            for (int index = 0; index < list.size(); index++) {
                Glide.with(sContext).load(list.get(index)).diskCacheStrategy(DiskCacheStrategy.DATA)
                        .preload();
            }
        } catch (Exception e) {
            MappingLog.e("news  IMAGEURL Glide preload Exception is " + e);
        }
    }

    /**
     * Finds the items not seen since the last refresh and updates two histories: mLastAllNewsSet
     * gathers every item since the last refresh, and mLastOnceNewsSet holds the set built at that
     * refresh. The result only feeds these statics; the list that parseNews returns is not
     * changed.
     */
    private static void getNewNewsList(int type, Set<ArticlesNewBean> newsSet, String newsSource) {
        Set<ArticlesNewBean> newsSetList = new HashSet<>();
        for (ArticlesNewBean articlesNewBean : newsSet) {
            if (!mLastAllNewsSet.contains(articlesNewBean)) {
                newsSetList.add(articlesNewBean);
            }
        }

        // Counts genuinely new items before any backfill; for example 15 parsed items of which 12
        // are already known give 3.
        sNewNewsSize = newsSetList.size();
        MappingLog.d("getNewNewsList: newsSet.size()" + sNewNewsSize);
        MappingLog.d("getNewNewsList: mLastOnceNewsSet.size()" + mLastOnceNewsSet.size());
        //新增条数不足时补充上次刷新的新闻
        if (sNewNewsSize < NEW_NEWS_NUMBER && !Utils.isContainSource(newsSource, "Game")) {
            newsSetList.addAll(mLastOnceNewsSet);
        }

        MappingLog.d("mLastNewsSet.mType: " + type);
        // A refresh clears both histories and makes this combined set the new last-refresh set; a
        // load-more only adds to mLastAllNewsSet, so its items count as known at the next
        // comparison.
        if (NewsFlowAdapter.isRefreshNews(type)) {
            mLastAllNewsSet.clear();
            mLastOnceNewsSet.clear();
            mLastOnceNewsSet.addAll(newsSetList);
        }
        mLastAllNewsSet.addAll(newsSetList);
        MappingLog.d("getNewNewsList mLastNewsSet.size: " + mLastAllNewsSet.size()
                + "mLastOnceNewsSet.size: " + mLastOnceNewsSet.size());
    }
}
