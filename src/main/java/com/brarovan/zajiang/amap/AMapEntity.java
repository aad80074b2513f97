/*
 * Carries the result of one location fix from AMapLocationService.startLocation to its callback.
 * The listener fills every field only when the SDK reports error code 0. On any other outcome the
 * entity is handed over untouched, with latitude and longitude at 0.0 and every string null.
 * Callers therefore have to test the codes before they trust the position.
 */
package com.brarovan.zajiang.amap;

/**
 * One location fix: position and the address parts resolved for it. An empty city code or ad
 * code means the address could not be resolved.
 */
public class AMapEntity {
    /**
     * Degrees, copied directly from the SDK fix with no rounding. It stays 0.0 when the fix
     * failed, so 0.0 alone does not prove a fix.
     */
    private double latitude;
    private double longitude;
    private String address;
    private String province;
    private String city;
    /**
     * City code as the map SDK gives it. It may be used as the city limit of roundPoiSearch.
     */
    private String cityCode;
    private String district;
    private String adCode;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }
}
