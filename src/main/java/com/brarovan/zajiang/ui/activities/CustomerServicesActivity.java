/*
 * Shows a pull-to-refresh, paged list of customer-service entries, with rows for search, feedback
 * and a call to the service number. onCreate binds the views, builds the reusable list request,
 * wires the swipe listeners and then enters the refreshing state. From there onRefresh (page 0)
 * and onLoadMore (next page) both feed startReqService, whose callback appends rows and decides
 * whether load-more stays enabled. Separately, a one-off app-info request fetches the service
 * phone number, keeps it in service_tel and saves it to shared preferences. Tapping the call row
 * requests CALL_PHONE with code 101, and once that is granted, setRequectCodePhone shows the call
 * dialog.
 */
package com.brarovan.zajiang.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.AppInfo;
import com.brarovan.zajiang.bean.AppInfoBeen;
import com.brarovan.zajiang.bean.ServiceInfoBeen;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.adapter.CustomerServiceAdpter;
import com.brarovan.zajiang.ui.view.dialog.DialogComm;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionGrant;

import java.util.HashMap;
import java.util.Map;

public class CustomerServicesActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener{
    private SwipeToLoadLayout mSwipeLayout;
    /**
     * Zero-based index of the page last requested. It is raised before a load-more request and
     * lowered again when that page comes back empty or invalid, so the next attempt asks for the
     * same page.
     */
    private int mPage = 0;
    /**
     * Computed from each valid response and applied in onFinished to enable or disable load-more.
     */
    private boolean isLoadMore = false;
    private ListView mListView;
    private CustomerServiceAdpter mAdapter;
    private LinearLayout feedback_ll;
    private LinearLayout serveri_call;
    private LinearLayout search_ll;
    private AppRequest reqOrdersList;

    public static final String SERVICEID = "serviceid";
    public static final String SERVICE_TEL = "service_tel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_services);

        // Order matters: intiView assigns mSwipeLayout and mAdapter, which initListener and the
        // callbacks use. initHttp must create reqOrdersList before any refresh or load-more
        // reaches startReqService.
        intiView();
        initHttp();
        initListener();
        // Only puts the layout into the refreshing state; no request is sent here, and the first
        // page is loaded through onRefresh.
        autoRefresh();
        getPhonedata();
    }

    private void intiView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.my_customer_service);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        serveri_call = (LinearLayout)findViewById(R.id.serveri_call);
        serveri_call.setOnClickListener(this);
        search_ll = (LinearLayout)findViewById(R.id.search_ll);
        search_ll.setOnClickListener(this);
        feedback_ll = (LinearLayout)findViewById(R.id.feedback_ll);
        feedback_ll.setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.swipe_target);
        mSwipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
        // A transparent selector, so tapped rows show no highlight.
        mListView.setSelector(new ColorDrawable(0));
        mListView.setAdapter(mAdapter = new CustomerServiceAdpter(this));
    }

    private XCallback<String, ServiceInfoBeen> reqOrdersListCallback = new XCallback<String, ServiceInfoBeen>(this) {
        @Override
        public ServiceInfoBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, ServiceInfoBeen.class);
        }
        @Override
        public void onSuccess(ServiceInfoBeen result) {

            if (RespDecoder.verifyData(CustomerServicesActivity.this, result)) {
                // Example: with page size 10 and total 25, page 0 gives 10 < 25 and page 1 gives
                // 20 < 25, so more stays enabled. Page 2 gives 30 < 25, which is false and
                // disables further loads.
                isLoadMore = (mPage + 1) * result.getPageSize() < result.getTotal();

                if (result == null|| result.getResponseData().size()==0) {
                    // An empty page undoes the increment from onLoadMore. After an empty refresh
                    // this takes mPage to -1, so a later load-more asks for page 0 again.
                    mPage--;
                } else {
                    mAdapter.addData(result.getResponseData());
                }

            } else {
                // An invalid response rolls the page back the same way, whether it came from a
                // refresh or a load-more.
                mPage--;
            }

        }
        @Override
        public void onFinished() {
            // Clears both spinners after the request ends, then applies isLoadMore. When an error
            // skips onSuccess, the previous isLoadMore value stays in effect.
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            mSwipeLayout.setLoadMoreEnabled(isLoadMore);
        }
        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
            // Only a load-more is rolled back here; a refresh keeps mPage at 0.
            pageRollback();
        }
    };


    private void initHttp() {
        // One request object is reused for every page; startReqService changes only its page and
        // data map before starting it.
        reqOrdersList = new AppRequest("https://api.service.example//customerservice/json/sortCustomerService", reqOrdersListCallback);
    }

    private void initListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a response sets isLoadMore to true.
        mSwipeLayout.setLoadMoreEnabled(false);
    }

    private void autoRefresh() {
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_ll://搜索
                Intent intent1 = new Intent(this, ServiceSearchActivity.class);
                startActivity(intent1);
                break;
            case R.id.serveri_call:
                // The result comes back through onRequestPermissionsResult, and a grant reaches
                // setRequectCodePhone through the permission proxy's case 101.
                MPermissions.requestPermissions(this, 101, Manifest.permission.CALL_PHONE);
                break;
            case R.id.feedback_ll://意见反馈
                Intent intent = new Intent(this, FeedBackActivity.class);
                startActivity(intent);
                break;

        }

    }

    private void startReqService() {
        // The page index is the only paging input; the data map is sent empty.
        reqOrdersList.setCurrPage(mPage);
        Map<String, Object> map = new HashMap<>();
        reqOrdersList.setDataMap(map);
        reqOrdersList.start();
    }

    private void pageRollback() {
        if (mSwipeLayout.isLoadingMore()) {
            mPage--;
        }
    }

    @Override
    public void onLoadMore() {
        // Incremented first so the request asks for the next page; onSuccess or onError lowers it
        // again if that page fails.
        mPage++;
        startReqService();
    }

    @Override
    public void onRefresh() {
        // A refresh restarts from page 0, stops any load-more spinner and empties the adapter, so
        // the response replaces the rows rather than extending them.
        mPage = 0;
        mSwipeLayout.setLoadingMore(false);
        mAdapter.clear();
        startReqService();
    }

    private void getPhonedata() {
        requestAppinfo();
    }

    /**
     * Stays empty until the app-info request succeeds, so a tap on the call row before then shows
     * no dialog.
     */
    private String service_tel="";

    /**
     * 请求数据
     */
    private void requestAppinfo() {
        // Built as its own local request, so the reqOrdersList field used for paging keeps its URL
        // and callback.
        AppRequest reqOrdersList = new AppRequest("https://api.service.example//properties/json/query", xCallback);
        reqOrdersList.setCurrPage(0);
        Map<String, Object> map = new HashMap<>();
        map.put("type","app");
        reqOrdersList.setDataMap(map);
        reqOrdersList.start();
    }


    private XCallback<String, AppInfoBeen> xCallback = new XCallback<String, AppInfoBeen>(this) {

        @Override
        public AppInfoBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, AppInfoBeen.class);
        }
        @Override
        public void onSuccess(AppInfoBeen result) {
            // Only status "100" is used. The phone number is taken from the second entry of the
            // data list, so a list with one entry or none leaves service_tel unchanged.
            if (result.getStatus().equals("100")) {
                if(result.getData().size()>1) {
                    service_tel= ((AppInfo) result.getData().get(1)).getPvalue();
                    // Saved under "service_tel" so the details screen can read the same number
                    // from preferences.
                    SingleSharedPrefrences.getSharedPrefrencesHelper(CustomerServicesActivity.this).saveString("service_tel", service_tel);
                }
            }
        }
        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    };

    //动态获取权限_拨打电话
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermissions, which passes a grant to the method annotated with the
        // matching request code.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //拨打电话
    @PermissionGrant(101)
    public void setRequectCodePhone() {
        // Does nothing, with no message, when no number has been loaded.
        if(service_tel!=null && !service_tel.isEmpty()) {
            DialogComm.showCallDialog(this, service_tel);
        }
    }

}
