package com.transsion.theme.net;

/**
 * The theme server requests that ThemeNetControlImp makes for the store screens.
 */
public interface DownloadCallback {
    void prefetchByType(int type);

    void requestThemeConfig(boolean needRetry);

    void requestWallpapers(int pageNum, int pageSize, String sort, String type, String extra,
                           ApiCallback callback, boolean needRetry);

    void downloadResource(int resId);

    void downloadWithLoginCheck(int resId, boolean needRetry);

    void putDownload(int resId, boolean needRetry, boolean logged);

    void requestPraiseHistory(ApiCallback callback);
}
