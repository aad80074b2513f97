/*
 * Shows the invite-reward page: a looping pager of three lottery types, the user's avatar and
 * name, running totals, and a prize-history list that is polled every five seconds. onCreate wires
 * the views in init, then initData fires independent requests whose callbacks push their results
 * into the two adapters and the text views. A pager position maps to a type number by adding one,
 * and that mapping ties together page changes, share callbacks and count refreshes. Opening a
 * packet goes through openClick, the listener set on the pager adapter, guarded by one in-flight
 * flag per type; every attempt ends by refetching that type's count and the totals.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.umeng.analytics.MobclickAgent;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.QueryUser;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.m9.adapter.LotteryTypeAdapter;
import com.brarovan.zajiang.ui.activities.m9.adapter.PrizeHisAdapter;
import com.brarovan.zajiang.ui.activities.m9.core.HbApi;
import com.brarovan.zajiang.ui.activities.m9.resp.GetRedBagByPropertyData;
import com.brarovan.zajiang.ui.activities.m9.resp.GetRedBagNumData;
import com.brarovan.zajiang.ui.activities.m9.resp.GetUserRedBagInfoData;
import com.brarovan.zajiang.ui.activities.m9.resp.OpenRedBagData;
import com.brarovan.zajiang.ui.activities.m9.resp.QueryPricesByPromotionIdData;
import com.brarovan.zajiang.ui.activities.m9.utils.M9Utils;
import com.brarovan.zajiang.ui.view.LoopViewPager;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.utils.MobUtils;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.m9_activity_open_red_packet)
public class OpenRedPacketActivity extends BaseActivity implements View.OnClickListener, LotteryTypeAdapter.OpenClickListener, ViewPager.OnPageChangeListener, MobUtils.MobShareCallback {

    @ViewInject(R.id.tv_back)
    TextView tvBack;
    @ViewInject(R.id.iv_left)
    ImageView ivLeft;
    @ViewInject(R.id.view_pager)
    LoopViewPager viewPager;
    @ViewInject(R.id.iv_right)
    ImageView ivRight;
    @ViewInject(R.id.civ_avatar)
    CircleImageView civAvatar;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv1)
    TextView tv1;
    @ViewInject(R.id.tv_count)
    TextView tvCount;
    @ViewInject(R.id.tv2)
    TextView tv2;
    @ViewInject(R.id.tv_money)
    TextView tvMoney;
    @ViewInject(R.id.tv3)
    TextView tv3;
    @ViewInject(R.id.list_view)
    ListView listView;
    @ViewInject(R.id.scroll_view)
    ScrollView scrollView;
    @ViewInject(R.id.btn_1)
    Button btn1;
    @ViewInject(R.id.btn_2)
    Button btn2;

    private LotteryTypeAdapter ltAdapter;
    private PrizeHisAdapter phAdapter;
    /**
     * Becomes true after the first layout of the prize list has scrolled the ScrollView back to
     * the top, so later list updates do not jump the page again.
     */
    private boolean scrollToTop = false;
    /**
     * Drives the prize-history polling; created only in startTimer and cancelled in onDestroy.
     */
    private Timer userTimer;

    /**
     * Callback for queryUserInfo; a null result leaves the avatar and name as they were, and a
     * failed image load shows the default user icon.
     */
    private XCallback<String, QueryUser> queryInfoCallback = new XCallback<String, QueryUser>(this) {

        @Override
        public QueryUser prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, QueryUser.class);
        }

        @Override
        public void onSuccess(QueryUser result) {
            if (result != null) {
                Glide.with(OpenRedPacketActivity.this).load(result.getHeadUrl())
                        .error(R.mipmap.ic_default_user).into(civAvatar);
                tvName.setText(result.getTrueName());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
        initData();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("邀请送豪礼");
        tvBack.setText(R.string.go_back);
        tvBack.setOnClickListener(this);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        ivLeft.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        tvCount.setOnClickListener(this);
        tvMoney.setOnClickListener(this);
        // setFlags replaces all paint flags with underline only, which clears anti-aliasing, so
        // the next line turns it back on; the same pair repeats for tvMoney.
        tvCount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvCount.getPaint().setAntiAlias(true);
        tvMoney.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvMoney.getPaint().setAntiAlias(true);

        listView.setAdapter(phAdapter = new PrizeHisAdapter(this));
        // A listener added here fires on every relayout, including each refill of the prize list
        // every five seconds; the flag limits the scroll to the first layout.
        listView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (!scrollToTop) {
                    scrollView.smoothScrollTo(0, 0);
                    scrollToTop = true;
                }
            }
        });

        viewPager.setAdapter(ltAdapter = new LotteryTypeAdapter(this));
        // The starting page comes from the "_index" extra (default 0). The page-change listener is
        // added only afterwards, so this initial selection is not reported to onPageSelected.
        viewPager.setCurrentItem(getIntent().getIntExtra("_index", 0));
        ltAdapter.setListener(this);
        // Seeds type 3's count from the "_num" extra (default 0) so the lottery page shows a
        // number before getRedBagNumData(3) replies and overwrites it.
        ltAdapter.setData(3, getIntent().getIntExtra("_num", 0));
        viewPager.addOnPageChangeListener(this);

        // Keeping the ListView unfocusable and giving focus to the ScrollView stops the list from
        // taking focus and scrolling the page down to itself.
        listView.setFocusable(false);
        listView.setFocusableInTouchMode(false);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.requestFocus();
    }

    /**
     * The requests below run independently and their replies may arrive in any order; each reply
     * only touches its own views or adapter data, and the first prize-history fetch comes 200 ms
     * later from the timer.
     */
    private void initData() {
        // 查询用户信息
        queryUserInfo();

        // 获取红包数量
        getRedBagNumData(1);
        getRedBagNumData(2);
        getRedBagNumData(3);

        // 获取抽奖信息
        getUserRedBagInfo();

        // 获取中奖列表
        startTimer();
    }

    private void setRedPacket() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.iv_left:
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                break;
            case R.id.iv_right:
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case R.id.tv_money:
            case R.id.tv_count:
                startActivity(new Intent(this, MyGiftActivity.class));
                break;
            case R.id.btn_1:
                HashMap<String, String> map2 = new HashMap<>();
                map2.put("platfrom", "android");
                MobclickAgent.onEvent(this, "invite_checkHistory", map2);
                startActivity(new Intent(this, InviteHisActivity.class));
                break;
            case R.id.btn_2:
                HashMap<String, String> map = new HashMap<>();
                map.put("platfrom", "android");
                map.put("page", "OpenRedPacketActivity");
                MobclickAgent.onEvent(this, "invite_button", map);
                // Passing this as the share callback lets onShareSuccess refresh the current
                // type's count once sharing succeeds.
                MobUtils.openShare(OpenRedPacketActivity.this, 0, "OpenRedPacketActivity", this);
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

    private void queryUserInfo() {
        // The user id comes from shared preferences and the role is fixed to "worker"; the reply
        // is handled by queryInfoCallback.
        AppRequest reqMeInfo = new AppRequest("https://api.app.example//userInfo/json/queryUser", queryInfoCallback);

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        dataMap.put("userRole", "worker");
        reqMeInfo.setDataMap(dataMap);

        reqMeInfo.start();
    }

    /**
     * Types 1 to 3 match pager positions 0 to 2. Each reply replaces the adapter's count for that
     * type only, and only when verifyData accepts it.
     */
    private void getRedBagNumData(final int type) {
        HbApi.getRedBagNum(this, type, new XCallback<String, GetRedBagNumData>(this) {

            @Override
            public GetRedBagNumData prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, GetRedBagNumData.class);
            }

            @Override
            public void onSuccess(GetRedBagNumData result) {
                if (RespDecoder.verifyData(OpenRedPacketActivity.this, result))
                    ltAdapter.setData(type, result.getResponseData());
            }
        });
    }

    /**
     * Last accepted totals, kept so setUserRedBagInfo can redraw them for whichever page is
     * current; a reply with null data leaves the previous value in place.
     */
    private GetUserRedBagInfoData.ResponseDataBean winData;

    private void getUserRedBagInfo() {
        HbApi.getUserRedBagInfo(this, new XCallback<String, GetUserRedBagInfoData>(this) {
            @Override
            public GetUserRedBagInfoData prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, GetUserRedBagInfoData.class);
            }

            @Override
            public void onSuccess(GetUserRedBagInfoData result) {
                if (RespDecoder.verifyData(OpenRedPacketActivity.this, result)) {
                    if (result.getResponseData() != null) {
                        winData = result.getResponseData();
                        setUserRedBagInfo();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                super.onError(throwable, isOnCallback);
            }
        });
    }

    /**
     * Positions 0 and 1 show the packet count and money with the "元" suffix; position 2 shows the
     * awards count and total awards and hides tv2. Any other position writes "0" to both numbers.
     */
    private void setUserRedBagInfo() {
        if (winData != null) {
            String count = "0";
            String money = "0";
            switch (viewPager.getCurrentItem()) {
                case 0:
                case 1:
                    tv1.setText("累积拆包");
                    tv2.setText("小金库已存入");
                    tv2.setVisibility(View.VISIBLE);
                    tv3.setText("元");
                    count = String.valueOf(winData.getRedBagNum());
                    money = winData.getTotalMoney();
                    break;
                case 2:
                    tv1.setText("累积抽奖");
                    tv2.setVisibility(View.GONE);
                    tv3.setText("份奖品收入囊中");
                    count = String.valueOf(winData.getAwardsNum());
                    money = String.valueOf(winData.getTotalAwards());
                    break;
            }
            tvCount.setText(count);
            tvMoney.setText(money);
        }
    }

    private boolean isOpen1 = false, isOpen2 = false, isOpen3 = false;

    /**
     * Type 4 only refreshes the totals. For types 1 to 3 a count below 1 shows an invite hint, for
     * example type 2 with count 0 shows "没有金包, 快去邀请好友吧"; otherwise an open request is sent.
     */
    @Override
    public void openClick(final int type, int count) {
        if (type == 4) {
            // 更新用户红包信息
            getUserRedBagInfo();
        } else {
            if (count < 1) {
                // 没有机会 提示去邀请好友
                if (type == 3)
                    new IosHintDialog(this).hideCancel()
                            .setTitle("提示").setContent("没有抽奖机会, 快去邀请好友吧").show();
                else
                    new IosHintDialog(this).hideCancel()
                            .setTitle("提示").setContent("没有" +
                            (type == 1 ? "红包" : "金包") + ", 快去邀请好友吧").show();
            } else {
                // Each flag drops repeated taps on the same type while its request is pending;
                // different types can still be opened at the same time.
                if (type == 1) {
                    if (isOpen1) return;
                    isOpen1 = true;
                } else if (type == 2) {
                    if (isOpen2) return;
                    isOpen2 = true;
                } else if (type == 3) {
                    if (isOpen3) return;
                    isOpen3 = true;
                }

                // The spinner is shown before the request and dismissed in onFinished, after
                // either outcome.
                final KProgressHUD hud = KProgressHUD.create(this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .show();
                HbApi.openRedBag(this, type, new XCallback<String, OpenRedBagData>(this) {
                    @Override
                    public OpenRedBagData prepare(String rawData) {
                        return RespDecoder.getRespResult(rawData, OpenRedBagData.class);
                    }

                    // On an accepted reply, types 1 and 2 show the win dialog with price and unit,
                    // while type 3 shows nothing here. A rejected reply with status "300" gets the
                    // dedicated fail dialog; any other status shows the server's cause text.
                    @Override
                    public void onSuccess(OpenRedBagData result) {
                        // 抽奖成功 开奖结束
                        if (RespDecoder.verifyData(OpenRedPacketActivity.this, result)) {
                            // 中奖
                            if (type != 3)
                                new GrabHBOkDialog(OpenRedPacketActivity.this, OpenRedPacketActivity.this,
                                        result.getData().getPrice(), M9Utils.getWinPrizeUnit(result.getData().getPriceType()), 0,
                                        "OpenRedPacketActivity_GrabHBOkDialog").show();
                        } else {
                            if (result.getStatus().equalsIgnoreCase("300"))
                                new GrabHBFailDialog(OpenRedPacketActivity.this).show();
                            else
                                new IosHintDialog(OpenRedPacketActivity.this).hideCancel().setConfirmText("确定")
                                        .setTitle("提示").setContent(result.getCause()).show();
                        }
                    }

                    @Override
                    public void onFinished() {
                        // Runs after both success and failure. It clears only this type's flag,
                        // then refetches this type's count and the totals so the
                        // page shows the spent chance.
                        if (type == 1) isOpen1 = false;
                        else if (type == 2) isOpen2 = false;
                        else if (type == 3) isOpen3 = false;

                        getRedBagNumData(type);
                        getUserRedBagInfo();

                        if (hud != null) hud.dismiss();
                    }
                });
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Position 0 refetches type 1, and so on. The totals are refetched as well because
     * setUserRedBagInfo picks its labels and numbers from the current page.
     */
    @Override
    public void onPageSelected(int position) {
        getRedBagNumData(position + 1);
        getUserRedBagInfo();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 获取转盘奖品
     */
    public void getLuckyPanData() {
        // Fetches only when the adapter holds no prizes, so later calls reuse the first accepted
        // list.
        if (ltAdapter.getLuckyPanData() == null || ltAdapter.getLuckyPanData().size() <= 0)
            HbApi.queryPricesByPromotionId(new XCallback<String, QueryPricesByPromotionIdData>(this) {
                @Override
                public QueryPricesByPromotionIdData prepare(String rawData) {
                    return RespDecoder.getRespResult(rawData, QueryPricesByPromotionIdData.class);
                }

                @Override
                public void onSuccess(QueryPricesByPromotionIdData result) {
                    if (RespDecoder.verifyData(OpenRedPacketActivity.this, result))
                        ltAdapter.setLuckyPanData(result.getData());
                }
            });
    }

    /**
     * 获取中奖信息
     */
    private void getRedBagByProperty() {
        // Each accepted reply replaces the prize-history adapter data; rejected replies leave the
        // old list showing.
        HbApi.getRedBagByProperty(new XCallback<String, GetRedBagByPropertyData>(this) {
            @Override
            public GetRedBagByPropertyData prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, GetRedBagByPropertyData.class);
            }

            @Override
            public void onSuccess(GetRedBagByPropertyData result) {
                if (RespDecoder.verifyData(OpenRedPacketActivity.this, result))
                    phAdapter.setData(result.getResponseData());
            }
        });
    }

    /**
     * Cancelling any existing timer first keeps repeated calls from stacking pollers. The task
     * runs 200 ms after scheduling and then every 5000 ms on the Timer's own thread.
     */
    private void startTimer() {
        if (userTimer != null) {
            userTimer.cancel();
            userTimer = null;
        }
        userTimer = new Timer();
        userTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getRedBagByProperty();
            }
        }, 200, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancelling stops the five-second polling once the activity is gone; startTimer is only
        // called from initData, so polling is not restarted.
        if (userTimer != null) {
            userTimer.cancel();
            userTimer = null;
        }
    }

    @Override
    public void onShareSuccess() {
        // Position plus one gives the type, so sharing from page 1 recounts type 2.
        getRedBagNumData(viewPager.getCurrentItem() + 1);
    }
}
