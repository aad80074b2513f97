/*
 * Holds four order tallies as plain ints with getters and setters: cancelled, completed,
 * reassigned and waiting to complete. RecordinfoBeen wraps it as its payload.
 */
package com.brarovan.zajiang.bean.resp;

public class RecordInfo {

    /**
     * Each count defaults to 0, so a key missing from the response cannot be told apart from a
     * real zero.
     */
    private int cancelNum;
    private int completeNum;
    private int reassignNum;
    private int waitCompleteNum;

    public int getCancelNum() {
        return cancelNum;
    }

    public void setCancelNum(int cancelNum) {
        this.cancelNum = cancelNum;
    }

    public int getCompleteNum() {
        return completeNum;
    }

    public void setCompleteNum(int completeNum) {
        this.completeNum = completeNum;
    }

    public int getReassignNum() {
        return reassignNum;
    }

    public void setReassignNum(int reassignNum) {
        this.reassignNum = reassignNum;
    }

    public int getWaitCompleteNum() {
        return waitCompleteNum;
    }

    public void setWaitCompleteNum(int waitCompleteNum) {
        this.waitCompleteNum = waitCompleteNum;
    }
}
