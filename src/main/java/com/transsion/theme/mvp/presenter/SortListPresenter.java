/*
 * Fetches the resource-type list for a type through ThemeServerApi and caches the raw JSON in
 * default shared preferences under a key chosen by that type. It then parses the JSON into
 * ThemeInfo cover items and hands them to a weakly held GridListener. A count from the same
 * request goes to that listener's onItemSelected. release drops both the listener and the client,
 * so loadSortList and loadTypeList only do work before it.
 */
package com.transsion.theme.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.model.ThemeInfo;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.listener2.GridListener;
import com.transsion.theme.network.DataParseListener;
import com.transsion.xaccounter.AccountProvider;
import app.util.CommonUtils;
import com.transsion.theme.network.ThemeServerApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SortListPresenter implements SortListApi {
    /**
     * Weak so the presenter never keeps the screen alive; once the screen is collected or release
     * runs, results are silently dropped.
     */
    private WeakReference<GridListener<ThemeInfo>> callbackRef;
    private ThemeServerApi apiClient;
    private String category;
    private SharedPreferences prefs;


    public SortListPresenter(GridListener<ThemeInfo> callback, Context context, String category) {
        this.callbackRef = new WeakReference<>(callback);
        this.category = category;
        // The application context is used so the preferences handle holds no reference to the
        // caller's context.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        apiClient = new ThemeServerApi(context);
    }

    /**
     * Each step is null-guarded, so calling release twice is harmless.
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
     * Returns null after release or after the listener has been garbage-collected, which is why
     * every delivery checks for null.
     */
    private GridListener getCallback() {
        return callbackRef != null ? callbackRef.get() : null;
    }

    /**
     * The type argument picks the cache key. The account's needRetry flag is passed through to the
     * client unchanged.
     */
    public void loadSortList(final String type) {
        apiClient.queryResourceTypeList(type, new DataParseListener() {
            @Override
            public void onError(String json) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugConcat("onSuccess json=", json, "SortListCompl");
                }
                // cache the raw response per category
                if (prefs != null) {
                    // Only "theme" and "wallpaper" are cached; any other type skips caching but is
                    // still parsed and delivered.
                    if ("theme".equals(type)) {
                        CommonUtils.putPrefString(prefs, "th_json_sort_data", json);
                    } else if ("wallpaper".equals(type)) {
                        CommonUtils.putPrefString(prefs, "wp_json_sort_data", json);
                    }
                }
                // Parsing runs even if no listener remains, because the listener is looked up only
                // afterwards.
                ArrayList<ThemeInfo> items = ThemeUtils.parseCoverInfos(json);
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
                    // The count parsed from the response is forwarded as-is.
                    cb.onItemSelected(count);
                }
            }
        }, AccountProvider.getAccount().needRetry());
    }

    public void loadTypeList() {
        if (apiClient != null) {
            String url = HttpUtils.getBaseUrl() + "/apk/public/queryTypeList";
            // The tag joins the URL and the category with no separator, so "theme" gives
            // ".../apk/public/queryTypeListtheme", and a null category appends "null".
            String tag = url + category;
            apiClient.setTag(tag);
        }
    }
}
