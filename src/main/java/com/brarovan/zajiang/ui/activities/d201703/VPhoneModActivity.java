/*
 * An edit screen for an emergency contact number. It reads the registered number from the "_phone"
 * extra and prefills the field from "_vphone". Save checks the trimmed entry, rejects one equal to
 * the registered number, then posts a VPhoneBus event through EventBus and closes. Back closes
 * without posting.
 */
package com.brarovan.zajiang.ui.activities.d201703;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.TvShowIm;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_vphone_mod)
public class VPhoneModActivity extends BaseActivity {
    @ViewInject(R.id.tv_hint)
    TextView tvHint;
    @ViewInject(R.id.et_phone)
    EditText etPhone;
    
    private String mPhone;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPhone = getIntent().getStringExtra("_phone");
        etPhone.setText(getIntent().getStringExtra("_vphone"));
        // Puts the cursor after the prefilled text; if the "_vphone" extra is absent,
        // getStringExtra returns null and length() throws.
        etPhone.setSelection(getIntent().getStringExtra("_vphone").length());
        initView();
    }
    
    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText("紧急联系电话修改");
        TvShowIm.show(this, tvHint
                , "  温馨提示：请填写真实有效的手机号码，方便我们在紧急情况也能找到联系到您！"
                , BitmapFactory.decodeResource(getResources(), R.mipmap.orderinfo_hint));
        TextView tvBtn1 = (TextView)findViewById(R.id.tv_btn1);
        tvBtn1.setText("保存");
        tvBtn1.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vPhone = etPhone.getText().toString().trim();
                // Only the length of the trimmed text is checked: " 13800000000 " trims to 11
                // characters and passes, while a 10-character entry gets the format toast.
                if (vPhone != null && !"".equals(vPhone) && vPhone.length() == 11) {
                    // Compared with the registered number ignoring case; if "_phone" was absent,
                    // mPhone is null and equalsIgnoreCase returns false, so the save goes ahead.
                    if (vPhone.equalsIgnoreCase(mPhone)) {
                        ShowToast.showTost(VPhoneModActivity.this, "不能与注册手机号码一致");
                    } else {
                        // The event is posted before finish, so subscribers get the new number as
                        // this screen closes.
                        EventBus.getDefault().post(new VPhoneBus(vPhone));
                        finish();
                    }
                } else {
                    ShowToast.showTost(VPhoneModActivity.this, "紧急联系电话格式不正确");
                }
            }
        });
    } 
    
    /**
     * Event carrying the saved emergency number to EventBus subscribers.
     */
    public static class VPhoneBus {
        private String phone;
        
        public VPhoneBus(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
