/*
 * Shows the gold amount received as an intent integer and links to a gold detail screen, while the
 * withdraw confirm button only opens a one-button hint dialog. Every click registered here,
 * including the dialog button bound in initdialog, is routed through the single onClick switch on
 * the view id. The class also acts as the TextWatcher for the dialog's amount field.
 */
package com.brarovan.zajiang.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;

public class MyVaultActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Intent extra key for the gold amount; when absent the screen shows 0.
     */
    public static final String KEY_GOLD = "my_gold";
    /**
     * Extra key used to give BalanceDetailActivity the title it should display.
     */
    public static final String KEY_TITLE = "title";

    private EditText et_gold;
    private Button btn_sure;
    private View dialog_view;
    private TextView tv_gold, tv_dl_gold, tv_amount, tv_btn1;
    /**
     * Holds the gold amount read from the intent in initView; the amount view shows it but nothing
     * here changes it afterwards.
     */
    private int gold;
    private Dialog dialog;
    private Button btn_getgold;

    private Button btn_confirm;//金币提现暂未开放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vault);
        initView();
    }

    private void initView() {

        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.my_vault);
        findViewById(R.id.tv_back).setOnClickListener(this);

        gold = getIntent().getIntExtra(KEY_GOLD, 0);

        tv_btn1 = (TextView) findViewById(R.id.tv_btn1);
        tv_btn1.setOnClickListener(this);
        tv_btn1.setText(R.string.gold_detail);
        tv_btn1.setVisibility(View.VISIBLE);


        tv_gold = (TextView) findViewById(R.id.tv_gold);
        btn_getgold = (Button) findViewById(R.id.btn_getgold);
        btn_getgold.setOnClickListener(this);

        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);

        // Prefixes the yuan sign to the plain integer, so an extra of 25 shows as ￥25.
        tv_gold.setText("￥" + gold);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.btn_confirm:
                // hideCancel leaves a single button, and the content tells the user the feature is
                // not available yet.
                new IosHintDialog(this).hideCancel().setTitle("提示").setContent("敬请期待").show();
                break;

            case R.id.btn_sure:
                dialog.dismiss();
                break;

            case R.id.tv_btn1:
                Intent intent = new Intent(this, BalanceDetailActivity.class);
                // The detail screen receives its title through KEY_TITLE rather than picking one
                // itself.
                intent.putExtra(KEY_TITLE, "金币明细");
                startActivity(intent);
                break;

        }
    }

    /**
     * Binds the views of a supplied dialog layout and registers this activity as the amount
     * field's text watcher and the confirm button's click listener, so their events land in
     * afterTextChanged and onClick here.
     */
    private void initdialog(View view) {
        et_gold = (EditText) view.findViewById(R.id.et_gold);
        et_gold.addTextChangedListener(this);

        tv_dl_gold = (TextView) view.findViewById(R.id.tv_gold);
        tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        btn_sure = (Button) view.findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * All three TextWatcher callbacks are empty, so typing in the amount field triggers no
     * handling.
     */
    @Override
    public void afterTextChanged(Editable s) {

    }
}
