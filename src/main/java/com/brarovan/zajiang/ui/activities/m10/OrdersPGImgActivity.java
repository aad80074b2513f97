/*
 * Lets a worker pick up to six photos of the goods being collected for an order, uploads them one
 * at a time, then reports the collected image IDs against the order. The order ID and the list of
 * goods arrive through the intent; the goods are shown as rows and the chosen photos in a grid.
 * Tapping the grid opens the image selector, whose result replaces the selection. Tapping confirm
 * starts a chain in which uploadImg and imgCallback call each other, advancing upPos and filling
 * imageIds, until the last success calls submitParams. A successful submit closes the screen
 * through toFinish.
 */
package com.brarovan.zajiang.ui.activities.m10;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yongchun.library.view.ImageSelectorActivity;
import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.OrderGoods;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.bean.resp.ImgUpload;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.BaseActivity;
import com.brarovan.zajiang.ui.activities.m10.core.M10Api;
import com.brarovan.zajiang.ui.view.dialog.LoadingDialog;
import com.brarovan.zajiang.ui_new.OrderInfoActivity;
import com.brarovan.zajiang.utils.BitmapUtils;
import com.brarovan.zajiang.utils.CenterToaster;
import com.brarovan.zajiang.utils.LogUtil;
import com.brarovan.zajiang.utils.SdCardUtils;
import com.brarovan.zajiang.utils.ShowToast;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;
import com.brarovan.zajiang.utils.StringUtils;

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
 * 上传提货照片
 */
@ContentView(R.layout.m10_activity_orders_pgimg)
public class OrdersPGImgActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra key for the serializable list of goods being collected, read in onCreate.
     */
    public static final String ORDERGOODS = "ordergoods";
    /**
     * Intent extra key for the order ID as a long; a missing extra leaves the ID at 0.
     */
    public static final String ORDERGOODSID = "ordergoodsId";

    @ViewInject(R.id.grid_view)
    GridView gridView;
    @ViewInject(R.id.llGoods)
    LinearLayout llGoods;

    @ViewInject(R.id.tv_ok)
    TextView tvOk;

    private List<OrderGoods> orderGoodses = new ArrayList<>(); // 提货商品列表
    private long mOrdersId = 0; // 订单ID
    /**
     * Compressed temporary copy of the photo now being uploaded. It is replaced for each upload
     * and deleted once that upload's response arrives.
     */
    private File upFile;
    private OrdersUpImgGradAdapter adapter;
    /**
     * Paths returned by the image selector. It stays null until a selection has come back, which
     * submitAction checks before uploading.
     */
    private ArrayList<String> images;
    /**
     * Index into images of the photo being uploaded. It is reset to 0 on each submit and advanced
     * only after a successful upload, so after a failure the next submit starts again from the
     * first photo.
     */
    private int upPos = 0;
    private LoadingDialog loadingDialog;
    /**
     * Start time of the current upload, used only to log how long it took.
     */
    private long time1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra may be absent, which leaves the list null; init checks for that before
        // building rows.
        orderGoodses = (List<OrderGoods>) getIntent().getSerializableExtra(ORDERGOODS);
        mOrdersId = getIntent().getLongExtra(ORDERGOODSID, 0);

        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("上传提货照片");
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toFinish();
            }
        });

        // 选择图片
        gridView.setAdapter(adapter = new OrdersUpImgGradAdapter(this, 0, 6));
        gridView.setOnItemClickListener(this);
        tvOk.setOnClickListener(this);

        // 提货的商品
        if (orderGoodses != null && orderGoodses.size() > 0) {
            for (OrderGoods goods : orderGoodses) {
                View view = View.inflate(this, R.layout.layout_pick_goods, null);
                TextView tvName = (TextView) view.findViewById(R.id.tv_name);
                TextView tvNum = (TextView) view.findViewById(R.id.tv_num);

                tvName.setText(StringUtils.isNull(goods.getGoodsName()) ? "" : goods.getGoodsName());
                // A null count leaves the row's number text as inflated; 0 shows nothing; a count
                // of 2, for example, shows "*2套".
                if (goods.getNums() != null)
                    tvNum.setText(goods.getNums() == 0 ? "" : "*" + goods.getNums() + "套");
                llGoods.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ok:
                submitAction();
                break;
        }

    }

    /** 发起服务请求 **/
    private void submitAction() {
        // Accepts between one and six selected photos. Clearing imageIds here keeps IDs from an
        // earlier failed attempt out of the new request.
        if (images != null && images.size() >= 1 && images.size() <= 6) {
            upPos = 0;
            imageIds.clear();
            uploadImg();
        } else {
            ShowToast.showTost(this, "师傅，请上传货物图片，最多六张");
        }
    }

    private void submitParams() {
        // The dialog is normally still showing from uploadImg, so this only shows it again if it
        // was closed in between.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("worker", uid);
        dataMap.put("orderId", mOrdersId);
        // The IDs are sent as an array, in the order the photos were uploaded.
        dataMap.put("imgIds", imageIds.toArray());
        M10Api.pickUpImg(dataMap, new XCallback<String, SuperBean>(this) {
            @Override
            public SuperBean prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, SuperBean.class);
            }

            @Override
            public void onSuccess(SuperBean result) {
                if (RespDecoder.verifyData(OrdersPGImgActivity.this, result)) {
                    CenterToaster.show(OrdersPGImgActivity.this, "货物图片上传成功！");
                    toFinish();
                } else {
                    // When the response fails validation, the server's cause text is shown and the
                    // screen stays open.
                    ShowToast.showTost(OrdersPGImgActivity.this, result.getCause());
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                ShowToast.showTost(OrdersPGImgActivity.this, "服务器异常");
            }

            @Override
            public void onFinished() {
                // Cleared whatever the outcome, so a retry collects a fresh set of IDs.
                imageIds.clear();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every cell opens the same selector, which is handed the current paths; the chosen list
        // comes back through onActivityResult.
        ImageSelectorActivity.start(this, 6, 1, true, false, false, 0, images);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 66 is used. The new list replaces images
        // entirely and is passed to the grid.
        if (resultCode == RESULT_OK && requestCode == 66) {
            images = (ArrayList<String>) data.getSerializableExtra("outputList");
            adapter.setImageList(images);
        }
    }

    // 图片ID列表
    private ArrayList<Integer> imageIds = new ArrayList();

    /** 上传图片 **/
    private void uploadImg() {
        // The dialog is built once as non-cancellable and is reused by later uploads and by
        // submitParams.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage("请稍等...");
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
        }
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        time1 = System.currentTimeMillis();
        LogUtil.i("开始上传图片: " + upPos + " - " + time1);

        String path = "https://api.repairapp.example//common/file/upload?userid=%s&name=%s&level=user&filetype=image&floderid=1";
        // The user ID from shared preferences and a name ending in upPos fill the URL's two
        // placeholders; the third photo, for example, is named pick_goods_complete_2.
        String url = String.format(path, SingleSharedPrefrences.getSharedPrefrencesHelper(this).getString("userId"), "pick_goods_complete_" + upPos);
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60000);// 设置连接超时为60s
        params.addHeader("content-type", "multipart/form-data; boundary=---011000010111000001101001");
        params.addHeader("enctype", "multipart/form-data");
        params.addHeader("cache-control", "no-cache");
        params.setMultipart(true);
        // Each photo is compressed and saved to a per-index file, and that file is uploaded
        // instead of the original path.
        upFile = SdCardUtils.saveFile(this, "orders_pg_upimg"+upPos+".jpg", BitmapUtils.compress(new File(images.get(upPos)), 500, 500, 75));
        params.addBodyParameter("img" + upPos, upFile);

        // Every upload reports to the same imgCallback instance, which decides the next step.
        x.http().post(params, imgCallback);
    }

    /**
     * Handles each single-photo upload response. A success starts the next upload or, after the
     * last photo, the final submit.
     */
    private XCallback<String, ImgUpload> imgCallback = new XCallback<String, ImgUpload>(this) {
        @Override
        public ImgUpload prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, ImgUpload.class);
        }

        @Override
        public void onSuccess(ImgUpload result) {
            // A response that fails validation is handled the same way as a network error.
            if (RespDecoder.verifyData(OrdersPGImgActivity.this, result)) {
                if (upFile != null) {
                    upFile.delete();
                }

                // Only the first ID in the response is kept, giving one ID per photo. With three
                // photos, upPos goes 0, 1, 2; after the third success it becomes 3, which equals
                // the size, so submitParams runs with three IDs.
                imageIds.add(result.getData().get(0).getId());
                upPos++;
                if (upPos < images.size()) {
                    uploadImg();
                } else {
                    submitParams();
                }
            } else {
                onError(null, false);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean isOnCallback) {
            // Stops the chain at the failing photo and closes the dialog. IDs already gathered are
            // thrown away by the next submitAction.
            ShowToast.showTost(OrdersPGImgActivity.this, "上传图片失败");
            if (upFile != null) {
                upFile.delete();
            }
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
        }

        @Override
        public void onFinished() {
            LogUtil.i("结束上传图片: " + upPos + " - " + (System.currentTimeMillis() - time1));
        }
    };

    /**
     * 跳转处理
     */
    public void toFinish() {
        // If the order detail screen is still alive, RESULT_OK is returned to the caller;
        // otherwise that screen is opened for this order. In both cases this screen finishes.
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
