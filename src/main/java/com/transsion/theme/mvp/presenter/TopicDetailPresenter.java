/*
 * Loads one page of a topic's items by topic id and page number. It parses the response JSON with
 * a parser chosen by the category fixed at construction: "theme", "wallpaper" or "themeAll". A
 * non-empty result is cached raw in default shared preferences under the topic name, and the list
 * plus the parser's description go to a weakly held ListLoadListener. A count from the same
 * request goes to onIndexSelected. After release nulls the client, loads no longer work.
 */
package com.transsion.theme.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.listener2.ListLoadListener;
import com.transsion.theme.network.DataParseListener;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.network.ThemeServerApi;
import com.transsion.theme.theme.model.ThemeDetail;
import com.transsion.theme.theme.model.ThemeRecord;
import com.transsion.theme.wallpaper.model.WallpaperItem;
import com.transsion.xaccounter.AccountProvider;
import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TopicDetailPresenter implements TopicDetailApi {
    /**
     * Weak so the presenter never outlives the screen; after collection or release, results are
     * dropped.
     */
    private WeakReference<ListLoadListener> callbackRef;
    private ThemeServerApi apiClient;
    private String category;
    private SharedPreferences prefs;


    public TopicDetailPresenter(ListLoadListener callback, Context context, String category) {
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
     * Returns null after release or once the listener has been collected; every callback checks
     * this.
     */
    private ListLoadListener getCallback() {
        return callbackRef != null ? callbackRef.get() : null;
    }

    /**
     * name serves only as the preferences key and in the log, so two topics passed the same name
     * overwrite each other's cached JSON.
     */
    public void loadTopicDetail(final String name, int pageNo, int topicId) {
        // This log line is written on every call, unlike the JSON log, which depends on the debug
        // flag.
        Log.d("TopicDetailCompl", "loadData id=" + topicId + "    name= " + name);
        apiClient.queryTopicById(pageNo, topicId, category, new DataParseListener() {
            @Override
            public void onError(String json) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugConcat("onSuccess json=", json, "TopicDetailCompl");
                }
                // A fresh parser is created per response; getDescription is read after the
                // matching parse call, so it reflects this response.
                DataParser parser = new DataParser();
                ListLoadListener cb = getCallback();
                // For any category other than the three handled, nothing is cached and the
                // listener is not called.
                if ("theme".equals(category)) {// theme
                    ArrayList<ThemeDetail> itemList = parser.parseTopicDetailThemes(json);
                    // The cache is written only when a listener exists and the list is non-empty.
                    // An empty page therefore keeps the previously cached JSON and sends nothing
                    // to the listener.
                    if (cb != null && !itemList.isEmpty()) {
                        if (prefs != null) {
                            // apply updates the in-memory preferences at once and writes to disk
                            // in the background.
                            prefs.edit().putString(name, json).apply();
                        }
                        cb.onItemsUpdated(itemList, parser.getDescription());
                    }
                } else if ("wallpaper".equals(category)) {// wallpaper
                    // The wallpaper branch follows the same rule, using WallpaperItem entries.
                    ArrayList<WallpaperItem> itemList = parser.parseWpTopicDetail(json);
                    if (cb != null && !itemList.isEmpty()) {
                        if (prefs != null) {
                            prefs.edit().putString(name, json).apply();
                        }
                        cb.onItemsUpdated(itemList, parser.getDescription());
                    }
                } else if ("themeAll".equals(category)) {// themeAll
                    // The themeAll branch follows the same rule, using ThemeRecord entries.
                    ArrayList<ThemeRecord> itemList = parser.parseThemeAllTopic(json);
                    if (cb != null && !itemList.isEmpty()) {
                        if (prefs != null) {
                            prefs.edit().putString(name, json).apply();
                        }
                        cb.onItemsUpdated(itemList, parser.getDescription());
                    }

                }


            }

            @Override
            public void onCountParsed(int count) {
                ListLoadListener cb = getCallback();
                if (cb != null) {
                    // The count parsed from the response is forwarded unchanged.
                    cb.onIndexSelected(count);
                }
            }
        }, AccountProvider.getAccount().needRetry());
    }

    public void loadTopicById() {
        if (apiClient != null) {
            String url = HttpUtils.getBaseUrl() + "/apk/topic/queryById";
            // The URL and the category are joined directly, so "wallpaper" gives
            // ".../apk/topic/queryByIdwallpaper".
            String tag = url + category;
            apiClient.setTag(tag);
        }
    }
}
