/*
 * Sends theme, wallpaper, topic, search and resource-type queries to the theme server and reports
 * each outcome to a DataParseListener. Each public query method builds an OkGo GET or POST request
 * and attaches a static callback object that holds every argument of that call. The callback reads
 * a status out of the response body. A status of 200 hands over the raw JSON, and other statuses
 * become an error code. On an HTTP 401, if the call's retry flag is set, the callback gives
 * AccountProvider a task that repeats the same query with retry set to false, so one original call
 * leads to at most one repeat. The mcc and resolution fields are filled once by the constructor
 * and then read by several queries.
 */
package com.transsion.theme.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.util.CommonUtils;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.xaccounter.AccountProvider;

import java.net.HttpURLConnection;

import okhttp3.Call;
import okhttp3.Response;

public class ThemeServerApi {
    /**
     * Starts as an empty string and is replaced by EnvironmentUtil.getImsi() only when the
     * constructor gets a non-null Context. It is sent by querySingleResource, queryThemeTopicList
     * and queryTopicById whatever its value, and by queryThemesList only when it is non-empty.
     */
    private String mcc;
    /**
     * Stays at the int default of 0 when the constructor gets a null Context; otherwise it holds
     * getHighDensityFlag's result. queryThemesList and querySearchResourceListWithRetry send it,
     * while the two topic queries use their own topicResolution argument instead.
     */
    private int resolution;

    /**
     * A null context is accepted without an exception and leaves mcc as "" and resolution as 0, so
     * later requests still go out with those defaults.
     */
    public ThemeServerApi(Context context) {
        mcc = "";
        if (context != null) {
            mcc = EnvironmentUtil.getImsi();
            resolution = EnvironmentUtil.getHighDensityFlag(context);
        }
    }

    /**
     * Stores nothing on this object; the tag is only passed to cancelTag on the shared HttpClient
     * instance.
     */
    public void setTag(String tag) {
        app.net.http.HttpClient.getInstance().cancelTag(tag);
    }

    /**
     * Issues a GET against the single-resource path with the resource id and the mcc field. The
     * suffix is appended to the path string given to the request builder and is kept in the
     * callback, so a retry rebuilds the request with the same suffix.
     */
    public void querySingleResource(int id, final String suffix, final DataParseListener listener,
                                     final boolean retry) {
        if (DebugConfig.debugLogEnabled) {
            CommonUtils.logDebugWithTag("querySingleResource id=", id, "ServerManager");
        }
        String path = HttpUtils.getSingleResourcePath();
        com.lzy.okgo.request.GetRequest request = new com.lzy.okgo.request.GetRequest(path)
                .C(path + suffix)
                .w("id", id);
        // mcc is added even when it is empty, unlike queryThemesList, which skips it in that case.
        request.y("mcc", mcc)
               .g(new SingleResourceCallback(this, listener, retry, id, suffix));
    }

    /**
     * Captures all arguments of one querySingleResource call, so that the retry task can reissue
     * exactly the same request. Because the class is static, the owning ThemeServerApi is held
     * explicitly in server rather than through an implicit outer reference.
     */
    static class SingleResourceCallback extends com.lzy.okgo.callback.StringCallback {
        final ThemeServerApi server;
        final DataParseListener listener;
        final boolean retry;
        final int id;
        final String suffix;

        SingleResourceCallback(ThemeServerApi server, DataParseListener listener,
                               boolean retry, int id, String suffix) {
            this.server = server;
            this.listener = listener;
            this.retry = retry;
            this.id = id;
            this.suffix = suffix;
        }

        @Override
        public void onSuccess(String json, Call call, Response response) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("querySingleResource json=", json, "ServerManager");
            }
            int status = ThemeUtils.parseStatus(json);
            if (status == 200) {
                listener.onError(json);
            } else {
                listener.onCountParsed(HttpUtils.parseErrorCode(status));
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("querySingleResource e=", e, "ServerManager");
            }
            // The repeat happens only when all three hold: there is a response, its code is 401
            // (HttpURLConnection.HTTP_UNAUTHORIZED), and this callback was created with retry
            // true. In that case the listener is not told anything yet; it hears from the repeated
            // request instead.
            if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                    && retry) {
               AccountProvider.getAccount().requestAgain(
                       new SingleResourceRetryTask(this));
            } else {
                // response may be null here, and it is passed to getErrorCodeFromResponse
                // unchanged.
                listener.onCountParsed(HttpUtils.getErrorCodeFromResponse(response));
            }

            // Runs after both branches. The retry task stores only this callback's fields and
            // never the response, so closing the response here does not affect a pending repeat.
            HttpUtils.closeResponse(response);
        }

        // Repeats the request once, without a further retry on 401
        static class SingleResourceRetryTask implements Runnable {
            final SingleResourceCallback callback;

            SingleResourceRetryTask(SingleResourceCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // Passing false makes a second 401 on the repeated request go to onCountParsed
                // instead of starting another round.
                callback.server.querySingleResource(callback.id, callback.suffix,
                        callback.listener, false);
            }
        }
    }

    /**
     * Posts a paged query to the /apk/ugc/query endpoint, with the URL built by appendThemeInfo
     * from a fresh StringBuilder. brand is set to 3 on every call; sort is optional.
     */
    public void queryDiyThemesList(int pageNum, int pageSize, String sort,
                                   final DataParseListener listener, final boolean retry) {
        String info = CommonUtils.appendThemeInfo(new StringBuilder(),
                "/apk/ugc/query");

        com.lzy.okgo.request.PostRequest request = new com.lzy.okgo.request.PostRequest(info)
                .C(info)
                .w("pageNum", pageNum)
                .w("pageSize", pageSize);

        // A null or empty sort, such as "", leaves the sort parameter out entirely rather than
        // sending an empty value.
        if (!TextUtils.isEmpty(sort)) {
            request.y("sort", sort);
        }
        request.w("brand", 3)
               .g(new DiyThemesListCallback(this, listener, retry, pageNum, pageSize, sort));
    }

    /**
     * Keeps pageNum, pageSize and sort, so that a repeat after a 401 asks for the same page in the
     * same order.
     */
    static class DiyThemesListCallback extends com.lzy.okgo.callback.StringCallback {
        final ThemeServerApi server;
        final DataParseListener listener;
        final boolean retry;
        final int pageNum;
        final int pageSize;
        final String sort;

        DiyThemesListCallback(ThemeServerApi server, DataParseListener listener, boolean retry,
                              int pageNum, int pageSize, String sort) {
            this.server = server;
            this.listener = listener;
            this.retry = retry;
            this.pageNum = pageNum;
            this.pageSize = pageSize;
            this.sort = sort;
        }

        @Override
        public void onSuccess(String json, Call call, Response response) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("queryDiyThemesList json=", json, "ServerManager");
            }
            int status = ThemeUtils.parseStatus(json);
            if (status == 200) {
                listener.onError(json);
            } else {
                listener.onCountParsed(HttpUtils.parseErrorCode(status));
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("queryDiyThemesList e=", e, "ServerManager");
            }
            // A 401 with retry still true hands a DiyThemesListRetryTask to requestAgain, and the
            // listener waits for the repeat. Any other failure reports an error code at once.
            if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                    && retry) {
                AccountProvider.getAccount().requestAgain(
                        new DiyThemesListRetryTask(this));
            } else {
                listener.onCountParsed(HttpUtils.getErrorCodeFromResponse(response));
            }

            HttpUtils.closeResponse(response);
        }

        static class DiyThemesListRetryTask implements Runnable {
            final DiyThemesListCallback callback;

            DiyThemesListRetryTask(DiyThemesListCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // The sort is passed through as originally given, so an empty sort is again left
                // out of the repeated request.
                callback.server.queryDiyThemesList(callback.pageNum, callback.pageSize,
                        callback.sort, callback.listener, false);
            }
        }
    }

    /**
     * Issues a GET to /apk/public/queryTypeList. typeOwner is both a query parameter and part of
     * the string passed alongside the URL, so different owners produce distinct strings. This
     * query sends no mcc, brand or paging values.
     */
    public void queryResourceTypeList(final String typeOwner, final DataParseListener listener,
                                             final boolean retry) {
        String info = CommonUtils.appendThemeInfo(new StringBuilder(),
                "/apk/public/queryTypeList");
        com.lzy.okgo.request.GetRequest request = new com.lzy.okgo.request.GetRequest(info)
                .C(info + typeOwner)
                .y("typeOwner", typeOwner);

        // The callback keeps typeOwner, which is all that is needed to rebuild this request.
        request.g(new ResourceTypeListCallback(this, listener, retry, typeOwner));
    }

    /**
     * Holds the single typeOwner argument plus the shared server, listener and retry flag.
     */
    static class ResourceTypeListCallback extends com.lzy.okgo.callback.StringCallback {
        final ThemeServerApi server;
        final DataParseListener listener;
        final boolean retry;
        final String typeOwner;

        ResourceTypeListCallback(ThemeServerApi server, DataParseListener listener,
                                 boolean retry, String typeOwner) {
            this.server = server;
            this.listener = listener;
            this.retry = retry;
            this.typeOwner = typeOwner;
        }

        @Override
        public void onSuccess(String json, Call call, Response response) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("queryResourceTypeList onSuccess json=", json, "ServerManager");
            }
            int status = ThemeUtils.parseStatus(json);

            if (status == 200) {
                listener.onError(json);
            } else {
                listener.onCountParsed(HttpUtils.parseErrorCode(status));
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("queryResourceTypeList e=", e, "ServerManager");
            }
            // The retry flag is read from this callback's own field, so a callback made by a retry
            // (retry false) always reports to the listener.
            if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                    && retry) {
                AccountProvider.getAccount().requestAgain(
                        new ResourceTypeListRetryTask(this));
            } else {
                listener.onCountParsed(HttpUtils.getErrorCodeFromResponse(response));
            }

            HttpUtils.closeResponse(response);
        }

        static class ResourceTypeListRetryTask implements Runnable {
            final ResourceTypeListCallback callback;

            ResourceTypeListRetryTask(ResourceTypeListCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // The repeat uses the same owner with retry off.
                callback.server.queryResourceTypeList(callback.typeOwner,
                        callback.listener, false);
            }
        }
    }

    /**
     * Issues a GET to /apk/search/getSearchRank with type as its only parameter. The string passed
     * with the URL is the URL alone, so it is the same for every type.
     */
    public void querySearchHotWords(final String type, final DataParseListener listener,
                                    final boolean retry) {
        String info = CommonUtils.appendThemeInfo(new StringBuilder(),
                "/apk/search/getSearchRank");
        com.lzy.okgo.request.GetRequest request = new com.lzy.okgo.request.GetRequest(info)
                .C(info)
                .y("type", type);

        request.g(new SearchHotWordsCallback(this, listener, retry, type));
    }

    /**
     * Stores the type so that a 401 repeat asks for the same ranking.
     */
    static class SearchHotWordsCallback extends com.lzy.okgo.callback.StringCallback {
        final ThemeServerApi server;
        final DataParseListener listener;
        final boolean retry;
        final String type;

        SearchHotWordsCallback(ThemeServerApi server, DataParseListener listener,
                               boolean retry, String type) {
            this.server = server;
            this.listener = listener;
            this.retry = retry;
            this.type = type;
        }

        @Override
        public void onSuccess(String json, Call call, Response response) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("querySearchHotWords onSuccess json=", json, "ServerManager");
            }
            int status = ThemeUtils.parseStatus(json);

            if (status == 200) {
                listener.onError(json);
            } else {
                listener.onCountParsed(HttpUtils.parseErrorCode(status));
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("querySearchHotWords e=", e, "ServerManager");
            }
            // A null response, or any code other than 401, skips the repeat and reports
            // getErrorCodeFromResponse(response) right away.
            if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                    && retry) {
                AccountProvider.getAccount().requestAgain(
                        new SearchHotWordsRetryTask(this));
            } else {
                listener.onCountParsed(HttpUtils.getErrorCodeFromResponse(response));
            }

            HttpUtils.closeResponse(response);
        }

        static class SearchHotWordsRetryTask implements Runnable {
            final SearchHotWordsCallback callback;

            SearchHotWordsRetryTask(SearchHotWordsCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // Passes false so that a repeat can never chain into another repeat.
                callback.server.querySearchHotWords(callback.type, callback.listener, false);
            }
        }
    }

    /**
     * The caller does not choose retry here. It comes from AccountProvider's needRetry(), and the
     * work is then delegated to the variant that takes the flag explicitly.
     */
    public void querySearchResourceList(String keyWord, String resType, int pageNum, int pageSize,
                                        String suffix, DataParseListener listener) {
        boolean retry = AccountProvider.getAccount().needRetry();
        querySearchResourceListWithRetry(keyWord, resType, pageNum, pageSize, suffix, listener, retry);
    }

    /**
     * Posts a search request to HttpUtils.getSearchResourcePath(), with the suffix appended to the
     * string passed alongside that path. Every parameter is sent unconditionally, including a null
     * or empty keyWord or resType.
     */
    public void querySearchResourceListWithRetry(final String keyWord, final String resType,
                                                 final int pageNum, final int pageSize,
                                                 final String suffix, final DataParseListener listener,
                                                 final boolean retry) {
        String path = HttpUtils.getSearchResourcePath();

        com.lzy.okgo.request.PostRequest request = new com.lzy.okgo.request.PostRequest(path)
                .C(path + suffix);

        // resolution is sent as text built from the field, while queryThemesList sends the same
        // field as a number. The mcc value comes from a fresh getImsi() call rather than from the
        // cached mcc field, so it is read even when the constructor got a null Context. isFree is
        // fixed at 1 and brand at 3.
        request.y("resolution", CommonUtils.newBuilderWithString("").append(resolution).toString())
               .y("resType", resType)
               .y("keyWord", keyWord)
               .w("pageNum", pageNum)
               .w("pageSize", pageSize)
               .y("model", Build.MODEL)
               .y("mcc", EnvironmentUtil.getImsi())
               .w("isFree", 1)
               .w("brand", 3)
               .g(new SearchResourceListCallback(this, listener, retry, keyWord, resType, pageNum, pageSize, suffix));
    }

    /**
     * Keeps every search argument except the device values (model, mcc, resolution), which are
     * read again when the request is rebuilt.
     */
    static class SearchResourceListCallback extends com.lzy.okgo.callback.StringCallback {
        final ThemeServerApi server;
        final DataParseListener listener;
        final boolean retry;
        final String keyWord;
        final String resType;
        final int pageNum;
        final int pageSize;
        final String suffix;

        SearchResourceListCallback(ThemeServerApi server, DataParseListener listener, boolean retry,
                                   String keyWord, String resType, int pageNum, int pageSize, String suffix) {
            this.server = server;
            this.listener = listener;
            this.retry = retry;
            this.keyWord = keyWord;
            this.resType = resType;
            this.pageNum = pageNum;
            this.pageSize = pageSize;
            this.suffix = suffix;
        }

        @Override
        public void onSuccess(String json, Call call, Response response) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("querySearchResourceList onSuccess json=", json, "ServerManager");
            }
            int status = ThemeUtils.parseStatus(json);

            if (status == 200) {
                listener.onError(json);
            } else {
                listener.onCountParsed(HttpUtils.parseErrorCode(status));
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("querySearchResourceList e=", e, "ServerManager");
            }
            // Only a 401 combined with a true retry flag defers the outcome to the repeated
            // request.
            if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                    && retry) {
                AccountProvider.getAccount().requestAgain(
                        new SearchResourceListRetryTask(this));
            } else {
                listener.onCountParsed(HttpUtils.getErrorCodeFromResponse(response));
            }

            HttpUtils.closeResponse(response);
        }

        static class SearchResourceListRetryTask implements Runnable {
            final SearchResourceListCallback callback;

            SearchResourceListRetryTask(SearchResourceListCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // The repeat calls the WithRetry method directly with false, bypassing
                // needRetry(), so the account state is not consulted a second time.
                callback.server.querySearchResourceListWithRetry(callback.keyWord, callback.resType,
                        callback.pageNum, callback.pageSize, callback.suffix, callback.listener, false);
            }
        }
    }

    /**
     * Posts a paged query to /apk/videoShow/query. Unlike the DIY list, it sends no brand
     * parameter, and sort is added only when it is non-empty.
     */
    public void queryVideoShowList(int pageNum, int pageSize, String sort,
                                   final DataParseListener listener, final boolean retry) {
        String info = CommonUtils.appendThemeInfo(new StringBuilder(),
                "/apk/videoShow/query");

        com.lzy.okgo.request.PostRequest request = new com.lzy.okgo.request.PostRequest(info)
                .C(info)
                .w("pageNum", pageNum)
                .w("pageSize", pageSize);
        if (!TextUtils.isEmpty(sort)) {
            request.y("sort", sort);
        }
        request.g(new VideoShowListCallback(this, listener, retry, pageNum, pageSize, sort));
    }

    /**
     * Stores the paging and sort values so that a repeat fetches the same page.
     */
    static class VideoShowListCallback extends com.lzy.okgo.callback.StringCallback {
        final ThemeServerApi server;
        final DataParseListener listener;
        final boolean retry;
        final int pageNum;
        final int pageSize;
        final String sort;

        VideoShowListCallback(ThemeServerApi server, DataParseListener listener, boolean retry, int pageNum, int pageSize, String sort) {
            this.server = server;
            this.listener = listener;
            this.retry = retry;
            this.pageNum = pageNum;
            this.pageSize = pageSize;
            this.sort = sort;
        }

        @Override
        public void onSuccess(String json, Call call, Response response) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("queryVideoShowList json=", json, "ServerManager");
            }
            int status = ThemeUtils.parseStatus(json);
            if (status == 200) {
                listener.onError(json);
            } else {
                listener.onCountParsed(
                        status == 2 ? -2 : -4);
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("queryVideoShowList e=", e, "ServerManager");
            }
            // The 401 check matches the other callbacks, so only the success path differs in how
            // codes are mapped.
            if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED &&
                    retry) {
                AccountProvider.getAccount().requestAgain(
                        new VideoShowListRetryTask(this));
            } else {
                listener.onCountParsed(HttpUtils.getErrorCodeFromResponse(response));
            }
            HttpUtils.closeResponse(response);
        }

        static class VideoShowListRetryTask implements Runnable {
            final VideoShowListCallback callback;

            VideoShowListRetryTask(VideoShowListCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // The repeat keeps pageNum, pageSize and sort and turns retry off.
                callback.server.queryVideoShowList(callback.pageNum, callback.pageSize, callback.sort,
                        callback.listener, false);
            }
        }
    }

    /**
     * Posts to /apk/theme/query with paging and isFree, plus optional sort, type and tag. The
     * suffix is appended to the string passed with the URL.
     */
    public void queryThemesList(String suffix, int pageNum, int pageSize, String sort, String tag,
                                String type, int isFree, DataParseListener listener, boolean retry) {

        String info = CommonUtils.appendThemeInfo(new StringBuilder(),
                "/apk/theme/query");

        com.lzy.okgo.request.PostRequest request = new com.lzy.okgo.request.PostRequest(info)
                .C(info + suffix)
                .w("pageNum", pageNum)
                .w("pageSize", pageSize)
                .w("isFree", isFree);
        // sort, type and tag each follow the same rule: null or empty means the parameter is not
        // sent at all.
        if (!TextUtils.isEmpty(sort)) {
            request.y("sort", sort);
        }

        if (!TextUtils.isEmpty(type)) {
            request.y("type", type);
        }

        if (!TextUtils.isEmpty(tag)) {
            request.y("tag", tag);
        }
        // brand 3, the resolution field (0 if the constructor had no Context) and the device model
        // are sent on every call.
        request.w("brand", 3)
               .w("resolution", resolution)
               .y("model", Build.MODEL);

        // The empty mcc left by a null-Context constructor is skipped here instead of being sent
        // as an empty value.
        if (!TextUtils.isEmpty(mcc)) {
            request.y("mcc", mcc);
        }

        request.g(new QueryThemesCallback(this, listener, retry, suffix, pageNum, pageSize, sort, tag, type, isFree));
    }

    /**
     * Holds all nine query arguments so that QueryThemesRetryTask can rebuild the identical
     * request.
     */
    static class QueryThemesCallback extends com.lzy.okgo.callback.StringCallback {
        final ThemeServerApi server;
        final DataParseListener listener;
        final boolean retry;
        final String suffix;
        final int pageNum;
        final int pageSize;
        final String sort;
        final String tag;
        final String type;
        final int isFree;

        QueryThemesCallback(ThemeServerApi server, DataParseListener listener, boolean retry,
                            String suffix, int pageNum, int pageSize, String sort, String tag,
                            String type, int isFree) {
            this.server = server;
            this.listener = listener;
            this.retry = retry;
            this.suffix = suffix;
            this.pageNum = pageNum;
            this.pageSize = pageSize;
            this.sort = sort;
            this.tag = tag;
            this.type = type;
            this.isFree = isFree;
        }

        @Override
        public void onSuccess(String json, Call call, Response response) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("queryThemesList json=", json, "ServerManager");
            }
            int status = ThemeUtils.parseStatus(json);
            if (status == 200) {
                listener.onError(json);
            } else {
                listener.onCountParsed(HttpUtils.parseErrorCode(status));
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("queryThemesList e=", e, "ServerManager");
            }
            // The response is closed below regardless of which branch is taken.
            if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                    && retry) {
                AccountProvider.getAccount().requestAgain(
                        new QueryThemesRetryTask(this));
            } else {
                listener.onCountParsed(HttpUtils.getErrorCodeFromResponse(response));
            }
            HttpUtils.closeResponse(response);
        }

        static class QueryThemesRetryTask implements Runnable {
            final QueryThemesCallback callback;

            QueryThemesRetryTask(QueryThemesCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // Arguments are replayed in the same order as queryThemesList's parameters, with
                // retry set to false.
                callback.server.queryThemesList(callback.suffix, callback.pageNum, callback.pageSize,
                        callback.sort, callback.tag, callback.type, callback.isFree,
                        callback.listener, false);
            }
        }
    }

    /**
     * Posts to /apk/topic/query using the caller's topicResolution rather than the resolution
     * field. mcc is sent even when empty, alongside a fixed version string and the type. The type
     * is appended to the string passed with the URL.
     */
    public void queryThemeTopicList(final int topicResolution, final String type, final DataParseListener listener,
                                     final boolean retry) {

        String info = CommonUtils.appendThemeInfo(new StringBuilder(),
                "/apk/topic/query");

        com.lzy.okgo.request.PostRequest request = new com.lzy.okgo.request.PostRequest(info)
                .C(info + type)
                .w("resolution", topicResolution)
                .y("mcc", mcc)
                .y("version", "3.4.04.06")
                .y("type", type);
        // The callback captures topicResolution and type, which are the only caller values needed
        // for a repeat.
        request.g(new ThemeTopicListCallback(this, listener, retry, topicResolution, type));
    }

    /**
     * Stores the caller-supplied resolution, so a repeat does not pick up the resolution field
     * instead.
     */
    static class ThemeTopicListCallback extends com.lzy.okgo.callback.StringCallback {
        final ThemeServerApi server;
        final DataParseListener listener;
        final boolean retry;
        final int topicResolution;
        final String type;

        ThemeTopicListCallback(ThemeServerApi server, DataParseListener listener, boolean retry,
                               int topicResolution, String type) {
            this.server = server;
            this.listener = listener;
            this.retry = retry;
            this.topicResolution = topicResolution;
            this.type = type;
        }

        @Override
        public void onSuccess(String json, Call call, Response response) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("ThemeTopicList onSuccess json=", json, "ServerManager");
            }
            int status = ThemeUtils.parseStatus(json);
            if (status == 200) {
                listener.onError(json);
            } else {
                listener.onCountParsed(HttpUtils.parseErrorCode(status));
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("queryResourceTypeList e=", e, "ServerManager");
            }
            // A 401 with retry enabled defers reporting to ThemeTopicListRetryTask through
            // requestAgain.
            if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                    && retry) {
                AccountProvider.getAccount().requestAgain(
                        new ThemeTopicListRetryTask(this));
            } else {
                listener.onCountParsed(HttpUtils.getErrorCodeFromResponse(response));
            }

            HttpUtils.closeResponse(response);
        }

        static class ThemeTopicListRetryTask implements Runnable {
            final ThemeTopicListCallback callback;

            ThemeTopicListRetryTask(ThemeTopicListCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // The repeat reuses the same topicResolution and type, and disables any further
                // retry.
                callback.server.queryThemeTopicList(callback.topicResolution, callback.type,
                        callback.listener, false);
            }
        }
    }

    /**
     * Posts to the wallpaper path from HttpUtils with paging and brand 3. type and tag are
     * optional, and there is no sort parameter in this query.
     */
    public void queryWallpaperList(String suffix, int pageNum, int pageSize, String type, String tag,
                                   DataParseListener listener, boolean retry) {

        String info = HttpUtils.getWallpaperQueryPath();

        com.lzy.okgo.request.PostRequest request = new com.lzy.okgo.request.PostRequest(info)
                .C(info + suffix)
                .w("pageNum", pageNum)
                .w("pageSize", pageSize)
                .w("brand", 3);
        // An empty type or tag is omitted, the same as a null one.
        if (!TextUtils.isEmpty(type)) {
            request.y("type", type);
        }
        if (!TextUtils.isEmpty(tag)) {
            request.y("tag", tag);
        }

        request.g(new WallpaperListCallback(this, listener, retry, suffix, pageNum, pageSize, type, tag));
    }

    /**
     * Captures the suffix, paging values, type and tag so that the wallpaper query can be repeated
     * unchanged.
     */
    static class WallpaperListCallback extends com.lzy.okgo.callback.StringCallback {
        final ThemeServerApi server;
        final DataParseListener listener;
        final boolean retry;
        final String suffix;
        final int pageNum;
        final int pageSize;
        final String type;
        final String tag;

        WallpaperListCallback(ThemeServerApi server, DataParseListener listener, boolean retry,
                              String suffix, int pageNum, int pageSize, String type, String tag) {
            this.server = server;
            this.listener = listener;
            this.retry = retry;
            this.suffix = suffix;
            this.pageNum = pageNum;
            this.pageSize = pageSize;
            this.type = type;
            this.tag = tag;
        }

        @Override
        public void onSuccess(String json, Call call, Response response) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("queryWallpaperList json=", json, "ServerManager");
            }
            int status = ThemeUtils.parseStatus(json);
            if (status == 200) {
                listener.onError(json);
            } else {
                listener.onCountParsed(HttpUtils.parseErrorCode(status));
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("queryWallpaperList e=", e, "ServerManager");
            }
            // As elsewhere, a missing response is checked before code() is read.
            if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                    && retry) {
                AccountProvider.getAccount().requestAgain(
                        new WallpaperListRetryTask(this));
            } else {
                listener.onCountParsed(HttpUtils.getErrorCodeFromResponse(response));
            }

            HttpUtils.closeResponse(response);
        }

        static class WallpaperListRetryTask implements Runnable {
            final WallpaperListCallback callback;

            WallpaperListRetryTask(WallpaperListCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // The repeat passes type before tag, matching queryWallpaperList's parameter
                // order, with retry false.
                callback.server.queryWallpaperList(callback.suffix, callback.pageNum, callback.pageSize,
                        callback.type, callback.tag, callback.listener, false);
            }
        }
    }

    /**
     * Uses the same wallpaper query path as queryWallpaperList but adds an optional sort. type is
     * tested only for null, while sort and tag are tested for emptiness.
     */
    public void queryWallpaperTypeList(String suffix, int pageNum, int pageSize, String sort, String tag,
                                       String type, DataParseListener listener, boolean retry) {

        String info = HttpUtils.getWallpaperQueryPath();

        com.lzy.okgo.request.PostRequest request = new com.lzy.okgo.request.PostRequest(info)
                .C(info + suffix)
                .w("pageNum", pageNum)
                .w("pageSize", pageSize);
        if (!TextUtils.isEmpty(sort)) {
            request.y("sort", sort);
        }
        // A type of "" is still sent as an empty parameter, while null leaves it out. For example,
        // type "" with tag "" sends type but not tag.
        if (type != null) {
            request.y("type", type);
        }
        if (!TextUtils.isEmpty(tag)) {
            request.y("tag", tag);
        }

        // brand is added after the optional fields; it is set on every call of this method.
        request.w("brand", 3);

        request.g(new WallpaperTypeListCallback(this, listener, retry, suffix, pageNum, pageSize, sort, tag, type));
    }

    /**
     * Stores sort, tag and type in addition to the paging and suffix values used to rebuild the
     * request.
     */
    static class WallpaperTypeListCallback extends com.lzy.okgo.callback.StringCallback {
        final ThemeServerApi server;
        final DataParseListener listener;
        final boolean retry;
        final String suffix;
        final int pageNum;
        final int pageSize;
        final String sort;
        final String tag;
        final String type;

        WallpaperTypeListCallback(ThemeServerApi server, DataParseListener listener, boolean retry,
                                  String suffix, int pageNum, int pageSize, String sort, String tag, String type) {
            this.server = server;
            this.listener = listener;
            this.retry = retry;
            this.suffix = suffix;
            this.pageNum = pageNum;
            this.pageSize = pageSize;
            this.sort = sort;
            this.tag = tag;
            this.type = type;
        }

        @Override
        public void onSuccess(String json, Call call, Response response) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("queryWallpaperList json=", json, "ServerManager");
            }
            int status = ThemeUtils.parseStatus(json);
            if (status == 200) {
                listener.onError(json);
            } else {
                listener.onCountParsed(HttpUtils.parseErrorCode(status));
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("queryWallpaperList e=", e, "ServerManager");
            }
            // A 401 repeats only while retry is true; otherwise the response's error code is
            // reported.
            if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                    && retry) {
                AccountProvider.getAccount().requestAgain(
                        new WallpaperTypeListRetryTask(this));
            } else {
                listener.onCountParsed(HttpUtils.getErrorCodeFromResponse(response));
            }

            HttpUtils.closeResponse(response);
        }

        static class WallpaperTypeListRetryTask implements Runnable {
            final WallpaperTypeListCallback callback;

            WallpaperTypeListRetryTask(WallpaperTypeListCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // The arguments are replayed as suffix, paging, sort, tag and type, and retry is
                // turned off.
                callback.server.queryWallpaperTypeList(callback.suffix, callback.pageNum, callback.pageSize,
                        callback.sort, callback.tag, callback.type, callback.listener, false);
            }
        }
    }

    /**
     * Posts to /apk/topic/queryById with the caller's topicResolution, the id and the mcc field.
     * The suffix is appended to the string passed with the URL.
     */
    public void queryTopicById(int topicResolution, int id, String suffix, DataParseListener listener, boolean retry) {

        String info = CommonUtils.appendThemeInfo(new StringBuilder(),
                "/apk/topic/queryById");

        // Both numbers are sent as text through string concatenation; for example, an id of 42
        // becomes "42" and a topicResolution of 2 becomes "2".
        com.lzy.okgo.request.PostRequest request = new com.lzy.okgo.request.PostRequest(info)
                .C(info + suffix)
                .y("resolution", "" + topicResolution)
                .y("id", "" + id)
                .y("mcc", mcc);
        request.g(new TopicByIdCallback(this, listener, retry, topicResolution, id, suffix));
    }

    /**
     * Keeps the resolution, id and suffix so that a repeated lookup targets the same topic.
     */
    static class TopicByIdCallback extends com.lzy.okgo.callback.StringCallback {
        final ThemeServerApi server;
        final DataParseListener listener;
        final boolean retry;
        final int topicResolution;
        final int id;
        final String suffix;

        TopicByIdCallback(ThemeServerApi server, DataParseListener listener, boolean retry,
                          int topicResolution, int id, String suffix) {
            this.server = server;
            this.listener = listener;
            this.retry = retry;
            this.topicResolution = topicResolution;
            this.id = id;
            this.suffix = suffix;
        }

        @Override
        public void onSuccess(String json, Call call, Response response) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugConcat("queryTopicResourceList onSuccess json=", json, "ServerManager");
            }
            int status = ThemeUtils.parseStatus(json);
            if (status == 200) {
                listener.onError(json);
            } else {
                listener.onCountParsed(HttpUtils.parseErrorCode(status));
            }
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("queryResourceTypeList e=", e, "ServerManager");
            }
            // Any failure other than a retry-eligible 401 is reported at once through
            // getErrorCodeFromResponse.
            if (response != null && response.code() == HttpURLConnection.HTTP_UNAUTHORIZED
                    && retry) {
                AccountProvider.getAccount().requestAgain(
                        new TopicByIdRetryTask(this));
            } else {
                listener.onCountParsed(HttpUtils.getErrorCodeFromResponse(response));
            }

            HttpUtils.closeResponse(response);
        }

        static class TopicByIdRetryTask implements Runnable {
            final TopicByIdCallback callback;

            TopicByIdRetryTask(TopicByIdCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // The repeat uses the same resolution, id and suffix with retry set to false.
                callback.server.queryTopicById(callback.topicResolution, callback.id,
                        callback.suffix, callback.listener, false);
            }
        }
    }
}
