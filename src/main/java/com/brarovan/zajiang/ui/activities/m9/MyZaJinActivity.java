/*
 * Shows the user's zajin coin balance and the share of installers they beat, plus a grid whose
 * items open the four screens in toClasses. reqZagold runs once from onCreate. On verified data it
 * formats both labels with styled spans and stores the whole-number amount in mZagold. onItemClick
 * passes mZagold to ConvertBalanceActivity as "_zagold", so until a successful response arrives
 * that extra is 0.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.adapter.ZajinMainFunAdapter;
import com.brarovan.zajiang.ui.activities.m9.core.ZjApi;
import com.brarovan.zajiang.ui.activities.m9.resp.GetDefeatOtherRateByZagoldData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.m9_activity_my_zajin)
public class MyZaJinActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_count)
    TextView tvCount;

    @ViewInject(R.id.tv_percent)
    TextView tvPercent;

    @ViewInject(R.id.grid_view)
    GridView gridView;

    private ZajinMainFunAdapter adapter;
    /**
     * The position of each entry must match the grid item order in ZajinMainFunAdapter, because
     * onItemClick indexes this array directly by position.
     */
    private Class<?>[] toClasses = new Class<?>[]{RewardDetailActivity.class,
            GiveGoldActivity.class,
            ConvertBalanceActivity.class,
            ConvertGiftActivity.class};

    private int mZagold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        reqZagold();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("我的咋金");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        gridView.setAdapter(adapter = new ZajinMainFunAdapter(this));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, toClasses[position]);
        // Only position 2, ConvertBalanceActivity, receives the balance under the "_zagold" key.
        if (position == 2) intent.putExtra("_zagold", mZagold);
        startActivity(intent);
    }

    public void reqZagold(){
        ZjApi.getDefeatOtherRateByZagold(this, new XCallback<String, GetDefeatOtherRateByZagoldData>(this) {
            @Override
            public GetDefeatOtherRateByZagoldData prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, GetDefeatOtherRateByZagoldData.class);
            }

            @Override
            public void onSuccess(GetDefeatOtherRateByZagoldData result) {
                // If verification fails, the labels keep their layout text and mZagold keeps its
                // previous value.
                if (RespDecoder.verifyData(MyZaJinActivity.this, result)) {

                    // intValue drops any fractional part, so the label and the "_zagold" extra are
                    // whole numbers. The assignment also updates mZagold in the same step.
                    String count = "" + (mZagold = result.getData().getZagoldAmount().intValue());
                    SpannableString ss = new SpannableString(count + "个咋金币");
                    // The large style covers only the digits, so an amount of 250 gives a span
                    // from 0 to 3 before "个咋金币".
                    ss.setSpan(new TextAppearanceSpan(MyZaJinActivity.this, R.style.Text_35sp_Style), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvCount.setText(ss);

                    String percent = result.getData().getDefeatOtherRate();
                    SpannableString ss2 = new SpannableString("打败了" + percent + "的安装师傅");
                    // The span starts at 3, the length of "打败了". For example, a percent string of
                    // "85%" gives a span from 3 to 6.
                    ss2.setSpan(new TextAppearanceSpan(MyZaJinActivity.this, R.style.Text_24sp_ffd637_Style), 3, 3
                            + percent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvPercent.setText(ss2);
                }
            }
        });
    }
}
