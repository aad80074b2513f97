/*
 * Shows a paged list of a worker's balance flow or gold-coin flow, loaded from queryDrawCashFlow.
 * The "title" extra both labels the screen and picks the query: "金币明细" sends walletType zagold and
 * adds rows with flag true, and any other title sends balanceType normal. Refresh resets to page 0
 * and clears the adapter, while load-more bumps mPage before its request. The callback rolls the
 * page back on an empty reply, a failed check or an error during load-more, and it enables
 * load-more again only when rows remain.
 */
package com.brarovan.zajiang.ui.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.BalanceInfo;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.adapter.BalanceDetailAdpter;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

public class BalanceDetailActivity extends BaseActivity implements View.OnClickListener,OnRefreshListener,OnLoadMoreListener,AdapterView.OnItemClickListener{
	private SwipeToLoadLayout mSwipeLayout;
	private ListView mListView;
	private BalanceDetailAdpter mAdapter;
	private AppRequest reqOrdersList;
	/**
	 * A zero-based page index, copied into the shared request before each start.
	 */
	private int mPage = 0;
	/**
	 * Set in onSuccess and applied to the layout in onFinished.
	 */
	private boolean isLoadMore = false;
	private String mobile,title;
	private TextView tv_title;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_detail);
		
		initView();
		initHttp();
		initListener();
		autoRefresh();
		
	}
	
	private void initView(){
		((TextView)findViewById(R.id.tv_title)).setText(R.string.balance_detial);
		findViewById(R.id.tv_back).setOnClickListener(this);
		
		// The title set from the string resource above is replaced by the "title" extra further
		// down.
		mobile = getIntent().getStringExtra("mobile");
		
		mListView = (ListView) findViewById(R.id.swipe_target);
		mSwipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
		
		mListView.setSelector(new ColorDrawable(0x00000000));
		mListView.setAdapter(mAdapter = new BalanceDetailAdpter(this));
		
		tv_title=(TextView) findViewById(R.id.tv_title);
		title=getIntent().getStringExtra("title");
		tv_title.setText(title);
	}


	
	private void initHttp() {
		  reqOrdersList = new AppRequest("https://api.app.example//userDrawCash/json/queryDrawCashFlow", reqOrdersListCallback );
	}
	
	private void initListener() {
		mSwipeLayout.setOnRefreshListener(this);
		mSwipeLayout.setOnLoadMoreListener(this);
		mListView.setOnItemClickListener(this);
		// Load-more stays off until a reply shows that more rows exist.
		mSwipeLayout.setLoadMoreEnabled(false);	
	}

	private void autoRefresh() {
		mSwipeLayout.setRefreshing(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		}
	}

	private void startReqbalance() {
		// One AppRequest is reused for every page, so the page and the data map are set again
		// before each start.
		reqOrdersList.setCurrPage(mPage);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId",SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
		map.put("role", "worker");
		if(title.equals("金币明细")){
			map.put("walletType", "zagold");
		}else{
			map.put("balanceType", "normal");
		}
		
		reqOrdersList.setDataMap(map);
		reqOrdersList.start();
	}

	private void pageRollback() {
		// A refresh always asks for page 0, so only a failed load-more has a page to undo.
		if (mSwipeLayout.isLoadingMore()) {
			mPage--;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	//加载更多处理
	@Override
	public void onLoadMore() {
		mPage++;
		startReqbalance();
	}

	@Override
	public void onRefresh() {
		mPage = 0;
		mSwipeLayout.setLoadingMore(false);
		mAdapter.clear();
		startReqbalance();
		
	}
	
	private XCallback<String,BalanceInfo> reqOrdersListCallback = new XCallback<String, BalanceInfo>(this) {

		@Override
		public BalanceInfo prepare(String rawData) {
			return RespDecoder.getRespResult(rawData, BalanceInfo.class);
		}

		@Override
		public void onSuccess(BalanceInfo result) {
			if (RespDecoder.verifyData( BalanceDetailActivity.this,result)) {
				 // With pageSize 10 and total 25, page 0 gives 10<25 and page 1 gives 20<25, so
				 // more rows exist. Page 2 gives 30<25, which is false.
				 isLoadMore = (mPage+1) * result.getPageSize() < result.getTotal(); // 是否还有更多数据加载
				 if(result==null||result.getData().size()==0){
					 // Undoes the increment so that the next load-more asks for the same page
					 // again.
					 mPage-=1;
				 }else{
					if(title.equals("金币明细")){
						// The flag is true only for the gold-coin list.
						mAdapter.addData(result.getData(),true  );
					}else{
						mAdapter.addData(result.getData(), false);
					}
				 }
			} else {
				 mPage-=1;
			}
		}

		@Override
		public void onFinished() {
			 mSwipeLayout.setRefreshing(false);
			 mSwipeLayout.setLoadingMore(false);
			 mSwipeLayout.setLoadMoreEnabled(isLoadMore);
		}
		
		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// A verification failure is rolled back in onSuccess, while a request error is rolled
			// back here, but only when it happens during load-more.
			super.onError(ex, isOnCallback);
			pageRollback();
		}	
	};
	
}
