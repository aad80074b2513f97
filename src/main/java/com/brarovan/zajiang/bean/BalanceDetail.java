/*
 * Holds one row of a balance or gold statement. The server fills it, and this class neither
 * converts nor checks any value.
 */
package com.brarovan.zajiang.bean;

import java.math.BigDecimal;

/**
 * One balance or gold flow entry. loan is "credit" for money in and anything else for money out.
 */
public class BalanceDetail {

    private String type;
    /**
     * Date and time as the server's text, unparsed, so any sorting or formatting is up to the
     * screen.
     */
    private String createDate;
    private String loan;
    /**
     * Exact BigDecimal money value. It is null when absent, and Constants.ZERO is the fallback for
     * a missing amount.
     */
    private BigDecimal amount;
    /**
     * Exact BigDecimal balance value. Like amount, it is null when the server leaves it out.
     */
    private BigDecimal currBalance;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getLoan() {
        return loan;
    }

    public void setLoan(String loan) {
        this.loan = loan;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getCurrBalance() {
        return currBalance;
    }

    public void setCurrBalance(BigDecimal currBalance) {
        this.currBalance = currBalance;
    }
}
