package com.brarovan.zajiang.http;

/**
 * An owner for callbacks that belong to no screen: an XCallback made with one is delivered
 * whatever happens to the screen that sent the request (e.g. the device unbinding on logout,
 * which must still go out while the screen closes).
 */
public class XCanceller {
}
