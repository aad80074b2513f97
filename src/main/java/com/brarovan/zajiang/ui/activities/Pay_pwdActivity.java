/*
 * Menu for the payment password with two entries, revise and forgotten or reset, both opening a
 * follow-up screen with the mobile number this screen received and then finishing it, so backing
 * out of the follow-up screen skips this menu.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovan.zajiang.R;

public class Pay_pwdActivity extends BaseActivity implements View.OnClickListener {

    private String mobile; //手机号

    private LinearLayout revise_pwd;
    private LinearLayout forget_pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_pwd);
        initView();
    }

    private void initView() {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.pay_pwd);
        findViewById(R.id.tv_back).setOnClickListener(this);

        // Taken from the "mobile" extra and only relayed to the next screen; null when the caller
        // did not supply it.
        mobile = getIntent().getStringExtra("mobile");

        revise_pwd = (LinearLayout) findViewById(R.id.revise_pwd);
        revise_pwd.setOnClickListener(this);

        forget_pwd = (LinearLayout) findViewById(R.id.forget_pwd);
        forget_pwd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.revise_pwd:
                intent = new Intent(this, Revise_PayPwdActivity.class);
                intent.putExtra("mobile", mobile);
                startActivity(intent);
                finish();
                break;
            case R.id.forget_pwd:
                // The reset path reuses Change_MobileActivity, telling it through the title extra
                // that it is being used to reset the payment password.
                intent = new Intent(this, Change_MobileActivity.class);
                intent.putExtra("title", "重置支付密码");
                intent.putExtra("mobile", mobile);
                startActivity(intent);
                finish();
                break;

        }
    }
}
