/*
 * Lets the user set a pay password by typing it twice. Each field strips disallowed characters
 * through `EditTextUtil.stringFilter` as the user types; focus moves to the confirm field once the
 * first holds six characters, and the commit button is enabled only when both hold six. On commit,
 * the code checks the network and that both entries match, shows a loading dialog and posts the
 * user id and both entries to the update endpoint. When the status is "100", it posts a
 * `SetPassResult` event with the new password, stores the `pwd` flag as true and closes the
 * screen; the server's cause text is toasted whatever the outcome.
 */
package com.brarovan.zajiang.ui.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.eventbus.SetPassResult;
import com.brarovan.zajiang.ui.helper.NumPassTransformationMethod;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.CheckNetworkAvailable;
import com.brarovan.zajiang.utils.EditTextUtil;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SetPayPwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et_pwd;
    private EditText et_repwd;
    private Button btn_commit;
    /**
     * Snapshot of the first field, taken at commit and later sent in the `SetPassResult` event.
     */
    private String newPassword = "";
    private String repwd = "";
    private SharedPrefrencesHelper sharedPrefrencesHelper;
    private LoadingDialog dialog;
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pay_pwd);

        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.tv_back).setOnClickListener(this);
        dialog = new LoadingDialog(this);
        sharedPrefrencesHelper = SingleSharedPrefrences.getSharedPrefrencesHelper(this);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_repwd = (EditText) findViewById(R.id.et_repwd);
        // Both fields use the same display transformation, so they look alike while the user
        // types.
        et_pwd.setTransformationMethod(new NumPassTransformationMethod());
        et_repwd.setTransformationMethod(new NumPassTransformationMethod());
        et_pwd.addTextChangedListener(this);
        et_repwd.addTextChangedListener(this);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        // The user id is read once here and sent with the commit.
        userId = sharedPrefrencesHelper.getString("userId");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_commit:
                //提交设置支付密码
                newPassword = et_pwd.getText().toString();
                repwd = et_repwd.getText().toString();
                // Without a network, only a toast is shown and the entries are not compared.
                if (CheckNetworkAvailable.isNetworkAvailable(this)) {
                    if (!newPassword.equals(repwd)) {
                        Toast.makeText(SetPayPwdActivity.this, "2次输入的登录密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    } else {
                        // Both the new password and its confirmation are sent, along with the user
                        // id.
                        Map map = new HashMap();
                        map.put("userId", userId);
                        map.put("newPaypasswd", newPassword);
                        map.put("confirmPaypasswd", repwd);
                        dialog.setMessage("正在提交密码...");
                        dialog.show();
                        requestpaypwd(map);
                    }
                } else {
                    ShowToast.showTost(this, "网络异常，请检查网络");
                }
                break;
        }
    }

    private void requestpaypwd(Map map) {
        AppRequest ap = new AppRequest();
        ap.setUrl("https://api.service.example//userInfo/json/updateUserPayPassword");
        ap.setDataMap(map);
        ap.setCallback(xCallback2);
        ap.start();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the focused field is filtered; `setText` re-enters this watcher, and the comparison
        // stops the code from rewriting text the filter leaves unchanged.
        if (et_pwd.hasFocus()) {
            String str = et_pwd.getText().toString();
            String strr = EditTextUtil.stringFilter(str.toString());
            if (!str.equals(strr)) {
                et_pwd.setText(strr);
                // After `setText`, the caret is put back at the end of the filtered text.
                et_pwd.setSelection(strr.length());
            }
        }
        if (et_repwd.hasFocus()) {
            String str = et_repwd.getText().toString();
            String strr = EditTextUtil.stringFilter(str.toString());
            if (!str.equals(strr)) {
                et_repwd.setText(strr);
                et_repwd.setSelection(strr.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit in either field, because both share this watcher.
        changeFouce();
    }

    private void changeFouce() {
        // Example: typing the sixth character in the first field moves focus to the confirm field.
        if (et_pwd.getText().toString().length() == 6) {
            et_repwd.requestFocus();
        }
        // Example: six characters in the first field and five in the confirm field keep the button
        // disabled.
        if (et_pwd.getText().toString().length() == 6 && et_repwd.getText().toString().length() == 6) {
            btn_commit.setEnabled(true);

        } else {
            btn_commit.setEnabled(false);
        }
    }

    private XCallback<String, SuperBean> xCallback2 = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            // Status "100" means the password was set.
            if (result.getStatus().equals("100")) {
                // The event carries the new password to its subscribers.
                EventBus.getDefault().post(new SetPassResult(newPassword));
                SharedPrefrencesHelper sph = SingleSharedPrefrences.getSharedPrefrencesHelper(SetPayPwdActivity.this);
                // The `pwd` flag is stored as true so other screens can tell that a pay password
                // now exists.
                sph.saveBoolean("pwd", true);//更新缓存数据 支付密码已设置
                SetPayPwdActivity.this.finish();

            }
            // The dialog is closed and the server's cause text is shown for both success and
            // failure.
            dialog.dismiss();
            ShowToast.showTost(SetPayPwdActivity.this, result.getCause());
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if the screen is destroyed while a request is still pending.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
