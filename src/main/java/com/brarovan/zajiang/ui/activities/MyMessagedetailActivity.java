/*
 * Shows one message, picked by the long "id" intent extra. onCreate binds the views, sends a
 * request to change the message's state, then fetches its details behind a loading dialog. The
 * fetch callback stores the decoded detail in messageDetail. It then sets the icon label from the
 * message type and fills in the subject, date and content. The detail view's click handler reads
 * messageDetail to open a screen based on its type and rid, so a click before a successful fetch
 * does nothing.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.MessageDetail;
import com.brarovan.zajiang.bean.resp.MessageDetailBeen;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;

import java.util.HashMap;
import java.util.Map;

public class MyMessagedetailActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Filled only by a successful detail response, and read later by onClick to pick where the
     * detail view leads.
     */
    private MessageDetail messageDetail;
    private TextView tv_mestitle;
    private  TextView title;
    private TextView tv_time;
    private TextView tv_content;
    private TextView iv_icon;
    private long id;
    private TextView tv_detail;
    private LinearLayout ll_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_messagedetail);
        initView();
        // Both requests read the id field, so initView must run first because it sets id. The
        // state change is sent before the detail fetch, and the two run independently.
        changeMsgState();
        getMes();
    }
    private LoadingDialog loadingDialog;
    private void initView(){
        loadingDialog=new LoadingDialog(this);
        ((TextView)findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        // If the extra is missing, id is 0, and that 0 is sent in both requests.
        id=getIntent().getLongExtra("id",0);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title=(TextView)findViewById(R.id.tv_title);
        tv_mestitle=(TextView)findViewById(R.id.tv_mestitle);
        tv_time=(TextView)findViewById(R.id.tv_time);
        tv_content=(TextView)findViewById(R.id.tv_content);
        iv_icon=(TextView)findViewById(R.id.iv_icon);
        tv_detail=(TextView)findViewById(R.id.tv_detail);
        tv_detail.setOnClickListener(this);
        ll_detail=(LinearLayout)findViewById(R.id.ll_detail);
    }

    private void getMes(){
        loadingDialog.setMessage("正在获取数据...");
        loadingDialog.show();
        // The id goes in as a boxed Long under the key "id".
        Map map=new HashMap<>();
        map.put("id",id);
        requestLogin(map);
    }
    /**
     * Built once with the activity, and attached to each detail request by requestLogin.
     */
    private XCallback<String, MessageDetailBeen> xCallback=new XCallback<String, MessageDetailBeen>(this) {
        @Override
        public MessageDetailBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData,MessageDetailBeen.class );
        }

        @Override
        public void onSuccess(MessageDetailBeen result) {
            // Only status "100" updates the screen. Any other status leaves the views as laid out.
            if(result.status.equals("100")){
                messageDetail=result.getResponseData();
                if (messageDetail!=null){
                    String rid=messageDetail.getRid();
                    String type=result.getResponseData().getType();
                    if(!TextUtils.isEmpty(rid)&&!"userstateriddisabled".
                            equalsIgnoreCase(rid)&&
                            !"userstateridreset".equalsIgnoreCase(rid)&&
                            "order".equals(type)
                            &&"money".equals(type)&&
                            "bill_return".equals(type)&&
                            "drawcash".equals(type)&&
                            "work".equals(type)){
                        ll_detail.setVisibility(View.GONE);
                    }else {
                        ll_detail.setVisibility(View.GONE);

                    }
                    // Maps the type string to a short label. A type that matches none of these
                    // branches leaves iv_icon's text unchanged.
                    if("system".equals(type)){
                        iv_icon.setText("系统");

                    }else if("order".equals(type)){
                        iv_icon.setText("订单");

                    }else if("work".equals(type)){
                        iv_icon.setText("服务");

                    }else if("drawcash".equals(type)){
                        iv_icon.setText("提现");

                    }else if("money".equals(type)){
                        iv_icon.setText("钱包");

                    }else if("bill_return".equals(type)){
                        iv_icon.setText("名片");

                    }
                    // The subject fills both the toolbar title and the message heading.
                    title.setText(result.getResponseData().getSubject());
                    tv_mestitle.setText(result.getResponseData().getSubject());
                    tv_time.setText(result.getResponseData().getCreateDate());
                    tv_content.setText(result.getResponseData().getContent());
                }

            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
        }

        @Override
        public void onFinished() {
            // Dismissed here rather than in onSuccess, so the dialog also closes when the request
            // fails or returns a non-"100" status.
            loadingDialog.dismiss();
            super.onFinished();
        }
    };


    private void requestLogin(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.service.example//userMessage/json/getMessageById");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }
    private void changeMsgState(){
        // The response is ignored: prepare returns null and onSuccess does nothing, so the screen
        // goes on whether or not the state change worked.
        AppRequest appRequest=new AppRequest("https://api.service.example//userMessage/json/changeMessageState", new XCallback<String, String>(this) {
            @Override
            public String prepare(String rawData) {
                return null;
            }

            @Override
            public void onSuccess(String result) {

            }
        });
        Map<String,Object> dataMap=new HashMap<>();
        // The single id is sent as a one-element JSON array under "idList".
        JSONArray ary = new JSONArray();
        ary.add(id);
        dataMap.put("idList", ary);
        appRequest.setDataMap(dataMap);
        appRequest.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_detail:
                if (messageDetail!=null){
                  // For system messages, only rid "userstateridnarmal" or "userstateridnew" opens
                  // MeInfoActivity. Any other rid, including empty, returns without navigating.
                  if( messageDetail.getType().equals("system")){
                      if (messageDetail.getRid() != null
                              && !messageDetail.getRid().isEmpty()) {
                          if (messageDetail.getRid().equals("userstateridnarmal")
                                  || messageDetail.getRid().equals("userstateridnew")) {
                              Intent intent = new Intent(MyMessagedetailActivity.this, MeInfoActivity.class);
                              startActivity(intent);
                              return;
                          }
                      }
                      return;
                  }
                  else if(messageDetail.getType().equals("order")){
                      Intent ordersIntent = new Intent(MyMessagedetailActivity.this, OrderInfoActivity.class);
                      String id = messageDetail.getRid();
                      if (id != null && !id.isEmpty()) {
                          // The rid is parsed as the order id, so a non-numeric rid makes
                          // Long.parseLong throw NumberFormatException. An empty or null rid skips
                          // navigation.
                          long type = Long.parseLong(id);
                          ordersIntent.putExtra("_orders_id", type);
                          startActivity(ordersIntent);
                      }
                      return;

                  }else if(messageDetail.getType().equals("work")){
                      // Work messages go to the same order screen as order messages, using the
                      // same rid parsing.
                      Intent ordersIntent = new Intent(MyMessagedetailActivity.this, OrderInfoActivity.class);
                      String id = messageDetail.getRid();
                      if (id != null && !id.isEmpty()) {
                          long type = Long.parseLong(id);
                          ordersIntent.putExtra("_orders_id", type);
                          startActivity(ordersIntent);
                      }
                      return;
                  } else if(messageDetail.getType().equals("drawcash")){
                      // Drawcash and money messages both open the wallet screen, and neither reads
                      // rid.
                      Intent intent = new Intent(MyMessagedetailActivity.this, My_WalletActivity.class);
                      startActivity(intent);

                  } else if(messageDetail.getType().equals("money")){
                      Intent intent = new Intent(MyMessagedetailActivity.this, My_WalletActivity.class);
                      startActivity(intent);
                  }else if (messageDetail.getType().equalsIgnoreCase("bill_return")) {
                      Intent intent = new Intent(MyMessagedetailActivity.this, WebViewActivity.class);
                      intent.putExtra("_type", 7);
                      startActivity(intent);
                  }

                }


                break;
        }
    }
}
