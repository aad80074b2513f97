/*
 * Shows featured customer-service entries as single-select tags and searches entries by subject as
 * the user types. On create it shows a loading dialog and sends a request with top set to 1;
 * `xCallback2` copies each returned subject into `mVals` and builds the tags, and tapping a tag
 * opens the detail screen for the entry at the same index in `list`. Any non-empty edit sends a
 * paged search through the reused `reqOrdersList`, and `reqOrdersListCallback` fills `mData` and
 * the adapter, then swaps the tag area for the list area. `mPage` is the shared page cursor:
 * load-more advances it before the request, and empty or failed pages step it back.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.ServiceSearchBeen;
import com.brarovan.zajiang.bean.ServicerSearchInfo;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.adapter.ServiceSearchListAdpter;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.AndroidUtils;
import com.brarovan.zajiang.utils.LogUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ServiceSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher, OnRefreshListener, OnLoadMoreListener, AdapterView.OnItemClickListener {
    private TextView tv_back;
    private ImageView iv_clean;
    private EditText et_input;
    private LinearLayout gridView_ll;
    private LinearLayout listView_ll;
    private TagFlowLayout tagFlowLayout;
    private ListView mListView;
    private SwipeToLoadLayout mSwipeLayout;
    /**
     * Tag labels, one per featured entry, kept in the same order as `list` so that a tag's
     * position is also an index into `list`.
     */
    private String[] mVals = null;
    private ServiceSearchListAdpter mAdapter;
    private AppRequest reqOrdersList;
    /**
     * Rows behind the list view, used by `onItemClick` by position; page 0 replaces it and later
     * pages are appended to it.
     */
    private List<ServicerSearchInfo> mData;
    /**
     * Zero-based page index sent with each search; new text and refresh reset it to 0, and
     * `onLoadMore` advances it.
     */
    private int mPage = 0;
    /**
     * Set from each search response and applied in `onFinished` to turn load-more on or off.
     */
    private boolean isLoadMore = false;
    private String searchcontent;
    private LoadingDialog loadingDialog;
    private List<ServicerSearchInfo> list;//精选里面的所有的数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_search);
        initView();
        getData();
        // `initHttp` must run before any edit reaches `startReqSearch`, because that method uses
        // `reqOrdersList` without a null check.
        initHttp();
        initListener();
    }

    private void initView() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(R.string.my_customer_service);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        iv_clean = (ImageView) findViewById(R.id.iv_clean);
        iv_clean.setOnClickListener(this);
        et_input = (EditText) findViewById(R.id.et_input);
        et_input.addTextChangedListener(this);

        gridView_ll = (LinearLayout) findViewById(R.id.gridView_ll);
        listView_ll = (LinearLayout) findViewById(R.id.listView_ll);

        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagflowlayout);
        // At most one tag can be selected, so a selection set holds at most one position.
        tagFlowLayout.setMaxSelectCount(1);

        mListView = (ListView) findViewById(R.id.swipe_target);
        mSwipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
        // A transparent selector, so tapped rows show no highlight.
        mListView.setSelector(new ColorDrawable(0));
        mAdapter = new ServiceSearchListAdpter(this);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

    }

    //设置精选标签的数据
    private void initflow() {
        // Each label in `mVals` is inflated into its own `TextView` tag.
        tagFlowLayout.setAdapter(new TagAdapter<String>(mVals) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.customerserviceflowlayout_item, null);
                tv.setText(s);
                return tv;
            }
        });


        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {

                // Each selected position opens the detail screen for the entry at the same index
                // in `list`, under the key `serviceid`.
                for (Object object : selectPosSet) {
                    if (object instanceof Integer) {
                        Intent intent = new Intent(ServiceSearchActivity.this, CustomerServicesdetailsActivity.class);
                        intent.putExtra("serviceid", list.get((int) object).getId());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    private void getData() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在获取数据...");
        // The dialog is dismissed in `xCallback2.onFinished` through `dismidialog`.
        loadingDialog.show();
        // Uses the same URL as the search, but sends only top set to 1 instead of a subject.
        Map map = new HashMap();
        map.put("top", 1);
        requestReson(map);
    }

    private void initHttp() {
        // A single request object serves every search and page; `startReqSearch` resets its page
        // and data map before each start.
        reqOrdersList = new AppRequest("https://api.service.example//customerservice/json/queryCustomerServiceByTypeAndSubject", reqOrdersListCallback);
    }

    private void initListener() {
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadMoreListener(this);
        mListView.setOnItemClickListener(this);
        // Load-more stays off until a search response reports more rows than the pages loaded so
        // far.
        mSwipeLayout.setLoadMoreEnabled(false);
    }

    private void autoRefresh() {
        mSwipeLayout.setRefreshing(true);
    }

    private void requestReson(Map map) {
        // A new request is built on each call, and its response goes to `xCallback2`, which fills
        // the tags rather than the search list.
        AppRequest huode = new AppRequest();
        huode.setUrl("https://api.service.example//customerservice/json/queryCustomerServiceByTypeAndSubject");
        huode.setDataMap(map);
        huode.setCallback(xCallback2);
        huode.start();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                if (et_input != null) {
                    // Hides the keyboard before the screen closes.
                    AndroidUtils.hideSoftInput(ServiceSearchActivity.this, et_input);
                }
                finish();
                break;
            case R.id.iv_clean:
                // Setting empty text fires `afterTextChanged`, which clears the list and shows the
                // tag area again.
                et_input.setText("");
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The adapter is cleared on every edit, so rows from a previous term are not mixed with
        // the new results.
        mAdapter.clear();
        String temp = et_input.getText().toString();
        if (!temp.isEmpty()) {
            searchcontent = et_input.getText().toString();
            // a new search term always starts from the first page
            mPage = 0;
            // A search request is sent for every change while the text is non-empty.
            startReqSearch();
        } else {
            searchcontent = "";
            gridView_ll.setVisibility(View.VISIBLE);
            listView_ll.setVisibility(View.GONE);
        }


    }

    private void startReqSearch() {
        // The data map is rebuilt each time, so it carries only the current subject and the page
        // set here.
        reqOrdersList.setCurrPage(mPage);
        Map<String, Object> map = new HashMap<>();
        map.put("subject", searchcontent);
        reqOrdersList.setDataMap(map);
        reqOrdersList.start();
    }

    private XCallback<String, ServiceSearchBeen> reqOrdersListCallback = new XCallback<String, ServiceSearchBeen>(this) {
        @Override
        public ServiceSearchBeen prepare(String rawData) {
            LogUtil.i("=========搜索数据========" + rawData);
            return RespDecoder.getRespResult(rawData, ServiceSearchBeen.class);
        }

        @Override
        public void onSuccess(ServiceSearchBeen result) {
            if (RespDecoder.verifyData(ServiceSearchActivity.this, result)) {
                // Example: on page 0 with page size 10 and total 25, 1 * 10 < 25, so more pages
                // exist; on page 2, 3 * 10 < 25 is false, so load-more turns off.
                isLoadMore = (mPage + 1) * result.getPageSize() < result.getTotal();
                if (result == null || result.getResponseData().size() == 0) {
                    gridView_ll.setVisibility(View.VISIBLE);
                    listView_ll.setVisibility(View.GONE);
                    // An empty page undoes the step made by `onLoadMore`, so the next load-more
                    // asks for the same index again.
                    mPage--;
                } else {
                    if (mPage == 0) {
                        // Page 0 replaces the rows and later pages append to them, which keeps
                        // `mData` positions matching the adapter rows used in `onItemClick`.
                        mData = result.getResponseData();
                    } else {
                        mData.addAll(result.getResponseData());
                    }
                    // The current search term is handed to the adapter together with the new rows.
                    mAdapter.addData(result.getResponseData(), searchcontent);
                    gridView_ll.setVisibility(View.GONE);
                    listView_ll.setVisibility(View.VISIBLE);
                }
            } else {
                // A response that fails verification also steps the page back.
                mPage--;
            }
        }

        @Override
        public void onFinished() {
            // Stops both swipe indicators and applies the `isLoadMore` value computed in
            // `onSuccess`.
            mSwipeLayout.setRefreshing(false);
            mSwipeLayout.setLoadingMore(false);
            mSwipeLayout.setLoadMoreEnabled(isLoadMore);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            // Only rolls the page back while a load-more is running, because only `onLoadMore`
            // advanced it.
            pageRollback();
        }
    };

    private XCallback<String, ServiceSearchBeen> xCallback2 = new XCallback<String, ServiceSearchBeen>(this) {
        @Override
        public ServiceSearchBeen prepare(String rawData) {
            LogUtil.i("========精选=========" + rawData);
            return RespDecoder.getRespResult(rawData, ServiceSearchBeen.class);
        }

        @Override
        public void onSuccess(ServiceSearchBeen result) {

            // Status "100" counts as success; tags are built only when data is non-empty,
            // otherwise the tag layout gets no adapter.
            if (result.getStatus().equals("100")) {
                if (result.getResponseData() != null && result.getResponseData().size() != 0) {
                    list = result.getResponseData();
                    // Label `i` is the subject of entry `i`, which keeps tag positions and `list`
                    // indexes in step.
                    mVals = new String[result.getResponseData().size()];
                    for (int i = 0; i < result.getResponseData().size(); i++) {
                        mVals[i] = result.getResponseData().get(i).getSubject();
                    }
                    //设置精选标签的数据
                    initflow();
                }
            }
        }

        @Override
        public void onFinished() {
            // Closes the loading dialog that `getData` opened.
            dismidialog();
            super.onFinished();
        }
    };

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; the failure paths in the search callback undo
        // this.
        mPage++;
        startReqSearch();
    }

    private void pageRollback() {
        // Tells whether the failed request was a load-more, which is the only case where `mPage`
        // was advanced.
        if (mSwipeLayout.isLoadingMore()) {
            mPage--;
        }
    }

    @Override
    public void onRefresh() {
        searchdata();
    }

    public void searchdata() {
        // Refresh restarts at page 0, stops any load-more indicator and empties the list before
        // searching again.
        mPage = 0;
        mSwipeLayout.setLoadingMore(false);
        mAdapter.clear();
        startReqSearch();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ServiceSearchActivity.this, CustomerServicesdetailsActivity.class);
        // The position indexes `mData`, so this relies on `mData` matching the adapter's row
        // order.
        intent.putExtra("serviceid", mData.get(position).getId());
        startActivity(intent);
    }

    public void dismidialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 设置光标位置
     */
    public void setEditTextCursorLocation(EditText editText) {
        // Places the caret at the end of the text; text that is not `Spannable` is left as is.
        CharSequence text = editText.getText();
        if (text instanceof Spannable) {
            Spannable spanText = (Spannable) text;
            Selection.setSelection(spanText, text.length());
        }
    }
}
