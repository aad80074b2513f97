// Stand-in for the AMap SDK: only what this app calls.
package com.amap.api.services.help;

import com.amap.api.services.core.PlaceTable;

/**
 * One suggested place: its POI id (for PoiSearch.searchPOIIdAsyn), name, the area it lies in
 * (province, city and district, e.g. "北京市朝阳区") and street address.
 */
public class Tip {

    private final PlaceTable.Place place;

    Tip(PlaceTable.Place place) {
        this.place = place;
    }

    public String getPoiID() {
        return place.id;
    }

    public String getName() {
        return place.name;
    }

    public String getDistrict() {
        return place.province + (place.province.equals(place.city) ? "" : place.city) + place.district;
    }

    public String getAddress() {
        return place.address;
    }

    @Override
    public String toString() {
        return place.name;
    }
}
