/*
 * Drives sign-up by phone number. Tapping the code button first asks the server whether the number
 * is already registered; only if it is not does it request an SMS code and start a 60-second
 * countdown that keeps the code button disabled. Text and checkbox listeners decide when the
 * register button is enabled. Registering sends the number, password, code and an optional invite
 * code. The reply status either picks a toast and counts wrong codes in countNum, or stores the
 * user id and role and opens ServeInputActivity.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.RegisterBean;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.bean.UserBean;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.CheckNetworkAvailable;
import com.brarovan.zajiang.utils.EditTextUtil;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LoadingDialog dialog;
    private EditText editText_resign_tel;  //电话
    private EditText editText_register_inputcode;  //验证码
    private EditText editText_register_pwd;
    private EditText editText_register_invitecode;  //邀请码
    private CheckBox checkBox_register;  //用户协议

    /**
     * These hold the field values captured at click time. tel is also read later by xCallback3 to
     * request the SMS code, so it must be set before requestJudgetel runs.
     */
    private String tel = "";
    private String autocode = "";
    private String pwd = "";
    private String invite = "";
    private SharedPrefrencesHelper sharedPrefrencesHelper;  //存储偏号首选项文件
    private Button resign_getautocode;
    private Button register_register;
    /**
     * Non-null while a countdown runs. changeFocus reads it to keep the code button disabled until
     * stopTimer sets it back to null.
     */
    private CountDownTimer timer = null;
    /**
     * Set by the send-code reply: true after status 100 and false after status 200. The register
     * click refuses to send while it is false.
     */
    private boolean isGetCode = true;
    /**
     * Counts wrong-code replies (status 200 from registration). It is reset to 0 when a new code
     * is requested. Once it reaches 2, the next register tap cancels the countdown instead of
     * sending.
     */
    private int countNum = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    /**
     * Binds views and listeners, and starts the register button disabled so that only changeFocus
     * can enable it. Only the phone, code and password fields get the text watcher, so typing an
     * invite code does not re-run the button checks.
     */
    private void initView() {

    	TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(R.string.resign_account);
		findViewById(R.id.tv_back).setOnClickListener(this);
		
    	dialog = new LoadingDialog(this);
        editText_resign_tel = (EditText) findViewById(R.id.editText_resign_tel);
        editText_register_inputcode = (EditText) findViewById(R.id.editText_register_inputcode);
        editText_register_pwd = (EditText) findViewById(R.id.editText_register_pwd);
        editText_register_invitecode = (EditText) findViewById(R.id.editText_register_invitecode);
        checkBox_register = (CheckBox) findViewById(R.id.checkBox_register);


        sharedPrefrencesHelper = SingleSharedPrefrences.getSharedPrefrencesHelper(this);
        resign_getautocode = (Button) findViewById(R.id.resign_getautocode);
        resign_getautocode.setOnClickListener(this);
        register_register = (Button) findViewById(R.id.register_register);
        register_register.setOnClickListener(this);
        register_register.setEnabled(false);

        editText_resign_tel.addTextChangedListener(this);
        editText_register_inputcode.addTextChangedListener(this);
        editText_register_pwd.addTextChangedListener(this);

        checkBox_register.setOnCheckedChangeListener(this);
        
        findViewById(R.id.tv_protocol).setOnClickListener(this);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Runs for any of the three watched fields, but it always filters the password field. If
     * EditTextUtil.stringFilter changes the text, the filtered text is written back and the cursor
     * is moved to its end. Writing back re-enters this watcher.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String temp2 = editText_register_pwd.getText().toString();
        String pwdtemp = EditTextUtil.stringFilter(temp2.toString());
        if (!temp2.equals(pwdtemp)) {
            editText_register_pwd.setText(pwdtemp);
            editText_register_pwd.setSelection(pwdtemp.length());
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editText_resign_tel.getText().toString().length() == 11 && editText_register_inputcode.getText().toString().length() == 4) {    //首先判断手机号和验证码是否输入框里是否有11位和4位，，有，就让页面滑到密码框，如果密码长度为20，就滑到推荐框
            editText_register_pwd.requestFocus();
            if (editText_register_pwd.getText().toString().length() == 20) {
                editText_register_invitecode.requestFocus();
            }
        }
        // Runs after every edit, so both buttons track the current field lengths even when no
        // focus change happened.
        changeFocus();
    }

    /**
     * Recomputes the enabled state of both buttons and moves no focus. The code button needs an
     * 11-character number and no running countdown. The register button needs 11 and 4 characters
     * in number and code, a non-empty password and a checked agreement box; for example, a
     * 3-character code keeps it disabled.
     */
    private void changeFocus() {
        resign_getautocode.setEnabled(editText_resign_tel.getText().toString().length() == 11 && timer == null);
        register_register.setEnabled(editText_resign_tel.getText().toString().length() == 11 && editText_register_inputcode.getText().toString().length() == 4 && editText_register_pwd.getText().toString().length() > 0 && checkBox_register.isChecked());

    }

    /**
     * Counts down 60000 ms in 1000 ms ticks and shows whole remaining seconds on the button; for
     * example, a tick at 42500 ms shows (42) because of long division. When the countdown
     * finishes, stopTimer restores the label and lets changeFocus re-enable the button.
     */
    private void startTimer() {
        resign_getautocode.setEnabled(false);
        timer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                resign_getautocode.setText("(" + millisUntilFinished / 1000 + ")重新获取");
            }

            @Override
            public void onFinish() {
                stopTimer();
            }
        };
        timer.start();
    }

    /**
     * Tolerates timer being null, so onDestroy and the too-many-wrong-codes branch can call it at
     * any time. Clearing timer before changeFocus is what lets the code button become enabled
     * again.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        resign_getautocode.setText("获取验证码");
        changeFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_back:
			finish();
			break;
        case R.id.resign_getautocode:
            // The number is kept in tel because xCallback3 reuses it for the SMS request once the
            // number is known to be free.
            tel = editText_resign_tel.getText().toString();
            if (!CheckNetworkAvailable.isNetworkAvailable(RegisterActivity.this)) {    //网络不可用
                ShowToast.showTost(RegisterActivity.this, "网络异常，请检查网络");
            } else {
            	Map<String, String> map1 = new HashMap<String, String>();
                map1.put("mobile", tel);  //电话号码
                requestJudgetel(map1);        //请求判断电话号码
            }
            break;
        case R.id.tv_protocol:
        	Intent i = new Intent(RegisterActivity.this, WebViewActivity.class);
        	startActivity(i);
        	break;
        case R.id.register_register: //注册按钮
            // All four values are read before validating. The checks stop at the first failure:
            // network, a password shorter than 6 characters, a failed code send, then two or more
            // wrong codes. For example, with countNum at 2 the countdown is cancelled so that a
            // new code can be requested.
            tel = editText_resign_tel.getText().toString();
            autocode = editText_register_inputcode.getText().toString();
            pwd = editText_register_pwd.getText().toString();
            invite = editText_register_invitecode.getText().toString();
            if (!CheckNetworkAvailable.isNetworkAvailable(RegisterActivity.this)) {    //网络不可用
                ShowToast.showTost(RegisterActivity.this, "网络异常，请检查网络");
            } else if (pwd.length() < 6) {		//密码太弱
                ShowToast.showTost(RegisterActivity.this, "密码格式不正确");
            } else if (!isGetCode) { 		//未获取验证码
                ShowToast.showTost(RegisterActivity.this, "未获取验证码");
            } else if (countNum >= 2) {		//验证码输入错误次数过多
                stopTimer();
                ShowToast.showTost(RegisterActivity.this, "验证码输入错误次数过多，请重新申请验证码");
            } else {
            	Map<String, String> map = new HashMap<String, String>();
                map.put("mobile", tel);
                map.put("password", pwd);
                map.put("captcha", autocode);
                // The invite code is optional and is added to the request only when it is
                // non-empty.
                if (!TextUtils.isEmpty(invite)){
                	map.put("inviteCode", invite);
                }
                // This dialog is closed in xCallback2.onFinished.
                dialog.setMessage("正在注册");
                dialog.show();
                requestregister(map);
            }
            break;

        }
    }
    /**
     * Checks whether the number is already registered; xCallback3 handles the reply and decides
     * whether an SMS code is sent.
     */
    private void requestJudgetel(Map<String,String> map){
        AppRequest request3 = new AppRequest();
        request3.setUrl("https://api.repairapp.example//userInfo/json/checkMobileRegister");
        request3.setDataMap(map);
        request3.setCallback(xCallback3);
        request3.start();
 }

    /**
     * Decodes the reply as a UserBean. A positive id means the number is already taken, so the
     * phone field is cleared, which also disables the code button through the watcher. Otherwise
     * the wrong-code count and the old code input are reset, and a code is requested for tel.
     */
    private XCallback<String, UserBean> xCallback3 = new XCallback<String, UserBean>(this) {
        @Override
        public UserBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, UserBean.class);
        }

        @Override
        public void onSuccess(UserBean bean) {
                if (bean.getId() > 0){
                    ShowToast.showTost(RegisterActivity.this,"手机号已注册，请直接登陆");
                    editText_resign_tel.setText("");
                }else{
                    countNum = 0;
                    editText_register_inputcode.setText("");
                    Map<String, String> map1 = new HashMap<String, String>();
                    map1.put("mobile", tel);  //电话号码
                    requestgetCode(map1);        //请求获取验证码
                    editText_register_inputcode.requestFocus();
                }
        }
    };
    /**
     * Requests the SMS code; xCallback handles the send status.
     */
    private void requestgetCode(Map<String,String> map){
        AppRequest request2 = new AppRequest();
        request2.setUrl("https://api.repairapp.example//sms/json/sendCaptcha");
        request2.setDataMap(map);
        request2.setCallback(xCallback);
        request2.start();
    }

    /**
     * Status 100 starts the countdown. Status 200 marks the send as failed and re-runs changeFocus
     * so the code button reflects the current number. Any other status changes no state.
     */
    private XCallback<String, SuperBean> xCallback= new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean bean) {
            if (bean.getStatus().equals("100")) {		//100获取验证码成功，200失败
                isGetCode = true;
                startTimer();
            } else if (bean.getStatus().equals("200")) {
                isGetCode = false;
                ShowToast.showTost(RegisterActivity.this, "短信发送失败");
                changeFocus();
            }
        }

    };
 /**
  * Sends the registration form; xCallback2 interprets the status and closes the loading dialog.
  */
 private void requestregister(Map<String, String> map) {

        AppRequest request3 = new AppRequest();
        request3.setUrl("https://api.repairapp.example//sms/json/register");
        request3.setDataMap(map);
        request3.setCallback(xCallback2);
        request3.start();
    }

    /**
     * Maps the registration status to a toast. Only status 200 increments countNum, which the
     * register click checks later. Under status 300 the flag chooses the message. Status 100 saves
     * userId and userRole, opens ServeInputActivity with _from 1, removes the login screen through
     * removeBy and finishes this one.
     */
    private XCallback<String, RegisterBean> xCallback2= new XCallback<String, RegisterBean>(this) {
        @Override
        public RegisterBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, RegisterBean.class);
        }

        @Override
        public void onSuccess(RegisterBean result) {
            if (result.getStatus().equals("200")) {
                ShowToast.showTost(RegisterActivity.this, "验证码错误，请重新输入");
                countNum++;
            } else if (result.getStatus().equals("201")) {
                ShowToast.showTost(RegisterActivity.this, "短信验证码验证失败，验证码已失效");
            } else if (result.getStatus().equals("204")) {
                ShowToast.showTost(RegisterActivity.this, "短信验证码验证失败，找不到验证码");
            } else if (result.getStatus().equals("300")) {
                if (result.getFlag() == 503) {		//503 表示邀请码错误	500 表示已被邀请过
                    ShowToast.showTost(RegisterActivity.this, "邀请码错误");
                } else if (result.getFlag() == 500) {
                    ShowToast.showTost(RegisterActivity.this, "已经被邀请");
                } else {			//注册失败
                    ShowToast.showTost(RegisterActivity.this, "短信注册失败");
                }
            } else if (result.getStatus().equals("301")) {		//该手机号码已注册，请直接登陆
                ShowToast.showTost(RegisterActivity.this, "该手机号码已注册，请直接登陆");
            } else if (result.getStatus().equals("302")) {		//注册失败，手机号重复
                ShowToast.showTost(RegisterActivity.this, "短信注册失败，手机号重复");
            } else if (result.getStatus().equals("100")) {		//注册申请 成功
                sharedPrefrencesHelper.saveString("userId", result.getUserId());		//注册账号返回用户id和userRole
                sharedPrefrencesHelper.saveString("userRole", result.getUserRole());
                Intent intent2 = new Intent(RegisterActivity.this, ServeInputActivity.class);
                intent2.putExtra("_from", 1);
                startActivity(intent2);
                removeBy(LoginActivity.class.getSimpleName());
                finish();
            }
        }

        // Calls the base handler first, then closes the loading dialog shown by the register
        // click.
        @Override
        public void onFinished() {
            super.onFinished();
            dismissDialog();
        }
        
    };

    /**
     * Ticking or unticking the agreement box re-evaluates the register button, which the text
     * watcher alone would not do.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        changeFocus();
    }
    
    /**
     * Cancels any running countdown so that its ticks stop updating this closed screen, and closes
     * the loading dialog.
     */
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	stopTimer();
    	dismissDialog();
    }

    private void dismissDialog(){
        if (dialog != null){
            dialog.dismiss();
        }
    }
}
