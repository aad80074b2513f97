package com.brarovan.zajiang.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarovan.zajiang.R;

/**
 * 维修费用申请. Shows the order that the order screens pass (id, income, commission rate); no
 * server path for the request itself is known, so the screen sends nothing.
 */
public class ApplyFor_RepairValue_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra keys, the same values as OrdersInfo_SignInActivity.KEY_INCOME and KEY_ratio.
     */
    public static final String KEY_INCOME = "income";
    public static final String KEY_ratio = "ratio";

    private long orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_for__repair_value_);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("维修费用申请");
        findViewById(R.id.tv_back).setOnClickListener(this);

        orderId = getIntent().getLongExtra("_orders_id", 0);
        String income = getIntent().getStringExtra(KEY_INCOME);
        String ratio = getIntent().getStringExtra(KEY_ratio);

        ((TextView) findViewById(R.id.tv_order_id)).setText(String.valueOf(orderId));
        if (income != null) {
            ((TextView) findViewById(R.id.tv_income)).setText(getString(R.string.currency__format, income));
        }
        if (ratio != null) {
            ((TextView) findViewById(R.id.tv_ratio)).setText(ratio);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
