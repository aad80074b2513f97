/*
 * A list adapter that shows quote orders for one worker. Each row gets this worker's quoted price,
 * a goods summary, a masked address, the service time, distances, an action button that depends on
 * state, the grab countdown and a merchant chat entry. Sign-in runs in three steps: doSignIn or
 * the code dialog calls requestSign; xCallback2 marks the row at mClickIndex as signed and shows
 * UpImgOkHintDialog; that dialog's doUpImgOk opens the sign-in details for the same row.
 * mClickIndex is the state these steps share. completeAction asks the server about an order, then
 * opens either a delivery dialog, once per order, or the image upload screen.
 */
package com.brarovan.zajiang.ui_new.adapter;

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

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.amap.AMapUtils;
import com.brarovan.zajiang.bean.GrabOrdersEntity;
import com.brarovan.zajiang.bean.OrderGoods;
import com.brarovan.zajiang.bean.OrderInfo;
import com.brarovan.zajiang.bean.Orders;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.bean.QuoteOrder;
import com.brarovan.zajiang.listener.CallPhoneListener;
import com.brarovan.zajiang.ui.activities.OrdersInfo_SignInActivity;
import com.brarovan.zajiang.ui.activities.d201703.core.SkillBean;
import com.brarovan.zajiang.ui.activities.m10.OrdersUpImgActivity;
import com.brarovan.zajiang.ui.activities.m10.core.M10Api;
import com.brarovan.zajiang.ui.activities.m10.core.bean.QueryByOrderId;
import com.brarovan.zajiang.ui.eventbus.CallPhoneBean;
import com.brarovan.zajiang.ui.view.AutoLinearLayout;
import com.brarovan.zajiang.ui.view.dialog.CollDeliveryDialog;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.ui.view.dialog.SignInDialog;
import com.brarovan.zajiang.ui.view.dialog.UpImgOkHintDialog;
import com.brarovan.zajiang.ui.view.gyj.CountDownProgress;
import com.brarovan.zajiang.ui_new.ChatActivity;
import com.brarovan.zajiang.utils.AndroidUtils;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The adapter implements the dismiss, sign-in and image-hint listener interfaces so it can be
 * passed straight to those dialogs as their listener.
 */
public class QuoteOrdersListAdapter extends BaseAdapter implements DialogInterface.OnDismissListener, SignInDialog.SignInListener, UpImgOkHintDialog.UpImgOkHintDialogListener {
    public Context mContext;
    /**
     * userId is compared with each quote's worker id to find this worker's price. mClickIndex is a
     * position in mData: doSignIn sets it and the request callbacks read it. type is one of the
     * TYPE_ constants and controls which fields a row shows.
     */
    private int userId, mClickIndex, type;

    /**
     * refresh replaces this with the caller's list object, so clear() and the remove in xCallback3
     * change that same list.
     */
    private List<QuoteOrder.DataBean> mData = new ArrayList();
    private LoadingDialog loadingDialog;
    private Timer mTimer;
    private Dialog builder;
    private View dialog;
    private EditText et_content;
    private Button btn_cancel;
    private Button btn_confirm;
    /**
     * Holds the last code typed into the sign-in dialog; it is overwritten on each confirm click.
     */
    private String authCode = "";
    private Callback mCallback;

    /**
     * The three type values choose row content: grab rows hide the city and phone, order rows hide
     * the phone, and search rows show the client's name and phone.
     */
    public static final int TYPE_GRAB = 0;// 抢单
    public static final int TYPE_ORDERS = 1;// 订单
    public static final int TYPE_SEARCH = 2;// 搜索

    private CallPhoneListener callPhoneListener;
    private KProgressHUD kProgressHUD;

    /**
     * The loading dialog is created once here and reused for every request this adapter starts.
     */
    public QuoteOrdersListAdapter(Context context, int type, int userId) {
        this.mContext = context;
        this.type = type;
        this.loadingDialog = new LoadingDialog(mContext);
        this.userId = userId;
    }

    /**
     * A null or empty list is ignored and the current rows stay, so emptying the list has to go
     * through clear().
     */
    public void refresh(List<QuoteOrder.DataBean> data) {
        if (null != data && data.size() > 0) {
            mData = data;
            notifyDataSetChanged();
        }
    }

    public void callbackClick(Callback callback) {
        this.mCallback = callback;
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Finds the row whose id matches the order so the callbacks can update it. If no row matches,
     * mClickIndex keeps its previous value. The worker id comes from shared preferences, not from
     * the userId field.
     */
    @Override
    public void doSignIn(long ordersId, String authCode) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getId() == ordersId) {
                mClickIndex = i;
                break;
            }
        }
        Map map = new HashMap<>();
        map.put("signCode", authCode);
        map.put("id", ordersId);
        map.put("worker", SingleSharedPrefrences
                .getSharedPrefrencesHelper(mContext).getString("userId"));
        loadingDialog.setMessage("正在签到...");
        loadingDialog.show();
        requestSign(map);
    }

    /**
     * Opens the sign-in details for the row chosen by the last doSignIn, so it relies on mData not
     * changing between the sign request and this call.
     */
    @Override
    public void doUpImgOk() {
        Intent intent = new Intent(mContext, OrdersInfo_SignInActivity.class);
        intent.putExtra("_orders_id", mData.get(mClickIndex).getId());
        mContext.startActivity(intent);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public QuoteOrder.DataBean getItem(int position) {
        return mData.get(position);
    }

    /**
     * Every row reports id 0, so list views cannot tell rows apart by id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Inflated rows keep a ViewHolder in their tag and are reused. initData rebinds every field
     * because a recycled row still shows the previous order's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_fragment_grab_body,
                    parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        initData(mViewHolder, getItem(position), position);
        return convertView;
    }

    private void initData(ViewHolder vh,
                          QuoteOrder.DataBean orders, final int position) {
        // The price defaults to zero when this worker has no quote. The loop does not break, so if
        // the worker appears more than once, the last matching quote wins.
        BigDecimal bigDecimal = BigDecimal.ZERO;
        if (orders.getInQuoteWorkerInfo() != null) {
            for (int i = 0; i < orders.getInQuoteWorkerInfo().size(); i++) {
                if (userId == orders.getInQuoteWorkerInfo().get(i).getWorker()) {
                    bigDecimal = orders.getInQuoteWorkerInfo().get(i).getQuote();
                }
            }
        }
        vh.tv_price.setText(mContext.getString(R.string.currency__format, bigDecimal.toString()));
        vh.tv_price.setBackgroundResource(R.drawable.blue_border_oval);
        vh.tv_title.setSelected(false);

        vh.tv_no.setText("单号 " + orders.getId());
        // Each goods entry becomes name, whole quantity and unit, joined by commas. For example,
        // ("Pipe", 2.0, "m") and ("Tap", 1.0, "pcs") give "Pipe2m,Tap1pcs"; the substring drops
        // the trailing comma. intValue cuts off fractions, so 1.5 shows as 1.
        if (null != orders.getOrderGoods() && orders.getOrderGoods().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < orders.getOrderGoods().size(); i++) {
                OrderGoods og = orders.getOrderGoods().get(i);
                sb.append(og.getGoodsName() + og.getNums().intValue() + og.getUnit());
                sb.append(",");
            }
            vh.tv_title.setText(sb.substring(0, sb.length() - 1));
        } else {
            vh.tv_title.setText("");
        }
        StringBuilder sb = new StringBuilder();
        StringBuilder wgAddress = new StringBuilder();
        // The city is prefixed only outside the grab list. The district and street are added for
        // every type.
        if (type != TYPE_GRAB) {
            if (!StringUtils.isNull(orders.getCityName())) {
                sb.append(orders.getCityName().trim());
                sb.append(",");
            }
        }
        if (!StringUtils.isNull(orders.getDistrictName())) {
            sb.append(orders.getDistrictName().trim());
            wgAddress.append(orders.getDistrictName().trim());
        }
        if (!StringUtils.isNull(orders.getClientAddress())) {
            sb.append(" " + orders.getClientAddress().trim());
            wgAddress.append(orders.getClientAddress().trim());
        }
        // Every ASCII letter and digit is masked. For example, "Room 12B" becomes "**** ***",
        // while characters outside that range show unchanged.
        vh.tv_addr.setText(sb.toString().replaceAll("[a-zA-Z0-9]", "*"));

        String remark = orders.getRemark();
        // The remark row is hidden for a null or empty remark, so rows with no remark take no
        // space.
        if (null == remark || remark.isEmpty()) {
            vh.tv_remark.setVisibility(View.GONE);
        } else {
            vh.tv_remark.setVisibility(View.VISIBLE);
        }
        vh.tv_remark.setText(orders.getRemark());

        // With no service time, a fixed hint is shown in its place.
        if (null != orders.getServiceTime()
                && !orders.getServiceTime().isEmpty()) {
            vh.tv_date.setText(DateUtils.getDateStr(orders.getServiceTime()));
        } else {
            vh.tv_date.setText("上门时间请与客户协商");
        }
        calculateDistance(vh, orders);

        // Grab and order lists show how long ago the order was created, parsed with the given
        // pattern. The search list shows the client's name and phone, and the phone can be
        // clicked.
        if (type == TYPE_GRAB || type == TYPE_ORDERS) {
            vh.tv_phone.setVisibility(View.GONE);
            vh.tv_time.setText(DateUtils.formatAgo(DateUtils.getDate(orders.getCreateDate(), "yyyy-MM-dd HH:mm:ss")));
        } else {
            vh.tv_phone.setText(orders.getClientName() + "  "
                    + orders.getClientPhone());
            vh.tv_phone.setVisibility(View.VISIBLE);
        }

        // The action button label follows the order state, compared without case. running shows
        // sign-in, sign shows confirm-complete, and waitconfirm, complete and securitydays show
        // the completion-images label. waitBook shows the booking-result label, and any other
        // state hides the bottom bar. Grab rows never show the bar.
        if (type == TYPE_ORDERS || type == TYPE_SEARCH) {
            if (orders.getState().equalsIgnoreCase("running")) {
                vh.btn_grab.setText(R.string.sign_in);
                vh.ll_bottom.setVisibility(View.VISIBLE);
            } else if (orders.getState().equalsIgnoreCase("sign")) {
                vh.btn_grab.setText(R.string.confirm_complete);
                vh.ll_bottom.setVisibility(View.VISIBLE);
            } else if (orders.getState().equalsIgnoreCase("waitconfirm") || orders.getState().equalsIgnoreCase("complete")
                    || orders.getState().equalsIgnoreCase("securitydays")) {
                vh.btn_grab.setText("查看完工图片");
                vh.ll_bottom.setVisibility(View.VISIBLE);
            } else {
                if (orders.getState().equalsIgnoreCase("waitBook")) {
                    vh.btn_grab.setText("填写预约结果");
                    vh.ll_bottom.setVisibility(View.VISIBLE);
                } else {
                    vh.ll_bottom.setVisibility(View.GONE);
                }
            }
        } else {
            vh.ll_bottom.setVisibility(View.GONE);
        }

        // The countdown appears only on the row whose id matches the application-wide grab in
        // progress. Because rows are recycled, other rows must hide it explicitly.
        GrabOrdersEntity goe = AndroidApplication.getGrabOrders();
        if (goe != null && goe.isGrabing()
                && goe.getoId() == orders.getId()) {
            vh.cdp_grab.setProgress(goe.getCurrSec());
            vh.cdp_grab.setMax(goe.getMaxSec());
            vh.cdp_grab.setVisibility(View.VISIBLE);
            vh.cdp_grab.start();
        } else {
            vh.cdp_grab.setVisibility(View.GONE);
        }

        // A click listener is set on each bind, whatever the type, even though the phone view is
        // hidden in grab and order lists.
        vh.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_phoneClick(orders.getClientPhone());
            }
        });

        // The chat row appears only when merchant info exists. Its button launches chat with the
        // merchant's communication id, which requires the context to be an Activity.
        if (orders.getUserMerchantInfo() != null) {
            vh.ll_chat.setVisibility(View.VISIBLE);
            vh.tv_shop_name.setText(orders.getUserMerchantInfo().getUserMerchantName());
            Glide.with(mContext).load(orders.getUserMerchantInfo().getUserMerchantHeadUrl()).placeholder(R.mipmap.icon_defult_zz).into(vh.iv_avatar);
            vh.btn_chat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChatActivity.launch((Activity) mContext, orders.getUserMerchantInfo().getCommunicationId());
                }
            });
        } else {
            vh.ll_chat.setVisibility(View.GONE);
        }
    }

    /**
     * serviceType holds a JSON array of skills. If any skill's code equals "distribution", two
     * legs are shown: current location to pickup, then pickup to client. Otherwise one leg is
     * shown, from current location to client.
     */
    private void calculateDistance(ViewHolder vh, QuoteOrder.DataBean orders) {
        List<SkillBean.SkillCate.Skill> skills = JSON.parseArray(orders.getServiceType(), SkillBean.SkillCate.Skill.class);
        boolean hasPickUp = false;
        for (int i = 0; i < skills.size(); i++) {
            if (skills.get(i).getNo().equalsIgnoreCase("distribution"))
                hasPickUp = true;
        }

        if (hasPickUp) {
            vh.rl_dis.setVisibility(View.VISIBLE);
            vh.tv_dis_1.setText(AMapUtils.getDistance(AndroidApplication.mLatLng, new LatLng(orders.getPickUpLatitude(), orders.getPickUpLongitude())));
            vh.tv_dis_2.setText(AMapUtils.getDistance(new LatLng(orders.getPickUpLatitude(), orders.getPickUpLongitude()), new LatLng(orders.getLatitude(), orders.getLongitude())));
            vh.tv_dis_1.setVisibility(View.VISIBLE);
            vh.tv_dis_2.setVisibility(View.VISIBLE);
            vh.iv_dis.setImageResource(R.mipmap.order_distance_2);
        } else {
            vh.rl_dis.setVisibility(View.VISIBLE);
            vh.tv_dis_1.setText(AMapUtils.getDistance(AndroidApplication.mLatLng, new LatLng(orders.getLatitude(), orders.getLongitude())));
            vh.tv_dis_1.setVisibility(View.VISIBLE);
            vh.tv_dis_2.setVisibility(View.GONE);
            vh.iv_dis.setImageResource(R.mipmap.order_distance_1);
        }
    }

    /**
     * The phone number is posted on the default EventBus, and whichever subscriber receives it
     * does the dialing.
     */
    private void tv_phoneClick(String phone) {
        EventBus.getDefault().post(new CallPhoneBean(phone));
    }

    /**
     * Adds a tag view to the label container and makes the container visible. The margins and
     * padding are plain numbers with no density scaling.
     */
    private void addTag(ViewHolder vh, String text) {
        TextView tv_tag = new TextView(mContext);
        tv_tag.setBackgroundResource(R.drawable.orders_label_bg);
        tv_tag.setText(text);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.topMargin = 6;
        lp2.leftMargin = 6;
        tv_tag.setLayoutParams(lp2);
        tv_tag.setPadding(16, 8, 16, 8);
        vh.ll_label.addView(tv_tag);
        vh.ll_label.setVisibility(View.VISIBLE);
    }

    /**
     * Binds the sign-in code dialog views. The builder field must already hold the shown dialog,
     * because both buttons dismiss it.
     */
    private void initdialog(View dialog, Orders orders) {
        et_content = (EditText) dialog.findViewById(R.id.et_content);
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
                // An empty code and a code shorter than six characters are each rejected with a
                // toast, and the dialog stays open. Only a code of six or more characters goes on
                // to the request.
                if ("".equals(authCode)) {
                    ShowToast.showTost(mContext, "请输入验证码");
                    return;
                }
                if (authCode.length() < 6) {
                    ShowToast.showTost(mContext, "输入验证码格式不正确");
                    return;
                }
                builder.dismiss();
                Map map = new HashMap<>();
                map.put("signCode", authCode);
                map.put("id", orders.getId());
                map.put("worker", SingleSharedPrefrences
                        .getSharedPrefrencesHelper(mContext)
                        .getString("userId"));
                loadingDialog.setMessage("正在签到...");
                loadingDialog.show();
                requestSign(map);
            }
        });
    }

    // ==============================================================================
    // 接口
    private void requestSign(Map map) {
        // Sends the sign-in map to the sign endpoint. xCallback2 handles the response.
        AppRequest mRequest = new AppRequest();
        mRequest.setUrl("https://api.orders.example//orderform/json/sign");
        mRequest.setDataMap(map);
        mRequest.setCallback(xCallback2);
        mRequest.start();
    }

    /**
     * Sends a complete-work map. xCallback3 handles the response, and the row it removes is the
     * one at mClickIndex.
     */
    private void requestSure(Map map) {
        AppRequest mRequest = new AppRequest();
        mRequest.setUrl("https://api.orders.example//orderform/json/completeWork");
        mRequest.setDataMap(map);
        mRequest.setCallback(xCallback3);
        mRequest.start();
    }

    /**
     * Decodes the sign response into a SuperBean.
     */
    private XCallback<String, SuperBean> xCallback2 = new XCallback<String, SuperBean>(
            this) {

        @Override
        public SuperBean prepare(String jsonStr) {
            return RespDecoder.getRespResult(jsonStr,
                    SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean response) {
            // The loading dialog is dismissed here and again in onFinished, so it also closes when
            // the request fails.
            loadingDialog.dismiss();
            // Status "100" is treated as success: the row at mClickIndex is switched to sign and
            // the image hint dialog opens. Any other status shows the server's cause as a toast.
            if (response.getStatus().equals("100")) {
                mData.get(mClickIndex).setState("sign");
                notifyDataSetChanged();
                new UpImgOkHintDialog(mContext, QuoteOrdersListAdapter.this).show();
            } else {
                ShowToast.showTost(mContext, response.getCause());
            }
        }

        @Override
        public void onFinished() {
            loadingDialog.dismiss();
        }
    };

    /**
     * Decodes the complete-work response into an OrderInfo.
     */
    private XCallback<String, OrderInfo> xCallback3 = new XCallback<String, OrderInfo>(
            this) {

        @Override
        public OrderInfo prepare(String jsonStr) {
            return RespDecoder.getRespResult(jsonStr,
                    OrderInfo.class);
        }

        @Override
        public void onSuccess(OrderInfo response) {
            loadingDialog.dismiss();
            // The row at mClickIndex is removed only when the returned state is waitconfirm. Any
            // other state changes nothing and shows nothing.
            if (response.getState().equals("waitconfirm")) {
                mData.remove(mClickIndex);
                notifyDataSetChanged();
                AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                dialog.setTitle("确认完工");
                dialog.setMessage("恭喜您已完工，快请客户确认并并评价吧，订单好评将提高接单成功率");

                dialog.setPositiveButton("好的",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // mCallback must have been set through callbackClick before the
                                // user confirms this dialog.
                                mCallback.click();
                            }
                        }
                );
                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
            }
        }
    };

    private static class ViewHolder {
        @ViewInject(R.id.tv_no)
        TextView tv_no;
        @ViewInject(R.id.tv_title)
        TextView tv_title;
        @ViewInject(R.id.tv_price)
        TextView tv_price;
        @ViewInject(R.id.tv_addr)
        TextView tv_addr;
        @ViewInject(R.id.tv_remark)
        TextView tv_remark;
        @ViewInject(R.id.tv_phone)
        TextView tv_phone;
        @ViewInject(R.id.tv_pay)
        TextView tv_pay;
        @ViewInject(R.id.tv_date)
        TextView tv_date;//上门时间
        @ViewInject(R.id.tv_dis_1)
        TextView tv_dis_1;
        @ViewInject(R.id.tv_dis_2)
        TextView tv_dis_2;
        @ViewInject(R.id.tv_time)
        TextView tv_time;
        @ViewInject(R.id.ll_label)
        AutoLinearLayout ll_label;
        @ViewInject(R.id.ll_bottom)
        LinearLayout ll_bottom;
        @ViewInject(R.id.btn_grab)
        Button btn_grab;
        @ViewInject(R.id.cdp_grab)
        CountDownProgress cdp_grab;
        @ViewInject(R.id.ll_chat)
        LinearLayout ll_chat;
        @ViewInject(R.id.iv_avatar)
        ImageView iv_avatar;
        @ViewInject(R.id.tv_shop_name)
        TextView tv_shop_name;
        @ViewInject(R.id.btn_chat)
        TextView btn_chat;
        @ViewInject(R.id.rl_dis)
        RelativeLayout rl_dis;
        @ViewInject(R.id.iv_dis)
        ImageView iv_dis;


        public ViewHolder(View view) {
            x.view().inject(this, view);
        }
    }

    /**
     * The owner supplies this through callbackClick. It runs after the user confirms the
     * completed-work dialog.
     */
    public interface Callback {
        void click();
    }

    /**
     * Hides the soft keyboard when a dialog closes, but only after initdialog has bound the code
     * field. The context must be an Activity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (et_content != null)
            AndroidUtils.hideSoftInput((Activity) mContext, et_content);
    }

    public void setCallPhoneListener(CallPhoneListener callPhoneListener) {
        this.callPhoneListener = callPhoneListener;
    }

    /**
     * Shows a non-cancellable spinner while it asks for the order's proxy details. onFinished
     * closes the spinner whether the request succeeds or fails.
     */
    private void completeAction(final long userId, final long ordersId, final long customerId, final String markTel, final String merchName) {
        kProgressHUD = KProgressHUD.create(mContext, KProgressHUD.Style.SPIN_INDETERMINATE).setCancellable(false).show();
        M10Api.queryByOrderId(ordersId, new XCallback<String, QueryByOrderId>(this) {
            @Override
            public QueryByOrderId prepare(String jsonStr) {
                return RespDecoder.getRespResult(jsonStr, QueryByOrderId.class);
            }

            @Override
            public void onSuccess(QueryByOrderId response) {
                // Nothing more happens unless the status is "100" and data is present.
                if (response.getStatus().equalsIgnoreCase("100") && response.getData() != null) {
                    // The delivery dialog opens only for proxy orders that are not yet proxy-paid
                    // and have not had it shown before. The order id is recorded in the
                    // application-wide map after showing, so the next call for that order opens
                    // the upload screen.
                    if (!AndroidApplication.showCollDeliveryDialogMap.containsKey(ordersId) && response.getData().isProxy() && !response.getData().isProxyPay()) {
                        new CollDeliveryDialog(mContext, userId, ordersId, customerId, markTel, merchName, callPhoneListener).show();
                        AndroidApplication.showCollDeliveryDialogMap.put(ordersId, ordersId);
                    } else {
                        // In every other successful case, the image upload screen opens with the
                        // order and customer ids.
                        Intent intent = new Intent(mContext, OrdersUpImgActivity.class);
                        intent.putExtra("_ordersId", ordersId);
                        intent.putExtra("_customerId", customerId);
                        mContext.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFinished() {
                if (null != kProgressHUD)
                    kProgressHUD.dismiss();
            }
        });
    }
}
