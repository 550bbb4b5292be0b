/*
 * Fetches the tag list for a resource type through ServerManager and caches the raw JSON in the
 * default SharedPreferences. JsonAnalysis.parseTags turns it into pairs for a weakly held view.
 * release clears the view reference and the repository. After that, refresh and loadSortList do
 * nothing, and pending callbacks find no view.
 */
package com.transsion.theme.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.transsion.theme.common.m.StringPairBean;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.json.JsonAnalysis;
import com.transsion.theme.callback.DataLoadCallback;
import com.transsion.theme.parser.DataListener;
import com.transsion.theme.parser.ServerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SortListPresenterImpl implements SortListPresenter {

    /**
     * Weak so the presenter does not keep the view alive; getView yields null after release or
     * once the view is collected.
     */
    private WeakReference<DataLoadCallback<StringPairBean>> viewRef;
    private ServerManager repository;
    private String type;
    private SharedPreferences prefs;

    public SortListPresenterImpl(DataLoadCallback<StringPairBean> view,
                                 Context context,
                                 String type){
        viewRef = new WeakReference<>(view);
        this.type = type;
        //获取默认 SharedPreferences
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        repository = new ServerManager(context);
    }

    private DataLoadCallback<StringPairBean> getView() {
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
        if (repository != null) {
            // The constructor's type is appended to the base URL; with type "theme" the reported
            // URL is getTypeListUrl() followed by "theme".
            String url = HttpUtils.getTypeListUrl() + type;
            repository.reportEvent(url);
        }
    }

    @Override
    public void loadSortList(String resourceType) {
        DataListener mListener = new DataListener() {
            @Override
            public void onDescription(String data) {
                if (DebugConfig.debug){
                    Log.d("SortListCompl", "onSuccess json="+data);
                }
                //将数据保存到本地
                if (prefs != null) {
                    // Only "theme" and "wallpaper" are cached, under separate keys; any other type
                    // is parsed and delivered but not stored.
                    if ("theme".equals(resourceType)) {
                        prefs.edit().putString("th_json_sort_data", data).apply();
                    } else if ("wallpaper".equals(resourceType)) {
                        prefs.edit().putString("wp_json_sort_data", data).apply();
                    }
                }
                ArrayList<StringPairBean> list = JsonAnalysis.parseTags(data);
                //由于结果可能是回调接口，回调前验证是否仍然开启监听
                DataLoadCallback<StringPairBean> view = getView();
                if (view != null) {
                    // The second argument is always 0 here.
                    view.onDataLoaded(list, 0);
                }
            }

            @Override
            public void onTotal(int total) {
                DataLoadCallback<StringPairBean> view = getView();
                if (view != null) {
                    // The listener's failure path: the int from onTotal is handed unchanged to
                    // onLoadedError.
                    view.onLoadedError(total);
                }
            }
        };

        // Once release has nulled the repository, the listener is never registered and no callback
        // follows.
        if (repository !=null) repository.queryResourceTypeList(resourceType, mListener);
    }
}
