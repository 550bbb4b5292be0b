package com.bravotix.zeroscreen.callback;

/**
 * Show and remove calls come in pairs for each network view.
 */
public interface ZeroScreenConfigCallback {

    void removePushNews(String from, String messageNews);

    void showOpenNetWork();

    void removeOpenNetWork();

    void showNoNetWorkView();

    void removeNoNetWorkView();

    void reportNewsToALiCloud();

    /** The recent apps key was pressed while the screen shows. */
    void startHideOverlayAnim();

}
