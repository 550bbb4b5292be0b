/*
 * Loads search hot words for a resource type and pushes them to a weakly held view, caching the
 * raw server JSON in shared preferences. loadHotWords builds a DataListener and hands it to
 * ServerManager. When the response comes back through onDescription, the JSON is compared with the
 * cached copy and is stored and shown only when it differs. When the listener is called through
 * onTotal, the cached copy is parsed and shown instead. destroy drops both references and cancels
 * requests tagged with the search-rank URL, after which the callbacks find no context or view and
 * do nothing visible.
 */
package com.transsion.theme.result;

import android.content.Context;
import android.text.TextUtils;

import com.transsion.theme.common.SharedPrefsUtils;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.json.JsonAnalysis;
import com.transsion.theme.parser.DataListener;
import com.transsion.theme.parser.ServerManager;
import app.http.client.AppHolder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HotWordsPresenter implements HotWordsContract {

    /**
     * Both the view and the context are weak references so the presenter does not keep the screen
     * alive; every use goes through getView or getContext and is null-checked.
     */
    private WeakReference<HotWordsCallback> view;
    private WeakReference<Context> context;
    private ServerManager hotWordsApi;

    public HotWordsPresenter(HotWordsCallback view, Context context) {
        this.view = new WeakReference<>(view);
        this.context = new WeakReference<>(context);
        hotWordsApi = new ServerManager(context);
    }

    @Override
    public void destroy() {
        if(view !=  null) {
            view.clear();
            view = null;
        }
        if(context != null) {
            context.clear();
            context = null;
        }
        // Cancels by the same search-rank URL tag for every presenter, not per instance.
        AppHolder.getInstance().cancelByTag(HttpUtils.getSearchRankUrl());
    }

    @Override
    public void loadHotWords(final String type) {
        DataListener listener = new DataListener() {
            @Override
            public void onTotal(int total) {
                if(getContext() == null) {
                    return;
                }
                // The preference key depends on the type: "wallpaper" reads "wphotwords", and any
                // other value, including null, reads "hotwords".
                String localResult = "wallpaper".equals(type) ?
                        (String)SharedPrefsUtils.get(getContext(), "xTheme_pref", "wphotwords", "") :
                        (String)SharedPrefsUtils.get(getContext(), "xTheme_pref", "hotwords", "");
                if (!TextUtils.isEmpty(localResult)) {
                    ArrayList<String> keywords = JsonAnalysis.parseKeywords(localResult);
                    HotWordsCallback view = getView();
                    if(view != null) {
                        view.showHotWords(keywords);
                    }
                }
            }

            @Override
            public void onDescription(String json_result) {
                if(getContext() != null) {
                    String localResult = "wallpaper".equals(type) ?
                            (String)SharedPrefsUtils.get(getContext(), "xTheme_pref", "wphotwords", "") :
                            (String)SharedPrefsUtils.get(getContext(), "xTheme_pref", "hotwords", "");
                    // The stored JSON is overwritten only when it is empty or differs; an
                    // identical response returns early, so the view is not asked to redraw the
                    // same words again.
                    if (TextUtils.isEmpty(localResult) || !localResult.equals(json_result)) {
                        if("wallpaper".equals(type)) {
                            SharedPrefsUtils.put(getContext(), "xTheme_pref", "wphotwords", json_result);
                        } else {
                            SharedPrefsUtils.put(getContext(), "xTheme_pref", "hotwords", json_result);
                        }
                    } else {
                        return;
                    }
                }

                // With no context the cache comparison is skipped and the JSON is parsed anyway,
                // but getView then normally returns null too, so nothing is shown.
                ArrayList<String> keywords = JsonAnalysis.parseKeywords(json_result);
                HotWordsCallback view = getView();
                if(view != null) {
                    view.showHotWords(keywords);
                }
            }
        };
        // hotWordsApi is set in the constructor, so the request is always issued; the listener
        // survives destroy, but it only reaches a null view.
        if(hotWordsApi != null) {
            hotWordsApi.querySearchHotWords(type, listener);
        }
    }

    public Context getContext() {
        Context mContext = null;
        if (context != null) {
            mContext = context.get();
        }
        return mContext;
    }

    public HotWordsCallback getView() {
        HotWordsCallback mView = null;
        if (view != null) {
            mView = view.get();
        }
        return mView;
    }
}
