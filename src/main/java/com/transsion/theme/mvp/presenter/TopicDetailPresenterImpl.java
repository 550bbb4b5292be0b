/*
 * Loads one page of a topic's items through ServerManager. Based on the constructor's type
 * ("theme", "wallpaper" or "themeAll"), ThemeDataParser turns the JSON into OnlineTheme,
 * OnlineWallpaper or ThemeInfo lists. A non-empty list is cached raw in the default
 * SharedPreferences under the topic id. It is then sent with the parser's description to a weakly
 * held view. release drops the view and the repository, so later refresh and load calls become
 * no-ops.
 */
package com.transsion.theme.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.callback.ListLoadCallback;
import com.transsion.theme.parser.DataListener;
import com.transsion.theme.parser.ServerManager;
import com.transsion.theme.parser.ThemeDataParser;
import com.transsion.theme.theme.model.OnlineTheme;
import com.transsion.theme.theme.model.ThemeInfo;
import com.transsion.theme.wallpaper.model.OnlineWallpaper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TopicDetailPresenterImpl implements TopicDetailPresenter{
    private WeakReference<ListLoadCallback> viewRef;
    private ServerManager repository;
    private String type;
    private SharedPreferences prefs;

    public TopicDetailPresenterImpl(ListLoadCallback view,
                                    Context context, String type){
        viewRef = new WeakReference<>(view);
        this.type = type;
        //获取默认SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        repository = new ServerManager(context);
    }

    private ListLoadCallback getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public void release() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        if (repository != null) {
            repository = null;
        }
    }

    @Override
    public void refresh() {
        if (repository != null){
            // The reported URL is getTopicByIdUrl() with the constructor's type appended.
            String url = HttpUtils.getTopicByIdUrl() + type;
            repository.reportEvent(url);
        }
    }

    @Override
    public void loadTopicDetail(String id, int page, int sort) {
        Log.d("TopicDetailCompl", "loadData id="+sort+"    name= "+id);
        DataListener mListener = new DataListener() {
            @Override
            public void onDescription(String data) {
                if (DebugConfig.debug){
                    Log.d("TopicDetailCompl", "onSuccess json=" + data);
                }
                //将数据保存到本地
                ThemeDataParser parser = new ThemeDataParser();
                //由于结果可能是回调接口，回调前验证是否仍然开启监听
                ListLoadCallback view = getView();
                // The type fixed at construction picks the parser. Any other value parses nothing
                // and delivers nothing.
                if ("theme".equals(type)) {
                    ArrayList<OnlineTheme> list = parser.parseTopicDetails(data);
                    // The JSON is cached only when a view is still attached and the page is
                    // non-empty. An empty page or a detached view leaves the earlier cached JSON
                    // for this id untouched.
                    if (view != null && (!list.isEmpty())) {
                        if (prefs != null) {
                            // The key is the topic id alone, so loading page 2 of a topic
                            // overwrites the JSON saved for page 1.
                            prefs.edit().putString(id, data).apply();
                        }
                        // getDescription is read after the parse call on the same parser, so it
                        // reflects this response.
                        view.onPageLoaded(list, parser.getDescription());
                    }
                } else if ("wallpaper".equals(type)) {
                    ArrayList<OnlineWallpaper> list = parser.parseWpTopicDetails(data);
                    if (view != null && (!list.isEmpty())) {
                        if (prefs != null) {
                            prefs.edit().putString(id, data).apply();
                        }
                        view.onPageLoaded(list, parser.getDescription());
                    }
                }else if ("themeAll".equals(type)) {
                    ArrayList<ThemeInfo> list = parser.parseThemeAllTopics(data);
                    if (view != null && (!list.isEmpty())) {
                        if (prefs != null) {
                            prefs.edit().putString(id, data).apply();
                        }
                        view.onPageLoaded(list, parser.getDescription());
                    }
                }
            }

            @Override
            public void onTotal(int total) {
                ListLoadCallback view = getView();
                if (view != null) {
                    // The failure path forwards the listener's int unchanged to onLoadedError.
                    view.onLoadedError(total);
                }
            }
        };

        // id only serves as the cache key; page, sort and the stored type go to the query. After
        // release this is a no-op.
        if (repository != null) repository.queryTopicResourceList(page, sort, type, mListener);
    }
}
