// Stand-in for the ShareSDK library: only what this app calls.
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * Called after a platform is picked in the share dialog and before the share runs, to change
 * what is shared to that platform.
 */
public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
