/*
 * Sets a new six-character payment password for the user id stored in shared preferences under
 * "userId". The title comes from the caller's "title" intent extra. Both boxes mask their input
 * and run each edit through EditTextUtil.stringFilter. Filling the first box moves focus to the
 * second, and commit is enabled only when both hold six characters. Commit checks the network and
 * that the two entries match. It then posts both entries with the user id, shows the server's
 * cause message, and closes the screen on status "100".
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
import com.brarovan.zajiang.ui.helper.NumPassTransformationMethod;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.CheckNetworkAvailable;
import com.brarovan.zajiang.utils.EditTextUtil;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置支付密码
 *
 */
public class Revise_PayPwd2Activity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private EditText et_pwd, et_repwd;
    private Button btn_commit;
    private String title;
    private LoadingDialog dialog;
    private SharedPrefrencesHelper sharedPrefrencesHelper;
    /**
     * Hold the values read at the last commit tap; the boxes themselves are what the watcher
     * checks.
     */
    private String newPassword = "", repwd = "";
    /**
     * Read once in initView, so a later change to the stored id is not seen by this screen.
     */
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise__pay_pwd2);
        initView();
    }

    private void initView() {

        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.tv_back).setOnClickListener(this);
        dialog = new LoadingDialog(this);
        sharedPrefrencesHelper = SingleSharedPrefrences.getSharedPrefrencesHelper(this);
        et_pwd = (EditText) findViewById(R.id.et_pwd);
        et_repwd = (EditText) findViewById(R.id.et_repwd);
        et_pwd.setTransformationMethod(new NumPassTransformationMethod());
        et_repwd.setTransformationMethod(new NumPassTransformationMethod());
        et_pwd.addTextChangedListener(this);
        // One watcher instance serves both boxes, so it works out which box changed from focus
        // rather than from its arguments.
        et_repwd.addTextChangedListener(this);

        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);

        userId = sharedPrefrencesHelper.getString("userId");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();

                break;
            case R.id.btn_commit:
                newPassword = et_pwd.getText().toString();
                repwd = et_repwd.getText().toString();
                if (!CheckNetworkAvailable.isNetworkAvailable(this)) {ShowToast.showTost(this, "网络异常，请检查网络");
                    return;
                }
                // The comparison is exact, so two entries of six characters that differ in any
                // position are rejected before any request.
                if (!newPassword.equals(repwd)) {
                    Toast.makeText(this, "2次输入的登录密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map map = new HashMap();
                map.put("userId", userId);
                // Both entries are sent even though they are equal at this point, letting the
                // server repeat the match check.
                map.put("newPaypasswd", newPassword);
                map.put("confirmPaypasswd", repwd);
                dialog.setMessage("正在提交密码...");
                dialog.show();
                requestpaypwd(map);
                break;

        }

    }

    private void requestpaypwd(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.service.example//userInfo/json/updateUserPayPassword");
        request.setDataMap(map);
        request.setCallback(xCallback2);
        request.start();
    }

    private XCallback<String, SuperBean> xCallback2 = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {

            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            // Only status "100" closes the screen. On any other status the user stays on the
            // screen to retry, and the server's cause text is shown either way.
            if (result.getStatus().equals("100")) {
                Revise_PayPwd2Activity.this.finish();
            }
            // The dialog is dismissed here, as this callback does not override onFinished.
            dialog.dismiss();
            ShowToast.showTost(Revise_PayPwd2Activity.this, result.getCause());

        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only the focused box is filtered. Writing the filtered text back fires this watcher
        // again, and the equality check ends the loop once the filter leaves the text unchanged.
        if (et_pwd.hasFocus()) {
            String s1 = et_pwd.getText().toString();
            String str = EditTextUtil.stringFilter(s1.toString());
            if (!s1.equals(str)) {
                et_pwd.setText(str);
                // setText puts the cursor at the start, so it is moved to the end to keep typing
                // natural.
                et_pwd.setSelection(str.length());
            }
        }
        if (et_repwd.hasFocus()) {
            String s1 = et_repwd.getText().toString();
            String str = EditTextUtil.stringFilter(s1.toString());
            if (!s1.equals(str)) {
                et_repwd.setText(str);
                et_repwd.setSelection(str.length());
            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        changeFouce();

    }

    private void changeFouce() {
        // Once the first box reaches six characters focus moves on, so edits made there afterwards
        // also pull focus forward.
        if (et_pwd.getText().toString().length() == 6) {
            et_repwd.requestFocus();
        }
        // For example six and five characters keep commit disabled, and six and six enable it,
        // even before the entries are compared.
        btn_commit.setEnabled(et_pwd.getText().toString().length() == 6 && et_repwd.getText().toString().length() == 6);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing on destroy keeps the loading dialog from outliving its window if a request is
        // still in flight.
        if (this.dialog != null) {
            this.dialog.dismiss();
        }

    }
}
