/*
 * Lets the user pick a city or a province from a lettered list, narrow it by typing a key prefix,
 * or tap the city found by location, and then reports the choice. onCreate reads the mode from the
 * intent and runs either the city request or the province request. In the two all-city modes the
 * city request can reuse the AppSession cache. Both callbacks flatten the grouped map from
 * PYUtils.getCityMaps into allData and the adapter. Typing posts searchRunnable through mHandler,
 * which filters allData and sends the matches back as a WHAT_SEARCH message. A pick, from the list
 * or through queryCityId for the located city, posts EventBus events, then opens DistrictActivity
 * or sets a result, and finishes.
 */
package com.brarovan.zajiang.ui.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.amap.AMapEntity;
import com.brarovan.zajiang.amap.AMapLocationService;
import com.brarovan.zajiang.base.AppSession;
import com.brarovan.zajiang.bean.City;
import com.brarovan.zajiang.bean.resp.QueryCity;
import com.brarovan.zajiang.bean.resp.QueryCityIdByCityName;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.adapter.CityListAdapter;
import com.brarovan.zajiang.ui.activities.m10.ServeAddrActivity;
import com.brarovan.zajiang.ui.view.citylist.MyLetterListView;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.AndroidUtils;
import com.brarovan.zajiang.utils.ICallbackComm;
import com.brarovan.zajiang.utils.PYUtils;
import com.brarovan.zajiang.utils.PermissionHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 城市列表选择
 */
@ContentView(R.layout.activity_city_list)
public class CityListAcivity extends BaseActivity implements MyLetterListView.OnTouchingLetterChangedListener,
        AdapterView.OnItemClickListener, View.OnClickListener{

    /**
     * initView uses these views right after super.onCreate returns, so they must already be bound
     * from the layout by then.
     */
    @ViewInject(R.id.mllv)
    private MyLetterListView mLatterView;
    @ViewInject(R.id.list_view)
    private ListView mListView;
    @ViewInject(R.id.et_search)
    private EditText etSerach;
    @ViewInject(R.id.tv_loc_hint)
    private TextView tvLocHint;
    @ViewInject(R.id.tv_loc_city)
    private TextView tvLocCity;
    @ViewInject(R.id.tv_search)
    private TextView tvSearch;
    @ViewInject(R.id.layout_loc)
    private View layout_loc;

    private LoadingDialog mLoadingDialog;

    private CityListAdapter mAdapter;
    /**
     * The full, unfiltered list behind search. It stays null until a city or province response
     * arrives or the cache is reused, and an empty query shows it again.
     */
    private List<City> allData;

    /**
     * Intent extra keys. KEY_TYPE selects one of the mode constants below and defaults to
     * CITY_ALL. KEY_PID is sent as provinceId only in CITY_BY mode.
     */
    public static final String KEY_TYPE = "_type";
    public static final String KEY_TITLE = "_title";
    public static final String KEY_PID = "_pid";

    private int mType;
    private int pId;
    /**
     * When true, the bare City event is not posted, but ServeAddrBusBean is still posted on every
     * pick.
     */
    private boolean not_need_event_bus;

    //按省份查找城市
    public static final int CITY_BY = 2;
    //所有城市，进入第二层
    public static final int CITY_ALL = 1;
    //所有城市，进入第三层
    public static final int CITY_ALL_NEXT = 3;
    //省份
    public static final int PROVINCE = 0;

    /**
     * A floating letter label that onTouchingLetterChanged shows and overlayRunnable hides.
     */
    private WindowManager windowManager = null;
    private TextView overlay;

    /**
     * Adds each city that has any comma-separated part of getKey() starting with the trimmed,
     * upper-cased query, and compares both sides in upper case. For example, the key "BJ,BEIJING"
     * with the query "bei" becomes "BEI", which matches the second part, so the city is added.
     * Because it is posted through mHandler, it runs on that handler's thread.
     */
    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String key = etSerach.getText().toString().trim().toUpperCase();
            List<City> citys = new ArrayList<City>();
            // When no data has loaded, an empty list is sent, so the visible list is cleared.
            if (allData == null || allData.size() == 0) {
            }else {
                for (int i = 0; i < allData.size(); i++) {
                    String[] keys = allData.get(i).getKey().split(",");
                    if (keys != null && keys.length > 0) {
                        for (int j = 0; j < keys.length; j++) {
                            if (keys[j].toUpperCase().startsWith(key)) {
                                citys.add(allData.get(i));
                                // Stops at the first matching part so that a city matching several
                                // keys is added only once.
                                break;
                            }
                        }
                    }
                }
            }

            mHandler.obtainMessage(WHAT_SEARCH, citys).sendToTarget();
        }
    };

    private static final int WHAT_SEARCH = 1;
    private static final int WHAT_OVERLAY = 2;
    /**
     * Built without a Looper, so it is bound to the thread that creates the activity. It also
     * carries searchRunnable and overlayRunnable, so removeCallbacks on it cancels those when they
     * are pending.
     */
    private Handler mHandler = new Handler() {

        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_SEARCH) {
                mAdapter.setData((List<City>) msg.obj);
            }else if (msg.what == WHAT_OVERLAY) {
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // With no extras, the mode is CITY_ALL and pId is -1.
        mType = getIntent().getIntExtra(KEY_TYPE, CITY_ALL);
        pId = getIntent().getIntExtra(KEY_PID, -1);
        not_need_event_bus = getIntent().getBooleanExtra("not_need_event_bus",false);

        // A type outside the four constants requests nothing, and the else branch below also hides
        // the location row.
        if (mType == CITY_ALL || mType == CITY_BY || mType == CITY_ALL_NEXT) {
            reqCityList();
        } else if (mType == PROVINCE) {
            reqProvinces();
        }
        // Location is offered only in the two all-city modes. When the permission is granted
        // through the system prompt, the answer arrives in onRequestPermissionsResult instead of
        // these callbacks.
        if(this.mType == CITY_ALL||this.mType==CITY_ALL_NEXT){
            PermissionHelper.requestPermission(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    new PermissionHelper.RequestPermissionErrorListener() {
                        @Override
                        public void versionError() {
                            startLoc();
                        }

                        @Override
                        public void nullError() {
                        }

                        @Override
                        public void notReq() {
                            startLoc();
                        }
                    });

        }else {
            layout_loc.setVisibility(View.GONE);
        }
    }

    /**
     * A one-shot lookup, because the service is destroyed on the first callback. A result counts
     * only with a non-empty ad code. Its city name then fills tvLocCity, and that text is what
     * onClick sends to queryCityId.
     */
    private void startLoc(){
        AMapLocationService.startLocation(new ICallbackComm<AMapEntity>() {
            @Override
            public void onCallback(AMapEntity aMapEntity) {
                AMapLocationService.destoryLocation();
                if(aMapEntity==null||TextUtils.isEmpty(aMapEntity.getAdCode())){
                    tvLocHint.setText(R.string.loc_city_err);
                }else {
                    tvLocCity.setText(aMapEntity.getCity());
                    tvLocCity.setVisibility(View.VISIBLE);
                    tvLocHint.setText(R.string.loc_city_desc);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for request code 8167 starts location. A denial or any other request code
        // shows the error hint.
        if (8167 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLoc();
        }else {
            tvLocHint.setText(R.string.loc_city_err);
        }
    }

    /**
     * Must run before the requests in onCreate, because reqCityList uses mLoadingDialog and
     * mAdapter, which are created here.
     */
    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText(getIntent().getStringExtra(KEY_TITLE));
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtils.hideSoftInput(CityListAcivity.this,etSerach);
                finish();
            }
        });

        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setMessage("请稍后...");
        mLatterView.setOnTouchingLetterChangedListener(this);
        mListView.setAdapter(mAdapter = new CityListAdapter(this));
        mListView.setOnItemClickListener(this);
        etSerach.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Cancels any pending search so that only the text after this edit is filtered.
                mHandler.removeCallbacks(searchRunnable);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The tvSearch view is shown only while the box is empty.
                if (s != null && s.length() >= 1) {
                    tvSearch.setVisibility(View.GONE);
                }else {
                    tvSearch.setVisibility(View.VISIBLE);
                }
                searchCity();
            }
        });
        layout_loc.setOnClickListener(this);
        initOverlay();
    }


    /**
     * Adds the label as a separate window that can't be touched or focused, so it floats over the
     * list without taking touches from the letter bar. It starts invisible and stays attached
     * until onDestroy removes it.
     */
    @SuppressLint("InflateParams") private void initOverlay() {
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // windowManager is set only in initOverlay, so the view is removed only if it was added.
        if (windowManager != null)
            windowManager.removeView(overlay);
    }

    /**
     * An empty query after trimming restores allData at once. Any other query is posted, so
     * filtering runs after the current text callback returns.
     */
    private void searchCity() {
        String key = etSerach.getText().toString().trim();
        if (key == null || key.length() == 0) {
            mAdapter.setData(allData);
        }else {
            mHandler.post(searchRunnable);
        }
    }

    //请求城市列表
    private void reqCityList() {
        // Only the all-city modes read the cache, and only they write it in xCallback. The loading
        // dialog appears only when the cache is empty in those modes. CITY_BY always goes to the
        // network with no dialog.
        if (mType == CITY_ALL || mType == CITY_ALL_NEXT) {
            if (AppSession.CITY_LIST != null && AppSession.CITY_LIST.size() >= 1) {
                mAdapter.setData(AppSession.CITY_LIST);
                allData = AppSession.CITY_LIST;
                return;
            }else {
                mLoadingDialog.show();
            }
        }
        AppRequest request = new AppRequest("https://api.example//city/json/query", xCallback);
        Map<String, Object> dataMap = new HashMap<String, Object>();
        // Only CITY_BY sends provinceId. The other modes send an empty map.
        if (mType == CITY_BY)
            dataMap.put("provinceId", pId);
        request.setDataMap(dataMap);
        request.start();
    }

    //请求省份列表
    private void reqProvinces() {
        AppRequest request = new AppRequest("https://api.example//city/json/queryProvinces", pCallback);
        Map<String, Object> dataMap = new HashMap<String, Object>();
        request.setDataMap(dataMap);
        request.start();
    }

    /**
     * prepare decodes the response and groups the cities with PYUtils.getCityMaps, and returns
     * null when there is no data. onSuccess joins the groups in the map's values() iteration order
     * into one list.
     */
    private XCallback<String, Map<String, List<City>>> xCallback = new XCallback<String, Map<String, List<City>>>(this) {

        @Override
        public Map<String, List<City>> prepare(String rawData) {
            QueryCity qc = RespDecoder.getRespResult(rawData, QueryCity.class);
            if (qc != null && qc.getData() != null && qc.getData().size() > 0) {
                return PYUtils.getCityMaps(qc.getData());
            }
            return null;
        }

        @Override
        public void onSuccess(Map<String, List<City>> result) {
            // A null or empty result leaves the current list and the cache as they were.
            if (result == null || result.isEmpty()) {
            }else {
                if (mType == CITY_ALL || mType == CITY_ALL_NEXT) {
                    // Both the grouped map and the flat list are cached, but only for the all-city
                    // modes.
                    AppSession.CITY_MAPS = result;
                }
                List<City> cities = new ArrayList<City>();
                Collection<List<City>> collection = result.values();
                for (List<City> list : collection) {
                    cities.addAll(list);
                }

                if (mType == CITY_ALL || mType == CITY_ALL_NEXT)
                    AppSession.CITY_LIST = cities;

                allData = cities;
                mAdapter.setData(cities);
            }
        }

        // Dismisses the dialog whether or not reqCityList showed it.
        @Override
        public void onFinished() {
            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
        }
    };

    /**
     * Decodes like xCallback but never writes AppSession. reqProvinces shows no dialog, so there
     * is nothing to dismiss here.
     */
    private XCallback<String, Map<String, List<City>>> pCallback = new XCallback<String, Map<String, List<City>>>(this) {

        @Override
        public Map<String, List<City>> prepare(String rawData) {
            QueryCity qc = RespDecoder.getRespResult(rawData, QueryCity.class);
            if (qc != null && qc.getData() != null && qc.getData().size() > 0) {
                return PYUtils.getCityMaps(qc.getData());
            }
            return null;
        }

        @Override
        public void onSuccess(Map<String, List<City>> result) {
            if (result != null && !result.isEmpty()) {
                List<City> cities = new ArrayList<City>();
                Collection<List<City>> collection = result.values();
                for (List<City> list : collection) {
                    cities.addAll(list);
                }

                allData = cities;
                mAdapter.setData(cities);
            }
        }
    };

    /**
     * Each letter touch restarts an 800 ms timer, so the label stays up while the letters keep
     * changing and hides 800 ms after the last change. The list jumps only when the adapter finds
     * a position for the letter.
     */
    @Override
    public void onTouchingLetterChanged(String s) {
        overlay.setText(s);
        overlay.setVisibility(View.VISIBLE);
        mHandler.removeCallbacks(overlayRunnable);
        mHandler.postDelayed(overlayRunnable, 800);

        int index = getIndexForAdapter(s);
        if (index > -1)
            mListView.setSelection(index);
    }

    private Runnable overlayRunnable = new Runnable() {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    };

    /**
     * Upper-cases the letter before the adapter lookup.
     */
    private int getIndexForAdapter(String s) {
        return mAdapter.getIndexByLetter(s.toUpperCase());
    }


    /**
     * The position refers to mAdapter's current data, which after a search is the filtered list.
     * In CITY_ALL_NEXT mode the id and name go to DistrictActivity and no result is set. In the
     * other modes they return to the caller through RESULT_OK.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AndroidUtils.hideSoftInput(this,etSerach);
        if(!not_need_event_bus){
            EventBus.getDefault().post(mAdapter.getItem(position));
        }
        ServeAddrActivity.ServeAddrBusBean sabb = new ServeAddrActivity.ServeAddrBusBean();
        sabb.setCity(mAdapter.getItem(position));
        EventBus.getDefault().post(sabb);

        if (mType == CITY_ALL_NEXT) {
            Intent intent = new Intent(this, DistrictActivity.class);
            intent.putExtra("_city_id", mAdapter.getItem(position).getId());
            intent.putExtra("_city_name", mAdapter.getItem(position).getName());
            startActivity(intent);
        }else {
            Intent data = new Intent();
            data.putExtra("_city_id", mAdapter.getItem(position).getId());
            data.putExtra("_city_name", mAdapter.getItem(position).getName());
            setResult(RESULT_OK, data);
        }
        finish();
    }



    private void reqSearchCity(String key){
        AppRequest request = new AppRequest("https://api.example//city/json/queryCityVoByNameOrNo", xCallback2);
        Map<String, Object> dataMap = new HashMap<String, Object>();
        request.setDataMap(dataMap);
    }

    private XCallback<String, QueryCity> xCallback2 = new XCallback<String, QueryCity>(this) {

        @Override
        public QueryCity prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, QueryCity.class);
        }

        @Override
        public void onSuccess(QueryCity result) {
            if (RespDecoder.verifyData(CityListAcivity.this, result)) {

            }
        }

        @Override
        public void onFinished() {
            if (mLoadingDialog != null)
                mLoadingDialog.dismiss();
        }
    };

    /**
     * Sends the located city's name as "name", and queryCityIdCallback then finishes the pick.
     */
    private void queryCityId(String city){
        AppRequest request = new AppRequest("https://api.example//city/json/queryCityIdByCityName", queryCityIdCallback);
        Map<String, Object> dataMap = new HashMap<String, Object>();
        dataMap.put("name", city);
        request.setDataMap(dataMap);
        request.start();
    }


    /**
     * Completes a pick the same way onItemClick does, but with the City the server returns. If
     * verifyData fails or the response data is null, the activity stays open.
     */
    private XCallback<String, QueryCityIdByCityName> queryCityIdCallback = new XCallback<String, QueryCityIdByCityName>(this) {
        @Override
        public QueryCityIdByCityName prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, QueryCityIdByCityName.class);
        }

        @Override
        public void onSuccess(QueryCityIdByCityName result) {
            if (RespDecoder.verifyData(CityListAcivity.this, result)) {
                if(result.getResponseData()!=null){
                    AndroidUtils.hideSoftInput(CityListAcivity.this,etSerach);
                    if(!not_need_event_bus){
                        EventBus.getDefault().post(result.getResponseData());
                    }
                    ServeAddrActivity.ServeAddrBusBean sabb = new ServeAddrActivity.ServeAddrBusBean();
                    sabb.setCity(result.getResponseData());
                    EventBus.getDefault().post(sabb);
                    if (mType == CITY_ALL_NEXT) {
                        Intent intent = new Intent(CityListAcivity.this, DistrictActivity.class);
                        intent.putExtra("_city_id", result.getResponseData().getId());
                        intent.putExtra("_city_name", result.getResponseData().getName());
                        startActivity(intent);
                    }else {
                        Intent data = new Intent();
                        data.putExtra("_city_id", result.getResponseData().getId());
                        data.putExtra("_city_name", result.getResponseData().getName());
                        setResult(RESULT_OK, data);
                    }
                    finish();
                }
            }
        }
    };

    /**
     * A tap on the location row does nothing until startLoc has filled in a city name.
     */
    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.layout_loc){
            String city = tvLocCity.getText().toString();
            if(!TextUtils.isEmpty(city)){
                queryCityId(city);
            }
        }
    }
}
