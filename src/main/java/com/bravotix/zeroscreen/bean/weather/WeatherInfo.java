/*
 * Holds a forecast as Gson reads it: lists of maximum and minimum temperatures, daypart entries
 * that each carry icon-code and temperature lists, and a CityInfo for the place. A few fields have
 * no @SerializedName, so under Gson's default naming they are filled only from JSON keys that
 * exactly match the field names; otherwise only their setters fill them. Lists are null, not
 * empty, when their key is missing.
 */
package com.bravotix.zeroscreen.bean.weather;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WeatherInfo {

    /**
     * Stays null when the JSON carries no currentCity object and no setter has run, so callers
     * must check it before reading any city value.
     */
    private CityInfo currentCity;

    /**
     * Holds boxed Integers, so a JSON null element becomes a null entry, and unboxing that entry
     * to int throws NullPointerException.
     */
    @SerializedName("temperatureMax")
    private List<Integer> temperatureMax;

    @SerializedName("temperatureMin")
    private List<Integer> temperatureMin;

    @SerializedName("daypart")
    private List<DaypartBean> daypart;


    public CityInfo getCurrentCity() {
        return currentCity;
    }

    public List<DaypartBean> getDaypart() {
        return daypart;
    }

    public List<Integer> getTemperatureMax() {
        return temperatureMax;
    }

    public List<Integer> getTemperatureMin() {
        return temperatureMin;
    }

    public void setCurrentCity(CityInfo currentCity) {
        this.currentCity = currentCity;
    }

    public void setDaypart(List<DaypartBean> daypart) {
        this.daypart = daypart;
    }

    public void setTemperatureMax(List<Integer> temperatureMax) {
        this.temperatureMax = temperatureMax;
    }

    public void setTemperatureMin(List<Integer> temperatureMin) {
        this.temperatureMin = temperatureMin;
    }

    /**
     * Prints the nested CityInfo, the lists and each DaypartBean's toString in turn, so one call
     * logs the whole forecast.
     */
    @Override
    public String toString() {
        return "WeatherInfo{" +
                ", currentCity=" + currentCity +
                ", temperatureMax=" + temperatureMax +
                ", temperatureMin=" + temperatureMin +
                ", daypart=" + daypart +
                '}';
    }

    /**
     * Holds two lists read from the JSON as given; nothing here checks that they have the same
     * length, so reading both at one index needs a size check on each.
     */
    public static class DaypartBean {

        @SerializedName("iconCode")
        private List<Integer> iconCode;

        @SerializedName("temperature")
        private List<Integer> temperature;


        public List<Integer> getIconCode() {
            return iconCode;
        }

        public List<Integer> getTemperature() {
            return temperature;
        }

        public void setIconCode(List<Integer> iconCode) {
            this.iconCode = iconCode;
        }

        public void setTemperature(List<Integer> temperature) {
            this.temperature = temperature;
        }

        @Override
        public String toString() {
            return "DaypartBean{" +
                    ", iconCode=" + iconCode +
                    ", temperature=" + temperature +
                    '}';
        }
    }

    /**
     * Mixes values read from JSON, such as coordinates, names and 24-hour extremes, with
     * currentTemp and currentIconCode, which have no annotation and stay 0 unless the JSON has
     * keys of exactly those names or a setter fills them.
     */
    public static class CityInfo {

        private int currentTemp;

        private int currentIconCode;

        /**
         * A missing coordinate reads as 0.0, the same as a real position at latitude or longitude
         * 0.
         */
        @SerializedName("latitude")
        private double latitude;

        @SerializedName("longitude")
        private double longitude;

        @SerializedName("city")
        private String city;

        @SerializedName("country")
        private String country;

        @SerializedName("countryCode")
        private String countryCode;

        /**
         * Kept as a String; nothing here parses or checks it.
         */
        @SerializedName("placeId")
        private String placeId;

        @SerializedName("temperatureMax24Hour")
        private int temperatureMax24Hour;

        @SerializedName("temperatureMin24Hour")
        private int temperatureMin24Hour;

        /**
         * A plain int with no meaning assigned in this class; a missing key gives 0.
         */
        @SerializedName("cityType")
        private int cityType;


        public String getCity() {
            return city;
        }


        public int getCityType() {
            return cityType;
        }


        public String getCountry() {
            return country;
        }


        public String getCountryCode() {
            return countryCode;
        }


        public int getCurrentIconCode() {
            return currentIconCode;
        }

        public int getCurrentTemp() {
            return currentTemp;
        }


        public double getLatitude() {
            return latitude;
        }


        public double getLongitude() {
            return longitude;
        }


        public String getPlaceId() {
            return placeId;
        }


        public int getTemperatureMax24Hour() {
            return temperatureMax24Hour;
        }


        public int getTemperatureMin24Hour() {
            return temperatureMin24Hour;
        }


        public void setCity(String city) {
            this.city = city;
        }

        public void setCityType(int cityType) {
            this.cityType = cityType;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public void setCurrentIconCode(int currentIconCode) {
            this.currentIconCode = currentIconCode;
        }

        public void setCurrentTemp(int currentTemp) {
            this.currentTemp = currentTemp;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public void setPlaceId(String placeId) {
            this.placeId = placeId;
        }

        public void setTemperatureMax24Hour(int temperatureMax24Hour) {
            this.temperatureMax24Hour = temperatureMax24Hour;
        }

        public void setTemperatureMin24Hour(int temperatureMin24Hour) {
            this.temperatureMin24Hour = temperatureMin24Hour;
        }

        /**
         * Prints every field, including the two without JSON annotation, so a log shows whether
         * currentTemp and currentIconCode were ever filled or still hold 0.
         */
        @Override
        public String toString() {
            return "CityInfo{" +
                    "currentTemp=" + currentTemp +
                    ", currentIconCode=" + currentIconCode +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", city='" + city + '\'' +
                    ", country='" + country + '\'' +
                    ", countryCode='" + countryCode + '\'' +
                    ", placeId='" + placeId + '\'' +
                    ", cityType='" + cityType +'\'' +
                    '}';
        }
    }
}
