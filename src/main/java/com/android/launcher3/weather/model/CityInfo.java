/*
 * Holds one entry of the city list. As CityDatabase and CityListAdapter use it, type 0 is a page
 * header that carries the page key, and type 1 is a city that carries name, country and code. Rows
 * built by getAllCities leave page null on cities, since setPageUnused stores nothing.
 */
package com.android.launcher3.weather.model;

public class CityInfo {
    private String country;
    private String cityName;
    private String code;
    private String page;
    private int type;

    public String getCityName() {
        return cityName;
    }

    public String getCode() {
        return code;
    }

    public String getCountry() {
        return country;
    }

    public int getType() {
        return type;
    }

    public String getPage() {
        return page;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPage(String page) {
        this.page = page;
    }

    // Intentionally ignores the value.
    public void setPageUnused(String page) {
    }
}
