/*
 * Response model for an order's progress. data holds one optional record per stage (booking,
 * pick-up, sign-in, running, awaiting confirmation, complete, warranty and cancel), plus the
 * latest normal state and configuration values. Each stage object stays null unless filled, so
 * callers must null-check a stage before reading it. Times are kept as Strings throughout, mostly
 * in a doTime field, and every holder implements Serializable.
 */
package com.brarovan.zajiang.httpapi.bean;

import com.brarovan.zajiang.bean.SuperBean;

import java.io.Serializable;
import java.util.List;

/**
 * Unlike the other response holders in this package, this class declares Serializable directly as
 * well as extending SuperBean.
 */
public class OrderProgress extends SuperBean implements Serializable {

    /**
     * configInfo 配置信息
     * lastNormalState 最新的有效状态记录（非取消、暂停）
     * waitBook 待预约记录
     * waitPickUp 待接单记录
     * cancel 取消记录
     * complete 完工记录
     * running 服务中记录
     * securitydays 质保记录
     * sign 签到记录
     * waitconfirm 待完工确认记录
     */
    private DataBean data;

    /**
     * getData can return null, and every stage lookup goes through it, so a null check here guards
     * all of them.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private SecuritydaysBean securitydays;
        private WaitconfirmBean waitconfirm;
        private WaitPickUpBean waitPickUp;
        private WaitBookBean waitBook;
        private SignBean sign;
        private CompleteBean complete;
        /**
         * Because this record skips cancelled and paused entries, it can still name an earlier
         * state while the cancel stage is also set.
         */
        private LastNormalState lastNormalState;
        private RunningBean running;
        private CancelBean cancel;
        private ConfigInfo configInfo;

        public ConfigInfo getConfigInfo() {
            return configInfo;
        }

        public void setConfigInfo(ConfigInfo configInfo) {
            this.configInfo = configInfo;
        }

        public CancelBean getCancel() {
            return cancel;
        }

        public void setCancel(CancelBean cancel) {
            this.cancel = cancel;
        }

        public RunningBean getRunning() {
            return running;
        }

        public void setRunning(RunningBean running) {
            this.running = running;
        }

        public LastNormalState getLastNormalState() {
            return lastNormalState;
        }

        public void setLastNormalState(LastNormalState lastNormalState) {
            this.lastNormalState = lastNormalState;
        }

        public CompleteBean getComplete() {
            return complete;
        }

        public void setComplete(CompleteBean complete) {
            this.complete = complete;
        }

        public SecuritydaysBean getSecuritydays() {
            return securitydays;
        }

        public void setSecuritydays(SecuritydaysBean securitydays) {
            this.securitydays = securitydays;
        }

        public SignBean getSign() {
            return sign;
        }

        public void setSign(SignBean sign) {
            this.sign = sign;
        }

        public WaitBookBean getWaitBook() {
            return waitBook;
        }
        public WaitPickUpBean getWaitPickUp() {
            return waitPickUp;
        }

        public void setWaitPickUp(WaitPickUpBean waitPickUp) {
            this.waitPickUp = waitPickUp;
        }

        public void setWaitBook(WaitBookBean waitBook) {
            this.waitBook = waitBook;
        }

        public WaitconfirmBean getWaitconfirm() {
            return waitconfirm;
        }

        public void setWaitconfirm(WaitconfirmBean waitconfirm) {
            this.waitconfirm = waitconfirm;
        }
        /**
         * Holds only a state string and its time. State values are not checked or mapped to
         * anything here.
         */
        public static class LastNormalState implements Serializable {
            private String doTime;
            private String state;
            public String getDoTime() {
                return doTime;
            }
            public void setDoTime(String doTime) {
                this.doTime = doTime;
            }
            public String getState() {
                return state;
            }
            public void setState(String state) {
                this.state = state;
            }
        }

        public static class WaitconfirmBean implements Serializable {
            /**
             * Both values are Strings, so working out the time left before auto-confirmation means
             * parsing autoConfirmDate.
             */
            private String doTime;             /*待服务确认*/
            private String autoConfirmDate;     /*待服务确认截止时间*/

            public String getDoTime() {
                return doTime;
            }

            public void setDoTime(String doTime) {
                this.doTime = doTime;
            }

            public String getAutoConfirmDate() {
                return autoConfirmDate;
            }

            public void setAutoConfirmDate(String autoConfirmDate) {
                this.autoConfirmDate = autoConfirmDate;
            }
        }

        public static class WaitPickUpBean implements Serializable {
            private String doTime;
            /**
             * The pick-up address is one plain String with no structured parts.
             */
            private String pickUpAddress;

            public String getDoTime() {
                return doTime;
            }

            public void setDoTime(String doTime) {
                this.doTime = doTime;
            }

            public String getPickUpAddress() {
                return pickUpAddress;
            }

            public void setPickUpAddress(String pickUpAddress) {
                this.pickUpAddress = pickUpAddress;
            }

        }
        /**
         * bookResult appears both on this stage and on each entry of bookRecords. The values are
         * stored independently, and nothing here keeps them in sync.
         */
        public static class WaitBookBean implements Serializable {
            /**
             * This is an int, so an absent result reads as 0, which is indistinguishable from a
             * literal 0 result.
             */
            private int bookResult;
            private String doTime;
            /**
             * The list may be null or empty, so callers iterating the booking records must handle
             * both cases.
             */
            private List<BookRecordsBean> bookRecords;

            public int getBookResult() {
                return bookResult;
            }

            public void setBookResult(int bookResult) {
                this.bookResult = bookResult;
            }

            public String getDoTime() {
                return doTime;
            }

            public void setDoTime(String doTime) {
                this.doTime = doTime;
            }

            public List<BookRecordsBean> getBookRecords() {
                return bookRecords;
            }

            public void setBookRecords(List<BookRecordsBean> bookRecords) {
                this.bookRecords = bookRecords;
            }

            /**
             * All times in a booking record are plain Strings, so no date validation happens when
             * they are set.
             */
            public static class BookRecordsBean implements Serializable {
                private String planDoTime;
                /**
                 * nextBookTime and planDoTime are separate values, and neither is derived from the
                 * other.
                 */
                private String nextBookTime;
                private String changeMobileNote;
                private int bookResult;
                /**
                 * Each record carries its own doTime, separate from the doTime of the enclosing
                 * WaitBookBean.
                 */
                private String doTime;
                private String orderBookDesc;

                public String getPlanDoTime() {
                    return planDoTime;
                }

                public void setPlanDoTime(String planDoTime) {
                    this.planDoTime = planDoTime;
                }

                public String getNextBookTime() {
                    return nextBookTime;
                }

                public void setNextBookTime(String nextBookTime) {
                    this.nextBookTime = nextBookTime;
                }

                public String getChangeMobileNote() {
                    return changeMobileNote;
                }

                public void setChangeMobileNote(String changeMobileNote) {
                    this.changeMobileNote = changeMobileNote;
                }

                public int getBookResult() {
                    return bookResult;
                }

                public void setBookResult(int bookResult) {
                    this.bookResult = bookResult;
                }

                public String getDoTime() {
                    return doTime;
                }

                public void setDoTime(String doTime) {
                    this.doTime = doTime;
                }

                public String getOrderBookDesc() {
                    return orderBookDesc;
                }

                public void setOrderBookDesc(String orderBookDesc) {
                    this.orderBookDesc = orderBookDesc;
                }
            }
        }

        /**
         * The sign, running and complete stages carry only doTime. They have the same shape but
         * are separate classes, so each stage field keeps its own type.
         */
        public static class SignBean implements Serializable {
            private String doTime;

            public String getDoTime() {
                return doTime;
            }

            public void setDoTime(String doTime) {
                this.doTime = doTime;
            }
        }

        public static class RunningBean implements Serializable {
            private String doTime;

            public String getDoTime() {
                return doTime;
            }

            public void setDoTime(String doTime) {
                this.doTime = doTime;
            }
        }

        /**
         * The warranty stage stores endTime and planSecuritydaysEndDate separately as Strings, so
         * a caller must choose which one to show.
         */
        public static class SecuritydaysBean implements Serializable {
            private String beginTime;
            private String endTime;
            private String planSecuritydaysEndDate;

            public String getPlanSecuritydaysEndDate() {
                return planSecuritydaysEndDate;
            }

            public void setPlanSecuritydaysEndDate(String planSecuritydaysEndDate) {
                this.planSecuritydaysEndDate = planSecuritydaysEndDate;
            }

            public String getBeginTime() {
                return beginTime;
            }

            public void setBeginTime(String beginTime) {
                this.beginTime = beginTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }
        }

        /**
         * Adds a reason String beside doTime for the cancel stage.
         */
        public static class CancelBean implements Serializable {
            private String doTime;
            private String reason;

            public String getDoTime() {
                return doTime;
            }

            public void setDoTime(String doTime) {
                this.doTime = doTime;
            }

            public String getReason() {
                return reason;
            }

            public void setReason(String reason) {
                this.reason = reason;
            }
        }

        public static class CompleteBean implements Serializable {
            private String doTime;

            public String getDoTime() {
                return doTime;
            }

            public void setDoTime(String doTime) {
                this.doTime = doTime;
            }

        }
        /**
         * ConfigInfo is an inner, non-static class, so an instance can only be created through a
         * DataBean instance (dataBean.new ConfigInfo()). Every other nested class in this file is
         * static.
         */
        public class ConfigInfo implements Serializable {
            /**
             * The day counts are doubles, so a value such as 1.5 is kept as given, and any
             * rounding to whole days is up to the caller.
             */
            private double orderSecuritydays;
            /**
             * autoConfirmDays sits beside WaitconfirmBean.autoConfirmDate, but neither is derived
             * from the other. For example, setting 3 here leaves autoConfirmDate unchanged.
             */
            private double autoConfirmDays;
            public double getAutoConfirmDays() {
                return autoConfirmDays;
            }
            public void setAutoConfirmDays(double autoConfirmDays) {
                this.autoConfirmDays = autoConfirmDays;
            }
            public double getOrderSecuritydays() {
                return orderSecuritydays;
            }
            public void setOrderSecuritydays(double orderSecuritydays) {
                this.orderSecuritydays = orderSecuritydays;
            }
        }

    }

}
