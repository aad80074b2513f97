/*
 * Screen where a worker asks to reassign an order. On start it loads the reassignment reasons and
 * shows their names as selectable tags; each change in the selection rebuilds reason from the
 * selected reasons' numbers, joined by semicolons. Submitting needs a reason or a typed remark,
 * then sends the order id, reason and remark; on status "100" a notice appears whose button closes
 * the order detail screen and this one. The phone icon asks for the call permission with request
 * code 2, and a grant opens a call dialog for the customer's number.
 */
package com.brarovan.zajiang.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.OrderReason;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.bean.resp.OrderReadon_Been;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.view.dialog.DialogComm;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.TvShowIm;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionGrant;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TurnSend_OrderActivity extends BaseActivity implements View.OnClickListener {

    private TagFlowLayout tagFlowLayout;
    private String[] mVals = null;
    private long orderId;
    /**
     * reason stays null until a tag selection happens; remark is read from the text field only on
     * submit.
     */
    private String remark, reason, customer, customertel, targetType;
    private List<OrderReason> list;
    private Button btn;
    private TextView customer_name, customer_tel;
    private EditText editText;
    private long uid;
    private LoadingDialog loadingDialog;
    private ImageView call;
    private TextView tv_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turnsend_order);
        initView();
        getData();
    }

    private void getData() {
        // The reasons request takes no parameters, so the map is empty.
        Map map = new HashMap();
        requestReson(map);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.turn2sendorder);
        findViewById(R.id.tv_back).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        orderId = getIntent().getLongExtra("_orders_id", 0);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagflowlayout);
        Intent intent = getIntent();
        customer_name = (TextView) findViewById(R.id.customer_name);
        customer_tel = (TextView) findViewById(R.id.customer_tel);
        editText = (EditText) findViewById(R.id.et_cause_repair);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);
        call = (ImageView) findViewById(R.id.iv_callll);
        call.setOnClickListener(this);
        tv_hint = (TextView) findViewById(R.id.tv_hint);


        //设置转派提示
        TvShowIm.show(this, tv_hint, " 温馨提示：师傅，转派订单需要提前与客户协商并告知转派原因，若已沟通好可忽略！",
                BitmapFactory.decodeResource(getResources(), R.mipmap.diaolog_hint));

        // orderId falls back to 0 when the _orders_id extra is absent.
        orderId = intent.getLongExtra("_orders_id", 0);
        customer = intent.getStringExtra("customer");                                                         //客户
        customertel = intent.getStringExtra("tel");                                                                 //客户电话
        customer_name.setText(customer);
        customer_tel.setText(customertel);
        uid = intent.getLongExtra("_uid", 0);
        targetType = intent.getStringExtra("targetType");

    }

    /**
     * Called only after the reasons arrive, because the adapter needs mVals filled.
     */
    private void initflow() {
        tagFlowLayout.setAdapter(new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) getLayoutInflater().inflate(R.layout.flowlayout_item, null);
                tv.setText(s);
                return tv;
            }
        });

        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Positions index into list, and the set's iteration order decides the order of
                // numbers; selecting positions 0 and 2 whose numbers are "A1" and "C3" gives
                // "A1;C3".
                Iterator<Integer> it = selectPosSet.iterator();
                // Rebuilt from empty on every change, so deselecting every tag leaves it empty,
                // and submitting then needs a remark.
                reason = "";
                while (it.hasNext()) {
                    Object obj = it.next();
                    if (obj instanceof Integer) {
                        if (reason.isEmpty())
                            reason = list.get((int) obj).getNo();
                        else
                            reason = reason + ";" + list.get((int) obj).getNo();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:    //回退
                finish();
                break;
            case R.id.btn:
                remark = editText.getText().toString();
                // Either a selected reason or a non-empty remark is enough; with neither, a toast
                // asks for a reason and nothing is sent.
                if ((reason != null && !reason.isEmpty()) || (remark != null && !remark.isEmpty())) {
                    loadingDialog.setMessage("正在转派...");
                    // The dialog shown here is dismissed in the callback's onSuccess and again in
                    // onFinished.
                    loadingDialog.show();
                    turn2SendOrder();
                } else
                    ShowToast.showTost(this, "请选择转派原因");
                break;
            case R.id.iv_callll:
                // Request code 2 must match @PermissionGrant(2) on setRequectCodePhone and the
                // case in the generated proxy.
                MPermissions.requestPermissions(this, 2, Manifest.permission.CALL_PHONE);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions dispatches the result to the annotated method through
        // TurnSend_OrderActivity$$PermissionProxy.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(2)
    public void setRequectCodePhone() {
        // Without a customer number from the intent, a grant shows nothing.
        if (customertel != null && !customertel.isEmpty())
            DialogComm.showCallDialog(this, customertel);
    }

    //发送转派申请
    private void turn2SendOrder() {
        Map map = new HashMap();
        map.put("orderId", orderId);
        map.put("targetType", targetType);
        map.put("reason", reason);
        map.put("targetType", "platform");
        map.put("remark", remark);
        requestTurnsend(map);
    }

    private XCallback<String, SuperBean> xCallback = new XCallback<String, SuperBean>(this) {

        @Override
        public SuperBean prepare(String rawResult) {
            LogUtil.i("========转派成功=========" + rawResult);
            return RespDecoder.getRespResult(rawResult, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            loadingDialog.dismiss();
            // Only status "100" counts as success; any other status shows a failure toast and
            // leaves the screen open.
            if (result.getStatus().equals("100")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TurnSend_OrderActivity.this);
                builder.setMessage("转派成功，切勿频繁转派订单，转派率高将影响接单成功率，严重者将受到处罚");
                builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes the order detail screen through its static instance, if one is
                        // held, along with this one.
                        if (OrderInfoActivity.getInstance() != null) {
                            OrderInfoActivity.getInstance().finish();
                        }
                        finish();
                    }
                });

                AlertDialog ad = builder.create();
                ad.show();
            } else {
                ShowToast.showTost(TurnSend_OrderActivity.this, "转派失败");
            }
        }

        @Override
        public void onFinished() {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            super.onFinished();
        }
    };

    //获取转派原因
    private void requestReson(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.app.example//orderreassign/json/getOrderReason");
        request.setDataMap(map);
        request.setCallback(xCallback2);
        request.start();
    }

    //转派接口
    private void requestTurnsend(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.app.example//orderreassign/json/addOrderReassign");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }

    private XCallback<String, OrderReadon_Been> xCallback2 = new XCallback<String, OrderReadon_Been>(this) {
        @Override
        public OrderReadon_Been prepare(String rawResult) {
            LogUtil.i("========转派原因=========" + rawResult);
            return RespDecoder.getRespResult(rawResult, OrderReadon_Been.class);
        }

        @Override
        public void onSuccess(OrderReadon_Been result) {
            // Tags are built only for status "100" with a non-empty list; otherwise no tags
            // appear, reason stays null, and only a remark allows submitting.
            if (result.getStatus().equals("100")) {
                if (result.getResponseData() != null && result.getResponseData().size() != 0) {
                    list = result.getResponseData();
                    // list and mVals are filled from the same response in the same order, so a
                    // tag's position finds its reason number in list.
                    mVals = new String[result.getResponseData().size()];
                    for (int i = 0; i < result.getResponseData().size(); i++) {
                        mVals[i] = result.getResponseData().get(i).getName();
                    }
                    initflow();
                }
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
}
