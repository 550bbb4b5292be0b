/*
 * Fetches pages of video-show items from the theme server and hands the parsed list and page count
 * to a grid listener. The listener and context are held only weakly, so each callback looks them
 * up through getContext or getCallback and skips its step when they are gone or release has
 * cleared them. loadVideoShow sends the query, and its anonymous DataParseListener handles the
 * reply.
 */
package com.transsion.theme.videoshow.download;

import android.content.Context;

import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.util2.HttpUtils;
import com.transsion.theme.mvp.presenter.ListingApi;
import com.transsion.theme.listener2.GridListener;
import com.transsion.theme.network.DataParseListener;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.network.ThemeServerApi;
import com.transsion.theme.videoshow.model.VideoInfo;
import com.transsion.xaccounter.AccountProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoShowPresenter implements ListingApi {
    private WeakReference<GridListener<VideoInfo>> callbackRef;
    private ThemeServerApi request;
    private WeakReference<Context> contextRef;

    public VideoShowPresenter(GridListener<VideoInfo> listener, Context context) {
        this.callbackRef = new WeakReference<>(listener);
        this.contextRef = new WeakReference<>(context);
        // The server API is built once here from the context, and later queries reuse it.
        request = new ThemeServerApi(contextRef.get());
    }

    @Override
    public void release() {
        if (callbackRef != null) {
            callbackRef.clear();
            callbackRef = null;
        }
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }
    }

    @Override
    public void loadVideoShow(final int type, int curPage, String pageSize) {
        DataParseListener listener = new DataParseListener() {
            @Override
            public void onError(String response) {
                // The same parser instance is later asked for the page count, so the list and the
                // count both come from this one parse.
                DataParser dataParser = new DataParser();
                final ArrayList<VideoInfo> list = dataParser.parseAllResources(response);
                // Only responses of type 1 are cached in the preferences
                if (getContext() != null && type == 1) {
                    ThemeUtils.putPreferenceValue(getContext(), "xConfig", "video_show_json", response);
                }
                int pageCount = dataParser.getPageCount();
                GridListener listener = getCallback();
                if (listener != null) {
                    listener.onDataLoaded(list, pageCount);
                }
            }

            @Override
            public void onCountParsed(int total) {
                GridListener listener = getCallback();
                if (listener != null) {
                    // The parsed total is passed on through onItemSelected.
                    listener.onItemSelected(total);
                }
            }
        };
        // The current account's needRetry value is passed as the last argument of the query.
        boolean origin = AccountProvider.getAccount().needRetry();
        request.queryVideoShowList(type, curPage, pageSize, listener, origin);
    }

    private Context getContext() {
        // Returns null once release has run or the context has been collected.
        return contextRef != null ? contextRef.get() : null;
    }

    private GridListener getCallback() {
        return callbackRef != null ? callbackRef.get() : null;
    }

    @Override
    public void cancelRequest() {
        if (request != null) {
            // Tags the request with the base URL plus the video-show query path, then drops the
            // reference so this presenter holds no request afterwards.
            request.setTag(HttpUtils.getBaseUrl() + "/apk/videoShow/query");
            request = null;
        }
    }

}
