package com.bravotix.zeroscreen.callback;

/**
 * A weather request's result, and the request to show the location guide when no location is
 * known.
 */
public interface IDataWeatherCallBack<T> extends IDataCallBack<T> {

    void showLocation(boolean showGuide);
}
