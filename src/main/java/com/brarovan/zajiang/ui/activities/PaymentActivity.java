/*
 * Shows a payment screen for an order: it fetches the merchant's profile to show name, address and
 * avatar and to keep the phone number, and it renders a QR code of a payment page address
 * containing the order id. initView reads the intent extras first, because loadData sends customer
 * and the QR thread formats orderId. The QR bitmap is built on a background thread and posted to
 * mHandler, which sets it on the main thread. Tapping the call icon requests CALL_PHONE with code
 * 121, and MPermissions routes a grant through the proxy to doCallPhone, which dials the cached
 * phone.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.QueryUser;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.view.dialog.DialogComm;
import com.brarovan.zajiang.ui.view.dialog.PaymentHelperDialog;
import com.brarovan.zajiang.utils.ZxingUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionGrant;

import java.util.HashMap;
import java.util.Map;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {

    public static final String KEY_UID = "_uid";

    private TextView title;
    private TextView tv_back;

    private RoundedImageView rivIcon;
    private TextView tvName;
    private TextView tvAddr;
    private ImageView ivQrcode;
    private ImageView ivCall;
    private TextView btn_see;

    /**
     * Filled from the "_orders_id" extra, defaulting to -1, which would then be encoded into the
     * QR code as is.
     */
    private long orderId;

    private long customer;

    /**
     * Mobile number from the profile response; null until that response arrives, and it is what
     * doCallPhone passes to the call dialog.
     */
    private String phone;

    /**
     * Overwritten in initView by the KEY_UID extra, which defaults to -1 when absent.
     */
    private long cId = 356;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        initView();
        loadData();
        generateQrCodeBitmap();
    }


    private void initView() {
        Intent intent = getIntent();

        this.orderId = intent.getLongExtra("_orders_id", -1);
        // Id of the user whose profile is loaded; 0 when the extra is missing.
        this.customer = intent.getLongExtra("customer", 0);
        this.cId = intent.getLongExtra(KEY_UID, -1);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.payment);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        rivIcon = (RoundedImageView) findViewById(R.id.riv_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvAddr = (TextView) findViewById(R.id.tv_addr);
        ivQrcode = (ImageView) findViewById(R.id.iv_qrcode);
        ivCall = (ImageView) findViewById(R.id.iv_call);
        ivCall.setOnClickListener(this);


        btn_see = (TextView)findViewById(R.id.btn_see);
        btn_see.setOnClickListener(this);

    }

    /**
     * A Handler built without a looper binds to the thread constructing the activity, the main
     * thread, so handleMessage may touch views; msg.obj is the QR bitmap.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PaymentActivity.this.ivQrcode.setImageBitmap((Bitmap) msg.obj);
        }
    };

    private void generateQrCodeBitmap() {
        new Thread() {
            @Override
            public void run() {

                // String.format inserts the order id into the page address, so an orderId of 42
                // yields orderId=42, encoded as a 600 by 600 pixel image.
                PaymentActivity.this.mHandler.obtainMessage(0, ZxingUtils.createQRImage(String.format("http://m.service.example/parts/pay/payInfo?orderId=%s&bizType=proxyPay", orderId), 600, 600)).sendToTarget();
            }
        }.start();
    }

    private void loadData() {

        AppRequest reqMeInfo = new AppRequest("https://api.service.example//userInfo/json/queryUser", queryInfoCallback);

        // The profile is requested by customer id with the role fixed to "merchant".
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("id", customer);
        dataMap.put("userRole", "merchant");
        reqMeInfo.setDataMap(dataMap);
        reqMeInfo.start();
    }

    private XCallback<String, QueryUser> queryInfoCallback = new XCallback<String, QueryUser>(PaymentActivity.this) {

        @Override
        public QueryUser prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, QueryUser.class);
        }

        @Override
        public void onSuccess(QueryUser result) {

            // A null result leaves every view as laid out, including the call icon.
            if (result != null) {

                PaymentActivity.this.phone = result.getMobile();
                PaymentActivity.this.tvName.setText(result.getTrueName());
                // An empty street address hides the whole address line, even if province, city and
                // district are present.
                if (TextUtils.isEmpty(result.getAddress())) {
                    PaymentActivity.this.tvAddr.setVisibility(View.GONE);
                } else {
                    // Parts are concatenated without separators, skipping empty ones; province A,
                    // city B, no district and address D give "ABD".
                    StringBuilder sb = new StringBuilder();

                    if(!TextUtils.isEmpty(result.getProvinceName())){
                        sb.append(result.getProvinceName());
                    }

                    if(!TextUtils.isEmpty(result.getCityName())){
                        sb.append(result.getCityName());
                    }

                    if(!TextUtils.isEmpty(result.getDistrictName())){
                        sb.append(result.getDistrictName());
                    }

                    if(!TextUtils.isEmpty(result.getAddress())){
                        sb.append(result.getAddress());
                    }

                    PaymentActivity.this.tvAddr.setText(sb.toString());

                    PaymentActivity.this.tvAddr.setVisibility(View.VISIBLE);
                }
                // The placeholder image stays visible while the avatar loads and whenever no image
                // is loaded.
                Glide.with(PaymentActivity.this).load(result.getHeadUrl()).placeholder(R.mipmap.ic_default_person).centerCrop().into(PaymentActivity.this.rivIcon);

                // The call icon is made visible only after a profile has arrived and phone has
                // been assigned.
                PaymentActivity.this.ivCall.setVisibility(View.VISIBLE);
            }

        }
    };

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_back:
                this.finish();
                break;
            case R.id.iv_call:
                // Code 121 must match @PermissionGrant(121) on doCallPhone and the case in the
                // permission proxy, or a grant will not reach that method.
                MPermissions.requestPermissions(this, 121, "android.permission.CALL_PHONE");
                break;
            case R.id.btn_see:
                new PaymentHelperDialog(this).show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Hands the result to MPermissions, which calls the proxy's grant or denied for this
        // activity.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @PermissionGrant(121)
    public void doCallPhone() {

        DialogComm.showCallDialog(this, phone);
    }
}
