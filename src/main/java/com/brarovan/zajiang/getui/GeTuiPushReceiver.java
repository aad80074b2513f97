/*
 * Handles push SDK events that arrive as broadcasts. onReceive reads the int extra "action" and
 * dispatches on it: 10001 for transmitted payloads, 10002 for the client id, 10007 for the online
 * state and 10009 for a set-tag result. The payload path matches GeTuiIntentService in its
 * receipt, parsing and id reading, but it routes only when the id is non-negative, it has no
 * fallback screen, and several types open different screens. A client id goes to bindUser, which
 * posts the same registration request as the service but without a version.
 */
package com.brarovan.zajiang.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.brarovan.zajiang.bean.resp.UserPush;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.MyMessagedetailActivity;
import com.brarovan.zajiang.ui.activities.My_WalletActivity;
import com.brarovan.zajiang.ui.activities.OrdersInfoActivity;
import com.brarovan.zajiang.ui.activities.OrdersInfo_SignInActivity;
import com.brarovan.zajiang.ui.activities.WebViewActivity;
import com.brarovan.zajiang.ui.activities.m9.InviteHdActivity;
import com.brarovan.zajiang.ui.activities.m9.InviteHisActivity;
import com.brarovan.zajiang.ui.activities.m9.MyZaJinActivity;
import com.brarovan.zajiang.ui.activities.m9.NewPeopleActivity;
import com.brarovan.zajiang.ui.activities.m9.OpenRedPacketActivity;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

/**
 * 个推Push支持模块Receiver
 * 
 */
public class GeTuiPushReceiver extends BroadcastReceiver {

    /**
     * This tag is used for every log line in this class except the one in xCallback, which writes
     * the same text as a literal.
     */
    private static final String TAG = "GeTuiPushReceiver";

    /**
     * The receiver itself is passed to XCallback, and this single callback handles the replies to
     * every bindUser request.
     */
    private XCallback<String, UserPush> xCallback = new XCallback<String, UserPush>(this) {
        @Override
        public UserPush prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, UserPush.class);
        }

        @Override
        public void onSuccess(UserPush result) {
            Log.v("GeTuiPushReceiver", "绑定结果：" + result.toString());
        }
    };

    /**
     * Broadcast path for the same pushes, where the Bundle int "action" selects the case. Any
     * exception, including a null extras Bundle, ends handling and is logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Bundle bundle = intent.getExtras();
            // Bundle.getInt returns 0 when "action" is missing, and 0 falls to the default branch,
            // which does nothing.
            Log.d(TAG, "onReceive() action=" + bundle.getInt("action"));

            switch (bundle.getInt("action")) {
                case 10001: {// 透传消息
                    // These extras carry what GeTuiIntentService reads from a GTTransmitMessage.
                    byte[] payload = bundle.getByteArray("payload");
                    String taskid = bundle.getString("taskid");
                    String messageid = bundle.getString("messageid");

                    // 第三方回执调用接口
                    boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                    // A failed receipt is only printed, and routing continues.
                    System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                    // A null payload ends the handling after the receipt has been sent.
                    if (payload != null) {
                        String data = new String(payload);
                        Log.d(TAG, "receiver payload : " + data);

                        // Only bizType and params are read from the parsed bean.
                        GeTuiMessageBean bean = JSON.parseObject(data, GeTuiMessageBean.class);
                        Log.v(TAG, bean.toString());

                        // -1 means no id: the key is absent or its text is not numeric. The id
                        // may arrive as a JSON string or a JSON number; its text form is parsed.
                        long id = -1;
                        try {
                            if (bean.getParams().containsKey("id")) {
                                id = Long.parseLong(String.valueOf(bean.getParams().get("id")));
                            }
                        } catch (NumberFormatException e) {
                        }

                        // Without a usable id, nothing opens, even for types that never pass the
                        // id on, such as ROOKIE or ZA_GOLD. For example,
                        // {"bizType":"ZA_GOLD","params":{}} leaves the id at -1 and opens no
                        // screen.
                        if (id >= 0) {
                            Intent toIntent = null;
                            if (bean.getBizType() != null) {

                                // There is no final else, so an unmatched bizType leaves toIntent
                                // null and opens nothing.
                                if (bean.getBizType().equalsIgnoreCase(GeTuiBizType.PROXY_PAY_SCAN.name())
                                        || bean.getBizType().equalsIgnoreCase(GeTuiBizType.PROXY_PAY_SUCCESS.name())) {
                                    // 代客付款不跳转
                                } else if (bean.getBizType().equalsIgnoreCase(GeTuiBizType.ORDER.name())) {
                                    // ORDER opens OrdersInfo_SignInActivity here, but
                                    // OrderInfoActivity in GeTuiIntentService.
                                    toIntent = new Intent(context, OrdersInfo_SignInActivity.class);
                                    toIntent.putExtra("_orders_id", id);
                                } else if (bean.getBizType().equalsIgnoreCase(GeTuiBizType.SYSTEM.name())) {
                                    toIntent = new Intent(context, MyMessagedetailActivity.class);
                                    toIntent.putExtra("id", id);
                                } else if (bean.getBizType().equalsIgnoreCase(GeTuiBizType.ACCOUNT.name())) {// 账户提现推送
                                    toIntent = new Intent(context, My_WalletActivity.class);
                                } else if (bean.getBizType().equalsIgnoreCase(GeTuiBizType.NEW_ORDER.name())) {//新增订单
                                    toIntent = new Intent(context, OrdersInfoActivity.class);
                                    toIntent.putExtra("_orders_id", id);
                                } else if (bean.getBizType().equalsIgnoreCase("INVITE_GET_REDBAG")) {//邀请人，领取红包
                                    // 邀请红活动
                                    toIntent = new Intent(context, InviteHdActivity.class);
                                } else if (bean.getBizType().equalsIgnoreCase("REDBAG")) {//领红包
                                    // REDBAG, GOLDENBAG and PROMOTION share OpenRedPacketActivity
                                    // and are told apart by "_index": none, 1 or 2.
                                    toIntent = new Intent(context, OpenRedPacketActivity.class);
                                } else if (bean.getBizType().equalsIgnoreCase("GOLDENBAG")) {//领金包
                                    toIntent = new Intent(context, OpenRedPacketActivity.class);
                                    toIntent.putExtra("_index", 1);
                                } else if (bean.getBizType().equalsIgnoreCase("ROOKIE")) {//新人注册
                                    toIntent = new Intent(context, NewPeopleActivity.class);
                                } else if (bean.getBizType().equalsIgnoreCase("PROMOTION")) {//通用推广页
                                    toIntent = new Intent(context, OpenRedPacketActivity.class);
                                    toIntent.putExtra("_index", 2);
                                } else if (bean.getBizType().equalsIgnoreCase("INVITE_GET_GOLDENBAG")) {//领邀请金包
                                    toIntent = new Intent(context, InviteHisActivity.class);
                                } else if (bean.getBizType().equalsIgnoreCase("ZA_GOLD")) {//匝金
                                    toIntent = new Intent(context, MyZaJinActivity.class);
                                }else if (bean.getBizType().equalsIgnoreCase("bill")){//跳转至账单
                                	toIntent =new Intent(context, WebViewActivity.class);
                                	toIntent.putExtra("_type", 7);
                                }else if (bean.getBizType().equalsIgnoreCase("invite_promotion")){//推荐活动
                                	toIntent =new Intent(context, WebViewActivity.class);
                                	// invite_promotion uses _type 6 here, but 12 in
                                	// GeTuiIntentService.
                                	toIntent.putExtra("_type", 6);
                                }
                            }

                            if (toIntent != null) {
                                // A receiver's context is not an Activity, so the activity must be
                                // started in a new task.
                                toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(toIntent);
                            }
                        }
                    }

                    break;
                }

                case 10002: {// 获取clientid
                    // The SDK's client id is the value sent as "deviceid" during registration.
                    String cid = bundle.getString("clientid");

                    bindUser(cid, context);
                    break;
                }

                case 10007:// 在线状态
                    // The online state is only logged.
                    boolean online = bundle.getBoolean("onlineState");
                    Log.d(TAG, "online = " + online);
                    break;

                case 10009:// 设置标签结果
                    String sn = bundle.getString("sn");
                    String code = bundle.getString("code");

                    // The default text covers 20005 and any code that is not listed.
                    String text = "设置标签失败, 未知异常";
                    // A null or non-numeric code throws here, and the outer catch then skips both
                    // log lines.
                    switch (Integer.valueOf(code)) {
                        case 0:
                            text = "设置标签成功";
                            break;
                        case 20005:
                            text = "设置标签失败, 未知异常";
                            break;
                        case 20001:
                            text = "设置标签失败, tag数量过大, 最大不能超过200个";
                            break;
                        case 20002:
                            text = "设置标签失败, 频率过快, 两次间隔应大于1s";
                            break;
                        case 20003:
                            text = "设置标签失败, 标签重复";
                            break;
                        case 20004:
                            text = "设置标签失败, 服务未初始化成功";
                            break;
                        case 20006:
                            text = "设置标签失败, tag 为空";
                            break;
                        case 20008:
                            text = "还未登陆成功";
                            break;
                        case 20009:
                            text = "该应用已经在黑名单中,请联系售后支持!";
                            break;
                        case 20010:
                            text = "已存 tag 超过限制";
                            break;
                        default:
                            break;
                    }

                    Log.d(TAG, "settag result sn = " + sn + ", code = " + code);
                    Log.d(TAG, "settag result sn = " + text);
                    break;
                // Any other action value is ignored.
                default:
                    break;
            }
        } catch (Exception e) {
            // The failure is logged and not rethrown.
            Log.e(TAG, "onReceive failed", e);
        }
    }

    /**
     * Sends the same registration as GeTuiIntentService.bindUser but without "versionCode". A null
     * userId means no user is logged in, so nothing is sent.
     */
    private void bindUser(String clientid, Context context) {
        if (null == SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId")) {
            Log.w(TAG, "当前用户未登录，无法获取用户ID");
        } else {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("userid", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
            dataMap.put("deviceid", clientid);
            dataMap.put("devicetype", "andorid");
            AppRequest request = new AppRequest();
            request.setUrl("https://api.pushhost.example//userPush/json/registerDevice");
            request.setDataMap(dataMap);
            request.setCallback(xCallback);
            // The reply goes to xCallback, which decodes it into a UserPush and logs it.
            request.start();
        }
    }
}
