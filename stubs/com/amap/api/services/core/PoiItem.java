// Stand-in for the AMap SDK: only what this app calls.
package com.amap.api.services.core;

/**
 * A place found by a search: its name (title), street address (snippet), where it lies
 * (province, city, district) and its position.
 */
public class PoiItem {

    private final PlaceTable.Place place;

    public PoiItem(PlaceTable.Place place) {
        this.place = place;
    }

    public String getTitle() {
        return place.name;
    }

    public String getSnippet() {
        return place.address;
    }

    public String getProvinceName() {
        return place.province;
    }

    public String getCityName() {
        return place.city;
    }

    public String getAdName() {
        return place.district;
    }

    public LatLonPoint getLatLonPoint() {
        return new LatLonPoint(place.latitude, place.longitude);
    }

    @Override
    public String toString() {
        return place.name;
    }
}
