/*
 * Shows the details of one order and drives the worker's actions on it. newInstance stores the
 * order id in the arguments, onViewCreated reads it back and binds every view, and valuation then
 * fills those views from an OrderInfo and picks the action button label from the order state.
 * onClick dispatches on that label: sign-in goes through SignInDialog, doSignIn, requestSign and
 * xCallback2; completion goes through completeAction, which either shows CollDeliveryDialog or
 * opens the image upload screen. Every call button first stores the number in tel and then
 * requests CALL_PHONE; the permission proxy's grant callback reaches setRequectCodePhone, which
 * dials whatever tel holds at that moment.
 */
package com.brarovan.zajiang.ui_new;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import com.brarovan.zajiang.ui.fragments.BaseFragment;
import com.brarovan.zajiang.ui.fragments.adapter.OrderInfoGridViewAdapter;
import com.brarovan.zajiang.ui.view.MyListView;
import com.brarovan.zajiang.ui.view.OrderInfo_GridView;
import com.brarovan.zajiang.ui.view.dialog.CollDeliveryDialog;
import com.brarovan.zajiang.ui.view.dialog.DialogComm;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.ui.view.dialog.PaymentHelperDialog;
import com.brarovan.zajiang.ui.view.dialog.SignInDialog;
import com.brarovan.zajiang.ui.view.dialog.UpImgOkHintDialog;
import com.brarovan.zajiang.utils.AndroidUtils;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.GetTextViewLeng;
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
 * 订单详情页
 */
public class OrderContainerFragment extends BaseFragment implements View.OnClickListener,
        DialogInterface.OnDismissListener, AdapterView.OnItemClickListener, SignInDialog.SignInListener, CallPhoneListener {
    public static final String CUSTOMER_KEY = "customer";
    public static final String KEY_worker = "type";
    public static final String KEY_INCOME = "income";
    public static final String KEY_ratio = "ratio";
    public static final String KEY_TYPE = "targetType";
    public static final String KEY_Adrees = "address";
    public static final String TEL_KEY = "tel";
    /**
     * Expansion state of the delivery panel: false while it is collapsed. The send_goods click
     * case flips it and swaps the arrow icon to match.
     */
    private boolean isupback = false;
    /**
     * Set by valuation. It is true whenever the proxy amount string is non-null and non-empty, so
     * even the literal text "null" counts as collecting.
     */
    private boolean isCollect;// 是否代收货款 true = 代收货款， false = 不代收货款
    /**
     * Height of send_goods_ll, captured on the first global layout that reports a positive height.
     * The collapse animation shrinks the panel from this value down to zero; until it is measured
     * it stays 0.
     */
    private int send_goods_ll_higth = 0;
    /**
     * City, district, street and address joined together. It is kept in a field because the
     * delayed runnable in valuation reads it after valuation has returned.
     */
    private String installaddre = "";
    private KProgressHUD kProgressHUD;
    /**
     * Read from the "_orders_id" argument, defaulting to 0. It is sent with sign and completion
     * requests, put into the intents, and used as the key in the app-wide map of orders that have
     * already shown the collect dialog.
     */
    private long orderId;
    /**
     * Button label picked from the order state. onClick compares it against the exact same Chinese
     * strings, so a label and its dispatch branch must be changed together. It is empty when the
     * state offers no action.
     */
    private String type = "";
    private String authCode = "";
    private String state = "";
    private String orderRole = "";
    /**
     * Number to dial. Each call button writes it immediately before requesting the permission, and
     * setRequectCodePhone reads it after the grant, so the most recent tap decides which number is
     * shown.
     */
    private String tel = "";
    /**
     * Image records of the order. onItemClick walks this list, and the grid only gets this
     * fragment as its item listener when the list is non-empty.
     */
    private List<OrderImgVos> list = null;
    private BigDecimal income;
    private InputMethodManager imm;
    /**
     * Dialog that is closed on cancel and after a sign response. Every dismiss checks it for null
     * first.
     */
    private Dialog builder;
    private View dialog;
    /**
     * Code entry field bound by initdialog. The btn_confirm branch of onClick reads it, and
     * onDismiss hides the keyboard from it.
     */
    private EditText et_content;
    private Button btn_cancel;
    private Button btn_confirm;
    /**
     * District, street and address with no city. It is passed as "_addr" to the finished-image
     * viewer.
     */
    private StringBuilder wgAddress = new StringBuilder();
    //请求参数相关
    private String customertel;// 客服电话
    private String customer;// contact_Name
    private String workId;
    private String commissionRate;
    /**
     * Both fields are filled from getCustomer in valuation. They are passed to CollDeliveryDialog,
     * and customerId also goes to the upload screen.
     */
    private long uId, customerId;
    private ScrollView container;
    private TextView order_number;
    private MyListView myListView;
    private LinearLayout repair_value_ll;
    private TextView repair_value;
    private TextView tv_income, tv_service_type;
    private TextView tv_pay;
    private TextView customer_name;
    private TextView customer_tel;
    private ImageView iv_custmoer_call;
    private TextView contact_name;
    private TextView contact_tel;
    private ImageView iv_contact_call;
    private TextView claim_goods_contact_name;
    private TextView claim_goods_contact_tel;
    private TextView claim_goods_address, claim_goods_address_2;
    private TextView install_address, install_address_2;
    private ImageView send_goods;
    private LinearLayout send_goods_ll;
    private LinearLayout send_goods_ll2;
    private LinearLayout goods_money_ll;
    private LinearLayout total_ll;
    private LinearLayout hint_ll;
    private LinearLayout customer_ll;
    private LinearLayout goods_contact_ll;
    private OrderInfo_GridView gridView;
    private TextView remarks_info;
    private LinearLayout ramarks_ll;
    private LinearLayout ramarks_ll2;
    private TextView ramarks_info2;
    private TextView ramarks_titles;

    private ImageView iv_claim_contact;
    private TextView make_time;
    private TextView tv_hint;
    private TextView goods_describe;
    private TextView goods_describe2;
    private LinearLayout goods_describe2_ll;
    private TextView goods_describe_title;
    private LinearLayout contact_ll;
    private TextView safedata;
    private TextView what_collect;
    private TextView tv_what_nead;
    private TextView tv_sendgoods_nead;
    private TextView collect_money;
    private LinearLayout collect_money_ll;
    private Button orderinfo_btn;
    private LinearLayout orderinfo_btn_ll;
    private OrderInfoGoodsAdapter goodsAdapter;
    private OrderInfoGridViewAdapter adapter;
    private OrderInfo mOrderInfo;
    private LinearLayout server_progress_ll;
    private TextView tv_dis_1, tv_dis_2;
    private TextView t1, t2, t3, t4, iv_end;
    private TextView tv1, tv2, tv3, tv4;
    private LinearLayout ll1, ll2, ll3, ll4, cancel_ll;
    private TextView btn_chat;
    //订单是否被限制，被限制时不可上传完工图片
    private boolean orderKeepon;
    /**
     * Single request code shared by every call button. The generated proxy switches on this
     * constant to route a grant to setRequectCodePhone.
     */
    public static final int REQUECT_CODE_PHONE = 2;

    private CollDeliveryDialog collDeliveryDialog;

    /**
     * Stores the id under "_orders_id", the same key onViewCreated reads back.
     */
    public static OrderContainerFragment newInstance(long orderId) {
        OrderContainerFragment fragment = new OrderContainerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("_orders_id", orderId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_order_container, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Relies on the fragment being built through newInstance, because getArguments returns
        // null when no arguments were set.
        orderId = getArguments().getLong("_orders_id", 0);
        // Views must be bound here before valuation runs, since valuation dereferences these
        // fields without null checks.
        intiView(view);
    }

    //加载view
    private void intiView(View view) {
        container = (ScrollView) view.findViewById(R.id.container);
        send_goods = (ImageView) view.findViewById(R.id.orderinfo_send_goods);
        send_goods.setOnClickListener(this);
        total_ll = (LinearLayout) view.findViewById(R.id.total_ll);
        send_goods_ll = (LinearLayout) view.findViewById(R.id.orderinfo_send_goods_ll);
        order_number = (TextView) view.findViewById(R.id.order_number);//订单编号
        myListView = (MyListView) view.findViewById(R.id.mylistView);//配件商品
        // A transparent selector, so tapping a goods row draws no highlight.
        myListView.setSelector(new ColorDrawable(0));
        repair_value_ll = (LinearLayout) view.findViewById(R.id.repair_value_ll);
        repair_value = (TextView) view.findViewById(R.id.repair_value);//维修金额
        tv_income = (TextView) view.findViewById(R.id.tv_income);//预计收入
        tv_pay = (TextView) view.findViewById(R.id.tv_pay);
        tv_pay.setOnClickListener(this);
        customer_ll = (LinearLayout) view.findViewById(R.id.customer_ll);
        customer_name = (TextView) view.findViewById(R.id.customer_name);// 客服姓名
        customer_tel = (TextView) view.findViewById(R.id.customer_tel);// 客服电话
        iv_custmoer_call = (ImageView) view.findViewById(R.id.iv_custmoer_call);
        iv_custmoer_call.setOnClickListener(this);
        make_time = (TextView) view.findViewById(R.id.make_time);//上门时间
        install_address = (TextView) view.findViewById(R.id.install_address);// 安装地址
        install_address_2 = (TextView) view.findViewById(R.id.install_address_2);// 安装地址
        remarks_info = (TextView) view.findViewById(R.id.remarks_info);// 备注
        ramarks_ll = (LinearLayout) view.findViewById(R.id.ramarks_ll);// 备注
        ramarks_info2 = (TextView) view.findViewById(R.id.ramarks_info2);
        ramarks_titles = (TextView) view.findViewById(R.id.tv_remarkss);
        ramarks_ll2 = (LinearLayout) view.findViewById(R.id.ramarks_ll2);
        contact_ll = (LinearLayout) view.findViewById(R.id.contact_ll);
        contact_name = (TextView) view.findViewById(R.id.contact_name);// 联系人姓名
        contact_tel = (TextView) view.findViewById(R.id.contact_tel);// 联系人电话
        iv_contact_call = (ImageView) view.findViewById(R.id.iv_contact_call);
        iv_contact_call.setOnClickListener(this);
        goods_contact_ll = (LinearLayout) view.findViewById(R.id.goods_contact_ll);
        claim_goods_contact_name = (TextView) view.findViewById(R.id.claim_goods_contact_name);//取货联系人
        claim_goods_contact_tel = (TextView) view.findViewById(R.id.claim_goods_contact_tel);//取货联系人
        iv_claim_contact = (ImageView) view.findViewById(R.id.iv_claim_contact);
        iv_claim_contact.setOnClickListener(this);
        tv_sendgoods_nead = (TextView) view.findViewById(R.id.tv_sendgoods_nead);//是否需要取货
        claim_goods_address = (TextView) view.findViewById(R.id.claim_goods_address);//取货联系地址
        claim_goods_address_2 = (TextView) view.findViewById(R.id.claim_goods_address_2);//取货联系地址
        goods_describe = (TextView) view.findViewById(R.id.goods_describe);// 货物的描述信息
        goods_describe_title = (TextView) view.findViewById(R.id.goods_describe_title);// 货物的描述信息
        goods_describe2 = (TextView) view.findViewById(R.id.goods_describe2);// 货物的描述信息
        goods_describe2_ll = (LinearLayout) view.findViewById(R.id.goods_describe2_ll);// 货物的描述信息
        safedata = (TextView) view.findViewById(R.id.safedata);// 保障期信息
        what_collect = (TextView) view.findViewById(R.id.what_collect);//代收货款
        what_collect.setOnClickListener(this);
        tv_what_nead = (TextView) view.findViewById(R.id.tv_what_nead);//是否需要代收货款
        tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        TvShowIm.show(getContext(), tv_hint, " 温馨提示：师傅自愿选择是否代送货物，具体要求可自行与商户协调！", BitmapFactory.decodeResource(getResources(), R.mipmap.orderinfo_hint));
        collect_money_ll = (LinearLayout) view.findViewById(R.id.collect_money_ll);// 是否代收货款
        collect_money = (TextView) view.findViewById(R.id.collect_money);//代收货款的金额
        orderinfo_btn = (Button) view.findViewById(R.id.orderinfo_btn);//签到／确认完工
        orderinfo_btn.setOnClickListener(this);
        orderinfo_btn_ll = (LinearLayout) view.findViewById(R.id.orderinfo_btn_ll);
        gridView = (OrderInfo_GridView) view.findViewById(R.id.gridView_signin);// 图片显示
        send_goods_ll2 = (LinearLayout) view.findViewById(R.id.send_goods_ll2);
        send_goods_ll2.setOnClickListener(this);
        goods_money_ll = (LinearLayout) view.findViewById(R.id.goods_money_ll);
        hint_ll = (LinearLayout) view.findViewById(R.id.hint_ll);

        server_progress_ll = (LinearLayout) view.findViewById(R.id.server_progress_ll);//服务进度条

        ll1 = (LinearLayout) view.findViewById(R.id.ll1);
        ll2 = (LinearLayout) view.findViewById(R.id.ll2);
        ll3 = (LinearLayout) view.findViewById(R.id.ll3);
        ll4 = (LinearLayout) view.findViewById(R.id.ll4);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        tv3 = (TextView) view.findViewById(R.id.tv3);
        tv4 = (TextView) view.findViewById(R.id.tv4);
        t1 = (TextView) view.findViewById(R.id.t1);
        t2 = (TextView) view.findViewById(R.id.t2);
        t3 = (TextView) view.findViewById(R.id.t3);
        t4 = (TextView) view.findViewById(R.id.t4);
        iv_end = (TextView) view.findViewById(R.id.iv_end);
        cancel_ll = (LinearLayout) view.findViewById(R.id.cancel_ll);
        tv_dis_1 = (TextView) view.findViewById(R.id.tv_dis_1);
        tv_dis_2 = (TextView) view.findViewById(R.id.tv_dis_2);
        btn_chat = (TextView) view.findViewById(R.id.btn_chat);
        btn_chat.setOnClickListener(this);
        tv_service_type = (TextView) view.findViewById(R.id.tv_service_type);
    }

    //赋值
    public void valuation(final OrderInfo orderInfo) {
        mOrderInfo = orderInfo;
        container.setVisibility(View.VISIBLE);
        total_ll.setVisibility(View.VISIBLE);
        orderKeepon = orderInfo.getOrderKeepon().equalsIgnoreCase("disable");
        if (mOrderInfo.getUserMerchantInfo() == null) {
            btn_chat.setVisibility(View.INVISIBLE);
        } else {
            btn_chat.setVisibility(View.VISIBLE);
        }
        // Builds the fee caption from the service type text. For example, "fix,distribution" gives
        // "安装费 + 配送费 = ", while a non-empty type containing neither word gives just " = ". A
        // missing type falls back to the install-fee caption.
        if (!StringUtils.isNull(mOrderInfo.getServiceType())) {
            String serviceType = mOrderInfo.getServiceType();
            StringBuffer stringBuffer = new StringBuffer();
            if (serviceType.contains("fix")) {
                stringBuffer.append("安装费");
            }
            if (serviceType.contains("distribution")) {
                stringBuffer.append(" + 配送费");
            }
            stringBuffer.append(" = ");
            tv_service_type.setText(stringBuffer.toString());
        } else {
            tv_service_type.setText("安装费 = ");
        }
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
        // 根据订单状态设置按钮文字
        state = orderInfo.getState();
        if (state == null || state.isEmpty()) {
        } else {
            showservice(state);
            // The state decides the label. "running" means sign in, "sign" means confirm
            // completion, and the three finished states mean view completion images.
            if (state.equals("running")) {
                type = "签到";
            } else if (state.equals("sign")) {// 由签到变为已签到状态
                type = "确认完工";
            } else if (state.equals("waitconfirm") || state.equalsIgnoreCase("complete") || state.equalsIgnoreCase("securitydays")) {
                type = "查看完工图片";
            } else {
                type = "";
                // Any other state hides the whole button row, and the empty type makes a click do
                // nothing.
                orderinfo_btn_ll.setVisibility(View.GONE);//如果这些状态都没有，展示的view 处理
            }
            orderinfo_btn.setText(type);
        }
        // Any result below one day, including zero or negative, shows the "under 1 day" text. For
        // example, 3 gives "剩余3天".
        long day = DateUtils.getDay(orderInfo.getSecurityLeftMillSeconds());
        if (day >= 1) {
            safedata.setText("保障期,剩余" + day + "天");
        } else {
            safedata.setText("保障期,不足1天");
        }
        order_number.setText(orderInfo.getId() + "");//订单编号
        // Without goods the list keeps no adapter and shows nothing.
        if (orderInfo.getOrderGoods() == null || orderInfo.getOrderGoods().size() == 0) {

        } else {
            goodsAdapter = new OrderInfoGoodsAdapter(getContext(), orderInfo.getOrderGoods());
            myListView.setAdapter(goodsAdapter);//维修配件、商品
        }
        orderRole = orderInfo.getRole();//订单师傅角色
        String repair = orderInfo.getAppendAmount();//维修金额
        // Also rejects the literal string "null", which the server may send for an absent amount.
        if (repair != null && !repair.isEmpty() && !"null".equals(repair)) {
            repair_value.setText("¥" + repair);
            repair_value_ll.setVisibility(View.VISIBLE);
        }
        income = orderInfo.getWorkerAmount();
        // Formats the worker amount through the currency string resource. A null amount would
        // throw here.
        tv_income.setText(getString(R.string.currency__format, income.toString()));  //预计收入
        commissionRate = orderInfo.getCommissionRate().toString();//平台佣金
        String maketime = orderInfo.getPlandodate();//上门时间
        // A missing visit time shows a prompt to agree the time with the customer instead of a
        // date.
        if (maketime != null && !maketime.isEmpty()) {
            maketime = DateUtils.getDateStr(orderInfo.getPlandodate());
            make_time.setText(maketime);
        } else {
            make_time.setText("上门时间请与客户协商");
        }
        // Null parts are dropped rather than printed. For example, city "A", district null, street
        // "B" and address "C" give "ABC".
        installaddre = (StringUtils.isNull(orderInfo.getCityName()) ? "" : orderInfo.getCityName())
                + (StringUtils.isNull(orderInfo.getDistrictName()) ? "" : orderInfo.getDistrictName())
                + (StringUtils.isNull(orderInfo.getStreetInfo()) ? "" : orderInfo.getStreetInfo())
                + (StringUtils.isNull(orderInfo.getAddress()) ? "" : orderInfo.getAddress());
        // Waits 250 ms so the TextView has a width before GetTextViewLeng measures it. Text that
        // fits stays on the first line. Otherwise the first view is blanked and made INVISIBLE,
        // which keeps its space, and the second view shows the full address.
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
        }, 250);
        list = orderInfo.getOrderImgVos();
        if (list == null || list.size() == 0) {
        } else {
            adapter = new OrderInfoGridViewAdapter(getContext(), list);
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(this);
            gridView.setVisibility(View.VISIBLE);
        }
        // Although the comments call these the customer-service contact, the values come from the
        // order's contact name and phone.
        customerId = orderInfo.getCustomer();
        customer = orderInfo.getContactName();//客服名字
        customertel = orderInfo.getContactphone();//客服电话
        customer_name.setText(customer);// 客服姓名
        customer_tel.setText(customertel);// 客服电话
        String remark = orderInfo.getRemark();
        // When textLeng returns true, the remark moves from beside the title into the separate
        // second row. An empty remark hides the remark section entirely.
        if (remark != null && !remark.isEmpty()) {
            remarks_info.setText(orderInfo.getRemark());//备注
            if (GetTextViewLeng.textLeng(ramarks_titles, remarks_info, orderInfo.getRemark(), getContext())) {
                remarks_info.setText("");//备注
                ramarks_info2.setText(orderInfo.getRemark());
                ramarks_ll2.setVisibility(View.VISIBLE);
            }
        } else {
            ramarks_ll.setVisibility(View.GONE);
        }


        // The merchant contact row is hidden only when name, merchant phone and director phone are
        // all empty.
        if (StringUtils.isNull(orderInfo.getMerchantName()) && StringUtils.isNull(orderInfo.getMerchantPhone()) && StringUtils.isNull(orderInfo.getDirectorPhone())) {
            contact_ll.setVisibility(View.GONE);//契约联系人
        }
        // Both spellings of the pickup-man getter are checked. The delivery section is hidden only
        // when both are empty.
        if ((orderInfo.getPickupMan() == null || orderInfo.getPickupMan().isEmpty()) && (orderInfo.getPickUpMan() == null || orderInfo.getPickUpMan().isEmpty())) {
            send_goods_ll2.setVisibility(View.GONE);//配送订单
            send_goods_ll.setVisibility(View.GONE);//配送订单
            hint_ll.setVisibility(View.GONE);
            tv_sendgoods_nead.setText("不需要");
            send_goods.setVisibility(View.GONE);
        } else {
            send_goods_ll2.setVisibility(View.VISIBLE);//配送订单
            hint_ll.setVisibility(View.VISIBLE);

        }
        // An empty proxy amount hides the collection row and marks this order as not collecting.
        if (orderInfo.getProxyamount() == null || orderInfo.getProxyamount().isEmpty()) {
            goods_money_ll.setVisibility(View.GONE);//代收货款
            tv_what_nead.setText("不需要");
            isCollect = false;
        } else {
            isCollect = true;
        }
        contact_name.setText(orderInfo.getMerchantName());//联系人
        // Prefers the director phone and falls back to the merchant phone. The call icon later
        // dials whichever text ends up shown here.
        contact_tel.setText(StringUtils.isNull(orderInfo.getDirectorPhone()) ? orderInfo.getMerchantPhone() : orderInfo.getDirectorPhone());//联系人电话
        // jsoup's isBlank also treats whitespace-only text as blank, so a pickupMan of spaces
        // falls back to pickUpMan.
        claim_goods_contact_name.setText(StringUtil.isBlank(orderInfo.getPickupMan()) ? orderInfo.getPickUpMan() : orderInfo.getPickupMan());//取货联系人
        claim_goods_contact_tel.setText(orderInfo.getPickupPhone());//取货联系人

        // Declared final so the delayed runnable can capture it. Below, the same one-line or
        // two-line choice as the install address is made for it.
        final String pickupAddr = orderInfo.getPickupAddress();//取货联系地址
        claim_goods_address.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (GetTextViewLeng.isOneLineShowText(claim_goods_address, pickupAddr)) {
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

        String describe = orderInfo.getGoodsDescr();//货物描述
        if (describe != null && !describe.isEmpty()) {
            // When textLeng returns true, the description moves to its own row. In both branches a
            // global layout listener records the delivery panel height the first time it is
            // positive; later layouts leave the value alone.
            if (GetTextViewLeng.textLeng(goods_describe_title, goods_describe, orderInfo.getGoodsDescr(), getContext())) {
                goods_describe.setText("");
                goods_describe2.setText(orderInfo.getGoodsDescr());
                goods_describe2_ll.setVisibility(View.VISIBLE);
                goods_describe2_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (send_goods_ll_higth <= 0) send_goods_ll_higth = send_goods_ll.getHeight();
                    }
                });
            } else {
                goods_describe.setText(orderInfo.getGoodsDescr());
                goods_describe2_ll.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                goods_describe2_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (send_goods_ll_higth <= 0) send_goods_ll_higth = send_goods_ll.getHeight();
                    }
                });
            }
            // Collapses the delivery panel over 500 ms by scaling its height from the measured
            // value down to zero. For example, with a height of 300 at interpolatedTime 0.5 the
            // height becomes 150. If the height is still unmeasured, it is 0 throughout.
            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    ViewGroup.LayoutParams lp = send_goods_ll.getLayoutParams();
                    lp.height = (int) (send_goods_ll_higth - send_goods_ll_higth * interpolatedTime);
                    send_goods_ll.setLayoutParams(lp);
                }
            };
            animation.setDuration(500);
            send_goods_ll.startAnimation(animation);
        } else {
            goods_describe.setText("");
        }

        String proxyamount = orderInfo.getProxyamount();//代收货款的金额
        // Shows the amount to collect only for a real value, again skipping the literal "null".
        if (proxyamount != null && !proxyamount.isEmpty() && !"null".equals(proxyamount)) {
            collect_money.setText("¥" + orderInfo.getProxyamount());
            collect_money_ll.setVisibility(View.VISIBLE);
        }

        // Runs after the earlier visibility choices, so for a "person" role it hides the merchant,
        // delivery and collection sections whatever the order data said.
        if (orderInfo.getRole().equals("person")) {// 个人角色不显示以下条目
            contact_ll.setVisibility(View.GONE);
            send_goods_ll2.setVisibility(View.GONE);
            goods_money_ll.setVisibility(View.GONE);
            collect_money_ll.setVisibility(View.GONE);
            hint_ll.setVisibility(View.GONE);
        }

        // The cash-payment hint is visible only for cash orders. Tapping it opens the explanation
        // dialog.
        if (orderInfo.isUseCash()) {
            tv_pay.setVisibility(View.VISIBLE);
        } else {
            tv_pay.setVisibility(View.GONE);
        }
        calculateDistance(orderInfo);
    }

    //配送订单和安装订单取值
    private void calculateDistance(OrderInfo orders) {
        // A value of 1 marks a delivery order. tv_dis_1 then shows current location to pickup and
        // tv_dis_2 pickup to install, which needs all four coordinates. Other orders show the
        // distance from the current location to the install point.
        if (orders.getProxyDelivery() == 1) {// 配送
            if (orders.getPickupfixlatitude() != null && orders.getPickuplongitude() != null && orders
                    .getLongitude() != null && orders.getLatitude() != null) {
                // AndroidApplication.mLatLng is the current position. AMapUtils.getDistance
                // returns the text that is shown as is.
                tv_dis_1.setText(AMapUtils.getDistance(AndroidApplication.mLatLng, new LatLng(orders.getPickupfixlatitude().doubleValue(), orders.getPickuplongitude().doubleValue())));
                tv_dis_2.setText(AMapUtils.getDistance(new LatLng(orders.getPickupfixlatitude().doubleValue(),
                        orders.getPickuplongitude().doubleValue()), new LatLng(orders.getLatitude()
                        .doubleValue(), orders.getLongitude().doubleValue())));
                tv_dis_1.setVisibility(View.VISIBLE);
                tv_dis_2.setVisibility(View.VISIBLE);
            } else {
                tv_dis_1.setVisibility(View.GONE);
                tv_dis_2.setVisibility(View.GONE);
            }
        } else {
            if (orders.getLongitude() != null && orders.getLatitude() != null) {
                tv_dis_1.setText(AMapUtils.getDistance(AndroidApplication.mLatLng, new LatLng(orders.getLatitude().doubleValue(), orders.getLongitude().doubleValue())));
                tv_dis_1.setVisibility(View.VISIBLE);
            } else {
                tv_dis_1.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Branches on the id of the tapped view. Branches that start network work, dialogs or new
     * screens get their inputs from fields that valuation filled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Checks the typed code before signing in. Empty text and anything shorter than six
            // characters each show a toast and stop; for example, "12345" is rejected as
            // malformed. Otherwise the code, order id and stored userId go to requestSign.
            case R.id.btn_confirm:
                authCode = et_content.getText().toString();
                if ("".equals(authCode)) {
                    ShowToast.showTost(getContext(), "请输入验证码");
                    return;
                }
                if (authCode.length() < 6) {
                    ShowToast.showTost(getContext(), "输入验证码格式不正确");
                    return;
                }
                Map map = new HashMap();
                map.put("signCode", authCode);
                map.put("id", orderId);
                map.put("worker", SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).getString("userId"));
                requestSign(map);
                break;
            case R.id.tv_pay:
                new IosHintDialog(getContext()).setTitle(getString(R.string.xjsq)).setContent(getString(R.string.xjsq_hint1)).hideCancel().setConfirmText("好的").show();
                break;
            // Dispatches on the label chosen in valuation or updated by xCallback2.
            case R.id.orderinfo_btn://=============签到／确认完工／查看完工图片
                if (type.equals("签到")) {
                    new SignInDialog(getContext(), orderId, this).show();
                } else if (type.equalsIgnoreCase("确认完工")) {
                    if (orderKeepon) {
                        new SubHintDialog(getContext(), null).setContent("您的订单已被限制，暂时不可上传完工图片。如有疑问请联系客服。").hideConfirm().setCancelText("知道了").show();
                    } else {
                        completeAction();
                    }
                } else if (type.equalsIgnoreCase("查看完工图片")) {
                    // Opens the finished-image viewer with the order id and the address from
                    // wgAddress.
                    Intent intent = new Intent(getContext(), OrdersSeeImgActivity.class);
                    intent.putExtra("_ordersId", orderId);
                    intent.putExtra("_addr", wgAddress.toString());
                    startActivity(intent);
                }
                break;
            case R.id.iv_custmoer_call://=============客服联系我们
                // The number is read from the displayed text. Dialing waits for the permission
                // result and happens in setRequectCodePhone.
                tel = customer_tel.getText().toString();
                MPermissions.requestPermissions(this, REQUECT_CODE_PHONE, Manifest.permission.CALL_PHONE);
                break;
            case R.id.iv_contact_call://=============联系我们
                tel = contact_tel.getText().toString();
                MPermissions.requestPermissions(this, REQUECT_CODE_PHONE, Manifest.permission.CALL_PHONE);
                break;
            // The panel row and the arrow share one toggle. clearAnimation stops a running
            // collapse first.
            case R.id.send_goods_ll2://=============配送订单
            case R.id.orderinfo_send_goods:
                send_goods_ll.clearAnimation();
                if (isupback) {
                    send_goods.setImageResource(R.mipmap.orderinfo_upback);
                    isupback = false;
                    send_goods_ll.setVisibility(View.GONE);
                } else {
                    send_goods.setImageResource(R.mipmap.orderinfo_unfold);
                    isupback = true;
                    // The collapse animation leaves a fixed height in the layout params, possibly
                    // 0, so expanding must reset it to WRAP_CONTENT or the panel would stay
                    // squashed.
                    ViewGroup.LayoutParams sendLp = send_goods_ll.getLayoutParams();
                    sendLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    send_goods_ll.setLayoutParams(sendLp);
                    send_goods_ll.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_claim_contact://=============取货联系人
                tel = claim_goods_contact_tel.getText().toString();
                MPermissions.requestPermissions(this, REQUECT_CODE_PHONE, Manifest.permission.CALL_PHONE);
                break;
            case R.id.what_collect://=============代收货款
                new PaymentHelperDialog(getContext()).show();
                break;
            case R.id.btn_cancel:
                // Guarded because the dialog field may never have been set.
                if (builder != null) {
                    builder.dismiss();
                }
                break;
            case R.id.btn_chat:
                // Guarded so a tap before valuation, or on an order without merchant info, does
                // nothing.
                if (mOrderInfo != null && mOrderInfo.getUserMerchantInfo() != null) {
                    ChatActivity.launch(getActivity(), mOrderInfo.getUserMerchantInfo().getCommunicationId());
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermissions, which calls the generated proxy. For the phone request
        // code, grant calls setRequectCodePhone, while denied and rationale take no action.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs only after CALL_PHONE is granted. An empty tel shows no dialog.
     */
    @PermissionGrant(REQUECT_CODE_PHONE)
    public void setRequectCodePhone() {
        if (tel != null && !tel.isEmpty()) {
            DialogComm.showCallDialog(getContext(), tel);
        }

    }

    /**
     * Binds the code-entry dialog's views and opens the keyboard on the input. It registers this
     * fragment so the btn_confirm and btn_cancel branches of onClick receive the taps.
     */
    private void initdialog(View view) {
        et_content = (EditText) view.findViewById(R.id.et_content);
        AndroidUtils.openSoftInput(et_content);
        btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (et_content != null) {
            AndroidUtils.hideSoftInput(getContext(), et_content);
        }
    }

    /**
     * 请求
     */
    private void requestSign(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.service.example//orderform/json/sign");
        request.setDataMap(map);
        request.setCallback(xCallback2);
        request.start();
    }

    /**
     * 发送请求
     */
    private void requestSure(Map map) {

        AppRequest request = new AppRequest();
        request.setUrl("https://api.service.example//orderform/json/completeWork");
        request.setDataMap(map);
        request.setCallback(xCallback3);
        request.start();
    }

    /**
     * Handles the sign-in reply. Status "100" shows the success dialog, switches the label to
     * confirm completion and sets state to "waitconfirm", so the next button press goes to
     * completeAction. The server's cause is shown as a toast for every reply, and the dialog is
     * closed.
     */
    private XCallback<String, SuperBean> xCallback2 = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            if (result.getStatus().equals("100")) {
                new UpImgOkHintDialog(OrderContainerFragment.this.getContext(), null).show();
                orderinfo_btn.setText("确认完工");
                type = "确认完工";
                state = "waitconfirm";
                if (builder != null) builder.dismiss();
            }
            ShowToast.showTost(OrderContainerFragment.this.getContext(), result.getCause());
            if (builder != null) builder.dismiss();
        }
    };

    /**
     * Handles the completion reply. A dialog asking the worker to have the customer confirm
     * appears only when the returned state is "waitconfirm"; its button just closes it.
     */
    private XCallback<String, OrderInfo> xCallback3 = new XCallback<String, OrderInfo>(this) {
        @Override
        public OrderInfo prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, OrderInfo.class);
        }

        @Override
        public void onSuccess(OrderInfo result) {
            if (result.getState().equals("waitconfirm")) {
                AlertDialog.Builder builder2 = new AlertDialog.Builder(getContext());
                builder2.setTitle("确认完工");
                builder2.setMessage("恭喜您已完工，快请客户确认并并评价吧，订单好评将提高接单成功率");
                builder2.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder2.create().show();
            }
        }
    };

    /**
     * Collects every image URL in list order and opens the viewer at the tapped position. For
     * example, tapping the second of three images passes index 1 with all three URLs.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> imgs = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            imgs.add(list.get(i).getImgUrl());
        }
        Intent intent = new Intent(getContext(), ShowImgActivity.class);
        intent.putExtra("image_index", position);
        intent.putStringArrayListExtra("image_urls", imgs);
        startActivity(intent);

    }

    private void showservice(String state) {
    }

    /**
     * Resets the four progress steps. The rows become invisible but keep their space, the labels
     * are removed, the bars turn grey, and the cancel row is hidden.
     */
    private void initservice() {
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

    /**
     * SignInDialog calls this with the order id it was given and the code it collected. It builds
     * the same form as the btn_confirm branch, so both sign-in paths share xCallback2.
     */
    @Override
    public void doSignIn(long id, String code) {
        Map map = new HashMap();
        map.put("signCode", code);
        map.put("id", id);
        map.put("worker", SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).getString("userId"));
        requestSign(map);
    }

    /**
     * CollDeliveryDialog is given this fragment when it is created, and this callback closes that
     * dialog before requesting the phone permission for the chosen number.
     */
    @Override
    public void callPhoneCallback(String phone) {
        if (collDeliveryDialog != null) collDeliveryDialog.dismiss();
        tel = phone;
        MPermissions.requestPermissions(this, REQUECT_CODE_PHONE, Manifest.permission.CALL_PHONE);
    }

    /**
     * Shows a spinner the user cannot dismiss, then asks the server about the order's collection
     * state. onFinished hides the spinner. A status other than "100", or missing data, does
     * nothing further.
     */
    private void completeAction() {
        kProgressHUD = KProgressHUD.create(getContext(), KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).show();
        M10Api.queryByOrderId(orderId, new XCallback<String, QueryByOrderId>(this) {
            @Override
            public QueryByOrderId prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, QueryByOrderId.class);
            }

            @Override
            public void onSuccess(QueryByOrderId result) {
                if (result.getStatus().equalsIgnoreCase("100") && result.getData() != null) {
                    // The collect dialog appears only when collection is due and not yet
                    // confirmed, and only once per order id while the app-wide map holds it. For
                    // example, a first press on an unpaid order shows the dialog, and a second
                    // press opens the upload screen even if the order is still unpaid.
                    if (!AndroidApplication.showCollDeliveryDialogMap.containsKey(orderId) && result.getData().isProxy() && ! result.getData().isProxyPay() ){ // 是否代收货款，是否确认收款
                        collDeliveryDialog = new CollDeliveryDialog(getContext(), uId, orderId, customerId, contact_tel.getText().toString(), contact_name.getText().toString(), OrderContainerFragment.this);
                        collDeliveryDialog.show();
                        AndroidApplication.showCollDeliveryDialogMap.put(orderId, orderId);
                    } else {
                        Intent intent = new Intent(getContext(), OrdersUpImgActivity.class);
                        intent.putExtra("_ordersId", orderId);
                        intent.putExtra("_customerId", customerId);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFinished() {
                if (kProgressHUD != null) kProgressHUD.dismiss();
            }
        });
    }
}
