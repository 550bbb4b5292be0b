package com.transsion.theme.mvp.presenter;

/**
 * Receives download results, plus start and completion notices.
 */
public interface ResultListener {
    void onDownloadResult(String str, int i, int i2, String str2, String str3, String str4);

    void onComplete();

    void onStart();
}
