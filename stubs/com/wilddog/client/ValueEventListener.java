// Stand-in for the Wilddog realtime store client: only what this app calls.
package com.wilddog.client;

/**
 * Told, on the main thread, the value at a location (or query) when it is first attached and
 * every time that value changes.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(SyncError syncError);
}
