/*
 * Holds a city's name, country and code as plain mutable fields; CityDatabase.saveSelectedCity
 * stores them and WeatherLoader delivers lists of them.
 */
package com.android.launcher3.weather.model;

public class SelectedCity {
    private String city;
    private String country;
    private String code;

    public SelectedCity() {
    }

    /**
     * Copies all three fields from src, which must not be null; the copy shares the same immutable
     * strings.
     */
    public SelectedCity(SelectedCity src) {
        code = src.getCode();
        city = src.getCity();
        country = src.getCountry();
    }

    public String getCode() {
        return code;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
