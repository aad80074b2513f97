/*
 * Holds a tree of mutable values whose only behaviour is storing and returning them. The outer
 * class extends SuperBean and keeps one DataBean. DataBean keeps scalars, one WorkerInfoBean, one
 * CategoryValuationVoBean, and lists of OrderGoodsBean, OrderPaymodeVosBean and
 * UserAssessmentVosBean. Values go in through the setters, or through whatever fills the private
 * fields directly, and come out through the matching getters unchanged. No getter checks or
 * converts anything, so reference-typed values read as null and numeric values read as zero until
 * something assigns them. No field is static, so calls may come in any order and instances share
 * no state.
 */
package com.brarovan.zajiang.ui.activities.m10.core.bean;

import com.brarovan.zajiang.bean.SuperBean;

import java.util.List;

/**
 * The only state declared here is data, and getData returns null if no payload was ever set.
 * Callers must null-check it before reaching any DataBean field, or the chained call throws
 * NullPointerException.
 */
public class CompleteWorkAndAssessment extends SuperBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Stores the reference as given. Later changes made through that same DataBean object show up
     * through getData, because no copy separates the two.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Flat record of scalars and nested beans. Fields typed Object have no static type: a reader
     * must test them with instanceof and then cast, and a mismatched cast throws
     * ClassCastException. Primitive fields cannot hold null, so an absent value and a real zero
     * look the same here.
     */
    public static class DataBean {

        /**
         * Amount fields in this bean are binary doubles. For example, 0.1 + 0.2 evaluates to
         * 0.30000000000000004, so exact equality checks and summed totals depend on how rounding
         * is done where they are used.
         */
        private double amount;
        /**
         * State is held as text. Comparisons need equals rather than ==, because == tests object
         * identity, and two equal strings built at different times can be different objects.
         */
        private String state;
        /**
         * Plain int with no mapping in this class. Zero is both the unset default and a possible
         * real value, so this field alone cannot tell the two apart.
         */
        private int proxyDelivery;
        private String contactName;
        /**
         * Typed Object, whereas payamount and several other amounts are double. Reading it as a
         * number needs an instanceof Number check first; a Number can then be read with
         * doubleValue(), and a null stays null.
         */
        private Object proxyamount;
        private String contactphone;
        private String signCode;
        private String address;
        /**
         * Coordinates are stored as text. Numeric use needs Double.parseDouble, which throws
         * NumberFormatException on non-numeric text and NullPointerException on null, so both
         * cases need handling before parsing.
         */
        private String latitude;
        /**
         * Region ids such as cityId, districtId and provinceId are int here. WorkerInfoBean keeps
         * districtId and provinceId as Object, so comparing them across the two beans needs a
         * conversion first.
         */
        private int cityId;
        private String longitude;
        private String merchantName;
        private String category;
        private int districtId;
        private Object pickupMan;
        /**
         * Time values in this bean are either String or Object, never a date type. Any ordering or
         * arithmetic on them first needs parsing in a format that this class does not fix.
         */
        private String createTime;
        private Object remark;
        private int worker;
        private double workerAmount;
        private String districtName;
        /**
         * The setter accepts any double, including negative values, infinity and NaN, because no
         * range or scale is enforced here. NaN also compares unequal to itself, so == checks
         * against it fail.
         */
        private double commissionRate;
        private Object pickupPhone;
        private String role;
        private Object seedAmount;
        private double initAmount;
        private String directorPhone;
        private Object eshopOrderRemark;
        private Object realCustomerMerchant;
        private Object orderScore;
        private double fixAmount;
        private String receiveBillTime;
        /**
         * Several ids in DataBean, such as accountId, partnerId and eshopOrderId, are Object while
         * id and customer are int. Code that moves values between these two kinds must convert
         * them and handle null.
         */
        private Object accountId;
        private Object backCashAmount;
        /**
         * finallydodate and plandodate are Strings, but completedate is Object. Reading the three
         * together therefore needs one path for text and one for an untyped value.
         */
        private String finallydodate;
        private Object completedate;
        private Object pickupAddress;
        private String plandodate;
        private Object eshopCustomerId;
        private String merchantPhone;
        private Object partnerId;
        private Object payTypes;
        private String directorName;
        private Object eshopOrderId;
        private String type;
        private String cityName;
        private int provinceId;
        private String provinceName;
        private Object realCustomer;
        private double payamount;
        /**
         * Stored as an int, not a boolean. No check limits it to 0 or 1, so any int reaches
         * callers, and how a nonzero value is treated rests on the code that reads it.
         */
        private int isLock;
        private Object appendAmount;
        /**
         * This count is stored apart from userAssessmentVos. Nothing in this class keeps it equal
         * to that list's size, so the two can disagree after either one is set.
         */
        private int assessmentNums;
        private double limitAmount;
        private String cateName;
        private String streetInfo;
        private Object goodsDescr;
        private double discountAmount;
        /**
         * An int of milliseconds tops out at 2147483647, roughly 24.8 days. Converting to seconds
         * with integer division drops the remainder: 90500 / 1000 gives 90, not 90.5.
         */
        private int securityLeftMillSeconds;
        /**
         * Primary number as an int. The default 0 cannot be told apart from a real id of 0 when
         * nothing was assigned.
         */
        private int id;
        private int customer;
        private Object customAmount;
        private Object orderPaymodeId;
        /**
         * Nested bean that stays null when absent. A chained call such as
         * getWorkerInfo().getMobile() throws NullPointerException unless the result is checked
         * first.
         */
        private WorkerInfoBean workerInfo;
        private String goodsNamesWithCategoryName;
        private Object orderCancelTime;
        private Object orderAmount;
        /**
         * Null when absent, like workerInfo. Its amount fields are int, unlike DataBean's double
         * amounts, so copying one to the other widens or truncates the value.
         */
        private CategoryValuationVoBean categoryValuationVo;
        private Object proxyname;
        /**
         * Kept as the exact list reference that was set. Any add or remove made through another
         * holder of that list shows up here, and the field is null, not an empty list, when never
         * set.
         */
        private List<OrderGoodsBean> orderGoods;
        /**
         * Wildcard element type: elements read as Object, and the compiler rejects add with any
         * argument but null. Filling this list therefore needs a typed reference to the same list
         * object.
         */
        private List<?> orderLogs;
        /**
         * Same wildcard typing as orderLogs. Element types are unknown at compile time, so each
         * element needs an instanceof check before any cast.
         */
        private List<?> orderImgVos;
        private List<UserAssessmentVosBean> userAssessmentVos;
        private List<OrderPaymodeVosBean> orderPaymodeVos;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public int getProxyDelivery() {
            return proxyDelivery;
        }

        public void setProxyDelivery(int proxyDelivery) {
            this.proxyDelivery = proxyDelivery;
        }

        public String getContactName() {
            return contactName;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public Object getProxyamount() {
            return proxyamount;
        }

        public void setProxyamount(Object proxyamount) {
            this.proxyamount = proxyamount;
        }

        public String getContactphone() {
            return contactphone;
        }

        public void setContactphone(String contactphone) {
            this.contactphone = contactphone;
        }

        public String getSignCode() {
            return signCode;
        }

        public void setSignCode(String signCode) {
            this.signCode = signCode;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getMerchantName() {
            return merchantName;
        }

        public void setMerchantName(String merchantName) {
            this.merchantName = merchantName;
        }

        public String getCategory() {
            return category;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public int getDistrictId() {
            return districtId;
        }

        public void setDistrictId(int districtId) {
            this.districtId = districtId;
        }

        public Object getPickupMan() {
            return pickupMan;
        }

        public void setPickupMan(Object pickupMan) {
            this.pickupMan = pickupMan;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public Object getRemark() {
            return remark;
        }

        public void setRemark(Object remark) {
            this.remark = remark;
        }

        public int getWorker() {
            return worker;
        }

        public void setWorker(int worker) {
            this.worker = worker;
        }

        public double getWorkerAmount() {
            return workerAmount;
        }

        public void setWorkerAmount(double workerAmount) {
            this.workerAmount = workerAmount;
        }

        public String getDistrictName() {
            return districtName;
        }

        public void setDistrictName(String districtName) {
            this.districtName = districtName;
        }

        public double getCommissionRate() {
            return commissionRate;
        }

        public void setCommissionRate(double commissionRate) {
            this.commissionRate = commissionRate;
        }

        public Object getPickupPhone() {
            return pickupPhone;
        }

        public void setPickupPhone(Object pickupPhone) {
            this.pickupPhone = pickupPhone;
        }

        public String getRole() {
            return role;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public Object getSeedAmount() {
            return seedAmount;
        }

        public void setSeedAmount(Object seedAmount) {
            this.seedAmount = seedAmount;
        }

        public double getInitAmount() {
            return initAmount;
        }

        public void setInitAmount(double initAmount) {
            this.initAmount = initAmount;
        }

        public String getDirectorPhone() {
            return directorPhone;
        }

        public void setDirectorPhone(String directorPhone) {
            this.directorPhone = directorPhone;
        }

        public Object getEshopOrderRemark() {
            return eshopOrderRemark;
        }

        public void setEshopOrderRemark(Object eshopOrderRemark) {
            this.eshopOrderRemark = eshopOrderRemark;
        }

        public Object getRealCustomerMerchant() {
            return realCustomerMerchant;
        }

        public void setRealCustomerMerchant(Object realCustomerMerchant) {
            this.realCustomerMerchant = realCustomerMerchant;
        }

        public Object getOrderScore() {
            return orderScore;
        }

        public void setOrderScore(Object orderScore) {
            this.orderScore = orderScore;
        }

        public double getFixAmount() {
            return fixAmount;
        }

        public void setFixAmount(double fixAmount) {
            this.fixAmount = fixAmount;
        }

        public String getReceiveBillTime() {
            return receiveBillTime;
        }

        public void setReceiveBillTime(String receiveBillTime) {
            this.receiveBillTime = receiveBillTime;
        }

        public Object getAccountId() {
            return accountId;
        }

        public void setAccountId(Object accountId) {
            this.accountId = accountId;
        }

        public Object getBackCashAmount() {
            return backCashAmount;
        }

        public void setBackCashAmount(Object backCashAmount) {
            this.backCashAmount = backCashAmount;
        }

        public String getFinallydodate() {
            return finallydodate;
        }

        public void setFinallydodate(String finallydodate) {
            this.finallydodate = finallydodate;
        }

        public Object getCompletedate() {
            return completedate;
        }

        public void setCompletedate(Object completedate) {
            this.completedate = completedate;
        }

        public Object getPickupAddress() {
            return pickupAddress;
        }

        public void setPickupAddress(Object pickupAddress) {
            this.pickupAddress = pickupAddress;
        }

        public String getPlandodate() {
            return plandodate;
        }

        public void setPlandodate(String plandodate) {
            this.plandodate = plandodate;
        }

        public Object getEshopCustomerId() {
            return eshopCustomerId;
        }

        public void setEshopCustomerId(Object eshopCustomerId) {
            this.eshopCustomerId = eshopCustomerId;
        }

        public String getMerchantPhone() {
            return merchantPhone;
        }

        public void setMerchantPhone(String merchantPhone) {
            this.merchantPhone = merchantPhone;
        }

        public Object getPartnerId() {
            return partnerId;
        }

        public void setPartnerId(Object partnerId) {
            this.partnerId = partnerId;
        }

        public Object getPayTypes() {
            return payTypes;
        }

        public void setPayTypes(Object payTypes) {
            this.payTypes = payTypes;
        }

        public String getDirectorName() {
            return directorName;
        }

        public void setDirectorName(String directorName) {
            this.directorName = directorName;
        }

        public Object getEshopOrderId() {
            return eshopOrderId;
        }

        public void setEshopOrderId(Object eshopOrderId) {
            this.eshopOrderId = eshopOrderId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCityName() {
            return cityName;
        }

        public void setCityName(String cityName) {
            this.cityName = cityName;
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

        public Object getRealCustomer() {
            return realCustomer;
        }

        public void setRealCustomer(Object realCustomer) {
            this.realCustomer = realCustomer;
        }

        public double getPayamount() {
            return payamount;
        }

        public void setPayamount(double payamount) {
            this.payamount = payamount;
        }

        public int getIsLock() {
            return isLock;
        }

        public void setIsLock(int isLock) {
            this.isLock = isLock;
        }

        public Object getAppendAmount() {
            return appendAmount;
        }

        public void setAppendAmount(Object appendAmount) {
            this.appendAmount = appendAmount;
        }

        public int getAssessmentNums() {
            return assessmentNums;
        }

        public void setAssessmentNums(int assessmentNums) {
            this.assessmentNums = assessmentNums;
        }

        public double getLimitAmount() {
            return limitAmount;
        }

        public void setLimitAmount(double limitAmount) {
            this.limitAmount = limitAmount;
        }

        public String getCateName() {
            return cateName;
        }

        public void setCateName(String cateName) {
            this.cateName = cateName;
        }

        public String getStreetInfo() {
            return streetInfo;
        }

        public void setStreetInfo(String streetInfo) {
            this.streetInfo = streetInfo;
        }

        public Object getGoodsDescr() {
            return goodsDescr;
        }

        public void setGoodsDescr(Object goodsDescr) {
            this.goodsDescr = goodsDescr;
        }

        public double getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(double discountAmount) {
            this.discountAmount = discountAmount;
        }

        public int getSecurityLeftMillSeconds() {
            return securityLeftMillSeconds;
        }

        public void setSecurityLeftMillSeconds(int securityLeftMillSeconds) {
            this.securityLeftMillSeconds = securityLeftMillSeconds;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCustomer() {
            return customer;
        }

        public void setCustomer(int customer) {
            this.customer = customer;
        }

        public Object getCustomAmount() {
            return customAmount;
        }

        public void setCustomAmount(Object customAmount) {
            this.customAmount = customAmount;
        }

        public Object getOrderPaymodeId() {
            return orderPaymodeId;
        }

        public void setOrderPaymodeId(Object orderPaymodeId) {
            this.orderPaymodeId = orderPaymodeId;
        }

        public WorkerInfoBean getWorkerInfo() {
            return workerInfo;
        }

        public void setWorkerInfo(WorkerInfoBean workerInfo) {
            this.workerInfo = workerInfo;
        }

        public String getGoodsNamesWithCategoryName() {
            return goodsNamesWithCategoryName;
        }

        public void setGoodsNamesWithCategoryName(String goodsNamesWithCategoryName) {
            this.goodsNamesWithCategoryName = goodsNamesWithCategoryName;
        }

        public Object getOrderCancelTime() {
            return orderCancelTime;
        }

        public void setOrderCancelTime(Object orderCancelTime) {
            this.orderCancelTime = orderCancelTime;
        }

        public Object getOrderAmount() {
            return orderAmount;
        }

        public void setOrderAmount(Object orderAmount) {
            this.orderAmount = orderAmount;
        }

        public CategoryValuationVoBean getCategoryValuationVo() {
            return categoryValuationVo;
        }

        public void setCategoryValuationVo(CategoryValuationVoBean categoryValuationVo) {
            this.categoryValuationVo = categoryValuationVo;
        }

        public Object getProxyname() {
            return proxyname;
        }

        public void setProxyname(Object proxyname) {
            this.proxyname = proxyname;
        }

        /**
         * Returns the live field, not a copy. With fail-fast lists such as ArrayList, changing the
         * list while iterating it outside the iterator throws ConcurrentModificationException.
         */
        public List<OrderGoodsBean> getOrderGoods() {
            return orderGoods;
        }

        public void setOrderGoods(List<OrderGoodsBean> orderGoods) {
            this.orderGoods = orderGoods;
        }

        public List<?> getOrderLogs() {
            return orderLogs;
        }

        public void setOrderLogs(List<?> orderLogs) {
            this.orderLogs = orderLogs;
        }

        public List<?> getOrderImgVos() {
            return orderImgVos;
        }

        public void setOrderImgVos(List<?> orderImgVos) {
            this.orderImgVos = orderImgVos;
        }

        public List<UserAssessmentVosBean> getUserAssessmentVos() {
            return userAssessmentVos;
        }

        /**
         * Replacing this list leaves assessmentNums unchanged. Each has to be set on its own to
         * stay in step.
         */
        public void setUserAssessmentVos(List<UserAssessmentVosBean> userAssessmentVos) {
            this.userAssessmentVos = userAssessmentVos;
        }

        public List<OrderPaymodeVosBean> getOrderPaymodeVos() {
            return orderPaymodeVos;
        }

        /**
         * The list is stored as given, and a null argument is accepted. Readers of
         * getOrderPaymodeVos must therefore handle null as well as an empty list.
         */
        public void setOrderPaymodeVos(List<OrderPaymodeVosBean> orderPaymodeVos) {
            this.orderPaymodeVos = orderPaymodeVos;
        }

        /**
         * Nested record of a worker's values, reached through getWorkerInfo of an enclosing
         * DataBean. As a static nested class it holds no link back to that DataBean, so one
         * instance can be set on several DataBeans and changes through it show up in all of them.
         */
        public static class WorkerInfoBean {

            private Object sex;
            private String managescope;
            /**
             * Double with no range check. Negative values and fractional parts pass through
             * unchanged, with the same binary rounding as the amounts in DataBean.
             */
            private double earnings;
            private Object jdtalk;
            private Object licensesno;
            private String serviceWord;
            private String birthday;
            private Object invitedUserMobile;
            private String serviceDistrictName;
            private String loginName;
            private Object email;
            private Object alitalk;
            /**
             * Plain int counter. Java int arithmetic wraps on overflow, so adding 1 to 2147483647
             * yields -2147483648 with no exception.
             */
            private int zaGold;
            private int billNums;
            private Object merchantName;
            /**
             * districtName, provinceName and similar name fields are Object here but String in
             * DataBean. Displaying them needs String.valueOf or a cast, and String.valueOf turns
             * null into the text "null".
             */
            private Object districtName;
            private Object serviceCityName;
            private Object districtId;
            private String address;
            private String paypasswd;
            private Object provinceId;
            private int workerExp;
            private Object serviceCityId;
            private Object beginTime;
            private String director;
            private String inviteCode;
            private String cityName;
            private Object qq;
            /**
             * levelValue, level and starLevel are two ints and one String. Nothing in this class
             * derives one from another, so each must be set and read separately.
             */
            private int levelValue;
            private int level;
            private String starLevel;
            private String idCardNo;
            private Object sourcePlatform;
            private Object partnerId;
            private int unDoneOrder;
            private Object serviceDistrictId;
            private Object urserRoles;
            private int cityId;
            private String headUrl;
            private String regTime;
            private Object provinceName;
            /**
             * Held as an int, so a fractional proportion cannot be stored. No range is checked, so
             * values below zero or above any limit are kept as given.
             */
            private int goodCommentProportion;
            /**
             * Typed Object, whereas DataBean carries a typed list of UserAssessmentVosBean. Code
             * must not assume this field holds the same element type, and must check before
             * casting.
             */
            private Object userAssessments;
            private String trafficTypeName;
            private Object managescopeName;
            private Object contactphone;
            private Object licensesname;
            /**
             * Several ids are packed into one String, next to a single serviceDistrictId typed
             * Object. Splitting the text into ids needs a separator that this class does not
             * define.
             */
            private String serviceDistrictIds;
            private int headId;
            private String mqKey;
            private String password;
            private String trueName;
            private Object licenseAddress;
            private String mobile;
            /**
             * Int counter with the same default-zero rule as the other primitives. A count of 0
             * and a missing value read the same.
             */
            private int reassignOrderNum;
            private Object endTime;
            private String trafficType;
            private String workno;
            private String userRole;
            private Object careerCate;
            private String careercateName;
            /**
             * Worker id as an int, separate from DataBean.worker, which is also an int. No code
             * here checks that the two match.
             */
            private int id;
            private String state;
            private String userName;
            private String workCate;
            private String workCateName;

            public Object getSex() {
                return sex;
            }

            public void setSex(Object sex) {
                this.sex = sex;
            }

            public String getManagescope() {
                return managescope;
            }

            public void setManagescope(String managescope) {
                this.managescope = managescope;
            }

            public double getEarnings() {
                return earnings;
            }

            public void setEarnings(double earnings) {
                this.earnings = earnings;
            }

            public Object getJdtalk() {
                return jdtalk;
            }

            public void setJdtalk(Object jdtalk) {
                this.jdtalk = jdtalk;
            }

            public Object getLicensesno() {
                return licensesno;
            }

            public void setLicensesno(Object licensesno) {
                this.licensesno = licensesno;
            }

            public String getServiceWord() {
                return serviceWord;
            }

            public void setServiceWord(String serviceWord) {
                this.serviceWord = serviceWord;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public Object getInvitedUserMobile() {
                return invitedUserMobile;
            }

            public void setInvitedUserMobile(Object invitedUserMobile) {
                this.invitedUserMobile = invitedUserMobile;
            }

            public String getServiceDistrictName() {
                return serviceDistrictName;
            }

            public void setServiceDistrictName(String serviceDistrictName) {
                this.serviceDistrictName = serviceDistrictName;
            }

            public String getLoginName() {
                return loginName;
            }

            public void setLoginName(String loginName) {
                this.loginName = loginName;
            }

            public Object getEmail() {
                return email;
            }

            public void setEmail(Object email) {
                this.email = email;
            }

            public Object getAlitalk() {
                return alitalk;
            }

            public void setAlitalk(Object alitalk) {
                this.alitalk = alitalk;
            }

            public int getZaGold() {
                return zaGold;
            }

            public void setZaGold(int zaGold) {
                this.zaGold = zaGold;
            }

            public int getBillNums() {
                return billNums;
            }

            public void setBillNums(int billNums) {
                this.billNums = billNums;
            }

            public Object getMerchantName() {
                return merchantName;
            }

            public void setMerchantName(Object merchantName) {
                this.merchantName = merchantName;
            }

            public Object getDistrictName() {
                return districtName;
            }

            public void setDistrictName(Object districtName) {
                this.districtName = districtName;
            }

            public Object getServiceCityName() {
                return serviceCityName;
            }

            public void setServiceCityName(Object serviceCityName) {
                this.serviceCityName = serviceCityName;
            }

            public Object getDistrictId() {
                return districtId;
            }

            public void setDistrictId(Object districtId) {
                this.districtId = districtId;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getPaypasswd() {
                return paypasswd;
            }

            public void setPaypasswd(String paypasswd) {
                this.paypasswd = paypasswd;
            }

            public Object getProvinceId() {
                return provinceId;
            }

            public void setProvinceId(Object provinceId) {
                this.provinceId = provinceId;
            }

            public int getWorkerExp() {
                return workerExp;
            }

            public void setWorkerExp(int workerExp) {
                this.workerExp = workerExp;
            }

            public Object getServiceCityId() {
                return serviceCityId;
            }

            public void setServiceCityId(Object serviceCityId) {
                this.serviceCityId = serviceCityId;
            }

            public Object getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(Object beginTime) {
                this.beginTime = beginTime;
            }

            public String getDirector() {
                return director;
            }

            public void setDirector(String director) {
                this.director = director;
            }

            public String getInviteCode() {
                return inviteCode;
            }

            public void setInviteCode(String inviteCode) {
                this.inviteCode = inviteCode;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public Object getQq() {
                return qq;
            }

            public void setQq(Object qq) {
                this.qq = qq;
            }

            public int getLevelValue() {
                return levelValue;
            }

            public void setLevelValue(int levelValue) {
                this.levelValue = levelValue;
            }

            public int getLevel() {
                return level;
            }

            public void setLevel(int level) {
                this.level = level;
            }

            public String getStarLevel() {
                return starLevel;
            }

            public void setStarLevel(String starLevel) {
                this.starLevel = starLevel;
            }

            public String getIdCardNo() {
                return idCardNo;
            }

            public void setIdCardNo(String idCardNo) {
                this.idCardNo = idCardNo;
            }

            public Object getSourcePlatform() {
                return sourcePlatform;
            }

            public void setSourcePlatform(Object sourcePlatform) {
                this.sourcePlatform = sourcePlatform;
            }

            public Object getPartnerId() {
                return partnerId;
            }

            public void setPartnerId(Object partnerId) {
                this.partnerId = partnerId;
            }

            public int getUnDoneOrder() {
                return unDoneOrder;
            }

            public void setUnDoneOrder(int unDoneOrder) {
                this.unDoneOrder = unDoneOrder;
            }

            public Object getServiceDistrictId() {
                return serviceDistrictId;
            }

            public void setServiceDistrictId(Object serviceDistrictId) {
                this.serviceDistrictId = serviceDistrictId;
            }

            public Object getUrserRoles() {
                return urserRoles;
            }

            public void setUrserRoles(Object urserRoles) {
                this.urserRoles = urserRoles;
            }

            public int getCityId() {
                return cityId;
            }

            public void setCityId(int cityId) {
                this.cityId = cityId;
            }

            public String getHeadUrl() {
                return headUrl;
            }

            public void setHeadUrl(String headUrl) {
                this.headUrl = headUrl;
            }

            public String getRegTime() {
                return regTime;
            }

            public void setRegTime(String regTime) {
                this.regTime = regTime;
            }

            public Object getProvinceName() {
                return provinceName;
            }

            public void setProvinceName(Object provinceName) {
                this.provinceName = provinceName;
            }

            public int getGoodCommentProportion() {
                return goodCommentProportion;
            }

            public void setGoodCommentProportion(int goodCommentProportion) {
                this.goodCommentProportion = goodCommentProportion;
            }

            public Object getUserAssessments() {
                return userAssessments;
            }

            public void setUserAssessments(Object userAssessments) {
                this.userAssessments = userAssessments;
            }

            public String getTrafficTypeName() {
                return trafficTypeName;
            }

            public void setTrafficTypeName(String trafficTypeName) {
                this.trafficTypeName = trafficTypeName;
            }

            public Object getManagescopeName() {
                return managescopeName;
            }

            public void setManagescopeName(Object managescopeName) {
                this.managescopeName = managescopeName;
            }

            public Object getContactphone() {
                return contactphone;
            }

            public void setContactphone(Object contactphone) {
                this.contactphone = contactphone;
            }

            public Object getLicensesname() {
                return licensesname;
            }

            public void setLicensesname(Object licensesname) {
                this.licensesname = licensesname;
            }

            public String getServiceDistrictIds() {
                return serviceDistrictIds;
            }

            public void setServiceDistrictIds(String serviceDistrictIds) {
                this.serviceDistrictIds = serviceDistrictIds;
            }

            public int getHeadId() {
                return headId;
            }

            public void setHeadId(int headId) {
                this.headId = headId;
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

            public String getTrueName() {
                return trueName;
            }

            public void setTrueName(String trueName) {
                this.trueName = trueName;
            }

            public Object getLicenseAddress() {
                return licenseAddress;
            }

            public void setLicenseAddress(Object licenseAddress) {
                this.licenseAddress = licenseAddress;
            }

            public String getMobile() {
                return mobile;
            }

            public void setMobile(String mobile) {
                this.mobile = mobile;
            }

            public int getReassignOrderNum() {
                return reassignOrderNum;
            }

            public void setReassignOrderNum(int reassignOrderNum) {
                this.reassignOrderNum = reassignOrderNum;
            }

            public Object getEndTime() {
                return endTime;
            }

            public void setEndTime(Object endTime) {
                this.endTime = endTime;
            }

            public String getTrafficType() {
                return trafficType;
            }

            public void setTrafficType(String trafficType) {
                this.trafficType = trafficType;
            }

            public String getWorkno() {
                return workno;
            }

            public void setWorkno(String workno) {
                this.workno = workno;
            }

            public String getUserRole() {
                return userRole;
            }

            public void setUserRole(String userRole) {
                this.userRole = userRole;
            }

            public Object getCareerCate() {
                return careerCate;
            }

            public void setCareerCate(Object careerCate) {
                this.careerCate = careerCate;
            }

            public String getCareercateName() {
                return careercateName;
            }

            public void setCareercateName(String careercateName) {
                this.careercateName = careercateName;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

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

        /**
         * amount and appendAmount are ints, so only whole values fit. DataBean has a double amount
         * and an Object appendAmount, so the same names carry three different types across these
         * beans.
         */
        public static class CategoryValuationVoBean {

            private int amount;
            private int appendAmount;
            /**
             * Int id with no link kept to DataBean's category String. A match between them, if
             * any, has to be checked by the reader.
             */
            private int categoryId;
            private int id;
            private String role;
            private String type;

            public int getAmount() {
                return amount;
            }

            public void setAmount(int amount) {
                this.amount = amount;
            }

            public int getAppendAmount() {
                return appendAmount;
            }

            public void setAppendAmount(int appendAmount) {
                this.appendAmount = appendAmount;
            }

            public int getCategoryId() {
                return categoryId;
            }

            public void setCategoryId(int categoryId) {
                this.categoryId = categoryId;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getRole() {
                return role;
            }

            public void setRole(String role) {
                this.role = role;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * nums and price are independent doubles stored as given. Fractional quantities such as
         * 2.5 are kept, and no derived total is stored in this class.
         */
        public static class OrderGoodsBean {

            private int id;
            private double nums;
            private double price;
            /**
             * orderId is Object here, int in UserAssessmentVosBean, and DataBean's own id is int.
             * Joining these records needs a conversion, plus a null check on this field.
             */
            private Object orderId;
            /**
             * goodsId is text while id is an int. Comparing goods across records must use equals
             * on the String, since == tests object identity.
             */
            private String goodsId;
            private Object remark;
            private String goodsName;
            private String unit;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public double getNums() {
                return nums;
            }

            public void setNums(double nums) {
                this.nums = nums;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public Object getOrderId() {
                return orderId;
            }

            public void setOrderId(Object orderId) {
                this.orderId = orderId;
            }

            public String getGoodsId() {
                return goodsId;
            }

            public void setGoodsId(String goodsId) {
                this.goodsId = goodsId;
            }

            public Object getRemark() {
                return remark;
            }

            public void setRemark(Object remark) {
                this.remark = remark;
            }

            public String getGoodsName() {
                return goodsName;
            }

            public void setGoodsName(String goodsName) {
                this.goodsName = goodsName;
            }

            public String getUnit() {
                return unit;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }
        }

        /**
         * Records held in DataBean.orderPaymodeVos. Each record's paymodeid is an int, while
         * DataBean.orderPaymodeId is Object, so relating the two needs a conversion and a null
         * check.
         */
        public static class OrderPaymodeVosBean {

            private int id;
            private Object modifyId;
            private Object orderid;
            /**
             * Double amount stored as given. Summing several records' paidamount values adds their
             * binary rounding errors together, so totals can differ slightly from decimal
             * arithmetic.
             */
            private double paidamount;
            private Object paymodeName;
            private int paymodeid;
            /**
             * paytype and state are Strings with no fixed set of values in this class. Comparisons
             * need equals and a null check, since the fields are null until set.
             */
            private String paytype;
            private String state;
            private Object transactionId;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Object getModifyId() {
                return modifyId;
            }

            public void setModifyId(Object modifyId) {
                this.modifyId = modifyId;
            }

            public Object getOrderid() {
                return orderid;
            }

            public void setOrderid(Object orderid) {
                this.orderid = orderid;
            }

            public double getPaidamount() {
                return paidamount;
            }

            public void setPaidamount(double paidamount) {
                this.paidamount = paidamount;
            }

            public Object getPaymodeName() {
                return paymodeName;
            }

            public void setPaymodeName(Object paymodeName) {
                this.paymodeName = paymodeName;
            }

            public int getPaymodeid() {
                return paymodeid;
            }

            public void setPaymodeid(int paymodeid) {
                this.paymodeid = paymodeid;
            }

            public String getPaytype() {
                return paytype;
            }

            public void setPaytype(String paytype) {
                this.paytype = paytype;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public Object getTransactionId() {
                return transactionId;
            }

            public void setTransactionId(Object transactionId) {
                this.transactionId = transactionId;
            }
        }

        /**
         * Records held in DataBean.userAssessmentVos. Their count is kept separately in
         * DataBean.assessmentNums, with nothing here keeping the two equal.
         */
        public static class UserAssessmentVosBean {

            private String content;
            private String createBy;
            private String createDate;
            private int id;
            /**
             * imgIds, levelTags, tagArr and tags are all typed Object. Each needs an instanceof
             * check before being treated as a list, array or text.
             */
            private Object imgIds;
            private Object levelTags;
            /**
             * orderId is an int here but Object in OrderGoodsBean and OrderPaymodeVosBean.
             * Matching records across these beans needs a conversion first.
             */
            private int orderId;
            private Object tagArr;
            private Object tags;
            private String type;
            private int userId;
            private String userName;
            /**
             * Any int is accepted, with no range check. A reader that expects a bounded scale has
             * to clamp or reject values itself.
             */
            private int value;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateBy() {
                return createBy;
            }

            public void setCreateBy(String createBy) {
                this.createBy = createBy;
            }

            public String getCreateDate() {
                return createDate;
            }

            public void setCreateDate(String createDate) {
                this.createDate = createDate;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public Object getImgIds() {
                return imgIds;
            }

            public void setImgIds(Object imgIds) {
                this.imgIds = imgIds;
            }

            public Object getLevelTags() {
                return levelTags;
            }

            public void setLevelTags(Object levelTags) {
                this.levelTags = levelTags;
            }

            public int getOrderId() {
                return orderId;
            }

            public void setOrderId(int orderId) {
                this.orderId = orderId;
            }

            public Object getTagArr() {
                return tagArr;
            }

            public void setTagArr(Object tagArr) {
                this.tagArr = tagArr;
            }

            public Object getTags() {
                return tags;
            }

            public void setTags(Object tags) {
                this.tags = tags;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public int getUserId() {
                return userId;
            }

            public void setUserId(int userId) {
                this.userId = userId;
            }

            public String getUserName() {
                return userName;
            }

            public void setUserName(String userName) {
                this.userName = userName;
            }

            public int getValue() {
                return value;
            }

            public void setValue(int value) {
                this.value = value;
            }
        }
    }
}
