/*
 * Describes the full profile of a worker as one flat, serializable record: identity and contact
 * data, several account and audit states, city, service districts and home address with an
 * optional position, skills, vehicle and career codes with their display names, and an emergency
 * phone. Most values are strings in the form the server sends them, so callers parse codes, lists
 * and dates themselves. Every field has a plain getter and setter, and nothing checks, converts or
 * keeps related fields in step, so each pair of code and name is updated separately.
 */
package com.brarovan.zajiang.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * Full worker profile (userInfo/json/queryUser with userRole worker). Serializable because
 * OrderInfo carries it. cityId is an int that reads 0 when absent; latitude and longitude are
 * boxed and null when the worker has no position.
 */
public class WorkerInfo implements Serializable {

    /**
     * Primitive long, so an instance that was never filled reads 0 here.
     */
    private long id;
    private String mobile;
    /**
     * Neither this field nor paypasswd is transient, so Java serialization writes both along with
     * the rest of the object, for example when it travels inside OrderInfo.
     */
    private String password;
    private String paypasswd;
    private String trueName;
    private String idCardNo;
    /**
     * Kept as the text the server sends; no date parsing happens here.
     */
    private String birthday;
    private String headUrl;
    private String inviteCode;
    /**
     * Real-name state: normal, disabled, auditting or new.
     */
    private String state;
    /**
     * accountstate, appraisalsstate and tmpstate are status strings separate from state; they are
     * stored unchecked and no set of allowed values is fixed in this class.
     */
    private String accountstate;
    private String appraisalsstate;
    private String tmpstate;
    /**
     * UserBean keeps cityId as text, so moving the id between the two types needs a conversion
     * such as String.valueOf or Integer.parseInt.
     */
    private int cityId;
    /**
     * Display name for cityId; the two are set independently and nothing keeps them in step.
     */
    private String cityName;
    /**
     * District ids joined with ";".
     */
    private String serviceDistrictIds;
    /**
     * Display text for the districts in serviceDistrictIds; it is its own field, so changing the
     * ids does not change it.
     */
    private String serviceDistrictName;
    /**
     * address, userProvince, userCity and userDistrict describe the worker's own address and are
     * independent of cityId, cityName and the service districts.
     */
    private String address;
    private String userProvince;
    private String userCity;
    private String userDistrict;
    /**
     * Unbox latitude and longitude only after a null check; assigning a null Double to a double
     * throws NullPointerException.
     */
    private Double latitude;
    private Double longitude;
    /**
     * JSON array text of [{desc, skills:[{no, cate}]}].
     */
    private String primaryskill;
    /**
     * Kept in its own field; nothing derives it from the primaryskill text, so both must be set
     * together when the skills change.
     */
    private String primaryskillName;
    /**
     * Plain text with no format stated in this class; do not assume it shares the JSON shape
     * described for primaryskill.
     */
    private String alternativeskill;
    private String alternativeskillName;
    /**
     * trafficType and trafficTypeName, like careerCate and careercateName, are separate strings
     * for a code and its display name, set one by one.
     */
    private String trafficType;
    private String trafficTypeName;
    private String careerCate;
    /**
     * The getter and setter are spelled getCareercateName and setCareercateName, so the JSON key
     * is careercateName; renaming the field or its accessors changes the key that is read and
     * written.
     */
    private String careercateName;
    /**
     * Only a name is held for the work category; no matching code field exists here.
     */
    private String workCateName;
    /**
     * Stored as plain text; no phone format is checked.
     */
    private String emergencyTel;
    /**
     * Sent and answered as "serviceword", the name that the profile update uses.
     */
    @JSONField(name = "serviceword")
    private String serviceWord;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPaypasswd() {
        return paypasswd;
    }

    public void setPaypasswd(String paypasswd) {
        this.paypasswd = paypasswd;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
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

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getServiceDistrictIds() {
        return serviceDistrictIds;
    }

    public void setServiceDistrictIds(String serviceDistrictIds) {
        this.serviceDistrictIds = serviceDistrictIds;
    }

    public String getServiceDistrictName() {
        return serviceDistrictName;
    }

    public void setServiceDistrictName(String serviceDistrictName) {
        this.serviceDistrictName = serviceDistrictName;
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

    public String getPrimaryskill() {
        return primaryskill;
    }

    public void setPrimaryskill(String primaryskill) {
        this.primaryskill = primaryskill;
    }

    public String getPrimaryskillName() {
        return primaryskillName;
    }

    public void setPrimaryskillName(String primaryskillName) {
        this.primaryskillName = primaryskillName;
    }

    public String getAlternativeskill() {
        return alternativeskill;
    }

    public void setAlternativeskill(String alternativeskill) {
        this.alternativeskill = alternativeskill;
    }

    public String getAlternativeskillName() {
        return alternativeskillName;
    }

    public void setAlternativeskillName(String alternativeskillName) {
        this.alternativeskillName = alternativeskillName;
    }

    public String getTrafficType() {
        return trafficType;
    }

    public void setTrafficType(String trafficType) {
        this.trafficType = trafficType;
    }

    public String getTrafficTypeName() {
        return trafficTypeName;
    }

    public void setTrafficTypeName(String trafficTypeName) {
        this.trafficTypeName = trafficTypeName;
    }

    public String getCareerCate() {
        return careerCate;
    }

    public void setCareerCate(String careerCate) {
        this.careerCate = careerCate;
    }

    public String getCareercateName() {
        return careercateName;
    }

    public void setCareercateName(String careercateName) {
        this.careercateName = careercateName;
    }

    public String getWorkCateName() {
        return workCateName;
    }

    public void setWorkCateName(String workCateName) {
        this.workCateName = workCateName;
    }

    public String getEmergencyTel() {
        return emergencyTel;
    }

    public void setEmergencyTel(String emergencyTel) {
        this.emergencyTel = emergencyTel;
    }

    /**
     * The Java accessor keeps the name serviceWord while only the JSON key is changed by the
     * annotation, so this maps the same key that QueryUser's serviceword field reads.
     */
    public String getServiceWord() {
        return serviceWord;
    }

    public void setServiceWord(String serviceWord) {
        this.serviceWord = serviceWord;
    }
}
