// Stand-in for the ShareSDK library: only what this app calls.
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Told how an action on a platform (here: a share) ended.
 */
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
