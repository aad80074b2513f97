/*
 * Response model for a conversation query. The top-level data wraps one conversation record
 * together with paging counts. The conversation record and its quote also carry xUtils Table and
 * Column annotations, so the same objects can be stored as rows of the "communication" and
 * "workerQuote" tables. The nested classes implement Serializable so the record tree can go
 * through Java serialization.
 */
package com.brarovan.zajiang.httpapi.bean;

import com.brarovan.zajiang.bean.OrderGoods;
import com.brarovan.zajiang.bean.SuperBean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 *  获取会话信息列表
 */
public class GetChatMsgList extends SuperBean {

    /**
     * A single DataBean rather than a list, unlike ChatList, which holds a list of conversation
     * records.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Holds one communicationVo, not a list, beside currPage, pageSize and total, so the paging
     * numbers sit next to a single record.
     */
    public static class DataBean implements Serializable {

        private CommunicationVoBean communicationVo;
        /**
         * The paging fields are primitive ints, so they stay 0 unless set.
         */
        private int currPage;
        private int pageSize;
        private int total;

        public CommunicationVoBean getCommunicationVo() {
            return communicationVo;
        }

        public void setCommunicationVo(CommunicationVoBean communicationVo) {
            this.communicationVo = communicationVo;
        }

        public int getCurrPage() {
            return currPage;
        }

        public void setCurrPage(int currPage) {
            this.currPage = currPage;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * Only fields annotated with Column become table columns. orderCallForBidsVo,
         * workerHeadId, workerQuoteVo and contentVoList therefore live only in memory and are not
         * restored when a row is read back.
         */
        @Table(name = "communication")
        public static class CommunicationVoBean implements Serializable{

            @Column(name = "callForBidsId")
            private int callForBidsId;
            @Column(name = "merchant")
            private int merchant;
            @Column(name = "workerMaster")
            private String workerMaster;
            @Column(name = "merchantMaster")
            private String merchantMaster;
            /**
             * createTime is kept as a String, so any ordering or date arithmetic requires the
             * caller to parse it.
             */
            @Column(name = "createTime")
            private String createTime;
            @Column(name = "merchantHeadUrl")
            private String merchantHeadUrl;
            private OrderCallForBidsVo orderCallForBidsVo;
            /**
             * state is a free-form String column, and no values are checked or mapped here.
             */
            @Column(name = "state")
            private String state;
            /**
             * worker and merchant are int ids while createBy is a long, so the same kind of id can
             * arrive in different widths.
             */
            @Column(name = "worker")
            private int worker;
            @Column(name = "workerHeadUrl")
            private String workerHeadUrl;
            @Column(name = "workerName")
            private String workerName;
            @Column(name = "merchantName")
            private String merchantName;
            @Column(name = "createBy")
            private long createBy;
            /**
             * roomId is the primary key with autoGen false. Each record must have its roomId set
             * before it is saved, and two records with the same roomId map to the same row.
             */
            @Column(autoGen = false, isId = true,name = "roomId")
            private String roomId;
            private List<Integer> workerHeadId;
            private WorkerQuoteVoBean workerQuoteVo;

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getWorkerName() {
                return workerName;
            }

            public void setWorkerName(String workerName) {
                this.workerName = workerName;
            }

            public String getRoomId() {
                return roomId;
            }

            public void setRoomId(String roomId) {
                this.roomId = roomId;
            }

            public String getMerchantName() {
                return merchantName;
            }

            public void setMerchantName(String merchantName) {
                this.merchantName = merchantName;
            }

            public long getCreateBy() {
                return createBy;
            }

            public void setCreateBy(long createBy) {
                this.createBy = createBy;
            }

            /**
             * This field is declared among the accessors but is an ordinary field. Without a
             * Column annotation, the message list is not stored in the table.
             */
            private List<ChatMsg> contentVoList;

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getWorkerMaster() {
                return workerMaster;
            }

            public void setWorkerMaster(String workerMaster) {
                this.workerMaster = workerMaster;
            }

            public String getMerchantMaster() {
                return merchantMaster;
            }

            public void setMerchantMaster(String merchantMaster) {
                this.merchantMaster = merchantMaster;
            }

            public String getMerchantHeadUrl() {
                return merchantHeadUrl;
            }

            public void setMerchantHeadUrl(String merchantHeadUrl) {
                this.merchantHeadUrl = merchantHeadUrl;
            }

            public OrderCallForBidsVo getOrderCallForBidsVo() {
                return orderCallForBidsVo;
            }

            public void setOrderCallForBidsVo(OrderCallForBidsVo orderCallForBidsVo) {
                this.orderCallForBidsVo = orderCallForBidsVo;
            }

            public List<ChatMsg> getContentVoList() {
                return contentVoList;
            }

            public void setContentVoList(List<ChatMsg> contentVoList) {
                this.contentVoList = contentVoList;
            }

            public int getCallForBidsId() {
                return callForBidsId;
            }

            public void setCallForBidsId(int callForBidsId) {
                this.callForBidsId = callForBidsId;
            }

            public int getMerchant() {
                return merchant;
            }

            public void setMerchant(int merchant) {
                this.merchant = merchant;
            }

            public int getWorker() {
                return worker;
            }

            public void setWorker(int worker) {
                this.worker = worker;
            }

            public String getWorkerHeadUrl() {
                return workerHeadUrl;
            }

            public void setWorkerHeadUrl(String workerHeadUrl) {
                this.workerHeadUrl = workerHeadUrl;
            }

            public WorkerQuoteVoBean getWorkerQuoteVo() {
                return workerQuoteVo;
            }

            public void setWorkerQuoteVo(WorkerQuoteVoBean workerQuoteVo) {
                this.workerQuoteVo = workerQuoteVo;
            }

            public List<Integer> getWorkerHeadId() {
                return workerHeadId;
            }

            public void setWorkerHeadId(List<Integer> workerHeadId) {
                this.workerHeadId = workerHeadId;
            }

            @Table(name = "workerQuote")
            public static class WorkerQuoteVoBean  implements Serializable{
                @Column(name = "quote")
                private BigDecimal quote;

                /**
                 * getQuote never returns null. A missing quote is replaced with BigDecimal.ZERO
                 * and kept in the field. For example, a record built without a quote reports 0,
                 * and from then on the field itself holds zero.
                 */
                public BigDecimal getQuote() {
                    if (quote == null) {
                        quote = BigDecimal.ZERO;
                    }
                    return quote;
                }

                /**
                 * setQuote accepts null, and the next getQuote call turns it back into zero.
                 */
                public void setQuote(BigDecimal quote) {
                    this.quote = quote;
                }
            }

            /**
             * Order summary attached to a conversation, holding the service type string and the
             * goods list. Both stay null until set.
             */
            public static class OrderCallForBidsVo implements Serializable{

                private String serviceType;
                private List<OrderGoods> orderGoods;

                public String getServiceType() {
                    return serviceType;
                }

                public void setServiceType(String serviceType) {
                    this.serviceType = serviceType;
                }

                /**
                 * getOrderGoods can return null, so callers iterating the list must check for null
                 * first.
                 */
                public List<OrderGoods> getOrderGoods() {
                    return orderGoods;
                }

                public void setOrderGoods(List<OrderGoods> orderGoods) {
                    this.orderGoods = orderGoods;
                }
            }
        }
    }
}
