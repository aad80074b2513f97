package com.brarovan.zajiang.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * A long toast in the middle of the screen, for results the user should read.
 */
public class CenterToaster {

    public static void show(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
