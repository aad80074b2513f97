/*
 * Shows one order's details to a worker and drives the worker's steps on it. onCreate binds the
 * views, reads the order id from the intent and fetches the order. The xCallback reply feeds
 * valuation, which fills the views, sets state and the action label type, and computes distances.
 * The action button then does one of three things: it opens the sign-in dialog (doSignIn posts
 * through requestSign), runs completeAction before the photo-upload screen, or opens the photo
 * viewer. Phone icons store a number in tel and request CALL_PHONE, and a grant comes back through
 * the permission proxy to setRequectCodePhone.
 */
package com.brarovan.zajiang.ui.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.yongchun.library.view.ShowImgActivity;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.amap.AMapUtils;
import com.brarovan.zajiang.bean.OrderImgVos;
import com.brarovan.zajiang.bean.OrderInfo;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.listener.CallPhoneListener;
import com.brarovan.zajiang.ui.activities.adapter.OrderInfoGoodsAdapter;
import com.brarovan.zajiang.ui.activities.d201703.SubHintDialog;
import com.brarovan.zajiang.ui.activities.m10.OrdersSeeImgActivity;
import com.brarovan.zajiang.ui.activities.m10.OrdersUpImgActivity;
import com.brarovan.zajiang.ui.activities.m10.core.M10Api;
import com.brarovan.zajiang.ui.activities.m10.core.bean.QueryByOrderId;
import com.brarovan.zajiang.ui.fragments.adapter.OrderInfoGridViewAdapter;
import com.brarovan.zajiang.ui.view.MyListView;
import com.brarovan.zajiang.ui.view.OrderInfo_GridView;
import com.brarovan.zajiang.ui.view.dialog.BottomDialog;
import com.brarovan.zajiang.ui.view.dialog.CollDeliveryDialog;
import com.brarovan.zajiang.ui.view.dialog.DialogComm;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.ui.view.dialog.PaymentHelperDialog;
import com.brarovan.zajiang.ui.view.dialog.SignInDialog;
import com.brarovan.zajiang.ui.view.dialog.UpImgOkHintDialog;
import com.brarovan.zajiang.utils.AndroidUtils;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.GetTextViewLeng;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.StringUtils;
import com.brarovan.zajiang.utils.TvShowIm;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionGrant;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jsoup.helper.StringUtil;

/**
 * The activity is its own click, dismiss, grid-item, sign-in and call-phone listener, so every
 * handler shares the fields below, such as state, type, tel and orderId.
 */
public class OrdersInfo_SignInActivity extends BaseActivity implements View.OnClickListener, DialogInterface.OnDismissListener, AdapterView.OnItemClickListener, SignInDialog.SignInListener, CallPhoneListener {


    /**
     * 接单金额key
     */
    public static final String KEY_INCOME = "income";
    /**
     * 联系电话key
     */
    public static final String TEL_KEY = "tel";
    /**
     * 联系人key
     */
    public static final String CUSTOMER_KEY = "customer";

    /**
     * Used as an intent extra key; the repair-value screen receives the value "worker" under it.
     */
    public static final String KEY_worker = "type";

    public static final String KEY_TYPE = "targetType";

    /**
     * Carries commissionRate, as a string, to the repair-value screen.
     */
    public static final String KEY_ratio = "ratio";


    public static final String KEY_Adrees = "address";
    /**
     * 拨打电话权限
     */
    public static final int REQUECT_CODE_PHONE = 2;

    /**
     * Cleared in onDestroy only while it still points to the activity being destroyed, so an older
     * instance's destroy cannot clear a newer one.
     */
    private static OrdersInfo_SignInActivity _instance;
    /**
     * Assigned only in initdialog; onDismiss checks it for null before hiding the keyboard.
     */
    private EditText et_content;
    private Button btn_cancel;
    private Button btn_confirm;
    /**
     * Dismissed after each sign-in reply and by btn_cancel; every use checks it for null first.
     */
    private Dialog builder;
    private TextView order_number, customer_name, customer_tel, make_time, install_address, install_address_2,
            remarks_info, contact_name, contact_tel, goods_describe, goods_describe2, safedata, tv_what_nead, tv_dis_1, tv_dis_2,
            what_collect, ramarks_info2, goods_describe_title, repair_value, tv_sendgoods_nead, claim_goods_address_2, claim_goods_address,
            claim_goods_contact_name, claim_goods_contact_tel, tv_income, tv_pay, collect_money;

    /**
     * 保障期小圆点
     */
    private TextView iv_end;
    private Button orderinfo_btn;
    private LinearLayout orderinfo_btn_ll;
    private OrderInfo_GridView gridView;
    private ImageView iv_custmoer_call, send_goods, iv_btn1, iv_contact_call, iv_claim_contact;
    private LinearLayout contact_ll, send_goods_ll, customer_ll, goods_describe2_ll, goods_money_ll, send_goods_ll2, hint_ll,
            ramarks_ll, ramarks_ll2, goods_contact_ll, server_progress_ll, ll1, ll2, ll3, ll4, cancel_ll, total_ll,
            repair_value_ll, collect_money_ll;

    private TextView tv1, tv2, tv3, tv4, t1, t2, t3, t4, tv_hint;
    private View dialog;
    /**
     * orderId comes from the "_orders_id" extra; uId is set in valuation from the order's
     * customer, the same value as customerId.
     */
    private long orderId, uId;
    private InputMethodManager imm;
    /**
     * Toggle state of the delivery panel. Starting false means the first tap runs the expand
     * animation and sets it true.
     */
    private boolean isupback = false;
    private Animation animation = null;
    private MyListView myListView;
    /**
     * Measured height of send_goods_ll, taken in a posted runnable after layout. Until then it is
     * 0, so the toggle animations move between 0 and 0.
     */
    private int send_goods_ll_higth = 0;
    /**
     * Full install address, read later by the delayed runnable in valuation.
     */
    private String installaddre = "";
    /**
     * Order images. onItemClick reads it; the grid's listener is attached only when it is
     * non-empty.
     */
    private List<OrderImgVos> list = null;
    private OrderInfoGridViewAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Worker amount from the order; its toString is shown and passed to the repair-value screen.
     */
    private BigDecimal income;
    private String commissionRate;
    /**
     * Action button label, compared in onClick to choose sign-in, completion or photo viewing. An
     * empty value goes with a hidden button row.
     */
    private String type = "";
    private String authCode = "";
    private String workId;
    private KProgressHUD kProgressHUD;

    /**
     * Each onCreate overwrites the reference, so callers get the most recently created instance.
     */
    public static OrdersInfo_SignInActivity getInstance() {
        return _instance;
    }

    /**
     * Server order state. It drives showservice and the options of the iv_btn1 menu; a successful
     * sign-in overwrites it with "waitconfirm".
     */
    private String state = "";


    /**
     * Number to dial. It is stored before the permission request because the grant callback takes
     * no arguments.
     */
    private String tel = "";
    //客户姓名
    private String customer;
    //客户id
    private long customerId;
    private String customertel;
    /**
     * The role "person" hides the merchant and delivery rows and turns off the append-amount
     * option.
     */
    private String orderRole = "";
    /**
     * True when the server's orderKeepon equals "disable" in any case; completion is then blocked
     * with a notice.
     */
    private boolean orderKeepon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // intiView must run before getorderData, which reads orderId and shows loadingDialog, both
        // set up in intiView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_info__sign_in);
        intiView();
        getorderData();
        // getInstance returns null until this line runs, and again after onDestroy.
        _instance = this;
    }

    private void intiView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.orderinfo);
        findViewById(R.id.tv_back).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        send_goods = (ImageView) findViewById(R.id.orderinfo_send_goods);
        send_goods.setOnClickListener(this);
        total_ll = (LinearLayout) findViewById(R.id.total_ll);
        send_goods_ll = (LinearLayout) findViewById(R.id.orderinfo_send_goods_ll);

        order_number = (TextView) findViewById(R.id.order_number);
        myListView = (MyListView) findViewById(R.id.mylistView);
        // A transparent selector means tapping a goods row shows no highlight.
        myListView.setSelector(new ColorDrawable(0x00000000));

        repair_value_ll = (LinearLayout) findViewById(R.id.repair_value_ll);
        repair_value = (TextView) findViewById(R.id.repair_value);
        tv_income = (TextView) findViewById(R.id.tv_income);
        tv_pay = (TextView) findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        customer_ll = (LinearLayout) findViewById(R.id.customer_ll);
        customer_name = (TextView) findViewById(R.id.customer_name);
        customer_tel = (TextView) findViewById(R.id.customer_tel);
        iv_custmoer_call = (ImageView) findViewById(R.id.iv_custmoer_call);
        iv_custmoer_call.setOnClickListener(this);

        make_time = (TextView) findViewById(R.id.make_time);
        install_address = (TextView) findViewById(R.id.install_address);
        install_address_2 = (TextView) findViewById(R.id.install_address_2);
        remarks_info = (TextView) findViewById(R.id.remarks_info);
        ramarks_ll = (LinearLayout) findViewById(R.id.ramarks_ll);
        ramarks_info2 = (TextView) findViewById(R.id.ramarks_info2);
        ramarks_titles = (TextView) findViewById(R.id.tv_remarkss);
        ramarks_ll2 = (LinearLayout) findViewById(R.id.ramarks_ll2);

        contact_ll = (LinearLayout) findViewById(R.id.contact_ll);
        contact_name = (TextView) findViewById(R.id.contact_name);
        contact_tel = (TextView) findViewById(R.id.contact_tel);
        iv_contact_call = (ImageView) findViewById(R.id.iv_contact_call);
        iv_contact_call.setOnClickListener(this);

        goods_contact_ll = (LinearLayout) findViewById(R.id.goods_contact_ll);
        claim_goods_contact_name = (TextView) findViewById(R.id.claim_goods_contact_name);
        claim_goods_contact_tel = (TextView) findViewById(R.id.claim_goods_contact_tel);
        iv_claim_contact = (ImageView) findViewById(R.id.iv_claim_contact);
        iv_claim_contact.setOnClickListener(this);

        tv_sendgoods_nead = (TextView) findViewById(R.id.tv_sendgoods_nead);
        claim_goods_address = (TextView) findViewById(R.id.claim_goods_address);
        claim_goods_address_2 = (TextView) findViewById(R.id.claim_goods_address_2);
        goods_describe = (TextView) findViewById(R.id.goods_describe);
        goods_describe_title = (TextView) findViewById(R.id.goods_describe_title);
        goods_describe2 = (TextView) findViewById(R.id.goods_describe2);
        goods_describe2_ll = (LinearLayout) findViewById(R.id.goods_describe2_ll);


        safedata = (TextView) findViewById(R.id.safedata);
        what_collect = (TextView) findViewById(R.id.what_collect);
        what_collect.setOnClickListener(this);
        tv_what_nead = (TextView) findViewById(R.id.tv_what_nead);

        tv_hint = (TextView) findViewById(R.id.tv_hint);
        TvShowIm.show(this, tv_hint, " 温馨提示：师傅自愿选择是否代送货物，具体要求可自行与商户协调！", BitmapFactory.decodeResource(getResources(), R.mipmap.orderinfo_hint));

        collect_money_ll = (LinearLayout) findViewById(R.id.collect_money_ll);
        collect_money = (TextView) findViewById(R.id.collect_money);
        orderinfo_btn = (Button) findViewById(R.id.orderinfo_btn);
        orderinfo_btn.setOnClickListener(this);
        orderinfo_btn_ll = (LinearLayout) findViewById(R.id.orderinfo_btn_ll);

        gridView = (OrderInfo_GridView) findViewById(R.id.gridView_signin);

        send_goods_ll2 = (LinearLayout) findViewById(R.id.send_goods_ll2);
        send_goods_ll2.setOnClickListener(this);

        goods_money_ll = (LinearLayout) findViewById(R.id.goods_money_ll);
        hint_ll = (LinearLayout) findViewById(R.id.hint_ll);

        iv_btn1 = (ImageView) findViewById(R.id.iv_btn1);
        iv_btn1.setOnClickListener(this);
        // Always shown; valuation only switches its icon according to state.
        iv_btn1.setVisibility(View.VISIBLE);

        server_progress_ll = (LinearLayout) findViewById(R.id.server_progress_ll);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        ll4 = (LinearLayout) findViewById(R.id.ll4);
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        tv4 = (TextView) findViewById(R.id.tv4);
        t1 = (TextView) findViewById(R.id.t1);
        t2 = (TextView) findViewById(R.id.t2);
        t3 = (TextView) findViewById(R.id.t3);
        t4 = (TextView) findViewById(R.id.t4);
        iv_end = (TextView) findViewById(R.id.iv_end);

        cancel_ll = (LinearLayout) findViewById(R.id.cancel_ll);

        // A missing extra leaves orderId at 0, which is then sent unchanged as the query id.
        orderId = getIntent().getLongExtra("_orders_id", 0);
        tv_dis_1 = (TextView) findViewById(R.id.tv_dis_1);
        tv_dis_2 = (TextView) findViewById(R.id.tv_dis_2);


    }


    private void getorderData() {
        // Request parameters: the order id, the fixed role "worker", and the stored userId as the
        // worker.
        Map map = new HashMap();
        map.put("orderId", orderId);
        map.put("userRole", "worker");
        map.put("worker", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        loadingDialog.setMessage("正在获取订单数据");
        // This dialog is dismissed by xCallback, both on success and when the request finishes.
        loadingDialog.show();
        requestorderinfo(map);
    }


    /**
     * Built in valuation from trimmed district, street and address parts, skipping any part
     * StringUtils.isNull rejects. It is sent to the photo viewer as "_addr".
     */
    private StringBuilder wgAddress = new StringBuilder();

    /**
     * 填充订单数据
     *
     * @param orderInfo
     */
    public void valuation(final OrderInfo orderInfo) {
        // A null orderKeepon from the server throws here, before any view is filled.
        orderKeepon = (orderInfo.getOrderKeepon().equalsIgnoreCase("disable"));

        if (!StringUtils.isNull(orderInfo.getDistrictName())) {
            wgAddress.append(orderInfo.getDistrictName().trim());
        }

        if (!StringUtils.isNull(orderInfo.getStreetInfo())) {
            wgAddress.append(orderInfo.getStreetInfo().trim());
        }
        if (!StringUtils.isNull(orderInfo.getAddress())) {
            wgAddress.append(orderInfo.getAddress().trim());
        }

        uId = orderInfo.getCustomer();
        state = orderInfo.getState();
        LogUtil.i("======当前状态====" + state);
        if (state != null && !state.isEmpty()) {

            showservice(state);

            // "running" gives the sign-in label, "sign" gives confirm-completion, and
            // "waitconfirm", "complete" or "securitydays" give view-completion-photos. Any other
            // non-empty state hides the button row and uses the plain more icon. The first three
            // comparisons are case-sensitive; the last two ignore case.
            if (state.equals("running")) {
                type = "签到";
                iv_btn1.setImageResource(R.mipmap.more_select);
            } else if (state.equals("sign")) {
                type = "确认完工";
                iv_btn1.setImageResource(R.mipmap.more_select);
            } else if (state.equals("waitconfirm") || state.equalsIgnoreCase("complete") || state.equalsIgnoreCase("securitydays")) {
                type = "查看完工图片";
                iv_btn1.setImageResource(R.mipmap.more_select);
            } else {
                type = "";
                orderinfo_btn_ll.setVisibility(View.GONE);
                iv_btn1.setImageResource(R.mipmap.more_nomal);
            }
            orderinfo_btn.setText(type);
        }


        LogUtil.i("==============保障期" + orderInfo.getSecurityLeftMillSeconds());
        long day = DateUtils.getDay(orderInfo.getSecurityLeftMillSeconds());
        // A day count of 1 or more is shown as a number; anything less shows the under-one-day
        // text.
        if (day >= 1) {
            safedata.setText("保障期,剩余" + day + "天");
        } else {
            safedata.setText("保障期,不足1天");
        }


        order_number.setText("" + orderInfo.getId());
        // The goods adapter is created only for a non-empty list; otherwise the list view keeps no
        // adapter.
        if (orderInfo.getOrderGoods() != null && orderInfo.getOrderGoods().size() != 0) {
            goodsAdapter = new OrderInfoGoodsAdapter(this, orderInfo.getOrderGoods());
            myListView.setAdapter(goodsAdapter);
        }
        orderRole = orderInfo.getRole();
        String repair = orderInfo.getAppendAmount();
        // The literal text "null" counts as no value, as do null and an empty string.
        if (repair != null && !repair.isEmpty()&&!"null".equals(repair)) {
            repair_value.setText("¥" + repair);
            repair_value_ll.setVisibility(View.VISIBLE);
        }
        income = orderInfo.getWorkerAmount();
        tv_income.setText(getString(R.string.currency__format, income.toString()));

        commissionRate = orderInfo.getCommissionRate().toString();


        String maketime = orderInfo.getPlandodate();//订单计划上门时间
        // An empty or missing planned time shows a note asking the worker to agree the time with
        // the customer.
        if (maketime != null && !maketime.isEmpty()) {
            maketime = DateUtils.getDateStr(orderInfo.getPlandodate());
            make_time.setText(maketime);
        } else {
            make_time.setText("上门时间请与客户协商");
        }

        // Unlike wgAddress, the parts are joined as they are; a missing part adds nothing.
        installaddre = StringUtils.getString(orderInfo.getCityName()) + StringUtils.getString(orderInfo.getDistrictName()) + StringUtils.getString(orderInfo.getStreetInfo()) + StringUtils.getString(orderInfo.getAddress());


        // The fit check runs 250 ms later, after layout. If the address fits on one line, it stays
        // in install_address. Otherwise install_address turns INVISIBLE, keeping its space, and
        // install_address_2 shows the whole text.
        install_address.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GetTextViewLeng.isOneLineShowText(OrdersInfo_SignInActivity.this.install_address, installaddre)) {
                    install_address.setText(installaddre);
                    install_address_2.setVisibility(View.GONE);
                } else {
                    install_address.setText("");
                    install_address.setVisibility(View.INVISIBLE);
                    install_address_2.setText(installaddre);
                    install_address_2.setVisibility(View.VISIBLE);
                }

            }
        }, 250);


        list = orderInfo.getOrderImgVos();
        // Clicks open the image viewer only when images exist, because the listener is attached
        // only here.
        if (list != null && list.size() != 0) {
            adapter = new OrderInfoGridViewAdapter(this, list);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);

            gridView.setVisibility(View.VISIBLE);
        }


        customerId = orderInfo.getCustomer();
        customer = orderInfo.getContactName();
        customertel = orderInfo.getContactphone();
        customer_name.setText(customer);
        customer_tel.setText(customertel);

        String remark = orderInfo.getRemark();
        // When GetTextViewLeng.textLeng returns true, the remark moves from the inline view into
        // the separate ramarks_ll2 row.
        if (remark != null && !remark.isEmpty()) {
            remarks_info.setText(orderInfo.getRemark());
            boolean ramark = GetTextViewLeng.textLeng(ramarks_titles, remarks_info, orderInfo.getRemark(), this);
            if (ramark) {
                remarks_info.setText("");
                ramarks_info2.setText(orderInfo.getRemark());
                ramarks_ll2.setVisibility(View.VISIBLE);
            }
        } else {
            ramarks_ll.setVisibility(View.GONE);
        }


        // The merchant section is hidden only when the name and the phone are both null or empty.
        if ((orderInfo.getMerchantName() == null || orderInfo.getMerchantName().isEmpty()) && (orderInfo.getMerchantPhone() == null || orderInfo.getMerchantPhone().isEmpty())) {
            contact_ll.setVisibility(View.GONE);
        }

        // Either pickup-name getter being non-empty counts as a delivery request. Otherwise every
        // delivery row is hidden and the need field reads "not needed".
        if ((orderInfo.getPickupMan() != null && !orderInfo.getPickupMan().isEmpty()) || (orderInfo.getPickUpMan() != null && !orderInfo.getPickUpMan().isEmpty())) {
            send_goods_ll2.setVisibility(View.VISIBLE);
            hint_ll.setVisibility(View.VISIBLE);
        } else {
            send_goods_ll2.setVisibility(View.GONE);
            send_goods_ll.setVisibility(View.GONE);
            hint_ll.setVisibility(View.GONE);
            tv_sendgoods_nead.setText("不需要");
            send_goods.setVisibility(View.GONE);
        }


        // isCollect later decides, together with the role, whether the menu offers the
        // append-amount option.
        if (orderInfo.getProxyamount() != null && !orderInfo.getProxyamount().isEmpty()) {
            isCollect = true;
        } else {
            goods_money_ll.setVisibility(View.GONE);
            tv_what_nead.setText("不需要");
            isCollect = false;
        }


        contact_name.setText(orderInfo.getMerchantName());
        contact_tel.setText(orderInfo.getMerchantPhone());

        // jsoup's isBlank decides whether to fall back to the other pickup-name getter.
        claim_goods_contact_name.setText(StringUtil.isBlank(orderInfo.getPickupMan()) ? orderInfo.getPickUpMan() : orderInfo.getPickupMan());
        claim_goods_contact_tel.setText(orderInfo.getPickupPhone());
        final String pickupAddr = orderInfo.getPickupAddress();
        claim_goods_address.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GetTextViewLeng.isOneLineShowText(OrdersInfo_SignInActivity.this.claim_goods_address, pickupAddr)) {
                    claim_goods_address.setText(pickupAddr);
                    claim_goods_address_2.setVisibility(View.GONE);
                } else {
                    claim_goods_address.setText("");
                    claim_goods_address.setVisibility(View.INVISIBLE);
                    claim_goods_address_2.setText(pickupAddr);
                    claim_goods_address_2.setVisibility(View.VISIBLE);
                }

            }
        }, 250);


        String describe = orderInfo.getGoodsDescr();
        if (describe != null && !describe.isEmpty()) {
            // A true result moves the description to the second row, the same way the remark does.
            boolean des = GetTextViewLeng.textLeng(goods_describe_title, goods_describe, orderInfo.getGoodsDescr(), this);

            if (des) {
                goods_describe.setText("");
                goods_describe2.setText(orderInfo.getGoodsDescr());
                goods_describe2_ll.setVisibility(View.VISIBLE);

                // The height is read after layout so that send_goods_ll_higth holds the panel's
                // real size.
                goods_describe2_ll.post(new Runnable() {
                    @Override
                    public void run() {
                        send_goods_ll_higth = send_goods_ll.getHeight();
                    }
                });

            } else {
                goods_describe.setText(orderInfo.getGoodsDescr());
                goods_describe2_ll.post(new Runnable() {
                    @Override
                    public void run() {
                        send_goods_ll_higth = send_goods_ll.getHeight();
                    }
                });
            }


            // The panel starts collapsed: its height goes from send_goods_ll_higth to 0. For
            // example, a height of 300 at interpolatedTime 0.5 gives 300 - 150 = 150.
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {

                    final ViewGroup.LayoutParams lp = send_goods_ll.getLayoutParams();

                    lp.height = (int) (send_goods_ll_higth - send_goods_ll_higth * interpolatedTime);

                    send_goods_ll.setLayoutParams(lp);
                }
            };

            // Uses the same 500 ms as the tap toggle in onClick.
            animation.setDuration(500);
            send_goods_ll.startAnimation(animation);

        } else {
            goods_describe.setText("");
        }


        //代收货款
        String proxyamount = orderInfo.getProxyamount();
        // A value of null, empty or "null" leaves the collect-money row in its layout default.
        if (proxyamount != null && !proxyamount.isEmpty() && !"null".equals(proxyamount)) {
            collect_money.setText("¥" + orderInfo.getProxyamount());
            collect_money_ll.setVisibility(View.VISIBLE);
        }

        // This runs after the earlier visibility choices, so for the "person" role these rows end
        // hidden whatever was set above.
        if (orderInfo.getRole().equals("person")) {
            contact_ll.setVisibility(View.GONE);
            send_goods_ll2.setVisibility(View.GONE);
            goods_money_ll.setVisibility(View.GONE);
            collect_money_ll.setVisibility(View.GONE);
            hint_ll.setVisibility(View.GONE);
        }
        if (orderInfo.isUseCash()) {
            tv_pay.setVisibility(View.VISIBLE);
        } else {
            tv_pay.setVisibility(View.GONE);
        }

        // Distances are computed last, from the same order object.
        calculateDistance(orderInfo);
    }

    /**
     * 计算距离
     *
     * @param orders
     */
    private void calculateDistance(OrderInfo orders) {

        // When proxyDelivery is 1, two legs are shown: from AndroidApplication.mLatLng to the
        // pickup point, and from the pickup point to the order site. If any of the four
        // coordinates is null, both labels are hidden.
        if (orders.getProxyDelivery() == 1) {

            if (orders.getPickupfixlatitude() != null && orders.getPickuplongitude() != null && orders.getLongitude() != null && orders.getLatitude() != null) {
                tv_dis_1.setText(AMapUtils.getDistance(AndroidApplication.mLatLng, new LatLng(orders.getPickupfixlatitude(), orders.getPickuplongitude())));
                tv_dis_2.setText(AMapUtils.getDistance(new LatLng(orders.getPickupfixlatitude(), orders.getPickuplongitude()), new LatLng(orders.getLatitude(), orders.getLongitude())));
                tv_dis_1.setVisibility(View.VISIBLE);
                tv_dis_2.setVisibility(View.VISIBLE);
            } else {
                tv_dis_1.setVisibility(View.GONE);
                tv_dis_2.setVisibility(View.GONE);
            }
        } else {


            // Without proxy delivery there is one leg, from AndroidApplication.mLatLng to the
            // order site.
            if (orders.getLongitude() != null && orders.getLatitude() != null) {
                tv_dis_1.setText(AMapUtils.getDistance(AndroidApplication.mLatLng, new LatLng(orders.getLatitude(), orders.getLongitude())));
                tv_dis_1.setVisibility(View.VISIBLE);
            } else {
                tv_dis_1.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            // Returns RESULT_OK with "_result_intent" set to 19; completion returns 17 instead, so
            // the caller can tell the two apart.
            case R.id.tv_back:
                Intent data = new Intent();
                data.putExtra("_result_intent", 19);
                setResult(Activity.RESULT_OK, data);
                finish();
                break;
            case R.id.btn_confirm:

                authCode = et_content.getText().toString();
                // An empty code gets a prompt. Shorter than 6 characters is a format error, so
                // "12345" is rejected while "123456" or longer is sent.
                if ("".equals(authCode)) {
                    ShowToast.showTost(this, "请输入验证码");
                    return;
                } else if (authCode.length() < 6) {
                    ShowToast.showTost(this, "输入验证码格式不正确");
                    return;
                }

                Map map = new HashMap();
                map.put("signCode", authCode);
                map.put("id", orderId);
                map.put("worker", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
                loadingDialog.setMessage("正在签到...");
                loadingDialog.show();
                requestSign(map);
                break;
            case R.id.tv_pay:

                // Information dialog about the payment hint, with no cancel button.
                new IosHintDialog(this)
                        .setTitle(getString(R.string.xjsq))
                        .setContent(getString(R.string.xjsq_hint1))
                        .hideCancel()
                        .setConfirmText("好的")
                        .show();

                break;
            case R.id.orderinfo_btn:
                // Dispatches on the label chosen in valuation or replaced after a successful
                // sign-in.
                if (type.equals("签到")) {
                    new SignInDialog(this, orderId, this).show();
                } else if (type.equalsIgnoreCase("确认完工")) {

                    // A restricted order shows a notice instead of starting completion.
                    if (orderKeepon) {
                        new SubHintDialog(this, null).setContent("您的订单已被限制，暂时不可上传完工图片。如有疑问请联系客服。").hideConfirm().setCancelText("知道了").show();
                    } else {
                        completeAction();
                    }


                } else if (type.equalsIgnoreCase("查看完工图片")) {
                    // The photo viewer gets the order id and the address built in wgAddress.
                    Intent intent1 = new Intent(this, OrdersSeeImgActivity.class);
                    intent1.putExtra("_ordersId", orderId);
                    intent1.putExtra("_addr", wgAddress.toString());
                    startActivity(intent1);
                }
                break;

            case R.id.iv_custmoer_call:
                // The number is read from the displayed text before the request, because
                // setRequectCodePhone reads tel when the grant arrives.
                tel = customer_tel.getText().toString();
                MPermissions.requestPermissions(this, REQUECT_CODE_PHONE, Manifest.permission.CALL_PHONE);

                break;
            case R.id.iv_contact_call:

                tel = contact_tel.getText().toString();
                MPermissions.requestPermissions(this, REQUECT_CODE_PHONE, Manifest.permission.CALL_PHONE);

                break;
            case R.id.send_goods_ll2:
            case R.id.orderinfo_send_goods:
                // Cancels any running toggle first, so a quick second tap starts from the new
                // direction.
                send_goods_ll.clearAnimation();
                //代送货物
                if (isupback) {
                    // Collapse: height = h - h * t. For example, h 300 at t 0.25 gives 225.
                    send_goods.setImageResource(R.mipmap.orderinfo_upback);
                    isupback = false;
                    animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {

                            final ViewGroup.LayoutParams lp = send_goods_ll.getLayoutParams();

                            lp.height = (int) (send_goods_ll_higth - send_goods_ll_higth * interpolatedTime);

                            send_goods_ll.setLayoutParams(lp);
                        }
                    };

                } else {
                    // Expand: height = h * t. For example, h 300 at t 0.25 gives 75.
                    send_goods.setImageResource(R.mipmap.orderinfo_unfold);
                    isupback = true;
                    animation = new Animation() {
                        @Override
                        protected void applyTransformation(float interpolatedTime, Transformation t) {

                            final ViewGroup.LayoutParams lp = send_goods_ll.getLayoutParams();

                            lp.height = (int) (send_goods_ll_higth * interpolatedTime);

                            send_goods_ll.setLayoutParams(lp);
                        }
                    };
                }

                animation.setDuration(500);
                send_goods_ll.startAnimation(animation);

                break;
            case R.id.iv_claim_contact:
                tel = claim_goods_contact_tel.getText().toString();
                MPermissions.requestPermissions(this, REQUECT_CODE_PHONE, Manifest.permission.CALL_PHONE);
                break;
            case R.id.what_collect:
                new PaymentHelperDialog(this).show();
                break;
            case R.id.btn_cancel:
                if (builder != null) {
                    builder.dismiss();
                }
                break;
            case R.id.iv_btn1:
                boolean canAppendAmount = false;
                boolean goodsAmount = false;
                boolean showOrderContact = false;

                // running: append amount (non-person roles with collection only), contact and
                // goods amount. sign and waitconfirm: the same without goods amount. securitydays:
                // contact only. Any other state leaves all three flags false.
                if (state != null && state.equals("running")) {
                    canAppendAmount = (!orderRole.equals("person") && isCollect);
                    showOrderContact = true;
                    goodsAmount = true;
                } else if (state != null && state.equals("sign")) {
                    canAppendAmount = (!orderRole.equals("person") && isCollect);
                    showOrderContact = true;
                    goodsAmount = false;
                } else if (state != null && state.equals("waitconfirm")) {
                    canAppendAmount = (!orderRole.equals("person") && isCollect);
                    showOrderContact = true;
                    goodsAmount = false;
                } else if (state != null && state.equals("securitydays")) {
                    canAppendAmount = false;
                    showOrderContact = true;
                    goodsAmount = false;
                }
                new BottomDialog(this, canAppendAmount, showOrderContact, goodsAmount, false)
                        .setDialogListener(new BottomDialog.BottomDialogListener() {
                            @Override
                            public void onDialogClick(int index) {
                                // Index 0 opens payment, index 1 opens the repair-value request
                                // with income and rate, and index 2 opens order transfer with the
                                // customer's name and phone.
                                if (index == 0) {
                                    Intent intent = new Intent(OrdersInfo_SignInActivity.this, PaymentActivity.class);
                                    intent.putExtra("_uid", uId);
                                    intent.putExtra("_orders_id", orderId);
                                    intent.putExtra(CUSTOMER_KEY, customerId);
                                    startActivity(intent);
                                } else if (index == 1) {
                                    Intent intent = new Intent(OrdersInfo_SignInActivity.this, ApplyFor_RepairValue_Activity.class);
                                    intent.putExtra(KEY_INCOME, income.toString());
                                    intent.putExtra("_orders_id", orderId);
                                    intent.putExtra(KEY_worker, "worker");
                                    intent.putExtra(KEY_ratio, commissionRate);
                                    startActivity(intent);
                                } else if (index == 2) {
                                    Intent intent = new Intent(OrdersInfo_SignInActivity.this, TurnSend_OrderActivity.class);
                                    intent.putExtra("_orders_id", orderId);
                                    intent.putExtra(CUSTOMER_KEY, customer);
                                    intent.putExtra(TEL_KEY, customertel);
                                    intent.putExtra("_uid", uId);
                                    startActivity(intent);
                                }
                            }
                        }).show();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passing the result to MPermissions lets a grant reach the proxy and, from there,
        // setRequectCodePhone.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 拨打电话
     */
    @PermissionGrant(REQUECT_CODE_PHONE)
    public void setRequectCodePhone() {
        // An empty number, for example from a blank phone row, dials nothing even after the
        // permission is granted.
        if (tel == null || tel.isEmpty()) {
            return;
        }
        DialogComm.showCallDialog(this, tel);
    }

    /**
     * 初始化弹出窗口
     */
    private void initdialog(View view) {
        //获取输入框焦点
        et_content = (EditText) view.findViewById(R.id.et_content);

        // Opens the keyboard on the code field as the popup is prepared.
        AndroidUtils.openSoftInput(et_content);

        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);

        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The keyboard is hidden only if the code field was ever bound.
        if (et_content != null)
            AndroidUtils.hideSoftInput(this, et_content);
    }

    //工单详情
    private void requestorderinfo(Map map) {
        // Each request uses a fresh AppRequest; the three request methods differ only in endpoint
        // and callback.
        AppRequest request = new AppRequest();
        request.setUrl("https://api.repairapp.example//orderform/json/queryById");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }

    //签到
    private void requestSign(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.repairapp.example//orderform/json/sign");
        request.setDataMap(map);
        request.setCallback(xCallback2);
        request.start();
    }


    //确认完工
    private void requestSure(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.repairapp.example//orderform/json/completeWork");
        request.setDataMap(map);
        request.setCallback(xCallback3);
        request.start();
    }

    /**
     * Sign-in reply. Status "100" shows the upload hint, switches the label to confirm-completion
     * and sets state to "waitconfirm". The server's cause is shown as a toast in every case.
     */
    private XCallback<String, SuperBean> xCallback2 = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            SuperBean superBean = RespDecoder.getRespResult(rawData, SuperBean.class);
            return superBean;
        }

        @Override
        public void onSuccess(SuperBean result) {
            LogUtil.i("=========签到数据");
            loadingDialog.dismiss();
            if (result.getStatus().equals("100")) {

                new UpImgOkHintDialog(OrdersInfo_SignInActivity.this, null).show();
                orderinfo_btn.setText("确认完工");
                type = "确认完工";
                state = "waitconfirm";
                if (builder != null) builder.dismiss();
            }

            ShowToast.showTost(OrdersInfo_SignInActivity.this, result.getCause());
            if (builder != null) builder.dismiss();
        }

        @Override
        public void onFinished() {
            loadingDialog.dismiss();
        }
    };

    /**
     * Order query reply. The content container becomes visible only after valuation returns, so if
     * valuation throws, the page stays hidden.
     */
    private XCallback<String, OrderInfo> xCallback = new XCallback<String, OrderInfo>(this) {
        @Override
        public OrderInfo prepare(String rawData) {
            OrderInfo orderInfo = RespDecoder.getRespResult(rawData, OrderInfo.class);
            return orderInfo;
        }

        @Override
        public void onSuccess(OrderInfo result) {
            loadingDialog.dismiss();
            valuation(result);
            total_ll.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinished() {
            loadingDialog.dismiss();
        }
    };

    /**
     * Completion reply. Only the state "waitconfirm" shows the congratulation dialog, whose button
     * returns result 17 and closes. Any other state does nothing.
     */
    private XCallback<String, OrderInfo> xCallback3 = new XCallback<String, OrderInfo>(this) {
        @Override
        public OrderInfo prepare(String rawData) {
            OrderInfo orderInfo = RespDecoder.getRespResult(rawData, OrderInfo.class);
            return orderInfo;
        }

        @Override
        public void onSuccess(OrderInfo result) {
            loadingDialog.dismiss();
            if (result.getState().equals("waitconfirm")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OrdersInfo_SignInActivity.this);
                builder.setTitle("确认完工");
                builder.setMessage("恭喜您已完工，快请客户确认并并评价吧，订单好评将提高接单成功率");
                builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent data = new Intent();
                        data.putExtra("_result_intent", 17);
                        setResult(Activity.RESULT_OK, data);
                        finish();
                    }
                });
                builder.create().show();
            }

        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here prevents it from outliving the window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (_instance == this) {
            _instance = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> imgs = new ArrayList<>();
        // Collects every image URL in grid order, so position indexes the same image in the
        // viewer.
        for (int i = 0; i < list.size(); i++) {
            imgs.add(list.get(i).getImgUrl());
        }
        Intent intent = new Intent(OrdersInfo_SignInActivity.this, ShowImgActivity.class);
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", imgs);
        startActivity(intent);
    }

    private void showservice(String state) {
        initservice();
        // initservice resets every step first, so a repeated call leaves no earlier highlight.
        // running or sign shows step 1, waitconfirm step 2, securitydays step 3, and complete step
        // 4 with all connectors recolored. Deleted, cancelled or closed orders hide the progress
        // and show the cancel row; unknown states only hide the progress.
        if (state.equals("delete") || state.equals("cancel") || state.equals("close")) {
            server_progress_ll.setVisibility(View.GONE);
            cancel_ll.setVisibility(View.VISIBLE);
        } else if (state.equals("running") || state.equals("sign")) {
            ll1.setVisibility(View.VISIBLE);
            tv1.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            t1.setBackgroundColor(Color.parseColor("#a1a1a1"));
        } else if (state.equals("waitconfirm")) {
            ll2.setVisibility(View.VISIBLE);
            tv2.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
            t2.setBackgroundColor(Color.parseColor("#a1a1a1"));
            t1.setBackgroundColor(Color.parseColor("#f34e27"));
        } else if (state.equals("securitydays")) {
            ll3.setVisibility(View.VISIBLE);
            tv3.setVisibility(View.VISIBLE);
            tv4.setVisibility(View.VISIBLE);
            t2.setBackgroundColor(Color.parseColor("#f34e27"));
            t1.setBackgroundColor(Color.parseColor("#f34e27"));
            t3.setBackgroundColor(Color.parseColor("#a1a1a1"));
        } else if (state.equals("complete")) {
            ll4.setVisibility(View.VISIBLE);
            tv4.setVisibility(View.VISIBLE);
            tv4.setBackgroundColor(Color.parseColor("#157C0D"));
            t1.setBackgroundColor(Color.parseColor("#157C0D"));
            t2.setBackgroundColor(Color.parseColor("#157C0D"));
            t3.setBackgroundColor(Color.parseColor("#157C0D"));
            t4.setBackgroundColor(Color.parseColor("#157C0D"));
            iv_end.setBackgroundResource(R.drawable.circle_textview_shape);
        } else {
            server_progress_ll.setVisibility(View.GONE);
        }
    }

    private void initservice() {
        // The step rows become INVISIBLE, keeping their space, while the labels become GONE.
        ll1.setVisibility(View.INVISIBLE);
        ll2.setVisibility(View.INVISIBLE);
        ll3.setVisibility(View.INVISIBLE);
        ll4.setVisibility(View.INVISIBLE);
        tv1.setVisibility(View.GONE);
        tv2.setVisibility(View.GONE);
        tv3.setVisibility(View.GONE);
        tv4.setVisibility(View.GONE);
        t1.setBackgroundColor(Color.parseColor("#a1a1a1"));
        t2.setBackgroundColor(Color.parseColor("#a1a1a1"));
        t3.setBackgroundColor(Color.parseColor("#a1a1a1"));
        t4.setBackgroundColor(Color.parseColor("#a1a1a1"));
        cancel_ll.setVisibility(View.GONE);

    }

    @Override
    public void doSignIn(long id, String code) {
        Map map = new HashMap();
        map.put("signCode", code);
        map.put("id", id);
        map.put("worker", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        loadingDialog.setMessage("正在签到...");
        loadingDialog.show();
        requestSign(map);
    }

    //判断是否需要代收货款
    private boolean isCollect;
    private TextView ramarks_titles;
    private OrderInfoGoodsAdapter goodsAdapter;
    /**
     * Created in completeAction and dismissed when it reports a phone number.
     */
    private CollDeliveryDialog collDeliveryDialog;


    @Override
    public void callPhoneCallback(String phone) {
        if (collDeliveryDialog != null) {
            collDeliveryDialog.dismiss();
        }
        tel = phone;
        MPermissions.requestPermissions(this, REQUECT_CODE_PHONE, Manifest.permission.CALL_PHONE);
    }

    /**
     * 完工上传时判断是否需要录入客户支付方式
     */
    private void completeAction() {

        //查看工单是否需要录入客户支付方式
        kProgressHUD = KProgressHUD.create(this, KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false).show();
        // Checks whether the customer's payment method must be recorded before completion photos
        // are uploaded.
        M10Api.queryByOrderId(orderId, new XCallback<String, QueryByOrderId>(this) {
            @Override
            public QueryByOrderId prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, QueryByOrderId.class);
            }

            @Override
            public void onSuccess(QueryByOrderId result) {
                // A status other than "100", or missing data, opens nothing; only onFinished hides
                // the spinner.
                if (result.getStatus().equalsIgnoreCase("100")) {
                    if (result.getData() != null) {


                        // The collection dialog appears once per orderId while
                        // AndroidApplication.showCollDeliveryDialogMap keeps the key. For example,
                        // with proxy true and proxyPay false, the first tap shows the dialog and
                        // the second tap goes straight to upload.
                        if (!AndroidApplication.showCollDeliveryDialogMap.containsKey(orderId) && result.getData().isProxy() && !result.getData().isProxyPay()) {


                            collDeliveryDialog = new CollDeliveryDialog(OrdersInfo_SignInActivity.this, uId,
                                    orderId,
                                    customerId, contact_tel.getText().toString(), contact_name.getText().toString(),
                                    OrdersInfo_SignInActivity.this);
                            collDeliveryDialog.show();
                            AndroidApplication.showCollDeliveryDialogMap.put(orderId, orderId);
                            return;
                        }

                        // Opens the upload screen with the order and customer ids.
                        Intent intent = new Intent(OrdersInfo_SignInActivity.this, OrdersUpImgActivity.class);
                        intent.putExtra("_ordersId", orderId);
                        intent.putExtra("_customerId", customerId);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFinished() {
                // Runs whether the query succeeded or not, so the spinner never stays on screen.
                if (kProgressHUD != null) {
                    kProgressHUD.dismiss();
                }
            }
        });
    }
}
