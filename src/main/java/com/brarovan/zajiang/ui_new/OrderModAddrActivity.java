/*
 * Lets a worker change an order's district, street address and planned visit time, then submit the
 * change. initView reads the current order from OrderInfoActivity, shows its address and time, and
 * copies the address into the static orderAddr, which getOrderAddr exposes until onDestroy. The
 * address editor (request code 13) and WaitBookDateDialog both update the fields and then call
 * btnEnabledAction to decide whether OK is enabled. submitData posts the order id and time, plus
 * the new district, street and room when an address was picked. Closing the success dialog returns
 * RESULT_OK.
 */
package com.brarovan.zajiang.ui_new;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.OrderInfo;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.HttpBaseService;
import com.brarovan.zajiang.httpapi.bean.OrderProgress;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.ui_new.dialog.WaitBookDateDialog;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.TvShowIm;
import com.brarovan.zajiang.utils.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改订单地址和上门时间
 */
@ContentView(R.layout.ui_order_mod_addr)
public class OrderModAddrActivity extends BaseActivity implements WaitBookDateDialog.WaitBookDateListener {

    @ViewInject(R.id.tv_city)
    TextView tvCity;
    @ViewInject(R.id.tv_area)
    TextView tvArea;
    @ViewInject(R.id.tv_addr)
    TextView tvAddr;
    @ViewInject(R.id.tv_time)
    TextView tvTime;
    @ViewInject(R.id.btn_ok)
    Button btnOk;
    @ViewInject(R.id.tv_hint)
    TextView tvHint;

    /**
     * Static so other screens can read the edited address through getOrderAddr while this screen
     * lives; initView fills it and onDestroy nulls it.
     */
    private static OrderInfo orderAddr;
    private LoadingDialog loadingDialog;
    /**
     * Stays 0 until the address screen returns, so the mAreaId > 0 tests mean a new address was
     * picked; a result without the extra stores -1, which counts as not picked.
     */
    private int mAreaId;
    private String mAddr, mRoom;
    /**
     * mSelCalendar is the time being edited and callDate replaces it; firstCalendar is a clone
     * taken once, so the starting time stays apart from the calendar handed to the date dialog.
     */
    private Calendar mSelCalendar, firstCalendar;
    private OrderInfo mOrder;
    private OrderProgress mOrderProgress;

    public static OrderInfo getOrderAddr() {
        return orderAddr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("变更订单");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderModAddrActivity.this.finish();
            }
        });
        TvShowIm.show(this, tvHint, "  变更以下信息前，请务必与客户协商一致，如有故频繁或擅自变更上门时间，将作违规处理。", BitmapFactory.decodeResource(getResources(), R.mipmap.diaolog_hint));
        // The lines below dereference this order at once, so OrderInfoActivity must have stored
        // one before this screen starts.
        mOrder = OrderInfoActivity.getOrder();
        mOrderProgress = OrderInfoActivity.getOrderProgress();
        tvCity.setText(mOrder.getCityName());
        tvArea.setText(mOrder.getDistrictName());
        tvAddr.setText(StringUtils.getString(mOrder.getStreetInfo()) + StringUtils.getString(mOrder.getAddress()));
        mSelCalendar = Calendar.getInstance();
        // plandodate is parsed with seconds but shown without them; submitData restores the
        // seconds from the shown text.
        mSelCalendar.setTimeInMillis(DateUtils.getDateMs(mOrder.getPlandodate(), "yyyy-MM-dd HH:mm:ss"));
        firstCalendar = (Calendar) mSelCalendar.clone();
        tvTime.setText(DateUtils.format(mSelCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
        // A separate object holding only city, district and address, so onActivityResult can
        // change it while mOrder stays the baseline that btnEnabledAction compares against.
        orderAddr = new OrderInfo();
        orderAddr.setCityId(mOrder.getCityId());
        orderAddr.setCityName(mOrder.getCityName());
        orderAddr.setDistrictName(mOrder.getDistrictName());
        orderAddr.setDistrictId(mOrder.getDistrictId());
        orderAddr.setStreetInfo(mOrder.getStreetInfo());
        orderAddr.setAddress(mOrder.getAddress());

        loadingDialog = new LoadingDialog(this);
    }

    @Event({R.id.iv_edit, R.id.btn_ok, R.id.iv_date})
    private void viewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                submitData();
                break;
            case R.id.iv_edit:
                Intent intent = new Intent(this, WaitBookModAddrActivity.class);
                // The district id is a string parsed here, so a non-numeric id throws
                // NumberFormatException before the editor opens; request code 13 is the one
                // onActivityResult matches.
                intent.putExtra("_area_id", Integer.parseInt(mOrder.getDistrictId()));
                startActivityForResult(intent, 13);
                break;
            case R.id.iv_date:
                new WaitBookDateDialog(this, mSelCalendar, this).show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 13 && resultCode == RESULT_OK) {
            mAreaId = data.getIntExtra("_area_id", -1);
            mAddr = data.getStringExtra("_addr");
            mRoom = data.getStringExtra("_room");
            tvArea.setText(data.getStringExtra("_area_name"));
            tvAddr.setText(mAddr + mRoom);
            orderAddr.setDistrictName(data.getStringExtra("_area_name"));
            orderAddr.setDistrictId(mAreaId+"");
            orderAddr.setStreetInfo(mAddr);
            orderAddr.setAddress(mRoom);
            btnEnabledAction();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        orderAddr = null;
    }

    @Override
    public void callDate(Calendar date) {
        mSelCalendar = date;
        tvTime.setText(DateUtils.format(date.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
        btnEnabledAction();
    }

    /**
     * OK is enabled only when something differs from the loaded order: with no address picked only
     * the time counts, otherwise a differing district, street, room or time enables it. Picking
     * the same district, street and room and keeping the time leaves it disabled; moving the time
     * one minute enables it. Calendar.equals compares the instant and the calendar's settings.
     */
    private void btnEnabledAction() {
        if (mSelCalendar != null && firstCalendar == null) ;
        if (mAreaId <= 0) {
            btnOk.setEnabled(!(firstCalendar.equals(mSelCalendar)));
        } else {
            btnOk.setEnabled(!(mOrder.getDistrictId().equals(mAreaId+"") && mOrder.getStreetInfo().equals(mAddr) && mOrder.getAddress().equals(mRoom) && firstCalendar.equals(mSelCalendar)));
        }
    }

    private void submitData() {
        // The dialog shown here is closed in xCallback.onFinished.
        loadingDialog.setMessage("正在提交中...");
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        JSONObject orderObj = new JSONObject();
        orderObj.put("id", mOrder.getId());
        // District, street and room are left out unless an address was picked and the values are
        // non-empty.
        if (mAreaId > 0) {
            orderObj.put("districtId", mAreaId);
        }
        if (!TextUtils.isEmpty(mAddr)) {
            orderObj.put("streetInfo", mAddr);
        }
        if (!TextUtils.isEmpty(mRoom)) {
            orderObj.put("address", mRoom);
        }
        if (mSelCalendar != null) {
            // tvTime shows "yyyy-MM-dd HH:mm", so appending ":00" turns a shown 09:30 into
            // 09:30:00, the seconds pattern plandodate was read with.
            String time = tvTime.getText().toString() + ":00";
            orderObj.put("plandodate", time);
        }
        map.put("orderInfo", orderObj);
        HttpBaseService.modOrderAddrAndTime(map, xCallback);
    }

    private XCallback<String, SuperBean> xCallback = new XCallback<String, SuperBean>(OrderModAddrActivity.this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            if (RespDecoder.verifyData(OrderModAddrActivity.this, result)) {
                String hintStr = "更改成功，请于" + tvTime.getText().toString() + "准时上门服务";
                // The confirm button is hidden and its handler empty, so the cancel button is what
                // sets RESULT_OK and closes this screen.
                new IosHintDialog(OrderModAddrActivity.this).setContent(hintStr).hideConfirm().setTitle("温馨提示").setCancelText("知道了").noCancelable().setListener(new IosHintDialog.IosHintDialogListener() {
                    @Override
                    public void onConfirm(View view) {

                    }

                    @Override
                    public void onCancel() {
                        setResult(RESULT_OK);
                        finish();
                    }
                }).show();
            } else {
                ShowToast.showTost(OrderModAddrActivity.this, "提交失败.");
            }
        }

        @Override
        public void onFinished() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

}
