/*
 * Shows a grab's contact details taken from the KEY_STR extra, which is split on "+". A tap asks
 * for CALL_PHONE with request code 151, and once it is granted the permission proxy calls
 * setRequectCodePhone to dial the third part. When the call activity returns, the screen finishes
 * and the main page is shown.
 */
package com.brarovan.zajiang.ui.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brarovan.zajiang.R;
import com.zhy.m.permission.MPermissions;
import com.zhy.m.permission.PermissionGrant;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_grab_result_ok)
public class GrabResultOkActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.layout) LinearLayout layout;
    @ViewInject(R.id.text) TextView text;

    private String[] ary;
    private boolean ok;
    private boolean notCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ok = getIntent().getBooleanExtra(GrabResultActivity.KEY_GRAB_RESULT, false);
        notCancel = getIntent().getBooleanExtra(GrabResultActivity.KEY_NOT_CANCEL, false);
        // At least three parts are needed; for "x+name+phone", index 1 is the name, index 2 is the
        // number, and index 0 is not used.
        ary = getIntent().getStringExtra(GrabResultActivity.KEY_STR).split("\\+");

        // Same dismissal rule as GrabResultActivity, driven by the same extra keys.
        setFinishOnTouchOutside(!notCancel);

        text.setText(ary[1] + " " + ary[2]);
        layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        MPermissions.requestPermissions(GrabResultOkActivity.this, 151, Manifest.permission.CALL_PHONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When notCancel is set, every key press is consumed, so back cannot close the screen.
        return notCancel || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handing the result to MPermissions is what makes it call the proxy's grant method.
        MPermissions.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionGrant(151)
    public void setRequectCodePhone() {
        // The permission is checked again before ACTION_CALL, so the call is only placed while
        // CALL_PHONE is held.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + ary[2]);
            intent.setData(data);
            startActivityForResult(intent, 152);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result code from the call screen finishes this screen; 2 is passed to showMainPage
        // when ok is false.
        if (requestCode == 152) {
            finish();
            showMainPage(ok ? 1 : 2);
        }
    }

}
