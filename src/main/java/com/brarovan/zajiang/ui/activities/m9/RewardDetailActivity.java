/*
 * Lists the user's gold-coin flow one calendar month at a time, with month arrows, pull-to-refresh
 * and paging. onCreate seeds the month from the device clock, then reqServerTime replaces both the
 * current and the shown month with server time and turns on the refresh spinner. Every load goes
 * through onRefresh (page 0, list cleared) or onLoadMore (next page) into reqList. Its callback
 * updates the adapter, rolls mPage back on empty or failed pages, and decides whether load-more
 * stays enabled.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.BalanceInfo;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.m9.adapter.RewardDetailAdapter;
import com.brarovan.zajiang.ui.activities.m9.core.SignApi;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.m9_activity_reward_detail)
public class RewardDetailActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.iv_left)
    ImageView ivLeft;
    @ViewInject(R.id.tv_date)
    TextView tvDate;
    @ViewInject(R.id.iv_right)
    ImageView ivRight;
    @ViewInject(R.id.tv_hint)
    TextView tvHint;
    @ViewInject(R.id.swipe_target)
    ListView listView;
    @ViewInject(R.id.button)
    Button button;
    @ViewInject(R.id.swipe_layout)
    SwipeToLoadLayout mSwipeLayout;

    private RewardDetailAdapter adapter;

    /**
     * The month being shown; mMonth is 1-based (1 to 12).
     */
    private int mYear, mMonth;
    /**
     * Latest month the right arrow may reach, taken from server time, or from device time when
     * that request fails.
     */
    private int currYear, currMonth;
    private long serverTimeMs;
    private int mPage = 0;
    /**
     * Set from the last accepted reply and applied to the layout in onFinished.
     */
    private boolean isLoadMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Calendar calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;

        init();

        reqServerTime();
    }

    /**
     * For March 2017 this gives "2017-3-1" as start and "2017-3-31" as end; the end always uses
     * day 31.
     */
    private String getDateStr(boolean isStart) {
        return mYear + "-" + mMonth + "-" + (isStart ? 1 : 31);
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("金币明细");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        button.setOnClickListener(this);

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a reply reports more rows than the pages fetched so far.
        mSwipeLayout.setLoadMoreEnabled(false);

        listView.setAdapter(adapter = new RewardDetailAdapter(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                // Going back is allowed when the year is not 2016 or the month is after September;
                // January wraps to December of the previous year. Setting refreshing starts the
                // reload for the new month.
                if (!mSwipeLayout.isRefreshing() && (mYear != 2016 || mMonth > 9)) {
                    if (mMonth == 1) {
                        mMonth = 12;
                        mYear--;
                    } else {
                        mMonth--;
                    }
                    mSwipeLayout.setRefreshing(true);
                }
                break;
            case R.id.iv_right:
                // With current month 2017-3, 2017-2 steps to 2017-3, but at 2017-3 the step is
                // refused and only the label is redrawn. December wraps to January of the next
                // year.
                if (!mSwipeLayout.isRefreshing() && mYear <= currYear && (mYear != currYear || mMonth < currMonth)) {
                    if (mMonth == 12) {
                        mMonth = 1;
                        mYear++;
                    } else {
                        mMonth++;
                    }
                    mSwipeLayout.setRefreshing(true);
                } else {
                    tvDate.setText(mYear + "年" + mMonth + "月");
                }
                break;
            case R.id.button:
                startActivity(new Intent(this, GiveGoldActivity.class));
                // Opens the give-gold screen and closes this one, so going back from there skips
                // this list.
                finish();
                break;
        }
    }

    /**
     * Enables or disables the arrows with the same bounds that onClick checks, so they turn grey
     * at September 2016 and at the current month.
     */
    private void arrowStatus() {
        ivLeft.setEnabled(mYear > 2016 || mMonth > 9);

        // 不能翻到当前月份之后
        ivRight.setEnabled(mYear <= currYear && (mYear != currYear || mMonth < currMonth));
    }

    private void reqList() {
        arrowStatus();
        tvDate.setText(mYear + "年" + mMonth + "月");

        AppRequest reqOrdersList = new AppRequest("https://api.app.example//userDrawCash/json/queryDrawCashFlow", reqOrdersListCallback);
        // mPage is the zero-based page index; onLoadMore raises it before calling here and the
        // callback lowers it again when nothing comes back.
        reqOrdersList.setCurrPage(mPage);

        Map<String, Object> map = new HashMap<>();
        map.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        map.put("role", "worker");
        map.put("walletType", "zagold");
        map.put("createDateStart", getDateStr(true));
        map.put("createDateEnd", getDateStr(false));

        reqOrdersList.setDataMap(map);
        reqOrdersList.start();
    }

    private XCallback<String, BalanceInfo> reqOrdersListCallback = new XCallback<String, BalanceInfo>(this) {
        @Override
        public BalanceInfo prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, BalanceInfo.class);
        }

        @Override
        public void onSuccess(BalanceInfo result) {
            if (RespDecoder.verifyData(RewardDetailActivity.this, result)) {
                // More pages exist while the rows fetched so far are fewer than the total:
                // pageSize 10 and total 25 gives true at pages 0 and 1 (10, 20) and false at page
                // 2 (30).
                isLoadMore = ((mPage + 1) * result.getPageSize()) < result.getTotal();
                if (result != null && result.getData().size() != 0) {
                    adapter.setData(result.getData());
                } else {
                    // An empty page undoes the increment from onLoadMore, so the next load-more
                    // asks for the same page again.
                    mPage--;
                }
            } else {
                mPage--;
            }
        }

        @Override
        public void onFinished() {
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            mSwipeLayout.setLoadMoreEnabled(isLoadMore);
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // Only a failed load-more rolls back the page; a failed refresh leaves mPage at 0.
            pageRollback();
        }
    };

    private void pageRollback() {
        if (mSwipeLayout.isLoadingMore()) mPage--;
    }

    @Override
    public void onLoadMore() {
        mPage++;
        reqList();
    }

    @Override
    public void onRefresh() {
        // Clears the list and the paging state before loading page 0 of the shown month.
        adapter.clear();
        mPage = 0;
        isLoadMore = false;
        reqList();
    }

    private void reqServerTime() {
        SignApi.getSystemCurrentTime(new XCallback<String, JSONObject>(this) {

            @Override
            public JSONObject prepare(String rawData) {
                JSONObject object = null;
                // Unparsable text yields null instead of an exception, which onSuccess then
                // handles.
                try {
                    object = JSON.parseObject(rawData);
                } catch (JSONException e) {
                }
                return object;
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // A null object or a missing or non-numeric "data" field throws here, and the
                    // catch falls back to device time.
                    serverTimeMs = result.getLong("data");
                } catch (Exception e) {
                    serverTimeMs = System.currentTimeMillis();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                serverTimeMs = System.currentTimeMillis();
            }

            @Override
            public void onFinished() {
                // Runs after success or error, so serverTimeMs always holds either server or
                // device time here. Calendar.MONTH is zero-based, hence the +1.
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(serverTimeMs);

                currYear = c.get(Calendar.YEAR);
                mYear = c.get(Calendar.YEAR);
                currMonth = c.get(Calendar.MONTH) + 1;
                mMonth = c.get(Calendar.MONTH) + 1;

                // Nothing in this class calls onRefresh directly, so the first list load depends
                // on the layout invoking its refresh listener after this call.
                mSwipeLayout.setRefreshing(true);
            }
        });
    }
}
