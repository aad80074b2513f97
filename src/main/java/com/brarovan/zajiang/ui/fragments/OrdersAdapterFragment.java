/*
 * Shows one page of a worker's order list, filtered by a status set, inside a parent tab pager.
 * newInstance packs the worker id, a JSON status array string and the tab index into arguments.
 * onActivityCreated unpacks them and builds the request, adapter and listeners, and each onResume
 * restarts from page zero. Pull-to-refresh and pull-up loading both go through startReqOrdersList,
 * whose callback replaces or appends rows depending on mPage and decides whether more pages exist.
 * mPage is the shared cursor: it advances before a load-more request and is stepped back when that
 * request fails.
 */
package com.brarovan.zajiang.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.Orderform_Query;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.listener.CallPhoneListener;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.fragments.adapter.GrabOrdersListAdapter;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.brarovan.zajiang.ui_new.fragment.OrderBaseFragment;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_orders_adapter)
public class OrdersAdapterFragment extends OrderBaseFragment
        implements
        OnRefreshListener,
        OnLoadMoreListener,
        AdapterView.OnItemClickListener,
        CallPhoneListener {

    /**
     * Argument key for the status filter, stored as a JSON array string or null.
     */
    public static final String KEY_TYPE = "_query_type";
    public static final String KEY_UID = "_uid";
    public static final String KEY_INDEX = "_index";

    private GrabOrdersListAdapter mAdapter;
    @ViewInject(R.id.swipe_layout)
    private SwipeToLoadLayout mSwipeLayout;
    /**
     * Set from each successful reply; onFinished uses it to turn pull-up loading on or off.
     */
    private boolean hasLoadMore = false;
    @ViewInject(R.id.swipe_target)
    private ListView mListView;
    @ViewInject(R.id.iv_onorder)
    private ImageView iv_onorder;
    /**
     * Zero-based page to request; page zero means the list is being rebuilt rather than extended.
     */
    private int mPage = 0;
    private boolean isLoadMore = false;

    private JSONArray mKey;
    private String mUid;
    private int index;

    /**
     * The values go into a Bundle because fragment arguments survive the system re-creating the
     * fragment, while plain fields would not.
     */
    public static OrdersAdapterFragment newInstance(String uid, String key, int index) {
        OrdersAdapterFragment fragment = new OrdersAdapterFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, key);
        bundle.putString(KEY_UID, uid);
        bundle.putInt(KEY_INDEX, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null key, as getStatusKey gives for index 4, leaves mKey null, which
        // startReqOrdersList treats as no status filter.
        mKey = JSON.parseArray(getArguments().getString(KEY_TYPE));
        mUid = getArguments().getString(KEY_UID);
        index = getArguments().getInt(KEY_INDEX);

        initHttp();
        initView();
        initData();
    }

    private void initView() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadMoreListener(this);
        // Pull-up loading stays off until a reply shows that more pages exist.
        mSwipeLayout.setLoadMoreEnabled(false);
        mListView.setOnItemClickListener(this);
    }

    private AppRequest reqOrdersList;

    private void initHttp() {
        reqOrdersList = new AppRequest("https://api.service.example//orderform/json/query", reqOrdersListCallback);
    }

    private void initData() {
        // The adapter is made here and autoRefresh from onResume clears it, so it must exist
        // before the first resume, which running it from onActivityCreated ensures.
        mListView.setAdapter(mAdapter = new GrabOrdersListAdapter(getContext(), 1));
        mAdapter.callbackClick(new GrabOrdersListAdapter.Callback() {
            @Override
            public void click() {
                // A click inside a row asks the parent pager to jump to and refresh tab 1 and the
                // tab before it, but only when this fragment sits inside an OrdersFragment.
                if (OrdersAdapterFragment.this.getParentFragment() != null
                        && OrdersAdapterFragment.this.getParentFragment() instanceof OrdersFragment) {
                    ((OrdersFragment) OrdersAdapterFragment.this.getParentFragment()).refreshByPage(1);
                }
            }
        });
        mAdapter.setCallPhoneListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        autoRefresh();
    }

    /**
     * 自动刷新
     */
    @Override
    public void autoRefresh() {
        // Resetting to page zero and clearing the rows makes the callback replace the list instead
        // of appending to it.
        mPage = 0;
        mAdapter.clear();
        mSwipeLayout.setRefreshing(true);
        mSwipeLayout.setLoadingMore(true);
        startReqOrdersList();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
        // Opens the detail screen for the tapped row's order id under request code 9.
        intent.putExtra("_orders_id", mAdapter.getItem(position).getId());
        startActivityForResult(intent, 9);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; pageRollback undoes this if the request fails
        // while loading more.
        mPage++;
        startReqOrdersList();
    }

    @Override
    public void onRefresh() {
        mPage = 0;
        mAdapter.clear();
        // Unlike autoRefresh this clears the load-more indicator, so a failure during a refresh
        // does not step mPage back.
        mSwipeLayout.setLoadingMore(false);
        startReqOrdersList();
    }

    /**
     * 订单列表查询
     */
    private void startReqOrdersList() {
        // Each call builds a fresh filter map: the worker id, the status list when present, and a
        // newest-first sort on the bill receive time field, with the page taken from mPage as it
        // stands at call time.
        reqOrdersList.setCurrPage(mPage);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("worker", mUid);
        if (mKey != null) {
            dataMap.put("status", mKey);
        }
        dataMap.put("sortField", "receiveBillTime");
        dataMap.put("sortType", "desc");
        dataMap.put("userRole", "worker");
        reqOrdersList.setDataMap(dataMap);
        reqOrdersList.start();
    }

    private XCallback<String, Orderform_Query> reqOrdersListCallback
            = new XCallback<String, Orderform_Query>(this) {

        @Override
        public Orderform_Query prepare(String rawData) {
            // The raw response text is decoded into an Orderform_Query by RespDecoder.
            return RespDecoder.getRespResult(rawData, Orderform_Query.class);
        }

        @Override
        public void onSuccess(Orderform_Query result) {
            // A reply that verifyData rejects is handled like a failure: the empty-list image
            // shows for page zero and onError rolls the page back.
            if (RespDecoder.verifyData(OrdersAdapterFragment.this.getContext(), result)) {
                if (mPage == 0) {
                    // The empty-list image is only updated for the first page; later pages never
                    // hide or show it.
                    if (result.getData() != null && result.getData().size() != 0) {
                        iv_onorder.setVisibility(View.GONE);
                    } else {
                        iv_onorder.setVisibility(View.VISIBLE);
                    }
                }
                // The first page replaces the rows, a further page is appended to them.
                if (mPage == 0) {
                    mAdapter.refreshData(result.getData());
                } else {
                    mAdapter.addData(result.getData());
                }
                // Treats the returned page number as zero-based; example: currPage 0, pageSize 10,
                // total 25 gives 10 < 25, so more exists, while currPage 2 gives 30 < 25, false,
                // and pull-up is then disabled in onFinished.
                hasLoadMore = (result.getCurrPage() + 1) * result.getPageSize() < result.getTotal();
            } else {
                if (mPage == 0) {
                    iv_onorder.setVisibility(View.VISIBLE);
                }
                onError(null, false);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            pageRollback();
        }

        @Override
        public void onFinished() {
            // Both indicators are cleared whatever the outcome, and load-more enablement follows
            // the last hasLoadMore value.
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            mSwipeLayout.setLoadMoreEnabled(hasLoadMore);
        }

    };

    private void pageRollback() {
        // Example: a failed pull-up for page 3 steps mPage back to 2, so the next pull-up asks for
        // page 3 again.
        if (mSwipeLayout.isLoadingMore()) {
            mPage--;
        }
    }

    @Override
    public void callPhoneCallback(String phone) {
        ((MainActivity)getActivity()).setCallPhone(phone);
    }


}
