/*
 * Shows a QR code that points to a fixed app download page. The layout is set through the
 * `@ContentView` annotation, and the image view is injected; a worker thread draws the QR bitmap
 * at 600 by 600, then hands it to `mHandler`, which sets it on the image view on the main thread.
 */
package com.brarovan.zajiang.ui.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.utils.ZxingUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_share_qrcode)
public class ShareQrcodeActivity extends BaseActivity {

    @ViewInject(R.id.iv_qrcode)
    private ImageView ivQrcode;

    /**
     * The handler is created while the activity is being built on the main thread, so
     * `handleMessage` runs there, where the view may be changed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // `msg.obj` is the bitmap sent from `generateQrCodeBitmap`.
            ivQrcode.setImageBitmap((Bitmap) msg.obj);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.share_qrcode);
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        generateQrCodeBitmap();
    }

    /**
     * 生成二维码图片
     */
    private void generateQrCodeBitmap() {
        new Thread() {
            @Override
            public void run() {
                // The bitmap is built off the main thread, with width and height both passed as
                // 600.
                Bitmap bitmap = ZxingUtils.createQRImage("http://a.app.qq.com/o/simple.jsp?pkgname=com.brarovan.zajiang#opened", 600, 600);
                // The message has what 0 and carries the bitmap as `obj`; `sendToTarget` queues it
                // on `mHandler`.
                mHandler.obtainMessage(0, bitmap).sendToTarget();
            }
        }.start();
    }
}
