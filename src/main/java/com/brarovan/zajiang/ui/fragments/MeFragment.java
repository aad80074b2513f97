/*
 * Shows the signed-in worker's own profile screen: avatar, name, level, rating, real-name status,
 * service description, wallet and zagold balances, total income with finished-order count, and an
 * account-status banner. Every onResume starts four AppRequest calls. The user query goes through
 * reqMeInfo and queryInfoCallback, which stores queryUser and calls fillData. The other three fill
 * walletInfo, the zagold figure and the income totals. Each request reads the user id from
 * SingleSharedPrefrences under "userId". Later, onClick reads queryUser and walletInfo to build
 * extras for the wallet and account screens, and a UserAvatar event reruns the user query.
 */
package com.brarovan.zajiang.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.WalletInfo;
import com.brarovan.zajiang.bean.resp.QueryUser;
import com.brarovan.zajiang.bean.resp.QueryWorkerFinishOrderInfo;
import com.brarovan.zajiang.bean.resp.WalletInfoBeen;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.Statistics;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.AboutAppActivity;
import com.brarovan.zajiang.ui.activities.AccountSafe_Activity;
import com.brarovan.zajiang.ui.activities.CertificationActivity;
import com.brarovan.zajiang.ui.activities.CustomerServicesActivity;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.MeInfoActivity;
import com.brarovan.zajiang.ui.activities.MyRecordActivity;
import com.brarovan.zajiang.ui.activities.My_WalletActivity;
import com.brarovan.zajiang.ui.activities.WebViewActivity;
import com.brarovan.zajiang.ui.activities.d201703.core.DialogService;
import com.brarovan.zajiang.ui.activities.m9.MyZaJinActivity;
import com.brarovan.zajiang.ui.eventbus.UserAvatar;
import com.brarovan.zajiang.ui.view.ItemInfoView;
import com.brarovan.zajiang.ui.view.ObservableScrollView;
import com.brarovan.zajiang.ui_new.MessageListActivity;
import com.brarovan.zajiang.utils.BigDecimalUtil;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The screen is also its own click listener; onClick tells the tapped views apart by id.
 */
@ContentView(R.layout.fragment_me)
public class MeFragment extends MainBaseFragment implements View.OnClickListener {

    @ViewInject(R.id.ll_desc)
    LinearLayout llDesc;
    @ViewInject(R.id.tv_desc)
    private TextView tvDesc;
    @ViewInject(R.id.tv_num)
    private TextView tvNum;
    @ViewInject(R.id.tv_money)
    private TextView tvMoney;
    @ViewInject(R.id.tv_no)
    private TextView tvNo;
    @ViewInject(R.id.tv_level2)
    private TextView tvLevel2;
    @ViewInject(R.id.tv_level)
    private TextView tvLevel;
    @ViewInject(R.id.osv)
    private ObservableScrollView mScroll;
    @ViewInject(R.id.tv_auth)
    private TextView tvAuth;

    private CircleImageView civAvatar;
    private ImageView ivEdit, ivMsg, ivService;
    private TextView tvName;
    private AppRequest reqMeInfo;
    /**
     * Rows whose right-hand text is replaced by the wallet and zagold callbacks and whose taps
     * open the matching screens.
     */
    private ItemInfoView my_wallet, account_safe, my_record, iivAbout, my_zj;
    private RatingBar rbRate;
    private ImageView iv_img;
    private View contentView;
    private MainActivity mActivity;
    /**
     * Set only by the wallet callback; onClick falls back to a "0.00" balance while it is still
     * null.
     */
    private WalletInfo walletInfo;
    TextView tvTitle1;
    RelativeLayout rlTop;
    /**
     * Whole-number zagold balance from the last successful reqZagold response; stays 0 until one
     * arrives.
     */
    private int mZagold = 0;

    LinearLayout llAuth;
    TextView authBtn,authInfo;

    public static MeFragment newInstance() {
        return new MeFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, or this cast throws ClassCastException.
        mActivity = (MainActivity) context;
        // Registered here, before any view exists, so onUserEvent may run before
        // onActivityCreated; that is why it builds reqMeInfo itself when needed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept in a field and returned again on later calls, so initView and
        // its listeners are set up only once per fragment instance.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_me, container, false);
            initView();
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // queryUser is assigned only in queryInfoCallback, which can only run after reqMeInfo was
        // built. So a cached user means reqMeInfo already exists, and the screen is filled at once
        // from the cached data.
        if (queryUser == null) {
            if (reqMeInfo == null) {
                initHttp();
            }
            startReqMeInfo();
        } else {
            fillData(queryUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on onActivityCreated having built reqMeInfo first. The user data is requested
        // again on every resume even when queryUser is cached, so edits made on other screens show
        // up.
        startReqMeInfo();
        getWalletInfo();
        reqZagold();
        queryAllMoney();

        // Reads AndroidApplication.userAuthCode as it stands right after the requests are started;
        // queryInfoCallback updates that code through setUserAuthCode.
        showAuthLayout();
    }

    private void initView() {
        tvName = (TextView) contentView.findViewById(R.id.tv_name);
        tvName.setOnClickListener(this);
        ivEdit = (ImageView) contentView.findViewById(R.id.iv_edit);
        ivEdit.setOnClickListener(this);
        civAvatar = (CircleImageView) contentView.findViewById(R.id.civ_avatar);
        civAvatar.setOnClickListener(this);

        my_wallet = (ItemInfoView) contentView.findViewById(R.id.my_wallet);
        account_safe = (ItemInfoView) contentView.findViewById(R.id.account_safe);
        my_wallet.setOnClickListener(this);
        account_safe.setOnClickListener(this);

        my_record = (ItemInfoView) contentView.findViewById(R.id.my_record);
        my_record.setOnClickListener(this);

        iivAbout = (ItemInfoView) contentView.findViewById(R.id.iiv_about);
        iivAbout.setOnClickListener(this);

        my_zj = (ItemInfoView) contentView.findViewById(R.id.my_zj);
        my_zj.setOnClickListener(this);
        rbRate = (RatingBar) contentView.findViewById(R.id.rb_rate);
        contentView.findViewById(R.id.ll_level).setOnClickListener(this);

        mScroll = (ObservableScrollView) contentView.findViewById(R.id.osv);
        // Fades the top bar in as the page scrolls. The scroll offset is clamped to 0..255 and
        // used as the alpha of a white background. For example, scrollY 200 gives alpha 200, above
        // 127, so the second icon set and the m2_title color are used. scrollY 80 keeps the first
        // icons and a white title, and scrollY 400 clamps to 255, which is fully opaque.
        mScroll.setOnScrollListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtil.i("scrollY = " + scrollY + " ,  oldScrollY = " + oldScrollY);
                int alpha = scrollY;
                if (alpha < 0) {
                    alpha = 0;
                } else if (alpha > 255) {
                    alpha = 255;
                }

                if (alpha > 127) {
                    // ivMsg, ivService, tvTitle1 and rlTop are assigned further down in initView;
                    // this listener only reads them once a scroll happens, after initView has
                    // returned.
                    ivMsg.setImageResource(R.drawable.main_message_sel2);
                    ivService.setImageResource(R.drawable.main_airlines_sel2);
                    tvTitle1.setTextColor(getResources().getColor(R.color.m2_title));
                } else {
                    ivMsg.setImageResource(R.drawable.main_message_sel);
                    ivService.setImageResource(R.drawable.main_airlines_sel);
                    tvTitle1.setTextColor(getResources().getColor(R.color.white));
                }
                rlTop.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            }
        });

        llAuth = (LinearLayout) contentView.findViewById(R.id.ll_auth);
        authBtn = (TextView) contentView.findViewById(R.id.auth_btn);
        authInfo= (TextView) contentView.findViewById(R.id.auth_info);
        llAuth.setOnClickListener(this);
        authBtn.setOnClickListener(this);

        ivMsg = (ImageView) contentView.findViewById(R.id.iv_msg);
        // The new-message state is read once, when the view is built; it is not refreshed on
        // resume.
        ivMsg.setSelected(MainActivity.hasNewMsg);
        ivService = (ImageView) contentView.findViewById(R.id.iv_service);
        ivMsg.setOnClickListener(this);
        ivService.setOnClickListener(this);

        contentView.findViewById(R.id.iv_img).setOnClickListener(this);
        rlTop = (RelativeLayout) contentView.findViewById(R.id.rl_top);
        // Starts fully transparent, which matches alpha 0 at the top of the scroll.
        rlTop.setBackgroundColor(0);
        tvTitle1 = (TextView) contentView.findViewById(R.id.tv_title1);
        contentView.findViewById(R.id.my_card).setOnClickListener(this);
    }

    private void initHttp() {
        // The request object and its data map are built once and reused by every startReqMeInfo
        // call, so the "userId" read here is the one sent on all later user queries.
        reqMeInfo = new AppRequest("https://api.repairapp.example//userInfo/json/queryUser", queryInfoCallback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).getString("userId"));
        dataMap.put("userRole", "worker");
        reqMeInfo.setDataMap(dataMap);
    }

    private void fillData(QueryUser user) {
        // Glide shows the default user icon when the avatar URL fails to load.
        Glide.with(this).load(user.getHeadUrl())
                .centerCrop()
                .error(R.mipmap.ic_default_user)
                .into(civAvatar);
        tvName.setText(user.getTrueName());
        // The shown level is never below 1: a levelValue of 0 reads "LV.1", and 3 reads "LV.3".
        tvLevel.setText("LV." + ((user.getLevelValue() < 1) ? 1 : user.getLevelValue()));
        tvLevel2.setText(String.valueOf(user.getStarLevel()));
        tvNo.setText(user.getWorkno());

        // Only a state of "normal" (any case) selects tvAuth and shows the verified label; every
        // other state shows the unverified label.
        if (user.getState().equalsIgnoreCase("normal")) {
            tvAuth.setSelected(true);
            tvAuth.setText("已实名认证");
        }else{
            tvAuth.setSelected(false);
            tvAuth.setText("未实名认证");
        }

        rbRate.setRating(user.getStarLevel());
        // An empty service description hides its whole block; otherwise the text is shown trimmed.
        if (StringUtils.isNull(user.getServiceword())) {
            llDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(user.getServiceword().trim());
            llDesc.setVisibility(View.VISIBLE);
        }
    }

    private void startReqMeInfo() {
        // Throws NullPointerException if initHttp has not run yet; callers build reqMeInfo first.
        reqMeInfo.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The edit icon, name, avatar and header image all open the profile editor, with
            // request code 22.
            case R.id.iv_edit:
            case R.id.tv_name:
            case R.id.civ_avatar:
            case R.id.iv_img:
                Intent intent3 = new Intent(getActivity(), MeInfoActivity.class);
                startActivityForResult(intent3, 22);
                break;
            case R.id.auth_btn:
                startActivity(new Intent(getContext(),CertificationActivity.class));
                break;
            case R.id.my_wallet:
                Intent intent1 = new Intent(getActivity(), My_WalletActivity.class);
                // The balance extra is the wallet amount as a string, or "0.00" when walletInfo,
                // its user wallet or its amount is null. Name and mobile are added only once the
                // user query has succeeded.
                if (walletInfo != null && walletInfo.getUserWalletVo() != null &&
                        walletInfo.getUserWalletVo().getAmount() != null) {
                    intent1.putExtra("balance", walletInfo.getUserWalletVo().getAmount().toString());
                } else {
                    intent1.putExtra("balance", "0.00");
                }
                if (queryUser != null) {
                    intent1.putExtra("trueName", queryUser.getTrueName());
                    intent1.putExtra("mobile", queryUser.getMobile());
                }
                startActivity(intent1);
                break;
            case R.id.my_zj:
                startActivity(new Intent(getActivity(), MyZaJinActivity.class));
                break;
            case R.id.my_card:
                Intent intent5 = new Intent(getContext(), WebViewActivity.class);
                // _type 5 selects which page WebViewActivity shows; the statistics event is logged
                // before it opens.
                intent5.putExtra("_type", 5);
                Statistics.appEventMyCard(getContext());
                startActivity(intent5);
                break;
            case R.id.my_record:
                Intent intent4 = new Intent(getActivity(), MyRecordActivity.class);
                startActivity(intent4);
                break;
            case R.id.account_safe:
                Intent intent2 = new Intent(getActivity(), AccountSafe_Activity.class);
                // The pay password and mobile extras are left out entirely until queryUser has
                // loaded.
                if (queryUser != null) {
                    intent2.putExtra("paypwd", queryUser.getPaypasswd());
                    intent2.putExtra("mobile", queryUser.getMobile());
                }
                startActivity(intent2);
                break;
            case R.id.iiv_about:
                Intent intent = new Intent(getContext(), AboutAppActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_msg:
                Statistics.appEventMessage(getActivity());
                startActivity(new Intent(getContext(), MessageListActivity.class));
                break;
            case R.id.iv_service:
                Statistics.appEventMyCustomer(getContext());
                startActivity(new Intent(getContext(), CustomerServicesActivity.class));
                break;
        }
    }

    public void getWalletInfo() {
        // Same wallet query as reqZagold but without a walletType entry.
        Map map = new HashMap();
        map.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(getActivity()).getString("userId"));
        map.put("role", "worker");
        requestWallet(map);
    }

    /**
     * A status of "100" with non-null data counts as success. The walletId is then saved to
     * preferences, the data is kept in walletInfo for the wallet tap, and the balance goes on the
     * wallet row. Any other status leaves the screen unchanged.
     */
    private XCallback<String, WalletInfoBeen> xCallback = new XCallback<String, WalletInfoBeen>(this) {
        @Override
        public WalletInfoBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, WalletInfoBeen.class);
        }

        @Override
        public void onSuccess(WalletInfoBeen result) {
            if (result.getStatus().equals("100") && result.getResponseData() != null) {
                SingleSharedPrefrences.getSharedPrefrencesHelper(getActivity()).saveString("walletId", result.getResponseData().getWalletId());
                walletInfo = result.getResponseData();
                my_wallet.setRightText(result.getResponseData().getBalance().toString());
            }
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }
    };

    private void requestWallet(Map map) {
        // A fresh request is built on each call, and all of them share the same xCallback.
        AppRequest request = new AppRequest();
        request.setUrl("https://api.repairapp.example//userDrawCash/json/queryUserWalletInfo");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }

    public void reqZagold() {
        // Hits the same wallet endpoint as requestWallet, but with walletType "zagold" in the data
        // map.
        AppRequest request = new AppRequest("https://api.repairapp.example//userDrawCash/json/queryUserWalletInfo", new XCallback<String, WalletInfoBeen>(this) {
            @Override
            public WalletInfoBeen prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, WalletInfoBeen.class);
            }

            @Override
            public void onSuccess(WalletInfoBeen result) {
                if (result.getStatus().equals("100") && result.getResponseData() != null) {
                    // intValue drops the fraction, so a balance of 12.9 is shown as 12.
                    mZagold = result.getResponseData().getBalance().intValue();
                    my_zj.setRightText(String.valueOf(mZagold));
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(getActivity()).getString("userId"));
        dataMap.put("role", "worker");
        dataMap.put("walletType", "zagold");
        request.setDataMap(dataMap);
        request.start();
    }

    /**
     * A null decoded result is ignored. Otherwise app-wide state is updated before the screen is
     * filled: auth code, location, DialogService flags and cached preferences.
     */
    private XCallback<String, QueryUser> queryInfoCallback = new XCallback<String, QueryUser>(this) {
        @Override
        public QueryUser prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, QueryUser.class);
        }

        @Override
        public void onSuccess(QueryUser result) {
            if (result != null) {
                AndroidApplication.setUserAuthCode(result.getAccountstate(), result.getState());
                // The shared location is replaced only when both coordinates are present;
                // otherwise the previous value stays.
                if (result.getLatitude() != null && result.getLongitude() != null) {
                    AndroidApplication.mLatLng = new LatLng(result.getLatitude().doubleValue(), result.getLongitude().doubleValue());
                }
                queryUser = result;
                DialogService.setState(result.getAccountstate(), result.getState(), result.getAppraisalsstate(), result.getTmpstate());
                SingleSharedPrefrences.getSharedPrefrencesHelper(getActivity()).saveString("state", result.getState());
                // The city id is stored by string concatenation, so a null id is saved as the text
                // "null".
                SingleSharedPrefrences.getSharedPrefrencesHelper(getActivity()).saveString("city_id", result.getCityId() + "");
                // The "pwd" flag records whether a pay password is already set; an empty string
                // counts as not set.
                if (result.getPaypasswd() != null && !result.getPaypasswd().isEmpty()) {//已经设置过的
                    SingleSharedPrefrences.getSharedPrefrencesHelper(getActivity()).saveBoolean("pwd", true);
                } else {
                    SingleSharedPrefrences.getSharedPrefrencesHelper(getActivity()).saveBoolean("pwd", false);
                }
                fillData(result);
            }
        }
    };

    /**
     * Delivered on the main thread, so the request is started and the views are later filled from
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserAvatar ua) {
        if (reqMeInfo == null) {
            initHttp();
        }
        startReqMeInfo();
    }

    /**
     * Null until the first successful user query; onActivityCreated and onClick both check it.
     */
    private QueryUser queryUser;

    /**
     * 总金额
     */
    private void queryAllMoney() {
        // Only the first element of the returned data list is used. Nothing changes unless
        // verifyData passes, the list is non-empty and the total income is non-null.
        AppRequest request = new AppRequest("https://api.repairapp.example//userWorker/json/queryWorkerFinishOrderInfo", new XCallback<String, QueryWorkerFinishOrderInfo>(this) {
            @Override
            public QueryWorkerFinishOrderInfo prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, QueryWorkerFinishOrderInfo.class);
            }

            @Override
            public void onSuccess(QueryWorkerFinishOrderInfo result) {
                if (RespDecoder.verifyData(getContext(), result) && result.getData() != null
                        && result.getData().size() > 0 && result.getData().get(0).getTotalIncomeAmount() != null) {
                    // The income is formatted by get2Dot; the order count is shown as plain text
                    // through string concatenation.
                    tvMoney.setText(BigDecimalUtil.get2Dot(result.getData().get(0).getTotalIncomeAmount()));
                    tvNum.setText("" + result.getData().get(0).getFinishOrderCount());
                }
            }
        });
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).getString("userId"));
        request.setDataMap(dataMap);
        request.start();
    }

    public void showAuthLayout(){
        // Case order does not affect matching: codes 1, 2 and 3 pick their own branch, and any
        // other code hides the banner. Only code 3 shows authBtn, which opens
        // CertificationActivity.
        switch (AndroidApplication.userAuthCode){
            default:
                llAuth.setVisibility(View.GONE);
                break;
            case 1:
                //被冻结，若干天后才能接单
                authInfo.setText("您因违规账户被冻结，"+MainActivity.disableDay+"后才能接单！");
                authBtn.setVisibility(View.GONE);
                llAuth.setVisibility(View.VISIBLE);
                break;
            case 2:
                //审核中
                authInfo.setText("您的资料我们正在加速审核，请耐心等待！");
                authBtn.setVisibility(View.GONE);
                llAuth.setVisibility(View.VISIBLE);
                break;
            case 3:
                //未通过实名认证，暂时不能正常接单
                authInfo.setText("师傅因为您还没有通过实名认证,所以暂时不能正常接单!");
                authBtn.setVisibility(View.VISIBLE);
                llAuth.setVisibility(View.VISIBLE);
                // The message is made focusable and given focus so it is the focused view while
                // the banner is shown.
                authInfo.setFocusable(true);
                authInfo.requestFocus();
                break;
        }
    }
}
