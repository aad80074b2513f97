/*
 * Shows the user's bound mobile number, received in the mobile extra and formatted by
 * ValidateMobile, and lets the user go on to change it. The button opens Change_MobileActivity
 * with the same number and a title, then finishes this screen so that going back skips it.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.utils.ValidateMobile;

public class Bind_mobile_Activity extends BaseActivity implements View.OnClickListener {

    private String mobile;
    private TextView tv_mobile;
    private Button btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here rather than with @ContentView, so initView looks up views with
        // findViewById after this call.
        setContentView(R.layout.activity_bind_mobile_);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.bind_Mobile_No);
        findViewById(R.id.tv_back).setOnClickListener(this);
        mobile = getIntent().getStringExtra("mobile");
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_mobile.setText(ValidateMobile.formatMobile(mobile));
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                Intent intent = new Intent(Bind_mobile_Activity.this, Change_MobileActivity.class);
                intent.putExtra("title", "更换手机号码");
                intent.putExtra("mobile", mobile);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
