/*
 * Lets the user pick service districts of one city, given by the "_city_id" and "_city_name"
 * extras, with earlier selections passed in under KEY_DISTRICT_SEL. xUtils sets the layout and
 * views through the annotations. initView then fills the title and list, and loadData fetches the
 * city's districts into the adapter. Tapping a row toggles its checked flag. The confirm button
 * and the back key both post the checked districts as a List<District> on the default EventBus and
 * close the screen.
 */
package com.brarovan.zajiang.ui.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.District;
import com.brarovan.zajiang.bean.resp.QueryDistrictByCityId;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.adapter.DistrictAdapter;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.TvShowIm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_district)
public class DistrictActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_city)
    private TextView tvCity;
    @ViewInject(R.id.list_view)
    private ListView mListView;
    @ViewInject(R.id.tv_hint)
    private TextView tvHint;

    @ViewInject(R.id.tv_btn1)
    TextView tvBtn1;//提交  点击

    private DistrictAdapter mAdapter;
    private boolean isUpdate = false;

    /**
     * IDs of districts already selected, handed to the adapter; this is null when the intent has
     * no such extra.
     */
    private List<Integer> selIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadData();
    }

    private void initView() {
       selIds = getIntent().getIntegerArrayListExtra(KEY_DISTRICT_SEL);
        tvBtn1.setVisibility(View.VISIBLE);
        tvBtn1.setText(R.string.confirm);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.choice_district);
        TvShowIm.show(this, tvHint, getString(R.string.district_choice_hint),
                BitmapFactory.decodeResource(getResources(), R.mipmap.orderinfo_hint));

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvCity.setText(getIntent().getStringExtra("_city_name"));
        mListView.setAdapter(mAdapter = new DistrictAdapter(this, selIds));
        mListView.setOnItemClickListener(this);
    }

    private void loadData() {
        AppRequest request = new AppRequest("https://api.service.example//district/json/queryDistrictByCityId", xCallback);

        Map<String, Object> dataMap = new HashMap<>();
        // Sends -1 when the city id extra is missing.
        dataMap.put("cityId", getIntent().getIntExtra("_city_id", -1));
        request.setDataMap(dataMap);
        request.start();
    }

    private XCallback<String, QueryDistrictByCityId> xCallback = new XCallback<String, QueryDistrictByCityId>(this) {
        @Override
        public QueryDistrictByCityId prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, QueryDistrictByCityId.class);
        }

        @Override
        public void onSuccess(QueryDistrictByCityId result) {
            // A null, empty or undecodable response leaves the adapter with its current data.
            if (result != null && result.getData() != null && result.getData().size() > 0) {
                mAdapter.setData(result.getData());
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the item in place, then notifyDataSetChanged redraws the rows.
        mAdapter.getItem(position).setIsChecked(!mAdapter.getItem(position).isChecked());
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is handled, so holding the key does not post the list
        // repeatedly. The checked list is posted even when nothing is checked, and other keys
        // return false, reporting them as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            List<District> list = new ArrayList<>();
            for (District item : mAdapter.getData()) {
                if (item.isChecked()) {
                    list.add(item);
                }
            }
            EventBus.getDefault().post(list);
            finish();
            return true;
        } else {
            return false;
        }
    }

    //点击button1 提交选中的区域
    @Event(R.id.tv_btn1)
    private void tvBtn1Click(View v) {
        submitParams();
    }

    private void submitParams() {
        // The toast shows only when no districts have been loaded. If districts exist but none is
        // checked, an empty list is still posted.
        if (mAdapter.getData() == null || mAdapter.getData().isEmpty()) {
            ShowToast.showTost(this, "请选择服务区域");
            return;
        }
        List<District> list = new ArrayList<>();
        for (District item : mAdapter.getData()) {
            if (item.isChecked()) {
                list.add(item);
            }
        }

        // Subscribers receive the selection as a List<District>, the same event the back key
        // posts.
        EventBus.getDefault().post(list);
        finish();
    }


    public static final String KEY_DISTRICT_SEL = "_district_sel";

}
