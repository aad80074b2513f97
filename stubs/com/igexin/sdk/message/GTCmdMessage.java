// Stand-in for the GeTui push SDK: only what this app calls.
package com.igexin.sdk.message;

/**
 * The result of a command sent to the push service (base of the specific results).
 */
public class GTCmdMessage {

    private final String appid;
    private final String clientId;
    private final int action;

    public GTCmdMessage(String appid, String clientId, int action) {
        this.appid = appid;
        this.clientId = clientId;
        this.action = action;
    }

    public String getAppid() {
        return appid;
    }

    public String getClientId() {
        return clientId;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{appid=" + appid + ", clientId=" + clientId + ", action=" + action + "}";
    }
}
