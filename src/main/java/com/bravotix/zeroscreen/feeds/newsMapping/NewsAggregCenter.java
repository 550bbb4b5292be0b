/*
 * Loads a JSON news-feed configuration, either from preferences or, in test mode, from built-in
 * templates, and turns it into the shared NewsConfigBean. It then builds and sends GET or POST
 * requests from that bean and maps each response into ArticlesNewBean items through
 * RecommendQuery. init must run first: it sets the context, creates the RecommendConfig bridge and
 * applies the stored config, and requestNews refuses to send until newsBridge, context and
 * configBean are all set. Responses arrive at responseHandler, which parses on the handler thread,
 * reports results and delivers the list or an error code on the main thread. The delivery goes to
 * the CallBack registered under sceneAndNavId plus navId. All state is static and shared by every
 * scene: the config, the paging URLs, the refresh and load-more counters and the sets used to
 * count new articles across requests.
 */
package com.bravotix.zeroscreen.feeds.newsMapping;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bravotix.zeroscreen.adpter.NewsFlowAdapter;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.callback.CallBack;
import com.bravotix.zeroscreen.callback.IZeroScreenCallBack;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import app.recommend.RecommendConfig;
import app.recommend.RecommendQuery;
import app.utils.MappingLog;
import app.systembar.AppContextHolder;
import app.res.NewsErrorCode;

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
 * All members are static, so one configuration, one set of paging URLs, one pair of request
 * counters and one article history are shared by every scene and nav tab that calls in; the class
 * keeps no per-instance state.
 */
public class NewsAggregCenter {
    /**
     * Application context set by init from AppContextHolder and then used for analytics reports,
     * Glide image preloads and the request calls; requestNews treats a null value as not
     * initialised and stops before sending.
     */
    private static Context context;
    /**
     * Replaced by applyConfig only when the config's enabled flag is nonzero. A later disabled,
     * empty or "{}" config clears the view but leaves the previous bean in place, so requestNews
     * keeps using it until a new enabled config arrives.
     */
    public static NewsConfigBean configBean;
    /**
     * Count of articles in the latest successful parse that were not already in lastNewsSet;
     * collectNewNews sets it before padding, so padded articles never raise it.
     */
    public static int newNewsCount;
    /**
     * Compared with the configured requestType using equals, so the config must spell it exactly
     * "POST" or "GET"; with any other value requestNews builds the request but sends nothing and
     * notifies no callback.
     */
    public static String postMethod = "POST";
    public static String getMethod = "GET";
    /**
     * Created anew on each init call. requestNews uses it for placeholder replacement, the request
     * counters and the signing keys, while parseNews pushes paging and session values into it from
     * the main thread.
     */
    public static RecommendConfig newsBridge;
    /**
     * Both URLs are written together from a mapped "nextPageUrl" field. nextPageUrl replaces the
     * request parameters of the next load-more request of either method, and cachedNextPageUrl
     * replaces the whole URL of a signed GET load-more. Each is emptied after one use, so a
     * load-more without a fresh value falls back to the configured parameters.
     */
    private static String cachedNextPageUrl = "";
    private static String nextPageUrl = "";
    /**
     * The current config's mappingRules, parsed once per requestNews call and handed to
     * replaceParameters; when parsing fails it keeps whatever value the previous call left, which
     * is null on the first call.
     */
    private static JSONObject configJson;
    /**
     * Created lazily by the first parseNews call and reused for every later response.
     */
    private static RecommendQuery mappingCenter;
    /**
     * Views keyed by sceneAndNavId alone, while callBacks is keyed by sceneAndNavId plus navId;
     * with weak references, a collected view simply makes getZeroScreenCallBack return null.
     */
    private static final Map<String, WeakReference<IZeroScreenCallBack>> zeroScreenCallBacks = new HashMap<>();
    /**
     * Incremented in requestNews once its config checks pass, refreshCount for refresh modes and
     * loadMoreCount otherwise, and copied into newsBridge; nothing in this class resets them, so
     * they grow for the life of the process.
     */
    private static int refreshCount;
    private static int loadMoreCount;

    /**
     * Request callbacks keyed by the string concatenation of sceneAndNavId and navId, e.g. "home"
     * with navId 3 gives "home3". requestNews registers the key and every notification for that
     * request looks it up again, so a newer requestNews for the same key replaces the older
     * callback.
     */
    public static Map<String, WeakReference<CallBack>> callBacks=new HashMap<>();
    /**
     * Delivers one outcome: null data means failure with errCode, and anything else means success
     * with the data. If no callback is registered for the key, or its referent has been collected,
     * the outcome is dropped. responseHandler calls this on the main thread, but the early
     * failures in requestNews call it on the caller's thread.
     */
    public static <T> void notifyCallBack(String sceneAndNavId,final String errCode,final T data) {
        WeakReference<CallBack> callBackWeakReference = callBacks.get(sceneAndNavId);
        if (callBackWeakReference != null){
            CallBack callBack = callBackWeakReference.get();
            if (callBack!=null){
                if (data==null){
                    // In this class errCode is "noConfig", "200" or an empty string.
                    callBack.fail(errCode);
                }else {
                    callBack.success(data);
                }
            }
        }
    }

    /**
     * Counts consecutive empty results for mode 4 only and is reset to 0 by any non-empty result;
     * it is read and written on the main thread.
     */
    public static int emptyResponseCount = 0;
    /**
     * Tells the registered view to drop its news; does nothing if no view is registered or it has
     * been collected.
     */
    private static void clearNews(String sceneAndNavId) {
        IZeroScreenCallBack callBack = getZeroScreenCallBack(sceneAndNavId);
        if (callBack!=null){
            callBack.clearNewsDatas();
        }
    }

    /**
     * Returns null both when nothing was registered under the key and when the registered view has
     * been garbage collected.
     */
    private static IZeroScreenCallBack getZeroScreenCallBack(String sceneAndNavId) {
        WeakReference<IZeroScreenCallBack> callBackRef = zeroScreenCallBacks.get(sceneAndNavId);
        if (callBackRef!=null){
            return callBackRef.get();
        }else {
            return null;
        }
    }

    /**
     * Entry point for every news response. Fields are read from the response on the calling
     * thread, parsing and reporting run on the handler thread, and the callbacks plus the
     * empty-count bookkeeping run on the main thread. A non-empty list reaches notifyCallBack as
     * success, and an empty one reaches it as failure.
     */
    public static NewsCallback responseHandler = newsResponse -> {
        String responseStr = newsResponse.getResponseBody();
        int statusCode = newsResponse.getStatusCode();
        boolean success = newsResponse.isSuccess();
        int navId = newsResponse.getNavId();
        String sceneAndNavId = newsResponse.getSource();
        int mode = newsResponse.getMode();
        MappingLog.logInfo( "request parseNews");
        // These three preference-backed values are read before the hop to the handler thread, so
        // parseNews works with the values read when the response arrived rather than when the
        // handler thread gets to it.
        final String responseJson = Utils.getResponseStr();
        final String newsSourceTag =  Utils.getNewsSourceFromSp();
        final String mappingRulesStr =  Utils.getMappingRules();
        ThreadUtils.runOnHandlerThread(new Runnable() {
            @Override
            public void run() {
                // success is passed as true whatever the response reported, so collectNewNews runs
                // for every non-empty parse; the response's own success flag only decides, below,
                // whether the body is cached.
                List<ArticlesNewBean> articlesNewBeans = parseNews(mode,responseStr, true,responseJson,newsSourceTag,mappingRulesStr);
                if (articlesNewBeans.size() > 0) {
                    // Reporting runs on the handler thread before the main-thread notification is
                    // posted, and it uses the same list the callback will receive.
                    reportRequestResult(articlesNewBeans,mode,navId,sceneAndNavId);
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Any non-empty result resets the mode-4 empty streak.
                            emptyResponseCount = 0;
                            notifyCallBack(sceneAndNavId + navId,"",articlesNewBeans);
                        }
                    });
                    //保存数据
                    if (success){
                        // The raw body is cached as newsCardData only when the response reported
                        // success; requestNews reads this cache to decide whether a failure scene
                        // must be shown, since a cached card means there is something to display.
                        ZsSpUtil.getZsSp().edit()
                                .putBoolean("configServiceIsError",false)
                                .putString("newsCardData",responseStr).apply();
                    }
                    MappingLog.logInfo( "news is response success: " + responseStr);
                } else {
                    // Only a non-empty body that is not the literal text "null" counts as the
                    // server running out of news; a failed request with no body skips these two
                    // reports but still sets the error flag below.
                    if (!TextUtils.isEmpty(responseStr)&&!TextUtils.equals(responseStr,"null")){
                        //通知athena 数据用光了
                        ZSAthenaImpl.reportAthenaRequestResult(context,"news is empty", mode, "" + navId, sceneAndNavId);
                        //call event ,总请求为空
                        ZSDataReportAnalytics.postEvent("MZSNewsReqFISum");
                    }
                    // Set on every empty result and cleared only on the success path above when
                    // the body is cached, so a non-empty parse of an unsuccessful response leaves
                    // the flag as it was.
                    ZsSpUtil.putBooleanApply("configServiceIsError",true);
                    MappingLog.logInfo("news is empty");
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Trace for mode 4: empty results one to four find the counter at 0,
                            // 1, 2 and 3 and only increment it. The fifth finds 4, stores the
                            // current time as newsRequestSuccessTime, then increments to 5. Later
                            // empties in the same streak do not store again until a non-empty
                            // result resets the counter.
                            if (mode == 4){
                                if (emptyResponseCount == 4){
                                    long lastReqSuccTime = System.currentTimeMillis();
                                    MappingLog.logInfo("putLong sp...lastReqSuccTime: " + lastReqSuccTime);
                                    ZsSpUtil.putLongApply("newsRequestSuccessTime",lastReqSuccTime);
                                }
                                emptyResponseCount++;
                            }

                            // With status 200 the failure code is "200", otherwise it is empty, so
                            // the callback can tell a normal answer with nothing mapped from other
                            // failures.
                            if (statusCode == 200) {
                                 notifyCallBack(sceneAndNavId + navId,""+statusCode,null);
                            } else {
                                notifyCallBack(sceneAndNavId + navId,"",null);
                            }
                        }
                    });
                }
            }
        });
    };


    /**
     * History of articles seen since the last refresh; membership uses ArticlesNewBean's equals
     * and hashCode, and the linked set keeps insertion order.
     */
    private static final Set<ArticlesNewBean> lastNewsSet = new LinkedHashSet<>();
    /**
     * Articles kept from the most recent refresh; collectNewNews adds them to the history when a
     * response brings fewer than 10 new articles.
     */
    private static final Set<ArticlesNewBean> lastOnceNewsSet = new LinkedHashSet<>();

    /**
     * Updates the history sets after a successful parse. It copies into its own newSet and never
     * changes articlesNewBeanSet, so the list parseNews returns is unaffected by the padding done
     * here. Example: the history holds 20 articles and a refresh brings 15, of which 6 are unseen.
     * newNewsCount becomes 6 and newSet is padded with the previous refresh set. Both sets are
     * then cleared, lastOnceNewsSet becomes newSet and lastNewsSet is refilled from newSet.
     */
    private static void collectNewNews(int mode, Set<ArticlesNewBean> articlesNewBeanSet, String newsSourceTag) {
        Iterator<ArticlesNewBean> iterator = articlesNewBeanSet.iterator();
        //newSet为本次请求中之前未出现过的新闻
        Set<ArticlesNewBean> newSet = new HashSet<>();

        while (iterator.hasNext()) {
            ArticlesNewBean next = iterator.next();
            if (!lastNewsSet.contains(next)) {
                newSet.add(next);
            }
        }
        newNewsCount = newSet.size();
        MappingLog.logInfo("getNewNewsList: newsSet.size()" + newNewsCount);
        MappingLog.logInfo("getNewNewsList: mLastOnceNewsSet.size()" + lastOnceNewsSet.size());
        //新闻不够10条补充新闻，游戏源除外
        if (newNewsCount < 10 && !Utils.isContainSource(newsSourceTag,"Game")) {
            // Padding happens after newNewsCount is set, and it is skipped when the stored source
            // tag is accepted by isContainSource for "Game".
            newSet.addAll(lastOnceNewsSet);
        }
        MappingLog.logInfo("mLastNewsSet.mType: " + mode);
        //新闻下拉刷新
        if (NewsFlowAdapter.isRefreshNews(mode) ) {
            // Clearing before the adds below is what restarts the history on refresh. A load-more
            // skips this block, so lastNewsSet only grows and lastOnceNewsSet keeps the set from
            // the last refresh.
            lastNewsSet.clear();
            lastOnceNewsSet.clear();
            lastOnceNewsSet.addAll(newSet);
        }
        // Runs for both refresh and load-more; on refresh it leaves lastNewsSet equal to
        // lastOnceNewsSet.
        lastNewsSet.addAll(newSet);
        MappingLog.logInfo("getNewNewsList mLastNewsSet.size: " + lastNewsSet.size() + "mLastOnceNewsSet.size: " + lastOnceNewsSet.size());
    }

    /**
     * Returns the shared bean, which is null until an enabled config has been applied.
     */
    public static NewsConfigBean getConfigBean() {
        return configBean;
    }

    /**
     * Builds comma-joined id and provider lists, each with a trailing comma, skipping empty
     * values; e.g. ids "a", "" and "b" give "a,b,". An article lacking an id still adds its
     * provider, so the two lists can differ in length. Called on the handler thread for non-empty
     * results only.
     */
    private static void reportRequestResult(List<ArticlesNewBean> articlesNewBeans, int mode, int navId, String sceneAndNavId ) {
        StringBuilder newsIdBuilder = new StringBuilder();
        StringBuilder newsTpBuilder = new StringBuilder();
        for (ArticlesNewBean articlesNewBean : articlesNewBeans) {
            String newsId = articlesNewBean.getNewsId();
            String newsTp = articlesNewBean.getContentProvider();
            if (!TextUtils.isEmpty(newsId)) {
                newsIdBuilder.append(newsId).append(",");
            }
            if (!TextUtils.isEmpty(newsTp)) {
                newsTpBuilder.append(newsTp).append(",");
            }
        }
        String newsIds = newsIdBuilder.toString();
        String newsTps = newsTpBuilder.toString();
        //call athena
        ZSAthenaImpl.reportAthenaRequestResult(context,"Success", "200", mode, newsIds, newsTps, "" + navId, sceneAndNavId);
        //call event ,请求总数为即不为空也不为0
        ZSDataReportAnalytics.postEvent("MZSNewsReqSISum");
    }

    /**
     * Registers the view weakly under sceneAndNavId, sets the shared context, creates a new
     * newsBridge and reapplies the config stored in preferences. Any exception, including a
     * JSONException from a config that cannot be parsed, is logged and swallowed, which leaves
     * configBean as it was. Because the state is static, a second scene's init also rebuilds
     * newsBridge for the first.
     */
    public static void init(String sceneAndNavId, IZeroScreenCallBack iZeroScreenCallBack) {
        try {
            zeroScreenCallBacks.put(sceneAndNavId,new WeakReference<>(iZeroScreenCallBack));
            context = AppContextHolder.getAppContext();
            newsBridge = new RecommendConfig(context);
            String currentOnlineConfig = ZsSpUtil.getString("newsTsOnlineConfig_version01", "");
            handleOnlineConfig(sceneAndNavId,currentOnlineConfig);
        } catch (Exception e) {
            MappingLog.logError( "NewsAggregCenter Exception is " + e);
        }
    }


    /**
     * Three outcomes follow the test-mode override. A non-empty config other than "{}" goes to
     * applyConfig. Exactly "{}" clears the view and sets the TRZSContent property to "null". An
     * empty string only sets the property. A config that applyConfig cannot parse throws
     * JSONException to the caller.
     */
    public static void handleOnlineConfig(String sceneAndNavId,String newsOnlineConfig) throws JSONException {
        MappingLog.logInfo( "newsOnlineConfig is " + newsOnlineConfig);
        // In test mode this may replace the passed config entirely, so the test source takes
        // priority over whatever config was pulled.
        newsOnlineConfig = resolveConfigSource(newsOnlineConfig);

        if (!TextUtils.isEmpty(newsOnlineConfig) && !"{}".equals(newsOnlineConfig)) {
            applyConfig(sceneAndNavId,newsOnlineConfig);
        } else if("{}".equals(newsOnlineConfig)){
            clearNews(sceneAndNavId);
            MappingLog.logInfo("newsOnlineConfig pull is empty to clear data");
            ZSDataReportAnalytics.setUserProperty("TRZSContent", "null");
        }else {
            MappingLog.logInfo("newsOnlineConfig pull is empty");
            ZSDataReportAnalytics.setUserProperty("TRZSContent", "null");
        }
    }


    /**
     * Maps a raw response into articles. RecommendQuery turns the body into one key/value map per
     * article, and each known key is copied onto an ArticlesNewBean or triggers a side effect: a
     * tracking request, a preference write or a bridge update. Results are gathered in a
     * LinkedHashSet, so order is kept and duplicates by equals are dropped. The method does not
     * throw; every failure path returns the articles gathered so far, possibly none.
     */
    public static List<ArticlesNewBean> parseNews(int mode,String newsResponse, boolean success,String newsResponseJson,String newsSourceTag,String mappRulesStr) {
        if (mappingCenter == null) {
            mappingCenter = new RecommendQuery(AppContextHolder.getAppContext());
        }
        Set<ArticlesNewBean> articlesNewBeans = new LinkedHashSet<>();

        try {
            MappingLog.logInfo("news Response is " + newsResponse);
            // The body must be non-empty and pass Utils.isJson; otherwise an empty list is
            // returned before any mapping or side effect.
            if (TextUtils.isEmpty(newsResponse) || !Utils.isJson(newsResponse)) {
                MappingLog.logInfo( "Response is null,return");
                return new ArrayList<>(articlesNewBeans);
            }
            MappingLog.logInfo("news ResponseStr is " + newsResponseJson);
            // respParm comes from newsResponseJson, not from the body; the body is passed to query
            // separately below.
            final Map respParm = GsonUtil.fromJsonMap(newsResponseJson);
            // If mappRulesStr does not parse, mappRules stays null and query is still called with
            // null.
            JSONObject mappRules = null;
            try {
                mappRules = new JSONObject(mappRulesStr);
            } catch (JSONException e) {
                MappingLog.logError("mappRulesStr JSONObject JSONException is " + e);
            }
            if (mappingCenter == null) {
                MappingLog.logInfo("parseNews sMappingCenter is null.return");
                return new ArrayList<>(articlesNewBeans);
            }
            // A null result and an empty result both yield an empty list, which responseHandler
            // treats as news being empty.
            List<Map<String, Object>> ret = mappingCenter.query(respParm, newsResponse, mappRules);
            MappingLog.logInfo("ret is " + ret);
            if (ret == null) {
                MappingLog.logInfo( "ret is null");
                return new ArrayList<>(articlesNewBeans);
            }
            if (ret.isEmpty()) {
                MappingLog.logInfo( "ret is empty");
                return new ArrayList<>(articlesNewBeans);
            }
            // Each map becomes one bean. Most cases catch Exception in their own try block, so a
            // value of an unexpected type, such as one that fails a cast, skips only that field.
            // Keys not listed in the switch are ignored.
            Iterator<Map<String, Object>> iterator = ret.iterator();
            while (iterator.hasNext()) {
                Map<String, Object> stringObjectMap = iterator.next();
                ArticlesNewBean articlesNewBean = new ArticlesNewBean();
                Iterator<Map.Entry<String, Object>> entryIterator = stringObjectMap.entrySet().iterator();
                while (entryIterator.hasNext()) {
                    Object value = null;
                    Map.Entry<String, Object> next = entryIterator.next();
                    String key = next.getKey();
                    switch (key) {
                        case "title":
                            try {
                                value = next.getValue();
                                // A null title becomes an empty string, and a non-null title is
                                // trimmed.
                                String title = value != null ? ((String) value).trim() : "";
                                articlesNewBean.setTitle(title);
                            } catch (Exception e) {
                                MappingLog.logError("news  TITLE Exception is nothing: " + e);
                            }
                            break;
                        case "source":
                            try {
                                value = next.getValue();
                                articlesNewBean.setSource((String) value);
                            } catch (Exception e) {
                                MappingLog.logError("news  SOURCE Exception is nothing: " + e);
                            }
                            break;
                        case "clickTrackers":
                            try {
                                value = next.getValue();
                                // An array keeps only its first entry as the click tracker, a
                                // string is used as is, and any other type leaves the tracker
                                // unset.
                                if (value instanceof JSONArray) {
                                    JSONArray clickTrackers = (JSONArray) value;
                                    if (clickTrackers != null && clickTrackers.length() > 0) {
                                        String trackerStr = clickTrackers.getString(0);
                                        articlesNewBean.setClickTrack(trackerStr);
                                    }
                                } else if (value instanceof String) {
                                    articlesNewBean.setClickTrack((String) value);
                                }
                            } catch (Exception e) {
                                MappingLog.logError("news  CLICKTRACKERS Exception is nothing: " + e);
                            }
                            break;
                        case "imageUrl":
                            try {
                                // A single string is used unchanged, each string element of an
                                // array goes through regexReplaceNginx, and non-string elements
                                // are skipped. The show type follows the count: 0 gives the
                                // default item, 1 or 2 the small-image item, 3 or more the
                                // three-image item, so four URLs give the three-image type. Only
                                // JSONException is caught here, so any other exception leaves
                                // through the outer catch, which returns the articles gathered
                                // before this one.
                                ArrayList<String> datas = new ArrayList<>();
                                value = next.getValue();
                                if (value instanceof String) {
                                    String url = (String) next.getValue();
                                    datas.add(url);
                                } else if (next.getValue() instanceof JSONArray) {
                                    JSONArray imageArray = (JSONArray) next.getValue();
                                    for (int i = 0; i < imageArray.length(); i++) {
                                        if (imageArray.get(i) instanceof String) {
                                            String url = Utils.regexReplaceNginx((String) imageArray.get(i));
                                            datas.add(url);
                                        }
                                    }
                                } else {
                                    MappingLog.logError("news IMAGEURL is nothing " + next.getValue());
                                }
                                int size = datas.size();
                                if (size == 0) {
                                    articlesNewBean.setImgShowType(NewsFlowAdapter.TYPE_ITEM_DEFAULT);
                                } else if (size == 1 || size == 2) {
                                    articlesNewBean.setImgShowType(NewsFlowAdapter.TYPE_ITEM_SMALL_IMAGE);
                                } else {
                                    articlesNewBean.setImgShowType(NewsFlowAdapter.TYPE_ITEM_THREE_SMALL_IMAGE);
                                }
                                articlesNewBean.setUrlToImage(datas);
                                // Preloading runs on the parsing thread for every article with
                                // this key, including articles later dropped for lacking both id
                                // and title.
                                preloadImages(datas);
                            } catch (JSONException e) {
                                MappingLog.logError("news  IMAGEURL Exception is " + e);
                            }
                            break;
                        case "clickUrl":
                            try {
                                value = next.getValue();
                                articlesNewBean.setUrl((String) value);
                            } catch (Exception e) {
                                MappingLog.logError("news  CLICKURL Exception is nothing: " + e);
                            }
                            break;
                        case "publishTime":
                            try {
                                // The mapped value is ignored; uploadTime is the time of parsing
                                // in milliseconds.
                                articlesNewBean.setUploadTime(System.currentTimeMillis());
                            } catch (Exception e) {
                                MappingLog.logError("news  PUBLISHTIME Exception is nothing: " + e);
                            }
                            break;
                        case "newsId":
                            // Integer, String and Long ids are accepted; any other type leaves the
                            // id unset, and finalNewsId then carries whatever the bean already
                            // held. Every article carrying this key posts its id, each post
                            // overwriting the bridge's last id.
                            try {
                                value = next.getValue();
                                String newsId = "";
                                if (value instanceof Integer) {
                                    newsId = ((Integer) value) + "";
                                    articlesNewBean.setNewsId(newsId);
                                } else if (value instanceof String) {
                                    articlesNewBean.setNewsId((String) value);
                                } else if ( value instanceof Long){
                                    newsId = ((Long) value) + "";
                                    articlesNewBean.setNewsId(newsId);
                                }
                                String finalNewsId = articlesNewBean.getNewsId();
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (newsBridge != null) {
                                            newsBridge.setLastNewsId(finalNewsId);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                MappingLog.logError("news  NEWSID Exception is nothing: " + e);
                            }
                            break;
                        case "returnValue":
                            // String.valueOf turns a null value into the text "null", which the
                            // bridge then receives; the three returnValue cases differ only in the
                            // bridge setter they call.
                            try {
                                value = next.getValue();
                                String returnValue = String.valueOf(value);
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (newsBridge != null) {
                                            newsBridge.setReturnValue(returnValue+"");
                                        }
                                    }
                                });
                                MappingLog.logInfo( "Taboola--RETURNVALUE is " + returnValue);
                            } catch (Exception e) {
                                MappingLog.logError("news--RETURNVALUE Exception is " + e);
                            }
                            break;
                        case "returnValueFirst":
                            try {
                                value = next.getValue();
                                String returnValueFirst = String.valueOf(value);
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (newsBridge != null) {
                                            newsBridge.setReturnValueFirst(returnValueFirst+"");
                                        }
                                    }
                                });
                                MappingLog.logInfo( "Taboola--RETURNVALUEFIRST is " + returnValueFirst);
                            } catch (Exception e) {
                                MappingLog.logError("news  RETURNVALUEFIRST Exception is nothing: " + e);
                            }
                            break;
                        case "returnValueLast":
                            try {
                                value = next.getValue();
                                String returnValueLast = String.valueOf(value);
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (newsBridge != null) {
                                            newsBridge.setReturnValueLast(returnValueLast+"");
                                        }
                                    }
                                });
                                MappingLog.logInfo( "Taboola--RETURNVALUELAST is " + returnValueLast);
                            } catch (Exception e) {
                                MappingLog.logError("news  RETURNVALUELAST Exception is nothing: " + e);
                            }
                            break;
                        case "authorId":
                            try {
                                value = next.getValue();
                                articlesNewBean.setAuthorId(value + "");
                            } catch (Exception e) {
                                MappingLog.logError("news  AUTHORID Exception is nothing: " + e);
                            }
                            break;
                        case "type":
                            try {
                                value = next.getValue();
                                articlesNewBean.setType(value + "");
                            } catch (Exception e) {
                                MappingLog.logError("news  type Exception is nothing: " + e);
                            }
                            break;
                        case "category":
                            try {
                                value = next.getValue();
                                articlesNewBean.setCategory(value + "");
                            } catch (Exception e) {
                                MappingLog.logError("news  category Exception is nothing: " + e);
                            }
                            break;
                        case "contentProvider":
                            try {
                                value = next.getValue();
                                articlesNewBean.setContentProvider(value + "");
                            } catch (Exception e) {
                                MappingLog.logError("news  ContentProvider Exception is nothing: " + e);
                            }
                            break;
                        case "groupId":
                            // The group id is also written to preferences. After each article's
                            // fields are read, a kept bean's groupId is read back from that
                            // preference, so it carries the last stored value rather than
                            // necessarily its own.
                            try {
                                value = next.getValue();
                                articlesNewBean.setGroupId(value + "");
                                ZsSpUtil.putStringApply("key_news_groupid",articlesNewBean.getGroupId());
                            } catch (Exception e) {
                                MappingLog.logError("news  groupid Exception is nothing: " + e);
                            }
                            break;
                        case "requestId":
                            try {
                                // Same pattern as groupId: the value is stored in preferences and
                                // then read back into each kept bean below.
                                value = next.getValue();
                                articlesNewBean.setRequestId(value + "");
                                ZsSpUtil.putStringApply("key_news_requestid",articlesNewBean.getRequestId());
                            } catch (Exception e) {
                                MappingLog.logError("news  requestId Exception is nothing: " + e);
                            }
                            break;
                        case "notifyUrl1":
                            // A tracking GET is sent during parsing, once for each article whose
                            // map carries this key, even if the article is later dropped; a
                            // non-string value fails the cast and is logged.
                            try {
                                value = next.getValue();
                                RequestNetUtil.sendTrackGetRequest((String) value);
                                MappingLog.logInfo("Taboola--NOTIFYURL1 is " + (String) value );
                            } catch (Exception e) {
                                MappingLog.logError("news--NOTIFYURL1 Exception is " + e);
                            }
                            break;
                        case "notifyUrl2":
                            try {
                                value = next.getValue();
                                RequestNetUtil.sendTrackGetRequest((String) value);
                                MappingLog.logInfo( "Taboola--NOTIFYURL2 is " + (String) value );
                            } catch (Exception e) {
                                MappingLog.logError("news--NOTIFYURL2 Exception is " + e);
                            }
                            break;
                        case "tracker":
                            try {
                                // The tracker is stored as the raw mapped object without
                                // conversion.
                                value = next.getValue();
                                articlesNewBean.setTracker(value);
                            } catch (Exception e) {
                                MappingLog.logError("news  TRACKER Exception is nothing: " + e);
                            }
                            break;
                        case "nextPageUrl":
                            // Updates both shared paging URLs and records the URL on the bean; a
                            // later article carrying this key overwrites the earlier value.
                            try {
                                value = next.getValue();
                                cachedNextPageUrl = (String) value;
                                nextPageUrl = (String) value;
                                MappingLog.logInfo( "sNextPageUrl is " + nextPageUrl);
                                articlesNewBean.getOutNewsDatasBean().setNextPageUrl(nextPageUrl);
                            } catch (Exception e) {
                                MappingLog.logError("news  NEXTPAGEURL Exception is nothing: " + e);
                            }
                            break;
                        case "before":
                            // The cursor is stored on the bean at once and on the bridge through a
                            // main-thread post; "since" below follows the same pattern.
                            try {
                                value = next.getValue();
                                String before = (String) value;
                                articlesNewBean.getOutNewsDatasBean().setBefore(before);
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (newsBridge != null) {
                                            newsBridge.setBefore(before);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                MappingLog.logError("news  BEFORE Exception is nothing: " + e);
                            }
                            break;
                        case "since":
                            try {
                                value = next.getValue();
                                String since = (String) value;
                                articlesNewBean.getOutNewsDatasBean().setSince(since);
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (newsBridge != null) {
                                            newsBridge.setSince(since);
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                MappingLog.logError("news  SINCE Exception is nothing: " + e);
                            }
                            break;
                        case "comscoreUrls":
                            // Every element of an array is cast to String and requested, a plain
                            // string is requested once, and any other type is only logged. As in
                            // imageUrl, only JSONException is caught in this case.
                            try {
                                value = next.getValue();
                                if (value instanceof JSONArray) {
                                    JSONArray comscoreUrls = (JSONArray) next.getValue();
                                    if (comscoreUrls != null) {
                                        for (int i = 0; i < comscoreUrls.length(); i++) {
                                            String url = (String) comscoreUrls.get(i);
                                            RequestNetUtil.sendTrackGetRequest(url);
                                        }
                                    }
                                } else if (value instanceof String) {
                                    String url = (String) value;
                                    RequestNetUtil.sendTrackGetRequest(url);
                                } else {
                                    MappingLog.logError("news  COMSCOREURLS Exception is nothing: " + value);
                                }
                            } catch (JSONException e) {
                                MappingLog.logError("news  COMSCOREURLS Exception is " + e);
                            }
                            break;
                        case "deepLink":
                            try {
                                articlesNewBean.setDeepLink((String) next.getValue());
                            } catch (Exception e) {
                                MappingLog.logError("news  DEEPLINK Exception is nothing: " + e);
                            }
                            break;
                        case "promoted":
                            // These cases use direct casts: promoted must be a Boolean, mimes,
                            // inBoundType and coverImgType an Integer, and origPublishTime a Long.
                            // A mismatch, such as an Integer for origPublishTime, is logged and
                            // the field stays unset.
                            try {
                                value = next.getValue();
                                articlesNewBean.setPromoted((Boolean) value);
                            } catch (Exception e) {
                                MappingLog.logError("news  PROMOTED Exception is nothing: " + e);
                            }
                            break;
                        case "mimes":
                            try {
                                value = next.getValue();
                                articlesNewBean.setMimes((Integer) value);
                            } catch (Exception e) {
                                MappingLog.logError("news  MIMES Exception is nothing: " + e);
                            }
                            break;
                        case "inBoundType":
                            try {
                                value = next.getValue();
                                articlesNewBean.setInBoundType((Integer) value);
                            } catch (Exception e) {
                                MappingLog.logError("news  INBOUNDTYPE Exception is nothing: " + e);
                            }
                            break;
                        case "headImage":
                            try {
                                value = next.getValue();
                                articlesNewBean.setHeadImage(value + "");
                            } catch (Exception e) {
                                MappingLog.logError("news  headImage Exception is nothing: " + e);
                            }
                            break;
                        case "summary":
                            try {
                                value = next.getValue();
                                articlesNewBean.setSummary(value + "");
                            } catch (Exception e) {
                                MappingLog.logError("news  summary Exception is nothing: " + e);
                            }
                            break;
                        case "origPublishTime":
                            try {
                                value = next.getValue();
                                articlesNewBean.setOrigPublishTime((Long) value);
                            } catch (Exception e) {
                                MappingLog.logError("news  origPublishTime Exception is nothing: " + e);
                            }
                            break;
                        case "coverImgType":
                            try {
                                value = next.getValue();
                                articlesNewBean.setCoverImgType((Integer) value);
                            } catch (Exception e) {
                                MappingLog.logError("news  coverImgType Exception is nothing: " + e);
                            }
                            break;
                        case "languageList":
                            // An array is saved as its JSON text; any other value clears both the
                            // saved list and the user's selected language.
                            try {
                                value = next.getValue();
                                if (value instanceof JSONArray) {
                                    ZsSpUtil.putStringApply("language_list",((JSONArray)value).toString());
                                }else {
                                    ZsSpUtil.putStringApply("language_list","");
                                    ZsSpUtil.putStringApply("user_select_language","");
                                }
                            } catch (Exception e) {
                                MappingLog.logError("languageList Exception is " + e);
                            }
                            break;
                        case "shareContentUrl":
                            try {
                                value = next.getValue();
                                articlesNewBean.setShareContentUrl((String) value);
                            } catch (Exception e) {
                                MappingLog.logError("news  shareContentUrl Exception is nothing: " + e);
                            }
                            break;
                        default:
                            break;
                    }
                }

                // An article is kept only if it has a non-empty id or title; others are discarded
                // after their side effects have already run.
                if (!TextUtils.isEmpty(articlesNewBean.getNewsId()) || !TextUtils.isEmpty(articlesNewBean.getTitle())) {
                    articlesNewBean.setGroupId(ZsSpUtil.getString("key_news_groupid",""));
                    articlesNewBean.setRequestId(ZsSpUtil.getString("key_news_requestid",""));
                    articlesNewBeans.add(articlesNewBean);

                }
            }

            for (ArticlesNewBean parsedBean : articlesNewBeans) {
                MappingLog.logError( "ArticlesNewBean ===List title: " + parsedBean.getTitle() +
                        " ,newsID: " + parsedBean.getNewsId());
            }
            // The history sets change only for a non-empty result; with the success flag false
            // they are left untouched.
            if (articlesNewBeans.size() > 0 && success) {
                collectNewNews(mode, articlesNewBeans,newsSourceTag);
            }
        } catch (Exception e) {
            // Any exception that escapes a case, or comes from query, ends parsing here, and the
            // articles gathered so far are still returned.
            MappingLog.logError("news Exception is " + e);
        }
        return new ArrayList<>(articlesNewBeans);
    }


    /**
     * Turns a config JSON string into configBean and preference values. Fields that hold JSON
     * (requestStr, requestHeader, responseStr, mappingRules) are accepted either as text or as a
     * nested object and end up as text. Paging and refresh settings from mappingRules and
     * expireTime are saved whatever the enabled flag is; only the bean and the source tag depend
     * on it. Throws JSONException if the whole string does not parse.
     */
    private static void applyConfig(String sceneAndNavId, String onlineConfigStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(onlineConfigStr);

        String requestSource = jsonObject.optString("requestSource");
        String requestType = jsonObject.optString("requestType");//requestType --POST or GET
        String requestUrl = jsonObject.optString("requestUrl");
        String requestStr = jsonObject.optString("requestStr");
        // If requestStr is not available as text, a nested object is turned into its JSON text; if
        // neither is present it stays empty, and requestNews will later refuse to send. The three
        // blocks below follow the same rule.
        if (TextUtils.isEmpty(requestStr)) {
            JSONObject optJsonObject = jsonObject.optJSONObject("requestStr");
            if (optJsonObject != null) {
                requestStr = optJsonObject.toString();
            }
        }

        String requestHeader = jsonObject.optString("requestHeader");
        if (TextUtils.isEmpty(requestHeader)) {
            JSONObject optJsonObject = jsonObject.optJSONObject("requestHeader");
            if (optJsonObject != null) {
                requestHeader = optJsonObject.toString();
            }
        }

        String responseStr = jsonObject.optString("responseStr");
        if (TextUtils.isEmpty(responseStr)) {
            JSONObject jsonResponse = jsonObject.optJSONObject("responseStr");
            if (jsonResponse != null) {
                responseStr = jsonResponse.toString();
            }
        }
        String mappingRules = jsonObject.optString("mappingRules");
        if (TextUtils.isEmpty(mappingRules)) {
            JSONObject jsonRule = jsonObject.optJSONObject("mappingRules");
            if (jsonRule != null) {
                mappingRules = jsonRule.toString();
            }
        }
        // Missing keys fall back to 1 for default_page and pageOffset and to 0 for
        // newsRefreshTime; e.g. {"default_page":0} stores defaultFirstPage 0, defaultPageOffset 1
        // and newsRefreshTimeConfig 0. A parse failure here is logged, and the rest of the config
        // still applies.
        try {
            if (!TextUtils.isEmpty(mappingRules)){
                JSONObject jsonRule = new JSONObject(mappingRules);
                int default_page = jsonRule.optInt("default_page",1);
                int newsRefreshTime = jsonRule.optInt("newsRefreshTime");
                int pageOffset = jsonRule.optInt("pageOffset",1);
                ZsSpUtil.getZsSp().edit().putInt("newsRefreshTimeConfig",newsRefreshTime).
                        putInt("defaultFirstPage",default_page).
                        putInt("defaultPageOffset",pageOffset).
                        apply();
            }
        }catch (JSONException e){
            MappingLog.logError("NewsConfigBean JSONException :" + e);
        }
        // A missing enabled or openMode reads as 0, so a config without enabled counts as
        // disabled.
        int enabled = jsonObject.optInt("enabled");
        int openMode = jsonObject.optInt("openMode");
        String tag = jsonObject.optString("reference");

        // expireTime is written only when nonzero, so a config without it keeps the previously
        // stored refresh time.
        int newsRefreshTime = jsonObject.optInt("expireTime");
        if (newsRefreshTime != 0){
            ZsSpUtil.putIntApply("newsRefreshTime",newsRefreshTime);
        }

        if (enabled != 0) {
            // The source tag is stored only when present and different from the stored one;
            // parseNews later reads this tag to decide about padding.
            if (!TextUtils.isEmpty(requestSource) && !requestSource.equals(Utils.getNewsSourceFromSp())){
                ZsSpUtil.putStringApply("newsTsSource",requestSource);
            }

            // A fresh bean replaces the old one, so no field of an earlier config survives an
            // enabled config.
            configBean = new NewsConfigBean();
            configBean.setRequestSource(requestSource);
            configBean.setRequestHeader(requestHeader);
            configBean.setRequestUrl(requestUrl);
            configBean.setRequestType(requestType);
            configBean.setRequestStr(requestStr);
            configBean.setResponseStr(responseStr);
            configBean.setMappingRules(mappingRules);
            configBean.setEnabled(enabled);
            configBean.setOpenMode(openMode);
            configBean.setRequestTag(tag);

            MappingLog.logInfo( "NewsConfigBean is " + configBean.toString());

            ZSDataReportAnalytics.setUserProperty("TRZSContent", requestSource);
        } else {
            // A disabled config clears the view but, as noted at the field, leaves configBean
            // unchanged.
            clearNews(sceneAndNavId);
            MappingLog.logInfo( "NewsConfigBean is Configuration does not take effect");
            ZSDataReportAnalytics.setUserProperty("TRZSContent", "null");
        }
    }


    /**
     * 预加载图片到磁盘缓存
     */
    private static void preloadImages(ArrayList<String> image_list) {
        // DiskCacheStrategy.DATA caches the downloaded source data, and preload starts the fetch
        // without a target view; an exception is logged and ends the loop for the remaining URLs.
        try {
            for (int i = 0; i < image_list.size(); i++) {
                Glide.with(context).load(image_list.get(i)).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
            }
        } catch (Exception e) {
            MappingLog.logError("news  IMAGEURL Glide preload Exception is " + e);
        }
    }

    /**
     * Returns an empty map when the header text is empty or not JSON; otherwise every top-level
     * key/value pair from GsonUtil.fromJsonMap is copied in as is.
     */
    private static HashMap<String, String> buildHeaderMap(String headerStr) {
        HashMap<String, String> headerMap = new HashMap<>();
        if (!TextUtils.isEmpty(headerStr) && Utils.isJson(headerStr)) {
            final Map headerMapParam = GsonUtil.fromJsonMap(headerStr);
            headerMap.putAll(headerMapParam);
        }
        return headerMap;
    }

    /**
     * JSON text passes through unchanged. Anything else is read as URL parameters into an ordered
     * map, parameters with empty values are removed, and the rest are formatted back by
     * Utils.formatAsUrl; e.g. "a=1&b=&c=3" loses b and keeps a and c in that order. The cast
     * requires urlRequestParamToMap to return a LinkedHashMap.
     */
    private static String  formatRequestParams(String requestStr){
        String urlParm = "";
        if (Utils.isJson(requestStr)){
            urlParm = requestStr;
        }else {
            LinkedHashMap<String, String> linkMap = (LinkedHashMap<String, String>) Utils.urlRequestParamToMap(requestStr);
            Iterator<Map.Entry<String, String>> iterator = linkMap.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String,String> entry = iterator.next();
                if (TextUtils.isEmpty(entry.getValue())){
                    iterator.remove();
                }
            }
            urlParm = Utils.formatAsUrl(linkMap);
        }
        return urlParm;
    }


    /**
     * Order matters here. The callback is registered first so that every early failure below can
     * still reach it. Then the config is checked, counters updated and parameters built, and only
     * then is the request sent. The response comes back through responseHandler, keyed by the same
     * sceneAndNavId and navId.
     */
    public static void requestNews(int mode, CallBack callBack,boolean workUseGms,int navId,String sceneAndNavId) {
        callBacks.put(sceneAndNavId+navId,new WeakReference<>(callBack));
        // The cached card text read here decides, on failure, whether the view is asked to show a
        // failure scene.
        String newsCard = ZsSpUtil.getString("newsCardData", "");
        ZsSpUtil.putBooleanApply("configInterceptPreLoad",false);

        IZeroScreenCallBack iZeroScreenCallBack = getZeroScreenCallBack(sceneAndNavId);

        // When not initialised, the caller gets "noConfig", and the view shows a failure only when
        // nothing is cached. A stored config of exactly "{}" selects news_no_config, and anything
        // else selects load_fail.
        if (null == newsBridge || null == context || null == configBean) {
            MappingLog.logInfo( "Exception NewsAggregCenter is not init yet");
            notifyCallBack(sceneAndNavId+navId,"noConfig",null);
            if (TextUtils.isEmpty(newsCard) && iZeroScreenCallBack != null) {
                String noConfigJson = ZsSpUtil.getString("newsTsOnlineConfig_version01","");
                if ("{}".equals(noConfigJson)){
                    iZeroScreenCallBack.handleFailScenes(NewsErrorCode.news_no_config);
                }else {
                    iZeroScreenCallBack.handleFailScenes(NewsErrorCode.load_fail);
                }
            }
            return;
        }
        String requestStr = configBean.getRequestStr();
        String requestUrl = configBean.getRequestUrl();
        String responseStr = configBean.getResponseStr();
        String requestType = configBean.getRequestType();
        String reference = configBean.getRequestTag();
        String requestHeaderInJson = configBean.getRequestHeader();
        String newsSource = configBean.getRequestSource();
        String mappRulesStr = configBean.getMappingRules();
        // A failed parse keeps the previous configJson, so placeholders may be expanded with the
        // rules of an earlier config.
        try {
            configJson = new JSONObject(mappRulesStr);
        } catch (JSONException e) {
            MappingLog.logError("NewsConfigBean JSONException is " + e);
        }
        // All four fields are required. On this path the failure scene gets 0 when nothing is
        // cached and load_fail when a cached card exists.
        if (TextUtils.isEmpty(requestUrl)
                || TextUtils.isEmpty(requestStr)
                || TextUtils.isEmpty(responseStr)
                || TextUtils.isEmpty(requestType)) {
            MappingLog.logInfo( "Exception NewsAggregCenter config is null");
            notifyCallBack(sceneAndNavId+navId,"noConfig",null);
            if (iZeroScreenCallBack != null) iZeroScreenCallBack.handleFailScenes(TextUtils.isEmpty(newsCard) ? 0 : NewsErrorCode.load_fail);
            return;
        }
        // From here on the request counts as started: the flag and the analytics event are set
        // even if building the request fails below.
        ZeroScreenView.isRequest = true;
        ZSDataReportAnalytics.postEvent("MNewZSNewsRequest");
        // Refresh modes raise refreshCount and other modes raise loadMoreCount, and the new value
        // is pushed to the bridge before placeholders are replaced.
        if (NewsFlowAdapter.isRefreshNews(mode)) {
            refreshCount++;
            newsBridge.setRefreshCount(refreshCount);
        } else {
            loadMoreCount++;
            newsBridge.setUpLoadCount(loadMoreCount);
        }

        HashMap<String, String> headerMap = new HashMap<>();
        //替换requestStr中的参数占位符
        requestStr = newsBridge.replaceParameters(requestStr, configJson);
        // requestStr now has its placeholder tokens, in the parameter_..._end form used by the
        // built-in templates, replaced through the bridge using configJson.
        MappingLog.logInfo("requestJson is " + requestStr);
        String requestFormat;
        //格式化requestStr,校验是json还是url参数，空的value过滤掉
        requestFormat = formatRequestParams(requestStr);
        // If formatting yields an empty string, the unformatted text is kept.
        if(!TextUtils.isEmpty(requestFormat)){
            requestStr = requestFormat;
        }

        try {

            // The reference suffix is expanded the same way; with no reference in the config, the
            // previously saved value is left in place.
            if (!TextUtils.isEmpty(reference)) {
                String contentStr = newsBridge.replaceParameters(reference, configJson);
                //把click affix parameters 存储下来
                ZsSpUtil.putStringApply("zs_sp_key_click_news_params", contentStr);
            }
            // Header tokens are expanded before buildHeaderMap parses the text, so header text
            // that is not JSON after expansion yields no headers.
            String putHeader = newsBridge.replaceParameters(requestHeaderInJson, configJson);
            headerMap = buildHeaderMap(putHeader);
            // Only load-more requests use the saved next-page URL, and using it empties it; a
            // refresh leaves it for a later load-more. For GET it is appended to requestUrl like
            // ordinary parameters.
            if (!TextUtils.isEmpty(nextPageUrl) && NewsFlowAdapter.isLoadMoreNews(mode)) {
                requestStr = nextPageUrl;
                nextPageUrl = "";
            }

            //发送请求
            if (postMethod.equals(requestType)) {
                // POST sends requestStr as the body to requestUrl, while GET below appends it to
                // requestUrl.
                RequestNetUtil.sendNewsPostRequest(context,mode,requestUrl, requestStr, headerMap, responseHandler, workUseGms,navId,sceneAndNavId);
            } else if (getMethod.equals(requestType)) {
                String finalUrl = requestUrl + requestStr;
                // Sources whose tag matches the one checked here, the same tag as the first test
                // template, are signed. For load-more, a cached next-page URL replaces the whole
                // URL, with a fresh ts appended. The signed part is finalUrl minus its first
                // requestUrl.length() characters, which is "a=1&b=2" in the example above. If
                // finalUrl is shorter than requestUrl, substring throws and the catch below
                // reports noConfig.
                if (!TextUtils.isEmpty(newsSource) && Utils.isContainSource(newsSource,"Dailyhunt")){
                    if (!TextUtils.isEmpty(cachedNextPageUrl) && NewsFlowAdapter.isLoadMoreNews(mode)){
                        finalUrl = cachedNextPageUrl + "&ts="+System.currentTimeMillis();
                        cachedNextPageUrl = "";
                    }
                    String url = finalUrl.substring(requestUrl.length());
                    // The signature is an RFC 2104 HMAC over a base built from the method and that
                    // path part, keyed with the bridge's secret key; the bridge's API key goes
                    // into the Authorization header as "key=" followed by the key.
                    String base = Utils.generateSignatureBase(getMethod,url);
                    String sig = Utils.calculateRFC2104HMAC(base,newsBridge.getSecretKey());
                    String user = newsBridge.getApiKey();
                    headerMap.put("Authorization", "key="+user);
                    headerMap.put("Signature", sig);

                }
                // Only header names are logged, not their values.
                MappingLog.logInfo("requestHeaders: " + headerMap.keySet());
                RequestNetUtil.sendNewsGetRequest(context,mode,finalUrl, headerMap, responseHandler, workUseGms,navId,sceneAndNavId);
            }
        } catch (Exception e) {
            // Any failure while building or sending reports "noConfig" to the callback; no failure
            // scene is shown on this path.
            MappingLog.logError("NewsAggregCenter putConfigHeaderMap Exception: " + e);
            notifyCallBack(sceneAndNavId+navId,"noConfig",null);
        }
    }


    //测试模式下按sp中的zs_newsSource使用本地内置的新闻源配置
    private static String resolveConfigSource(String newsOnlineConfig) {
        // The branches are tried in order, and the first whose tag isContainSource accepts wins,
        // so a test tag accepted by two branches gets the earlier one. An empty test tag, or one
        // matching no branch, returns the passed config unchanged. Each template is an ordinary
        // config string for applyConfig, using the keys it reads.
        String newsSourceTest = ZsSpUtil.getString("zs_newsSource","");
        // The country is used only by the branch that builds its config through a builder call.
        String country = ZsSpUtil.getString("zs_country","");
        MappingLog.logInfo( "RequestProviderV1 launcher test model zs_newsSource is open: " + newsSourceTest);

        if (!TextUtils.isEmpty(newsSourceTest)) {
            if (Utils.isContainSource(newsSourceTest, "Dailyhunt")) {
                // requestSource here carries the tag requestNews checks before signing GET URLs,
                // so requests from this template get the Authorization and Signature headers and
                // can use cachedNextPageUrl for load-more. The responseStr keys match cases in the
                // switch in parseNews; their values are interpreted by RecommendQuery.
                newsOnlineConfig = "{\n" +
                        "  \"requestSource\": \"Dailyhunt\",\n" +
                        "  \"requestType\": \"GET\",\n" +
                        "  \"requestUrl\": \"https://feed.dailyhunt.in/api/v2/syndication/items?\",\n" +
                        "  \"requestStr\": \"partner=parameter_partner_end&langCode=parameter_language_end&cid=1&ts=parameter_currentTime_end&puid=parameter_androidId_end&pageSize=15\",\n" +
                        "  \"responseStr\": {\n" +
                        "    \"out_nextPageUrl\": \"data_obj->nextPageUrl_string\",\n" +
                        "    \"out_comscoreUrls\":\"track_obj->comscoreUrls_array\",\n" +
                        "    \"data\": \"data_obj->rows_array\",\n" +
                        "    \"title\": \"title_string\",\n" +
                        "    \"newsId\": \"id_string\",\n" +
                        "    \"source\": \"source_string\",\n" +
                        "    \"clickUrl\": \"deepLinkUrl_string\",\n" +
                        "    \"publishTime\": \"publishTime_long\",\n" +
                        "    \"imageUrl\": \"images_array\"\n" +
                        "  },\n" +
                        "  \"mappingRules\": {},\n" +
                        "\"enabled\":1,\n" +
                        "\"openMode\":2,\n" +
                        "\"requestHeader\":{}\n" +
                        "}";

            }else if (Utils.isContainSource(newsSourceTest, "Mobitech")) {
                // mappingRules is the text "{}" here rather than an object; applyConfig keeps the
                // text, which still parses as an empty object, so defaultFirstPage and
                // defaultPageOffset are stored as 1 and newsRefreshTimeConfig as 0.
                newsOnlineConfig = "{\n" +
                        "  \"requestSource\": \"Mobitech\",\n" +
                        "  \"requestType\": \"GET\",\n" +
                        "  \"requestUrl\": \"https://push.news-headlines.co/v1.1/YOUR_PARTNER_ID/document/get?\",\n" +
                        "  \"requestStr\": \"type=mix&user_id=parameter_verifyGaid_end&c=parameter_countryCode_end&locale=parameter_locale_end&is_device_low=true&limit=15&layout_type=0\",\n" +
                        "  \"responseStr\": {\n" +
                        "    \t\"data\": \"documents_array\",\n" +
                        "    \t\"title\": \"title_string\",\n" +
                        "    \t\"newsId\": \"id_string\",\n" +
                        "    \t\"source\": \"author_string\",\n" +
                        "    \t\"clickUrl\": \"clickUrl_string\",\n" +
                        "    \t\"publishTime\": \"publishedTime_string\",\n" +
                        "    \t\"promoted\": \"promoted_boolean\",\n" +
                        "    \t\"imageUrl\": \"thumbnails_array=url_string\",\n" +
                        "    \t\"width\":\"thumbnails_array=width_string\",\n" +
                        "   \t \"height\":\"thumbnails_array=height_string\"\n" +
                        "    },\n" +
                        "  \"mappingRules\": \"{}\",\n" +
                        "\"enabled\":1,\n" +
                        "\"openMode\":2,\n" +
                        "\"requestHeader\":{}\n" +
                        "}";
            }else if (Utils.isContainSource(newsSourceTest,"RozBuzz")){
                // No default_page is given, so defaultFirstPage is stored as 1. The header object
                // becomes text in applyConfig and is turned back into headers by buildHeaderMap
                // after its tokens are expanded.
                newsOnlineConfig = "{\n" +
                        "  \"requestSource\": \"RozBuzz\",\n" +
                        "  \"requestType\": \"GET\",\n" +
                        "  \"requestUrl\": \"http://api.chr.cyfeeds.com/content/\",\n" +
                        "  \"requestStr\": \"parameter_pullType_end?mos=1&mosv=parameter_osVersion_end&cid=1&appv=parameter_versionName_end&appid=parameter_packageName_end&size=15&brand=parameter_brand_end&pmod=parameter_model_end&did=parameter_androidId_end&net=parameter_connectionType_end&lang=parameter_language_end&uid=parameter_gaid_end\",\n" +
                        "  \"responseStr\": {\n" +
                        "    \"data\": \"data_array\",\n" +
                        "    \"title\": \"title_string\",\n" +
                        "    \"source\": \"author_obj->nickname_string\",\n" +
                        "    \"clickUrl\": \"url_string\",\n" +
                        "    \"publishTime\": \"publishTime_long\",\n" +
                        "    \"newsId\": \"id_string\",\n" +
                        "    \"imageUrl\": \"images_array=url_string\",\n" +
                        "    \"width\":\"images_array=width_int\",\n" +
                        "    \"height\":\"images_array=height_int\"\n" +
                        "  },\n" +
                        "  \"mappingRules\": {\n" +
                        "                \"language\": \"en=0//hi=1//mr=2//ta=3\",\n" +
                        "                \"pullType\": \"1=pulldown//2=pullup//0=autorefresh//3=autorefresh//4=autorefresh//default=autorefresh\",\n" +
                        "                \"connectionType\": \"1=-1//2=1//4=2//5=3//6=4\"\n" +
                        "        },\n" +
                        "\"enabled\":1,\n" +
                        "\"openMode\":2,\n" +
                        "\"requestHeader\":{\n" +
                        "                \"X-Ca-App-Key\": \"YOUR_APP_KEY\",\n" +
                        "                \"X-Ca-Request-Nonce\": \"parameter_requestId_end\",\n" +
                        "                \"X-Ca-Request-Time\": \"parameter_currentTime_end\"\n" +
                        "}\n" +
                        "}";
            }else if (Utils.isContainSource(newsSourceTest, "MicrosoftNews")){
                // Its requestHeader is empty text, which buildHeaderMap turns into an empty header
                // map.
                newsOnlineConfig = "{ requestSource='Microsoft',  requestType='GET', " +
                        "requestUrl='https://api.msn.com/news/feed?', requestStr='query=news," +
                        "entertainment,weather,sports,money,lifestyle,health,travel,autos&market=groupStart_contryLang_parameter_mcc_end," +
                        "parameter_language_end_groupEnd&$top=15&ocid=YOUR_OCID&apikey=YOUR_API_KEY&$select=sourceid,url,provider,title,images'," +
                        " responseStr='{\n" +
                        "    \t\"out_nextPageUrl\": \"value_array->nextPageUrl_string\",\n" +
                        "    \t\"data\": \"value_array->subCards_array\",\n" +
                        "    \t\"title\": \"title_string\",\n" +
                        "    \t\"source\": \"provider_obj->name_string\",\n" +
                        "    \t\"clickUrl\": \"url_string\",\n" +
                        "    \t\"imageUrl\": \"images_array=url_string\",\n" +
                        "    \t\"width\": \"images_array=width_int\",\n" +
                        "    \t\"height\": \"images_array=height_int\",\n" +
                        "    \t\"newsId\": \"id_string\"\n" +
                        "    }', mappingRules='{\n" +
                        "    \t\t\"group_contryLang\": \"302,en=en-ca//732,es=es-co//510,in=id-id//405,en=en-in//430,en=en-ae//238,da=da-dk//424,en=en-ae//315,en=en-us//404,hi=hi-in//430,ar=ar-ae//222,it=it-it//250,ru=ru-ru//312,en=en-us//202,el=el-gr//530,en=en-nz//425,iw=he-il//655,en=en-za//454,zh=zh-hk//716,es=es-pe//228,de=de-ch//230,cs=cs-cz//216,hu=hu-hu//440,ja=ja-jp//262,de=de-de//515,en=en-ph//302,fr=fr-ca//406,en=en-in//431,en=en-ae//466,zh=zh-tw//431,ar=ar-ae//405,hi=hi-in//228,fr=fr-ch//314,en=en-us//311,en=en-us//424,ar=ar-ae//505,en=en-au//420,ar=ar-sa//730,es=es-cl//244,fi=fi-fi//206,nl=nl-be//441,ja=ja-jp//734,es=es-ve//232,de=de-at//602,ar=ar-eg//425,he=he-il//406,hi=hi-in//520,th=th-th//206,fr=fr-be//452,vi=vi-vn//502,en=en-my//default=en-xl//310,en=en-us//525,en=en-sg//272,en=en-ie//268,pt=pt-pt//234,en=" +
                        "en-gb//450,ko=ko-kr//260,pl=pl-pl//724,pt=pt-br//240,sv=sv-se//404,en=en-in//334,es=es-mx//208,fr=fr-fr//316,en=en-us//722,es=es-ar//313,en=en-us//242,nb=nb-no//214,es=es-es//235,en=en-gb//286,tr=tr-tr//204,nl=nl-nl\"\n" +
                        "    \t}', openMode=3,  requestHeader='',  enabled=1}";

            } else if (Utils.isContainSource(newsSourceTest, "Microsoft")) {
                // "data" is empty here, and mappingRules sets default_page 0, which applyConfig
                // stores as defaultFirstPage 0.
                newsOnlineConfig ="\n" +
                        "{\n" +
                        "\t\"requestSource\": \"Microsoft\",\n" +
                        "\t\"requestType\": \"GET\",\n" +
                        "\t\"requestUrl\": \"http://news.smartsearch.me/?\",\n" +
                        "\t\"requestStr\": \"api_key=YOUR_API_KEY&mkt=groupStart_contryLang_parameter_mcc_end,parameter_language_end_groupEnd&page=parameter_microsoftPage_end&limit=15&image_size=rectangle\",\n" +
                        "\t\"responseStr\": {\n" +
                        "\t\t\"data\": \"\",\n" +
                        "\t\t\"title\": \"title_string\",\n" +
                        "\t\t\"source\": \"provider_obj->name_string\",\n" +
                        "\t\t\"clickUrl\": \"url_string\",\n" +
                        "\t\t\"publishTime\": \"createdDateTime_string\",\n" +
                        "\t\t\"imageUrl\": \"image_obj->url_string\",\n" +
                        "   \t\t \"width\":\"image_obj->width_int\",\n" +
                        "    \t\t\"height\":\"image_obj->height_int\"\n" +
                        "\t},\n" +
                        "\t\"mappingRules\": {\n" +
                        "\t\t\"default_page\": 0,\n" +
                        "\t\t\"group_contryLang\": \"302,en=en-ca//732,es=es-co//510,in=id-id//405,en=en-in//430,en=en-ae//238,da=da-dk//424,en=en-ae//315,en=en-us//404,hi=hi-in//430,ar=ar-ae//222,it=it-it//250,ru=ru-ru//312,en=en-us//202,el=el-gr//530,en=en-nz//425,iw=he-il//655,en=en-za//454,zh=zh-hk//716,es=es-pe//228,de=de-ch//230,cs=cs-cz//216,hu=hu-hu//440,ja=ja-jp//262,de=de-de//515,en=en-ph//302,fr=fr-ca//406,en=en-in//431,en=en-ae//466,zh=zh-tw//431,ar=ar-ae//405,hi=hi-in//228,fr=fr-ch//314,en=en-us//311,en=en-us//424,ar=ar-ae//505,en=en-au//420,ar=ar-sa//730,es=es-cl//244,fi=fi-fi//206,nl=nl-be//441,ja=ja-jp//734,es=es-ve//232,de=de-at//602,ar=ar-eg//425,he=he-il//406,hi=hi-in//520,th=th-th//206,fr=fr-be//452,vi=vi-vn//502,en=en-my//default=en-xl//310,en=en-us//525,en=en-sg//272,en=en-ie//268,pt=pt-pt//234,en=en-gb//450,ko=ko-kr//260,pl=pl-pl//724,pt=pt-br//240,sv=sv-se//404,en=en-in//334,es=es-mx//208,fr=fr-fr//316,en=en-us//722,es=es-ar//313,en=en-us//242,nb=nb-no//214,es=es-es//235,en=en-gb//286,tr=tr-tr//204,nl=nl-nl\"\n" +
                        "\t},\n" +
                        "\"enabled\":1,\n" +
                        "\"openMode\":2,\n" +
                        "\"requestHeader\":{}\n" +
                        "}";

            } else if (Utils.isContainSource(newsSourceTest, "MaxString")) {
                // newsId is declared as an int here; parseNews accepts Integer values and turns
                // them into text.
                newsOnlineConfig = "" +
                        "{\n" +
                        "  \"requestSource\": \"MaxString\",\n" +
                        "  \"requestType\": \"GET\",\n" +
                        "  \"requestUrl\": \"http://api.maxstring.com/news/v1/example/list?\",\n" +
                        "  \"requestStr\": \"packageName=parameter_packageName_end&key=YOUR_API_KEY&deviceId=parameter_androidId_end&lastNewsId=parameter_lastNewsId_end&language=parameter_language_end&mcc=parameter_mcc_end&contentStyleVersion=1.0.1&size=15&limit=15\",\n" +
                        "  \"responseStr\": {\n" +
                        "    \"data\": \"content_array\",\n" +
                        "    \"title\": \"title_string\",\n" +
                        "    \"source\": \"source_string\",\n" +
                        "    \"clickUrl\": \"url_string\",\n" +
                        "    \"newsId\": \"newsId_int\",\n" +
                        "    \"imageUrl\": \"urlToImage_string\"\n" +
                        "  },\n" +
                        "  \"mappingRules\": {},\n" +
                        "\"enabled\":1,\n" +
                        "\"openMode\":2,\n" +
                        "\"requestHeader\":{}\n" +
                        "}";

            }else if (Utils.isContainSource(newsSourceTest, "Scooper")) {
                // A POST template whose requestStr is JSON text, which formatRequestParams passes
                // through when Utils.isJson accepts it. title and imageUrl each list two
                // alternatives joined by "//", and clickTrackers, tracker and deepLink feed the
                // matching cases in parseNews; default_page 0 is stored.
                newsOnlineConfig = "{\n" +
                        "        \"requestSource\": \"Scooper\",\n" +
                        "        \"requestType\": \"POST\",\n" +
                        "        \"requestUrl\": \"https://i.scooper.news/feeds/api/list\",\n" +
                        "        \"requestStr\": \"{\\\"requestId\\\": \\\"parameter_requestId_end\\\",\\\"size\\\": 15,\\\"app\\\": {\\\"id\\\": \\\"parameter_packageName_end\\\",\\\"version\\\": \\\"v2.2.1.39\\\",\\\"name\\\": \\\"parameter_appName_end\\\",\\\"bundle\\\": \\\"parameter_packageName_end\\\"},\\\"device\\\": {\\\"ua\\\": \\\"parameter_userAgent_end\\\",\\\"geo\\\": {\\\"country\\\": \\\"parameter_countryCode_end\\\"},\\\"deviceType\\\": parameter_deviceType_end,\\\"make\\\": \\\"parameter_make_end\\\",\\\"model\\\": \\\"parameter_model_end\\\",\\\"os\\\": \\\"android\\\",\\\"osv\\\": \\\"parameter_osVersion_end\\\",\\\"hwv\\\": \\\"parameter_hardWareVersion_end\\\",\\\"h\\\": parameter_height_end,\\\"w\\\": parameter_width_end,\\\"ppi\\\": parameter_ppi_end,\\\"language\\\": \\\"parameter_language_end\\\",\\\"connectionType\\\": parameter_connectionType_end,\\\"androidId\\\": \\\"parameter_androidId_end\\\",\\\"gaid\\\": \\\"parameter_gaid_end\\\",\\\"imei\\\": \\\"parameter_imei_end\\\",\\\"imsi\\\": \\\"parameter_imsi_end\\\",\\\"mcc\\\": \\\"parameter_mcc_end\\\"},\\\"tagId\\\": [\\\"5001001\\\"],\\\"mimes\\\": [1, 2],\\\"page\\\":parameter_page_end}\",\n" +
                        "        \"responseStr\": {\n" +
                        "                \"data\": \"data_obj->list_array\",\n" +
                        "                \"title\": \"asset_obj->article_obj->title_string//asset_obj->video_obj->title_string\",\n" +
                        "                \"mimes\": \"mimes_int\",\n" +
                        "                \"newsId\": \"asset_obj->news_id_int\",\n" +
                        "                \"source\": \"asset_obj->source_string\",\n" +
                        "                \"clickUrl\": \"link_obj->fallback_string\",\n" +
                        "                \"tracker\": \"tracker_obj\",\n" +
                        "                \"publishTime\": \"publishTime_long\",\n" +
                        "                \"deepLink\": \"link_obj->url_string\",\n" +
                        "                \"clickTrackers\": \"link_obj->clickTrackers_array\",\n" +
                        "                \"imageUrl\": \"asset_obj->article_obj->lowImages_array//asset_obj->video_obj->origin_obj->coverImage_string\"\n" +
                        "        },\n" +
                        "        \"mappingRules\": {\n" +
                        "                \"deviceType\": \"5=5//4=4\",\n" +
                        "                \"default_page\": 0,\n" +
                        "                \"connectionType\": \"1=1//2=2//3=3//4=4//5=5//6=6\"\n" +
                        "        },\n" +
                        "\"enabled\":1,\n" +
                        "\"openMode\":1,\n" +
                        "\"requestHeader\":{}\n" +
                        "}";
            }else if (Utils.isContainSource(newsSourceTest, "Twitter")) {
                // The config for this tag is built by a separate builder from the stored country.
                newsOnlineConfig = TwitterConfigBuilder.buildTwitterConfig(country);
            }else if (Utils.isContainSource(newsSourceTest, "Lesiteinfo")) {
                // default_page 1 is stored, and the template requests pages through the
                // parameter_page_end token.
                newsOnlineConfig = "{\n" +
                        "    \"requestSource\": \"Lesiteinfo\",\n" +
                        "    \"requestType\": \"GET\",\n" +
                        "    \"requestUrl\": \"https://lesiteinfo.com/wp-json/wp/v2/posts?\",\n" +
                        "    \"requestStr\": \"per_page=15&page=parameter_page_end\",\n" +
                        "    \"responseStr\": {\n" +
                        "        \"data\": \"\",\n" +
                        "        \"title\": \"title_obj->rendered_string\",\n" +
                        "        \"source\": \"source_string\",\n" +
                        "        \"clickUrl\": \"link_string\",\n" +
                        "        \"publishTime\": \"date_string\",\n" +
                        "        \"imageUrl\": \"better_featured_image_obj->media_details_obj->sizes_obj->thumbnail_obj->source_url_string\",\n" +
                        "        \"width\": \"better_featured_image_obj->media_details_obj->sizes_obj->thumbnail_obj->width_int\",\n" +
                        "        \"height\": \"better_featured_image_obj->media_details_obj->sizes_obj->thumbnail_obj->height_int\",\n" +
                        "        \"newsId\": \"id_string\"\n" +
                        "    },\n" +
                        "    \"mappingRules\": {\n" +
                        "        \"source\": \"=Lesiteinfo\",\n" +
                        "        \"default_page\": 1 \n" +
                        "    },\n" +
                        "    \"enabled\": 1,\n" +
                        "    \"openMode\": 2,\n" +
                        "    \"requestHeader\": {}\n" +
                        "}";
            }else if (Utils.isContainSource(newsSourceTest, "AryNews")) {
                // width and height are empty strings; parseNews has no case for either key, so
                // they have no effect there.
                newsOnlineConfig = "{\n" +
                        "    \"requestSource\": \"AryNews\",\n" +
                        "    \"requestType\": \"GET\",\n" +
                        "    \"requestUrl\": \"https://arynews.tv/api/get_recent_posts?\",\n" +
                        "    \"requestStr\": \"page=parameter_page_end\",\n" +
                        "    \"responseStr\": {\n" +
                        "        \"data\": \"posts_array\",\n" +
                        "        \"title\": \"title_string\",\n" +
                        "        \"source\": \"author_obj->name_string\",\n" +
                        "        \"clickUrl\": \"url_string\",\n" +
                        "        \"publishTime\": \"date_string\",\n" +
                        "        \"imageUrl\": \"attachments_array=url_string\",\n" +
                        "        \"width\": \"\",\n" +
                        "        \"height\": \"\",\n" +
                        "        \"newsId\": \"id_string\"\n" +
                        "    },\n" +
                        "    \"mappingRules\": {\n" +
                        "        \"default_page\": 1 \n" +
                        "    },\n" +
                        "    \"enabled\": 1,\n" +
                        "    \"openMode\": 2,\n" +
                        "    \"requestHeader\": {}\n" +
                        "}";
            }else if (Utils.isContainSource(newsSourceTest, "Taboola")) {
                // A POST template whose requestStr is a nested object, which applyConfig turns
                // into text. requestHeader is the text "{}", which gives an empty header map.
                // newsRefreshTime 30 in mappingRules is stored as newsRefreshTimeConfig.
                newsOnlineConfig = "{\n" +
                        "    \"requestSource\": \"Taboola\",\n" +
                        "    \"requestType\": \"POST\",\n" +
                        "    \"requestUrl\": \"https://api.taboola.com/2.0/json/example-publisher/recommendations.get\",\n" +
                        "    \"requestStr\": {\n" +
                        "            \"placements\": [\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-1\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-2\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-3\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-4\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-5\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-6\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-7\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-8\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-9\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-10\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-11\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-12\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-13\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-14\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                },\n" +
                        "                {\n" +
                        "                    \"name\": \"Editorial Trending Thumbnails-parameter_pullType_end-parameter_pullTypeCount_end-15\",\n" +
                        "                    \"recCount\": 1,\n" +
                        "                    \"organicType\": \"mix\"\n" +
                        "                }\n" +
                        "            ],\n" +
                        "            \"app\": {\n" +
                        "                \"type\": \"MOBILE\",\n" +
                        "                \"apiKey\": \"YOUR_API_KEY\",\n" +
                        "                \"origin\": \"CLIENT\",\n" +
                        "                \"name\": \"example-publisher\"\n" +
                        "            },\n" +
                        "            \"source\": {\n" +
                        "                \"type\": \"HOME\",\n" +
                        "                \"id\": \"example-publisher_minusone\",\n" +
                        "                \"url\": \"https://www.example-publisher.example\"\n" +
                        "            },\n" +
                        "            \"view\": {\n" +
                        "                \"id\": \"parameter_viewTag_end\"\n" +
                        "            },\n" +
                        "            \"user\": {\n" +
                        "                \"session\": \"parameter_returnValue_end\",\n" +
                        "                \"realip\": \"parameter_ip_end\",\n" +
                        "                \"agent\": \"parameter_userAgent_end\",\n" +
                        "                \"device\": \"parameter_gaid_end\"\n" +
                        "            }\n" +
                        "        },\n" +
                        "    \"responseStr\": {\n" +
                        "        \"out_returnValue\": \"user_obj->session_string\",\n" +
                        "        \"data\": \"placements_array\",\n" +
                        "        \"title\": \"list_array#>name_string\",\n" +
                        "        \"source\": \"list_array#>branding_string\",\n" +
                        "        \"clickUrl\": \"list_array#>url_string\",\n" +
                        "        \"publishTime\": \"list_array#>created_string\",\n" +
                        "        \"imageUrl\": \"list_array#>thumbnail_array=url_string\",\n" +
                        "        \"newsId\": \"list_array#>id_string\"\n" +
                        "    },\n" +
                        "    \"mappingRules\": {\n" +
                        "        \"returnValue\": \"=init\",\n" +
                        "        \"pullType\": \"1=refresh//2=upload//0=refresh//3=refresh//4=refresh//default=refresh\",\n" +
                        "        \"newsRefreshTime\":30\n" +
                        "    },\n" +
                        "    \"enabled\": 1,\n" +
                        "    \"openMode\": 3,\n" +
                        "    \"requestHeader\": \"{}\"\n" +
                        "}";
            } else if (Utils.isContainSource(newsSourceTest, "Game")) {
                // applyConfig stores this template's requestSource as the source tag, which
                // collectNewNews checks for "Game" before padding short results.
                newsOnlineConfig = "{\n" +
                        "    \"requestSource\": \"AhaGames\",\n" +
                        "    \"requestType\": \"GET\",\n" +
                        "    \"requestUrl\": \"http://www.hippoobox.com/api/web/v2/h5/content?\",\n" +
                        "    \"requestStr\": \"number=C000001&utm_source=launchernewtest\",\n" +
                        "    \"responseStr\": {\n" +
                        "        \"data\": \"data_obj->list_array\",\n" +
                        "        \"title\": \"description_string\",\n" +
                        "        \"source\": \"name_string\",\n" +
                        "        \"clickUrl\": \"link_string\",\n" +
                        "        \"newsId\": \"id_int\",\n" +
                        "        \"imageUrl\": \"icon_link_string\"\n" +
                        "      },\n" +
                        "    \"mappingRules\": {},\n" +
                        "    \"enabled\": 1,\n" +
                        "    \"openMode\": 2,\n" +
                        "    \"requestHeader\": {}\n" +
                        "}";
            } else if (Utils.isContainSource(newsSourceTest,"meldingCloud")){
                // default_page is the string "1" here; JSONObject.optInt coerces numeric strings,
                // so defaultFirstPage is stored as 1.
                newsOnlineConfig = "\n" +
                        "{\n" +
                        "\t\"requestSource\": \"MeldingCloud\",\n" +
                        "\t\"requestType\": \"GET\",\n" +
                        "\t\"requestUrl\": \"https://tecon.huayuncloud.cn/example/list.html?\",\n" +
                        "\t\"requestStr\": \"page=parameter_page_end\",\n" +
                        "\t\"responseStr\": {\n" +
                        "\t\t\"data\": \"data_array\",\n" +
                        "                \"newsId\":\"newsid_int\",\n" +
                        "\t\t\"title\": \"newtitle_string\",\n" +
                        "\t\t\"source\": \"source_string\",\n" +
                        "\t\t\"clickUrl\": \"newsurl_string\",\n" +
                        "\t\t\"imageUrl\": \"pic_info_array=pic_url_string\"\n" +
                        "\t},\n" +
                        "\t\"mappingRules\": {\n" +
                        "\t\t\"default_page\": \"1\"\n" +
                        "\t},\n" +
                        "\t\"enabled\": 1,\n" +
                        "\t\"openMode\": 3,\n" +
                        "\t\"requestHeader\": {\n" +
                        "\t}\n" +
                        "}";
            }else if ( Utils.isContainSource(newsSourceTest,"LauncherNews")){
                // expireTime 120 is stored as newsRefreshTime, the reference is expanded and saved
                // by requestNews, and the Content-Type header comes through buildHeaderMap. newsId
                // is declared long, matching the Long branch in parseNews, and fields such as
                // shareContentUrl, headImage and category are mapped by this template.
                newsOnlineConfig = "{\n" +
                        "        \"requestSource\": \"LauncherNews\",\n" +
                        "        \"requestType\": \"POST\",\n" +
                        "        \"requestUrl\": \"https://test-feeds.example/multifeedapi/content/recommendation\",\n" +
                        "        \"requestStr\": \"{\n" +
                        "\t\\\"gaid\\\": \\\"parameter_gaid_end\\\",\n" +
                        "\t\\\"appId\\\": \\\"ZeroScreen\\\",\n" +
                        "\t\\\"country\\\": \\\"parameter_countryCode_end\\\",\n" +
                        "\t\\\"language\\\": \\\"parameter_userLanguage_end\\\",\n" +
                        "\t\\\"brand\\\": \\\"parameter_brand_end\\\",\n" +
                        "\t\\\"model\\\": \\\"parameter_model_end\\\",\n" +
                        "\t\\\"osVersion\\\": \\\"parameter_osVersion_end\\\",\n" +
                        "\t\\\"appVersion\\\": parameter_versionCode_end,\n" +
                        "\t\\\"imsi\\\": \\\"parameter_imsi_end\\\",\n" +
                        "\t\\\"imei\\\": \\\"parameter_imei_end\\\",\n" +
                        "\t\\\"lng\\\": parameter_lon_end,\n" +
                        "\t\\\"lat\\\": parameter_lat_end,\n" +
                        "\t\\\"timestamp\\\": parameter_currentTime_end,\n" +
                        "\t\\\"pageSize\\\": 8,\n" +
                        "\t\\\"serverVersion\\\": 2,\n" +
                        "\t\\\"pageNum\\\": parameter_page_end,\n" +
                        "\t\\\"supportMedia\\\": \\\"parameter_supportMedia_end\\\",\n" +
                        "\t\\\"timeZone\\\": \\\"parameter_timeZone_end\\\",\n" +
                        "\t\\\"dpid\\\": \\\"parameter_androidId_end\\\",\n" +
                        "\t\\\"requestId\\\": \\\"parameter_requestId_end\\\",\n" +
                        "\t\\\"pkgVersion\\\":parameter_feedsVersionCode_end,\n" +
                        "\t\\\"recommendedType\\\":parameter_recommendedType_end,\n" +
                        "\t\\\"navbarId\\\":parameter_navbarId_end,\n" +
                        "\t\\\"pullType\\\":parameter_pullType_end,\n" +
                        "\t\\\"ptype\\\":1,\n" +
                        "\t\\\"versionName\\\":\\\"parameter_versionName_end\\\",\n" +
                        "\t\\\"navbarIds\\\":parameter_navbarIds_end\n" +
                        "}\",\n" +
                        "        \"responseStr\": {\n" +
                        "                \"out_groupId\": \"data_obj->groupId_string\",\n" +
                        "                \"out_requestId\": \"data_obj->requestId_string\",\n" +
                        "                \"out_languageList\":\"data_obj->languageList_array\",\n" +
                        "                \"data\": \"data_obj->list_array\",\n" +
                        "                \"title\": \"title_string\", \n" +
                        "                \"newsId\": \"id_long\",\n" +
                        "                \"source\": \"author_string\",\n" +
                        "                \"clickUrl\": \"contentUrl_string\",\n" +
                        "                \"shareContentUrl\": \"shareContentUrl_string\",\n" +
                        "                \"publishTime\": \"publishTime_string\",\n" +
                        "                \"imageUrl\": \"coverImages_array\",\n" +
                        "                \"authorId\":\"authorId_long\",\n" +
                        "                \"contentProvider\":\"contentProvider_string\",\n" +
                        "                \"type\":\"type_string\",\n" +
                        "                \"headImage\":\"headImage_string\",\n" +
                        "                \"origPublishTime\":\"origPublishTime_long\",\n" +
                        "                \"coverImgType\":\"coverImgType_int\",\n" +
                        "                \"inBoundType\":\"inBoundType_int\",\n" +
                        "                \"category\":\"category_string\",\n" +
                        "                \"tracker\":\"trackData_obj\"\n" +
                        "        },\n" +
                        "        \"mappingRules\": {},\n" +
                        "\"enabled\":1,\n" +
                        "\"openMode\":1,\n" +
                        "\"expireTime\":120,\n" +
                        "\"requestHeader\":{\n" +
                        "         \"Content-Type\" : \"application/json\"\n" +
                        "         },\n" +
                        "\"reference\": \"" +
                        "&showType=1&deepLinkHost=parameter_deepLinkHost_end" +
                        "\"\n" +
                        "}";
            }else if (Utils.isContainSource(newsSourceTest,"Caping")){
                // An empty mappingRules object stores the default paging values of 1 and 1, with
                // newsRefreshTimeConfig 0.
                newsOnlineConfig ="{\n" +
                        "    \"requestSource\": \"Caping\",\n" +
                        "    \"requestType\": \"GET\",\n" +
                        "    \"requestUrl\": \"https://tpai.caping.co.id/v2/third/newslist?\",\n" +
                        "    \"requestStr\": \"appKey=YOUR_APP_KEY&deviceId=parameter_androidId_end\",\n" +
                        "    \"responseStr\": {\n" +
                        "\t\"data\": \"data_obj->resultList_array\",\n" +
                        "\t\"title\": \"title_string\",\n" +
                        "\t\"newsId\": \"id_int\",\n" +
                        "\t\"source\": \"from_string\",\n" +
                        "\t\"clickUrl\": \"url_string\",\n" +
                        "\t\"publishTime\": \"publishTime_long\",\n" +
                        "\t\"imageUrl\": \"newsImages_array\"\n" +
                        "},\n" +
                        "    \"mappingRules\": {},\n" +
                        "    \"enabled\": 1,\n" +
                        "    \"openMode\": 3,\n" +
                        "    \"requestHeader\": {}\n" +
                        "}";
            }
        }
        // Returns either the override chosen above or the original text.
        return newsOnlineConfig;
    }


}
