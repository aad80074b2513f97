/*
 * Shows a pull-to-refresh list of the quote orders for the user id stored in shared preferences,
 * and opens an order's detail screen when a row is tapped. A refresh resets the page to 0, clears
 * the adapter and calls getQuoteOrderListByMe; the callback then either fills the adapter or shows
 * the empty-state image. The callback also resets the swipe layout's refresh and load-more
 * indicators. newInstance stores the tab index in the arguments, and onViewCreated reads it back
 * for getIndex.
 */
package com.brarovan.zajiang.ui_new.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.OrderQuoteService;
import com.brarovan.zajiang.httpapi.bean.OrderQuoteList;
import com.brarovan.zajiang.ui.fragments.BaseFragment;
import com.brarovan.zajiang.ui_new.OrderQuoteInfoActivity;
import com.brarovan.zajiang.ui_new.adapter.QuoteOrdersListAdapter;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fm_order_quote_adapter)
public class OrderQuoteAdapterFragment extends OrderBaseFragment implements OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {

  private static final String KEY_INDEX = "_index";


  @ViewInject(R.id.swipe_target)
  ListView mListView;
  @ViewInject(R.id.swipe_layout)
  SwipeToLoadLayout mSwipeLayout;
  @ViewInject(R.id.iv_onorder)
  ImageView iv_onorder;
  private int index;
  private QuoteOrdersListAdapter mAdapter;

  private boolean hasLoadMore = false;
  private int mPage = 0;


  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Arguments only exist when the fragment is built through newInstance; any other construction
    // leaves getArguments null here.
    index = getArguments().getInt(KEY_INDEX);
    String userId = SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).getString("userId");
    // Integer.parseInt throws NumberFormatException if the stored userId is missing or not
    // numeric, so the screen needs a logged-in user.
    int uid = Integer.parseInt(userId);
    mAdapter = new QuoteOrdersListAdapter(getContext(), 1,uid);
    mListView.setAdapter(mAdapter);
    mListView.setOnItemClickListener(this);
    mSwipeLayout.setOnRefreshListener(this);
    mSwipeLayout.setOnLoadMoreListener(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each return to the screen turns the refresh indicator on again.
    mSwipeLayout.setRefreshing(true);
  }


  private void getOrderList() {
    OrderQuoteService.getQuoteOrderListByMe(SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).getString("userId"), mPage, QuoteOrderListCallback);
  }

  private XCallback<String, OrderQuoteList> QuoteOrderListCallback = new XCallback<String, OrderQuoteList>(this) {

    @Override
    public OrderQuoteList prepare(String rawData) {
      return RespDecoder.getRespResult(rawData, OrderQuoteList.class);
    }

    @Override
    public void onSuccess(OrderQuoteList result) {
      // A response counts as success only if it passes RespDecoder.verifyData and holds at least
      // one order; an empty or unverified result goes through onError instead.
      if (RespDecoder.verifyData(getContext(), result) && result.getData() != null && result.getData().size() > 0) {
        mAdapter.refresh(result.getData());
        iv_onorder.setVisibility(View.GONE);
      } else {
        onError(null, false);
      }
    }


    @Override
    public void onError(Throwable throwable, boolean b) {
      // The empty-state image is only shown when the failing request was for the first page.
      if (mPage == 0) {
        iv_onorder.setVisibility(View.VISIBLE);
      }

    }

    @Override
    public void onFinished() {
      mSwipeLayout.setRefreshing(false);
      mSwipeLayout.setLoadingMore(false);
      // Load-more is allowed only while hasLoadMore is true.
      mSwipeLayout.setLoadMoreEnabled(hasLoadMore);
    }
  };


  @Override
  public void autoRefresh() {
    mSwipeLayout.setRefreshing(true);
    // Resetting the page and clearing the adapter before the request means a failed refresh leaves
    // an empty list with the empty-state image.
    mPage = 0;
    mAdapter.clear();
    getOrderList();
  }


  @Override
  public int getIndex() {
    return index;
  }

  @Override
  public void onLoadMore() {
  }

  @Override
  public void onRefresh() {
    autoRefresh();
  }

  public static BaseFragment newInstance(int index) {
    OrderQuoteAdapterFragment fragment = new OrderQuoteAdapterFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(KEY_INDEX, index);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Intent it = new Intent(getContext(), OrderQuoteInfoActivity.class);
    // The detail screen gets the tapped order's id under "_id", and "isChat" set to true.
    it.putExtra("_id", mAdapter.getItem(position).getId());
    it.putExtra("isChat",true);
    startActivity(it);
  }

}
