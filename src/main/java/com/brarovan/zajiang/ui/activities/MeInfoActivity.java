/*
 * Shows the logged-in worker's profile and sends the worker's edits to the server. onCreate binds
 * the views, then getData fetches the profile through xCallback, which fills every view and caches
 * the result in workerInfo. Clicks on profile rows either open editor screens or start requests
 * here. Edits come back through onActivityResult or EventBus events (City, a District list,
 * VPhoneBus) and end in updateData with a numeric type code. Its callback xCallback2 re-runs
 * getData on success, so the screen always redraws from server data. The pending-change fields
 * (modCityId and the district strings) carry a chosen city over to the next district update.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.yongchun.library.view.ImageSelectorActivity;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.CarInfo;
import com.brarovan.zajiang.bean.City;
import com.brarovan.zajiang.bean.District;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.bean.WorkerInfo;
import com.brarovan.zajiang.bean.resp.CarInfoBeen;
import com.brarovan.zajiang.bean.resp.ImgUpload;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.http.XCanceller;
import com.brarovan.zajiang.httpapi.CommonService;
import com.brarovan.zajiang.ui.activities.d201703.CarListDialog;
import com.brarovan.zajiang.ui.activities.d201703.SkillApplyActivity;
import com.brarovan.zajiang.ui.activities.d201703.VPhoneModActivity;
import com.brarovan.zajiang.ui.activities.d201703.core.DialogService;
import com.brarovan.zajiang.ui.activities.d201703.core.TextViewUtils;
import com.brarovan.zajiang.ui.eventbus.UserAvatar;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.ICallbackComm;
import com.brarovan.zajiang.utils.SharedPrefrencesHelper;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One onClick handles every view registered in initView, dispatching on the view id.
 */
public class MeInfoActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_head;
    /**
     * Used at logout to blank the stored login keys, and after a successful update to store a
     * pending city id.
     */
    private SharedPrefrencesHelper sharedPrefrencesHelper;
    /**
     * Shown only while the profile is being fetched; xCallback.onFinished dismisses it.
     */
    private LoadingDialog loadingDialog;
    private TextView tv_city, tv_trueName;
    private TextView tv_district;
    private TextView tv_vphone;
    private TextView tv_invitecode;
    private Button btn_exit;
    private RelativeLayout more_ll;

    private TextView job_number;
    /**
     * Spinner for the career-category list request; shown in getJobsList and dismissed in
     * jobsCallback.onFinished.
     */
    private KProgressHUD kProgressHUD;

    /**
     * Raw invite code from the last profile fetch; the clipboard gets this value, not the
     * upper-cased text shown on screen.
     */
    private String mInviteCode;

    /**
     * Separate, non-dismissible dialog for updateData requests; xCallback2.onFinished cancels it.
     */
    private LoadingDialog mDialog;

    LinearLayout llMainSkill;
    LinearLayout llSubSkill;

    private LinearLayout invite_code_ll;
    /**
     * Parsed from the profile's skill JSON text on each fetch that has both a skill name and skill
     * data.
     */
    private JSONArray mainSkillAry;
    private JSONArray subSkillAry;
    private TextView tvJobs;
    /**
     * Current career-category number: set from the profile's careerCate and replaced when the
     * worker picks from CarListDialog.
     */
    private String jobsNo;

    /**
     * Decodes the category dictionary and, if it has entries, opens CarListDialog with jobsNo and
     * the list. A pick updates the label right away and then saves the new number on the server.
     */
    private XCallback<String, CarInfoBeen> jobsCallback = new XCallback<String, CarInfoBeen>(this) {
        @Override
        public CarInfoBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, CarInfoBeen.class);
        }

        @Override
        public void onSuccess(CarInfoBeen result) {
            // A null or empty list opens no dialog; the spinner is still hidden in onFinished.
            if (result.getData() != null && result.getData().size() != 0){
                new CarListDialog(MeInfoActivity.this, 2, jobsNo, result.getData(),
                        new ICallbackComm<CarInfo>(){
                    @Override
                    public void onCallback(CarInfo d) {
                        jobsNo = d.getNo();
                        tvJobs.setText(d.getDefname());
                        // Type 5 sends careerCate; xCallback2 then re-fetches, so the label is
                        // finally redrawn from the server's careercateName.
                        updateData(5, jobsNo);
                    }
                }).show();
            }
        }

        @Override
        public void onFinished() {
            if (kProgressHUD != null){
                kProgressHUD.dismiss();
            }
        }
    };

    /**
     * initView must run before getData because xCallback writes into the views it binds. EventBus
     * registration here is paired with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_info);
        kProgressHUD = KProgressHUD.create(this, KProgressHUD.Style.SPIN_INDETERMINATE);
        initView();
        getData();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds every view once, makes this activity the click listener for each row, and sets up both
     * loading dialogs.
     */
    private void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.i_info);
        findViewById(R.id.tv_back).setOnClickListener(this);
        loadingDialog = new LoadingDialog(this);
        sharedPrefrencesHelper = SingleSharedPrefrences.getSharedPrefrencesHelper(this);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_head.setOnClickListener(this);
        job_number = (TextView) findViewById(R.id.job_number);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setOnClickListener(this);
        tv_district = (TextView) findViewById(R.id.tv_district);
        tv_district.setOnClickListener(this);
        tv_vphone = (TextView) findViewById(R.id.tv_vphone);
        tv_vphone.setOnClickListener(this);
        tv_invitecode = (TextView) findViewById(R.id.tv_invitecode);
        invite_code_ll = (LinearLayout) findViewById(R.id.invite_code_ll);
        invite_code_ll.setOnClickListener(this);

        tv_trueName = (TextView) findViewById(R.id.tv_trueName);
        tv_trueName.setOnClickListener(this);
        btn_exit = (Button) findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(this);
        more_ll = (RelativeLayout) findViewById(R.id.more_ll);
        more_ll.setOnClickListener(this);
        mDialog = new LoadingDialog(this);
        // Touches outside mDialog do not close it, so it stays up until xCallback2 finishes.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setMessage("请稍等...");

        llMainSkill = (LinearLayout) findViewById(R.id.ll_main_skill);
        llSubSkill = (LinearLayout) findViewById(R.id.ll_sub_skill);
        llMainSkill.setOnClickListener(this);
        llSubSkill.setOnClickListener(this);
        tvJobs = (TextView) findViewById(R.id.tv_jobs);
        tvJobs.setOnClickListener(this);
    }

    /**
     * Sends the stored userId with the fixed role "worker". It runs at startup, after each
     * successful update, after result codes 18 and 19, and on any row click made before the first
     * profile has loaded.
     */
    private void getData() {
        loadingDialog.setMessage("获取用户信息...");
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("id", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        map.put("userRole", "worker");

        CommonService.requestCheckUserinfo(map, xCallback);
    }

    /**
     * Null until the first fetch succeeds; onClick treats null as a reason to fetch again instead
     * of opening an editor.
     */
    private WorkerInfo workerInfo;
    /**
     * Fills the screen from a fetched profile and pushes the account states to DialogService and
     * AndroidApplication.
     */
    private XCallback<String, WorkerInfo> xCallback = new XCallback<String, WorkerInfo>(this) {
        @Override
        public WorkerInfo prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, WorkerInfo.class);
        }

        @Override
        public void onSuccess(WorkerInfo result) {
            workerInfo = result;
            // An id of 0 is treated as no profile, and every view keeps its old content.
            if (workerInfo.getId() != 0) {
                tv_vphone.setText(workerInfo.getEmergencyTel());
                DialogService.setState(result.getAccountstate(), result.getState(),
                        result.getAppraisalsstate(), result.getTmpstate());
                AndroidApplication.setUserAuthCode(result.getAccountstate(), result.getState());
                // The shared location is replaced only when both coordinates are present;
                // otherwise the earlier value stays.
                if (result.getLatitude() != null && result.getLongitude() != null) {
                    AndroidApplication.mLatLng = new LatLng(result.getLatitude(), result.getLongitude());
                }
                Glide.with(MeInfoActivity.this)
                        .load(workerInfo.getHeadUrl())
                        .placeholder(R.mipmap.ic_default_user)
                        .error(R.mipmap.ic_default_user)
                        .centerCrop()
                        .into(iv_head);
                tv_city.setText(workerInfo.getCityName());
                String district = workerInfo.getServiceDistrictName();
                if (StringUtils.isNull(district)) {
                    tv_district.setText(R.string.p_choice);
                } else {
                    // Drops one trailing separator. For example, "A;B;" has lastIndexOf 3 and
                    // length 4, so it becomes "A;B". "A;B" has lastIndexOf 1 and length 3, so it
                    // is left as it is.
                    if (district.lastIndexOf(";") == district.length() - 1) {
                        district = district.substring(0, district.lastIndexOf(";"));
                    }
                    tv_district.setText(district);
                }
                //邀请码
                mInviteCode = workerInfo.getInviteCode();
                // The displayed code is upper-cased and prefixed with a copy hint; nothing is set
                // when the code is empty.
                if (!StringUtils.isNull(mInviteCode))tv_invitecode.setText("(点击复制)"+mInviteCode.toUpperCase());
                job_number.setText(workerInfo.getTrueName() + "");
                // States are compared without regard to case. "normal", "disabled" and "auditting"
                // each get their own label, and every other value falls to the last branch.
                if (workerInfo.getState().equalsIgnoreCase("normal")) {
                    tv_trueName.setText("已认证");
                } else if (workerInfo.getState().equalsIgnoreCase("disabled")) {
                    tv_trueName.setText("    ");
                } else if (workerInfo.getState().equalsIgnoreCase("auditting")) {
                    tv_trueName.setText("审核中");
                }else{
                    tv_trueName.setText("未认证");
                }

                // A skill row is built only when both the display name and the JSON data are
                // non-empty. Otherwise the main container is emptied, and the sub container gets a
                // single placeholder entry.
                if (!TextUtils.isEmpty(result.getPrimaryskillName()) && !TextUtils.isEmpty(result.getPrimaryskill())){
                    mainSkillAry = JSONArray.parseArray(result.getPrimaryskill());
                    setSkillLayout(result.getPrimaryskillName(), true);
                }else {
                    llMainSkill.removeAllViews();
                }

                if (!TextUtils.isEmpty(result.getAlternativeskillName()) && !TextUtils.isEmpty(result.getAlternativeskill())){
                    subSkillAry = JSONArray.parseArray(result.getAlternativeskill());
                    setSkillLayout(result.getAlternativeskillName(), false);
                }else {
                    llSubSkill.removeAllViews();
                    setSkillLayout("无", false);
                }

                jobsNo = result.getCareerCate();
                // Removes every ";" from the category name, so "Driver;" shows as "Driver".
                tvJobs.setText(result.getCareercateName().replace(";", ""));
            }
        }

        @Override
        public void onFinished() {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    };

    /**
     * After an avatar upload, saves the first returned file id as the new head image. A response
     * that fails verification is routed to onError, so it shows the same failure toast as a
     * network error.
     */
    private XCallback<String, ImgUpload> imgCallback = new XCallback<String, ImgUpload>(this) {
        @Override
        public ImgUpload prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, ImgUpload.class);
        }

        @Override
        public void onSuccess(ImgUpload result) {
            if (RespDecoder.verifyData(MeInfoActivity.this, result)){
                // Only the first uploaded file's id is used, because uploadImg always sends one
                // file.
                updateData(3, result.getData().get(0).getId());
            }else{
                onError(null, false);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            ShowToast.showTost(MeInfoActivity.this, "上传图片失败");
        }

        @Override
        public void onFinished() {
        }
    };

    /**
     * Back and logout work even before the profile loads; every other row needs workerInfo.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
            //退出
        } else if (v.getId() == R.id.btn_exit) {
            // Logout blanks the stored identity and sets isLogin to false. It then asks the server
            // to drop this device's push id, opens the login screen, and calls destoryAll.
            sharedPrefrencesHelper.saveString("userId", "");
            sharedPrefrencesHelper.saveString("userName", "");
            sharedPrefrencesHelper.saveString("userRole", "");
            sharedPrefrencesHelper.saveBoolean("isLogin", false);
            unBindPush();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            destoryAll();
        } else {
            // The click is dropped; the user must tap again once the fetch has finished.
            if (workerInfo == null) {
                getData();
                return;
            }

            switch (v.getId()) {
                case R.id.tv_city:
                    Intent intent = new Intent(this, CityListAcivity.class);
                    intent.putExtra("_title", getString(R.string.serve_city));
                    intent.putExtra("_type", 3);
                    startActivity(intent);
                    break;
                case R.id.iv_head:
                    // The picked image path is read in onActivityResult under request code 66.
                    ImageSelectorActivity.start(this, 1, 2, true, false, true, 0, null);
                    break;
                case R.id.tv_vphone:
                    Intent intent2 = new Intent(this, VPhoneModActivity.class);
                    intent2.putExtra("_phone", workerInfo.getMobile());
                    intent2.putExtra("_vphone", workerInfo.getEmergencyTel());
                    startActivity(intent2);
                    break;
                case R.id.tv_district:
                    Intent intenti3 = new Intent(this, DistrictActivity.class);
                    intenti3.putExtra("_city_id", workerInfo.getCityId());
                    intenti3.putExtra("_city_name", workerInfo.getCityName());
                    ArrayList<Integer> distractIds = new ArrayList<>();
                    // Ids are split only when the string contains ";". For example, "12;15;" gives
                    // [12, 15], because split drops trailing empty parts. "12;x" gives [12, -1],
                    // since an id that does not parse becomes -1. "12" gives an empty list.
                    if ((workerInfo.getServiceDistrictIds() != null) && (workerInfo.getServiceDistrictIds().indexOf(";") != -1)) {
                        String[] ids = workerInfo.getServiceDistrictIds().split(";");
                        if (ids != null) {
                            for (int i = 0; i < ids.length; i++) {
                                int id = -1;
                                try {
                                    id = Integer.parseInt(ids[i]);
                                } catch (NumberFormatException e) {
                                }
                                distractIds.add(id);
                            }
                        }
                    }
                    intenti3.putExtra("_district_sel", distractIds);
                    startActivity(intenti3);
                    break;

                // Both skill rows open the same screen; _type 1 or 2 tells it which list is being
                // edited, and both raw skill strings are passed.
                case R.id.ll_main_skill:
                    Intent intenti4 = new Intent(this, SkillApplyActivity.class);
                    intenti4.putExtra("_type", 1);
                    intenti4.putExtra("extra_main", workerInfo.getPrimaryskill());
                    intenti4.putExtra("extra_sub", workerInfo.getAlternativeskill());
                    startActivity(intenti4);
                    break;

                case R.id.ll_sub_skill:
                    Intent intenti2 = new Intent(this, SkillApplyActivity.class);
                    intenti2.putExtra("_type", 2);
                    intenti2.putExtra("extra_main", workerInfo.getPrimaryskill());
                    intenti2.putExtra("extra_sub", workerInfo.getAlternativeskill());
                    startActivity(intenti2);
                    break;
                case R.id.tv_jobs:
                    getJobsList();
                    break;
                case R.id.invite_code_ll:

                    // Copies the raw invite code and confirms with a toast.
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("Shared to RC", mInviteCode));
                    ShowToast.showTost(MeInfoActivity.this,"复制成功");
                    break;

                // The three known states open TrueNameActivity with the stored name and id-card
                // number. Any other state opens CertificationActivity for result 18, and a
                // RESULT_OK there re-fetches the profile.
                case R.id.tv_trueName:
                    if (workerInfo.getState().equalsIgnoreCase("normal")) {
                        tv_trueName.setText("已认证");
                        Intent intent3 = new Intent(this, TrueNameActivity.class);
                        intent3.putExtra("_name", workerInfo.getTrueName());
                        intent3.putExtra("_cardid", workerInfo.getIdCardNo());
                        startActivity(intent3);
                    } else if (workerInfo.getState().equalsIgnoreCase("disabled")) {
                        tv_trueName.setText("    ");
                        Intent intent3 = new Intent(this, TrueNameActivity.class);
                        intent3.putExtra("_name", workerInfo.getTrueName());
                        intent3.putExtra("_cardid", workerInfo.getIdCardNo());
                        startActivity(intent3);
                    } else if (workerInfo.getState().equalsIgnoreCase("auditting")) {
                        tv_trueName.setText("审核中");
                        Intent intent3 = new Intent(this, TrueNameActivity.class);
                        intent3.putExtra("_name", workerInfo.getTrueName());
                        intent3.putExtra("_cardid", workerInfo.getIdCardNo());
                        startActivity(intent3);
                    }else {
                        Intent intent3 = new Intent(this, CertificationActivity.class);
                        startActivityForResult(intent3, 18);
                        tv_trueName.setText("未认证");
                    }
                    break;

                // The list is positional: formatted birthday or "", address, trafficType,
                // trafficTypeName, serviceWord, province, city, district, longitude, latitude.
                // Result 19 triggers a re-fetch.
                case R.id.more_ll:
                    Intent intent4 = new Intent(this, MoreInfoActivity.class);
                    ArrayList<String> data = new ArrayList<>();
                    if (workerInfo != null) {
                        if (workerInfo.getBirthday() != null && !workerInfo.getBirthday().isEmpty()) {
                            data.add(DateUtils.getGoodDateStr2(workerInfo.getBirthday()));
                        } else {
                            data.add("");
                        }
                        data.add(workerInfo.getAddress());
                        data.add(workerInfo.getTrafficType());
                        data.add(workerInfo.getTrafficTypeName());
                        data.add(workerInfo.getServiceWord());
                        data.add(workerInfo.getUserProvince());
                        data.add(workerInfo.getUserCity());
                        data.add(workerInfo.getUserDistrict());
                        // If the coordinate is a null Double, String.valueOf(Object) passes the
                        // text "null".
                        data.add(String.valueOf(workerInfo.getLongitude()));
                        data.add(String.valueOf(workerInfo.getLatitude()));
                    }
                    intent4.putExtra("_list_data", data);
                    startActivityForResult(intent4, 19);
                    break;
            }
        }
    }

    /**
     * Queries the data dictionary for the "careercate" entries; jobsCallback opens the chooser.
     */
    private void getJobsList() {
        kProgressHUD.show();
        Map<String, Object> map = new HashMap<>();
        map.put("defno", "careercate");
        AppRequest request = new AppRequest("https://api.service.example//datadictionary/json/queryByDefno", jobsCallback);
        request.setDataMap(map);
        request.start();
    }

    /**
     * Fire-and-forget request that sends the push client id for removal. prepare returns null and
     * onSuccess ignores the result.
     */
    public void unBindPush(){
        AppRequest request = new AppRequest("https://api.service.example//userPush/json/deleteDevice", new XCallback<String, String>(new XCanceller()) {
            @Override
            public String prepare(String rawData) {
                return null;
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void cancel() {
                super.cancel();
            }

            @Override
            public void onError(Throwable throwable, boolean b) {
                super.onError(throwable, b);
            }
        });
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("deviceid", PushManager.getInstance().getClientid(this));
        request.setDataMap(dataMap);
        request.start();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MySkillActivity.EB_Skill eb){
    }

    /**
     * Only a city different from the profile's city is recorded. The pending district fields are
     * cleared, and no request is sent here. The city goes to the server with the next district
     * update (type 2), because modCityId is then above -1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(City city){
        if (city.getId() != workerInfo.getCityId()) {
            modCityId = city.getId();
            modCityName = city.getName();
            modServiceDistrictIds = "";
            modServiceDistrictName = "";
        }
    }

    /**
     * Builds a JSON array of district ids for the request and ";"-joined id and name strings. For
     * example, districts 3 and 7 give "3;7" once the last separator is cut off. A null or empty
     * list is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(List<District> districts){
        if (districts != null && districts.size() != 0) {
            StringBuilder sb = new StringBuilder();
            StringBuilder sb2 = new StringBuilder();
            JSONArray ary = new JSONArray();
            for (District item : districts) {
                ary.add(item.getDistrictId());
                sb.append(item.getDistrictId()).append(";");
                sb2.append(item.getDistrictName()).append(";");
            }
            modServiceDistrictIds = sb.substring(0, sb.length() - 1);
            modServiceDistrictName = sb2.substring(0, sb2.length() - 1);
            updateData(2, ary);
        }
    }

    /**
     * Pending edits; modCityId of -1 means no city change is waiting.
     */
    private String modWorkCate = null;
    private String modWorkCateName = null;
    private int modCityId = -1;
    private String modCityName = null;
    private String modServiceDistrictIds = null;
    private String modServiceDistrictName = null;
    private boolean isModHead = false;

    /**
     * Sends one profile field group to the server, chosen by type: 0 workCate, 1 cityId, 2
     * districts plus any pending city, 3 headId, 4 the "more info" list, 5 careerCate, 6
     * emergencyTel. Every request carries userId and role, and any other type sends only those
     * two. isModHead is set true only by type 3; types 5 and 6 leave it unchanged.
     */
    private void updateData(int type, Object data) {
        mDialog.show();
        AppRequest request = new AppRequest("https://api.service.example//userInfo/json/appendUserInfo", xCallback2);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        dataMap.put("role", "worker");
        if (type == 0) {
            dataMap.put("workCate", data);
            isModHead = false;
        } else if (type == 1) {
            dataMap.put("cityId", data);
            isModHead = false;
        } else if (type == 2) {
            isModHead = false;
            if (modCityId > -1) {
                dataMap.put("cityId", modCityId);
            }
            dataMap.put("serviceDistrictIds", data);
        } else if (type == 3){
            isModHead = true;
            dataMap.put("headId", data);
        } else if (type == 4){
            isModHead = false;
            // Expects at least nine entries: birthday, address, trafficType, serviceword,
            // province, city, district, longitude, latitude, at indices 0 to 8.
            ArrayList<String> list = (ArrayList<String>) data;
            dataMap.put("birthday", DateUtils.getGoodDateStr(list.get(0)));
            dataMap.put("address", list.get(1));
            dataMap.put("trafficType", list.get(2));
            dataMap.put("serviceword", list.get(3));
            dataMap.put("userProvince", list.get(4));
            dataMap.put("userCity", list.get(5));
            dataMap.put("userDistrict", list.get(6));
            dataMap.put("longitude", list.get(7));
            dataMap.put("latitude", list.get(8));
        } else if (type == 5){
            dataMap.put("careerCate", data);
        } else if (type == 6){
            dataMap.put("emergencyTel", data);
        }
        request.setDataMap(dataMap);
        request.start();
    }

    /**
     * Handles every updateData reply. It posts UserAvatar before checking the response, so
     * listeners hear of failed updates as well. Only a verified reply re-fetches the profile.
     */
    private XCallback<String, SuperBean> xCallback2 = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            EventBus.getDefault().post(new UserAvatar());
            if (RespDecoder.verifyData(MeInfoActivity.this, result)) {
                // modCityId is stored as text, and only when a city change is pending.
                if (modCityId > -1) {
                    sharedPrefrencesHelper.saveString("city_id", modCityId + "");
                }
                getData();
            }
        }

        // Closes the update dialog opened by updateData whatever the outcome.
        @Override
        public void onFinished() {
            if (mDialog != null) {
                mDialog.cancel();
            }
        }
    };

    /**
     * Re-fetches the profile whether or not the city-change reply passes verification.
     */
    private XCallback<String, SuperBean> modCityCallback = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            if (RespDecoder.verifyData(MeInfoActivity.this, result)){

            }
            getData();
        }
    };

    /**
     * Requests a service-city change for this worker; modCityCallback refreshes the screen
     * afterwards.
     */
    private void reqModCity(int cityId){
        AppRequest request = new AppRequest("https://api.service.example//userInfo/json/changeUserServiceCity", modCityCallback);
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        dataMap.put("userRole", "worker");
        dataMap.put("cityId", cityId);
        request.setDataMap(dataMap);
        request.start();
    }

    /**
     * Returns every pending-change field to its "nothing pending" value, with -1 for the city.
     */
    private void clearModData(){
        modWorkCate = null;
        modWorkCateName = null;
        modCityId = -1;
        modCityName = null;
        modServiceDistrictIds = null;
        modServiceDistrictName = null;
    }

    /*设置技能布局，足够宽度则单行布局，否则则一行一个*/
    private void setSkillLayout(String params, boolean isMainSkill){
        LinearLayout ll = isMainSkill?llMainSkill:llSubSkill;
        ll.removeAllViews();
        TextView tv = getSkillTextView(params);
        // Fit is measured against llMainSkill's width for both containers. If the text does not
        // fit, it is split on "、", so "A、B、C" becomes three rows.
        boolean flag = TextViewUtils.hasOneLineShow(tv, llMainSkill.getWidth());
        if (!flag){
            String[] paramAry = params.split("、");
            if (paramAry != null && paramAry.length > 0){
                ll.removeAllViews();
                for (int i = 0; i < paramAry.length; i++){
                    ll.addView(getSkillTextView(paramAry[i]));
                }
            }
        }else{
            ll.addView(getSkillTextView(params));
        }
    }
    /**
     * Each entry fills the row's width and is right-aligned in 14sp gray text.
     */
    private TextView getSkillTextView(String params){
        TextView tv = new TextView(this);
        tv.setText(params);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(lp);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(getResources().getColor(R.color.Gray));
        tv.setGravity(Gravity.RIGHT);
        return tv;
    }

    /**
     * Only RESULT_OK results are handled. Code 66 uploads the first picked image, and codes 18 and
     * 19 re-fetch the profile.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 66:
                    // Only the first picked path is uploaded.
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
                    uploadImg(new File(images.get(0)));
                    break;
                case 18:
                    getData();
                    break;
                case 19:
                    getData();
                    break;
            }
        }
    }

    /**
     * Posts the file as a multipart body part named "headimg", with the userId in the query string
     * and a 60-second connect timeout. imgCallback receives the reply.
     */
    private void uploadImg(File file){
        String url = String.format("https://api.service.example//common/file/upload?userid=%s&name=%s&level=user&filetype=image&floderid=1",
                SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"),
                "headimg");
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60*1000);
        params.addHeader("content-type", "multipart/form-data; boundary=---011000010111000001101001");
        params.addHeader("enctype", "multipart/form-data");
        params.addHeader("cache-control", "no-cache");
        params.setMultipart(true);
        params.addBodyParameter("headimg", file);
        x.http().post(params, imgCallback);
    }

    /**
     * A new emergency number from VPhoneModActivity is saved as update type 6; the following
     * re-fetch redraws tv_vphone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVPhoneEvent(VPhoneModActivity.VPhoneBus phoneBus){
        updateData(6, phoneBus.getPhone());
    }
}
