package com.brarovan.zajiang.bean;

/**
 * Account returned by login and by the registration check. An id above 0 means the mobile is
 * registered; cityId is kept as text because it is stored straight into preferences.
 */
public class UserBean {

    private long id;
    private String userName;
    private String userRole;
    private String state;
    private String cityId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
