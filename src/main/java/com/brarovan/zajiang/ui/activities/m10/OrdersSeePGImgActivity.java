/*
 * Shows the pickup photos uploaded for one order in a grid, and opens a full-screen viewer at the
 * tapped photo. The order ID from the intent drives one request, and the returned image URLs are
 * copied into imageList. Both the grid adapter and the click listener read that list. A
 * non-cancellable spinner covers the request; an empty result or an error reveals the no-data
 * view, and the loading view is hidden in every case.
 */
package com.brarovan.zajiang.ui.activities.m10;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.yongchun.library.view.ShowImgActivity;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.m10.core.M10Api;
import com.brarovan.zajiang.ui.activities.m10.core.bean.OrdersSeePgImage;
import com.brarovan.zajiang.ui.view.SodukuGridView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 查看提货照片
 */
@ContentView(R.layout.m10_activity_orders_seepgimg)
public class OrdersSeePGImgActivity extends BaseActivity {

    @ViewInject(R.id.grid_view)
    SodukuGridView grid_view;
    @ViewInject(R.id.ll_loading)
    LinearLayout llLoading;
    @ViewInject(R.id.ll_no_data)
    LinearLayout llNodata;

    private KProgressHUD kProgressHUD;
    private long mOrdersId;
    private OrdersUpImgGradAdapter seeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves the ID at -1, which is still sent to the server.
        mOrdersId = getIntent().getLongExtra("_ordersId", -1);
        init();
        reqImgHttp();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("查看提货照片");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        seeAdapter = new OrdersUpImgGradAdapter(this, 1, 12);
        grid_view.setAdapter(seeAdapter);
        // The listener reads imageList at the moment of the tap, so it sees the URLs of the latest
        // load rather than the list as it was at setup.
        grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrdersSeePGImgActivity.this, ShowImgActivity.class);
                intent.putExtra("image_urls", imageList);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        });
    }

    /**
     * The same list object is refilled by the response handler and handed to the viewer on each
     * tap.
     */
    final ArrayList<String> imageList = new ArrayList();

    private void reqImgHttp() {
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .show();
        M10Api.queryByOrderIdAndCreaterPG(mOrdersId, new XCallback<String, OrdersSeePgImage>(this) {
            @Override
            public void onSuccess(OrdersSeePgImage result) {
                // A null result, null data and an empty list all count as no data.
                if (result == null || result.getData() == null || result.getData().size() <= 0) {
                    llNodata.setVisibility(View.VISIBLE);
                } else {
                    grid_view.setVisibility(View.VISIBLE);
                    // Cleared before refilling so a repeat load doesn't append to the old URLs.
                    imageList.clear();
                    if (result.getData() != null && result.getData().size() > 0) {
                        for (int i = 0; i < result.getData().size(); i++) {
                            // One URL per returned record, in server order, so grid positions
                            // match the indexes passed to the viewer.
                            imageList.add(result.getData().get(i).getImgUrl());
                        }
                        seeAdapter.setImageList(imageList);
                    }
                }
            }

            @Override
            public OrdersSeePgImage prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, OrdersSeePgImage.class);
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
