/*
 * Holds one order as a plain Serializable data object. It carries the order, worker and customer
 * ids, the province, city and district ids and names, contact and pickup details, status strings,
 * money amounts and the order's goods list. Dates, states and the nested image, pay-mode,
 * assessment and worker details are kept as raw Strings and never parsed here. Every BigDecimal
 * getter except getAmount replaces a null field with BigDecimal.ZERO and stores that zero back, so
 * later reads see it too. Coordinates, strings and the goods list come back exactly as set, null
 * included.
 */
package com.brarovan.zajiang.bean;

import com.brarovan.zajiang.base.Constants;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 浏览订单
 */
public class Orders implements Serializable {

    /**
     * 订单编号
     */
    private long id;

    /**
     * 订单的工人编号
     */
    private long worker;

    /**
     * 客户编号
     */
    private long customer;

    /**
     * 预计上门日期
     */
    private String plandodate;

    /**
     * 客户所在的省份编号
     */
    private int provinceId;

    /**
     *客户所在的省份名字
     */
    private String provinceName;

    /**
     * 客户所在的市区编号
     */
    private int cityId;

    /**
     * 客户所在的市区名字
     */
    private String cityName;

    /**
     * 客户所在的县区编号
     */
    private int districtId;

    /**
     * 客户所在的县区名字
     */
    private String districtName;

    /**
     * 联系人
     */
    private String contactName;

    /**
     * 接单日期
     */
    private String receiveBillTime;

    /**
     * 维修完工期（完成上门维修）
     */
    private String completedate;

    /**
     * 维修完结期（收到订单尾款）
     */
    private String finallydodate;

    /**
     * 订单状态
     */
    private String state;

    /**
     * 账号角色类型
     */
    private String role;

    /**
     * 维修订单的验证码
     */
    private String signCode;

    /**
     * 订单所属行业
     */
    private String category;

    /**
     * 订单类型
     */
    private String type;

    /**
     * 订单锁定类型
     */
    private int isLock;

    /**
     * 该订单分给哪个商户处理
     */
    private String proxyname;

    /**
     * 商户支付商户的款项
     */
    private BigDecimal proxyamount;

    /**
     * 账号
     */
    private String accountId;

    /**
     * 是否代送
     */
    private int proxyDelivery;

    /**
     * 商户联系人
     */
    private String merchantName;

    /**
     * 商户联系电话
     */
    private String merchantPhone;

    /**
     * 取货地址
     */
    private String pickupAddress;

    /**
     * 取货联系人
     */
    private String pickupMan;

    /**
     * 取货联系电话
     */
    private String pickupPhone;

    /**
     * Free-text goods description, returned exactly as set, null included.
     */
    private String goodsDescr;

    /**
     * getAmount never writes back here, so after setAmount(null) this field stays null while
     * getAmount() yields Constants.ZERO on every call.
     */
    private BigDecimal amount;

    /**
     * 应付金额
     */
    private BigDecimal payamount;

    /**
     * 支付订金
     */
    private BigDecimal initAmount;

    /**
     * Read through iscallforbids() and written through setIscallforbids(); there is no
     * getIscallforbids method. As a primitive it defaults to false.
     */
    private boolean iscallforbids;
    /**
     * 自定义金额
     */
    private BigDecimal customAmount;

    /**
     * Primitive float, so it defaults to 0 and can never be null; its accessors enforce no range
     * or scale.
     */
    private float commissionRate;

    /**
     * 经度
     */
    private Double longitude;

    /**
     * 纬度
     */
    private Double latitude;

    /**
     * 取货点修复后的经度
     */
    private Double pickuplongitude;

    /**
     * 取货点修复后的维度
     */
    private Double pickupfixlatitude;

    /**
     * 联系方式
     */
    private String contactphone;

    /**
     * Street part of the address, held apart from the address field; no accessor combines the two.
     */
    private String streetInfo;

    /**
     * Free-text remark, stored and returned unchanged.
     */
    private String remark;


    /**
     * Category display name, stored apart from category; setting one never updates the other.
     */
    private String cateName;

    /**
     * Creation time as an unparsed String, like the other date fields here; no format is checked
     * in this class.
     */
    private String createTime;

    /**
     * Null until set; getFixAmount turns a null into BigDecimal.ZERO and keeps that zero in this
     * field.
     */
    private BigDecimal fixAmount;//维修差价

    /**
     * Follows the same null-to-zero rule through getDiscountAmount.
     */
    private BigDecimal discountAmount;//优惠卷差价

    /**
     * Follows the same null-to-zero rule through getLimitAmount.
     */
    private BigDecimal limitAmount;//限额卷差价

    /**
     * Follows the same null-to-zero rule through getAppendAmount.
     */
    private BigDecimal appendAmount;//追加卷差价

    /**
     * Follows the same null-to-zero rule through getSeedAmount.
     */
    private BigDecimal seedAmount;//现金差价

    /**
     * Kept as a String, so a caller must parse it before comparing scores numerically.
     */
    private String orderScore;//订单评分

    /**
     * Primitive int, so an unset count reads as 0 rather than null.
     */
    private int assessmentNums;//评论页数

    /**
     * Nested worker details held as one raw String; nothing here splits or decodes it.
     */
    private String workerInfo;

    /**
     * Like orderPaymodeVos and userAssessmentVos, a collection carried as a single String rather
     * than a typed list.
     */
    private String orderImgVos;

    private String orderPaymodeVos;

    private String userAssessmentVos;

    /**
     * The only typed collection in the order; it stays null until setOrderGoods runs.
     */
    private ArrayList<OrderGoods> orderGoods;
    /**
     * Full address text, kept separately from streetInfo and the region names.
     */
    private String address;

    /**
     * Stored and returned unchanged as a String.
     */
    private String orderKeepon;

    /**
     * Read through isUseCash() and written through setIsUseCash(); defaults to false.
     */
    private boolean isUseCash;


    /**
     * Returns the flag as it is; a fresh order reads false.
     */
    public boolean iscallforbids() {
        return iscallforbids;
    }

    public void setIscallforbids(boolean iscallforbids) {
        this.iscallforbids = iscallforbids;
    }

    public String getOrderKeepon() {
        return orderKeepon;
    }

    public void setOrderKeepon(String orderKeepon) {
        this.orderKeepon = orderKeepon;
    }

    public boolean isUseCash() {
        return isUseCash;
    }

    public void setIsUseCash(boolean isUseCash) {
        this.isUseCash = isUseCash;
    }

    /**
     * Boxed Double, so a pickup longitude that was never set comes back as null rather than 0.
     */
    public Double getPickuplongitude() {
        return pickuplongitude;
    }

    public void setPickuplongitude(Double pickuplongitude) {
        this.pickuplongitude = pickuplongitude;
    }

    /**
     * Pairs with getPickuplongitude; both may be null independently of each other.
     */
    public Double getPickupfixlatitude() {
        return pickupfixlatitude;
    }

    public void setPickupfixlatitude(Double pickupfixlatitude) {
        this.pickupfixlatitude = pickupfixlatitude;
    }

    /**
     * Primitive long, so an order whose id was never set reads 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getCustomer() {
        return customer;
    }

    public void setCustomer(long customer) {
        this.customer = customer;
    }

    public long getWorker() {
        return worker;
    }

    public void setWorker(long worker) {
        this.worker = worker;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getMerchantPhone() {
        return merchantPhone;
    }

    public void setMerchantPhone(String merchantPhone) {
        this.merchantPhone = merchantPhone;
    }

    public String getPlandodate() {
        return plandodate;
    }

    public void setPlandodate(String plandodate) {
        this.plandodate = plandodate;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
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

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getReceiveBillTime() {
        return receiveBillTime;
    }

    public void setReceiveBillTime(String receiveBillTime) {
        this.receiveBillTime = receiveBillTime;
    }

    public String getCompletedate() {
        return completedate;
    }

    public void setCompletedate(String completedate) {
        this.completedate = completedate;
    }

    public String getFinallydodate() {
        return finallydodate;
    }

    public void setFinallydodate(String finallydodate) {
        this.finallydodate = finallydodate;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getSignCode() {
        return signCode;
    }

    public void setSignCode(String signCode) {
        this.signCode = signCode;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Lock type as a plain int; this class defines no named values for it and does no range check.
     */
    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public String getProxyname() {
        return proxyname;
    }

    public void setProxyname(String proxyname) {
        this.proxyname = proxyname;
    }

    /**
     * On the first call with a null field it stores BigDecimal.ZERO and returns it. For example,
     * on a fresh Orders getProxyamount() returns 0, and the field then holds 0 instead of null.
     */
    public BigDecimal getProxyamount() {
        if (proxyamount == null) proxyamount = BigDecimal.ZERO;
        return proxyamount;
    }

    public void setProxyamount(BigDecimal proxyamount) {
        this.proxyamount = proxyamount;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getPickupMan() {
        return pickupMan;
    }

    public void setPickupMan(String pickupMan) {
        this.pickupMan = pickupMan;
    }

    public String getPickupPhone() {
        return pickupPhone;
    }

    public void setPickupPhone(String pickupPhone) {
        this.pickupPhone = pickupPhone;
    }

    /**
     * Uses workerAmount, which is declared further down; Java resolves fields anywhere in the
     * class. A null becomes a stored BigDecimal.ZERO here.
     */
    public BigDecimal getWorkerAmount() {
        if ( workerAmount == null) workerAmount=BigDecimal.ZERO;
        return workerAmount;
    }
    public void setWorkerAmount(BigDecimal workerAmount) {
        this.workerAmount = workerAmount;
    }

    /**
     * Null until setWorkerAmount runs; reads through getWorkerAmount never see null.
     */
    private BigDecimal workerAmount;


    /**
     * Delivery flag as a plain int; its accessors attach no meaning to particular values.
     */
    public int getProxyDelivery() {
        return proxyDelivery;
    }

    public void setProxyDelivery(int proxyDelivery) {
        this.proxyDelivery = proxyDelivery;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public String getGoodsDescr() {
        return goodsDescr;
    }

    public void setGoodsDescr(String goodsDescr) {
        this.goodsDescr = goodsDescr;
    }

    /**
     * Unlike the other amount getters, it returns Constants.ZERO only for this call and leaves the
     * field null.
     */
    public BigDecimal getAmount() {
        return amount == null ? Constants.ZERO : amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * A null deposit is read as BigDecimal.ZERO, and that zero is written back into the field.
     */
    public BigDecimal getInitAmount() {
        if (initAmount == null) initAmount = BigDecimal.ZERO;
        return initAmount;
    }

    public void setInitAmount(BigDecimal initAmount) {
        this.initAmount = initAmount;
    }

    /**
     * A null custom amount is replaced by a stored BigDecimal.ZERO, as in the other amount
     * getters.
     */
    public BigDecimal getCustomAmount() {
        if (customAmount == null) customAmount = BigDecimal.ZERO;
        return customAmount;
    }

    public void setCustomAmount(BigDecimal customAmount) {
        this.customAmount = customAmount;
    }

    /**
     * Returns the primitive rate; 0 when never set.
     */
    public float getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(float commissionRate) {
        this.commissionRate = commissionRate;
    }

    /**
     * Boxed Double, so unlike the amounts it can return null, and unboxing a null result into a
     * double throws NullPointerException.
     */
    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }



    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }



    public String getStreetInfo() {
        return streetInfo;
    }

    public void setStreetInfo(String streetInfo) {
        this.streetInfo = streetInfo;
    }

    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
    }


    /**
     * Reads orderPaymodeId, whose declaration sits near the end of the class.
     */
    public String getOrderPaymodeId() {
        return orderPaymodeId;
    }

    public void setOrderPaymodeId(String orderPaymodeId) {
        this.orderPaymodeId = orderPaymodeId;
    }

    /**
     * A null payable amount becomes a stored BigDecimal.ZERO, so sums built from it do not hit a
     * null.
     */
    public BigDecimal getPayamount() {
        if (payamount == null) payamount = BigDecimal.ZERO;
        return payamount;
    }

    public void setPayamount(BigDecimal payamount) {
        this.payamount = payamount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * For example, after setFixAmount(null) the next call stores and returns 0, and a later call
     * returns that same stored zero.
     */
    public BigDecimal getFixAmount() {
        if (fixAmount == null) fixAmount = BigDecimal.ZERO;
        return fixAmount;
    }

    public void setFixAmount(BigDecimal fixAmount) {
        this.fixAmount = fixAmount;
    }

    public BigDecimal getDiscountAmount() {
        if (discountAmount == null) discountAmount = BigDecimal.ZERO;
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getLimitAmount() {
        if (limitAmount == null) limitAmount = BigDecimal.ZERO;
        return limitAmount;
    }

    public void setLimitAmount(BigDecimal limitAmount) {
        this.limitAmount = limitAmount;
    }

    public BigDecimal getAppendAmount() {
        if (appendAmount == null) appendAmount = BigDecimal.ZERO;
        return appendAmount;
    }

    public void setAppendAmount(BigDecimal appendAmount) {
        this.appendAmount = appendAmount;
    }

    public BigDecimal getSeedAmount() {
        if (seedAmount == null) seedAmount = BigDecimal.ZERO;
        return seedAmount;
    }

    public void setSeedAmount(BigDecimal seedAmount) {
        this.seedAmount = seedAmount;
    }

    public String getOrderScore() {
        return orderScore;
    }

    public void setOrderScore(String orderScore) {
        this.orderScore = orderScore;
    }

    public int getAssessmentNums() {
        return assessmentNums;
    }

    public void setAssessmentNums(int assessmentNums) {
        this.assessmentNums = assessmentNums;
    }

    public String getWorkerInfo() {
        return workerInfo;
    }

    public void setWorkerInfo(String workerInfo) {
        this.workerInfo = workerInfo;
    }

    public String getOrderImgVos() {
        return orderImgVos;
    }

    public void setOrderImgVos(String orderImgVos) {
        this.orderImgVos = orderImgVos;
    }

    public String getOrderPaymodeVos() {
        return orderPaymodeVos;
    }

    public void setOrderPaymodeVos(String orderPaymodeVos) {
        this.orderPaymodeVos = orderPaymodeVos;
    }

    public String getUserAssessmentVos() {
        return userAssessmentVos;
    }

    public void setUserAssessmentVos(String userAssessmentVos) {
        this.userAssessmentVos = userAssessmentVos;
    }

    /**
     * A plain String id, null until setOrderPaymodeId runs.
     */
    private String orderPaymodeId;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * order.
     */
    public ArrayList<OrderGoods> getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(ArrayList<OrderGoods> orderGoods) {
        this.orderGoods = orderGoods;
    }
}
