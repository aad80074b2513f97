// Stand-in for the Wilddog realtime store client: only what this app calls.
package com.wilddog.client;

import java.util.Arrays;

/**
 * A location, optionally narrowed to the children whose value at a child path equals a given
 * value (orderByChild(path).equalTo(value)); the children come ordered by that value, then by key.
 */
public class Query {

    final String[] mPath;
    final String mOrderByChild;
    final boolean mHasEqualTo;
    final Object mEqualTo;

    Query(String[] path, String orderByChild, boolean hasEqualTo, Object equalTo) {
        mPath = path;
        mOrderByChild = orderByChild;
        mHasEqualTo = hasEqualTo;
        mEqualTo = equalTo;
    }

    public Query orderByChild(String path) {
        return new Query(mPath, path, false, null);
    }

    /**
     * Only children whose value at the orderByChild path is this string (a number or a
     * boolean stored there does not match).
     */
    public Query equalTo(String value) {
        return new Query(mPath, mOrderByChild, true, value);
    }

    /**
     * The listener gets the current value now (posted to the main thread) and again after every
     * write that changes it, until removed.
     */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        SyncTree.INSTANCE.addListener(this, listener, false);
        return listener;
    }

    /** The listener gets the current value once, posted to the main thread. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        SyncTree.INSTANCE.addListener(this, listener, true);
    }

    /** Stops the listener added to this same location and query. */
    public void removeEventListener(ValueEventListener listener) {
        SyncTree.INSTANCE.removeListener(this, listener);
    }

    String getKeyOrNull() {
        return mPath.length == 0 ? null : mPath[mPath.length - 1];
    }

    boolean sameAs(Query other) {
        return Arrays.equals(mPath, other.mPath)
                && (mOrderByChild == null ? other.mOrderByChild == null : mOrderByChild.equals(other.mOrderByChild))
                && mHasEqualTo == other.mHasEqualTo
                && (mEqualTo == null ? other.mEqualTo == null : mEqualTo.equals(other.mEqualTo));
    }
}
