package com.transsion.theme.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.transsion.theme.common.bean.TopicInfo;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.mvp.view.RankingLoadListener;
import com.transsion.theme.network.DataParseListener;
import com.transsion.theme.network.ThemeServerApi;
import com.transsion.theme.parser.JsonParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Loads a topic list from the server, keeps the json for the next start ("th_json_topic_data"
 * or "wp_json_topic_data") and hands the topics to the screen, or the error code.
 */
public class TopicPresenterImpl implements TopicPresenter {
    private WeakReference<RankingLoadListener<TopicInfo>> themeView;
    private WeakReference<com.transsion.theme.mvp.listener.RankingLoadListener<TopicInfo>> wallpaperView;
    private ThemeServerApi api;
    private final SharedPreferences prefs;
    private final String type;

    public TopicPresenterImpl(RankingLoadListener<TopicInfo> view, Context context, String type) {
        this(context, type);
        themeView = new WeakReference<>(view);
    }

    public TopicPresenterImpl(com.transsion.theme.mvp.listener.RankingLoadListener<TopicInfo> view, Context context, String type) {
        this(context, type);
        wallpaperView = new WeakReference<>(view);
    }

    private TopicPresenterImpl(Context context, String type) {
        this.type = type;
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        api = new ThemeServerApi(context);
    }

    @Override
    public void loadData(String language, String type) {
        loadTopics(-1, type);
    }

    @Override
    public void loadTopics(int resolution, final String type) {
        if (api == null) {
            return;
        }
        api.queryThemeTopicList(resolution, type, new DataParseListener() {
            @Override
            public void onError(String json) {
                prefs.edit().putString("wallpaper".equals(type) ? "wp_json_topic_data" : "th_json_topic_data", json).apply();
                deliver(JsonParser.parseTopicList(json), 0);
            }

            @Override
            public void onCountParsed(int code) {
                fail(code);
            }
        }, false);
    }

    private void deliver(ArrayList<TopicInfo> topics, int code) {
        RankingLoadListener<TopicInfo> view = themeView != null ? themeView.get() : null;
        if (view != null) {
            view.onLoadSuccess(topics, code);
        }
        com.transsion.theme.mvp.listener.RankingLoadListener<TopicInfo> wpView = wallpaperView != null ? wallpaperView.get() : null;
        if (wpView != null) {
            wpView.onLoadSuccess(topics, code);
        }
    }

    private void fail(int code) {
        RankingLoadListener<TopicInfo> view = themeView != null ? themeView.get() : null;
        if (view != null) {
            view.onLoadFailed(code);
        }
        com.transsion.theme.mvp.listener.RankingLoadListener<TopicInfo> wpView = wallpaperView != null ? wallpaperView.get() : null;
        if (wpView != null) {
            wpView.onLoadError(code);
        }
    }

    /** Drops the answer of a request still on its way. */
    @Override
    public void cancel() {
        if (api != null) {
            api.setTag(HttpUtils.getBaseUrl() + "/apk/topic/query" + type);
        }
    }

    @Override
    public void detach() {
        themeView = null;
        wallpaperView = null;
    }

    @Override
    public void detachView() {
        detach();
    }

    @Override
    public void destroy() {
        cancel();
        api = null;
    }
}
