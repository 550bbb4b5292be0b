/*
 * Runs a city-name search through WeatherUtils with a language fixed at construction, then hands
 * the parsed list, or a failure, to a CityListCallback.
 */
package com.android.launcher3.weather.model;

import com.android.launcher3.weather.api.WeatherUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WeatherLoader implements WeatherQuery {

    /**
     * The callback is held weakly, so a pending search does not keep it alive; if it has been
     * collected by the time a response arrives, the outcome is dropped without notice.
     */
    private WeakReference<CityListCallback> callbackRef;
    private String language;

    public WeatherLoader(CityListCallback callback, String language) {
        callbackRef = new WeakReference<CityListCallback>(callback);
        this.language = language;
    }

    private CityListCallback getCallback() {
        if (callbackRef != null) {
            return callbackRef.get();
        }
        return null;
    }

    @Override
    public void loadWeather(String cityName) {
        WeatherUtils.searchCities(cityName, new WeatherResponseCallback() {
            @Override
            public void onFailure() {
                CityListCallback callback = getCallback();
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(String result) {
                // Parsing happens before the callback is looked up, so it runs even when no one is
                // left to receive the result.
                ArrayList<SelectedCity> cities = WeatherUtils.parseCityList(result);
                CityListCallback callback = getCallback();
                if (callback != null) {
                    callback.onCitiesLoaded(cities);
                }
            }
        } , language);
    }
}
