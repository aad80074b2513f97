/*
 * About screen that shows the app version and checks the server for a newer build. onCreate reads
 * the local version code and starts a version request, and the response enables the version row
 * only when the server's code is higher. Tapping the row either retries the request or opens an
 * upgrade dialog. Confirming the dialog requests storage permission under code 185. A grant
 * downloads the APK with a progress dialog, checks that its package name and signatures match the
 * installed app, and only then launches the installer. A denial shows a non-cancelable hint
 * dialog. The other rows open the protocol page, the share screen, or the store listing.
 */
package com.brarovan.zajiang.ui.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.resp.UpdataBeen;
import com.brarovan.zajiang.http.AppRequest;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.view.ItemInfoView;
import com.brarovan.zajiang.ui.view.dialog.IosHintDialog;
import com.brarovan.zajiang.updata.GetVersion;
import com.brarovan.zajiang.updata.UpdataInfo;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionDenied;
import com.zhy.m.permission.PermissionGrant;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_aboutapp)
public class AboutAppActivity extends BaseActivity {

    @ViewInject(R.id.iiv_version)
    private ItemInfoView iivVersion;
    @ViewInject(R.id.iiv_praise)
    private ItemInfoView iivPraise;
    @ViewInject(R.id.iiv_share)
    private ItemInfoView iivShare;
    @ViewInject(R.id.iiv_protocol)
    private ItemInfoView iivProtocol;
    @ViewInject(R.id.tv_version)
    private TextView tvVersion;

    /**
     * Falls back to 0 when the version code can't be read, so any positive server version then
     * counts as newer.
     */
    private int localVersion;
    /**
     * Stays 0 until a response arrives that carries data; viewClick reads a value of 0 or less as
     * "not fetched yet".
     */
    private int serverVersion;
    /**
     * Holds the changelog shown in showUpdataDialog and the download URL used by downLoadApk.
     */
    private UpdataInfo updataInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        requestGetVersion();
    }

    private void initView() {
        findViewById(R.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.about_app);
    }

    private void initData() {
        try {
            localVersion = GetVersion.getVersionCode(this);
        } catch (Exception e) {
            localVersion = 0;
        }

        tvVersion.setText("咋装师傅端" + " v" + GetVersion.getVersionName2(this));

    }

    @Event({R.id.iiv_version, R.id.iiv_protocol, R.id.iiv_praise, R.id.iiv_share})
    private void viewClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.iiv_version://版本
                // If the first request failed, a tap retries it instead of opening a dialog that
                // has no update info.
                if (serverVersion <= 0) {
                    requestGetVersion();
                } else {
                    showUpdataDialog();
                }
                break;
            case R.id.iiv_protocol: //用户协议
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("_type", 1);
                break;
            case R.id.iiv_share://分享好友
                intent = new Intent(this, ShareQrcodeActivity.class);
                break;
            case R.id.iiv_praise://鼓励一下
                // The market URI opens this package's store page in any app that handles it.
                String mAddress = "market://details?id=" + getPackageName();
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse(mAddress));
                try {
                    startActivity(marketIntent);
                } catch (ActivityNotFoundException e) {
                    // No app on the device handles market links.
                }
                break;
        }
        // Only the protocol and share rows set an intent; the version and praise rows handle their
        // own actions above.
        if (intent != null) {
            startActivity(intent);
        }
    }

    private void requestGetVersion() {
        // Sends os=android and clienttype=b so the server returns the matching build's record.
        AppRequest request = new AppRequest("https://api.app.example//progupdate/json/getNewProg", xCallback);
        Map<String, Object> map = new HashMap<>();
        map.put("os", "android");
        map.put("clienttype", "b");
        request.setDataMap(map);
        request.start();
    }

    /**
     * A single callback instance shared by every requestGetVersion call.
     */
    private XCallback<String, UpdataBeen> xCallback = new XCallback<String, UpdataBeen>(this) {
        @Override
        public UpdataBeen prepare(String rawData) {
            return RespDecoder.getRespResult(rawData, UpdataBeen.class);
        }

        @Override
        public void onSuccess(UpdataBeen response) {
            if (response != null) {
                updataInfo = response.getData();
                if (updataInfo != null) {
                    serverVersion = response.getData().getVersioncode();
                    // Example: local 12 and server 12 mark the row as up to date and disable it.
                    // Server 13 enables the row and shows the server's version name.
                    if (serverVersion <= localVersion) {
                        iivVersion.setRightText("已是最新版");
                        iivVersion.setEnabled(false);
                    } else {
                        iivVersion.setEnabled(true);
                        iivVersion.setRightText("有新版本: " + response.getData().getVersion());
                    }
                }

            }
        }

        @Override
        public void onFinished() {
            super.onFinished();

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);

        }
    };

    protected void showUpdataDialog() {
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("版本升级");
        // Reached only after a response set serverVersion above zero, which happens only when
        // updataInfo was non-null.
        builer.setMessage(updataInfo.getLog());
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Code 185 must match the @PermissionGrant and @PermissionDenied annotations and
                // the generated proxy's switch.
                MPermissions.requestPermissions(AboutAppActivity.this, 185, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    protected void downLoadApk() {
        // The download uses a fixed file name in the external storage root. With auto-resume set
        // below, a partial file left by an earlier attempt is continued rather than restarted.
        File file = new File(Environment.getExternalStorageDirectory(), "zajiang.apk");
        String filepath = file.getAbsolutePath();
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        RequestParams params = new RequestParams(updataInfo.getUrl());
        params.setAutoResume(true);
        params.setSaveFilePath(filepath);
        x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                pd.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Sizes are converted to KB so they fit in an int; for example, 20971520 bytes
                // gives a maximum of 20480.
                pd.setMax((int) (total / 1024));
                pd.setProgress((int) (current / 1024));

            }

            @Override
            public void onSuccess(File result) {
                // The file is installed only if its signature matches this app; otherwise it is
                // deleted so the resumable path doesn't keep it.
                if (isSignedLikeThisApp(result)) {
                    installApk(result);
                } else {
                    result.delete();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Called after success, error, or cancellation alike, so the progress dialog is
                // always dismissed.
                pd.dismiss();
            }
        });
    }

    /**
     * Returns true only when the archive parses, carries at least one signature, has this app's
     * package name, and its signature array equals the installed app's element by element.
     */
    private boolean isSignedLikeThisApp(File file) {
        if (file == null) {
            return false;
        }
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the package installer run as its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermissions dispatches the result to the annotated storageGrant or storageDenied
        // through the generated proxy class.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(185)
    public void storageGrant() {
        downLoadApk();
    }

    IosHintDialog permissionHintDialog;

    @PermissionDenied(185)
    public void storageDenied() {
        // Dismisses any earlier hint first, so repeated denials show a single dialog.
        if (permissionHintDialog != null) {
            permissionHintDialog.dismiss();
            permissionHintDialog = null;
        }
        // The cancel button, whose callback finishes the activity, is hidden. The confirm listener
        // itself does nothing.
        permissionHintDialog = new IosHintDialog(this).setTitle("授权失败").
                setContent("升级需申请手机的存储权限，请您为应用开启此权限.")
                .setCancelText("退出")
                .hideCancel()
                .setConfirmText("好的").
                        setListener(new IosHintDialog.IosHintDialogListener() {
                            @Override
                            public void onCancel() {
                                finish();
                            }

                            @Override
                            public void onConfirm(View view) {
                            }
                        });
        // Not cancelable, so the back key and outside touches don't dismiss it.
        permissionHintDialog.setCancelable(false);
        permissionHintDialog.show();
    }
}
