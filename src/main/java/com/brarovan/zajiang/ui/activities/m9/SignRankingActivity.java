/*
 * Shows the current user's sign-in ranking in a vertical list and lets them share an image card of
 * their own result. onCreate wires up the views, builds an off-screen card from the Intent extras
 * "_name", "_percent" and "_avatar", then requests the rank list. The success callback fills the
 * adapter with the current user's entry first, followed by the others, and writes a highlighted
 * summary into the card. Tapping ll_bask logs a statistics event, shows a spinner and passes the
 * card with the handler to BitmapUtils; the handler's message dismisses the spinner and, when what
 * is 0, opens sharing with the String carried in obj.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.m9.adapter.SignRankingAdapter;
import com.brarovan.zajiang.ui.activities.m9.core.SignApi;
import com.brarovan.zajiang.ui.activities.m9.resp.QueryUserSignRanklistData;
import com.brarovan.zajiang.ui.helper.RecyclerViewDivider;
import com.brarovan.zajiang.utils.BitmapUtils;
import com.brarovan.zajiang.utils.MobUtils;
import com.brarovan.zajiang.utils.ShowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.m9_activity_sign_ranking)
public class SignRankingActivity extends BaseActivity implements
        OnRefreshListener, OnLoadMoreListener, View.OnClickListener {


    @ViewInject(R.id.swipe_layout)
    private SwipeToLoadLayout mSwipeLayout;
    @ViewInject(R.id.swipe_target)
    private RecyclerView recyclerView;
    private SignRankingAdapter adapter;
    //===============    等待框   ==============================
    private KProgressHUD kProgressHUD;
    @ViewInject(R.id.ll_bask)
    private LinearLayout llBask;
    /**
     * The share card is inflated with no parent and is not attached to the window here; it is only
     * handed to BitmapUtils when ll_bask is tapped.
     */
    private View sysView;
    private TextView tvName;
    private TextView tvDesc;
    private ImageView civ;
    /**
     * Set from the "_percent" extra in initSysView and later inserted into sign_rank_2 by the
     * response callback, so it must be read before any response arrives.
     */
    private String percent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 初始化Share
         */
        ShareSDK.initSDK(this);

        // The order matters: the response callback uses adapter (set in init) and tvDesc and
        // percent (set in initSysView), so both must run before reqData.
        init();
        initSysView();
        reqData();
    }

    private void init() {

        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setOnLoadMoreListener(this);
        // Pull gestures are disabled, so the empty onRefresh and onLoadMore below are not
        // triggered by swiping.
        mSwipeLayout.setLoadMoreEnabled(false);
        mSwipeLayout.setRefreshEnabled(false);

        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.sign_in);


        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerViewDivider(this));

        // The field is assigned inline because the response callback later calls adapter.setData.
        recyclerView.setAdapter(adapter = new SignRankingAdapter(this));

        findViewById(R.id.ll_bask).setOnClickListener(this);

        /**
         * 等待框框初始化
         */
        kProgressHUD = KProgressHUD.create(this).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);

    }

    private void initSysView() {
        // Passing null as the root means the layout's own root layout params are not applied.
        sysView = LayoutInflater.from(this).inflate(R.layout.layout_sign_ranking, null);

        tvName = (TextView) sysView.findViewById(R.id.tv_name);
        tvDesc = (TextView) sysView.findViewById(R.id.tv_desc);
        civ = (ImageView) sysView.findViewById(R.id.civ_avatar);

        tvName.setText(getIntent().getStringExtra("_name"));
        percent = getIntent().getStringExtra("_percent");

        // The xUtils image loader fills the avatar asynchronously, so the card may be saved before
        // the image has arrived.
        x.image().bind(civ, getIntent().getStringExtra("_avatar"));
    }


    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    private void reqData() {
        SignApi.queryUserSignRanklist(
                this,
                new XCallback<String, QueryUserSignRanklistData>(this) {
                    @Override
                    public QueryUserSignRanklistData prepare(String rawData) {
                        return RespDecoder.getRespResult(rawData, QueryUserSignRanklistData.class);
                    }

                    @Override
                    public void onSuccess(QueryUserSignRanklistData result) {
                        final Context context = SignRankingActivity.this;

                        // Only a response that passes verifyData is rendered; any other outcome
                        // leaves the list unchanged and shows a toast.
                        if (RespDecoder.verifyData(context, result)) {

                            List<QueryUserSignRanklistData.DataBean.UsersSortBean> datas = new ArrayList<>();
                            // The current user's own entry always goes at index 0, ahead of the
                            // server's ranking list.
                            datas.add(result.getData().getCurrentUserSort());

                            datas.addAll(result.getData().getUsersSort());

                            adapter.setData(datas);

                            String count = result.getData().getCurrentUserSort().getAmount().toString();
                            String all = getString(R.string.sign_rank_2, count, percent);
                            SpannableString ss = new SpannableString(all);
                            // Highlight the count and the percentage at their fixed positions in sign_rank_2
                            ss.setSpan(new TextAppearanceSpan(SignRankingActivity.this, R.style.SignMainTextSpanStyle), 7, count.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The offsets shift with the count. For count "12" the first span
                            // covers 7 to 9, and this one starts at 2 + 14 = 16; with percent
                            // "85%" it ends at 19.
                            ss.setSpan(new TextAppearanceSpan(SignRankingActivity.this, R.style.SignMainTextSpanStyle), count.length() + 14, count.length()
                                    + 14 + percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            tvDesc.setText(ss);

                        } else {
                            ShowToast.showTost(context, "获取数据失败");
                        }
                    }
                }
        );
    }


    /**
     * Statistics
     */

    @Override
    protected void onResume() {
        super.onResume();
        // onResume and onPause are paired so the analytics SDK can measure time spent on this
        // screen.
        MobclickAgent.onResume(this);
    }

    /**
     * Statistics
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 操作
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_bask:

                HashMap<String, String> map = new HashMap<>();
                // Attributes sent with the "sign_share" statistics event; the keys are sent
                // exactly as written.
                map.put("platfrom", "android");
                map.put("page", "SignRankingActivity");
                /**
                 * 统计
                 */
                MobclickAgent.onEvent(this, "sign_share", map);

                // The spinner is shown only when a save is actually started, and the handler
                // dismisses it when the save reports back.
                if (sysView != null) {
                    if (kProgressHUD != null) {
                        kProgressHUD.show();
                    }

                    /**
                     * 截屏--->存图片
                     */
                    BitmapUtils.saveBitmap2FileByView(this, handler, sysView);

                }
                break;
        }
    }

    /**
     * Created during construction on the main thread, so messages run on the main looper and can
     * touch the spinner. The spinner is dismissed for every message; only what == 0 opens sharing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
            }
            if (msg.what == 0) {
                MobUtils.openSignShare(SignRankingActivity.this,(String) msg.obj);
            }
        }
    };
}
