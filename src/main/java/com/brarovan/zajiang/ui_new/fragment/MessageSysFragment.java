/*
 * Paged list of system messages for the current worker, fetched from the server. A refresh resets
 * to page 0, clears the adapter and the local list, and requests again; load more moves to the
 * next page and requests. xCallback decodes each reply, appends the page to both the local list
 * (used for tap lookups) and the adapter, and works out whether more pages remain. onFinished then
 * stops the spinners and enables load more to match. A failed load more moves the page counter
 * back.
 */
package com.brarovan.zajiang.ui_new.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.GetMessagePage;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.MyMessagedetailActivity;
import com.brarovan.zajiang.ui.activities.adapter.MyMessageAdapter;
import com.brarovan.zajiang.ui.fragments.BaseFragment;
import com.brarovan.zajiang.ui.helper.RecyclerViewDivider;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 系统消息
 */
@ContentView(R.layout.fm_message_sys)
public class MessageSysFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.swipe_layout)
    SwipeToLoadLayout swipeLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView recyclerView;
    private MyMessageAdapter mAdapter;

    private int mPage = 0;
    private boolean hasLoadMore = false;
    private List<GetMessagePage.MessagePage> list;

    public static Fragment newInstance() {
        return new MessageSysFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter = new MyMessageAdapter(getContext()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext()));
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setRefreshing(true);
        swipeLayout.setLoadMoreEnabled(false);
        mAdapter.setOnItemClickLitener(new MyMessageAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes list, which receives the same pages in the same order as the
                // adapter; the message is marked read only in local data here.
                list.get(position).setState("readed");
                mAdapter.notifyDataSetChanged();
                Intent intent = new Intent(getContext(), MyMessagedetailActivity.class);
                intent.putExtra("title", list.get(position).getSubject());
                intent.putExtra("id", list.get(position).getId());
                startActivity(intent);
            }
        });
    }

    //获取消息列表
    private void reqMsgList() {
        String url = "https://api.repairapp.example//userMessage/json/getMessagePage";
        AppRequest request = new AppRequest(url, xCallback);
        // Zero-based page number, kept in step with mPage by onRefresh, onLoadMore and
        // pageRollback.
        request.setCurrPage(mPage);
        Map dataMap = new HashMap();
        // The user id comes from shared preferences, and the role is always "worker".
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).getString("userId"));
        dataMap.put("role", "worker");
        request.setDataMap(dataMap);
        request.start();
    }

    private XCallback<String, GetMessagePage> xCallback = new XCallback<String, GetMessagePage>(this) {

        @Override
        public GetMessagePage prepare(String rawData) {
            LogUtil.i("================我的消息" + rawData);
            return RespDecoder.getRespResult(rawData, GetMessagePage.class);
        }

        @Override
        public void onSuccess(GetMessagePage result) {
            if (RespDecoder.verifyData(MessageSysFragment.this.getContext(), result)) {
                // Example with pageSize 10 and total 25: page 0 gives 10 < 25, so more pages
                // remain; page 2 gives 30 < 25, so the list is complete.
                hasLoadMore = (mPage + 1) * result.getPageSize() < result.getTotal();
                // list is null right after a refresh, so the first page becomes the list itself.
                if (list == null) {
                    list = result.getResponseData();
                } else {
                    list.addAll(result.getResponseData());
                }
                mAdapter.add(result.getResponseData());
            } else
                onError(null, false);
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            pageRollback();
        }

        @Override
        public void onFinished() {
            // hasLoadMore keeps its last value when a request fails, so load more stays as it was.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
            swipeLayout.setLoadMoreEnabled(hasLoadMore);
        }
    };

    private void pageRollback() {
        // Only a failed load more is undone: if page 3 fails, mPage returns to 2 and the next load
        // more asks for 3 again; a failed refresh leaves mPage at 0.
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
        mPage = 0;
        mAdapter.clear();
        // Cleared so the next successful reply starts a new list instead of appending to old
        // pages.
        list = null;
        reqMsgList();
    }
}
