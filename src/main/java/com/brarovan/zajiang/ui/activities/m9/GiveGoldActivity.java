/*
 * Shows the worker's gold count and opens the earning screens. onCreate sets the title, makes the
 * back button finish the activity and asks showZagold to fill tvCount. The count arrives
 * asynchronously, so the view keeps its layout text until the reply is decoded. xUtils routes
 * clicks on the three rows to toEarn, which starts the matching screen.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.m9.core.ZjApi;
import com.brarovan.zajiang.ui.activities.m9.resp.GetDefeatOtherRateByZagoldData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 赚金币: shows the worker's 咋金币 and leads to the activities that pay them out (sign-in,
 * inviting workers, the new-worker award). No server path moves gold from here.
 */
@ContentView(R.layout.m9_activity_give_gold)
public class GiveGoldActivity extends BaseActivity {

    @ViewInject(R.id.tv_count)
    TextView tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("赚金币");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request is sent on every onCreate, so a recreated screen fetches the amount again.
        showZagold(this, tvCount);
    }

    /**
     * xUtils binds this private method to clicks on the three ids. The switch maps each id to its
     * screen, and any other id does nothing.
     */
    @Event({R.id.rl_sign, R.id.rl_invite, R.id.rl_new})
    private void toEarn(View v) {
        switch (v.getId()) {
            case R.id.rl_sign:
                startActivity(new Intent(this, SignMainActivity.class));
                break;
            case R.id.rl_invite:
                startActivity(new Intent(this, InviteHdActivity.class));
                break;
            case R.id.rl_new:
                startActivity(new Intent(this, NewPeopleActivity.class));
                break;
        }
    }

    /**
     * 得知自己的咋金币: writes "N个咋金币" into tv once the amount arrives. ConvertGiftActivity
     * shows the amount the same way.
     */
    static void showZagold(final BaseActivity activity, final TextView tv) {
        ZjApi.getDefeatOtherRateByZagold(activity, new XCallback<String, GetDefeatOtherRateByZagoldData>(activity) {
            @Override
            public GetDefeatOtherRateByZagoldData prepare(String rawData) {
                // prepare turns the raw reply string into the typed result that onSuccess
                // receives.
                return RespDecoder.getRespResult(rawData, GetDefeatOtherRateByZagoldData.class);
            }

            @Override
            public void onSuccess(GetDefeatOtherRateByZagoldData result) {
                if (RespDecoder.verifyData(activity, result)) {
                    // intValue drops any fraction, so an amount of 12.7 shows as "12个咋金币".
                    tv.setText(result.getData().getZagoldAmount().intValue() + "个咋金币");
                }
            }
        });
    }
}
