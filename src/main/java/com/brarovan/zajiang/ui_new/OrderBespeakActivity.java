/*
 * Screen where a worker records the result of contacting a customer about an order and, depending
 * on that result, a visit time or a reminder time. The order and its progress are reused from
 * OrderInfoActivity when it holds them; otherwise two chained requests fetch them before initData
 * fills the view. Picking a result in WaitBookResultDialog comes back through onCallback, and
 * picking a time in WaitBookDateDialog comes back through callDate. Both set the state that
 * submitData turns into the orderInfo and orderBookResult payload. Phone calls go through
 * MPermissions request code 547, and a successful submit ends in toFinish.
 */
package com.brarovan.zajiang.ui_new;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.AppInfoBeen;
import com.brarovan.zajiang.bean.OrderInfo;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.HttpBaseService;
import com.brarovan.zajiang.httpapi.bean.OrderProgress;
import com.brarovan.zajiang.httpapi.bean.WaitBookResult;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.view.dialog.DialogComm;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.ui_new.dialog.WaitBookDateDialog;
import com.brarovan.zajiang.ui_new.dialog.WaitBookResultDialog;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.ICallbackComm;
import com.brarovan.zajiang.utils.PrefsHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.StringUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionGrant;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 预约客户
 */
@ContentView(R.layout.ui_order_bespeak)
public class OrderBespeakActivity extends BaseActivity implements ICallbackComm<WaitBookResult.DataBean>, WaitBookDateDialog.WaitBookDateListener {
    /**
     * Result numbers as returned by dataBean.getNo(); the chosen one is held in mResultNo and sent
     * as the state of orderBookResult. Result 1 carries a visit time, result 2 carries no time,
     * and results 3 to 6 carry a reminder time.
     */
    public static final int WAITBOOK_RESULT_1 = 1;
    public static final int WAITBOOK_RESULT_2 = 2;
    public static final int WAITBOOK_RESULT_3 = 3;
    public static final int WAITBOOK_RESULT_4 = 4;
    public static final int WAITBOOK_RESULT_5 = 5;
    public static final int WAITBOOK_RESULT_6 = 6;
    @ViewInject(R.id.btn_ok)
    Button btnOk;

    @ViewInject(R.id.iv_date)
    ImageView ivDate;
    @ViewInject(R.id.iv_edit)
    ImageView ivEdit;

    @ViewInject(R.id.tv_base)
    TextView tvBase;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_phone)
    TextView tvPhone;
    @ViewInject(R.id.tv_city)
    TextView tvCity;
    @ViewInject(R.id.tv_area)
    TextView tvArea;
    @ViewInject(R.id.tv_addr)
    TextView tvAddr;
    @ViewInject(R.id.tv_result)
    TextView tvResult;
    @ViewInject(R.id.tv_time)
    TextView tvTime;
    @ViewInject(R.id.tv_time_hint)
    TextView tvTimeHint;
    @ViewInject(R.id.tv_again)
    TextView tvAgain;
    @ViewInject(R.id.tv_kf_phone)
    TextView tvKfPhone;

    /**
     * Service phone number filled by xCallback; while it is null, getKfPhoneHttp sends its
     * request. It is the number dialled from tv_kf_phone and from the result-2 prompt.
     */
    private String kfPhone;

    /**
     * Order id from the "_orders_id" extra, or -1 when absent; used for the fetch and passed to
     * OrderInfoActivity by toFinish.
     */
    private long mOrderId;
    /**
     * Static so other screens can read it through getOrder; onDestroy sets it back to null.
     */
    private static OrderInfo mOrder;
    private OrderProgress.DataBean mOrderProgress;

    /**
     * Shown while the order is fetched and while a submit runs; it is created in initView, so
     * initView must run before getOrderInfo or submitData.
     */
    private LoadingDialog loadingDialog;
    /**
     * Spinner shown only while the list of possible results loads.
     */
    private KProgressHUD kProgressHUD;
    /**
     * Chosen result number, 0 until one is picked; submitData and the date icon refuse to proceed
     * while it is below 1.
     */
    private int mResultNo = 0;
    private ImageView ivGuide;
    /**
     * Address overrides from WaitBookModAddrActivity; submitData sends them only when mAreaId is
     * above 0 or the strings are non-empty, and result 2 resets them.
     */
    private int mAreaId;
    private String mAddr;
    private String mRoom;

    /**
     * Time picked in WaitBookDateDialog; it is null until picked and is reset whenever a different
     * result is chosen, which is how submitData knows a time is still missing.
     */
    private Calendar mSelCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderId = getIntent().getLongExtra("_orders_id", -1);
        // initView comes first because getOrderInfo shows loadingDialog, which initView creates.
        initView();

        // When OrderInfoActivity already holds the order, its order and progress are reused and
        // the view is filled at once; otherwise both are fetched and initData runs from
        // orderProgressCallback.
        if (OrderInfoActivity.getOrder() == null) {
            getOrderInfo();
        } else {
            mOrder = OrderInfoActivity.getOrder();
            mOrderProgress = OrderInfoActivity.getOrderProgress().getData();
            initData();
        }
        // The service number is requested whichever way the order was obtained.
        getKfPhoneHttp();
    }

    public static OrderInfo getOrder() {
        return mOrder;
    }

    private void getOrderInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", mOrderId);
        map.put("userRole", "worker");
        // The query asks for the order as seen by the worker whose id is stored under "userId".
        map.put("worker", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));

        loadingDialog.setMessage("正在获取订单数据");
        loadingDialog.show();
        // Dismissed in orderProgressCallback.onFinished after the second request ends, or by
        // orderInfoCallback when the first request fails or returns null.
        AppRequest request = new AppRequest("https://api.service.example//orderform/json/queryById", orderInfoCallback);
        request.setDataMap(map);
        request.start();
    }

    private void getKfPhoneHttp() {
        if (kfPhone == null) {
            // Requests page 0 of the "app" properties; xCallback reads the reply.
            AppRequest reqOrdersList = new AppRequest("https://api.service.example//properties/json/query", xCallback);
            reqOrdersList.setCurrPage(0);
            Map<String, Object> map = new HashMap<>();
            map.put("type", "app");
            reqOrdersList.setDataMap(map);
            reqOrdersList.start();
        }
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("预约客户");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderBespeakActivity.this.finish();
            }
        });
        kProgressHUD = KProgressHUD.create(this, KProgressHUD.Style.SPIN_INDETERMINATE);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在提交中...");
        loadingDialog.setCanceledOnTouchOutside(false);

        ivGuide = (ImageView) findViewById(R.id.iv_guide);
        // Tapping the guide overlay hides it and stores "_order_yycus" as true, so initData keeps
        // it hidden on later visits.
        ivGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivGuide.setVisibility(View.GONE);
                PrefsHelper.put("_order_yycus", true);
            }
        });
    }

    private void initData() {
        // The guide is shown only until a tap on it has stored the flag.
        boolean isguide = (boolean) PrefsHelper.get("_order_yycus", false);
        ivGuide.setVisibility(isguide ? View.GONE : View.VISIBLE);
        Calendar baseCalendar = Calendar.getInstance();
        // The base time is the first booking record's next booking time when records exist,
        // otherwise the order's receive time, plus two hours in both cases; a record at 09:15
        // gives 11:15.
        if (mOrderProgress.getWaitBook() != null && mOrderProgress.getWaitBook().getBookRecords() != null && mOrderProgress.getWaitBook().getBookRecords().size() != 0) {
            baseCalendar.setTimeInMillis(DateUtils.getDateMs(mOrderProgress.getWaitBook().getBookRecords().get(0).getNextBookTime(), "yyyy-MM-dd HH:mm:ss"));
            baseCalendar.add(Calendar.HOUR_OF_DAY, 2);
        } else {
            baseCalendar.setTimeInMillis(DateUtils.getDateMs(mOrder.getReceiveBillTime(), "yyyy-MM-dd HH:mm:ss"));
            baseCalendar.add(Calendar.HOUR_OF_DAY, 2);
        }
        // Book result 2 shows the first record's change-mobile note in place of the base time.
        if (mOrderProgress.getWaitBook() != null && mOrderProgress.getWaitBook().getBookResult() == 2) {
            tvBase.setText(mOrderProgress.getWaitBook().getBookRecords().get(0).getChangeMobileNote());
        } else {
            // The date text "MM-dd  HH:mm" is twelve characters, including two spaces, and the
            // span colours characters 2 to 14 of the formatted string, so it lines up only when
            // the string resource places the date at index 2.
            String date = DateUtils.format(baseCalendar.getTimeInMillis(), "MM-dd  HH:mm");
            String text = getString(R.string.waitbook_time_hint, date);
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#f34e27")), 2, 2 + date.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvBase.setText(spannableString);
        }

        tvName.setText(mOrder.getContactName());
        tvPhone.setText(mOrder.getContactphone());

        initAddr();
    }

    /**
     * Shows the order's own address; called from initData, and called again by result 2 to undo an
     * edited address.
     */
    private void initAddr() {
        tvCity.setText(mOrder.getCityName());
        tvArea.setText(mOrder.getDistrictName());
        tvAddr.setText(StringUtils.getString(mOrder.getStreetInfo()) + StringUtils.getString(mOrder.getAddress()));
    }

    private String callPhone;

    @Event({R.id.btn_ok, R.id.iv_edit, R.id.rl_result, R.id.iv_date, R.id.tv_kf_phone, R.id.tv_call})
    private void viewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                submitData();
                break;
            case R.id.iv_edit:
                // onActivityResult matches request code 13 to read the edited address.
                startActivityForResult(new Intent(this, WaitBookModAddrActivity.class), 13);
                break;
            case R.id.tv_call:
                // The dialog flag is set back to true here because the result-2 prompt may have
                // cleared it.
                showCallPhoneDialog = true;
                callPhone = mOrder.getContactphone();
                MPermissions.requestPermissions(this, 547, android.Manifest.permission.CALL_PHONE);
                break;
            case R.id.rl_result:
                getWaitBookResultList();
                break;
            case R.id.iv_date:
                // The date picker needs a result first, since the result decides whether the time
                // is a visit time or a reminder time.
                if (mResultNo < 1) {
                    ShowToast.showTost(this, "请先选择预约结果");
                    return;
                }
                showWaitbookDateDialog();
                break;

            case R.id.tv_kf_phone:
                showCallPhoneDialog = true;
                callPhone = kfPhone;
                MPermissions.requestPermissions(this, 547, android.Manifest.permission.CALL_PHONE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from the address editor is read; the edited address replaces the area
        // and address views, but it is sent only on submit.
        if (requestCode == 13 && resultCode == RESULT_OK) {
            // A missing area id reads as -1, which submitData skips.
            mAreaId = data.getIntExtra("_area_id", -1);
            mAddr = data.getStringExtra("_addr");
            mRoom = data.getStringExtra("_room");
            tvArea.setText(data.getStringExtra("_area_name"));
            tvAddr.setText(mAddr + mRoom);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Chooses between a confirmation dialog and a direct call once CALL_PHONE is granted; only the
     * result-2 prompt sets it to false.
     */
    private boolean showCallPhoneDialog = true;
    /**
     * Reached through the permission proxy when request 547 is granted, and uses the callPhone set
     * just before the request.
     */
    @PermissionGrant(547)
    public void setRequectCodePhone() {
        if (showCallPhoneDialog) {
            DialogComm.showCallDialog(this, callPhone);
        } else {
            DialogComm.callPhone(this, callPhone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the outcome to MPermissions, which dispatches grants for 547 to
        // setRequectCodePhone.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void showWaitbookDateDialog() {
        // The current selection is passed in so the picker can start from it; the picked time
        // returns through callDate.
        new WaitBookDateDialog(this, mSelCalendar, this).show();
    }

    private void getWaitBookResultList() {
        // The spinner is dismissed in resultCallback.onFinished, on success or failure.
        kProgressHUD.show();
        HttpBaseService.getWaitBookResultList(resultCallback);
    }

    @Override
    public void onCallback(WaitBookResult.DataBean dataBean) {
        // Choosing the same result again changes nothing, so a picked time survives; a different
        // result clears the time and reshapes the form.
        if (dataBean.getNo() != mResultNo) {
            mSelCalendar = null;
            mResultNo = dataBean.getNo();

            // Results 1 and 2 hide the time hint; result 2 also hides and disables the date icon,
            // and results 2 and 5 hide the address edit icon.
            tvTimeHint.setVisibility(mResultNo == 1 || mResultNo == 2 ? View.GONE : View.VISIBLE);
            ivDate.setVisibility(mResultNo == WAITBOOK_RESULT_2 ? View.INVISIBLE : View.VISIBLE);
            ivDate.setEnabled(mResultNo != WAITBOOK_RESULT_2);
            ivEdit.setVisibility(mResultNo == WAITBOOK_RESULT_2 || mResultNo == WAITBOOK_RESULT_5 ? View.INVISIBLE : View.VISIBLE);

            tvResult.setText(dataBean.getName());
            // Result 2 gets its own time hint text; the time text is cleared to match mSelCalendar
            // being reset.
            tvTime.setHint(mResultNo == WAITBOOK_RESULT_2 ? R.string.waitbook_after_input : R.string.p_choice);
            tvTime.setText("");
            // Results 1 and 2 label the time row as a visit time; every other result labels it as
            // the next booking time.
            tvAgain.setText(mResultNo == WAITBOOK_RESULT_1 || mResultNo == WAITBOOK_RESULT_2 ? R.string.visit_time : R.string.again_yuyue_time);

            // Result 2 drops any edited address and restores the order's address on screen. It
            // then asks the user to call the service number.
            if (mResultNo == WAITBOOK_RESULT_2) {
                mAreaId = -1;
                mAddr = null;
                mRoom = null;
                initAddr();
                new IosHintDialog(this)
                        .setTitle("温馨提示")
                        .setContent("请马上联系示例客服咨询正确号码。(如已联系客服，请耐心等候。客服修正后短信将提醒你继续预约)")
                        .setCancelText("已经拨打")
                        .setConfirmText("立即拨打")
                        .setListener(new IosHintDialog.IosHintDialogListener() {
                            @Override
                            public void onCancel() {
                                ShowToast.showTost(OrderBespeakActivity.this, "客服将尽快跟进");
                                // Declining the call submits result 2 at once, which needs no
                                // time.
                                submitData();
                            }

                            @Override
                            public void onConfirm(View view) {
                                // Clearing the flag makes setRequectCodePhone dial the service
                                // number directly instead of showing the call dialog.
                                showCallPhoneDialog = false;
                                callPhone = kfPhone;
                                MPermissions.requestPermissions(OrderBespeakActivity.this, 547, android.Manifest.permission.CALL_PHONE);
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    public void callDate(Calendar calendar) {
        // The text is shown as "yyyy-MM-dd HH:mm"; submitData appends ":00" to it, so a 14:30 pick
        // is sent as 14:30:00.
        mSelCalendar = calendar;
        tvTime.setText(DateUtils.format(calendar.getTimeInMillis(), "yyyy-MM-dd HH:mm"));
    }

    /**
     * First step of the order fetch: a decoded order triggers the progress request, and
     * loadingDialog stays up until that request finishes.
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
                HttpBaseService.getOrderProgress(result.getId(), orderProgressCallback);
            } else if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    private XCallback<String, OrderProgress> orderProgressCallback = new XCallback<String, OrderProgress>(this) {
        @Override
        public OrderProgress prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, OrderProgress.class);
        }

        @Override
        public void onSuccess(OrderProgress result) {
            // initData runs only for data that passes verifyData; onFinished dismisses
            // loadingDialog either way.
            if (RespDecoder.verifyData(OrderBespeakActivity.this, result)) {
                mOrderProgress = result.getData();
                initData();
            }
        }

        @Override
        public void onFinished() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };
    private XCallback<String, AppInfoBeen> xCallback = new XCallback<String, AppInfoBeen>(this) {
        @Override
        public AppInfoBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, AppInfoBeen.class);
        }

        @Override
        public void onSuccess(AppInfoBeen result) {
            // Takes the service number from the second entry of the property list, only when the
            // status is "100" and there are at least two entries, and saves it under "service_tel"
            // for reuse.
            if (result.getStatus().equals("100") && result.getData().size() > 1) {
                kfPhone = result.getData().get(1).getPvalue();
                tvKfPhone.setText(kfPhone);
                SingleSharedPrefrences.getSharedPrefrencesHelper(OrderBespeakActivity.this).saveString("service_tel", kfPhone);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    };

    private XCallback<String, WaitBookResult> resultCallback = new XCallback<String, WaitBookResult>(this) {
        @Override
        public WaitBookResult prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, WaitBookResult.class);
        }

        @Override
        public void onSuccess(WaitBookResult result) {
            if (RespDecoder.verifyData(OrderBespeakActivity.this, result)) {
                // The dialog receives the current mResultNo to mark it, and it reports the pick to
                // onCallback.
                new WaitBookResultDialog(OrderBespeakActivity.this, mResultNo, result.getData(), OrderBespeakActivity.this).show();
            }
        }

        @Override
        public void onFinished() {
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
            }
        }
    };
    private XCallback<String, SuperBean> order2WaitBookCallback = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            if (RespDecoder.verifyData(OrderBespeakActivity.this, result)) {
                String hintStr = null;
                // Result 1 confirms the visit time, result 2 closes at once without a dialog, and
                // every other result names the reminder time; the times come from mSelCalendar,
                // which submitData required for results 1 and 3 to 6.
                if (mResultNo == WAITBOOK_RESULT_1) {
                    hintStr = "请于" + DateUtils.format(mSelCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm") + "准时上门服务。无故爽约将作违规处理！";
                } else if (mResultNo == WAITBOOK_RESULT_2) {
                    toFinish();
                } else {
                    hintStr = "系统将于" + DateUtils.format(mSelCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm") + "提醒您再次预约客户。";
                }
                if (hintStr != null) {
                    // The dialog cannot be cancelled and shows only the dismiss button; either
                    // listener path ends in toFinish.
                    new IosHintDialog(OrderBespeakActivity.this).setTitle("温馨提示").setContent(hintStr).hideConfirm().setCancelText("知道了").noCancelable().setListener(new IosHintDialog.IosHintDialogListener() {
                        @Override
                        public void onCancel() {
                            toFinish();
                        }

                        @Override
                        public void onConfirm(View view) {
                            toFinish();
                        }
                    }).show();
                }
            } else {
                ShowToast.showTost(OrderBespeakActivity.this, "提交失败.");
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
        }

        @Override
        public void onFinished() {
            // Dismisses the dialog that submitData showed, whatever the outcome.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * 提交预约结果（orderBookResult）及工单信息（orderInfo）
     */
    private void submitData() {
        // Nothing is sent until a result is chosen.
        if (mResultNo < 1) {
            ShowToast.showTost(this, "请选择预约结果");
            return;
        }

        // The time text plus ":00" gives "yyyy-MM-dd HH:mm:ss"; it is used only where mSelCalendar
        // is set, and callDate sets the calendar and the text together.
        String time = tvTime.getText().toString() + ":00";
        Map<String, Object> map = new HashMap<>();
        com.alibaba.fastjson.JSONObject jsonOrderObject = new com.alibaba.fastjson.JSONObject();
        // orderInfo always carries the order id and adds district, street and room only when an
        // edited address is present.
        jsonOrderObject.put("id", mOrder.getId());
        if (mAreaId > 0) jsonOrderObject.put("districtId", mAreaId);
        if (!TextUtils.isEmpty(mAddr)) jsonOrderObject.put("streetInfo", mAddr);
        if (!TextUtils.isEmpty(mRoom)) jsonOrderObject.put("address", mRoom);
        com.alibaba.fastjson.JSONObject jsonBillObject = new com.alibaba.fastjson.JSONObject();
        jsonBillObject.put("createBy", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        // orderBookResult records the submitting user and the result number as its state.
        jsonBillObject.put("state", mResultNo);
        // Result 1 puts the time in orderInfo as plandodate, results 3 to 6 put it in
        // orderBookResult as newValue, and result 2 sends no time; any other number passes with no
        // time check.
        switch (mResultNo) {
            case WAITBOOK_RESULT_1:
                if (mSelCalendar == null) {
                    ShowToast.showTost(this, "请选择预约上门时间");
                    return;
                }
                jsonOrderObject.put("plandodate", time);
                break;
            case WAITBOOK_RESULT_2:
                break;
            case WAITBOOK_RESULT_3:
                if (mSelCalendar == null) {
                    ShowToast.showTost(this, "请选择再次预约提醒时间");
                    return;
                }
                jsonBillObject.put("newValue", time);
                break;
            case WAITBOOK_RESULT_4:
                if (mSelCalendar == null) {
                    ShowToast.showTost(this, "请选择再次预约提醒时间");
                    return;
                }
                jsonBillObject.put("newValue", time);
                break;
            case WAITBOOK_RESULT_5:
                if (mSelCalendar == null) {
                    ShowToast.showTost(this, "请选择再次预约提醒时间");
                    return;
                }
                jsonBillObject.put("newValue", time);
                break;
            case WAITBOOK_RESULT_6:
                if (mSelCalendar == null) {
                    ShowToast.showTost(this, "请选择再次预约提醒时间");
                    return;
                }
                jsonBillObject.put("newValue", time);
                break;
        }
        map.put("orderInfo", jsonOrderObject);
        map.put("orderBookResult", jsonBillObject);
        loadingDialog.show();
        HttpBaseService.order2WaitBook(map, order2WaitBookCallback);
    }

    public void toFinish() {
        // When opened from OrderInfoActivity, which still holds the order, the screen returns
        // RESULT_OK; otherwise it opens OrderInfoActivity for the same order id before closing.
        if (OrderInfoActivity.getOrder() != null) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent(this, OrderInfoActivity.class);
            intent.putExtra("_orders_id", mOrderId);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static order so getOrder stops returning it once this screen is gone.
        mOrder = null;
    }

}
