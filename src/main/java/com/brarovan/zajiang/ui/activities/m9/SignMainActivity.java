/*
 * Runs the daily sign-in screen. On creation it fetches the server time to fix "today" and the
 * calendar range, then loads that month's sign records: it marks signed days with a decorator and
 * caches dates and statistics per month. Shaking the device, with sound and vibration, or tapping
 * the sign button calls doSign. A fresh sign reloads the month and opens SignOkDialog, whose share
 * button calls back into signOkCallback, which renders an off-screen ranking card to an image for
 * sharing. The flags signing and hasSigned, set by the network callbacks, block repeated shake
 * attempts and set the button state.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.umeng.analytics.MobclickAgent;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.QueryUser;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.m9.core.SignApi;
import com.brarovan.zajiang.ui.activities.m9.resp.DoSignData;
import com.brarovan.zajiang.ui.activities.m9.resp.QuerySignDetailByMonthData;
import com.brarovan.zajiang.ui.activities.m9.utils.SelectorDecorator;
import com.brarovan.zajiang.ui.activities.m9.utils.SignCalendarView;
import com.brarovan.zajiang.ui.activities.m9.utils.ShakeListener;
import com.brarovan.zajiang.ui.activities.m9.utils.SignedDecorator;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.utils.BitmapUtils;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.MobUtils;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.m9_activity_sign_main)
public class SignMainActivity extends BaseActivity
        implements OnMonthChangedListener, OnDateSelectedListener, View.OnClickListener ,SignOkDialog.SignOkDialogListener{

    @ViewInject(R.id.calendarView)
    private SignCalendarView calendarView;

    @ViewInject(R.id.tv_shake)
    private TextView tvShake;

    @ViewInject(R.id.tv_zj)
    private TextView tvZj;

    /**
     * Ranking card inflated with no parent and never placed on screen; signOkCallback fills its
     * text and turns it into a bitmap for sharing.
     */
    private View sysView;

    private TextView tvName;

    private TextView tvDesc;

    private ImageView civ;

    private String userCount;

    /**
     * Filled by queryInfoCallback and passed as extras to SignRankingActivity; null until that
     * request succeeds.
     */
    private String userName;

    private String userAvatar;

    private KProgressHUD kProgressHUD;

    private IosHintDialog hintDialog;

    @ViewInject(R.id.tv_hint)
    private TextView tvHint;

    private MediaPlayer mPlayer;

    @ViewInject(R.id.tv_beat)
    private TextView tvBeat;

    private Vibrator vibrator;

    /**
     * Server clock in milliseconds, or the device clock when the server reply cannot be read.
     */
    private long serverTimeMs;

    /**
     * True from a shake until doSign's onFinished, so further shakes during a running request are
     * ignored.
     */
    private boolean signing = false;

    /**
     * Starts as the device date and is replaced by the server date in reqServerTime; it is treated
     * as "today" for hasSigned and the hint text.
     */
    private CalendarDay currCalendarDay = CalendarDay.from(new Date());

    /**
     * Key is "yyyy-M-01", for example "2017-3-01". Only months with at least one sign get an
     * entry, so a month with no signs is requested again each time it is shown.
     */
    private Map<String, List<Date>> dateMaps = new HashMap<>();

    /**
     * Value is "count,amount", for example "12,36", as written by reqSignData and split by
     * setSignHintData.
     */
    private Map<String, String> signStatisticsMaps = new HashMap<>();

    private boolean hasSigned = false;

    private SignedDecorator signedDecorator;

    /**
     * Defeat rate text shown in the ranking screen and the share card; stays "0%" until a month
     * response arrives.
     */
    private String userPercent="0%";


    /**
     * Must run before the user-info callback or signOkCallback touch tvName, tvDesc or civ, which
     * is why onCreate calls it before the requests.
     */
    private void initSysView() {
        sysView = LayoutInflater.from(this).inflate(R.layout.layout_sign_ranking, null);
        tvName = (TextView) sysView.findViewById(R.id.tv_name);
        tvDesc = (TextView) sysView.findViewById(R.id.tv_desc);
        civ = (ImageView) sysView.findViewById(R.id.civ_avatar);
    }

    /**
     * reqServerTime runs before any month query because its onFinished issues the first
     * reqSignData for the server's current month.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        init();
        initSysView();

        reqServerTime();
        queryUserInfo();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.sign_in);
        initCalendarView();

        initListener();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                //按钮禁用、正在签到、提示弹框或签到成功弹框显示中时，什么都不做
                if (!tvShake.isEnabled() || signing ||(hintDialog != null && hintDialog.isShowing()) || (signOkDialog != null && signOkDialog.isShowing())) {
                    return;
                }
                // Set before the sound starts so a second shake event during playback returns at
                // the guard above; only doSign's onFinished clears it.
                signing = true;
                //先停止掉摇动时候的声音
                if (mPlayer != null) {
                    // Releases the previous player so only one player holds the sound at a time.
                    mPlayer.release();
                    mPlayer = null;
                }
                try{
                    // An IOException from opening the asset or preparing skips the sound,
                    // vibration and analytics event, but doSign below still runs.
                    AssetFileDescriptor fileDescriptor = getAssets().openFd("shake_sound_male.mp3");
                    mPlayer = new MediaPlayer();
                    mPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(),
                            fileDescriptor.getLength());

                    mPlayer.prepare();
                    mPlayer.start();
                    // Pattern: wait 100 ms, vibrate 200 ms, pause 400 ms, vibrate 200 ms.
                    vibrator.vibrate(new long[]{100, 200, 400, 200}, -1); // 第一个｛｝里面是节奏数组， 第二个参数是重复起始下标，-1为不重复，0为一直震动
                    HashMap<String, String> shakeMap = new HashMap();
                    shakeMap.put("platfrom", "android");
                    MobclickAgent.onEvent(SignMainActivity.this, "sign_yaoyiyao",shakeMap);
                }catch (IOException e) {

                }


                doSign();
            }
        });

        // Created once here, shown in signOkCallback and dismissed by the handler once the share
        // image is ready.
        kProgressHUD = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
    }

    private void toSign() {
        doSign();
    }

    private ShakeListener shakeListener;

    @Override
    protected void onResume() {
        super.onResume();
        // Shake detection is active from onResume until onStop pauses it.
        shakeListener.resume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        shakeListener.pause();
    }

    private void initCalendarView() {
        // Days cannot be selected, so onDateSelected stays empty and only decorators mark days.
        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_NONE);

        // One decorator instance collects signed days across all months through addDay and is
        // re-added after each change.
        signedDecorator = new SignedDecorator(this);

        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
    }

    private void initListener() {
        findViewById(R.id.tv_ranklist).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);

        calendarView.setOnDateChangedListener(this);
        tvShake.setOnClickListener(this);
        tvZj.setOnClickListener(this);
    }

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
    }

    /**
     * Resets the hint for the newly shown month, fetches that month's signs unless cached, and
     * switches the header between current-month and other-month modes.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

        //切换日期的时候，先初始化。
        setSignHintData();

        //查询签到数据。
        String searchKey = date.getYear() + "-" + (date.getMonth() + 1) + "-01";
        // Example: month index 2 of 2017 gives "2017-3-01", the same key format used by
        // reqSignData and setSignHintData, so cached months are not requested again.
        if (!dateMaps.containsKey(searchKey)) {
            reqSignData(searchKey);
        }

        if (date.getMonth() == currCalendarDay.getMonth() && date.getYear() == currCalendarDay.getYear()) {
        }

        // True only when the shown month is the server's current month.
        calendarView.changeHeadView(date.getMonth() == currCalendarDay.getMonth() && date.getYear() == currCalendarDay.getYear());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_ranklist:{
                HashMap<String, String> rankMap = new HashMap();
                rankMap.put("platfrom", "android");
                MobclickAgent.onEvent(this, "sign_rank",rankMap);
                Intent intent = new Intent(this, SignRankingActivity.class);
                intent.putExtra("_percent",userPercent);
                intent.putExtra("_name",userName);
                intent.putExtra("_avatar",userAvatar);
                startActivity(intent);
                break;
            }
            case R.id.tv_zj:
            {
                HashMap<String, String> zjMap = new HashMap();
                zjMap.put("platfrom", "android");
                MobclickAgent.onEvent(this, "sign_mineGold",zjMap);
                startActivity(new Intent(this, MyZaJinActivity.class));
                break;
            }
            case R.id.tv_shake:
            {
                HashMap<String, String> shakeMap = new HashMap();
                shakeMap.put("platfrom", "android");
                MobclickAgent.onEvent(this, "sign_signButton",shakeMap);
                toSign();
                break;
            }
        }
    }


    private void reqServerTime() {
        // Reads the server time, fixes the current day and the calendar's min and max range, and
        // marks today; onFinished then loads the current month.
        SignApi.getSystemCurrentTime(new XCallback<String, JSONObject>(this) {
            @Override
            public JSONObject prepare(String rawData) {
                // A parse failure returns null; onSuccess then throws on getLong and falls back to
                // the device clock.
                JSONObject object = null;
                try {
                    object = JSON.parseObject(rawData);
                } catch (JSONException e) {

                }
                return object;
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    serverTimeMs = result.getLong("data");
                } catch (Exception e) {
                    serverTimeMs = System.currentTimeMillis();
                }

                //指定程序启动当前月的decorator。
                currCalendarDay = CalendarDay.from(new Date(serverTimeMs));

                Calendar end = Calendar.getInstance();
                end.setTimeInMillis(serverTimeMs);

                // Moves to the last day of the server's month, for example April 30 for any April
                // time, so no later month can be shown.
                end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH),
                        end.getActualMaximum(Calendar.DAY_OF_MONTH));
                // Lower bound uses year 2016, month index 8, day 1, with the same zero-based
                // months this class compares with Calendar.MONTH.
                calendarView.state().edit()
                        .setMinimumDate(CalendarDay.from(2016, 8, 1))
                        .setMaximumDate(end)
                        .commit();
                // Marks the server's current day.
                calendarView.addDecorators(new SelectorDecorator(SignMainActivity.this, currCalendarDay));
            }

            @Override
            public void onFinished() {
                // Requests currCalendarDay's month; if onSuccess did not update it, the field
                // still holds the device date set at construction.
                reqSignData(currCalendarDay.getYear() + "-" + (currCalendarDay.getMonth() + 1) + "-01");
            }
        });
    }

    /**
     * Data of the most recent month response received, whichever month it was; setSignHintData
     * reads the streak and bonus figures from it.
     */
    private QuerySignDetailByMonthData.DataBean signHintData;

    /**
     * 请求某一个月份的签到信息
     *
     * @param date 要查询的月份，格式 : yyyy-M-01 。
     */
    private void reqSignData(String date) {
        // Parses the month reply, stores statistics and sign dates under the month key, updates
        // the defeat rate, decorators and hint, and sets hasSigned when a record falls on today.
        SignApi.querySignDetailByMonth(this, date, new XCallback<String, QuerySignDetailByMonthData>(this) {
            @Override
            public QuerySignDetailByMonthData prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, QuerySignDetailByMonthData.class);
            }

            @Override
            public void onSuccess(QuerySignDetailByMonthData result) {
                // A reply that fails verification shows a "0%" defeat rate and changes nothing
                // else.
                if (RespDecoder.verifyData(SignMainActivity.this, result)) {
                    signHintData = result.getData();
                    if (result.getData() != null) {
                        // Common bonus, added to the extra bonus in the hint and compared with the
                        // sign bonus in doSign to pick the dialog type.
                        smallJb = result.getData().getCommonSignBonus();
                        /**
                         * key为查询月份。
                         * value为签到次数，签到总的早金数，共两个数据，用","进行截切。
                         */
                        signStatisticsMaps.put(date, result.getData().getCurrentMonthSignCount() + "," +
                                result.getData().getCurrentMonthAmount().intValue());

                        //更新打卡排名
                        tvBeat.setText(getString(R.string.you_beat_sign, result.getData().getDefeatOtherRate()));
                        userPercent = result.getData().getDefeatOtherRate();

                        if (result.getData().getUserSigns() != null && result.getData().getUserSigns().size() > 0) {

                            List<Date> list = new ArrayList<>();
                            for (int i = 0; i < result.getData().getUserSigns().size(); i++) {
                                // Only createTime is compared with today, and only until the first
                                // match; the calendar list uses signTime instead.
                                if (!hasSigned) {
                                    //判断当前日期是否签到
                                    Date signDate = DateUtils.getDate(result.getData().getUserSigns().get(i).getCreateTime(), "yyyy-MM-dd HH:mm:ss");
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(signDate);
                                    // Calendar.MONTH is zero-based like currCalendarDay.getMonth,
                                    // so the two compare directly.
                                    if (calendar.get(Calendar.YEAR) == currCalendarDay.getYear()
                                            && calendar.get(Calendar.MONTH) == currCalendarDay.getMonth()
                                            && calendar.get(Calendar.DAY_OF_MONTH) == currCalendarDay.getDay()) {
                                        hasSigned = true;
                                    }
                                }
                                list.add(DateUtils.getDate(result.getData().getUserSigns().get(i).getSignTime(), "yyyy-MM-dd HH:mm:ss"));
                            }
                            dateMaps.put(date, list);

                            // Adds the days and then re-adds the decorator so the calendar redraws
                            // them.
                            signedDecorator.addDay(list);
                            calendarView.addDecorators(signedDecorator);
                        }
                        setSignHintData();
                    }
                }else {
                    tvBeat.setText(getString(R.string.you_beat_sign, "0%"));
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
    }

    private int smallJb;
    private int bigJb;

    /**
     * 设置中间文字信息。
     */
    private void setSignHintData() {
        // Disables the sign button once today is signed, whatever month is shown.
        tvShake.setEnabled(!hasSigned);
        if (hasSigned) {
            tvShake.setText("明天继续噢");
        }

        // Before any month response arrives, only the button state is updated.
        if (signHintData == null || currCalendarDay == null) {
            return;
        }

        //如果时间选择为服务器的当前时间，那么就展示签到信息。
        if (currCalendarDay.getYear() == calendarView.getCurrentDate().getYear()
                && currCalendarDay.getMonth() == calendarView.getCurrentDate().getMonth()) {
            // Example: continuous 2, need 5, extra 5, smallJb 2 give " 3 ", " 5 " and "7"; the
            // shown day count includes the sign about to be made.
            String dayText = " " + String.valueOf(signHintData.getContinuousSignCount() + 1) + " ";
            String needText = " " + String.valueOf(signHintData.getNeedSignCount()) + " ";
            String bonusText = String.valueOf(signHintData.getExtraSignBonus()+smallJb);
            String all = getString(R.string.sign_has_reward_hint, dayText, needText, bonusText);
            SpannableString spannableString = new SpannableString(all);
            // Offsets 5 and +4 count template characters before and between the first two
            // placeholders; with dayText " 3 " the spans cover 5–8 and 12–15, so editing
            // sign_has_reward_hint means changing these numbers.
            spannableString.setSpan(new TextAppearanceSpan(this, R.style.SignMainTextSpanStyle), 5, 5 + dayText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(this, R.style.SignMainTextSpanStyle), 5 + dayText.length() + 4, 5 + dayText.length() + 4 + needText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Styles the last bonusText.length() characters, which relies on the template ending
            // with the bonus.
            spannableString.setSpan(new TextAppearanceSpan(this, R.style.SignMainTextSpanStyle), all.length() - bonusText.length(), all.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvHint.setText(spannableString);
        } else {
            //如果时间选择为服务器的当前时间之外的时间，那么展示查询月的综合签到数据。
            String key = calendarView.getCurrentDate().getYear() + "-" + (calendarView.getCurrentDate().getMonth() + 1) + "-01";
            if (signStatisticsMaps.containsKey(key)) {
                // Splits "12,36" into the count "12" and the amount "36".
                String[] strs = signStatisticsMaps.get(key).split(",");
                String countText = strs[0];
                String amountText = strs[1];

                SpannableString spannableString = new SpannableString(getString(R.string.sign_ed_hint, countText, amountText));
                // Offsets 3 and +5 likewise count template characters of sign_ed_hint; the second
                // span runs to the end of the text.
                spannableString.setSpan(new TextAppearanceSpan(this, R.style.SignMainTextSpanStyle), 3, 3 + countText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new TextAppearanceSpan(this, R.style.SignMainTextSpanStyle), 3 + countText.length() + 5, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvHint.setText(spannableString);
            }
        }
    }

    /**
     * 签到
     */
    private void doSign() {
        // Sends the sign request. Id -1 means already signed and shows a hint dialog; any other id
        // marks the day, reloads the current month and opens SignOkDialog.
        SignApi.doSign(this, new XCallback<String, DoSignData>(this) {
            @Override
            public DoSignData prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, DoSignData.class);
            }

            @Override
            public void onSuccess(DoSignData result) {
                if (!RespDecoder.verifyData(SignMainActivity.this, result) || result.getData() == null) {
                    // Failed verification or null data goes through the same toast as a request
                    // error.
                    onError(null, false);
                } else {
                    if (result.getData().getId() == -1) {
                        //今日已签到，提示明天再来。
                        hasSigned = true;
                        hintDialog = new IosHintDialog(SignMainActivity.this).setTitle("温馨提示").setContent("今天签过了，请您明天再来喔!").setConfirmText("好的").hideCancel();
                        hintDialog.show();
                    } else {
                        //切回当前月并刷新签到数据
                        calendarView.setCurrentDate(currCalendarDay);
                        // Cleared before the reload; the reload sets it true again when today's
                        // record arrives, which disables the button.
                        hasSigned = false;
                        reqSignData(currCalendarDay.getYear() + "-" + (currCalendarDay.getMonth() + 1) + "-01");
                        int type = 4;
                        // Marks the new day at once, without waiting for the month reload.
                        signedDecorator.addDay(DateUtils.getDate(result.getData().getSignTime(), "yyyy-MM-dd HH:mm:ss"));
                        calendarView.addDecorators(signedDecorator);
                        // Type 3 when the bonus equals the common bonus, otherwise 4; SignOkDialog
                        // picks its background from this.
                        if(result.getData().getBonusAmount().intValue()==smallJb){
                            type =3;
                        }
                        signOkDialog = new SignOkDialog(SignMainActivity.this, String.valueOf(result.getData().getBonusAmount().intValue()), type,SignMainActivity.this);
                        signOkDialog.show();
                    }
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                ShowToast.showTost(SignMainActivity.this, "签到异常");
            }

            @Override
            public void onFinished() {
                // Runs for success and error alike, so the next shake can sign again.
                signing = false;
            }
        });
    }


    /**
     * Stores the user's name and avatar for the ranking screen and binds them onto the off-screen
     * share card.
     */
    private XCallback<String, QueryUser> queryInfoCallback = new XCallback<String, QueryUser>(this) {
        @Override
        public QueryUser prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, QueryUser.class);
        }

        @Override
        public void onSuccess(QueryUser result) {

            if (result != null) {
                userAvatar = result.getHeadUrl();
                userName = result.getTrueName();
                tvName.setText(userName);
                x.image().bind(civ, userAvatar);
            }
        }
    };

    /**
     * 查询个人信息接口
     */
    private void queryUserInfo() {
        AppRequest reqMeInfo = new AppRequest(
                "https://api.service.example//userInfo/json/queryUser", queryInfoCallback);
        // Sends the stored userId with the fixed role "worker".
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId") );
        dataMap.put("userRole", "worker");
        reqMeInfo.setDataMap(dataMap);
        reqMeInfo.start();
    }

    /**
     * Built during construction on the main thread, so it handles on the main thread the messages
     * that saveBitmap2FileByView sends when it finishes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //kill the progressHUD
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
            }
            // Only what 0 opens sharing, with the string in msg.obj; any other message just
            // dismisses the HUD.
            if (msg.what == 0) {
                MobUtils.openSignShare(SignMainActivity.this, (String) msg.obj);
            }
        }
    };

    private SignOkDialog signOkDialog;

    /**
     * Called by SignOkDialog's share button with the bonus amount; fills the share card's
     * description, shows the HUD and starts rendering the card, which the handler later shares.
     */
    @Override
    public void signOkCallback(String count) {
        HashMap<String, String> map = new HashMap();
        map.put("platfrom", "android");
        MobclickAgent.onEvent(this, "sign_share",map);
        String all = getString(R.string.sign_rank_1, count, userPercent);
        SpannableString spannableString = new SpannableString(all);
        // Offsets 7 and +7 count template characters of sign_rank_1; count "5" and percent "80%"
        // give spans 7–8 and 15–18.
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.SignMainTextSpanStyle), 7, 7 + count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new TextAppearanceSpan(this, R.style.SignMainTextSpanStyle), 7 + count.length() + 7, 7 + count.length() + 7
                + userPercent.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvDesc.setText(spannableString);
        if (kProgressHUD != null) {
            kProgressHUD.show();
        }
        BitmapUtils.saveBitmap2FileByView(SignMainActivity.this, handler, sysView);
    }
}
