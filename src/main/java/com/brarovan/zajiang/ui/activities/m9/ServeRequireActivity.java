package com.brarovan.zajiang.ui.activities.m9;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 服务要求: the fixed list of what a worker must keep to on every order, opened from the home
 * grid. The text lives in the layout; nothing is requested.
 */
@ContentView(R.layout.m9_activity_serve_require)
public class ServeRequireActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("服务要求");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
