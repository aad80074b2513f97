/*
 * Runs a chat screen for one room, identified by the roomId in the bean that launch passes in.
 * onCreate reads that bean, fetches the room members to fill in names and avatars, subscribes a
 * MessageValueEventListener to the Wilddog messages with that roomId, and loads the quote order
 * shown in the header. Message lists reach the adapter through EventBus in onBeanEvent. Text is
 * sent through sendMsg as type "0"; a gallery or camera image is compressed, uploaded, resolved to
 * a URL by file id and sent as type "1". The bean is shared by every step, and initUsers fills its
 * worker name and avatar asynchronously.
 */
package com.brarovan.zajiang.ui_new;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.wilddog.client.DataSnapshot;
import com.wilddog.client.Query;
import com.wilddog.client.SyncError;
import com.wilddog.client.ValueEventListener;
import com.yongchun.library.utils.FileUtils;
import com.yongchun.library.view.ImageSelectorActivity;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.FileById;
import com.brarovan.zajiang.bean.OrderGoods;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.bean.resp.ImgUpload;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.CommonService;
import com.brarovan.zajiang.httpapi.OrderQuoteService;
import com.brarovan.zajiang.httpapi.bean.ChatRoom;
import com.brarovan.zajiang.httpapi.bean.GetChatMsgList;
import com.brarovan.zajiang.httpapi.bean.QuoteOrder;
import com.brarovan.zajiang.listener.MessageValueEventListener;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.d201703.core.SkillBean;
import com.brarovan.zajiang.ui.eventbus.ReadNumBean;
import com.brarovan.zajiang.ui_new.adapter.ChatAdapter;
import com.brarovan.zajiang.utils.AndroidUtils;
import com.brarovan.zajiang.utils.BitmapUtils;
import com.brarovan.zajiang.utils.ParseUtil;
import com.brarovan.zajiang.utils.SdCardUtils;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.StringUtils;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.helper.StringUtil;
import org.xutils.DbManager;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.ui_chat)
public class ChatActivity extends BaseActivity implements TextWatcher, View.OnFocusChangeListener, OnRefreshListener {
    /**
     * Extra key under which launch stores the bean and onCreate reads it back, so both sides must
     * use this same key.
     */
    private static final String INTENT_BEAN = "bean";

    private static final long GET_NEW_MSG_TIME = 5000L;
    /**
     * Room and participant data shared by every step: launch fills the room, bid, merchant and
     * worker ids, initUsers adds names, avatars and state, and sendMsg and the offline notice read
     * them.
     */
    private GetChatMsgList.DataBean.CommunicationVoBean bean;
    @ViewInject(R.id.swipe_layout)
    SwipeToLoadLayout swipeLayout;
    @ViewInject(R.id.swipe_target)
    RecyclerView recyclerView;
    @ViewInject(R.id.ll_desc)
    LinearLayout llDesc;
    @ViewInject(R.id.et_msg)
    EditText etMsg;
    @ViewInject(R.id.btn_send)
    TextView btnSend;
    @ViewInject(R.id.ll_bottom)
    LinearLayout llBottom;

    private ChatAdapter chatAdapter;
    private KProgressHUD kProgressHUD;


    private Animation showAnim;
    private Animation hideAnim;
    private Animation rotateAnim;

    @ViewInject(R.id.iv_ud)
    ImageView ivUd;

    /**
     * Page counter that onRefresh increments; nothing in this class reads it.
     */
    private int mPage = 0;
    /**
     * The query and its listener are kept so onDestroy can detach the listener; both stay null
     * when the room id is empty.
     */
    private Query mMsgQuery;
    private MessageValueEventListener msel;
    /**
     * 服务清单相关
     **/
    @ViewInject(R.id.llOrder)
    LinearLayout llOrder;
    @ViewInject(R.id.tv_goods)
    TextView tvGoods;
    @ViewInject(R.id.tv_addr)
    TextView tvAddr;
    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    @ViewInject(R.id.ll_cate)
    LinearLayout llCate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built so onBeanEvent can receive message lists;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (intent != null) {
            // Reads the bean stored by launch under INTENT_BEAN; initUsers needs its roomId, so it
            // runs only after this assignment.
            bean = (GetChatMsgList.DataBean.CommunicationVoBean) getIntent().getSerializableExtra(INTENT_BEAN);
            initUsers();
        }

        initView();

        // The Wilddog subscription is made only for a non-empty room id, and otherwise mMsgQuery
        // stays null, which onDestroy checks before removing the listener.
        if(!StringUtils.isNull(bean.getRoomId())){
            DbManager mChatDb = AndroidApplication.mChatDb;
            msel = new MessageValueEventListener(bean, mChatDb);
            msel.setChat(true);
            // Matches every node under messages whose roomId child equals this room; the value
            // listener is called again whenever that set changes.
            mMsgQuery = AndroidApplication.getInstance().mWilddogRef.child("messages")
                    .orderByChild("roomId").equalTo(bean.getRoomId());
            mMsgQuery.addValueEventListener(msel);
        }

        // Posts to EventBus subscribers an unread count one below the global READNUM; READNUM
        // itself is not changed here.
        EventBus.getDefault().post(new ReadNumBean(AndroidApplication.READNUM - 1));
        // Loads the order header, and orderInfoCallback applies the result through setUiData.
        getOrderInfo();
    }

    private void initUsers() {
        Map<String, Object> params = new HashMap<>();
        params.put("id", bean.getRoomId());
        // Fetches the room by its id; the first member returned is taken as the merchant and the
        // second as the worker.
        CommonService.getRoomByRoomId(params, new XCallback<String, ChatRoom>(this) {
            @Override
            public ChatRoom prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, ChatRoom.class);
            }

            @Override
            public void onSuccess(ChatRoom result) {
                // Each step of the chain is null checked, and an empty member list leaves the bean
                // unchanged.
                if (result != null && result.getResponseData() != null && result.getResponseData().getMemberList() != null && result.getResponseData().getMemberList().size() > 0) {
                    List<ChatRoom.ResponseDataBean.MemberListBean> data = result.getResponseData().getMemberList();
                    // Concatenating with an empty string turns a null head URL into the text
                    // "null" rather than a null value.
                    bean.setMerchantHeadUrl("" + data.get(0).getHeadUrl());
                    // The display name is the true name unless that is blank, in which case the
                    // account name is used.
                    bean.setMerchantName(StringUtil.isBlank(data.get(0).getTrueName()) ? "" + data.get(0).getName() : data.get(0).getTrueName());

                    // A room with a single member sets only the merchant fields, and the worker
                    // fields keep their previous values.
                    if (data.size() > 1) {
                        bean.setWorkerHeadUrl("" + data.get(1).getHeadUrl());
                        bean.setWorkerName(StringUtil.isBlank(data.get(1).getTrueName()) ? "" + data.get(1).getName() : data.get(1).getTrueName());
                    }

                    bean.setState(result.getResponseData().getState());
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Detaches the message listener so the query stops calling it after the screen is
        // destroyed.
        if (mMsgQuery != null) {
            mMsgQuery.removeEventListener(msel);
        }
    }

    /**
     * Created along with the activity; getOrderInfo passes it to the quote order request, and only
     * data that verifyData accepts reaches setUiData.
     */
    private XCallback<String, QuoteOrder> orderInfoCallback = new XCallback<String, QuoteOrder>(this) {
        @Override
        public QuoteOrder prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, QuoteOrder.class);
        }

        @Override
        public void onSuccess(QuoteOrder result) {
            if (RespDecoder.verifyData(ChatActivity.this, result)) {
                setUiData(result.getData());
            }
        }
    };

    /**
     * Called on the main thread for each posted CommunicationVoBean, so the adapter is updated
     * from the UI thread; this parameter shadows the bean field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBeanEvent(GetChatMsgList.DataBean.CommunicationVoBean bean) {
        if (bean != null) {
            chatAdapter.refresh(bean.getContentVoList(), bean.getWorkerMaster());
        }
        // The refresh indicator is stopped even when the event is null.
        this.swipeLayout.setRefreshing(false);
    }

    /**
     * Builds a bean from the room id alone; names, avatars and state are filled in later by
     * initUsers.
     */
    public static void launch(Activity context, String roomId) {
        GetChatMsgList.DataBean.CommunicationVoBean bean = new GetChatMsgList.DataBean.CommunicationVoBean();
        bean.setRoomId(roomId);

        // Room ids of the form bid_merchant_worker are split on underscores: "12_34_56" gives bid
        // 12, merchant 34, worker 56, merchantMaster "merchant_34" and workerMaster "master_56".
        // With fewer than three parts, as in "12_34", only the room id is set.
        String[] splits = StringUtils.isNull(roomId) ? new String[0] : roomId.split("_");
        if (!StringUtils.isNull(roomId) && splits.length > 2) {
            bean.setCallForBidsId(ParseUtil.parseInt(splits[0]));
            bean.setMerchant(ParseUtil.parseInt(splits[1]));
            bean.setWorker(ParseUtil.parseInt(splits[2]));

            bean.setMerchantMaster("merchant_" + splits[1]);
            bean.setWorkerMaster("master_" + splits[2]);
        }

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(INTENT_BEAN, bean);
        context.startActivity(intent);
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("沟通中");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Pull to refresh is turned off, so the swipe gesture does not reach onRefresh, although
        // the listener is still registered.
        swipeLayout.setRefreshEnabled(false);
        swipeLayout.setOnRefreshListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Reverse layout places adapter position 0 at the bottom and fills upward, so the list
        // grows from the bottom edge.
        linearLayoutManager.setReverseLayout(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        // chatAdapter is created here, and it is the adapter that onBeanEvent refreshes.
        recyclerView.setAdapter(chatAdapter = new ChatAdapter(this, recyclerView));

        // This activity acts both as the text watcher, which enables the send button, and as the
        // focus listener, which hides the bottom panel.
        etMsg.addTextChangedListener(this);
        etMsg.setOnFocusChangeListener(this);

        // A single HUD instance is shared by sendMsg and the image upload chain.
        kProgressHUD = KProgressHUD.create(this, KProgressHUD.Style.SPIN_INDETERMINATE);

        rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_180);
        // Rotates the arrow once at start; viewClick then switches between rotate_180 and
        // rotate_180_0 as the description panel toggles.
        ivUd.startAnimation(rotateAnim);
    }

    private void getOrderInfo() {
        // Uses the bid id that launch parsed from the first part of the room id.
        OrderQuoteService.getQuoteOrderInfo(bean.getCallForBidsId(), orderInfoCallback);
    }

    private void setUiData(final QuoteOrder.DataBean data) {

        if (data != null) {

            if (data.getOrderGoods() != null && data.getOrderGoods().size() > 0) {
                setOrderGoods(data.getOrderGoods());
            }

            // Every letter and digit in the client address becomes an asterisk, so "Road 12B"
            // shows as "**** ***"; spaces and other characters stay.
            tvAddr.setText(StringUtils.isNull(data.getClientAddress()) ? "" : data.getClientAddress().toString().replaceAll("[a-zA-Z0-9]", "*"));

            // Only the quote of the entry whose worker equals the current uid is shown. If several
            // entries match, the last one wins, and with no match the price text stays as it was.
            if (data.getInQuoteWorkerInfo() != null && data.getInQuoteWorkerInfo().size() > 0) {
                for (QuoteOrder.DataBean.InQuoteWorkerInfo inQuoteWorker : data.getInQuoteWorkerInfo()) {
                    if (inQuoteWorker.getWorker() == ParseUtil.parseInt(uid)) {
                        tvPrice.setText(inQuoteWorker.getQuote() == null ? "" : "￥ " + inQuoteWorker.getQuote());
                    }
                }
            }
            // The price is hidden once a serving worker exists and shown otherwise.
            if (data.getInServeWorkerInfo() != null) {
                tvPrice.setVisibility(View.GONE);
            } else {
                tvPrice.setVisibility(View.VISIBLE);
            }

            llOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With an order id, the tap opens OrderInfoActivity and passes the id parsed
                    // as a long; without one, it opens OrderQuoteInfoActivity with the quote id
                    // and isChat set to true.
                    if (data.getOrderId() != null && !StringUtil.isBlank(data.getOrderId() + "")) {
                        Intent intent = new Intent(ChatActivity.this, OrderInfoActivity.class);
                        intent.putExtra("_orders_id", Long.parseLong(data.getOrderId() + ""));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ChatActivity.this, OrderQuoteInfoActivity.class);
                        intent.putExtra("_id", data.getId());
                        intent.putExtra("isChat", true);
                        startActivity(intent);
                    }
                }
            });

            setOrderCate(data.getServiceType());

        }
    }

    private void setOrderCate(String skillsStr) {
        // serviceType holds a JSON array of skills, and a null parse result adds no labels.
        List<SkillBean.SkillCate.Skill> cates = JSON.parseArray(skillsStr, SkillBean.SkillCate.Skill.class);
        if (cates == null) {
            return;
        }
        for (int i = 0; i < cates.size(); i++) {
            String no = cates.get(i).getNo();
            // Each skill gets one label: the default text unless its no is "setup" or
            // "distribution", compared ignoring case, which map to their own labels.
            String name = "安装";
            if (no.equalsIgnoreCase("setup")) {
                name = "维修";
            } else if (no.equalsIgnoreCase("distribution")) {
                name = "配送";
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // An 8 dp right margin spaces the labels apart; the text is white at 12 sp on the blue
            // skill background.
            params.setMargins(0, 0, AndroidUtils.dp2Px(this, 8), 0);
            TextView tv = new TextView(this);
            tv.setLayoutParams(params);
            tv.setBackgroundResource(R.drawable.blue_skill_cate);
            tv.setTextColor(0xffffffff);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tv.setText(name);
            llCate.addView(tv);
        }
    }

    private void setOrderGoods(List<OrderGoods> orderGoods) {
        // Returning early on an empty list also guarantees the builder ends with " | " for the
        // trim below.
        if (orderGoods == null || orderGoods.isEmpty()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < orderGoods.size(); i++) {
            // Example: a tap with 2 units and a pipe with 1 build "Tap*2 | Pipe*1 | ", and
            // dropping the last three characters leaves "Tap*2 | Pipe*1".
            sb.append(orderGoods.get(i).getGoodsName()).append("*").append(orderGoods.get(i).getNums().intValue()).append(" | ");
        }
        tvGoods.setText(sb.substring(0, sb.length() - 3));
    }

    @Event({R.id.tv1, R.id.tv2, R.id.iv_ud, R.id.iv_more, R.id.btn_send})
    private void viewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_ud:
                // The animation is chosen from the visibility before the next line toggles it: a
                // visible panel rotates back and hides, and a hidden one rotates and shows.
                ivUd.startAnimation(AnimationUtils.loadAnimation(this, llDesc.getVisibility() == View.VISIBLE ? R.anim.rotate_180_0 : R.anim.rotate_180));
                llDesc.setVisibility(llDesc.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.iv_more:
                // Hiding the keyboard and dropping focus here means that focusing the input again
                // hides the panel through onFocusChange.
                AndroidUtils.hideSoftInput(this, etMsg);
                etMsg.clearFocus();
                llBottom.setVisibility(llBottom.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btn_send:
                // Type "0" marks a text message. Clearing the field afterwards fires
                // afterTextChanged, which disables the send button.
                sendMsg(etMsg.getText().toString(), "0");
                AndroidUtils.hideSoftInput(this, etMsg);
                etMsg.setText("");
                break;
            case R.id.tv1:
                ImageSelectorActivity.start(this, 1, 2, false, false, false, 0, null);
                break;
            case R.id.tv2:
                // Code 141 must match the proxy and the @PermissionGrant and @PermissionDenied
                // handlers.
                MPermissions.requestPermissions(this, 141, Manifest.permission.CAMERA);
                break;
        }
    }

    /**
     * Pushes one message under "messages" with a generated key. The sender is "master_" plus uid,
     * with the worker's name and avatar. Afterwards it reads the merchant's status once and requests
     * an offline notice when that status is "offline".
     */
    private void sendMsg(final String msg, String type) {
        // The isShowing guard keeps the HUD from being shown twice when getImgCallback calls this
        // during an upload.
        if (!kProgressHUD.isShowing()) {
            kProgressHUD.show();
        }
        if (msg != null) {
            // The current time in milliseconds is stored as a double.
            double time = Double.parseDouble(System.currentTimeMillis() + "");
            HashMap<String, Object> aMsg = new HashMap<>();
            aMsg.put("content", msg);
            aMsg.put("id", UUID.randomUUID().toString());
            aMsg.put("roomId", bean.getRoomId());
            // The sender id uses the "master_" prefix, the same form as the workerMaster that
            // launch builds.
            aMsg.put("sender", "master_" + uid);
            aMsg.put("senderAvatar", bean.getWorkerHeadUrl());
            aMsg.put("senderName", bean.getWorkerName());
            aMsg.put("time", time);
            aMsg.put("type", type);
            // push() creates a new key on each call, so sending the same text twice stores two
            // messages; the write is not awaited.
            AndroidApplication.getInstance().mWilddogRef.child("messages").push().setValue(aMsg);

            // Reads the merchant's status once from users/status under merchantMaster, the id that
            // launch built from the room id.
            AndroidApplication.getInstance().mWilddogRef.child("/users/status/" + bean.getMerchantMaster()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.getValue() != null) {
                        String status = dataSnapshot.getValue().toString();
                        // Only the exact value "offline" triggers the notice; a missing node or
                        // any other status sends nothing.
                        if ("offline".equals(status)) {

                            Map<String, Object> params = new HashMap<>();
                            params.put("userName", bean.getWorkerName());
                            params.put("message", msg);
                            params.put("targetUserId", bean.getMerchant());
                            params.put("targetUserRole", "merchant");
                            // The reply is decoded but otherwise ignored, so the notice's outcome
                            // does not affect the sent message.
                            CommonService.sendOffline(params, new XCallback<String, SuperBean>(ChatActivity.this) {
                                @Override
                                public SuperBean prepare(String rawData) {
                                    return RespDecoder.getRespResult(rawData, SuperBean.class);
                                }

                                @Override
                                public void onSuccess(SuperBean result) {
                                }
                            });
                        }
                    }
                }

                @Override
                public void onCancelled(SyncError syncError) {

                }
            });

            // The HUD is dismissed right after the push and the status read are issued, without
            // waiting for either to complete.
            kProgressHUD.dismiss();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The send button is enabled only while the field holds at least one character, and spaces
        // count.
        btnSend.setEnabled(s.length() > 0);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus hides the extras panel, so the panel closes when typing starts.
        if (hasFocus) {
            llBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when camera permission 141 is granted; if no app can handle image capture, nothing
     * happens.
     */
    @PermissionGrant(141)
    public void requestCameraSuccess() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File tempFile = FileUtils.createCameraFile(this);
            // The path is kept because onActivityResult reads the photo from this file when
            // request 67 returns.
            cameraPath = tempFile.getAbsolutePath();

            Uri uri;
            // From Android N, handing a file URI to another app raises FileUriExposedException, so
            // a FileProvider content URI is used instead; its authority must match the provider
            // the app declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(this, "com.brarovan.zajiang.fileprovider", tempFile);
            } else {
                uri = Uri.fromFile(tempFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, 67);
        }
    }

    @PermissionDenied(141)
    public void requestCameraFailed() {
        Toast.makeText(this, "禁止应用摄像头授权", Toast.LENGTH_SHORT).show();
    }

    private String cameraPath;

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored and leave the bottom panel open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 67) {
                // The scanner reads only file URIs, so it gets the file the camera wrote by its
                // path.
                Uri uri = Uri.fromFile(new File(cameraPath));
                // 通知系统扫描该图片文件
                ChatActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

                uploadImg(new File(cameraPath));

            } else if (requestCode == 66) {
                //noinspection unchecked
                ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                // Only the first selected image path is uploaded.
                uploadImg(new File(images.get(0)));
            }

            // After either successful image result, the extras panel closes.
            llBottom.setVisibility(View.GONE);
        }
    }

    private void uploadImg(File file) {
        // The HUD stays up through compression, upload and URL lookup, until either an error
        // callback or the final sendMsg dismisses it.
        kProgressHUD.show();

        // The compressed bitmap is saved under the original file name, and that saved copy, not
        // the source file, is uploaded.
        File image = SdCardUtils.saveFile(this, file.getName(), BitmapUtils.compress(file, 500, 500, 75));

        String uploadImg = "https://api.chat-service.example//common/file/upload?userid=%s&name=%s&level=user&filetype=image&floderid=1";
        // The user id from shared preferences and the name "chat_img" fill the two %s slots of the
        // upload URL.
        String action = String.format(uploadImg, SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"), "chat_img");
        RequestParams params = new RequestParams(action);
        // The connect timeout is 60 seconds, and the file is sent as the multipart part
        // "chat_img".
        params.setConnectTimeout(60 * 1000);
        params.addHeader("content-type", "multipart/form-data; boundary=---011000010111000001101001");
        params.addHeader("enctype", "multipart/form-data");
        params.addHeader("cache-control", "no-cache");
        params.setMultipart(true);
        params.addBodyParameter("chat_img", image);

        x.http().post(params, imgCallback);
    }

    private XCallback<String, ImgUpload> imgCallback = new XCallback<String, ImgUpload>(this) {
        @Override
        public ImgUpload prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, ImgUpload.class);
        }

        @Override
        public void onSuccess(ImgUpload result) {
            if (RespDecoder.verifyData(ChatActivity.this, result)) {
                // The first entry of the upload response carries the new file id, which
                // getFileById resolves to a URL.
                OrderQuoteService.getFileById((result.getData().get(0).getId()), getImgCallback);
            } else {
                // A rejected response reuses onError, so the toast and the HUD dismissal are
                // handled in one place.
                onError(null, false);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean onCallback) {
            ShowToast.showTost(ChatActivity.this, "消息发送失败.");
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
            }
        }

        @Override
        public void onFinished() {

        }
    };

    private XCallback<String, FileById> getImgCallback = new XCallback<String, FileById>(this) {
        @Override
        public FileById prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, FileById.class);
        }

        @Override
        public void onSuccess(FileById result) {
            if (RespDecoder.verifyData(ChatActivity.this, result)) {
                // The resolved URL is sent as an image message of type "1", and sendMsg then
                // dismisses the HUD.
                sendMsg(result.getData().getUrl(), "1");
            } else {
                onError(null, false);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean onCallback) {
            ShowToast.showTost(ChatActivity.this, "消息发送失败.");
            if (kProgressHUD != null) {
                kProgressHUD.dismiss();
            }
        }

        @Override
        public void onFinished() {

        }
    };


    @Override
    public void onRefresh() {
        // Only advances the page counter and triggers no reload; onBeanEvent is what stops the
        // refresh indicator.
        mPage++;
    }



}
