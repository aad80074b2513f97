/*
 * Lets the user pick a head image and uploads it. Tapping the round image opens the image
 * selector; when the result comes back in `onActivityResult`, the first path from `outputList` is
 * decoded and shown, then sent as a multipart POST under the part name `headimg`, with the stored
 * user id in the query string. The upload callback shows a failure toast on error or on a response
 * that fails verification; an accepted response triggers nothing further.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.yongchun.library.view.ImageSelectorActivity;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.ImgUpload;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.io.File;
import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class SetSCInfoActivity extends BaseActivity implements View.OnClickListener{

    private ImageView iv_return;
    private RoundedImageView iv_head;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_scinfo);
        initView();
    }

    private void initView() {
        iv_return=(ImageView)findViewById(R.id.iv_return);
        iv_return.setOnClickListener(this);
        iv_head=(RoundedImageView)findViewById(R.id.iv_head);


        iv_head.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_return:
                finish();
                break;
            case R.id.iv_head:
                // The selection comes back through `onActivityResult`.
                ImageSelectorActivity.start(this,1,2,true,false,true,0,null);//选择头像
                break;
        }
    }
    private void uploadImg(File imgfile){
        // The stored user id and the name `headimg` are placed in the upload URL's query string.
        String  userId=SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId");
        String upImgUrl = String.format("https://api.service.example//common/file/upload?userid=%s&name=%s&level=user&filetype=image&floderid=1", userId, "headimg");
        RequestParams requestParams = new RequestParams(upImgUrl);
        // This is a connect timeout of 60 * 1000 = 60000 ms.
        requestParams.setConnectTimeout(60 * 1000);//上传图片超时时间一分钟
        // The multipart content-type header is set by hand as well as through `setMultipart`
        // below.
        requestParams.addHeader("content-type", "multipart/form-data; boundary=---011000010111000001101001");
        requestParams.addHeader("enctype", "multipart/form-data");
        requestParams.addHeader("cache-control", "no-cache");
        requestParams.setMultipart(true);//有上传文件时使用multipart表单,否则上传原始文件流.
        // The file is sent as the `headimg` part of the multipart body.
        requestParams.addBodyParameter("headimg", imgfile);//name与键值对中的键对应
        // The response is parsed and checked in `imgCallback`.
        x.http().post(requestParams, imgCallback);
    }
    private XCallback<String, ImgUpload> imgCallback = new XCallback<String, ImgUpload>(SetSCInfoActivity.this) {
        @Override
        public ImgUpload prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, ImgUpload.class);
        }

        @Override
        public void onSuccess(ImgUpload result) {
            if (RespDecoder.verifyData(SetSCInfoActivity.this, result)) {//返回值被认可

            } else {//返回值不被认可
                // A rejected response goes through `onError`, so it shows the same failure toast
                // as a network error; the null throwable is never read there.
                onError(null, false);
            }
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            ShowToast.showTost(SetSCInfoActivity.this,"上传图片失败");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only `RESULT_OK` results are handled, so a cancelled selection changes nothing.
        if (resultCode == RESULT_OK) {

            switch (requestCode) {
                case 66://头像
                    // `outputList` holds the chosen file paths; only the first one is used.
                    ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra("outputList");

                    // The picked image is shown at once, before the upload finishes.
                    iv_head.setImageBitmap(BitmapFactory.decodeFile(new File(images.get(0)).getAbsolutePath()));
                    //上传头像图片
                    uploadImg(new File(images.get(0)));
                    break;
            }
        }
    }
}
