/*
 * Runs the phone-and-password sign-in screen. Text watchers on both fields filter the password,
 * and the login button is enabled only for an 11-character phone and a password of at least six
 * characters. A login click posts both values with xCallback. On success it saves the user's
 * fields, the login flag and the typed credentials to shared preferences, then requests the worker
 * profile with xCallback4. That second callback stores profile-derived state, stops disabled
 * accounts and opens either the service-info form or the main screen, finishing this activity. One
 * loading dialog serves both requests.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.WorkerInfo;
import com.brarovan.zajiang.bean.resp.UserInfoLoginByMobile;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.CommonService;
import com.brarovan.zajiang.ui.activities.d201703.SubHintDialog;
import com.brarovan.zajiang.ui.activities.d201703.core.DialogService;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.CheckNetworkAvailable;
import com.brarovan.zajiang.utils.EditTextUtil;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private EditText editText_login_inputtel;
    private EditText editText_login_inputpwd;
    private TextView note_login;
    private TextView textView_login_forgetpwd;
    private TextView login_resign;
    private Button btnLogin;

    /**
     * Captured at click time so that xCallback can later save exactly the values that were sent,
     * even if the fields change during the request.
     */
    private String mobile = "", userPwd = "";
    private LoadingDialog ld;
    private SharedPrefrencesHelper sharedPrefrencesHelper;

    /**
     * Preference keys under which the login callback stores the signed-in user; KEY_LOGINACTIVITY
     * is not read or written in this class.
     */
    public static final String KEY_ISLOGIN = "isLogin";
    public static final String KEY_LOGINACTIVITY = "login";
    public static final String KEY_USERID = "userId";
    public static final String KEY_USERNAME = "userName";
    public static final String KEY_USERROLE = "userRole";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initView();

        queryAppVersion(null);

        // Clears any auth code left in the application so that nothing counts as authorised until
        // xCallback4 sets it again from the fetched profile.
        AndroidApplication.userAuthCode = -1;
    }

    private void initView() {
        ld = new LoadingDialog(this);
        sharedPrefrencesHelper = SingleSharedPrefrences.getSharedPrefrencesHelper(this);

        editText_login_inputtel = (EditText) findViewById(R.id.editText_login_inputtel);
        editText_login_inputtel.addTextChangedListener(this);
        editText_login_inputpwd = (EditText) findViewById(R.id.editText_login_inputpwd);
        editText_login_inputpwd.addTextChangedListener(this);
        btnLogin = (Button) findViewById(R.id.login_login);
        btnLogin.setOnClickListener(this);
        // Starts disabled; only changeFouce turns it on, after the field lengths are valid.
        btnLogin.setEnabled(false);
        note_login = (TextView) findViewById(R.id.note_login);
        note_login.setOnClickListener(this);
        textView_login_forgetpwd = (TextView) findViewById(R.id.textView_login_forgetpwd);
        textView_login_forgetpwd.setOnClickListener(this);
        login_resign = (TextView) findViewById(R.id.login_resign);
        login_resign.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_login:// 登录

                // With no network the click only shows a toast, so the dialog is never shown and
                // no request starts.
                if (!CheckNetworkAvailable.isNetworkAvailable(LoginActivity.this)) {
                    ShowToast.showTost(LoginActivity.this, "网络异常，请检查网络");
                    break;
                }

                mobile = editText_login_inputtel.getText().toString();
                userPwd = editText_login_inputpwd.getText().toString();

                Map<String, String> map = new HashMap<String, String>();
                map.put("mobile", mobile);
                map.put("password", userPwd);

                // The dialog cannot be dismissed by an outside touch, so it stays up until a
                // callback's onFinished or onDestroy closes it.
                ld.setMessage("登录中...");
                ld.setCanceledOnTouchOutside(false);
                ld.show();
                requestLogin(map);

                break;
            case R.id.textView_login_forgetpwd:// 忘记密码
                Intent intent = new Intent(this, ForgetPassWordActivity.class);
                startActivity(intent);
                break;

            case R.id.login_resign: // 注册
                Intent intent2 = new Intent(this, RegisterActivity.class);
                startActivity(intent2);
                break;
            case R.id.note_login: // 短信验证码登录
                Intent intent3 = new Intent(this, AuthCode_LoginActivity.class);
                startActivity(intent3);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Fires the request without waiting; the outcome arrives in xCallback, whose prepare decodes
     * the raw response into UserInfoLoginByMobile before onSuccess runs.
     */
    private void requestLogin(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.app.example//userInfo/json/loginByMobile");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }

    private XCallback<String, UserInfoLoginByMobile> xCallback = new XCallback<String, UserInfoLoginByMobile>(this) {

        @Override
        public UserInfoLoginByMobile prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, UserInfoLoginByMobile.class);
        }

        @Override
        public void onSuccess(UserInfoLoginByMobile result) {

            // Status "100" is the only branch that saves anything or continues to the profile
            // request; every other status stays on this screen.
            if (result.getStatus().equals("100")) {
                // 将用户信息保存
                setUser(result.getResponseData());

                // The id is stored as a string by appending an empty string.
                sharedPrefrencesHelper.saveString(KEY_USERNAME, result.getResponseData().getUserName());
                sharedPrefrencesHelper.saveString(KEY_USERROLE, result.getResponseData().getUserRole());
                sharedPrefrencesHelper.saveString(KEY_USERID, result.getResponseData().getId() + "");
                sharedPrefrencesHelper.saveBoolean(KEY_ISLOGIN, true);
                sharedPrefrencesHelper.saveString("state", result.getResponseData().getState());
                sharedPrefrencesHelper.saveString("city_id",result.getResponseData().getCityId());

                // 保存登录的用户名和密码
                sharedPrefrencesHelper.saveString("loginName", mobile);
                sharedPrefrencesHelper.saveString("loginPwd", userPwd);

                // The profile lookup sends the returned id with the role fixed to "worker", and
                // its reply goes to xCallback4.
                Map map = new HashMap<>();
                map.put("id", result.getResponseData().getId());
                map.put("userRole", "worker");
                CommonService.requestCheckUserinfo(map, xCallback4);
            } else {
                // 用户不存在时提示先注册
                if (result.getStatus().equals("401")) {
                    ShowToast.showTost(LoginActivity.this, "用户不存在，请先注册");
                } else if (result.getStatus().equals("405")) {
                    new SubHintDialog(LoginActivity.this, null).hideCancel()
                            .setContent("您的账户因违规被禁用，无法登录。").setConfirmText("知道了").show();
                } else {
                    editText_login_inputpwd.setText("");
                    ShowToast.showTost(LoginActivity.this, "密码错误");
                }
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            ShowToast.showTost(LoginActivity.this, "网络异常");
            super.onError(throwable, b);
        }

        @Override
        public void onFinished() {
            // This runs after onSuccess has already started the profile request, so the dialog can
            // close before that second request returns.
            ld.dismiss();
            super.onFinished();
        }
    };

    private XCallback<String, WorkerInfo> xCallback4 = new XCallback<String, WorkerInfo>(this) {

        @Override
        public WorkerInfo prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, WorkerInfo.class);
        }

        @Override
        public void onSuccess(WorkerInfo result) {

            // Stores whether a pay password is set: false for null or empty, true otherwise.
            if (result.getPaypasswd() == null || result.getPaypasswd().isEmpty())
                SingleSharedPrefrences.getSharedPrefrencesHelper(LoginActivity.this).saveBoolean("pwd", false);
            else
                SingleSharedPrefrences.getSharedPrefrencesHelper(LoginActivity.this).saveBoolean("pwd", true);

            // The auth code is derived from the account state and state together; this replaces
            // the -1 set in onCreate.
            AndroidApplication.setUserAuthCode(result.getAccountstate(), result.getState());
            // The shared position is updated only when both coordinates are present, so a partial
            // reply keeps the earlier value.
            if (result.getLatitude() != null && result.getLongitude() != null) {
                AndroidApplication.mLatLng = new LatLng(result.getLatitude(), result.getLongitude());
            }

            // A "disabled" account state, in any letter case, shows the banned dialog and returns
            // early. The preferences saved by xCallback stay in place, and the activity neither
            // navigates nor finishes.
            if ("disabled".equalsIgnoreCase(result.getAccountstate())) {
                new SubHintDialog(LoginActivity.this, null).hideCancel()
                        .setContent("您的账户因违规被禁用，无法登录。").setConfirmText("知道了").show();
                return;
            } else {
                DialogService.setState(result.getAccountstate(), result.getState(),
                        result.getAppraisalsstate(), result.getTmpstate());
            }

            // The service-info form opens if any required profile field is missing: a negative
            // city id, an empty name or district, an empty or literal "null" address, or an empty
            // skill, traffic type, career category or emergency phone. If nothing is missing, the
            // main screen opens instead.
            if (result.getCityId() < 0 ||
                    TextUtils.isEmpty(result.getCityName()) ||
                    TextUtils.isEmpty(result.getServiceDistrictIds()) ||
                    TextUtils.isEmpty(result.getServiceDistrictName()) ||
                    TextUtils.isEmpty(result.getAddress()) || result.getAddress().equalsIgnoreCase("null") ||
                    TextUtils.isEmpty(result.getPrimaryskill()) || TextUtils.isEmpty(result.getTrafficType()) ||
                    TextUtils.isEmpty(result.getCareerCate()) || TextUtils.isEmpty(result.getEmergencyTel())) {

                // 资料不完整时跳转至填写服务信息页面
                Intent intent = new Intent(LoginActivity.this, ServeInputActivity.class);
                intent.putExtra("_from", 1);
                // The whole OR chain sits before the ?:, so the flag is true only when the city id
                // is above zero, the city and district fields are filled and the primary skill is
                // empty. For example, city id 5 with both districts set and no skill gives true,
                // while city id 0 gives false. A city id of exactly 0 also passes the check at
                // 226.
                intent.putExtra("_is_old_user", result.getCityId() <= 0
                        || TextUtils.isEmpty(result.getCityName())
                        || TextUtils.isEmpty(result.getServiceDistrictIds())
                        || TextUtils.isEmpty(result.getServiceDistrictName())
                        || !TextUtils.isEmpty(result.getPrimaryskill()) ? false : true);
                startActivity(intent);
                // Finishing here means Back from the next screen does not return to this login
                // screen.
                finish();
            } else {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFinished() {
            super.onFinished();
            ld.dismiss();
        }
    };


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // This fires for edits in either field, but only the password field is filtered; the phone
        // field is never altered.
        String tempStr = editText_login_inputpwd.getText().toString();
        // 过滤密码输入内容
        String newStr = EditTextUtil.stringFilter(tempStr.toString());
        // Writing back re-enters this watcher; that inner pass finds the text unchanged and stops.
        // The cursor is then moved to the end, because setText would otherwise reset it.
        if (!tempStr.equals(newStr)) {
            editText_login_inputpwd.setText(newStr);
            editText_login_inputpwd.setSelection(newStr.length());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Focus moves to the password field whenever the phone field holds 11 characters, which
        // includes edits made in the password field itself.
        if (editText_login_inputtel.getText().toString().length() == 11)
            editText_login_inputpwd.requestFocus();

        changeFouce();
    }

    private void changeFouce() {
        // A 10-character phone, or a 5-character password, leaves the button disabled; length is
        // the only rule checked.
        btnLogin.setEnabled(editText_login_inputtel.getText().toString().length() == 11 && editText_login_inputpwd.getText().toString().length() >=6);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes the dialog if the activity is destroyed while a request is still running.
        if(ld != null){
            ld.dismiss();
        }
    }
}
