/*
 * Second step of a flow that checks the user's ID number against the server before moving on. The
 * page title and a mobile number come in through the intent. Typed text is filtered, and the
 * button is enabled only at 18 characters. On a click, the ID number and the stored userId go to
 * the check endpoint. When the status is "100", the title decides whether the pay-password page or
 * the next mobile-change page opens, and this page finishes.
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
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.EditTextUtil;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

public class Change_Mobile2Activity extends BaseActivity implements View.OnClickListener,TextWatcher{

    private String title;
    private EditText et_idcard;
    private String isCard;
    /**
     * The mobile number is only passed on to Change_Mobile3Activity.
     */
    private String mobile;
    private Button btn;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change__mobile2);

        initView();
    }

    private void initView() {
        title = getIntent().getStringExtra("title");
        //电话号码
        mobile = getIntent().getStringExtra("mobile");

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);
        findViewById(R.id.tv_back).setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);

        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_idcard.addTextChangedListener(this);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn:
                // The number is sent as typed, without trimming. afterTextChanged enables the
                // button only when the text is exactly 18 characters.
                isCard = et_idcard.getText().toString();
                loadingDialog.setMessage("正在验证身份证...");
                loadingDialog.show();
                Map map = new HashMap();
                map.put("idcardno",isCard);
                // The user is identified by the userId saved in shared preferences.
                map.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
                requestChangeMobile(map);
                break;
        }
    }

    private void requestChangeMobile(Map map) {
        AppRequest appRequest = new AppRequest();
        appRequest.setUrl("https://api.app.example//userInfo/json/checkIdcardNum");
        appRequest.setDataMap(map);
        appRequest.setCallback(xCallback);
        appRequest.start();
    }
    private XCallback<String, SuperBean> xCallback = new XCallback<String, SuperBean>(this) {

        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            // The dialog is dismissed here and again in onFinished, so it closes whether or not
            // onSuccess runs.
            loadingDialog.dismiss();
            // Status "100" means the number matched. The incoming title picks the next page: the
            // pay-password reset gets the title, and any other flow gets the mobile number.
            if (result.getStatus().equals("100")){
                if (title.equals("重置支付密码")){
                    Intent intent = new Intent(Change_Mobile2Activity.this, Revise_PayPwd2Activity.class);
                    intent.putExtra("title",title);
                    startActivity(intent);
                    finish();
                }else {
                    Intent intent = new Intent(Change_Mobile2Activity.this, Change_Mobile3Activity.class);
                    intent.putExtra("mobile",mobile);
                    startActivity(intent);
                    finish();
                }
            }else {
                ShowToast.showTost(Change_Mobile2Activity.this,"身份证号有误，请重新输入");
            }
        }

        @Override
        public void onFinished() {
            loadingDialog.dismiss();
        }

    };
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setText re-enters this listener. The equality check stops it once the filter leaves the
        // text unchanged.
        String inputStr = et_idcard.getText().toString();
        String resultStr = EditTextUtil.stringFilter(inputStr.toString());

        if (!inputStr.equals(resultStr)) {
            et_idcard.setText(resultStr);
            et_idcard.setSelection(resultStr.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs after every edit, including the replacement made in onTextChanged, so the
        // button follows the filtered length. For example, 17 characters disables it and 18
        // enables it.
        if (et_idcard.getText().length() == 18){
            btn.setEnabled(true);
        }else{
            btn.setEnabled(false);
        }
    }

}
