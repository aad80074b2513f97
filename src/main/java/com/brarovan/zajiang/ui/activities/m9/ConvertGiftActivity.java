package com.brarovan.zajiang.ui.activities.m9;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 兑换礼品: shows the worker's 咋金币 for gifts. No server path lists or exchanges gifts, so the
 * screen only shows the balance and says that no gift is on offer.
 */
@ContentView(R.layout.m9_activity_convert_gift)
public class ConvertGiftActivity extends BaseActivity {

    @ViewInject(R.id.tv_count)
    TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("兑换礼品");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GiveGoldActivity.showZagold(this, tvCount);
    }
}
