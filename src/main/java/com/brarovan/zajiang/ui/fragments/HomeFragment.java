/*
 * Shows the home screen: a paged news list in a RecyclerView inside a SwipeToLoadLayout, with a
 * banner of the items flagged as top above it. The first onCreateView builds the views, creates
 * one reusable request, wires the swipe listeners and starts a refresh. Refresh resets the page to
 * zero and clears the list, and load-more moves to the next page; both go through getIndexData.
 * The callback decodes each response, decides whether more pages exist, rebuilds the banner and
 * appends items. mPage is shared by all of these and is stepped back when a request brings nothing
 * or fails.
 */
package com.brarovan.zajiang.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.IndexInfo;
import com.brarovan.zajiang.bean.Indexinfobeen;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.WebViewActivity;
import com.brarovan.zajiang.ui.fragments.adapter.HomeFragmentAdapter;
import com.brarovan.zajiang.ui.helper.NetworkImageHolderView;
import com.brarovan.zajiang.ui.view.RecyclerViewItemListener;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_home)
public class HomeFragment extends MainBaseFragment implements OnRefreshListener, OnLoadMoreListener, RecyclerViewItemListener<IndexInfo> {

    /**
     * Cached root view; once set, later onCreateView calls return it and skip setup and the
     * automatic refresh.
     */
    private View contentView;

    /**
     * Set in onAttach by casting the host, so the fragment must be attached to a MainActivity or
     * the cast throws.
     */
    private MainActivity mActivity;

    private int mAlpha = 0;

    /**
     * Zero-based index of the page last requested; onRefresh resets it, onLoadMore raises it, and
     * an empty or failed response lowers it so the next load-more asks for the same page again.
     */
    private int mPage = 0;
    /**
     * Recomputed on each verified response and applied in onFinished to turn load-more on or off.
     */
    private boolean isLoadMore = false;

    private RecyclerView recyclerView;

    private SwipeToLoadLayout mSwipeLayout;
    private HomeFragmentAdapter mAdapter;
    /**
     * One request object is reused for every page, so its page and parameters are set again before
     * each start.
     */
    private AppRequest reqOrdersList;
    @ViewInject(R.id.pager)
    private ConvenientBanner mBanner;
    private LinearLayout llPoint;
    /**
     * One indicator dot per banner page, built only when there are at least two top items.
     */
    private List<ImageView> pointImgs;
    private List<Integer> imgs = new ArrayList<Integer>();

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a MainActivity.
        mActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_home, container, false);
            initView(contentView);
            initHttp();
            initListener();
            // Puts the layout into the refreshing state so the first page is fetched through
            // onRefresh without a pull gesture.
            autoRefresh();
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void initView(View view) {
        llPoint = (LinearLayout) view.findViewById(R.id.ll_point);
        mBanner = (ConvenientBanner) view.findViewById(R.id.pager);
        mSwipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipe_layout);
        // SwipeToLoadLayout expects its scrolling child under the swipe_target id.
        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(mAdapter = new HomeFragmentAdapter(getContext()));
        // The adapter reports taps back through itemClick and itemLongClick.
        mAdapter.setListener(this);
    }

    private void initHttp() {
        reqOrdersList = new AppRequest("https://api.service.example//news/json/getNewsByRoleAndCity", reqOrdersListCallback);
    }

    private void initListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a response shows that further pages exist.
        mSwipeLayout.setLoadMoreEnabled(false);
    }

    private void autoRefresh() {
        mSwipeLayout.setRefreshing(true);
    }

    /**
     * Rebuilds the banner from the given top items each time a page contains any, replacing the
     * previous pages, click targets and dots.
     */
    private void initBanner(final List<IndexInfo> list) {
        List<String> urls = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            urls.add(list.get(i).getImgUrl());
        }
        mBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
            @Override
            public NetworkImageHolderView createHolder() {
                return new NetworkImageHolderView();
            }
        }, list)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        Intent intent = new Intent(getContext(), WebViewActivity.class);
                        intent.putExtra("_type", 2);
                        // position indexes the same list handed to setPages, so each click opens
                        // the page's own item URL.
                        intent.putExtra("_url", list.get(position).getUrl());
                        startActivity(intent);
                    }
                })
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int page) {
                        selPoints(page);
                    }

                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });
        // Removes the dots of any earlier banner before new ones are added.
        llPoint.removeAllViews();
        // With one item there are no dots and no auto-turning; with three items, three dots are
        // added, the first selected, and pages turn every 3500 ms.
        if (list.size() > 1) {
            pointImgs = new ArrayList<ImageView>();
            for (int i = 0; i < list.size(); i++) {
                ImageView img = new ImageView(getContext());
                img.setImageResource(R.drawable.main_point_sel);
                pointImgs.add(img);
                llPoint.addView(img);
                if (i == 0)
                    img.setSelected(true);
            }
            //设置自动切换（同时设置了切换时间间隔）
            mBanner.startTurning(3500);
        }
    }

    /**
     * Marks only the dot at pos as selected; e.g. pos 1 with three dots selects the second and
     * clears the others. Nothing happens without dots or with fewer than two.
     */
    private void selPoints(int pos) {
        if (pointImgs == null || pos > pointImgs.size())
            return;
        if (pointImgs.size() < 2)
            return;
        for (int i = 0; i < pointImgs.size(); i++) {
            if (pointImgs.get(i) != null)
                pointImgs.get(i).setSelected(i == pos);
            else
                break;
        }
    }

    private void pageRollback() {
        // Only a load-more raised mPage, so only then is it lowered; a refresh stays at page 0.
        if (mSwipeLayout.isLoadingMore()) {
            mPage--;
        }
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; the callback lowers it again if the page comes
        // back empty or fails.
        mPage++;
        getIndexData();
    }


    @Override
    public void onRefresh() {
        mPage = 0;
        // Cancels any load-more in progress and clears the list so page 0 replaces the content
        // instead of being appended.
        mSwipeLayout.setLoadingMore(false);
        mAdapter.clear();
        getIndexData();
    }

    private void getIndexData() {
        reqOrdersList.setCurrPage(mPage);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("role", "worker");
        // The city comes from shared preferences under "city_id" and is sent with the fixed role
        // "worker".
        map.put("cityId", SingleSharedPrefrences.getSharedPrefrencesHelper(getActivity()).getString("city_id"));
        reqOrdersList.setDataMap(map);
        reqOrdersList.start();
    }

    /**
     * prepare decodes the raw response before onSuccess sees it; onFinished then resets the swipe
     * indicators.
     */
    private XCallback<String, Indexinfobeen> reqOrdersListCallback = new XCallback<String, Indexinfobeen>(this) {

        @Override
        public Indexinfobeen prepare(String rawData) {
            LogUtil.i("=========首页========" + rawData);
            return RespDecoder.getRespResult(rawData, Indexinfobeen.class);
        }

        @Override
        public void onSuccess(Indexinfobeen result) {
            if (RespDecoder.verifyData(getActivity(), result)) {
                // Example: on page 0 with pageSize 10 and total 25, 10 < 25 enables load-more; on
                // page 2, 30 < 25 disables it.
                isLoadMore = (mPage + 1) * result.getPageSize() < result.getTotal();
                // An empty page undoes the page step and leaves the banner and list unchanged.
                if (result == null || result.getResponseData().size() == 0) {
                    --mPage;
                    return;
                }
                // Only non-null items with top equal to 1 go to the banner; a page without any
                // keeps the current banner.
                List<IndexInfo> topList = new ArrayList<>();
                for (int i = 0; i < result.getResponseData().size(); i++) {
                    IndexInfo item = result.getResponseData().get(i);
                    if (item != null
                            && item.getTop() == 1) {
                        topList.add(item);
                    }
                }
                if (topList.size() > 0) {
                    initBanner(topList);
                }
                // Every item of the page, top ones included, is appended below the existing list.
                mAdapter.add(result.getResponseData());
            } else {
                // Verification failed, so the page step is undone.
                --mPage;
            }
        }

        @Override
        public void onFinished() {
            // On error isLoadMore keeps its previous value, so load-more stays as it was before
            // the failed request.
            mSwipeLayout.setLoadMoreEnabled(isLoadMore);
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
            // Lowers mPage only when the failed request was a load-more.
            pageRollback();
        }
    };

    @Override
    public void itemClick(int index, IndexInfo item) {
        // Same action as a banner tap: opens the item's URL in WebViewActivity with type 2.
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        intent.putExtra("_type", 2);
        intent.putExtra("_url", item.getUrl());
        startActivity(intent);
    }

    @Override
    public void itemLongClick(int index, IndexInfo item) {

    }
}
