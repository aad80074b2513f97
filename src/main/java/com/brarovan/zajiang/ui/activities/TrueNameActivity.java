/*
 * Shows the real-name certification screen with the ID number and name passed in through KEY_ID
 * and KEY_NAME, masked with asterisks; the back button closes it.
 */
package com.brarovan.zajiang.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.brarovan.zajiang.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人信息
 *
 */
@ContentView(R.layout.activity_truename)
public class TrueNameActivity extends BaseActivity {
    public static final String KEY_ID = "_cardid";
    public static final String KEY_NAME = "_name";
    @ViewInject(R.id.tv_id)
    private TextView tvId;
    @ViewInject(R.id.tv_name)
    private TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.real_name_cerf);
        String id = getIntent().getStringExtra(KEY_ID);
        // A null or empty extra becomes "*", so the substring calls below always have at least one
        // character.
        if (TextUtils.isEmpty(id)) {
            id = "*";
        }
        // The ID keeps its first and last characters and stars the middle: "123456" becomes
        // "1****6", while "12" stays "12" because the loop adds nothing.
        StringBuilder sb = new StringBuilder(id.substring(0, 1));
        for (int i = 1; i < id.length() - 1; i++) {
            sb.append("*");
        }
        // A one-character ID is shown as it is, without repeating that character.
        if (id.length() > 1) {
            sb.append(id.substring(id.length() - 1));
        }
        tvId.setText(sb.toString());
        String name = getIntent().getStringExtra(KEY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = "*";
        }
        // The name keeps only its first character, so a three-character name shows that character
        // followed by two stars.
        StringBuilder sb1 = new StringBuilder(name.substring(0, 1));
        for (int i = 1; i < name.length(); i++) {
            sb1.append("*");
        }
        tvName.setText(sb1.toString());
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
