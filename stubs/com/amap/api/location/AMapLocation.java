// Stand-in for the AMap SDK: only what this app calls.
package com.amap.api.location;

import android.location.Location;

/**
 * A location fix with its address parts. getErrorCode() is 0 for a fix; otherwise (12: no
 * location permission) the position and the address parts are empty.
 */
public class AMapLocation extends Location {

    static final int LOCATION_SUCCESS = 0;
    static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String province = "";
    private String city = "";
    private String cityCode = "";
    private String district = "";
    private String adCode = "";
    private String address = "";

    AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** Telephone area code of the city, e.g. "010". */
    public String getCityCode() {
        return cityCode;
    }

    public String getDistrict() {
        return district;
    }

    /** Administrative code of the district, e.g. "110105". */
    public String getAdCode() {
        return adCode;
    }

    /** Full address: province (when not the city), city, district and street address. */
    public String getAddress() {
        return address;
    }

    void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    void setPlace(String province, String city, String cityCode, String district, String adCode, String address) {
        this.province = province;
        this.city = city;
        this.cityCode = cityCode;
        this.district = district;
        this.adCode = adCode;
        this.address = address;
    }
}
