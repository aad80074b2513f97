/*
 * Runs the forgotten-password flow for a phone number. A get-code click first asks the server
 * whether the number is registered. If it is, xCallback3 requests an SMS code, and xCallback
 * starts a 60-second countdown when the send succeeds. A next click sends the number and the code
 * for validation, and on success xCallback2 stores the user's id, name and role and opens
 * ResetPassWord2Activity. The fields tel, isGetCode, countNum and timer are shared across these
 * callbacks. changeFouce recomputes both buttons' enabled state after every text change and
 * whenever the countdown stops.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.bean.UserBean;
import com.brarovan.zajiang.bean.resp.UserInfoLoginByMobile;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.CheckNetworkAvailable;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

public class ForgetPassWordActivity extends BaseActivity implements TextWatcher, View.OnClickListener {

    private SharedPrefrencesHelper sharedPrefrencesHelper;

    private EditText forgetpwd_inputtel, forgetpwd_inputcode;
    private Button forgetpwd_getcode, button_forgetpwd_next;

    /**
     * Captured when a button is clicked; the send-captcha request built in xCallback3 uses this
     * stored value, so editing the field while the check request is in flight does not change the
     * number that gets the SMS.
     */
    private String tel = "";
    private String autocode = "";
    /**
     * Non-null only while a countdown runs; changeFouce reads it to keep the get-code button
     * disabled until the countdown ends or is stopped.
     */
    private CountDownTimer timer = null;
    /**
     * Set when a code is requested; the send-captcha reply keeps it on status "100" and clears it
     * on any other status or a failed request. While false, "next" is refused.
     */
    private boolean isGetCode = false;
    private LoadingDialog loadingDialog;
    /**
     * Counts wrong-code replies since the last accepted code request, and xCallback3 resets it to
     * zero. The next click is refused once it reaches 2, so after two wrong codes a third try is
     * blocked until a new code is requested.
     */
    private int countNum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass_word);
        initView();
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.forget_loginpwd);
        findViewById(R.id.tv_back).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        sharedPrefrencesHelper = SingleSharedPrefrences.getSharedPrefrencesHelper(this);// 数据保存实体
        forgetpwd_inputtel = (EditText) findViewById(R.id.forgetpwd_inputtel);
        forgetpwd_inputtel.addTextChangedListener(this);
        forgetpwd_inputcode = (EditText) findViewById(R.id.forgetpwd_inputcode);
        forgetpwd_inputcode.addTextChangedListener(this);
        forgetpwd_getcode = (Button) findViewById(R.id.forgetpwd_getcode);
        button_forgetpwd_next = (Button) findViewById(R.id.button_forgetpwd_next);
        forgetpwd_getcode.setOnClickListener(this);
        button_forgetpwd_next.setOnClickListener(this);
    }

    /**
     * Disables the button at once and then shows the remaining seconds on each one-second tick;
     * for example, 45000 ms left shows 45. onFinish goes through stopTimer so the button can be
     * re-enabled.
     */
    private void startTimer() {
        forgetpwd_getcode.setEnabled(false);
        timer = new CountDownTimer(60 * 1000, 1000) {

            @Override
            public void onTick(long arg0) {
                forgetpwd_getcode.setText("倒计时" + arg0 / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                stopTimer();
            }
        }.start();
    }

    /**
     * May be called with no countdown running, as from onDestroy or the too-many-errors branch.
     * timer is nulled before changeFouce runs, because changeFouce only enables get-code when
     * timer is null.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        forgetpwd_getcode.setText("获取验证码");
        changeFouce();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            //获取验证码
            case R.id.forgetpwd_getcode:
                // No format check is made here; the button can only be clicked while changeFouce
                // has it enabled, which needs an 11-character number.
                tel = forgetpwd_inputtel.getText().toString();
                if (!CheckNetworkAvailable.isNetworkAvailable(this)) {
                    ShowToast.showTost(this, "网络异常，请检查网络");
                    break;
                } else {
                    //判断手机号是否已注册(即判断用户是否存在)
                    Map s =new HashMap();
                    s.put("mobile",tel);

                    requestJudgetel(s);
                }
                break;

            //下一步
            case R.id.button_forgetpwd_next:
                tel = forgetpwd_inputtel.getText().toString();
                autocode = forgetpwd_inputcode.getText().toString();
                if (!CheckNetworkAvailable.isNetworkAvailable(this)) {
                    ShowToast.showTost(this, "网络异常，请检查网络");
                    break;
                } else if (!isGetCode) {
                    ShowToast.showTost(this, "未获取验证码");
                    break;
                } else if (countNum >= 2) {
                    ShowToast.showTost(this, "验证码输入错误次数过多，请重新申请验证码");
                    stopTimer();
                    break;
                } else {
                    Map s =new HashMap();
                    s.put("mobile",tel);
                    s.put("captcha",autocode);

                    // The dialog is dismissed by xCallback2 on both success and error.
                    loadingDialog.setMessage("正在验证...");
                    loadingDialog.show();
                    requestnext(s);
                }
                break;

            default:
                break;
        }
    }

    //判断手机号是否已注册
    private XCallback<String,UserBean> xCallback3 = new XCallback<String, UserBean>(this) {
        @Override
        public UserBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData,UserBean.class);
        }

        @Override
        public void onSuccess(UserBean result) {
            // An id above 0 means the number belongs to an existing user. isGetCode is set before
            // the send request, and xCallback later keeps it or clears it depending on the reply.
            if(result.getId()>0){
                //发送短信
                Map s =new HashMap();
                countNum = 0;
                forgetpwd_inputcode.setText("");
                forgetpwd_inputcode.requestFocus();
                s.put("mobile",tel);
                isGetCode = true;
                requestgetCode(s);
            }else {
                dismissDialog();
                ShowToast.showTost(ForgetPassWordActivity.this, "用户不存在，请先注册");
                // Clearing the phone field fires afterTextChanged, which disables both buttons
                // until 11 characters are entered again.
                forgetpwd_inputtel.setText("");
            }
        }
    };
    //发送验证码
    private XCallback<String,SuperBean> xCallback = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData,SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            // Only status "100" counts as sent; any other status leaves no countdown running and
            // blocks next.
            if(result.getStatus().equals("100")){
                startTimer();
                isGetCode = true;
            }else{
                ShowToast.showTost(ForgetPassWordActivity.this, "短信发送失败");
                isGetCode = false;
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ShowToast.showTost(ForgetPassWordActivity.this, "连接失败");
            isGetCode = false;
            // The toast and flag reset run first, then the base class's own error handling still
            // runs.
            super.onError(ex, isOnCallback);
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    };
    //验证码判定是否正确
    private XCallback<String,UserInfoLoginByMobile> xCallback2 = new XCallback<String, UserInfoLoginByMobile>(this) {
        @Override
        public UserInfoLoginByMobile prepare(String rawData) {
            return RespDecoder.getRespResult(rawData,UserInfoLoginByMobile.class);
        }

        @Override
        public void onSuccess(UserInfoLoginByMobile result) {
            loadingDialog.dismiss();
            // On status "100" the user details are saved under the keys userId, userName and
            // userRole for the reset screen. finish() removes this screen so that back does not
            // return to it.
            if(result.getStatus().equals("100")){
                sharedPrefrencesHelper.saveString("userId",""+result.getResponseData().getId());
                sharedPrefrencesHelper.saveString("userName",result.getResponseData().getUserName());
                sharedPrefrencesHelper.saveString("userRole",result.getResponseData().getUserRole());
                Intent intent = new Intent(ForgetPassWordActivity.this, ResetPassWord2Activity.class);
                intent.putExtra("title", "重置登录密码");
                startActivity(intent);
                finish();
            }else{
                ShowToast.showTost(ForgetPassWordActivity.this, "验证码错误，请重新输入");
                // The count is only checked on the next click, not here.
                countNum++;
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            loadingDialog.dismiss();
            super.onError(ex, isOnCallback);
        }
    };

    //判断手机号是否已注册
    private void requestJudgetel(Map s){
        AppRequest appRequest = new AppRequest();
        appRequest.setUrl("https://api.repairapp.example//userInfo/json/checkMobileRegister");
        appRequest.setDataMap(s);
        appRequest.setCallback(xCallback3);
        appRequest.start();
    }
    //发送验证码
    private void requestgetCode(Map s){
        // The reply is handled by xCallback, which decides whether the countdown starts.
        AppRequest appRequest = new AppRequest();
        appRequest.setUrl("https://api.repairapp.example//sms/json/sendCaptcha");
        appRequest.setDataMap(s);
        appRequest.setCallback(xCallback);
        appRequest.start();
    }
    //验证码判定是否正确
    private void requestnext(Map s){

        // The map carries "mobile" and "captcha", and xCallback2 handles the reply.
        AppRequest appRequest = new AppRequest();
        appRequest.setUrl("https://api.repairapp.example//sms/json/validateCaptcha");
        appRequest.setDataMap(s);
        appRequest.setCallback(xCallback2);
        appRequest.start();
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer here cancels any pending ticks, so they no longer update the button
        // after the screen is gone.
        super.onDestroy();
        stopTimer();
        dismissDialog();
    }
    private void dismissDialog(){
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both input fields share this listener, so an edit to either one recomputes both buttons.
        changeFouce();
    }

    private void changeFouce() {
        // For example, with an 11-character number and a countdown running, get-code stays
        // disabled, while next still enables once the code field holds exactly 4 characters.
        forgetpwd_getcode.setEnabled((forgetpwd_inputtel.getText().toString().length() == 11) && timer == null);
        button_forgetpwd_next.setEnabled((forgetpwd_inputtel.getText().toString().length() == 11) &&
                (forgetpwd_inputcode.getText().toString().length() == 4));
    }
}
