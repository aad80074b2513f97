/*
 * Collects and submits a new bank card: holder name, card number, bank name, and the province and
 * city where the card was opened. Typing in the card number field triggers a bank-name lookup
 * keyed on its first eight digits. The bank can also be picked from a list, which returns through
 * onActivityResult with request code 16. Province and city are picked in CityListAcivity and
 * arrive as City events on the EventBus, which set pId and cId. submit checks every field and
 * posts them, and the reply decides whether to return RESULT_OK to the caller or open the bank
 * list.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.City;
import com.brarovan.zajiang.bean.resp.GetBankName;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.ui.view.gyj.XEditText;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddBankCardActivity extends BaseActivity implements View.OnClickListener {

    private Button login_login;
    private TextView bank_name, card_province, card_city;
    private EditText tv_name;
    private XEditText ed_banknum;

    /**
     * -1 means no province has been chosen yet; this value gates both the city picker and submit.
     */
    private int pId = -1;
    /**
     * -1 means no city has been chosen; it is reset to -1 whenever a new province is picked.
     */
    private int cId = -1;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank_card);
        initView();
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("添加银行卡");
        findViewById(R.id.tv_back).setOnClickListener(this);

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("请稍等...");

        tv_name = (EditText) findViewById(R.id.tv_name);
        ed_banknum = (XEditText) findViewById(R.id.ed_banknum);
        // Digits are shown in groups of 4, 4, 4, 4 and 3 separated by spaces, while
        // getNonSeparatorText supplies the number used by the lookup and by submit.
        ed_banknum.setSeparator(" ");
        ed_banknum.setPattern(new int[]{4, 4, 4, 4, 3});
        ed_banknum.requestFocus();

        bank_name = (TextView) findViewById(R.id.bank_name);
        bank_name.setOnClickListener(this);
        card_province = (TextView) findViewById(R.id.card_province);
        card_province.setOnClickListener(this);
        card_city = (TextView) findViewById(R.id.card_city);
        card_city.setOnClickListener(this);

        tv_name.setText(getIntent().getStringExtra("trueName"));
        login_login = (Button) findViewById(R.id.login_login);
        login_login.setOnClickListener(this);

        ed_banknum.setOnTextChangeListener(new XEditText.OnTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit; queryBankName itself drops calls that would repeat the
                // previous lookup.
                queryBankName(ed_banknum.getNonSeparatorText());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.bank_name:
                Intent bankName = new Intent(this, BankNameListActivity.class);
                // Request code 16 is matched in onActivityResult to read the chosen bank name.
                startActivityForResult(bankName, 16);
                break;
            case R.id.card_province:
                Intent provice = new Intent(this, CityListAcivity.class);
                provice.putExtra("_type", 0);
                provice.putExtra("_title", "选择省份");
                // Started without a result request, so the choice reaches this activity only
                // through onUserEvent.
                startActivity(provice);
                break;
            case R.id.card_city:
                // Tapping the city field before a province has been chosen does nothing.
                if (pId > -1) {
                    Intent pcity = new Intent(this, CityListAcivity.class);
                    pcity.putExtra("_type", 2);
                    pcity.putExtra("_pid", pId);
                    pcity.putExtra("_title", "选择城市");
                    startActivity(pcity);
                }
                break;
            case R.id.login_login:
                submit();
                break;
        }
    }

    /**
     * Checks run in field order and stop at the first missing field with a toast, so only one
     * problem is reported per tap.
     */
    private void submit() {
        String name = tv_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ShowToast.showTost(this, "请输入持卡人");
            return;
        }
        String cardNum = ed_banknum.getNonSeparatorText();
        if (TextUtils.isEmpty(cardNum)) {
            ShowToast.showTost(this, "请输入银行卡号");
            return;
        }
        String cardName = bank_name.getText().toString();
        if (TextUtils.isEmpty(cardName)) {
            ShowToast.showTost(this, "请选择银行");
            return;
        }
        if (pId <= -1) {
            ShowToast.showTost(this, "请选择开卡省份");
            return;
        }
        if (cId <= -1) {
            ShowToast.showTost(this, "请选择开卡城市");
            return;
        }

        //添加银行卡
        AppRequest request = new AppRequest("https://api.backend.example//userAccount/json/add", xCallback);
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        dataMap.put("name", name);
        dataMap.put("type", "unionpay");
        dataMap.put("no", cardNum);
        dataMap.put("bankname", cardName);
        dataMap.put("provinceId", pId);
        dataMap.put("cityId", cId);
        request.setDataMap(dataMap);
        request.start();
        // The dialog is dismissed in xCallback.onFinished, which runs after either success or
        // error.
        loadingDialog.show();
    }

    /**
     * Receives the raw response string and parses it itself, because success is judged from the
     * returned data rather than from a decoded result type.
     */
    private XCallback<String, String> xCallback = new XCallback<String, String>(this) {

        @Override
        public String prepare(String rawData) {
            return rawData;
        }

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                JSONObject obj = JSON.parseObject(result);

                JSONObject data = obj.getJSONObject("data");

                //data 中的 no 与输入的卡号一致，说明添加成功
                if (data != null && data.containsKey("no") && data.getString("no")
                        .equalsIgnoreCase(ed_banknum.getNonSeparatorText())) {
                    ShowToast.showTost(AddBankCardActivity.this, "添加成功...");
                    // Callers that pass to_finish get RESULT_OK back; all other callers are sent
                    // on to the bank list.
                    if (getIntent().hasExtra("to_finish")) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        startActivity(new Intent(AddBankCardActivity.this, BankListActivity.class));
                        finish();
                    }
                } else {
                    // Any status other than "500", or no status at all, gets the generic failure
                    // toast.
                    if (obj.containsKey("status")) {
                        //status 500表示该银行卡已绑定
                        if (obj.getString("status").equals("500")) {
                            ShowToast.showTost(AddBankCardActivity.this, "该银行卡已绑定");
                        } else {
                            ShowToast.showTost(AddBankCardActivity.this, "添加失败...");
                        }
                    } else {
                        ShowToast.showTost(AddBankCardActivity.this, "添加失败...");
                    }
                }
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            ShowToast.showTost(AddBankCardActivity.this, "添加失败...");
        }

        @Override
        public void onFinished() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 16 && resultCode == RESULT_OK) {
            String name = data.getStringExtra("_bank_name");
            bank_name.setText(name);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(City city) {
        // A City whose provinceId is zero or less is treated as a province. It replaces pId and
        // clears both the city text and cId, so a city from the old province cannot be submitted.
        // Any other City is a city under the current province, and only cId changes.
        if (city.getProvinceId() <= 0) {
            pId = city.getId();
            card_province.setText(city.getName());
            card_city.setHint(R.string.p_choice);
            card_city.setText("");
            cId = -1;
        } else {
            card_city.setText(city.getName());
            cId = city.getId();
        }
    }

    /**
     * Holds the first eight digits of the last looked-up number; it is null when no lookup is in
     * effect.
     */
    private String mSearchBankKey;

    public void queryBankName(String bin) {
        // Under eight digits the bank name is cleared and the key is reset, so retyping the same
        // prefix later triggers a new lookup.
        if (TextUtils.isEmpty(bin) || bin.length() < 8) {
            bank_name.setText("");
            //按前8位匹配
            mSearchBankKey = null;
            return;
        }

        //前8位未变化时不重复查询
        if (mSearchBankKey != null && bin.startsWith(mSearchBankKey)) {
            return;
        }

        //截取前8位
        mSearchBankKey = bin.substring(0, 8);

        AppRequest request = new AppRequest("https://api.backend.example//matchbankname/json/getName", queryBankNameCallback);
        HashMap<String, Object> dataMap = new HashMap<>();
        // The full number typed so far is sent, not only the eight-digit key.
        dataMap.put("bankCardNumber", bin);
        request.setDataMap(dataMap);
        request.start();

    }

    private XCallback<String, GetBankName> queryBankNameCallback = new XCallback<String, GetBankName>(this) {

        @Override
        public GetBankName prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, GetBankName.class);
        }

        @Override
        public void onSuccess(GetBankName result) {
            // verifyData must pass before getResponseData is read; otherwise the bank name text is
            // left as it was.
            if (RespDecoder.verifyData(AddBankCardActivity.this, result) && result.getResponseData() != null) {
                bank_name.setText(result.getResponseData().getName());
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
        }

        @Override
        public void onCancelled(org.xutils.common.Callback.CancelledException e) {
            super.onCancelled(e);
        }
    };
}
