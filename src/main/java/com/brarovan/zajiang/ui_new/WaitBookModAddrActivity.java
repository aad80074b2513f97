/*
 * Edits the service address of an order and hands the edited values back to the calling screen as
 * an activity result; saving here sends nothing to the server. The order comes from a static
 * getter on the booking screen, or from the address-change screen when the first returns null, and
 * its city, district, street and room fill the form. Tapping the district field requests the
 * districts of the order's city and shows them in a CityAreaDialog. The choice comes back through
 * callDate, which updates mAreaId and the label. Saving compares the form with the original order
 * and returns a result only when something differs.
 */
package com.brarovan.zajiang.ui_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.District;
import com.brarovan.zajiang.bean.OrderInfo;
import com.brarovan.zajiang.bean.resp.QueryDistrictByCityId;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.bean.OrderProgress;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui_new.dialog.CityAreaDialog;
import com.brarovan.zajiang.utils.ShowToast;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_wait_book_mod_addr)
public class WaitBookModAddrActivity extends BaseActivity implements CityAreaDialog.CityAreaChoiceListener {
    @ViewInject(R.id.tv_city)
    TextView tvCity;
    @ViewInject(R.id.tv_area)
    TextView tvArea;
    @ViewInject(R.id.et_addr)
    EditText etAddr;
    @ViewInject(R.id.et_room)
    EditText etRoom;
    @ViewInject(R.id.tv_hint)
    TextView tvHint;

    private OrderInfo mOrder;
    /**
     * District id currently chosen; it starts as the order's own district and changes only through
     * callDate.
     */
    private int mAreaId;
    private String mAddress,mRoom;
    private OrderProgress mOrderProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (OrderBespeakActivity.getOrder() != null){
            mOrder = OrderBespeakActivity.getOrder();
        }else {
            mOrder = OrderModAddrActivity.getOrderAddr();
        }
        // getDistrictId returns a string that must hold a decimal integer, or parseInt throws
        // NumberFormatException and the screen fails to start.
        mAreaId = Integer.parseInt(mOrder.getDistrictId());
        initView();
    }

    private void initView(){
        ((TextView)findViewById(R.id.tv_title)).setText("修改地址");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv = (TextView) findViewById(R.id.tv_btn1);
        tv.setText("保存");
        tv.setVisibility(View.VISIBLE);

        tvCity.setText(mOrder.getCityName());
        tvArea.setText(mOrder.getDistrictName());
        etAddr.setText(mOrder.getStreetInfo());
        if (!TextUtils.isEmpty(mOrder.getAddress())){
            etRoom.setText(mOrder.getAddress());
            // Puts the cursor after the existing room text so that typing appends to it.
            etRoom.setSelection(mOrder.getAddress().length());
        }
        etRoom.requestFocus();
    }

    @Event({R.id.tv_btn1,R.id.tv_area})
    private void viewClick(View v){
        switch (v.getId()){
            case R.id.tv_btn1:
                mAddress = etAddr.getText().toString();
                mRoom = etRoom.getText().toString();
                // Nothing is returned when district, street and room all equal the original.
                // Example: changing only the room from 101 to 102 passes this check and returns
                // the unchanged _area_id with _room set to 102.
                if (mAreaId == Integer.parseInt(mOrder.getDistrictId())
                        && mAddress.equals(mOrder.getStreetInfo()) && mRoom.equals(mOrder.getAddress())){
                    ShowToast.showTost(this,"您还没修改地址哦");
                    break;
                }

                ShowToast.showTost(WaitBookModAddrActivity.this,"保存成功");
                Intent intent = new Intent();
                // The result carries the district id and its display name plus both text fields.
                intent.putExtra("_area_id",mAreaId);
                intent.putExtra("_area_name",tvArea.getText().toString());
                intent.putExtra("_addr",mAddress);
                intent.putExtra("_room",mRoom);
                setResult(RESULT_OK,intent);
                finish();

                break;
            case R.id.tv_area:
                getCityArea();
                break;
        }
    }

    private void getCityArea(){
        AppRequest appRequest = new AppRequest("https://api.vendor.example//district/json/queryDistrictByCityId",xCallback);
        Map<String,Object> dataMap = new HashMap<>();
        // Districts are listed only for the order's own city, and no click handler here lets the
        // city itself change.
        dataMap.put("cityId",mOrder.getCityId());
        appRequest.setDataMap(dataMap);
        appRequest.start();
    }

    @Override
    public void callDate(District district) {
        mAreaId = district.getDistrictId();
        tvArea.setText(district.getDistrictName());
    }

    private XCallback<String,QueryDistrictByCityId> xCallback = new XCallback<String, QueryDistrictByCityId>(WaitBookModAddrActivity.this) {
        @Override
        public QueryDistrictByCityId prepare(String s) {
            return RespDecoder.getRespResult(s,QueryDistrictByCityId.class);
        }

        @Override
        public void onSuccess(QueryDistrictByCityId cityId) {
            // A null or empty list shows nothing. Otherwise the list and the current mAreaId go to
            // the dialog, with this activity as its choice listener.
            if (cityId != null && cityId.getData() != null && cityId.getData().size() > 0){
                CityAreaDialog cityAreaDialog = new CityAreaDialog(WaitBookModAddrActivity.this,mAreaId,cityId.getData(),WaitBookModAddrActivity.this);
                cityAreaDialog.show();
            }
        }
    };
}
