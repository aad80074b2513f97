/*
 * Shows the completion photos and evaluations recorded for one order. The order ID and an address
 * string come from the intent; the address goes to the list adapter, and the ID drives a single
 * request. Records are shown in the reverse of the order the server returns them. A
 * non-cancellable spinner is shown while the request runs, and either an empty result or an error
 * reveals the no-data view.
 */
package com.brarovan.zajiang.ui.activities.m10;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.m10.core.M10Api;
import com.brarovan.zajiang.ui.activities.m10.core.bean.QueryByOrderIdAndCreater;

import java.util.Collections;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 查看上传图片
 */
@ContentView(R.layout.m10_activity_orders_seeimg)
public class OrdersSeeImgActivity extends BaseActivity {

    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.ll_loading)
    LinearLayout llLoading;
    @ViewInject(R.id.ll_no_data)
    LinearLayout llNodata;

    private KProgressHUD kProgressHUD;
    private long mOrdersId;
    private OrdersSeeImgAdapter seeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the ID at -1, which is still sent to the server.
        mOrdersId = getIntent().getLongExtra("_ordersId", -1);
        init();
        reqImgHttp();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("查看完工照片");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The same address is shown in every row.
        seeAdapter = new OrdersSeeImgAdapter(this, getIntent().getStringExtra("_addr"));
        listView.setAdapter(seeAdapter);
    }

    private void reqImgHttp() {
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .show();
        M10Api.queryByOrderIdAndCreater(mOrdersId, new XCallback<String, QueryByOrderIdAndCreater>(this) {
            @Override
            public void onSuccess(QueryByOrderIdAndCreater result) {
                // A null result, null data and an empty list all count as no data.
                if (result == null || result.getData() == null || result.getData().size() <= 0) {
                    llNodata.setVisibility(View.VISIBLE);
                } else {
                    listView.setVisibility(View.VISIBLE);
                    // Reverses the server's list in place; the adapter then holds that same
                    // reversed list.
                    Collections.reverse(result.getData());
                    seeAdapter.setData(result.getData());
                }
            }

            @Override
            public QueryByOrderIdAndCreater prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, QueryByOrderIdAndCreater.class);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                llNodata.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                // Runs after both success and error, so the spinner and the loading view are
                // always removed.
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
                llLoading.setVisibility(View.GONE);
            }
        });
    }
}
