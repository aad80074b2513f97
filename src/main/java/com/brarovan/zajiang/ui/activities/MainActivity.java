package com.brarovan.zajiang.ui.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.MessageNumberBeen;
import com.brarovan.zajiang.getui.GeTuiIntentService;
import com.brarovan.zajiang.getui.GeTuiService;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.Statistics;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.d201703.AppUpgradeDialog;
import com.brarovan.zajiang.ui.activities.d201703.core.DialogService;
import com.brarovan.zajiang.ui.activities.m9.HomeFragment;
import com.brarovan.zajiang.ui.activities.m10.core.M10Api;
import com.brarovan.zajiang.ui.activities.m10.core.bean.GetAuditUserNum;
import com.brarovan.zajiang.ui.eventbus.CallPhoneBean;
import com.brarovan.zajiang.ui.fragments.GrabOrdersFragment;
import com.brarovan.zajiang.ui.fragments.MeFragment;
import com.brarovan.zajiang.ui.fragments.OrdersFragment;
import com.brarovan.zajiang.ui.fragments.TeamFragment;
import com.brarovan.zajiang.ui.view.MainBottom;
import com.brarovan.zajiang.ui.view.dialog.DialogComm;
import com.brarovan.zajiang.ui_new.MessageListActivity;
import com.brarovan.zajiang.ui_new.OrderSearchActivity;
import com.brarovan.zajiang.updata.GetVersion;
import com.brarovan.zajiang.updata.UpdataInfo;
import com.brarovan.zajiang.utils.PrefsHelper;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionGrant;
import com.zxinsight.mlink.annotation.MLinkDefaultRouter;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;

/**
 * 首页
 */
@MLinkDefaultRouter
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private static final int REQUEST_PERMISSION = 0;
    public static final String KEY_PAGE = "_page";

    public static final String KEY_OPENHOME = "fisrt";
    public static final String KRY_FISRTGRAB = "grab";

    public static final String KEY_RESULT = "_result_intent";
    public static final int GradOrder = 18;
    public static final int WaitConfirm = 17;
    public static final int Order = 19;
    public static boolean hasNewMsg = false;
    public static String disableDay = "N天";
    private long TIMER_PERIOD = 10 * 1000;
    private Timer mNewMsgTimer;
    private LinearLayout llTop;
    private ImageView ivMsg;
    private ImageView ivService;
    private ImageView iv_course;
    private boolean isFisrt = false;
    private boolean isFisrtGrab = false;
    private int i = 0;
    private MainBottom mbHome;
    private MainBottom mbOrders;
    private MainBottom mbGrab;
    private MainBottom mbTeam;
    private MainBottom mbMe;
    private HomeFragment mFragment0;
    private OrdersFragment mFragment1;
    private GrabOrdersFragment mFragment2;
    private TeamFragment mFragment3;
    private MeFragment mFragment4;
    private TextView tvTitle;
    private int showPage;
    private ImageView ivSearch;
    ImageView ivGuide;
    private View vline;

    private String mPhone;//点击拨打的手机号码
    private Class geiTuiPushService = GeTuiService.class;

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);//注册eventBus事件
        showPage = getIntent().getIntExtra(KEY_PAGE, 0);
        initView();
        init();
        queryAppVersion(new AppUpgradeListener() {

            @Override
            public void appUpgrade(UpdataInfo updataInfo) {
                //更新操作
                AppUpgradeDialog appUpgradeDialog = null;
                int myVersion = GetVersion.getVersionCode(MainActivity.this);
                if (myVersion < updataInfo.getLowerVersion()) {
                    appUpgradeDialog = new AppUpgradeDialog(MainActivity.this, updataInfo);
                } else if (myVersion < updataInfo.getVersioncode() && !AppUpgradeDialog.isClickX) {
                    appUpgradeDialog = new AppUpgradeDialog(MainActivity.this, updataInfo);
                } else {
                    DialogService.mainDialogAction(MainActivity.this);
                }
                if (appUpgradeDialog != null) {
                    appUpgradeDialog.show();
                    appUpgradeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            DialogService.mainDialogAction(MainActivity.this);
                        }
                    });
                }
            }

            @Override
            public void appUperr() {
                DialogService.mainDialogAction(MainActivity.this);
            }
        });
        AndroidApplication.getInstance().mwOrderGo(this);
    }

    private void initView() {
        isFisrt = SingleSharedPrefrences.getSharedPrefrencesHelper(this).getBoolean("fisrt");
        iv_course = (ImageView) findViewById(R.id.iv_course);
        iv_course.setOnClickListener(this);
        if (!isFisrt) {
            iv_course.setVisibility(View.GONE);
        } else {
            iv_course.setVisibility(View.GONE);
        }
        SingleSharedPrefrences.getSharedPrefrencesHelper(this).saveBoolean("fisrt", true);
        llTop = (LinearLayout) findViewById(R.id.ll_top);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mbHome = (MainBottom) findViewById(R.id.mb_home);
        mbOrders = (MainBottom) findViewById(R.id.mb_orders);
        mbGrab = (MainBottom) findViewById(R.id.mb_grab);
        mbTeam = (MainBottom) findViewById(R.id.mb_team);
        mbMe = (MainBottom) findViewById(R.id.mb_me);
        ivMsg = (ImageView) findViewById(R.id.iv_msg);
        ivService = (ImageView) findViewById(R.id.iv_service);
        ivMsg.setOnClickListener(this);
        ivService.setOnClickListener(this);

        llAuth = (LinearLayout) findViewById(R.id.ll_auth);
        authBtn = (TextView) findViewById(R.id.auth_btn);
        authInfo = (TextView) findViewById(R.id.auth_info);
        llAuth.setOnClickListener(this);
        authBtn.setOnClickListener(this);
        ivGuide = (ImageView) findViewById(R.id.iv_guide);
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        vline = (View) findViewById(R.id.vline);
        ivSearch.setOnClickListener(this);
    }

    private void init() {
        ivGuide.setOnClickListener(this);
        mbHome.setOnClickListener(this);
        mbGrab.setOnClickListener(this);
        mbMe.setOnClickListener(this);
        mbOrders.setOnClickListener(this);
        mbTeam.setOnClickListener(this);
        setButtomSelected(showPage);
        boolean hasWritePermission = false;
        boolean hasReadPermission = false;
        boolean hasPhonePermission = false;
        PackageManager pkgManager = getPackageManager();

        hasWritePermission = pkgManager.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", getPackageName()) == PackageManager.PERMISSION_GRANTED;
        hasReadPermission = pkgManager.checkPermission("android.permission.READ_EXTERNAL_STORAGE", getPackageName()) == PackageManager.PERMISSION_GRANTED;

        hasPhonePermission = pkgManager.checkPermission("android.permission.READ_PHONE_STATE", getPackageName()) == PackageManager.PERMISSION_GRANTED;
        if ((Build.VERSION.SDK_INT >= 23 && !hasWritePermission) || !hasPhonePermission || !hasReadPermission) {
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), geiTuiPushService);
        }
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), GeTuiIntentService.class);
        AndroidApplication.connectedWilddog("master_" + SingleSharedPrefrences.getSharedPrefrencesHelper(AndroidApplication.getInstance().getApplicationContext()).getString("userId"));
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_guide:
                ivGuide.setVisibility(View.GONE);
                PrefsHelper.put("_order_wait_book", true);
                break;
            case R.id.mb_home:
                setButtomSelected(0);
                tvTitle.setText(R.string.home_page);
                llTop.setVisibility(View.VISIBLE);
                reqAuditUserNum();
                break;
            case R.id.mb_orders:
                setButtomSelected(1);
                tvTitle.setText(R.string.orders_manager);
                llTop.setVisibility(View.VISIBLE);
                reqAuditUserNum();
                break;
            case R.id.mb_grab:
                tvTitle.setText(getString(R.string.grab_orders));
                setButtomSelected(2);
                llTop.setVisibility(View.VISIBLE);
                reqAuditUserNum();
                break;
            case R.id.mb_team:
                setButtomSelected(3);
                llTop.setVisibility(View.VISIBLE);
                break;
            case R.id.mb_me:
                tvTitle.setText(R.string.me_info);
                llTop.setVisibility(View.GONE);
                llAuth.setVisibility(View.GONE);
                setButtomSelected(4);
                break;
            case R.id.iv_course:
                iv_course.setVisibility(View.GONE);
                break;
            case R.id.iv_search:
                startActivity(new Intent(this, OrderSearchActivity.class));
                break;
            case R.id.iv_msg:
                Statistics.appEventMessage(this);
                Intent intent = new Intent(this, MessageListActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_service:
                Statistics.appEventMyCustomer(this);
                startActivity(new Intent(this, CustomerServicesActivity.class));
                break;
            case R.id.auth_btn:
                llAuth.setVisibility(View.GONE);
                startActivity(new Intent(this, CertificationActivity.class));
                break;
            default:
                break;
        }
    }

    LinearLayout llAuth;
    TextView authBtn, authInfo;//提示信息

    private void setButtomSelected(int index) {
        mbHome.setSelected(index == 0 ? true : false);
        mbOrders.setSelected(index == 1 ? true : false);
        mbGrab.setSelected(index == 2 ? true : false);
        mbTeam.setSelected(index == 3 ? true : false);
        mbMe.setSelected(index == 4 ? true : false);

        ivSearch.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        vline.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        showFragment(index);
    }

    private void showFragment(int index) {
        if (index == 1) {
            boolean flag = (boolean) PrefsHelper.get("_order_wait_book", false);
            ivGuide.setVisibility(flag ? View.GONE : View.VISIBLE);
        }
        if (index == 0) {
            if (mFragment0 == null) {
                mFragment0 = HomeFragment.newInstance();
            }
        } else if (index == 1) {
            if (mFragment1 == null) {
                mFragment1 = OrdersFragment.newInstance();
            }
        } else if (index == 2) {
            if (mFragment2 == null) {
                mFragment2 = GrabOrdersFragment.newInstance();
            }
        } else if (index == 3) {
            if (mFragment3 == null) {
                mFragment3 = TeamFragment.newInstance();
            }
        } else if (index == 4) {
            if (mFragment4 == null) {
                mFragment4 = MeFragment.newInstance();
            }
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (index == 0) {
            ft.replace(R.id.fl_container, mFragment0);
        } else if (index == 1) {
            ft.replace(R.id.fl_container, mFragment1);
        } else if (index == 2) {
            ft.replace(R.id.fl_container, mFragment2);
        } else if (index == 3) {
            ft.replace(R.id.fl_container, mFragment3);
        } else if (index == 4) {
            ft.replace(R.id.fl_container, mFragment4);
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onCheckedChanged(RadioGroup view, int checkedid) {
        int index = 0;
        switch (checkedid) {
            case R.id.rb_home:
                index = 0;
                tvTitle.setText(R.string.home_page);
                llTop.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_orders:
                index = 1;
                tvTitle.setText(R.string.orders);
                llTop.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_grab:
                index = 2;
                tvTitle.setText(R.string.grab_orders);
                llTop.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_team:
                index = 3;
                llTop.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_me:
                index = 4;
                tvTitle.setText(R.string.me_info);
                llTop.setVisibility(View.VISIBLE);
                llAuth.setVisibility(View.GONE);
                break;
        }
        showFragment(index);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null && data.hasExtra(KEY_RESULT)) {
            int result = data.getIntExtra(KEY_RESULT, -1);
            if (result == GradOrder) {
                if (mFragment2 != null) {
                    mFragment2.autoRefresh();
                }
            } else if (result == WaitConfirm) {
                if (mFragment1 != null)
                    mFragment1.refreshByPage(2);
                else {
                    setButtomSelected(1);
                    mFragment1.refreshByPage(1);
                }
            } else if (result == Order) {
                tvTitle.setText(R.string.orders);
                if (mFragment1 == null) {
                    setButtomSelected(1);
                } else {
                    setButtomSelected(1);
                }
            }
        }
    }

    public void showPage(int page) {
        setButtomSelected(page);
    }


    /**
     * 点击打电话
     *
     * @param bean 拨打电话手机号
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void callPhone(CallPhoneBean bean) {
        if (bean != null) {
            mPhone = bean.getPhone();
            if (mPhone != null) {
                MPermissions.requestPermissions(this, 121, Manifest.permission.CALL_PHONE);
            }
        }
    }

    @PermissionGrant(121)
    public void doCallPhone() {
        DialogComm.showCallDialog(MainActivity.this, mPhone);
    }

    private void getMessageNumber() {
        Map map = new HashMap();
        map.put("userid", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        map.put("role", "worker");
        requestMessageNumber(map);
    }

    private void requestMessageNumber(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.repairapp.example//userMessage/json/getNoneMessageNumByUserId");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }

    private XCallback<String, MessageNumberBeen> xCallback = new XCallback<String, MessageNumberBeen>(this) {
        @Override
        public MessageNumberBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, MessageNumberBeen.class);
        }

        @Override
        public void onSuccess(MessageNumberBeen result) {
            if (result.getStatus().equals("100")) {
                if (result.getResponseData() > 0) {
                    ivMsg.setSelected(true);
                    hasNewMsg = true;
                } else {
                    ivMsg.setSelected(false);
                    hasNewMsg = false;
                }
            } else {
                ivMsg.setSelected(false);
                hasNewMsg = false;
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            ivMsg.setSelected(false);
            hasNewMsg = false;
            super.onError(throwable, b);
        }
    };

    /**
     * 定时执行新消息数请求
     */
    private void execNewMsgCount() {
        closeNewMsgTimer();
        mNewMsgTimer = new Timer();
        mNewMsgTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getMessageNumber();
            }
        }, 0, TIMER_PERIOD);
    }

    /**
     * 关闭计时器
     */
    private void closeNewMsgTimer() {
        if (mNewMsgTimer != null) {
            mNewMsgTimer.cancel();
            mNewMsgTimer = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        execNewMsgCount();
        super.onResume();
        reqAuditUserNum();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        closeNewMsgTimer();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        closeNewMsgTimer();
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private String callPhone;

    public void setCallPhone(String callPhone) {
        this.callPhone = callPhone;
        //点击电话号码
        MPermissions.requestPermissions(MainActivity.this, 101, Manifest.permission.CALL_PHONE);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                PushManager.getInstance().initialize(this.getApplicationContext(), geiTuiPushService);
            } else {
                PushManager.getInstance().initialize(this.getApplicationContext(), geiTuiPushService);
            }
        }

        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(101)
    public void setRequectCodePhone() {
        if (callPhone != null && !callPhone.isEmpty()) {
            //弹出提示框拨打电话
            DialogComm.showCallDialog(MainActivity.this, callPhone);
        }
    }

    private void reqAuditUserNum() {
        M10Api.getAuditUserNum(this, new XCallback<String, GetAuditUserNum>(this) {
            @Override
            public GetAuditUserNum prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, GetAuditUserNum.class);
            }

            @Override
            public void onSuccess(GetAuditUserNum getAuditUserNum) {
                DialogService.setAccountStateStr(MainActivity.this, getAuditUserNum.getData().getState());
                DialogService.setUserStateStr(getAuditUserNum.getData().getAuditState());
                AndroidApplication.setUserAuthCode(getAuditUserNum.getData().getState(), getAuditUserNum.getData().getAuditState());
                showAuthLayout(disableDay = getAuditUserNum.getData().getDisabledDay());
            }
        });
    }

    public void showAuthLayout(String disabledDay) {
        if (mbMe.isSelected()) {
            llAuth.setVisibility(View.GONE);
        } else {
            switch (AndroidApplication.userAuthCode) {
                case 1:
                    authInfo.setText("您因违规账户被冻结，" + disabledDay + "后才能接单！");
                    authBtn.setVisibility(View.GONE);
                    llAuth.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    //提交通过未审核
                    authInfo.setText("您的资料我们正在加速审核，请耐心等待！");
                    authBtn.setVisibility(View.GONE);
                    llAuth.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    //审核不通过
                    authInfo.setText("师傅因为您还没有通过实名认证,所以暂时不能正常接单!");
                    authInfo.setFocusable(true);
                    authInfo.requestFocus();
                    authBtn.setVisibility(View.VISIBLE);
                    llAuth.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    llAuth.setVisibility(View.GONE);
                    break;
                default:
                    llAuth.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 跳转主页
     *
     * @param bean 目标页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postGoMainPage(DialogService.GoMainPageBean bean) {
        showPage(bean.getPage());
    }
}
