/*
 * Holds one nearby place built by AMapLocationService.roundPoiSearch from a map search result. The
 * district, province and city come directly from the result. The address and position are derived
 * there as described below.
 */
package com.brarovan.zajiang.bean;

/**
 * A place picked for the home address: title and address are shown one after the other.
 */
public class PoiBean {

    private String title;
    /**
     * Built as district name plus street snippet, with a null part taken as "". For example,
     * "Chaoyang" and "No. 5 Road" give "ChaoyangNo. 5 Road", with no separator. A place from
     * roundPoiSearch therefore never has a null address.
     */
    private String address;
    private String userProvince;
    private String userCity;
    /**
     * Same district name that begins address, so it repeats that prefix.
     */
    private String userDistrict;
    /**
     * Set only when the result has a point. Otherwise latitude and longitude stay 0.0.
     */
    private double latitude;
    private double longitude;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserProvince() {
        return userProvince;
    }

    public void setUserProvince(String userProvince) {
        this.userProvince = userProvince;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserDistrict() {
        return userDistrict;
    }

    public void setUserDistrict(String userDistrict) {
        this.userDistrict = userDistrict;
    }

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
}
