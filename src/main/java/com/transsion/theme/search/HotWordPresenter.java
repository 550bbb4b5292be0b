/*
 * Loads hot-search keywords for one content type and hands them to a listener. loadHotWords
 * queries ThemeServerApi. The reply body arrives in the parse listener's onError, where it is
 * checked against a per-type cached copy in the xTheme_pref preferences and saved over it, then
 * parsed into keywords and delivered to HotWordListener. release clears the weakly held listener
 * and context and cancels the pending rank request.
 */
package com.transsion.theme.search;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.network.DataParseListener;
import com.transsion.theme.network.ThemeServerApi;
import com.transsion.xaccounter.AccountProvider;

public class HotWordPresenter implements HotWordContract {
    /**
     * Both references are weak, so either getter may return null at any time, and always does
     * after release.
     */
    private WeakReference<HotWordListener> listener;
    private WeakReference<Context> context;
    private ThemeServerApi requester;

    public HotWordPresenter(HotWordListener listener, Context context) {
        this.listener = new WeakReference<>(listener);
        this.context = new WeakReference<>(context);
        requester = new ThemeServerApi(context);
    }

    public void release() {
        if (listener != null) {
            listener.clear();
            listener = null;
        }
        if (context != null) {
            context.clear();
            context = null;
        }
        // Cancellation is by tag, the rank endpoint URL built from the current base URL; a reply
        // already being handled finds no context or listener, so it neither caches nor delivers.
        String url = HttpUtils.getBaseUrl() + "/apk/search/getSearchRank";
        app.net.http.HttpClient.getInstance().cancelTag(url);
    }

    public Context getContext() {
        return context != null ? context.get() : null;
    }

    public HotWordListener getListener() {
        return listener != null ? listener.get() : null;
    }

    public void loadHotWords(String type) {
        DataParseListener parseListener = new DataParseListener() {
            @Override
            public void onCountParsed(int errorCode) {
            }
            @Override
            public void onError(String jsonData) {
                // Wallpaper keywords cache under wphotwords and every other type under hotwords,
                // so the two lists never overwrite each other.
                String cacheJson = "";
                if (getContext() != null) {
                    if ("wallpaper".equals(type)) {
                        cacheJson = (String) ThemeUtils.getPreferenceValue(getContext(), "xTheme_pref", "wphotwords", "");
                    } else {
                        cacheJson = (String) ThemeUtils.getPreferenceValue(getContext(), "xTheme_pref", "hotwords", "");
                    }
                    // A fresh body equal to a non-empty cached copy returns without calling the
                    // listener; with no context the cache step is skipped and parsing and delivery
                    // still happen.
                    if (!TextUtils.isEmpty(cacheJson) && cacheJson.equals(jsonData)) {
                        return;
                    }
                    if ("wallpaper".equals(type)) {
                        ThemeUtils.putPreferenceValue(getContext(), "xTheme_pref", "wphotwords", jsonData);
                    } else {
                        ThemeUtils.putPreferenceValue(getContext(), "xTheme_pref", "hotwords", jsonData);
                    }
                }
                ArrayList<String> list = ThemeUtils.parseKeywords(jsonData);
                HotWordListener hotWordListener = getListener();
                if (hotWordListener != null) {
                    hotWordListener.onHotWords(list);
                }
            }
        };
        // onCountParsed ignores error codes, so a failed request gives the listener no callback;
        // the retry flag comes from the current account's needRetry.
        requester.querySearchHotWords(type, parseListener, AccountProvider.getAccount().needRetry());
    }
}
