/*
 * Lists the signed-in worker's cash-flow details in a pull-to-refresh list. The layout comes from
 * the @ContentView annotation, and tv_title from @ViewInject. onCreate builds one reusable
 * request, registers the refresh listeners and puts the layout into the refreshing state. It sends
 * no request itself; fetches come from onRefresh or onLoadMore. A verified response is handed to
 * the adapter, and onFinished stops both the refresh and load-more indicators.
 */
package com.brarovan.zajiang.ui.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.GetWorkerDrawCashDetail;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.adapter.MyRunWaterAdapter;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_run_water)
public class MyRunWaterActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    private ListView mListView;
    private SwipeToLoadLayout mSwipeLayout;
    private MyRunWaterAdapter mAdapter;
    /**
     * A single request object, built in initHttp and restarted with a fresh data map on every
     * refresh.
     */
    private AppRequest reqOrdersList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initHttp();
        initListener();
        autoRefresh();
    }
    private void initView() {
        tv_title.setText(R.string.run_water);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.swipe_target);
        mSwipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
        // Load-more is turned off, so pull-to-refresh is the only gesture that fetches.
        mSwipeLayout.setLoadMoreEnabled(false);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setAdapter(mAdapter = new MyRunWaterAdapter(this));
    }
    private void initHttp() {

        // The callback field is already set when this runs, because field initializers finish
        // before onCreate.
        reqOrdersList = new AppRequest("https://api.service.example//userDrawCash/json/getWorkerDrawCashDetail",
                reqOrdersListCallback);
    }

    private void initListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadMoreListener(this);
    }
    /**
     * Only sets the refreshing state. The fetch itself happens in onRefresh.
     */
    private void autoRefresh() {
        mSwipeLayout.setRefreshing(true);
    }
    private void startReqRunWater() {
        Map<String, Object> map = new HashMap<>();

        // Sends the stored user id under the lowercase key "userid". Nothing else is sent, so
        // every fetch asks for the same full list.
        map.put("userid", SingleSharedPrefrences.getSharedPrefrencesHelper(this).
                getString("userId"));
        reqOrdersList.setDataMap(map);
        reqOrdersList.start();
    }
    @Override
    public void onClick(View v) {

    }

    private XCallback<String, GetWorkerDrawCashDetail> reqOrdersListCallback = new XCallback<String, GetWorkerDrawCashDetail>(this) {

        @Override
        public GetWorkerDrawCashDetail prepare(String rawData) {
            return RespDecoder.getRespResult(rawData,
                    GetWorkerDrawCashDetail.class);
        }

        @Override
        public void onSuccess(GetWorkerDrawCashDetail d) {
            // Only data that passes RespDecoder.verifyData reaches the adapter. Otherwise the list
            // keeps its previous contents.
            if (RespDecoder.verifyData(MyRunWaterActivity.this, d)) {
               mAdapter.setData(d.getResponseData());
            }
        }

        @Override
        public void onFinished() {
            // Runs after success or failure, so the indicators always stop.
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
        }
    };

    @Override
    public void onLoadMore() {
        startReqRunWater();
    }

    @Override
    public void onRefresh() {
        // Clears any load-more state before refetching.
        mSwipeLayout.setLoadingMore(false);
        startReqRunWater();
    }
}
