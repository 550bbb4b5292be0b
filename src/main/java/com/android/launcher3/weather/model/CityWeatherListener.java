/*
 * Receives a SelectedCity and, in a separate call, a WeatherInfo2 result.
 */
package com.android.launcher3.weather.model;

public interface CityWeatherListener {
    public void onCityInfoLoaded(SelectedCity info);

    public void onWeatherInfoLoaded(WeatherInfo2 info);
}
