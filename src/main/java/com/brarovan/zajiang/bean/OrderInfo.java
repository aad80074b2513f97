/*
 * Holds one order's details as a mutable serializable bean: region ids and names, contact,
 * merchant and pickup data, customer and worker ids, dates kept as text, money amounts,
 * coordinates, goods and image lists, and nested merchant and worker objects. Each field is
 * private and is reached only through a plain getter and setter that do no validation or
 * conversion, so what is stored is what is read back. Amounts come as BigDecimal, String or int,
 * and dates stay unparsed strings, so callers do any parsing or arithmetic themselves.
 */
package com.brarovan.zajiang.bean;

import com.brarovan.zajiang.httpapi.bean.QuoteOrder;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Default Java serialization writes every non-transient field, so any non-null OrderGoods,
 * OrderImgVos, WorkerInfo or UserMerchantInfo reached from here must also be serializable, or
 * writeObject throws NotSerializableException.
 */
public class OrderInfo implements Serializable {
    private String provinceId;
    private String provinceName;
    /**
     * A duration in milliseconds held as a primitive long, so it reads 0 until set; nothing in
     * this class counts it down, so the caller must account for elapsed time.
     */
    private long securityLeftMillSeconds;
    private String cityId;
    private String cityName;
    private String districtId;
    private String districtName;
    private String contactName;
    /**
     * receiveBillTime, completedate and finallydodate are raw strings with no format check, so any
     * parsing or comparison happens in the caller.
     */
    private String receiveBillTime;
    private String completedate;
    private String finallydodate;

    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList; the getter
     * returns this same instance, so edits through it change the order.
     */
    private ArrayList<OrderGoods> orderGoods;

    public Double getPickuplongitude() {
        return pickuplongitude;
    }

    public void setPickuplongitude(Double pickuplongitude) {
        this.pickuplongitude = pickuplongitude;
    }

    /**
     * Boxed Double, so it is null until set, and unboxing it into a double while null throws
     * NullPointerException.
     */
    private Double pickuplongitude;

    public String getDirectorPhone() {
        return directorPhone;
    }

    public void setDirectorPhone(String directorPhone) {
        this.directorPhone = directorPhone;
    }

    private String directorPhone;

    public String getUserAssessmentVos() {
        return userAssessmentVos;
    }

    public void setUserAssessmentVos(String userAssessmentVos) {
        this.userAssessmentVos = userAssessmentVos;
    }

    /**
     * Unlike orderImgVos, which is a List, this is a single String, so any structure inside it
     * must be decoded by the caller.
     */
    private String userAssessmentVos;

    /**
     * Primitive, so false until set; it is read through isUseCash() but written through
     * setIsUseCash(), so search for both names when tracing access.
     */
    private boolean isUseCash;

    private String orderKeepon;

    public QuoteOrder.DataBean.UserMerchantInfo getUserMerchantInfo() {
        return userMerchantInfo;
    }

    public void setUserMerchantInfo(QuoteOrder.DataBean.UserMerchantInfo userMerchantInfo) {
        this.userMerchantInfo = userMerchantInfo;
    }

    /**
     * Typed as a class nested in QuoteOrder from the httpapi.bean package, which ties this model
     * to that type.
     */
    private QuoteOrder.DataBean.UserMerchantInfo userMerchantInfo;

    private String serviceType;
    /**
     * state and role are free strings with no enum or range check, so any value supplied is stored
     * as is.
     */
    private String state;
    private String role;

    private String cateName;
    private String createTime;

    private String signCode;
    private String category;
    private String type;
    private String merchantName;
    private String merchantPhone;

    /**
     * These amounts use BigDecimal to avoid binary floating-point rounding; compare them with
     * compareTo, because equals also compares scale, so 2.0 and 2.00 are not equal.
     */
    private BigDecimal workerAmount;
    private BigDecimal amount;
    private BigDecimal initAmount;
    private BigDecimal customAmount;
    private BigDecimal commissionRate;
    private String goodsDescr;
    private String contactphone;
    /**
     * Boxed like the pickup coordinates, so both stay null until set and must be checked before
     * unboxing.
     */
    private Double longitude;
    private Double latitude;
    private String orderPaymodeId;
    private String streetInfo;
    /**
     * Stored as text, not a boolean, so callers compare string values; null until set.
     */
    private String isLock;

    private String proxyname;

    public String getOrderScore() {
        return orderScore;
    }

    public void setOrderScore(String orderScore) {
        this.orderScore = orderScore;
    }

    private String orderScore;
    /**
     * proxyamount and payamount hold amounts as String, unlike the BigDecimal group above, so
     * arithmetic needs a parse such as new BigDecimal(payamount), which throws
     * NumberFormatException on non-numeric text and NullPointerException on null.
     */
    private String proxyamount;
    private String address;
    private String payamount;

    private String remark;
    /**
     * A primitive int reads 0 both when unset and when the count really is zero.
     */
    private int assessmentNums;//评价数量
    private String accountId;
    private String appendAmount;

    public int getAssessmentNums() {
        return assessmentNums;
    }

    public void setAssessmentNums(int assessmentNums) {
        this.assessmentNums = assessmentNums;
    }

    public List<OrderImgVos> getOrderImgVos() {
        return orderImgVos;
    }

    public void setOrderImgVos(List<OrderImgVos> orderImgVos) {
        this.orderImgVos = orderImgVos;
    }

    /**
     * Null until set; the getter returns this same list instance, not a copy.
     */
    private List<OrderImgVos> orderImgVos;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPayamount() {
        return payamount;
    }

    public void setPayamount(String payamount) {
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
     * fixAmount is text while discountAmount and limitAmount are ints, so those two cannot hold
     * fractional values and read 0 until set.
     */
    private String fixAmount;
    private int discountAmount;
    private int limitAmount;



    public String getFixAmount() {
        return fixAmount;
    }

    public void setFixAmount(String fixAmount) {
        this.fixAmount = fixAmount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getLimitAmount() {
        return limitAmount;
    }

    public void setLimitAmount(int limitAmount) {
        this.limitAmount = limitAmount;
    }

    public String getAppendAmount() {
        return appendAmount;
    }

    public void setAppendAmount(String appendAmount) {
        this.appendAmount = appendAmount;
    }

    public String getSeedAmount() {
        return seedAmount;
    }

    public void setSeedAmount(String seedAmount) {
        this.seedAmount = seedAmount;
    }

    /**
     * Another amount kept as String, so it needs the same parsing and null handling as payamount.
     */
    private String seedAmount;



    public WorkerInfo getWorkerInfo() {
        return workerInfo;
    }

    public void setWorkerInfo(WorkerInfo workerInfo) {
        this.workerInfo = workerInfo;
    }

    /**
     * Null until set; callers must check before reading its members.
     */
    private WorkerInfo workerInfo;

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    /**
     * orderAmount is a String, separate from the BigDecimal amount field, and nothing here keeps
     * the two in agreement.
     */
    private String orderAmount;

    public String getOrderKeepon() {
        return orderKeepon;
    }

    public void setOrderKeepon(String orderKeepon) {
        this.orderKeepon = orderKeepon;
    }

    public boolean isUseCash() {
        return isUseCash;
    }

    public void setIsUseCash(boolean useCash) {
        isUseCash = useCash;
    }


    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public ArrayList<OrderGoods> getOrderGoods() {
        return orderGoods;
    }

    public void setOrderGoods(ArrayList<OrderGoods> orderGoods) {
        this.orderGoods = orderGoods;
    }

    public Double getPickupfixlatitude() {
        return pickupfixlatitude;
    }

    public void setPickupfixlatitude(Double pickupfixlatitude) {
        this.pickupfixlatitude = pickupfixlatitude;
    }

    /**
     * Boxed like the other coordinates and null until set; its getter and setter are declared
     * above the field.
     */
    private Double pickupfixlatitude;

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

    /**
     * Primitive longs default to 0, so an unset id, customer or worker cannot be told apart from a
     * real value of 0.
     */
    private long id;
    private long customer;

    private long worker;
    /**
     * Kept as an unparsed string like the other date fields.
     */
    private String plandodate;

    public String getProvinceId() {
        return provinceId;
    }

    public long getSecurityLeftMillSeconds() {
        return securityLeftMillSeconds;
    }

    public void setSecurityLeftMillSeconds(long securityLeftMillSeconds) {
        this.securityLeftMillSeconds = securityLeftMillSeconds;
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

    public String getIsLock() {
        return isLock;
    }

    public void setIsLock(String isLock) {
        this.isLock = isLock;
    }

    public String getProxyname() {
        return proxyname;
    }

    public void setProxyname(String proxyname) {
        this.proxyname = proxyname;
    }

    public String getProxyamount() {
        return proxyamount;
    }

    public void setProxyamount(String proxyamount) {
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

    /**
     * Distinct from pickUpMan below, which differs only in letter case; each has its own storage
     * and accessors, so writing one leaves the other unchanged.
     */
    private String pickupMan;

    public String getPickUpMan() {
        return pickUpMan;
    }

    public void setPickUpMan(String pickUpMan) {
        this.pickUpMan = pickUpMan;
    }

    private String pickUpMan;

    public String getPickupPhone() {
        return pickupPhone;
    }

    public void setPickupPhone(String pickupPhone) {
        this.pickupPhone = pickupPhone;
    }

    private String pickupPhone;

    public BigDecimal getWorkerAmount() {
        return workerAmount;
    }

    public void setWorkerAmount(BigDecimal workerAmount) {
        this.workerAmount = workerAmount;
    }

    public int getProxyDelivery() {
        return proxyDelivery;
    }

    public void setProxyDelivery(int proxyDelivery) {
        this.proxyDelivery = proxyDelivery;
    }

    /**
     * An int with no range check that reads 0 until set.
     */
    private int proxyDelivery;

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    private String pickupAddress;

    public String getGoodsDescr() {
        return goodsDescr;
    }

    public void setGoodsDescr(String goodsDescr) {
        this.goodsDescr = goodsDescr;
    }

    /**
     * Returns the stored BigDecimal itself; BigDecimal is immutable, so a caller cannot change
     * this order's amount through it.
     */
    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getInitAmount() {
        return initAmount;
    }

    public void setInitAmount(BigDecimal initAmount) {
        this.initAmount = initAmount;
    }

    public BigDecimal getCustomAmount() {
        return customAmount;
    }

    public void setCustomAmount(BigDecimal customAmount) {
        this.customAmount = customAmount;
    }

    public BigDecimal getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(BigDecimal commissionRate) {
        this.commissionRate = commissionRate;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getContactphone() {
        return contactphone;
    }

    public void setContactphone(String contactphone) {
        this.contactphone = contactphone;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getStreetInfo() {
        return streetInfo;
    }

    public void setStreetInfo(String streetInfo) {
        this.streetInfo = streetInfo;
    }

    public String getOrderPaymodeId() {
        return orderPaymodeId;
    }

    /**
     * Stores the id as given, with no lookup or validation against any list of payment modes.
     */
    public void setOrderPaymodeId(String orderPaymodeId) {
        this.orderPaymodeId = orderPaymodeId;
    }
}
