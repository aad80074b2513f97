/*
 * Models the wallet summary answer: a wallet id, the total balance, a phone and one nested wallet
 * row with an amount and a frozen flag. Money is held as BigDecimal throughout, so amounts keep
 * their decimal places exactly; compare them with compareTo, since equals also compares scale.
 */
package com.brarovan.zajiang.bean;

import java.math.BigDecimal;

/**
 * Wallet summary (userDrawCash/json/queryUserWalletInfo). balance is null when the server sends
 * none.
 */
public class WalletInfo {

    private String walletId;
    private BigDecimal balance;
    private String phone;
    /**
     * Null when the answer omits the wallet row, so check it before reading its amount or frozen
     * flag.
     */
    private UserWalletVo userWalletVo;

    public String getWalletId() {
        return walletId;
    }

    public void setWalletId(String walletId) {
        this.walletId = walletId;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public UserWalletVo getUserWalletVo() {
        return userWalletVo;
    }

    public void setUserWalletVo(UserWalletVo userWalletVo) {
        this.userWalletVo = userWalletVo;
    }

    /**
     * Wallet row: isFrozen is 0 for usable, 1 for frozen.
     */
    public static class UserWalletVo {

        private BigDecimal amount;
        /**
         * Primitive int, so a flag missing from the answer reads 0, which is the usable value.
         */
        private int isFrozen;

        public BigDecimal getAmount() {
            return amount;
        }

        public void setAmount(BigDecimal amount) {
            this.amount = amount;
        }

        public int getIsFrozen() {
            return isFrozen;
        }

        public void setIsFrozen(int isFrozen) {
            this.isFrozen = isFrozen;
        }
    }
}
