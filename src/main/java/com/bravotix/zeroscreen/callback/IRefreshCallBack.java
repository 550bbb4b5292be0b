package com.bravotix.zeroscreen.callback;

/**
 * Asks for the head cards to be refreshed.
 */
public interface IRefreshCallBack {

    void onRefresh();
}
