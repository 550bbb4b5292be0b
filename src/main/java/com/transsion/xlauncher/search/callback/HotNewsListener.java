package com.transsion.xlauncher.search.callback;

/**
 * The search's listener on the model: calls that bracket a hot news load, one before it starts
 * and one after it ends, and the model's changes the search follows.
 */
public interface HotNewsListener {
    void onLoadStart();
    void onLoadFinish();

    /** The apps changed: the search lists them again. */
    void refresh();

    /** Power saving was switched: the search shows what it allows. */
    void onPowerSaveModeChanged();
}
