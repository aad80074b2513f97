/*
 * Shows the current worker's invitation history. onCreate wires the back button and list adapter,
 * then starts two independent requests: one for the user's avatar and name, and one for invited
 * users split into unaudited and audited lists. The invited-list callback fills the adapter and
 * writes the combined count into a styled summary line, falling back to zero on error, rejected
 * data or a missing body. When a row asks to call a number, call stores it in callPhone and
 * requests CALL_PHONE with code 101. MPermissions routes the grant back to setRequectCodePhone,
 * which opens the call dialog with the stored number.
 */
package com.brarovan.zajiang.ui.activities.m9;

import android.Manifest;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.QueryUser;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.m9.adapter.InviteHisAdapter;
import com.brarovan.zajiang.ui.activities.m9.core.HbApi;
import com.brarovan.zajiang.ui.activities.m9.resp.GetUserInvitedListData;
import com.brarovan.zajiang.ui.view.dialog.DialogComm;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionGrant;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.m9_activity_invite_his)
public class InviteHisActivity extends BaseActivity implements View.OnClickListener, InviteHisAdapter.InviteHisAdapterListener {

    @ViewInject(R.id.tv_back)
    TextView tvBack;

    @ViewInject(R.id.civ_avatar)
    CircleImageView civAvatar;
    @ViewInject(R.id.tv_name)
    TextView tvName;
    @ViewInject(R.id.tv_count)
    TextView tvCount;

    @ViewInject(R.id.list_view)
    ListView listView;

    private InviteHisAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initData();
    }

    private void init() {
        tvBack.setText(R.string.go_back);
        tvBack.setOnClickListener(this);

        (((TextView) findViewById(R.id.tv_title))).setText("邀请送豪礼");

        // The adapter must exist before setListener, so that row call requests reach this
        // activity's call method.
        listView.setAdapter(adapter = new InviteHisAdapter(this));
        adapter.setListener(this);
    }

    private void initData() {
        // The two requests run independently, and their responses may arrive in either order
        // because they touch different views.
        queryUserInfo();
        reqUserList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private void queryUserInfo() {
        AppRequest reqMeInfo = new AppRequest("https://api.service.example//userInfo/json/queryUser", queryInfoCallback);
        Map<String, Object> dataMap = new HashMap<>();
        // The id comes from the "userId" entry in shared preferences, so the request assumes that
        // entry has been stored.
        dataMap.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        dataMap.put("userRole", "worker");
        reqMeInfo.setDataMap(dataMap);
        reqMeInfo.start();
    }

    /**
     * This is a field initializer, so it runs during construction, before onCreate calls
     * queryUserInfo and passes it to the request.
     */
    private XCallback<String, QueryUser> queryInfoCallback = new XCallback<String, QueryUser>(this) {
        @Override
        public QueryUser prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, QueryUser.class);
        }

        @Override
        public void onSuccess(QueryUser result) {
            // A null result leaves the avatar and name as the layout defines them.
            if (result != null) {
                // If the image load fails, Glide shows ic_default_user instead.
                Glide.with(InviteHisActivity.this).load(result.getHeadUrl()).error(R.mipmap.ic_default_user).into(civAvatar);
                tvName.setText(result.getTrueName());
            }
        }

    };

    private void reqUserList() {
        HbApi.getUserInvitedList(this, new XCallback<String, GetUserInvitedListData>(this) {
            @Override
            public GetUserInvitedListData prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, GetUserInvitedListData.class);
            }

            @Override
            public void onSuccess(GetUserInvitedListData result) {
                if (RespDecoder.verifyData(InviteHisActivity.this, result)) {
                    if (result.getResponseData() != null) {
                        // Both lists go to the adapter even when one is null, while the count
                        // below only adds lists that are present.
                        adapter.setData(result.getResponseData().getUwListUnAudit(), result.getResponseData().getUwListAudit());
                        // The count sums both lists, so 2 unaudited and 3 audited invitations give
                        // 5.
                        int num = 0;
                        if (result.getResponseData().getUwListUnAudit() != null) {
                            num += result.getResponseData().getUwListUnAudit().size();
                        }
                        if (result.getResponseData().getUwListAudit() != null) {
                            num += result.getResponseData().getUwListAudit().size();
                        }
                        setData(num);
                    }else{
                        setData(0);
                    }
                } else {
                    setData(0);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                setData(0);
            }
        });

    }

    private void setData(int num) {
        String count = " " + num + "个";
        SpannableString ss = new SpannableString("您已经累积邀请" + count + "好友");
        // The span starts at 7, the length of "您已经累积邀请", and covers the count text. For example,
        // num 12 gives count " 12个" of length 4, so the span covers 7 to 11: the space, the digits
        // and 个.
        ss.setSpan(new TextAppearanceSpan(this, R.style.SignMainTextSpanStyle), 7, count.length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCount.setText(ss);
    }

    @Override
    public void onRequestPermissionsResult(int reqeustCode, String[] permissions, int[] results) {
        // The result goes to MPermissions first so that a grant for 101 reaches
        // setRequectCodePhone through the proxy.
        MPermissions.onRequestPermissionsResult(this, reqeustCode, permissions, results);
        super.onRequestPermissionsResult(reqeustCode, permissions, results);
    }

    /**
     * call writes this field before requesting the permission, and setRequectCodePhone reads it
     * after the grant, so each dialog uses the most recent number.
     */
    private String callPhone;

    @PermissionGrant(101)
    public void setRequectCodePhone() {
        DialogComm.showCallDialog(this, callPhone);
    }

    @Override
    public void call(String phone) {
        this.callPhone = phone;
        MPermissions.requestPermissions(this, 101, Manifest.permission.CALL_PHONE);
    }
}
