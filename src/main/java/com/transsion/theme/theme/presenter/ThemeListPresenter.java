/*
 * Connects a theme-list view to a ServerManager. onDownload queries a list, saves the raw JSON in
 * default shared preferences under a key chosen by listType, parses it with ThemeDataParser and
 * passes the items and page count to the view, or passes on an error code. The view and context
 * are held weakly so the presenter does not keep them alive. onStart releases the view, context
 * and loader, and destroy calls onFinish before it. Once released, onDownload and onFinish do
 * nothing.
 */
package com.transsion.theme.theme.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.theme.model.OnlineTheme;
import com.transsion.theme.mvp.presenter.ListCallback;
import com.transsion.theme.parser.DataListener;
import com.transsion.theme.parser.ServerManager;
import com.transsion.theme.parser.ThemeDataParser;
import com.transsion.theme.callback.DataLoadCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemeListPresenter implements ListCallback {
    private WeakReference<Context> contextRef;
    private WeakReference<DataLoadCallback<OnlineTheme>> viewRef;
    private ServerManager loader;
    private int listType;
    private String key;
    private SharedPreferences prefs;

    public ThemeListPresenter(DataLoadCallback<OnlineTheme> view, Context context, String key, int listType) {
        viewRef = new WeakReference<>(view);
        contextRef = new WeakReference<>(context);
        this.key = key;
        this.listType = listType;
        // The loader gets the context through the weak reference that was just set.
        loader = new ServerManager(getContext());
        // This reads the passed context directly, so a null context fails here. Preferences come
        // from the application context.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    private Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }

    private DataLoadCallback<OnlineTheme> getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    /**
     * After this runs, getView returns null, so responses that arrive later are dropped.
     */
    @Override
    public void onStart() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
        if (loader != null) {
            loader = null;
        }
    }

    @Override
    public void onFinish() {
        if (loader != null) {
            // The report URL is the theme query URL with key appended.
            String url = HttpUtils.getThemeQueryUrl() + key;
            loader.reportEvent(url);
        }
    }

    @Override
    public void onDownload(String desktopVersion, final int mode, int typeId, String productName, final String name, final String pkgName) {
        DataListener listener = new DataListener() {
            @Override
            public void onDescription(String json) {
                if (DebugConfig.DEBUG) {
                    Log.d("ThemesListCompl", "onSuccess json=" + json);
                }
                // Cache the response of the first page per list type
                if (prefs != null && mode == 1) {
                    // Values 0, 1 and 2 each map to a fixed key, and 4 to a per-theme detail key.
                    // Any other listType, such as 3, is not cached.
                    if (listType == 0) {
                        prefs.edit().putString("th_json_all_data", json).apply();
                    } else if (listType == 1) {
                        prefs.edit().putString("th_json_rank_data", json).apply();
                    } else if (listType == 2) {
                        prefs.edit().putString("th_json_total_rank_data", json).apply();
                    } else if (listType == 4) {
                        // pkgName takes priority over name. If both are empty, nothing is stored.
                        if (!TextUtils.isEmpty(pkgName)) {
                            prefs.edit().putString(pkgName + "detail", json).apply();
                        } else if (!TextUtils.isEmpty(name)) {
                            prefs.edit().putString(name + "detail", json).apply();
                        }
                    }
                }
                ThemeDataParser parser = new ThemeDataParser();
                ArrayList<OnlineTheme> list = parser.parseJsonNormalThemes(json);
                int pageCount = parser.getPageCount();
                // The view is looked up when the response arrives, not when the request was made.
                DataLoadCallback<OnlineTheme> view = getView();
                if (view != null) {
                    view.onDataLoaded(list, pageCount);
                }
            }

            @Override
            public void onTotal(int errorCode) {
                DataLoadCallback<OnlineTheme> view = getView();
                if (view != null) {
                    view.onLoadedError(errorCode);
                }
            }
        };
        // With no loader the listener is never called, so the view gets neither data nor an error.
        if (loader != null)
            loader.queryThemesList(desktopVersion, mode, typeId, productName, name, pkgName, 2, listener);
    }

    public void destroy() {
        // onFinish must run first, because onStart nulls the loader it needs to report the event.
        onFinish();
        onStart();
    }

    /**
     * The listener reads this field only when a response arrives, so a request already in flight
     * is cached under the new type.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }
}
