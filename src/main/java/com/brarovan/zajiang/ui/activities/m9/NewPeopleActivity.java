/*
 * Shows a new-user red-envelope page that polls a prize-history list on a timer and lets the user
 * try to claim a one-time envelope. onCreate wires the views, then starts a Timer that calls
 * getRedBagByProperty repeatedly and pushes each verified result into the PrizeHisAdapter behind
 * the ListView. Tapping the open image logs an analytics event, shows a spinner HUD and calls
 * HbApi.rookieAwards; the response status decides which dialog appears, and onFinished removes the
 * HUD. The kProgressHUD field is shared between onClick and that callback, and the timer created
 * in onCreate is cancelled in onDestroy.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.CertificationActivity;
import com.brarovan.zajiang.ui.activities.m9.adapter.PrizeHisAdapter;
import com.brarovan.zajiang.ui.activities.m9.core.HbApi;
import com.brarovan.zajiang.ui.activities.m9.resp.GetRedBagByPropertyData;
import com.brarovan.zajiang.ui.activities.m9.resp.RookieAwardsData;
import com.brarovan.zajiang.ui.activities.m9.utils.M9Utils;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Views are injected by xUtils from the annotated ids, so tvBack, ivOpen, listView and scrollView
 * must exist in the layout before init touches them.
 */
@ContentView(R.layout.m9_activity_new_people)
public class NewPeopleActivity extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.tv_back)
    TextView tvBack;
    @ViewInject(R.id.iv_open)
    ImageView ivOpen;
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.scroll_view)
    ScrollView scrollView;
    /**
     * Polling timer; startTimer replaces it and onDestroy cancels it, so at most one schedule runs
     * while the activity exists.
     */
    private Timer userTimer;
    private PrizeHisAdapter phAdapter;
    /**
     * Spinner for the claim request, kept so a second tap or the request's onFinished can dismiss
     * it.
     */
    private KProgressHUD kProgressHUD;
    /**
     * Set after the first layout change so the auto-scroll to the top happens once only.
     */
    private boolean scrollToTop = false;
    /**
     * init must run first so phAdapter exists before the timer's first poll calls setData on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        startTimer();
    }

    private void init(){
        TextView topTitle = (TextView) findViewById(R.id.tv_title);
        topTitle.setText("新人礼遇");
        tvBack.setOnClickListener(this);
        tvBack.setText(R.string.go_back);
        // Same view as ivOpen, looked up again by id; both go to onClick.
        findViewById(R.id.iv_open).setOnClickListener(this);
        listView.setAdapter(phAdapter = new PrizeHisAdapter(this));
        // Forces the page to open at the top once; later layout passes, such as the list growing
        // after a poll, leave the user's scroll position alone.
        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!scrollToTop){
                    scrollView.smoothScrollTo(0,0);
                    scrollToTop = true;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_open:
                // Analytics event with a single platform attribute, sent on every tap before the
                // request, whatever its outcome.
                HashMap<String,String> map = new HashMap<String,String>();
                map.put("platfrom", "android");
                MobclickAgent.onEvent(NewPeopleActivity.this, "newman_openRedbag",map);
                // Dismisses any HUD still showing from an earlier tap so only the newest spinner
                // stays on screen.
                if (kProgressHUD != null)
                    kProgressHUD.dismiss();
                kProgressHUD = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).show();
                open();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void open(){
        // The request's raw string is decoded by prepare into RookieAwardsData, then handed to
        // onSuccess; onFinished runs afterwards to clear the HUD.
        HbApi.rookieAwards(this, new XCallback<String,RookieAwardsData>(this) {
            @Override
            public RookieAwardsData prepare(String rawData) {
                return RespDecoder.getRespResult(rawData,RookieAwardsData.class);
            }

            @Override
            public void onSuccess(RookieAwardsData result) {
                // When verification fails the server's cause is shown instead; when it passes, the
                // status string picks a branch, and a status matching none of them shows nothing.
                if(RespDecoder.verifyData(NewPeopleActivity.this,result)){
                    if (result.getData().getStatus().equalsIgnoreCase("100")){
                        // Status "100": shows the success dialog with the envelope price and the
                        // unit M9Utils.getWinPrizeUnit derives from its price type.
                        new GrabHBOkDialog(NewPeopleActivity.this,null,result.getData().getRedBag().getPrice(),M9Utils.getWinPrizeUnit(result.getData().getRedBag().getPriceType()),1,"NewPeopleActivity_GrabHBOkDialog").show();
                    }else if (result.getData().getStatus().equalsIgnoreCase("201") || result.getData().getStatus().equalsIgnoreCase("401")){
                        // Status "201" or "401": single-button dialog whose confirm logs the share
                        // event, opens InviteHdActivity and closes this page.
                        new IosHintDialog(NewPeopleActivity.this)
                                .setTitle("提示")
                                .setContent("抱歉，您不是新用户，不能参与该活动。邀请师傅注册赢红包大奖，快去看看吧！")
                                .setListener(new IosHintDialog.IosHintDialogListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm(View view) {
                                        HashMap<String,String> map = new HashMap<String,String>();
                                        map.put("platfrom", "android");
                                        MobclickAgent.onEvent(NewPeopleActivity.this, "newman_share",map);
                                        startActivity(new Intent(NewPeopleActivity.this, InviteHdActivity.class));
                                        finish();
                                    }
                                }).setConfirmText("邀请领红包").hideCancel().show();
                    }else if (result.getData().getStatus().equalsIgnoreCase("301")){
                        // Status "301": confirm opens CertificationActivity but keeps this page
                        // open, so the user can return and tap again.
                        new IosHintDialog(NewPeopleActivity.this)
                                .setTitle("提示")
                                .setContent("亲，您还没有实名认证噢，实名认证通过即可领取！")
                                .setListener(new IosHintDialog.IosHintDialogListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm(View view) {
                                        startActivity(new Intent(NewPeopleActivity.this, CertificationActivity.class));
                                    }
                                }).setConfirmText("现在就去").hideCancel().show();
                    }else if (result.getData().getStatus().equalsIgnoreCase("302")){
                        // Status "302": information only; confirm just closes the dialog.
                        new IosHintDialog(NewPeopleActivity.this)
                                .setTitle("提示")
                                .setContent("您的资料已提交，客服将在24小时内完成审核，审核通过后即可领取红包")
                                .setListener(new IosHintDialog.IosHintDialogListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm(View view) {
                                    }
                                }).hideCancel().show();
                    }else if (result.getData().getStatus().equalsIgnoreCase("202")){
                        // Status "202": same invite flow as the "201"/"401" branch, with a
                        // different message.
                        new IosHintDialog(NewPeopleActivity.this)
                                .setTitle("提示")
                                .setContent("您已领取了新人红包，邀请师傅注册可赢红包大奖，快去看看吧！")
                                .setListener(new IosHintDialog.IosHintDialogListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm(View view) {
                                        HashMap<String,String> map = new HashMap<String,String>();
                                        map.put("platfrom", "android");
                                        MobclickAgent.onEvent(NewPeopleActivity.this, "newman_share",map);
                                        startActivity(new Intent(NewPeopleActivity.this, InviteHdActivity.class));
                                        finish();
                                    }
                                }).setConfirmText("邀请领红包").hideCancel().show();
                    }else if (result.getData().getStatus().equalsIgnoreCase("303")){
                        // Status "303": information only, with a plain confirm button.
                        new IosHintDialog(NewPeopleActivity.this)
                                .setTitle("提示")
                                .setContent("您的账户处于冻结状态，请联系客服！")
                                .setListener(new IosHintDialog.IosHintDialogListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm(View view) {

                                    }
                                }).setConfirmText("确认").hideCancel().show();
                    }
                }else{
                    // Fallback for a response that fails verifyData; the text comes straight from
                    // result.getCause().
                    new IosHintDialog(NewPeopleActivity.this)
                            .hideCancel()
                            .setConfirmText("确定")
                            .setTitle("提示")
                            .setContent(result.getCause())
                            .show();
                }
            }

            @Override
            public void onFinished() {
                // Runs after the request ends, so the spinner clears on success and on any failure
                // path alike.
                if (kProgressHUD!= null)
                    kProgressHUD.dismiss();
            }
        });
    }

    /**
     * Fetches the prize-history list; called on each timer tick, not from the UI.
     */
    private void getRedBagByProperty(){
        HbApi.getRedBagByPropertyRookie(new XCallback<String,GetRedBagByPropertyData>(this){

            @Override
            public GetRedBagByPropertyData prepare(String rawData) {
                return RespDecoder.getRespResult(rawData,GetRedBagByPropertyData.class);
            }

            @Override
            public void onSuccess(GetRedBagByPropertyData result) {
                // Only verified responses replace the adapter's data, so a bad poll leaves the
                // previous list on screen.
                if (RespDecoder.verifyData(NewPeopleActivity.this,result)){
                    phAdapter.setData(result.getResponseData());
                }
            }
        });
    }

    /**
     * 开启计时器
     */
    private void startTimer(){
        // Cancels any existing timer first so calling this twice cannot leave two schedules
        // polling at once.
        if (userTimer != null){
            userTimer.cancel();
            userTimer = null;
        }
        userTimer = new Timer();
        // First poll after 200 ms, then every 5000 ms until the timer is cancelled.
        userTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getRedBagByProperty();
            }
        },200,5000);
    }
    /**
     * 关闭计时器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the polling when the activity is destroyed; without this the timer would keep
        // calling getRedBagByProperty and the adapter after the page is gone.
        if (userTimer!=null){
            userTimer.cancel();
            userTimer = null;
        }
    }
}
