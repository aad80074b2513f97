/*
 * Lists the signed-in user's bank cards from the server and lets the user pick one, add one, or
 * unbind one. A refresh clears the adapter and calls reqData, and xCallback appends the reply to
 * the adapter. A tap either opens AddBankCardActivity for a null bank or, in choice mode, posts
 * the card on EventBus and closes. A long press checks the payment password first: chkPayPass
 * stores the card in mBank and shows loadingDialog, chkCallback calls deleteBank once the password
 * is verified, and delCallback reloads the list and dismisses the dialog.
 */
package com.brarovan.zajiang.ui.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.Bank;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.adapter.BankListAdapter;
import com.brarovan.zajiang.ui.view.RecyclerViewItemListener;
import com.brarovan.zajiang.ui.view.dialog.BankPassDialog;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.ICallbackComm;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 银行卡列表界面.
 */
@ContentView(R.layout.activity_bank_list)
public class BankListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, RecyclerViewItemListener<Bank> {

    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    @ViewInject(R.id.swipe_layout)
    private SwipeToLoadLayout swipeLayout;

    private BankListAdapter mAdapter;
    /**
     * Whether tapping a card returns it to the caller; it is read from KEY_CHOICE in onCreate and
     * is true when the extra is absent.
     */
    public boolean isChoice = true;
    private int mPage = 0;
    private boolean hasLoadMore = false;
    /**
     * Shared by the password check and the unbind request: it is shown in chkPayPass and dismissed
     * by whichever callback ends that chain.
     */
    private LoadingDialog loadingDialog;

    public static final String KEY_CHOICE = "_choice";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A caller that only wants to manage cards passes false, so itemClick then ignores taps on
        // existing cards.
        isChoice = getIntent().getBooleanExtra(KEY_CHOICE, true);
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BankListActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.bank);
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llm);
        // The adapter reports taps and long presses back through itemClick and itemLongClick.
        recyclerView.setAdapter(mAdapter = new BankListAdapter(this));
        mAdapter.setListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
        // Nothing calls reqData directly here; onRefresh is its only caller, so the first load
        // goes through the refresh listener.
        swipeLayout.setRefreshing(true);

        loadingDialog = new LoadingDialog(this);
        // The message is fixed to the unbind text because this dialog is shown only by chkPayPass.
        loadingDialog.setMessage("解绑中...");
        loadingDialog.setCanceledOnTouchOutside(false);
    }

    private void reqData() {
        AppRequest request = new AppRequest("https://api.service.example//userAccount/json/query", xCallback);
        Map<String, Object> dataMap = new HashMap<>();
        // The query is keyed only by the userId stored in shared preferences.
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        request.setDataMap(dataMap);
        request.start();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 下拉刷新.
     */
    @Override
    public void onRefresh() {
        // onSuccess appends to the adapter, so clearing first makes each refresh replace the list
        // instead of duplicating cards.
        mAdapter.clear();
        reqData();
    }

    @Override
    public void itemClick(int index, Bank bank) {
        // A null bank opens the add-card screen; a non-null one is acted on only in choice mode.
        if (bank == null) {
            Intent intent = new Intent(BankListActivity.this, AddBankCardActivity.class);
            // trueName is forwarded unchanged from this activity's own intent, so the add screen
            // gets it only if this screen's caller supplied it.
            intent.putExtra("to_finish", true);
            intent.putExtra("trueName", getIntent().getStringExtra("trueName"));
            // onActivityResult matches request code 13 to reload the list after a card is added.
            startActivityForResult(intent, 13);
        } else {
            if (isChoice) {
                EventBus.getDefault().post(bank);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the add screen triggers a refresh; a cancelled add leaves
        // the list as it is.
        if (RESULT_OK == resultCode && requestCode == 13) {
            swipeLayout.setRefreshing(true);
        }
    }

    @Override
    public void itemLongClick(int index, final Bank bank) {

        // The pwd flag in shared preferences tells whether a payment password exists; without one
        // the unbind cannot be verified, so the user is sent to set one instead.
        boolean isSetpwd = SingleSharedPrefrences.getSharedPrefrencesHelper(this).getBoolean("pwd");
        if (!isSetpwd) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请先设置支付密码");
            builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent4 = new Intent(BankListActivity.this, Change_MobileActivity.class);
                    intent4.putExtra("title", "设置支付密码");
                    intent4.putExtra("mobile", SingleSharedPrefrences.getSharedPrefrencesHelper(BankListActivity.this).getString("loginName"));
                    startActivity(intent4);
                }
            });
            builder.create().show();
        } else {
            BankPassDialog.TYPE type = BankPassDialog.TYPE.UNBIND;
            // The dialog's callback supplies a Bank whose getInputPass value chkPayPass sends for
            // verification.
            BankPassDialog dialog = new BankPassDialog(this, null, type, bank, new ICallbackComm<Bank>() {

                @Override
                public void onCallback(Bank bean) {
                    //发起验证数据
                    chkPayPass(bean);
                }
            });
            dialog.show();
        }
    }

    /**
     * The card waiting to be unbound, held between chkPayPass and chkCallback because the check
     * reply does not carry it; a second long press before the reply arrives replaces it.
     */
    private Bank mBank;

    private void chkPayPass(Bank bean) {
        mBank = bean;
        AppRequest request = new AppRequest("https://api.service.example//userInfo/json/chkPayPasswd", chkCallback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        dataMap.put("paypasswd", bean.getInputPass());
        request.setDataMap(dataMap);
        request.start();
        // The dialog stays up across both requests: chkCallback dismisses it on failure and
        // delCallback dismisses it otherwise.
        loadingDialog.show();
    }

    /**
     * 验证数据.
     */
    private XCallback<String, SuperBean> chkCallback = new XCallback<String, SuperBean>(this) {

        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            // Only a verified password leads to deleteBank, and the loading dialog is left open
            // for the delete request.
            if (RespDecoder.verifyData(BankListActivity.this, result)) {
                //验证通过，发起解绑
                deleteBank(mBank);
            } else {
                ShowToast.showTost(BankListActivity.this, getString(R.string.unbind_err));
                if (loadingDialog != null) loadingDialog.dismiss();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            if (loadingDialog != null) loadingDialog.dismiss();
            ShowToast.showTost(BankListActivity.this, getString(R.string.net_err));
        }
    };

    /**
     * 解绑银行卡.
     */
    private XCallback<String, SuperBean> delCallback = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            if (RespDecoder.verifyData(BankListActivity.this, result)) {
                // This reloads the list the same way as pull-to-refresh, so the unbound card
                // disappears.
                swipeLayout.setRefreshing(true);
                ShowToast.showTost(BankListActivity.this, "解绑成功.");
            } else {
                ShowToast.showTost(BankListActivity.this, "解绑失败.");
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            ShowToast.showTost(BankListActivity.this, getString(R.string.net_err));
        }

        @Override
        public void onFinished() {
            // Dismissing here, rather than in onSuccess and onError, closes the dialog that
            // chkPayPass opened once the delete request ends.
            if (loadingDialog != null) loadingDialog.dismiss();
        }
    };

    private void deleteBank(Bank bean) {
        AppRequest request = new AppRequest("https://api.service.example//userAccount/json/delete", delCallback);
        Map<String, Object> dataMap = new HashMap<>();
        // The delete is keyed only by the card id, not by the user id.
        dataMap.put("id", bean.getId());
        request.setDataMap(dataMap);
        request.start();
    }

    /**
     * 查询结果数据信息.
     */
    private XCallback<String, List<Bank>> xCallback = new XCallback<String, List<Bank>>(this) {

        @Override
        public List<Bank> prepare(String rawData) {
            // Takes the data array from the response object, writes it back to JSON text and
            // parses that text as a list of Bank.
            return JSON.parseArray(JSON.parseObject(rawData).getJSONArray("data").toJSONString(), Bank.class);
        }

        @Override
        public void onSuccess(List<Bank> result) {
            // A null list adds nothing, which leaves the cleared adapter empty.
            if (result != null) mAdapter.add(result);
        }

        @Override
        public void onFinished() {
            // Both indicators are reset whether the request succeeded or not, so the spinner
            // started by setRefreshing(true) stops.
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    };


}
