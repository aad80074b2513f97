// Stand-in for the Wilddog realtime store client: only what this app calls.
package com.wilddog.client;

/**
 * A location in the in-process tree (see WilddogSync for the root). Writes go into the tree at
 * once; the listeners that see a change are told on the main thread.
 */
public class SyncReference extends Query {

    SyncReference(String[] path) {
        super(path, null, false, null);
    }

    /**
     * The location at a slash-separated path below this one, e.g. "users/status/merchant_1"
     * (leading and doubled slashes are ignored).
     */
    public SyncReference child(String pathString) {
        String[] more = SyncTree.splitPath(pathString);
        String[] path = new String[mPath.length + more.length];
        System.arraycopy(mPath, 0, path, 0, mPath.length);
        System.arraycopy(more, 0, path, mPath.length, more.length);
        return new SyncReference(path);
    }

    /**
     * A new child location with a unique key that sorts after the keys pushed before it. Nothing
     * is written until setValue.
     */
    public SyncReference push() {
        return child(SyncTree.INSTANCE.nextPushKey());
    }

    /**
     * Replaces the value here: a String, Number or Boolean, a Map or a bean (stored as children),
     * or null (removes it).
     */
    public void setValue(Object value) {
        SyncTree.INSTANCE.write(mPath, value);
    }

    public void removeValue() {
        SyncTree.INSTANCE.write(mPath, null);
    }
}
