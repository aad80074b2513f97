/*
 * Fills an order-detail screen for a quote order that the host passes in through setData, and lets
 * a worker start submitting a quote. setData must run after the views are injected, because it
 * writes straight into them. Its steps also run in a set order, since setOrderCate sets hasPickUp
 * before setOrderAddr reads it. When the user has not yet quoted, a Timer counts the seconds left
 * until the quote deadline and posts each tick to mHandler, which redraws the countdown. Tapping
 * submit checks the worker's account state on the server, then opens the quote submission screen.
 * onDestroyView stops the timer and drops pending ticks.
 */
package com.brarovan.zajiang.ui_new.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.yongchun.library.view.ShowImgActivity;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.amap.AMapUtils;
import com.brarovan.zajiang.bean.OrderGoods;
import com.brarovan.zajiang.bean.WorkerInfo;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.CommonService;
import com.brarovan.zajiang.httpapi.bean.QuoteOrder;
import com.brarovan.zajiang.ui.activities.d201703.core.DialogService;
import com.brarovan.zajiang.ui.activities.d201703.core.SkillBean;
import com.brarovan.zajiang.ui.fragments.BaseFragment;
import com.brarovan.zajiang.ui.view.AutoLinearLayout;
import com.brarovan.zajiang.ui.view.OrderInfo_GridView;
import com.brarovan.zajiang.ui_new.ChatActivity;
import com.brarovan.zajiang.ui_new.OrderQuoteSubmitActivity;
import com.brarovan.zajiang.ui_new.adapter.GoodsNumsAdapter;
import com.brarovan.zajiang.ui_new.adapter.ImageStrAdapter;
import com.brarovan.zajiang.ui_new.view.InsideListView;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fm_order_quote_info)
public class OrderQuoteInfoFragment extends BaseFragment implements AdapterView.OnItemClickListener{

  @ViewInject(R.id.tvOrderId)
  TextView tvOrderId;
  @ViewInject(R.id.tv_service_type)
  TextView tvServiceType;
  @ViewInject(R.id.tv_down_time)
  TextView tvDownTime;
  @ViewInject(R.id.tv_down_time_hint)
  TextView tvDownTimeHint;
  @ViewInject(R.id.tv_cate)
  TextView tvCate;
  @ViewInject(R.id.tv_goods)
  TextView tvGoods;
  @ViewInject(R.id.lv_goods)
  InsideListView lv_goods;
  @ViewInject(R.id.tv_be_time)
  TextView tvBeTime;
  @ViewInject(R.id.ll_dis1)
  LinearLayout llDis1;
  @ViewInject(R.id.ll_pickup)
  LinearLayout llPickup;
  @ViewInject(R.id.tv_get_addr)
  TextView tvGetAddr;
  @ViewInject(R.id.tv_home_dis)
  TextView tvHomeDis;
  @ViewInject(R.id.tv_fix_addr)
  TextView tvFixAddr;
  @ViewInject(R.id.tv_get_dis)
  TextView tvGetDis;
  @ViewInject(R.id.btn_chat)
  TextView btn_chat;
  @ViewInject(R.id.iv_avatar)
  ImageView iv_avatar;
  @ViewInject(R.id.tv_shop_name)
  TextView tv_shop_name;
  @ViewInject(R.id.tv_update_addr)
  TextView tvUpdateAddr;
  @ViewInject(R.id.grid_view)
  OrderInfo_GridView imgGridView;

  @ViewInject(R.id.llBtn)
  LinearLayout llBtn;
  @ViewInject(R.id.btn_submit)
  Button btnSubmit;
  @ViewInject(R.id.ll_label)
  AutoLinearLayout llLabel;
  @ViewInject(R.id.rlQuotePrice)
  RelativeLayout rlQuotePrice;
  @ViewInject(R.id.rlQuotePriceTop)
  RelativeLayout rlQuotePriceTop;
  @ViewInject(R.id.ll_dis2)
  LinearLayout llDis2;
  @ViewInject(R.id.tv_income)
  TextView tvIncome;
  @ViewInject(R.id.tv_income_top)
  TextView tvIncomeTop;
  @ViewInject(R.id.ll_chat)
  LinearLayout ll_chat;

  /**
   * Set only by setOrderCate when a skill is "distribution". It is never cleared, so it stays true
   * for later setData calls on the same fragment.
   */
  private boolean hasPickUp = false;
  private QuoteOrder.DataBean mData;

  private KProgressHUD kProgressHUD;
  private boolean myQuote=false;
  private BigDecimal myQuotePrice=null;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    kProgressHUD = KProgressHUD.create(getContext(), KProgressHUD.Style.SPIN_INDETERMINATE);
  }

  @Override
  public void onDestroyView() {
    if (quoteTimer != null) {
      quoteTimer.cancel();
      quoteTimer = null;
    }
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroyView();
  }

  /**
   * Takes no arguments; the order only arrives later through setData.
   */
  public static OrderQuoteInfoFragment newInstance() {
    OrderQuoteInfoFragment fragment = new OrderQuoteInfoFragment();

    return fragment;
  }

  /**
   * xUtils binds this method to btn_submit clicks through the annotation.
   */
  @Event({R.id.btn_submit})
  private void viewClick(View v) {
    switch (v.getId()) {
      case R.id.btn_submit:
        loadUserData();
        break;
      default:
        break;
    }
  }

  private Timer quoteTimer;
  private long cancelTimeS;

  /**
   * The myQuotePrice parameter shadows the field, so within this method the name refers to the
   * parameter.
   */
  public void setData(QuoteOrder.DataBean data, boolean myQuote, BigDecimal myQuotePrice) {
    mData = data;
    this.myQuote=myQuote;
    this.myQuotePrice=myQuotePrice;
    tvOrderId.setText(data.getId()+"");
    setOrderCate(data.getServiceType());
    setOrderGoods(data.getOrderGoods());
    setOrderGoodsList(data.getOrderGoods());
    setOrderAddr();


    // Looks for the current user among the workers who already quoted. A match marks the order as
    // quoted and takes that worker's quote price.
    boolean hasMyQuote=false;
    if (data.getInQuoteWorkerInfo()!=null&&data.getInQuoteWorkerInfo().size()>0){
      for (int i =0;i<data.getInQuoteWorkerInfo().size();i++){
        int useId=Integer.parseInt(SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).getString("userId"));
        if (data.getInQuoteWorkerInfo().get(i).getWorker()==useId){
          hasMyQuote=true;
          // This assigns the parameter, not the field, so the price found here only affects the
          // display below.
          myQuotePrice=data.getInQuoteWorkerInfo().get(i).getQuote();
          break;
        }
      }
    }
    if (!StringUtils.isNull(data.getServiceType())){
      String serviceType=data.getServiceType();
      StringBuffer sb=new StringBuffer();
      // The checks run on the raw serviceType text. For example, text containing both "fix" and
      // "distribution" gives "安装费 + 配送费 = ", while text with only "distribution" gives " + 配送费 =
      // ".
      if (serviceType.contains("fix")){
        sb.append("安装费");
      }
      if (serviceType.contains("distribution")){
        sb.append(" + 配送费");
      }
      sb.append(" = ");
      tvServiceType.setText(sb.toString());
    }else {
      tvServiceType.setText("安装费 = ");
    }
    if (myQuotePrice!=null){
      rlQuotePrice.setVisibility(View.VISIBLE);
      rlQuotePriceTop.setVisibility(View.VISIBLE);
      tvIncome.setText("￥"+myQuotePrice);
      tvIncomeTop.setText("￥"+myQuotePrice);

    }else {
      rlQuotePrice.setVisibility(View.GONE);
      rlQuotePriceTop.setVisibility(View.GONE);
    }

    // Once the user has quoted, the submit row is hidden and tvDownTime shows the quoted amount
    // instead of a countdown. Otherwise the countdown starts.
    if (hasMyQuote){
      llBtn.setVisibility(View.GONE);
      tvDownTime.setText("我的报价金额："+myQuotePrice.toString());
      tvDownTime.setVisibility(View.VISIBLE);
      tvDownTimeHint.setVisibility(View.GONE);
      btnSubmit.setVisibility(View.GONE);
    }else {
      btnSubmit.setVisibility(View.VISIBLE);
      initQuoteTimer();
    }
    if (data.getImgUrlList() != null && data.getImgUrlList().size() > 0){
      ImageStrAdapter imageStrAdapter = new ImageStrAdapter(getContext(),data.getImgUrlList());
      imgGridView.setAdapter(imageStrAdapter);
      imgGridView.setOnItemClickListener(this);
      imgGridView.setVisibility(View.VISIBLE);
    }else {
      imgGridView.setVisibility(View.GONE);
    }
    if (data.getUserMerchantInfo()!=null){
      ll_chat.setVisibility(View.VISIBLE);
      tv_shop_name.setText(data.getUserMerchantInfo().getUserMerchantName());
      Glide.with(getActivity()).load(data.getUserMerchantInfo().getUserMerchantHeadUrl())
              .placeholder(R.mipmap.icon_defult_zz).into(iv_avatar);
      // The chat button opens a chat using the merchant's communicationId.
      btn_chat.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          ChatActivity.launch(getActivity(), data.getUserMerchantInfo().getCommunicationId());
        }
      });
    }else {
        ll_chat.setVisibility(View.GONE);

    }

  }

  /**
   * Parses serviceType as a JSON array of skills and joins one label per skill with "、". For
   * example, skills "setup" and "distribution" give "维修、配送". Any other value falls back to "安装".
   */
  private void setOrderCate(String skillIds) {

    List<SkillBean.SkillCate.Skill> skillList = JSON.parseArray(skillIds, SkillBean.SkillCate.Skill.class);
    // No service type given: nothing to show
    if (skillList == null || skillList.isEmpty()) {
      return;
    }
    StringBuilder sb = new StringBuilder();
    for (int j = 0; j < skillList.size(); j++) {
      String s = skillList.get(j).getNo();
      String catestr = "安装";
      if (s.equalsIgnoreCase("setup")) {
        catestr = "维修";
      } else if (s.equalsIgnoreCase("distribution")) {
        hasPickUp = true;
        catestr = "配送";
      }
      sb.append(catestr + "、");
    }
    // Drops the trailing one-character separator.
    tvCate.setText(sb.substring(0, sb.length() - 1));
  }

  /**
   * Each item is written as name, whole count, then unit, joined with commas. intValue drops any
   * fraction, so 2.5 shows as 2.
   */
  private void setOrderGoods(List<OrderGoods> orderGoods) {
    if (orderGoods != null && !orderGoods.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < orderGoods.size(); i++) {
        sb.append(orderGoods.get(i).getGoodsName())
                .append(orderGoods.get(i).getNums().intValue())
                .append(orderGoods.get(i).getUnit())
                .append(",");
      }
      tvGoods.setText(sb.substring(0, sb.length() - 1));
    }
  }

  private void setOrderGoodsList(List<OrderGoods> orderGoods) {
    if (orderGoods != null && !orderGoods.isEmpty()) {
      lv_goods.setDivider(null);
      GoodsNumsAdapter adapter = new GoodsNumsAdapter(getActivity(), orderGoods);
      lv_goods.setAdapter(adapter);

    }
  }

  /**
   * The service time is reformatted from "yyyy-MM-dd HH:mm:ss" into a month, day, weekday and time
   * label.
   */
  private void setOrderAddr() {
    tvBeTime.setText("预约服务时间 "
            + DateUtils.getDateStr(mData.getServiceTime(), "yyyy-MM-dd HH:mm:ss",
            "MM月dd日(EEEE) HH:mm"));
    if (hasPickUp) {
      // Every ASCII letter and digit is masked with "*". For example, "Room 12B" becomes "****
      // ***". Chinese characters stay readable.
      tvGetAddr.setText(mData.getDistrictName().toString().replaceAll("[a-zA-Z0-9]", "*") + ", " +
              mData.getPickUpAddress().toString().replaceAll("[a-zA-Z0-9]", "*"));
      tvHomeDis.setText("相距" + AMapUtils.getDistance(AndroidApplication.mLatLng,
              new LatLng(mData.getPickUpLatitude(), mData.getPickUpLongitude())));
      llDis1.setVisibility(View.VISIBLE);
      llPickup.setVisibility(View.VISIBLE);
    } else {
      llDis1.setVisibility(View.GONE);
      llPickup.setVisibility(View.GONE);
    }
    // The district is not masked here, unlike in the pickup line.
    tvFixAddr.setText(mData.getDistrictName() + ", " +
            mData.getClientAddress().toString().replaceAll("[a-zA-Z0-9]", "*"));
    // With a pickup stop, the distance to the client is measured from the pickup point; without
    // one, it is measured from the device location in AndroidApplication.mLatLng.
    LatLng mL = hasPickUp ? new LatLng(mData.getPickUpLatitude(), mData.getPickUpLongitude())
            : AndroidApplication.mLatLng;
    tvGetDis.setText("相距" + AMapUtils.getDistance(mL, new LatLng(mData.getLatitude(), mData.getLongitude())));
  }


  //倒计时
  private void initQuoteTimer() {
    // Cancelling any earlier timer keeps repeated setData calls from running two countdowns on the
    // same field.
    if (quoteTimer!=null){
      quoteTimer.cancel();
      quoteTimer=null;
    }
    if (mData.getCancelEndDate() == null) {
      tvDownTime.setVisibility(View.GONE);
      tvDownTimeHint.setVisibility(View.GONE);
    } else {
      tvDownTime.setVisibility(View.VISIBLE);
      tvDownTimeHint.setVisibility(View.VISIBLE);

      long canceltime = DateUtils.getDateMs(mData.getCancelEndDate(), "yyyy-MM-dd HH:mm:ss");
      long currenttime = DateUtils.getDateMs(mData.getCurrentSystemTime(), "yyyy-MM-dd HH:mm:ss");
      // Both times come from the order data rather than the device clock. For example, an end of
      // 10:05:00 and a current time of 10:00:00 give 300 seconds.
      cancelTimeS = (canceltime - currenttime) / 1000;
      quoteTimer = new Timer();
      // Runs on the Timer's background thread with no initial delay. Each tick subtracts one
      // before posting, so the first value shown is 299 in the example above.
      quoteTimer.schedule(new TimerTask() {
        @Override
        public void run() {
          cancelTimeS = cancelTimeS - 1;
          mHandler.sendEmptyMessage(0);
        }
      }, 0, 1000);
    }
  }

  /**
   * Updates tvDownTime on the Handler's thread, because the Timer thread must not touch views.
   */
  private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // A "-" in the formatted remaining time is taken to mean the deadline has passed.
      if (DateUtils.getQuoteStr(cancelTimeS).contains("-")){
        tvDownTime.setText("订单已过期");
      }else {
        tvDownTime.setText("距报价结束："+DateUtils.getQuoteStr(cancelTimeS));
      }
    }
  };

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // The cast requires the image list to be an ArrayList at runtime; any other List type throws
    // ClassCastException.
    Intent intent = new Intent(getContext(),
            ShowImgActivity.class);
    intent.putExtra("image_index", position);
    intent.putStringArrayListExtra("image_urls",
            (ArrayList<String>) mData.getImgUrlList());
    startActivity(intent);
  }



  /**
   * The progress HUD stays up until userCallback.onFinished dismisses it.
   */
  private void loadUserData() {
    kProgressHUD.show();
    Map map = new HashMap<String, String>();
    map.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).getString("userId"));
    map.put("userRole", "worker");
    CommonService.requestCheckUserinfo(map, userCallback);
  }
  private XCallback<String, WorkerInfo> userCallback = new XCallback<String, WorkerInfo>(this) {
    @Override
    public WorkerInfo prepare(String rawData) {
      return RespDecoder.getRespResult(rawData, WorkerInfo.class);
    }

    @Override
    public void onSuccess(WorkerInfo result) {
      // An id of 0 is treated as no worker record, and nothing opens. Otherwise the four account
      // states are handed to DialogService, and the submission screen opens only if
      // orderQuoteDialogAction returns true.
      if (result.getId() != 0) {
        DialogService.setState(result.getAccountstate(), result.getState(), result.getAppraisalsstate(), result.getTmpstate());
        if (DialogService.orderQuoteDialogAction(getContext())){
          Intent itt = new Intent(getContext(), OrderQuoteSubmitActivity.class);
          itt.putExtra("_id", mData.getId());
          startActivity(itt);
        }
      }

    }

    @Override
    public void onFinished() {
      if (kProgressHUD != null) {
        kProgressHUD.dismiss();
      }
    }
  };
}
