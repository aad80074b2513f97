/*
 * Binds a list of Orders into rows of adapter_fragment_grab_body, and the mode passed to the
 * constructor decides how each row looks. TYPE_GRAB masks letters and digits in the address and
 * hides the contact line and the bottom button. TYPE_ORDERS and TYPE_SEARCH show contact details
 * and an action button whose label depends on the order state. Tapping that button stores the row
 * index in mClickIndex and then starts another screen, or for the sign state runs completeAction.
 * Sign replies reach xCallback2 and completion replies reach xCallback3, and both read mClickIndex
 * to find the row to change, so the list should not change between a tap and those replies.
 */
package com.brarovan.zajiang.ui.fragments.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.amap.AMapUtils;
import com.brarovan.zajiang.base.Constants;
import com.brarovan.zajiang.bean.GrabOrdersEntity;
import com.brarovan.zajiang.bean.OrderGoods;
import com.brarovan.zajiang.bean.OrderInfo;
import com.brarovan.zajiang.bean.Orders;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.listener.CallPhoneListener;
import com.brarovan.zajiang.ui.activities.OrdersInfo_SignInActivity;
import com.brarovan.zajiang.ui.activities.d201703.SubHintDialog;
import com.brarovan.zajiang.ui.activities.m10.OrdersPGImgActivity;
import com.brarovan.zajiang.ui.activities.m10.OrdersSeeImgActivity;
import com.brarovan.zajiang.ui.activities.m10.OrdersUpImgActivity;
import com.brarovan.zajiang.ui.activities.m10.core.M10Api;
import com.brarovan.zajiang.ui.activities.m10.core.bean.QueryByOrderId;
import com.brarovan.zajiang.ui.eventbus.CallPhoneBean;
import com.brarovan.zajiang.ui.view.AutoLinearLayout;
import com.brarovan.zajiang.ui.view.dialog.CollDeliveryDialog;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.ui.view.dialog.SignInDialog;
import com.brarovan.zajiang.ui.view.dialog.UpImgOkHintDialog;
import com.brarovan.zajiang.ui.view.gyj.CountDownProgress;
import com.brarovan.zajiang.ui_new.OrderBespeakActivity;
import com.brarovan.zajiang.ui_new.OrderSignActivity;
import com.brarovan.zajiang.utils.AndroidUtils;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GrabOrdersListAdapter extends BaseAdapter implements DialogInterface.OnDismissListener, SignInDialog.SignInListener,UpImgOkHintDialog.UpImgOkHintDialogListener {
    /**
     * View modes compared against the stored type. Any other value behaves like TYPE_ORDERS for
     * the address and contact line, but the bottom bar stays hidden.
     */
    public static final int TYPE_GRAB = 0;
    public static final int TYPE_ORDERS = 1;
    public static final int TYPE_SEARCH = 2;

    public Context mContext;
    /**
     * Backing rows. Positions from getView, mClickIndex and the request callbacks all index into
     * this list, which refreshData and clear empty and refill in place.
     */
    private List<Orders> mData = new ArrayList<>();
    private int type;
    /**
     * Built once in the constructor. It is shown before each sign request and dismissed in the
     * onSuccess of xCallback2 and xCallback3.
     */
    private LoadingDialog loadingDialog;
    private Callback mCallback;
    /**
     * Position of the last tapped bottom button. xCallback2, xCallback3 and doUpImgOk read it
     * later to update, remove or open that row.
     */
    private int mClickIndex;
    /**
     * Spinner created in completeAction and dismissed in that query's onFinished.
     */
    private KProgressHUD kProgressHUD;
    /**
     * Dialog dismissed by the buttons wired in initdialog; it must refer to the dialog that holds
     * those buttons.
     */
    private Dialog builder;
    private Button btn_cancel, btn_confirm;
    private View dialog;
    /**
     * Code field read on confirm in initdialog; onDismiss also uses it to hide the keyboard.
     */
    private EditText et_content;
    /**
     * Last code accepted by the confirm button in initdialog.
     */
    private String authCode = "";
    private Timer mTimer;

    /**
     * 构造函数
     *
     * @param fragment 上下文
     */
    public GrabOrdersListAdapter(Context fragment, int type) {
        this.mContext = fragment;
        this.type = type;
        // The one loading dialog is reused by every sign request.
        loadingDialog = new LoadingDialog(mContext);
    }

    /**
     * Appends after the existing rows. A null or empty list is ignored and triggers no redraw.
     */
    public void addData(List<Orders> list) {
        if (null != list && list.size() > 0) {
            mData.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces all rows and, unlike addData, always notifies, so a null or empty list empties the
     * visible list.
     */
    public void refreshData(List<Orders> list) {
        mData.clear();
        if (null != list && list.size() > 0) {
            mData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * Registers the listener whose click() runs when the OK button of the completion dialog in
     * xCallback3 is tapped. It must be set before that tap.
     */
    public void callbackClick(Callback callback) {
        mCallback = callback;
    }

    public interface Callback {
        void click();
    }

    /**
     * Drops every row and redraws.
     */
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 数据条数
     *
     * @return mData的长度
     */
    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * 返回某选项
     *
     * @param position 位置
     * @return mData中的某条目
     */
    @Override
    public Orders getItem(int position) {
        return mData.get(position);
    }

    /**
     * 返回某 Item Id，这里不需要
     *
     * @param position 位置
     * @return some id
     */
    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Views are inflated and injected only for a new row; recycled rows reuse the holder kept
        // in the tag. Because of that, initData sets visibility both ways in each branch so that
        // no state is left over from an earlier order.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_fragment_grab_body, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        initData(vh, getItem(position), position);
        return convertView;
    }

    /**
     * @param vh       ViewHolder
     * @param orders   数据
     * @param position 位置
     */
    private void initData(final ViewHolder vh, final Orders orders, final int position) {
        if (orders != null) {
            // Call-for-bids orders show a fixed label in a blue oval. Other orders show the worker
            // amount formatted through currency__format.
            if (orders.iscallforbids()) {
                vh.tv_price.setText("报价招标");
                vh.tv_price.setBackgroundResource(R.drawable.blue_border_oval);
            } else {
                vh.tv_price.setText(mContext.getString(R.string.currency__format, orders.getWorkerAmount().toString()));
                vh.tv_price.setBackgroundResource(R.drawable.orange_label_bg);
            }

            // The title is selected for any non-empty role other than person, compared without
            // case. A null or empty role keeps whatever selection the recycled row had.
            if (!StringUtils.isNull(orders.getRole())) {
                vh.tv_title.setSelected(!orders.getRole().equalsIgnoreCase("person"));
            }
            vh.tv_no.setText("单号 " + orders.getId());

            // Joins each goods entry as name, whole-number count and unit, separated by commas,
            // then cuts the trailing comma. Goods A with 2 of unit x and B with 1 of unit y give
            // A2x,B1y.
            if (null != orders.getOrderGoods() && orders.getOrderGoods().size() > 0) {
                StringBuilder title = new StringBuilder();
                for (int i = 0; i < orders.getOrderGoods().size(); i++) {
                    OrderGoods item = orders.getOrderGoods().get(i);
                    title.append(item.getGoodsName() + item.getNums().intValue() + item.getUnit());
                    title.append(",");
                }
                vh.tv_title.setText(title.substring(0, title.length() - 1));
            } else {
                vh.tv_title.setText("");
            }

            // address is the display text, with commas and a space between its parts; the city is
            // added only outside grab mode. wgAddress joins district, street and address with no
            // separators and goes to OrdersSeeImgActivity. For example, district D, street S and
            // address 12 give D,S 12 and DS12.
            StringBuilder address = new StringBuilder();
            StringBuilder wgAddress = new StringBuilder();
            if (type != GrabOrdersListAdapter.TYPE_GRAB && !StringUtils.isNull(orders.getCityName())) {
                address.append(orders.getCityName().trim());
                address.append(",");
            }

            if (!StringUtils.isNull(orders.getDistrictName())) {
                address.append(orders.getDistrictName().trim());
                wgAddress.append(orders.getDistrictName().trim());
            }
            if (!StringUtils.isNull(orders.getStreetInfo())) {
                address.append(",");
                address.append(orders.getStreetInfo().trim());
                wgAddress.append(orders.getStreetInfo().trim());
            }
            if (!StringUtils.isNull(orders.getAddress())) {
                address.append(" " + orders.getAddress().trim());
                wgAddress.append(orders.getAddress().trim());
            }

            // 抢单列表中隐藏地址里的字母和数字
            if (type == TYPE_GRAB) {
                // Every ASCII letter and digit becomes an asterisk, so A-12 shows as *-**, while
                // other characters stay as they are.
                vh.tv_addr.setText(address.toString().replaceAll("[a-zA-Z0-9]", "*"));
            } else {
                vh.tv_addr.setText(address.toString());
            }
            String remark = orders.getRemark();
            // Hides the remark line when the text is null or empty; the text is set either way.
            if (remark == null || remark.isEmpty()) {
                vh.tv_remark.setVisibility(View.GONE);
            } else {
                vh.tv_remark.setVisibility(View.VISIBLE);
            }
            vh.tv_remark.setText(orders.getRemark());
            if(orders.getPlandodate() != null && !orders.getPlandodate().isEmpty()){
                vh.tv_date.setText(DateUtils.getDateStr(orders.getPlandodate()));
            }else{
                vh.tv_date.setText("上门时间请与客户协商");
            }


            // Tags are cleared first because the row may be recycled. A proxy amount above
            // Constants.ZERO adds one tag, and proxyDelivery equal to 1 adds another.
            vh.ll_label.removeAllViews();
            if(orders.getProxyamount() != null && orders.getProxyamount().compareTo(Constants.ZERO) > 0)
                addTag(vh, "代收货款");
            if(orders.getProxyDelivery() == 1)
                addTag(vh, "代送货");

            calculateDistance(vh, orders);
            // Both time strings are parsed with the pattern yyyy-MM-dd HH:mm:ss. Grab mode shows
            // the creation time as a relative age; the other modes show the receive time as MM-dd.
            if(type == TYPE_GRAB) {
                vh.tv_phone.setVisibility(View.GONE);
                vh.tv_time.setText(DateUtils.formatAgo(DateUtils.getDate(orders.getCreateTime(), "yyyy-MM-dd HH:mm:ss")));
            } else {
                vh.tv_phone.setText(orders.getContactName() + "  " + orders.getContactphone());
                vh.tv_phone.setVisibility(View.VISIBLE);
                vh.tv_time.setText(DateUtils.format(DateUtils.getDate(orders.getReceiveBillTime(), "yyyy-MM-dd HH:mm:ss"), "MM-dd"));
            }

            //处理底部按钮
            if (type == TYPE_ORDERS || type == TYPE_SEARCH) {
                if (orders.getState().equalsIgnoreCase("running")) {
                    vh.btn_grab.setText(R.string.sign_in);
                    vh.ll_bottom.setVisibility(View.VISIBLE);
                } else if (orders.getState().equalsIgnoreCase("sign")) {
                    vh.btn_grab.setText(R.string.confirm_complete);
                    vh.ll_bottom.setVisibility(View.VISIBLE);
                } else if(orders.getState().equalsIgnoreCase("waitPickUp")) {
                    vh.btn_grab.setText("提货并上传货物图片");
                    vh.ll_bottom.setVisibility(View.VISIBLE);
                }
                else if(orders.getState().equalsIgnoreCase("waitconfirm") ||
                        orders.getState().equalsIgnoreCase("complete") ||
                        orders.getState().equalsIgnoreCase("securitydays")){
                    vh.btn_grab.setText("查看完工图片");
                    vh.ll_bottom.setVisibility(View.VISIBLE);
                }  else if(orders.getState().equalsIgnoreCase("waitBook")){
                    vh.btn_grab.setText("填写预约结果");
                    vh.ll_bottom.setVisibility(View.VISIBLE);
                }  else {
                    vh.ll_bottom.setVisibility(View.GONE);
                }
            } else {
                vh.ll_bottom.setVisibility(View.GONE);
            }

            /****** 设置抢单进度 ******/
            GrabOrdersEntity grab = AndroidApplication.getGrabOrders();
            if (grab != null && grab.isGrabing() && grab.getoId() == orders.getId()) {
                vh.cdp_grab.setProgress(grab.getCurrSec());
                vh.cdp_grab.setMax(grab.getMaxSec());
                vh.cdp_grab.setVisibility(View.VISIBLE);
                vh.cdp_grab.start();
            } else {
                vh.cdp_grab.setVisibility(View.GONE);
            }
            // Posts the contact number on the EventBus rather than dialling here. The listener is
            // attached in every mode, but the view is gone in grab mode.
            vh.tv_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tv_phoneClick(orders.getContactphone());
                }
            });

            vh.btn_grab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded first so that the later callbacks can find this row.
                    mClickIndex = position;
                    if (orders.getState().equalsIgnoreCase("running")) {

                        // Each state starts its screen with the order id under its own extra key,
                        // so the key names must match what each target activity reads.
                        Intent intent = new Intent(mContext, OrderSignActivity.class);
                        intent.putExtra("_orderId", orders.getId());
                        intent.putExtra("_code", orders.getSignCode());
                        mContext.startActivity(intent);
                    } else if(orders.getState().equalsIgnoreCase("waitPickUp")) {
                        Intent intent = new Intent(mContext, OrdersPGImgActivity.class);
                        intent.putExtra("ordergoods", orders.getOrderGoods());
                        intent.putExtra("ordergoodsId", orders.getId());
                        mContext.startActivity(intent);
                    } else if (orders.getState().equalsIgnoreCase("sign")) {
                        // A disabled order shows a notice and stops there. getOrderKeepon() must
                        // not be null for sign-state orders.
                        if (orders.getOrderKeepon().equalsIgnoreCase("disable")) {
                            new SubHintDialog(mContext, null)
                                    .setContent("您的订单已被限制，暂时不可上传完工图片。如有疑问请联系客服。")
                                    .hideConfirm()
                                    .setCancelText("知道了")
                                    .show();
                            return;
                        }
                        // The customer id is passed both as uId and as customerId.
                        completeAction(orders.getCustomer(),orders.getId(),orders.getCustomer(),orders.getMerchantPhone(),orders.getMerchantName());
                    } else if(orders.getState().equalsIgnoreCase("waitconfirm") ||
                            orders.getState().equalsIgnoreCase("complete") ||
                            orders.getState().equalsIgnoreCase("securitydays")){
                        Intent intent = new Intent(mContext, OrdersSeeImgActivity.class);
                        intent.putExtra("_ordersId", orders.getId());
                        intent.putExtra("_addr", wgAddress.toString());
                        mContext.startActivity(intent);
                    } else if(orders.getState().equalsIgnoreCase("waitBook")) {
                        Intent intent = new Intent(mContext, OrderBespeakActivity.class);
                        intent.putExtra("_orders_id", orders.getId());
                        mContext.startActivity(intent);
                    }
                }

            });

            /****** 处理垫款方式 ******/
            if (orders.isUseCash()) {
                vh.tv_pay.setVisibility(View.VISIBLE);
                vh.tv_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new IosHintDialog(mContext)
                                .setTitle(mContext.getString(R.string.xjsq))
                                .setContent(mContext.getString(R.string.xjsq_hint1))
                                .hideCancel()
                                .setConfirmText("好的")
                                .show();
                    }
                });
            } else {
                vh.tv_pay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Proxy-delivery orders (proxyDelivery 1) show two distances: from the device's last location
     * in AndroidApplication.mLatLng to the pickup point, and from pickup to the destination. Other
     * orders show only device to destination. If any needed coordinate is null, the whole distance
     * area is hidden, and the icon changes to match the layout.
     */
    private void calculateDistance(final ViewHolder vh, Orders data){
        if(data.getProxyDelivery() == 1){ //如果是代送单
            if(data.getPickupfixlatitude() != null &&
                    data.getPickuplongitude() != null &&
                    data.getLongitude() != null &&
                    data.getLatitude() != null){
                vh.rl_dis.setVisibility(View.VISIBLE);
                vh.tv_dis_1.setText(AMapUtils.getDistance(AndroidApplication.mLatLng, new LatLng(data.getPickupfixlatitude(), data.getPickuplongitude())));

                vh.tv_dis_2.setText(AMapUtils.getDistance(
                        new LatLng(data.getPickupfixlatitude(), data.getPickuplongitude()),
                        new LatLng(data.getLatitude(), data.getLongitude())));
                vh.tv_dis_1.setVisibility(View.VISIBLE);
                vh.tv_dis_2.setVisibility(View.VISIBLE);
                vh.iv_dis.setImageResource(R.mipmap.order_distance_2);
            } else {
                vh.tv_dis_1.setVisibility(View.GONE);
                vh.tv_dis_2.setVisibility(View.GONE);
                vh.rl_dis.setVisibility(View.GONE);
            }
        } else { //如果是及时单
            if(data.getLongitude() != null && data.getLatitude() != null){
                vh.rl_dis.setVisibility(View.VISIBLE);
                vh.tv_dis_1.setText(AMapUtils.getDistance(AndroidApplication.mLatLng, new LatLng(data.getLatitude(), data.getLongitude())));
                vh.tv_dis_1.setVisibility(View.VISIBLE);
                vh.tv_dis_2.setVisibility(View.GONE);
                vh.iv_dis.setImageResource(R.mipmap.order_distance_1);
            } else {
                vh.rl_dis.setVisibility(View.GONE);
                vh.tv_dis_1.setVisibility(View.GONE);
                vh.tv_dis_2.setVisibility(View.GONE);
            }

        }
    }

    /**
     * The adapter itself does not dial; it hands the number to EventBus subscribers as a
     * CallPhoneBean.
     */
    private void tv_phoneClick(String phone) {
        EventBus.getDefault().post(new CallPhoneBean(phone));
    }

    /**
     * Adds one tag view to the label row and makes the row visible. Margins and padding are raw
     * pixels, because the LayoutParams fields and setPadding take pixel values.
     */
    private void addTag(ViewHolder vh, String lable){
        TextView tv = new TextView(mContext);
        tv.setBackgroundResource(R.drawable.orders_label_bg);
        tv.setText(lable);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = 6;
        params.leftMargin = 6;
        tv.setLayoutParams(params);
        tv.setPadding( 16,8, 16,8);
        vh.ll_label.addView(tv);
        vh.ll_label.setVisibility(View.VISIBLE);
    }

    /**
     * Wires the code-entry dialog. Cancel dismisses builder. Confirm shows a toast and keeps the
     * dialog open for empty input or input under six characters; otherwise it closes the dialog
     * and sends the same sign parameters as doSignIn for the given order.
     */
    private void initdialog(View dialog, final Orders orders){

        et_content = (EditText) dialog.findViewById(R.id.et_content);
        // Opens the keyboard at once; onDismiss hides it again.
        AndroidUtils.openSoftInput(et_content);
        btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        btn_confirm = (Button) dialog.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authCode = et_content.getText().toString();
                if ("".equals(authCode)) {
                    ShowToast.showTost(mContext, "请输入验证码");
                } else if (authCode.length() < 6) {
                    ShowToast.showTost(mContext, "输入验证码格式不正确");
                } else {
                    builder.dismiss();
                    Map map = new HashMap();
                    map.put("signCode", authCode);
                    map.put("id", orders.getId());
                    // The worker id is read from shared preferences under the key userId.
                    map.put("worker", SingleSharedPrefrences.getSharedPrefrencesHelper(mContext).getString("userId"));
                    loadingDialog.setMessage("正在签到...");
                    loadingDialog.show();
                    requestSign(map);
                }
            }
        });
    }

    /**
     * SignInDialog entry point. It sends a sign request without the length checks in initdialog
     * and does not set mClickIndex, so xCallback2 updates the row that was last tapped.
     */
    @Override
    public void doSignIn(long ordersId, String code) {
        Map map = new HashMap();
        map.put("signCode", code);
        map.put("id", ordersId);
        map.put("worker", SingleSharedPrefrences.getSharedPrefrencesHelper(mContext).getString("userId"));
        loadingDialog.setMessage("正在签到...");
        loadingDialog.show();
        requestSign(map);
    }

    @Override
    public void doUpImgOk() {

                 Intent intent = new Intent(mContext, OrdersInfo_SignInActivity.class);
                 intent.putExtra("_orders_id", mData.get(mClickIndex).getId());
                 mContext.startActivity(intent);


    }

    /**
     * Sends the parameters to the sign endpoint; the reply is handled by xCallback2.
     */
    private void requestSign(Map params) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.repairapp.example//orderform/json/sign");
        request.setDataMap(params);
        request.setCallback(xCallback2);
        request.start();
    }

    /**
     * Sends the parameters to the completeWork endpoint; the reply is handled by xCallback3.
     */
    private void requestSure(Map params) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.repairapp.example//orderform/json/completeWork");
        request.setDataMap(params);
        request.setCallback(xCallback3);
        request.start();
    }

    private static class ViewHolder {
        @ViewInject(R.id.iv_dis) ImageView iv_dis;
        @ViewInject(R.id.rl_dis) RelativeLayout rl_dis;
        @ViewInject(R.id.ll_bottom) LinearLayout ll_bottom;
        @ViewInject(R.id.cdp_grab) CountDownProgress cdp_grab;
        @ViewInject(R.id.tv_phone) TextView tv_phone;
        @ViewInject(R.id.tv_price) TextView tv_price;
        @ViewInject(R.id.tv_title) TextView tv_title;
        @ViewInject(R.id.tv_no) TextView tv_no;
        @ViewInject(R.id.tv_time) TextView tv_time;
        @ViewInject(R.id.tv_date) TextView tv_date;
        @ViewInject(R.id.tv_pay) TextView tv_pay;
        @ViewInject(R.id.tv_addr) TextView tv_addr;
        @ViewInject(R.id.tv_remark) TextView tv_remark;
        @ViewInject(R.id.ll_label) AutoLinearLayout ll_label;
        @ViewInject(R.id.btn_grab) Button btn_grab;
        @ViewInject(R.id.tv_dis_1) TextView tv_dis_1;
        @ViewInject(R.id.tv_dis_2) TextView tv_dis_2;
        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * Hides the keyboard of the code field. mContext is cast to Activity, so the adapter must be
     * built with an Activity context when this runs.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (et_content != null)
            AndroidUtils.hideSoftInput((Activity) mContext, et_content);
    }

    /**
     * Decodes the sign reply into a SuperBean. Status 100 marks the clicked row as sign, so its
     * button becomes confirm complete, and shows UpImgOkHintDialog, whose confirm leads to
     * doUpImgOk. Any other status shows the server's cause as a toast. The loading dialog is
     * dismissed first in both cases.
     */
    private XCallback<String, SuperBean> xCallback2 = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            loadingDialog.dismiss();
            if (result.getStatus().equals("100")) {
                mData.get(mClickIndex).setState("sign");
                notifyDataSetChanged();
                UpImgOkHintDialog mDialog = new UpImgOkHintDialog(mContext, GrabOrdersListAdapter.this);
                mDialog.show();
            } else {
                ShowToast.showTost(mContext, result.getCause());
            }
        }
    };

    /**
     * Decodes the completion reply into an OrderInfo. Only the state waitconfirm removes the
     * clicked row and shows a dialog whose OK calls mCallback.click(). For any other state, only
     * the loading dialog closes. Removing the row shifts the positions of every row after it.
     */
    private XCallback<String, OrderInfo> xCallback3 = new XCallback<String, OrderInfo>(this) {
        @Override
        public OrderInfo prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, OrderInfo.class);
        }

        @Override
        public void onSuccess(OrderInfo result) {
            loadingDialog.dismiss();
            if (result.getState().equals("waitconfirm")) {
                mData.remove(mClickIndex);
                notifyDataSetChanged();

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("确认完工");
                builder.setMessage("恭喜您已完工，快请客户确认并评价吧，订单好评将提高接单成功率");
                builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCallback.click();
                    }
                });
                builder.create().show();
            }
        }
    };
    /**
     * Passed to CollDeliveryDialog; it stays null unless setCallPhoneListener is called first.
     */
    private CallPhoneListener callPhoneListener;

    public void setCallPhoneListener(CallPhoneListener listener){
        this.callPhoneListener = listener;
    }

    /**
     * Shows a spinner that cannot be cancelled, then queries the order through M10Api. With status
     * 100 and non-null data, an order that is proxy but not proxy-paid, and whose id is not yet a
     * key in AndroidApplication.showCollDeliveryDialogMap, gets CollDeliveryDialog; every other
     * such reply opens OrdersUpImgActivity. Other statuses or null data only close the spinner.
     */
    private void completeAction(final long uId,final long orderId,final long customerId, final String marchTel,final String marchName){
        kProgressHUD = KProgressHUD.create(mContext, KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false)
                .show();
        M10Api.queryByOrderId(orderId, new XCallback<String, QueryByOrderId>(this) {
            @Override
            public QueryByOrderId prepare(String rawData) {
                return RespDecoder.getRespResult(rawData,QueryByOrderId.class);
            }

            @Override
            public void onSuccess(QueryByOrderId result) {
                if(result.getStatus().equalsIgnoreCase("100")){
                    if(result.getData() != null){
                        if(!AndroidApplication.showCollDeliveryDialogMap.containsKey(orderId) && result.getData().isProxy() && !result.getData().isProxyPay() ) {
                            CollDeliveryDialog dialog = new CollDeliveryDialog(mContext, uId, orderId, customerId, marchTel, marchName, callPhoneListener);
                            dialog.show();
                            // Records the id so that later taps on the same order skip the dialog
                            // and go straight to the upload screen for as long as the map keeps
                            // the entry.
                            AndroidApplication.showCollDeliveryDialogMap.put(orderId,orderId);
                        } else {
                            Intent intent = new Intent(mContext, OrdersUpImgActivity.class);
                            intent.putExtra("_ordersId", orderId);
                            intent.putExtra("_customerId", customerId);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }

            // Runs after the query whatever the outcome, so the spinner always closes.
            @Override
            public void onFinished() {
                if(kProgressHUD != null){
                    kProgressHUD.dismiss();
                }
            }
        });
    }
}
