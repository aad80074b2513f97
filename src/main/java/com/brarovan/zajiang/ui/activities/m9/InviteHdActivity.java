/*
 * Invitation screen that shows how many red packets the user can open and offers sharing. The
 * counts come from two chained requests: when type 1 finishes, it starts type 2, and type 2's
 * onFinished writes their sum on the first button. A separate type 3 request reports lottery
 * chances earned by sharing and, when above zero, offers a dialog leading to
 * OpenRedPacketActivity. Restarting the activity or a successful share reruns only the type 1 to
 * type 2 chain.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.umeng.analytics.MobclickAgent;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.WebViewActivity;
import com.brarovan.zajiang.ui.activities.m9.core.HbApi;
import com.brarovan.zajiang.ui.activities.m9.resp.GetRedBagNumData;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.utils.MobUtils;

import java.util.HashMap;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.m9_activity_invite_hd)
public class InviteHdActivity extends BaseActivity implements View.OnClickListener, MobUtils.MobShareCallback {

    @ViewInject(R.id.tv_back) TextView tvBack;
    @ViewInject(R.id.tv_more) TextView tvMore;

    @ViewInject(R.id.btn_1) Button btn1;
    @ViewInject(R.id.btn_2) Button btn2;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        init();
        getHbNumbers(1);
        getHbNumbers(3);
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("邀请送豪礼");
        tvBack.setText(R.string.go_back);
        tvBack.setOnClickListener(this);

        SpannableString ss = new SpannableString("更多惊喜点这里");
        // Colors only the third and fourth characters (span 2 to 4, end exclusive) of the link
        // text.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#f44e28")), 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvMore.setText(ss);

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        tvMore.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_more:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("_type", 3);
                startActivity(intent);
                break;

            case R.id.btn_1:
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("platfrom", "android");
                MobclickAgent.onEvent(this, "invite_checkRedbag", map1);
                startActivity(new Intent(this, OpenRedPacketActivity.class));
                break;

            case R.id.btn_2:
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("platfrom", "android");
                map2.put("page", "InviteHdActivity");
                MobclickAgent.onEvent(this, "invite_button", map2);
                // Opens the share sheet with this activity as callback, so a completed share lands
                // in onShareSuccess.
                MobUtils.openShare(this, 0, "InviteHdActivity", this);
                break;
        }
    }

    /**
     * Last verified counts per type; a failed or unverified fetch keeps the previous value, so the
     * label uses the last known numbers.
     */
    private int redBagNum = 0;
    private int goldBagNum = 0;

    private void getHbNumbers(final int type) {
        HbApi.getRedBagNum(this, type, new XCallback<String, GetRedBagNumData>(this) {

            @Override public GetRedBagNumData prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, GetRedBagNumData.class);
            }

            @Override public void onSuccess(final GetRedBagNumData result) {
                if (RespDecoder.verifyData(InviteHdActivity.this, result)) {
                    // The type passed in decides which count is updated; type 3 updates no count
                    // and only drives the dialog.
                    if (type == 1) {
                        redBagNum = result.getResponseData();
                    } else if (type == 2) {
                        goldBagNum = result.getResponseData();
                    } else if (type == 3) {  // 分享获得的抽奖次数提示
                        // Zero or fewer chances shows nothing; otherwise the dialog carries the
                        // count through to the packet screen.
                        if (result.getResponseData() > 0) {
                            new IosHintDialog(InviteHdActivity.this)
                                    .setTitle("提示")
                                    .setConfirmText("去看看")
                                    .setConfirmText("去看看")
                                    .setContent("恭喜您，获得了" + result.getResponseData() + "次抽奖机会，快去看看吧！")
                                    .setListener(new IosHintDialog.IosHintDialogListener() {
                                        @Override public void onCancel() {

                                        }

                                        @Override public void onConfirm(View v) {
                                            Intent intent =
                                                    new Intent(InviteHdActivity.this, OpenRedPacketActivity.class);
                                            // Opens the packet screen with index 2 and the chance
                                            // count, then closes this screen.
                                            intent.putExtra("_index", 2);
                                            intent.putExtra("_num", result.getResponseData());
                                            startActivity(intent);
                                            finish();
                                        }
                                    })
                                    .show();
                        }
                    }
                }
            }

            @Override public void onFinished() {
                // Chaining makes type 2 start only after type 1 is done, so the sum is computed
                // from both fresh counts; for example, red 2 and gold 1 label the button
                // "拆红包(3个)".
                if (type == 1) {
                    getHbNumbers(2);
                } else if (type == 2) {
                    int hbNum = redBagNum + goldBagNum;
                    if (hbNum > 0) {
                        btn1.setText("拆红包(" + (redBagNum + goldBagNum) + "个)");
                    } else {
                        btn1.setText("拆红包");
                    }
                }
            }
        });
    }

    @Override protected void onResume() {
        super.onResume();
        // Paired with onPause so analytics records the time spent on this screen.
        MobclickAgent.onResume(this);
    }

    @Override protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override protected void onRestart() {
        super.onRestart();
        // Refreshes the packet count when the user comes back from another screen, such as the
        // packet screen.
        getHbNumbers(1);
    }

    /**
     * A share can add packets, so the counts and button label are reloaded.
     */
    @Override public void onShareSuccess() {
        getHbNumbers(1);
    }
}
