// Stand-in for the GeTui push SDK: only what this app calls.
package com.igexin.sdk.message;

/**
 * Result of setting tags: the request's serial number and a result code ("0" = done).
 */
public class SetTagCmdMessage extends GTCmdMessage {

    private static final int ACTION = 10009;

    private final String sn;
    private final String code;

    public SetTagCmdMessage(String appid, String clientId, String sn, String code) {
        super(appid, clientId, ACTION);
        this.sn = sn;
        this.code = code;
    }

    public String getSn() {
        return sn;
    }

    public String getCode() {
        return code;
    }
}
