/*
 * Shows one customer-service entry, fetched by the id passed in the "serviceid" extra, with its
 * subject, content, vote counts and a list of related entries. onCreate builds the views behind a
 * loading dialog and sends the detail request; its callback fills the screen through setData and
 * dismisses the dialog. The praise and tread rows raise their local count at once and post the
 * vote through setPraise, and that response does not update the screen. Tapping the phone text
 * reads the number saved by the list screen and asks for CALL_PHONE with code 111; a grant shows
 * the call dialog. Tapping a related entry opens this screen again for that entry.
 */
package com.brarovan.zajiang.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.ServicerSearchInfo;
import com.brarovan.zajiang.bean.ServivceContendt;
import com.brarovan.zajiang.bean.ServivceContendtBeen;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.adapter.CustomerServiceListAdpter;
import com.brarovan.zajiang.ui.view.MyListView;
import com.brarovan.zajiang.ui.view.dialog.DialogComm;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.BigDecimalUtil;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionGrant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//客服详情
public class  CustomerServicesdetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView tv_title;
    private ScrollView scrollView;
    private TextView tv_content;
    private LinearLayout praise_ll;
    private ImageView iv_praise;
    private TextView tv_tel;
    private TextView tv_praiseNum;
    private LinearLayout treed_ll;
    private ImageView iv_tread;
    private TextView tv_treadNum;
    private MyListView mylistView;
    private CustomerServiceListAdpter mAdapter;

    /**
     * Reset to false on each successful detail load.
     */
    private boolean praise=false;//是否是 赞
    private boolean treed=false;//是否是 踩
    private ServivceContendt servivceContendt;
    /**
     * The related entries shown in the list, which onItemClick uses to find the tapped row's id.
     * It is set only when a response has at least one relation.
     */
    private List<ServicerSearchInfo> mData;
    //获取数据更新dialog
    private LoadingDialog loadingDialog;

    /**
     * Taken from the intent, or 0 when the extra is missing, then replaced by the id in the
     * response. setPraise sends this value.
     */
    private long serviceId;
    /**
     * Local vote counts, loaded from the response and raised by one on a click without waiting for
     * the server.
     */
    private long praiseTotal=0;
    private long treadTotal=0;
    private String service_tel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_servicesdetails);

        initVeiw();
        getData();
    }

    private void initVeiw() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在获取数据...");
        // Shown before the request starts; onFinished of the detail callback dismisses it on both
        // success and error.
        loadingDialog.show();

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.my_customer_service);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView)findViewById(R.id.tv_title2);

        // This is the same key as CustomerServicesActivity.SERVICEID, which onItemClick uses to
        // open related entries.
        serviceId= getIntent().getLongExtra("serviceid",0);


        tv_content = (TextView)findViewById(R.id.tv_content);
        praise_ll = (LinearLayout)findViewById(R.id.praise_ll);
        praise_ll.setOnClickListener(this);
        iv_praise = (ImageView)findViewById(R.id.iv_praise);
        tv_tel = (TextView)findViewById(R.id.tv_tel);
        tv_tel.setOnClickListener(this);
        tv_praiseNum = (TextView)findViewById(R.id.tv_praiseNum);
        treed_ll = (LinearLayout)findViewById(R.id.treed_ll);
        treed_ll.setOnClickListener(this);
        iv_tread = (ImageView)findViewById(R.id.iv_tread);
        tv_treadNum = (TextView)findViewById(R.id.tv_treadNum);

        mylistView = (MyListView) findViewById(R.id.mylistView);
        mylistView.setAdapter(mAdapter = new CustomerServiceListAdpter(this));
        mylistView.setOnItemClickListener(this);
        // Keeps the list from taking focus inside the ScrollView, so together with the posted
        // scrollTo below, the page opens at the top.
        mylistView.setFocusable(false);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        // Posted to the view's message queue, so the scroll runs after onCreate has set up the
        // views instead of during it.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.praise_ll://赞
                if (!praise) {
                    iv_praise.setImageResource(R.mipmap.praise_se);
                    praise = true;
                    // Updated locally at once, and the server response does not change it. For
                    // example, 999 becomes 1000 and switches from plain digits to
                    // BigDecimalUtil.getDot2 formatting.
                    praiseTotal = praiseTotal + 1;
                    if (praiseTotal >= 1000) {
                        tv_praiseNum.setText(BigDecimalUtil.getDot2(praiseTotal));
                    } else {
                        tv_praiseNum.setText("" + praiseTotal);
                    }
                    setPraise(true);
                }
                break;
            case R.id.treed_ll://踩
                if (!praise) {
                    // Marks the tread as chosen and, through setPraise(false), posts a vote with
                    // isUserfull false. The count display follows the same 1000 threshold as
                    // praise.
                    iv_tread.setImageResource(R.mipmap.tread_se);
                    praise = true;
                    treadTotal = treadTotal + 1;
                    if (treadTotal >= 1000) {
                        tv_treadNum.setText(BigDecimalUtil.getDot2(treadTotal));
                    } else {
                        tv_treadNum.setText("" + treadTotal);
                    }
                    setPraise(false);
                }
                break;
            case R.id.tv_tel:
                // Read on each tap from the preferences the list screen writes under
                // "service_tel". setRequectCodePhone shows a dialog only if this value is
                // non-empty.
                service_tel=SingleSharedPrefrences.getSharedPrefrencesHelper(CustomerServicesdetailsActivity.this).getString("service_tel");
                // Code 111 must match @PermissionGrant(111) and the proxy's case, or a grant never
                // reaches setRequectCodePhone.
                MPermissions.requestPermissions(this, 111, Manifest.permission.CALL_PHONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens a new instance of this screen for the tapped related entry. mData must hold the
        // same rows the adapter shows, so that position maps to the right entry.
        Intent intent = new Intent(this,CustomerServicesdetailsActivity.class);
        intent.putExtra(CustomerServicesActivity.SERVICEID,mData.get(position).getId());   // 客服id
        startActivity(intent);
    }

    private void getData() {
        Map map=new HashMap();
        // Sent under "id"; when the intent had no extra, this is 0.
        map.put("id",serviceId);
        requestServiceDetailt(map);
    }

    private void setData(ServivceContendt servivceContendt) {

        // Replaces the id from the intent, so later votes use the id the server returned.
        serviceId=servivceContendt.getId();
        tv_title.setText(servivceContendt.getSubject());
        tv_content.setText(servivceContendt.getContent());

        // The usefull and useless counts become the praise and tread numbers. Values of 1000 or
        // more go through BigDecimalUtil.getDot2, while smaller ones show as plain digits; for
        // example, 42 shows "42".
        praiseTotal=servivceContendt.getUsefull();
        treadTotal=servivceContendt.getUseless();
        if (praiseTotal >= 1000) {
            tv_praiseNum.setText(BigDecimalUtil.getDot2(praiseTotal));
        } else {
            tv_praiseNum.setText("" + praiseTotal);
        }

        if (treadTotal >= 1000) {
            tv_treadNum.setText(BigDecimalUtil.getDot2(treadTotal));
        } else {
            tv_treadNum.setText("" + treadTotal);
        }
        // With no relations, the list and mData keep what they had. Otherwise the adapter is
        // cleared first, so rows are replaced rather than appended.
        if (servivceContendt.getRelations()==null || servivceContendt.getRelations().size()==0){
        }else {
            mData = servivceContendt.getRelations();
            mAdapter.clear();
            mAdapter.addData(servivceContendt.getRelations());
        }
    }

    /**
     * 客服详情请求数据
     */
    private void requestServiceDetailt(Map map) {
        // A fresh request is built for each load, with the URL and callback set through setters
        // instead of the constructor.
        AppRequest request= new AppRequest();
        request.setUrl("https://api.service.example//customerservice/json/queryById");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }

    private XCallback<String, ServivceContendtBeen> xCallback = new XCallback<String, ServivceContendtBeen>(this) {

        @Override
        public ServivceContendtBeen prepare(String rawData) {
            LogUtil.i("========="+"客服详情数据"+rawData);
            return RespDecoder.getRespResult(rawData, ServivceContendtBeen.class);
        }

        @Override
        public void onSuccess(ServivceContendtBeen result) {
           // Only status "100" fills the screen. Any other status leaves the views as they were,
           // though onFinished still closes the loading dialog.
           if (result.getStatus().equals("100")){
               praise=false;
               treed=false;
               setData(result.getResponseData());
           }
        }
        @Override
        public void onError(Throwable throwable, boolean b) {
            // Shows a generic error toast before the base class handles the error.
            ShowToast.showTost(CustomerServicesdetailsActivity.this,"系统异常");
            super.onError(throwable, b);
        }

        @Override
        public void onFinished() {
            // Closes the loading dialog whether the request succeeded or failed.
            if (loadingDialog!=null){
                loadingDialog.dismiss();
            }
            super.onFinished();
        }
    };

    /**
     * 赞 踩
     true 赞 false 踩
     */

    public void setPraise(boolean cisUserfull) {
        // In the request body, isUserfull is true for praise and false for tread, and userId comes
        // from preferences under "userId". The id is the serviceId from the last detail load, or
        // from the intent before that.
        Map map=new HashMap();
        map.put("isUserfull",cisUserfull);
        map.put("userId",SingleSharedPrefrences.getSharedPrefrencesHelper(CustomerServicesdetailsActivity.this).getString("userId"));
        map.put("id",serviceId);
        requestPraise(map);
    }

    private void requestPraise(Map map) {
        // Each vote uses its own request object with xCallback2.
        AppRequest request= new AppRequest();
        request.setUrl("https://api.service.example//customerservice/json/usefull");
        request.setDataMap(map);
        request.setCallback(xCallback2);
        request.start();
    }

    private XCallback<String, SuperBean> xCallback2 = new XCallback<String, SuperBean>(this) {

        @Override
        public SuperBean prepare(String rawData) {
            LogUtil.i("========="+"点赞数据"+rawData);
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            if (result.getStatus().equals("100")) {

            }
        }
        @Override
        public void onError(Throwable throwable, boolean b) {
            // A failed vote only shows a toast; the count already raised on screen is not rolled
            // back.
            ShowToast.showTost(CustomerServicesdetailsActivity.this,"系统异常");
            super.onError(throwable, b);
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    };

    //动态获取权限_拨打电话
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards to MPermissions, which calls the method annotated with the matching request
        // code when the permission is granted.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //拨打电话
    @PermissionGrant(111)
    public void setRequectCodePhone() {
        // Shows no dialog and no message when the stored number is null or empty.
        if(service_tel!=null && !service_tel.isEmpty()) {
            DialogComm.showCallDialog(this,service_tel);
        }

    }
}
