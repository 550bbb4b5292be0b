/*
 * Lets a caller start a lookup by city name without depending on the implementing class.
 */
package com.android.launcher3.weather.model;

public interface WeatherQuery {
    public void loadWeather(String cityName);
}
