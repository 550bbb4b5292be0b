package com.transsion.xlauncher.search.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ViewModel;

import com.android.launcher3.LauncherAppState;
import com.bravotix.zeroscreen.bean.AthenaParamsBean;
import com.bravotix.zeroscreen.bean.HotNewsConfigBean;
import com.bravotix.zeroscreen.bean.NavigationResponseBean;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.FeedsNewsUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.branch.BranchHelper;
import com.transsion.xlauncher.common.net.bean.BaseBean;
import com.transsion.xlauncher.common.net.bean.JsonRequestBuilder;
import com.transsion.xlauncher.push.PushHelper;
import com.transsion.xlauncher.search.api.NewsApi;
import com.transsion.xlauncher.search.net.bean.FeedsNewsBean;
import com.transsion.xlauncher.search.net.bean.NewsConfigBean;
import com.transsion.xlauncher.search.report.SearchNewsReportHelper;
import com.transsion.xlauncher.search.report.SearchReportHelper;
import com.transsion.xlauncher.setting.LauncherPrefs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.config.ApiClient;
import app.config.AppConstants;
import app.livedata.SafeLiveData;
import app.systembar.AppContextHolder;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import launcher.callback.DataCallback;

/**
 * The news of the search screen: the news config, the feeds and the hot news from the news
 * services (NewsApi), and opening a tapped item the way the config's open mode says. The feeds and
 * hot news themselves are kept in NewsCache, which the news card and the news list share. Created
 * by the news card, it asks for the news config at once; when news are on, the feeds and hot news
 * follow.
 */
public class NewsViewModel extends ViewModel {
    /** True once fresh feeds are shown (the card then scrolls to the top). */
    public final SafeLiveData<Boolean> refreshing = new SafeLiveData<>();
    public final SafeLiveData<List<HotNewsConfigBean.HotNewsInfo>> hotNews = new SafeLiveData<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CompositeDisposable requests = new CompositeDisposable();
    private NewsApi newsApi;
    private SearchReportHelper reporter;
    private boolean isRequestInFlight;

    /** What the news config said: whether news are shown and how a tapped item opens. */
    public static class NewsConfig {
        public final boolean enabled;
        public final String openMode;

        NewsConfig(boolean enabled, String openMode) {
            this.enabled = enabled;
            this.openMode = openMode;
        }
    }

    public NewsViewModel() {
        requestNewsConfig();
    }

    private NewsApi getNewsApi() {
        if (newsApi == null) {
            newsApi = ApiClient.createService(NewsApi.class);
        }
        return newsApi;
    }

    /** Runs the call off the main thread and hands its data, or its error, back on the main thread. */
    private <T> void request(Observable<BaseBean<T>> call, DataCallback<T> callback) {
        callback.onStart();
        requests.add(call.subscribeOn(Schedulers.io()).subscribe(
                bean -> mainHandler.post(() -> {
                    if (bean.getStatus() == BaseBean.STATUS_OK && bean.getData() != null) {
                        callback.onResult(bean.getData());
                    } else {
                        callback.onError(bean.getStatus(), bean.getMessage());
                    }
                }),
                error -> mainHandler.post(() -> {
                    LauncherLog.d("NewsViewModel request failed: " + error);
                    callback.onError(-1, String.valueOf(error.getMessage()));
                })));
    }

    /** Null while the preferences that hold the config can't be read. */
    public NewsConfig getNewsConfig() {
        if (NewsCache.getPreferences() == null) {
            return null;
        }
        return new NewsConfig(NewsCache.isNewsConfigEnabled(), NewsCache.getNewsOpenModel());
    }

    /**
     * News show when the news service's config has them on, the online switch for search news
     * (PushHelper) is on, and the user has the news card on in the search settings.
     */
    public boolean isNewsEnabled() {
        Context context = AppContextHolder.getAppContext();
        LauncherAppState app = LauncherAppState.getInstanceNoCreate();
        LauncherPrefs settings = app != null ? app.getLauncherPrefs() : null;
        boolean setting = settings != null && settings.hotNewsCardEnabled;
        boolean online = context != null && PushHelper.getInstance(context).isHotNewsEnabled();
        return NewsCache.isNewsConfigEnabled() && online && setting;
    }

    public SearchReportHelper getReporter() {
        if (reporter == null) {
            // The type is fixed at first use, so toggling Branch search later does not change it.
            reporter = new SearchReportHelper("1", BranchHelper.isSearchBranchOpen() ? "1" : "2");
        }
        return reporter;
    }

    public void requestNewsConfig() {
        request(getNewsApi().getNewsConfig(AppConstants.apiVersion), new DataCallback<NewsConfigBean>() {
            @Override
            public void onResult(NewsConfigBean data) {
                SharedPreferences preferences = NewsCache.getPreferences();
                if (preferences != null) {
                    // Only the string "1" enables news, and any other value disables it.
                    preferences.edit()
                            .putBoolean("news_config_enable_sp", "1".equals(data.getEnabled()))
                            .putString("news_open_model_sp", data.getOpenMode())
                            .apply();
                }
                if (isNewsEnabled()) {
                    fetchNews(false, null);
                    fetchHotNews();
                }
            }

            @Override
            public void onError(int code, String errMsg) {
                // Only error code 2002 turns the news config off. Other errors keep the stored value.
                SharedPreferences preferences = NewsCache.getPreferences();
                if (code == 2002 && preferences != null) {
                    preferences.edit().putBoolean("news_config_enable_sp", false).apply();
                }
            }
        });
    }

    /** A feed server request with the user's ids and place, and the device's when asked. */
    private static JsonRequestBuilder feedRequest(boolean withDevice) {
        JsonRequestBuilder builder = new JsonRequestBuilder();
        builder.ensureParams();
        builder.addParam("gaid", Utils.getGAID());
        builder.addParam("appId", SearchNewsReportHelper.FEED_APP_ID);
        builder.addParam("country", Utils.country());
        builder.addParam("language", Utils.getLanguage());
        if (withDevice) {
            builder.addParam("model", AppConstants.deviceModel);
            builder.addParam("brand", AppConstants.deviceBrand);
            builder.addParam("pkgVersion", SearchNewsConfig.refreshInterval);
            builder.addParam("mcc", Utils.getCountryCode());
        }
        return builder;
    }

    private void requestNavigation() {
        if (!NewsCache.isNavConfigExpired()) {
            return;
        }
        JsonRequestBuilder builder = feedRequest(true);
        builder.addParam("navigationType", 1);
        request(getNewsApi().getNavigation(builder.toRequestBody()), new DataCallback<NavigationResponseBean.DataBean>() {
            @Override
            public void onResult(NavigationResponseBean.DataBean data) {
                NewsCache.saveNavigationConfig(data);
            }
        });
    }

    /**
     * Asks for a page of feeds; they reach NewsCache.feedsLiveData. force sends the request even
     * while one is in flight or the news config is off. callback runs when the request fails.
     */
    public void fetchNews(boolean force, Runnable callback) {
        requestNavigation();
        if ((isRequestInFlight || !NewsCache.isNewsConfigEnabled()) && !force) {
            return;
        }
        isRequestInFlight = true;
        JsonRequestBuilder builder = feedRequest(false);
        builder.addParam("recommendedType", 2);
        builder.addParam("ptype", 1);
        builder.addParam("navbarId", NewsCache.getNewsNavId());
        builder.addParam("requestId", Utils.getGAID() + System.currentTimeMillis());
        builder.addParam("navbarIds", NewsCache.getNavbarIds());
        request(getNewsApi().getFeeds(builder.toRequestBody()), new DataCallback<FeedsNewsBean>() {
            @Override
            public void onResult(FeedsNewsBean data) {
                isRequestInFlight = false;
                List<FeedsNewsBean.Feeds> list = data.getList() != null ? data.getList() : new ArrayList<>();
                // Feeds are cached only when the news config is enabled and the response holds
                // exactly 8 items.
                if (NewsCache.isNewsConfigEnabled() && list.size() == 8) {
                    NewsCache.feeds.clear();
                    NewsCache.feeds.addAll(list);
                }
                SearchNewsConfig.channelIdKey = data.getGroupId();
                SearchNewsConfig.newsChannelId = data.getRequestId();
                NewsCache.feedsLiveData.setValue(list);
                refreshing.setValue(true);
                NewsCache.getReportHelper().postNewsResponse(200);
            }

            @Override
            public void onError(int code, String errMsg) {
                isRequestInFlight = false;
                NewsCache.getReportHelper().postNewsResponse(code);
                if (callback != null) {
                    callback.run();
                }
                NewsCache.feedsLiveData.setValue(new ArrayList<FeedsNewsBean.Feeds>());
            }
        });
        refreshing.setValue(false);
        NewsCache.getReportHelper().postNewsRequest(force ? "2" : "1");
    }

    /** Asks for the hot news; they reach hotNews and NewsCache.hotNewsInfos. */
    public void fetchHotNews() {
        JsonRequestBuilder builder = feedRequest(true);
        builder.addParam("dpid", Utils.getANDROID_ID());
        builder.addParam("uid", "0");
        builder.addParam("timeZone", DeviceUtil.getTimeZone());
        builder.addParam("timestamp", System.currentTimeMillis());
        builder.addParam("requestId", Utils.getGAID() + System.currentTimeMillis());
        builder.addParam("hotSpecialTopicType", 2);
        builder.addParam("topicType", 1);
        request(getNewsApi().getHotNewsTopics(builder.toRequestBody()), new DataCallback<HotNewsConfigBean.DataBean>() {
            @Override
            public void onResult(HotNewsConfigBean.DataBean data) {
                // Only the first topic model and its first info entry are used. An empty answer
                // clears the cache and posts an empty list rather than keeping old news.
                NewsCache.hotNewsInfos.clear();
                List<HotNewsConfigBean.HotSpecialTopicModelListBean> models = data.getHotSpecialTopicModelList();
                if (models != null && !models.isEmpty() && models.get(0).getInfo() != null
                        && !models.get(0).getInfo().isEmpty() && models.get(0).getInfo().get(0).getList() != null) {
                    NewsCache.hotNewsInfos.addAll(models.get(0).getInfo().get(0).getList());
                }
                hotNews.setValue(new ArrayList<>(NewsCache.hotNewsInfos));
            }
        });
    }

    /**
     * Adds the incoming feeds that current does not hold yet to current, and returns them (empty
     * when there were none).
     */
    public List<FeedsNewsBean.Feeds> mergeFeeds(List<FeedsNewsBean.Feeds> current, List<FeedsNewsBean.Feeds> incoming) {
        if (incoming == null || incoming.isEmpty()) {
            return new ArrayList<>();
        }
        List<FeedsNewsBean.Feeds> freshFeeds = new ArrayList<>(incoming);
        Iterator<FeedsNewsBean.Feeds> iterator = freshFeeds.iterator();
        while (iterator.hasNext()) {
            if (current.contains(iterator.next())) {
                iterator.remove();
            }
        }
        current.addAll(freshFeeds);
        return freshFeeds;
    }

    public void openHotNews(HotNewsConfigBean.HotNewsInfo hotNewsInfo, Context context) {
        open(hotNewsInfo.getContentUrl(), context, () -> Utils.startWebViewForHotNews(
                hotNewsInfo.getContentUrl(), hotNewsInfo.getDescription(), "" + hotNewsInfo.getContentId()));
    }

    public void openNews(FeedsNewsBean.Feeds feeds, Context context) {
        open(feeds.getContentUrl(), context, () -> openNewsDetail(feeds, context));
    }

    /** Open mode "1" opens the app's own page, "2" a browser, "3" a custom tab; others open nothing. */
    private void open(String url, Context context, Runnable inApp) {
        String model = NewsCache.getNewsOpenModel();
        try {
            if (SearchNewsConfig.openModelNews.equals(model)) {
                inApp.run();
            } else if (SearchNewsConfig.openModelDetail.equals(model)) {
                Utils.startBrowserFirstChrome(context, url);
            } else if (SearchNewsConfig.openModelTopic.equals(model)) {
                Utils.startChromeCustomTab(context, url, false);
            }
        } catch (Exception e) {
            LauncherLog.d("NewsViewModel open " + url + ": " + e);
        }
    }

    private void openNewsDetail(FeedsNewsBean.Feeds feeds, Context context) {
        AthenaParamsBean athenaParamsBean = new AthenaParamsBean();
        athenaParamsBean.groupId = SearchNewsConfig.channelIdKey;
        athenaParamsBean.requestId = SearchNewsConfig.newsChannelId;
        athenaParamsBean.cps = feeds.getContentProvider();
        athenaParamsBean.newsId = feeds.getId();
        athenaParamsBean.tab = "";
        athenaParamsBean.source = Utils.getNewsSourceFromSp();
        athenaParamsBean.entrance = "search";
        athenaParamsBean.isNewsReady = "";
        Intent intent = FeedsNewsUtil.getNewsIntent(context, feeds.getContentUrl(), feeds.getTitle(),
                feeds.getContentUrl(), "search", feeds.getId(), feeds.getSummary(), athenaParamsBean);
        // NEW_TASK is needed because the context need not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        requests.clear();
    }
}
