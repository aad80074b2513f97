/*
 * Collects a real name, an ID number and three photos, then uploads the photos one at a time
 * before submitting their server ids with the identity details. A tap on an image sets imgPos and
 * opens the image selector, and onActivityResult stores the chosen path in the matching file and
 * view. Submit validates every input, shows a non-cancellable dialog and starts the chain:
 * uploadImg and imgCallback pass control back and forth while upPos runs from 0 to 2. After the
 * last upload succeeds, subImgId sends the ids, and idCallback records the completed state. The ID
 * field is filtered on every edit.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.yongchun.library.view.ImageSelectorActivity;
import com.brarovan.zajiang.AndroidApplication;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.CertificationBean;
import com.brarovan.zajiang.bean.resp.ImgUpload;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.d201703.core.DialogService;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.BitmapUtils;
import com.brarovan.zajiang.utils.EditTextUtil;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.SdCardUtils;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 实名认证
 */
@ContentView(R.layout.activity_certification)
public class CertificationActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private String[] DIALOG_ARRAY = {"拍照", "本地选择"};

    @ViewInject(R.id.et_id)
    private EditText etId;
    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.iv1)
    private ImageView iv1;
    @ViewInject(R.id.iv2)
    private ImageView iv2;
    @ViewInject(R.id.iv3)
    private ImageView iv3;
    @ViewInject(R.id.tv_deal)
    private TextView tvDeal;
    @ViewInject(R.id.checkbox)
    private CheckBox checkBox;
    @ViewInject(R.id.btn_submit)
    private Button btnSubmit;

    /**
     * imgPos must be set before the picker opens, because onActivityResult uses it to choose which
     * of file1..file3 and iv1..iv3 receives the result.
     */
    private int imgPos = 0;//标识拍了第几张图

    /**
     * upPos stays at 0, 1 or 2 during a chain. uploadImg reads it to pick the file, imgCallback
     * reads it to pick the id field, and it advances only after a successful upload.
     */
    private int upPos = 0;//上传第几张图
    private File file1, file2, file3;

    /**
     * These are the server ids of the three uploaded images. They fill in upload order and are
     * sent by subImgId.
     */
    private long id1, id2, id3;
    private String realName, idCard;

    private LoadingDialog loadingDialog;

    private boolean goAssess = false;

    /**
     * The handler gives iv1, iv2 and iv3 a height equal to iv1's width, making all three the same
     * square size. It is triggered from a post on iv1, so that width has already been measured.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //根据宽度设置高度
            iv1.getLayoutParams().height = iv1.getWidth();
            iv2.getLayoutParams().height = iv1.getWidth();
            iv3.getLayoutParams().height = iv1.getWidth();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goAssess = getIntent().hasExtra("_goAssess");
        initView();
    }

    private void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(R.string.real_name_cerf);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv1.post(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        });
        //设置监听
        iv1.setOnClickListener(this);
        iv2.setOnClickListener(this);
        iv3.setOnClickListener(this);
        tvDeal.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        etId.addTextChangedListener(this);
        //dialog
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("请稍等...");
        // The dialog cannot be dismissed while uploads run. It closes only on an upload error or
        // when the final submission finishes.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv1:
                imgPos = 0;
                toPictureSel(1);
                break;
            case R.id.iv2:
                imgPos = 1;
                toPictureSel(2);
                break;
            case R.id.iv3:
                imgPos = 2;
                toPictureSel(3);
                break;
            case R.id.tv_deal:
                intent = new Intent(this, WebViewActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_submit:
                //校验
                realName = etName.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    ShowToast.showTost(this, "请输入真实姓名");
                    return;
                }
                idCard = etId.getText().toString().trim();
                if (TextUtils.isEmpty(idCard)) {
                    ShowToast.showTost(this, "请输入身份证号");
                    return;
                }
                // The whole string must be 15 digits, 18 digits, or 17 digits followed by X or x.
                // For example, 17 digits plus "X" passes, while 16 digits fails.
                if (!idCard.matches("^(\\d{15}$|^\\d{18}$|^\\d{17}(\\d|X|x))$")) {
                    ShowToast.showTost(this, "身份证号有误");
                    return;
                }
                // The files are checked in upload order: file1 is sent as type idcard, file2 as
                // idcardnormal and file3 as idcardback.
                if (file1 == null) {
                    ShowToast.showTost(this, "请选择本人持证件照");
                    return;
                }
                if (file2 == null) {
                    ShowToast.showTost(this, "请选择身份证正面照");
                    return;
                }
                if (file3 == null) {
                    ShowToast.showTost(this, "请选择身份证反面照");
                    return;
                }
                if (!checkBox.isChecked()) {
                    ShowToast.showTost(this, "请阅读并同意协议");
                    return;
                }
                //上传图片
                loadingDialog.show();
                // upPos is reset so that a new submit after a failed chain starts again from the
                // first image.
                upPos = 0;
                uploadImg();
                break;
        }
    }

    /**
     * Uploads the image at upPos. imgCallback calls this again for the next image, so the three
     * requests run one after another and never in parallel.
     */
    private void uploadImg() {
        LogUtil.i("上传了" + (upPos + 1) + "张图片!");
        // The upload's name is certification0, certification1 or certification2, following upPos,
        // and the request carries the stored userId.
        String imgPath = String.format("https://api.app.example//common/file/upload?userid=%s&name=%s&level=user&filetype=image&floderid=1", SingleSharedPrefrences.getSharedPrefrencesHelper(CertificationActivity.this).getString("userId"), "certification" + upPos);
        RequestParams params = new RequestParams(imgPath);
        params.setConnectTimeout(60000);
        params.addHeader("content-type", "multipart/form-data; boundary=---011000010111000001101001");
        params.addHeader("enctype", "multipart/form-data");
        params.addHeader("cache-control", "no-cache");
        params.setMultipart(true);
        File file = upPos == 0 ? file1 : (upPos == 1 ? file2 : file3);
        // The chosen file is compressed into a separate temporary file named after upPos. That
        // copy is what gets uploaded, and it is deleted when the request succeeds or fails.
        upFile = SdCardUtils.saveFile(this, "certification_" + upPos + ".jpg", BitmapUtils.compress(file, 500, 500, 75));
        params.addBodyParameter("img" + upPos, upFile);
        x.http().post(params, imgCallback);
    }

    private File upFile;
    private XCallback<String, ImgUpload> imgCallback = new XCallback<String, ImgUpload>(this) {
        @Override
        public void onFinished() {

        }

        @Override
        public ImgUpload prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, ImgUpload.class);
        }

        @Override
        public void onSuccess(ImgUpload result) {
            // A response that fails verifyData goes to onError, so it ends the chain the same way
            // a network failure does.
            if (RespDecoder.verifyData(CertificationActivity.this, result)) {
                //删除上传的文件
                if (upFile != null) {
                    upFile.delete();
                }
                //保存id
                if (upPos == 0) {
                    // Only the first entry of the returned data list is taken as the image's id.
                    id1 = result.getData().get(0).getId();
                } else if (upPos == 1) {
                    id2 = result.getData().get(0).getId();
                } else {
                    id3 = result.getData().get(0).getId();
                }
                //上传下一张
                if (upPos < 2) {
                    upPos++;
                    uploadImg();
                    return;
                }
                //所有图片上传完成
                subImgId();
            } else {
                onError(null, false);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            ShowToast.showTost(CertificationActivity.this, "上传图片失败");
            dismissDialog();
            if (upFile != null) {
                upFile.delete();
            }
        }
    };

    /**
     * 图片全部上传完成后，提交id给后台
     */
    private void subImgId() {
        // The request sends one entry per image with its type, plus userId, the ID number and the
        // name. id3 is also sent on its own under idcardback.
        AppRequest request = new AppRequest("https://api.app.example//userdata/json/add", idCallback);
        Map<String, Object> dataMap = new HashMap<>();
        JSONObject obj1 = new JSONObject();
        obj1.put("imgId", id1);
        obj1.put("type", "idcard");
        JSONObject obj2 = new JSONObject();
        obj2.put("imgId", id2);
        obj2.put("type", "idcardnormal");
        JSONObject obj3 = new JSONObject();
        obj3.put("imgId", id3);
        obj3.put("type", "idcardback");
        JSONArray ary = new JSONArray();
        ary.add(obj1);
        ary.add(obj2);
        ary.add(obj3);
        dataMap.put("userDatas", ary);
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        dataMap.put("idcardback", id3);
        dataMap.put("idcardNo", idCard);
        dataMap.put("trueName", realName);
        request.setDataMap(dataMap);
        request.start();
    }

    private XCallback<String, CertificationBean> idCallback = new XCallback<String, CertificationBean>(this) {

        @Override
        public void onFinished() {
            dismissDialog();
        }

        @Override
        public CertificationBean prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, CertificationBean.class);
        }

        @Override
        public void onSuccess(CertificationBean result) {
            // A missing or empty data list counts as failure. The server's cause is shown when a
            // response exists, and the page stays open.
            if (result == null || result.getData() == null || result.getData().size() <= 0) {
                if (result != null) {
                    ShowToast.showTost(CertificationActivity.this, result.getCause());
                }
                return;
            }
            // On success, the application-wide auth code and the DialogService state are both set
            // to 2, and RESULT_OK is set for the caller. This callback does not finish the
            // activity.
            AndroidApplication.userAuthCode = 2;//实名认证完成
            ShowToast.showTost(CertificationActivity.this, "上传实名认证成功.");
            setResult(RESULT_OK);
            DialogService.setUserState(2);
            DialogService.trueNameSubmitDialogAction(CertificationActivity.this);
        }
    };

    private void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void toPictureSel(int num) {
        ImageSelectorActivity.start(this, 1, 2, true, false, false, num, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with request code 66 are handled, and only the first path in outputList is
        // used.
        if (resultCode == RESULT_OK && requestCode == 66) {
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");
            switch (imgPos) {
                case 0:
                    file1 = new File(images.get(0));
                    Glide.with(this).load(file1).centerCrop().into(iv1);
                    break;
                case 1:
                    file2 = new File(images.get(0));
                    Glide.with(this).load(file2).centerCrop().into(iv2);
                    break;
                case 2:
                    file3 = new File(images.get(0));
                    Glide.with(this).load(file3).centerCrop().into(iv3);
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String inputStr = etId.getText().toString();
        String resultStr = EditTextUtil.stringFilter(inputStr.toString());

        // setText fires this listener again. The comparison ends the loop once filtering leaves
        // the text unchanged, and the cursor moves to the end after the text is replaced.
        if (!inputStr.equals(resultStr)) {
            etId.setText(resultStr);
            etId.setSelection(resultStr.length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
