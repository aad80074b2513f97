/*
 * Runs the first step of resetting the login password: the phone number comes in as the "mobile"
 * intent extra and is shown formatted, and the user asks for an SMS code and then submits it. The
 * get-code button posts the number, and a "100" status starts a 60-second countdown that keeps the
 * button disabled. The next button is enabled only while exactly four characters are typed. It
 * posts the number and code; on "100" the user's id, name, role and city are saved to shared
 * preferences and ResetPassWord2Activity is opened. Two rejected codes block further submits until
 * a new code is requested.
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
import com.brarovan.zajiang.bean.resp.UserInfoLoginByMobile;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.CheckNetworkAvailable;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.ValidateMobile;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码
 *
 */
public class ResetPassWordActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Replaced in initView by the "mobile" intent extra; it is the only number sent to both the
     * send-code and the check-code requests.
     */
    private String mobile = "";
    private EditText et_code;
    /**
     * Copied from the input box on each next tap, so it always holds the last submitted text.
     */
    private String code;
    private Button btn_getcode, btn_next;
    private TextView tv_mobile;
    private LoadingDialog loadingDialog;
    // 获取验证码倒计时
    private CountDownTimer timer = null;
    /**
     * Receives the user fields from a successful code check, for the screens opened after this
     * one.
     */
    private SharedPrefrencesHelper sharedPrefrencesHelper;
    // 重置密码时，验证码输错次数不得超过两次。
    private int countNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pass_word);
        // Every view and listener is wired here, so nothing else in the class may run before this
        // call.
        initView();
    }

    private void initView() {

        ((TextView) findViewById(R.id.tv_title)).setText("重置登录密码");
        findViewById(R.id.tv_back).setOnClickListener(this);

        this.loadingDialog = new LoadingDialog(this);
        this.sharedPrefrencesHelper = SingleSharedPrefrences.getSharedPrefrencesHelper(this);
        mobile = getIntent().getStringExtra("mobile");
        et_code = (EditText) findViewById(R.id.et_code);
        // The activity itself is the only text watcher, so every edit of the code box re-evaluates
        // the next button.
        et_code.addTextChangedListener(this);
        this.btn_getcode = (Button) findViewById(R.id.btn_getcode);
        btn_getcode.setOnClickListener(this);
        this.btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        this.tv_mobile = ((TextView) findViewById(R.id.tv_mobile));
        // The raw number is kept in mobile for requests; only the displayed copy is formatted.
        tv_mobile.setText(ValidateMobile.formatMobile(mobile));
    }

    /**
     * 开始倒计时
     */
    private void startTimer() {
        // The button is disabled before the timer exists, so a second tap cannot start a parallel
        // countdown.
        btn_getcode.setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, for example 59,400 ms left shows "(59)" and 999 ms
                // shows "(0)".
                btn_getcode.setText("(" + (millisUntilFinished / 1000) + ")重新获取");
            }

            @Override
            public void onFinish() {
                // Reuses stopTimer so the natural end and a manual stop reset the button the same
                // way.
                stopTimer();
            }
        };
        timer.start();
    }

    /**
     * 停止计时器
     */
    private void stopTimer() {
        // The guard lets stopTimer run when no countdown was ever started, as on onDestroy or the
        // too-many-errors branch.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        btn_getcode.setEnabled(true);
        btn_getcode.setText("获取验证码");
        // Re-derives the next button's state from the current input after the button reset.
        changeFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_getcode:
                // A new code request forgives earlier wrong entries and clears the box. Clearing
                // fires afterTextChanged, which disables next until four characters are typed
                // again.
                countNum = 0;
                et_code.setText("");
                Map map1 = new HashMap();
                map1.put("mobile", mobile);
                this.loadingDialog.setMessage("正在获取验证码...");
                // The dialog is dismissed in xCallback.onFinished, not here.
                this.loadingDialog.show();
                requestgetCode(map1);
                break;
            case R.id.btn_next:
                this.code = et_code.getText().toString();
                // The code is read before this check, but nothing is sent when the network is
                // down.
                if (!CheckNetworkAvailable.isNetworkAvailable(this)) {ShowToast.showTost(this, "网络异常，请检查网络");
                    return;
                }
                // With two rejected codes (countNum 0 → 1 → 2) the third tap stops here. Stopping
                // the timer re-enables get-code, which is the only way to reset the counter.
                if (countNum >= 2) {
                    ShowToast.showTost(this, "验证码输入错误次数过多，请重新申请验证码");
                    stopTimer();
                    return;
                }
                Map map = new HashMap();
                map.put("mobile", mobile);
                map.put("captcha", code);
                loadingDialog.setMessage("正在提交...");
                loadingDialog.show();
                requestnext(map);
                break;
        }

    }

    private void requestgetCode(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.service.example//sms/json/sendCaptcha");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }

    /**
     * Handles the send-code reply. Only status "100" starts the countdown. Status "200" shows a
     * toast, and any other status does nothing beyond closing the dialog.
     */
    private XCallback<String, SuperBean> xCallback = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            LogUtil.i("========忘记密码数据========" + rawData);
            // The raw reply is logged before decoding, so it appears in the log even when decoding
            // yields nothing useful.
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            if (result.getStatus().equals("200")) {
                ShowToast.showTost(ResetPassWordActivity.this, "短信发送失败");
            } else if (result.getStatus().equals("100")) {
                ResetPassWordActivity.this.startTimer();
            }

        }

        @Override
        public void onFinished() {
            // Dismissing here covers every outcome that reaches onFinished, not just onSuccess.
            ResetPassWordActivity.this.loadingDialog.dismiss();
            super.onFinished();
        }
    };

    private void requestnext(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.service.example//sms/json/validateCaptcha");
        request.setDataMap(map);
        request.setCallback(xCallback2);
        request.start();
    }

    /**
     * Handles the code-check reply. Status "100" means the code was accepted; anything else counts
     * as a wrong entry.
     */
    private XCallback<String, UserInfoLoginByMobile> xCallback2 = new XCallback<String, UserInfoLoginByMobile>(this) {
        @Override
        public UserInfoLoginByMobile prepare(String rawData) {
            LogUtil.i("====忘记密码下一步数据====" + rawData);
            return RespDecoder.getRespResult(rawData, UserInfoLoginByMobile.class);
        }

        @Override
        public void onSuccess(UserInfoLoginByMobile result) {
            if (result.getStatus().equals("100")) {
                // 验证码正确
                sharedPrefrencesHelper.saveString("userId", result.getResponseData().getId() + "");
                sharedPrefrencesHelper.saveString("userName", result.getResponseData().getUserName());
                sharedPrefrencesHelper.saveString("userRole", result.getResponseData().getUserRole());
                sharedPrefrencesHelper.saveString("city_id", result.getResponseData().getCityId());
                Intent intent = new Intent(ResetPassWordActivity.this, ResetPassWord2Activity.class);
                intent.putExtra("title", "重置登录密码");
                ResetPassWordActivity.this.startActivity(intent);
                // Finishing removes this step from the back stack, so returning from the next
                // screen does not land on a spent code.
                ResetPassWordActivity.this.finish();

            } else {
                // 验证码错误
                ShowToast.showTost(ResetPassWordActivity.this, "验证码错误，请重新输入");
                // Only replies that reach onSuccess with a non-"100" status raise the counter;
                // failed requests do not.
                countNum++;
            }
        }

        @Override
        public void onFinished() {
            super.onFinished();
            loadingDialog.dismiss();
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit, including programmatic clears, so the next button always matches
        // the box length.
        changeFocus();
    }

    private void changeFocus() {
        // Exactly four characters are required; three or five leave next disabled.
        btn_next.setEnabled(et_code.getText().toString().length() == 4);

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from writing to the button after the activity is gone.
        stopTimer();
        super.onDestroy();
    }
}
