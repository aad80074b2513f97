/*
 * Holds one user's profile as a plain data object with a getter and a setter per field and no
 * other logic. Region and service-area ids are Strings here, unlike the int region ids in Orders,
 * and counts such as billNums are Strings as well. Only id and levelValue are primitive longs, and
 * earnings and goodCommentProportion are BigDecimals. Every getter returns its field exactly as
 * set, so unset objects and Strings come back as null. The class implements no interface.
 */
package com.brarovan.zajiang.bean;

import java.math.BigDecimal;

/**
 * 用户类
 */
public class UserVo {

    /**
     * 用户地址
     */    private String address;

    /**
     * 开始时间
     */    private String beginTime;

    /**
     * 订单数量
     */    private String billNums;

    /**
     * 出生日期
     */    private String birthday;

    /**
     * 所属行业
     */    private String careerCate;

    /**
     * 所属行业名称
     */    private String careercateName;

    /**
     * 所在地市编号
     */    private String cityId;

    /**
     * 所在地市名称
     */    private String cityName;

    /**
     * 开户行名称
     */    private String director;

    /**
     * 所在地区编号
     */    private String districtId;

    /**
     * 所在地区名称
     */    private String districtName;

    /**
     * 收入
     */    private BigDecimal earnings;

    /**
     * 结束时间
     */    private String endTime;

    /**
     * 好评率
     */    private BigDecimal goodCommentProportion;

    /**
     *头像编号
     */    private String headId;

    /**
     * 头像路径
     */    private String headUrl;

    /**
     * 用户标识
     */    private long id;

    /**
     *身份证号码
     */    private String idCardNo;

    /**
     * 邀请码
     */    private String inviteCode;

    /**
     *营业执照名称
     */    private String licensesname;

    /**
     * 级别值
     */    private long levelValue;

    /**
     *营业执照编号
     */    private String licensesno;

    /**
     * 登录名
     */    private String loginName;

    /**
     * 服务范围
     */    private String managescope;

    /**
     *服务范围名称
     */    private String managescopeName;

    /**
     *联系电话
     */    private String mobile;

    /**
     *阿里云MQ私钥
     */private String mqKey;

    /**
     * 密码
     */    private String password;

    /**
     *支付密码
     */    private String paypasswd;

    /**
     * 省份编号
     */    private String provinceId;

    /**
     *省份名称
     */private String provinceName;

    /**
     *服务所在城市编号
     */    private String serviceCityId;

    /**
     *服务所在城市名称
     */    private String serviceCityName;

    /**
     *服务所在地区编号
     */    private String serviceDistrictId;

    /**
     * 服务所在地区编号列表
     */    private String serviceDistrictIds;

    /**
     * 服务所在地区名称
     */    private String serviceDistrictName;

    /**
     * 性别
     */    private String sex;

    /**
     * 状态
     */    private String state;

    /**
     * 车型
     */    private String trafficTypeName;

    /**
     * 真实姓名
     */    private String trueName;

    /**
     * 用户角色列表
     */    private String urserRoles;

    /**
     *用户评论
     */    private String userAssessments;

    /**
     * 用户角色
     */    private String userRole;

    /**
     * 用户名
     */    private String userName;

    /**
     *作业类目
     */    private String workCate;

    /**
     *作业类目名称
     */    private String workCateName;


    /**
     * Returns the address as one String; no region fields are combined into it.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Start time kept as a String; its pairing with endTime is not checked here.
     */
    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * A count stored as a String, so a caller must parse it before doing arithmetic.
     */
    public String getBillNums() {
        return billNums;
    }

    public void setBillNums(String billNums) {
        this.billNums = billNums;
    }

    /**
     * Holds the category code; its display name lives separately in careercateName and is not kept
     * in step by these setters.
     */
    public String getCareerCate() {
        return careerCate;
    }

    public void setCareerCate(String careerCate) {
        this.careerCate = careerCate;
    }

    /**
     * Birthday as an unparsed String; no date format is enforced.
     */
    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCareercateName() {
        return careercateName;
    }

    public void setCareercateName(String careercateName) {
        this.careercateName = careercateName;
    }

    /**
     * String id, unlike the int cityId in Orders, so comparing the two needs a conversion.
     */
    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getDistrictId() {
        return districtId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    /**
     * Unlike the amount getters in Orders, this returns null when earnings was never set; it
     * applies no zero default.
     */
    public BigDecimal getEarnings() {
        return earnings;
    }

    public void setEarnings(BigDecimal earnings) {
        this.earnings = earnings;
    }

    /**
     * End time as an unparsed String, read independently of beginTime.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * BigDecimal ratio returned as is, null when unset; this class applies no scale or range.
     */
    public BigDecimal getGoodCommentProportion() {
        return goodCommentProportion;
    }

    public void setGoodCommentProportion(BigDecimal goodCommentProportion) {
        this.goodCommentProportion = goodCommentProportion;
    }

    /**
     * Avatar id, stored separately from headUrl; setting one leaves the other unchanged.
     */
    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    /**
     * Avatar path String returned unchanged; no URL checks are made.
     */
    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * Primitive long, so a user whose id was never set reads 0 rather than null.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public void setIdCardNo(String idCardNo) {
        this.idCardNo = idCardNo;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getLicensesname() {
        return licensesname;
    }

    public void setLicensesname(String licensesname) {
        this.licensesname = licensesname;
    }

    /**
     * Primitive long level, 0 by default; no bounds are enforced.
     */
    public long getLevelValue() {
        return levelValue;
    }

    public void setLevelValue(long levelValue) {
        this.levelValue = levelValue;
    }

    public String getLicensesno() {
        return licensesno;
    }

    public void setLicensesno(String licensesno) {
        this.licensesno = licensesno;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * Scope code, kept apart from managescopeName.
     */
    public String getManagescope() {
        return managescope;
    }

    public void setManagescope(String managescope) {
        this.managescope = managescope;
    }

    public String getManagescopeName() {
        return managescopeName;
    }

    public void setManagescopeName(String managescopeName) {
        this.managescopeName = managescopeName;
    }

    /**
     * Phone number String, returned exactly as set with no format check.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMqKey() {
        return mqKey;
    }

    public void setMqKey(String mqKey) {
        this.mqKey = mqKey;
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

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    /**
     * Service-area city id, held separately from the home cityId.
     */
    public String getServiceCityId() {
        return serviceCityId;
    }

    public void setServiceCityId(String serviceCityId) {
        this.serviceCityId = serviceCityId;
    }

    public String getServiceCityName() {
        return serviceCityName;
    }

    public void setServiceCityName(String serviceCityName) {
        this.serviceCityName = serviceCityName;
    }

    /**
     * Single district id; serviceDistrictIds holds its own String and is not derived from this
     * one.
     */
    public String getServiceDistrictId() {
        return serviceDistrictId;
    }

    public void setServiceDistrictId(String serviceDistrictId) {
        this.serviceDistrictId = serviceDistrictId;
    }

    /**
     * Multi-id value kept as one String; nothing here splits it into separate ids.
     */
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * State stored as a free String; no allowed values are defined in this class.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTrafficTypeName() {
        return trafficTypeName;
    }

    public void setTrafficTypeName(String trafficTypeName) {
        this.trafficTypeName = trafficTypeName;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    /**
     * Role list kept as a single String, separate from userRole; setting one never updates the
     * other.
     */
    public String getUrserRoles() {
        return urserRoles;
    }

    public void setUrserRoles(String urserRoles) {
        this.urserRoles = urserRoles;
    }

    public String getUserAssessments() {
        return userAssessments;
    }

    public void setUserAssessments(String userAssessments) {
        this.userAssessments = userAssessments;
    }

    /**
     * Single role String, independent of the urserRoles list.
     */
    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Work category code, paired by convention with workCateName but never synchronised by these
     * setters.
     */
    public String getWorkCate() {
        return workCate;
    }

    public void setWorkCate(String workCate) {
        this.workCate = workCate;
    }

    public String getWorkCateName() {
        return workCateName;
    }

    public void setWorkCateName(String workCateName) {
        this.workCateName = workCateName;
    }
}
