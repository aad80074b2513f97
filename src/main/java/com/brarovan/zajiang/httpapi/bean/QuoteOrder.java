/*
 * Holds the answer about one order open for quotes as fastjson fills it: the inherited SuperBean
 * part holds the status and cause that RespDecoder.verifyData checks, and data holds the order
 * itself. DataBean nests the goods, the pictures, every quote, the accepted quote and the
 * merchant. InQuoteWorkerInfo describes both the list entries and the accepted quote, so both have
 * one shape. Any key the JSON leaves out keeps the Java default: null for objects, texts and
 * lists, and zero for numbers.
 */
package com.brarovan.zajiang.httpapi.bean;

import com.brarovan.zajiang.bean.OrderGoods;
import com.brarovan.zajiang.bean.SuperBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * One order that is open for quotes (orderCallForBids/queryById), under data. OrderQuoteList
 * reuses DataBean for its rows.
 */
public class QuoteOrder extends SuperBean {

    /**
     * Null when the answer carries no data, e.g. a refused one, so read it only after verifyData
     * returns true.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A call for bids. orderId is null until a worker has been chosen and a real order exists.
     * serviceType is the JSON array text of its skills, [{no, cate}]. Times are "yyyy-MM-dd
     * HH:mm:ss" texts.
     */
    public static class DataBean {

        /**
         * A primitive, so a missing key reads as 0 rather than null.
         */
        private long id;
        /**
         * Boxed, unlike id, so an absent order stays null instead of 0; unboxing it to a long
         * while it is null throws NullPointerException.
         */
        private Long orderId;
        private String state;
        /**
         * Kept as text rather than a list, so a reader parses it a second time, e.g. with
         * fastjson's JSON.parseArray.
         */
        private String serviceType;
        private String cityName;
        private String districtName;
        private String clientName;
        private String clientPhone;
        private String clientAddress;
        /**
         * Doubles default to 0.0, so a missing coordinate reads as 0.0 and cannot be told apart
         * from a real zero.
         */
        private double latitude;
        private double longitude;
        /**
         * A separate address with its own coordinate pair; the same 0.0 default holds for it.
         */
        private String pickUpAddress;
        private double pickUpLatitude;
        private double pickUpLongitude;
        private String remark;
        private String createDate;
        private String serviceTime;
        /**
         * End of the quoting time.
         */
        private String cancelEndDate;
        /**
         * Server time when the answer was made, so that countdowns do not depend on the device
         * clock.
         */
        private String currentSystemTime;
        /**
         * Null, not empty, when the key is absent.
         */
        private List<OrderGoods> orderGoods;
        /**
         * Picture URLs; null when the answer lists none.
         */
        private List<String> imgUrlList;
        /**
         * Every quote given so far, one per worker.
         */
        private List<InQuoteWorkerInfo> inQuoteWorkerInfo;
        /**
         * The quote that was accepted; null while the order is still open.
         */
        private InQuoteWorkerInfo inServeWorkerInfo;
        /**
         * The merchant behind the order and the chat room with them; null when there is none.
         */
        private UserMerchantInfo userMerchantInfo;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public Long getOrderId() {
            return orderId;
        }

        public void setOrderId(Long orderId) {
            this.orderId = orderId;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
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

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public String getClientPhone() {
            return clientPhone;
        }

        public void setClientPhone(String clientPhone) {
            this.clientPhone = clientPhone;
        }

        public String getClientAddress() {
            return clientAddress;
        }

        public void setClientAddress(String clientAddress) {
            this.clientAddress = clientAddress;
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

        public String getPickUpAddress() {
            return pickUpAddress;
        }

        public void setPickUpAddress(String pickUpAddress) {
            this.pickUpAddress = pickUpAddress;
        }

        public double getPickUpLatitude() {
            return pickUpLatitude;
        }

        public void setPickUpLatitude(double pickUpLatitude) {
            this.pickUpLatitude = pickUpLatitude;
        }

        public double getPickUpLongitude() {
            return pickUpLongitude;
        }

        public void setPickUpLongitude(double pickUpLongitude) {
            this.pickUpLongitude = pickUpLongitude;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getServiceTime() {
            return serviceTime;
        }

        public void setServiceTime(String serviceTime) {
            this.serviceTime = serviceTime;
        }

        public String getCancelEndDate() {
            return cancelEndDate;
        }

        public void setCancelEndDate(String cancelEndDate) {
            this.cancelEndDate = cancelEndDate;
        }

        /**
         * Subtracting this from cancelEndDate, both parsed with one SimpleDateFormat of the
         * pattern above, gives the quoting time left: an end of 10:30:00 and a server time of
         * 10:00:00 give 1,800,000 ms, which is 30 minutes, whatever the device clock says.
         */
        public String getCurrentSystemTime() {
            return currentSystemTime;
        }

        public void setCurrentSystemTime(String currentSystemTime) {
            this.currentSystemTime = currentSystemTime;
        }

        public List<OrderGoods> getOrderGoods() {
            return orderGoods;
        }

        public void setOrderGoods(List<OrderGoods> orderGoods) {
            this.orderGoods = orderGoods;
        }

        public List<String> getImgUrlList() {
            return imgUrlList;
        }

        public void setImgUrlList(List<String> imgUrlList) {
            this.imgUrlList = imgUrlList;
        }

        /**
         * Callers check for null as well as for empty, since a missing key yields null.
         */
        public List<InQuoteWorkerInfo> getInQuoteWorkerInfo() {
            return inQuoteWorkerInfo;
        }

        public void setInQuoteWorkerInfo(List<InQuoteWorkerInfo> inQuoteWorkerInfo) {
            this.inQuoteWorkerInfo = inQuoteWorkerInfo;
        }

        /**
         * The same type as the entries of getInServeWorkerInfo's sibling list, so the same code
         * can show an accepted quote and an open one.
         */
        public InQuoteWorkerInfo getInServeWorkerInfo() {
            return inServeWorkerInfo;
        }

        public void setInServeWorkerInfo(InQuoteWorkerInfo inServeWorkerInfo) {
            this.inServeWorkerInfo = inServeWorkerInfo;
        }

        public UserMerchantInfo getUserMerchantInfo() {
            return userMerchantInfo;
        }

        public void setUserMerchantInfo(UserMerchantInfo userMerchantInfo) {
            this.userMerchantInfo = userMerchantInfo;
        }

        /**
         * A quote: its id, the quoting worker and the amount.
         */
        public static class InQuoteWorkerInfo {

            /**
             * Id of the quote itself, not of the worker or of the order.
             */
            private long id;
            private int worker;
            /**
             * BigDecimal keeps the amount exactly as the JSON wrote it; compare amounts with
             * compareTo, because equals also counts scale, so 10.0 and 10.00 are not equal under
             * it.
             */
            private BigDecimal quote;

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public int getWorker() {
                return worker;
            }

            public void setWorker(int worker) {
                this.worker = worker;
            }

            public BigDecimal getQuote() {
                return quote;
            }

            public void setQuote(BigDecimal quote) {
                this.quote = quote;
            }
        }

        /**
         * Kept on OrderInfo too, so it is Serializable.
         */
        public static class UserMerchantInfo implements Serializable {

            /**
             * Text fields; a merchant key missing from the JSON leaves its field null.
             */
            private String userMerchantName;
            private String userMerchantHeadUrl;
            /**
             * Room id of the chat with the merchant.
             */
            private String communicationId;

            public String getUserMerchantName() {
                return userMerchantName;
            }

            public void setUserMerchantName(String userMerchantName) {
                this.userMerchantName = userMerchantName;
            }

            public String getUserMerchantHeadUrl() {
                return userMerchantHeadUrl;
            }

            public void setUserMerchantHeadUrl(String userMerchantHeadUrl) {
                this.userMerchantHeadUrl = userMerchantHeadUrl;
            }

            /**
             * Null when the JSON gives no room, so check it before opening a chat.
             */
            public String getCommunicationId() {
                return communicationId;
            }

            public void setCommunicationId(String communicationId) {
                this.communicationId = communicationId;
            }
        }
    }
}
