/*
 * Lets a worker edit extra profile fields (birthday, service address, vehicle type and the
 * et_server text), seeded from a string list in the launching intent, and sends them to the
 * server. On create it reads the list, fills the views and requests the vehicle-type dictionary.
 * The returned options are kept in a field and offered in a pick dialog when the vehicle field is
 * tapped. Address changes arrive as PoiBean events on the default EventBus and overwrite the
 * address and region fields. Confirming builds a nine-item list in a fixed order and posts it. A
 * verified reply finishes the screen with RESULT_OK.
 */
package com.brarovan.zajiang.ui.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.CarInfo;
import com.brarovan.zajiang.bean.PoiBean;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.bean.resp.CarInfoBeen;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.adapter.CarInfoListAdapter;
import com.brarovan.zajiang.ui.activities.m10.ServeAddrActivity;
import com.brarovan.zajiang.ui.eventbus.UserAvatar;
import com.brarovan.zajiang.ui.view.dialog.WhellPickerDialog;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key for the seed list. onCreate and initView read these positions: 0 birthday
     * text, 1 address, 2 vehicle number, 3 vehicle name, 4 et_server text, 5 province, 6 city, 7
     * district, 8 longitude, 9 latitude.
     */
    public static final String KEY_LIST_DATA = "_list_data";

    private TextView tv_birthday, tv_addr, et_car;

    private ArrayList<String> mData;

    private EditText et_server;

    private Button btn_confirm;
    /**
     * Working copies of the values to be sent. They start from the seed list. The vehicle dialog
     * overwrites car and carNo, and address events overwrite the rest. The send step reads these
     * fields rather than the views, except for birthday and the et_server text.
     */
    private String address, carNo, car, userProvince, userCity, userDistrict, longitude, latitude;
    private KProgressHUD kProgressHUD;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_info);
        // Registered so that locAddrChoiceEvent receives PoiBean posts while this screen exists.
        EventBus.getDefault().register(this);
        mData = getIntent().getStringArrayListExtra(KEY_LIST_DATA);
        // On a null or short list the screen shows a toast and closes before any view is set up or
        // any request is sent.
        if (mData == null || mData.isEmpty() || mData.size() < 4) {
            ShowToast.showTost(this, "数据有误!");
            finish();
            return;
        }
        address = mData.get(1);
        carNo = mData.get(2);
        car = mData.get(3);
        userProvince = mData.get(5);
        userCity = mData.get(6);
        userDistrict = mData.get(7);
        longitude = mData.get(8);
        latitude = mData.get(9);
        initView();

        // Fetches vehicle types in the background. Until a non-empty reply arrives, tapping the
        // vehicle field only shows the no-vehicle toast.
        getData();
    }

    /**
     * Vehicle-type options from the dictionary request. The field stays null until a non-empty
     * reply arrives. The items' select flags are set by the request callback and read back by the
     * btn_confirm handler.
     */
    private List<CarInfo> list;
    private Dialog builder;
    private View dialog;
    private ListView lv_car;
    private CarInfoListAdapter adapter;

    /**
     * Builds and shows a new dialog on every call, listing the current options through
     * CarInfoListAdapter. Its confirm button is routed to this activity's onClick under
     * R.id.btn_confirm.
     */
    private void initDialog() {
        dialog = View.inflate(this, R.layout.carinfo_dialog, null);
        lv_car = (ListView) dialog.findViewById(R.id.lv_content);
        lv_car.setSelector(new ColorDrawable(Color.TRANSPARENT));
        btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        adapter = new CarInfoListAdapter(this, list);
        lv_car.setAdapter(adapter);
        builder = new Dialog(this, R.style.Ios_Hint_Dialog_Style);
        builder.setContentView(dialog);
        builder.show();
        lv_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps are passed to the adapter's init with their position. The confirm
                // handler later reads which items have isSelect set.
                adapter.init(position);
            }
        });
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.more_info);
        findViewById(R.id.tv_back).setOnClickListener(this);

        tv_birthday = (TextView) findViewById(R.id.tv_birthday);

        tv_addr = (TextView) findViewById(R.id.tv_addr);
        tv_addr.setOnClickListener(this);

        et_car = (TextView) findViewById(R.id.et_car);
        et_car.setOnClickListener(this);

        et_server = (EditText) findViewById(R.id.et_server);

        // The views show seed values. et_car shows the vehicle name (index 3), while carNo (index
        // 2) is what gets sent.
        tv_birthday.setText(mData.get(0));
        tv_addr.setText(mData.get(1));
        et_car.setText(mData.get(3));
        et_server.setText(mData.get(4));
        tv_birthday.setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    private void getData() {
        //车型
        Map<String, Object> map = new HashMap<>();
        // Dictionary key for vehicle types. The reply is handled by xCallback.
        map.put("defno", "traffictype");
        requestCarinfo(map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Back leaves with RESULT_CANCELED and sends nothing.
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.tv_birthday:
                // Opens the wheel picker on the current birthday text, with 1 as its second
                // argument. The chosen date string replaces the label, and that label text is what
                // btn_ok sends.
                new WhellPickerDialog(this, 1, tv_birthday.getText().toString(), new WhellPickerDialog.WhellPickerListener() {

                    @Override
                    public void callDate(String date) {
                        tv_birthday.setText(date);
                    }
                }).show();
                break;
            case R.id.tv_addr:
                // No result is awaited here. The chosen place comes back through
                // locAddrChoiceEvent.
                startActivity(new Intent(this, ServeAddrActivity.class));
                break;
            case R.id.et_car:
                if (list == null || list.size() == 0) {
                    ShowToast.showTost(this, "暂无车辆信息");
                } else {
                    initDialog();
                }
                break;

            case R.id.btn_ok:
                // The order matters because updateData reads by index: 0 birthday, 1 address, 2
                // vehicle number, 3 et_server text, 4 to 6 province, city and district, 7
                // longitude, 8 latitude. Unlike the seed list, the vehicle name is left out.
                String time = tv_birthday.getText().toString().trim();
                ArrayList<String> ary = new ArrayList<>();
                ary.add(time);
                ary.add(address);
                ary.add(carNo);
                ary.add(et_server.getText().toString());
                ary.add(userProvince);
                ary.add(userCity);
                ary.add(userDistrict);
                ary.add(longitude);
                ary.add(latitude);
                updateData(ary);
                break;
            case R.id.btn_confirm:
                builder.dismiss();
                // Scans every item without breaking, so if several items are flagged the last one
                // wins. If none is flagged, car and carNo keep their earlier values.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).isSelect()) {
                        car = list.get(i).getName();
                        carNo = list.get(i).getNo();
                    }
                }
                et_car.setText(car);
                break;
            default:
                break;
        }
    }

    private void requestCarinfo(Map<String, Object> param) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.repairapp.example//datadictionary/json/queryByDefno");
        request.setDataMap(param);
        request.setCallback(xCallback);
        request.start();
    }

    private XCallback<String, CarInfoBeen> xCallback = new XCallback<String, CarInfoBeen>(this) {
        @Override
        public CarInfoBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, CarInfoBeen.class);
        }

        @Override
        public void onSuccess(CarInfoBeen result) {
            // A missing or empty list leaves the field unchanged.
            if (result.getData() == null || result.getData().size() == 0) {
                return;
            }
            list = result.getData();
            if (list != null) {
                // Pre-selects the first option whose number matches carNo ignoring case; for
                // example, 'A1' matches 'a1'. Later matches are not flagged.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getNo().equalsIgnoreCase(carNo)) {
                        list.get(i).setIsSelect(true);
                        return;
                    }
                }
            }
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    };

    /**
     * Runs on the main thread, so the TextView can be updated directly. The address is the PoiBean
     * address followed by its title with no separator. Latitude and longitude are stored as
     * strings for the request map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void locAddrChoiceEvent(PoiBean poiBean) {
        if (poiBean != null) {
            tv_addr.setText(poiBean.getAddress() + poiBean.getTitle());
            userProvince = poiBean.getUserProvince();
            userCity = poiBean.getUserCity();
            userDistrict = poiBean.getUserDistrict();
            latitude = String.valueOf(poiBean.getLatitude());
            longitude = String.valueOf(poiBean.getLongitude());
            address = poiBean.getAddress() + poiBean.getTitle();
        }
    }

    /**
     * Shows a non-cancellable spinner, which xCallback2's onFinished dismisses. data must follow
     * the btn_ok order. The birthday text passes through DateUtils.getGoodDateStr before sending,
     * and userId comes from shared preferences.
     */
    private void updateData(ArrayList data) {
        kProgressHUD = new KProgressHUD(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .show();
        String tokenUpdate = "https://api.repairapp.example//userInfo/json/appendUserInfo";
        AppRequest request = new AppRequest(tokenUpdate, xCallback2);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        dataMap.put("role", "worker");
        dataMap.put("birthday", DateUtils.getGoodDateStr(data.get(0).toString()));
        dataMap.put("address", data.get(1));
        dataMap.put("trafficType", data.get(2));
        dataMap.put("serviceword", data.get(3));
        dataMap.put("userProvince", data.get(4));
        dataMap.put("userCity", data.get(5));
        dataMap.put("userDistrict", data.get(6));
        dataMap.put("longitude", data.get(7));
        dataMap.put("latitude", data.get(8));
        request.setDataMap(dataMap);
        request.start();
    }

    private XCallback<String, SuperBean> xCallback2 = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            // The UserAvatar event is posted for every decoded reply, before and regardless of the
            // verification result.
            EventBus.getDefault().post(new UserAvatar());
            // A verified reply ends the screen with RESULT_OK. Any other reply goes to onError,
            // which shows the failure toast.
            if (RespDecoder.verifyData(MoreInfoActivity.this, result)) {
                setResult(RESULT_OK);
                finish();
            } else
                onError(null, false);
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            ShowToast.showTost(MoreInfoActivity.this, "修改失败");
        }

        @Override
        public void onFinished() {
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
            }
        }
    };
}
