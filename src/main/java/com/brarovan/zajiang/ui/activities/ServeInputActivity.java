/*
 * Collects a worker's profile (emergency phone, service city and districts, main and optional
 * skills, vehicle type, job category and home address) and submits it in one request. Existing
 * values are loaded by getUserInfo into setData. Selections from child screens come back as
 * EventBus events (City, a list of District, skill categories, PoiBean). Vehicle and job lists are
 * fetched from a dictionary endpoint and shown in CarListDialog. The address comes either from a
 * one-shot location fix once fine location (request code 191) is granted or from a posted PoiBean.
 * After a successful submit, isSubmitParams switches getUserInfo's callback from filling the form
 * to opening the main screen.
 */
package com.brarovan.zajiang.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.amap.AMapEntity;
import com.brarovan.zajiang.amap.AMapLocationService;
import com.brarovan.zajiang.bean.CarInfo;
import com.brarovan.zajiang.bean.City;
import com.brarovan.zajiang.bean.District;
import com.brarovan.zajiang.bean.PoiBean;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.bean.WorkerInfo;
import com.brarovan.zajiang.bean.resp.CarInfoBeen;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.httpapi.CommonService;
import com.brarovan.zajiang.ui.activities.d201703.CarListDialog;
import com.brarovan.zajiang.ui.activities.d201703.SkillActivity;
import com.brarovan.zajiang.ui.activities.d201703.core.DialogService;
import com.brarovan.zajiang.ui.activities.d201703.core.SkillBean;
import com.brarovan.zajiang.ui.activities.d201703.core.TextViewUtils;
import com.brarovan.zajiang.ui.activities.m10.ServeAddrActivity;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.ICallbackComm;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.TvShowIm;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 服务区域选择
 */
@ContentView(R.layout.activity_serve_input)
public class ServeInputActivity extends BaseActivity {

    public static final String KEY_CID="_city_id";
    public static final String KEY_CNAME="_city_name";
    public static final String KEY_FROM="_from";
    public static final String TO_LOGIN="_to_login_activity";
    /**
     * Values of the _from extra; only the title depends on them, and a missing extra counts as
     * FROM_REGISTER.
     */
    public static final int FROM_REGISTER=1;
    public static final int FROM_ME=2;
    private int mFrom;

    /**
     * -1 means no city chosen yet; the district row stays inert and a new user's submit is refused
     * until a City event or setData sets it.
     */
    private int mCityId=-1;     //城市编号
    private String mCityName=null;
    /**
     * Selected district ids, sent as serviceDistrictIds and handed to the district picker as its
     * current selection; replaced by each District list event and cleared when the city changes.
     */
    private ArrayList<Integer> distractIds=new ArrayList<>();
    /**
     * Set by whichever skill row was clicked last, because the skill event itself does not say
     * which list it is meant for.
     */
    private boolean gotoMain=true;   // true: goto main skill ;  false  goto minor skill;
    /**
     * Stays false while the form is being loaded and is set true only after a successful submit,
     * so the next user-info response finishes the screen instead of refilling the form.
     */
    private boolean isSubmitParams=false;  //是否是在提交参数后在获取的数据

    @ViewInject(R.id.tv_city)    private TextView tvCity;
    @ViewInject(R.id.tv_district)   private TextView tvDistrict;

    @ViewInject(R.id.et_name)   private EditText etName;

    @ViewInject(R.id.tv_hint)   private TextView tvHint;


    @ViewInject(R.id.ll_main_skill)  LinearLayout llMainSkill;
    @ViewInject(R.id.tv_arrow_3)     TextView tvArrow3;
    @ViewInject(R.id.ll_sub_skill)   LinearLayout llSubSkill;
    @ViewInject(R.id.tv_arrow_5)     TextView tvArrow5;



    private KProgressHUD kProgressHUD;
    /**
     * Arrays of {desc, skills:[{no, cate}]} objects built in skillSubscribe, or parsed from the
     * server's skill strings in setData; sent as primaryskill and alternativeskill.
     */
    private JSONArray mainSkillAry,subSkillAry;
    /**
     * Code of the chosen vehicle type; jobsNo below holds the job category code. An empty value
     * blocks a new user's submit.
     */
    private String carNo;

    private LoadingDialog loadingDialog;

    private String jobsNo;

    private boolean isOldUser;

    @ViewInject(R.id.tv_hint_top)   TextView tvHintTop;

    @ViewInject(R.id.layout0)    RelativeLayout layout0;
    @ViewInject(R.id.layout1)    RelativeLayout layout1;
    @ViewInject(R.id.layout2)    RelativeLayout layout2;

    @ViewInject(R.id.layout4)    RelativeLayout layout4;

    @ViewInject(R.id.layout6)    RelativeLayout layout6;
    @ViewInject(R.id.layout7)    RelativeLayout layout7;

    @ViewInject(R.id.tv_car)    TextView tvCar;
    @ViewInject(R.id.tv_addr)   TextView tvAddr;
    @ViewInject(R.id.tv_jobs)   TextView tvJobs;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any child screen can post a selection; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        isOldUser=getIntent().getBooleanExtra("_is_old_user",false);

        queryAppVersion(null);

        initView();
        getUserInfo();

        // Returning users have their address row hidden, so location is only requested for new
        // users here.
        if (!isOldUser) {
            MPermissions.requestPermissions(this, 191, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Fetches the stored worker profile for the saved userId. xCallback4 either fills the form or,
     * after a submit, leaves the screen.
     */
    private void getUserInfo(){
        Map map=new HashMap();
        map.put("id",SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        map.put("userRole","worker");
        CommonService.requestCheckUserinfo(map,xCallback4);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {

        toLogin=getIntent().hasExtra(TO_LOGIN);
        mFrom=getIntent().getIntExtra(KEY_FROM,FROM_REGISTER);
        if(mFrom==FROM_REGISTER){
            ((TextView)findViewById(R.id.tv_title)).setText("完善信息");
        }else{
            ((TextView)findViewById(R.id.tv_title)).setText(R.string.i_info);
        }
        // The title-bar back button goes to login and calls destoryAll, the same as the hardware
        // back key in onKeyDown.
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServeInputActivity.this,LoginActivity.class));
                destoryAll();
            }
        });



        // Returning users keep only the phone and skill rows; city, district, address, vehicle and
        // job rows are hidden, and submit skips their checks.
        if (isOldUser) {
            TvShowIm.show(ServeInputActivity.this,tvHintTop,getString(R.string.serve_input_old_hint),BitmapFactory.decodeResource(getResources(),R.mipmap.orderinfo_hint));
            tvHintTop.setVisibility(View.VISIBLE);

            tvHint.setVisibility(View.GONE);

            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.GONE);

            layout4.setVisibility(View.GONE);

            layout6.setVisibility(View.GONE);
            layout7.setVisibility(View.GONE);
        } else {
            TvShowIm.show(ServeInputActivity.this,tvHint,getString(R.string.serve_input_hint),BitmapFactory.decodeResource(getResources(),R.mipmap.orderinfo_hint));
            tvHintTop.setVisibility(View.GONE);
            tvHint.setVisibility(View.VISIBLE);
        }

        loadingDialog=new LoadingDialog(this);
        loadingDialog.setMessage("请稍等...");
        kProgressHUD=KProgressHUD.create(this, KProgressHUD.Style.SPIN_INDETERMINATE);
    }

    /**
     * Opens the picker for the clicked row. Results do not come back through activity results but
     * as EventBus events handled below.
     */
    @Event(value={R.id.layout6,R.id.layout7,R.id.layout1,R.id.layout2,R.id.layout3,R.id.layout4,R.id.layout5})
    private void layoutClick(View v){
        Intent intent=null;
        switch (v.getId()){
            case R.id.layout1:  //城市选择
                intent=new Intent(this,CityListAcivity.class);
                intent.putExtra("_title",getString(R.string.serve_city));
                intent.putExtra("_type",1);
                break;
            case R.id.layout2:   //城区选择
                // Districts belong to a city, so nothing opens until a city id is known.
                if(mCityId>-1){
                    intent=new Intent(this,DistrictActivity.class);
                    intent.putExtra("_city_id",mCityId);
                    intent.putExtra("_city_name",mCityName);
                    intent.putExtra("_district_sel",distractIds);   }
                break;
            case R.id.layout3:  //主要技能选择
                gotoMain=true;
                intent=new Intent(this, SkillActivity.class);
                intent.putExtra("_type",1);
                // Each skill picker gets its own current picks as has_choice and the other list as
                // not_to_choice, so a skill cannot sit in both lists.
                if(mainSkillAry!=null){
                    intent.putExtra("has_choice",mainSkillAry.toJSONString());
                }
                if(subSkillAry!=null){
                    intent.putExtra("not_to_choice",subSkillAry.toJSONString());
                }
                break;
            case R.id.layout5:  //次要技能选择
                gotoMain=false;
                intent=new Intent(this,SkillActivity.class);
                intent.putExtra("_type",2);
                if(subSkillAry!=null){
                    intent.putExtra("has_choice",subSkillAry.toJSONString());
                }
                if(mainSkillAry!=null){
                    intent.putExtra("not_to_choice",mainSkillAry.toJSONString());
                }
                break;
            case R.id.layout6: //工作车型
                // Vehicle and job rows show a dialog after a network fetch instead of starting an
                // activity, so they return before startActivity.
                getCarList();
                return;
            case R.id.layout7:   //投入岗位
                getJobsList();
                return;
            case R.id.layout4:  //意向地址
                intent=new Intent(this, ServeAddrActivity.class);
                break;
        }
        if(intent!=null) startActivity(intent);
    }

    @Event(R.id.btn_submit)
    private void btn_submitClick(View v){
        String vPhone=etName.getText().toString().trim();
        // Only the length is checked: the trimmed number must be exactly 11 characters and must
        // differ from the registered mobile that setData stored in userPhone.
        if(vPhone==null||"".equals(vPhone)||vPhone.length()!=11){
            ShowToast.showTost(this,"紧急联系电话格式不正确");
            return;
        }else if (vPhone.equalsIgnoreCase(userPhone)) {
            ShowToast.showTost(this, "不能与注册手机号码一致");
            return;
        }

        isSubmitParams=false;
        if (!isOldUser) {
            // New users must fill every field. Checks run in screen order and stop at the first
            // missing one with a toast.
            if (mCityId == -1 || mCityName == null) {
                ShowToast.showTost(this, getString(R.string.city_not_null));
                return;
            }

            if (distractIds == null || distractIds.size() < 1) {
                ShowToast.showTost(this, getString(R.string.district_not_null));
                return;
            }

            if (mainSkillAry == null || mainSkillAry.size() < 1) {
                ShowToast.showTost(this, "主要技能不能为空");
                return;
            }

            if (TextUtils.isEmpty(carNo)) {
                ShowToast.showTost(this, "车辆信息不能为空");
                return;
            }

            if (locPoiBean == null) {
                ShowToast.showTost(this, "个人住址不能为空");
                return;
            }

            // The address city must equal the service city, ignoring case. A located address in a
            // different city than the chosen service city is refused.
            if (!mCityName.equalsIgnoreCase(locPoiBean.getUserCity())) {
                ShowToast.showTost(this, "个人住址与服务城市不一致，请重新填写");
                return;
            }

            if (TextUtils.isEmpty(jobsNo)) {
                ShowToast.showTost(this, "职业信息不能为空");
                return;
            }
        } else {
            // Returning users only need a main skill.
            if (mainSkillAry == null || mainSkillAry.size() < 1) {
                ShowToast.showTost(this, "主要技能不能为空");
                return;
            }
        }

        submitReq();
    }


    /**
     * Districts are cleared when no city was set before or when the id changed; picking the same
     * city again keeps them. The id is also saved to shared preferences as city_id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(City city) {
        //如果切换城市的话那么服务区域清空
        if (mCityId > -1) {
            if (mCityId != city.getId()) {
                tvDistrict.setText(R.string.p_choice);
                distractIds.clear();
            }
        } else {
            tvDistrict.setText(R.string.p_choice);
            distractIds.clear();
        }

        SingleSharedPrefrences.getSharedPrefrencesHelper(this).saveString("city_id", "" + city.getId());

        mCityId = city.getId();
        tvCity.setText(mCityName = city.getName());
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(List<District> list) {
        // EventBus matches on the erased List type, so this handler and skillSubscribe both
        // receive every posted List; the instanceof check on the first element picks the matching
        // one.
        if(list.get(0) instanceof District){
            distractIds.clear();
            StringBuilder sb=new StringBuilder();
            for(District item:list){
                sb.append(item.getDistrictName());
                sb.append("、");
                distractIds.add(Integer.valueOf(item.getDistrictId()));
            }
            // Drops the trailing separator, so districts A and B build "A、B、" and display as
            // "A、B".
            tvDistrict.setText(sb.substring(0,sb.length()-1));
            JSONArray ary=new JSONArray();
            for(int i=0;i<distractIds.size();i++){
                ary.add(distractIds.get(i));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(MySkillActivity.EB_Skill eb) {
    }

    /**
     * Always sends userId, the trimmed emergency phone, role and primaryskill. City, district ids,
     * vehicle, job and address fields go only for new users, and alternativeskill only when
     * chosen.
     */
    private void submitReq(){

        AppRequest request=new AppRequest("https://api.service.example//userInfo/json/appendUserInfo",xCallback);
        Map<String,Object> dataMap=new HashMap<>();

        dataMap.put("userId",SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        dataMap.put("emergencyTel",etName.getText().toString().trim());
        dataMap.put("role","worker");

        if (!isOldUser) {
            dataMap.put("cityId", mCityId);
            // Copies the ids into a fastjson array so they serialize as a JSON list.
            JSONArray ary = new JSONArray();
            for (int i = 0; i < distractIds.size(); i++) {
                ary.add(distractIds.get(i));
            }
            dataMap.put("serviceDistrictIds", ary);
            dataMap.put("trafficType", carNo);
            dataMap.put("careerCate", jobsNo);

            if (locPoiBean != null) {
                dataMap.put("address", locPoiBean.getAddress());
                dataMap.put("longitude", locPoiBean.getLongitude());
                dataMap.put("latitude", locPoiBean.getLatitude());
            }
        }

        dataMap.put("primaryskill",mainSkillAry);
        if(subSkillAry!=null) {
            dataMap.put("alternativeskill", subSkillAry);
        }
        request.setDataMap(dataMap);
        // On success the dialog stays up through the follow-up getUserInfo call and is dismissed in
        // xCallback4.onFinished; otherwise xCallback.onFinished dismisses it.
        loadingDialog.show();
        request.start();
    }
    private boolean toLogin;
    private String userPhone;
    /**
     * Handles the submit response. verifyData decides success, and success triggers a second
     * getUserInfo instead of leaving the screen directly.
     */
    private XCallback<String,SuperBean> xCallback=new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData,SuperBean.class);
        }

        @Override
        public void onFinished() {
            if(!isSubmitParams&&loadingDialog!=null){
                loadingDialog.dismiss();
            }

        }

        @Override
        public void onSuccess(SuperBean result) {
            if(RespDecoder.verifyData(ServeInputActivity.this,result)){
                isSubmitParams=true;
                getUserInfo();
            }else{
                ShowToast.showTost(ServeInputActivity.this,"请求异常.");
            }
        }
    };

    /**
     * Fills the form from the server profile. Name texts are only displayed when non-empty, while
     * the city id and the vehicle and job codes are copied as returned.
     */
    private void setData(WorkerInfo result){
        if(result.getCityName()!=null&&!result.getCityName().isEmpty()){
            tvCity.setText(result.getCityName());
        }
        if(result.getServiceDistrictName()!=null&&!result.getServiceDistrictName().isEmpty()){   //服务区域名称
            String districtStr=result.getServiceDistrictName();
            // A trailing ';' is dropped for display, so "A;B;" shows as "A;B".
            char charAt=districtStr.charAt(districtStr.length()-1);
            if (charAt==';') {
                tvDistrict.setText(districtStr.substring(0,districtStr.length()-1));
            } else {
                tvDistrict.setText(districtStr);
            }
            if (!TextUtils.isEmpty(result.getServiceDistrictIds())) {
                // Ids arrive as a ';'-separated string such as "3;5;". Empty pieces and pieces
                // that are not integers are skipped, giving [3, 5].
                String[] ids = result.getServiceDistrictIds().split(";");
                for (int i = 0; i < ids.length; i++) {
                    if (!TextUtils.isEmpty(ids[i])) {
                        try {
                            int mid = Integer.parseInt(ids[i]);
                            distractIds.add(mid);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        }

        // A skill list is shown only when both its name text and its JSON are present. Otherwise
        // the row shows its required or optional placeholder and any skill views are removed.
        if(!TextUtils.isEmpty(result.getPrimaryskillName())&&!TextUtils.isEmpty(result.getPrimaryskill())){       //主要技能
            mainSkillAry=JSONArray.parseArray(result.getPrimaryskill());
            tvArrow3.setText("");
            setSkillLayout(result.getPrimaryskillName(),true);
        }else{
            tvArrow3.setText(R.string.p_choice);
            llMainSkill.removeAllViews();
        }

        if (!TextUtils.isEmpty(result.getAlternativeskillName()) && !TextUtils.isEmpty(result.getAlternativeskill())) {       //次要技能
            subSkillAry = JSONArray.parseArray(result.getAlternativeskill());
            tvArrow5.setText("");
            setSkillLayout(result.getAlternativeskillName(), false);
        } else {
            tvArrow5.setText("选填");
            llSubSkill.removeAllViews();
        }

        etName.setText(result.getEmergencyTel());       //紧急联系电话
        // Kept so the submit check can refuse an emergency number equal to the account's own
        // mobile.
        userPhone=result.getMobile();

        mCityId=result.getCityId();    //服务城市
        mCityName=result.getCityName();

        carNo=result.getTrafficType();      //工作车型
        if (!TextUtils.isEmpty(carNo) && !TextUtils.isEmpty(result.getTrafficTypeName())) {
            tvCar.setText(result.getTrafficTypeName());
        }


        jobsNo=result.getCareerCate();  //职业信息
        if (!TextUtils.isEmpty(jobsNo) && !TextUtils.isEmpty(result.getCareercateName())) {
            // Semicolons are removed from the job name before display.
            tvJobs.setText(result.getCareercateName().replace(";",""));
        }

    }

    /**
     * Shows the skill summary on one line if it fits the main-skill row's width. Otherwise it
     * shows one line per category, split on '、', so "A(x)、B(y)" becomes rows "A(x)" and "B(y)".
     */
    private void setSkillLayout(String str,boolean hasMain){
        LinearLayout ll=null;
        if(hasMain){
            ll=llMainSkill;
        }else{
            ll=llSubSkill;
        }
        ll.removeAllViews();

        if(!TextViewUtils.hasOneLineShow(getSkillTextView(str),llMainSkill.getWidth())){
            String[] ary=str.split("、");
            if(ary!=null&&ary.length>0){
                ll.removeAllViews();
                for (int i=0;i<ary.length;i++){
                    ll.addView(getSkillTextView(ary[i]));
                }
            }
        }else{
            ll.addView(getSkillTextView(str));
        }
    }

    /**
     * Profile callback shared by the initial load and the post-submit refresh; isSubmitParams
     * selects the branch. A null result does nothing.
     */
    private XCallback<String,WorkerInfo> xCallback4=new XCallback<String, WorkerInfo>(this) {
        @Override
        public WorkerInfo prepare(String rawData) {
            return RespDecoder.getRespResult(rawData,WorkerInfo.class);
        }

        @Override
        public void onFinished() {
            if(loadingDialog!=null){
                loadingDialog.dismiss();
            }

        }

        @Override
        public void onSuccess(WorkerInfo result) {
            if(result!=null){
                if(isSubmitParams){
                    // Passes the four state values from the refreshed profile to DialogService
                    // before opening the main screen and closing this one.
                    DialogService.setState(result.getAccountstate(), result.getState(), result.getAppraisalsstate(), result.getTmpstate());
                    gotoMainActivity();
                    finish();
                }else {
                    setData(result);
                }
            }
        }
    };

    /**
     * Builds one full-width, right-aligned 14sp gray row for setSkillLayout.
     */
    private TextView getSkillTextView(String str){
        TextView textView=new TextView(this);
        textView.setText(str);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        textView.setTextColor(getResources().getColor(R.color.Gray));
        textView.setGravity(Gravity.RIGHT);
        return textView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back event (repeat count 0) is handled, going to login like tv_back.
        // Other keys return false and are left unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            startActivity(new Intent(this, LoginActivity.class));
            destoryAll();
            flag = true;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Hands the result to MPermissions, which calls locationGrant or locationDenied through
        // ServeInputActivity$$PermissionProxy.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(191)
    public void locationGrant() {
        // Takes a single fix, because the location service is destroyed on the first callback. A
        // null result or an empty city code counts as failure and leaves locPoiBean as it was.
        // Otherwise it builds the address bean whose city the submit check compares with the
        // service city.
        AMapLocationService.startLocation(new ICallbackComm<AMapEntity>() {
            @Override
            public void onCallback(AMapEntity aMapEntity) {
                AMapLocationService.destoryLocation();
                if (aMapEntity == null || TextUtils.isEmpty(aMapEntity.getCityCode())) {
                    tvAddr.setText(R.string.location_err);
                } else {
                    tvAddr.setText(aMapEntity.getAddress());
                    locPoiBean = new PoiBean();
                    locPoiBean.setTitle("当前地址");
                    locPoiBean.setAddress(aMapEntity.getAddress());
                    locPoiBean.setUserCity(aMapEntity.getCity());
                    locPoiBean.setUserProvince(aMapEntity.getProvince());
                    locPoiBean.setUserDistrict(aMapEntity.getDistrict());
                    locPoiBean.setLatitude(aMapEntity.getLatitude());
                    locPoiBean.setLongitude(aMapEntity.getLongitude());
                }
            }
        });
    }

    @PermissionDenied(191)
    public void locationDenied() {
        tvAddr.setText(R.string.location_err);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Retries the permission and location each time the screen comes back to the front, until
        // an address is known.
        if (locPoiBean == null) {
            MPermissions.requestPermissions(this, 191, Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * Replaces the address with a PoiBean posted on the bus; the row shows the address followed by
     * the title.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void locAddrChoiceEvent(PoiBean poiBean) {
        if (poiBean != null) {
            locPoiBean = poiBean;
            tvAddr.setText(poiBean.getAddress() + poiBean.getTitle());
        }
    }

    /**
     * Home address for new users. It stays null until located or chosen, and submit is refused
     * while it is null.
     */
    private PoiBean locPoiBean;
    /**
     * An empty or missing vehicle list shows nothing. Otherwise CarListDialog type 1 preselects
     * carNo, and the chosen code and name are written back.
     */
    private XCallback<String,CarInfoBeen> carCallback=new XCallback<String, CarInfoBeen>(this) {
        @Override
        public CarInfoBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData,CarInfoBeen.class);
        }

        @Override
        public void onFinished() {
            // Dismisses the spinner shown by getCarList whatever the outcome.
            if(kProgressHUD!=null) kProgressHUD.dismiss();

        }

        @Override
        public void onSuccess(CarInfoBeen result) {
            if(result.getData()==null||result.getData().size()==0){   //类别数据

            }else{

                CarListDialog carListDialog=new CarListDialog(ServeInputActivity.this, 1, carNo, result.getData(), new ICallbackComm<CarInfo>() {
                    @Override
                    public void onCallback(CarInfo o) {
                        carNo=o.getNo();
                        tvCar.setText(o.getName());
                    }
                });
                carListDialog.show();
            }
        }
    };

    /**
     * Same flow as carCallback, but for job categories: dialog type 2, preselecting and updating
     * jobsNo and tvJobs.
     */
    private XCallback<String,CarInfoBeen> jobsCallback=new XCallback<String, CarInfoBeen>(this) {
        @Override
        public CarInfoBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData,CarInfoBeen.class);
        }

        @Override
        public void onFinished() {
            if(kProgressHUD!=null) kProgressHUD.dismiss();

        }

        @Override
        public void onSuccess(CarInfoBeen result) {
            if(result.getData()==null||result.getData().size()==0){   //类别数据

            }else{

                CarListDialog carListDialog=new CarListDialog(ServeInputActivity.this, 2, jobsNo, result.getData(), new ICallbackComm<CarInfo>() {
                    @Override
                    public void onCallback(CarInfo o) {
                        jobsNo = o.getNo();
                        tvJobs.setText(o.getName());
                    }
                });
                carListDialog.show();
            }
        }
    };

    /**
     * Both lists come from the same dictionary endpoint and differ only by defno: traffictype
     * here, careercate in getJobsList.
     */
    private void getCarList() {
        kProgressHUD.show();
        Map<String, Object> map = new HashMap<>();
        map.put("defno", "traffictype");

        AppRequest request = new AppRequest("https://api.service.example//datadictionary/json/queryByDefno", carCallback);
        request.setDataMap(map);
        request.start();
    }

    private void getJobsList() {
        kProgressHUD.show();
        Map<String, Object> map = new HashMap<>();
        map.put("defno", "careercate");

        AppRequest request = new AppRequest("https://api.service.example//datadictionary/json/queryByDefno", jobsCallback);
        request.setDataMap(map);
        request.start();
    }

    /**
     * Turns the picked categories into the JSON sent on submit and into a display string. gotoMain
     * decides whether the main or the optional list is replaced.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void skillSubscribe(List<SkillBean.SkillCate> eb) {
        if(eb.get(0) instanceof SkillBean.SkillCate){
            if(gotoMain){
                tvArrow3.setText("");
            }else{
                tvArrow5.setText("");
            }
            JSONArray jsons = new JSONArray();
            StringBuilder skillStr=new StringBuilder();
            for (int i = 0; i < eb.size(); i++) {
                JSONObject jsonObj = new JSONObject();
                SkillBean.SkillCate cate = eb.get(i);
                jsonObj.put("desc", cate.getDesc());
                // For category X with skills a and b this builds "X(a/b/". The deleteCharAt below
                // removes the last '/', giving "X(a/b)、".
                skillStr.append(cate.getDesc());
                skillStr.append("(");
                List<SkillBean.SkillCate.Skill> skills = cate.getSkills();
                JSONArray jsonAry = new JSONArray();
                for (int j = 0; j < skills.size(); j++) {
                    SkillBean.SkillCate.Skill skill = skills.get(j);
                    skillStr.append(skill.getName());
                    skillStr.append("/");
                    JSONObject jsonItem = new JSONObject();
                    jsonItem.put("no", skill.getNo());
                    jsonItem.put("cate", skill.getCate());
                    jsonAry.add(j, jsonItem);
                }
                jsonObj.put("skills", jsonAry);
                jsons.add(i, jsonObj);
                skillStr.deleteCharAt(skillStr.length()-1);
                skillStr.append(")");
                skillStr.append("、");
            }
            if(gotoMain){
                mainSkillAry = jsons;
            }else{
                subSkillAry=jsons;
            }
            // The final '、' is cut before display.
            setSkillLayout(skillStr.substring(0,skillStr.length()-1),gotoMain);
        }
    }

}
