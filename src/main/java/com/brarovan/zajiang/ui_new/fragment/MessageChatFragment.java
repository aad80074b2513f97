/*
 * Shows the current user's chat rooms. When the view is created, it registers with EventBus and
 * builds a MembersValueEventListener over the app's Wilddog reference, chat database and user id.
 * It then calls getDbData with a PerformHandler, whose callback passes the delivered list to that
 * listener and attaches the listener to the membership query. onDataEvent and onBeanEvent take
 * lists and single rooms on the main thread: a list replaces the adapter contents, and a single
 * room updates the matching rows. Pull-to-refresh clears the rows and repeats the database load;
 * tapping a row opens ChatActivity for that room.
 */
package com.brarovan.zajiang.ui_new.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.base.PerformHandler;
import com.brarovan.zajiang.bean.resp.GetMessagePage;
import com.brarovan.zajiang.httpapi.bean.GetChatMsgList;
import com.brarovan.zajiang.listener.MembersValueEventListener;
import com.brarovan.zajiang.ui.fragments.BaseFragment;
import com.brarovan.zajiang.ui.helper.RecyclerViewDivider;
import com.brarovan.zajiang.ui.view.RecyclerViewItemListener;
import com.brarovan.zajiang.ui_new.ChatActivity;
import com.brarovan.zajiang.ui_new.adapter.MsgChatAdapter;
import com.brarovan.zajiang.utils.AppUtil;
import com.wilddog.client.Query;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 聊天消息
 */
@ContentView(R.layout.fm_message_sys)
public class MessageChatFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener,
        RecyclerViewItemListener<GetChatMsgList.DataBean.CommunicationVoBean> {

    @ViewInject(R.id.swipe_layout)
    private SwipeToLoadLayout swipeLayout;
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    private MsgChatAdapter mAdapter;

    /**
     * Reset to 0 on refresh and incremented on load more, which initView turns off.
     */
    private int mPage = 0;
    private boolean hasLoadMore = false;
    private List<GetMessagePage.MessagePage> list;
    private MembersValueEventListener membersValueEventListener;
    private PerformHandler performHandler;

    public static MessageChatFragment newInstance() {
        return new MessageChatFragment();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // EventBus refuses a second registration of the same subscriber, and unregistering only
        // happens in onDestroy, so a recreated view must check first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        membersValueEventListener = new MembersValueEventListener(
                AndroidApplication.getInstance().mWilddogRef,
                AndroidApplication.getInstance().mChatDb,
                AppUtil.getUserId());
        performHandler = new PerformHandler(getActivity(), new PerformHandler.PerformInterface() {
            @Override
            public void performSomething(Context context, Message msg) {
                // msg.obj is cast to the room list; the callback relies on getDbData having sent
                // that type.
                List<GetChatMsgList.DataBean.CommunicationVoBean> data = (List<GetChatMsgList.DataBean.CommunicationVoBean>) msg.obj;
                membersValueEventListener.setData(data);
                // Any earlier attachment is removed before adding again, since onRefresh runs
                // getDbData again and reaches this callback a second time.
                membersQuery().removeEventListener(membersValueEventListener);
                membersQuery().addValueEventListener(membersValueEventListener);
            }
        });
        MembersValueEventListener.getDbData(performHandler);
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (membersValueEventListener != null) {
            // The listener is detached with the view, while the EventBus registration lasts until
            // onDestroy.
            membersQuery().removeEventListener(membersValueEventListener);
        }
    }

    /** The rooms the worker is a member of, which membersValueEventListener watches. */
    private Query membersQuery() {
        // Matches rooms whose "master_<userId>" child equals "1", e.g. "master_42" for user 42.
        return AndroidApplication.getInstance().mWilddogRef.child("members")
                .orderByChild("master_" + AppUtil.getUserId())
                .equalTo("1");
    }

    private void initView() {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter = new MsgChatAdapter(getContext()));
        recyclerView.addItemDecoration(new RecyclerViewDivider(getContext()));
        mAdapter.setItemListener(this);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // The spinner shows until the first list or room event stops it.
        swipeLayout.setRefreshing(true);
        swipeLayout.setLoadMoreEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataEvent(List<GetChatMsgList.DataBean.CommunicationVoBean> data) {
        // A null or empty list leaves the current rows as they are but still stops the spinner.
        if (data != null && data.size() > 0) {
            mAdapter.refresh(data);
        }
        swipeLayout.setRefreshing(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBeanEvent(GetChatMsgList.DataBean.CommunicationVoBean bean) {
        // Rooms are matched by room id and get the new content in place; when the adapter is
        // empty, the event changes nothing but still stops the spinner.
        List<GetChatMsgList.DataBean.CommunicationVoBean> data = mAdapter.getData();
        if (data != null && data.size() > 0) {
            for (GetChatMsgList.DataBean.CommunicationVoBean voBean : data) {
                if (voBean.getRoomId().equals(bean.getRoomId())) {
                    voBean.setContentVoList(bean.getContentVoList());
                }
            }
            mAdapter.refresh(data);
        }
        swipeLayout.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        mPage++;
    }

    @Override
    public void onRefresh() {
        // The rows are cleared first, so they reappear only when the reload sends a new list.
        mPage = 0;
        mAdapter.clear();
        MembersValueEventListener.getDbData(performHandler);

    }

    @Override
    public void itemClick(int index, GetChatMsgList.DataBean.CommunicationVoBean bean) {
        ChatActivity.launch(getActivity(), bean.getRoomId());
    }

    @Override
    public void itemLongClick(int index, GetChatMsgList.DataBean.CommunicationVoBean bean) {

    }
}
