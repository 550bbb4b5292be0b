/*
 * Loads pages of the theme list for a grid view and caches first pages. onDownloadResult queries
 * the server, and the response text arrives in the listener's onError callback. There it is saved
 * to shared preferences when it is page 1, parsed into ThemeDetail items and passed with the page
 * count to the view, while a count goes to onItemSelected. onComplete tags the API with the query
 * URL plus parameters, and onStart drops the view, context and API object.
 */
package com.transsion.theme.applyhost;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.listener2.GridEditListener;
import com.transsion.theme.network.DataParseListener;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.network.ThemeServerApi;
import com.transsion.theme.mvp.presenter.ResultListener;
import com.transsion.theme.pay.PayRequestManager;
import com.transsion.theme.theme.model.ThemeDetail;
import com.transsion.xaccounter.AccountProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemeListPresenter implements ResultListener {

    private WeakReference<GridEditListener<ThemeDetail>> viewRef;

    private WeakReference<Context> contextRef;

    private ThemeServerApi themeApi;

    private SharedPreferences prefs;

    /**
     * Picks the cache key for page 1: 0 all, 1 rank, 2 total rank, 4 per search dimension or
     * filter; any other value is not cached.
     */
    private int type;
    
    /**
     * Appended to the query URL to form the request tag in onComplete.
     */
    private String queryParams;

    /**
     * context must be non-null, because its application context is read here for the default
     * preferences.
     */
    public ThemeListPresenter(GridEditListener<ThemeDetail> listener, Context context, String params, int type) {
        this.viewRef = new WeakReference<>(listener);
        this.contextRef = new WeakReference<>(context);
        this.queryParams = params;
        this.type = type;
        this.themeApi = new ThemeServerApi(this.contextRef.get());
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    static GridEditListener getView(ThemeListPresenter presenter) {
        return presenter.viewRef == null ? null : presenter.viewRef.get();
    }

    /**
     * Asks for the user's purchase list for this resource; only the onError callback reaches the
     * view, turning edit mode on.
     */
    public void purchaseTheme(long resourceId, String name) {
        PayRequestManager.getUserBuyList(resourceId, name, new DataParseListener() {
            @Override
            public void onError(String str) {
                GridEditListener listener = ThemeListPresenter.getView(ThemeListPresenter.this);
                if (listener != null) {
                    listener.onEditModeChanged(true);
                }
            }

            @Override
            public void onCountParsed(int i) {
            }
        });
    }

    @Override
    public void onDownloadResult(String str, int page, int pageSize, String sortBy, String filter, String searchDimension) {
        ThemeServerApi api = this.themeApi;
        DataParseListener listener = new DataParseListener() {
            @Override
            public void onError(String str) {
                if (DebugConfig.debugLogEnabled) {
                    Log.d("ThemesListCompl", "onSuccess json=" + str);
                }
                if (ThemeListPresenter.this.prefs != null) {
                    // Only page 1 is cached; e.g. type 4 with searchDimension "color" stores under
                    // colordetail, and searchDimension wins over filter when both are set.
                    if (page == 1) {
                        if (ThemeListPresenter.this.type == 0) {
                            ThemeListPresenter.this.prefs.edit().putString("th_json_all_data", str).apply();
                        } else if (ThemeListPresenter.this.type == 1) {
                            ThemeListPresenter.this.prefs.edit().putString("th_json_rank_data", str).apply();
                        } else if (ThemeListPresenter.this.type == 2) {
                            ThemeListPresenter.this.prefs.edit().putString("th_json_total_rank_data", str).apply();
                        } else if (ThemeListPresenter.this.type == 4) {
                            if (!TextUtils.isEmpty(searchDimension)) {
                                ThemeListPresenter.this.prefs.edit().putString(searchDimension + "detail", str).apply();
                            } else if (!TextUtils.isEmpty(filter)) {
                                ThemeListPresenter.this.prefs.edit().putString(filter + "detail", str).apply();
                            }
                        }
                    }
                }
                DataParser parser = new DataParser();
                ArrayList<ThemeDetail> parseThemes = parser.parseNormalThemes(str);
                // The page count is read from the same parser, so it has to come after
                // parseNormalThemes.
                int pageCount = parser.getPageCount();
                GridEditListener listener = ThemeListPresenter.getView(ThemeListPresenter.this);
                if (listener != null) {
                    listener.onDataLoaded(parseThemes, pageCount);
                }
            }

            @Override
            public void onCountParsed(int i) {
                GridEditListener listener = ThemeListPresenter.getView(ThemeListPresenter.this);
                if (listener != null) {
                    listener.onItemSelected(i);
                }
            }
        };
        api.queryThemesList(str, page, pageSize, sortBy, filter, searchDimension, 1, listener, AccountProvider.getAccount().needRetry());
    }

    @Override
    public void onStart() {
        WeakReference<GridEditListener<ThemeDetail>> weakReference = this.viewRef;
        if (weakReference != null) {
            weakReference.clear();
            this.viewRef = null;
        }
        WeakReference<Context> contextWeakRef = this.contextRef;
        if (contextWeakRef != null) {
            contextWeakRef.clear();
            this.contextRef = null;
        }
        if (this.themeApi != null) {
            this.themeApi = null;
        }
    }

    @Override
    public void onComplete() {
        if (this.themeApi != null) {
            String baseUrl = HttpUtils.getBaseUrl() + "/apk/theme/query";
            this.themeApi.setTag(baseUrl + this.queryParams);
        }
    }

    public void setType(int i) {
        this.type = i;
    }
}
