/*
 * Runs paged resource searches through ThemeServerApi and turns the JSON reply into SearchItem
 * rows for a SearchResultListener. search builds a parse listener whose onError receives the
 * response body, reads data.total and data.list, and reports the items with the total and page
 * count; onCountParsed reports any error code as onError. The listener is held weakly. Every
 * request from one presenter carries the same requestId, which cancel uses to build its tag.
 */
package com.transsion.theme.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.network.DataParseListener;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.network.ThemeServerApi;

public class SearchResultPresenter implements SearchResultContract {
    private WeakReference<SearchResultListener> listener;
    private ThemeServerApi requester;
    /**
     * Creation time in milliseconds as text, fixed for the presenter's lifetime.
     */
    private String requestId;

    public SearchResultPresenter(SearchResultListener listener, Context context) {
        this.listener = new WeakReference<>(listener);
        this.requester = new ThemeServerApi(context);
        this.requestId = new StringBuilder("").append(System.currentTimeMillis()).toString();
    }

    /**
     * Drops the listener so late replies are ignored, then cancels by the bare search-path tag.
     */
    public void release() {
        if (listener != null) {
            listener.clear();
            listener = null;
        }
        app.net.http.HttpClient.getInstance().cancelTag(HttpUtils.getSearchResourcePath());
    }

    public SearchResultListener getListener() {
        return listener != null ? listener.get() : null;
    }

    public void search(String key, String type, int page, int pageSize) {
        DataParseListener parseListener = new DataParseListener() {
            @Override
            public void onCountParsed(int errorCode) {
                if (getListener() != null) {
                    getListener().onError();
                }
            }

            @Override
            public void onError(String jsonData) {
                DataParser dataParser = new DataParser();
                ArrayList<SearchItem> items = new ArrayList<>();
                try {
                    JSONObject jo = new JSONObject(jsonData);
                    // A reply without a data object or list array throws into the catch below.
                    JSONObject data = jo.getJSONObject("data");
                    if (data != null) {
                        dataParser.setCount(data.optInt("total"));
                        JSONArray listJson = data.getJSONArray("list");
                        for (int i = 0; i < listJson.length(); ++i) {
                            SearchItem item = new SearchItem();
                            JSONObject child = listJson.getJSONObject(i);
                            item.setId(child.optInt("id"));
                            // optString yields an empty string for a missing coverImgPath, while
                            // the optional fields below stay null unless present.
                            item.setWpUrl(child.optString("coverImgPath"));

                            if (child.has("name")) {
                                item.setName(child.optString("name"));
                            }
                            if (child.has("author")) {
                                item.setAuthor(child.optString("author"));
                            }
                            if (child.has("md5")) {
                                item.setWpMd5(child.optString("md5"));
                            }
                            if (child.has("thumbnailPath")) {
                                item.setThumbnailUrl(child.optString("thumbnailPath"));
                            }
                            // Paid only when isFree is 0 and price is numeric, since optDouble
                            // gives NaN otherwise: isFree 0 with price 1.99 is paid, with price
                            // "abc" it is free, and a missing isFree or price leaves the default
                            // false.
                            if (child.has("isFree") && child.optInt("isFree") == 0) {
                                if (child.has("price")) {
                                    Double price = Double.valueOf(child.optDouble("price"));
                                    if (price.isNaN()) {
                                        item.setPaid(false);
                                    } else {
                                        item.setPaid(true);
                                    }
                                }
                            }
                            if (child.has("tag")) {
                                ArrayList<String> tags = new ArrayList<>();
                                // A tag value that is not an array throws and aborts the rest of
                                // the list; blank tag strings are skipped.
                                JSONArray tagList = child.getJSONArray("tag");
                                for (int j = 0; j < tagList.length(); ++j) {
                                    String key = tagList.optString(j);
                                    if (!TextUtils.isEmpty(key)) {
                                        tags.add(key);
                                    }
                                }
                                item.setTags(tags);
                            }
                            if (child.has("type")) {
                                item.setType(child.optString("type"));
                            }
                            items.add(item);
                        }
                    }
                } catch (JSONException e) {
                    if (DebugConfig.debugLogEnabled) {
                        Log.e("DataParser", "getSearchResource error = " + e);
                    }
                }
                // Results are delivered even after a parse error, possibly as an empty list.
                if (getListener() != null) {
                    getListener().onResults(items, dataParser.getCount(), dataParser.getPageCount());
                }
            }
        };
        requester.querySearchResourceList(key, type, page, pageSize, requestId, parseListener);
    }

    /**
     * Cancels by the search path plus this presenter's requestId, a different tag from the one
     * release uses.
     */
    public void cancel() {
        String url = HttpUtils.getSearchResourcePath() + requestId;
        app.net.http.HttpClient.getInstance().cancelTag(url);
    }
}
