/*
 * Changes the login password through two chained requests. onClick checks the input locally and
 * posts the mobile and the typed old password to loginByMobile. On status "100", checkCallback
 * posts userId and both new entries to updateUserPassword, and updateCallback then stores the new
 * password under "loginPwd" and closes the screen. A single LoadingDialog spans both requests, and
 * the TextWatcher methods filter the focused field and enable the button only when every field
 * holds at least six characters.
 */
package com.brarovan.zajiang.ui.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import com.brarovan.zajiang.utils.CheckNetworkAvailable;
import com.brarovan.zajiang.utils.EditTextUtil;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改登录密码: the old password is checked by logging in with it (as Change_MobileActivity
 * does), then the new one is sent twice to updateUserPassword (as ResetPassWord2Activity does).
 */
public class Login_PwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et_oldpwd, et_newpwd, et_newpwd2;
    private Button btn;
    private LoadingDialog loadingDialog;
    private SharedPrefrencesHelper sharedPrefrencesHelper;
    private String mobile;
    /**
     * Read once in initView from the saved preferences and sent as the update's userId.
     */
    private String userId = "";
    /**
     * Kept as fields because onClick captures them and checkCallback reads them later, so they
     * hold the entries from the most recent tap.
     */
    private String newPassword = "";	//新密码
    private String confirmPassword = "";	//确认密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login__pwd);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("修改登录密码");
        findViewById(R.id.tv_back).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        sharedPrefrencesHelper = SingleSharedPrefrences.getSharedPrefrencesHelper(this);
        userId = sharedPrefrencesHelper.getString("userId");
        // The caller passes the mobile of the loaded profile; without it the saved login name is
        // used, as the wallet screens do.
        mobile = getIntent().getStringExtra("mobile");
        if (TextUtils.isEmpty(mobile)) {
            mobile = sharedPrefrencesHelper.getString("loginName");
        }

        et_oldpwd = (EditText) findViewById(R.id.et_oldpwd);
        et_newpwd = (EditText) findViewById(R.id.et_newpwd);
        et_newpwd2 = (EditText) findViewById(R.id.et_newpwd2);
        et_oldpwd.addTextChangedListener(this);
        et_newpwd.addTextChangedListener(this);
        et_newpwd2.addTextChangedListener(this);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);
        // Starts disabled because all three fields begin empty; afterTextChanged is the only place
        // that enables it.
        btn.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn:
                String oldPassword = et_oldpwd.getText().toString();
                newPassword = et_newpwd.getText().toString();
                confirmPassword = et_newpwd2.getText().toString();
                // The checks run in order (network, matching entries, ids), and only the first one
                // that fails shows a toast. Nothing here compares the old password with the new
                // one.
                if (!CheckNetworkAvailable.isNetworkAvailable(this)) {
                    ShowToast.showTost(this, "网络异常，请检查网络");
                } else if (!newPassword.equals(confirmPassword)) {
                    ShowToast.showTost(this, "2次输入的登录密码不一致，请重新输入");
                } else if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(mobile)) {
                    ShowToast.showTost(this, "用户Id不能为空");
                } else {
                    //先验证原密码
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("mobile", mobile);
                    map.put("password", oldPassword);
                    loadingDialog.setMessage("正在验证密码...");
                    // The dialog shown here stays up across both requests and is dismissed only by
                    // one of the two callbacks.
                    loadingDialog.show();
                    AppRequest request = new AppRequest();
                    request.setUrl("https://api.appvendor.example//userInfo/json/loginByMobile");
                    request.setDataMap(map);
                    request.setCallback(checkCallback);
                    request.start();
                }
                break;
        }
    }

    /**
     * Answer to the old-password check. On success the dialog stays open for the update request,
     * so it is dismissed here only when the chain stops.
     */
    private XCallback<String, UserInfoLoginByMobile> checkCallback = new XCallback<String, UserInfoLoginByMobile>(this) {
        @Override
        public UserInfoLoginByMobile prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, UserInfoLoginByMobile.class);
        }

        @Override
        public void onSuccess(UserInfoLoginByMobile result) {
            // Only status "100" counts as success. A null result is treated like a wrong password
            // and ends the chain with "原密码错误".
            if (result != null && "100".equals(result.getStatus())) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("userId", userId);
                map.put("newPassword", newPassword);
                map.put("confirmPassword", confirmPassword);
                // Reuses the dialog that is already showing and only changes its text, so the user
                // never sees a gap between the two requests.
                loadingDialog.setMessage("正在提交");
                AppRequest request = new AppRequest();
                request.setUrl("https://api.repairapp.example//userInfo/json/updateUserPassword");
                request.setDataMap(map);
                request.setCallback(updateCallback);
                request.start();
            } else {
                loadingDialog.dismiss();
                ShowToast.showTost(Login_PwdActivity.this, "原密码错误");
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // checkCallback does not override onFinished, so the dialog is dismissed here on a
            // failed check request; after a successful check, updateCallback dismisses it.
            super.onError(throwable, b);
            loadingDialog.dismiss();
            ShowToast.showTost(Login_PwdActivity.this, "连接服务失败");
        }
    };

    private XCallback<String, UserInfoLoginByMobile> updateCallback = new XCallback<String, UserInfoLoginByMobile>(this) {
        @Override
        public UserInfoLoginByMobile prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, UserInfoLoginByMobile.class);
        }

        @Override
        public void onSuccess(UserInfoLoginByMobile result) {
            if (result != null && "100".equals(result.getStatus())) {
                // The automatic login at start sends the saved password, so it must follow.
                sharedPrefrencesHelper.saveString("loginPwd", newPassword);	//保存登陆密码
                ShowToast.showTost(Login_PwdActivity.this, "修改成功");
                finish();
            } else {
                // On a rejected update the saved "loginPwd" is left as it was and the screen stays
                // open.
                ShowToast.showTost(Login_PwdActivity.this, "提交失败");
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
            ShowToast.showTost(Login_PwdActivity.this, "连接服务失败");
        }

        @Override
        public void onFinished() {
            // The dismissal happens in onFinished rather than in onSuccess or onError, so it takes
            // place whatever the update's outcome.
            loadingDialog.dismiss();
            super.onFinished();
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the focused field is filtered, as on the other password screens.
        EditText[] fields = {et_oldpwd, et_newpwd, et_newpwd2};
        for (EditText field : fields) {
            // Fields without focus are skipped, so text in them is never altered by this pass.
            if (field.hasFocus()) {
                String temp = field.getText().toString();
                String pwdtemp = EditTextUtil.stringFilter(temp);
                // setText fires this watcher again; on that second pass the filtered text already
                // equals the input, so this comparison stops any further replacement.
                if (!temp.equals(pwdtemp)) {
                    field.setText(pwdtemp);
                    // Puts the caret at the end of the filtered text so typing continues after it.
                    field.setSelection(pwdtemp.length());
                }
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each field needs at least six characters: "12345" in any one of them keeps the button
        // disabled.
        btn.setEnabled(et_oldpwd.getText().length() >= 6 && et_newpwd.getText().length() >= 6
                && et_newpwd2.getText().length() >= 6);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog in case the screen is destroyed while a request is still pending,
        // so its window does not outlive the activity.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
