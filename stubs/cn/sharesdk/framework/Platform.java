// Stand-in for the ShareSDK library: only what this app calls.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;

/**
 * A share target. Nothing leaves the machine: share() logs what would be shared (tag "ShareSDK")
 * and then reports, on the main thread, onComplete to the listener for the known platforms
 * (QQ, QZone, Wechat, WechatMoments, WechatFavorite, SinaWeibo) and onError for any other name.
 */
public class Platform {

    public static final int SHARE_WEBPAGE = 4;
    public static final int SHARE_IMAGE = 2;

    private static final int ACTION_SHARE = 9;

    private final String mName;
    private final boolean mKnown;
    private PlatformActionListener mListener;

    protected Platform(String name) {
        this(name, true);
    }

    Platform(String name, boolean known) {
        mName = name;
        mKnown = known;
    }

    public String getName() {
        return mName;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        Log.i("ShareSDK", "share to " + mName + ": " + params);
        final PlatformActionListener listener = mListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mKnown) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                } else {
                    listener.onError(Platform.this, ACTION_SHARE,
                            new IllegalArgumentException("Unknown platform: " + mName));
                }
            }
        });
    }

    /**
     * What to share: texts, links, a picture by URL or by local path, and the kind of share.
     */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String url;
        private String siteUrl;
        private String imageUrl;
        private String imagePath;
        private int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        @Override
        public String toString() {
            return "{shareType=" + shareType + ", title=" + title + ", titleUrl=" + titleUrl + ", text=" + text
                    + ", url=" + url + ", siteUrl=" + siteUrl + ", imageUrl=" + imageUrl
                    + ", imagePath=" + imagePath + "}";
        }
    }
}
