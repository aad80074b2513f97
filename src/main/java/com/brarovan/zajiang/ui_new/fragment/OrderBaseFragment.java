/*
 * Abstract base for order screens, requiring each subclass to start a refresh on request and
 * report its page index; onViewCreated only passes through to the parent.
 */
package com.brarovan.zajiang.ui_new.fragment;

import android.os.Bundle;
import android.view.View;

import com.brarovan.zajiang.ui.fragments.BaseFragment;

/**
 * 订单界面 基类
 */

public abstract class OrderBaseFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 开始刷新
     */
    public abstract void autoRefresh();

    /**
     * 获取Page
     */
    public abstract int getIndex();
}
