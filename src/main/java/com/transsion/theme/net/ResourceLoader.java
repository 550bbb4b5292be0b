package com.transsion.theme.net;

/**
 * Loader for theme resource data; results are delivered through callbacks.
 */
public interface ResourceLoader {

    void loadConfig(final ResultCallback callback);

    void loadList(int localPage, int size, final ResultCallback callback);

    void loadPage(int cid, int page, int size, PageCallback callback);

    /**
     * delete takes a localCid and cancel takes a localPage, matching the ids the two callback
     * types report.
     */
    void delete(int localCid);

    void clear();

    void cancel(int localPage);

    void onDestroy();
}
