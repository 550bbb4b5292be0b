/*
 * Requests one page of wallpapers from the theme server and passes the parsed items to a grid
 * listener. onDownloadResult builds a parse callback and passes it to ThemeServerApi. When the
 * JSON arrives, page 1 is cached in the default shared preferences under a key chosen by listType.
 * The JSON is then parsed into items and a page count for the listener. The listener and context
 * are held weakly. onStart releases them and the client, and onComplete tags the client while it
 * still exists.
 */
package com.transsion.theme.wallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.util.CommonUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.listener2.GridListener;
import com.transsion.theme.mvp.presenter.ResultListener;
import com.transsion.theme.network.DataParseListener;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.network.ThemeServerApi;
import com.transsion.theme.wallpaper.model.WallpaperItem;
import com.transsion.xaccounter.AccountProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WallpaperListRequest implements ResultListener {
    /**
     * A weak reference, so this request does not keep the listener alive; getCallback yields null
     * once it is collected or cleared.
     */
    private WeakReference<GridListener<WallpaperItem>> listenerRef;

    private WeakReference<Context> contextRef;

    /**
     * Appended to the wallpaper query path to form the client tag in onComplete.
     */
    private String cacheKeyPrefix;

    private ThemeServerApi requestClient;

    /**
     * Default preferences of the application context, where the page-1 JSON caches are stored.
     */
    private SharedPreferences prefs;

    /**
     * Chooses the cache key: 0, 1 and 2 map to fixed keys, and 4 builds a key from the request.
     * Any other value is not cached.
     */
    private int listType;

    public WallpaperListRequest(GridListener<WallpaperItem> listener, Context context,
                                String cacheKeyPrefix, int listType) {
        this.listenerRef = new WeakReference<>(listener);
        this.contextRef = new WeakReference<>(context);
        this.cacheKeyPrefix = cacheKeyPrefix;
        this.listType = listType;
        // contextRef.get() here returns the context just passed in.
        this.requestClient = new ThemeServerApi(contextRef.get());
        prefs = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext());
    }

    /**
     * Returns null when onStart has cleared the reference or the listener has been garbage
     * collected.
     */
    static GridListener getCallback(WallpaperListRequest callback) {
        if (null != callback.listenerRef) {
            return callback.listenerRef.get();
        }

        return null;
    }

    @Override
    public void onDownloadResult(String url, int page, int itemCount, String searchType,
                                 String searchTag, String reqParam) {
        DataParseListener listener = new DataParseListener() {
            @Override
            public void onError(String mJSONString) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logDebugConcat("onSuccess json=", mJSONString, "WallpapersListCompl");
                }

                // Only page 1 is cached, so a cached copy always holds the start of the list.
                if (prefs != null && page == 1) {
                    if (listType == 0) {
                        CommonUtils.putPrefString(prefs, "wp_json_all_data", mJSONString);
                    } else if (listType == 1) {
                        CommonUtils.putPrefString(prefs, "wp_json_rank_data", mJSONString);
                    } else if (listType == 2) {
                        CommonUtils.putPrefString(prefs, "wp_json_total_rank_data", mJSONString);
                    } else if (listType == 4) {
                        // For type 4 the key is "wallpaper" plus reqParam, falling back to
                        // searchTag. For example, reqParam "abc" gives "wallpaperabc". When both
                        // are empty, nothing is stored.
                        if (!TextUtils.isEmpty(reqParam)) {
                            prefs.edit().putString(CommonUtils.newBuilderWithString("wallpaper")
                                    .append(reqParam).toString(),
                                    mJSONString).apply();
                        } else if (!TextUtils.isEmpty(searchTag)) {
                            prefs.edit().putString(CommonUtils.newBuilderWithString("wallpaper")
                                    .append(searchTag).toString(),
                                    mJSONString).apply();
                        }
                    }
                }

                // Parsing runs even if no listener remains to receive the result.
                DataParser parser = new DataParser();
                ArrayList<WallpaperItem> wallpaperItems = parser.parseNormalWallpapers(mJSONString);

                // The page count is read from the same parser after parsing, so it must come after
                // parseNormalWallpapers.
                int pageCount = parser.getPageCount();
                GridListener callback = getCallback(WallpaperListRequest.this);

                if (callback != null) {
                    callback.onDataLoaded(wallpaperItems, pageCount);
                }
            }

            @Override
            public void onCountParsed(int count) {
                // A count parsed from the response is forwarded to the listener's onItemSelected,
                // if it is still alive.
                GridListener callback = getCallback(WallpaperListRequest.this);
                if (null != callback) {
                    callback.onItemSelected(count);
                }
            }
        };

        // The retry flag comes from the current account at request time.
        requestClient.queryWallpaperTypeList(url, page, itemCount,
                searchType,  searchTag, reqParam, listener,
                AccountProvider.getAccount().needRetry());
    }

    @Override
    public void onStart() {
        // Drops the listener, context and client so a pending response no longer reaches the
        // caller.
        if (null != listenerRef) {
            listenerRef.clear();
            listenerRef = null;
        }

        if (null != contextRef) {
            contextRef.clear();
            contextRef = null;
        }

        if (requestClient != null) {
            requestClient = null;
        }
    }

    @Override
    public void onComplete() {
        // After onStart has nulled the client, this does nothing.
        if (requestClient != null) {
            String tag = HttpUtils.getWallpaperQueryPath() + this.cacheKeyPrefix;
            requestClient.setTag(tag);
        }
    }

    /**
     * The response callback reads listType when the JSON arrives, so changing it also changes
     * where already pending responses are cached.
     */
    public void setType(int type) {
        listType = type;
    }
}
