// Stand-in for the ShareSDK library: only what this app calls.
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

/**
 * The 微信收藏 share target.
 */
public class WechatFavorite extends Platform {

    public static final String NAME = "WechatFavorite";

    public WechatFavorite() {
        super(NAME);
    }
}
