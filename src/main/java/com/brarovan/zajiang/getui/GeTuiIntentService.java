/*
 * Handles callbacks from the push SDK for this app. When a transmitted message arrives, it first
 * sends a receipt for it. It then parses the payload as JSON into a GeTuiMessageBean, reads an
 * optional numeric id from the bean's params, and maps the bizType string to an activity Intent,
 * which it starts in a new task. When the SDK delivers a client id, bindUser posts that id and the
 * stored user id to a registration endpoint, and the shared xCallback decodes and logs the reply.
 * The remaining callbacks and the two private result helpers only write log lines.
 */
package com.brarovan.zajiang.getui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.brarovan.zajiang.bean.resp.UserPush;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.MainActivity;
import com.brarovan.zajiang.ui.activities.MyMessageActivity;
import com.brarovan.zajiang.ui.activities.MyMessagedetailActivity;
import com.brarovan.zajiang.ui.activities.My_WalletActivity;
import com.brarovan.zajiang.ui.activities.OrdersInfoActivity;
import com.brarovan.zajiang.ui.activities.WebViewActivity;
import com.brarovan.zajiang.ui.activities.m9.InviteHdActivity;
import com.brarovan.zajiang.ui.activities.m9.InviteHisActivity;
import com.brarovan.zajiang.ui.activities.m9.MyZaJinActivity;
import com.brarovan.zajiang.ui.activities.m9.NewPeopleActivity;
import com.brarovan.zajiang.ui_new.OrderBespeakActivity;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.brarovan.zajiang.ui_new.OrderQuoteInfoActivity;
import com.brarovan.zajiang.updata.GetVersion;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.Map;

public class GeTuiIntentService extends GTIntentService {

    /**
     * The same callback instance serves every bindUser request: prepare turns the raw response
     * text into a UserPush through RespDecoder, and onSuccess only logs the decoded object.
     */
    private XCallback<String, UserPush> xCallback = new XCallback<String, UserPush>(this) {
        @Override
        public UserPush prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, UserPush.class);
        }

        @Override
        public void onSuccess(UserPush result) {
            Log.v("GTIntentService", "绑定结果：" + result.toString());
        }
    };

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        Log.d("GTIntentService", "onReceiveServicePid -> " + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        // The task id and message id identify this message in the receipt sent below.
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Any exception below ends handling with no screen opened. This includes invalid JSON, a
        // payload without params.
        try {
            // 第三方回执调用接口
            boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
            // The receipt result is only printed, so a failed receipt does not stop the payload
            // from being routed.
            System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

            // A null payload skips parsing and routing, but the receipt above has already been
            // sent.
            if (payload != null) {
                // The bytes are decoded with the platform default charset.
                String data = new String(payload);
                Log.d("GTIntentService", "receiver payload : " + data);

                // The JSON text is mapped onto GeTuiMessageBean, and the routing below reads only
                // its bizType and params.
                GeTuiMessageBean bean = JSON.parseObject(data, GeTuiMessageBean.class);
                Log.v("GTIntentService", bean.toString());

                // The id stays -1 when the key is absent or its text is not numeric. Unlike
                // GeTuiPushReceiver, this service still routes in that case, so the screens that
                // take an id receive -1.
                long id = -1;
                // For example, params {"id":"42"} and {"id":42} both give 42, while "12.5" or
                // "abc" throws NumberFormatException, which is swallowed here so that routing
                // continues with -1.
                try {
                    if (bean.getParams().containsKey("id")) {
                        // The id may arrive as a JSON string or a JSON number; its text form is
                        // parsed either way.
                        id = Long.parseLong(String.valueOf(bean.getParams().get("id")));
                    }
                } catch (NumberFormatException e) {
                }

                // If toIntent stays null, no screen opens. This happens for the two proxy-pay
                // types and for a missing bizType.
                Intent toIntent = null;
                // A null bizType opens nothing, whereas any unrecognised non-null bizType falls
                // through to MainActivity at the end of the chain.
                if (bean.getBizType() != null) {

                    // Every comparison ignores case, so "order" and "ORDER" take the same branch,
                    // and only the first matching branch in this order applies.
                    if (bean.getBizType().equalsIgnoreCase(GeTuiBizType.PROXY_PAY_SCAN.name())
                            || bean.getBizType().equalsIgnoreCase(GeTuiBizType.PROXY_PAY_SUCCESS.name())) {
                        // 代客付款不跳转
                    } else if (bean.getBizType().equalsIgnoreCase(GeTuiBizType.ORDER.name())) {// 订单详情
                        // Order screens read the id from "_orders_id", while the SYSTEM branch
                        // uses "id" and ORDERCALLFORBIDS uses "_id". Each target reads its own
                        // key, so the extra names must stay as they are.
                        toIntent = new Intent(context, OrderInfoActivity.class);
                        toIntent.putExtra("_orders_id", id);
                    } else if (bean.getBizType().equalsIgnoreCase("ORDERCALLFORBIDS")) {// 指定报价
                        // This type has no GeTuiBizType constant and is matched by its literal
                        // string. The quote screen also receives isChat = true.
                        toIntent = new Intent(context, OrderQuoteInfoActivity.class);
                        toIntent.putExtra("_id", id);
                        toIntent.putExtra("isChat", true);
                    } else if (bean.getBizType().equalsIgnoreCase(GeTuiBizType.SYSTEM.name())) {// 系统消息
                        toIntent = new Intent(context, MyMessagedetailActivity.class);
                        toIntent.putExtra("id", id);
                    } else if (bean.getBizType().equalsIgnoreCase(GeTuiBizType.ACCOUNT.name())) {// 账户提现推送
                        // The wallet screen is opened without the id.
                        toIntent = new Intent(context, My_WalletActivity.class);
                    } else if (bean.getBizType().equalsIgnoreCase(GeTuiBizType.NEW_ORDER.name())) {// 新增订单
                        toIntent = new Intent(context, OrdersInfoActivity.class);
                        toIntent.putExtra("_orders_id", id);
                    } else if (bean.getBizType().equalsIgnoreCase("INVITE_GET_REDBAG")) {// 邀请人，领取红包
                        // 邀请红活动
                        toIntent = new Intent(context, InviteHdActivity.class);
                    } else if (bean.getBizType().equalsIgnoreCase("REDBAG")) {// 领红包
                        // REDBAG, GOLDENBAG, PROMOTION and awards all open WebViewActivity with
                        // _type 11; bill uses 7 and invite_promotion uses 12.
                        toIntent = new Intent(context, WebViewActivity.class);
                        toIntent.putExtra("_type", 11);
                    } else if (bean.getBizType().equalsIgnoreCase("GOLDENBAG")) {// 领金包
                        toIntent = new Intent(context, WebViewActivity.class);
                        toIntent.putExtra("_type", 11);
                    } else if (bean.getBizType().equalsIgnoreCase("ROOKIE")) {// 新人注册
                        toIntent = new Intent(context, NewPeopleActivity.class);
                    } else if (bean.getBizType().equalsIgnoreCase("PROMOTION")) {// 通用推广页
                        toIntent = new Intent(context, WebViewActivity.class);
                        toIntent.putExtra("_type", 11);
                    } else if (bean.getBizType().equalsIgnoreCase("INVITE_GET_GOLDENBAG")) {// 领邀请金包
                        toIntent = new Intent(context, InviteHisActivity.class);
                    } else if (bean.getBizType().equalsIgnoreCase("ZA_GOLD")) {// 匝金
                        toIntent = new Intent(context, MyZaJinActivity.class);
                    } else if (bean.getBizType().equalsIgnoreCase("bill")) {// 跳转至账单
                        toIntent = new Intent(context, WebViewActivity.class);
                        toIntent.putExtra("_type", 7);
                    } else if (bean.getBizType().equalsIgnoreCase("invite_promotion")) {// 推荐活动
                        toIntent = new Intent(context, WebViewActivity.class);
                        toIntent.putExtra("_type", 12);
                    } else if (bean.getBizType().equalsIgnoreCase("WALLET")) {// 钱包
                        // WALLET and skill_modifily both open MyMessageActivity with no extras.
                        toIntent = new Intent(context, MyMessageActivity.class);
                    } else if (bean.getBizType().equalsIgnoreCase("skill_modifily")) {// 技能修改
                        toIntent = new Intent(context, MyMessageActivity.class);
                    } else if (bean.getBizType().equalsIgnoreCase("awards")) {// 奖励
                        toIntent = new Intent(context, WebViewActivity.class);
                        toIntent.putExtra("_type", 11);
                    } else if (bean.getBizType().equalsIgnoreCase("BOOK_ORDER")) {// 预约订单
                        toIntent = new Intent(context, OrderBespeakActivity.class);
                        toIntent.putExtra("_orders_id", id);
                    
                    } else {
                        // Any other non-null bizType, including one that the server adds later,
                        // still opens the main screen.
                        toIntent = new Intent(context, MainActivity.class);
                    }
                }

                if (toIntent != null) {
                    // The context here is not an Activity, and starting an activity from such a
                    // context without FLAG_ACTIVITY_NEW_TASK throws.
                    toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(toIntent);
                }
            }
        }
        catch (Exception e) {
            // The exception is logged and not rethrown, so one bad message does not affect later
            // callbacks.
            Log.e("GTIntentService", "onReceiveMessageData failed", e);
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // Each client id the SDK reports triggers a new registration attempt for the stored user.
        bindUser(clientid, context);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        Log.d("GTIntentService", "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Log.d("GTIntentService", "onReceiveCommandResult -> " + cmdMessage);
    }

    /**
     * Turns the numeric code of a set-tag result into readable text for a single log line.
     * Integer.valueOf throws NumberFormatException if the code is null or not numeric.
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // The default text covers 20005 and any code that is not listed below.
        String text = "设置标签失败, 未知异常";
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
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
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

        Log.d("GTIntentService", "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Gathers the fields of a feedback command result into one multi-line log entry.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        Log.d("GTIntentService", "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nactionid = "
                + actionid + "\nresult = " + result + "\ncid = " + cid + "\ntimestamp = " + timestamp);
    }

    /**
     * Registers the push client id for the logged-in user. A null userId in shared preferences
     * means nobody is logged in, so only a warning is logged and no request is sent.
     */
    private void bindUser(String clientid, Context context) {
        if (null == SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId")) {
            Log.w("GTIntentService", "当前用户未登录，无法获取用户ID");
        } else {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("userid", SingleSharedPrefrences.getSharedPrefrencesHelper(context).getString("userId"));
            dataMap.put("deviceid", clientid);// 这里就是  个推sdk.getcid
            dataMap.put("devicetype", "andorid");
            // The service also sends the app version under "versionCode", which the receiver's
            // bindUser does not send.
            dataMap.put("versionCode", GetVersion.getVersionName2(this));
            AppRequest request = new AppRequest();
            // The endpoint is fixed, and the reply is handled only by xCallback, which decodes it
            // and logs the result.
            request.setUrl("https://api.pushhost.example//userPush/json/registerDevice");
            request.setDataMap(dataMap);
            request.setCallback(xCallback);
            request.start();
        }
    }
}
