package com.transsion.theme.mvp.presenter;

/**
 * What a list screen asks of its presenter: load a page, cancel the pending request, and let go
 * of the screen.
 */
public interface ListingApi {
    void release();

    void loadVideoShow(int type, int curPage, String pageSize);

    void cancelRequest();
}
