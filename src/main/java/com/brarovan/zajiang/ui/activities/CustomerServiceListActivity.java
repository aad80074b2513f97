/*
 * Shows a paged list of customer-service entries for the category passed in the "title" extra,
 * with pull-to-refresh and load-more. onCreate sets up the views, builds one reusable request,
 * wires the listeners and turns on the refresh indicator, and a refresh runs searchdata from page
 * 0. Load-more increments mPage before each request. The callback appends each page to both mData
 * and the adapter, rolls mPage back on empty or failed pages, and enables load-more only while the
 * loaded count is below the total.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.ServiceSearchBeen;
import com.brarovan.zajiang.bean.ServicerSearchInfo;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.adapter.CustomerServiceListAdpter;
import com.brarovan.zajiang.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 客服
 */
public class CustomerServiceListActivity extends BaseActivity implements OnRefreshListener,OnLoadMoreListener,AdapterView.OnItemClickListener {
    private ListView mListView;
    private SwipeToLoadLayout mSwipeLayout;
    private CustomerServiceListAdpter mAdapter;

    /**
     * Kept in the same order as the adapter, because item clicks index into it. mPage counts from
     * zero.
     */
    private List<ServicerSearchInfo> mData;
    private int mPage = 0;
    /**
     * Computed in onSuccess and applied in onFinished.
     */
    private boolean isLoadMore = false;

    private AppRequest reqOrdersList;
    private ImageView iv_top;
    private String service_type ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service_list);
        initView();
        initHttp();
        initListener();
        autoRefresh();
    }

    private void initView(){
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.my_customer_service);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra is used both to choose the header image and as the "type" request field. An
        // unknown value keeps the layout's default image.
        service_type = getIntent().getStringExtra("title");
        iv_top = (ImageView)findViewById(R.id.iv_top);
        if("order".equals(service_type)){
            iv_top.setImageResource(R.mipmap.order_handle_top);
        }else if("wallet".equals(service_type)){
            iv_top.setImageResource(R.mipmap.wallet_manage_top);
        }else if("security".equals(service_type)){
            iv_top.setImageResource(R.mipmap.service_safety);
        }
        mListView = (ListView)findViewById(R.id.swipe_target);
        mSwipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
        mListView.setSelector(new ColorDrawable(0));
        mListView.setAdapter(mAdapter = new CustomerServiceListAdpter(this));
        mListView.setOnItemClickListener(this);
    }

    private void initHttp(){
        reqOrdersList = new AppRequest("https://api.example//customerservice/json/queryCustomerServiceByTypeAndSubject",
                reqOrdersListCallback);
    }

    private void initListener(){
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadMoreListener(this);
        mListView.setOnItemClickListener(this);
        // Load-more stays off until a response shows that more pages exist.
        mSwipeLayout.setLoadMoreEnabled(false);
    }

    private void autoRefresh(){
        // onCreate starts no request itself, so the first page depends on the layout calling
        // onRefresh.
        mSwipeLayout.setRefreshing(true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, CustomerServicesdetailsActivity.class);
        // The position must match an index in mData, which holds the same entries as the adapter.
        intent.putExtra("serviceid",mData.get(position).getId());
        startActivity(intent);

    }

    private XCallback<String, ServiceSearchBeen> reqOrdersListCallback = new XCallback<String, ServiceSearchBeen>(this) {

        @Override
        public ServiceSearchBeen prepare(String rawData) {
            LogUtil.i("=========服务列表数据========"+rawData);
            return RespDecoder.getRespResult(rawData, ServiceSearchBeen.class);
        }

        @Override
        public void onSuccess(ServiceSearchBeen result) {
            if (RespDecoder.verifyData(CustomerServiceListActivity.this, result)) {
               // For example, with a pageSize of 10 and a total of 25, page 0 gives 10<25 and page
               // 1 gives 20<25, so more pages can load. Page 2 gives 30<25, which is false, so
               // load-more turns off.
               isLoadMore=(mPage+1)*result.getPageSize()<result.getTotal();
                if(result==null||result.getResponseData().size()==0){
                    // An empty page undoes the increment, so the next load-more asks for the same
                    // page again.
                    --mPage;
                }else {
                    // Page 0 replaces mData and later pages extend it. The adapter always appends,
                    // because searchdata has already cleared it for page 0.
                    if(0==mPage){
                        mData=result.getResponseData();
                    }else {
                        mData.addAll(result.getResponseData());
                    }
                    mAdapter.addData(result.getResponseData());
                }
            }else {
                --mPage;
            }
        }

        @Override
        public void onFinished() {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            mSwipeLayout.setLoadMoreEnabled(isLoadMore);
        }

        // Rolls back only during a load-more, so a failed refresh leaves mPage at 0.
        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
            pageRollback();
        }


    };

    /**
     * Reuses the same request object each time with the current page and the stored type.
     */
    private void startReqSearch(){
        reqOrdersList.setCurrPage(mPage);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type",service_type);
        reqOrdersList.setDataMap(map);
        reqOrdersList.start();
    }

    private void pageRollback(){
        if(mSwipeLayout.isLoadingMore()){
            --mPage;
        }
    }

    @Override
    public void onLoadMore() {
        ++mPage;
        startReqSearch();
    }

    @Override
    public void onRefresh() {
        searchdata();
    }
    /**
     * Clears the adapter before requesting, so page 0 results are not appended to stale entries.
     */
    public void searchdata(){
        mPage=0;
        mSwipeLayout.setLoadingMore(false);
        mAdapter.clear();
        startReqSearch();
    }
}
