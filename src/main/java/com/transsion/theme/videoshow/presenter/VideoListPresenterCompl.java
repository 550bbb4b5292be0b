/*
 * Loads pages of video-show resources from the server for a list screen. loadGroupDetail asks
 * ServerManager for a page, parses the JSON with ThemeDataParser and passes the list and page
 * count to a weakly held callback, caching the raw JSON when type is 1. refresh() sends a report
 * event and drops the loader, so later loads do nothing; release() drops the callback and context,
 * so results arriving afterwards are discarded.
 */
package com.transsion.theme.videoshow.presenter;

import android.content.Context;

import com.transsion.theme.common.SharedPrefsUtils;
import com.transsion.theme.parser.DataListener;
import com.transsion.theme.parser.ServerManager;
import com.transsion.theme.parser.ThemeDataParser;
import com.transsion.theme.mvp.presenter.GroupPresenter;
import com.transsion.theme.callback.DataLoadCallback;
import com.transsion.theme.videoshow.VideoShowUtils;
import com.transsion.theme.videoshow.model.VideoResource;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoListPresenterCompl implements GroupPresenter {
    private WeakReference<DataLoadCallback<VideoResource>> viewRef;
    /**
     * Set to null by refresh(), after which refresh and loadGroupDetail both do nothing.
     */
    private ServerManager loader;
    private WeakReference<Context> contextRef;

    public VideoListPresenterCompl(DataLoadCallback<VideoResource> callback, Context context) {
        this.viewRef = new WeakReference<>(callback);
        this.contextRef = new WeakReference<>(context);
        loader = new ServerManager(getContext());
    }

    @Override
    public void release() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }

        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }

    }

    @Override
    public void refresh() {
        if (loader != null) {
            loader.reportEvent(VideoShowUtils.getRequestTag());
            loader = null;
        }
    }

    /**
     * type is captured by the anonymous listener and checked when the response arrives.
     */
    @Override
    public void loadGroupDetail(int type, int page, String sid) {
        if (loader != null) {
            loader.queryVideoShowList(type, page, sid, new DataListener() {

                @Override
                public void onDescription(String json) {
                    ThemeDataParser parser = new ThemeDataParser();
                    ArrayList<VideoResource> videoResources = parser.parseAllResources(json);
                    // Only type 1 responses are cached, each one overwriting "video_show_json" in
                    // "xConfig".
                    if (getContext() != null && type == 1) { //cache the video list json
                        SharedPrefsUtils.put(getContext(), "xConfig", "video_show_json", json);
                    }
                    // Read after parseAllResources, so it reflects the JSON just parsed.
                    int pageCount = parser.getPageCount();
                    DataLoadCallback<VideoResource> view = getView();
                    if (view != null) {
                        view.onDataLoaded(videoResources, pageCount);
                    }
                }

                @Override
                public void onTotal(int total) {
                    // The value is passed unchanged to onLoadedError; without a live callback it
                    // is dropped.
                    DataLoadCallback<VideoResource> view = getView();
                    if (view != null) {
                        view.onLoadedError(total);
                    }

                }

            });
        }
    }

    private DataLoadCallback<VideoResource> getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    private Context getContext() {
        return contextRef != null ? contextRef.get() : null;
    }
}
