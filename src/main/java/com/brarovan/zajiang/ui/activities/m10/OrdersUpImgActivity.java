/*
 * Screen where a worker attaches 1–12 completion photos, picks an assessment group and its tags,
 * and submits them for an order. onCreate reads the order and customer ids, builds the photo grid
 * and asks the server for tag groups; the result fills the two group labels and the tag chips.
 * Submitting first checks that there are photos and at least one tag. It then uploads the photos
 * one at a time through the shared imgCallback, collecting their server ids in order. After the
 * last photo, one assessment request is sent, and success closes the screen through toFinish.
 */
package com.brarovan.zajiang.ui.activities.m10;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yongchun.library.view.ImageSelectorActivity;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.ImgUpload;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.m10.core.M10Api;
import com.brarovan.zajiang.ui.activities.m10.core.bean.CompleteWorkAndAssessment;
import com.brarovan.zajiang.ui.activities.m10.core.bean.QueryTagsByType;
import com.brarovan.zajiang.ui.view.AutoLineLayout;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.brarovan.zajiang.utils.BitmapUtils;
import com.brarovan.zajiang.utils.CenterToaster;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.SdCardUtils;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 上传完工图片和评价
 */
@ContentView(R.layout.m10_activity_orders_upimg)
public class OrdersUpImgActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    @ViewInject(R.id.all_layout)
    AutoLineLayout allLayout;
    @ViewInject(R.id.ll_tag)
    LinearLayout llTag;
    @ViewInject(R.id.grid_view)
    GridView gridView;
    @ViewInject(R.id.rl_smile)
    RelativeLayout rlSmile;
    @ViewInject(R.id.tv_smile)
    TextView tvSmile;
    @ViewInject(R.id.rl_cry)
    RelativeLayout rlCry;
    @ViewInject(R.id.tv_cry)
    TextView tvCry;
    @ViewInject(R.id.edit)
    EditText editText;
    @ViewInject(R.id.tv_hint)
    TextView tvHint;
    @ViewInject(R.id.tv_ok)
    TextView tvOk;
    private OrdersUpImgGradAdapter adapter;
    private ArrayList<String> images;
    private long mOrdersId;
    private long customerId;
    private LoadingDialog loadingDialog;
    private List<QueryTagsByType.DataBean> tagList;
    TextView[] textViews;
    private File upFile;
    private int upPos = 0;
    private ArrayList<Integer> imageIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids default to -1 when the starting intent does not carry them, and they are sent
        // unchanged in the assessment request.
        mOrdersId = getIntent().getLongExtra("_ordersId", -1);
        customerId = getIntent().getLongExtra("_customerId", -1);
        init();
        reqTagHttp();
    }

    private void init() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("上传完工照片");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFinish();
            }
        });
        gridView.setAdapter(adapter = new OrdersUpImgGradAdapter(this,OrdersUpImgGradAdapter.TYPE_NORMAL, OrdersUpImgGradAdapter.size_12));
        gridView.setOnItemClickListener(this);
        // The first group starts selected, so the first initTag call after the tag request builds
        // chips from tagList entry 0.
        rlSmile.setSelected(true);
        tvSmile.setSelected(true);

        SpannableString ss = new SpannableString("温馨提示：师傅，请您上传1~12张完工后的现场照片，以便客户进行验收评价！切勿上传虚假照片，一经发现将作违规严重处理！");
        // Indices 12 to 16 of the hint text cover "1~12", so only the photo count is drawn in the
        // highlight colour.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#f34e27")), 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvHint.setText(ss);

        tvSmile.setOnClickListener(this);
        tvCry.setOnClickListener(this);
        tvOk.setOnClickListener(this);

    }

    private void initTagBase() {
        // Group 0 always fills the smile label. The cry label is hidden when the server returns a
        // single group, so tagList.get(1) is only reached when a second group exists.
        tvSmile.setText(tagList.get(0).getDescr());
        if(tagList.size() > 1){
            tvCry.setText(tagList.get(1).getDescr());
        }else{
            tvCry.setVisibility(View.GONE);
        }
    }

    private void initTag() {
        llTag.removeAllViews();
        allLayout.removeAllViews();
        List<QueryTagsByType.DataBean.LevelTagsBean> mData;
        if(tvSmile.isSelected()){
            mData = tagList.get(0).getLevelTags();
        }else{
            mData = tagList.get(1).getLevelTags();
        }
        int count = mData.size();
        // The chip array is rebuilt on every group switch, so selections made in the other group
        // are dropped and only the current group's chips count at submit.
        textViews = new TextView[mData.size()];

        for (int i = 0; i < count; i++) {
            View tagView = getLayoutInflater().inflate(R.layout.layout_m10_activity_orders_upimg, null);
            TextView text1 = (TextView) tagView.findViewById(R.id.text1);
            text1.setVisibility(View.VISIBLE);
            text1.setText(mData.get(i).getTag());
            allLayout.addView(tagView);

            textViews[i] = text1;
            textViews[i].setOnClickListener(tagViewClickListener);
        }
    }

    /**
     * 请求TAG配置
     */
    private void reqTagHttp() {
        M10Api.queryTag(new XCallback<String, QueryTagsByType>(this) {
            @Override
            public void onSuccess(QueryTagsByType result) {
                // A null, empty or data-less response leaves tagList null, so no chips appear and
                // submit stays blocked by the tag check.
                if(result != null && result.getData() != null && result.getData().size() > 0){
                    tagList = result.getData();
                    initTagBase();
                    initTag();
                }
            }

            @Override
            public QueryTagsByType prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, QueryTagsByType.class);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_ok:
                submitAction();
                break;
            case R.id.tv_smile:
                if(!tvSmile.isSelected()){
                    tvSmile.setSelected(true);
                    rlSmile.setSelected(true);
                    tvCry.setSelected(false);
                    rlCry.setSelected(false);
                    initTag();
                }
                break;
            case R.id.tv_cry:
                if(tagList != null && !tvCry.isSelected()){
                    tvSmile.setSelected(false);
                    rlSmile.setSelected(false);
                    tvCry.setSelected(true);
                    rlCry.setSelected(true);
                    initTag();
                }
                break;
        }
    }

    /**
     * 提交校验
     */
    private void submitAction() {
        if(images == null || images.size() < 1){
            ShowToast.showTost(OrdersUpImgActivity.this,"师傅，请上传1-12张完工照片");
            return;
        }

        boolean isChoiceTag = false;
        // The null check covers taps before the tag request has answered; with no chips,
        // submission is refused.
        for (int i = 0; textViews != null && i < textViews.length; i++) {
            if(textViews[i].isSelected()){
                isChoiceTag = true;
                break;
            }
        }
        if(!isChoiceTag){
            ShowToast.showTost(OrdersUpImgActivity.this,"师傅，您还没对此次安装过程评价噢");
            return;
        }
        // The id list and upload index are reset on every submit, so a retry after a failed upload
        // starts again from the first photo.
        imageIds.clear();
        upPos = 0;
        uploadImg();
    }

    /**
     * 请求上传
     */
    private void submitParams() {
        // The dialog is created in uploadImg and is normally still showing from the upload chain,
        // so this only reshows it if needed.
        if(loadingDialog != null && !loadingDialog.isShowing()){
            loadingDialog.show();
        }

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", customerId);
        dataMap.put("content", editText.getText().toString());
        dataMap.put("orderId", mOrdersId);
        dataMap.put("type", "worker");
        dataMap.put("createBy", SingleSharedPrefrences.getSharedPrefrencesHelper(OrdersUpImgActivity.this).getString("userId"));

        List<String> tagArrList = new ArrayList<>();
        for (int i = 0; i < textViews.length; i++) {
            if(textViews[i].isSelected()){
                tagArrList.add(textViews[i].getText().toString());
            }
        }
        // Tags go out as the text of each selected chip, and image ids in upload order, both as
        // arrays.
        dataMap.put("tagArr", tagArrList.toArray());
        dataMap.put("imgIds", imageIds.toArray());

        // The score value comes from whichever group is selected: entry 0 for smile, entry 1 for
        // cry.
        if(tvSmile.isSelected()){
            dataMap.put("value", tagList.get(0).getValue());
        }else{
            dataMap.put("value", tagList.get(1).getValue());
        }

        M10Api.completeWorkAndAssessment(dataMap, new XCallback<String, CompleteWorkAndAssessment>(this) {

            @Override
            public CompleteWorkAndAssessment prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, CompleteWorkAndAssessment.class);
            }

            @Override
            public void onSuccess(CompleteWorkAndAssessment result) {
                // verifyData decides success; otherwise the server's cause is shown and the screen
                // stays open for another try.
                if (RespDecoder.verifyData(OrdersUpImgActivity.this, result)){
                    CenterToaster.show(OrdersUpImgActivity.this,"感谢您的用心服务及宝贵意见，商户确认完工后订单将进入7天保障期！");
                    toFinish();
                } else {
                    ShowToast.showTost(OrdersUpImgActivity.this, result.getCause());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isCancelled) {
                ShowToast.showTost(OrdersUpImgActivity.this, "服务器异常");
            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so the dialog is always closed
                // once the request ends.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping any cell, not only the add placeholder, opens the selector with the current
        // selection, and the answer comes back in onActivityResult.
        ImageSelectorActivity.start(this, 12, 1, true,
                false, false, 0, images);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 66) {
            // 图片选择结果回调
            images = (ArrayList<String>) data.getSerializableExtra("outputList");
            // The selected list replaces the grid's data and is also the list the upload chain
            // later indexes by upPos.
            adapter.setImageList(images);
        }
    }

    /**
     * 单个循环上传图片
     */
    private void uploadImg(){
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("请稍等...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // The start time is kept in a field so the shared callback's onFinished can log how long
        // each upload took.
        time1 = System.currentTimeMillis();
        LogUtil.i("开始上传图片: " + upPos + " - " + time1);
        // Each photo gets a name built from its index, for example "affirm_complete_2" for the
        // third photo.
        String url = String.format("https://api.service.example//common/file/upload?userid=%s&name=%s&level=user&filetype=image&floderid=1", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"), "affirm_complete_" + upPos);
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60 * 1000);
        params.addHeader("content-type", "multipart/form-data; boundary=---011000010111000001101001");
        params.addHeader("enctype", "multipart/form-data");
        params.addHeader("cache-control", "no-cache");
        params.setMultipart(true);
        // A compressed copy of the photo at upPos is written to a temp file named from the index,
        // and that file is kept in upFile so the callback can delete it.
        upFile = SdCardUtils.saveFile(this,"orders_wg_upimg" + upPos + ".jpg", BitmapUtils.compress(new File(images.get(upPos)), 500, 500, 75));
        // The multipart field name also carries the index, for example img0 for the first photo.
        params.addBodyParameter("img" + upPos, upFile);

        x.http().post(params, imgCallback);

    }

    private long time1;
    private XCallback<String, ImgUpload> imgCallback = new XCallback<String,ImgUpload>(this){

        @Override
        public ImgUpload prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, ImgUpload.class);
        }

        @Override
        public void onSuccess(ImgUpload result) {
            if(RespDecoder.verifyData(OrdersUpImgActivity.this, result)){
                if(upFile != null){
                    upFile.delete();
                }
                // Only the first returned id is kept per photo, so imageIds lines up index for
                // index with images.
                imageIds.add(result.getData().get(0).getId());
                upPos ++;
                // The next photo is uploaded only after this one succeeds. With 3 photos, upPos
                // goes 1 and 2 with further uploads, then 3 triggers submitParams.
                if(upPos < images.size()){
                    uploadImg();
                }else{
                    submitParams();
                }
            }else{
                // A response that fails verification takes the same path as a network error, which
                // ends the chain.
                onError(null, false);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isCancelled) {
            ShowToast.showTost(OrdersUpImgActivity.this, "上传图片失败");
            if(upFile != null){
                upFile.delete();
            }
            if (loadingDialog != null) {
                // The chain stops here with no retry. The partial imageIds stay until the next
                // submitAction clears them, and the assessment request is not sent.
                loadingDialog.cancel();
            }
        }

        @Override
        public void onFinished() {
            // upPos has already been incremented on success, so the logged index is one past the
            // photo just sent.
            LogUtil.i("结束上传图片: " + upPos + " - " + (System.currentTimeMillis() - time1));
        }
    };

    /**
     * 标签点击事件
     */
    private View.OnClickListener tagViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Chips toggle freely, and several can be selected at once; submitParams sends every
            // selected one.
            v.setSelected(!v.isSelected());
        }
    };

    public void toFinish() {
        // When an order detail screen instance exists, it is given RESULT_OK; otherwise a new one
        // is opened with this order id before this screen closes.
        if (OrderInfoActivity.getInstance() != null) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent(this, OrderInfoActivity.class);
            intent.putExtra("_orders_id", mOrdersId);
            startActivity(intent);
        }
        finish();
    }
}
