/*
 * Holds one place result: a name, an address and a nested latitude and longitude pair, all as
 * read-only text.
 */
package com.yc.iparky.bean;

/**
 * One place found by common/placesearch.
 */
public class SearchAddressBean {

    private String name;
    private String address;
    private GeoLocation geoLocation;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public GeoLocation getGeoLocation() {
        return geoLocation;
    }

    /**
     * The coordinates stay as the strings lat and lng. The outer geoLocation field stays null
     * unless the mapper writes it.
     */
    public static class GeoLocation {
        private String lat;
        private String lng;

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
