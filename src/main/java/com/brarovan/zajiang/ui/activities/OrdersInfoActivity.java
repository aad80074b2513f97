/*
 * Shows one order's details to a worker and runs the grab-order flow for it. onCreate fires two
 * background requests for the worker's state, binds the views, then loads the order by the id in
 * the Intent. xCallback fills the screen through valuation, copies the same text into a popup, and
 * resumes a countdown if the app-wide grab record points at this order. A button tap re-checks the
 * worker through userCallback and DialogService, then sends the grab request; its reply starts a
 * CountDownTimer whose onFinish asks the server who won. The fields isGrad, isDialog and timer
 * carry the grab state between these callbacks.
 */
package com.brarovan.zajiang.ui.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.yongchun.library.view.ShowImgActivity;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.amap.AMapUtils;
import com.brarovan.zajiang.bean.GrabOrdersEntity;
import com.brarovan.zajiang.bean.OrderImgVos;
import com.brarovan.zajiang.bean.OrderInfo;
import com.brarovan.zajiang.bean.WorkerInfo;
import com.brarovan.zajiang.bean.resp.GradOrderByOrderinfo;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.CommonService;
import com.brarovan.zajiang.ui.activities.adapter.OrderInfoGoodsAdapter;
import com.brarovan.zajiang.ui.activities.d201703.core.DialogService;
import com.brarovan.zajiang.ui.activities.m10.core.M10Api;
import com.brarovan.zajiang.ui.activities.m10.core.bean.GetAuditUserNum;
import com.brarovan.zajiang.ui.fragments.adapter.OrderInfoGridViewAdapter;
import com.brarovan.zajiang.ui.view.MyListView;
import com.brarovan.zajiang.ui.view.OrderInfo_GridView;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.ui.view.dialog.PaymentHelperDialog;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.brarovan.zajiang.utils.CenterToaster;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.GetTextViewLeng;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.TransformationTime;
import com.brarovan.zajiang.utils.TvShowIm;
import com.brarovan.zajiang.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * <p><b>订单详情页</b></p>
 */
public class OrdersInfoActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra holding the order id as a long; intiView reads it with a default of 0, and
     * xCallback2 reads it again when building the grab record.
     */
    public static final String KEY_ORDERS_ID = "_orders_id";
    /**
     * Order role value that makes valuation hide the pickup, delivery, collection and hint rows.
     */
    public static final String ROLE = "person";

    private TextView order_number, tv_income, tv_pay, tv_what, make_time, tv_hint, install_address, install_address_2, tv_send_goods, remarks_info,
            goods_describe, goods_describe_title, goods_describe2, tv_what_nead, repair_value,
            claim_goods_address, ramarks_info2, ramarks_title;   //实例化控件
    private LinearLayout llContainer, total_ll, hint_ll, claim_goods_address_ll,
            send_goods_ll, goods_describe_ll, goods_describe2_ll, ramarks_ll, ramarks_ll2, what_collect_ll,
            repair_value_ll;
    private MyListView myListView;
    /**
     * Masked install address built in valuation; the delayed layout check and the popup both read
     * it.
     */
    private String installaddre = "";
    private SharedPrefrencesHelper sharedPrefrencesHelper;
    private Button orderinfo_btn;
    /**
     * Order images from the last load; the grid click listener is only attached when this list is
     * non-empty, so onItemClick always sees a filled list.
     */
    private List<OrderImgVos> list = null;
    private OrderInfo_GridView gridView;
    private OrderInfoGoodsAdapter goodsAdapter;
    private OrderInfoGridViewAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Null until startTimer first runs; onDismiss and the button handler test for null to pick the
     * waiting text, and stopTimer does not reset it.
     */
    private CountDownTimer timer = null;
    /**
     * True while the grab popup is meant to be open; onTick and stopTimer use it to decide whether
     * the popup countdown text is updated too.
     */
    private boolean isDialog = false;
    /**
     * True once a grab is pending, set by onDismiss or by a resumed grab in xCallback; it makes
     * the main button reopen the popup instead of sending a second grab.
     */
    private boolean isGrad = false;
    /**
     * Stays 0 when the Intent carries no order id, and 0 is then sent as the orderId.
     */
    private long orderId;

    /**
     * Popup content inflated once in intiView; initdialog binds its children only after the order
     * has loaded.
     */
    private View dialog;
    private Dialog builder;
    private KProgressHUD kProgressHUD;


    private ImageView dialog_cancle;
    private TextView countdown, tv_time, tv_dl_income, tv_dl_address, tv_dl_goods, tv_dis_1, tv_dis_2;//创建弹出框控件

    /**
     * Goods summary for the popup, built in valuation as name, whole count and unit per item,
     * joined by commas; for example a "Lamp" with count 2 and unit "pcs" gives "Lamp2pcs".
     */
    private String dialoggoods = "";    //创建变量用来存储商品数量信息
    private String userId = "";     //创建变量用来存储用户ID
    /**
     * Worker's share of the order, taken from the order's worker amount and shown formatted in
     * tv_income.
     */
    private BigDecimal income;

    /**
     * Copied from the order in valuation; when true, the grab button asks for confirmation before
     * going on.
     */
    private boolean isUseCash;  // 是否使用现金
    /**
     * Collects "id+name+phone" each time an order load succeeds; the result is passed as the
     * message object when another worker wins the order.
     */
    private StringBuilder grabResultBuild = new StringBuilder();


    /**
     * The two worker-state requests are sent before the views exist; intiView must run before
     * getorderData because that method uses loadingDialog and orderId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_info);

        reqAuditUserNum();
        checkUserInfo();

        intiView();
        getorderData();
    }

    /**
     * Fetches the worker record for the stored user id with role "worker"; xCallback4 saves its
     * state string.
     */
    private void checkUserInfo() {
        Map<String,Object> map = new HashMap<>();
        map.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        map.put("userRole","worker");
        CommonService.requestCheckUserinfo(map,xCallback4);
    }

    /**
     * Binds the views and reads the order id. It also builds the popup Dialog with this activity
     * as its dismiss listener, so closing the popup always reaches onDismiss.
     */
    private void intiView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.orderinfo);
        findViewById(R.id.tv_back).setOnClickListener(this);
        llContainer = (LinearLayout) findViewById(R.id.ll_container);

        loadingDialog = new LoadingDialog(this);

        //获取本地存储中的信息
        sharedPrefrencesHelper = SingleSharedPrefrences.getSharedPrefrencesHelper(this);
        //获取用户ID
        userId = sharedPrefrencesHelper.getString("userId");

        order_number = (TextView) findViewById(R.id.order_number);
        total_ll = (LinearLayout) findViewById(R.id.total_ll);
        myListView = (MyListView) findViewById(R.id.mylistView);
        myListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        make_time = (TextView) findViewById(R.id.make_time);
        install_address = (TextView) findViewById(R.id.install_address);
        install_address_2 = (TextView) findViewById(R.id.install_address_2);
        claim_goods_address_ll = (LinearLayout) findViewById(R.id.claim_goods_address_ll);
        remarks_info = (TextView) findViewById(R.id.remarks_info);
        ramarks_ll = (LinearLayout) findViewById(R.id.ramarks_ll);
        ramarks_info2 = (TextView) findViewById(R.id.ramarks_info2);
        ramarks_title = (TextView) findViewById(R.id.ramarks_titles);    //获取备注信息
        ramarks_ll2 = (LinearLayout) findViewById(R.id.ramarks_ll2);
        claim_goods_address = (TextView) findViewById(R.id.claim_goods_address);
        hint_ll = (LinearLayout) findViewById(R.id.hint_ll);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        // Draws the hint text with an icon bitmap in front of it.
        TvShowIm.show(this, tv_hint, " 温馨提示：师傅自愿选择是否代送货物，具体要求可自行与商户协调！", BitmapFactory.decodeResource(getResources(), R.mipmap.orderinfo_hint));

        send_goods_ll = (LinearLayout) findViewById(R.id.send_goods_ll);
        tv_send_goods = (TextView) findViewById(R.id.tv_send_goods);
        goods_describe = (TextView) findViewById(R.id.goods_describe);
        goods_describe_ll = (LinearLayout) findViewById(R.id.goods_describe_ll);
        goods_describe_title = (TextView) findViewById(R.id.goods_describe_title);
        goods_describe2 = (TextView) findViewById(R.id.goods_describe2);
        goods_describe2_ll = (LinearLayout) findViewById(R.id.goods_describe2_ll);

        repair_value_ll = (LinearLayout) findViewById(R.id.repair_value_ll);
        repair_value = (TextView) findViewById(R.id.repair_value);

        what_collect_ll = (LinearLayout) findViewById(R.id.what_collect_ll);
        tv_what = (TextView) findViewById(R.id.tv_what);
        tv_what.setOnClickListener(this);
        tv_what_nead = (TextView) findViewById(R.id.tv_what_nead);
        orderinfo_btn = (Button) findViewById(R.id.orderinfo_btn);
        orderinfo_btn.setOnClickListener(this);
        gridView = (OrderInfo_GridView) findViewById(R.id.orderinfo_grad_gridView);

        orderId = getIntent().getLongExtra(KEY_ORDERS_ID, 0);
        /**
         * 创建dialog弹出窗
         */
        dialog = View.inflate(this, R.layout.orderinfo_dialog, null);
        // Any dismissal of this Dialog, whether by the close icon, the timer or onDestroy, runs
        // onDismiss.
        builder = new Dialog(this, R.style.Ios_Hint_Dialog_Style);
        builder.setOnDismissListener(this);
        builder.setContentView(dialog);

        // The distance labels are looked up in the activity layout, not in the popup view.
        tv_dis_1 = (TextView) findViewById(R.id.tv_dis_1);
        tv_dis_2 = (TextView) findViewById(R.id.tv_dis_2);

        kProgressHUD = new KProgressHUD(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);


    }

    /**
     * Shows the loading dialog before the request; xCallback's onFinished hides it again on any
     * outcome.
     */
    private void getorderData() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        loadingDialog.setMessage("正在获取数据");
        loadingDialog.show();
        requestorderinfo(map);
    }

    /**
     * Fills the activity views from a loaded order. It also sets isUseCash, dialoggoods, income
     * and installaddre, which initdialog and the click handlers read later.
     */
    public void valuation(OrderInfo orderInfo) {

        isUseCash = orderInfo.isUseCash();

        order_number.setText("" + orderInfo.getId());
        // Any state other than exactly "none", including null or empty, disables the grab button
        // and marks the order as taken.
        if (orderInfo.getState() == null || orderInfo.getState().isEmpty() || !orderInfo.getState().equals("none")) {
            orderinfo_btn.setText("此订单已被抢");
            orderinfo_btn.setEnabled(false);
        }
        if (orderInfo.getOrderGoods() == null || orderInfo.getOrderGoods().size() == 0) {

        } else {
            goodsAdapter = new OrderInfoGoodsAdapter(this, orderInfo.getOrderGoods());
            myListView.setAdapter(goodsAdapter);
            // The first item starts the summary; each later item is appended after a comma.
            for (int i = 0; i < orderInfo.getOrderGoods().size(); i++) {     //遍历商品列表
                if (i == 0) {   // 名称
                    dialoggoods = orderInfo.getOrderGoods().get(i).getGoodsName() + orderInfo.getOrderGoods().get(i).getNums().intValue() + orderInfo.getOrderGoods().get(i).getUnit();   // 单位
                } else {
                    dialoggoods = dialoggoods + "," + orderInfo.getOrderGoods().get(i).getGoodsName() + orderInfo.getOrderGoods().get(i).getNums().intValue() + orderInfo.getOrderGoods().get(i).getUnit();   // 单位
                }  // 存入字符串
            }
        }
        String repair = orderInfo.getAppendAmount();
        // The extra amount row is shown only when the value is not null, not empty and not the
        // literal text "null".
        if (!(repair == null || repair.isEmpty() || "null".equals(repair))) {
            repair_value.setText("¥" + repair);
            repair_value_ll.setVisibility(View.VISIBLE);
        }

        income = orderInfo.getWorkerAmount();
        tv_income.setText(getString(R.string.currency__format, income.toString()));
        installaddre = StringUtils.getString(orderInfo.getDistrictName()) + StringUtils.getString(orderInfo.getStreetInfo()) + StringUtils.getString(orderInfo.getAddress());
        // Hides every ASCII letter and digit, keeping spaces and other characters; for example
        // "Room 12B" becomes "**** ***".
        installaddre = installaddre.replaceAll("[a-zA-Z0-9]", "*");

        // Checks after 250 ms whether the address fits on one line. If it fits, it stays in
        // install_address and the second label is hidden. If it does not fit, the first label is
        // blanked and set INVISIBLE, so it keeps its space, and install_address_2 shows the full
        // text.
        install_address.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GetTextViewLeng.isOneLineShowText(install_address, installaddre)) {
                    install_address.setText(installaddre);
                    install_address_2.setVisibility(View.GONE);
                } else {
                    install_address.setText("");
                    install_address.setVisibility(View.INVISIBLE);
                    install_address_2.setText(installaddre);
                    install_address_2.setVisibility(View.VISIBLE);
                }
            }
        }, 250);        //设置等待时间

        String maketime = orderInfo.getPlandodate();
        // A missing visit date shows a "negotiate with the customer" message instead of a
        // formatted date.
        if (maketime == null || maketime.isEmpty()) {
            make_time.setText("上门时间请与客户协商");
        } else {
            maketime = DateUtils.getDateStr(orderInfo.getPlandodate());   //设置时间转换
            make_time.setText(maketime);
        }
        // Hides these rows for the "person" role; the checks below can hide some of them again but
        // never show them back.
        if (orderInfo.getRole().equals(ROLE)) {
            claim_goods_address_ll.setVisibility(View.GONE);
            send_goods_ll.setVisibility(View.GONE);
            goods_describe_ll.setVisibility(View.GONE);
            what_collect_ll.setVisibility(View.GONE);
            hint_ll.setVisibility(View.GONE);
            what_collect_ll.setVisibility(View.GONE);
        }

        // No pickup person means no delivery is needed, so the delivery row and its hint are
        // hidden.
        if (orderInfo.getPickupMan() == null || orderInfo.getPickupMan().isEmpty()) {
            tv_send_goods.setText("不需要");
            send_goods_ll.setVisibility(View.GONE);
            hint_ll.setVisibility(View.GONE);
        } else {
            tv_send_goods.setText("需要");
        }

        if (orderInfo.getPickupAddress() == null || orderInfo.getPickupAddress().isEmpty()) {
            claim_goods_address_ll.setVisibility(View.GONE);
        } else {
            claim_goods_address_ll.setVisibility(View.VISIBLE);
            // The pickup address is masked the same way as the install address.
            claim_goods_address.setText(orderInfo.getPickupAddress().replaceAll("[a-zA-Z0-9]", "*"));     //设置取货地址，为不显示为详细地址
        }
        if (orderInfo.getRemark() == null || orderInfo.getRemark().isEmpty()) {   //备注信息，判断是否为空
            ramarks_ll.setVisibility(View.GONE);
        } else {
            remarks_info.setText(orderInfo.getRemark());
            // When GetTextViewLeng.textLeng returns true, the remark is moved out of the first
            // line into the second remark row.
            boolean ramark = GetTextViewLeng.textLeng(ramarks_title, remarks_info, orderInfo.getRemark(), this);
            if (ramark) {
                remarks_info.setText("");
                ramarks_info2.setText(orderInfo.getRemark());
                ramarks_ll2.setVisibility(View.VISIBLE);
            }
        }


        String describe = orderInfo.getGoodsDescr();   //商品描述
        if (describe == null || describe.isEmpty()) {
            goods_describe.setText("");
            goods_describe_ll.setVisibility(View.GONE);
        } else {
            // Same split as the remark: a true result moves the description into the second row,
            // otherwise it stays in the first.
            boolean des = GetTextViewLeng.textLeng(goods_describe_title, goods_describe, orderInfo.getGoodsDescr(), this);
            if (des) {
                goods_describe.setText("");
                goods_describe2.setText(orderInfo.getGoodsDescr());
                goods_describe2_ll.setVisibility(View.VISIBLE);
            } else {
                goods_describe.setText(orderInfo.getGoodsDescr());
            }
            goods_describe_ll.setVisibility(View.VISIBLE);
        }


        // No collection amount means nothing has to be collected, so that row is hidden.
        if (orderInfo.getProxyamount() == null || orderInfo.getProxyamount().isEmpty()) {
            tv_what_nead.setText("不需要");
            what_collect_ll.setVisibility(View.GONE);
        } else
            tv_what_nead.setText("需要");

        list = orderInfo.getOrderImgVos();

        // The image grid is shown and made clickable only when the order has images.
        if (list == null || list.size() == 0) {

        } else {
            adapter = new OrderInfoGridViewAdapter(this, list);
            gridView.setAdapter(adapter);  //设置数据适配器
            gridView.setOnItemClickListener(this);
            gridView.setVisibility(View.VISIBLE);
        }

        // The cash badge follows the same flag that makes the grab button ask for confirmation.
        if (orderInfo.isUseCash()) {
            tv_pay.setVisibility(View.VISIBLE);
        } else {
            tv_pay.setVisibility(View.GONE);
        }

        // Distances are worked out last, after all the rows have been set.
        calculateDistance(orderInfo);
    }

    /**
     * For orders with proxyDelivery 1, shows two distances: from the app's current location to the
     * pickup point, and from the pickup point to the order site. Otherwise it shows one distance,
     * from the current location to the order site. If any coordinate it needs is null, the
     * matching labels are hidden.
     */
    private void calculateDistance(OrderInfo orders) {
        if (orders.getProxyDelivery() == 1) {   // 需要取货
            if (orders.getPickupfixlatitude() != null && orders.getPickuplongitude() != null && orders.getLongitude() != null && orders.getLatitude() != null) {
                // 能知道取货位置
                tv_dis_1.setText(AMapUtils.getDistance(AndroidApplication.mLatLng, new LatLng(orders.getPickupfixlatitude().doubleValue(), orders.getPickuplongitude().doubleValue())));
                tv_dis_2.setText(AMapUtils.getDistance(new LatLng(orders.getPickupfixlatitude().doubleValue(), orders.getPickuplongitude().doubleValue()), new LatLng(orders.getLatitude().doubleValue(), orders.getLongitude().doubleValue())));
                tv_dis_1.setVisibility(View.VISIBLE);
                tv_dis_2.setVisibility(View.VISIBLE);
            } else {
                // 不知道取货位置
                tv_dis_1.setVisibility(View.GONE);
                tv_dis_2.setVisibility(View.GONE);
            }
        } else {
            if (orders.getLongitude() != null && orders.getLatitude() != null) {
                // 能知道订单位置
                tv_dis_1.setText(AMapUtils.getDistance(AndroidApplication.mLatLng, new LatLng(orders.getLatitude().doubleValue(), orders.getLongitude().doubleValue())));
                tv_dis_1.setVisibility(View.VISIBLE);
            } else {
                // 不知道订单位置
                tv_dis_1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Returns RESULT_OK with "_result_intent" set to 18 before finishing; loseGrab's
            // positive button returns the same result.
            case R.id.tv_back:
                Intent data = new Intent();
                data.putExtra("_result_intent", 18);
                setResult(RESULT_OK, data);
                finish();
                break;

            case R.id.tv_pay:     //处理点击事件，点击弹出弹窗
                new IosHintDialog(this).setTitle(getString(R.string.xjsq))
                        .setContent(getString(R.string.xjsq_hint1))
                        .hideCancel()
                        .setConfirmText("好的").show();
                break;
            case R.id.tv_what:     //点击弹出代收说明
                new PaymentHelperDialog(this).show();
                break;
            case R.id.orderinfo_btn:
                // With a grab pending, the popup is reopened instead of grabbing again; if no
                // timer exists yet it shows the waiting text, and isDialog lets later ticks update
                // the popup.
                if (isGrad) {
                    if (timer == null) {
                        countdown.setText("正在等待抢单结果");
                    }
                    isDialog = true;
                    builder.show();
                } else {
                    // For cash orders the grab waits for confirmation; cancelling the confirm
                    // dialog does nothing.
                    if (isUseCash) {
                        // 使用现金时先弹出提示，确认后再抢单
                        new IosHintDialog(this)
                                .setTitle(getString(R.string.xjsq))
                                .setContent(getString(R.string.xjsq_hint2))
                                .setListener(new IosHintDialog.IosHintDialogListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm(View view) {
                                        loadUserData();
                                    }
                                }).show();
                    } else {
                        loadUserData();
                    }
                }
                break;
            // Dismissing here also runs onDismiss, which marks the grab as pending.
            case R.id.dialog_cancle:    //点击弹出框中关闭按钮后，退出弹出框
                builder.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Fetches fresh worker info on every grab tap, with a spinner that userCallback hides when the
     * request finishes.
     */
    private void loadUserData() {
        kProgressHUD.show();
        Map<String,Object> map = new HashMap<>();
        map.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        map.put("userRole","worker");
        CommonService.requestCheckUserinfo(map,userCallback);
    }

    private XCallback<String, WorkerInfo> userCallback = new XCallback<String, WorkerInfo>(this) {
        @Override
        public WorkerInfo prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, WorkerInfo.class);
        }

        @Override
        public void onSuccess(WorkerInfo result) {
            // A worker id of 0 counts as no worker, and nothing happens beyond hiding the spinner.
            if (result.getId() != 0) {
                // DialogService receives the worker's account, review and temporary states, and
                // the grab goes ahead only when grabOrdersDialogAction returns true.
                DialogService.setState(result.getAccountstate(),result.getState(),result.getAppraisalsstate(),result.getTmpstate());

                if (DialogService.grabOrdersDialogAction(OrdersInfoActivity.this)) {
                    startGrabOrders();
                }
            }
        }

        @Override
        public void onFinished() {
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
            }
        }
    };

    /**
     * Stores the worker's state and audit state app-wide, but only when RespDecoder.verifyData
     * accepts the reply.
     */
    private void reqAuditUserNum() {
        M10Api.getAuditUserNum(this, new XCallback<String, GetAuditUserNum>(this) {
            @Override
            public GetAuditUserNum prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, GetAuditUserNum.class);
            }

            @Override
            public void onSuccess(GetAuditUserNum result) {
                if (RespDecoder.verifyData(OrdersInfoActivity.this, result)) {
                    AndroidApplication.setUserAuthCode(result.getData().getState(),result.getData().getAuditState());
                }
            }
        });
    }

    /**
     * Sends the worker id, order id and platform name; xCallback2 handles the reply and hides the
     * loading dialog.
     */
    private void startGrabOrders() {

        loadingDialog.setMessage("正在抢单...");
        loadingDialog.show();

        Map<String, Object> map = new HashMap<>();
        map.put("workerId", userId);
        map.put("orderId", orderId);
        map.put("platform", "android");
        requestGrab(map);
    }


    /**
     * Binds the popup views and copies text from labels that valuation has already filled, so it
     * must run after valuation, as it does in xCallback.
     */
    private void initdialog(View view) {
        countdown = (TextView) view.findViewById(R.id.orderinfo_dialog_countdown);     //抢单倒计时控件
        dialog_cancle = (ImageView) view.findViewById(R.id.dialog_cancle);
        dialog_cancle.setOnClickListener(this);

        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_dl_income = (TextView) view.findViewById(R.id.tv_dl_income);
        tv_dl_address = (TextView) view.findViewById(R.id.tv_dl_address);
        tv_dl_goods = (TextView) view.findViewById(R.id.tv_dl_goods);

        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        TvShowIm.show(this, tv_hint, " 重要提醒：师傅，请在用户预定时间内提供相应服务，无故迟到或爽约将受到处罚！", BitmapFactory.decodeResource(getResources(), R.mipmap.diaolog_hint));

        tv_time.setText(make_time.getText().toString());                   //将控件信息导入
        tv_dl_income.setText(tv_income.getText().toString());
        tv_dl_address.setText(installaddre);
        tv_dl_goods.setText(dialoggoods);
    }

    /**
     * Every dismissal marks the grab as pending. When no timer has been started, the button is
     * greyed out and shows the waiting text.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        isDialog = false;
        isGrad = true;
        if (timer == null) {
            orderinfo_btn.setBackgroundColor(Color.parseColor("#e5e5e5"));
            orderinfo_btn.setTextColor(Color.parseColor("#A1A1A1"));
            orderinfo_btn.setText("正在等待抢单结果");
        }
    }

    /**
     * Handles the order-by-id reply. For a "merchant" role it records the merchant's name and
     * phone, and for other roles the contact's name and phone; for example order 42 gives
     * "42+name+phone". It then fills the screen and popup and resumes any running grab for this
     * order.
     */
    private XCallback<String, OrderInfo> xCallback = new XCallback<String, OrderInfo>(this) {
        @Override
        public OrderInfo prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, OrderInfo.class);
        }

        @Override
        public void onSuccess(OrderInfo result) {
            if (result.getRole().equalsIgnoreCase("merchant")) {
                grabResultBuild.append(result.getId());
                grabResultBuild.append('+');
                grabResultBuild.append(result.getMerchantName());
                grabResultBuild.append('+');
                grabResultBuild.append(result.getMerchantPhone());
            } else {
                grabResultBuild.append(result.getId());
                grabResultBuild.append('+');
                grabResultBuild.append(result.getContactName());
                grabResultBuild.append('+');
                grabResultBuild.append(result.getContactphone());
            }
            valuation(result);
            llContainer.setVisibility(View.VISIBLE);
            total_ll.setVisibility(View.VISIBLE);
            /**
             * 弹窗操作
             */
            initdialog(dialog);

            // If the app-wide grab record is running for this order, the countdown restarts from
            // its remaining seconds, for example 30 seconds gives 30000 ms. An existing timer is
            // cancelled first and replaced by this activity's timer.
            GrabOrdersEntity grab = AndroidApplication.getGrabOrders();

            if (grab != null && grab.isGrabing() && grab.getoId() == orderId) {
                isGrad = true;
                if (grab.getCountDownTimer() != null) {
                    grab.getCountDownTimer().cancel();
                    startTimer(grab.getCurrSec() * 1000);
                    grab.setCountDownTimer(timer);
                } else {
                    startTimer(grab.getCurrSec() * 1000);
                }
            }
        }

        @Override
        public void onFinished() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * Loads one order by id from the map; xCallback receives the reply.
     */
    private void requestorderinfo(Map map) {

        AppRequest request = new AppRequest();
        request.setUrl("https://api.repair-service.example//orderform/json/queryById");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();

    }

    /**
     * Handles the grab request reply. Status "100" starts a countdown lasting from the server's
     * create date to its end date, opens the popup, and posts a grab record on EventBus; any other
     * status shows the server's cause in an alert.
     */
    private XCallback<String, GradOrderByOrderinfo> xCallback2 = new XCallback<String, GradOrderByOrderinfo>(this) {
        @Override
        public GradOrderByOrderinfo prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, GradOrderByOrderinfo.class);
        }

        @Override
        public void onSuccess(GradOrderByOrderinfo result) {

            if (result.getStatus().equals("100")) {
                long time = TransformationTime.getTime(result.getResponseData().getCreateDate(), result.getResponseData().getEndDate());
                startTimer(time);

                isDialog = true;
                builder.show();

                GrabOrdersEntity entity = new GrabOrdersEntity();
                // Both dates are parsed with the pattern "yyyy-MM-dd HH:mm:ss" into millisecond
                // times for the shared grab record.
                entity.setStartTimeMs(DateUtils.getDateMs(result.getResponseData().getCreateDate(),"yyyy-MM-dd HH:mm:ss"));
                entity.setEndTimeMs(DateUtils.getDateMs(result.getResponseData().getEndDate(),"yyyy-MM-dd HH:mm:ss"));
                entity.setoId(getIntent().getLongExtra(KEY_ORDERS_ID, 0));
                // The record holds the timer just started, so a later screen for the same order
                // can cancel it and resume.
                entity.setCountDownTimer(timer);

                EventBus.getDefault().post(entity);

            } else {
                AlertDialog.Builder ad = new AlertDialog.Builder(OrdersInfoActivity.this);
                ad.setMessage(result.getCause());
                ad.setPositiveButton("好的", null);
                ad.create().show();
            }
        }

        @Override
        public void onFinished() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            super.onFinished();
        }
    };

    private void requestGrab(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.repair-service.example//orderGradBasket/json/gradOrder");
        request.setDataMap(map);
        request.setCallback(xCallback2);
        request.start();
    }

    /**
     * Handles the grab-result check and is built with the application context. If this worker owns
     * the order, it posts a page-1 GoMainPageBean, opens the order detail screen and finishes.
     * Otherwise it sends message 486 with arg1 255 and the contact string to baseHandler.
     */
    private XCallback<String, GradOrderByOrderinfo> xCallback3 = new XCallback<String, GradOrderByOrderinfo>(AndroidApplication.getInstance()) {
        @Override
        public GradOrderByOrderinfo prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, GradOrderByOrderinfo.class);
        }

        @Override
        public void onSuccess(GradOrderByOrderinfo result) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            Message msg = new Message();
            if (result.getResponseData().isOwner()) {
                //抢单成功 跳转订单详情页
                DialogService.GoMainPageBean bean = new DialogService.GoMainPageBean();
                bean.setPage(1);
                EventBus.getDefault().post(bean);

                msg.what = 487;

                Intent intent = new Intent(OrdersInfoActivity.this, OrderInfoActivity.class);
                intent.putExtra(KEY_ORDERS_ID, orderId);
                startActivity(intent);
                CenterToaster.show(OrdersInfoActivity.this,"恭喜接单成功！请尽快联系客户确认安装内容及上门时间。");
                finish();
            } else {
                // 其他人接单了
                msg.what = 486;
                msg.arg1 = 255;
                msg.obj = grabResultBuild.toString();

                baseHandler.sendMessage(msg);
            }

            // In both cases the shared grab record is ended at the current time and posted again
            // on EventBus.
            if (AndroidApplication.getGrabOrders() != null) {
                AndroidApplication.getGrabOrders().setEndTimeMs(System.currentTimeMillis());
                EventBus.getDefault().post(AndroidApplication.getGrabOrders());
            }
        }

        // A failed check shows a "query failed" toast before the default error handling runs.
        @Override
        public void onError(Throwable throwable, boolean hasResponse) {
            ShowToast.showTost(OrdersInfoActivity.this, "查询失败");
            super.onError(throwable, hasResponse);
        }

        @Override
        public void onFinished() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            super.onFinished();
        }
    };

    /**
     * Asks the server for the grab result; xCallback3 receives the reply.
     */
    private void requestcheckGradOrder(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.repair-service.example//orderGradBasket/json/checkoutGradResult");
        request.setDataMap(map);
        request.setCallback(xCallback3);
        request.start();
    }

    /**
     * Shows a lost-grab dialog. The positive button returns to the caller with result 18; the
     * negative button reloads this order.
     */
    public void loseGrab() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("抱歉，抢单失败，继续努力噢");
        builder.setPositiveButton("查看更多订单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent data = new Intent();
                data.putExtra("_result_intent", 18);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getorderData();
            }
        });
        builder.create().show();

    }

    /**
     * Replaces timer with a new one that ticks every second. Each tick shows the whole seconds
     * left, for example 29500 ms shows 29. The popup text changes only while isDialog is true, but
     * the button text changes on every tick.
     */
    private void startTimer(long time) {
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isDialog) {
                    countdown.setText("已抢！系统正在筛选中..." + "(" + millisUntilFinished / 1000 + "秒)");
                    orderinfo_btn.setText("已抢！系统正在筛选中..." + "(" + millisUntilFinished / 1000 + "秒)");
                } else {
                    orderinfo_btn.setText("已抢！系统正在筛选中..." + "(" + millisUntilFinished / 1000 + "秒)");
                }
            }

            @Override
            public void onFinish() {
                // On finish it disables the button, shows the loading dialog, asks for the grab
                // result and closes the popup. Closing the popup runs onDismiss, and because timer
                // is set the button text is left as it is.
                LogUtil.i("==========定时器==========");
                //这里设置结束按钮变化倒计时效果
                stopTimer();
                if (loadingDialog != null) {
                    loadingDialog.setMessage("正在查询抢单结果");
                    loadingDialog.show();
                }
                Map<String, Object> map = new HashMap<>();
                map.put("workerId", userId);
                map.put("orderId", orderId);
                requestcheckGradOrder(map);

                if (builder != null) {
                    builder.dismiss();
                }
            }
        };
        timer.start();
    }


    /**
     * Shows the waiting text in the popup if it is open, otherwise on the button, and disables the
     * button in both cases.
     */
    private void stopTimer() {
        if (isDialog) {
            countdown.setText("正在等待抢单结果");
        } else {
            orderinfo_btn.setText("正在等待抢单结果");
        }
        orderinfo_btn.setEnabled(false);
    }

    /**
     * Passes every image URL and the tapped position to the image viewer, so it opens on the
     * tapped image.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ArrayList<String> imgs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            imgs.add(list.get(i).getImgUrl());
        }
        Intent intent = new Intent(this, ShowImgActivity.class);
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", imgs);
        startActivity(intent);
    }

    /**
     * Dismisses the loading dialog and the popup so neither stays attached to a finished activity;
     * loadingDialog is also cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        if (builder != null) {
            builder.dismiss();
        }
    }

    /**
     * Saves the worker's state under "state" in shared preferences, ignoring a null result or an
     * empty state.
     */
    private XCallback<String, WorkerInfo> xCallback4 = new XCallback<String, WorkerInfo>(this) {
        @Override
        public WorkerInfo prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, WorkerInfo.class);
        }

        @Override
        public void onSuccess(WorkerInfo result) {
            if (result != null && !result.getState().isEmpty()) {
                SingleSharedPrefrences.getSharedPrefrencesHelper(OrdersInfoActivity.this).saveString("state",result.getState());
            }
        }
    };
}
