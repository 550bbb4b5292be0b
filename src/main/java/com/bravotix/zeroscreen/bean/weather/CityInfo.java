package com.bravotix.zeroscreen.bean.weather;

/**
 * Reply of the weather server's location lookup: the place found for a position.
 */
public class CityInfo {
    private Location location;

    public Location getLocation() {
        return location;
    }

    public static class Location {
        private String city;
        private String placeId;

        public String getCity() {
            return city;
        }

        public String getPlaceId() {
            return placeId;
        }
    }
}
