/*
 * Builds and sends the theme app's HTTP requests: config check, wallpaper list, weekly list,
 * download report, praise and cancel-praise, and praise history. Each request gets a
 * StringCallback subclass that holds this controller, so results are dropped once release() clears
 * the weak context. The authenticated requests add the login token, App-Id and Account-Type
 * headers. On a 401 they may retry once through the account's requestAgain, with needRetry false
 * on the second pass. The shared params field is rebuilt by several methods and reused across
 * requests.
 */
package com.transsion.theme.net;

import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.lzy.okgo.model.HttpParams;
import com.transsion.theme.ThemeManager;
import com.transsion.theme.common.util2.ConfigManager;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.wallpaper.model.WallpaperRequestParams;
import com.transsion.xaccounter.AccountProvider;

import app.util.CommonUtils;

import com.lzy.okgo.request.PostRequest;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

public class ThemeNetControlImp implements DownloadCallback {

    /**
     * Held weakly so pending callbacks do not keep the Context alive; isContextGone reads it
     * before results are delivered.
     */
    private WeakReference<Context> contextRef;
    /**
     * Shared across calls. The user-request methods pass it through ensureUserParams and store the
     * result back, and requestWeeklyDetails replaces it, so each request starts from whatever the
     * last call left here.
     */
    private HttpParams params;
    /**
     * Only created when addParam is true; putDownload, putPraise and fetchPraiseHistory call
     * ensureUserParams on it, so they need an instance built with addParam true.
     */
    private WallpaperRequestParams wallpaperModel;
    Gson gson;

    public ThemeNetControlImp(Context context, boolean addParam) {
        contextRef = new WeakReference<>(context);
        if (addParam) {
            wallpaperModel = new WallpaperRequestParams();
        }
    }

    private Context getContext() {
        return (contextRef != null) ? contextRef.get() : null;
    }

    /**
     * After this, isContextGone is true, so every callback still in flight returns early.
     * getContext returns null, so methods that check it send nothing.
     */
    public void release() {
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

    /**
     * Static so the callback classes in this package can test a controller; it returns true both
     * after release() and after the Context has been collected.
     */
    static boolean isContextGone(ThemeNetControlImp control) {
        WeakReference<Context> ref = control.contextRef;
        return ref == null || ref.get() == null;
    }

    @Override
    public void prefetchByType(int type) {
        // Type 1 cancels by the base URL plus the weekly-query path, and type 2 by the
        // wallpaper-query path. Any other type does nothing.
        if (1 == type) {
            String prefetchUrl = HttpUtils.getBaseUrl() + "/apk/weekly/query";
            app.net.http.HttpClient.getInstance().cancelTag(prefetchUrl);
        } else if (2 == type) {
            String prefetchUrl = HttpUtils.getWallpaperQueryPath();
            app.net.http.HttpClient.getInstance().cancelTag(prefetchUrl);
        }
    }

    /**
     * 获取配置信息
     */
    @Override
    public void requestThemeConfig(boolean needRetry) {
        String url = CommonUtils.appendThemeInfo(new StringBuilder(), "/apk/public/checkConfig");
        com.lzy.okgo.request.GetRequest get = new com.lzy.okgo.request.GetRequest(url)
                .y("model", Build.MODEL)
                .y("imsiCode", EnvironmentUtil.getImsi());
        get.g(new com.lzy.okgo.callback.StringCallback() {

            @Override
            public void onSuccess(String str, Call call, Response response) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugConcat("getThemeConfigData>>>>>onSuccess:str--------" , str , "ThemeNetControlImp");
                }
                // This path does not check contextRef: the body goes to ConfigManager through
                // ThemeManager's app context, so it still runs after release().
                if (ThemeManager.getAppContext() != null) {
                    ConfigManager.initConfig(ThemeManager.getAppContext(), str, false);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (ThemeManager.getAppContext() != null) {
                    // On error the config is still initialised, with an empty body and true as the
                    // last argument.
                    ConfigManager.initConfig(ThemeManager.getAppContext(), "", true);
                }
                if (response != null && response.code() == 401 && needRetry) {
                    AccountProvider.getAccount().requestAgain(new Runnable() {
                        @Override
                        public void run() {
                            // false makes this the final attempt, so a second 401 only initialises
                            // the config again.
                            requestThemeConfig(false);
                        }
                    });
                }
                HttpUtils.closeResponse(response);
            }
        });
    }

    /**
     * 获取壁纸列表
     */
    @Override
    public void requestWallpapers(final int pageNum, final int pageSize, final String sort, final String type,
                                  final String extra, final ApiCallback callback, final boolean needRetry) {
        final String url = HttpUtils.getWallpaperQueryPath();
        PostRequest post = new PostRequest(url)
                .C(url)
                .w("pageNum", pageNum)
                .w("pageSize", pageSize);
        if (type != null) {
            post = post.y("type", type);
        }
        if (sort != null) {
            post = post.y("sort", sort);
        }
        post = post.w("brand", 3);
        post = post.C(url);
        // Every argument is kept on the callback, so WallpaperListRetry can repeat the identical
        // call.
        post.g(new WallpaperListCallback(this, callback, needRetry, pageNum, pageSize, sort, type, extra));
    }

    /**
     * 上报下载记录
     */
    @Override
    public void downloadResource(int resId) {
        // Unlike downloadWithLoginCheck, the retry flag comes from the account rather than from
        // the caller.
        final boolean needRetry = AccountProvider.getAccount().needRetry();
        if (getContext() != null) {
            // putDownload runs from the lambda given to isUserLoggedIn, with the boolean that it
            // supplies.
            AccountProvider.getAccount().isUserLoggedIn((final boolean logged) -> putDownload(resId, needRetry, logged));
        }

    }

    /**
     * 上报下载记录
     */
    @Override
    public void downloadWithLoginCheck(int resId, boolean needRetry) {
        if (getContext() == null) {
            return;
        }
        AccountProvider.getAccount().isUserLoggedIn((final boolean logged) -> putDownload(resId, needRetry, logged));
    }

    /**
     * 上报下载记录
     */
    @Override
    public void putDownload(final int resId, final boolean needRetry, boolean logged) {
        if (logged) {
            WallpaperRequestParams model = wallpaperModel;
            getContext();
            // ensureUserParams receives the current params, and its result is stored back, so
            // later user requests start from the same object.
            params = model.ensureUserParams(params);
            HttpParams httpParams = new HttpParams();
            // Falls back to an empty HttpParams when ensureUserParams returns null, so resId is
            // still sent.
            if (params != null) {
                httpParams = params;
            }
            httpParams.put("resId", CommonUtils.concatStringInt("", resId));
            String auth = AccountProvider.getAccount().getAuthLoginToken();
            String url = CommonUtils.appendThemeInfo(new StringBuilder(), "/apk/userHty/putDownload");
            PostRequest post = new PostRequest(url)
                    .u(httpParams)
                    .t("Authorization", auth)
                    .t("App-Id", AccountProvider.getAccount().getAppId())
                    .t("Account-Type", "PalmId");

            post.g(new DownloadReportCallback(this, needRetry, resId));
        }
    }

    /**
     * 点赞或取消点赞
     */
    public void putPraise(final int currentResId, final int praisedFlag, int positionInList, PraiseCallback callback, final boolean needRetry) {
        if (getContext() == null) {
            return;
        }
        WallpaperRequestParams model = wallpaperModel;
        getContext();
        params = model.ensureUserParams(params);

        String url;
        // praisedFlag 0 sends to CancelPraise; any other value, for example 1, sends to putPraise.
        if (praisedFlag == 0) {
            url = CommonUtils.appendThemeInfo(new StringBuilder(), "/apk/userHty/CancelPraise");
        } else {
            url = CommonUtils.appendThemeInfo(new StringBuilder(), "/apk/userHty/putPraise");
        }

        // resId is written into the shared params object itself, so it stays there for later
        // requests that reuse params.
        HttpParams httpParams = params;
        httpParams.put("resId", CommonUtils.concatStringInt("", currentResId));
        String auth = AccountProvider.getAccount().getAuthLoginToken();
        PostRequest post = new PostRequest(url)
                .u(httpParams)
                .t("Authorization", auth)
                .t("App-Id", AccountProvider.getAccount().getAppId())
                .t("Account-Type", "PalmId");
        post.C(url).e(3000L).E(3000L).z(3000L);
        // positionInList is carried as the callback's value field, so a retry resends it
        // unchanged.
        post.g(new PraiseRecordCallback(this, callback, needRetry, currentResId, praisedFlag, positionInList));
    }

    /**
     * 获取用户点赞历史
     */
    @Override
    public void requestPraiseHistory(ApiCallback callback) {
        if (getContext() == null) {
            return;
        }
        // Only this first attempt reads the account's retry flag; PraiseHistoryRetry calls
        // fetchPraiseHistory directly with false.
        final boolean needRetry = AccountProvider.getAccount().needRetry();
        fetchPraiseHistory(callback, needRetry);
    }

    /**
     * 请求获取用户点赞历史
     *
     */
    final void fetchPraiseHistory(ApiCallback callback, boolean needRetry) {
        // There is no context check here, so a retry still sends the request after release(), and
        // the callback then drops the result.
        WallpaperRequestParams model = wallpaperModel;
        getContext();
        params = model.ensureUserParams(params);
        if (params == null) {
            return;
        }
        String auth = AccountProvider.getAccount().getAuthLoginToken();
        String url = CommonUtils.appendThemeInfo(new StringBuilder(), "/apk/userHty/queryUserId");
        PostRequest post = new PostRequest(url)
                .u(params)
                .t("Authorization", auth)
                .t("App-Id", AccountProvider.getAccount().getAppId())
                .t("Account-Type", "PalmId")
                .C("reqUserPraiseHistory");

        post.g(new PraiseHistoryCallback(this, callback, needRetry));
    }

    /**
     * 请求获取7日详情列表
     */
    public void requestWeeklyDetails(final int pageNum, final int pageSize, final ApiCallback callback, final boolean needRetry) {
        if (getContext() == null) {
            return;
        }
        // Replaces the shared params with a fresh object, so user fields and any resId left by
        // earlier calls are not sent with this query.
        params = new HttpParams();
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("resolution", EnvironmentUtil.getHighDensityFlag(getContext()));
        String url = CommonUtils.appendThemeInfo(new StringBuilder(), "/apk/weekly/query");
        PostRequest post = new PostRequest(url).u(params);
        post.C(url);
        post.g(new WeeklyDetailsCallback(this, callback, needRetry, pageNum, pageSize));
    }
}
