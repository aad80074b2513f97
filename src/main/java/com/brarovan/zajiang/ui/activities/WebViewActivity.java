/*
 * Hosts a ProgressWebView whose start page and title-bar button behaviour are chosen by the _type
 * extra. Pages talk back by navigating to, or requesting, addresses that contain zz_action
 * markers; marsterCardActoin turns these into native work such as sharing, calling, opening
 * profile screens and switching tvBtn1. Slow work runs on worker threads or in callbacks, and
 * Handlers created on the main thread carry each result back to the views (QR bitmap, rendered
 * image, exam score). Exam result pages are read through evaluateJavascript, unescaped, parsed
 * with Jsoup and submitted. Advocacy shares render a second, hidden WebView to an image.
 * workerInfo, mExamId, kProgressHUD and the share flags are fields shared across these
 * asynchronous paths.
 */
package com.brarovan.zajiang.ui.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.WorkerInfo;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.Statistics;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.CommonService;
import com.brarovan.zajiang.httpapi.HttpBaseService;
import com.brarovan.zajiang.httpapi.bean.AdRedPacket;
import com.brarovan.zajiang.ui.activities.d201703.core.DialogService;
import com.brarovan.zajiang.ui.activities.d201703.core.ExamResultBean;
import com.brarovan.zajiang.ui.activities.d201703.core.HttpCore;
import com.brarovan.zajiang.ui.activities.m10.core.M10Api;
import com.brarovan.zajiang.ui.activities.m10.core.bean.GetAuditUserNum;
import com.brarovan.zajiang.ui.view.ProgressWebView;
import com.brarovan.zajiang.ui.view.dialog.DialogComm;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.utils.BitmapUtils;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.MobUtils;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.StatusBarCompat;
import com.brarovan.zajiang.utils.ZxingUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.xutils.x;

/**
 * webview页面
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener{

    public static final String KEY_TYPE = "_type";// 页面加载内容的类型，根据类型确定页面标题，是否显示分享按钮
    public static final String KEY_TITLE = "_title";// 页面标题
    public static final String KEY_URL = "_url";// 页面加载的链接
    public static final String KEY_NEWSID = "_news_id";// 首页文章ID，统计资讯用
    public static final String KEY_IMGPATH = "_img_path";
    public static final String KEY_TEXT = "_text";
    public static final int TYPE_PROTOCOL = 1;// 在线加盟协议
    public static final int TYPE_HONE = 2;// 资讯
    public static final int TYPE_HB = 3; // 邀请送豪礼
    public static final int TYPE_SF_RULE = 4; //师傅规则
    public static final int TYPE_MASTER_CARD = 5; //师傅名片
    public static final int TYPE_DIVIDE = 6;
    public static final int TYPE_DIVIDE_INTO = 7;
    public static final int TYPE_ZADAO_STUDY_LIST = 8;
    public static final int TYPE_ZADAO_EXAM = 9;
    public static final int TYPE_ZADAO_ASSESS_LIST = 10;
    public static final int TYPE_ADVOCACY = 11;
    public static final int TYPE_ADVOCACY_USER = 12;
    public static final int TYPE_ZADIAN = 13;
    /**
     * These markers are matched with indexOf anywhere in a navigation URL or request path, so
     * surrounding scheme, host or slashes do not matter; for MASTER_CARD_CALL the phone number is
     * all text after the '='.
     */
    public static final String MASTER_CARD_SHARE = "zz_action:share_masterCard";
    public static final String MASTER_CARD_PERFECT = "zz_action:perfect_masterCard";
    public static final String MASTER_CARD_USERINFO = "zz_action:userinfo_masterCard";
    public static final String MASTER_CARD_CALL = "zz_action:callPhone=";


    /**
     * Read once in onCreate and defaults to TYPE_PROTOCOL when the extra is absent; initData, the
     * page-finished handler, onClick and shareNotCallback all branch on it.
     */
    private int type;

    private ProgressWebView webView;
    private WebSettings webSettings;
    private TextView tvBtn1;
    private TextView tvTitle;
    private View titleBar;
    private KProgressHUD kProgressHUD;

    private String baseCacheDirPath;
    private String masterCardUrl = null;
    /**
     * Filled asynchronously by xCallback after reqUserData; until that reply arrives it is null,
     * and the perfect-card action and the card share then do nothing visible.
     */
    private WorkerInfo workerInfo;
    /**
     * Text after the show_store_prebtn marker, loaded into the main WebView when tvBtn1 is tapped
     * while in preview mode.
     */
    private String preStoreUrl;

    /**
     * Kept between callPhone and the permission grant, because the grant callback carries only the
     * request code, not the number.
     */
    private String mCallPhone;

    /**
     * 展示_预览店铺
     */
    public static int WHAT_ZD_NULL = 0;
    public static int WHAT_ZD_YL = 1;
    public static int WHAT_ZD_FX = 2;
    /**
     * Last mode handled by tvBtn1Handler; onClick reads it to choose between loading preStoreUrl
     * and calling the page's shareShow().
     */
    private int zdWhat;
    /**
     * Any what other than WHAT_ZD_YL or WHAT_ZD_FX, including WHAT_ZD_NULL, hides the button;
     * zdWhat is updated first so onClick always matches what is shown.
     */
    private Handler tvBtn1Handler  = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            zdWhat = msg.what;
            if (msg.what == WHAT_ZD_YL) {
                tvBtn1.setText("预览店铺");
                tvBtn1.setVisibility(View.VISIBLE);
            } else if (msg.what == WHAT_ZD_FX) {
                tvBtn1.setText("分享");
                tvBtn1.setVisibility(View.VISIBLE);
            } else {
                tvBtn1.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 查看月考
     */
    private String mExamId;

    /**
     * Receives the QR bitmap from generateQrCodeBitmap's worker thread. what 0 fills the personal
     * card, anything else the shop card. That card layout is then passed to BitmapUtils with a
     * size of 540x960, and its reply goes to zadingHandler.
     */
    private Handler generateQrCodeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                zdQrcode.setImageBitmap((Bitmap) msg.obj);
                BitmapUtils.saveBitmap2FileByView(WebViewActivity.this, zadingHandler, zdShareView, 540, 960);
            } else {
                zdShopQrcode.setImageBitmap((Bitmap) msg.obj);
                BitmapUtils.saveBitmap2FileByView(WebViewActivity.this, zadingHandler, zdShopShareView, 540, 960);
            }
        }
    };

    /**
     * Reply handler for reqUserData. The decoded profile is always stored in workerInfo, but the
     * app-wide auth code and location change only when the id is non-zero.
     */
    private XCallback<String, WorkerInfo> xCallback = new XCallback<String, WorkerInfo>(this) {
        @Override
        public WorkerInfo prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, WorkerInfo.class);
        }

        @Override
        public void onSuccess(WorkerInfo result) {
            workerInfo = result;
            if (result.getId()  != 0) {
                AndroidApplication.setUserAuthCode(result.getAccountstate(), result.getState());
                // Both coordinates must be present because LatLng takes primitive doubles, and
                // unboxing a null would throw.
                if (result.getLatitude() != null && result.getLongitude() != null) {
                    AndroidApplication.mLatLng = new LatLng(result.getLatitude(), result.getLongitude());
                }
            }
        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_PROTOCOL);
        baseCacheDirPath = getFilesDir().getAbsolutePath();

        // initView must run before initData, which writes to tvTitle, tvBtn1, titleBar and
        // webView. Any exception is only printed, so a failure leaves the screen partly set up
        // instead of closing it.
        try {
            ShareSDK.initSDK(this);
            initView();
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initView() {

        // tv_cancel closes the screen at once, while tv_back below first walks back through web
        // history.
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleBar = findViewById(R.id.title_bar);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webViewBack();
            }
        });

        tvTitle = (TextView) findViewById(R.id.tv_title);

        tvBtn1 = (TextView) findViewById(R.id.tv_btn1);
        tvBtn1.setOnClickListener(this);
        webView = (ProgressWebView) findViewById(R.id.web_view);
        webSettings = webView.getSettings();

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
            }


            @Override
            public void onPageFinished(WebView webView, final String url) {
                super.onPageFinished(webView, url);
                if (type == TYPE_MASTER_CARD || type == TYPE_DIVIDE || type == TYPE_DIVIDE_INTO) {
                    Pattern p = Pattern.compile("\\S+forApp/zzmaster/masterCard\\?uid=\\S+type=app\\S+");
                    Pattern p1 = Pattern.compile("\\S+forApp/zzmaster/masterCard\\?type=app\\S+uid=\\S+");
                    if (p.matcher(url).matches() || p1.matcher(url).matches()) {
                        tvBtn1.setText("名片作用");
                        // setCompoundDrawables draws nothing unless the drawable already has
                        // bounds, so they are set from its intrinsic minimum size first.
                        Drawable drawable = getResources().getDrawable(R.mipmap.ques_mk);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvBtn1.setCompoundDrawables(null, null, drawable, null);//只放右边
                        tvBtn1.setVisibility(View.VISIBLE);
                        tvBtn1.setCompoundDrawablePadding(10);
                    } else {
                        tvBtn1.setVisibility(View.GONE);
                    }
                    if (url.indexOf("forApp/zzmaster/masterCard") > -1) {
                    }
                } else if (type == TYPE_ADVOCACY) {
                    // On the advocacy index and invite pages the button shows the rules entry;
                    // onClick then calls the page's openRule().
                    Pattern p = Pattern.compile("\\S+/forApp/endorse/index\\S+");
                    Pattern p1 = Pattern.compile("\\S+/forApp/endorse/callfriend\\S+");
                    if (p.matcher(url).matches() || p1.matcher(url).matches()) {
                        tvBtn1.setText("活动规则");
                        Drawable drawable = getResources().getDrawable(R.mipmap.orderinfo_what);
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        tvBtn1.setCompoundDrawables(drawable, null, null, null);//只放左边
                        tvBtn1.setVisibility(View.VISIBLE);
                        tvBtn1.setCompoundDrawablePadding(10);
                    } else {
                        tvBtn1.setVisibility(View.GONE);
                    }
                }

                // Results are read only on the exam host's result path and only while mExamId is
                // set. So only exams started through the go_examine action are scored.
                if (type == TYPE_ZADAO_STUDY_LIST || type == TYPE_ZADAO_ASSESS_LIST || type == TYPE_ZADAO_EXAM) {
                    if (url.indexOf("exam.jinshujuapp.com") > -1 && url.indexOf("exams/result") > -1 && !TextUtils.isEmpty(mExamId)) {
                        // JavaScript is switched on just for this read; sourceHandler switches it
                        // off again before submitting. evaluateJavascript needs API 19, which is
                        // why initView targets KITKAT.
                        webSettings.setJavaScriptEnabled(true);
                        // 页面解析
                        webView.evaluateJavascript("(function() { return ('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>'); })();",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String html) {
                                        html = html.replaceAll(Matcher.quoteReplacement("\\u003C"), "<")
                                                .replaceAll(Matcher.quoteReplacement("\\u003E"), ">")
                                                .replaceAll(Matcher.quoteReplacement("\\n"), "")
                                                .replaceAll(Matcher.quoteReplacement("\\t"), "")
                                                .replaceAll(Matcher.quoteReplacement("\\\""), "\"");

                                        String[] s = html.split(Matcher.quoteReplacement("\\u"));
                                        for(int i = 1;i<s.length;i++){
                                            s[i] = s[i].substring(0, 4);
                                        }
                                        // Keying by the hex digits removes duplicates, so each
                                        // distinct escape is replaced once across the whole text.
                                        // parseInt in base 16 cast to char gives the UTF-16 unit,
                                        // for example '0041' gives 65, which is 'A'.
                                        Map<String,String> m1 = new HashMap<>();
                                        for(int i = 1;i<s.length;i++){
                                            int data = Integer.parseInt(s[i], 16);
                                            m1.put(s[i],""+(char)data);
                                        }
                                        for(String key : m1.keySet()){
                                            html = html.replaceAll(Matcher.quoteReplacement("\\u"+key),m1.get(key));
                                        }
                                        // The URL passed here is the one that finished loading; it
                                        // is sent along with the score as the exam address.
                                        parseExamResult(url, html);
                                    }
                                }
                        );
                    } else if (url.indexOf("jinshuju.net") > -1) {
                    }
                }

            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Action addresses are consumed by returning true without navigating. Other
                // non-empty URLs are loaded into this same WebView only when getHitTestResult is
                // null; all remaining cases fall back to the default decision.
                WebView.HitTestResult hit = webView.getHitTestResult();

                if (marsterCardActoin(url)) {

                } else if (!TextUtils.isEmpty(url) && hit == null) {
                    webView.loadUrl(url);
                } else {
                    return super.shouldOverrideUrlLoading(webView,url);
                }

                return true;
            }


            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, final WebResourceRequest request) {
                // Called on the WebView's own thread: the action runs on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the path of each request is tested, so a marker carried by any
                        // resource request, not just a top-level navigation, triggers its action.
                        marsterCardActoin(request.getUrl().getPath());
                    }
                });

                // The intercepted request itself still loads normally; this hook only watches.
                return super.shouldInterceptRequest(view, request);
            }

        });
    }

    /**
     * The two share-card layouts; they are built only by initZDShareView, so they stay null unless
     * the type is TYPE_ZADIAN.
     */
    private View zdShareView;
    private View zdShopShareView;
    private ImageView zdQrcode;
    private ImageView zdAvatar;
    private ImageView zdShopQrcode;
    private ImageView zdShopAvatar;
    private TextView zdText;
    private TextView zdShopText;
    /**
     * Share channel taken from the first $-separated field of a card-share action; zadingHandler
     * reads it once the image is ready.
     */
    private String zadingShareType;

    /**
     * Inflated with a null parent and never attached to the window; these views exist only to be
     * drawn into share images.
     */
    private void initZDShareView() {
        zdShareView = LayoutInflater.from(this).inflate(R.layout.layout_zading_share, null);
        zdQrcode = (ImageView) zdShareView.findViewById(R.id.iv_qrcode);
        zdAvatar = (ImageView) zdShareView.findViewById(R.id.iv_avatar);
        zdText = (TextView) zdShareView.findViewById(R.id.text);

        zdShopShareView = LayoutInflater.from(this).inflate(R.layout.layout_zading_shop_share, null);
        zdShopQrcode = (ImageView) zdShopShareView.findViewById(R.id.iv_shop_qrcode);
        zdShopAvatar = (ImageView) zdShopShareView.findViewById(R.id.iv_shop_avatar);
        zdShopText = (TextView) zdShopShareView.findViewById(R.id.tv_shop);
    }

    /**
     * 页面的初始加载
     */
    private void initData() {

        if (type == TYPE_PROTOCOL) {
            tvTitle.setText("咋装安装师傅协议");
            webView.loadUrl("http://m.service.example/app/masterRegister.html");
        } else if (type == TYPE_HONE) {
            tvTitle.setText("资讯详情");
            tvBtn1.setText("分享");
            tvBtn1.setVisibility(View.VISIBLE);

            String url = getIntent().getStringExtra(KEY_URL);
            webView.loadUrl(url);
            // An absent KEY_NEWSID reports -1. onDestroy sends the matching exit event for every
            // type, so non-news pages also report -1 there.
            Statistics.appEventNewsEnter(this, getIntent().getIntExtra(KEY_NEWSID, -1));
        } else if (type == TYPE_HB) {
            tvTitle.setText("邀请送豪礼");
            webView.loadUrl(" http://m.service.example/middle/invite/masterInvite");
        } else if (type == TYPE_SF_RULE) {
            tvTitle.setText("师傅规则");
            webView.loadUrl("http://m.service.example/forApp/zzmaster/masterRule");
        } else if (type == TYPE_MASTER_CARD) {
            // The profile request starts before the page loads so workerInfo is usually ready when
            // the page fires its actions; uid + "" writes the text "null" when no user id is
            // stored.
            reqUserData();
            String uid = SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId");
            masterCardUrl = String.format("http://m.service.example/forApp/zzmaster/masterCard?uid=%s&type=%s", uid + "", "app");
            webView.loadUrl(masterCardUrl);
            webView.setTitleView(tvTitle);
        } else if (type == TYPE_DIVIDE) {
            String uid = SingleSharedPrefrences.getSharedPrefrencesHelper(WebViewActivity.this).getString("userId");
            webView.loadUrl(String.format("http://m.service.example/forApp/zzmaster/divideHomePage?uid=%s", uid));
            webView.setTitleView(tvTitle);
            reqUserData();
        } else if (type == TYPE_DIVIDE_INTO) {
            webView.setTitleView(tvTitle);
            String uid = SingleSharedPrefrences.getSharedPrefrencesHelper(WebViewActivity.this).getString("userId");
            webView.loadUrl(String.format("http://m.service.example/forApp/zzmaster/divideList?uid=%s", uid));
        } else if (type == TYPE_ZADAO_STUDY_LIST) {
            tvTitle.setText("初来咋道");
            String uid = SingleSharedPrefrences.getSharedPrefrencesHelper(WebViewActivity.this).getString("userId");
            String url = String.format("http://m.service.example/forApp/activity/chulaizadao?uid=%s&tab=data#/", uid);
            webView.loadUrl(url);
        } else if (type == TYPE_ZADAO_EXAM) {
            tvTitle.setText("初来咋道");
            String uid = SingleSharedPrefrences.getSharedPrefrencesHelper(WebViewActivity.this).getString("userId");
            String url = String.format("http://m.service.example/forApp/activity/chulaizadao?uid=%s&tab=test#/", uid);
            webView.loadUrl(url);
        } else if (type == TYPE_ZADAO_ASSESS_LIST) {
            tvTitle.setText("初来咋道");
            webView.loadUrl("https://jinshuju.net/f/SUvpWI");
        } else if (type == TYPE_ADVOCACY) {
            webView.setTitleView(tvTitle);
            String uid = SingleSharedPrefrences.getSharedPrefrencesHelper(WebViewActivity.this).getString("userId");
            webView.loadUrl(String.format("http://m.service.example/forApp/endorse/index?uid=%s", uid));
            // Advocacy pages hide the native title bar and use a translucent status bar, so the
            // page draws its own header.
            titleBar.setVisibility(View.GONE);
            StatusBarCompat.translucentStatusBar(this, false);
        } else if (type == TYPE_ADVOCACY_USER) {
            StatusBarCompat.translucentStatusBar(this, false);
            webView.setTitleView(tvTitle);
            titleBar.setVisibility(View.GONE);
            String uid = SingleSharedPrefrences.getSharedPrefrencesHelper(WebViewActivity.this).getString("userId");
            webView.loadUrl(String.format("http://m.service.example/forApp/endorse/callfriend?uid=%s", uid));
        } else if (type == TYPE_ZADIAN) {
            // The share-card views are prepared only for this type, which the share_img and
            // share_shop_img actions rely on.
            initZDShareView();
            webView.setTitleView(tvTitle);
            tvBtn1.setTextColor(getResources().getColor(R.color.Orange));
            // The shop token comes from a "_token" extra that has no KEY_ constant.
            String token = getIntent().getStringExtra("_token");
            String url = String.format("https://shop.service.example/center/goodslist?token=%s&open_type=app", token);
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cache folders are cleared, then the news exit event is sent.
        removeCacheFile();

        Statistics.appEventNewsExit(this, getIntent().getIntExtra(KEY_NEWSID, -1));
    }

    /**
     * Tests the markers in a fixed order and runs only the first match, so text containing two
     * markers triggers just the one listed earlier. It returns true when any marker matched so
     * callers can consume the navigation, and false for null or no match.
     */
    private boolean marsterCardActoin(String path) {
        boolean yes = false;
        if (path == null) {
            return false;
        }
        // The share goes through reqAuditUserNum, which first refreshes the account state and only
        // then decides whether sharing is allowed.
        if (path.indexOf(MASTER_CARD_SHARE) > -1) {
            reqAuditUserNum();
            yes = true;
        } else if (path.indexOf(MASTER_CARD_PERFECT) > -1) {
            // Without workerInfo the action still counts as handled but opens nothing. The list is
            // positional: formatted birthday (empty when missing), address, traffic type, its
            // name, service words, province, city, district, longitude, latitude. String.valueOf
            // writes "null" for a missing coordinate.
            if (workerInfo != null) {
                Intent intent = new Intent(this, MoreInfoActivity.class);
                ArrayList<String> arrayList = new ArrayList<>();
                if (workerInfo.getBirthday() == null || workerInfo.getBirthday().isEmpty()) {
                    arrayList.add("");
                } else {
                    arrayList.add(DateUtils.getGoodDateStr2(workerInfo.getBirthday()));
                }
                arrayList.add(workerInfo.getAddress());
                arrayList.add(workerInfo.getTrafficType());
                arrayList.add(workerInfo.getTrafficTypeName());
                arrayList.add(workerInfo.getServiceWord());
                arrayList.add(workerInfo.getUserProvince());
                arrayList.add(workerInfo.getUserCity());
                arrayList.add(workerInfo.getUserDistrict());
                arrayList.add(String.valueOf(workerInfo.getLongitude()));
                arrayList.add(String.valueOf(workerInfo.getLatitude()));
                intent.putExtra("_list_data", arrayList);
                // 请求码 20：完善名片资料
                startActivityForResult(intent, 20);
            }
            yes = true;
        } else if (path.indexOf(MASTER_CARD_USERINFO) > -1) {
            startActivity(new Intent(this, MeInfoActivity.class));
            yes = true;
        } else if (path.indexOf("zz_action:callPhone=") > -1) {
            // Everything after the marker is the number; for example, 'zz_action:callPhone=12345'
            // gives '12345'.
            String  phone = path.substring(path.indexOf("zz_action:callPhone=") + "zz_action:callPhone=".length());
            callPhone(phone);
            yes = true;
        } else if (path.indexOf("zz_action$callPhone$") > -1) {
            // Same as above with $ separators; for example, '/zz_action$callPhone$12345' gives
            // '12345'.
            String  phone = path.substring(path.indexOf("zz_action$callPhone$") + "zz_action$callPhone$".length());
            callPhone(phone);
            yes = true;
        } else if (path.indexOf("zz_action$go_examine$") > -1){
            String  urlJson = path.substring(path.indexOf("zz_action$go_examine$") + "zz_action$go_examine$".length(), path.length());
            int spec = urlJson.indexOf("$");
            String ZDType = urlJson.substring(0, spec);
            goExamPage(ZDType, urlJson.substring(spec + 1, urlJson.length()));
            yes = true;
        } else if (path.indexOf("zz_action$go_shareimg$") > -1) {
            String  adType = path.substring(path.indexOf("zz_action$go_shareimg$") + "zz_action$go_shareimg$".length());
            // The remainder is '<shareType>$<url>', split at the first $; the page address is
            // rendered off-screen by advocacyShare.
            advocacyShare(adType.substring(0, adType.indexOf("$")), adType.substring(adType.indexOf("$") + 1));
            yes = true;
        } else if (path.indexOf("zz_action$go_back") > -1) {
            finish();
            yes = true;
        } else if (path.indexOf("zz_action$share_link$") > -1) {
            // The remainder holds $-separated fields: 0 is the share type, 1 and 2 are URL-encoded
            // texts decoded as UTF-8, and 3 is passed as is. An optional field 4 replaces the
            // default avatar, and at least four fields are needed.
            String  shareType = path.substring(path.indexOf("zz_action$share_link$") + "zz_action$share_link$".length());
            String[] ary = shareType.split("\\$");
            String avatar = "http://files.service.example/shop/product_default_img.png";
            if (ary.length > 4) {
                avatar = ary[4];
            }
            // Java guarantees UTF-8 support, so this catch is not reached in practice.
            try {
                MobUtils.zaDingLinkShare(ary[0], URLDecoder.decode(ary[1], "utf-8"), URLDecoder.decode(ary[2], "utf-8"), ary[3], avatar);
            } catch (UnsupportedEncodingException e) {

            }

            yes = true;
        } else if (path.indexOf("zz_action$share_img$") > -1) {
            yes = shareZaDing(path, "zz_action$share_img$");
        } else if (path.indexOf("zz_action$share_shop_img$") > -1) {
            yes = shareZaDing(path, "zz_action$share_shop_img$");
        } else if (path.indexOf("zz_action$show_store_prebtn$") > -1) {
            // The button change goes through tvBtn1Handler instead of touching the view here,
            // because this method is also reached from shouldInterceptRequest's runnable.
            preStoreUrl = path.substring(path.indexOf("zz_action$show_store_prebtn$") + "zz_action$show_store_prebtn$".length());
            tvBtn1Handler.sendEmptyMessage(WHAT_ZD_YL);
            yes = true;
        } else if (path.indexOf("zz_action$hide_store_prebtn") > -1) {
            tvBtn1Handler.sendEmptyMessage(WHAT_ZD_NULL);
            yes = true;
        } else if (path.indexOf("zz_action$show_store_preview") > -1) {
            tvBtn1Handler.sendEmptyMessage(WHAT_ZD_FX);
            yes = true;
        } else if (path.indexOf("zz_action$hide_store_preview") > -1) {
            tvBtn1Handler.sendEmptyMessage(WHAT_ZD_NULL);
            yes = true;
        } else if (path.indexOf("zz_action$show_product_detail") > -1) {
            tvBtn1Handler.sendEmptyMessage(WHAT_ZD_FX);
            yes = true;
        } else if (path.indexOf("zz_action$hide_product_detail") > -1) {
            tvBtn1Handler.sendEmptyMessage(WHAT_ZD_NULL);
            yes = true;
        }
        return yes;
    }

    /**
     * The remainder holds $-separated fields: 0 is the share channel, 1 is the QR text, 2 is a
     * URL-encoded caption, and an optional non-empty 3 is the avatar. The steps chain: show the
     * HUD and caption, load the avatar with Glide, build the QR off-thread, render the card, then
     * zadingHandler shares and dismisses the HUD. It always reports the action as handled.
     */
    private boolean shareZaDing(String path, final String tag) {
        String str = path.substring(path.indexOf(tag) + tag.length());
        final String[] ary = str.split("\\$");
        String avatar = "http://files.service.example/shop/product_default_img.png";
        if (ary.length >= 4 && !TextUtils.isEmpty(ary[3])) {
            avatar = ary[3];
        }
        zadingShareType = ary[0];
        kProgressHUD = KProgressHUD.create(this, KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();
        try {
            if ("zz_action$share_img$".equals(tag)) {
                zdText.setText(URLDecoder.decode(ary[2], "utf-8"));
            } else {
                zdShopText.setText(URLDecoder.decode(ary[2], "utf-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // error and placeholder give onLoadFailed a fallback icon. Both Glide callbacks go on to
        // build the QR, so a failed avatar never blocks the share.
        Glide.with(this)
                .load(avatar)
                .asBitmap()
                .centerCrop()
                .error(R.mipmap.zading_share_icon)
                .placeholder(R.mipmap.zading_share_icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        if ("zz_action$share_img$".equals(tag)) {
                            zdAvatar.setImageBitmap(resource);
                        } else {
                            zdShopAvatar.setImageBitmap(resource);
                        }
                        // 0 selects the personal card and 1 the shop card, matching
                        // generateQrCodeHandler's branches.
                        generateQrCodeBitmap(ary[1], "zz_action$share_img$".equals(tag) ? 0 : 1);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        if ("zz_action$share_img$".equals(tag)) {
                            zdAvatar.setImageDrawable(errorDrawable);
                        } else {
                            zdShopAvatar.setImageDrawable(errorDrawable);
                        }
                        generateQrCodeBitmap(ary[1], "zz_action$share_img$".equals(tag) ? 0 : 1);
                    }
                });
        return true;
    }

    /**
     * Builds a 600x600 QR image on a plain thread and posts it back, since the card views may only
     * be touched on the main thread.
     */
    private void generateQrCodeBitmap(final String text, final int what) {
        new Thread() {
            @Override
            public void run() {
                generateQrCodeHandler.obtainMessage(what, ZxingUtils.createQRImage(text, 600, 600)).sendToTarget();
            }
        }.start();
    }

    /**
     * The id set here both enables reading the result page and is sent as the exam id; webViewBack
     * and againExam clear it.
     */
    private void goExamPage(String ZDType, String goExamPagePath) {
        mExamId = ZDType;
        webView.loadUrl(goExamPagePath);
    }

    /**
     * The reply is handled by xCallback, which replaces workerInfo.
     */
    private void reqUserData() {
        Map map = new HashMap<>();
        map.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        map.put("userRole", "worker");
        CommonService.requestCheckUserinfo(map, xCallback);
    }

    @Override
    public void onBackPressed() {
        webViewBack();
    }

    /**
     * Walks web history first and closes the activity only when no history is left. Going back
     * from an exam dispatcher page forgets mExamId, so a result page reached afterwards is not
     * submitted.
     */
    private void webViewBack() {
        if (webView != null && webView.canGoBack()) {
            String webUrl = webView.getUrl();
            if (webUrl.indexOf("exam.jinshujuapp.com") > -1 && webUrl.indexOf("exam_dispatchers") > -1) {
                mExamId =null;
            }
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 21 (certification) reloads the page. Request 20 (card details) refreshes
        // workerInfo and calls the page's refresh(). Results other than RESULT_OK are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 21) {
                webView.reload();
            } else if (requestCode == 20) {
                reqUserData();
                webView.loadUrl("javascript:refresh()");
            }
        }
    }

    /**
     * Fetches the current account and audit state before a card share and stores it app-wide, then
     * branches on the combined code. Codes 1 and 2 only show a toast, 3 offers
     * CertificationActivity under request 21, and 0 opens the share when workerInfo is loaded. The
     * page's shareCB(1) is called on success, and the HUD is closed in onFinished whatever the
     * outcome.
     */
    private void reqAuditUserNum() {
        kProgressHUD = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).show();
        M10Api.getAuditUserNum(this, new XCallback<String, GetAuditUserNum>(this) {
            @Override
            public GetAuditUserNum prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, GetAuditUserNum.class);
            }

            @Override
            public void onSuccess(GetAuditUserNum result) {
                AndroidApplication.setUserAuthCode(result.getData().getState(), result.getData().getAuditState());

                switch (AndroidApplication.userAuthCode) {
                    case 1:
                        ShowToast.showTost(WebViewActivity.this, "抱歉，您的账号在冻结中，暂时不能分享名片");
                        break;
                    case 3:
                        new IosHintDialog(WebViewActivity.this)
                                .setTitle("提示")
                                .setContent("师傅，您是新用户，实名认证通过后才能分享自己的专属名片")
                                .setCancelText("取消")
                                .setConfirmText("现在去")
                                .setListener(new IosHintDialog.IosHintDialogListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm(View view) {
                                        // 请求码 21：实名认证
                                        startActivityForResult(new Intent(WebViewActivity.this, CertificationActivity.class), 21);
                                    }
                                })
                                .show();
                        break;
                    case 2:

                        ShowToast.showTost(WebViewActivity.this, "您的实名认证申请正在审核，审核通过后就可分享名片，请耐心等待");
                        break;
                    case 0:
                        if (workerInfo != null) {
                            MobUtils.openMasterCardShare(WebViewActivity.this, workerInfo.getId(), workerInfo.getTrueName(), workerInfo.getHeadUrl(), new MobUtils.MobShareCallback() {
                                @Override
                                public void onShareSuccess() {
                                    webView.loadUrl("javascript:shareCB(1)");
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFinished() {
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
            }
        });
    }

    /**
     * The number is stored first because the grant arrives later through the permission proxy with
     * only code 1111.
     */
    public void callPhone(String phone) {
        mCallPhone = phone;
        MPermissions.requestPermissions(this, 1111, android.Manifest.permission.CALL_PHONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Forwarding is what lets MPermissions find the @PermissionGrant method; without it
        // setRequectCodePhone would never run.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(1111)
    public void setRequectCodePhone() {
        // A null or empty number silently skips the dialog.
        if (mCallPhone != null && !mCallPhone.isEmpty()) {
            DialogComm.showCallDialog(this, mCallPhone);
        }
    }

    @Override
    public void onClick(View view) {
        // Each type check is a separate if, so the button's effect depends only on the page type
        // and, for TYPE_ZADIAN, on zdWhat.
        switch (view.getId()) {
            case R.id.tv_btn1:
                if (type == TYPE_HONE) {
                    MobUtils.openHomeArticleShare(this, getIntent().getStringExtra(KEY_URL),
                            getIntent().getIntExtra(KEY_NEWSID, -1), getIntent().getStringExtra(KEY_IMGPATH),
                            getIntent().getStringExtra(KEY_TITLE), getIntent().getStringExtra(KEY_TEXT), null);
                }

                if (type == TYPE_MASTER_CARD || type == TYPE_DIVIDE || type == TYPE_DIVIDE_INTO) {
                    webView.loadUrl("javascript:cardFunc()");
                }

                if (type == TYPE_ADVOCACY) {
                    webView.loadUrl("javascript:openRule()");
                }

                if (type == TYPE_ZADIAN) {
                    if (zdWhat == WHAT_ZD_YL) {
                        if (!TextUtils.isEmpty(preStoreUrl)) {
                            // The button is hidden before the preview loads; the page shows it
                            // again through its show actions.
                            tvBtn1.setVisibility(View.GONE);
                            webView.loadUrl(preStoreUrl);
                        }
                    } else if (zdWhat == WHAT_ZD_FX) {
                        webView.loadUrl("javascript:shareShow()");
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * 初来咋道，解析考试结果页，获取分数和时间
     * @param url
     * @param html
     */
    private void parseExamResult(final String url, final String html) {
        kProgressHUD = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).show();
        x.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    String source = "0";
                    String time = "0";
                    //解析html字符串，DOM文档
                    Document doc = Jsoup.parse(html);
                    if (doc != null) {
                        Elements l = doc.getElementsByClass("score-value");
                        if (l != null && (l.size() > 0)) {
                            Elements s = l.first().getElementsByTag("label");
                            if (s != null && s.size() > 0) {
                                source = s.first().text();
                            }
                        }

                        l =  doc.getElementsByClass("exam-cast-time");
                        if (l != null && (l.size() > 0)) {
                            time = l.first().text();
                        }
                    }

                    LogUtil.i("source = " + source + ", time = " + time);
                    //参数
                    Map map = new HashMap<>();
                    map.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(WebViewActivity.this).getString("userId"));//用户ID
                    map.put("score", source);//分数
                    map.put("examinationId", mExamId);//试卷ID
                    map.put("examinationUrl", url);//试卷url
                    map.put("time", time);//考试用时
                    // Posting to sourceHandler moves the network call and settings change back to
                    // the main thread.
                    sourceHandler.obtainMessage(0, map).sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                    if (kProgressHUD != null) {
                        kProgressHUD.dismiss();
                    }
                }

            }
        });

    }

    private Map sourceMap;
    /**
     * 提交成绩
     */
    private Handler sourceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                webSettings.setJavaScriptEnabled(false);
                HttpCore.addAssessSource(sourceMap = (Map) msg.obj, sourceCallback);
            }
        }
    };

    /**
     * 提交成绩回调
     */
    private XCallback<String, ExamResultBean> sourceCallback = new XCallback<String, ExamResultBean>(this) {

        @Override
        public ExamResultBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, ExamResultBean.class);
        }

        @Override
        public void onSuccess(ExamResultBean result) {
            if (RespDecoder.verifyData(WebViewActivity.this, result)) {
                if (result.getData().isNeedAlert()) {
                    DialogService.setAssessStateStr(result.getData().getState());
                    DialogService.assessSubmitDialogAction(WebViewActivity.this);
                }
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {

        }

        @Override
        public void onFinished() {
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
            }

        }
    };

    /**
     * Forgets the exam id and rewinds the WebView to its first history entry, so an exam can be
     * taken again.
     */
    public void againExam() {
        mExamId = null;
        while (webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * 删除缓存目录
     */
    private void removeCacheFile() {
        // Each listed folder under the app's files directory is cleared through removeFile.
        removeFile(new File(getFilesDir().getAbsolutePath() + "/file8"));
        removeFile(new File(getFilesDir().getAbsolutePath() + "/file9"));
        removeFile(new File(getFilesDir().getAbsolutePath() + "/file9"));
    }

    /**
     * Deletes a regular file, or recurses into a directory and deletes the files beneath it while
     * keeping the directories. Missing paths are ignored.
     */
    private void removeFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    removeFile(files[i]);
                }
            }
        }
    }

    private String shareType;

    /**
     * Reuses the hidden ad_view WebView, enabling JavaScript and storage each time, and loads the
     * share page in it. The page signals that it is ready to be captured by requesting a path
     * containing /zz_action$go_drawImg, caught by either hook below. An HTTP error only closes the
     * HUD.
     */
    private void advocacyShare(String shareType, final String shareUrl) {
        this.shareType = shareType;
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .show();

        adShareView = (WebView) findViewById(R.id.ad_view);

        adShareView.getSettings().setSavePassword(false);
        adShareView.getSettings().setSaveFormData(false);
        adShareView.getSettings().setJavaScriptEnabled(true);
        adShareView.getSettings().setUseWideViewPort(true);
        adShareView.getSettings().setAllowFileAccess(true);
        adShareView.getSettings().setDatabaseEnabled(true);
        adShareView.getSettings().setDomStorageEnabled(true);
        adShareView.setWebChromeClient(new WebChromeClient());
        adShareView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView webView, String s) {
                super.onLoadResource(webView, s);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                boolean ret = true;
                WebView.HitTestResult hit = webView.getHitTestResult();
                if (url != null && url.indexOf("/zz_action$go_drawImg") > -1) {
                    adMainHandler.sendEmptyMessage(0);
                } else if (!TextUtils.isEmpty(url) && hit == null) {
                    webView.loadUrl(url);
                } else {
                    ret = super.shouldOverrideUrlLoading(webView, url);
                }
                return ret;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                String path = request.getUrl().getPath();
                // This runs off the main thread, so capture is posted to adMainHandler. Returning
                // null lets the WebView load the request itself.
                if (path != null && path.indexOf("/zz_action$go_drawImg") > -1) {
                    adMainHandler.sendEmptyMessage(0);
                    return null;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
            }
        });

        adShareView.loadUrl(shareUrl);
    }

    /**
     * Captures the hidden WebView through BitmapUtils; its reply comes back to advocacyHandler.
     */
    private Handler adMainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BitmapUtils.saveBitmap2FileByWebView(WebViewActivity.this, advocacyHandler, adShareView);
        }
    };

    private WebView adShareView = null;

    /**
     * adShareCallback becomes true once any listener outcome arrives. adShareing marks a share in
     * progress and is cleared only by the timeout in shareNotCallback.
     */
    private boolean adShareCallback;
    private boolean adShareing = false;
    /**
     * The HUD is always closed first. The share opens only for what 0 and while the screen is in
     * the foreground, and msg.obj holds the text BitmapUtils returned.
     */
    private Handler advocacyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
            }
            if (msg.what == 0 && !isActivityPause) {
                adShareCallback = false;
                adShareing = true;
                MobUtils.openAdvocacyShare(shareType,
                        (String) msg.obj, adShareListener);
            }
        }
    };

    /**
     * Success claims the red packet; failure and cancel report shareCb(0) and shareCb(2) to the
     * page. Every outcome clears adShareView so the next share looks the view up again.
     */
    private MobUtils.AdShareListener adShareListener = new MobUtils.AdShareListener() {
        @Override
        public void adShareSuccess() {
            adShareCallback = true;
            addAdRedPacket();
            adShareView = null;
        }

        @Override
        public void adShareFailed() {
            adShareCallback = true;
            ShowToast.showTost(WebViewActivity.this, getString(R.string.share_failed));
            webView.loadUrl("javascript:shareCb(0)");
            adShareView = null;
        }

        @Override
        public void adShareCancel() {
            adShareCallback = true;
            ShowToast.showTost(WebViewActivity.this, getString(R.string.share_failed));
            webView.loadUrl("javascript:shareCb(2)");
            adShareView = null;
        }
    };

    private boolean isActivityPause;

    /**
     * Read by the share handlers to skip opening a share while the screen is in the background.
     */
    public boolean isActivityPause() {
        return isActivityPause;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityPause = false;
        shareNotCallback();
    }

    /**
     * On each resume during an advocacy share, waits 1800 ms. If no listener outcome arrived by
     * then, it shows one failure toast and clears both flags. Later resumes after an outcome still
     * schedule the check, but it does nothing while adShareCallback is true.
     */
    private void shareNotCallback() {
        if ((type == TYPE_ADVOCACY || type == TYPE_ADVOCACY_USER) && adShareing) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!adShareCallback) {
                        ShowToast.showTost(WebViewActivity.this, getString(R.string.share_failed));
                        adShareCallback = true;
                        adShareing = false;
                    }
                }
            }, 1800);
        }
    }

    private boolean sharePostRunnable = false;

    /**
     * After a verified reply with data, the main WebView is rewound to its first history entry.
     */
    private void addAdRedPacket() {
        HttpBaseService.addAdRedPacket(this, new XCallback<String, AdRedPacket>(this) {
            @Override
            public AdRedPacket prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, AdRedPacket.class);
            }

            @Override
            public void onSuccess(AdRedPacket result) {
                if (RespDecoder.verifyData(WebViewActivity.this, result) && result.getData() != null) {
                    while (webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    /**
     * Closes the HUD opened by shareZaDing for every message, and shares the card image only for
     * what 0 while in the foreground.
     */
    private Handler zadingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
            }
            if (msg.what == 0 && !isActivityPause) {
                MobUtils.zaDingQrcodeShare(zadingShareType, (String) msg.obj);
            }
        }
    };

}
