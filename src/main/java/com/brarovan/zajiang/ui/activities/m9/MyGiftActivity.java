/*
 * Shows the user's gift packages as a paged list with pull-to-refresh and load-more, under a fixed
 * header view. Refresh clears the adapter, resets page to 0 and requests that page, while
 * load-more increments page before requesting. Both paths share one callback. It passes verified
 * data to the adapter, steps page back by one on rejected data or an error so the next load-more
 * retries the same index, and always ends by stopping both spinners.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.m9.adapter.MyGiftAdapter;
import com.brarovan.zajiang.ui.activities.m9.core.HbApi;
import com.brarovan.zajiang.ui.activities.m9.resp.GetRedBagByPropertyData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.m9_activity_my_gift)
public class MyGiftActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    @ViewInject(R.id.tv_back)
    TextView tvBack;

    @ViewInject(R.id.swipe_layout)
    SwipeToLoadLayout swipeToLoadLayout;

    @ViewInject(R.id.swipe_target)
    ListView listView;

    private View headView;
    private MyGiftAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        tvBack.setText(R.string.go_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("我的礼包");

        // The header is added before setAdapter, so it sits above the gift rows.
        listView.addHeaderView(headView = getLayoutInflater().inflate(R.layout.m9_adapter_my_gift_head, null));
        listView.setAdapter(adapter = new MyGiftAdapter(this));

        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // This puts the layout into the refreshing state at start. onCreate makes no other
        // request, so the first page comes from the refresh listener.
        swipeToLoadLayout.setRefreshing(true);
    }

    /**
     * Zero-based page index. Refresh resets it to 0; load-more increments it and a failure undoes
     * that.
     */
    private int page = 0;
    private void reqMyGiftList() {
        HbApi.getRedBagByPropertyByMyHis(this, page, new XCallback<String, GetRedBagByPropertyData>(this) {
            @Override
            public GetRedBagByPropertyData prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, GetRedBagByPropertyData.class);
            }

            @Override
            public void onSuccess(GetRedBagByPropertyData result) {
                if (RespDecoder.verifyData(MyGiftActivity.this, result)) {
                    adapter.setData(result.getResponseData());
                } else if (page > 0) {
                    page--;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                if (page > 0) {
                    page--;
                }
            }

            @Override
            public void onFinished() {
                // Both states are cleared because the same callback serves refresh and load-more,
                // and only one of them is active.
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }
        });
    }

    @Override
    public void onLoadMore() {
        page++;
        reqMyGiftList();
    }

    @Override
    public void onRefresh() {
        // Clearing before the reset and request keeps rows from the previous pages out of the
        // refreshed list.
        adapter.clear();

        page = 0;
        reqMyGiftList();
    }
}
