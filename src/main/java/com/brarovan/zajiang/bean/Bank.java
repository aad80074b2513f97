package com.brarovan.zajiang.bean;

/**
 * A bank card of the user. inputPass is not sent by the server: it carries the pay password typed
 * in BankPassDialog to the request that follows.
 */
public class Bank {

    private long id;
    private String bankname;
    /**
     * Card number.
     */
    private String no;
    /**
     * Account holder.
     */
    private String name;
    private String cityName;
    private String inputPass;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getInputPass() {
        return inputPass;
    }

    public void setInputPass(String inputPass) {
        this.inputPass = inputPass;
    }
}
