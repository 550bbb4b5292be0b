/*
 * Carries a request's outcome: raw result text on success, or a failure.
 */
package com.android.launcher3.weather.model;

public interface WeatherResponseCallback {
    public void onSuccess(String result);

    public void onFailure();
}
