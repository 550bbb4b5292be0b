/*
 * Fetches the DIY theme list for a view held only through weak references. onDownloadResult sends
 * a query through ThemeServerApi with a parse listener: a parsed count goes to the view's
 * onItemSelected, and a response string is, for type 1, cached in preferences, then parsed into
 * ThemeItem entries and a page count for onDataLoaded. onComplete tags and drops the requester,
 * and onStart clears both references, after which callbacks find no view and deliver nothing.
 */
package com.transsion.theme.diy.presenter;

import android.content.Context;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.diy.list.ThemeItem;
import com.transsion.theme.listener2.GridListener;
import com.transsion.theme.network.DataParseListener;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.network.ThemeServerApi;
import com.transsion.theme.mvp.presenter.ResultListener;
import com.transsion.xaccounter.AccountProvider;
import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DiyDataPresenter implements ResultListener {
    private WeakReference<Context> contextRef;
    /**
     * Weak so a pending request does not keep the view alive; getView returns null once it is
     * collected or cleared.
     */
    private WeakReference<GridListener<ThemeItem>> viewRef;
    private ThemeServerApi requester;

    public DiyDataPresenter(GridListener<ThemeItem> view, Context context) {
        this.viewRef = new WeakReference<>(view);
        this.contextRef = new WeakReference<>(context);
        // Built from the context at construction; it is null once onComplete runs, so
        // onDownloadResult has to come before that.
        this.requester = new ThemeServerApi(getContext());
    }

    private Context getContext() {
        return contextRef == null ? null : contextRef.get();
    }

    private GridListener getView() {
        return viewRef == null ? null : viewRef.get();
    }

    @Override
    public void onDownloadResult(String xthmUrl, final int type, final int groupId,
                                 String responseJson, String secretKey, String query) {
        DataParseListener parseListener = new DataParseListener() {
            @Override
            public void onCountParsed(int count) {
                GridListener listener = getView();
                if (listener != null) {
                    listener.onItemSelected(count);
                }
            }

            @Override
            public void onError(String result) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugConcat("onSuccess json=", result, "DiyDataPresenterCompl");
                }

                // Only type 1 responses are stored, as raw text under key online_diy_theme in the
                // xConfig preferences.
                if (getContext() != null && (type == 1)) {
                    ThemeUtils.putPreferenceValue(getContext(), "xConfig", "online_diy_theme",
                            result);
                }
                DataParser parser = new DataParser();
                final ArrayList<ThemeItem> items = parser.parseDiyAllResources(result);
                // Read after parsing, since the page count comes from the same parser instance
                // that parsed the list.
                final int totalPage = parser.getPageCount();

                GridListener listener = getView();
                if (listener != null) {
                    listener.onDataLoaded(items, totalPage);
                }
            }
        };

        // The auth flag for the query comes from the current account's needRetry state.
        boolean needAuth = AccountProvider.getAccount().needRetry();
        requester.queryDiyThemesList(type, groupId, "", parseListener, needAuth);

    }

    @Override
    public void onComplete() {
        if (requester != null) {
            requester.setTag(HttpUtils.getBaseUrl() + "/apk/ugc/query");
            requester = null;
        }
    }

    @Override
    public void onStart() {
        if (viewRef != null) {
            viewRef.clear();
            // Nulling as well as clearing makes getView and getContext return null at once.
            viewRef = null;
        }

        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

}
