/*
 * Loads and shows one repair order: onCreate reads the order id from the launching intent, sets up
 * two tab fragments (progress and container), then requests the order, and only when that succeeds
 * requests its progress. Only after both responses arrive does setData fill the fragments and
 * label the action button for the order's stage. The fetched order and progress sit in static
 * fields that other classes read through the static getters, and onDestroy clears them together
 * with the static instance. The action button and the "更多操作" dialog open follow-up screens; those
 * started with request code 99 trigger a reload when they return RESULT_OK, and leaving the screen
 * may post an OrderFinishEvent on EventBus.
 */
package com.brarovan.zajiang.ui_new;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.OrderInfo;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.HttpBaseService;
import com.brarovan.zajiang.httpapi.bean.OrderProgress;
import com.brarovan.zajiang.ui.activities.ApplyFor_RepairValue_Activity;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.PaymentActivity;
import com.brarovan.zajiang.ui.activities.TurnSend_OrderActivity;
import com.brarovan.zajiang.ui.activities.d201703.SubHintDialog;
import com.brarovan.zajiang.ui.activities.m10.OrdersPGImgActivity;
import com.brarovan.zajiang.ui.activities.m10.OrdersSeeImgActivity;
import com.brarovan.zajiang.ui.activities.m10.OrdersUpImgActivity;
import com.brarovan.zajiang.ui.view.dialog.BottomDialog;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.PrefsHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.StringUtils;
import com.zxinsight.mlink.annotation.MLinkRouter;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单详情
 *
 */
@MLinkRouter(keys = "zzmaster_order_key")
@ContentView(R.layout.ui_order_info)
public class OrderInfoActivity extends BaseActivity {
    public static final String KEY_TYPE = "targetType";
    /**
     * Intent extra keys; KEY_INCOME, KEY_worker and KEY_ratio go to the repair-fee application
     * screen, while CUSTOMER_KEY and TEL_KEY carry customer or contact data to the payment and
     * transfer screens.
     */
    public static final String KEY_INCOME = "income";
    public static final String KEY_worker = "type";
    public static final String KEY_ratio = "ratio";
    public static final String KEY_Adrees = "address";
    public static final String CUSTOMER_KEY = "customer";
    public static final String TEL_KEY = "tel";
    public static final int REQUECT_CODE_PHONE = 2;
    @ViewInject(R.id.btn_fun)
    Button btnFun;
    @ViewInject(R.id.tv_btn1)
    TextView tvBtn1;
    @ViewInject(R.id.rl_progress)
    RelativeLayout rlProgress;
    @ViewInject(R.id.tv_progress)
    TextView tvProgress;
    @ViewInject(R.id.v_progress)
    View vProgress;
    @ViewInject(R.id.rl_container)
    RelativeLayout rlContainer;
    @ViewInject(R.id.tv_container)
    TextView tvContainer;
    @ViewInject(R.id.v_container)
    View vContainer;

    /**
     * Guide state: 0 until the first tap on the guide image swaps in a second image and sets 1;
     * the next tap hides the image and saves the "_order_progress" preference so setData keeps it
     * hidden later.
     */
    private int showGuide = 0;
    private OrderProgressFragment progressFragment;
    private OrderContainerFragment containerFragment;

    /**
     * Static, so that other classes can read it through getOrder() without holding this activity;
     * it is set by orderInfoCallback and reset to null in onDestroy, so readers can get null
     * before loading finishes or after the screen closes.
     */
    private static OrderInfo mOrder;
    private static OrderProgress mOrderProgress;
    private long orderId;
    private LoadingDialog loadingDialog;
    /**
     * Stage from getOrderStage, set only in setData; it stays 0 until data arrives, so a btn_fun
     * tap before then matches no case and opens nothing.
     */
    private int mOrderStage;
    private ImageView ivGuide;
    private static OrderInfoActivity _instance;

    public static OrderInfo getOrder() {
        return mOrder;
    }

    public static OrderProgress getOrderProgress() {
        return mOrderProgress;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when the launching intent has no "_orders_id" extra.
        orderId = getIntent().getLongExtra("_orders_id",0);
        loadingDialog = new LoadingDialog(this);
        initView();
        initData();
        _instance = this;
    }


    public static OrderInfoActivity getInstance() {
        return _instance;
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.orderinfo);
        tvBtn1.setText("更多操作");
        tvBtn1.setVisibility(View.VISIBLE);
        tvProgress.setSelected(true);
        rlProgress.setSelected(true);
        // After the activity is recreated, the fragment manager restores fragments by their tags;
        // reusing them here avoids adding a second pair on top of the restored ones.
        progressFragment = (OrderProgressFragment) getSupportFragmentManager().findFragmentByTag("progress");
        containerFragment = (OrderContainerFragment) getSupportFragmentManager().findFragmentByTag("container");
        if (progressFragment == null || containerFragment == null) {
            progressFragment = OrderProgressFragment.newInstance(orderId);
            containerFragment = OrderContainerFragment.newInstance(orderId);
            // Both fragments share fl_container; progress starts visible and container hidden,
            // which matches the progress tab being marked selected just above.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, progressFragment, "progress")
                    .add(R.id.fl_container, containerFragment, "container")
                    .show(progressFragment).hide(containerFragment).commit();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .show(progressFragment).hide(containerFragment).commit();
        }
        ivGuide = (ImageView) findViewById(R.id.iv_guide);
        ivGuide.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (showGuide == 0) {
                    ivGuide.setImageResource(R.mipmap.guide_order_info);
                    showGuide = 1;
                } else {
                    ivGuide.setVisibility(View.GONE);
                    PrefsHelper.put("_order_progress",true);
                }
            }
        });
    }

    private void initData() {
        getOrderInfo();
    }

    private void getOrderInfo() {
        // Hidden until setData knows the stage, so a reload never leaves a stale button label
        // visible.
        btnFun.setVisibility(View.GONE);
        Map<String, Object> map = new HashMap<>();
        map.put("orderId",orderId);
        loadingDialog.setMessage("正在获取订单数据");
        // The dialog is shown only when it is not already visible, so repeated reloads from
        // onActivityResult reuse one dialog instead of stacking them.
        if(loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog.show();
        }
        // The response goes to orderInfoCallback, which starts the second request; the loading
        // dialog stays open across both requests.
        AppRequest request = new AppRequest("https://api.repairapp.example//orderform/json/queryById", orderInfoCallback);
        request.setDataMap(map);
        request.start();
    }

    /**
     * Step one of the load: prepare decodes the raw response into an OrderInfo, and onSuccess
     * stores it and chains the progress request. A null result goes through onError, which closes
     * the dialog and shows a toast, and the progress request is then never sent.
     */
    private XCallback<String, OrderInfo> orderInfoCallback = new XCallback<String, OrderInfo>(this) {

        @Override
        public OrderInfo prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, OrderInfo.class);
        }

        @Override
        public void onSuccess(OrderInfo result) {
            if (result != null) {
                mOrder = result;
                // Uses the id from the decoded order rather than the intent's orderId.
                HttpBaseService.getOrderProgress(result.getId(), orderProgressCallback);
            } else
                onError(null, false);
        }

        @Override
        public void onError(Throwable throwable, boolean cancelled) {
            if(loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ShowToast.showTost(OrderInfoActivity.this, "获取订单数据失败");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static state so that the getters do not hand out this screen's order after it
        // is gone.
        mOrder = null;
        mOrderProgress = null;
        _instance = null;
        if(loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Runs only from orderProgressCallback, so both mOrder and mOrderProgress are set. Any
     * exception in the body, such as a null field, stops the remaining steps and is only printed,
     * which can leave the fragments partly filled and btnFun hidden.
     */
    private void setData() {
        try {
            boolean isShowGuide = (boolean) PrefsHelper.get("_order_progress",false);
            if (isShowGuide) {
                ivGuide.setVisibility(View.GONE);
            }
            progressFragment.refreshData(mOrder, mOrderProgress.getData());
            containerFragment.valuation(mOrder);
            mOrderStage = getOrderStage(mOrder.getState());
            // Stages 5, 6 and 7 share one label and one handler in viewClickListener; stage 8
            // (cancel) and unknown states (-1) keep the button hidden.
            switch (mOrderStage) {
                case 1:
                    btnFun.setText("填写预约结果");
                    btnFun.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    btnFun.setText("提货并上传货物图片");
                    btnFun.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    btnFun.setText(R.string.sign_in);
                    btnFun.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    btnFun.setText("上传完工图片");
                    btnFun.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    btnFun.setText("查看完工图片");
                    btnFun.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    btnFun.setText("查看完工图片");
                    btnFun.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    btnFun.setText("查看完工图片");
                    btnFun.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    btnFun.setVisibility(View.GONE);
                    break;
                default:
                    btnFun.setVisibility(View.GONE);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the server state string to a stage from 1 to 8, or -1 for null, empty or unknown
     * values. Only "waitBook", "complete" and "cancel" ignore case; for example "WAITBOOK" gives
     * 1, but "Running" gives -1 because "running" must match exactly.
     */
    public int getOrderStage(String stateStr) {
        if(TextUtils.isEmpty(stateStr))
            return -1;
        if("waitBook".equalsIgnoreCase(stateStr)) {
            return 1;
        }
        if("waitPickUp".equals(stateStr)) {
            return 2;
        }
        if("running".equals(stateStr)) {
            return 3;
        }
        if("sign".equals(stateStr)) {
            return 4;
        }
        if("waitconfirm".equals(stateStr)) {
            return 5;
        }
        if("securitydays".equals(stateStr)) {
            return 6;
        }
        if("complete".equalsIgnoreCase(stateStr)) {
            return 7;
        }
        if("cancel".equalsIgnoreCase(stateStr)) {
            return 8;
        }
        return -1;
    }

    /**
     * Step two of the load: the progress response decides whether setData runs. Data rejected by
     * RespDecoder.verifyData is handled as an error, so the screen keeps showing no order data and
     * only a toast appears.
     */
    private XCallback<String, OrderProgress> orderProgressCallback = new XCallback<String, OrderProgress>(this) {
        @Override
        public OrderProgress prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, OrderProgress.class);
        }

        @Override
        public void onSuccess(OrderProgress result) {
            if (RespDecoder.verifyData(OrderInfoActivity.this, result)) {
                mOrderProgress = result;
                setData();
            } else
                onError(null, false);
        }

        @Override
        public void onError(Throwable throwable, boolean cancelled) {
            ShowToast.showTost(OrderInfoActivity.this, "获取订单数据失败");
        }

        // Closes the loading dialog opened in getOrderInfo, the only place it is closed after a
        // successful order request.
        @Override
        public void onFinished() {
            if(loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Switches tabs: page 0 is progress and page 1 is container. If the requested tab is already
     * selected, it returns before any transaction or state change. Example: page 1 while progress
     * is selected hides progress, shows container, selects rlContainer and tvContainer, and makes
     * only vContainer visible.
     */
    private void showFragment(int page) {
        if (page == 0 && !rlProgress.isSelected()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(containerFragment).show(progressFragment)
                    .commit();
        } else if (page == 1 && !rlContainer.isSelected()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(progressFragment).show(containerFragment)
                    .commit();
        } else {
            return;
        }
        rlProgress.setSelected(page == 0);
        tvProgress.setSelected(page == 0);
        vProgress.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
        rlContainer.setSelected(page == 1);
        tvContainer.setSelected(page == 1);
        vContainer.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onBackPressed() {
        // The finish event is posted only when no OrderSearchActivity instance exists and an order
        // has loaded; tv_back in viewClickListener applies the same rule before calling finish().
        if(OrderSearchActivity.getInstance() == null && mOrder != null) {
            EventBus.getDefault().post(new OrderFinishEvent(mOrder.getState()));
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Event({R.id.tv_back, R.id.tv_btn1, R.id.rl_progress, R.id.rl_container, R.id.btn_fun})
    private void viewClickListener(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_back:
                if(OrderSearchActivity.getInstance() == null && mOrder != null) {
                    EventBus.getDefault().post(new OrderFinishEvent(mOrder.getState()));
                }
                finish();
                break;
            case R.id.tv_btn1:
                showMoreDialog();
                break;
            case R.id.rl_progress:
                showFragment(0);
                break;
            case R.id.rl_container:
                showFragment(1);
                break;
            case R.id.btn_fun:
                // The action button opens the screen for the current stage; stage 0 (before
                // loading), 8 and -1 create no intent, so nothing starts.
                switch (mOrderStage) {
                    case 1: //待预约
                        intent = new Intent(this, OrderBespeakActivity.class);
                        break;
                    case 2: //待提货
                        intent = new Intent(this, OrdersPGImgActivity.class);
                        intent.putExtra("ordergoods", mOrder.getOrderGoods());
                        intent.putExtra("ordergoodsId", orderId);
                        break;
                    case 3: //进行中（上门签到）
                        intent = new Intent(this, OrderSignActivity.class);
                        intent.putExtra("_orderId",orderId);
                        intent.putExtra("_customerId",mOrder.getCustomer());
                        intent.putExtra("_code",mOrder.getSignCode());
                        break;
                    case 4: //待上传完工图片
                        // An order whose keepon flag is "disable" (any case) is blocked from
                        // uploading completion images: a hint dialog with only a cancel button is
                        // shown, and the method returns without starting a screen.
                        if(mOrder.getOrderKeepon().equalsIgnoreCase("disable")) {
                            new SubHintDialog(this,null)
                                    .setContent("您的订单已被限制，暂时不可上传完工图片。如有疑问请联系客服。")
                                    .hideConfirm().setCancelText("知道了").show();
                            return;
                        }
                        intent = new Intent(this, OrdersUpImgActivity.class);
                        intent.putExtra("_ordersId",orderId);
                        intent.putExtra("_customerId",mOrder.getCustomer());
                        break;
                    case 5: // 待回访
                    case 6: // 质保中
                    case 7: // 已完成
                        // Builds the address by joining the trimmed district, street and address
                        // parts, skipping those that StringUtils.isNull rejects, with no
                        // separator; for example "A区", null and "3号" give "A区3号".
                        StringBuilder wgAddress = new StringBuilder();
                        if (!StringUtils.isNull(mOrder.getDistrictName())) {
                            wgAddress.append(mOrder.getDistrictName().trim());
                        }
                        if (!StringUtils.isNull(mOrder.getStreetInfo())) {
                            wgAddress.append(mOrder.getStreetInfo().trim());
                        }
                        if (!StringUtils.isNull(mOrder.getAddress())) {
                            wgAddress.append(mOrder.getAddress().trim());
                        }
                        intent = new Intent(this, OrdersSeeImgActivity.class);
                        intent.putExtra("_ordersId",orderId);
                        intent.putExtra("_addr", wgAddress.toString());
                        break;
                }
                if(intent != null) {
                    // Request code 99 makes onActivityResult reload the order when the opened
                    // screen returns RESULT_OK.
                    startActivityForResult(intent, 99);
                }
                break;
            default:
                break;
        }


    }

    /**
     * 弹出底部对话框
     */
    private void showMoreDialog() {
        // Without a loaded order there is nothing to decide the dialog items from, so no dialog is
        // shown.
        if (mOrder == null) {
            return;
        }
        boolean isCollect;
        // isCollect is true when the order has a proxy amount that StringUtils.isNull does not
        // reject.
        if (!StringUtils.isNull(mOrder.getProxyamount())) {
            isCollect = true;
        } else {
            isCollect = false;
        }
        boolean showItem1 = false;
        boolean showItem2 = false;
        boolean showItem3;
        // showItem1 is true only for states running, sign, waitconfirm or waitBook (waitBook
        // ignores case), and then only when the role is not "person" and isCollect is true.
        // showItem2 is true for those four states and for securitydays. Any other state, including
        // null, leaves both false.
        if (mOrder.getState()!=null&&mOrder.getState().equals("running")) {
            if (mOrder.getRole().equals("person") || !isCollect) {
                showItem1 = false;
            } else {
                showItem1 = true;
            }
            showItem2 = true;
        } else if (mOrder.getState()!=null&&mOrder.getState().equals("sign")) {
            if (mOrder.getRole().equals("person") || !isCollect) {
                showItem1 = false;
            } else {
                showItem1 = true;
            }
            showItem2 = true;
        } else if (mOrder.getState()!=null&&mOrder.getState().equals("waitconfirm")) {
            if (mOrder.getRole().equals("person") || !isCollect) {
                showItem1 = false;
            } else {
                showItem1 = true;
            }
            showItem2 = true;
        } else if (mOrder.getState()!=null&&mOrder.getState().equals("securitydays")) {
            showItem1 = false;
            showItem2 = true;
        }else if (mOrder.getState()!=null&&mOrder.getState().equalsIgnoreCase("waitBook")) {
            if (mOrder.getRole().equals("person") || !isCollect) {
                showItem1 = false;
            } else {
                showItem1 = true;
            }
            showItem2 = true;
        }else{
            showItem1 = false;
            showItem2 = false;
        }
        // Stages 2 to 4 are waitPickUp, running and sign; for example stage 3 gives showItem3 =
        // true, while stage 5 gives false.
        if (mOrderStage > 1
                && mOrderStage < 5) {
            showItem3 = true;
        } else {
            showItem3 = false;
        }
        BottomDialog dialog = new BottomDialog(this, showItem1, showItem2, false,
                showItem3);
        dialog.setDialogListener(new BottomDialog.BottomDialogListener() {
            @Override
            public void onDialogClick(int id) {
                // Only id 3 (address change) uses request code 99, so only that screen triggers a
                // reload when it returns; the payment, fee and transfer screens start without a
                // result.
                if (id == 0) {//我要付款
                    Intent intent = new Intent(OrderInfoActivity.this, PaymentActivity.class);
                    intent.putExtra("_uid", mOrder.getCustomer());
                    intent.putExtra("_orders_id", orderId);
                    intent.putExtra(CUSTOMER_KEY, mOrder.getCustomer());
                    startActivity(intent);
                }
                if (id == 1) {//维修费用申请
                    Intent intent = new Intent(OrderInfoActivity.this, ApplyFor_RepairValue_Activity.class);
                    // Income and commission rate are passed as strings built with toString().
                    intent.putExtra(KEY_INCOME, mOrder.getWorkerAmount().toString());
                    intent.putExtra("_orders_id", orderId);
                    intent.putExtra(KEY_worker, "worker");
                    intent.putExtra(KEY_ratio, mOrder.getCommissionRate().toString());
                    startActivity(intent);
                }
                if (id == 2) {//转单维修
                    Intent intent1 = new Intent(OrderInfoActivity.this, TurnSend_OrderActivity.class);
                    intent1.putExtra("_orders_id", orderId);
                    intent1.putExtra(CUSTOMER_KEY, mOrder.getContactName());
                    intent1.putExtra(TEL_KEY, mOrder.getContactphone());
                    intent1.putExtra("_uid", mOrder.getCustomer());
                    startActivity(intent1);
                }
                if (id == 3) {//更改维修地址
                    Intent intent = new Intent(OrderInfoActivity.this, OrderModAddrActivity.class);
                    startActivityForResult(intent, 99);
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 99 reloads the order; any other result is passed to the
        // superclass unchanged.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 99:
                    getOrderInfo();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void doFunc(){

    }

    /**
     * Event posted when the screen is left; getPage turns the carried state into a page index.
     * Unlike getOrderStage, every match here is case-sensitive, so "WAITBOOK" gives -1 here but 1
     * there. States are grouped in pairs: running and sign give 2, waitconfirm and securitydays
     * give 3, complete and cancel give 4. waitPickUp, null and unknown states give -1.
     */
    public static class OrderFinishEvent{
        private String mState;

        public OrderFinishEvent(String state){
            this.mState = state;
        }

        public int getPage(){
            if("waitBook".equals(mState)){
                return 1;
            }
            if("running".equals(mState) || "sign".equals(mState)){
                return 2;
            }
            if("waitconfirm".equals(mState) || "securitydays".equals(mState)){
                return 3;
            }
            if("complete".equals(mState) || "cancel".equals(mState)){
                return 4;
            }
            return -1;
        }
    }
}
