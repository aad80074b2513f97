/*
 * Screen for picking a service address. onCreate asks for fine location under code 0xc0, and the
 * result reaches locationGrant or locationDenied through onRequestPermissionsResult. A good fix
 * fills the city fields, builds locPoiBean and starts a nearby POI search, whose results fill the
 * list. The user can confirm the located point with ll_ok or tap a list row; either choice is
 * posted on EventBus and the screen finishes. As other routes, tv_city opens a city list and
 * tv_addr opens ServeAddrInputActivity, which can later close this screen through newInstance.
 */
package com.brarovan.zajiang.ui.activities.m10;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.amap.AMapEntity;
import com.brarovan.zajiang.amap.AMapLocationService;
import com.brarovan.zajiang.bean.City;
import com.brarovan.zajiang.bean.PoiBean;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.CityListAcivity;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.utils.ICallbackComm;
import com.brarovan.zajiang.utils.ShowToast;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * describe：个人服务住址
 */
@ContentView(R.layout.m10_activity_serve_addr)
public class ServeAddrActivity extends BaseActivity
        implements AMapLocationService.RoundPoiSearchListener, View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Set at the end of onCreate and read by ServeAddrInputActivity, so it can close this screen
     * after posting its own pick.
     */
    private static ServeAddrActivity _instance;

    private ServeAddrAdapter adapter;

    /**
     * Returns the stored screen rather than creating one, and gives null until onCreate has run,
     * and again once that screen is destroyed.
     */
    public static ServeAddrActivity newInstance() {
        return _instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // init must run before the permission request, because locationGrant and locationDenied
        // use adapter, tvCity, rl_err and ll_ok.
        init();

        MPermissions.requestPermissions(this, 0xc0, Manifest.permission.ACCESS_FINE_LOCATION);
        _instance = this;
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points at this object, so a newer screen is not
        // erased when an older one is destroyed.
        if (_instance == this) {
            _instance = null;
        }
        super.onDestroy();
    }

    //标题栏
    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(("个人住址"));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //listview
        listView.setAdapter(adapter = new ServeAddrAdapter(this));
        listView.setOnItemClickListener(this);

        // These views have no @ViewInject annotation, so they are looked up here, after the
        // injected listView is already in use.
        text1 = (TextView) findViewById(R.id.text1);
        text2 = (TextView) findViewById(R.id.text2);
        text3 = (TextView) findViewById(R.id.text3);
        rl_err = (RelativeLayout) findViewById(R.id.rl_err);
        ll_ok = (LinearLayout) findViewById(R.id.ll_ok);
        // text2 retries location, text3 shows a help dialog and ll_ok confirms the located address
        // (see onClick).
        text2.setOnClickListener(this);
        text3.setOnClickListener(this);
        ll_ok.setOnClickListener(this);
    }

    @ViewInject(R.id.tv_city)
    TextView tvCity;
    @ViewInject(R.id.list_view)
    ListView listView;
    TextView text1, text2, text3;
    RelativeLayout rl_err;
    LinearLayout ll_ok;

    @Event({R.id.tv_city, R.id.tv_addr})
    private void toClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city://城市选择页
                Intent i1 = new Intent(this, CityListAcivity.class);
                // With this extra the city list does not post an event, so the chosen city comes
                // back through onActivityResult under request code 0x44.
                i1.putExtra("not_need_event_bus", true);
                startActivityForResult(i1, 0x44);
                break;
            case R.id.tv_addr:
                // cityName stays null until a location succeeds, onActivityResult runs or
                // cityChoice fires. TextUtils.isEmpty treats null and "" the same.
                if (TextUtils.isEmpty(cityName)) {
                    ShowToast.showTost(ServeAddrActivity.this, "城市不能为空");
                } else {
                    Intent intent = new Intent(ServeAddrActivity.this, ServeAddrInputActivity.class);
                    // Of these three extras, ServeAddrInputActivity reads only _city_name, which
                    // limits its search.
                    intent.putExtra("_city_name", cityName);
                    intent.putExtra("_province_name", provinceName);
                    intent.putExtra("_district_name", districtName);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Only a good fix sets this to 0, and the ll_ok click checks it before posting locPoiBean.
     */
    private int locType = -1;//定位结果状态，-1未知，0成功
    private boolean locSuccess = false;//定位成功过
    /**
     * Set once the user picks a city from the list. From then on onRestart stops asking for
     * location again, which would overwrite that choice.
     */
    private boolean isUserChoice = false;
    private String cityCode, cityName, provinceName, districtName;
    private PoiBean locPoiBean;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Location is renewed on return only if an earlier fix succeeded and the user has not
        // picked a city by hand.
        if (locSuccess && !isUserChoice) {
            MPermissions.requestPermissions(this, 0xc0, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 0x44) {
            // The city id arrives as an int, with a default of -1, and is turned into a string to
            // compare it with cityCode. If the extra is missing, the string is "-1".
            String addrCode = String.valueOf(data.getIntExtra("_city_id", -1));
            // Picking the city already shown changes nothing. When cityCode is still null,
            // equalsIgnoreCase returns false, so the pick counts as a change.
            if (!addrCode.equalsIgnoreCase(cityCode)) {
                isUserChoice = true;
                cityCode = String.valueOf(addrCode);
                cityName = data.getStringExtra("_city_name");
                // The district of the old location does not belong to the new city, so it is
                // dropped; provinceName is left as it was.
                districtName = null;
                tvCity.setText(cityName);
                // The list held POIs around the old location, so it is emptied for the new city.
                adapter.clear();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // MPermissions dispatches from here to the proxy, which calls locationGrant or
        // locationDenied for code 0xc0.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(0xc0)
    public void locationGrant() {
        // The permission is checked again here, and if it is still denied the screen shows the
        // same state as a denial.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            locationDenied();
        } else {
            AMapLocationService.startLocation(new ICallbackComm<AMapEntity>() {
                @Override
                public void onCallback(AMapEntity entity) {
                    // Location stops at the first callback, so each request gives one fix.
                    AMapLocationService.destoryLocation();
                    // A fix without a city code counts as a failure and shows the same error state
                    // as a denial.
                    if (entity == null || TextUtils.isEmpty(entity.getCityCode())) {
                        locationDenied();
                    } else {
                        locSuccess = true;
                        locType = 0;
                        text1.setText(entity.getAddress());
                        tvCity.setText(entity.getCity());
                        cityCode = entity.getCityCode();
                        cityName = entity.getCity();
                        provinceName = entity.getProvince();
                        districtName = entity.getDistrict();
                        ShowToast.showTost(ServeAddrActivity.this, "定位成功");

                        locPoiBean = new PoiBean();
                        // An empty title marks the current position itself rather than a named
                        // place.
                        locPoiBean.setTitle("");
                        locPoiBean.setAddress(entity.getAddress());
                        locPoiBean.setUserCity(entity.getCity());
                        locPoiBean.setUserProvince(entity.getProvince());
                        locPoiBean.setUserDistrict(entity.getDistrict());
                        locPoiBean.setLatitude(entity.getLatitude());
                        locPoiBean.setLongitude(entity.getLongitude());

                        // Searches with an empty keyword for POIs in cityCode around the fix. The
                        // results reach roundPoiOk, and they replace the list.
                        AMapLocationService.roundPoiSearch(ServeAddrActivity.this, "", cityCode, entity.getLatitude(), entity.getLongitude(), ServeAddrActivity.this);

                        rl_err.setVisibility(View.GONE);
                        ll_ok.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    @PermissionDenied(0xc0)
    public void locationDenied() {
        // Resetting locType blocks ll_ok from posting the old locPoiBean. locSuccess and
        // locPoiBean keep their earlier values.
        locType = -1;
        tvCity.setText("定位");
        adapter.clear();
        rl_err.setVisibility(View.VISIBLE);
        ll_ok.setVisibility(View.GONE);
    }

    @Override
    public void roundPoiOk(List<PoiBean> list) {
        // Each result replaces the whole list.
        adapter.setData(list);
    }

    /**
     * A failed search leaves the list as it was.
     */
    @Override
    public void roundPoiErr() {
    }

    /**
     * An empty result also leaves the list unchanged.
     */
    @Override
    public void roundPoiNull() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text2://打开定位功能
                // This text stays until a good fix replaces it with the address.
                text1.setText("定位中...");
                MPermissions.requestPermissions(this, 0xc0, Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case R.id.text3:
                new IosHintDialog(this)
                        .setTitle("定位服务未开启")
                        .setContent("请在系统设置中开启定位服务或者手动选择城市和地址")
                        .hideCancel()
                        .setConfirmText("知道了")
                        .show();
                break;
            case R.id.ll_ok:
                // Confirming works only after a good fix; otherwise the tap does nothing.
                if (locType == 0 && locPoiBean != null) {
                    EventBus.getDefault().post(locPoiBean);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Posts the adapter's item for the tapped row and closes the screen, the same way as the
        // ll_ok confirmation.
        EventBus.getDefault().post(adapter.getItem(position));
        finish();
    }

    /**
     * Delivered on the main thread because it changes tvCity. Unlike onActivityResult, it leaves
     * cityCode, districtName and the list alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cityChoice(ServeAddrBusBean bean) {
        if (bean != null && bean.getCity() != null) {
            cityName = bean.getCity().getName();
            tvCity.setText(cityName);
            provinceName = bean.getCity().getProvinceName();
        }
    }

    /**
     * Event carrier for a City, received by cityChoice; a null city is ignored there.
     */
    public static class ServeAddrBusBean {
        private City city;

        public City getCity() {
            return city;
        }

        public void setCity(City city) {
            this.city = city;
        }
    }
}
