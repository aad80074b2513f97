/*
 * Asks the user to re-enter their password to confirm identity before a password or mobile change.
 * The title extra names the target flow, replaces the header text and later picks the next screen;
 * the mobile extra is sent with the password to the mobile-login endpoint. On a verified "100"
 * response the callback opens the matching screen, passes title and mobile on, and finishes; any
 * other result shows a password-error toast. Text edits filter the password and toggle the confirm
 * button, while a length check on click decides whether a request goes out at all.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.UserInfoLoginByMobile;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.EditTextUtil;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.ShowToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 验证身份(适用于 修改登录密码、设置支付密码、修改支付密码、更换手机号码)
 */
public class Change_MobileActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et_pwd;
    private Button btn;
    private String title;
    private TextView tv_title;
    private LoadingDialog loadingDialog;
    private String pwd;
    private String mobile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__mobile);
        initView();

    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.change_mobile_No);
        findViewById(R.id.tv_back).setOnClickListener(this);
        title = getIntent().getStringExtra("title");
        mobile=getIntent().getStringExtra("mobile");
        loadingDialog = new LoadingDialog(this);
        et_pwd = ((EditText) findViewById(R.id.et_pwd));
        et_pwd.addTextChangedListener(this);
        btn = ((Button) findViewById(R.id.btn));
        btn.setOnClickListener(this);
        tv_title = ((TextView) findViewById(R.id.tv_title));
        // Replaces the string-resource title set at the top of initView with the caller's title.
        tv_title.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn:
                //验证密码
                pwd = et_pwd.getText().toString();
                // The real length rule lives here, not in afterTextChanged: a 4-character password
                // enables the button but only gets this toast, and no request is sent.
                if(pwd.length() < 6) {
                    ShowToast.showTost(this,"密码格式不正确");
                } else {
                    loadingDialog.setMessage("正在验证密码...");
                    loadingDialog.show();
                    Map map=new HashMap();
                    map.put("mobile",mobile);
                    map.put("password",pwd);
                    requestLogin(map);
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering runs only while the field has focus. setText re-enters this listener with the
        // filtered text, and the equality check stops the cycle once filtering leaves the text
        // unchanged; the selection call keeps the cursor at the end.
        if(et_pwd.hasFocus()) {
            String editable = et_pwd.getText().toString();
            String str = EditTextUtil.stringFilter(editable.toString());
            if(!editable.equals(str)) {
                et_pwd.setText(str);
                et_pwd.setSelection(str.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
       // Enables the button from 3 characters, below the 6 that onClick requires.
       btn.setEnabled(et_pwd.getText().length()>2);
    }

    private void requestLogin(Map map) {
        AppRequest appRequest = new AppRequest();
        appRequest.setUrl("https://api.appvendor.example//userInfo/json/loginByMobile");
        appRequest.setDataMap(map);
        appRequest.setCallback(xCallback);
        appRequest.start();
    }

    private XCallback<String, UserInfoLoginByMobile> xCallback = new XCallback<String, UserInfoLoginByMobile>(this) {
        @Override
        public UserInfoLoginByMobile prepare(String rawData) {
            LogUtil.i("==============="+rawData);
            return RespDecoder.getRespResult(rawData, UserInfoLoginByMobile.class);
        }

        @Override
        public void onSuccess(UserInfoLoginByMobile result) {
            // A failed verifyData and a status other than "100" both give the same password-error
            // toast.
            if(RespDecoder.verifyData(Change_MobileActivity.this, result)) {
                if(result.getStatus().equals("100")){
                    Intent intent;
                    // Titles are matched exactly except the change-mobile one, which ignores case;
                    // any unmatched title goes to the pay-password revise screen.
                    if(title.equals("修改登录密码")){
                        intent=new Intent(Change_MobileActivity.this, ResetPassWord2Activity.class);
                    } else if(title.equals("设置支付密码"))
                        intent = new Intent(Change_MobileActivity.this, SetPayPwdActivity.class);
                    else if ("更换手机号码".equalsIgnoreCase(title)) {
                        // For a mobile change the account state decides the path: "normal" goes to
                        // Change_Mobile2Activity, and any other state goes straight to
                        // Change_Mobile3Activity.
                        if (result.getResponseData().getState().equalsIgnoreCase("normal"))
                            intent = new Intent(Change_MobileActivity.this, Change_Mobile2Activity.class);
                        else {
                            intent = new Intent(Change_MobileActivity.this, Change_Mobile3Activity.class);
                            intent.putExtra("mobile", mobile);
                        }
                    } else
                        intent = new Intent(Change_MobileActivity.this, Revise_PayPwd2Activity.class);
                    // Every branch gets the title and mobile extras here, so the
                    // Change_Mobile3Activity branch receives "mobile" twice with the same value.
                    intent.putExtra("title",title);
                    intent.putExtra("mobile",mobile);
                    startActivity(intent);
                    finish();
                }else {
                    ShowToast.showTost(Change_MobileActivity.this,"密码错误");
                }

            } else {
                ShowToast.showTost(Change_MobileActivity.this,"密码错误");
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
            // Runs after the base handling and adds a connection-failure toast.
            ShowToast.showTost(Change_MobileActivity.this,"连接服务失败");
        }

        @Override
        public void onFinished() {
            // Closes the dialog shown on click whatever the outcome.
            loadingDialog.dismiss();
            super.onFinished();
        }
    };
}
