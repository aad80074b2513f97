/*
 * Searches the worker's orders by keyword, page by page, and keeps a history of keywords in a
 * grid. Focusing the search box shows the history and hides results; the search button or a
 * history tap stores searchKey and calls setRefreshing(true), relying on the layout to call
 * onRefresh. onRefresh resets to page 0 and onLoadMore advances the page; both go through
 * reqSearch, which saves the keyword and calls HttpBaseService.searchOrderList. xCallback replaces
 * or appends rows, keeps mPage in step and shows the empty view on failure. A result tap opens
 * OrderInfoActivity with request code 9.
 */
package com.brarovan.zajiang.ui_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.Orderform_Query;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.HttpBaseService;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.fragments.adapter.GrabOrdersListAdapter;
import com.brarovan.zajiang.ui_new.adapter.SearchKeyAdapter;
import com.brarovan.zajiang.utils.AndroidUtils;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.ui_order_search)
public class OrderSearchActivity extends BaseActivity implements View.OnFocusChangeListener, TextWatcher, OnRefreshListener,
        OnLoadMoreListener, AdapterView.OnItemClickListener {

    @ViewInject(R.id.et_search)
    EditText etSearch;
    @ViewInject(R.id.grid_view)
    GridView gridView;
    @ViewInject(R.id.iv_clean)
    ImageView ivClean;
    @ViewInject(R.id.his_layout)
    LinearLayout hisLayout;
    @ViewInject(R.id.swipe_layout)
    SwipeToLoadLayout swipeLayout;
    @ViewInject(R.id.swipe_target)
    ListView listView;
    @ViewInject(R.id.layout_empty)
    RelativeLayout emptyLayout;

    /**
     * Set in onCreate and cleared unconditionally in onDestroy.
     */
    private static OrderSearchActivity _instance;
    private GrabOrdersListAdapter listAdapter;
    private SearchKeyAdapter keyAdapter;
    /**
     * Zero-based page sent to searchOrderList; 0 means a fresh search whose rows replace the list.
     */
    private int mPage = 0;
    /**
     * Set by the search button or a history tap and read by every reqSearch, including load-more
     * pages.
     */
    private String searchKey;

    public static OrderSearchActivity getInstance() {
        return _instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _instance = this;
        listView.setAdapter(listAdapter = new GrabOrdersListAdapter(this, 2));
        gridView.setAdapter(keyAdapter = new SearchKeyAdapter(this, uid));
        etSearch.setOnFocusChangeListener(this);
        etSearch.addTextChangedListener(this);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderSearchActivity.this.finish();
            }
        });
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        gridView.setOnItemClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Event(R.id.iv_clean)
    private void cleanClick(View v) {
        // Emptying the text also hides the clean icon through afterTextChanged.
        etSearch.setText("");
        etSearch.requestFocus();
        AndroidUtils.openSoftInput(etSearch);
    }

    @Event(R.id.iv_search)
    private void searchClick(View v) {
        // Trimmed, so a keyword of only spaces counts as empty and nothing is requested.
        String key = etSearch.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            ShowToast.showTost(this, "请输入搜索内容");
        } else {
            searchKey = key;
            swipeLayout.setRefreshing(true);
        }
    }

    private void etSearchClick(View v) {

    }

    private void reqSearch() {
        // Clearing focus runs onFocusChange, which makes the empty view visible, so the visibility
        // lines that follow must come after it to hide history and empty view and show the list.
        etSearch.clearFocus();
        AndroidUtils.hideSoftInput(this, etSearch);
        emptyLayout.setVisibility(View.GONE);
        hisLayout.setVisibility(View.GONE);
        swipeLayout.setVisibility(View.VISIBLE);
        swipeLayout.setRefreshing(true);
        // The keyword is saved on every request, load-more pages included.
        keyAdapter.saveKey(searchKey);
        Map<String, Object> map = new HashMap<>();
        // The worker id comes from shared preferences, not from uid.
        map.put("worker", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        map.put("queryCondition", searchKey);
        HttpBaseService.searchOrderList(map, mPage, xCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        _instance = null;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows only the history; losing it shows the list and the empty view
        // together, which reqSearch and onError then correct.
        hisLayout.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        swipeLayout.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(hasFocus ? View.GONE : View.VISIBLE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        ivClean.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request, and decremented if it fails or brings no rows.
        mPage++;
        // With pages 0 and 1 loaded, this asks for page 2; an empty answer sets mPage back to 1,
        // so the next load-more asks for page 2 again.
        reqSearch();
    }

    @Override
    public void onRefresh() {
        swipeLayout.setVisibility(View.VISIBLE);
        hisLayout.setVisibility(View.GONE);
        // Rows are cleared before the request, so a failed first page leaves an empty list behind
        // the empty view.
        mPage = 0;
        listAdapter.clear();
        reqSearch();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.grid_view:
                searchKey = keyAdapter.getItem(position).getKey();
                etSearch.setText(searchKey);
                // Puts the cursor after the keyword placed in the box.
                etSearch.setSelection(searchKey.length());
                swipeLayout.setRefreshing(true);
                break;
            default:
                Intent intentDetail = new Intent(this, OrderInfoActivity.class);
                // Any list other than the history grid is taken as the results list, and the
                // tapped order's id is passed as "_orders_id".
                intentDetail.putExtra("_orders_id", listAdapter.getItem(position).getId());
                startActivityForResult(intentDetail, 9);
                break;
        }
    }

    private XCallback<String, Orderform_Query> xCallback = new XCallback<String, Orderform_Query>(OrderSearchActivity.this) {
        @Override
        public Orderform_Query prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, Orderform_Query.class);
        }

        @Override
        public void onSuccess(Orderform_Query result) {
            // An empty first page is handled like a failure and shows the empty view. A later page
            // that brings no rows keeps the loaded rows.
            if (RespDecoder.verifyData(OrderSearchActivity.this, result) && result.getData() != null && result.getData().size() > 0) {
                // The first page replaces the rows, a further page is appended to them.
                if (mPage == 0) {
                    listAdapter.refreshData(result.getData());
                } else {
                    listAdapter.addData(result.getData());
                }
            } else if (mPage == 0) {
                onError(null, false);
            } else {
                mPage--;
            }
        }

        @Override
        public void onFinished() {
            // Stops both indicators, since either a refresh or a load-more may have started the
            // request.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
            // A failed first page keeps mPage at 0 instead of going negative.
            if (mPage > 0) mPage--;
            emptyLayout.setVisibility(View.VISIBLE);
            swipeLayout.setVisibility(View.GONE);
        }
    };

}
