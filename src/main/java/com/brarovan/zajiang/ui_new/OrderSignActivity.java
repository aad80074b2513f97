/*
 * Lets a worker check in on an order by entering a six-digit code, and lets them ask the server to
 * send that code to the customer again. A resend click posts the order id and the code from the
 * launching intent. On a verified reply, a java.util.Timer ticks every second on its own thread
 * and posts to mHandler, which updates the countdown label on the main thread until timerSeconds
 * reaches zero and initSendSignCode re-enables the link. A check-in click posts the typed code,
 * the order id and the stored user id, and a verified reply goes through toFinish. onDestroy
 * cancels the timer and clears pending messages so no tick reaches a destroyed view.
 */
package com.brarovan.zajiang.ui_new;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.HttpBaseService;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.ui_new.view.GridCodeView;
import com.brarovan.zajiang.utils.CenterToaster;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.TvShowIm;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 订单签到界面
 */
@ContentView(R.layout.ui_order_sign)
public class OrderSignActivity extends BaseActivity {
    @ViewInject(R.id.tv_again)
    TextView tvAgain;
    @ViewInject(R.id.tv_hint)
    TextView tvHint;
    @ViewInject(R.id.grid_code)
    GridCodeView gridCodeView;
    /**
     * Order id from the _orderId extra, or -1 when the launching intent has none; sent as id in
     * both requests and passed on in toFinish.
     */
    private long mOrderId;
    private LoadingDialog loadingDialog;

    /**
     * Seconds left before another resend is allowed; reset to 60 on each resend click and
     * decremented on the timer thread.
     */
    private int timerSeconds = 60;
    /**
     * Non-null only while a countdown runs, which is how startTimer avoids scheduling a second
     * timer.
     */
    private Timer codeTimer;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread once per tick. Example: after a resend the first tick fires
            // at once and shows 59; the sixtieth tick brings the count to 0 and ends the countdown
            // here instead of showing 0.
            if(timerSeconds<=0){
                initSendSignCode();
            }else{
                tvAgain.setText(timerSeconds+"秒后可重发");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderId = getIntent().getLongExtra("_orderId",-1);
        initView();
    }

    private void initView() {
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.sign_in);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderSignActivity.this.finish();
            }
        });

        tvAgain.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TvShowIm.show(this,tvHint,getString(R.string.order_sign_hint),
                BitmapFactory.decodeResource(getResources(), R.mipmap.orderinfo_hint));
    }

    @Event({R.id.tv_again,R.id.btn_ok})
    private void doClick(View v){
        switch (v.getId()){
            //重发签到码
            case R.id.tv_again:
                MobclickAgent.onEvent(this,"again_send_sign_code");
                // The link stays disabled until the send callback either starts the countdown or,
                // on failure, re-enables it through initSendSignCode.
                tvAgain.setText("发送中");
                tvAgain.setEnabled(false);
                timerSeconds=60;
                Map<String,Object> dataMap = new HashMap<>();
                dataMap.put("id",mOrderId);
                // The code sent is the one passed in the _code extra, not anything typed into the
                // grid.
                dataMap.put("signCode",getIntent().getStringExtra("_code"));
                HttpBaseService.sendSign(dataMap,sendCodeCallback);
                break;

            //签到
            case R.id.btn_ok:
                // Codes shorter than six characters are rejected locally with a toast, and no
                // request is made.
                if (gridCodeView.getVerificationCode().length() < 6){
                    ShowToast.showTost(this,"请输入6位签到码");
                    break;
                }
                loadingDialog = new LoadingDialog(OrderSignActivity.this);
                loadingDialog.setMessage("签到中...");
                loadingDialog.show();
                Map<String,Object> dataMap2 = new HashMap<>();
                dataMap2.put("signCode",gridCodeView.getVerificationCode());
                dataMap2.put("id",mOrderId);
                // worker is the userId string read from shared preferences.
                dataMap2.put("worker", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
                HttpBaseService.toSign(dataMap2,signCallback);
                break;
        }
    }

    /**
     * Common end state for a finished countdown and a failed send: it stops any timer, clears the
     * field so startTimer can create a new one, and restores the resend label and its click.
     */
    private void initSendSignCode(){
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        codeTimer = null;
        tvAgain.setText(R.string.again_send_sign_code_line);
        tvAgain.setEnabled(true);
    }

    private void startTimer(){
        if(codeTimer==null){
            codeTimer = new Timer();
            // Delay 0 and period 1000 ms, so the first decrement happens immediately and then once
            // per second. The view is touched only through mHandler because run executes off the
            // main thread.
            codeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    --timerSeconds;
                    mHandler.sendEmptyMessage(0);
                }
            },0,1000);
        }
    }

    //发送签到码成功或失败回调
    private XCallback<String,SuperBean> sendCodeCallback = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String s) {
            return RespDecoder.getRespResult(s,SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean superBean) {
            // A reply that fails verifyData is handled like a transport failure: the link is reset
            // and the failure toast is shown.
            if (RespDecoder.verifyData(OrderSignActivity.this,superBean)){
                ShowToast.showTost(OrderSignActivity.this,"发送成功，请客户查收");
                startTimer();
            } else {
                onError(null,false);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            initSendSignCode();
            ShowToast.showTost(OrderSignActivity.this,"发送失败");
        }

        @Override
        public void onFinished() {
            // loadingDialog is created only by a check-in click, so it may still be null here.
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
        }
    };

    //签到回调
    private XCallback<String,SuperBean> signCallback = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String s) {
            return RespDecoder.getRespResult(s,SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean superBean) {
            // Any unverified reply is reported to the user as a wrong code.
            if (RespDecoder.verifyData(OrderSignActivity.this,superBean)){
                toFinish();
            }else {
                ShowToast.showTost(OrderSignActivity.this,"签到码错误");
            }
        }

        @Override
        public void onFinished() {
            if (loadingDialog != null){
                loadingDialog.dismiss();
            }
        }
    };

    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        // Drops queued tick messages so handleMessage cannot run after destruction.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void toFinish(){
        // When an order detail instance exists, this screen only returns RESULT_OK to its caller.
        // Otherwise it opens the detail screen for this order under the _orders_id extra.
        if(OrderInfoActivity.getInstance()!=null)
            setResult(RESULT_OK);
        else{
            Intent intent = new Intent(this,OrderInfoActivity.class);
            intent.putExtra("_orders_id",mOrderId);
            startActivity(intent);
        }
        // The reminder about uploading site photos is shown on both paths before the screen
        // finishes.
        CenterToaster.show(this,"安装完毕后，记得拍摄1-12张现场真实照片，并及时上传供客户验收哦！");
        finish();
    }


}
