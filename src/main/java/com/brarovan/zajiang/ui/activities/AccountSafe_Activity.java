/*
 * Shows the account security screen: it displays the user's mobile number and sends taps to
 * screens for binding the mobile, changing the login password, or setting or changing the payment
 * password. The mobile and a payment-password value arrive as intent extras. The payment-password
 * value is then refreshed in two ways: by a SetPassResult event on the EventBus, and by a
 * user-info query sent on every onResume. Which payment screen opens depends on whether that value
 * is non-empty when the row is tapped.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.QueryUser;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.eventbus.SetPassResult;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.ValidateMobile;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账户安全  登录密码  支付密码
 */
public class AccountSafe_Activity extends BaseActivity implements View.OnClickListener {

    private LinearLayout pay_pwd, login_pwd,bind_ll;
    private TextView tv_mobile;
    private AppRequest reqMeInfo;
    //用户信息
    private QueryUser queryUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe_);
        initView();
    }
    private String mobile = "";
    private String payPassWord = "";
    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.acconut_saft);
        findViewById(R.id.tv_back).setOnClickListener(this);
        // Registering here lets setPayPassResult receive SetPassResult events posted while this
        // activity is alive.
        EventBus.getDefault().register(this);
        // This is null when the extra is absent; onClick treats null and empty alike as no payment
        // password set.
        payPassWord= getIntent().getStringExtra("paypwd");
        mobile= getIntent().getStringExtra("mobile");
        pay_pwd = (LinearLayout) findViewById(R.id.pay_pwd);
        pay_pwd.setOnClickListener(this);
        login_pwd = (LinearLayout) findViewById(R.id.login_pwd);
        login_pwd.setOnClickListener(this);
        bind_ll= (LinearLayout) findViewById(R.id.bind_ll);
        bind_ll.setOnClickListener(this);

        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_mobile.setText(ValidateMobile.formatMobile(mobile));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bind_ll:
                Intent tobindmobile=new Intent(this,Bind_mobile_Activity.class);
                tobindmobile.putExtra("mobile",mobile);
                startActivity(tobindmobile);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.pay_pwd:
                // A non-empty value means a payment password already exists, so the change screen
                // opens. Otherwise Change_MobileActivity is reused with a title extra that asks
                // the user to set a payment password.
                if (payPassWord!=null && !payPassWord.isEmpty()) {
                    Intent topaypwd=new Intent(this,Pay_pwdActivity.class);
                    topaypwd.putExtra("mobile",mobile);
                    startActivity(topaypwd);
                } else {
                    Intent setpaypass=new Intent(this,Change_MobileActivity.class);
                    setpaypass.putExtra("title","设置支付密码");
                    setpaypass.putExtra("mobile",mobile);
                    startActivity(setpaypass);
                }

                break;
            case R.id.login_pwd:
                Intent motifypwd=new Intent(this,Login_PwdActivity.class);
                motifypwd.putExtra("mobile",mobile);
                startActivity(motifypwd);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A fresh request is built on each resume, so returning from a password screen re-reads
        // the user's current state.
        initHttp();
        reqMeInfo.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setPayPassResult(SetPassResult spr) {
        // Keeps the payment-password check in onClick current as soon as a password is set
        // elsewhere, without waiting for the next query.
        payPassWord=spr.getPass();
    }

    /**
     * 查询用户信息
     */
    private XCallback<String, QueryUser> queryInfoCallback = new XCallback<String, QueryUser>(this) {
        @Override
        public QueryUser prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, QueryUser.class);
        }

        @Override
        public void onSuccess(QueryUser result) {
            // A null decoded result leaves the earlier queryUser and payPassWord values untouched.
            if (result != null) {
                queryUser = result;
                payPassWord = result.getPaypasswd();
            }
        }
    };

    private void initHttp() {
        this.reqMeInfo = new AppRequest("https://api.backend.example//userInfo/json/queryUser", queryInfoCallback);
        Map<String, Object> dataMap = new HashMap();
        // The user id is read from shared preferences each time the request is built, and userRole
        // is fixed to "worker".
        dataMap.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        dataMap.put("userRole","worker");
        reqMeInfo.setDataMap(dataMap);
    }
}
