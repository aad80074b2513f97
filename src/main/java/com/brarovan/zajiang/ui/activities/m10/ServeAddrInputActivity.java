/*
 * Address search screen. Each edit queues mRunnable on a main-thread Handler, replacing any search
 * still waiting, and the runnable asks AMap for input tips limited to the city passed in. Replies
 * for text that is no longer in the field are dropped. Tapping a tip looks up its full POI by id
 * while a progress HUD shows. On success it builds a PoiBean, posts it on EventBus and closes both
 * ServeAddrActivity and this screen.
 */
package com.brarovan.zajiang.ui.activities.m10;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.PoiBean;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.utils.ShowToast;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * describe：个人服务住址输入
 */
@ContentView(R.layout.m10_activity_serve_addr_input)
public class ServeAddrInputActivity extends BaseActivity
        implements TextWatcher, AdapterView.OnItemClickListener {
    private ServeAddrInputAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller starts this screen only when the city is not empty; without the extra, the
        // value is null.
        cityName = getIntent().getStringExtra("_city_name");
        init();
        etInput.addTextChangedListener(this);
    }

    private String cityName;
    @ViewInject(R.id.et_input)
    EditText etInput;
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.tv_cancel)
    TextView tvCancel;
    /**
     * Created as a field while the activity is built on the main thread, so it posts to the main
     * looper.
     */
    private Handler mHandler = new Handler();//搜索联动
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads the field when the runnable runs, not when it was posted, so it searches the
            // latest text.
            poiListSearch(etInput.getText().toString());
        }
    };

    private KProgressHUD kProgressHUD;

    //标题栏
    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(("服务信息"));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        //listview
        listView.setAdapter(adapter = new ServeAddrInputAdapter(this));
        listView.setOnItemClickListener(this);
    }

    private void poiListSearch(final String content) {
        InputtipsQuery inputquery = new InputtipsQuery(content, cityName);
        // Limits tips to cityName, so results from other cities are left out.
        inputquery.setCityLimit(true);
        Inputtips inputTips = new Inputtips(this, inputquery);
        inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
            @Override
            public void onGetInputtips(List<Tip> tips, int rCode) {
                // Responses for text that is no longer in the field are ignored.
                if (!content.equals(etInput.getText().toString())) {
                    return;
                }
                // Each response for the current text replaces the list whatever rCode says.
                adapter.setData(tips);
            }
        });
        // The query runs asynchronously, and its reply arrives in onGetInputtips.
        inputTips.requestInputtipsAsyn();
    }

    @Event(R.id.tv_cancel)
    private void tvCancelClick(View v) {
        // Clearing the text fires afterTextChanged as well, which starts a search for "".
        etInput.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Removing before posting keeps at most one search waiting. For example, edits made before
        // the queue runs lead to a single search of the final text.
        mHandler.removeCallbacks(mRunnable);
        mHandler.post(mRunnable);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        searchByPoiId(adapter.getItem(position));
    }

    /**
     * 根据POIId获取详细信息
     */
    private void searchByPoiId(final Tip tip) {
        // A tip with no POI id cannot be looked up, so the user sees a toast and no search starts.
        if (tip == null || TextUtils.isEmpty(tip.getPoiID())) {
            ShowToast.showTost(this, "无效的地址");
            return;
        }

        // The HUD is kept in a field so the callback can close it, which it does before checking
        // the result code.
        kProgressHUD = KProgressHUD.create(this, KProgressHUD.Style.SPIN_INDETERMINATE).show();
        // The address shown is the tip's district plus its address, not the address of the
        // looked-up POI.
        final String address = tip.getDistrict() + tip.getAddress();
        // The query is null because only the id lookup below is used.
        PoiSearch poiSearch = new PoiSearch(this, null);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
                // Only code 1000 builds and posts the bean; any other code shows a failure toast
                // and keeps this screen open.
                if (i == 1000) {
                    PoiBean poiBean = new PoiBean();
                    poiBean.setTitle(poiItem.getTitle());
                    poiBean.setAddress(address);
                    poiBean.setUserCity(poiItem.getCityName());
                    poiBean.setUserProvince(poiItem.getProvinceName());
                    poiBean.setUserDistrict(poiItem.getAdName());
                    poiBean.setLatitude(poiItem.getLatLonPoint().getLatitude());
                    poiBean.setLongitude(poiItem.getLatLonPoint().getLongitude());
                    EventBus.getDefault().post(poiBean);
                    // newInstance gives null once ServeAddrActivity is destroyed, so it is checked
                    // before finish is called.
                    if (ServeAddrActivity.newInstance() != null) {
                        ServeAddrActivity.newInstance().finish();
                    }
                    ServeAddrInputActivity.this.finish();
                } else {
                    ShowToast.showTost(ServeAddrInputActivity.this, "检索位置失败");
                }
            }
        });
        // The lookup runs asynchronously, and its reply arrives in onPoiItemSearched.
        poiSearch.searchPOIIdAsyn(tip.getPoiID());
    }
}
