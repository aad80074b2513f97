// Stand-in for the Wilddog realtime store client: only what this app calls.
package com.wilddog.client;

/**
 * Why a listener was cancelled. The in-process store never cancels one, so it makes none.
 */
public class SyncError {

    private final int code;
    private final String message;

    public SyncError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "SyncError{code=" + code + ", message=" + message + "}";
    }
}
