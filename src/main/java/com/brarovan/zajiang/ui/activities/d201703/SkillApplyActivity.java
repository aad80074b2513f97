/*
 * Shows the skill change menu with four actions: add or update, for main or sub skills. When
 * started with a "_finish" extra, a tap returns the chosen type to the caller as an OK result and
 * closes the screen. Otherwise it opens SkillUpdateActivity with that type and the forwarded
 * EXTRA_MAIN and EXTRA_SUB strings. A static reference to the live instance lets finishThis close
 * it from elsewhere.
 */
package com.brarovan.zajiang.ui.activities.d201703;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.utils.TvShowIm;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_skill_apply)
public class SkillApplyActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_MAIN = "extra_main";
    public static final String EXTRA_SUB = "extra_sub";
    public static final int TYPE_ADD_MAIN = 1;
    public static final int TYPE_ADD_SUB = 2;
    public static final int TYPE_UPDATE_MAIN = 3;
    public static final int TYPE_UPDATE_SUB = 4;
    /**
     * Set in onCreate and cleared by finishThis or onDestroy; it holds at most the most recently
     * created instance.
     */
    private static SkillApplyActivity _instance;
    @ViewInject(R.id.tv_hint)
    TextView tvHint;

    public static void finishThis() {
        if (_instance != null) {
            _instance.finish();
        }
        _instance = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        _instance = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the reference only when this is still the stored instance, so a newer instance's
        // reference survives the older one's destruction.
        if (_instance == this) {
            _instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        TvShowIm.show(this, tvHint, getString(R.string.skill_apply_hint), BitmapFactory.decodeResource(getResources(), R.mipmap.orderinfo_hint));

        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("服务技能修改申请");

        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }

    }

    @Event({R.id.tv_update_main, R.id.tv_update_sub, R.id.tv_add_main, R.id.tv_add_sub})
    private void viewClick(View view) {
        Intent intent;
        // The result Intent has no target and carries only "_type"; the launch path also copies
        // the two extras this screen received.
        if (getIntent().hasExtra("_finish")) {
            intent = new Intent();
        } else {
            intent = new Intent(this, SkillUpdateActivity.class);
            intent.putExtra(EXTRA_MAIN, getIntent().getStringExtra(EXTRA_MAIN));
            intent.putExtra(EXTRA_SUB, getIntent().getStringExtra(EXTRA_SUB));
        }

        switch (view.getId()) {
            case R.id.tv_update_main:
                // Uses the same key string as SkillActivity.EXTRA_TYPE, but with values 1 to 4.
                intent.putExtra("_type", TYPE_UPDATE_MAIN);
                break;
            case R.id.tv_update_sub:
                intent.putExtra("_type", TYPE_UPDATE_SUB);
                break;
            case R.id.tv_add_main:
                intent.putExtra("_type", TYPE_ADD_MAIN);
                break;
            case R.id.tv_add_sub:
                intent.putExtra("_type", TYPE_ADD_SUB);
                break;
        }

        if (getIntent().hasExtra("_finish")) {
            setResult(RESULT_OK, intent);
            finish();
        } else {
            if (intent != null) {
                startActivity(intent);
            }
        }
    }
}
