package com.transsion.xlauncher.search.callback;

/**
 * Calls that bracket a hot news load, one before it starts and one after it ends.
 */
public interface HotNewsListener {
    void onLoadStart();
    void onLoadFinish();
}
