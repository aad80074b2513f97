// Stand-in for the Wilddog realtime store client: only what this app calls.
package com.wilddog.client;

/**
 * Entry point of the in-process realtime store: one tree per process, shared by every reference.
 * The app's side and a test playing the customer's side write into the same tree, e.g.
 * {@code WilddogSync.getInstance().getReference().child("messages").push().setValue(map)}.
 */
public class WilddogSync {

    private static final WilddogSync INSTANCE = new WilddogSync();

    private WilddogSync() {
    }

    public static WilddogSync getInstance() {
        return INSTANCE;
    }

    /** The root of the tree. */
    public SyncReference getReference() {
        return new SyncReference(new String[0]);
    }
}
