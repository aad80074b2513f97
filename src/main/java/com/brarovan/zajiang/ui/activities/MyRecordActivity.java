/*
 * Shows a team record for one chosen month: order counts in one row and money amounts in another.
 * DateUtils.getDataList supplies the selectable year/month entries. Entry 0 is loaded first, and
 * the calendar popup reports later picks by index into that list. Each pick runs getData, which
 * sends two requests with the same worker id and month start. xCallback fills the counts and
 * closes the loading dialog. xCallback2 fills the amounts and shows "0.00" for any missing value.
 */
package com.brarovan.zajiang.ui.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.DataList;
import com.brarovan.zajiang.bean.resp.RecordinfoBeen;
import com.brarovan.zajiang.bean.resp.RunWaterbeen;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.popupwindow.Calendar_pop;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.DateUtils;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyRecordActivity extends BaseActivity implements View.OnClickListener, PopupWindow.OnDismissListener {
    private TextView tv_awar;
    private ImageView iv_btn1;
    private TextView tv_finish;
    private TextView tv_unfinsh;
    private TextView tv_switch;
    private TextView tv_cancle;
    private TextView tv_exchange;
    private TextView tv_cost;
    private TextView tv_running_water;
    private Calendar_pop pop;
    private TextView tv_month;
    private TextView tv_grab_income;
    private TextView tv_year;
    /**
     * Set in initView and read by index in onCreate, the popup callbacks and the labels. An empty
     * list makes the get(0) calls throw.
     */
    private List<DataList> listTime;
    /**
     * Index of the currently shown entry in listTime. It starts at 0 to match the entry loaded in
     * onCreate, and the popup reads it to mark the current choice.
     */
    private int mnSeclectItem;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record);
        initView();
        // initView must run first because it assigns listTime.
        getData(listTime.get(0).getYear(),listTime.get(0).getMonth());
    }

    private void initView(){
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.my_record);
        findViewById(R.id.tv_back).setOnClickListener(this);
        iv_btn1=(ImageView) findViewById(R.id.iv_btn1);
        iv_btn1.setOnClickListener(this);
        iv_btn1.setImageResource(R.mipmap.data_select);
        iv_btn1.setVisibility(View.VISIBLE);
        // Must be assigned before the month and year labels below read entry 0.
        listTime= DateUtils.getDataList();
        loadingDialog=new LoadingDialog(this);
        tv_month=(TextView)findViewById(R.id.tv_month);
        tv_year=(TextView)findViewById(R.id.tv_year);
        tv_finish=(TextView)findViewById(R.id.tv_finish);
        tv_unfinsh=(TextView)findViewById(R.id.tv_unfinsh);
        tv_switch=(TextView)findViewById(R.id.tv_switch);
        tv_cancle=(TextView)findViewById(R.id.tv_cancle);
        tv_running_water=(TextView)findViewById(R.id.tv_running_water);
        tv_running_water.setOnClickListener(this);
        tv_grab_income=(TextView)findViewById(R.id.tv_grab_income);
        tv_grab_income.setOnClickListener(this);
        tv_exchange=(TextView)findViewById(R.id.tv_exchange);
        tv_exchange.setOnClickListener(this);
        tv_awar=(TextView)findViewById(R.id.tv_awar);
        tv_awar.setOnClickListener(this);
        tv_cost=(TextView)findViewById(R.id.tv_cost);
        tv_cost.setOnClickListener(this);
        tv_month.setText(listTime.get(0).getMonth()+"月");
        tv_year.setText("/"+listTime.get(0).getYear());
        // Created once and reused each time the popup opens. Its data source is attached later in
        // onPopwindow.
        pop = new Calendar_pop(this);
        pop.setOnDismissListener(this);
    }
    private void getData(int yaer,int month){
        // The month is not zero-padded, so month 5 gives "<year>-5-01 00:00:00", the first day of
        // that month at midnight.
        String startData=yaer+"-"+month+"-01 00:00:00";
        loadingDialog.setMessage("正在获取数据...");
        loadingDialog.show();
        // Each request gets its own map, though both hold the same worker id and query date.
        Map map=new HashMap<>();
        map.put("worker", SingleSharedPrefrences.getSharedPrefrencesHelper(this).
                getString("userId"));
        map.put("queryDate",startData);
        requestHeadData(map);
        Map map2=new HashMap<>();
        map2.put("worker", SingleSharedPrefrences.getSharedPrefrencesHelper(this).
                getString("userId"));
        map2.put("queryDate",startData);
        requestWater(map2);

    }
    private XCallback<String, RecordinfoBeen> xCallback=new XCallback<String, RecordinfoBeen>(this) {
        @Override
        public RecordinfoBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, RecordinfoBeen.class);
        }

        @Override
        public void onSuccess(RecordinfoBeen result) {
            if(result.getStatus().equals("100")){
               // Concatenating with "" turns the numeric counts into text.
               tv_finish.setText(""+result.getResponseData().getCompleteNum());
               tv_unfinsh.setText(""+result.getResponseData().getWaitCompleteNum());
               tv_switch.setText(""+result.getResponseData().getReassignNum());
               tv_cancle.setText(""+result.getResponseData().getCancelNum());

            }else {
                // Any status other than "100" shows the server's cause as a toast and leaves the
                // previous counts on screen.
                ShowToast.showTost(MyRecordActivity.this,result.getCause());
            }
        }

        @Override
        public void onFinished() {
            super.onFinished();
            // Only this callback dismisses the dialog, so it closes when the counts request ends,
            // whether or not the amounts request has finished.
            loadingDialog.dismiss();
        }
    };
    private XCallback<String, RunWaterbeen> xCallback2=new XCallback<String, RunWaterbeen>(this) {
        @Override
        public RunWaterbeen prepare(String rawData) {
            // Logs the raw cash-flow response before it is decoded.
            LogUtil.i("=========流水数据"+rawData);
            return RespDecoder.getRespResult(rawData, RunWaterbeen.class);
        }

        @Override
        public void onSuccess(RunWaterbeen result) {
            if(result.getStatus().equals("100")){
                // Each amount is checked for null separately. A missing amount shows "0.00"
                // instead of keeping the previous month's value.
                if(result.getResponseData().getAllAmount()!=null){
                    tv_running_water.setText(result.getResponseData().getAllAmount().toString());

                }else{
                    tv_running_water.setText("0.00");
                }
                if(result.getResponseData().getReassignAmount()!=null){
                    tv_grab_income.setText(result.getResponseData().getReassignAmount().toString());
                }else{
                    tv_grab_income.setText("0.00");
                }
                if(result.getResponseData().getFixGoldAmount()!=null){
                    tv_exchange.setText(result.getResponseData().getFixGoldAmount().toString());
                }else{
                    tv_exchange.setText("0.00");
                }
                if(result.getResponseData().getBonus()!=null){
                    tv_awar.setText(result.getResponseData().getBonus().toString());
                }else{
                    tv_awar.setText("0.00");
                }
                if(result.getResponseData().getPunish()!=null){
                    tv_cost.setText(result.getResponseData().getPunish().toString());
                }else{
                    tv_cost.setText("0.00");
                }


            }else {
                ShowToast.showTost(MyRecordActivity.this,result.getCause());
            }
        }

        @Override
        public void onFinished() {
            super.onFinished();
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            super.onError(throwable, b);
        }
    };
    @SuppressLint("InlinedApi")
    private void onPopwindow(){
        if(pop!=null){
            // The data source is set again on every opening. It hands the popup the shared list
            // and current index, and gets the new index back.
            pop.setOnData(new Calendar_pop.OnGetData() {

                @Override
                public List<DataList> onArrayList() {
                    return listTime;
                }

                @Override
                public int onSeclectItem() {
                    return mnSeclectItem;
                }

                @Override
                public void onDataCallBack(int nSectlect, List<DataList> list) {
                    // Records the pick, updates the month and year labels, then reloads both
                    // requests for that month.
                    mnSeclectItem=nSectlect;
                    tv_month.setText(listTime.get(nSectlect).getMonth()+"月");
                    tv_year.setText("/"+listTime.get(nSectlect).getYear());
                    getData(listTime.get(nSectlect).getYear(),listTime.get(nSectlect).getMonth());
                }
            });
            // Filled with the button's screen coordinates, so that location[1] plus the button's
            // height places the popup just below it.
            int location[] = new int[2];
            View view = findViewById(R.id.iv_btn1);
            if (view != null) {
                view.getLocationOnScreen(location);
            }
            pop.setAnimationStyle(R.style.AppTheme);
            pop.setBackgroundDrawable(new ColorDrawable(0));
            // Anchored to the top-right corner, 20 pixels in from the right edge, at the y
            // position just below the button.
            pop.showAtLocation(view,
                    Gravity.TOP | Gravity.RIGHT, 20, location[1] + view.getHeight());
            pop.setClippingEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_running_water:
                Intent intent=new Intent(this,MyRunWaterActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_btn1:
                onPopwindow();
                break;


        }
    }

    @Override
    public void onDismiss() {

    }

    /**
     * Sends the counts request, whose response goes to xCallback.
     */
    private void requestHeadData(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.service.example//orderform/json/getTeamRecordData");
        request.setDataMap(map);
        request.setCallback(xCallback);
        request.start();
    }
    /**
     * Sends the amounts request, whose response goes to xCallback2.
     */
    private void requestWater(Map map) {
        AppRequest request = new AppRequest();
        request.setUrl("https://api.service.example//userDrawCash/json/getTeamRecord");
        request.setDataMap(map);
        request.setCallback(xCallback2);
        request.start();
    }
}
