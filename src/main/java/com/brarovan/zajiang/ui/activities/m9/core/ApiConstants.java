/*
 * Holds the endpoint URLs for the red-packet, sign-in and gold-coin requests. They are assigned
 * once in a static initializer and passed to AppRequest by HbApi, SignApi and ZjApi. The fields
 * are final, so changing an endpoint means editing the initializer.
 */
package com.brarovan.zajiang.ui.activities.m9.core;

public class ApiConstants {

    /**
     * Callers: HbApi uses the share, property, count, user info, prices, open, invited-list and
     * rookie endpoints; SignApi uses the ranking, monthly detail, sign and server time endpoints;
     * ZjApi uses the two gold endpoints.
     */
    public static final String earnRedBagByShare;
    public static final String getRedBagByProperty;
    public static final String getRedBagNum;
    public static final String getUserRedBagInfo;
    public static final String queryUserSignRanklist;
    public static final String queryPricesByPromotionId;
    public static final String exchangeMyZaGold;
    public static final String openRedBag;
    public static final String getUserInvitedList;
    public static final String querySignDetailByMonth;
    public static final String doSign;
    public static final String getSystemCurrentTime;
    public static final String getDefeatOtherRateByZagold;
    public static final String rookieAwards;

    static {
        earnRedBagByShare = "https://api.app.example//redbag/json/earnRedBagByShare";
        getRedBagByProperty = "https://api.app.example//redbag/json/getRedBagByProperty";
        getRedBagNum = "https://api.app.example//redbag/json/getRedBagNum";
        getUserRedBagInfo = "https://api.app.example//redbag/json/getUserRedBagInfo";
        queryUserSignRanklist = "https://api.app.example//usersign/json/queryUserSignRanklist";
        queryPricesByPromotionId = "https://api.app.example//app/redbag/json/queryPricesByPromotionId";
        exchangeMyZaGold = "https://api.app.example//userWallet/json/exchangeMyZaGold";
        openRedBag = "https://api.app.example//app/redbag/json/openRedBag";
        getUserInvitedList = "https://api.app.example//userInfo/json/getUserInvitedList";
        querySignDetailByMonth = "https://api.app.example//usersign/json/querySignDetailByMonth";
        doSign = "https://api.app.example//usersign/json/doSign";
        getSystemCurrentTime = "https://api.app.example//usersign/json/getSystemCurrentTime";
        getDefeatOtherRateByZagold = "https://api.app.example//userDrawCash/json/getDefeatOtherRateByZagold";
        rookieAwards = "https://api.app.example//app/redbag/json/rookieAwards";
    }

}
