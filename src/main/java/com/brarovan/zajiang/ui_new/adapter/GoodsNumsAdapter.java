package com.brarovan.zajiang.ui_new.adapter;

import android.content.Context;

import com.brarovan.zajiang.bean.OrderGoods;
import com.brarovan.zajiang.ui.activities.adapter.OrderInfoGoodsAdapter;

import java.util.List;

/**
 * Goods of a quote order, one row each, shown as the order detail shows its goods.
 */
public class GoodsNumsAdapter extends OrderInfoGoodsAdapter {

    public GoodsNumsAdapter(Context context, List<OrderGoods> data) {
        super(context, data);
    }
}
