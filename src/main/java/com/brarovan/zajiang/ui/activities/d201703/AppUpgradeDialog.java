/*
 * Shows an app update prompt and drives the download and install of the new APK. The constructor
 * checks the installed version against the update info's lower version to decide whether the
 * update is forced; if it is, the close icon is hidden. The update button installs an already
 * downloaded APK that is newer and signed like the installed app. Otherwise it starts a resumable
 * download into the public Downloads folder and checks the signatures again before installing.
 * Button presses also report accept or ignore to the server through submitClickLog.
 */
package com.brarovan.zajiang.ui.activities.d201703;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.brarovan.zajiang.bean.SuperBean;
import com.brarovan.zajiang.http.RespDecoder;
import com.brarovan.zajiang.http.XCallback;
import com.brarovan.zajiang.ui.activities.d201703.core.HttpCore;
import com.brarovan.zajiang.updata.GetVersion;
import com.brarovan.zajiang.updata.UpdataInfo;
import com.brarovan.zajiang.utils.SingleSharedPrefrences;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 版本升级对话框
 */
public class AppUpgradeDialog extends Dialog implements View.OnClickListener {
    @ViewInject(R.id.iv_close)
    ImageView ivClose;
    @ViewInject(R.id.tv_content)
    TextView tvContent;
    @ViewInject(R.id.btn_update)
    private Button btnUpdate;
    private UpdataInfo appInfo;
    private File apkSaveFile;
    private Callback.Cancelable downloadHttp;//下载文件的http
    /**
     * Set only after the server confirms an accept report; once it is true, submitClickLog sends
     * nothing more.
     */
    private boolean isSubmitUpdate = false;  //是否已经提交升级
    private boolean isForceUp; //强制升级
    /**
     * Static, so once any dialog is closed with the icon, the flag stays set for later dialog
     * instances.
     */
    public static boolean isClickX = false;

    public AppUpgradeDialog(Context context, UpdataInfo appInfo) {
        super(context, R.style.Ios_Hint_Dialog_Style);
        this.appInfo = appInfo;
        View root = getLayoutInflater().inflate(R.layout.dialog_app_upgrade, null);
        setContentView(root);
        x.view().inject(this, root);
        setCanceledOnTouchOutside(false);   //设置点击外部不可取消
        // Back and outside touches never dismiss the dialog, so the close icon is its only own way
        // out, and only when the update is not forced.
        setCancelable(false);   //设置不可取消
        ivClose.setOnClickListener(this);
        // The update is forced when the installed version code is below the lower version; for
        // example, installed 5 with lower version 6 hides the close icon.
        isForceUp = GetVersion.getVersionCode(context) < appInfo.getLowerVersion(); //判断是否是强制升级
        ivClose.setVisibility(isForceUp ? View.GONE : View.VISIBLE);
        tvContent.setText(appInfo.getDescr()); //更新描述
        btnUpdate.setOnClickListener(this);
        apkSaveFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "zajiang.apk");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                submitClickLog(true);
                isClickX = true;
                //取消下载
                if (downloadHttp != null) downloadHttp.cancel();
                //如果文件已下载, 则清除文件
                if (apkSaveFile != null && apkSaveFile.exists()) apkSaveFile.delete();
                dismiss();
                break;
            case R.id.btn_update:
                submitClickLog(false);
                // An earlier download is installed only when its version code is above the
                // installed one and its signatures match. A file signed differently is deleted. A
                // matching file that is not newer is kept, and the download below resumes on the
                // same path.
                if (apkSaveFile != null && apkSaveFile.exists()) {
                    int fileApkVersion = GetVersion.getVersionNameFromApk(getContext(), apkSaveFile.getAbsolutePath());
                    if (fileApkVersion > GetVersion.getVersionCode(getContext())
                            && isSignedAsInstalledApp(apkSaveFile)) {  //判断文件版本是否大于现有版本
                        installApk(apkSaveFile);
                        break;
                    }
                    if (!isSignedAsInstalledApp(apkSaveFile)) apkSaveFile.delete();
                }
                //下载APK文件
                downLoadApk();
                break;
        }
    }

    /**
     * 下载APK文件
     */
    protected void downLoadApk() {
        // Uses the same path as apkSaveFile, so the check in onClick finds the file this download
        // saved.
        File extFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "zajiang.apk");
        String filepath = extFile.getAbsolutePath();

        RequestParams params = new RequestParams(appInfo.getUrl());
        params.setAutoResume(true);//设置是否在下载是自动断点续传
        params.setSaveFilePath(filepath);//设置保存的路径
        downloadHttp = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                btnUpdate.setEnabled(false);
                btnUpdate.setText("开始下载");
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Worked example: 512 of 2048 bytes gives 0.25 × 100 = 25 percent.
                btnUpdate.setText("下载中 " + (int) ((double) current / total * 100) + "%");
            }

            @Override
            public void onSuccess(File result) {
                // A file whose package or signatures differ from the installed app is deleted
                // instead of installed.
                if (!isSignedAsInstalledApp(result)) {
                    if (result != null && result.exists()) result.delete();
                    btnUpdate.setText("下载失败, 点击下载");
                    return;
                }
                btnUpdate.setText("安装");
                SingleSharedPrefrences.getSharedPrefrencesHelper(getContext()).saveBoolean("fisrt", false);
                // Reports accept again; the call returns at once if an earlier accept report
                // already succeeded.
                submitClickLog(false);
                installApk(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                btnUpdate.setText("下载失败, 点击下载");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Re-enables the button that onStarted disabled.
                btnUpdate.setEnabled(true);
            }
        });
    }

    /**
     * Returns true only when the archive can be read, has signatures, carries this app's package
     * name, and has the same set of signatures as the installed app. A missing file or an unknown
     * installed package gives false.
     */
    private boolean isSignedAsInstalledApp(File file) {
        if (file == null || !file.exists()) return false;
        Context context = getContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) return false;
        if (!context.getPackageName().equals(archiveInfo.packageName)) return false;
        try {
            PackageInfo installedInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) return false;
            return new HashSet<>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 安装应用apk
     */
    protected void installApk(File file) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Needed so the activity can start from a Context that may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        getContext().startActivity(intent);
    }

    /**
     * 提交用户操作日志
     *
     * @param isCancel 是否是关闭的操作
     */
    private void submitClickLog(final boolean isCancel) {
        if (isSubmitUpdate) return;   //已经提交了不能再提交
        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("id", appInfo.getId());
        // The server receives the update id with ignore for the close icon or accept for the
        // update path.
        dataMap.put("operateType", isCancel ? "ignore" : "accept");
        HttpCore.appUpgradeLog(dataMap, new XCallback<String, SuperBean>(true) {
            @Override
            public SuperBean prepare(String rawData) {
                return RespDecoder.getRespResult(rawData, SuperBean.class);
            }

            @Override
            public void onSuccess(SuperBean result) {
                if (!RespDecoder.verifyData(getContext(), result)) return;
                // Only a confirmed accept blocks later calls. Ignore reports set nothing, and a
                // failed or unverified response leaves the flag false, so a later press sends the
                // report again.
                if (!isCancel) isSubmitUpdate = true;
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
            }
        });
    }
}
