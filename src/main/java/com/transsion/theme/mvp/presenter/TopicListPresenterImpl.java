/*
 * Loads a page of topic banners for a resource type through ServerManager and caches the raw JSON
 * in the default SharedPreferences. JsonAnalysis.parseBanners turns it into ThemeInfo items for a
 * weakly held view. release clears the view and the repository, after which refresh and
 * loadTopicList do nothing and callbacks find no view.
 */
package com.transsion.theme.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.transsion.theme.common.model.ThemeInfo;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.json.JsonAnalysis;
import com.transsion.theme.callback.DataLoadCallback;
import com.transsion.theme.parser.DataListener;
import com.transsion.theme.parser.ServerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TopicListPresenterImpl implements TopicListPresenter {

    /**
     * Weak so a pending request does not keep the view alive; getView returns null after release
     * or collection.
     */
    private WeakReference<DataLoadCallback<ThemeInfo>> viewRef;
    private ServerManager repository;
    private String type;
    private SharedPreferences prefs;

    public TopicListPresenterImpl(DataLoadCallback<ThemeInfo> view,
                                  Context context, String type){
        viewRef = new WeakReference<>(view);
        this.type = type;
        //获取默认SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        repository = new ServerManager(context);
    }

    private DataLoadCallback<ThemeInfo> getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public void release() {
        if (viewRef != null){
            viewRef.clear();
            viewRef = null;
        }
        if (repository != null){
            repository = null;
        }
    }

    @Override
    public void refresh() {
        if (repository != null){
            // The constructor's type is appended to getTopicQueryUrl(); note that this is the
            // stored type, not the resourceType given to loadTopicList.
            String url = HttpUtils.getTopicQueryUrl() + type;
            repository.reportEvent(url);
        }
    }

    @Override
    public void loadTopicList(int page, String resourceType) {
        DataListener mListener = new DataListener() {
            @Override
            public void onDescription(String data) {
                if (DebugConfig.debug){
                    Log.d("TopicListCompl", "onSuccess json=" + data);
                }
                //将数据保存到本地
                if (prefs != null){
                    // Only "theme" and "wallpaper" are cached, each under one key. Every page
                    // overwrites the last, even when no view is attached.
                    if ("theme".equals(resourceType)) {
                        prefs.edit().putString("th_json_topic_data", data).apply();
                    } else if ("wallpaper".equals(resourceType)) {
                        prefs.edit().putString("wp_json_topic_data", data).apply();
                    }
                }

                ArrayList<ThemeInfo> list = JsonAnalysis.parseBanners(data);
                //由于结果可能是回调接口，回调前验证是否仍然开启监听
                DataLoadCallback<ThemeInfo> view = getView();
                if (view != null){
                    // The second argument is always 0 here.
                    view.onDataLoaded(list, 0);
                }
            }

            @Override
            public void onTotal(int total) {
                DataLoadCallback<ThemeInfo> view = getView();
                if (view != null){
                    // The failure path forwards the listener's int unchanged to onLoadedError.
                    view.onLoadedError(total);
                }
            }
        };

        // After release the repository is null, so no query is sent and no callback follows.
        if (repository != null) repository.queryThemeTopicList(page, resourceType, mListener);
    }
}
