package com.bravotix.zeroscreen.bean.weather;

/**
 * Reply of the weather server's current observation for a place: temperatures in degrees and
 * the weather icon code.
 */
public class CurrentWeatherInfo {
    private int temperature;
    private int temperatureMax24Hour;
    private int temperatureMin24Hour;
    private int iconCode;

    public int getTemperature() {
        return temperature;
    }

    public int getTemperatureMax24Hour() {
        return temperatureMax24Hour;
    }

    public int getTemperatureMin24Hour() {
        return temperatureMin24Hour;
    }

    public int getIconCode() {
        return iconCode;
    }

    @Override
    public String toString() {
        return "CurrentWeatherInfo{temperature=" + temperature + ", max=" + temperatureMax24Hour
                + ", min=" + temperatureMin24Hour + ", iconCode=" + iconCode + '}';
    }
}
