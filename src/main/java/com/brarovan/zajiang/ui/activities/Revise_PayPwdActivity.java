/*
 * Checks the user's current payment password before allowing a change. The masked box accepts
 * filtered input, and its button is enabled only at exactly six characters. Tapping posts the
 * stored "userId" under the key "id" together with the entered password. A "100" status opens
 * Revise_PayPwd2Activity titled for changing the payment password and closes this screen. Other
 * statuses show a wrong-password toast.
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
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.helper.NumPassTransformationMethod;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.EditTextUtil;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改支付密码
 *
 */
public class Revise_PayPwdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et_pwd;
    /**
     * Captured on each tap; it is the value sent, not a live copy of the box.
     */
    private String pwd;
    private Button btn;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise__pay_pwd);
        initView();
    }

    private void initView() {

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.revise_paypwd);
        findViewById(R.id.tv_back).setOnClickListener(this);
        this.loadingDialog = new LoadingDialog(this);
        this.et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_pwd.setTransformationMethod(new NumPassTransformationMethod());
        et_pwd.addTextChangedListener(this);
        this.btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The button is reachable only when afterTextChanged has enabled it, so the password
            // sent always has six characters.
            case R.id.btn:
                pwd = et_pwd.getText().toString();
                loadingDialog.setMessage("正在验证支付密码...");
                loadingDialog.show();
                Map map = new HashMap();
                // The user id is read from shared preferences on every tap rather than cached.
                map.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
                map.put("paypasswd", pwd);
                requestChangepaypwd(map);
                break;
            case R.id.tv_back:
             finish();
                break;
        }
    }

    private void requestChangepaypwd(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.service.example//userInfo/json/chkPayPasswd");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }

    private XCallback<String, SuperBean> xCallback = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {

            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            // Finishing after starting the next screen keeps back navigation from returning to an
            // already-verified check.
            if (result.getStatus().equals("100")) {
                Intent intent = new Intent(Revise_PayPwdActivity.this, Revise_PayPwd2Activity.class);
                intent.putExtra("title", "修改支付密码");
                Revise_PayPwdActivity.this.startActivity(intent);
                Revise_PayPwdActivity.this.finish();
            } else {
                ShowToast.showTost(Revise_PayPwdActivity.this, "密码错误");
            }
        }

        @Override
        public void onFinished() {
            // Dismissed in onFinished so the dialog closes whatever the reply.
            Revise_PayPwdActivity.this.loadingDialog.dismiss();
            super.onFinished();
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The activity watches only this box, and the focus check keeps programmatic edits made
        // while the box is unfocused from being filtered. Writing back filtered text re-enters
        // this method, and the equality test stops it once the text is unchanged.
        if (et_pwd.hasFocus()) {
            String s1 = et_pwd.getText().toString();
            String str = EditTextUtil.stringFilter(s1.toString());
            if (!s1.equals(str)) {
                et_pwd.setText(str);
                et_pwd.setSelection(str.length());
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Six characters exactly, for example five or seven leave the button disabled.
        btn.setEnabled(et_pwd.getText().length() == 6);
    }
}
