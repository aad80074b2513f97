/*
 * Hosts the order screen: a tab strip over a pager of five child fragments, one quote list
 * followed by four order lists, each order list filtered by the status array that getStatusKey
 * builds for its index. Selecting a tab, a matching EventBus event or a child's row callback all
 * reach a child through its getIndex value and call autoRefresh on it. EventBus registration
 * starts in onAttach and ends in onDestroy, so events are handled only in between. On creation it
 * also asks the server for the current time and may reveal a marquee notice.
 */
package com.brarovan.zajiang.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.m10.core.bean.OrdersUpImgEvent;
import com.brarovan.zajiang.ui.activities.m9.core.SignApi;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.brarovan.zajiang.ui_new.fragment.OrderBaseFragment;
import com.brarovan.zajiang.ui_new.fragment.OrderQuoteAdapterFragment;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 服务订单/订单
 */

@ContentView(R.layout.fragment_orders)
public class OrdersFragment extends MainBaseFragment implements View.OnClickListener{

    @ViewInject(R.id.view_pager)
    private ViewPager viewPager;

    @ViewInject(R.id.tab_layout)
    TabLayout tabLayout;

    @ViewInject(R.id.tv_marquee)
    TextView tvMarquee;

    private float mAlpha = 0;
    private String userId = "";

    public float getTopbarAlpha() {
        return mAlpha;
    }



    public static OrdersFragment newInstance() {
        return new OrdersFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity for this cast; registering here pairs with the
        // unregister in onDestroy, since greenrobot EventBus throws if the same subscriber
        // registers twice without unregistering.
        mActivity = (MainActivity) context;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
        initData();
        reqServerTime();
    }


    private void initListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                checkTextView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initData() {

        userId = SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).getString("userId");

        List<BaseFragment> fragments = new ArrayList<>();
        // Pager position and each child's index value are kept equal: the quote fragment gets 0
        // and the order tabs get 1 to 4, which checkTextView and refreshByPage rely on to find the
        // fragment for a position.
        fragments.add(OrderQuoteAdapterFragment.newInstance(0));
        for (int i = 1; i < 5; i++) {
            String key = getStatusKey(i);
            OrdersAdapterFragment ordersAdapterFragment =
                    OrdersAdapterFragment.newInstance(
                            SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).getString("userId"), key, i);
            fragments.add(ordersAdapterFragment);
        }
        viewPager.setAdapter(new OrdersFragmentAdapter(getChildFragmentManager(), fragments));
        // A limit of 5 keeps all five pages alive, so the child manager's fragment list holds
        // every tab that refreshByPage and checkTextView search.
        viewPager.setOffscreenPageLimit(5);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
    }

    private void checkTextView(int index) {
        // Returns without work when the manager reports no fragment list.
        if (getChildFragmentManager().getFragments() == null) return;

        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            // On selecting a tab, the first child whose index equals the position is refreshed,
            // reloading its list from page zero.
            OrderBaseFragment bf = (OrderBaseFragment) fragment;
            if (bf.getIndex() == index) {
                bf.autoRefresh();
                return;
            }
        }

    }



    /**
     * 通过 index 获取查询状态
     */
    public String getStatusKey(int index) {
        // Example: index 2 gives the JSON string of a three-status array, index 4 returns null to
        // mean no filter, and any index not listed gives an empty array string.
        JSONArray ary = new JSONArray();
        if (index == 1) {
            ary.add("waitBook");
        } else if (index == 2) {
            ary.add("running");
            ary.add("sign");
            ary.add("waitPickUp");
        } else if (index == 3) {
            ary.add("waitconfirm");
            ary.add("securitydays");
        } else if (index == 4) {
            return null;
        }
        return ary.toJSONString();
    }


    /**
     *
     * @param page 相对于 viewpager 的 index
     */
    public void refreshByPage(int page) {
        // Example: refreshByPage(1) shows tab 1, refreshes the child whose index is 1, then also
        // refreshes the child at list position 0, which depends on the manager's list order
        // matching pager order.
        viewPager.setCurrentItem(page);
        if (getChildFragmentManager().getFragments() == null) {
            return;
        }
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            OrderBaseFragment bf = (OrderBaseFragment) fragment;
            if (bf.getIndex() == page) {
                bf.autoRefresh();
                if ((page - 1) >= 0) {
                    OrderBaseFragment base = (OrderBaseFragment) getChildFragmentManager().getFragments().get((page - 1));
                    base.autoRefresh();
                }
                return;
            }
        }
    }



    /**
     * 上传完图片后刷新列表
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(OrdersUpImgEvent event){
        // Only an upload event marked successful refreshes tab 1.
        if (event.isOk){
            refreshByPage(1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderFinishEvent(OrderInfoActivity.OrderFinishEvent event) {
        // Pages outside 0 to 4 are ignored, matching the five pager tabs.
        if (event.getPage() >= 0 && event.getPage() <= 4) {
            refreshByPage(event.getPage());
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the register in onAttach; events stop being delivered to this fragment from here
        // on.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 获取服务器时间，早于 2017 年 2 月 5 日时显示提前完成订单的提示
     */
    private void reqServerTime() {
        SignApi.getSystemCurrentTime(new XCallback<String, JSONObject>(this) {
            @Override
            public JSONObject prepare(String rawData) {
                JSONObject object = null;
                try {
                    // A malformed body is swallowed and yields null; the catch in onSuccess then
                    // absorbs the resulting failure, as it does a missing data field, and the
                    // marquee stays hidden.
                    object = JSON.parseObject(rawData);
                } catch (JSONException e) {

                }
                return object;
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    Calendar c = Calendar.getInstance();
                    // The month argument of Calendar.set is zero-based, and hour, minute and
                    // second keep the current clock values, so the cut-off shifts with the time of
                    // day.
                    c.set(2017, 1, 5);

                    // The server's data field is compared as epoch milliseconds; only an earlier
                    // time shows the marquee, and nothing hides it again.
                    if (result.getLong("data") <  c.getTimeInMillis()){
                        tvMarquee.setText("建议1月19日前完成订单，以免拖到年后才能收款哦~");
                        tvMarquee.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {

                }

            }
        });
    }


    /**
     * Serves the fixed fragment list to the pager with titles by position; titleAry must have at
     * least as many entries as the list, five each here.
     */
    private static class OrdersFragmentAdapter extends FragmentPagerAdapter {

        private String[] titleAry = new String[]{"沟通中", "待预约", "服务中", "待入账", "全部"};
        private List<BaseFragment> mFragments;

        public OrdersFragmentAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            mFragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every item as changed when the data set is
            // notified, so pages are rebuilt instead of reused.
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleAry[position];
        }
    }


}
