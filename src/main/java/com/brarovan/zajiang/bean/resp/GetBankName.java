/*
 * Holds a card number and a name as the responseData payload of a SuperBean subclass, read and
 * replaced through one getter and setter pair.
 */
package com.brarovan.zajiang.bean.resp;

import com.brarovan.zajiang.bean.SuperBean;

public class GetBankName extends SuperBean {

    private BankNameClass responseData;

    public BankNameClass getResponseData() {
        return responseData;
    }

    public void setResponseData(BankNameClass responseData) {
        this.responseData = responseData;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing GetBankName instance,
     * unlike the static nested beans in the other files.
     */
    public class BankNameClass {

        private String bankCardNumber;
        private String name;

        public String getBankCardNumber() {
            return bankCardNumber;
        }

        public void setBankCardNumber(String bankCardNumber) {
            this.bankCardNumber = bankCardNumber;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
