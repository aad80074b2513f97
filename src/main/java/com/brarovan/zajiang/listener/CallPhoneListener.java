/*
 * Single-method callback that hands an implementer a phone number string.
 */
package com.brarovan.zajiang.listener;

public interface CallPhoneListener {
    void callPhoneCallback(String phoneNumber);
}
