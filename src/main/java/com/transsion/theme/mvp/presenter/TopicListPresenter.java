/*
 * Fetches a page of theme topics for a type through ThemeServerApi and caches the raw JSON in
 * default shared preferences under a key chosen by that type. It then parses the JSON into
 * ThemeItem entries and passes them to a weakly held GridListener. A count from the same request
 * goes to onItemSelected. release nulls the listener and the client, so loads only work before it.
 */
package com.transsion.theme.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.model.ThemeItem;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.listener2.GridListener;
import com.transsion.theme.network.DataParseListener;
import com.transsion.theme.network.ThemeServerApi;
import com.transsion.xaccounter.AccountProvider;
import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TopicListPresenter implements TopicListApi {
    /**
     * Weak so the screen can be collected; afterwards results are dropped.
     */
    private WeakReference<GridListener<ThemeItem>> callbackRef;
    private ThemeServerApi apiClient;
    private String category;

    private SharedPreferences prefs;

    public TopicListPresenter(GridListener<ThemeItem> callback, Context context, String category) {
        this.callbackRef = new WeakReference<>(callback);
        this.category = category;
        // The application context keeps the preferences from referencing the caller's context.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        apiClient = new ThemeServerApi(context);
    }

    /**
     * Each step is null-guarded, so repeated calls are harmless.
     */
    public void release() {
        if (callbackRef != null) {
            callbackRef.clear();
            callbackRef = null;
        }
        if (apiClient != null) {
            apiClient = null;
        }
    }

    /**
     * Returns null after release or once the listener has been collected, so each callback checks
     * it.
     */
    private GridListener getCallback() {
        return callbackRef != null ? callbackRef.get() : null;
    }


    /**
     * The type argument, not the category field, picks the cache key. pageNo and the account's
     * needRetry flag go to the client unchanged.
     */
    public void loadTopicList(int pageNo, final String type) {
        apiClient.queryThemeTopicList(pageNo, type, new DataParseListener() {
            @Override
            public void onError(String json) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugConcat("onSuccess json=", json, "TopicListCompl");
                }
                // cache the raw response per category
                if (prefs != null) {
                    // Only "theme" and "wallpaper" are cached, and each overwrites the previous
                    // page's JSON; other types are only parsed and delivered.
                    if ("theme".equals(type)) {
                        CommonUtils.putPrefString(prefs, "th_json_topic_data", json);
                    } else if ("wallpaper".equals(type)) {
                        CommonUtils.putPrefString(prefs, "wp_json_topic_data", json);
                    }
                }
                // Parsing happens even if no listener remains.
                ArrayList<ThemeItem> items = ThemeUtils.parseStyleInfos(json);
                GridListener cb = getCallback();
                if (cb != null) {
                    // The list is always delivered with 0 as its second argument.
                    cb.onDataLoaded(items, 0);
                }
            }

            @Override
            public void onCountParsed(int count) {
                GridListener cb = getCallback();
                if (cb != null) {
                    // The count parsed from the response is forwarded unchanged.
                    cb.onItemSelected(count);
                }
            }
        }, AccountProvider.getAccount().needRetry());
    }

    public void refreshTopicList() {
        if (apiClient != null) {
            String url = HttpUtils.getBaseUrl() + "/apk/topic/query";
            // The tag is the URL with the category appended directly, so "theme" gives
            // ".../apk/topic/querytheme".
            String tag = url + category;
            apiClient.setTag(tag);
        }
    }
}
