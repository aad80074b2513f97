/*
 * Lists push business types; the routing code compares each constant's name, ignoring case, with
 * an incoming bizType string.
 */
package com.brarovan.zajiang.getui;

/**
 * 个推业务类型
 * 
 *
 */
public enum GeTuiBizType {
    PROXY_PAY_SCAN,
    PROXY_PAY_SUCCESS,

    ORDER,
    SYSTEM,
    ACCOUNT,
    NEW_ORDER
}
