/*
 * Interface for hearing that a download starts, returns a result with paging and filter details,
 * and completes.
 */
package com.transsion.theme.mvp.presenter;

public interface ResultListener {
    void onDownloadResult(String tag, int page, int pageSize, String sortBy, String filter, String searchDimension);

    void onComplete();

    void onStart();
}
