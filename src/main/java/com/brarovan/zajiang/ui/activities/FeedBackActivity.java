/*
 * Collects a feedback message with up to five images and submits it. The grid shows the picked
 * image paths and, while the list is not full, a trailing add slot. Tapping the slot opens the
 * image selector, other taps open a preview, and long presses remove images. Submitting uploads
 * the images one at a time, with each upload callback compressing and posting the next. The
 * returned ids are joined with ";" and the feedback is then posted with them. The loading dialog
 * shown on submit stays up across the uploads and closes when an upload fails or the feedback
 * request finishes.
 */
package com.brarovan.zajiang.ui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.yongchun.library.view.ImageSelectorActivity;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.bean.resp.ImgUpload;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.adapter.FeedbackGridViewAdapter;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.utils.AndroidUtils;
import com.brarovan.zajiang.utils.BitmapUtils;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.SdCardUtils;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    private TextView tv_back;
    private GridView gridView;
    private FeedbackGridViewAdapter adapter;
    /**
     * Backing list for the grid adapter; onUserEvent can replace it with a list posted over
     * EventBus.
     */
    private ArrayList<String> list = new ArrayList<>();
    /**
     * True after onActivityResult leaves exactly five entries; any removal clears it.
     */
    private boolean isFull = false;
    private EditText et_content;
    private Button btn;
    ArrayList<String> images;
    private TextView tv_ims;
    private int imgPos = 0;
    /**
     * Index of the image being uploaded; it selects one of file1 to file5 and names the temporary
     * copy and the body part.
     */
    private int upPos = 0;
    private LoadingDialog loadingDialog;
    private String feedBackmes;
    private File file1, file2, file3, file4, file5;
    private long id1, id2, id3, id4, id5;
    /**
     * Number of images to upload in the current submit; the upload chain stops after index
     * imageSize - 1.
     */
    private int imageSize = 0;
    /**
     * Compressed temporary copy of the current image, deleted once its upload succeeds or fails.
     */
    private File upFile;
    /**
     * Accumulated upload ids separated by ";" and sent as imgIds; it stays empty when no image is
     * attached.
     */
    private String imageIds = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        // Registration lets onUserEvent receive the updated image list, delivered on the main
        // thread.
        EventBus.getDefault().register(this);

        //初始化界面
        intiView();
    }

    /**
     * 初始化界面
     */
    private void intiView() {
        loadingDialog = new LoadingDialog(this);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.feedback);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//去掉点击单项后的背景色
        et_content = (EditText) findViewById(R.id.et_content);
        tv_ims = (TextView) findViewById(R.id.tv_ims);
        et_content.addTextChangedListener(this);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);

        gridView.setAdapter(adapter = new FeedbackGridViewAdapter(this, list));
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);

    }

    private XCallback<String, ImgUpload> imgCallback = new XCallback<String, ImgUpload>(this) {
        @Override
        public ImgUpload prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, ImgUpload.class);
        }

        @Override
        public void onSuccess(ImgUpload result) {
            if (RespDecoder.verifyData(FeedBackActivity.this, result)) {
                // The temporary copy is no longer needed once the server has accepted the image.
                if (upFile != null)
                    upFile.delete();
                // Only the first id of each response is used. For ids 11, 12 and 13 the string
                // grows "11", "11;12", "11;12;13".
                if (upPos == 0) {
                    imageIds = result.getData().get(0).getId() + "";
                } else {
                    imageIds += ";" + result.getData().get(0).getId();
                }
                // With imageSize 3, uploads run at upPos 0, 1 and 2; after the third, 2 < 2 is
                // false and the feedback is sent.
                if (upPos < imageSize - 1) {
                    upPos++;
                    uploadImg();
                } else {
                    subImgId();
                }

            } else {
                onError(null, false);
            }

        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // A failed upload ends the chain here, so the feedback text is not sent and the user
            // must submit again.
            ShowToast.showTost(FeedBackActivity.this, "上传图片失败");
            dismissDialog();
            if (upFile != null)
                upFile.delete();
        }

        @Override
        public void onFinished() {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                AndroidUtils.hideSoftInput(this, et_content);
                finish();
                break;
            case R.id.btn:
                feedBackmes = et_content.getText().toString();
                loadingDialog.setMessage("正在提交...");
                loadingDialog.show();
                // Both are reset so a repeated submit builds a fresh id string, starting from the
                // first image.
                upPos = 0;
                imageIds = "";


                // While not full, the code treats the last list entry as the add slot, so more
                // than one entry means at least one picked image. Each submit uploads every picked
                // image again from the first; with no images, the feedback is sent with no image ids.
                if (list != null && list.size() > 1) {
                    if (isFull) {
                        // A full list has no add slot, so all five entries are images.
                        imageSize = 5;
                        file1 = new File(list.get(0));
                        file2 = new File(list.get(1));
                        file3 = new File(list.get(2));
                        file4 = new File(list.get(3));
                        file5 = new File(list.get(4));
                        uploadImg();
                    } else {
                        // Two images plus the slot give size 3 and imageSize 2. The loop also
                        // assigns the slot entry to file3, but uploadImg only reads indices below
                        // imageSize.
                        imageSize = list.size() - 1;
                        for (int i = 0; i < list.size(); i++) {
                            if (i == 0) {
                                file1 = new File(list.get(0));
                            }
                            if (i == 1) {
                                file2 = new File(list.get(1));
                            }
                            if (i == 2) {
                                file3 = new File(list.get(2));
                            }
                            if (i == 3) {
                                file4 = new File(list.get(3));
                            }
                            if (i == 4) {
                                file5 = new File(list.get(4));
                            }
                        }
                        uploadImg();
                    }

                } else {
                    subImgId();
                }
                break;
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
        // Submitting needs non-empty text; images alone do not enable the button.
        btn.setEnabled(et_content.getText().toString().length() > 0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //如果是最后一个或只有一个，则点击后可以添加
        if (!isFull && (position == list.size() - 1 || list.size() == 1)) {
            if (list.size() == 1) {
                // The first argument drops by one for each extra list entry, from 5 when only the
                // slot is present to 1 with four images.
                ImageSelectorActivity.start(this, 5, 1, false, false, false, 0, null);
            } else if (list.size() == 2) {
                ImageSelectorActivity.start(this, 4, 1, false, false, false, 0, null);
            } else if (list.size() == 3) {
                ImageSelectorActivity.start(this, 3, 1, false, false, false, 0, null);
            } else if (list.size() == 4) {
                ImageSelectorActivity.start(this, 2, 1, false, false, false, 0, null);
            } else if (list.size() == 5) {
                ImageSelectorActivity.start(this, 1, 1, false, false, false, 0, null);
            }

        } else {
            // The add slot is dropped before the list is sent, so the preview receives only image
            // paths and the tapped position still points at the same image.
            if (!isFull)
                list.remove(list.size() - 1);
            Intent intent = new Intent(this, ShowImgeSelectActivity.class);
            intent.putExtra("image_index", position);
            intent.putStringArrayListExtra("image_urls", list);
            startActivity(intent);
            adapter.setList(list);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

        if (!isFull) {
            if (position == list.size() - 1) {

            } else {
                // Removal is by value, so if the same path appears twice, the first copy is
                // removed.
                list.remove(list.get(position));
                list.remove(list.size() - 1);
                isFull = false;
                adapter.setList(list);
            }
        } else {
            list.remove(list.get(position));
            isFull = false;
            adapter.setList(list);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 66 are handled; others are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == 66) {
                images = (ArrayList<String>) data.getSerializableExtra("outputList");
                // The last entry is removed before the picked paths are added, and a resulting
                // size of five sets isFull.
                list.remove(list.size() - 1);
                list.addAll(images);
                if (list.size() == 5) {
                    isFull = true;
                } else {
                    isFull = false;
                }
                adapter.setList(list);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ArrayList<String> mslist) {
        if (mslist != null) {
            if (mslist.size() != 5) {
                isFull = false;
            }
            list = mslist;
            adapter.setList(list);
        }
    }

    private XCallback<String, SuperBean> idCallback = new XCallback<String, SuperBean>(this) {
        @Override
        public SuperBean prepare(String rawData) {
            LogUtil.i("===============意见反馈" + rawData);
            return RespDecoder.getRespResult(rawData, SuperBean.class);
        }

        @Override
        public void onSuccess(SuperBean result) {
            // Status "100" is the only outcome treated as success; any other status keeps the
            // screen open so the user can resubmit.
            if (result.getStatus().equals("100")) {
                ShowToast.showTost(FeedBackActivity.this, "反馈已成功提交，感谢您对优修的支持！");
                try {
                    Thread.sleep(1000);
                    finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                ShowToast.showTost(FeedBackActivity.this, "反馈提交失败，请您继续提交");
            }
        }

        @Override
        public void onFinished() {
            // Runs after the feedback request whether or not it succeeded, closing the dialog
            // opened on submit.
            dismissDialog();
        }
    };

    private void uploadImg() {
        org.xutils.common.util.LogUtil.i("上传了" + (upPos + 1) + "张图片!");
        // The name parameter carries upPos, so each image of one submit is uploaded under its own
        // name.
        String picurl = String.format("https://api.app.example//common/file/upload?userid=%s&name=%s&level=user&filetype=image&floderid=1",
                SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"),
                "certification" + upPos);
        RequestParams params = new RequestParams(picurl);
        // One minute, in milliseconds.
        params.setConnectTimeout(1000 * 60);
        params.addHeader("content-type", "multipart/form-data; boundary=---011000010111000001101001");
        params.addHeader("enctype", "multipart/form-data");
        params.addHeader("cache-control", "no-cache");
        params.setMultipart(true);
        // upPos 0 to 3 select file1 to file4; any other value falls through to file5.
        File file = upPos == 0 ? file1 : upPos == 1 ? file2 : upPos == 2 ? file3 : upPos == 3 ? file4 : file5;
        // The picked file is compressed with arguments 500, 500 and 75 and saved as
        // certification_<upPos>.jpg, and that copy, not the original, is uploaded.
        upFile = SdCardUtils.saveFile(this, "certification_" + upPos + ".jpg", BitmapUtils.compress(file, 500, 500, 75));
        params.addBodyParameter("img" + upPos, upFile);
        x.http().post(params, imgCallback);
    }

    private void subImgId() {
        AppRequest request = new AppRequest("https://api.app.example//customerFeedback/json/addFeedback",
                idCallback
        );
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("userId", SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"));
        dataMap.put("platform", "android");
        dataMap.put("content", feedBackmes);
        dataMap.put("type", "123");
        // imgIds is the ";"-joined id string, or empty for text-only feedback.
        dataMap.put("imgIds", imageIds);
        request.setDataMap(dataMap);
        request.start();
    }

    /*消除加载弹框*/
    private void dismissDialog() {
        // Guards against a call before intiView has created the dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
