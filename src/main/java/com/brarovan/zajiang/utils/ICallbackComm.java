/*
 * Callback contract that hands a single result of type T to its implementer.
 */
package com.brarovan.zajiang.utils;

public interface ICallbackComm<T> {
    void onCallback(T result);
}
