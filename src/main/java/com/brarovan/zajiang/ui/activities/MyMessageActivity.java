/*
 * Shows the worker's messages in a paged list with pull-to-refresh and load-more. Pages are
 * requested by index. Each verified reply is added both to the adapter and to a parallel list,
 * which the item-click handler reads to mark a message read and open its detail with subject and
 * id. Refresh resets the page to 0 and clears both. Load-more advances the page and rolls it back
 * if the request fails. Load-more stays enabled only while the pages fetched have not reached the
 * reported total.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.GetMessagePage;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.adapter.MyMessageAdapter;
import com.brarovan.zajiang.ui.helper.RecyclerViewDivider;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description：消息列表
 */
@ContentView(R.layout.activity_my_message)
public class MyMessageActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Extra keys used when opening MyMessagedetailActivity.
     */
    public static final String MESSID = "id";
    public static final String MESSTITLE ="title";
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipe_layout)
    private SwipeToLoadLayout swipeLayout;
    private MyMessageAdapter mAdapter;
    /**
     * Index of the last requested page, starting at 0. onLoadMore raises it before the request,
     * and pageRollback lowers it on a failed load-more.
     */
    private int mPage = 0;
    /**
     * Recomputed from each verified reply and applied to the layout in onFinished.
     */
    private boolean hasLoadMore = false;
    /**
     * Parallel copy of the loaded pages, so that a click position maps to a message. It is null
     * after a refresh until the first page arrives.
     */
    private List<GetMessagePage.MessagePage> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.my_message);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter = new MyMessageAdapter(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Starts in the refreshing state with load-more off. onCreate makes no direct request, so
        // the first load relies on onRefresh being invoked.
        swipeLayout.setRefreshing(true);
        swipeLayout.setLoadMoreEnabled(false);
        mAdapter.setOnItemClickLitener(new MyMessageAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // The read state is changed only in the local list, and the adapter is redrawn. No
                // request is sent from here.
                list.get(position).setState("readed");
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent(MyMessageActivity.this,MyMessagedetailActivity.class);
                intent.putExtra(MESSTITLE,list.get(position).getSubject());
                intent.putExtra(MESSID,list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    private void reqMsgList() {
        String url = "https://api.repairapp.example//userMessage/json/getMessagePage";
        AppRequest request = new AppRequest(url, xCallback);
        request.setCurrPage(mPage);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        dataMap.put("role", "worker");
        request.setDataMap(dataMap);
        request.start();
    }

    private XCallback<String, GetMessagePage> xCallback = new XCallback<String, GetMessagePage>(this) {
        @Override
        public GetMessagePage prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, GetMessagePage.class);
        }

        @Override
        public void onSuccess(GetMessagePage result) {
            if (RespDecoder.verifyData(MyMessageActivity.this, result)) {
                // True while the items fetched so far are fewer than the total. For example, with
                // pageSize 10 and total 25, page 0 gives 10 < 25, so more pages remain; page 2
                // gives 30 < 25, which is false, so none remain.
                hasLoadMore = (mPage + 1) * result.getPageSize() < result.getTotal() ? true : false;
                // The first reply after a refresh becomes the list. Later pages are appended so
                // that positions stay aligned with the adapter.
                if (list == null) {
                    list = result.getResponseData();
                } else {
                    list.addAll(result.getResponseData());
                }
                mAdapter.add(result.getResponseData());
            } else {
                // Unverified replies take the same rollback path as network errors.
                onError(null, false);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            pageRollback();
        }

        @Override
        public void onFinished() {
            // Runs after both success and failure. It stops both indicators and enables load-more
            // only if hasLoadMore is true. After a failure, hasLoadMore keeps its previous value.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
            swipeLayout.setLoadMoreEnabled(hasLoadMore);
        }
    };

    private void pageRollback() {
        // Only a failed load-more undoes the page increment. A failed refresh stays on page 0.
        if (swipeLayout.isLoadingMore()) {
            mPage--;
        }
    }

    @Override
    public void onLoadMore() {
        mPage++;
        reqMsgList();
    }

    @Override
    public void onRefresh() {
        // Refresh restarts from page 0 and drops everything shown so far.
        mPage = 0;
        mAdapter.clear();
        // keep the click list in step with the cleared adapter
        list = null;
        reqMsgList();
    }
}
