/*
 * Lets a user who has passed identity checks enter a new mobile number, get an SMS code for it and
 * submit the change. The old number arrives as the "mobile" extra and is shown, and the same field
 * is later overwritten with whatever is typed. The get-code button chains two requests: a
 * registration check (xCallback3) and, only if the number is free, a send-captcha request
 * (xCallback), whose success starts a 60-second countdown. Submitting posts the number, code and
 * stored userId, and xCallback2 turns the returned status into navigation or a toast.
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
import com.brarovan.zajiang.bean.resp.NoteLogin;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.ValidateMobile;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机号码完成
 */
public class Change_Mobile3Activity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText dt_mobile,et_code;
    private Button btn;
    private TextView tv_oldmobile;
    /**
     * Holds the old number from the intent at first, then whatever dt_mobile contains each time
     * either button is clicked; the callbacks read it when their responses arrive.
     */
    private String mobile="";
    private String oldmobile;
    private SharedPrefrencesHelper sharedPrefrencesHelper;
    private LoadingDialog loadingDialog;
    private Button btn_getautocode;
    private String code;
    /**
     * Non-null exactly while a countdown runs; changeFouce relies on this to keep the get-code
     * button disabled.
     */
    private CountDownTimer timer = null;
    /**
     * Counts wrong-code responses from the submit request; reset to zero whenever a fresh code is
     * requested for a free number.
     */
    private int conutNum=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__mobile3);
        initView();

    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so its ticks no longer touch the buttons once the activity
        // is destroyed.
        stopTimer();
        super.onDestroy();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.change_mobile_No);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mobile = getIntent().getStringExtra("mobile");
        sharedPrefrencesHelper= SingleSharedPrefrences.getSharedPrefrencesHelper(this);
        loadingDialog=new LoadingDialog(this);
        dt_mobile = ((EditText) findViewById(R.id.dt_mobile));
        dt_mobile.addTextChangedListener(this);
        btn = ((Button) findViewById(R.id.btn));
        btn.setOnClickListener(this);
        btn_getautocode = ((Button) findViewById(R.id.btn_getautocode));
        btn_getautocode.setOnClickListener(this);
        tv_oldmobile = ((TextView) findViewById(R.id.tv_oldmobile));
        // Shows the old number, read from the extra before dt_mobile is ever read, with a fixed
        // +86 prefix.
        tv_oldmobile.setText("+86  " + ValidateMobile.formatMobile(mobile));
        et_code = ((EditText) findViewById(R.id.et_code));
        et_code.addTextChangedListener(this);
    }

    private void startTimer() {
        // Disabled at once; it stays disabled through text edits because changeFouce also requires
        // timer to be null.
        btn_getautocode.setEnabled(false);
        timer = new CountDownTimer(60 * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds left, e.g. 59999 ms remaining gives
                // "(59)重新获取".
                btn_getautocode.setText("(" + millisUntilFinished / 1000 + ")重新获取");
            }
            public void onFinish() {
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
        // Restores the label, then recomputes both buttons; this runs after timer is nulled,
        // otherwise the get-code button would stay off.
        btn_getautocode.setText("获取验证码");
        changeFouce();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn:
                //验证 & 提交 修改
                mobile = dt_mobile.getText().toString();
                code=et_code.getText().toString();
                loadingDialog.setMessage("正在提交...");
                loadingDialog.show();
                Map map=new HashMap();
                map.put("mobile", mobile);
                map.put("captcha", code);
                // The user id comes from shared preferences under the key "userId", not from the
                // intent.
                map.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
                requestSubmit(map);
                break;
            case R.id.btn_getautocode:
                //获取验证码
                mobile = dt_mobile.getText().toString();
                // An invalid number stops here with a toast, and no dialog or request.
                if (ValidateMobile.isMobileNum(mobile)) {
                    loadingDialog.setMessage("正在获取验证码...");
                    loadingDialog.show();
                    Map map2=new HashMap();
                    map2.put("mobile",mobile);
                    // Only the registration check starts here; the SMS is sent from xCallback3,
                    // and only if the number is unused.
                    requestJudgetel(map2);
                } else {
                    ShowToast.showTost(Change_Mobile3Activity.this, "请输入正确的手机号码");
                }

                break;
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
        changeFouce();
    }

    private void changeFouce(){
        // Get-code needs an 11-character number and no running countdown; submit needs an
        // 11-character number and a 4-character code, so 11 and 3 characters leave submit off.
        btn_getautocode.setEnabled(dt_mobile.getText().length()==11&&timer==null);
        btn.setEnabled(dt_mobile.getText().length()==11&&et_code.getText().toString().length()==4);
    }

    private XCallback<String, UserBean> xCallback3 = new XCallback<String, UserBean>(this) {
        // Set just before the send-captcha request starts so that onFinished leaves the dialog for
        // xCallback to dismiss; onFinished clears it again.
        private boolean codeRequested;

        @Override
        public UserBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, UserBean.class);
        }

        @Override
        public void onSuccess(UserBean result) {
                // A positive id means the number already belongs to an account; clearing the field
                // triggers afterTextChanged, which disables both buttons.
                if(result.getId()>0){
                    loadingDialog.dismiss();
                    ShowToast.showTost(Change_Mobile3Activity.this,"该用户已存在");
                    dt_mobile.setText("");
                }else {
                    // For a free number, the code field is cleared and focused before the SMS
                    // request goes out with the same mobile value.
                    conutNum=0;
                    et_code.setText("");
                    et_code.requestFocus();
                    Map map1=new HashMap();
                    map1.put("mobile",mobile);
                    codeRequested = true;
                    requestgetCode(map1);
                }
        }

        @Override
        public void onFinished() {
            // The dialog stays up only while the send-code request is running.
            if (!codeRequested) {
                loadingDialog.dismiss();
            }
            codeRequested = false;
            super.onFinished();
        }

    };
    //获取短信验证码
    private XCallback<String, SuperBean> xCallback = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            loadingDialog.dismiss();
            // Status "200" means sending failed, so the buttons are recomputed; "100" starts the
            // countdown; any other status only closes the dialog.
            if (result.getStatus().equals("200")) {
                ShowToast.showTost(Change_Mobile3Activity.this, "短信发送失败");
                changeFouce();
            } else if (result.getStatus().equals("100")) {
                startTimer();
            }

        }

        @Override
        public void onFinished() {
            loadingDialog.dismiss();
            super.onFinished();
        }
    };
    //校验验证码
    private XCallback<String, NoteLogin> xCallback2 = new XCallback<String, NoteLogin>(this) {
        @Override
        public NoteLogin prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, NoteLogin.class);
        }

        @Override
        public void onSuccess(NoteLogin result) {
            // Status "100" opens the account security screen with the new number and closes this
            // one. "200", "201" and "204" get fixed messages, and only "200" is counted in
            // conutNum; any other status shows the server's cause text.
            if (result.getStatus().equals("100")) {
                Intent intent = new Intent(Change_Mobile3Activity.this, AccountSafe_Activity.class);
                intent.putExtra("mobile", mobile);
                startActivity(intent);
                finish();
            } else if (result.getStatus().equals("200")) {
                ShowToast.showTost(Change_Mobile3Activity.this, "验证码错误，请重新输入");
                conutNum=conutNum+1;
            } else if (result.getStatus().equals("201")) {
                ShowToast.showTost(Change_Mobile3Activity.this, "短信验证码验证失败，验证码已失效");
            } else if (result.getStatus().equals("204")) {
                ShowToast.showTost(Change_Mobile3Activity.this, "短信验证码验证失败，找不到验证码");
            } else {
                ShowToast.showTost(Change_Mobile3Activity.this, result.getCause());
            }

        }

        @Override
        public void onFinished() {
            loadingDialog.dismiss();
            super.onFinished();
        }
    };


    private void requestJudgetel(Map map) {
        AppRequest appRequest = new AppRequest();
        appRequest.setUrl("https://api.appvendor.example//userInfo/json/checkMobileRegister");
        appRequest.setDataMap(map);
        appRequest.setCallback(xCallback3);
        appRequest.start();
    }

    private void requestgetCode(Map map) {
        AppRequest appRequest = new AppRequest();
        appRequest.setUrl("https://api.appvendor.example//sms/json/sendCaptcha");
        appRequest.setDataMap(map);
        appRequest.setCallback(xCallback);
        appRequest.start();
    }

    /**
     * Posts the mobile, captcha and userId map built in onClick; xCallback2 handles the response.
     */
    private void requestSubmit(Map map) {
        AppRequest appRequest = new AppRequest();
        appRequest.setUrl("https://api.appvendor.example//userInfo/json/updataUserMobile");
        appRequest.setDataMap(map);
        appRequest.setCallback(xCallback2);
        appRequest.start();
    }

}
