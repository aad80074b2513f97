/*
 * Builds and launches social shares through ShareSDK for invite links, profile cards, articles and
 * images. The dialog-based methods fill a fresh OnekeyShare, add a copy-link entry that writes to
 * the clipboard, and register a content-customize callback that rewrites parameters for the
 * platform the user picks. They report back through MobShareCallback, but each fires it at a
 * different moment. The direct methods skip the dialog: they fill a Platform.ShareParams, map a
 * short key such as "wx" or "qq" to a platform with QZone as the fallback, and call share at once.
 * No state is kept between calls.
 */
package com.brarovan.zajiang.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.umeng.analytics.MobclickAgent;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.Statistics;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.m9.core.HbApi;
import com.brarovan.zajiang.ui.activities.m9.resp.EarnRedBagByShareData;

import java.util.HashMap;

public class MobUtils {

    /**
     * Single hook for the dialog-based shares; which event triggers it depends on the method that
     * takes it.
     */
    public interface MobShareCallback{

        void onShareSuccess();
    }

    /**
     * The activity must be a BaseActivity, because the invite code is read by casting it; any
     * other Activity throws ClassCastException. The reward request and the dialog start together,
     * and the caller's callback is driven by the request, not by the user's choice in the dialog.
     */
    public final static void openShare(final Activity activity, int type, final String page, final MobShareCallback callback){
        // Asks the server for the share reward before the dialog opens; the raw response is
        // decoded in prepare and checked in onSuccess.
        HbApi.earnRedBagByShare(activity, new XCallback<String, EarnRedBagByShareData>(activity) {
            @Override
            public EarnRedBagByShareData prepare(String s) {
                return RespDecoder.getRespResult(s, EarnRedBagByShareData.class);
            }

            @Override
            public void onSuccess(EarnRedBagByShareData s) {
                if(RespDecoder.verifyData(activity, s)){

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged; the share dialog still opens because it does not
                // depend on this request.
                Log.e("tag", "earnRedBagByShare onError", ex);
            }

            @Override
            public void onFinished() {
                // Fires when the reward request finishes, so callers hear onShareSuccess whatever
                // the user does in the dialog; a null callback is skipped.
                if(callback != null){
                    callback.onShareSuccess();
                }
            }
        });

        // A new OnekeyShare per call keeps settings from one share out of the next.
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle("你的好友喊你领红包了");
        // The base link carries an empty stateCode. With invite code AB12 the query reads
        // inviteCode=AB12&stateCode= with nothing after it, and the customize callback below fills
        // the last part per platform.
        oks.setSiteUrl(String.format("http://m.shareapp.example/forApp/zzmaster/masterInvite?inviteCode=%s&stateCode=%s", ((BaseActivity)activity).getInviteCode(), ""));
        oks.setTitleUrl(String.format("http://m.shareapp.example/forApp/zzmaster/masterInvite?inviteCode=%s&stateCode=%s", ((BaseActivity)activity).getInviteCode(), ""));
        oks.setText("安装师傅都在用它，一款专门为安装师傅打造的APP");
        oks.setUrl(String.format("http://m.shareapp.example/forApp/zzmaster/masterInvite?inviteCode=%s&stateCode=%s", ((BaseActivity)activity).getInviteCode(), ""));
        oks.setSite(activity.getString(R.string.app_name));

        oks.setImageUrl("http://files.shareapp.example/hb_share_icon.png");

        // 将自定义的操作添加到ShareView中
        oks.setCustomerLogo(BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ssdk_oks_chaining),
                "复制链接", new View.OnClickListener() {
                    public void onClick(View v) {
                        // Copy-link puts the base link on the clipboard, so its stateCode stays
                        // empty and no analytics event is logged for it.
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("Shared to RC",String.format("http://m.shareapp.example/forApp/zzmaster/masterInvite?inviteCode=%s&stateCode=%s", ((BaseActivity)activity).getInviteCode(), "")));
                        ShowToast.showTost(activity, "链接已复制");
                    }
                });
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Stays empty for any platform not listed, which leaves the parameters as set
                // above and sends an empty toPlatform in the event.
                String ptStr = "";
                // Each branch swaps in a platform tag: QQ and QZone take the link as title URL,
                // the WeChat variants as URL, and Weibo in the text body. Example: QQ gets
                // stateCode=qqFriend.
                if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                    ptStr = "qqFriend";
                    paramsToShare.setTitleUrl(String.format("http://m.shareapp.example/forApp/zzmaster/masterInvite?inviteCode=%s&stateCode=%s", ((BaseActivity)activity).getInviteCode(), ptStr));
                } else if (platform.getName().equalsIgnoreCase(QZone.NAME)) {
                    ptStr = "qqZone";
                    paramsToShare.setTitleUrl(String.format("http://m.shareapp.example/forApp/zzmaster/masterInvite?inviteCode=%s&stateCode=%s", ((BaseActivity)activity).getInviteCode(), ptStr));
                } else if (platform.getName().equalsIgnoreCase(Wechat.NAME)) {
                    ptStr = "wechatFriend";
                    paramsToShare.setUrl(String.format("http://m.shareapp.example/forApp/zzmaster/masterInvite?inviteCode=%s&stateCode=%s", ((BaseActivity)activity).getInviteCode(), ptStr));
                } else if (platform.getName().equalsIgnoreCase(WechatFavorite.NAME)) {
                    // WechatFavorite and WechatMoments both use wechatCircle, so the link alone
                    // does not tell them apart.
                    ptStr = "wechatCircle";
                    paramsToShare.setUrl(String.format("http://m.shareapp.example/forApp/zzmaster/masterInvite?inviteCode=%s&stateCode=%s", ((BaseActivity)activity).getInviteCode(), ptStr));
                } else if (platform.getName().equalsIgnoreCase(WechatMoments.NAME)) {
                    ptStr = "wechatCircle";
                    paramsToShare.setUrl(String.format("http://m.shareapp.example/forApp/zzmaster/masterInvite?inviteCode=%s&stateCode=%s", ((BaseActivity)activity).getInviteCode(), ptStr));
                } else if (platform.getName().equalsIgnoreCase(SinaWeibo.NAME)) {
                    ptStr = "weibo";
                    // Weibo gets the tagged link first, then a newline and tab, then the invite
                    // title.
                    paramsToShare.setText(String.format("http://m.shareapp.example/forApp/zzmaster/masterInvite?inviteCode=%s&stateCode=%s", ((BaseActivity)activity).getInviteCode(), ptStr) + "\n\t你的好友喊你领红包了");
                }

                // Logs an Umeng event each time a platform is picked, before the share is sent;
                // the keys must stay as they are to match existing event data.
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("platfrom","android");
                map.put("page",page);
                map.put("toPlatform",ptStr);
                MobclickAgent.onEvent(activity, "invite_share_button", map );
            }
        });

        // The dialog's own outcome is ignored; callers learn only through the reward request
        // above.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });

        // 启动分享GUI
        oks.show(activity);
    }

    /**
     * Opens the dialog with only a local image path, no title, link or callback, so the outcome is
     * not reported.
     */
    public static void openSignShare(final Activity activity, String path){
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setImagePath(path);
        oks.show(activity);
    }


    public static void openSign4View(final Activity activity, View view){
    }


    /**
     * Shares a profile card link built from uid; url is the card image and falls back to a default
     * avatar when null or empty. The callback fires only when a platform reports completion.
     */
    public final static void openMasterCardShare(final Activity activity, final long uid, final String uname, String url, final MobShareCallback callback){
        // uid is formatted with %s, so 42 gives uid=42; the type parameter is fixed.
        final String sharePath = String.format("http://m.shareapp.example/forApp/zzmaster/masterCard?uid=%s&type=%s", uid, "brower");

        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setTitle(uname + "的名片");
        oks.setSiteUrl(sharePath);
        oks.setTitleUrl(sharePath);
        oks.setText("一个不错的家居安装平台~收藏名片，随时找我安装！");
        oks.setUrl(sharePath);
        oks.setSite(activity.getString(R.string.app_name));

        if(TextUtils.isEmpty(url)){
            oks.setImageUrl("http://dev.shareapp.example/images/masterCard/master_header_avatar.jpg");
        }else{
            oks.setImageUrl(url);
        }

        // 将自定义的操作添加到ShareView中
        oks.setCustomerLogo(BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ssdk_oks_chaining),
                "复制链接", new View.OnClickListener() {
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the same sharePath that the platforms receive.
                        cm.setPrimaryClip(ClipData.newPlainText("Shared to RC",sharePath));
                        ShowToast.showTost(activity, "链接已复制");
                    }
                });
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Only the Weibo branch changes parameters; the other platforms keep the values
                // set above.
                if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                } else if (platform.getName().equalsIgnoreCase(QZone.NAME)) {
                } else if (platform.getName().equalsIgnoreCase(Wechat.NAME)) {
                } else if (platform.getName().equalsIgnoreCase(WechatFavorite.NAME)) {
                } else if (platform.getName().equalsIgnoreCase(WechatMoments.NAME)) {
                } else if (platform.getName().equalsIgnoreCase(SinaWeibo.NAME)) {
                    // Rebuilds the same link as sharePath and appends the card intro after a
                    // newline and tab.
                    paramsToShare.setText(String.format("http://m.shareapp.example/forApp/zzmaster/masterCard?uid=%s&type=%s", uid, "brower") + "\n\t一个不错的家居安装平台~收藏名片，随时找我安装！");
                }
            }
        });

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Success reaches the caller only here; errors and cancels are silent.
                if(callback != null){
                    callback.onShareSuccess();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(Platform platform, int i) {
            }
        });

        // 启动分享GUI
        oks.show(activity);
    }

    /**
     * Shares an article with caller-supplied link, title, text and image, tagging statistics with
     * newsId. One event is logged when the dialog opens and one more for each pick or copy.
     */
    public final static void openHomeArticleShare(final Activity activity, final String url, final int newsId, String img, final String title, final String text, final MobShareCallback callback){
        Statistics.appEventNewsShare(activity, newsId);

        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setSiteUrl(url);
        oks.setTitleUrl(url);
        oks.setUrl(url);
        oks.setSite(activity.getString(R.string.app_name));
        oks.setTitle(title);
        oks.setText(text);
        oks.setImageUrl(img);

        oks.setCustomerLogo(BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.ssdk_oks_chaining),
                "复制链接", new View.OnClickListener() {
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                        cm.setPrimaryClip(ClipData.newPlainText("Shared to RC",url));
                        ShowToast.showTost(activity, "链接已复制");
                        // Copying counts under funcId Other, the same id used for unlisted
                        // platforms.
                        Statistics.appEventNewsShareFunction(activity, newsId, "Other");
                    }
                });
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // Default for platforms not matched below. For example WechatFavorite maps to
                // WechatTimeLine and WechatMoments to wechatCircle.
                String funcId = "Other";
                if (platform.getName().equalsIgnoreCase(QQ.NAME)) {
                    funcId = "QQSession";
                }else if (platform.getName().equalsIgnoreCase(QZone.NAME)) {
                    funcId = "QQZone";
                } else if (platform.getName().equalsIgnoreCase(Wechat.NAME)) {
                    funcId = "WechatSession";
                } else if (platform.getName().equalsIgnoreCase(WechatFavorite.NAME)) {
                    funcId = "WechatTimeLine";
                } else if (platform.getName().equalsIgnoreCase(WechatMoments.NAME)) {
                    funcId = "wechatCircle";
                } else if (platform.getName().equalsIgnoreCase(SinaWeibo.NAME)) {
                    funcId = "SinaWeibo";
                    // Weibo text becomes link, title and text joined by newline and tab; url u,
                    // title T and text x give u, then T, then x on following lines.
                    paramsToShare.setText(url + "\n\t" + title + "\n\t" + text);
                }
                Statistics.appEventNewsShareFunction(activity, newsId, funcId);
            }
        });

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only completion reaches the caller; errors and cancels are just logged.
                if(callback != null){
                    callback.onShareSuccess();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LogUtil.i("onError");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                Log.i("tag", "onCancel");
            }
        });

        // 启动分享GUI
        oks.show(activity);
    }




    /**
     * One method per outcome the platform reports for a direct image share.
     */
    public interface AdShareListener{
        void adShareSuccess();
        void adShareFailed();
        void adShareCancel();
    }

    /**
     * 编辑广告分享方式
     * @param shareType
     * @param path
     */
    public static void openAdvocacyShare(String shareType, String path, final AdShareListener listener){
        // Shares a local image with no dialog. shareType is matched case-insensitively against wx,
        // wxfriend, qq, qzone and sina; any other value, null included, stays on QZone.
        cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
        sp.setImagePath(path);
        cn.sharesdk.framework.Platform plat = ShareSDK.getPlatform(QZone.NAME);
        sp.setShareType(Platform.SHARE_IMAGE);
        if ("wx".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(Wechat.NAME);
        } else if ("wxfriend".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(WechatMoments.NAME);
        } else if ("qq".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(QQ.NAME);
        } else if ("qzone".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(QZone.NAME);
        }else if ("sina".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        }
        // The listener goes on the platform before share is called; a null listener is allowed and
        // every outcome is then dropped.
        plat.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if(listener != null){
                    listener.adShareSuccess();
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if(listener != null){
                    listener.adShareFailed();
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if(listener != null){
                    listener.adShareCancel();
                }
            }
        });
        plat.share(sp);//执行图文分享
    }

    /**
     * Shares a webpage with no dialog and no result listener, setting one url as url, site url and
     * title url. Keys are wx, wfriend, qq, qzone and sina; others stay on QZone.
     */
    public static void zaDingLinkShare(String shareType, String title, String text, String url, String img){
        cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
        sp.setText(text);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setUrl(url);
        sp.setSiteUrl(url);
        sp.setTitleUrl(url);
        sp.setImageUrl(img);
        cn.sharesdk.framework.Platform plat = ShareSDK.getPlatform(QZone.NAME);
        if ("wx".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(Wechat.NAME);
        } else if ("wfriend".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(WechatMoments.NAME);
        } else if ("qq".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(QQ.NAME);
        } else if ("qzone".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(QZone.NAME);
        }else if ("sina".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(SinaWeibo.NAME);
            // For Weibo the url is appended to the text after a newline.
            sp.setText(text + "\n" + url);
        }
        plat.share(sp);//执行图文分享
    }

    /**
     * 编辑广告分享方式
     * @param shareType
     * @param path
     */
    public static void zaDingQrcodeShare(String shareType, String path){
        // Shares a local image with no dialog and no listener, using the same keys as the link
        // share above.
        cn.sharesdk.framework.Platform.ShareParams sp = new cn.sharesdk.framework.Platform.ShareParams();
        cn.sharesdk.framework.Platform plat  = ShareSDK.getPlatform(QZone.NAME);
        sp.setShareType(Platform.SHARE_IMAGE);
        sp.setImagePath(path);
        if ("wx".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(Wechat.NAME);
        } else if ("wfriend".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(WechatMoments.NAME);
        } else if ("qq".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(QQ.NAME);
        } else if ("qzone".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(QZone.NAME);
        }else if ("sina".equalsIgnoreCase(shareType)) {
            plat = ShareSDK.getPlatform(SinaWeibo.NAME);
        }
        plat.share(sp);//执行图文分享
    }

}
