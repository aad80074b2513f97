/*
 * Shows a worker's list of orders to take, with pull-to-refresh and paging. Each refresh resets
 * paging, clears the adapter and first asks the server for the worker's recent online status. Only
 * when the worker is working does it load page 0 and start a timer that polls every TIMER_PERIOD
 * ms for the count of orders newer than lastOrderId. The status icon switches between working and
 * off duty through a location fix plus a status request, with a confirm dialog before going off
 * duty. The flags isStartWork and isStatusUpdate gate polling, requests and taps; polling runs
 * only between onStart and onStop.
 */
package com.brarovan.zajiang.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.amap.AMapEntity;
import com.brarovan.zajiang.amap.AMapLocationService;
import com.brarovan.zajiang.bean.GrabOrdersEntity;
import com.brarovan.zajiang.bean.resp.OrderformGetNewOrderSize;
import com.brarovan.zajiang.bean.resp.Orderform_Query;
import com.brarovan.zajiang.bean.resp.Useronlineinfo_queryRecentStatus;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.CommRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.http.XCanceller;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.OrdersInfoActivity;
import com.brarovan.zajiang.ui.activities.m9.core.SignApi;
import com.brarovan.zajiang.ui.anim.Rotate3dAnimation;
import com.brarovan.zajiang.ui.fragments.adapter.GrabOrdersListAdapter;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.ui_new.OrderQuoteInfoActivity;
import com.brarovan.zajiang.utils.AndroidUtils;
import com.brarovan.zajiang.utils.ICallbackComm;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 接单界面
 */
@ContentView(R.layout.fragment_grab_orders)
public class GrabOrdersFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * initView later reassigns mListView and mSwipeLayout from contentView, so the children of the
     * cached view are the ones used; tvMarquee is set only by injection.
     */
    @ViewInject(R.id.swipe_target)
    private ListView mListView;
    @ViewInject(R.id.swipe_layout)
    private SwipeToLoadLayout mSwipeLayout;
    @ViewInject(R.id.tv_marquee)
    TextView tvMarquee;

    /**
     * Inflated once and kept for the fragment's lifetime, so later onCreateView calls return the
     * same view without running the init steps again.
     */
    private View contentView;
    private MainActivity mActivity;
    private ImageView iv_onorder;
    private TextView tvNew;
    private ImageView ivStatus;
    private GrabOrdersListAdapter mAdapter;
    /**
     * True while the new-order banner is shown; postNewMsgChange checks it so a repeated positive
     * count does not replay the show animation.
     */
    private boolean isShowNewMsg = false;
    /**
     * Starts true and is cleared only when a status reply arrives, so taps on the status icon do
     * nothing before the first reply and while a query is pending.
     */
    private boolean isStatusUpdate = true;
    /**
     * Zero-based page index sent as currPage: onLoadMore raises it, onRefresh resets it to 0, and
     * an empty, invalid or failed load-more reply lowers it again.
     */
    private int mPage = 0;

    /**
     * Whether the last page reply reported more rows; endRefresh uses it to enable or disable
     * load-more.
     */
    private boolean isLoadMore = false;
    private boolean isStartWork = false;
    private long startQueryTimeMs = 0;
    /**
     * -1 means no order has been seen yet, in which case reqNewMsgCount sends no orderID.
     */
    private long lastOrderId = -1;
    /**
     * Delay before the first poll and interval between polls, in milliseconds.
     */
    private long TIMER_PERIOD = 10000;

    /**
     * Non-null only while polling; closeNewMsgTimer cancels it and sets it back to null.
     */
    private Timer mNewMsgTimer;
    private XCanceller mCanceller = new XCanceller();
    private int tvHeight;

    private AppRequest reqOrdersList;
    /**
     * Callback for the shared paged order-list request: prepare decodes the raw body into
     * Orderform_Query before onSuccess sees it.
     */
    private XCallback<String, Orderform_Query> reqOrdersListCallback = new XCallback<String, Orderform_Query>(this) {
        @Override
        public Orderform_Query prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, Orderform_Query.class);
        }

        @Override
        public void onSuccess(Orderform_Query result) {
            if (RespDecoder.verifyData(getContext(), result)) {
                // An empty page shows the no-order image only on page 0, and steps mPage back so
                // the next load-more asks for the same page; e.g. load-more to page 3 returns
                // nothing, mPage goes back to 2, and the next load-more requests 3 again.
                if (result.getData() == null || result.getData().size() == 0) {
                    if (mPage == 0) {
                        iv_onorder.setVisibility(View.VISIBLE);
                        iv_onstartworke.setVisibility(View.GONE);
                    }
                    mPage--;
                } else {
                    iv_onorder.setVisibility(View.GONE);
                    iv_onstartworke.setVisibility(View.GONE);

                    // Taken from the first row of each first page loaded, so orders already shown
                    // are not counted again; it is sent as orderID when polling for the new-order
                    // count.
                    if (mPage == 0 || lastOrderId < 1)
                        lastOrderId = result.getData().get(0).getId();
                    mAdapter.refreshData(result.getData());
                }
                // E.g. currPage 0, pageSize 10, total 25: 10 < 25, so more pages remain; at
                // currPage 2, 30 < 25 is false and load-more turns off once endRefresh runs in
                // onFinished.
                isLoadMore = ((result.getCurrPage() + 1) * result.getPageSize() < result.getTotal()) ? true : false;
            } else {
                mPage--;
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // Steps the page back only if the failure came from a load-more; a failed refresh
            // keeps mPage at 0.
            pageRollback();
        }

        @Override
        public void onFinished() {
            // Runs after both success and error, stopping both spinners and applying isLoadMore.
            endRefresh();
        }
    };

    /**
     * Reports whether the last status reply or status change put the worker in the working state.
     */
    public boolean getStartWrok() {
        return this.isStartWork;
    }

    public static GrabOrdersFragment newInstance() {
        GrabOrdersFragment fragment = new GrabOrdersFragment();
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host activity to be MainActivity. Registration here pairs with the
        // unregister in onDestroy, not with the view lifecycle.
        mActivity = (MainActivity) context;
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Because contentView is cached, listeners, the request object and the server-time check
        // are set up once per fragment instance.
        if (contentView == null) {

            contentView = inflater.inflate(R.layout.fragment_grab_orders, container, false);

            initHttp();
            initView();
            initListener();
            reqServerTime();
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A retained view may still show a spinner from before; stopping it lets the following
        // autoRefresh start a fresh cycle.
        if (mSwipeLayout.isRefreshing() || mSwipeLayout.isLoadingMore()) {
            // 先让它停下来
            endRefresh();
        }
        // Every view creation schedules a refresh, which runs through onRefresh and the status
        // query.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView() {
        iv_onorder = (ImageView) contentView.findViewById(R.id.iv_onorder);
        iv_onstartworke = (ImageView) contentView.findViewById(R.id.iv_onstartworke);
        mListView = (ListView) contentView.findViewById(R.id.swipe_target);
        mSwipeLayout = (SwipeToLoadLayout) contentView.findViewById(R.id.swipe_layout);
        // Load-more starts disabled; endRefresh enables it once a page reply reports more rows.
        mSwipeLayout.setLoadMoreEnabled(false);
        mAdapter = new GrabOrdersListAdapter(getContext(), 0);
        mListView.setAdapter(mAdapter);

        tvNew = (TextView) contentView.findViewById(R.id.tv_new);
        ivStatus = (ImageView) contentView.findViewById(R.id.civ_status);
    }

    /**
     * Sets the banner visible for both directions, so hiding comes from the hide animation alone
     * unless another path sets it to GONE.
     */
    private  void showTvNewAnim(boolean isShow){
        tvNew.setVisibility(View.VISIBLE);
        Animation anim  = null;
        if(isShow){
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.new_msg_show_anim);
        }else{
            anim = AnimationUtils.loadAnimation(getContext(), R.anim.new_msg_hide_anim);
        }

        if(anim != null)
            tvNew.startAnimation(anim);

    }

    private void initListener() {
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the new-order banner starts a refresh, which reloads page 0 and takes a
                // new lastOrderId from its first row.
                autoRefresh();
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Keyed by adapter position, each entry keeps the height and top of an item when it
            // was the first visible child; getScrollY sums these to estimate the scroll offset.
            private SparseArray<ItemRecod> sa = new SparseArray<>(0);
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mCurrentfirstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (null != firstView) {
                    ItemRecod itemRecord = sa.get(firstVisibleItem);
                    if (null == itemRecord) {
                        itemRecord = new ItemRecod();
                    }
                    itemRecord.height = firstView.getHeight();
                    itemRecord.top = firstView.getTop();
                    sa.append(firstVisibleItem, itemRecord);
                }
                int scrollY = getScrollY();
                // Threshold in pixels: background height minus bottom bar height, minus the status
                // bar height where isSupportKitkat is true.
                float mHeight = getResources().getDimension(R.dimen.grab_orders_bg_h) - getResources().getDimension(R.dimen.bottom_bar_height) -
                        (AndroidUtils.isSupportKitkat() ? AndroidUtils.getStatusHeight(mActivity) : 0);
                if (scrollY >= mHeight) {
                    modMsgTextViewByScroll();
                } else {
                    modMsgTextViewByScroll();
                }
            }

            // E.g. items 0 and 1 recorded with heights 200 and 150, and item 2 first visible with
            // top -40: 350 - (-40) gives 390 pixels scrolled.
            private int getScrollY() {
                int height = 0;
                for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
                    ItemRecod itemRecod = sa.get(i);
                    // items skipped by a fast scroll were never recorded
                    if (itemRecod != null) {
                        height += itemRecod.height;
                    }
                }

                ItemRecod itemRecod = sa.get(mCurrentfirstVisibleItem);
                if (null == itemRecod) {
                    itemRecod = new ItemRecod();
                }
                return height - itemRecod.top;
            }

            class ItemRecod {
                int height = 0;
                int top = 0;
            }

        });

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadMoreListener(this);
        ivStatus.setOnClickListener(this);

        mListView.setOnItemClickListener(this);
    }

    private void modMsgTextViewByScroll() {
    }

    /**
     * Returns early when asked to hide a banner that is already gone or to show one already shown,
     * so each poll reporting new orders does not restart the animation.
     */
    private void postNewMsgChange(boolean isShow) {

        if ((!isShow && tvNew.getVisibility() == View.GONE) || (isShow && isShowNewMsg)) {
            return;
        }
        if (!isShow) {
            isShowNewMsg = false;
        } else {
            isShowNewMsg = true;
        }
        showTvNewAnim(isShow);
    }

    /**
     * Posted 500 ms later on the swipe layout; setRefreshing(true) shows the refresh header, and
     * the layout's refresh listener, onRefresh here, does the loading.
     */
    public void autoRefresh() {
        mSwipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSwipeLayout.setRefreshing(true);
            }
        }, 500);
    }


    private void initData() {
        autoRefresh();
    }

    private void initHttp() {
        reqOrdersList = new AppRequest("https://api.orders.example//orderCallForBids/queryNoServerCallForBidsAndOrder4Page", reqOrdersListCallback);
    }

    private void startReqStatus() {
        // Set before the request so status-icon taps are ignored until the reply arrives.
        isStatusUpdate = true;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(getActivity()).getString("userId"));
        map.put("role", "worker");
        CommRequest.useronlineinfo_queryRecentStatus(getContext(), map, new ICallbackComm<Useronlineinfo_queryRecentStatus>() {
            @Override
            public void onCallback(Useronlineinfo_queryRecentStatus result) {

                // Cleared before validation, so an invalid reply still lets the status icon be
                // used again.
                isStatusUpdate = false;
                if (RespDecoder.verifyData(getContext(), result)) {
                    if (result.getResponseData() != null) {
                        // Any action other than "knockoff", including no action, counts as
                        // working: the list is shown, page mPage is requested and polling is
                        // restarted.
                        if (result.getResponseData().getAction() == null) {
                            isStartWork = true;
                            mSwipeLayout.setVisibility(View.VISIBLE);
                            startReqOrdersList();
                            execNewMsgCount();
                        } else if (result.getResponseData().getAction().equalsIgnoreCase("startword")) {
                            isStartWork = true;
                            mSwipeLayout.setVisibility(View.VISIBLE);
                            startReqOrdersList();
                            execNewMsgCount();
                        } else if (result.getResponseData().getAction().equalsIgnoreCase("knockoff")) {
                            // Off duty: the list is hidden and the refresh is ended here, because
                            // no list request will reach onFinished.
                            isStartWork = false;
                            mSwipeLayout.setVisibility(View.GONE);
                            endRefresh();
                        } else {
                            isStartWork = true;
                            mSwipeLayout.setVisibility(View.VISIBLE);
                            startReqOrdersList();
                            execNewMsgCount();
                        }
                        ivStatus.setImageResource(isStartWork ? R.mipmap.start_work : R.mipmap.knock_off);
                        // Tag 1 means working and 0 off duty; the rotate animation's repeat
                        // handler reads it to flip the icon.
                        ivStatus.setTag(isStartWork ? 1 : 0);

                        mAdapter.notifyDataSetChanged();
                        if (isStartWork) {
                            iv_onstartworke.setVisibility(View.GONE);
                        } else {
                            iv_onorder.setVisibility(View.GONE);
                            iv_onstartworke.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // With an invalid reply no list request starts, so the spinner must be stopped
                    // here.
                    endRefresh();
                }
            }
        });
    }

    private void statusImageViewAnim(boolean isBottom) {
        // Spins the status icon about its centre from 0 to 180 degrees over 1.5 s; at the end the
        // icon follows isStartWork, and each repeat flips the icon and the 0/1 tag.
        Rotate3dAnimation rotate3dAnim = new Rotate3dAnimation((ContextThemeWrapper) getContext(), 0, 180,
                ivStatus.getWidth() / 2f, ivStatus.getHeight() / 2f, 1, false);
        rotate3dAnim.setDuration(1500);
        rotate3dAnim.setFillAfter(false);
        rotate3dAnim.setInterpolator(new AccelerateInterpolator());
        rotate3dAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ivStatus.setImageResource(isStartWork ? R.mipmap.start_work : R.mipmap.knock_off);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Relies on startReqStatus having set the tag first; an unset tag would fail when
                // unboxed to int.
                int tag = (int) ivStatus.getTag();
                ivStatus.setImageResource(tag == 0 ? R.mipmap.start_work : R.mipmap.knock_off);
                ivStatus.setTag(tag == 0 ? 1 : 0);
            }
        });
        ivStatus.startAnimation(rotate3dAnim);
    }

    private void startReqOrdersList() {
        // The same AppRequest object serves refresh and load-more, so the page and data map are
        // set again before each start.
        reqOrdersList.setCurrPage(mPage);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("worker", SingleSharedPrefrences.getSharedPrefrencesHelper(getActivity()).getString("userId"));
        reqOrdersList.setDataMap(dataMap);
        reqOrdersList.start();
    }

    //开始查询新单数量
    private void execNewMsgCount() {
        // Cancels any running timer first so only one poller exists; a new Timer is created
        // because a cancelled Timer cannot be scheduled again.
        closeNewMsgTimer();
        mNewMsgTimer = new Timer();
        mNewMsgTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, once every TIMER_PERIOD after the first
                // delay.
                reqNewMsgCount();
            }
        }, TIMER_PERIOD, TIMER_PERIOD);
    }

    //关闭计时器
    private void closeNewMsgTimer() {
        // Also hides the banner, so stopping polling never leaves an old count on screen.
        if (mNewMsgTimer != null) {
            mNewMsgTimer.cancel();
            mNewMsgTimer = null;
        }
        if (tvNew.getVisibility() != View.GONE) {
            showTvNewAnim(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes polling only if the last known state was working.
        if (isStartWork) {
            execNewMsgCount();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Polling stops while the fragment is not visible and restarts in onStart while working.
        closeNewMsgTimer();
    }

    /**
     * 查询新单数量
     */
    private void reqNewMsgCount() {
        // A new request object is built for each poll.
        AppRequest request = new AppRequest("https://api.orders.example//orderform/json/getNewOrderSize", new XCallback<String, OrderformGetNewOrderSize>(this) {
            @Override
            public OrderformGetNewOrderSize prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, OrderformGetNewOrderSize.class);
            }

            @Override
            public void onSuccess(OrderformGetNewOrderSize result) {
                // A reply that arrives after going off duty hides the banner instead of showing a
                // count.
                if (!isStartWork) {
                    if (tvNew.getVisibility() != View.GONE)
                        showTvNewAnim(false);
                } else if (RespDecoder.verifyData(getContext(), result)) {

                    int num = result.getResponseData().getNewOrderNum();
                    // For a zero or negative count the banner is set to GONE at once, so the
                    // postNewMsgChange(false) call below returns early without an animation.
                    if (num <= 0) {
                        tvNew.setVisibility(View.GONE);
                    }
                    tvNew.setText(num > 0 ? getResources().getString(R.string.new_msg_format, num) : getString(R.string.no_new_msg));
                    postNewMsgChange(num > 0 ? true : false);
                }

            }
        });
        HashMap<String, Object> dataMap = new HashMap<>();
        // orderID is sent only once an order has been seen; before that the server gets only
        // userid.
        if (lastOrderId > -1)
            dataMap.put("orderID", lastOrderId);
        dataMap.put("userid", SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).getString("userId"));
        request.setDataMap(dataMap);
        request.start();
    }

    public void endRefresh() {
        // Stops both spinners and lets load-more be used only when the last page reply reported
        // more rows.
        mSwipeLayout.setRefreshing(false);
        mSwipeLayout.setLoadingMore(false);
        mSwipeLayout.setLoadMoreEnabled(isLoadMore);
    }

    private void pageRollback() {
        // Undoes only the increment made by onLoadMore; refreshes always restart at page 0.
        if (mSwipeLayout.isLoadingMore()) {
            mPage--;
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; an empty, invalid or failed reply steps it back.
        mPage++;
        startReqOrdersList();
    }

    @Override
    public void onRefresh() {
        // Cleared so the next positive count shows the banner again; the banner animation is then
        // cancelled and the banner hidden before the adapter is emptied.
        isShowNewMsg = false;
        mSwipeLayout.setLoadingMore(false);
        mPage = 0;

        Animation anim = tvNew.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
        tvNew.setVisibility(View.GONE);

        if (tvNew.getVisibility() == View.GONE) {
        }
        mAdapter.clear();
        // The list itself is requested only from the status reply, and only when it says the
        // worker is working.
        startReqStatus();
    }

    private ImageView iv_onstartworke;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_status:
                changeStatusDialogHint();
                break;
        }
    }

    private void changeStatusDialogHint() {
        // Ignored while a status query is pending. Going to work needs no confirmation, while
        // going off duty asks first through the dialog.
        if (isStatusUpdate) return;
        if (!isStartWork) {
            reqChangeStatus();
            // The refresh is scheduled at once, so its status query runs alongside the change
            // request.
            autoRefresh();
            return;
        }
        new IosHintDialog(mActivity).setTitle("是否要收工").setContent("师傅，收工后将收不到新订单推送，是否确定要收工？")
                .setListener(new IosHintDialog.IosHintDialogListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm(View view) {
                        reqChangeStatus();
                    }
                }).show();
    }

    /**
     * 上下班
     */
    private void reqChangeStatus() {
        // Gets a location fix, stops location updates, then sends a status change with coordinates
        // and address; the action sent is the opposite of the current isStartWork.
        if (isStatusUpdate) return;
        AMapLocationService.startLocation(new ICallbackComm<AMapEntity>() {
            @Override
            public void onCallback(AMapEntity entity) {
                AMapLocationService.destoryLocation();
                Map<String, Object> map = new HashMap<>();
                map.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(getActivity()).getString("userId"));
                map.put("platform", "android");
                map.put("role", "worker");
                map.put("longitude", entity.getLongitude());
                map.put("latitude", entity.getLatitude());
                map.put("address", entity.getAddress());
                // These are the same action strings that startReqStatus matches when reading the
                // recent status.
                map.put("action", !isStartWork ? "startword" : "knockoff");
                CommRequest.useronlineinfo_addNew(getContext(), map, new ICallbackComm<Useronlineinfo_queryRecentStatus>() {
                    @Override
                    public void onCallback(Useronlineinfo_queryRecentStatus result) {
                        if (RespDecoder.verifyData(getContext(), result)) {
                            // Cleared only for a valid reply.
                            isStatusUpdate = false;
                            if (result.getResponseData() != null) {
                                if (result.getResponseData().getAction().equalsIgnoreCase("startword")) {
                                    isStartWork = true;
                                    mSwipeLayout.setVisibility(View.VISIBLE);
                                    ShowToast.showTost(getContext(), "开工中， 开始接单了.");
                                    execNewMsgCount();
                                    autoRefresh();
                                } else if (result.getResponseData().getAction().equalsIgnoreCase("knockoff")) {
                                    isStartWork = false;
                                    // The banner is forced to GONE here only when an animation is
                                    // attached; closeNewMsgTimer below still plays the hide
                                    // animation if it is visible.
                                    if (tvNew.getAnimation() != null) {
                                        tvNew.getAnimation().cancel();
                                        tvNew.setVisibility(View.GONE);
                                    }
                                    mSwipeLayout.setVisibility(View.GONE);
                                    ShowToast.showTost(getContext(), "收工了...");
                                    closeNewMsgTimer();
                                }
                                ivStatus.setImageResource(isStartWork ? R.mipmap.start_work : R.mipmap.knock_off);
                                mAdapter.notifyDataSetChanged();
                                if (isStartWork) {
                                    iv_onstartworke.setVisibility(View.GONE);
                                } else {
                                    iv_onorder.setVisibility(View.GONE);
                                    iv_onstartworke.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Call-for-bids orders open the quote screen with "_id"; other orders open the order
        // detail screen with "_orders_id", expecting a result under request code 9.
        if (mAdapter.getItem(position).iscallforbids()) {
            Intent intent = new Intent(getActivity(), OrderQuoteInfoActivity.class);
            intent.putExtra("_id", mAdapter.getItem(position).getId());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), OrdersInfoActivity.class);
            intent.putExtra("_orders_id", mAdapter.getItem(position).getId());
            startActivityForResult(intent, 9);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(GrabOrdersEntity entity) {
        // Delivered on the main thread; stores the entity in the application and refreshes unless
        // a refresh is already running.
        AndroidApplication.setGrabOrders(entity);
        if (!mSwipeLayout.isRefreshing()) {
            autoRefresh();
        }
    }


    private void reqServerTime(){
        SignApi.getSystemCurrentTime(new XCallback<String, JSONObject>(this) {
            @Override
            public JSONObject prepare(String rawData) {
                // A body that fails to parse leaves null; the catch in onSuccess absorbs the
                // exception that follows.
                JSONObject object = null;
                try {
                    object = JSON.parseObject(rawData);
                }catch (JSONException e){

                }

                return object;
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Compares the server time in "data", in milliseconds, with a fixed calendar
                    // point; set changes only year, month and day, so the current time of day
                    // remains. An earlier server time shows the marquee notice, and a missing
                    // field or any exception leaves the marquee as laid out.
                    Calendar c = Calendar.getInstance();
                    c.set(2017, 1, 5);
                    if(result.getLong("data")<c.getTimeInMillis()){
                        tvMarquee.setText("建议1月19日前完成订单，以免拖到年后才能收款哦~");
                        tvMarquee.setVisibility(View.VISIBLE);
                    }
                }catch (Exception e){

                }

            }
        });
    }
}
