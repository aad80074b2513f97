/*
 * Models the queried user profile as one flat record with no status, cause or paging fields, since
 * it does not extend SuperBean. It shares many fields with WorkerInfo but adds a worker number, a
 * level and a star rating, and it names the place only as province, city and district names. Every
 * field is a plain get/set pair with no checks, so callers handle nulls and defaults themselves.
 */
package com.brarovan.zajiang.bean.resp;

/**
 * User profile from userInfo/json/queryUser, read field by field. latitude and longitude are boxed
 * and null when the user has no position; starLevel is the rating shown in stars.
 */
public class QueryUser {

    private String mobile;
    private String trueName;
    private String headUrl;
    private String workno;
    /**
     * levelValue is an int and starLevel a float, so a missing level reads 0 and a missing rating
     * 0.0; the float allows fractional ratings such as 4.5.
     */
    private int levelValue;
    private float starLevel;
    /**
     * The lower-case name gives the JSON key serviceword directly through getServiceword, the same
     * key WorkerInfo reaches through its annotation.
     */
    private String serviceword;
    private String inviteCode;
    private String paypasswd;
    /**
     * state and the three status strings below carry the same names as in WorkerInfo and are
     * stored unchecked.
     */
    private String state;
    private String accountstate;
    private String appraisalsstate;
    private String tmpstate;
    /**
     * Primitive int, so a missing city reads 0; UserBean keeps cityId as text, so passing it there
     * needs String.valueOf.
     */
    private int cityId;
    /**
     * Only names are held for province, city and district; cityId is the one id kept.
     */
    private String provinceName;
    private String cityName;
    private String districtName;
    private String address;
    /**
     * Unbox latitude and longitude only after a null check; assigning a null Double to a double
     * throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getWorkno() {
        return workno;
    }

    public void setWorkno(String workno) {
        this.workno = workno;
    }

    public int getLevelValue() {
        return levelValue;
    }

    public void setLevelValue(int levelValue) {
        this.levelValue = levelValue;
    }

    public float getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(float starLevel) {
        this.starLevel = starLevel;
    }

    public String getServiceword() {
        return serviceword;
    }

    public void setServiceword(String serviceword) {
        this.serviceword = serviceword;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getPaypasswd() {
        return paypasswd;
    }

    public void setPaypasswd(String paypasswd) {
        this.paypasswd = paypasswd;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAccountstate() {
        return accountstate;
    }

    public void setAccountstate(String accountstate) {
        this.accountstate = accountstate;
    }

    public String getAppraisalsstate() {
        return appraisalsstate;
    }

    public void setAppraisalsstate(String appraisalsstate) {
        this.appraisalsstate = appraisalsstate;
    }

    public String getTmpstate() {
        return tmpstate;
    }

    public void setTmpstate(String tmpstate) {
        this.tmpstate = tmpstate;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
