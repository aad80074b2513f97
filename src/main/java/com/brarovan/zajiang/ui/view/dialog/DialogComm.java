package com.brarovan.zajiang.ui.view.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

/**
 * Shared dialogs. Callers ask for the CALL_PHONE permission first (through MPermissions) and call
 * these once it is granted.
 */
public class DialogComm {

    /**
     * Asks "拨打电话" with the number and dials it on confirm. A null or empty number shows nothing.
     */
    public static void showCallDialog(final Context context, final String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        new IosHintDialog(context)
                .setTitle("拨打电话")
                .setContent(phone)
                .setConfirmText("呼叫")
                .setCancelText("取消")
                .setListener(new IosHintDialog.IosHintDialogListener() {
                    @Override
                    public void onConfirm(View view) {
                        callPhone(context, phone);
                    }

                    @Override
                    public void onCancel() {
                    }
                })
                .show();
    }

    /**
     * Dials the number at once. Where a direct call is refused, the dialler opens with the number
     * filled in instead.
     */
    public static void callPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        Uri uri = Uri.parse("tel:" + phone.trim());
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (SecurityException | ActivityNotFoundException e) {
            Intent dial = new Intent(Intent.ACTION_DIAL, uri);
            if (!(context instanceof Activity)) {
                dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(dial);
            } catch (ActivityNotFoundException ignored) {
                // No dialler on this device.
            }
        }
    }
}
