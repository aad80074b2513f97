/*
 * Shows the signed-in user's assessments as a paged list with pull-to-refresh and load-more. A
 * refresh resets the page to 0 and clears the adapter, and a load-more advances the page; both
 * then send the same request through reqMsgList. The shared callback appends the results, decides
 * whether more pages exist and, on any failure, undoes a load-more page step. onFinished resets
 * both swipe indicators after every request.
 */
package com.brarovan.zajiang.ui.activities;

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
import com.brarovan.zajiang.bean.resp.getAssessmentByUserId;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.adapter.EvaluateAdapter;
import com.brarovan.zajiang.ui.helper.RecyclerViewDivider;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_evaluate)
public class EvaluateActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;

    @ViewInject(R.id.swipe_layout)
    private SwipeToLoadLayout swipeLayout;

    private EvaluateAdapter mAdapter;
    /**
     * Zero-based page index sent as the current page; after a failed load-more it is moved back,
     * so the next attempt asks for the same page.
     */
    private int mPage = 0;
    /**
     * Set from each verified response and applied in onFinished; it keeps its previous value when
     * a request fails.
     */
    private boolean hasLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.evaluate_info);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter = new EvaluateAdapter(this));
        recyclerView.addItemDecoration(new RecyclerViewDivider(this));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Nothing else here calls reqMsgList, so the first load starts from this refreshing state;
        // load-more stays off until a response reports further pages.
        swipeLayout.setRefreshing(true);
        swipeLayout.setLoadMoreEnabled(false);
    }

    private void reqMsgList() {
        AppRequest request = new AppRequest(
                "https://api.app.example//userassessment/json/getAssessmentByUserId",
                xCallback
        );
        request.setCurrPage(mPage);
        Map<String, Object> dataMap = new HashMap<>();
        // Assessments are requested for the user id kept in shared preferences under "userId".
        dataMap.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        request.setDataMap(dataMap);
        request.start();
    }

    private void pageRollback() {
        // Only a load-more advanced mPage, so a failed refresh leaves it at 0.
        if (swipeLayout.isLoadingMore()) mPage--;
    }

    @Override
    public void onLoadMore() {
        mPage++;
        reqMsgList();
    }

    @Override
    public void onRefresh() {
        mPage = 0;
        // Because the list is cleared before the request, a failed refresh leaves it empty.
        mAdapter.clear();
        reqMsgList();
    }

    private XCallback<String, getAssessmentByUserId> xCallback = new XCallback<String, getAssessmentByUserId>(this) {

        @Override
        public getAssessmentByUserId prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, getAssessmentByUserId.class);
        }

        @Override
        public void onSuccess(getAssessmentByUserId result) {
            if (RespDecoder.verifyData(EvaluateActivity.this, result)) {
                // With page 0, page size 10 and total 25, 1*10 < 25 is true; on page 2, 3*10 < 25
                // is false and load-more is turned off.
                hasLoadMore = (mPage + 1) * result.getPageSize() < result.getTotal();
                mAdapter.add(result.getData());
            } else {
                // A response that fails verification is handled like a network error, so the page
                // step is undone.
                onError(null, false);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            pageRollback();
        }

        @Override
        public void onFinished() {
            // This runs after both success and error, so both spinners stop either way and
            // load-more follows the last known hasLoadMore.
            swipeLayout.setLoadMoreEnabled(hasLoadMore);
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    };
}
