package com.brarovan.zajiang.bean;

/**
 * A district of a city. isChecked is screen state only, set while picking service districts.
 */
public class District {

    private int districtId;
    private String districtName;
    private boolean isChecked;

    public int getDistrictId() {
        return districtId;
    }

    public void setDistrictId(int districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
