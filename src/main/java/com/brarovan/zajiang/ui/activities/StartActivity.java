/*
 * Launch screen that, while a 4.5-second countdown runs, logs in again in the background with the
 * stored mobile and password whenever a user id was saved, then fetches the worker profile and
 * sets mLoginType from the result. The login callback saves account fields to shared preferences
 * and chains the profile request. The profile callback stores state, the pay-password flag,
 * location and dialog state, then classifies the account. When the countdown ends, activityGo
 * reads mLoginType and the guide flag, opens the next screen and finishes this one; deep links are
 * routed through MLink.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.amap.api.maps.model.LatLng;
import com.umeng.analytics.MobclickAgent;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.UserBean;
import com.brarovan.zajiang.bean.WorkerInfo;
import com.brarovan.zajiang.bean.resp.UserInfoLoginByMobile;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.CommonService;
import com.brarovan.zajiang.ui.activities.d201703.core.DialogService;
import com.brarovan.zajiang.ui_new.GuideMainActivity;
import com.brarovan.zajiang.utils.PrefsHelper;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.StatusBarCompat;
import com.zxinsight.MLink;
import com.zxinsight.mlink.MLinkCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * StartActivity
 */
public class StartActivity extends BaseActivity {
    private static final String UPDATATIME = "time";
    public static final String KEY_BIND_MOBILE = "mobile";
    public static final String KEY_TITLE = "title";
    public static final String KEY_STATE = "state";
    /**
     * Set by startTimer and cleared by stopTimer, so null means no countdown is pending; onDestroy
     * cancels it so activityGo cannot run after the activity is gone.
     */
    private CountDownTimer timer = null;
    public static final String KEY_PAYPWD = "paypwd";
    public static final String ISSETPAUPWD = "pwd";
    public static final String EXTRA_IMAGE_URLS = "image_urls"; // 图片url
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    private SharedPrefrencesHelper sharedPrefrencesHelper;
    private String userId = "";
    /**
     * Outcome of the background login, read only when the timer fires; it stays at -1 until a
     * callback changes it, so a login still unanswered after 4.5 seconds leads to LoginActivity.
     */
    private int mLoginType = -1;
    /**
     * Codes for mLoginType: 0 opens MainActivity, 1 means the profile has no login password, 2
     * means required profile fields are missing, -1 means the login failed or has not answered
     * yet.
     */
    private static final int TYPE_LOGIN_SUCCESS = 0;
    private static final int TYPE_NO_SET_PASS = 1;
    private static final int TYPE_PERFECT = 2;
    private static final int TYPE_LOGIN_ERROR = -1;
    /**
     * Assigned before mLoginType can become TYPE_PERFECT, so activityGo can read it in that case
     * without a null check.
     */
    private WorkerInfo mWorkerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarCompat.translucentStatusBar(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        sharedPrefrencesHelper = SingleSharedPrefrences.getSharedPrefrencesHelper(this);
        // Must be read before toLogin, which only logs in again when an earlier session saved a
        // user id.
        userId = sharedPrefrencesHelper.getString("userId");
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        queryAppVersion(null);
        AndroidApplication.getInstance().reset();
        initMWCallback();
        // The login request runs alongside the countdown started next; the timer does not wait for
        // it.
        toLogin();
        startTimer();
    }

    private void toLogin() {
        // With no saved userId nothing is requested and mLoginType stays -1, so a user past the
        // guide is sent to LoginActivity.
        if (!TextUtils.isEmpty(userId)) {
            Map map = new HashMap();
            // The stored loginName and loginPwd are sent as the mobile and password fields of the
            // login request.
            map.put("mobile", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("loginName"));
            map.put("password", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("loginPwd"));
            requestLogin(map);
        }
    }

    private void initMWCallback() {
        // When the activity is launched from a link, its intent data is handed to MLink for
        // routing.
        if (getIntent().getData() != null) {
            MLink.getInstance(this).router(this, getIntent().getData());
        }
        MLink.getInstance(this).registerDefault(new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
            }
        });
        // Parameters of links registered under this key are stored on AndroidApplication.mwOrder;
        // this activity does not read them itself.
        MLink.getInstance(this).register("zzmaster_order_key", new MLinkCallback() {
            @Override
            public void execute(Map<String, String> paramMap, Uri uri, Context context) {
                AndroidApplication.mwOrder = paramMap;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void startTimer() {
        // 4500 ms in total with 1000 ms ticks; onTick is empty, so only onFinish matters, and it
        // fires once about 4.5 seconds after start.
        timer = new CountDownTimer(4500, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                activityGo();
                // stopTimer nulls the field, so the later onDestroy call finds nothing to cancel.
                stopTimer();
            }
        };
        timer.start();
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        stopTimer();
        super.onDestroy();
    }

    private void activityGo() {
        Intent toIntent = null;
        // isLogin comes from preferences and can still be true from an earlier session when this
        // launch's login failed; in that case mLoginType decides the screen.
        boolean isLogin = SingleSharedPrefrences.getSharedPrefrencesHelper(StartActivity.this).getBoolean("isLogin");
        // The guide screen comes first whenever its flag has not been set to true, whatever the
        // login state.
        if (!(boolean) PrefsHelper.get("_app_guide", false)) {
            toIntent = new Intent(StartActivity.this, GuideMainActivity.class);
        } else if (isLogin && mLoginType == TYPE_LOGIN_SUCCESS) {
            toIntent = new Intent(StartActivity.this, MainActivity.class);
        } else {
            // Example: a profile with a login password but an empty emergency phone sets
            // TYPE_PERFECT and opens ServeInputActivity, while a rejected or unanswered login
            // leaves -1 and falls through to LoginActivity.
            switch (mLoginType) {
                case TYPE_LOGIN_SUCCESS:
                    toIntent = new Intent(StartActivity.this, MainActivity.class);
                    break;
                case TYPE_NO_SET_PASS:
                    toIntent = new Intent(StartActivity.this, ResetPassWord2Activity.class);
                    break;
                case TYPE_PERFECT:
                    toIntent = new Intent(StartActivity.this, ServeInputActivity.class);
                    toIntent.putExtra("_from", 1);
                    toIntent.putExtra("_to_login_activity", true);
                    // True only when the city id is positive, the city name, district ids and
                    // district names are filled, and the primary skill is empty; for example,
                    // cityId 5 with all of those filled but no skill gives true.
                    toIntent.putExtra("_is_old_user", mWorkerInfo.getCityId() > 0 && !TextUtils.isEmpty(mWorkerInfo.getCityName())
                            && !TextUtils.isEmpty(mWorkerInfo.getServiceDistrictIds())
                            && !TextUtils.isEmpty(mWorkerInfo.getServiceDistrictName())
                            && TextUtils.isEmpty(mWorkerInfo.getPrimaryskill()));
                    // The profile is also posted on the default EventBus for any subscriber.
                    EventBus.getDefault().post(mWorkerInfo);
                    break;
                default:
                    toIntent = new Intent(StartActivity.this, LoginActivity.class);
                    break;
            }
        }
        // Every branch above sets toIntent, so the activity always navigates and finishes when the
        // timer ends.
        if (toIntent != null) {
            startActivity(toIntent);
            finish();
        }
    }

    //登陆
    private void requestLogin(Map map) {
        com.brarovan.zajiang.http.AppRequest request = new com.brarovan.zajiang.http.AppRequest();
        request.setUrl("https://api.app.example//userInfo/json/loginByMobile");
        request.setDataMap(map);
        // The response is decoded and handled by xCallbacklg.
        request.setCallback(xCallbacklg);
        request.start();
    }

    private XCallback<String, UserInfoLoginByMobile> xCallbacklg = new XCallback<String, UserInfoLoginByMobile>(this) {
        @Override
        public UserInfoLoginByMobile prepare(String t) {
            return RespDecoder.getRespResult(t, UserInfoLoginByMobile.class);
        }

        @Override
        public void onSuccess(UserInfoLoginByMobile userInfoLoginByMobile) {
            // Only status "100" counts as success; any other status, like a failed request in
            // onError, sets TYPE_LOGIN_ERROR.
            if (userInfoLoginByMobile.getStatus().equals("100")) {//登陆成功
                sharedPrefrencesHelper.saveString("userName", userInfoLoginByMobile.getResponseData().getUserName());
                sharedPrefrencesHelper.saveString("userRole", userInfoLoginByMobile.getResponseData().getUserRole());
                sharedPrefrencesHelper.saveString("userId", userInfoLoginByMobile.getResponseData().getId() + "");
                // isLogin is saved as soon as the login itself succeeds, before the profile check;
                // routing still depends on mLoginType.
                sharedPrefrencesHelper.saveBoolean("isLogin", true);
                sharedPrefrencesHelper.saveString("state", userInfoLoginByMobile.getResponseData().getState());
                sharedPrefrencesHelper.saveString("city_id", userInfoLoginByMobile.getResponseData().getCityId());
                Map map = new HashMap();
                map.put("id", userInfoLoginByMobile.getResponseData().getId());
                map.put("userRole", "worker");
                // The profile check is chained from here, so xCallback4 runs only after a
                // successful login.
                CommonService.requestCheckUserinfo(map, xCallback4);
            } else {
                mLoginType = TYPE_LOGIN_ERROR;
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            mLoginType = TYPE_LOGIN_ERROR;
        }
    };

    /**
     * 我的资料
     */
    private XCallback<String, WorkerInfo> xCallback4 = new XCallback<String, WorkerInfo>(this) {

        @Override
        public WorkerInfo prepare(String s) {
            return RespDecoder.getRespResult(s, WorkerInfo.class);
        }

        @Override
        public void onSuccess(WorkerInfo workerInfoResponse) {
            if (workerInfoResponse != null) {
                // Any non-null profile is kept, even one that later turns out to be disabled or
                // incomplete.
                mWorkerInfo = workerInfoResponse;
                sharedPrefrencesHelper.saveString(KEY_STATE, workerInfoResponse.getState());
                sharedPrefrencesHelper.saveString("city_id", workerInfoResponse.getCityId() + "");
                // The pay-password flag is rewritten on each profile fetch and is true only when
                // the pay password is non-empty.
                if (workerInfoResponse.getPaypasswd() != null && !workerInfoResponse.getPaypasswd().isEmpty()) {
                    SingleSharedPrefrences.getSharedPrefrencesHelper(StartActivity.this).saveBoolean(ISSETPAUPWD, true);
                } else {
                    SingleSharedPrefrences.getSharedPrefrencesHelper(StartActivity.this).saveBoolean(ISSETPAUPWD, false);
                }
                AndroidApplication.setUserAuthCode(workerInfoResponse.getAccountstate(), workerInfoResponse.getState());
                // The position is updated only when both coordinates are present; otherwise the
                // previous AndroidApplication.mLatLng stays.
                if (workerInfoResponse.getLatitude() != null && workerInfoResponse.getLongitude() != null) {
                    AndroidApplication.mLatLng = new LatLng(workerInfoResponse.getLatitude(), workerInfoResponse.getLongitude());
                }
                // A disabled account, compared case-insensitively, is treated as a failed login:
                // this callback's own onError sets TYPE_LOGIN_ERROR, and the remaining checks are
                // skipped.
                if (workerInfoResponse.getAccountstate().equalsIgnoreCase("disabled")) {
                    onError(null, true);
                    return;
                } else {
                    DialogService.setState(workerInfoResponse.getAccountstate(), workerInfoResponse.getState(), workerInfoResponse.getAppraisalsstate(), workerInfoResponse.getTmpstate());
                }
                // An account without a login password gets TYPE_NO_SET_PASS, which opens
                // ResetPassWord2Activity.
                if (workerInfoResponse.getPassword() != null && !workerInfoResponse.getPassword().isEmpty()) {
                    // One missing field is enough to mark the profile incomplete: a negative city
                    // id; an empty city, district, address, primary skill, traffic type, career
                    // category or emergency phone; or an address holding the literal text "null".
                    if (workerInfoResponse.getCityId() < 0 || TextUtils.isEmpty(workerInfoResponse.getCityName())
                            || TextUtils.isEmpty(workerInfoResponse.getServiceDistrictIds())
                            || TextUtils.isEmpty(workerInfoResponse.getServiceDistrictName())
                            || TextUtils.isEmpty(workerInfoResponse.getAddress()) || workerInfoResponse.getAddress().equalsIgnoreCase("null")
                            || TextUtils.isEmpty(workerInfoResponse.getPrimaryskill())
                            || TextUtils.isEmpty(workerInfoResponse.getTrafficType())
                            || TextUtils.isEmpty(workerInfoResponse.getCareerCate())
                            || TextUtils.isEmpty(workerInfoResponse.getEmergencyTel())
                            ) {
                        mLoginType = TYPE_PERFECT;
                        return;
                    }
                    // Only a complete profile that has a password registers the user id through
                    // setUser and sets TYPE_LOGIN_SUCCESS.
                    UserBean user = new UserBean();
                    user.setId(workerInfoResponse.getId());
                    setUser(user);
                    mLoginType = TYPE_LOGIN_SUCCESS;
                } else {
                    mLoginType = TYPE_NO_SET_PASS;
                }
            } else {
                // A null decoded profile counts as a failed login.
                mLoginType = TYPE_LOGIN_ERROR;
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            mLoginType = TYPE_LOGIN_ERROR;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {// 没有返回直接退出事件
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
